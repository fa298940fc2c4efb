package com.prilaVo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bean.GameItem;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.game.bean.GameStartReturn;
import com.game.view.CustomScrollBar;
import com.huwang.live.qisheng.R;

import app.coin.PowerStateListener;
import app.coin.SkyPowerClickListener;
import app.coin.SkyPowerFixMessageListener;
import app.coin.SkyPowerSettingsListener;
import app.coin.SkyPowerSubmitListener;
import app.coin.SkyPowerToggleClickListener;
import app.common.lib.core.util.DeviceInfoHelper;
import app.constant.GameAction;
import app.dialog.BaoJiEndDialog;
import app.dialog.BaoJiStartDialog;
import app.dialog.ConfirmDialog;
import app.dralelor.ui.MachineHostFragment;
import app.game.GameActivity;
import app.game.GameViewBinder;
import app.game.RoomViewerItemDecoration;
import app.game.dialog.FixMessageDialog;
import app.image.load.core.ImageLoader;
import app.listener.CoinShortageListener;
import app.listener.GameEventListener;
import app.listener.OrderTracker;
import app.live.player.GameHelper;
import app.room.view.adapter.RoomViewerAdapter;
import app.ui.UserInfoManager;
import app.ui.config.AppGlobals;
import app.ui.dialog.SettingsPanel;
import app.ui.system.bar.status.StatusBarHelper;
import app.view.dialog.AutoActionDialog;
import common.json.JsonUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Game screen of the SkyPower coin pusher (type 9004). It plays the machine video, shows viewers, the seat and
 * the charter countdown, and hosts one MachineHostFragment, reachable through the static gameFragment.
 */
public class SkyPowerActivity extends GameActivity<GameViewBinder> implements GameEventListener, CoinShortageListener, OrderTracker {

    public static Fragment gameFragment;
    public static Activity currentActivity;
    public CustomScrollBar announcementBar;
    public Intent grayServiceIntent;
    public boolean isGameUser = false;
    public boolean isActive = true;
    public boolean effectFlag = true;
    public int pendingPosition = 2;
    public boolean pendingBaoJiRefresh = false;
    public String fixMessage = "";

    public static void setStateFlag(SkyPowerActivity activity, boolean on) {
        if (GameActivity.audioPlayer != null) {
            activity.setAudioEnabled(on);
        }
    }

    public static void showStartDialog(SkyPowerActivity activity) {
        SettingsPanel settingsPanel = new SettingsPanel(activity);
        settingsPanel.show();
        settingsPanel.listener = new SkyPowerSettingsListener(activity);
    }

    /**
     * A running screen is reused: the new machine is loaded into it. Otherwise the screen is opened with the
     * machine's JSON under GAME_ITEM_DATA.
     */
    public static void launchGame(Context context, String gameItemData) {
        if (gameFragment != null) {
            GameActivity.startGame(gameItemData, currentActivity);
            return;
        }
        Intent intent = new Intent(context, SkyPowerActivity.class);
        intent.putExtra("GAME_ITEM_DATA", gameItemData);
        context.startActivity(intent);
    }

    @Override
    public void onStreamReady() {
        runOnUiThread(() -> {
            binding.findView(R.id.mxtimageView).setVisibility(View.VISIBLE);
            if (rtmpPlayer.getVideoWidth() > 0 && rtmpPlayer.getVideoHeight() > 0) {
                // The video fills the screen width and keeps its aspect ratio.
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                ViewGroup.LayoutParams params = findViewById(R.id.game_sv).getLayoutParams();
                params.height = (int) (rtmpPlayer.getVideoHeight() * ((float) screenWidth / rtmpPlayer.getVideoWidth()));
                params.width = screenWidth;
                findViewById(R.id.game_sv).setLayoutParams(params);
            }
        });
    }

