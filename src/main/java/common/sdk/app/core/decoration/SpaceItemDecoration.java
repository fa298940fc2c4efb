/*
 * Applies the same offset on all four sides of every item, whatever its position or the span
 * count.
 */
package common.sdk.app.core.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Half of space px on each side of every cell, so neighbours stand space px apart. */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(int spanCount, int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer halves: space 10 gives 5 per side, so neighbours are 10 apart and outer edges 5;
        // space 7 gives 3, so neighbours are 6 apart.
        outRect.set(space / 2, space / 2, space / 2, space / 2);
    }
}
