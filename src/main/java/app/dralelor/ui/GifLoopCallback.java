package app.dralelor.ui;

import android.view.View;

import com.huwang.live.qisheng.R;

import o.a.a.a;

public class GifLoopCallback implements a {
    public final SkyTowerFragment host;

    public GifLoopCallback(SkyTowerFragment host) {
        this.host = host;
    }

    /**
     * loopNumber is ignored, and every call hides the gif view on host.
     */
    @Override
    public void a(int loopNumber) {
        host.findView(R.id.iv_gif).setVisibility(View.GONE);
    }
}
