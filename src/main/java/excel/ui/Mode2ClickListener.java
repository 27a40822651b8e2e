/*
 * Click handler that asks the settings view to show page 2 through showPage.
 */
package excel.ui;

import android.view.View;

final class Mode2ClickListener implements View.OnClickListener
{
	Mode2ClickListener(GameSettingsView owner)
	{
		this.owner = owner;
	}

	final GameSettingsView owner;

	public final void onClick(View view)
	{
		owner.showPage(2);
	}
}
