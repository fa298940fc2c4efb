/*
 * Shows the daily task list fetched through BaseListFragment, with a daily sign-in grid above it
 * built from the app-wide IndexBean that AppUtil holds. getRequestApi sends the user id, and
 * resultLoadData hands the returned task list to setList as a single page. Tapping the sign-in
 * cell whose index equals signin_day posts a sign-in, and SignInCallback then updates both the
 * shared IndexBean and signInAdapter. Tapping a task's status view claims its reward and reloads
 * the list, opens phone verification, or starts the recharge screen, depending on the task's state
 * and reward type.
 */
package com.gz.goldcoin.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.bean.HomeTaskBean;
import com.example.bean.IndexBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.JsonResult;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;
import com.gz.goldcoin.config.AppUtil;
import com.gz.goldcoin.ui.adapter.signin.SignInAdapter;
import com.gz.goldcoin.ui.adapter.task.HomeTaskAdapter;
import com.gz.goldcoin.ui.adapter.title.GameListTitleTabAdapter;

import app.ui.dialog.base.ConfirmListener;
import app.ui.UserInfoManager;
import lib.ui.core.base.adapter.RecyclerAdapter;
import lib.common.app.core.decoration.GridSpacingItemDecoration;
import app.ui.dialog.PhoneVerificationDialog;
import app.ui.base.BaseListFragment;
import common.sdk.app.core.util.DisplayUtil;
import common.sdk.app.core.util.LogUtil;
import app.common.util.ToastUtil;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * The first type argument is the whole parsed response and the second is the row type that
 * HomeTaskAdapter holds.
 */
public class HomeTaskFragment extends BaseListFragment<HomeTaskBean, HomeTaskBean.TaskList> {

    public RecyclerView titleRlv;
    public RecyclerView signInRlv; // 签到列表
    public SignInAdapter signInAdapter;
    /**
     * Read from the hosting activity's intent in initView and passed on unchanged to the recharge
     * screen.
     */
    public boolean is_myBaoji = false;

    /**
     * Compared with a task's reward_type at the status tap; any other value, including "2", takes
     * the recharge-screen path.
     */
    public static final String TASK_PHONE_TYPE = "1";
    public static final String TASK_RECHARGE_TYPE = "2";

    @Override
    public Call<JsonResult<HomeTaskBean>> getRequestApi() {
        HttpBody httpBody = getRequestBody();
        // The user id is added to the base request body, so it must be known before the list
        // loads.
        httpBody.add("user_id", UserInfoManager.getInstance().getUserId());
        return ApiUtil.getTtlApi().getTaskList(httpBody.toJson());
    }

    @Override
    public RecyclerAdapter<HomeTaskBean.TaskList> initAdapter() {
        return new HomeTaskAdapter(mRecyclerView, new ArrayList<>());
    }

    @Override
    public void initData() {
        // Starts the list load; the parsed bean comes back through resultLoadData.
        requestListData(true);
    }

