/*
 * Click handler that calls selectAccountMode(3) on its menu view, ignoring the tapped view.
 */
package excel.ui;

import android.view.View;

final class Option3ClickListener implements android.view.View.OnClickListener
{

	final ExcelMenuView owner;
	
	Option3ClickListener(ExcelMenuView excelMenuView) {
		owner = excelMenuView;
	}

	public final void onClick(View view) {
		owner.selectAccountMode(3);
	}

}
