/* Stand-in for Tencent LEB WebRTC SDK's player events (not served): the ones the app's signalling waits for. */
package com.tencent.xbright.lebwebrtcsdk;

public interface LEBWebRTCEvents {
    void onEventOfferCreated(String sdp);

    void onEventConnected();
}
