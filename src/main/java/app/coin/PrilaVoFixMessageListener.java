package app.coin;

import android.util.Log;

import com.prilaVo.PrilaVoActivity;

import app.game.dialog.FixMessageDialog;

/**
 * Listener for fix message dialog (machine maintenance)
 */
public class PrilaVoFixMessageListener implements FixMessageDialog.FixMessageListener {
    public final PrilaVoActivity act;

    public PrilaVoFixMessageListener(PrilaVoActivity activity) {
        this.act = activity;
    }

    @Override
    public void onFixMessage(String message) {
        Log.d("showFixMsgDlgexecute", message);
        // Stores the message first, then sends the fixmachine command through the activity.
        act.fixMessage = message;
        act.takeSnapshot("fixmachine");
    }
}
