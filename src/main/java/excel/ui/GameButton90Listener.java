/*
 * On the first mode tap of a menu, latches started, stores gameMode 90, passes the label "game_90"
 * to a_2.a, then posts handler message 13 after the mode is stored.
 */
package excel.ui;

import android.view.View;

import com.umeng.a.a_2;

final class GameButton90Listener implements View.OnClickListener {
    final GameMenuView menuView;

    GameButton90Listener(GameMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public final void onClick(View v) {
        if (!menuView.started) {
            menuView.started = true;
            menuView.game.gameMode = 90;
            a_2.a(menuView.game, "game_90");
            menuView.game.handler.sendEmptyMessage(13);
        }
    }
}
