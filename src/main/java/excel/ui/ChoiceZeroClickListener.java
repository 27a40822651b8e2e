/*
 * Tap handler that sets the owning menu's page to 0, then redraws it through refreshPage.
 */
package excel.ui;

import android.view.View;

final class ChoiceZeroClickListener implements View.OnClickListener {

	final ExcelMenuView owner;
	
	ChoiceZeroClickListener(ExcelMenuView excelMenuView) {
		owner = excelMenuView;
	}

	@Override
	public final void onClick(View view) {
		owner.page = 0;
		owner.refreshPage();
	}

}
