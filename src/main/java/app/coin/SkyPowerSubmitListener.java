/*
 * Confirm listener with an empty onSubmit; its constructor ignores the SkyPower activity passed
 * in.
 */
package app.coin;

import com.prilaVo.SkyPowerActivity;

import app.ui.dialog.base.ConfirmListener;

public class SkyPowerSubmitListener implements ConfirmListener {

    public SkyPowerSubmitListener(SkyPowerActivity activity) {
    }

    @Override
    public void onSubmit() {
    }
}
