/*
 * Reacts to a TrtcPlayer's room events. On entering the room it shows the remote video in the
 * given view, and on the first frame it reports readiness through the player's callback.
 */
package app.live.player;

import android.util.Log;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

public class RoomListener extends TRTCCloudListener {

    public final TXCloudVideoView videoView;
    public final TrtcPlayer player;

    public RoomListener(TrtcPlayer player, TXCloudVideoView videoView){
        this.player = player;
        this.videoView = videoView;
    }
    @Override
    public void onEnterRoom(long result) {
        // A positive result means the room was joined. The room id is also passed as the remote
        // user id whose stream type 0 is shown, fitted and unmirrored.
        if (result > 0) {
            Log.d("trtcplayer", "Enter room succeed" + this.player.roomId);
            this.player.cloud.startRemoteView(this.player.roomId, 0, this.videoView);
            TRTCCloudDef.TRTCRenderParams renderParams = new TRTCCloudDef.TRTCRenderParams();
            renderParams.fillMode = TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT;
            renderParams.mirrorType = TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE;
            this.player.cloud.setRemoteRenderParams(this.player.roomId, 0, renderParams);

        } else {
            Log.d("trtcplayer", "Enter room failed");
        }
    }

    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        Log.d("trtcplayer", "onFirstAudioFrame"+userId + "==" +streamType + "=="+ width+"=="+height );
        // Fires onSuccess only when the size changes. enterRoom zeroes the size, so each room
        // entry reports once, and a later change of resolution reports again.
        if(this.player.videoWidth != width || this.player.videoHeight != height) {
            this.player.videoWidth = width;
            this.player.videoHeight = height;
            if(this.player.callback != null){
                this.player.callback.onSuccess();
            }
        }
    }
}
