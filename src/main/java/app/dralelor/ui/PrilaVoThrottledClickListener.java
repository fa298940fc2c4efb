/*
 * Lets the owner's pushingActivity refresh its video at most once every three seconds, with the
 * last accepted time kept in PushCoinsFragment.lastCoinTime.
 */
package app.dralelor.ui;

import android.view.View;

/**
 * 3秒内只响应一次点击
 */
public class PrilaVoThrottledClickListener implements View.OnClickListener {

    /**
     * The throttle time is static, so every instance shares one 3 s window.
     */
    public final PushCoinsFragment owner;

    public PrilaVoThrottledClickListener(PushCoinsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        long now = System.currentTimeMillis();
        // Clicks at 0 ms and 3000 ms pass, a click at 2999 ms is dropped. Dropped clicks do not
        // restart the window.
        if (now - PushCoinsFragment.lastCoinTime < 3000) {
            return;
        }
        // The time is stored before the refresh, so the window starts even if refreshVideo throws.
        PushCoinsFragment.lastCoinTime = now;
        owner.pushingActivity.refreshVideo();
    }
}
