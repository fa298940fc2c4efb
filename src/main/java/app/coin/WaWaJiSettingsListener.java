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
    public void onSettingsChanged(boolean music, boolean effect, int position) {
        act.musicOn = music;
        act.effectFlag = effect;
        act.pendingPosition = position;

        // Applies the music setting before the pending values are copied into their live
        // fields.
        WaWaJiActivity.setMusicOn(act, music);
        act.effectEnabled = act.effectFlag;
        // gameFragment must be a non-null WaWaJiFragment here, because it is cast without a
        // check.
        act.selectedPosition = act.pendingPosition;
        ((WaWaJiFragment)WaWaJiActivity.gameFragment).layoutButtons(act.selectedPosition);
    }
}
