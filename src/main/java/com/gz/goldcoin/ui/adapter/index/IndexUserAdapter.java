/*
 * Binds a list of image addresses, one per cell, loading each into the cell's iv_avatar through
 * NetWorkImageView.setImageURI. Every item uses the same layout, and the position plays no part in
 * binding.
 */
package com.gz.goldcoin.ui.adapter.index;

import androidx.recyclerview.widget.RecyclerView;

import com.gz.common.ui.views.NetWorkImageView;
import com.gz.goldcoin.R;

import java.util.List;

import lib.ui.core.base.adapter.RecyclerViewHolder;
import lib.ui.core.base.adapter.RecyclerAdapter;

/** The avatars of the players watching a machine. */
public class IndexUserAdapter extends RecyclerAdapter<String> {

    public IndexUserAdapter(RecyclerView view, List<String> data) {
        super(view, data);
    }

    @Override
    public int getItemLayoutResId(String item, int position) {
        return R.layout.ttl_adapter_index_user;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, String item, int position) {
        ((NetWorkImageView) holder.getView(R.id.iv_avatar)).setImageURI(item);
    }
}
