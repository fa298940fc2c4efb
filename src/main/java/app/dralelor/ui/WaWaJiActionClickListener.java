/*
 * Forwards each click on its view to the owning fragment's performAction and keeps no state of its
 * own.
 */
package app.dralelor.ui;

import android.view.View;

public class WaWaJiActionClickListener implements View.OnClickListener {
    public final WaWaJiFragment owner;

    public WaWaJiActionClickListener(WaWaJiFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.performAction();
    }
}
