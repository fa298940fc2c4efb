/*
 * Builds a PreviewAdapter over a checked video and an unchecked image, creates and binds holders
 * through RecyclerView.Adapter's public createViewHolder and bindViewHolder, and checks the
 * selection border and the play icon on each.
 */
package app.ui.preview;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PreviewAdapterTest {

    @Test
    public void galleryItemShowsItsSelectionAndVideoMark() {
        LocalMedia video = new LocalMedia();
        video.setChecked(true);
        video.setMimeType("video/mp4");
        LocalMedia image = new LocalMedia();
        image.setMimeType("image/jpeg");
        PreviewAdapter adapter = new PreviewAdapter(new PictureSelectionConfig());
        // The items are assigned directly, so nothing else of the adapter's state is prepared.
        adapter.items = Arrays.asList(video, image);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        // Both holders use view type 0, the one this adapter creates image holders for.
        PreviewAdapter.ImageViewHolder first = (PreviewAdapter.ImageViewHolder) adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(first, 0);
        assertEquals(View.VISIBLE, first.borderView.getVisibility());
        assertEquals(View.VISIBLE, first.playIcon.getVisibility());

        PreviewAdapter.ImageViewHolder second = (PreviewAdapter.ImageViewHolder) adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(second, 1);
        // The unchecked image shows neither a border nor a play icon, while the checked video
        // above shows both.
        assertEquals(View.GONE, second.borderView.getVisibility());
        assertEquals(View.GONE, second.playIcon.getVisibility());
        assertEquals(2, adapter.getItemCount());
    }
}
