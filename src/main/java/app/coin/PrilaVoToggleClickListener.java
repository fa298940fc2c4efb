package app.coin;

import android.view.View;

import com.prilaVo.PrilaVoActivity;

/**
 * Listener for toggle clicks
 */
public class PrilaVoToggleClickListener implements View.OnClickListener {
    public final PrilaVoActivity act;

    public PrilaVoToggleClickListener(PrilaVoActivity activity) {
        this.act = activity;
    }

    @Override
    public void onClick(View v) {
        // Passes the negation of musicOn, so each click asks for the opposite state.
        PrilaVoActivity.setMusicOn(act, !act.musicOn);
    }
}
