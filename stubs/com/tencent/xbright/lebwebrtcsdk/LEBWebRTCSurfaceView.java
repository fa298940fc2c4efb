/*
 * Stand-in for Tencent LEB WebRTC SDK's player view (not served): a device stand-in that accepts the calls, offers a
 * local SDP when playing starts and reports the connection once the remote SDP is set. It draws no video.
 */
package com.tencent.xbright.lebwebrtcsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class LEBWebRTCSurfaceView extends SurfaceView {
    private LEBWebRTCParameters parameters;
    private LEBWebRTCEvents events;
    private boolean offered;

    public LEBWebRTCSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initilize(LEBWebRTCParameters parameters, LEBWebRTCEvents events) {
        this.parameters = parameters;
        this.events = events;
        offered = false;
    }

    public void startPlay() {
        if (events != null && !offered) {
            offered = true;
            events.onEventOfferCreated("v=0 o=- recvonly " + parameters.getStreamUrl());
        }
    }

    /**
     * The sdp is ignored and the connection is always reported; the SDK applies it as the remote
     * description.
     */
    public void setRemoteSDP(String sdp) {
        post(() -> {
            if (events != null) {
                events.onEventConnected();
            }
        });
    }

    public void pausePlay() {
    }

    public void stopPlay() {
        offered = false;
    }

    public void release() {
        events = null;
    }

    public void mutePlay(boolean mute) {
    }
}
