/*
 * Click handler that flips background sound and saves it under "BKSound". It then posts message 40
 * to the game's handler when sound turns on, or 41 when it turns off, and redraws musicToggle.
 */
package excel.ui;

import android.view.View;

final class BkSoundToggleListener implements View.OnClickListener
{
	BkSoundToggleListener(GameSettingsView owner)
	{
		this.owner = owner;
	}

	final GameSettingsView owner;

	public final void onClick(View view)
	{
		owner.game.bkSoundOn = !owner.game.bkSoundOn;
		owner.game.putBoolean("BKSound", owner.game.bkSoundOn);
		if (owner.game.bkSoundOn)
			owner.game.handler.sendEmptyMessage(40);
		else
			owner.game.handler.sendEmptyMessage(41);
		GameSettingsView.setOnOffImage(owner, owner.musicToggle, owner.game.bkSoundOn);
	}
}
