/*
 * Hint dialog whose only button forwards to the public callback field, while the base class
 * supplies the title, text and button label.
 */
package app.ui.dialog;

import android.content.Context;

import app.dialog.ConfirmDialog;

/**
 * Suggests a recharge; the button runs callback.
 */
public class RechargeHintDialog extends ConfirmDialog {
    public Callback callback;

    public interface Callback {
        void execute();
    }

    public RechargeHintDialog(Context context) {
        super(context, "提示", "充值可获得更多游戏币", "去充值");
        // The lambda reads callback at click time, not at construction, so callback may be
        // assigned later; a click with no callback set runs nothing here.
        confirmListener = () -> {
            if (callback != null) {
                callback.execute();
            }
        };
    }
}
