/*
 * Same handling as newWechatListener; only adds a constructor passing the dialog up.
 */
package app.ui.dialog;

public class newYuMoWechatListener extends newWechatListener {

    public newYuMoWechatListener(RechargeDialog dialog) {
        super(dialog);
    }
}
