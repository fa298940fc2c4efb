package support.util;

import android.content.Context;

public class SharePreferenceUtils {

    public static long getInformation(Context context, String key, long defValue) {
        return context.getSharedPreferences("CoinTTL", 0).getLong(key, defValue);
    }

    public static void saveInformation(Context context, String key, long value) {
        context.getSharedPreferences("CoinTTL", 0).edit().putLong(key, value).apply();
    }
}
