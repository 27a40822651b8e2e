package excel.ui;

import android.view.View;

final class JianjieToggleListener implements View.OnClickListener
{
    JianjieToggleListener(GameSettingsView owner)
    {
        this.owner = owner;
    }

    final GameSettingsView owner;

    /**
     * Flips plainMode, saves it under "Jianjie", then redraws heroToggle from the new value.
     */
    public final void onClick(View view)
    {
    	owner.game.plainMode = !owner.game.plainMode;
    	owner.game.putBoolean("Jianjie",owner.game.plainMode);
    	GameSettingsView.setOnOffImage(owner, owner.heroToggle, owner.game.plainMode);
    }
}
