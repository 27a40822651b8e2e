/*
 * Click handler that flips fengOn, saves it under "Feng", then redraws aiToggle's on/off image
 * from the new value.
 */
package excel.ui;

import android.view.View;

final class FengToggleListener implements View.OnClickListener
{
    FengToggleListener(GameSettingsView owner)
    {
        this.owner = owner;
    }

    final GameSettingsView owner;

    public final void onClick(View view)
    {
    	owner.game.fengOn = !owner.game.fengOn;
    	owner.game.putBoolean("Feng",owner.game.fengOn);
    	GameSettingsView.setOnOffImage(owner, owner.aiToggle, owner.game.fengOn);
    }
}
