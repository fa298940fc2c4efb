/*
 * Relays coin-dialog choices for the Circus screen. The activity instance keeps them, and the game
 * fragment is looked up through a static field on each call, so no fragment reference is held
 * here.
 */
package app.coin;

import androidx.fragment.app.Fragment;

import com.prilaVo.CircusActivity;

import app.dralelor.ui.GameFragment;
import app.view.dialog.CoinDialogFragment;

public class CircusCoinDialogListener implements CoinDialogFragment.CoinDialogListener {
    public final CircusActivity act;

    public CircusCoinDialogListener(CircusActivity activity) {
        this.act = activity;
    }

    /**
     * Copies the dialog choices into the activity, then forwards them to the game fragment only if
     * one is attached.
     */
    @Override
    public void onCoinDialogChanged(boolean autoPush, int autoPushDelay) {
        act.ready = autoPush;
        // Stored one above the dialog value, so a delay index of 0 becomes displayMode 1.
        act.displayMode = autoPushDelay + 1;

        Fragment fragment = CircusActivity.gameFragment;
        // Only a GameFragment is updated, and it gets the shifted mode, so delay 1 becomes 2.
        if (fragment != null && fragment instanceof GameFragment) {
            ((GameFragment) fragment).setAutoPush(act.ready, act.displayMode);
        }
    }
}
