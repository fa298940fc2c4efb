/*
 * Shows one group's game machines in a list, with a strip of tabs above it that filters the
 * machines by member level. The machines either come from the server by group_id or are handed in
 * through the constructor. Both paths end in resultLoadData, which stores the bean, fills the
 * adapter and rebuilds the tabs in getTitleData. Tab clicks and getEnterMachineData read
 * gameMachineBean and mlevelArray, so they rely on a load having finished first. A machine's
 * other-click passes its id to enterRoom, which asks the server about that machine and then opens
 * the room, posts a 401 event or shows the server's message in a dialog.
 */
package com.gz.goldcoin.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bean.GameItem;
import com.example.bean.GameMachineBean;
import com.example.event.HttpEvent;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.JsonResult;
import com.gz.goldcoin.R;
import com.gz.goldcoin.config.AppUtil;
import com.gz.goldcoin.ui.adapter.home.GameMachineAdapter;
import com.gz.goldcoin.ui.adapter.title.GameListTitleTabAdapter;
import com.gz.goldcoin.ui.dialog.CommonToastWithTitleDialog;

import app.ui.dialog.base.ConfirmListener;
import app.ui.UserInfoManager;
import lib.ui.core.base.adapter.RecyclerAdapter;
import common.sdk.app.core.decoration.SpaceItemDecoration;
import common.sdk.app.core.dialog.RealNameDialog;
import app.ui.base.BaseListFragment;
import app.ui.config.AppGlobals;
import app.common.lib.core.util.DeviceInfoHelper;
import common.sdk.app.core.util.DisplayUtil;
import common.widget.view.anim.helper.ViewHelper;

