/*
 * Logs the fix-message dialog's text, saves it in the activity's lastMachineNumber field, and only
 * then requests a snapshot from the activity with the command "fixmachine".
 */
package app.coin;

import android.util.Log;

import com.prilaVo.BouncingBallActivity;

import app.game.dialog.FixMessageDialog;

public class BouncingBallFixMessageListener implements FixMessageDialog.FixMessageListener {
    public final BouncingBallActivity act;

    public BouncingBallFixMessageListener(BouncingBallActivity activity) {
        this.act = activity;
    }

    @Override
    public void onFixMessage(String message) {
        Log.d("showFixMsgDlgexecute", message);
        act.lastMachineNumber = message;
        act.takeSnapshot("fixmachine");
    }
}
