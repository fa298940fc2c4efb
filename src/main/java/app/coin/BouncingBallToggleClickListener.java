package app.coin;

import android.view.View;

import com.prilaVo.BouncingBallActivity;

public class BouncingBallToggleClickListener implements View.OnClickListener {
    public final BouncingBallActivity act;

    public BouncingBallToggleClickListener(BouncingBallActivity activity) {
        this.act = activity;
    }

    @Override
    public void onClick(View v) {
        // Passes the negation of musicOn to setMusicOn, so each click asks for the
        // opposite state.
        BouncingBallActivity.setMusicOn(act, !act.musicOn);
    }
}
