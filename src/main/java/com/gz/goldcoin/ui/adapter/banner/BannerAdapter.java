/*
 * Fills each BGABanner page: the page's model string is passed to ImageLoader, which loads it into
 * the ImageView with id sdv inside that page's layout.
 */
package com.gz.goldcoin.ui.adapter.banner;

import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.gz.goldcoin.R;

import app.image.load.core.ImageLoader;

public class BannerAdapter implements BGABanner.Adapter<LinearLayout, String> {
    @Override
    public void fillBannerItem(BGABanner banner, LinearLayout itemView, String model, int position) {

        ImageView view = itemView.findViewById(R.id.sdv);
        ImageLoader.load(view, model);

    }
}
