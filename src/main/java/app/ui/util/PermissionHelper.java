/*
 * Process-wide static state: one pending request code and one callback, each overwritten by the
 * next request.
 */
package app.ui.util;

/** The pending runtime-permission request (-1 = none) and who hears its result (BaseActivity hands it on). */
public class PermissionHelper {
    public static int requestCode = -1;
    public static Callback callback;

    public interface Callback {
        void onPermissionGranted();

        void onPermissionDenied();
    }
}
