/*
 * Handles the reply to a machine-message post. The raw body is read as a string, parsed as JSON,
 * and its "info" text is shown as a toast when the code is "600".
 */
package app.game;

import android.content.Context;

import com.zhy.http.okhttp.callback.Callback;

import app.common.util.ToastUtil;
import app.ui.config.AppGlobals;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply to submitMachineMessage. Only a "600" code has any effect, and network errors are ignored.
 */
public class MachineMessageCallback extends Callback {
    public final Context context;

    /**
     * Only the context is kept, for the toast.
     */
    public MachineMessageCallback(GameViewModel viewModel, Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onError(okhttp3.Call call, Exception e, int id) {
    }

    @Override
    public void onResponse(Object response, int id) {
        try {
            String data = response.toString();
            // An empty body returns here, so only non-empty text reaches the JSON parser.
            if (AppGlobals.isEmpty(data)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(data);
            String code = jsonObject.optString("code");
            String userId = jsonObject.optString("user_id");
            String info = jsonObject.optString("info");

            // Any other code is dropped silently. This includes a missing "code" field, which
            // optString reads as empty.
            if (code.equals("600")) {
                ToastUtil.show(context, info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        // The body is read here, before onResponse, and can be consumed only once, so onResponse
        // works from this returned string.
        return response.body().string();
    }
}
