/*
 * Robolectric shadow for every TextureView: isAvailable always answers true, getSurfaceTexture
 * hands out one SurfaceTexture per view, and getBitmap draws the real view into the caller's
 * bitmap.
 */
package testing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The host has no GPU: a TextureView's surface is available at once, and its picture is the view drawn on a canvas.
 */
@Implements(TextureView.class)
public class ShadowTextureView extends org.robolectric.shadows.ShadowView {
    @RealObject
    private TextureView real;
    /**
     * Made on the first request and kept, so repeat calls on one view return the same object.
     */
    private SurfaceTexture texture;

    @Implementation
    protected boolean isAvailable() {
        return true;
    }

    @Implementation
    protected SurfaceTexture getSurfaceTexture() {
        if (texture == null) {
            texture = new SurfaceTexture(0);
        }
        return texture;
    }

    @Implementation
    protected Bitmap getBitmap(Bitmap bitmap) {
        real.draw(new Canvas(bitmap));
        return bitmap;
    }
}
