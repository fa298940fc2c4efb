package core.util;

import android.content.Context;

import app.common.util.ToastUtil;
import common.json.JsonUtils;

public class AppUtils {

    public static void showToast(Context context, String msg) {
        ToastUtil.show(context, msg);
    }

    public static String toJson(Object o) {
        return JsonUtils.toJson(o);
    }
}
