/*
 * Applies spacing on all four sides of every item, whatever the span count or position.
 */
package lib.common.app.core.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The same spacing around every cell of a grid of spanCount columns. */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public GridSpacingItemDecoration(int spanCount, int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets add up between neighbours: spacing 8 leaves 16 px between two cells but only 8
        // px at the outer edges.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
