/*
 * Click handler that opens a MachineInfoDialog for the machine id of the host GameFragment's game
 * item, with the fragment's activity as context.
 */
package app.dralelor.ui;

import android.view.View;

import app.game.dialog.MachineInfoDialog;

public class CircusMachineInfoListener implements View.OnClickListener {
    public final GameFragment host;

    public CircusMachineInfoListener(GameFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        new MachineInfoDialog(
                host.getActivity(),
                host.gameItem.getData().getMachine_id()).show();
    }
}
