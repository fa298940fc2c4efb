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
    public void onSettingsChanged(boolean music, boolean effect, int position) {
        act.musicOn = music;
        act.effectFlag = effect;
        act.pendingPosition = position;

        // Applies the music setting before the pending values are copied into their live
        // fields.
        SkyPowerActivity.setMusicOn(act, music);
        act.effectEnabled = act.effectFlag;
        // gameFragment must be a non-null MachineHostFragment here, because it is cast without a
        // check.
        act.selectedPosition = act.pendingPosition;
        ((MachineHostFragment) SkyPowerActivity.gameFragment).layoutButtons(act.selectedPosition);
    }
}
