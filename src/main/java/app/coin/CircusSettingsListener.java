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
    public void onSettingsChanged(boolean isActive, boolean effectFlag, int bonusMultiple) {
        act.musicOn = isActive;
        act.effectFlag = effectFlag;
        // bonusMultiple is kept in pendingPosition and then reused as the button position.
        act.pendingPosition = bonusMultiple;

        CircusActivity.setMusicOn(act, isActive);
        act.effectEnabled = act.effectFlag;
        // gameFragment must be a non-null CircusFragment here, because it is cast without a check.
        act.selectedPosition = act.pendingPosition;
        ((GameFragment) CircusActivity.gameFragment).updateButtonLayout(act.selectedPosition);
    }
}
