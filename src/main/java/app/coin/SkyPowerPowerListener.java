/*
 * Besides storing the choices on SkyPowerActivity, copies the mode and the flag into the
 * MachineHostFragment's own fields. It then restarts or stops that fragment's task on the static
 * handler that all hosts share.
 */
package app.coin;

import com.huwang.live.qisheng.R;
import com.prilaVo.SkyPowerActivity;

import app.view.dialog.AutoActionDialog;
import app.dralelor.ui.MachineHostFragment;

/**
 * Relays power changes from the auto-action dialog to the activity and, when the current fragment
 * is a MachineHostFragment, to its auto-push task and coin button.
 */
public class SkyPowerPowerListener implements AutoActionDialog.PowerListener {
    public final SkyPowerActivity activity;

    public SkyPowerPowerListener(SkyPowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPowerChanged(boolean ready, int speed, int power) {
        activity.ready = ready;
        // Speed is shifted by one, so speed 0 gives mode 1; pushSpeed gets the same value.
        activity.displayMode = speed + 1;
        // gameFragment is a static read at call time; with none, or with another type, only the
        // activity changes.
        if (SkyPowerActivity.gameFragment != null) {
            if (SkyPowerActivity.gameFragment instanceof MachineHostFragment) {
                MachineHostFragment host = (MachineHostFragment) SkyPowerActivity.gameFragment;
                // Removing before reposting keeps at most one queued draleLorTask; when not ready
                // it stays removed, which stops auto pushing.
                MachineHostFragment.mainHandler.removeCallbacks(host.draleLorTask);
                // Written before post, so the queued task sees the new values when it runs; speed
                // 2 sets both displayMode and pushSpeed to 3.
                host.pushSpeed = activity.displayMode;
                // Updated even when stopping, so after every call the fragment's flag matches the
                // activity's.
                host.autoCoinOn = ready;
                if (ready) {
                    MachineHostFragment.mainHandler.post(host.draleLorTask);
                    host.coinButton.setBackgroundResource(R.drawable.btn_zdtb);
                } else {
                    host.coinButton.setBackgroundResource(R.drawable.btn_toubi_gold);
                }
            }
        }
    }
}
