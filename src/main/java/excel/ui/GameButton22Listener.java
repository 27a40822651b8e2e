/*
 * Attached to the top-row button: sets gameMode 22, passes the label "game_22" to a_2.a, and posts
 * handler message 13 last, so the handler reads the new mode when it runs.
 */
package excel.ui;

import android.view.View;

import com.umeng.a.a_2;

final class GameButton22Listener implements View.OnClickListener {
    final GameMenuView menuView;

    GameButton22Listener(GameMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public final void onClick(View v) {
        // Only the first choice starts a game
        if (!menuView.started) {
            menuView.started = true;
            menuView.game.gameMode = 22;
            a_2.a(menuView.game, "game_22");
            menuView.game.handler.sendEmptyMessage(13);
        }
    }
}
