/*
 * Creates and registers the WeChat API object on the first getInstance call and returns that same
 * object on every later call.
 */
package com.gz.goldcoin.wechat.login;

import android.app.Activity;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's WeChat registration, made once.
 */
public class WXShareOrLogin {
    public static final String APP_ID = "wx0000000000000000";
    private static WXShareOrLogin instance;
    public final IWXAPI api;

    private WXShareOrLogin(Activity activity) {
        // Built from the application context, so the kept object does not hold the activity passed
        // in.
        api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), APP_ID, true);
        api.registerApp(APP_ID);
    }

    public static WXShareOrLogin getInstance(Activity activity) {
        // Only the first call's activity is used; later arguments are ignored.
        if (instance == null) {
            instance = new WXShareOrLogin(activity);
        }
        return instance;
    }
}
