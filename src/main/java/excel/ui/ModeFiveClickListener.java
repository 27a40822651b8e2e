/*
 * Click handler that sets the menu's rankIndex to 5 and its matching title string, then calls
 * refreshPage so the new ranking is shown.
 */
package excel.ui;

import android.view.View;

// Referenced classes of package excel.ui:
//            ExcelMenuView

final class ModeFiveClickListener implements android.view.View.OnClickListener {

	final ExcelMenuView owner;
	
	ModeFiveClickListener(ExcelMenuView excelMenuView) {
		owner = excelMenuView;
	}

	public final void onClick(View view) {
		owner.rankIndex = 5;
		owner.rankTitle = "反贼胜数";
		owner.refreshPage();
	}
}
