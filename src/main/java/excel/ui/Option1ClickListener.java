/*
 * Click handler that calls selectAccountMode(1) on its menu view.
 */
package excel.ui;

import android.view.View;

final class Option1ClickListener implements View.OnClickListener {

	final ExcelMenuView owner;

	Option1ClickListener(ExcelMenuView view) {
		owner = view;
	}

	public final void onClick(View view) {
		owner.selectAccountMode(1);
	}

}
