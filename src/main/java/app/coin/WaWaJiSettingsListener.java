package app.coin;

import com.prilaVo.WaWaJiActivity;

import app.dralelor.ui.WaWaJiFragment;
import app.ui.dialog.SettingsPanel;

public class WaWaJiSettingsListener implements SettingsPanel.SettingsListener {
    public final WaWaJiActivity act;

    public WaWaJiSettingsListener(WaWaJiActivity activity) {
        this.act = activity;
    }

    @Override
    public void onSettingsChanged(boolean isActive, boolean effectFlag, int pendingPosition) {
        act.musicOn = isActive;
        act.effectFlag = effectFlag;
        act.pendingPosition = pendingPosition;

        // Applies the new active state before the pending values are copied into their live
        // fields.
        WaWaJiActivity.setMusicOn(act, isActive);
        act.effectEnabled = act.effectFlag;
        // gameFragment must be a non-null WaWaJiFragment here, because it is cast without a
        // check.
        act.selectedPosition = act.pendingPosition;
        ((WaWaJiFragment)WaWaJiActivity.gameFragment).layoutButtons(act.selectedPosition);
    }
}
