/*
 * Binds mail entries to list rows and reuses the help-item row layout. Each row shows the mail
 * content and an indicator dot whose visibility depends on the entry's zt value.
 */
package com.gz.goldcoin.ui.adapter.eamil;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.bean.HomeEmailData;
import com.gz.goldcoin.R;

import lib.ui.core.base.adapter.RecyclerAdapter;
import lib.ui.core.base.adapter.RecyclerViewHolder;

import java.util.List;

public class HomeEmailAdapter extends RecyclerAdapter<HomeEmailData.HomeEmailList> {
    public HomeEmailAdapter(RecyclerView view, List<HomeEmailData.HomeEmailList> mData) {
        super(view, mData);
    }

    @Override
    public int getItemLayoutResId(HomeEmailData.HomeEmailList item, int pos) {
        return R.layout.ttl_adapter_home_help_item;
    }

    @Override
    public void bindData(final RecyclerViewHolder holder, final HomeEmailData.HomeEmailList datum, final int position) {

        holder.setText(R.id.tv_name, datum.getMail_content());


        // Only a zt of 2 shows the dot; any other value sets it GONE, so it takes no layout space.
        boolean flag = datum.getZt() == 2;

        holder.getView(R.id.view_point).setVisibility(flag ? View.VISIBLE : View.GONE);


    }
}
