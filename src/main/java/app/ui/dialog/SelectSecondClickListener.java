/*
 * Click listener that tells its owning SettingsPanel to select index 1, the counterpart of
 * SelectFirstClickListener's index 0.
 */
package app.ui.dialog;

import android.view.View;

public class SelectSecondClickListener implements View.OnClickListener {

    public final SettingsPanel owner;

    public SelectSecondClickListener(final SettingsPanel settingsPanel) {
        this.owner = settingsPanel;
    }

    @Override
    public void onClick(final View t) {
        this.owner.select(1);
    }
}
