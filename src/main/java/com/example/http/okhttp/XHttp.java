/*
 * Shares one Handler bound to the main Looper, so work posted to it runs on the main thread.
 */
package com.example.http.okhttp;

import android.os.Handler;
import android.os.Looper;

public class XHttp {
    public static Handler handler = new Handler(Looper.getMainLooper());
}
