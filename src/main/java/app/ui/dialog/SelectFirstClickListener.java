/*
 * Click listener that tells its owning SettingsPanel to select index 0; SelectSecondClickListener
 * selects index 1.
 */
package app.ui.dialog;

import android.view.View;

public class SelectFirstClickListener implements View.OnClickListener {

    public final SettingsPanel owner;

    public SelectFirstClickListener(final SettingsPanel settingsPanel) {
        this.owner = settingsPanel;
    }

    @Override
    public void onClick(final View t) {
        this.owner.select(0);
    }
}
