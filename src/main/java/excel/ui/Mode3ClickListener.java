/*
 * Click handler that asks the settings view to show page 3 through showPage.
 */
package excel.ui;

import android.view.View;

final class Mode3ClickListener implements View.OnClickListener
{
	Mode3ClickListener(GameSettingsView owner)
	{
		this.owner = owner;
	}

	final GameSettingsView owner;

	public final void onClick(View view)
	{
		owner.showPage(3);
	}
}
