/*
 * Opens the SkyPower activity's settings panel on each click by passing the stored activity to the
 * static showSettingsPanel.
 */
package app.coin;

import android.view.View;

import com.prilaVo.SkyPowerActivity;

public class SkyPowerClickListener implements View.OnClickListener {
    public final SkyPowerActivity act;

    public SkyPowerClickListener(SkyPowerActivity activity) {
        this.act = activity;
    }

    @Override
    public void onClick(View v) {
        SkyPowerActivity.showSettingsPanel(this.act);
    }
}
