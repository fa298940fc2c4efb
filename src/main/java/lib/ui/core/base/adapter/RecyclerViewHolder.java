/*
 * Wraps one adapter row and finds its child views by id, caching each view found so later lookups
 * of the same id skip findViewById.
 */
package lib.ui.core.base.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The row holder of RecyclerAdapter: finds and caches the row's views by id (null for id 0 or a missing view).
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        // Id 0 returns null before the cache or the view tree is consulted.
        if (id == 0) return null;
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            // A lookup that finds nothing stores null, and a null entry reads as a miss, so a
            // missing id is searched for again on every call.
            views.put(id, view);
        }
        return view;
    }

    public void setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
    }
}