import common.json.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GameMachineFragment extends BaseListFragment<GameMachineBean, GameMachineBean.GameMachineData>{

    /**
     * Read only in initData: when the app style is "1", group type "1" or "2" gives two columns
     * and anything else gives one.
     */
    public String mGroupType = "";
    /**
     * Distinct member levels above zero from the last load, in ascending order where sorting is
     * available; entry i belongs to tab i + 1, because tab 0 is the "全部" tab.
     */
    public List<Integer> mlevelArray = new ArrayList<>();
    public RecyclerView titleRlv;
    public ImageView refreshView;
    public String groupId;

    /**
     * The bean from the last resultLoadData; tab filtering and getEnterMachineData read it, so it
     * must be set before either runs.
     */
    public GameMachineBean gameMachineBean;
    /**
     * When not null, initData shows these rows directly instead of making a request.
     */
    public List<GameMachineBean.GameMachineData> mGameMachineDatas;

    /**
     * Used when the system recreates the fragment; groupId and mGroupType then come back from the
     * arguments in onCreate.
     */
    public GameMachineFragment(){}

    /**
     * groupId is sent as "group_id". groupType only chooses the grid column count in initData.
     * Both are kept in the arguments, so a fragment the system recreates reads them back in onCreate.
     */
    public GameMachineFragment(String groupId, String groupType){
        this.groupId = groupId;
        this.mGroupType = groupType;
        Bundle args = new Bundle();
        args.putString("group_id", groupId);
        args.putString("group_type", groupType);
        setArguments(args);
    }

    /**
     * groupId and mGroupType keep their defaults here. mGroupType stays "", so initData always
     * picks the one-column layout. The given list is shown instead of a request.
     */
    public GameMachineFragment(List<GameMachineBean.GameMachineData> gameMachineDatas){
        this.mGameMachineDatas = gameMachineDatas;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_machine_list_refresh_with_tab;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            groupId = getArguments().getString("group_id");
            // Bundle.getString with a default returns "" when the key is missing or holds null, so
            // the equals calls in initData never run on null.
            mGroupType = getArguments().getString("group_type", "");
        }
    }

    @Override
    public Call<JsonResult<GameMachineBean>> getRequestApi(){
        // A fragment built with its list has nothing to fetch, so a refresh keeps that list.
        if (mGameMachineDatas != null) return null;
        HttpBody body = getRequestBody();
        // No page is sent, because isLoadMore is false and the whole list comes in one response.
        body.add("group_id", groupId);
        body.add("user_id", UserInfoManager.getInstance().getUserId());
        return ApiUtil.getTtlApi().getMachineList(body.toJson());
    }

    @Override
    public RecyclerAdapter<GameMachineBean.GameMachineData> initAdapter() {
        // The adapter starts empty; rows arrive only through setList.
        return new GameMachineAdapter(mRecyclerView, new ArrayList<>());
    }

    @Override
    public void initView() {
        super.initView();
        // initListener and getTitleData use these views, so they must be found before either runs.
        titleRlv = mView.findViewById(R.id.rlv_title);
        refreshView = mView.findViewById(R.id.refresh);
    }


    @Override
    public void initData() {
        // Example: style "1" with group type "2" gives a two-column grid; any other style gives
        // one column whatever the group type.
        if(AppUtil.getStyle().equals("1")) {
            if(mGroupType.equals("2")){
                mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            }else if(mGroupType.equals("1")){
                mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            }else {
                mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            }
        }else{
            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        }
        // Spacing is 10dp converted to pixels for the current screen.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(2, DisplayUtil.dp2px(getActivity(), 10.0F)));
        if (mGameMachineDatas == null) {
            requestListData(true);
        } else {
            // The given list is wrapped in a bean and passed through resultLoadData, so the tabs
            // are built the same way as for a fetched result.
            GameMachineBean bean = new GameMachineBean();
            bean.machineList = mGameMachineDatas;
            resultLoadData(bean);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        mAdapter.setOnItemClickListener(new RecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
            }
        });

        // The adapter's other-click carries the machine id as obj; it must be a String, or the
        // cast throws ClassCastException.
        mAdapter.setOnOtherClickListener(new RecyclerAdapter.OnOtherClickListener() {
            @Override
            public void onOtherClick(View view, Object obj) {
                enterRoom((String)obj);
            }
        });

        refreshView.setOnClickListener(v -> {

            // The refresh view's state is turned off before refreshData(true) reloads the list.
            ViewHelper.setViewState(refreshView, false);
            refreshData(true);
        });
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Posts machine_id, user_code, the device id and the platform "android", and shows a loading
     * indicator until the reply or the failure arrives.
     */
    private void enterRoom(String machineId){
        showLoading();
        HttpBody body = HttpBody.getBody();
        body.add("machine_id", machineId);
        body.add("user_code", UserInfoManager.getInstance().getUserInfo().getUser_code());
        String deviceId = DeviceInfoHelper.getInstance(getActivity()).getDeviceId();
        Call<ResponseBody> call = ApiUtil.getTtlApi().findMachineById(body.toJson(), deviceId, "android");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                // A network failure hides the loading indicator and shows the exception's message
                // as a toast.
                dissmissLoading();
                showToast(e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> data) {
                try {
                    // Loading is dismissed first, so every branch below, including the IOException
                    // path, leaves it hidden.
                    dissmissLoading();
                    // A reply with no body is turned into an IOException, which the catch shows as
                    // a toast.
                    if (data.body() == null) throw new IOException("服务器异常");
                    // ResponseBody.string() can be read only once, so the text is kept in result
                    // and used both for parsing and for AppUtil.enterRoom.
                    String result = data.body().string();
                    GameItem gameItem = JsonUtils.fromJson(result, GameItem.class);
                    // Code "200" opens the room with the raw JSON. "401" posts HttpEvent(401) for
                    // subscribers to handle. Any other code shows the server's info text in a
                    // dialog.
                    if ("200".equals(gameItem.getCode())) {
                        AppUtil.enterRoom(getActivity(), result);
                    } else if ("401".equals(gameItem.getCode())) {
                        EventBus.getDefault().post(new HttpEvent(401));
                    } else {
                        CommonToastWithTitleDialog dialog = new CommonToastWithTitleDialog(getActivity(), gameItem.getInfo());
                        dialog.setCancelable(true);
                        dialog.show();
                        dialog.setNoCancel();
                        dialog.setOnOkclickListener(new CommonToastWithTitleDialog.onOkclickListener() {
                            @Override
                            public void onClick(boolean isok) {
                                // The link is checked first. Example: a reply with code "403",
                                // brck_url null and realName "1" shows the real-name dialog after
                                // OK; if brck_url is set, it opens in a browser through
                                // ACTION_VIEW instead.
                                if (isok && gameItem.getBrck_url() != null){
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    intent.setData(Uri.parse(gameItem.getBrck_url()));
                                    startActivity(intent);
                                }else if(isok && "1".equals(gameItem.getRealName())){
                                    RealNameDialog dialog = new RealNameDialog(getActivity(),"实名认证","确定");
                                    dialog.show();
                                    dialog.confirmListener = new ConfirmListener() {
                                        @Override
                                        public void onSubmit() {
                                            // Submitting the real-name dialog only shows a
                                            // confirmation toast here.
                                            showToast("已提交实名认证！");
                                        }
                                    };
                                }
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    showToast(e.getLocalizedMessage());
                }
            }
        });
    }

    @Override
    public void resultLoadData(GameMachineBean data) {
        // The bean is stored before the tabs are built, because the tab click handler filters
        // through gameMachineBean.
        this.gameMachineBean = data;
        setList(data.getMachineList());
        getTitleData(data);
    }

    @Override
    public boolean isLoadMore() {
        return false;
    }

    /**
     * Rebuilds the tab strip from the current list: tab 0 is "全部", followed by one "VIP%d专区" tab
     * per distinct level above zero. Example: levels 0, 3, 1, 3 give mlevelArray [1, 3] and the
     * tabs 全部, VIP1专区, VIP3专区. A level of zero or less appears only under 全部.
     */
    private void getTitleData(GameMachineBean data){
        mlevelArray.clear();
        List<String> titleList = new ArrayList<>();
        titleList.add("全部");
        for(int i = 0; i < data.getMachineList().size(); i++){
            if(data.getMachineList().get(i).getMember_level() > 0 && (! mlevelArray.contains(data.getMachineList().get(i).getMember_level()))){
                mlevelArray.add(data.getMachineList().get(i).getMember_level());
            }
        }

        // List.sort exists only from API 24. Below that, levels stay in first-seen order, but
        // titles are still built from mlevelArray, so each tab still matches its level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mlevelArray.sort(Comparator.naturalOrder());
        }

        for(int i = 0; i < mlevelArray.size(); i++){
            titleList.add(String.format("VIP%d专区", mlevelArray.get(i)));
        }
        // With no positive levels only the 全部 tab would remain, so the strip is hidden.
        titleRlv.setVisibility(mlevelArray.size() == 0 ? View.GONE : View.VISIBLE);
        titleRlv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // A new adapter and click listener are created on every load and replace the previous
        // ones.
        GameListTitleTabAdapter titleTabAdapter = new GameListTitleTabAdapter(titleRlv, titleList, 2);
        titleRlv.setAdapter(titleTabAdapter);
        titleTabAdapter.setOnItemClickListener(new RecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The clicked tab is marked as current before the list is filtered.
                titleTabAdapter.setCurrentNum(position);
                titleTabAdapter.notifyDataSetChanged();
                if(position == 0){
                    setList(gameMachineBean.getMachineListByLevel(0));
                }else if(position - 1 < mlevelArray.size()){
                    setList(gameMachineBean.getMachineListByLevel(mlevelArray.get(position - 1)));
                }
            }
        });
    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }

    public void getEnterMachineData(String machineId){
        // The first machine whose id map holds machineId is stored in AppGlobals; if none matches,
        // the stored selection is left as it was.
        for(int i = 0; i < gameMachineBean.getMachineList().size(); i++){
            GameMachineBean.GameMachineData data = gameMachineBean.getMachineList().get(i);
            Set<String> keys = data.getMachineIdS().keySet();
            for(String key : keys){
                // Keys are numeric text. seek + 1 turns back into the same key, so "3" gives seek
                // 2 and looks up "3". A key that is not an integer makes Integer.valueOf throw
                // NumberFormatException.
                int seek = Integer.valueOf(key) - 1;
                String id = data.getMachineIdS().get(Integer.toString(seek + 1));
                Log.d("getEnterMachineData",machineId + "---" + id);
                if(id.equals(machineId)){
                    AppGlobals.setSelectedMachine(data);
                    return;
                }
            }
        }
    }
}
