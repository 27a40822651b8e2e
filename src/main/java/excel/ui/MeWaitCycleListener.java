/*
 * Click handler that cycles the player wait setting 15, 25, 99 and back to 15, saves it as
 * "iMeWait" and refreshes the trick image.
 */
package excel.ui;

import android.view.View;

final class MeWaitCycleListener implements View.OnClickListener
{
    MeWaitCycleListener(GameSettingsView owner)
    {
        this.owner = owner;
    }

    final GameSettingsView owner;

    public final void onClick(View view)
    {
        switch(owner.game.meWaitCycle){
        case 15:
        	owner.game.meWaitCycle=25;
        	break;
        case 25:
        	owner.game.meWaitCycle=99;
        	break;
        // Any other value, including 99, lands on 15, so an unexpected stored number restarts the
        // cycle.
        default:
        	owner.game.meWaitCycle=15;
        	break;
        }
    	owner.game.recordStat("iMeWait",owner.game.meWaitCycle);
    	owner.refreshTrickImage();
    }
}
