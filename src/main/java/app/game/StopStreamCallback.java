/*
 * Handles the signaling server's reply to a stop request by parsing it as JSON and logging the
 * outcome; an errcode of 0 is logged as success, and optInt also yields 0 when the field is
 * absent.
 */
package app.game;

import android.util.Log;

import app.request.HttpRequestTask;

import org.json.JSONException;
import org.json.JSONObject;

public class StopStreamCallback implements HttpRequestTask.Callback {

    public StopStreamCallback(WebRtcGameActivity activity) {

    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject result = new JSONObject(response);
            int errcode = result.optInt("errcode");
            String errmsg = result.optString("errmsg");
            Log.d("GameActivity", "response from signling server: " + response);
            if (errcode == 0) {
                Log.d("GameActivity", "request to stop success");
            }
        }
        catch (JSONException e) {
            Log.d("GameActivity", "response JSON parsing error: " + e.toString());
        }

    }

    @Override
    public void onFailure(String error) {
        // Transport failures are only logged here; nothing is retried.
        Log.e("GameActivity", "connection error: " + error);
    }

}
