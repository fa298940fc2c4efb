/*
 * Handles the answer exactly like the kq listener; it only passes the dialog through.
 */
package app.ui.dialog;

/**
 * The hftx order, answered as the kq one.
 */
public class HftxPayListener extends KqPayListener {

    public HftxPayListener(RechargeDialog dialog) {
        super(dialog);
    }
}
