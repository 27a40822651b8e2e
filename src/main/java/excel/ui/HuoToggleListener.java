/*
 * Click handler that flips huoOn, saves it under "Huo", then redraws playerWaitToggle's on/off
 * image from the new value.
 */
package excel.ui;

import android.view.View;

final class HuoToggleListener implements View.OnClickListener
{
    HuoToggleListener(GameSettingsView owner)
    {
        this.owner = owner;
    }

    final GameSettingsView owner;

    public final void onClick(View view)
    {
    	owner.game.huoOn = !owner.game.huoOn;
    	owner.game.putBoolean("Huo",owner.game.huoOn);
    	GameSettingsView.setOnOffImage(owner, owner.playerWaitToggle, owner.game.huoOn);
    }
}
