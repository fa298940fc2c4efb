package app.coin;

import android.view.View;

import com.prilaVo.GoldLegendActivity;

public class GoldLegendToggleClickListener implements View.OnClickListener {
    public final GoldLegendActivity act;

    public GoldLegendToggleClickListener(GoldLegendActivity activity) {
        this.act = activity;
    }

    @Override
    public void onClick(View v) {
        // Passes the negation of musicOn to setMusicOn, so each click asks for the
        // opposite state.
        GoldLegendActivity.setMusicOn(act, !act.musicOn);
    }
}
