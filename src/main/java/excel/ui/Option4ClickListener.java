/*
 * Click handler that calls selectAccountMode(4) on its menu view, ignoring the tapped view.
 */
package excel.ui;

import android.view.View;

final class Option4ClickListener implements android.view.View.OnClickListener {

	final ExcelMenuView owner;
	
	Option4ClickListener(ExcelMenuView excelMenuView) {
		owner = excelMenuView;
	}

	public final void onClick(View view) {
		owner.selectAccountMode(4);
	}
}
