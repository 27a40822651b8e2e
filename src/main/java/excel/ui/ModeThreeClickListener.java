/*
 * Click handler that sets rankIndex to 3 with its title string and refreshes the owning menu.
 */
package excel.ui;

import android.view.View;

final class ModeThreeClickListener implements View.OnClickListener {

	final ExcelMenuView owner;
	
	ModeThreeClickListener(ExcelMenuView excelMenuView) {
		owner = excelMenuView;
	}

	@Override
	public final void onClick(View view) {
		owner.rankIndex = 3;
		owner.rankTitle = "忠臣胜数";
		owner.refreshPage();
	}
	
}
