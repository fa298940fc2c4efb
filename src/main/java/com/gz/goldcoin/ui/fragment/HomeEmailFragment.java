/*
 * Lists the current user's mail, page by page. Tapping a mail fetches its details. On success, the
 * list reloads, a RefreshEvent is posted on EventBus and the details appear in EmailDetailDialog.
 * A failure shows a toast with the error code.
 */
package com.gz.goldcoin.ui.fragment;

import android.view.View;

import com.example.bean.EmailDetailBean;
import com.example.bean.HomeEmailData;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.JsonResult;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.ui.adapter.eamil.HomeEmailAdapter;
import com.gz.goldcoin.ui.dialog.EmailDetailDialog;

import app.ui.UserInfoManager;
import lib.ui.core.base.adapter.RecyclerAdapter;
import common.sdk.app.core.event.RefreshEvent;
import app.ui.base.BaseListFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class HomeEmailFragment extends BaseListFragment<HomeEmailData, HomeEmailData.HomeEmailList> {

    @Override
    public Call<JsonResult<HomeEmailData>> getRequestApi() {
        // The page comes from BaseListFragment's mPage, since isLoadMore is true.
        HttpBody body = getRequestBody();

        body.add("user_id", UserInfoManager.getInstance().getUserId());
        body.add("page", ""+mPage);

        return ApiUtil.getTtlApi().getEmailList(body.toJson());
    }

    @Override
    public RecyclerAdapter<HomeEmailData.HomeEmailList> initAdapter() {
        return new HomeEmailAdapter(mRecyclerView, new ArrayList<>());
    }

    @Override
    public void initData() {



        requestListData(true);

        // The click listener is set in initData, after the first request is started, rather than
        // in initListener.
        mAdapter.setOnItemClickListener(new RecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                HttpBody body = HttpBody.getBody();
                body.add("user_id", UserInfoManager.getInstance().getUserId());
                // The mail id is read from the adapter row at tap time, so it matches the list as
                // currently shown.
                body.add("mail_id", mAdapter.getItem(position).getMail_id());

                ApiUtil.getTtlApi().getEmailDetails(body.toJson()).enqueue(new MyRetrofitCallback <EmailDetailBean.EmailDetailData>(){

                    @Override
                    public void onFailure(String code, String msg) {
                        showToast("获取邮箱详情失败："+code);
                    }

                    @Override
                    public void onSuccess(EmailDetailBean.EmailDetailData data, String desc) {
                        // The list is reloaded after each successful detail fetch. RefreshEvent
                        // goes out for other subscribers, since this fragment does not register on
                        // EventBus.
                        refreshData(false);
                        EventBus.getDefault().post(new RefreshEvent());
                        new EmailDetailDialog(getContext(),data).show();


                    }
                });


            }
        });
    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }

    @Override
    public boolean isLoadMore() {
        return true;
    }

    @Override
    public void resultLoadData(HomeEmailData data) {
        setList(data.getMailList());
    }
}
