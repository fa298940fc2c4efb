/*
 * Stores coin-dialog choices on the BouncingBall activity and passes them to the game screen, read
 * from the activity's static gameFragment at call time. With no fragment, or one of another type,
 * only the activity changes.
 */
package app.coin;

import androidx.fragment.app.Fragment;

import com.prilaVo.BouncingBallActivity;

import app.dralelor.ui.BouncingBallFragment;
import app.view.dialog.CoinDialogFragment;

public class BouncingBallCoinDialogListener implements CoinDialogFragment.CoinDialogListener {
    public final BouncingBallActivity act;

    public BouncingBallCoinDialogListener(BouncingBallActivity activity) {
        this.act = activity;
    }

    @Override
    public void onCoinDialogChanged(boolean autoPush, int autoPushDelay) {
        // Copies the dialog choices into the activity, then forwards them to the fragment only if
        // one is attached.
        act.ready = autoPush;
        // Stored one above the dialog value, so a delay index of 0 becomes displayMode 1.
        act.displayMode = autoPushDelay + 1;

        Fragment fragment = BouncingBallActivity.gameFragment;
        // The fragment gets the activity's values rather than the raw arguments, so delay 0
        // arrives as mode 1.
        if (fragment != null && fragment instanceof BouncingBallFragment) {
            ((BouncingBallFragment) fragment).setAutoPush(act.ready, act.displayMode);
        }
    }
}
