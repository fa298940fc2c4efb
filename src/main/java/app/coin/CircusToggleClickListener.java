package app.coin;

import android.view.View;

import com.prilaVo.CircusActivity;

public class CircusToggleClickListener implements View.OnClickListener {
    public final CircusActivity act;

    public CircusToggleClickListener(CircusActivity activity) {
        this.act = activity;
    }

    @Override
    public void onClick(View v) {
        // Passes the negation of musicOn, so each click asks for the opposite state.
        CircusActivity.setMusicOn(act, !act.musicOn);
    }
}
