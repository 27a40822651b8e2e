/*
 * Click handler that flips linOn, saves it under "Lin", then redraws nightModeToggle's on/off
 * image from the new value.
 */
package excel.ui;

import android.view.View;

final class LinToggleListener implements View.OnClickListener
{
    LinToggleListener(GameSettingsView owner)
    {
        this.owner = owner;
    }

    final GameSettingsView owner;

    public final void onClick(View view)
    {
    	owner.game.linOn = !owner.game.linOn;
    	owner.game.putBoolean("Lin",owner.game.linOn);
    	GameSettingsView.setOnOffImage(owner, owner.nightModeToggle, owner.game.linOn);
    }
}
