/*
 * Tap handler that sets the owning menu's page to 1, then redraws it through refreshPage.
 */
package excel.ui;

import android.view.View;

final class ChoiceOneClickListener implements View.OnClickListener {

	final ExcelMenuView owner;
	
	ChoiceOneClickListener(ExcelMenuView excelMenuView) {
		owner = excelMenuView;
	}

	@Override
	public final void onClick(View view) {
		owner.page = 1;
		owner.refreshPage();
	}
}
