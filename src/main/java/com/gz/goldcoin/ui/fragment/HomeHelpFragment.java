package com.gz.goldcoin.ui.fragment;

import android.os.Bundle;

import com.example.bean.HomeHelpBean;
import com.gz.goldcoin.ui.fragment.base.BaseRecyclerTitleViewPagerFragment;

import app.ui.base.BaseFragment;
import common.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab page per help group in mHomeHelpBean, which must not be null. The bean is kept in the
 * arguments as JSON, so a fragment the system recreates reads it back in onCreate.
 */
public class HomeHelpFragment extends BaseRecyclerTitleViewPagerFragment {

    public HomeHelpBean mHomeHelpBean;

    /** For the system, which recreates the fragment with its arguments. */
    public HomeHelpFragment() {
    }

    public HomeHelpFragment(HomeHelpBean homeHelpBean) {
        this.mHomeHelpBean = homeHelpBean;
        Bundle args = new Bundle();
        args.putString("help", JsonUtils.toJson(homeHelpBean));
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) mHomeHelpBean = JsonUtils.fromJson(getArguments().getString("help"), HomeHelpBean.class);
    }

    @Override
    public void initData() {

    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }

    @Override
    public void initListener() {

    }

    @Override
    public List<BaseFragment> getFragments() {
        List<BaseFragment> fragmentList = new ArrayList<>();
        // Pages and titles both read getGroupList in the same order, so counts and positions
        // always line up.
        for (HomeHelpBean.HomeHelpData data : mHomeHelpBean.getGroupList()) {
            fragmentList.add(new HomeHelpChildFragment(data.getGroup_id()));
        }
        return fragmentList;
    }

    @Override
    public List<String> getTabTitles() {
        List<String> titleList = new ArrayList<>();
        for (HomeHelpBean.HomeHelpData data : mHomeHelpBean.getGroupList()) {
            titleList.add(data.getGroup_name());
        }
        return titleList;
    }
}
