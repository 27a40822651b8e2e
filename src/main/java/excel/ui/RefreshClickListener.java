package excel.ui;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener
{
	RefreshClickListener(GameSettingsView owner)
	{
		this.owner = owner;
	}

	final GameSettingsView owner;

	/**
	 * Delegates to the static GameSettingsView.showHelp with this owner.
	 */
	public final void onClick(View view)
	{
		GameSettingsView.showHelp(owner);
	}
}
