/*
 * Inherits all YinSheng WeChat handling from yinShengWechatListener unchanged.
 */
package app.ui.dialog;

public class yinShengWechatBigListener extends yinShengWechatListener {

    public yinShengWechatBigListener(RechargeDialog dialog) {
        super(dialog);
    }
}
