/*
 * Binds H5 game entries to list rows with one row layout. Each row shows the game picture, its
 * gold value, its name and a single seat that is either free or shows the current player's avatar.
 */
package com.gz.goldcoin.ui.adapter.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.bean.H5GameBean;
import com.gz.common.ui.views.NetWorkImageView;
import com.gz.goldcoin.R;

import com.bumptech.glide.Glide;
import lib.ui.core.base.adapter.RecyclerAdapter;
import lib.ui.core.base.adapter.RecyclerViewHolder;

import java.util.List;

public class H5GameAdapter extends RecyclerAdapter<H5GameBean.H5GameData> {
    /**
     * Holds the item most recently passed to bindData; nothing in this class reads it.
     */
    public H5GameBean.H5GameData mMachinedata;

    public H5GameAdapter(RecyclerView view, List<H5GameBean.H5GameData> mData) {
        super(view, mData);
    }

    @Override
    public int getItemLayoutResId(H5GameBean.H5GameData item, int pos) {
        return R.layout.ttl_adapter_h5_game_style;
    }

    @Override
    public void bindData(final RecyclerViewHolder holder, final H5GameBean.H5GameData datum, final int position) {
        mMachinedata = datum;
        final ImageView iv_bg = (ImageView) holder.getView(R.id.iv_bg);
        // Game type "1" gets one placeholder picture while the image loads; any other type value
        // gets the second.
        if (datum.getGameType().equals("1")){
            Glide.with(getContext()).load(datum.getGamePic()).placeholder(R.mipmap.h5gameicon).into(iv_bg);
        }else {
            Glide.with(getContext()).load(datum.getGamePic()).placeholder(R.mipmap.h5gameicon2).into(iv_bg);
        }

        TextView coinView = (TextView) holder.getView(R.id.tv_coin);
        coinView.setText(datum.getGameGold());

        TextView seatLabel = (TextView) holder.getView(R.id.textView0);

        NetWorkImageView netWorkImageView = (NetWorkImageView) holder.getView(R.id.netWorkImageView0);
        // A null or empty player URL marks the single seat free: the label reads 空闲中1P and the avatar is
        // hidden. Otherwise the avatar loads over the default-avatar placeholder.
        if (TextUtils.isEmpty(datum.getPlayerUrl())){
            seatLabel.setText("空闲中1P");
            netWorkImageView.setVisibility(View.GONE);
        }else {
            seatLabel.setText("");
            netWorkImageView.setVisibility(View.VISIBLE);
            netWorkImageView.load(datum.getPlayerUrl(), R.mipmap.ttl_default_avatar);
        }

        TextView nameView = (TextView) holder.getView(R.id.tv_name);
        nameView.setText(datum.getGameName());

    }

    /**
     * Has no body: both branches of the seat check in bindData set the label and the avatar
     * visibility, so every bind fully resets the single seat.
     */
    public void clearUi(RecyclerViewHolder holder) {
    }


}
