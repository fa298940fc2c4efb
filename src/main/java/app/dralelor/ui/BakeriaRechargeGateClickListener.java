/*
 * Guards the host's openRecharge behind the host activity's isBaojiMode check, turning a tap in
 * that mode into a toast. The check runs on every tap, so the outcome follows the mode at the
 * moment of the click.
 */
package app.dralelor.ui;

import android.view.View;

import app.common.util.ToastUtil;

public class BakeriaRechargeGateClickListener implements View.OnClickListener {

    public final BakeriaFragment host;

    public BakeriaRechargeGateClickListener(BakeriaFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // While isBaoji is true, a toast is shown and the method returns before openRecharge.
        if (host.mActivity.isBaojiMode()) {
            ToastUtil.show(host.getContext(), "包机期间，不允许充值。");
            return;
        }
        host.openRecharge();
    }
}
