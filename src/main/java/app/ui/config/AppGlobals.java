package app.ui.config;

import com.example.event.HttpEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * State shared by the screens.
 */
public class AppGlobals {
    public static String pendingCostLogId = "";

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
