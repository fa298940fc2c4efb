/*
 * Shows a two-column grid of H5 game entries that are built on the device rather than fetched, and
 * passes taps on the grid to PGameActivity. initListData always adds the same two fixed entries
 * first. It then adds up to two more pairs that carry player avatars taken from AppUtil's index
 * data. getRequestApi and initData both rebuild the list through initListData. Only the first two
 * positions can be entered: enterRoom passes position 0 or 1 to the activity's h5GameXXLLogin and
 * turns away every later position.
 */
package com.gz.goldcoin.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.bean.H5GameBean;
import com.example.http.retrofit.JsonResult;
import com.gz.goldcoin.R;
import com.gz.goldcoin.config.AppUtil;
import com.gz.goldcoin.ui.activity.PGameActivity;
import com.gz.goldcoin.ui.adapter.home.H5GameAdapter;

import support.common.CommonUtil;

import lib.ui.core.base.adapter.RecyclerAdapter;
import app.ui.base.BaseListFragment;
import common.sdk.app.core.util.DisplayUtil;
import lib.shared.app.core.decoration.GridItemDecoration;
import common.widget.view.anim.helper.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class PGameMachineFragment extends BaseListFragment<H5GameBean, H5GameBean.H5GameData> {

    public String mGroupType = "";
    public String groupId;

    /**
     * Set only by resultLoadData; the list that initListData builds does not pass through this
     * field.
     */
    public H5GameBean gameMachineBean;

    public RecyclerView titleRlv;
    public List<H5GameBean.H5GameData> mGameMachineDatas;

    public ImageView refreshView;

    private void enterRoom(int pos) {
        // Positions 0 and 1 are the two fixed entries that initListData puts first, and positions
        // 2 and up are the avatar entries, which only get a toast. For example, a tap on position
        // 3 stops here and never reaches the activity.
        if (pos >= 2) {
            CommonUtil.toast(getContext(), "机台不支持旁观");
            return;
        }

        ((PGameActivity) getActivity()).h5GameXXLLogin(pos);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_machine_list_refresh_with_tab;
    }


    public PGameMachineFragment(List<H5GameBean.H5GameData> mGameMachineDatas) {
        this.mGameMachineDatas = mGameMachineDatas;
    }


    public PGameMachineFragment() {

    }

    public PGameMachineFragment(String groupId, String groupType) {
        this.groupId = groupId;
        this.mGroupType = groupType;
    }

    @Override
    public void initView() {
        super.initView();
        titleRlv = mView.findViewById(R.id.rlv_title);
        refreshView = mView.findViewById(R.id.refresh);
        // The refresh button starts hidden, although initListener still gives it a click handler.
        refreshView.setVisibility(View.GONE);
    }

    @Override
    public Call<JsonResult<H5GameBean>> getRequestApi() {
        ((PGameActivity) getActivity()).getIndexData();
        // The list is rebuilt right away from whatever index data AppUtil holds at this moment,
        // and null is returned in place of a request.
        initListData();
        return null;
    }

    @Override
    public RecyclerAdapter<H5GameBean.H5GameData> initAdapter() {
        // The adapter starts empty, and setList fills it from initListData or resultLoadData.
        return new H5GameAdapter(mRecyclerView, new ArrayList<>());
    }

    @Override
    public void initData() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // A spacing of 0 dp puts the grid cells edge to edge.
        mRecyclerView.addItemDecoration(new GridItemDecoration(2, DisplayUtil.dp2px(getActivity(), 0.0F)));
        initListData();
    }

    public void initListData() {
        H5GameBean gameTypes = new H5GameBean();
        ArrayList<H5GameBean.H5GameData> gameDatas = new ArrayList<>();
        H5GameBean.H5GameData gameData = new H5GameBean.H5GameData();
        gameData.setGamePic("");
        gameData.setGameType("1");
        gameData.setGameUrl("");
        gameData.setGameGold("10");
        gameData.setGameName("罗马消消乐");
        gameDatas.add(gameData);
        gameData = new H5GameBean.H5GameData();
        gameData.setGamePic("");
        gameData.setGameType("2");
        gameData.setGameUrl("");
        gameData.setGameGold("10");
        gameData.setGameName("水果爆爆乐");
        gameDatas.add(gameData);
        // When the index data or its PK list is absent, the grid shows only the two fixed entries.
        if (AppUtil.getIndexBean() != null && AppUtil.getIndexBean().getLaiTaiPkList() != null) {
            for (int x = 0; x < AppUtil.getIndexBean().getLaiTaiPkList().size(); x++) {
                // At most the first two PK entries are used, so the list holds 2 + 2 × min(size,
                // 2) items. A PK list of 3 gives 2 + 4 = 6 items, and a PK list of 1 gives 4.
                if(x==2)
                    break;
                gameData = new H5GameBean.H5GameData();
                gameData.setGamePic("");
                gameData.setGameType("1");
                gameData.setGameUrl("");
                gameData.setGameGold("10");
                gameData.setGameName("罗马消消乐");
                // Each PK entry is looked up by the keys "0" and "1". The first key feeds the
                // avatar of the type 1 entry and the second feeds the type 2 entry. A missing key
                // leaves an empty avatar URL.
                if (AppUtil.getIndexBean().getLaiTaiPkList().get(x).get("0") != null)
                    gameData.setPlayerUrl(AppUtil.getIndexBean().getLaiTaiPkList().get(x).get("0").getUser_img()); // 头像 url
                else
                    gameData.setPlayerUrl("");
                gameDatas.add(gameData);
                gameData = new H5GameBean.H5GameData();
                gameData.setGamePic("");
                gameData.setGameType("2");
                gameData.setGameUrl("");
                gameData.setGameGold("10");
                gameData.setGameName("水果爆爆乐");
                if (AppUtil.getIndexBean().getLaiTaiPkList().get(x).get("1") != null)
                    gameData.setPlayerUrl(AppUtil.getIndexBean().getLaiTaiPkList().get(x).get("1").getUser_img());// 头像 url
                else
                    gameData.setPlayerUrl("");
                gameDatas.add(gameData);
            }
        }
        gameTypes.setMachineList(gameDatas);
        setList(gameTypes.getMachineList());
    }

    @Override
    public void initListener() {
        super.initListener();
        // The adapter position goes straight to enterRoom, which decides whether the activity is
        // called.
        mAdapter.setOnItemClickListener(new RecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, final int pos) {
                enterRoom(pos);
            }
        });
        refreshView.setOnClickListener(v -> {
            // False is passed through ViewHelper.setViewState for the button before the refresh
            // begins.
            ViewHelper.setViewState(refreshView, false);
            refreshData(true);
        });
    }

    @Override
    public boolean isLoadMore() {
        // The whole list is built at once, so no further pages are requested.
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }

    @Override
    public void resultLoadData(H5GameBean data) {
        gameMachineBean = data;
        setList(gameMachineBean.getMachineList());
    }

}
