/*
 * Builds a cancelable start-of-charter notice on ConfirmDialog with fixed texts and no confirm
 * action.
 */
package app.dialog;

import android.app.Activity;

import com.game.bean.GameStartReturn;

/**
 * Tells the player that the charter has started.
 */
public class BaoJiStartDialog extends ConfirmDialog {
    public BaoJiStartDialog(Activity activity, GameStartReturn.GameUserBaoJiStart baoJiStart) {
        super(activity, "包机开始", "包机已开始，包机期间机器只为您服务。", "确定");
    }
}
