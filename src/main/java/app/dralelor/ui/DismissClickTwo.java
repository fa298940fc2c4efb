package app.dralelor.ui;

import android.view.View;

/**
 * Click handler that only calls the host's dismissDialog.
 */
public class DismissClickTwo implements View.OnClickListener {

    public final GameFragment host;

    public DismissClickTwo(GameFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.performAction();
    }
}
