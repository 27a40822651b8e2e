/*
 * Click handler that flips mayiOn, saves it under "Mayi", then redraws simpleUiToggle's on/off
 * image from the new value.
 */
package excel.ui;

import android.view.View;

final class MayiToggleListener implements View.OnClickListener
{
    MayiToggleListener(GameSettingsView owner)
    {
        this.owner = owner;
    }

    final GameSettingsView owner;

    public final void onClick(View view)
    {
    	owner.game.mayiOn = !owner.game.mayiOn;
    	owner.game.putBoolean("Mayi",owner.game.mayiOn);
    	GameSettingsView.setOnOffImage(owner, owner.simpleUiToggle, owner.game.mayiOn);
    }
}
