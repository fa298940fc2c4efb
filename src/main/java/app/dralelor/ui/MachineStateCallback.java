/*
 * Tells the owner's game activity to leave the game when the result dialog closes, whether or not
 * the user confirmed.
 */
package app.dralelor.ui;

import app.common.ResultDialog;

public class MachineStateCallback implements ResultDialog.OnResultListener {
    public final DieDieLeFragment owner;

    public MachineStateCallback(final DieDieLeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(boolean isConfirm) {
        owner.gameActivity.notifyOutGame();
    }
}
