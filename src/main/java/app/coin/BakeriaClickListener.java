/*
 * Opens the Bakeria activity's settings panel on each click by passing the activity it was built
 * with to the static showSettingsPanel.
 */
package app.coin;

import android.view.View;

import com.prilaVo.BakeriaActivity;

public class BakeriaClickListener implements View.OnClickListener {
    public final BakeriaActivity act;

    public BakeriaClickListener(BakeriaActivity activity) {
        this.act = activity;
    }

    @Override
    public void onClick(View v) {
        BakeriaActivity.showSettingsPanel(this.act);
    }
}
