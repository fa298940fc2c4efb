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
    public void onSettingsChanged(boolean isActive, boolean effectFlag, int pendingPosition) {
        act.musicOn = isActive;
        act.effectFlag = effectFlag;
        act.pendingPosition = pendingPosition;

        // Applies the new active state before the pending values are copied into their live
        // fields.
        BakeriaActivity.setMusicOn(act, isActive);
        act.effectEnabled = act.effectFlag;
        // currentFragment must be a non-null BakeriaFragment here, because it is cast without a
        // check.
        act.selectedPosition = act.pendingPosition;
        ((BakeriaFragment) BakeriaActivity.gameFragment).layoutButtons(act.selectedPosition);
    }
}
