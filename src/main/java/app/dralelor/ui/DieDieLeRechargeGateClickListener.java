/*
 * Gates DieDieLeFragment.openRecharge on the game activity's isBaojiMode, read fresh on every tap,
 * so a mode change applies from the next click.
 */
package app.dralelor.ui;

import android.view.View;

import app.common.util.ToastUtil;

public class DieDieLeRechargeGateClickListener implements View.OnClickListener {
    public final DieDieLeFragment owner;

    public DieDieLeRechargeGateClickListener(final DieDieLeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // In baoji mode the click only shows a toast; otherwise the recharge dialog opens.
        boolean baojiMode = owner.gameActivity.isBaojiMode();
        if (baojiMode) {
            ToastUtil.show(owner.getContext(), "包机期间，不允许充值。");
            return;
        }
        owner.openRecharge();
    }
}
