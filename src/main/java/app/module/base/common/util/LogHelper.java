/*
 * Writes a message to Logcat at debug level under a tag.
 */
package app.module.base.common.util;

import android.util.Log;

public class LogHelper {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
