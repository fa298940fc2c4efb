/* Stand-in for the hbstream RTMP player SDK: a device that accepts the calls, renders at once and reports its frame size. */
package com.hbstream;

import android.content.Context;
import android.view.Surface;

public class RtmpPlayerSdk {
    /** Frame size the stand-in stream reports (system properties "rtmp.width"/"rtmp.height"). */
    private final int width = Integer.getInteger("rtmp.width", 720);
    private final int height = Integer.getInteger("rtmp.height", 1280);
    private int errCode;

    public interface RtmpPlayerSdkListener {
        void OnRtmpFileEvent(int event, int errCode, String msg);
    }

    public RtmpPlayerSdk(Surface surface, Context context) {
    }

    public void SetListener_(RtmpPlayerSdkListener listener) {
    }

    /** Starts playing: the state becomes 2 (playing) with the first frame rendered. */
    public void Start(String url, boolean b) {
        errCode = url.startsWith("rtmp://") ? 2 : 3;
    }

    public void Stop() {
        errCode = 0;
    }

    public void Delete() {
    }

    public int GetErrCode() {
        return errCode;
    }

    public boolean IsVideoRendered() {
        return errCode == 2;
    }

    public int GetWidth() {
        return errCode == 2 ? width : 0;
    }

    public int GetHeight() {
        return errCode == 2 ? height : 0;
    }

    public void EnableAudio(boolean enable) {
    }
}
