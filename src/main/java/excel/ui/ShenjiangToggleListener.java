/*
 * Click handler gated on stage. A positive stage flips shenjiangOn, saves it under "Shenjiang" and
 * redraws rankToggle from the new value. A stage of zero or below only calls setMode(1) and leaves
 * the flag unchanged.
 */
package excel.ui;

import android.view.View;

final class ShenjiangToggleListener implements View.OnClickListener
{
    ShenjiangToggleListener(GameSettingsView owner)
    {
        this.owner = owner;
    }

    final GameSettingsView owner;

    public final void onClick(View view)
    {
        if(owner.game.stage>0)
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
    	    owner.game.shenjiangOn=!owner.game.shenjiangOn;
    	    owner.game.putBoolean("Shenjiang",owner.game.shenjiangOn);
    	    GameSettingsView.setOnOffImage(owner, owner.rankToggle, owner.game.shenjiangOn);
        }
        else
        {
        	owner.game.setMode(1);
        }
    }
}
