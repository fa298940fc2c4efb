/*
 * Reads and writes long values in the private "information" preferences file, turns a GameItem
 * into JSON and shows toasts.
 */
package support.util;

import android.content.Context;

import com.bean.GameItem;

import app.common.util.ToastUtil;
import common.json.JsonUtils;

public class SharePreferenceUtils {

    public static long getInformation(Context context, String key, long defValue) {
        // A key that was never saved returns defValue.
        return context.getSharedPreferences("information", Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static void saveInformation(Context context, String key, long value) {
        // apply writes to disk in the background, but a read in the same process sees the new
        // value at once through the preferences' in-memory copy.
        context.getSharedPreferences("information", Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    /** The machine's JSON that the room launchers take. */
    public static String toLaunchData(GameItem gameItem) {
        // The whole GameItem is serialized, so any field it holds goes into the launch data.
        return JsonUtils.toJson(gameItem);
    }

    public static void showToast(Context context, String msg) {
        ToastUtil.show(context, msg);
    }
}
