/*
 * Confirm listener whose onSubmit does nothing; its constructor takes a BouncingBallActivity but
 * stores nothing from it.
 */
package app.coin;

import com.prilaVo.BouncingBallActivity;

import app.ui.dialog.base.ConfirmListener;

public class BouncingBallSubmitListener implements ConfirmListener {

    public BouncingBallSubmitListener(BouncingBallActivity activity) {
    }

    @Override
    public void onSubmit() {
    }
}
