/*
 * Static helpers for showing a toast, checking whether a phone number is bound and putting text on
 * the system clipboard.
 */
package support.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import app.common.util.ToastUtil;

public class CommonUtil {

    public static void toast(Context context, String msg) {
        ToastUtil.show(context, msg);
    }

    /** True while no phone is bound (the phone is empty): the callers open the binding dialog then. */
    public static boolean isPhoneUnbound(String phone) {
        // Both null and "" count as unbound, because TextUtils.isEmpty accepts either.
        return TextUtils.isEmpty(phone);
    }

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text replaces the current primary clip, and "text" is only the clip's label.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
