/*
 * Click handler gated on stage, where a negative stage only calls setMode(1). At stage 0 it also
 * calls setMode(1), and unless bonusCode equals 1224 it returns there. Otherwise it flips
 * spWujiangOn, saves it under "SPWujiang" and redraws assistToggle.
 */
package excel.ui;

import android.view.View;

final class SpWujiangToggleListener implements View.OnClickListener
{
    SpWujiangToggleListener(GameSettingsView owner)
    {
        this.owner = owner;
    }

    final GameSettingsView owner;

    public final void onClick(View view)
    {
        if(owner.game.stage>=0)
        {
        	if(owner.game.stage==0&&owner.game.bonusCode!=1224)
        	{
        		owner.game.setMode(1);
        		return;
        	}
        	if(owner.game.stage==0&&owner.game.bonusCode==1224)
        	{
	        	owner.game.setMode(1);
        	}
    	    owner.game.spWujiangOn=!owner.game.spWujiangOn;
    	    owner.game.putBoolean("SPWujiang",owner.game.spWujiangOn);
    	    GameSettingsView.setOnOffImage(owner, owner.assistToggle, owner.game.spWujiangOn);
        }
        else
        {
        	owner.game.setMode(1);
        }
    }
}
