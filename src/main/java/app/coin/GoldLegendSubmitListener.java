/*
 * Confirm listener with an empty onSubmit; its constructor keeps nothing from the gold-legend
 * activity.
 */
package app.coin;

import com.prilaVo.GoldLegendActivity;

import app.ui.dialog.base.ConfirmListener;

public class GoldLegendSubmitListener implements ConfirmListener {

    public GoldLegendSubmitListener(GoldLegendActivity activity) {
    }

    @Override
    public void onSubmit() {
    }
}
