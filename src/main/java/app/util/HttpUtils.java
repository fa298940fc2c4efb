package app.util;

import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import android.text.Html;
import android.widget.TextView;

import com.example.event.PayResultEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class HttpUtils {

    /** Puts the JSON text under key as the one form field and builds the call. */
    public static RequestCall postJson(JSONObject json, PostFormBuilder builder, String key) {
        return builder.addParams(key, json.toString()).build();
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    public static void setFormattedHtml(String format, Object[] args, TextView view) {
        view.setText(Html.fromHtml(String.format(format, args)));
    }

    /** 0 paid, 1 failed, 2 cancelled. */
    public static void postPayResult(int result, EventBus bus) {
        bus.post(new PayResultEvent(result));
    }
    public static String concat(String text, int number) {
        return text + number;
    }
}
