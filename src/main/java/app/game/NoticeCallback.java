package app.game;

import android.content.Context;

import app.common.base.manager.util.AppGlobals;
import app.http.client.core.callback.ResultCallback;

import l.i0;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the notice reply. Only a "600" code has any effect, and network errors are ignored.
 */
public class NoticeCallback extends ResultCallback {
    public final Context context;

    public NoticeCallback(GameViewModel viewModel, Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onError(l.j_2 call, Exception e, int id) {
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
                d.b0.a.c1(context, info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object parseNetworkResponse(i0 response, int id) throws Exception {
        return response.h.h();
    }
}
