/*
 * Lets a view trigger DieDieLeFragment.performAction; the owner is fixed at construction and each
 * tap calls it exactly once.
 */
package app.dralelor.ui;

import android.view.View;

public class DieDieLeActionClickListener implements View.OnClickListener {
    public final DieDieLeFragment owner;

    public DieDieLeActionClickListener(DieDieLeFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        // Forwards every click to the owner fragment, with no throttle or mode check.
        owner.performAction();
    }
}
