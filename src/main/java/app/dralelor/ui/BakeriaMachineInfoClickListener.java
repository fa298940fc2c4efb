/*
 * Shows a machine-info dialog for the host's current game item each time the view is tapped;
 * getData() must be non-null at click time or the tap throws.
 */
package app.dralelor.ui;

import android.view.View;

import app.game.dialog.MachineInfoDialog;

public class BakeriaMachineInfoClickListener implements View.OnClickListener {

    public final BakeriaFragment host;

    public BakeriaMachineInfoClickListener(BakeriaFragment host) {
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
