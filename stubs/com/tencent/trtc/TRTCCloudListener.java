/* Stand-in for Tencent TRTC's event listener. */
package com.tencent.trtc;

public abstract class TRTCCloudListener {
    public void onEnterRoom(long result) {
    }

    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
    }
}
