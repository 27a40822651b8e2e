/*
 * Click handler that switches the settings view to page 0 through setPage.
 */
package excel.ui;

import android.view.View;

final class Mode0ClickListener implements View.OnClickListener
{
	Mode0ClickListener(GameSettingsView owner)
	{
		this.owner = owner;
	}

	final GameSettingsView owner;

	public final void onClick(View view)
	{
		owner.setPage(0);
	}
}
