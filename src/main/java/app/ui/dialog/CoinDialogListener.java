package app.ui.dialog;

/**
 * The hftx order, answered as the kq one.
 */
public class CoinDialogListener extends StartGameDialogListener {

    public CoinDialogListener(RechargeDialog dialog) {
        super(dialog);
    }
}
