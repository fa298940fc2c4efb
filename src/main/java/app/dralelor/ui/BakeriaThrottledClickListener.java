/*
 * Rate-limits video refreshes on the host activity, using BakeriaFragment's static lastTapTime as
 * its only state. After an accepted tap at 1000, a tap at 3999 is dropped and one at 4000 updates
 * the stamp and calls refreshVideo.
 */
package app.dralelor.ui;

import android.view.View;

public class BakeriaThrottledClickListener implements View.OnClickListener {
    public final BakeriaFragment owner;

    public BakeriaThrottledClickListener(BakeriaFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // Taps within 3000 ms of the last accepted one are dropped; the timestamp is static, so
        // all instances share it.
        if (now - BakeriaFragment.lastTapTime < 3000L) return;
        BakeriaFragment.lastTapTime = now;
        owner.mActivity.refreshVideo();
    }
}
