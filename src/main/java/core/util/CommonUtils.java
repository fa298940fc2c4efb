package core.util;

import android.content.Context;
import android.text.TextUtils;

import app.common.util.ToastUtil;
import common.json.JsonUtils;

public class CommonUtils {

    public static <T> T fromJson(String json, Class<T> type) {
        return JsonUtils.fromJson(json, type);
    }

    public static void showToast(Context context, String msg) {
        ToastUtil.show(context, msg);
    }

    /** A message from the server. */
    public static void showMessage(Context context, String msg) {
        ToastUtil.show(context, msg);
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
