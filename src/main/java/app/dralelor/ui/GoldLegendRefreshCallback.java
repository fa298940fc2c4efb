package app.dralelor.ui;

import com.prilaVo.GoldLegendActivity;

import app.widget.ConfirmDialog;

public class GoldLegendRefreshCallback implements ConfirmDialog.OnResultListener {
    public final GoldLegendFragment owner;

    public GoldLegendRefreshCallback(GoldLegendFragment host) {
        owner = host;
    }

    /**
     * The result flag is ignored. Every outcome refreshes the room, and owner.activity must be a
     * GoldLegendActivity.
     */
    @Override
    public void onConfirmResult(boolean refresh) {
        ((GoldLegendActivity)owner.activity).refreshRoom();
    }
}
