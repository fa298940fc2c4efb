/*
 * Click listener that flips the owning panel's musicOn and redraws its music text; the change
 * stays in memory until the panel saves.
 */
package app.ui.dialog;

import android.view.View;

public class ToggleMusicListener implements View.OnClickListener {

    public final SettingsPanel owner;

    public ToggleMusicListener(final SettingsPanel settingsPanel) {
        this.owner = settingsPanel;
    }

    @Override
    public void onClick(final View t) {
        SettingsPanel owner = this.owner;
        // XOR with true flips musicOn, then the panel redraws its music text.
        owner.musicOn ^= true;
        owner.updateMusicText();
    }
}
