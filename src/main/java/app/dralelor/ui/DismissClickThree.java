package app.dralelor.ui;

import android.view.View;

/**
 * Click handler that only calls the host's dismissDialog.
 */
public class DismissClickThree implements View.OnClickListener {

    public final BakeriaFragment host;

    public DismissClickThree(BakeriaFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.performAction();
    }
}
