/*
 * Robolectric shadow for GifInfoHandle; isInAndroidSdk = false lets it target a class outside the
 * Android SDK, and it acts only where a test's configuration lists it.
 */
package testing;

import android.content.res.AssetFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The gif decoder without its native library: opening a resource reads nothing, the picture is one pixel, and every
 * other native call does nothing.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
    @Implementation
    protected void __constructor__(AssetFileDescriptor afd) {
    }

    /**
     * gifInfoPtr is ignored; the emptied constructor opens no native handle.
     */
    @Implementation
    protected static int getWidth(long gifInfoPtr) {
        return 1;
    }

    @Implementation
    protected static int getHeight(long gifInfoPtr) {
        return 1;
    }
}
