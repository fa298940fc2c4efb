/*
 * Applies settings-panel choices to the bouncing-ball activity: it stores them as pending fields,
 * switches music through setMusicOn, then makes the effect flag and position live and lays out the
 * fragment's buttons again.
 */
package app.coin;

import com.prilaVo.BouncingBallActivity;

import app.dralelor.ui.BouncingBallFragment;
import app.ui.dialog.SettingsPanel;

public class BouncingBallSettingsListener implements SettingsPanel.SettingsListener {
    public final BouncingBallActivity act;

    public BouncingBallSettingsListener(BouncingBallActivity activity) {
        this.act = activity;
    }

    @Override
    public void onSettingsChanged(boolean music, boolean effect, int position) {
        act.musicOn = music;
        act.effectFlag = effect;
        act.pendingPosition = position;

        // Applies the music setting before the pending values are copied into their live fields.
        BouncingBallActivity.setMusicOn(act, music);
        act.effectEnabled = act.effectFlag;
        // gameFragment must be a non-null BouncingBallFragment when the next call runs, since it
        // is cast without a check.
        act.selectedPosition = act.pendingPosition;
        ((BouncingBallFragment) BouncingBallActivity.gameFragment).updateButtonLayout(act.selectedPosition);
    }
}
