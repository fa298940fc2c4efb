package app.coin;

import android.view.View;

import com.prilaVo.WaWaJiActivity;

public class WaWaJiToggleClickListener implements View.OnClickListener {
    public final WaWaJiActivity act;

    public WaWaJiToggleClickListener(WaWaJiActivity activity) {
        this.act = activity;
    }

    @Override
    public void onClick(View v) {
        // Passes the negation of musicOn, so each click asks for the opposite state.
        WaWaJiActivity.setMusicOn(act, !act.musicOn);
    }
}
