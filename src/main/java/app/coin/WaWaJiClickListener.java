/*
 * Opens the WaWaJi activity's settings panel on each click by passing the stored activity to the
 * static showSettingsPanel.
 */
package app.coin;

import android.view.View;

import com.prilaVo.WaWaJiActivity;

public class WaWaJiClickListener implements View.OnClickListener {
    public final WaWaJiActivity act;

    public WaWaJiClickListener(WaWaJiActivity activity) {
        this.act = activity;
    }

    @Override
    public void onClick(View v) {
        WaWaJiActivity.showSettingsPanel(this.act);
    }
}
