/*
 * Builds a non-cancelable end-of-charter notice on ConfirmDialog, so its button is the only way
 * out. That button forwards to listener, which is read at click time and skipped when null.
 */
package app.dialog;

import android.app.Activity;

import com.game.bean.GameStartReturn;

import app.ui.dialog.base.ConfirmListener;

/**
 * Tells the player that the charter has ended; the button tells listener.
 */
public class BaoJiEndDialog extends ConfirmDialog {
    public ConfirmListener listener;

    public BaoJiEndDialog(Activity activity, GameStartReturn.GameUserBaoJiEnd baoJiEnd) {
        super(activity, "包机结束", "包机时间已结束，感谢您的使用。", "确定", false);
        confirmListener = () -> {
            if (listener != null) {
                listener.onSubmit();
            }
        };
    }
}
