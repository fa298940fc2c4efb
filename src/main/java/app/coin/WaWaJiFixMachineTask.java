/*
 * Runnable that calls snapshot with the stored command on the activity's rtmpPlayer, or on
 * trtcPlayer if rtmpPlayer is null.
 */
package app.coin;

import com.prilaVo.WaWaJiActivity;

public class WaWaJiFixMachineTask implements Runnable {
    public final WaWaJiActivity act;
    public final String command;

    public WaWaJiFixMachineTask(WaWaJiActivity activity, String cmd) {
        this.act = activity;
        this.command = cmd;
    }

    @Override
    public void run() {
        // If both players are null, the task does nothing.
        if (act.rtmpPlayer != null) {
            act.rtmpPlayer.snapshot(command);
        } else if (act.trtcPlayer != null) {
            act.trtcPlayer.snapshot(command);
        }
    }
}
