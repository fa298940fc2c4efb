/*
 * Opens a MachineInfoDialog for the owner's current game item on every tap, building a new dialog
 * each time with the machine id read at click time.
 */
package app.dralelor.ui;

import android.view.View;

import app.game.dialog.MachineInfoDialog;

public class DieDieLeMachineInfoClickListener implements View.OnClickListener {
    public final DieDieLeFragment owner;

    public DieDieLeMachineInfoClickListener(final DieDieLeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Uses the machine id from the owner's game item, so getData() must not be null here.
        MachineInfoDialog machineInfoDialog = new MachineInfoDialog(owner.getActivity(), owner.gameItem.getData().getMachine_id());
        machineInfoDialog.show();
    }
}
