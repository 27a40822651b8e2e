/*
 * If no mode has been chosen yet on this menu, latches started, stores gameMode 222, passes the
 * label "game_22" to a_2.a, then posts handler message 13 after the mode is stored.
 */
package excel.ui;

import android.view.View;

import com.umeng.a.a_2;

final class GameButton222Listener implements View.OnClickListener {
    final GameMenuView menuView;

    GameButton222Listener(GameMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public final void onClick(View v) {
        if (!menuView.started) {
            menuView.started = true;
            menuView.game.gameMode = 222;
            a_2.a(menuView.game, "game_22");
            menuView.game.handler.sendEmptyMessage(13);
        }
    }
}
