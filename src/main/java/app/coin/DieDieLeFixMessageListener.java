/*
 * Saves the fault text on the activity, then runs DieDieLeFixMachineTask on a new thread so the
 * callback returns at once.
 */
package app.coin;

import com.prilaVo.DieDieLeActivity;

import app.game.dialog.FixMessageDialog;

public class DieDieLeFixMessageListener implements FixMessageDialog.FixMessageListener {
    public final DieDieLeActivity act;

    public DieDieLeFixMessageListener(DieDieLeActivity activity) {
        this.act = activity;
    }

    @Override
    public void onFixMessage(String message) {
        // Set before start, and Thread.start makes earlier writes visible to the new thread.
        act.fixMessage = message;
        new Thread(new DieDieLeFixMachineTask(act, "fixmachine")).start();
    }
}
