/*
 * Click handler that asks the settings view to show page 4 through showPage.
 */
package excel.ui;

import android.view.View;

final class Mode4ClickListener implements View.OnClickListener
{
	Mode4ClickListener(GameSettingsView owner)
	{
		this.owner = owner;
	}

	final GameSettingsView owner;

	public final void onClick(View view)
	{
		owner.showPage(4);
	}
}
