/*
 * Result listener that calls notifyOutGame on the host's GoldLegendActivity; the refresh value
 * passed in does not change what happens.
 */
package app.dralelor.ui;

import com.prilaVo.GoldLegendActivity;

import app.common.ResultDialog;

public class GoldLegendRefreshCallback implements ResultDialog.OnResultListener {
    public final GoldLegendFragment owner;

    public GoldLegendRefreshCallback(GoldLegendFragment host) {
        owner = host;
    }

    @Override
    public void onResult(boolean refresh) {
        ((GoldLegendActivity)owner.activity).notifyOutGame();
    }
}
