/*
 * Hides the fragment's GIF view each time the GIF drawable reports a completed loop, so the
 * animation vanishes after playing through.
 */
package app.dralelor.ui;

import android.view.View;

import com.huwang.live.qisheng.R;

import pl.droidsonroids.gif.AnimationListener;

public class GifLoopCallback implements AnimationListener {
    public final SkyTowerFragment host;

    public GifLoopCallback(SkyTowerFragment host) {
        this.host = host;
    }

    @Override
    public void onAnimationCompleted(int loopNumber) {
        host.findView(R.id.iv_gif).setVisibility(View.GONE);
    }
}
