/*
 * Click handler that flips lrsjOn and saves it under "LRSJ". It then passes the game and one of
 * two event strings, chosen by the new value, to a_2.a, and finally redraws trickToggle.
 */
package excel.ui;

import android.view.View;

import com.umeng.a.a_2;

final class LrsjToggleListener implements View.OnClickListener
{
    LrsjToggleListener(GameSettingsView owner)
    {
        this.owner = owner;
    }

    final GameSettingsView owner;

    public final void onClick(View view)
    {
    	owner.game.lrsjOn = !owner.game.lrsjOn;
    	owner.game.putBoolean("LRSJ",owner.game.lrsjOn);
    	if(owner.game.lrsjOn)
    		a_2.a(owner.game, "lrshuangjiang");
        else
		    a_2.a(owner.game, "blshuangjiang");
        
    	GameSettingsView.setOnOffImage(owner, owner.trickToggle, owner.game.lrsjOn);
    }
}
