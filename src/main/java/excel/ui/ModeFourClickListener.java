/*
 * Click handler that sets the menu's rankIndex to 4 and its matching title string, then calls
 * refreshPage so both values are shown together.
 */
package excel.ui;

import android.view.View;

// Referenced classes of package excel.ui:
//            ExcelMenuView

final class ModeFourClickListener implements android.view.View.OnClickListener
{

	final ExcelMenuView owner;
	
	ModeFourClickListener(ExcelMenuView excelMenuView) {
		owner = excelMenuView;
	}

	public final void onClick(View view) {
		owner.rankIndex = 4;
		owner.rankTitle = "内奸胜数";
		owner.refreshPage();
	}

}
