/*
 * A TextView that shows its text on one line as a marquee that never stops.
 */
package com.game.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One-line notice that scrolls its text.
 */
public class CustomScrollBar extends TextView {
    public CustomScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        // TextView runs a marquee only while the view is selected or focused, so selecting it here
        // starts the scroll without taking focus.
        setSelected(true);
    }
}
