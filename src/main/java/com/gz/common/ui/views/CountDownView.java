/*
 * Runs the countdown on the view's own message queue: start schedules tick, and tick reschedules
 * itself every second until the count runs out.
 */
package com.gz.common.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** Counts remainingSeconds down once a second, showing "Ns", and tells the listener at 0. */
public class CountDownView extends AppCompatTextView {
    /**
     * Callers set this before start and call updateText themselves, because start does not draw
     * the first value.
     */
    public long remainingSeconds;
    private OnTimeCompleteListener listener;
    /**
     * The count drops before the text is drawn: from 3 the view shows 2s, then 1s, and after three
     * seconds it calls the listener while still showing 1s.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remainingSeconds--;
            if (remainingSeconds > 0) {
                updateText();
                postDelayed(this, 1000);
            } else if (listener != null) {
                listener.onTimeComplete();
            }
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
        // Any pending tick is removed first, so calling start twice keeps a single chain and the
        // count does not run twice as fast.
        removeCallbacks(tick);
        postDelayed(tick, 1000);
    }

    public interface OnTimeCompleteListener {
        void onTimeComplete();
    }
}
