/*
 * Refreshes the owner activity's video only when three seconds have passed since the last accepted
 * click, with that time shared through WaWaJiFragment.lastSwitchTime.
 */
package app.dralelor.ui;

import android.view.View;

/**
 * 3秒内只响应一次点击
 */
public class WaWaJiThrottledClickListener implements View.OnClickListener {

    /**
     * The throttle time is a static on WaWaJiFragment, so all instances share one window.
     */
    public final WaWaJiFragment owner;

    public WaWaJiThrottledClickListener(WaWaJiFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        long now = System.currentTimeMillis();
        // With a last accepted click at t, the next one passes only at t + 3000 ms or later.
        if (now - WaWaJiFragment.lastSwitchTime < 3000) {
            return;
        }
        // Dropped clicks return before this line, so they never push the window later.
        WaWaJiFragment.lastSwitchTime = now;
        owner.activity.refreshVideo();
    }
}
