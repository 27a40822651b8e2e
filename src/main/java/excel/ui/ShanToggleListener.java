/*
 * Click handler that flips shanOn, saves it under "Shan", then redraws autoMarkToggle's on/off
 * image from the new value.
 */
package excel.ui;

import android.view.View;

final class ShanToggleListener implements View.OnClickListener
{
    ShanToggleListener(GameSettingsView owner)
    {
        this.owner = owner;
    }

    final GameSettingsView owner;

    public final void onClick(View view)
    {
    	owner.game.shanOn = !owner.game.shanOn;
    	owner.game.putBoolean("Shan",owner.game.shanOn);
    	GameSettingsView.setOnOffImage(owner, owner.autoMarkToggle, owner.game.shanOn);
    }
}
