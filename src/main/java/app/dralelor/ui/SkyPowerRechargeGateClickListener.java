/*
 * Gates recharge clicks on a MachineHostFragment. The baoji flag is read fresh on every click, so
 * turning the mode off re-enables recharge with no further step.
 */
package app.dralelor.ui;

import android.view.View;

import app.common.util.ToastUtil;

public class SkyPowerRechargeGateClickListener implements View.OnClickListener {

    public final MachineHostFragment host;

    public SkyPowerRechargeGateClickListener(MachineHostFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // While isBaoji on host.activity is true, a toast is shown and openRecharge is never
        // reached.
        if (host.activity.isBaojiMode()) {
            ToastUtil.show(host.getContext(), "包机期间，不允许充值。");
            return;
        }
        host.openRecharge();
    }
}
