/*
 * Wires one view's taps to BakeriaFragment.performAction; the host is fixed at construction and
 * every tap is forwarded, none dropped.
 */
package app.dralelor.ui;

import android.view.View;

/**
 * Click handler that only calls the host's performAction.
 */
public class BakeriaActionClickListener implements View.OnClickListener {

    public final BakeriaFragment host;

    public BakeriaActionClickListener(BakeriaFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.performAction();
    }
}
