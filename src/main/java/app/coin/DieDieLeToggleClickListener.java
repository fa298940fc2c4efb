package app.coin;

import android.view.View;

import com.prilaVo.DieDieLeActivity;

public class DieDieLeToggleClickListener implements View.OnClickListener {
    public final DieDieLeActivity act;

    public DieDieLeToggleClickListener(DieDieLeActivity activity) {
        this.act = activity;
    }

    @Override
    public void onClick(View v) {
        // Passes the negation of musicOn, so each click asks for the opposite state.
        DieDieLeActivity.setMusicOn(act, !act.musicOn);
    }
}
