/*
 * Inherits all YinSheng WeChat handling from yinShengWechatListener unchanged.
 */
package app.ui.dialog;

public class yinShengYuMoWechatListener extends yinShengWechatListener {

    public yinShengYuMoWechatListener(RechargeDialog dialog) {
        super(dialog);
    }
}
