package app.coin;

import android.util.Log;

import com.prilaVo.WaWaJiActivity;

import app.game.dialog.FixMessageDialog;

public class WaWaJiFixMessageListener implements FixMessageDialog.FixMessageListener {
    public final WaWaJiActivity act;

    public WaWaJiFixMessageListener(WaWaJiActivity activity) {
        this.act = activity;
    }

    @Override
    public void onFixMessage(String message) {
        // Stores the message, then runs the fixmachine task on a new thread rather than the
        // caller's.
        Log.d("showFixMsgDlgexecute",message);
        act.fixMessage = message;
        new Thread(new WaWaJiFixMachineTask(this.act,"fixmachine")).start();
    }
}
