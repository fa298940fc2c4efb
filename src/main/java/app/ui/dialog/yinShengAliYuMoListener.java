/*
 * Inherits all YinSheng Alipay handling from yinShengAliListener unchanged.
 */
package app.ui.dialog;

public class yinShengAliYuMoListener extends yinShengAliListener {

    public yinShengAliYuMoListener(RechargeDialog dialog) {
        super(dialog);
    }
}
