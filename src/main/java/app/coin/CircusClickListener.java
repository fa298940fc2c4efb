/*
 * Opens the circus activity's settings panel on each click by handing the stored activity to the
 * static showSettingsPanel.
 */
package app.coin;

import android.view.View;

import com.prilaVo.CircusActivity;

public class CircusClickListener implements View.OnClickListener {
    public final CircusActivity act;

    public CircusClickListener(CircusActivity activity) {
        this.act = activity;
    }

    @Override
    public void onClick(View v) {
        CircusActivity.showSettingsPanel(this.act);
    }
}
