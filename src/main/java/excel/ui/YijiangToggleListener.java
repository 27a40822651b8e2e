/*
 * Click handler that flips yijiangOn and saves it under "Yijiang". When this turns the flag on at
 * stage zero or below it calls setMode(2), then it redraws bossToggle.
 */
package excel.ui;

import android.view.View;

final class YijiangToggleListener implements View.OnClickListener
{
    YijiangToggleListener(GameSettingsView owner)
    {
        this.owner = owner;
    }

    final GameSettingsView owner;

    public final void onClick(View view)
    {
    	owner.game.yijiangOn = !owner.game.yijiangOn;
    	owner.game.putBoolean("Yijiang",owner.game.yijiangOn);
    	if(owner.game.yijiangOn&&owner.game.stage<=0)
    		owner.game.setMode(2);
    	GameSettingsView.setOnOffImage(owner, owner.bossToggle, owner.game.yijiangOn);
    }
}
