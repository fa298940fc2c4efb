/*
 * Writes debug-level Logcat messages under the caller's tag.
 */
package common.sdk.app.core.util;

import android.util.Log;

public class LogUtil {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
