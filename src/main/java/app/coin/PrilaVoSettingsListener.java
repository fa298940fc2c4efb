package app.coin;

import com.prilaVo.PrilaVoActivity;

import app.dralelor.ui.PushCoinsFragment;
import app.ui.dialog.SettingsPanel;

/**
 * Listener for settings panel
 */
public class PrilaVoSettingsListener implements SettingsPanel.SettingsListener {
    public final PrilaVoActivity act;

    public PrilaVoSettingsListener(PrilaVoActivity activity) {
        this.act = activity;
    }

    @Override
    public void onSettingsChanged(boolean music, boolean effect, int position) {
        act.musicOn = music;
        act.effectFlag = effect;
        act.pendingPosition = position;

        // Applies the music setting before the pending values are copied into their live
        // fields.
        PrilaVoActivity.setMusicOn(act, music);
        act.effectEnabled = act.effectFlag;
        // gameFragment must be a non-null PushCoinsFragment here, because it is cast without a
        // check.
        act.selectedPosition = act.pendingPosition;
        ((PushCoinsFragment) PrilaVoActivity.gameFragment).updateButtonLayout(act.selectedPosition);
    }
}
