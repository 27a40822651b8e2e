/*
 * Click handler that flips emingOn, saves it under "EMing", then redraws cardToggle's on/off image
 * from the new value.
 */
package excel.ui;

import android.view.View;

final class EMingToggleListener implements View.OnClickListener
{
    EMingToggleListener(GameSettingsView owner)
    {
        this.owner = owner;
    }

    final GameSettingsView owner;

    public final void onClick(View view)
    {
    	owner.game.emingOn = !owner.game.emingOn;
    	owner.game.putBoolean("EMing",owner.game.emingOn);
    	GameSettingsView.setOnOffImage(owner, owner.cardToggle, owner.game.emingOn);
    }
}