    @Override
    public void initView() {
        super.initView();
        // getActivity() must be non-null here, and the flag is read before any listener that uses
        // it can fire.
        is_myBaoji = getActivity().getIntent().getBooleanExtra("is_baoji", false);
        ((TextView) mView.findViewById(R.id.tv_title)).setText("每日签到");
        ((TextView) mView.findViewById(R.id.tv_titleword)).setText("任务奖励");
        titleRlv = mView.findViewById(R.id.rlv_title);
        ArrayList<String> tabList = new ArrayList<>();
        tabList.add("每日任务");
        titleRlv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        GameListTitleTabAdapter titleTabAdapter = new GameListTitleTabAdapter(titleRlv, tabList, 2);
        titleRlv.setAdapter(titleTabAdapter);

        titleTabAdapter.setOnItemClickListener(new RecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only the highlight moves; with a single tab the list itself is not filtered.
                titleTabAdapter.setCurrentNum(position);
                titleTabAdapter.notifyDataSetChanged();
            }

        });

        //每日签到
        signInRlv = mView.findViewById(R.id.rlv_signin);
        // The 4 here must match the span count of the GridLayoutManager below, or the spacing is
        // computed for the wrong column count.
        signInRlv.addItemDecoration(new GridSpacingItemDecoration(4, DisplayUtil.dp2px(getActivity(), 5)));
        //设置为四列
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        // The last sign-in entry spans two columns: with 7 entries, items 0 to 3 fill the first
        // row and items 4, 5 and 6 take 1 + 1 + 2 = 4 cells in the second.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() { // 最后一格占两列
            @Override
            public int getSpanSize(int i) {
                // The list size is read from the shared bean on every call, so the wide cell
                // follows the current list.
                return i == AppUtil.getIndexBean().getSigninList().size() - 1 ? 2 : 1;
            }
        });
        // Kept in a field so that SignInCallback can reach the adapter after a successful sign-in.
        signInAdapter = new SignInAdapter(signInRlv, AppUtil.getIndexBean().getSigninList(), AppUtil.getIndexBean().getSignin_day());
        signInRlv.setAdapter(signInAdapter);
        signInRlv.setLayoutManager(gridLayoutManager);
        mView.findViewById(R.id.sign).setVisibility(AppUtil.getIndexBean().getSigninList() == null ? View.GONE : View.VISIBLE);
        //当在签到时，只签当天
        signInAdapter.setOnItemClickListener((view, position) -> {
            //当position与后台今天要签到的一致时才允许签到
            String reward_id = "";
            // reward_id becomes the cumulative id of the first entry whose is_true is "0" (for
            // values "1","1","0","0" that is the third entry), and it stays "" if no entry
            // matches.
            if (AppUtil.getIndexBean() != null) {
                if (AppUtil.getIndexBean().getSigninList().size() > 0) {
                    for (IndexBean.SigninList itemBean : AppUtil.getIndexBean().getSigninList()) {
                        if ("0".equals(itemBean.getIs_true())) {
                            reward_id = itemBean.getCumulative_id();
                            break;
                        }
                    }
                }
            }
            // SignInCallback sets is_signin to 1 on success, so a second tap in the same session
            // is refused locally with a toast.
            if (AppUtil.getIndexBean().getIs_signin() == 1) {
                ToastUtil.show(getActivity(), "您今天已经签到了");
                return;
            }
            // Only the cell at index signin_day reacts. For example, with signin_day 2 only the
            // third cell sends a request, and every other cell returns silently.
            if (AppUtil.getIndexBean().getSignin_day() != position) {
                return;
            }
            HttpBody httpBody = HttpBody.getBody();
            httpBody.add("user_id", UserInfoManager.getInstance().getUserId());
            httpBody.add("reward_id", reward_id);
            // The tapped position is passed along so that the callback marks that cell.
            ApiUtil.getTtlApi().addSigninData(httpBody.toJson())
                    .enqueue(new SignInCallback(this, position));
        });
    }

    @Override
    public void initListener() {
        super.initListener();

        // One listener serves the whole task list, and only taps whose view id is tv_status do
        // anything.
        mAdapter.setOnItemClickListener(new RecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (view.getId() == R.id.tv_status) {
                    // A status of "1" sends a reward claim; getZt() must not be null here.
                    if (mAdapter.getItem(position).getZt().equals("1")) {//领取
                        HttpBody httpBody = HttpBody.getBody();
                        httpBody.add("user_id", UserInfoManager.getInstance().getUserId());
                        httpBody.add("reward_id", mAdapter.getItem(position).getReward_id());
                        ApiUtil.getTtlApi().receiveTaskReward(httpBody.toJson())
                                .enqueue(new MyRetrofitCallback<Object>() {
                                    @Override
                                    public void onFailure(String msg, String code) {
                                        showToast(msg);
                                    }
                                    @Override
                                    public void onSuccess(Object result, String msg) {
                                        showToast(msg);
                                        // After a claim, the list is reloaded so that the task
                                        // shows its new status.
                                        refreshData(false);
                                    }
                                });
                    } else {
                        if (TASK_PHONE_TYPE.equals(mAdapter.getItem(position).getReward_type())) {
                            PhoneVerificationDialog phoneDialog = new PhoneVerificationDialog(getActivity(), true);
                            phoneDialog.show();
                            // Once the dialog's submit fires, the task list is refreshed.
                            phoneDialog.callback = new ConfirmListener() {
                                @Override
                                public void onSubmit() {
                                    refreshData(true);
                                }
                            };
                        } else {
                            try {
                                // The class is looked up by name; if it can't be found, the
                                // exception is only printed and no screen opens.
                                Class<?> rechargeActivityClass = Class.forName("com.gz.goldcoin.ui.activity.RechargeActivity");
                                Intent intent = new Intent(getActivity(), rechargeActivityClass);
                                intent.putExtra("is_baoji", is_myBaoji);
                                startActivity(intent);//传充值
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.log("LogUtil", "HomeTaskFragment onStart");
    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ttl_fragment_task_refresh_list;
    }

    @Override
    public void resultLoadData(HomeTaskBean bean) {
        // The new task list replaces whatever the adapter held.
        setList(bean.getTaskList());
    }

    @Override
    public boolean isLoadMore() {
        // Paging is off, so the first response is the whole list.
        return false;
    }
}
