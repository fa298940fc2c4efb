package app.ui.dialog;

import android.view.View;

public class ToggleHFlagListener implements View.OnClickListener {

    public final SettingsPanel owner;

    public ToggleHFlagListener(final SettingsPanel settingsPanel) {
        this.owner = settingsPanel;
    }

    @Override
    public void onClick(final View t) {
        SettingsPanel owner = this.owner;
        // XOR with true flips hFlag, then the panel redraws its H state.
        owner.hFlag ^= true;
        owner.updateFlagH();
    }
}
