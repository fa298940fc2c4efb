package app.coin;

import android.view.View;

import com.prilaVo.SkyPowerActivity;

public class SkyPowerToggleClickListener implements View.OnClickListener {
    public final SkyPowerActivity act;

    public SkyPowerToggleClickListener(SkyPowerActivity activity) {
        this.act = activity;
    }

    @Override
    public void onClick(View v) {
        // Passes the negation of musicOn, so each click asks for the opposite state.
        SkyPowerActivity.setMusicOn(act, !act.musicOn);
    }
}
