/*
 * Every click, without checking started, passes the label "moregame1" to a_2.a and then posts
 * message 32 to the game handler.
 */
package excel.ui;

import android.view.View;

import com.umeng.a.a_2;

final class MoreGamesListener implements View.OnClickListener {
    final GameMenuView menuView;

    MoreGamesListener(GameMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public final void onClick(View v) {
        a_2.a(menuView.game, "moregame1");
        menuView.game.handler.sendEmptyMessage(32);
    }
}
