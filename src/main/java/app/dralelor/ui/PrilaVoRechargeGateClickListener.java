/*
 * While the owner activity is in baoji mode, shows a toast instead of recharging; otherwise hands
 * off to the owner's openRecharge.
 */
package app.dralelor.ui;

import android.view.View;

import app.common.util.ToastUtil;

public class PrilaVoRechargeGateClickListener implements View.OnClickListener {
    public final PushCoinsFragment owner;

    public PrilaVoRechargeGateClickListener(final PushCoinsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        boolean baojiMode = owner.pushingActivity.isBaojiMode();
        // Checked on every click, so a change of mode takes effect on the next tap.
        if (baojiMode) {
            ToastUtil.show(owner.getContext(), "包机期间，不允许充值。");
            return;
        }
        owner.openRecharge();
    }
}
