/*
 * Parses the server reply to a sent comment and, when its code field is the string "600", shows
 * its info text as a toast; replies that are not valid JSON only print a stack trace.
 */
package app.game;

import android.content.Context;
import android.util.Log;

import com.zhy.http.okhttp.callback.StringCallback;

import app.common.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentCallback extends StringCallback {
    public final Context context;

    public CommentCallback(JumpBallViewModel viewModel, Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onResponse(String result, int id) {
        Log.e("GameViewModel", "sendComment response=" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.optString("code");
            String userId = jsonObject.optString("user_id");
            String info = jsonObject.optString("info");

            // optString returns an empty string for a missing code, so this comparison never
            // throws when the field is absent.
            if (code.equals("600")) {
                ToastUtil.show(context, info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(okhttp3.Call call, Exception e, int id) {
    }
}
