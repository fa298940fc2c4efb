/*
 * Static fields hold state that screens write and read across the app: the current machine and
 * activity, reward and bind values, the server's pay channel list with its Alipay tips, and flags
 * for the teleport button and list margins. No field is synchronized or volatile. The getters
 * simply return their fields. The check methods either parse JSON replies or test whether payTypes
 * contains a given entry.
 */
package app.ui.config;

import android.app.Activity;
import android.text.TextUtils;

import com.example.bean.IndexBean;

import com.example.bean.GameMachineBean;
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
    /** The SkyPower machine's status from its coin poll ("04": coins are stacking). */
    public static String machineStatus = "";
    public static String machineType;
    public static int machineTypes;
    /**
     * Starts empty rather than null, so callers can iterate before any data arrives.
     */
    public static List<IndexBean.indexIconList> iconList = new ArrayList<>();
    /**
     * Starts true, so the app counts as in the foreground before anything updates it.
     */
    public static boolean isForeground = true;
    public static Activity currentActivity;
    public static boolean timeoutDialogEnabled = true;
    public static int rewardCoins;
    public static int phoneBindState;
    /** Hides the in-room teleport (machine list) button. */
    public static boolean teleportHidden;

    /**
     * These static getters wrap fields that are also public, so code may read either, and both see
     * the same value.
     */
    public static int getMachineTypes() {
        return machineTypes;
    }

    public static boolean isTeleportHidden() {
        return teleportHidden;
    }

    /** The in-room machine list leaves room for its VIP tabs at the bottom instead of the top. */
    public static boolean bottomMargin;

    public static boolean useBottomMargin() {
        return bottomMargin;
    }

    /**
     * True for null as well as for "".
     */
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /** A reply worth reading: not empty and not the server's "error". */
    public static boolean isValidResponse(String reply) {
        // The test is case-sensitive: "Error" or " error" still count as valid, while null and ""
        // do not.
        return !TextUtils.isEmpty(reply) && !"error".equals(reply);
    }
    public static boolean isReLoginShowing;
    public static ApkDownloader apkDownloader;
    public static GameMachineBean.GameMachineData selectedMachine;
    /** The teenager-mode lock code. */
    public static String teenagerLock = "";
    public static String serviceUrl = "";

    public static String getServiceUrl() {
        return serviceUrl;
    }

    /**
     * True when the reply is the server's 401 (sign-in expired): HttpEvent(401) is posted and the caller drops the
     * reply.
     */
    public static boolean isIntercepted(String reply) {
        // Example: {"code":"401"} posts HttpEvent(401) and returns true. {"code":"200"}, an array,
        // null or non-JSON text all return false, and any parse failure is swallowed.
        try {
            JSONObject json = new JSONObject(reply);
            // optString returns "" when code is absent, so such replies are not intercepted.
            if ("401".equals(json.optString("code"))) {
                EventBus.getDefault().post(new HttpEvent(401));
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /** The pay channels the server enables (RechargeBean's pay_types). */
    public static List<String> payTypes = new ArrayList<>();
    public static String aliPayTip = "";
    public static String ybAliPayTip = "";
    public static String yinShengAliPayTip = "";
    public static String fuYouAliPayTip = "";

    public static boolean isWechatPayEnabled() {
        return payTypes.contains("kq");
    }

    public static boolean isAliPayEnabled() {
        return payTypes.contains("ali");
    }

    public static boolean isUnionPayEnabled() {
        return payTypes.contains("union");
    }

    public static boolean isYbWechatPayEnabled() {
        return payTypes.contains("yb_wechat");
    }

    public static boolean isYbAliPayEnabled() {
        return payTypes.contains("yb_ali");
    }

    public static boolean isHftxPayEnabled() {
        return payTypes.contains("hftx");
    }

    public static boolean isWechatAppPayEnabled() {
        return payTypes.contains("wechat_app");
    }

    public static boolean isYinShengWechatPayEnabled() {
        return payTypes.contains("yinsheng_wechat");
    }

    public static boolean isYinShengDaTuPayEnabled() {
        return payTypes.contains("yinsheng_datu_wechat");
    }

    public static boolean isYinShengYuMoPayEnabled() {
        return payTypes.contains("yinsheng_yumo_wechat");
    }

    public static boolean isYinShengAliPayEnabled() {
        return payTypes.contains("yinsheng_ali");
    }

    public static boolean isYinShengDaTuAliPayEnabled() {
        return payTypes.contains("yinsheng_datu_ali");
    }

    public static boolean isYinShengYuMoAliPayEnabled() {
        return payTypes.contains("yinsheng_yumo_ali");
    }

    public static boolean isFuYouWechatPayEnabled() {
        return payTypes.contains("fuyou_wechat");
    }

    public static boolean isFuYouAliPayEnabled() {
        return payTypes.contains("fuyou_ali");
    }

    public static boolean isNewWechatPayEnabled() {
        return payTypes.contains("new_wechat");
    }

    public static boolean isNewYuMoWechatPayEnabled() {
        return payTypes.contains("new_yumo_wechat");
    }

    /**
     * The tip getters return the strings as last assigned; they are empty until then.
     */
    public static String getAliPayTip() {
        return aliPayTip;
    }

    public static String getYbAliPayTip() {
        return ybAliPayTip;
    }

    public static String getYinShengAliPayTip() {
        return yinShengAliPayTip;
    }

    public static String getFuYouAliPayTip() {
        return fuYouAliPayTip;
    }

    public static boolean isValidJson(String text) {
        // Only a JSON object passes; "[1]", "" and null give false, because JSONObject rejects
        // them.
        try {
            new JSONObject(text);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Machines of the types 9005 to 9010 get the second card style. */
    public static boolean isStyle2Machine(GameMachineBean.GameMachineData item) {
        // machine_types must be a decimal integer string; null, or text such as "a1", makes
        // parseInt throw NumberFormatException to the caller. Both ends of the range are
        // inclusive, so "9005" and "9010" give true and "9011" gives false.
        int types = Integer.parseInt(item.getMachine_types());
        return types >= 9005 && types <= 9010;
    }

    public static void setSelectedMachine(GameMachineBean.GameMachineData machine) {
        selectedMachine = machine;
    }

    /** The download of a new app version, which waits for the storage permission. */
    public interface ApkDownloader {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
