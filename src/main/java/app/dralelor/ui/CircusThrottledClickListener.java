/*
 * Limits how often a tap can make the host activity refresh its video, keeping the last accepted
 * time in GameFragment's static lastTapTime.
 */
package app.dralelor.ui;

import android.view.View;

public class CircusThrottledClickListener implements View.OnClickListener {

    public final GameFragment host;

    public CircusThrottledClickListener(GameFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // Ignore clicks within 3 seconds of the last accepted one.
        long currentTimeMillis = System.currentTimeMillis();
        // The static lastTapTime shares the window across instances. For example, after an
        // accepted tap at 5000, the next is accepted at 8000.
        if (currentTimeMillis - GameFragment.lastTapTime >= 3000L) {
            // Dropped taps leave lastTapTime unchanged, so the window is measured only from
            // accepted taps.
            GameFragment.lastTapTime = currentTimeMillis;
            host.hostActivity.refreshVideo();
        }
    }
}
