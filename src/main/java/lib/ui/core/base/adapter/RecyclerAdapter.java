/*
 * Maps each adapter position onto a header, the data rows, a footer and the load-more row, in that
 * order. Subclasses supply each item's layout id, which also serves as its view type, and fill the
 * row in bindData. The loadMore and loadError flags decide whether the last row asks for the next
 * page or offers a retry, and every setter except showLoadComplete calls notifyDataSetChanged.
 */
package lib.ui.core.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of the screens: rows from getItemLayoutResId/bindData, optional header and footer views, and a
 * load-more row at the end while load-more is on (reaching it asks the LoadMoreListener for the next page; after a
 * failed page a tap on it retries). Item positions given to listeners are data positions.
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    /**
     * These types are negative so they cannot collide with the layout resource ids used as view
     * types for data rows, because resource ids are positive.
     */
    private static final int TYPE_HEADER = -1, TYPE_FOOTER = -2, TYPE_LOAD_MORE = -3;

    public List<T> mData;
    public RecyclerView mRecyclerView;
    public View headerView, footerView;
    public ItemClickListener onItemClickListener;
    public OnOtherClickListener onOtherClickListener;
    public LoadMoreListener loadMoreListener;
    public boolean loadMore = true;
    public boolean loadError;

    public RecyclerAdapter(RecyclerView view, List<T> data) {
        mRecyclerView = view;
        // A null list becomes an empty one, so the size checks below work from the start.
        mData = data == null ? new ArrayList<>() : data;
    }

    /**
     * The value is used both as the view type and as the layout inflated in onCreateViewHolder, so
     * it must be a layout resource id.
     */
    public abstract int getItemLayoutResId(T item, int position);

    public abstract void bindData(RecyclerViewHolder holder, T item, int position);

    public Context getContext() {
        return mRecyclerView.getContext();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnOtherClickListener(OnOtherClickListener listener) {
        onOtherClickListener = listener;
    }

    public void setOnLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void addHeaderView(View view) {
        headerView = view;
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footerView = view;
        notifyDataSetChanged();
    }

    public void setDataLists(List<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void addAll(List<T> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void isLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
        notifyDataSetChanged();
    }

    /**
     * Only the flag is cleared and nothing is notified, so the load-more row shows its loading
     * text again only when it is next bound.
     */
    public void showLoadComplete() {
        loadError = false;
    }

    public void showLoadError() {
        loadError = true;
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    private boolean hasLoadMoreRow() {
        // An empty list never shows the row, so onLoadMore is not called before the first page has
        // arrived.
        return loadMoreListener != null && loadMore && !mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        // With a header, 10 items, no footer and load-more on, the count is 1 + 10 + 0 + 1 = 12.
        return headerCount() + mData.size() + (footerView == null ? 0 : 1) + (hasLoadMoreRow() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) return TYPE_HEADER;
        int pos = position - headerCount();
        if (pos < mData.size()) return getItemLayoutResId(mData.get(pos), pos);
        if (footerView != null && pos == mData.size()) return TYPE_FOOTER;
        // Everything past the data and footer is the load-more row. With a header, 10 items and a
        // footer, position 11 gives pos 10, which is the footer, and position 12 is the load-more
        // row.
        return TYPE_LOAD_MORE;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) return new RecyclerViewHolder(headerView);
        if (viewType == TYPE_FOOTER) return new RecyclerViewHolder(footerView);
        if (viewType == TYPE_LOAD_MORE) {
            TextView more = new TextView(parent.getContext());
            more.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            more.setPadding(0, 20, 0, 20);
            return new RecyclerViewHolder(more);
        }
        // The parent is passed so the row gets the right layout params, and false keeps the view
        // from being attached here, since RecyclerView attaches it itself.
        return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        int type = getItemViewType(position);
        // Header and footer views are shown exactly as they were given.
        if (type == TYPE_HEADER || type == TYPE_FOOTER) return;
        if (type == TYPE_LOAD_MORE) {
            ((TextView) holder.itemView).setText(loadError ? "加载失败，点击重试" : "加载中...");
            // The click listener is cleared while loading, so a tap does nothing then; only an
            // error row calls onRetry.
            holder.itemView.setOnClickListener(loadError ? v -> loadMoreListener.onRetry() : null);
            // Every bind of this row while not in error calls onLoadMore. If the row is bound
            // again before the page arrives, for example after another notifyDataSetChanged, the
            // listener is asked once more.
            if (!loadError) loadMoreListener.onLoadMore();
            return;
        }
        int pos = position - headerCount();
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the tap happens, not when the row was bound, so it follows
            // later moves. If the row has already left the adapter, getAdapterPosition returns
            // NO_POSITION (-1) and the listener gets a negative value.
            if (onItemClickListener != null) onItemClickListener.onItemClick(v, holder.getAdapterPosition() - headerCount());
        });
        bindData(holder, mData.get(pos), pos);
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnOtherClickListener {
        void onOtherClick(View view, Object value);
    }

    public interface LoadMoreListener {
        void onLoadMore();

        void onRetry();
    }
}
