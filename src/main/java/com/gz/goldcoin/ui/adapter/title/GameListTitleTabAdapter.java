/*
 * Binds tab names into cells. Style 0 picks the large tab layout and any other value picks the
 * small one. The tab whose position equals currentNum is set selected, so its drawable state shows
 * it.
 */
package com.gz.goldcoin.ui.adapter.title;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gz.goldcoin.R;

import java.util.List;

import lib.ui.core.base.adapter.RecyclerViewHolder;
import lib.ui.core.base.adapter.RecyclerAdapter;

/** A row of title tabs; the tab at the current number is drawn selected. Style 0 is the lobby's group strip. */
public class GameListTitleTabAdapter extends RecyclerAdapter<String> {
    private final int style;
    /**
     * Starts at 0, so the first tab is selected until a number is set.
     */
    private int currentNum;

    public GameListTitleTabAdapter(RecyclerView view, List<String> data, int style) {
        super(view, data);
        this.style = style;
    }

    /**
     * Only stores the number; nothing is redrawn here, and cells change only when they are bound
     * again.
     */
    public void setCurrentNum(int currentNum) {
        this.currentNum = currentNum;
    }

    @Override
    public int getItemLayoutResId(String item, int position) {
        return style == 0 ? R.layout.ttl_adapter_title_tab : R.layout.ttl_adapter_title_tab_small;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, String item, int position) {
        TextView name = (TextView) holder.getView(R.id.tv_name);
        name.setText(item);
        name.setSelected(position == currentNum);
    }
}
