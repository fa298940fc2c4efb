package app.coin;

import com.prilaVo.DieDieLeActivity;

import app.ui.dialog.SettingsPanel;

public class DieDieLeSettingsListener implements SettingsPanel.SettingsListener {
    public final DieDieLeActivity act;

    public DieDieLeSettingsListener(DieDieLeActivity activity) {
        this.act = activity;
    }

    @Override
    public void onSettingsChanged(boolean isStarted, boolean isGameRunning, int stateCode) {
        act.isStarted = isStarted;
        act.isGameRunning = isGameRunning;
        act.stateCode = stateCode;

        // Applies the started state before the pending values are copied into their live fields.
        DieDieLeActivity.applyFlagToActivity(act, isStarted);
        act.effectEnabled = act.isGameRunning;
        // gameFragment must be non-null here, because adjustButtonLayout is called on it directly.
        act.selectedPosition = act.stateCode;
        DieDieLeActivity.gameFragment.adjustButtonLayout(act.selectedPosition);
    }
}
