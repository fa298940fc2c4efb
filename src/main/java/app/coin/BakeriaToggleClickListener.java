package app.coin;

import android.view.View;

import com.prilaVo.BakeriaActivity;

public class BakeriaToggleClickListener implements View.OnClickListener {
    public final BakeriaActivity act;

    public BakeriaToggleClickListener(BakeriaActivity activity) {
        this.act = activity;
    }

    @Override
    public void onClick(View v) {
        // Passes the negation of musicOn, so each click asks for the opposite state.
        BakeriaActivity.setMusicOn(act, !act.musicOn);
    }
}
