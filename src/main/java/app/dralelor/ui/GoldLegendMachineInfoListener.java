/*
 * Click handler that shows a MachineInfoDialog for the machine id of the host GoldLegendFragment's
 * game item, using the fragment's activity.
 */
package app.dralelor.ui;

import android.view.View;

import app.game.dialog.MachineInfoDialog;

public class GoldLegendMachineInfoListener implements View.OnClickListener {
    public final GoldLegendFragment owner;

    public GoldLegendMachineInfoListener(GoldLegendFragment host) {
        owner = host;
    }

    @Override
    public void onClick(View v) {
        new MachineInfoDialog(
                owner.getActivity(),
                owner.gameItem.getData().getMachine_id()).show();
    }
}
