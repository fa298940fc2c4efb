/*
 * Reports back presses that reach an EditText before the input method handles them. Commonly, that
 * is the press that closes an open soft keyboard.
 */
package com.prilaVo.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Chat input that reports the back key that closes the soft keyboard.
 */
public class TextEditTextView extends EditText {
    private OnKeyBoardHideListener listener;

    public interface OnKeyBoardHideListener {
        void onKeyBoardHide(int keyCode, KeyEvent event);
    }

    public TextEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyBoardHideListener(OnKeyBoardHideListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only ACTION_UP is reported, so one back press gives one call, not one for down and one
        // for up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && listener != null) {
            listener.onKeyBoardHide(keyCode, event);
        }
        // The event always continues to the default handling; the listener cannot consume it.
        return super.onKeyPreIme(keyCode, event);
    }
}
