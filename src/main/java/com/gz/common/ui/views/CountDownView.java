package com.gz.common.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the seconds left ("59s") and ticks down once a second; at zero it tells its listener.
 */
public class CountDownView extends TextView {
    public long remainingSeconds;
    private OnTimeCompleteListener listener;

    public interface OnTimeCompleteListener {
        void onTimeComplete();
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remainingSeconds--;
            if (remainingSeconds <= 0) {
                if (listener != null) {
                    listener.onTimeComplete();
                }
                return;
            }
            updateText();
            postDelayed(this, 1000);
        }
    };

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTimeCompleteListener(OnTimeCompleteListener listener) {
        this.listener = listener;
    }

    public void updateText() {
        setText(remainingSeconds + "s");
    }

    public void start() {
        removeCallbacks(tick);
        postDelayed(tick, 1000);
    }
}