    /**
     * Applies one room snapshot to the screen: notice, viewers, seat owner and the charter countdown and dialogs.
     */
    public final void updateGameUi(GameStartReturn gameStartReturn) {
        gameItem.getData().setUser_cost(gameStartReturn.getUserCost());
        gameItem.getData().setUser_integral(gameStartReturn.getUserIntegral());

        String infoData = gameStartReturn.getInfo_data();
        if (TextUtils.isEmpty(infoData)) {
            announcementBar.setVisibility(View.GONE);
        } else if (!binding.lastAnnouncement.equals(infoData)) {
            binding.lastAnnouncement = infoData;
            announcementBar.setVisibility(View.VISIBLE);
            announcementBar.setText(infoData);
        }
        isGameUser = "1".equals(gameStartReturn.getIs_gameUser()) && "0".equals(gameStartReturn.getIs_my_game());

        List roomData = gameStartReturn.getRoomData();
        ((TextView) binding.findView(R.id.view_room_count_tv_person_count)).setText(roomData.size() + "人在围观");
        binding.findView(R.id.more).setVisibility(roomData.size() > 3 ? View.VISIBLE : View.INVISIBLE);
        if (binding.roomViewerAdapter == null) {
            RecyclerView viewers = binding.findView(R.id.view_room_count_img_recycler_view);
            binding.roomViewerAdapter = new RoomViewerAdapter(binding.getHostContext(), roomData);
            viewers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            viewers.setAdapter(binding.roomViewerAdapter);
            viewers.addItemDecoration(new RoomViewerItemDecoration(binding));
        } else {
            binding.roomViewerAdapter.data = roomData;
            binding.roomViewerAdapter.userImg = gameStartReturn.getUser_img();
            binding.roomViewerAdapter.notifyDataSetChanged();
        }

        GameStartReturn.GameUserBean gameUser = gameStartReturn.getGameUser();
        ImageView avatarView = binding.findView(R.id.push_coin_machine_game_user);
        ImageView frameView = binding.findView(R.id.push_coin_machine_game_userframe);
        TextView nameView = binding.findView(R.id.tv_name);
        TextView tipView = binding.findView(R.id.tv_tip);
        if (gameUser != null && "1".equals(gameStartReturn.getIs_gameUser())) {
            binding.lastGameUserImg = gameUser.getUser_img();
            ImageLoader.loadWithPlaceholder(avatarView, gameUser.getUser_img(), R.drawable.ttl_default_avatar);
            nameView.setText(gameUser.getUser_nickname());
            tipView.setVisibility(View.GONE);
            if (!gameUser.getPrivilege_logo().equals("")) {
                ImageLoader.load(frameView, gameUser.getPrivilege_logo());
                frameView.setVisibility(View.VISIBLE);
            } else {
                frameView.setVisibility(View.INVISIBLE);
            }
        } else {
            avatarView.setImageResource(R.drawable.ttl_default_avatar);
            nameView.setText("虚位以待");
            tipView.setText("");
            tipView.setVisibility(View.VISIBLE);
            tipView.setTextColor(Color.parseColor("#ffffff"));
            frameView.setVisibility(View.INVISIBLE);
        }

        // Charter (baoji) countdown: the player's own first, else the player's position entry.
        String cutdownTime = gameUser.getBaoji_cutdown_time();
        if (!cutdownTime.equals("")) {
            binding.baojiActive = true;
        } else {
            for (GameStartReturn.PositionDataBean bean : gameStartReturn.getPositionData()) {
                if (gameUser.getUser_id() != null && gameUser.getUser_id().equals(bean.getUser_id())) {
                    cutdownTime = bean.getBaoji_cutdown_time();
                }
            }
        }
        long millis = cutdownTime.equals("") ? 0L : Long.valueOf(cutdownTime) * 1000L;
        if (millis > 0L) {
            long hours = millis / 3600000L;
            long minutes = millis % 3600000L / 60000L;
            long seconds = millis % 60000L / 1000L;
            tipView.setText("包机中" + (hours == 0L ? String.format("%02d:%02d", minutes, seconds)
                    : String.format("%02d:%02d:%02d", hours, minutes, seconds)));
            tipView.setVisibility(View.VISIBLE);
            tipView.setTextColor(Color.parseColor("#ff0000"));
        }

        binding.findView(R.id.push_coin_machine_fix_btn).setVisibility(isGameUser ? View.VISIBLE : View.GONE);

        if (gameStartReturn.getBaoJiStart() != null) {
            new BaoJiStartDialog(currentActivity, gameStartReturn.getBaoJiStart()).show();
        }
        // The charter ends once: its countdown is blank or over and the end tip was not shown yet.
        if (binding.baojiActive && !gameUser.getIs_show_out_baoji_tip()
                && (gameUser.getBaoji_cutdown_time().equals("") || Long.valueOf(gameUser.getBaoji_cutdown_time()) <= 0)) {
            binding.baojiActive = false;
            MachineHostFragment fragment = (MachineHostFragment) gameFragment;
            if (fragment.countDownTimer != null) {
                fragment.countDownTimer.cancel();
                fragment.countDownTimer.start();
            }
            gameUser.setBaoji_end_time("");
            gameUser.setBaoji_cutdown_time("");
            gameUser.setIs_show_out_baoji_tip(true);
        }
        if (binding.baojiActive) {
            ((MachineHostFragment) gameFragment).setBaojiVisibility(View.GONE);
        }
        if (gameStartReturn.getBaoJiEnd() != null) {
            showBaoJiEnd(gameStartReturn.getBaoJiEnd());
        }
    }

