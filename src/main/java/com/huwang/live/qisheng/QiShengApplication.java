/*
 * At process start, initialises AppManager with the app name and builds one OkHttpClient. That
 * client goes to both OkHttpUtils and ApiUtil, so both HTTP helpers share the same timeouts and
 * the same server-redirect interceptor.
 */
package com.huwang.live.qisheng;

import android.app.Application;

import com.example.http.retrofit.ApiUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.TimeUnit;

import app.core.AppManager;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Starts the app's shared parts and builds the one OkHttp client that every request goes through.
 * The system property "qisheng.server" (for example http://127.0.0.1:8080), read at each request, points every
 * request at that server:
 * scheme, host and port are replaced, the path is kept.
 */
public class QiShengApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppManager.INSTANCE.init(this, getString(R.string.app_name));
        OkHttpClient client = buildClient();
        OkHttpUtils.initClient(client);
        ApiUtil.init(client);
    }

    /**
     * Static, so the same client setup can be built outside onCreate.
     */
    public static OkHttpClient buildClient() {
        // 10 s to connect and 20 s to read each response.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS);
        builder.addInterceptor(chain -> {
            // Read per request, so setting the property at runtime redirects the next request
            // without rebuilding the client. If the property is missing or is not a URL HttpUrl
            // accepts, parse returns null and the request goes out unchanged.
            HttpUrl server = HttpUrl.parse(System.getProperty("qisheng.server", ""));
            if (server == null) {
                return chain.proceed(chain.request());
            }
            HttpUrl url = chain.request().url().newBuilder()
                    .scheme(server.scheme()).host(server.host()).port(server.port()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        });
        return builder.build();
    }
}
