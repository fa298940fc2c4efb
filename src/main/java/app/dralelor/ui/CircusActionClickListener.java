/*
 * Forwards every tap on its view directly to GameFragment.performAction, with no throttling, mode
 * check or state of its own.
 */
package app.dralelor.ui;

import android.view.View;

/**
 * Click handler that only calls the host's performAction.
 */
public class CircusActionClickListener implements View.OnClickListener {

    public final GameFragment host;

    public CircusActionClickListener(GameFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.performAction();
    }
}
