package core.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import app.common.util.ToastUtil;
import app.ui.system.bar.status.StatusBarHelper;
import common.json.JsonUtils;

public class CommonUtils {

    public static <T> T fromJson(String json, Class<T> type) {
        return JsonUtils.fromJson(json, type);
    }

    public static String serialize(Object o) {
        return JsonUtils.toJson(o);
    }

    public static void showToast(Context context, String msg) {
        ToastUtil.show(context, msg);
    }

    /** Full screen when fullScreen; dark status-bar icons when light. */
    public static void setStatusBar(Activity activity, boolean light, boolean fullScreen) {
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        StatusBarHelper.setStatusBarLightMode(activity, light);
    }
}
