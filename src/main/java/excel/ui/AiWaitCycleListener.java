/*
 * Click handler that steps the AI wait setting through 0, 500, 800, 1200 and back to 0, stores the
 * result as "iAiWait" and refreshes the speed image.
 */
package excel.ui;

import android.view.View;

final class AiWaitCycleListener implements View.OnClickListener
{
    AiWaitCycleListener(GameSettingsView owner)
    {
        this.owner = owner;
    }

    final GameSettingsView owner;

    public final void onClick(View view)
    {
        switch(owner.game.aiWaitCycle){
        case 0:
        	owner.game.aiWaitCycle=500;
        	break;
        case 500:
        	owner.game.aiWaitCycle=800;
        	break;
        case 800:
        	owner.game.aiWaitCycle=1200;
        	break;
        case 1200:
        	owner.game.aiWaitCycle=0;
        	break;
        // A value outside the four known steps, for example 300, goes to 800 rather than
        // restarting the cycle at 0.
        default:
        	owner.game.aiWaitCycle=800;
        	break;
        }
    	owner.game.recordStat("iAiWait",owner.game.aiWaitCycle);
    	owner.refreshSpeedImage();
    }
}
