/*
 * Serialises objects to JSON and back through one Gson instance, and forwards toasts to ToastUtil.
 */
package common.json;

import android.content.Context;

import com.google.gson.Gson;

import app.common.util.ToastUtil;

public class JsonUtils {
    /**
     * One instance serves every call; Gson is thread-safe once built.
     */
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

    public static void showToast(Context context, String msg) {
        ToastUtil.show(context, msg);
    }
}
