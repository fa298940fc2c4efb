package com.gz.common.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

/** An ImageView that shows a picture from its URL. */
public class NetWorkImageView extends AppCompatImageView {

    public NetWorkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageURI(String url) {
        Glide.with(this).load(url).into(this);
    }

    public void load(String url, int placeholder) {
        Glide.with(this).load(url).placeholder(placeholder).into(this);
    }
}
