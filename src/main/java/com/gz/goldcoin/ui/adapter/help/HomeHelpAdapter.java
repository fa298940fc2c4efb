/*
 * Binds help questions to list rows: every item gets the same single-text row layout, and bindData
 * writes the item's question into tv_name.
 */
package com.gz.goldcoin.ui.adapter.help;

import androidx.recyclerview.widget.RecyclerView;

import com.example.bean.HomeHelpBean;
import com.gz.goldcoin.R;

import lib.ui.core.base.adapter.RecyclerAdapter;
import lib.ui.core.base.adapter.RecyclerViewHolder;

import java.util.List;

public class HomeHelpAdapter extends RecyclerAdapter<HomeHelpBean.HomeHelpItem> {
    public HomeHelpAdapter(RecyclerView view, List<HomeHelpBean.HomeHelpItem> mData) {
        super(view, mData);
    }

    @Override
    public int getItemLayoutResId(HomeHelpBean.HomeHelpItem item, int pos) {
        return R.layout.ttl_adapter_home_help_item;
    }

    @Override
    public void bindData(final RecyclerViewHolder holder, final HomeHelpBean.HomeHelpItem datum, final int position) {
        // The question is the only field of the item that is bound.
        holder.setText(R.id.tv_name, datum.getQuestions());

    }
}
