/*
 * Click handler that flips the game's action-sound flag, saves it under "ActSound", then redraws
 * effectToggle's on/off image from the new value.
 */
package excel.ui;

import android.view.View;

final class ActSoundToggleListener implements View.OnClickListener
{
	ActSoundToggleListener(GameSettingsView owner)
	{
		this.owner = owner;
	}

	final GameSettingsView owner;

	public final void onClick(View view)
	{
		owner.game.actSoundOn = !owner.game.actSoundOn;
		owner.game.putBoolean("ActSound", owner.game.actSoundOn);
		GameSettingsView.setOnOffImage(owner, owner.effectToggle, owner.game.actSoundOn);
	}
}
