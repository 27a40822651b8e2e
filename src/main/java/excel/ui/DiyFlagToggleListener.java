/*
 * Click handler that flips diyFlag, saves it under "DIYFLAG", and redraws confirmButton's on/off
 * image from the new value.
 */
package excel.ui;

import android.view.View;

final class DiyFlagToggleListener implements View.OnClickListener
{
	DiyFlagToggleListener(GameSettingsView owner)
	{
		this.owner = owner;
	}

	final GameSettingsView owner;

	public final void onClick(View view)
	{
		owner.game.diyFlag = !owner.game.diyFlag;
		owner.game.putBoolean("DIYFLAG", owner.game.diyFlag);
		GameSettingsView.setOnOffImage(owner, owner.confirmButton, owner.game.diyFlag);
	}
}
