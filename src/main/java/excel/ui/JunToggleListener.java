/*
 * Click handler that flips junOn, saves it under "Jun", then redraws twoSideToggle's on/off image
 * from the new value.
 */
package excel.ui;

import android.view.View;

final class JunToggleListener implements View.OnClickListener
{
    JunToggleListener(GameSettingsView owner)
    {
        this.owner = owner;
    }

    final GameSettingsView owner;

    public final void onClick(View view)
    {
    	owner.game.junOn = !owner.game.junOn;
    	owner.game.putBoolean("Jun",owner.game.junOn);
    	GameSettingsView.setOnOffImage(owner, owner.twoSideToggle, owner.game.junOn);
    }
}