    /**
     * Shows the charter-end dialog and leaves the machine; the out-game result then starts the game again.
     */
    public void showBaoJiEnd(GameStartReturn.GameUserBaoJiEnd baoJiEnd) {
        BaoJiEndDialog baoJiEndDialog = new BaoJiEndDialog(currentActivity, baoJiEnd);
        baoJiEndDialog.show();
        baoJiEndDialog.listener = new SkyPowerSubmitListener(this);
        GameHelper.gameUserInfo = null;
        pendingBaoJiRefresh = true;
        downMachine();
        ((MachineHostFragment) gameFragment).resetPushState();
    }

    public void onEnterRoomResult(GameStartReturn gameStartReturn) {
        if (-10 == gameStartReturn.getResultCode()) {
            this.gameStartReturn = gameStartReturn;
            updateGameUi(gameStartReturn);
        }
    }

    /**
     * Out-game result: a charter end that left the machine starts the game again.
     */
    public void onGameOut(GameStartReturn gameStartReturn) {
        if (gameStartReturn == null || -10 != gameStartReturn.getResultCode()) {
            return;
        }
        this.gameStartReturn = gameStartReturn;
        updateGameUi(gameStartReturn);
        ((MachineHostFragment) gameFragment).resetPushState();
        if (pendingBaoJiRefresh) {
            gameViewModel.updateDollState(GameAction.START_GAME.code, gameItem);
        }
        pendingBaoJiRefresh = false;
    }

    public void onFixClicked(View view) {
        if (gameFragment != null) {
            FixMessageDialog fixMessageDialog = new FixMessageDialog(currentActivity, gameItem);
            fixMessageDialog.show();
            fixMessageDialog.listener = new SkyPowerFixMessageListener(this);
        }
    }

    @Override
    public void onEvent(int resultCode) {
        if (effectEnabled) {
            if (10 == resultCode) {
                playAddCoinSound();
            } else {
                playDraleLorSound();
            }
        }
    }

    /**
     * The auto-coin dialog: on or off and the speed step, handed to the fragment's coin loop by PowerStateListener.
     */
    @Override
    public void onLongPress() {
        AutoActionDialog dialog = new AutoActionDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        bundle.putInt("progress", displayMode - 1);
        dialog.setArguments(bundle);
        dialog.powerListener = new PowerStateListener(this);
        dialog.showDialog(getSupportFragmentManager(), dialog.toString());
    }

    @Override
    public void onCoinShortage() {
        openRecharge();
    }

    @Override
    public void startGrayService() {
        grayServiceIntent = new Intent(this, GrayService.class);
        startService(grayServiceIntent);
    }

    @Override
    public void stopGrayService() {
        if (grayServiceIntent != null) {
            stopService(grayServiceIntent);
        }
    }

