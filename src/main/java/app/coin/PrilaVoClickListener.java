/*
 * Passes the stored PrilaVo activity to the static showSettingsPanel on every click, so the
 * settings panel opens each time.
 */
package app.coin;

import android.view.View;

import com.prilaVo.PrilaVoActivity;

/**
 * Listener for main button clicks
 */
public class PrilaVoClickListener implements View.OnClickListener {
    public final PrilaVoActivity act;

    public PrilaVoClickListener(PrilaVoActivity activity) {
        this.act = activity;
    }

    @Override
    public void onClick(View v) {
        PrilaVoActivity.showSettingsPanel(this.act);
    }
}
