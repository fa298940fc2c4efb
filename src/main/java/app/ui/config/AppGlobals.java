package app.ui.config;

import android.app.Activity;

import com.example.bean.GameMachineBean;
import com.example.event.HttpEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * State shared by the screens.
 */
public class AppGlobals {
    public static String pendingCostLogId = "";
    public static Activity currentActivity;
    public static boolean isReLoginShowing;
    public static ApkDownloader apkDownloader;
    public static GameMachineBean.GameMachineData selectedMachine;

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

    /** Machines of the types 9005 to 9010 get the second card style. */
    public static boolean isStyle2Machine(GameMachineBean.GameMachineData item) {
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