    /**
     * Switches to another machine: the reservation here is cancelled with the current item, then the fragment opens
     * the new one. Another answer than "200" shows the server's message.
     */
    @Override
    public void enterRoom(String machineId) {
        HttpBody params = HttpBody.getBody();
        params.add("machine_id", machineId);
        params.add("user_code", UserInfoManager.getInstance().getUserInfo().getUser_code());
        ApiUtil.getTtlApi().findMachineById(params.toJson(),
                DeviceInfoHelper.getInstance(this).getDeviceId(), "android").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    GameItem next = JsonUtils.fromJson(response.body().string(), GameItem.class);
                    MachineHostFragment fragment = (MachineHostFragment) gameFragment;
                    if ("200".equals(next.getCode())) {
                        gameViewModel.updateDollState(GameAction.QUXIAO_YUYUE_GAME.code, fragment.gameItem);
                        fragment.pendingGame = next;
                        fragment.gameItem = next;
                        fragment.navigateToGame();
                    } else {
                        new ConfirmDialog(currentActivity, "提示", next.getInfo(), "确定", true).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void initListeners() {
        binding.findView(R.id.base_title_ibt_back).setOnClickListener(view -> handleExit(isGameUser));
        binding.findView(R.id.base_title_ibt_back_ly).setOnClickListener(view -> handleExit(isGameUser));
    }

    @Override
    public void onMachineReleased() {
        sendCommand("end");
    }

    @Override
    public Class<GameViewBinder> getViewModelClass() {
        return GameViewBinder.class;
    }

    @Override
    public boolean isBaojiMode() {
        return binding.baojiActive;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarLightMode(this, true);
        currentActivity = this;
        AppGlobals.currentActivity = this;
        ((TextView) binding.findView(R.id.push_coin_machine_title_tv)).setText(gameItem.data.getMachine_number());
        announcementBar = binding.findView(R.id.push_coin_tv_announcement);
        gameViewModel.getEnterRoomResult().observe(this, this::onEnterRoomResult);
        gameViewModel.getTimedRefreshResult().observe(this, gameStartReturn -> {
            if (-10 == gameStartReturn.getResultCode()) {
                // "-2": the server ends this visit with its message.
                if (!TextUtils.equals(gameStartReturn.getIs_game(), "-2")) {
                    updateGameUi(gameStartReturn);
                } else {
                    JsonUtils.showToast(this, gameStartReturn.getInfo());
                    downMachine();
                    finish();
                }
            }
        });
        gameViewModel.getStartGameResult().observe(this, gameStartReturn -> {
            pendingBaoJiRefresh = false;
            if (gameStartReturn != null && -10 == gameStartReturn.getResultCode()) {
                updateGameUi(gameStartReturn);
            }
        });
        gameViewModel.getOutGameResult().observe(this, this::onGameOut);

        binding.findView(R.id.push_coin_machine_fix_btn).setOnClickListener(this::onFixClicked);
        binding.findView(R.id.push_coin_sound).setOnClickListener(new SkyPowerToggleClickListener(this));
        binding.findView(R.id.push_coin_set).setOnClickListener(new SkyPowerClickListener(this));
        ((TextView) binding.findView(R.id.tv_machine_name)).setText(gameItem.getData().getMachine_name() + " " + gameItem.getData().getMachine_price() + "币机");

        MachineHostFragment fragment = new MachineHostFragment();
        fragment.eventListener = this;
        fragment.tipDialog = this;
        fragment.gameSession = this;
        Bundle args = new Bundle();
        args.putSerializable("GAME_ITEM_BUNDLE", gameItem);
        fragment.setArguments(args);
        gameFragment = fragment;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.addToBackStack("");
        ft.add(R.id.game_content_fl, fragment);
        ft.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A charter end that arrived while the screen was away is shown on return.
        if (GameHelper.gameUserInfo != null) {
            showBaoJiEnd(GameHelper.gameUserInfo);
        }
        AppGlobals.isForeground = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        AppGlobals.isForeground = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GameHelper.gameUserInfo = null;
        stopGrayService();
        gameFragment = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleExit(isGameUser);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
