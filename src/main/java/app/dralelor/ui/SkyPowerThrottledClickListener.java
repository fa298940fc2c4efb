/*
 * Throttles video refreshes of the owner's activity to one every three seconds. For example, after
 * a click accepted at 5000 ms, the next one passes at 8000 ms.
 */
package app.dralelor.ui;

import android.view.View;

public class SkyPowerThrottledClickListener implements View.OnClickListener {
    public final MachineHostFragment owner;

    public SkyPowerThrottledClickListener(MachineHostFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // Clicks within 3000 ms of the last accepted one are dropped; lastTick is static and
        // shared.
        if (now - MachineHostFragment.lastTick < 3000L) return;
        MachineHostFragment.lastTick = now;
        // The time is saved before refreshing, so a refresh that throws still opens a new window.
        owner.activity.refreshVideo();
    }
}
