/*
 * Bridges coin-dialog choices to the Bakeria screen. The choices are stored on the activity
 * instance, while the fragment comes from a static field read at call time, so the update reaches
 * whichever fragment is current.
 */
package app.coin;

import androidx.fragment.app.Fragment;

import com.prilaVo.BakeriaActivity;

import app.dralelor.ui.BakeriaFragment;
import app.view.dialog.CoinDialogFragment;

public class BakeriaCoinDialogListener implements CoinDialogFragment.CoinDialogListener {
    public final BakeriaActivity act;

    public BakeriaCoinDialogListener(BakeriaActivity activity) {
        this.act = activity;
    }

    @Override
    public void onCoinDialogChanged(boolean autoPush, int autoPushDelay) {
        // Copies the dialog choices into the activity, then forwards them to the fragment only if
        // one is attached.
        act.ready = autoPush;
        // Stored one above the dialog value, so a delay index of 0 becomes displayMode 1.
        act.displayMode = autoPushDelay + 1;

        Fragment fragment = BakeriaActivity.gameFragment;
        // setAutoPush receives the stored, shifted values, so a delay of 2 arrives as mode 3.
        if (fragment != null && fragment instanceof BakeriaFragment) {
            ((BakeriaFragment) fragment).setAutoPush(act.ready, act.displayMode);
        }
    }
}
