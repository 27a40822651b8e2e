/*
 * Routes a click by the menu view's subMode: subMode 2 posts message 59 to the game handler, and
 * any other value calls ExcelMenuView.confirmAccount on the menu view.
 */
package excel.ui;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    final ExcelMenuView menuView;

    ActionClickListener(ExcelMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public final void onClick(View v) {
        if (menuView.subMode == 2) {
            menuView.game.handler.sendEmptyMessage(59);
        } else {
            ExcelMenuView.confirmAccount(menuView);
        }
    }
}
