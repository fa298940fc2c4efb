/*
 * Both helpers only forward: showToast to ToastUtil, and toLaunchData to the shared Gson in
 * JsonUtils, which yields the string launchGame expects.
 */
package core.helper;

import android.content.Context;

import com.bean.GameItem;

import app.common.util.ToastUtil;
import common.json.JsonUtils;

/**
 * Room helpers: toasts and the machine's JSON that a room launcher takes.
 */
public class AppHelper {

    public static void showToast(Context context, String msg) {
        ToastUtil.show(context, msg);
    }

    public static String toLaunchData(GameItem gameItem) {
        return JsonUtils.toJson(gameItem);
    }
}
