/*
 * Passes each click on to the MachineHostFragment's performAction, with no filtering or state of
 * its own.
 */
package app.dralelor.ui;

import android.view.View;

/**
 * Click handler that only calls the host's performAction.
 */
public class SkyPowerActionClickListener implements View.OnClickListener {

    public final MachineHostFragment host;

    public SkyPowerActionClickListener(MachineHostFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.performAction();
    }
}
