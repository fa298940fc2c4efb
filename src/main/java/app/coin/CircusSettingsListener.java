/*
 * Copies settings-panel choices into the circus activity as pending values, switches music through
 * setMusicOn, then makes the effect flag and position live and lays out the fragment's buttons
 * again.
 */
package app.coin;

import com.prilaVo.CircusActivity;

import app.dralelor.ui.GameFragment;
import app.ui.dialog.SettingsPanel;

public class CircusSettingsListener implements SettingsPanel.SettingsListener {
    public final CircusActivity act;

    public CircusSettingsListener(CircusActivity activity) {
        this.act = activity;
    }

    @Override
    public void onSettingsChanged(boolean music, boolean effect, int position) {
        act.musicOn = music;
        act.effectFlag = effect;
        act.pendingPosition = position;

        // Music is applied before the effect flag and position are copied into their live fields.
        CircusActivity.setMusicOn(act, music);
        act.effectEnabled = act.effectFlag;
        // gameFragment must be a non-null GameFragment here, because it is cast without a check.
        act.selectedPosition = act.pendingPosition;
        ((GameFragment) CircusActivity.gameFragment).updateButtonLayout(act.selectedPosition);
    }
}
