package app.ui.dialog;

import android.view.View;

public class ToggleIFlagListener implements View.OnClickListener {

    public final SettingsPanel owner;

    public ToggleIFlagListener(final SettingsPanel settingsPanel) {
        this.owner = settingsPanel;
    }

    @Override
    public void onClick(final View t) {
        SettingsPanel owner = this.owner;
        owner.iFlag ^= true;
        owner.updateFlagI();
    }
}
