package support.util;

import android.content.Context;

public class SharePreferenceUtils {

    public static long getInformation(Context context, String key, long defValue) {
        return context.getSharedPreferences("information", Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static void saveInformation(Context context, String key, long value) {
        context.getSharedPreferences("information", Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
