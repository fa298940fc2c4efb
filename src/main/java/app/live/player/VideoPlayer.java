/*
 * Plays an RTMP stream into a TextureView through the stream SDK and reports its state to a
 * PlayerCallback. attachView keeps the first view and starts playback at once, or later through
 * SurfaceListener when the surface appears. After that, togglePlay alternates between starting and
 * stopping. Starting creates the SDK on the surface if needed and schedules a PlayStatusTask that
 * polls until success or error. stop deletes the SDK, while release also frees the timer and the
 * surface.
 */
package app.live.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.hbstream.RtmpPlayerSdk;

import java.io.ByteArrayOutputStream;
import java.util.Timer;

public class VideoPlayer {
    public RtmpPlayerSdk sdk;
    public boolean playing = false;
    public Context context;
    public Surface surface;
    public Timer timer;
    public PlayerCallback callback;
    public TextureView textureView;

    public VideoPlayer(Context context){
        this.context = context;
    }

    /**
     * Acts only while playing. Deleting the SDK and nulling it makes the next start create a new
     * one and makes PlayStatusTask return early.
     */
    public final void stop(){
        if(playing){
            playing = false;
            if(sdk != null){
                sdk.Stop();
                sdk.Delete();
                sdk = null;
            }
        }
    }

    /**
     * Valid only while sdk exists, that is, after a start and before stop or release.
     */
    public int getVideoHeight() {
        return sdk.GetHeight();
    }

    public int getVideoWidth() {
        return sdk.GetWidth();
    }

    public interface PlayerCallback{
        void onSuccess();
        void onError();
        void onSnapshot(String tag,Bitmap bitmap);
    }

    /**
     * Once a view is kept, later calls are ignored, even with a different URL.
     */
    public void attachView(String url, TextureView textureView){
        if(this.textureView == null){
            this.textureView = textureView;
            if(this.textureView.isAvailable()){
                togglePlay(url);
            }else{
                this.textureView.setSurfaceTextureListener(new SurfaceListener(this,url));
            }
        }
    }

    public final void togglePlay(String url) {
        if (playing) {
            stop();
            playing = false;
            if(this.timer != null){
                this.timer.cancel();
                this.timer = null;
            }
        } else {
            // url must not be null; an empty one leaves the player stopped.
            if( url.isEmpty() ) {
                return;
            }
            if (!url.startsWith("rtmp://")) {
                url = url.replace("webrtc", "rtmp");
            }
            // The Surface is made once from the kept view's texture and reused on every start
            // until release.
            if(surface == null){
                surface = new Surface(textureView.getSurfaceTexture());
            }

            if (!playing) {
                if (sdk == null) {
                    sdk = new  RtmpPlayerSdk (surface, context.getApplicationContext());
                }
                sdk.SetListener_(new PlayerSdkListener(VideoPlayer.this));
                sdk.Start(url, false);
                playing = true; //先假设SDK已经启播成功了吧
            }
            this.timer = new Timer();
            // The first poll comes after 100 ms, then one every 200 ms until the task cancels
            // itself or togglePlay stops it.
            this.timer.schedule(new PlayStatusTask(VideoPlayer.this), 100, 200);  // Timer实现轮询的方式获取状态信息
        }
    }

    /**
     * Makes the same quarter-size capture as TrtcPlayer.snapshot, but requires the SDK to exist
     * rather than a room.
     */
    public void snapshot(String tag) {
        if(sdk != null && callback != null){
            Bitmap bitmap = this.textureView == null? null : this.textureView.getBitmap(this.textureView.getWidth() / 2, this.textureView.getHeight() / 2);
            byte[] content;
            if(this.textureView != null){
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG,20,byteArrayOutputStream);
                content = byteArrayOutputStream.toByteArray();

                Math.sqrt(100 * 1024F/content.length);
                Matrix matrix = new Matrix();
                matrix.setScale(0.5F, 0.5F);
                bitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
                byteArrayOutputStream.reset();
            }
            callback.onSnapshot(tag, bitmap);
        }
    }

    public void release() {
        Log.e("22222", "run: ====" );
        if(sdk != null){
            sdk.Stop();
            sdk.Delete();
            sdk = null;
        }
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        if(surface != null){
            surface.release();
            surface = null;
        }
    }


}
