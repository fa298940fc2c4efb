/*
 * Lists game machines in a one-column grid, either fetched by group id or passed in to the
 * constructor, with VIP-level tabs built from the loaded list that filter it. Both routes end in
 * resultLoadData, which stores the bean, shows the full list, and rebuilds the tabs and the list's
 * margin. A machine's other-click supplies a room id, and the fragment asks the game currently
 * running, read from AppGlobals statics, to confirm a move there; the confirm listener is given
 * that game's fragment and the room id. The refresh button disables itself and reloads.
 */
package com.gz.goldcoin.ui.fragment;

import app.dralelor.ui.PrilaVoRoomEnterCallback;
import app.dralelor.ui.WaWaJiRoomEnterCallback;
import app.dralelor.ui.SkyPowerEnterRoomCallback;
import app.dralelor.ui.GoldLegendEnterRoomCallback;
import app.dralelor.ui.PushCoinsFragment;
import app.dralelor.ui.WaWaJiFragment;
import app.dralelor.ui.MachineHostFragment;
import app.dralelor.ui.GoldLegendFragment;
import com.prilaVo.PrilaVoActivity;
import com.prilaVo.WaWaJiActivity;
import com.prilaVo.SkyPowerActivity;
import com.prilaVo.GoldLegendActivity;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.bean.GameMachineBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.JsonResult;
import com.game.activity.OpenFireGameActivity;
import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.adapter.home.InGameMachineAdapter;
import com.gz.goldcoin.ui.adapter.title.GameListTitleTabAdapter;
import com.prilaVo.BakeriaActivity;
import com.prilaVo.BouncingBallActivity;
import com.prilaVo.CircusActivity;
import com.prilaVo.DieDieLeActivity;

import app.ui.UserInfoManager;
import lib.ui.core.base.adapter.RecyclerAdapter;
import app.ui.base.BaseListFragment;
import app.ui.config.AppGlobals;
import app.dialog.ConfirmDialog;
import app.ui.dialog.base.ConfirmListener;
import lib.openfire.ui.OpenFireEnterRoomCallback;
import lib.openfire.ui.OpenFireGameFragment;
import app.dralelor.ui.BakeriaEnterRoomCallback;
import app.dralelor.ui.BakeriaFragment;
import app.dralelor.ui.RoomEnterCallback;
import app.dralelor.ui.BouncingBallFragment;
import app.dralelor.ui.CircusEnterRoomCallback;
import app.dralelor.ui.GameFragment;
import app.dralelor.ui.RoomSubmitCallback;
import app.dralelor.ui.DieDieLeFragment;
import common.widget.view.anim.helper.ViewHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;

/**
 * The first type argument is the parsed response and the second is the row type of
 * InGameMachineAdapter.
 */
public class InGameMachineFragment extends BaseListFragment<GameMachineBean, GameMachineBean.GameMachineData> {
    public RecyclerView titleRlv;
    /**
     * The last loaded bean. The tab listener filters from it, and it is assigned in resultLoadData
     * before the tabs exist.
     */
    public GameMachineBean gameMachineBean;
    public String groupId;
    public ImageView refreshView;
    public String mGroupType = "";
    /**
     * When non-null, this list is shown in place of a network request, both on first load and on
     * refresh.
     */
    public List<GameMachineBean.GameMachineData> mGameMachineDatas;
    /**
     * Holds the distinct positive member levels of the loaded list; tab position p (p ≥ 1) maps to
     * index p - 1.
     */
    public List<Integer> mlevelArray = new ArrayList<Integer>();

    /**
     * Fragment needs a public no-argument constructor so the system can recreate it, after which
     * onCreate restores the fields from the arguments.
     */
    public InGameMachineFragment() {

    }

    /**
     * groupId is not set here: the given list is shown instead of a request.
     */
    public InGameMachineFragment(List<GameMachineBean.GameMachineData> mGameMachineDatas) {
        this.mGameMachineDatas = mGameMachineDatas;
    }

    /**
     * Only this constructor sets the group_id sent by getRequestApi(). Both values are kept in the
     * arguments, so a fragment the system recreates reads them back in onCreate.
     */
    public InGameMachineFragment(String groupId, String groupType) {
        this.groupId = groupId;
        this.mGroupType = groupType;
        Bundle args = new Bundle();
        args.putString("group_id", groupId);
        args.putString("group_type", groupType);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the no-argument or list constructor,
        // and then the fields keep their current values.
        if (getArguments() != null) {
            groupId = getArguments().getString("group_id");
            // The "" default keeps mGroupType non-null even if the key is missing.
            mGroupType = getArguments().getString("group_type", "");
        }
    }

