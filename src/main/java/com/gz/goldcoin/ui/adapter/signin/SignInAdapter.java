/*
 * Binds the sign-in cells. A cell's day label comes from its position rather than from the item,
 * and the signed mark shows on every position below signinDay.
 */
package com.gz.goldcoin.ui.adapter.signin;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.bean.IndexBean;
import com.gz.goldcoin.R;

import java.util.List;

import lib.ui.core.base.adapter.RecyclerViewHolder;
import lib.ui.core.base.adapter.RecyclerAdapter;

/** The sign-in cells: day N and its reward; the cells before signin_day carry the signed mark. */
public class SignInAdapter extends RecyclerAdapter<IndexBean.SigninList> {
    /**
     * Count of signed days: positions 0 to signinDay - 1 show the mark, and 0 means none do.
     */
    public int signinDay;

    public SignInAdapter(RecyclerView view, List<IndexBean.SigninList> data, int signinDay) {
        super(view, data);
        this.signinDay = signinDay;
    }

    /** Marks the cell at position as signed. */
    public void setLingQuIconVisible(int position) {
        // Position 2 gives signinDay 3, so days 1 to 3 show the mark. A full redraw is needed
        // because every earlier cell may change.
        signinDay = position + 1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemLayoutResId(IndexBean.SigninList item, int position) {
        return R.layout.ttl_adapter_signin_item;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, IndexBean.SigninList item, int position) {
        // Position 0 reads 第1天.
        holder.setText(R.id.tv_day, "第" + (position + 1) + "天");
        holder.setText(R.id.tv_name, item.getCumulative_name());
        holder.getView(R.id.tv_lingqu).setVisibility(position < signinDay ? View.VISIBLE : View.GONE);
    }
}
