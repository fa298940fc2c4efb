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
        // Passes the negation of isStarted, so each click asks for the opposite state.
        DieDieLeActivity.applyFlagToActivity(act, !act.isStarted);
    }
}
