/*
 * Shows a machine info dialog for the machine id in the owner's game item. gameItem and its data
 * must already be set when the click arrives.
 */
package app.dralelor.ui;

import android.view.View;

import app.game.dialog.MachineInfoDialog;

public class BouncingBallMachineInfoClickListener implements View.OnClickListener {
    public final BouncingBallFragment owner;

    public BouncingBallMachineInfoClickListener(final BouncingBallFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        MachineInfoDialog machineInfoDialog = new MachineInfoDialog(owner.getActivity(), owner.gameItem.getData().getMachine_id());
        machineInfoDialog.show();
    }
}
