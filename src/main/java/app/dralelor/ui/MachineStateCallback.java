package app.dralelor.ui;

import app.widget.ConfirmDialog;

public class MachineStateCallback implements ConfirmDialog.OnConfirmListener {
    public final DieDieLeFragment owner;

    public MachineStateCallback(final DieDieLeFragment owner) {
        this.owner = owner;
    }

    /**
     * isConfirm is ignored, so confirm and cancel both notify the activity of leaving the game.
     */
    @Override
    public void onConfirm(boolean isConfirm) {
        owner.gameActivity.notifyOutGame();
    }
}
