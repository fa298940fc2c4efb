/*
 * Builds a tab pager with one GameRecordChildFragment per record group. getFragments and
 * getTabTitles walk the same list in the same order, so tab i's title always names page i's group.
 */
package com.gz.goldcoin.ui.fragment;

import com.example.bean.GameRecordBean;
import com.gz.goldcoin.ui.fragment.base.BaseRecyclerTitleViewPagerFragment;

import app.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class GameRecordFragment extends BaseRecyclerTitleViewPagerFragment {

    public List<GameRecordBean.GameRecordData> mGameRecordDatas;

    /**
     * The list must be set before the pager asks for fragments or titles. Only each entry's group
     * id and group name are read.
     */
    public GameRecordFragment(List<GameRecordBean.GameRecordData> gameRecordDatas) {
        this.mGameRecordDatas = gameRecordDatas;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public List<BaseFragment> getFragments() {
        List<BaseFragment> fragmentList = new ArrayList<>();
        for (GameRecordBean.GameRecordData data : mGameRecordDatas) {
            fragmentList.add(new GameRecordChildFragment(data.getGroup_id()));
        }
        return fragmentList;
    }

    @Override
    public List<String> getTabTitles() {
        List<String> titleList = new ArrayList<>();
        for (GameRecordBean.GameRecordData data : mGameRecordDatas) {
            titleList.add(data.getGroup_name());
        }
        return titleList;
    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }

}
