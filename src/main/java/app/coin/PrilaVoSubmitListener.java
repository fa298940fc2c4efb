/*
 * Confirm listener whose onSubmit is empty; the PrilaVo activity given to the constructor is
 * discarded.
 */
package app.coin;

import com.prilaVo.PrilaVoActivity;

import app.ui.dialog.base.ConfirmListener;

/**
 * Listener for confirm dialog submission
 */
public class PrilaVoSubmitListener implements ConfirmListener {

    public PrilaVoSubmitListener(PrilaVoActivity activity) {
    }

    @Override
    public void onSubmit() {
    }
}
