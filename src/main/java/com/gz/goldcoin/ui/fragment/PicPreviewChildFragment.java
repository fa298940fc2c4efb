package com.gz.goldcoin.ui.fragment;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.http.bean.MemberCenterBean;
import com.gz.goldcoin.R;

import com.bumptech.glide.Glide;
import app.ui.base.BaseFragment;

import java.util.List;

public class PicPreviewChildFragment extends BaseFragment {
    public List<MemberCenterBean.MebmerCenterData> contents;
    public String mUrl;

    /** For the system, which recreates the fragment with its arguments. */
    public PicPreviewChildFragment() {
    }

    /**
     * The image URL is fixed when the fragment is created, and kept in the arguments.
     */
    public PicPreviewChildFragment(String url) {
        mUrl = url;
        Bundle args = new Bundle();
        args.putString("url", url);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) mUrl = getArguments().getString("url");
    }

    public RecyclerView rlv;



    @Override
    public int getLayoutId() {
        return R.layout.ttl_fragment_pic_preview_child;
    }


    @Override
    public void initData() {
        
    }

    @Override
    public void initView() {
        ImageView iv = mView.findViewById(R.id.iv_bg);
        // Load the image at mUrl into the background view, with a placeholder
        Glide.with(getContext())
                .load(mUrl)
                .placeholder(R.mipmap.table_ejjm_zz)
                .into(iv);
    }

    @Override
    public void initListener() {

    }


    @Override
    public boolean isRegisterEventBus() {
        return false;
    }

}
