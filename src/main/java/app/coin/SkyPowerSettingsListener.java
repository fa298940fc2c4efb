package app.coin;

import com.prilaVo.SkyPowerActivity;

import app.dralelor.ui.MachineHostFragment;
import app.ui.dialog.SettingsPanel;

public class SkyPowerSettingsListener implements SettingsPanel.SettingsListener {
    public final SkyPowerActivity act;

    public SkyPowerSettingsListener(SkyPowerActivity activity) {
        this.act = activity;
    }

    @Override
    public void onSettingsChanged(boolean isActive, boolean effectFlag, int pendingPosition) {
        act.musicOn = isActive;
        act.effectFlag = effectFlag;
        act.pendingPosition = pendingPosition;

        // Applies the new active state before the pending values are copied into their live
        // fields.
        SkyPowerActivity.setMusicOn(act, isActive);
        act.effectEnabled = act.effectFlag;
        // gameFragment must be a non-null MachineHostFragment here, because it is cast without a
        // check.
        act.selectedPosition = act.pendingPosition;
        ((MachineHostFragment) SkyPowerActivity.gameFragment).layoutButtons(act.selectedPosition);
    }
}
