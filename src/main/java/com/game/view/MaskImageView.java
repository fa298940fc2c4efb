/*
 * Passes the layout attributes straight to ImageView and adds nothing of its own.
 */
package com.game.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MaskImageView extends ImageView {
    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
