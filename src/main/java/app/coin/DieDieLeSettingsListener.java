/*
 * Stores settings-panel choices on the DieDieLe activity as pending values, applies music through
 * setMusicOn, then copies the effect flag and position into their live fields and lays out the
 * buttons again.
 */
package app.coin;

import com.prilaVo.DieDieLeActivity;

import app.ui.dialog.SettingsPanel;

public class DieDieLeSettingsListener implements SettingsPanel.SettingsListener {
    public final DieDieLeActivity act;

    public DieDieLeSettingsListener(DieDieLeActivity activity) {
        this.act = activity;
    }

    @Override
    public void onSettingsChanged(boolean music, boolean effect, int position) {
        act.musicOn = music;
        act.effectFlag = effect;
        act.pendingPosition = position;

        // Applies the music setting before the pending values are copied into their live fields.
        DieDieLeActivity.setMusicOn(act, music);
        act.effectEnabled = act.effectFlag;
        act.selectedPosition = act.pendingPosition;
        // gameFragment must be non-null here, because it is called with no cast or check.
        DieDieLeActivity.gameFragment.adjustButtonLayout(act.selectedPosition);
    }
}
