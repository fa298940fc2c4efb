/*
 * Loads pictures into this ImageView through Glide, tied to the view's context.
 */
package com.gz.common.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * ImageView that loads its picture from an address.
 */
public class NetWorkImageView extends ImageView {
    public NetWorkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load(String url, int placeholder) {
        // placeholder is a drawable resource id, shown while the load runs.
        Glide.with(getContext()).load(url).placeholder(placeholder).into(this);
    }

    public void setImageURI(String url) {
        // An overload taking a String rather than ImageView's Uri method, and it sets no
        // placeholder.
        Glide.with(getContext()).load(url).into(this);
    }
}
