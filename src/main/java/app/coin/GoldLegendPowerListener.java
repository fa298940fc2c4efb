/*
 * Mirrors the auto-action dialog into the Gold Legend screen. The activity stores the flag and the
 * shifted mode, and a current GoldLegendFragment has its autoCoinRunnable taken off or put back on
 * XHttp's shared handler, while its coin button image tracks the state.
 */
package app.coin;

import androidx.fragment.app.Fragment;

import com.example.http.okhttp.XHttp;
import com.huwang.live.qisheng.R;
import com.prilaVo.GoldLegendActivity;

import app.dralelor.ui.GoldLegendFragment;
import app.view.dialog.AutoActionDialog;

public class GoldLegendPowerListener implements AutoActionDialog.PowerListener {
    public final GoldLegendActivity act;

    public GoldLegendPowerListener(GoldLegendActivity activity) {
        this.act = activity;
    }

    @Override
    public void onPowerChanged(boolean autoCheck, int clawPower, int rotateTime) {
        act.ready = autoCheck;
        // clawPower is stored plus one, so 0 becomes displayMode 1.
        act.displayMode = clawPower + 1;

        // The fragment is touched only when it is attached and is a GoldLegendFragment.
        Fragment fragment = GoldLegendActivity.gameFragment;
        if (fragment != null && fragment instanceof GoldLegendFragment) {
            // Cast once, so the runnable and the button below come from the same fragment.
            GoldLegendFragment goldFragment = (GoldLegendFragment) fragment;
            // restart or stop the automatic coin task and switch the button image
            XHttp.handler.removeCallbacks(goldFragment.autoCoinRunnable);
            // Removing first leaves at most one copy of autoCoinTask queued from here; when
            // autoCheck is false it stays removed and the gold image is restored.
            if (autoCheck) {
                // post only queues the runnable; it runs later on the handler's thread, after this
                // callback if that is the same thread.
                XHttp.handler.post(goldFragment.autoCoinRunnable);
                goldFragment.coinButton.setBackgroundResource(R.drawable.btn_zdtb);
            } else {
                goldFragment.coinButton.setBackgroundResource(R.drawable.btn_toubi_gold);
            }
        }
    }
}