    @Override
    public Call<JsonResult<GameMachineBean>> getRequestApi() {
        // A fragment built with its list has nothing to fetch, so a refresh keeps that list.
        if (mGameMachineDatas != null) return null;
        HttpBody httpBody = getRequestBody();
        httpBody.add("group_id", groupId);
        httpBody.add("user_id", UserInfoManager.getInstance().getUserId());
        return ApiUtil.getTtlApi().getMachineList(httpBody.toJson());
    }

    @Override
    public RecyclerAdapter<GameMachineBean.GameMachineData> initAdapter() {
        return new InGameMachineAdapter(mRecyclerView, new ArrayList<>());
    }

    @Override
    public void initData() {
        // The one-column grid is set before either branch, so it applies to given lists and
        // fetched lists alike.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        if (mGameMachineDatas == null) {
            requestListData(true);
        } else {
            // The given list is wrapped in a fresh bean so that it takes the same route as a
            // server result, including building the tabs.
            GameMachineBean bean = new GameMachineBean();
            bean.machineList = mGameMachineDatas;
            resultLoadData(bean);
        }
    }

    @Override
    public void initView() {
        super.initView();
        titleRlv = mView.findViewById(R.id.rlv_title);
        refreshView = mView.findViewById(R.id.refresh);
    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }

    @Override
    public void initListener() {
        super.initListener();
        // Row taps do nothing; room selection arrives through the other-click listener below.
        mAdapter.setOnItemClickListener(new RecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
        // value is the room id as a String. The running room's machine_types is checked first (9003 to 9010).
        // machineType "1" to "3" is used only when no game type matches, and a match on neither
        // shows nothing. AppGlobals.currentActivity must be the activity of the matching game, or
        // the cast throws. A null activity throws instead of being skipped, while a null static
        // gameFragment just shows no dialog. The dialog is built from the fragment's own activity.
        mAdapter.setOnOtherClickListener(new RecyclerAdapter.OnOtherClickListener() {
            @Override
            public void onOtherClick(View view, final Object value) {
                // 按当前游戏弹出传送确认框
                int gameType = AppGlobals.machineTypes;
                // Because machineTypes is tested before machineType, a machineTypes of 9004
                // together with a machineType of "1" goes to the SkyPower branch.
                if (gameType == 9003) {
                    // Casting null succeeds in Java, so a null activity gets past the cast and
                    // reaches the explicit throw below.
                    GoldLegendActivity activity = (GoldLegendActivity) AppGlobals.currentActivity;
                    String roomId = (String) value;
                    if (activity == null) {
                        throw new NullPointerException();
                    }
                    // The activity's static gameFragment is cast to the type its callback needs,
                    // and a fragment of another type throws ClassCastException.
                    Fragment fragment = GoldLegendActivity.gameFragment;
                    if (fragment != null) {
                        GoldLegendFragment goldLegendFragment = (GoldLegendFragment) fragment;
                        ConfirmDialog dialog = new ConfirmDialog(goldLegendFragment.getActivity(), "提示", "是否传送?", "确定");
                        dialog.show();
                        dialog.confirmListener = new GoldLegendEnterRoomCallback(goldLegendFragment, roomId);
                    }
                } else if (gameType == 9004) {
                    SkyPowerActivity activity = (SkyPowerActivity) AppGlobals.currentActivity;
                    String roomId = (String) value;
                    if (activity == null) {
                        throw new NullPointerException();
                    }
                    Fragment fragment = SkyPowerActivity.gameFragment;
                    if (fragment != null) {
                        // SkyPower's fragment is handled as MachineHostFragment.
                        MachineHostFragment machineHostFragment = (MachineHostFragment) fragment;
                        ConfirmDialog dialog = new ConfirmDialog(machineHostFragment.getActivity(), "提示", "是否传送?", "确定");
                        dialog.show();
                        dialog.confirmListener = new SkyPowerEnterRoomCallback(machineHostFragment, roomId);
                    }
                } else if (gameType == 9005) {
                    CircusActivity activity = (CircusActivity) AppGlobals.currentActivity;
                    String roomId = (String) value;
                    if (activity == null) {
                        throw new NullPointerException();
                    }
                    Fragment fragment = CircusActivity.gameFragment;
                    if (fragment != null) {
                        // Circus uses the general GameFragment type together with its own
                        // CircusEnterRoomCallback.
                        GameFragment circusFragment = (GameFragment) fragment;
                        ConfirmDialog dialog = new ConfirmDialog(circusFragment.getActivity(), "提示", "是否传送?", "确定");
                        dialog.show();
                        dialog.confirmListener = new CircusEnterRoomCallback(circusFragment, roomId);
                    }
                } else if (gameType == 9006) {
                    BakeriaActivity activity = (BakeriaActivity) AppGlobals.currentActivity;
                    String roomId = (String) value;
                    if (activity == null) {
                        throw new NullPointerException();
                    }
                    Fragment fragment = BakeriaActivity.gameFragment;
                    if (fragment != null) {
                        BakeriaFragment bakeriaFragment = (BakeriaFragment) fragment;
                        ConfirmDialog dialog = new ConfirmDialog(bakeriaFragment.getActivity(), "提示", "是否传送?", "确定");
                        dialog.show();
                        dialog.confirmListener = new BakeriaEnterRoomCallback(bakeriaFragment, roomId);
                    }
                } else if (gameType == 9007) {
                    BouncingBallActivity activity = (BouncingBallActivity) AppGlobals.currentActivity;
                    String roomId = (String) value;
                    if (activity == null) {
                        throw new NullPointerException();
                    }
                    Fragment fragment = BouncingBallActivity.gameFragment;
                    if (fragment != null) {
                        BouncingBallFragment bouncingBallFragment = (BouncingBallFragment) fragment;
                        ConfirmDialog dialog = new ConfirmDialog(bouncingBallFragment.getActivity(), "提示", "是否传送?", "确定");
                        dialog.show();
                        // BouncingBall uses the general RoomEnterCallback rather than a
                        // game-specific one.
                        dialog.confirmListener = new RoomEnterCallback(bouncingBallFragment, roomId);
                    }
                } else if (gameType == 9010) {
                    DieDieLeActivity activity = (DieDieLeActivity) AppGlobals.currentActivity;
                    String roomId = (String) value;
                    if (activity == null) {
                        throw new NullPointerException();
                    }
                    // DieDieLe's static field is already typed, so no cast is needed, and it pairs
                    // with RoomSubmitCallback.
                    DieDieLeFragment dieDieLeFragment = DieDieLeActivity.gameFragment;
                    if (dieDieLeFragment != null) {
                        ConfirmDialog dialog = new ConfirmDialog(dieDieLeFragment.getActivity(), "提示", "是否传送?", "确定");
                        dialog.show();
                        dialog.confirmListener = new RoomSubmitCallback(dieDieLeFragment, roomId);
                    }
                } else if (AppGlobals.machineType.equals("1")) {
                    WaWaJiActivity activity = (WaWaJiActivity) AppGlobals.currentActivity;
                    String roomId = (String) value;
                    if (activity == null) {
                        throw new NullPointerException();
                    }
                    Fragment fragment = WaWaJiActivity.gameFragment;
                    if (fragment != null) {
                        WaWaJiFragment waWaJiFragment = (WaWaJiFragment) fragment;
                        ConfirmDialog dialog = new ConfirmDialog(waWaJiFragment.getActivity(), "提示", "是否传送?", "确定");
                        dialog.show();
                        dialog.confirmListener = new WaWaJiRoomEnterCallback(waWaJiFragment, roomId);
                    }
                } else if (AppGlobals.machineType.equals("2")) {
                    PrilaVoActivity activity = (PrilaVoActivity) AppGlobals.currentActivity;
                    String roomId = (String) value;
                    if (activity == null) {
                        throw new NullPointerException();
                    }
                    Fragment fragment = PrilaVoActivity.gameFragment;
                    if (fragment != null) {
                        // Type "2" runs PrilaVoActivity, whose fragment is a PushCoinsFragment.
                        PushCoinsFragment pushCoinsFragment = (PushCoinsFragment) fragment;
                        ConfirmDialog dialog = new ConfirmDialog(pushCoinsFragment.getActivity(), "提示", "是否传送?", "确定");
                        dialog.show();
                        dialog.confirmListener = new PrilaVoRoomEnterCallback(pushCoinsFragment, roomId);
                    }
                } else if (AppGlobals.machineType.equals("3")) {
                    OpenFireGameActivity activity = (OpenFireGameActivity) AppGlobals.currentActivity;
                    String roomId = (String) value;
                    if (activity == null) {
                        throw new NullPointerException();
                    }
                    // Type "3" uses OpenFireGameActivity's statically typed fragment with
                    // OpenFireEnterRoomCallback.
                    OpenFireGameFragment openFireGameFragment = OpenFireGameActivity.gameFragment;
                    if (openFireGameFragment != null) {
                        ConfirmDialog dialog = new ConfirmDialog(openFireGameFragment.getActivity(), "提示", "是否传送?", "确定");
                        dialog.show();
                        dialog.confirmListener = new OpenFireEnterRoomCallback(openFireGameFragment, roomId);
                    }
                }
            }
        });

        refreshView.setOnClickListener(v -> {
            // The button is disabled before the reload starts, so repeated taps during a load are
            // ignored.
            ViewHelper.setViewState(refreshView, false);
            refreshData(true);
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_machine_list_refresh_with_tab;
    }

    @Override
    public void resultLoadData(GameMachineBean data) {
        // Stored before setList and getTitleData, because the tab listener they set up reads this
        // bean.
        this.gameMachineBean = data;
        // The unfiltered list is shown first, matching the "全部" tab at position 0.
        setList(data.getMachineList());
        getTitleData(data);
    }

    @Override
    public boolean isLoadMore() {

        return false;
    }

    /**
     * Rebuilt from scratch on every load. Only levels above 0 get a tab, with duplicates skipped.
     */
    private void getTitleData(GameMachineBean data) {
        // Cleared so that levels from a previous load don't survive a refresh.
        mlevelArray.clear();
        ArrayList<String> tabList = new ArrayList<>();
        tabList.add("全部");
        for (int i = 0; i < data.getMachineList().size(); i++) {
            // For member levels [0, 2, 1, 2], level 0 and the second 2 are skipped, leaving [2,
            // 1].
            if ((data.getMachineList().get(i).getMember_level() > 0) && (!mlevelArray.contains(data.getMachineList().get(i).getMember_level()))) {
                mlevelArray.add(data.getMachineList().get(i).getMember_level());
            }
        }
        // Levels are sorted only on API 24 and above, where [2, 1] becomes [1, 2] and the tabs
        // read 全部, VIP1专区, VIP2专区; below that they keep first-seen order, giving VIP2 before VIP1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mlevelArray.sort(Comparator.naturalOrder());
        }
        for (int i = 0; i < mlevelArray.size(); i++) {
            tabList.add(String.format("VIP%d专区", mlevelArray.get(i)));
        }
        // With no levels only the "全部" tab would exist, so the tab row is hidden.
        titleRlv.setVisibility(mlevelArray.size() == 0 ? View.GONE : View.VISIBLE);

        //根据是否有VIP分区调整列表边距
        if (!AppGlobals.useBottomMargin()) {
            if (mlevelArray.size() == 0) {
                ConstraintLayout.LayoutParams params =
                        (ConstraintLayout.LayoutParams) mView.findViewById(R.id.mRefreshLayout).getLayoutParams();
                params.topMargin = 0;
                mView.findViewById(R.id.mRefreshLayout).setLayoutParams(params);
            } else {
                ConstraintLayout.LayoutParams params =
                        (ConstraintLayout.LayoutParams) mView.findViewById(R.id.mRefreshLayout).getLayoutParams();
                params.topMargin = 150;
                mView.findViewById(R.id.mRefreshLayout).setLayoutParams(params);
            }
        } else {
            if (mlevelArray.size() == 0) {
                ConstraintLayout.LayoutParams params =
                        (ConstraintLayout.LayoutParams) mView.findViewById(R.id.mRefreshLayout).getLayoutParams();
                params.bottomMargin = 0;
                mView.findViewById(R.id.mRefreshLayout).setLayoutParams(params);
            } else {
                ConstraintLayout.LayoutParams params =
                        (ConstraintLayout.LayoutParams) mView.findViewById(R.id.mRefreshLayout).getLayoutParams();
                params.bottomMargin = 75;
                mView.findViewById(R.id.mRefreshLayout).setLayoutParams(params);
            }
        }
        // A new layout manager and adapter are built on every load, replacing the previous tab
        // adapter and its listener.
        titleRlv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        GameListTitleTabAdapter titleTabAdapter = new GameListTitleTabAdapter(titleRlv, tabList, 2);
        titleRlv.setAdapter(titleTabAdapter);

        titleTabAdapter.setOnItemClickListener(new RecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                titleTabAdapter.setCurrentNum(position);
                titleTabAdapter.notifyDataSetChanged();
                if (position == 0) {
                    // Position 0 asks the bean for level 0, which is the value tied to the "全部"
                    // tab.
                    setList(gameMachineBean.getMachineListByLevel(0));
                } else if (position - 1 < mlevelArray.size()) {
                    setList(gameMachineBean.getMachineListByLevel(mlevelArray.get(position - 1)));
                }
            }
        });
    }
}
