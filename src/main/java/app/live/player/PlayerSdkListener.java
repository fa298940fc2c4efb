/*
 * Listens for the stream SDK's file events; VideoPlayer attaches a fresh one before every Start.
 */
package app.live.player;

import com.hbstream.RtmpPlayerSdk;

public class PlayerSdkListener implements RtmpPlayerSdk.RtmpPlayerSdkListener {

    public PlayerSdkListener(VideoPlayer owner) {

    }
    @Override
    public void OnRtmpFileEvent(int event, int errCode, String msg) {
        String errMsg = "" + errCode + "  ====  " + msg;
    }
}
