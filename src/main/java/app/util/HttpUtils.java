/*
 * Static helpers for building form POST calls, formatting and joining text, making one-entry
 * Bundles, logging, and posting pay results on an EventBus. None of them keeps state; the
 * StringBuilder helpers change the builder they are given and return it or its text.
 */
package app.util;

import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import android.text.Html;
import android.widget.TextView;

import com.example.event.PayResultEvent;

import org.greenrobot.eventbus.EventBus;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

public class HttpUtils {

    /** Puts the JSON text under key as the one form field and builds the call. */
    public static RequestCall postJson(JSONObject json, PostFormBuilder builder, String key) {
        // The builder gains one field named key holding the JSON's compact text; build() only
        // creates the RequestCall and does not send it.
        return builder.addParams(key, json.toString()).build();
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    /**
     * String.format uses the default locale, then Html.fromHtml turns the tags into styled text,
     * e.g. ("<b>%d</b>", {5}) shows a bold 5.
     */
    public static void setFormattedHtml(String format, Object[] args, TextView view) {
        view.setText(Html.fromHtml(String.format(format, args)));
    }

    /** 0 paid, 1 failed, 2 cancelled. */
    public static void postPayResult(int result, EventBus bus) {
        bus.post(new PayResultEvent(result));
    }

    /** (r * scale + offset) * factor, e.g. a six-digit random number from Math.random(). */
    public static double randomScaled(double r, double scale, double offset, double factor) {
        return (r * scale + offset) * factor;
    }

    public static Bundle createIntBundle(String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        return bundle;
    }

    /** Appends value and suffix, e.g. ("射击\n", 9, "s") gives "射击\n9s". */
    public static String appendValue(StringBuilder builder, int value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static Bundle createStringBundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /** Appends the parts and logs the text under tag. */
    public static void appendAndLog(StringBuilder builder, String part, String tag) {
        // part stays appended after logging, so two calls with "a" on an empty builder log "a" and
        // then "aa".
        Log.d(tag, builder.append(part).toString());
    }

    /**
     * Appends the parts in argument order and returns the same builder; with no parts it is left
     * unchanged.
     */
    public static StringBuilder appendAll(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder;
    }

    /**
     * Returns everything in the builder, not only the new path; e.g. an empty builder with ("dir",
     * "/", "f") gives "dir/f".
     */
    public static String appendPath(StringBuilder builder, String dir, String separator, String name) {
        return builder.append(dir).append(separator).append(name).toString();
    }

    /**
     * For example, ("lv", 3) gives "lv3".
     */
    public static String concat(String text, int number) {
        return text + number;
    }
}
