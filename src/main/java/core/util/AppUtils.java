/*
 * Every method only forwards. Both toast methods call the same ToastUtil.show, so showShortToast
 * shows exactly what showToast does. Both JSON methods use the shared Gson in JsonUtils.
 */
package core.util;

import android.content.Context;

import com.bean.GameItem;

import app.common.util.ToastUtil;
import common.json.JsonUtils;

/**
 * Room helpers: toasts and the machine's JSON that a room launcher takes.
 */
public class AppUtils {

    public static void showToast(Context context, String msg) {
        ToastUtil.show(context, msg);
    }

    public static void showShortToast(Context context, String msg) {
        ToastUtil.show(context, msg);
    }

    public static String toJson(Object o) {
        return JsonUtils.toJson(o);
    }

    public static String packGameItem(GameItem gameItem) {
        // Gives the same string as toJson(gameItem).
        return JsonUtils.toJson(gameItem);
    }
}
