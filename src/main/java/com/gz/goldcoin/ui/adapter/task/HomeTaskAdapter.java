/*
 * Binds each task to a row holding its name and a status button. The button's text follows zt, and
 * its tap is passed on to the item listener.
 */
package com.gz.goldcoin.ui.adapter.task;

import androidx.recyclerview.widget.RecyclerView;

import com.example.bean.HomeTaskBean;
import com.gz.goldcoin.R;

import java.util.List;

import lib.ui.core.base.adapter.RecyclerViewHolder;
import lib.ui.core.base.adapter.RecyclerAdapter;

/** One task: its name and the status button, whose tap reaches the item listener with the button as the view. */
public class HomeTaskAdapter extends RecyclerAdapter<HomeTaskBean.TaskList> {

    public HomeTaskAdapter(RecyclerView view, List<HomeTaskBean.TaskList> data) {
        super(view, data);
    }

    @Override
    public int getItemLayoutResId(HomeTaskBean.TaskList item, int position) {
        return R.layout.ttl_adapter_home_task_item;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, HomeTaskBean.TaskList item, int position) {
        holder.setText(R.id.tv_name, item.getTask_name());
        // "1" reads 领取 and "2" reads 已领取; any other value, null included, reads 去完成.
        holder.setText(R.id.tv_status, "1".equals(item.getZt()) ? "领取" : "2".equals(item.getZt()) ? "已领取" : "去完成");
        // The listener gets the button view and the position captured at bind time. The null check
        // lets the list work when no listener is set.
        holder.getView(R.id.tv_status).setOnClickListener(v -> {
            if (onItemClickListener != null) onItemClickListener.onItemClick(v, position);
        });
    }
}
