package app.util;

import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import org.json.JSONObject;

public class HttpUtils {

    /** Puts the JSON text under key as the one form field and builds the call. */
    public static RequestCall postJson(JSONObject json, PostFormBuilder builder, String key) {
        return builder.addParams(key, json.toString()).build();
    }

    public static String concat(String text, int number) {
        return text + number;
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }
}
