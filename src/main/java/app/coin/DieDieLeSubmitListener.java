/*
 * Confirm listener with an empty onSubmit; the constructor ignores the DieDieLe activity it
 * receives.
 */
package app.coin;

import com.prilaVo.DieDieLeActivity;

import app.ui.dialog.base.ConfirmListener;

public class DieDieLeSubmitListener implements ConfirmListener {

    public DieDieLeSubmitListener(DieDieLeActivity activity) {
    }

    @Override
    public void onSubmit() {
    }
}
