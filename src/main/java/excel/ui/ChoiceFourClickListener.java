/*
 * Click handler that sets the owning menu view's page to 4 and then calls refreshPage, which has
 * to come after the assignment for the new page to show.
 */
package excel.ui;

import android.view.View;

// Referenced classes of package excel.ui:
//            ExcelMenuView

final class ChoiceFourClickListener implements android.view.View.OnClickListener {

	final ExcelMenuView owner;
	
	ChoiceFourClickListener(ExcelMenuView excelMenuView) {
		owner = excelMenuView;
	}

	public final void onClick(View view) {
		owner.page = 4;
		owner.refreshPage();
	}
}
