package common.sdk.app.core.dialog;

import android.app.Activity;

import app.dialog.ConfirmDialog;

/**
 * Asks the player to verify a real name.
 */
public class RealNameDialog extends ConfirmDialog {
    public RealNameDialog(Activity activity, String title, String button) {
        super(activity, title, "请完成实名认证", button);
    }
}
