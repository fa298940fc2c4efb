/*
 * Pushes settings-panel choices into the gold-legend activity: they are saved as pending values,
 * music is applied through setMusicOn, and then the effect flag and position go live.
 */
package app.coin;

import com.prilaVo.GoldLegendActivity;

import app.dralelor.ui.GoldLegendFragment;
import app.ui.dialog.SettingsPanel;

public class GoldLegendSettingsListener implements SettingsPanel.SettingsListener {
    public final GoldLegendActivity act;

    public GoldLegendSettingsListener(GoldLegendActivity activity) {
        this.act = activity;
    }

    @Override
    public void onSettingsChanged(boolean music, boolean effect, int position) {
        act.musicOn = music;
        act.effectFlag = effect;
        act.pendingPosition = position;

        // Applies the music setting before the pending values are copied into their live
        // fields.
        GoldLegendActivity.setMusicOn(act, music);
        act.effectEnabled = act.effectFlag;
        // gameFragment must be a non-null GoldLegendFragment when the next call runs, because it
        // is cast without a check.
        act.selectedPosition = act.pendingPosition;
        ((GoldLegendFragment) GoldLegendActivity.gameFragment)
                .updateButtonPosition(act.selectedPosition);
    }
}
