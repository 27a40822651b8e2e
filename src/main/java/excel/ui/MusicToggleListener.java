/*
 * Flips the game's music state on each click, then refreshes both toggle images, because turning
 * music on can also switch sound off, and that change must show at once.
 */
package excel.ui;

import android.view.View;

final class MusicToggleListener implements View.OnClickListener {
    final GameMenuView menuView;

    MusicToggleListener(GameMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public final void onClick(View v) {
        int i;
        ExcelSGS game = menuView.game;
        // Only exactly 0 becomes 1; any other value, not just 1, becomes 0.
        if (game.musicState == 0) {
            i = 1;
        } else {
            i = 0;
        }
        game.musicState = i;
        // Below progress 6 both options cannot be on at once
        if (menuView.game.musicState == 1 && menuView.game.stage < 6) {
            menuView.game.soundState = 0;
        }
        GameMenuView.setToggleImage(menuView.musicToggle, menuView.game.musicState, menuView.musicOnBitmap, menuView.musicOffBitmap);
        GameMenuView.setToggleImage(menuView.soundToggle, menuView.game.soundState, menuView.soundOnBitmap, menuView.soundOffBitmap);
    }
}
