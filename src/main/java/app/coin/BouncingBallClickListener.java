/*
 * Opens the bouncing-ball activity's settings panel on each click by passing the stored activity
 * to the static showSettingsPanel.
 */
package app.coin;

import android.view.View;

import com.prilaVo.BouncingBallActivity;

public class BouncingBallClickListener implements View.OnClickListener {
    public final BouncingBallActivity act;

    public BouncingBallClickListener(BouncingBallActivity activity) {
        this.act = activity;
    }

    @Override
    public void onClick(View v) {
        BouncingBallActivity.showSettingsPanel(this.act);
    }
}
