package app.coin;

import com.prilaVo.BakeriaActivity;

import app.dralelor.ui.BakeriaFragment;
import app.ui.dialog.SettingsPanel;

public class BakeriaSettingsListener implements SettingsPanel.SettingsListener {
    public final BakeriaActivity act;

    public BakeriaSettingsListener(BakeriaActivity activity) {
        this.act = activity;
    }

    @Override
    public void onSettingsChanged(boolean music, boolean effect, int position) {
        act.musicOn = music;
        act.effectFlag = effect;
        act.pendingPosition = position;

        // Applies the music setting before the pending values are copied into their live
        // fields.
        BakeriaActivity.setMusicOn(act, music);
        act.effectEnabled = act.effectFlag;
        // gameFragment must be a non-null BakeriaFragment here, because it is cast without a
        // check.
        act.selectedPosition = act.pendingPosition;
        ((BakeriaFragment) BakeriaActivity.gameFragment).layoutButtons(act.selectedPosition);
    }
}
