/*
 * Holds the gold-legend activity and passes it to the static showSettingsPanel whenever the view
 * it is attached to is clicked.
 */
package app.coin;

import android.view.View;

import com.prilaVo.GoldLegendActivity;

public class GoldLegendClickListener implements View.OnClickListener {
    public final GoldLegendActivity act;

    public GoldLegendClickListener(GoldLegendActivity activity) {
        this.act = activity;
    }

    @Override
    public void onClick(View v) {
        // Each click opens the settings panel.
        GoldLegendActivity.showSettingsPanel(this.act);
    }
}
