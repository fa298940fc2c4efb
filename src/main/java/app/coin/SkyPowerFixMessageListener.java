package app.coin;

import android.util.Log;

import com.prilaVo.SkyPowerActivity;

import app.game.dialog.FixMessageDialog;

public class SkyPowerFixMessageListener implements FixMessageDialog.FixMessageListener {
    public final SkyPowerActivity act;

    public SkyPowerFixMessageListener(SkyPowerActivity activity) {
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
