/*
 * Opens the DieDieLe activity's settings panel on each click by passing the stored activity to the
 * static showSettingsPanel.
 */
package app.coin;

import android.view.View;

import com.prilaVo.DieDieLeActivity;

public class DieDieLeClickListener implements View.OnClickListener {
    public final DieDieLeActivity act;

    public DieDieLeClickListener(DieDieLeActivity activity) {
        this.act = activity;
    }

    @Override
    public void onClick(View v) {
        DieDieLeActivity.showSettingsPanel(this.act);
    }
}
