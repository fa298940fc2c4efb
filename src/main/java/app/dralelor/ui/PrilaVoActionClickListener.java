/*
 * Forwards each click on its view to the owning fragment's performAction and keeps no state of its
 * own.
 */
package app.dralelor.ui;

import android.view.View;

public class PrilaVoActionClickListener implements View.OnClickListener {
    public final PushCoinsFragment owner;

    public PrilaVoActionClickListener(PushCoinsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.performAction();
    }
}
