/*
 * Click handler that ignores which view was tapped and calls selectAccountMode(2) on the menu view
 * it was built with.
 */
package excel.ui;

import android.view.View;

// Referenced classes of package excel.ui:
//            ExcelMenuView

final class Option2ClickListener implements android.view.View.OnClickListener {

	final ExcelMenuView owner;
	
	Option2ClickListener(ExcelMenuView excelMenuView) {
		owner = excelMenuView;
	}

	public final void onClick(View view) {
		owner.selectAccountMode(2);
	}
}
