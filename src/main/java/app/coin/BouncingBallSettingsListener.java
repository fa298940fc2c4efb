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
    public void onSettingsChanged(boolean isFinishing, boolean autoStartEnabled, int stateRetryCount) {
        act.isFinishing = isFinishing;
        act.autoStartEnabled = autoStartEnabled;
        act.stateRetryCount = stateRetryCount;

        // Applies the new state before the pending values are copied into their live fields.
        BouncingBallActivity.setRefreshEnabled(act, isFinishing);
        act.effectEnabled = act.autoStartEnabled;
        // gameFragment must be a non-null BouncingBallFragment here, because it is cast without a
        // check.
        act.selectedPosition = act.stateRetryCount;
        ((BouncingBallFragment) BouncingBallActivity.gameFragment).updateButtonLayout(act.selectedPosition);
    }
}
