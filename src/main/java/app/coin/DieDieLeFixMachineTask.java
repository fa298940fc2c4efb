/*
 * Runnable that passes the stored command to snapshot on the activity's rtmpPlayer, or on
 * trtcPlayer when rtmpPlayer is null.
 */
package app.coin;

import com.prilaVo.DieDieLeActivity;

public class DieDieLeFixMachineTask implements Runnable {
    public final DieDieLeActivity act;
    public final String command;

    public DieDieLeFixMachineTask(DieDieLeActivity activity, String cmd) {
        this.act = activity;
        this.command = cmd;
    }

    @Override
    public void run() {
        // When both players are null, run does nothing.
        if (act.rtmpPlayer != null) {
            act.rtmpPlayer.snapshot(command);
        } else if (act.trtcPlayer != null) {
            act.trtcPlayer.snapshot(command);
        }
    }
}
