/*
 * Applies auto-action dialog choices to the DieDieLe screen. The flag and the shifted mode go to
 * the activity, and a current fragment has its coin task stopped or restarted on XHttp's shared
 * handler, with the coin button image showing which.
 */
package app.coin;

import com.example.http.okhttp.XHttp;
import com.huwang.live.qisheng.R;
import com.prilaVo.DieDieLeActivity;

import app.dralelor.ui.DieDieLeFragment;
import app.view.dialog.AutoActionDialog;

public class DieDieLePowerListener implements AutoActionDialog.PowerListener {
    public final DieDieLeActivity act;

    public DieDieLePowerListener(DieDieLeActivity activity) {
        this.act = activity;
    }

    @Override
    public void onPowerChanged(boolean autoCheck, int clawPower, int rotateTime) {
        act.ready = autoCheck;
        // clawPower is stored plus one, so 0 becomes displayMode 1.
        act.displayMode = clawPower + 1;
        // Read from a static field at call time; null means there is no game screen, and then only
        // the activity changes.
        DieDieLeFragment fragment = DieDieLeActivity.gameFragment;
        if (fragment != null) {
            if (fragment instanceof DieDieLeFragment) {
                // restart or stop the automatic coin task and switch the button image
                XHttp.handler.removeCallbacks(fragment.coinTask);
                // Removing first leaves at most one copy of coinTask queued from here; when
                // autoCheck is false it stays removed and the gold image is restored.
                if (autoCheck) {
                    // post queues coinTask rather than running it here, so it starts after this
                    // callback on the handler's thread.
                    XHttp.handler.post(fragment.coinTask);
                    fragment.coinButton.setBackgroundResource(R.drawable.btn_zdtb);
                } else {
                    fragment.coinButton.setBackgroundResource(R.drawable.btn_toubi_gold);
                }
            }
        }
    }
}
