/* Stand-in for Tencent's TXCloudVideoView: the view a TRTC stream renders into; its snapshot is a drawing of the view. */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    private final TextureView videoView;

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new TextureView(context) {
            // Unlike Android's TextureView, which copies its surface's frame, this draws the whole
            // view, scaled to the asked size.
            @Override
            public Bitmap getBitmap(int width, int height) {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.scale(width / (float) Math.max(1, TXCloudVideoView.this.getWidth()), height / (float) Math.max(1, TXCloudVideoView.this.getHeight()));
                TXCloudVideoView.this.draw(canvas);
                return bitmap;
            }
        };
        addView(videoView);
    }

    public TextureView getVideoView() {
        return videoView;
    }
}
