package app.ui.config;

import android.app.Activity;
import android.text.TextUtils;

import com.example.bean.IndexBean;
import com.example.event.HttpEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared by the screens.
 */
public class AppGlobals {
    public static String pendingCostLogId = "";
    public static String endImageUrl = "";
    public static String machineType;
    public static int machineTypes;
    public static List<IndexBean.indexIconList> iconList = new ArrayList<>();
    public static boolean isForeground = true;
    public static Activity currentActivity;
    public static boolean timeoutDialogEnabled = true;
    public static int rewardCoins;
    public static int phoneBindState;
    /** Hides the in-room teleport (machine list) button. */
    public static boolean teleportHidden;

    public static int getMachineTypes() {
        return machineTypes;
    }

    public static boolean isTeleportHidden() {
        return teleportHidden;
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /** A reply worth reading: not empty and not the server's "error". */
    public static boolean isValidResponse(String reply) {
        return !TextUtils.isEmpty(reply) && !"error".equals(reply);
    }

    /**
     * True when the reply is the server's 401 (sign-in expired): HttpEvent(401) is posted and the caller drops the
     * reply.
     */
    public static boolean isIntercepted(String reply) {
        try {
            JSONObject json = new JSONObject(reply);
            if ("401".equals(json.optString("code"))) {
                EventBus.getDefault().post(new HttpEvent(401));
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
