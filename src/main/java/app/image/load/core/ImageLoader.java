/*
 * Static helpers that load a URL into an ImageView with Glide, bound to the view's context,
 * optionally with a placeholder resource.
 */
package app.image.load.core;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {

    public static void load(ImageView view, String url) {
        Glide.with(view.getContext()).load(url).into(view);
    }

    public static void loadWithPlaceholder(ImageView view, String url, int placeholder) {
        Glide.with(view.getContext()).load(url).placeholder(placeholder).into(view);
    }
}
