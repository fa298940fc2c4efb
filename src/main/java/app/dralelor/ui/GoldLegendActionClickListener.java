/*
 * Forwards every click straight to the GoldLegendFragment it was built with, and adds no checks,
 * state or timing of its own.
 */
package app.dralelor.ui;

import android.view.View;

/**
 * Click handler that only calls the host's performAction.
 */
public class GoldLegendActionClickListener implements View.OnClickListener {

    public final GoldLegendFragment host;

    public GoldLegendActionClickListener(GoldLegendFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.performAction();
    }
}
