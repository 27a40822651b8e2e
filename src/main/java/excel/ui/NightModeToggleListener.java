/*
 * Click handler that flips night mode, saves it under "NightMod", and redraws sleepToggle. It then
 * invalidates the owner so the view repaints; GameSurfaceView reads the same flag to tint its
 * background.
 */
package excel.ui;

import android.view.View;

final class NightModeToggleListener implements View.OnClickListener
{
    NightModeToggleListener(GameSettingsView owner)
    {
        this.owner = owner;
    }

    final GameSettingsView owner;

    public final void onClick(View view)
    {
    	owner.game.nightMode = !owner.game.nightMode;
		owner.game.putBoolean("NightMod",owner.game.nightMode);
		GameSettingsView.setOnOffImage(owner, owner.sleepToggle, owner.game.nightMode);
		owner.invalidate();
    }
}
