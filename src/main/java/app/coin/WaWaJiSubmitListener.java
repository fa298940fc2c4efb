/*
 * Confirm listener whose onSubmit does nothing; the WaWaJi activity passed to the constructor is
 * not kept.
 */
package app.coin;

import com.prilaVo.WaWaJiActivity;

import app.ui.dialog.base.ConfirmListener;

public class WaWaJiSubmitListener implements ConfirmListener {

    public WaWaJiSubmitListener(WaWaJiActivity activity) {
    }

    @Override
    public void onSubmit() {
    }
}
