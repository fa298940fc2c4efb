/*
 * Shows a new MachineInfoDialog for the host's machine. host.gameItem and its data must already be
 * loaded, because they are read on every click without a null check.
 */
package app.dralelor.ui;

import android.view.View;

import app.game.dialog.MachineInfoDialog;

public class SkyPowerMachineInfoClickListener implements View.OnClickListener {

    public final MachineHostFragment host;

    public SkyPowerMachineInfoClickListener(MachineHostFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // A new dialog is built on each click, using the machine id of the host's current
        // gameItem.
        new MachineInfoDialog(
                host.getActivity(),
                host.gameItem.getData().getMachine_id()
        ).show();
    }
}
