/*
 * Click listener that flips the owning panel's effectOn and redraws its effect text; nothing is
 * saved until the panel's save button runs.
 */
package app.ui.dialog;

import android.view.View;

public class ToggleEffectListener implements View.OnClickListener {

    public final SettingsPanel owner;

    public ToggleEffectListener(final SettingsPanel settingsPanel) {
        this.owner = settingsPanel;
    }

    @Override
    public void onClick(final View t) {
        SettingsPanel owner = this.owner;
        owner.effectOn ^= true;
        owner.updateEffectText();
    }
}
