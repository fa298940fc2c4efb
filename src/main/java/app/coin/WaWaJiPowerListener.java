/*
 * Stores the auto-action dialog's flag and shifted mode on the WaWaJi activity. No fragment or
 * handler is touched, so the choices act only through code that later reads ready and displayMode.
 */
package app.coin;

import com.prilaVo.WaWaJiActivity;

import app.dralelor.ui.WaWaJiFragment;
import app.view.dialog.AutoActionDialog;

public class WaWaJiPowerListener implements AutoActionDialog.PowerListener {
    public final WaWaJiActivity act;

    public WaWaJiPowerListener(WaWaJiActivity activity) {
        this.act = activity;
    }

    @Override
    public void onPowerChanged(boolean autoCheck, int clawPower, int rotateTime) {
        act.ready = autoCheck;
        // clawPower is stored plus one, so 0 becomes displayMode 1.
        act.displayMode = clawPower + 1;

        if (WaWaJiActivity.gameFragment != null) {
            if (WaWaJiActivity.gameFragment instanceof WaWaJiFragment) {
                // no fragment update
            }
        }
    }
}
