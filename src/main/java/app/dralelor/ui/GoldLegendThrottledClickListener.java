/*
 * Limits video refreshes on the host activity to one every three seconds, using a timestamp kept
 * as a static on GoldLegendFragment.
 */
package app.dralelor.ui;

import android.view.View;

public class GoldLegendThrottledClickListener implements View.OnClickListener {

    public final GoldLegendFragment host;

    public GoldLegendThrottledClickListener(GoldLegendFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // Ignore clicks within 3 seconds of the last accepted one.
        long currentTimeMillis = System.currentTimeMillis();
        // The static lastOrderTime shares the window across instances. For example, after an
        // accepted click at 10000, the next is accepted at 13000.
        if (currentTimeMillis - GoldLegendFragment.lastOrderTime >= 3000L) {
            GoldLegendFragment.lastOrderTime = currentTimeMillis;
            // Only accepted clicks refresh. The timestamp is stored first, so a refresh that
            // throws still starts a new window.
            host.activity.refreshVideo();
        }
    }
}
