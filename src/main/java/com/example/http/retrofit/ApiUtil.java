package com.example.http.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.example.event.HttpEvent;

import org.greenrobot.eventbus.EventBus;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds TtlApi on the app's one OkHttp client and keeps the sign-in token sent as the "token" header. A reply that
 * carries a new token in its headers replaces it and posts HttpEvent(9999); an HTTP 401 posts HttpEvent(401).
 */
public class ApiUtil {
    public static final String BASE_URL = "https://api.example/JinBiTuiTuiLe_Web/";

    private static String headerToken = "";
    private static String headerTokenRefreshtime = "";
    private static String headerTokenExpiretime = "";
    private static OkHttpClient client = new OkHttpClient();
    private static TtlApi ttlApi;

    public static void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
        ttlApi = null;
    }

    public static synchronized TtlApi getTtlApi() {
        if (ttlApi == null) {
            OkHttpClient withToken = client.newBuilder().addInterceptor(chain -> {
                Response response = chain.proceed(chain.request().newBuilder().header("token", headerToken).build());
                String token = response.header("token");
                if (token != null && !token.isEmpty() && !token.equals(headerToken)) {
                    headerToken = token;
                    headerTokenRefreshtime = String.valueOf(response.header("refreshTime"));
                    headerTokenExpiretime = String.valueOf(response.header("expireTime"));
                    EventBus.getDefault().post(new HttpEvent(9999));
                }
                if (response.code() == 401) {
                    EventBus.getDefault().post(new HttpEvent(401));
                }
                return response;
            }).build();
            Handler main = new Handler(Looper.getMainLooper());
            ttlApi = new Retrofit.Builder().baseUrl(BASE_URL).client(withToken).callbackExecutor(main::post)
                    .addConverterFactory(GsonConverterFactory.create()).build().create(TtlApi.class);
        }
        return ttlApi;
    }

    public static String getHeaderToken() {
        return headerToken;
    }

    public static void setHeaderToken(String token) {
        headerToken = token == null ? "" : token;
    }

    public static String getHeaderTokenRefreshtime() {
        return headerTokenRefreshtime;
    }

    public static String getHeaderTokenExpiretime() {
        return headerTokenExpiretime;
    }
}
