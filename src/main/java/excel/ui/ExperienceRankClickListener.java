/*
 * Click handler that sets the menu's rankIndex to 1 with its matching title string, then calls
 * refreshPage so both values are shown together.
 */
package excel.ui;

import android.view.View;

// Referenced classes of package excel.ui:
//            ExcelMenuView

final class ExperienceRankClickListener implements android.view.View.OnClickListener
{

	final ExcelMenuView owner;
	
	ExperienceRankClickListener(ExcelMenuView excelMenuView) {
		owner = excelMenuView;
	}

	public final void onClick(View view) {
		owner.rankIndex = 1;
		owner.rankTitle = "经验榜";
		owner.refreshPage();
	}

}
