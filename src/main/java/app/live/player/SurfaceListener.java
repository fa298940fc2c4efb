/*
 * Starts playback of the stored URL once the TextureView's surface exists, for views that were not
 * ready when VideoPlayer.attachView ran.
 */
package app.live.player;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

public class SurfaceListener implements TextureView.SurfaceTextureListener {
    public final String url;
    public final VideoPlayer owner;

    public SurfaceListener(VideoPlayer owner,String url){
        this.owner = owner;
        this.url = url;
    }
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.owner.togglePlay(this.url);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells the view not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
