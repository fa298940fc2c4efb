/*
 * Connects the coin dialog to the PrilaVo push-coin screen. The choices are kept on the activity
 * and forwarded to the static gameFragment, read at call time, when it is a PushCoinsFragment.
 */
package app.coin;

import androidx.fragment.app.Fragment;

import com.prilaVo.PrilaVoActivity;

import app.dralelor.ui.PushCoinsFragment;
import app.view.dialog.CoinDialogFragment;

/**
 * Listener for the coin dialog's choices
 */
public class PrilaVoCoinDialogListener implements CoinDialogFragment.CoinDialogListener {
    public final PrilaVoActivity act;

    public PrilaVoCoinDialogListener(PrilaVoActivity activity) {
        this.act = activity;
    }

    @Override
    public void onCoinDialogChanged(boolean autoPush, int autoPushDelay) {
        // Copies the dialog choices into the activity, then forwards them to the fragment only if
        // one is attached.
        act.ready = autoPush;
        // Stored one above the dialog value, so a delay index of 0 becomes displayMode 1.
        act.displayMode = autoPushDelay + 1;

        Fragment fragment = PrilaVoActivity.gameFragment;
        // The fragment gets values that are already shifted, so delay 3 is passed as mode 4; any
        // other fragment type is left alone.
        if (fragment != null && fragment instanceof PushCoinsFragment) {
            ((PushCoinsFragment) fragment).setAutoPush(act.ready, act.displayMode);
        }
    }
}
