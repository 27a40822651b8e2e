/*
 * Click handler that selects ranking index 2, sets its title and asks the menu view to refresh its
 * page.
 */
package excel.ui;

import android.view.View;

final class LordWinListener implements View.OnClickListener
{
	LordWinListener(ExcelMenuView owner)
	{
		this.owner = owner;
	}

	final ExcelMenuView owner;

	public final void onClick(View view)
	{
		owner.rankIndex = 2;
		owner.rankTitle = "主公胜数";
		owner.refreshPage();
	}
}
