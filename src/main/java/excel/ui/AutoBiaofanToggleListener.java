/*
 * Click handler that flips autoBiaofan, saves it under "AutoBiaofan", then redraws battleToggle's
 * on/off image so it matches the new value.
 */
package excel.ui;

import android.view.View;

final class AutoBiaofanToggleListener implements View.OnClickListener
{
	AutoBiaofanToggleListener(GameSettingsView owner)
	{
		this.owner = owner;
	}

	final GameSettingsView owner;

	public final void onClick(View view)
	{
		owner.game.autoBiaofan = !owner.game.autoBiaofan;
		owner.game.putBoolean("AutoBiaofan", owner.game.autoBiaofan);
		GameSettingsView.setOnOffImage(owner, owner.battleToggle, owner.game.autoBiaofan);
	}
}
