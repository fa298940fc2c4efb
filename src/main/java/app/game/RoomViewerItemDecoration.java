/*
 * Adds a fixed left gap before every viewer avatar except the first, so the gaps fall only between
 * neighbours.
 */
package app.game;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huwang.live.qisheng.R;

import app.base.fragment.BaseFragment;

/**
 * Space between the viewer avatars.
 */
public class RoomViewerItemDecoration extends RecyclerView.ItemDecoration {
    public final int space;

    public RoomViewerItemDecoration(BaseFragment binder) {
        // Read once, already converted to pixels.
        this.space = binder.getHostContext().getResources().getDimensionPixelSize(R.dimen.room_viewer_space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 gets no offset. So does NO_POSITION (-1), which is returned for a view being
        // removed.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = space;
        }
    }
}
