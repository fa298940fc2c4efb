/*
 * Callback that asks the host to save a bitmap under a directory and tag.
 */
package app.listener;

import android.graphics.Bitmap;

public interface FragmentCallback {
    void saveImage(String dir, Bitmap bitmap, String tag);
}
