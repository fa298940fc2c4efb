/* Stand-in for Tencent TRTC: a device that enters the room, then reports the first frame and its size on the main thread. */
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TRTCCloud {
    private static TRTCCloud instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<TRTCCloudListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public void addListener(TRTCCloudListener listener) {
        listeners.add(listener);
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        main.post(() -> {
            for (TRTCCloudListener l : listeners) {
                // Always 1 here; TRTC passes the entry time in ms, or a negative error code.
                l.onEnterRoom(1);
            }
        });
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        main.post(() -> {
            for (TRTCCloudListener l : listeners) {
                l.onFirstVideoFrame(userId, streamType, Integer.getInteger("rtmp.width", 720), Integer.getInteger("rtmp.height", 1280));
            }
        });
    }

    public void setRemoteRenderParams(String userId, int streamType, TRTCCloudDef.TRTCRenderParams params) {
    }

    public void muteRemoteAudio(String userId, boolean mute) {
    }

    public void stopAllRemoteView() {
    }

    public void exitRoom() {
        // Drops the listeners here; TRTC keeps them and calls onExitRoom.
        listeners.clear();
    }
}
