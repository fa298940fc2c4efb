/*
 * Reads the platform ANDROID_ID. Each getInstance returns a new helper that holds only the
 * application context, so an activity passed in is not retained.
 */
package app.common.lib.core.util;

import android.content.Context;
import android.provider.Settings;

/** The device id sent with machine requests. */
public class DeviceInfoHelper {
    private final Context context;

    private DeviceInfoHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DeviceInfoHelper getInstance(Context context) {
        return new DeviceInfoHelper(context);
    }

    public String getDeviceId() {
        // String.valueOf turns a null id into the text "null".
        return String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }
}
