/*
 * Click handler that switches the settings view to page 1 through setPage.
 */
package excel.ui;

import android.view.View;

final class Mode1ClickListener implements View.OnClickListener
{
	Mode1ClickListener(GameSettingsView owner)
	{
		this.owner = owner;
	}

	final GameSettingsView owner;

	public final void onClick(View view)
	{
		owner.setPage(1);
	}
}
