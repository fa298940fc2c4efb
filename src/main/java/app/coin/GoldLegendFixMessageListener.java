/*
 * Records the fault report on GoldLegendActivity and hands the follow-up to
 * GoldLegendFixMachineTask on a fresh thread, leaving the calling thread free.
 */
package app.coin;

import com.prilaVo.GoldLegendActivity;

import app.game.dialog.FixMessageDialog;

public class GoldLegendFixMessageListener implements FixMessageDialog.FixMessageListener {
    public final GoldLegendActivity act;

    public GoldLegendFixMessageListener(GoldLegendActivity activity) {
        this.act = activity;
    }

    @Override
    public void onFixMessage(String message) {
        // Written before start, so the new thread sees it; a second report overwrites it while an
        // earlier task may still be running.
        act.fixMessage = message;
        new Thread(new GoldLegendFixMachineTask(act, "fixmachine")).start();
    }
}
