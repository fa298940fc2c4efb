/*
 * Same FuYou handling as fuYouWechatListener; only a constructor passing the dialog up is added.
 */
package app.ui.dialog;

public class fuYouAliListener extends fuYouWechatListener {

    public fuYouAliListener(RechargeDialog dialog) {
        super(dialog);
    }
}
