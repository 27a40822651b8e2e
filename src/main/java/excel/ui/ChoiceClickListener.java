/*
 * Any click on the attached view switches the settings view to page 1 through showPage, whichever
 * view was clicked.
 */
package excel.ui;

import android.view.View;

final class ChoiceClickListener implements View.OnClickListener {
    final GameSettingsView settingsView;

    ChoiceClickListener(GameSettingsView settingsView) {
        this.settingsView = settingsView;
    }

    @Override
    public final void onClick(View v) {
        settingsView.showPage(1);
    }
}
