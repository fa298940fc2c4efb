/*
 * Robolectric shadow that swaps the gif library's static loadLibrary for an empty body, so no
 * native library is loaded once a test lists this shadow.
 */
package testing;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host cannot load android-gif-drawable's native decoder (an Android .so): loading it is skipped, and the
 * decoder's native calls answer as ShadowGifInfoHandle says.
 */
@Implements(className = "pl.droidsonroids.gif.LibraryLoader", isInAndroidSdk = false)
public class ShadowGifLibraryLoader {
    @Implementation
    protected static void loadLibrary() {
    }
}
