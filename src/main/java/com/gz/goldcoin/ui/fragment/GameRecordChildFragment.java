/*
 * Shows one record group's game records as a paged list. getRequestApi sends the group id, the
 * user's code and the current page; resultLoadData hands each response's records to setList.
 */
package com.gz.goldcoin.ui.fragment;

import com.example.bean.GameRecordBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.JsonResult;
import com.gz.goldcoin.ui.adapter.person.GameRecordAdapter;

import app.ui.UserInfoManager;
import lib.ui.core.base.adapter.RecyclerAdapter;
import app.ui.base.BaseListFragment;
import common.sdk.app.core.util.LogUtil;

import java.util.ArrayList;

import retrofit2.Call;

public class GameRecordChildFragment extends BaseListFragment<GameRecordBean, GameRecordBean.GameRecordData> {

    public String mType = "1";
    public GameRecordBean mData = null;

    /**
     * recordType is sent to the server as group_id.
     */
    public GameRecordChildFragment(String recordType) {
        mType = recordType;
    }

    @Override
    public Call<JsonResult<GameRecordBean>> getRequestApi() {
        HttpBody body = getRequestBody();

        body.add("group_id",mType);
        body.add("user_code", UserInfoManager.getInstance().getUserInfo().getUser_code());
        // mPage is the page counter kept by BaseListFragment; it is read when each request is
        // built.
        body.add("page", ""+mPage);

        LogUtil.log("GameRecordChildFragment", "body="+body.toJson());

        return ApiUtil.getTtlApi().getGameRecord(body.toJson());
    }

    @Override
    public RecyclerAdapter<GameRecordBean.GameRecordData> initAdapter() {
        return new GameRecordAdapter(mRecyclerView, new ArrayList<>(), getActivity());
    }

    @Override
    public void initData() {
        requestListData(true);
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public void onClickItemView(int viewId, int position) {
        super.onClickItemView(viewId, position);
    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }

    @Override
    public void resultLoadData(GameRecordBean data) {

        // mData holds only the latest response.
        mData = data;
        setList(mData.getMachineList());
    }

    @Override
    public boolean isLoadMore() {
        // Enables loading more pages, which is why getRequestApi sends the page.
        return true;
    }
}
