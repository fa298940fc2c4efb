/*
 * Inherits all YinSheng Alipay handling from yinShengAliListener unchanged.
 */
package app.ui.dialog;

public class yinShengAliDaTuListener extends yinShengAliListener {

    public yinShengAliDaTuListener(RechargeDialog dialog) {
        super(dialog);
    }
}
