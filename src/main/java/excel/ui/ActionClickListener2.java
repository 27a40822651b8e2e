/*
 * Click handler that ignores the tapped view and passes the menu view it was built with to
 * ExcelMenuView.shareStats.
 */
package excel.ui;

import android.view.View;

// Referenced classes of package excel.ui:
//            ExcelMenuView

final class ActionClickListener2 implements android.view.View.OnClickListener {

	final ExcelMenuView owner;
	
	ActionClickListener2(ExcelMenuView excelMenuView) {
		owner = excelMenuView;
	}

	public final void onClick(View view) {
		ExcelMenuView.shareStats(owner);
	}
}
