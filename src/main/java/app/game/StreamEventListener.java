/*
 * Bridges the WebRTC SDK's events to the activity. When the SDK creates a local offer, it is
 * wrapped with a session id and the stream URL and posted on a new thread to the activity's
 * pull-stream URL. The answer SDP from the reply goes back to the activity's streamView, and the
 * reply's svrsig is stored on the activity for the stop request sent in onDestroy. gameItem,
 * streamParams and the URLs are all read from the activity.
 */
package app.game;

import android.util.Log;

import com.tencent.xbright.lebwebrtcsdk.LEBWebRTCEvents;

import org.json.JSONObject;

import app.request.HttpRequestTask;

/**
 * Signalling of the WebRTC room: the player's offer goes to the pull-stream server, whose answer SDP goes back to the
 * player and whose svrsig is kept for the stop request.
 */
public class StreamEventListener implements LEBWebRTCEvents {
    public final WebRtcGameActivity<?> activity;

    public StreamEventListener(WebRtcGameActivity<?> activity) {
        this.activity = activity;
    }

    @Override
    public void onEventOfferCreated(String sdp) {
        JSONObject localSdp = new JSONObject();
        activity.putJson(localSdp, "sdp", sdp);
        activity.putJson(localSdp, "type", "offer");
        JSONObject pullRequest = new JSONObject();
        activity.putJson(pullRequest, "localsdp", localSdp);
        // The session id joins the user id and the current time in ms. User "42" at 1000 ms gives
        // "42-1000", so offers made at different times get different ids.
        activity.putJson(pullRequest, "sessionid", activity.gameItem.data.getUser_id() + "-" + System.currentTimeMillis());
        activity.putJson(pullRequest, "clientinfo", "android");
        activity.putJson(pullRequest, "streamurl", activity.streamParams.getStreamUrl());
        HttpRequestTask task = new HttpRequestTask("POST", activity.pullStreamUrl, pullRequest.toString(),
                "origin url", "application/json", new HttpRequestTask.Callback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    // svrsig is stored before errcode is checked, so even an error reply replaces
                    // the activity's value.
                    activity.svrSig = result.optString("svrsig");
                    // A missing remotesdp reads as "". That makes this constructor throw, and the
                    // catch below logs it.
                    JSONObject remoteSdp = new JSONObject(result.optString("remotesdp"));
                    if (result.optInt("errcode") == 0 && "answer".equals(remoteSdp.optString("type"))) {
                        activity.streamView.setRemoteSDP(remoteSdp.optString("sdp"));
                    } else {
                        Log.e("GameActivity", "signal response error: " + result.optString("errmsg"));
                    }
                } catch (Exception e) {
                    Log.d("GameActivity", "response JSON parsing error: " + e);
                }
            }

            @Override
            public void onFailure(String error) {
                Log.e("GameActivity", "connection error: " + error);
            }
        });
        new Thread(task::execute).start();
    }

    @Override
    public void onEventConnected() {
        Log.d("GameActivity", "LEBWebRTC connected: " + activity.streamParams.getStreamUrl());
    }
}
