/*
 * Binds each game record to one row, writing the machine name and the create time exactly as the
 * server sends them, with no formatting. The constructor hands only the list view and the data to
 * RecyclerAdapter.
 */
package com.gz.goldcoin.ui.adapter.person;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.example.bean.GameRecordBean;
import com.gz.goldcoin.R;

import java.util.List;

import lib.ui.core.base.adapter.RecyclerViewHolder;
import lib.ui.core.base.adapter.RecyclerAdapter;

/** One game record: the machine and the time. */
public class GameRecordAdapter extends RecyclerAdapter<GameRecordBean.GameRecordData> {

    public GameRecordAdapter(RecyclerView view, List<GameRecordBean.GameRecordData> data, Activity activity) {
        super(view, data);
    }

    @Override
    public int getItemLayoutResId(GameRecordBean.GameRecordData item, int position) {
        return R.layout.ttl_adapter_game_record_item;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, GameRecordBean.GameRecordData item, int position) {
        // Both fields are plain strings, so a null value leaves the text view empty rather than
        // formatted.
        holder.setText(R.id.tv_name, item.getMachine_name());
        holder.setText(R.id.tv_time, item.getCreate_time());
    }
}
