/*
 * Logs the text entered in the fix-message dialog, stores it in the activity's pendingData field,
 * and only then asks the activity for a "fixmachine" snapshot.
 */
package app.coin;

import android.util.Log;

import com.prilaVo.CircusActivity;

import app.game.dialog.FixMessageDialog;

/**
 * 马戏团游戏故障信息监听器
 */
public class CircusFixMessageListener implements FixMessageDialog.FixMessageListener {
    public final CircusActivity act;

    public CircusFixMessageListener(CircusActivity activity) {
        this.act = activity;
    }

    @Override
    public void onFixMessage(String message) {
        Log.d("showFixMsgDlgexecute", message);
        act.pendingData = message;
        act.takeSnapshot("fixmachine");
    }
}
