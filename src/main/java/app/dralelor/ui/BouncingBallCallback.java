/*
 * Whatever the dialog result, onResult casts the host fragment's activity to BouncingBallActivity
 * and calls notifyOutGame to leave the game.
 */
package app.dralelor.ui;

import com.prilaVo.BouncingBallActivity;

import app.common.ResultDialog;

public class BouncingBallCallback implements ResultDialog.OnResultListener {

    public final BouncingBallFragment host;

    public BouncingBallCallback(BouncingBallFragment host) {
        this.host = host;
    }

    @Override
    public void onResult(boolean clickConfirm) {
        ((BouncingBallActivity) host.bouncingActivity).notifyOutGame();
    }
}
