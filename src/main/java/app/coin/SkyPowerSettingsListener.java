package app.coin;

import com.prilaVo.SkyPowerActivity;

import app.dralelor.ui.SkyTowerFragment2;
import app.ui.dialog.SettingsPanel;

public class SkyPowerSettingsListener implements SettingsPanel.SettingsListener {
    public final SkyPowerActivity act;

    public SkyPowerSettingsListener(SkyPowerActivity activity) {
        this.act = activity;
    }

    @Override
    public void onSettingsChanged(boolean isActive, boolean effectFlag, int pendingPosition) {
        act.isActive = isActive;
        act.effectFlag = effectFlag;
        act.pendingPosition = pendingPosition;

        // Applies the new active state before the pending values are copied into their live
        // fields.
        SkyPowerActivity.setStateFlag(act, isActive);
        act.effectEnabled = act.effectFlag;
        // currentFragment must be a non-null SkyTowerFragment2 here, because it is cast without a
        // check.
        act.selectedPosition = act.pendingPosition;
        ((SkyTowerFragment2) SkyPowerActivity.currentFragment).layoutButtons(act.selectedPosition);
    }
}
