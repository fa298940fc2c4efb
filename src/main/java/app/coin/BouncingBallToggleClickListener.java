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
        // Passes the negation of isFinishing to setRefreshEnabled, so each click asks for the
        // opposite state.
        BouncingBallActivity.setRefreshEnabled(act, !act.isFinishing);
    }
}
