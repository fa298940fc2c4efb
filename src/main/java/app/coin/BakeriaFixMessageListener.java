package app.coin;

import android.util.Log;

import com.prilaVo.BakeriaActivity;

import app.game.dialog.FixMessageDialog;

public class BakeriaFixMessageListener implements FixMessageDialog.FixMessageListener {
    public final BakeriaActivity act;

    public BakeriaFixMessageListener(BakeriaActivity activity) {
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
