/*
 * Watches a live room as an audience member through the real-time room SDK and draws the host's
 * video into a TXCloudVideoView. start takes the SDK's shared instance, installs a RoomListener
 * and joins the room. enterRoom builds the join parameters, including a signature made locally by
 * genUserSig. Room id, video size and callback are public state shared with RoomListener, which
 * fills in the size and calls onSuccess. The other methods act only after start has set cloud.
 */
package app.live.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Base64;
import android.util.Log;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.UserInfoManager;

public class TrtcPlayer {

    public TXCloudVideoView view;
    public Context context;
    public TRTCCloud cloud;
    public int sdkAppId = 0;
    public String roomId = "6201009";
    /**
     * Holds the last first-frame size seen; RoomListener compares against it, and enterRoom resets
     * it to 0.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;
    public SnapshotCallback callback;

    public TrtcPlayer(Context context){
        this.context = context;
    }
    /**
     * Builds the login signature in steps. The fields are signed with HMAC-SHA256, the Base64
     * signature is added to the same JSON, and the JSON is deflated, Base64-encoded and has three
     * characters swapped. Any failure while signing yields an empty string.
     */
    private String genUserSig(String userId) {
        long currTime = System.currentTimeMillis() / 1000;
        JSONObject obj = new JSONObject();
        try {
            obj.put("TLS.ver", "2.0");
            obj.put("TLS.identifier", userId);
            obj.put("TLS.sdkappid", 0L);
            // Lifetime in seconds: 7 × 24 × 60 × 60 = 604800, one week; the signed text below uses
            // the same number.
            obj.put("TLS.expire", 7 * 24 * 60 * 60L);
            obj.put("TLS.time", currTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each field is written as one name:value line with a trailing newline, in a fixed order
        // and with the same values as the JSON.
        String stringToSign = "TLS.identifier:" + userId + "\n" +
                "TLS.sdkappid:" + 0 + "\n" +
                "TLS.time:" + currTime + "\n" +
                "TLS.expire:" + 7 * 24 * 60 * 60 + "\n";
        String userBuf = "";
        try {
            // The signing key is a setting read at run time, not part of the app; without it no
            // signature is made.
            byte[] keyByte = System.getProperty("trtc.secret_key", "").getBytes("UTF-8");
            Mac sha256 = Mac.getInstance("HmacSHA256");
            sha256.init(new SecretKeySpec(keyByte, "HmacSHA256"));
            byte[] signBytes = sha256.doFinal(stringToSign.getBytes("UTF-8"));
            byte[] encode = Base64.encode(signBytes, Base64.NO_WRAP);
            String sig = new String(encode);

            userBuf = sig;
        } catch (UnsupportedEncodingException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (InvalidKeyException e) {
        } catch (IllegalArgumentException e) {
        }
        // Every exception caught above leaves userBuf empty, so an empty signature ends the method
        // here.
        String sigString = userBuf;
        if (sigString.length() == 0) {
            return "";
        }

        try {
            obj.put("TLS.sig", sigString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Compression runs in one call: finish marks the input complete, deflate writes at most
        // 2048 bytes, and end frees the native memory.
        Deflater compressor = new Deflater();
        compressor.setInput(obj.toString().getBytes(Charset.forName("UTF-8")));
        compressor.finish();
        byte[] compressedBytes = new byte[2048];
        int compressedBytesLength = compressor.deflate(compressedBytes);
        compressor.end();


        byte[] output = Base64.encode(Arrays.copyOfRange(compressedBytes, 0, compressedBytesLength), Base64.NO_WRAP);
        byte[] base64Output = new String(output).getBytes();
        //自定义的base64加密表

        int i = 0;
        // Swaps the three Base64 symbols in place: plus becomes an asterisk, slash becomes a
        // hyphen and each padding equals sign becomes an underscore.
        for (byte b : base64Output) {
            switch (b) {
                case '+':
                    base64Output[i] = '*';
                    break;
                case '/':
                    base64Output[i] = '-';
                    break;
                case '=':
                    base64Output[i] = '_';
                    break;
                default:
                    break;
            }
            i++;
        }

        return new String(base64Output);
    }

    /**
     * Does nothing before start has set cloud. It resets the stored size so that RoomListener
     * reports this room's first frame, then joins as an audience member in live mode under the
     * current user's id.
     */
    public void enterRoom(String roomId) {

        if(this.cloud != null){
            this.roomId = roomId;
            this.videoWidth = 0;
            this.videoHeight = 0;
            TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams();
            trtcParams.sdkAppId = this.sdkAppId;
            trtcParams.userId = UserInfoManager.getInstance().getUserId();
            trtcParams.strRoomId = roomId;

            trtcParams.userSig = genUserSig(UserInfoManager.getInstance().getUserId());
            trtcParams.role = TRTCCloudDef.TRTCRoleAudience;
            this.cloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
        }
    }

    /**
     * Must run before the other methods; each call adds another RoomListener to the shared SDK
     * instance.
     */
    public void start(String roomId, TXCloudVideoView videoView) {
        this.view = videoView;
        this.roomId = roomId;
        this.cloud = TRTCCloud.sharedInstance(this.context);
        cloud.addListener(new RoomListener(TrtcPlayer.this, videoView));
        enterRoom(roomId);
    }

    /**
     * Hands the callback a quarter-size copy of the video. getBitmap takes half the view size and
     * the matrix halves it again, so a 1280 by 720 view gives 320 by 180. With no view, the
     * callback gets null.
     */
    public void snapshot(String tag) {
        if(this.cloud != null && callback != null){
            Bitmap bitmap = this.view == null? null : this.view.getVideoView().getBitmap(this.view.getWidth() / 2, this.view.getHeight() / 2);
            byte[] content;
            if(this.view != null){
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG,20,byteArrayOutputStream);
                content = byteArrayOutputStream.toByteArray();

                Math.sqrt(100 * 1024F/content.length);
                Matrix matrix = new Matrix();
                matrix.setScale(0.5F, 0.5F);
                bitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
                byteArrayOutputStream.reset();
            }
            callback.onSnapshot(tag,bitmap);

        }
    }

    /**
     * Maps degrees to the SDK's rotation setting: 0, 90 and 270 map directly, and any other value,
     * such as 180 or 45, maps to 180. Fit mode and no mirroring are set again alongside it.
     */
    public void setRotation(int rotation) {
        if(this.cloud!=null){
            TRTCCloudDef.TRTCRenderParams renderParams = new TRTCCloudDef.TRTCRenderParams();
            renderParams.fillMode = TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT;
            renderParams.mirrorType = TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE;
            int rotateType = TRTCCloudDef.TRTC_VIDEO_ROTATION_0;
            if(rotation == 0){
                rotateType = TRTCCloudDef.TRTC_VIDEO_ROTATION_0;
            }else{
                rotateType = rotation == 90 ?
                        TRTCCloudDef.TRTC_VIDEO_ROTATION_90 :
                        (rotation == 270? TRTCCloudDef.TRTC_VIDEO_ROTATION_270 :TRTCCloudDef.TRTC_VIDEO_ROTATION_180);
            }
            renderParams.rotation = rotateType;
            this.cloud.setRemoteRenderParams(this.roomId, 0, renderParams);
        }

    }

    /**
     * Stops drawing every remote video before leaving; cloud stays set, so enterRoom can rejoin
     * later.
     */
    public void exitRoom() {
        if(this.cloud != null){
            Log.d("trtcplayer", "exitRoom" );
            this.cloud.stopAllRemoteView();
            this.cloud.exitRoom();
        }
    }

    /**
     * onSuccess comes from RoomListener when a new video size arrives, and onSnapshot comes from
     * snapshot.
     */
    public interface SnapshotCallback{
        void onSuccess();

        void onSnapshot(String tag, Bitmap bitmap);
    }

}
