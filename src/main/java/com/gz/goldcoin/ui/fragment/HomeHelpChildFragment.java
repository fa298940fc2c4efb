/*
 * Lists the questions of one help group, fetched in a single request by group_id. Tapping a
 * question opens HelpQuestionDetailsActivity with that item's getFrequently value.
 */
package com.gz.goldcoin.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.example.bean.HomeHelpBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.JsonResult;
import com.gz.goldcoin.ui.activity.HelpQuestionDetailsActivity;
import com.gz.goldcoin.ui.adapter.help.HomeHelpAdapter;

import lib.ui.core.base.adapter.RecyclerAdapter;
import app.ui.base.BaseListFragment;

import java.util.ArrayList;

import retrofit2.Call;

public class HomeHelpChildFragment extends BaseListFragment<HomeHelpBean, HomeHelpBean.HomeHelpItem> {

    /**
     * Stays "1" only when the fragment has no arguments; onCreate overwrites it whenever arguments
     * exist.
     */
    public String mType = "1";

    /** For the system, which recreates the fragment with its arguments. */
    public HomeHelpChildFragment() {
    }

    /**
     * helpType is kept under "group_id" so that a recreated fragment sends the same group.
     */
    public HomeHelpChildFragment(String helpType) {
        mType = helpType;
        Bundle args = new Bundle();
        args.putString("group_id", helpType);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the group after recreation. If the arguments lack "group_id", mType becomes
        // null.
        if (getArguments() != null) mType = getArguments().getString("group_id");
    }

    @Override
    public Call<JsonResult<HomeHelpBean>> getRequestApi() {
        HttpBody body = getRequestBody();
        body.add("group_id", mType);

        return ApiUtil.getTtlApi().getQuestionGroupItem(body.toJson());
    }

    @Override
    public RecyclerAdapter<HomeHelpBean.HomeHelpItem> initAdapter() {
        return new HomeHelpAdapter(mRecyclerView, new ArrayList<>());
    }

    @Override
    public boolean isLoadMore() {
        // No page is sent; the whole group comes in one response.
        return false;
    }

    @Override
    public void initData() {
        requestListData(true);

        mAdapter.setOnItemClickListener(new RecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The row is looked up by position at tap time.
                HelpQuestionDetailsActivity.startActivity(getActivity(), mAdapter.getItem(position).getFrequently());
            }
        });
    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }

    @Override
    public void resultLoadData(HomeHelpBean data) {
        setList(data.getQuestionsList());
    }
}
