/*
 * Calls refreshVideo on the owner's game activity only when DieDieLeFragment.lastGameTime is at
 * least DELAY ms old, then moves that stamp to now; lastGameTime is the listener's only state.
 */
package app.dralelor.ui;

import android.view.View;

/**
 * Refreshes the video at most once every three seconds.
 */
public class DieDieLeThrottledClickListener implements View.OnClickListener {
    public final DieDieLeFragment owner;

    public DieDieLeThrottledClickListener(DieDieLeFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View view) {
        // Milliseconds, matching System.currentTimeMillis below.
        final long DELAY = 3000;
        long currentTime = System.currentTimeMillis();
        // Drops clicks under 3000 ms after the last accepted one; e.g. after 10,000, a click at
        // 12,500 is dropped and one at 13,000 passes.
        if (currentTime - DieDieLeFragment.lastGameTime < DELAY) {
            return;
        }
        // Static, so every fragment instance shares the window; dropped clicks don't move it.
        DieDieLeFragment.lastGameTime = currentTime;
        owner.gameActivity.refreshVideo();
    }
}
