/*
 * Decides whether a recharge click may go on. It reads the host activity's baoji flag on every
 * click, so a change of mode takes effect at once.
 */
package app.dralelor.ui;

import android.view.View;

import app.common.util.ToastUtil;

/**
 * Recharge is refused while baoji mode is on, and a toast is shown instead.
 */
public class GoldLegendRechargeGateClickListener implements View.OnClickListener {
    public final GoldLegendFragment owner;

    public GoldLegendRechargeGateClickListener(GoldLegendFragment host) {
        owner = host;
    }

    @Override
    public void onClick(View view) {
        if (owner.activity.isBaojiMode()) {
            ToastUtil.show(owner.getContext(), "包机期间，不允许充值。");
        } else {
            owner.openRecharge();
        }
    }
}
