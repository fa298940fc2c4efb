/*
 * Runs one live game-machine room: it sizes the machine's video to the screen, embeds a
 * BouncingBallFragment for the in-game controls, and keeps the header in sync with server results.
 * The header covers the viewer list, the current player, the announcement and the package-time
 * countdown. onCreate registers observers for the shared view model's enter-room, timed-refresh,
 * start-game and out-game results. Each of these feeds refreshGameUi when its result code is -10,
 * except a timed refresh whose is_game is "-2", which leaves the machine and finishes. The static
 * gameFragment and currentActivity let startGameActivity reuse an open room instead of opening
 * another. A package-end notice sets pendingEndGame and calls downMachine, and onGameOut then
 * re-sends START_GAME once.
 */
package com.prilaVo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bean.GameItem;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.game.bean.GameStartReturn;
import com.game.view.CustomScrollBar;
import com.huwang.live.qisheng.R;

import androidx.fragment.app.FragmentTransaction;

import common.json.JsonUtils;

import app.dralelor.ui.BouncingBallFragment;
import app.coin.BouncingBallClickListener;
import app.coin.BouncingBallFixMessageListener;
import app.coin.BouncingBallCoinDialogListener;
import app.coin.BouncingBallSettingsListener;
import app.coin.BouncingBallSubmitListener;
import app.coin.BouncingBallToggleClickListener;
import app.live.player.GameHelper;
import app.dialog.BaoJiEndDialog;
import app.dialog.BaoJiStartDialog;
import app.dialog.ConfirmDialog;
import app.constant.GameAction;
import app.game.GameActivity;
import app.game.GameViewBinder;
import app.game.GameViewModel;
import app.game.RoomViewerItemDecoration;
import app.game.dialog.FixMessageDialog;
import app.ui.dialog.SettingsPanel;
import app.ui.UserInfoManager;
import app.ui.config.AppGlobals;
import app.common.lib.core.util.DeviceInfoHelper;
import app.view.dialog.CoinDialogFragment;
import app.room.view.adapter.RoomViewerAdapter;
import app.listener.CoinShortageListener;
import app.listener.GameEventListener;
import app.listener.OrderTracker;
import app.ui.system.bar.status.StatusBarHelper;
import app.image.load.core.ImageLoader;

import java.io.IOException;
import java.util.List;

import app.common.util.ToastUtil;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is handed to the fragment as its coin, insufficient-coin and swing listener in
 * onCreate, so those fragment events arrive at onEvent, onCoinShortage and onLongPress here.
 */
public class BouncingBallActivity extends GameActivity<GameViewBinder> implements GameEventListener, CoinShortageListener, OrderTracker {

    /**
     * Set in onCreate and nulled in onDestroy. A non-null value means a room is open, which
     * startGameActivity and the enterRoom callback check. Most other methods cast it to
     * BouncingBallFragment and expect a room to be open.
     */
    public static Fragment gameFragment = null;
    /**
     * Set in onCreate. Dialogs use it as their host, and startGameActivity passes it to
     * GameActivity.startGame when a room is already open.
     */
    public static Activity currentActivity;
    /**
     * Recomputed on every refreshGameUi. It is true only when is_gameUser is "1" and is_my_game is
     * "0". It drives the fix button and the crit button, and it is passed to handleExit on every
     * back action.
     */
    public boolean isGameUser = false;
    public CustomScrollBar announcementBar;
    public Intent serviceIntent;
    /**
     * Holds the last non-empty info_data shown in announcementBar, so the bar's text is set again
     * only when the tip changes.
     */
    public String lastInfoData = "";
    /**
     * Written by setMusicOn and kept in step with the sound icon.
     */
    public boolean musicOn = true;
    public boolean effectFlag = true;
    public int pendingPosition = 2;
    /**
     * This is set when a package-end dialog forces downMachine. It is consumed and cleared in
     * onGameOut, and also cleared by every start-game result.
     */
    public boolean pendingEndGame = false;
    public String lastMachineNumber = "";


    /**
     * Static so that listeners holding only the activity can call it. It stores the flag and swaps
     * the sound icon between the sound and mute drawables. setAudioEnabled is called only when the
     * inherited audioPlayer exists, so with no player only the flag and the icon change.
     */
    public static void setMusicOn(BouncingBallActivity bouncingBallActivity, boolean enabled) {
        bouncingBallActivity.musicOn = enabled;
        bouncingBallActivity.binding.findView(R.id.push_coin_sound).setBackgroundResource(enabled ? R.drawable.push_icon_sound : R.drawable.push_icon_muke);
        if (enabled) {
            if (audioPlayer != null) {
                bouncingBallActivity.setAudioEnabled(true);
            }
        } else if (audioPlayer != null) {
            bouncingBallActivity.setAudioEnabled(false);
        }
    }

    // 显示设置面板
    public static void showSettingsPanel(BouncingBallActivity activity) {
        // 创建SettingsPanel实例
        SettingsPanel settingsPanel = new SettingsPanel(activity);
        // 显示对话框
        settingsPanel.show();
        // 设置按钮点击回调
        settingsPanel.listener = new BouncingBallSettingsListener(activity);
    }

    /**
     * Returns the inherited static gameViewModel. The enterRoom callback and onGameOut use it to
     * send machine state updates.
     */
    public static GameViewModel getRoomViewModel() {
        return gameViewModel;
    }

    /**
     * 进入推币游戏
     */
    public static void startGameActivity(Context context, String data) {
        // The intent is built first but is used only when no room is open yet.
        Intent intent = new Intent(context, BouncingBallActivity.class);
        intent.putExtra("GAME_ITEM_DATA", data);
        // 判断当前是否已经在游戏页面
        if (gameFragment != null) {
            // 如果已经在游戏页面，直接更新游戏状态
            GameActivity.startGame(data, currentActivity);
            // 更新声音按钮状态
            BouncingBallFragment fragment = (BouncingBallFragment) gameFragment;
            // If the fragment's view is not created yet, its binding is null and the icon update
            // is skipped, while startGame has still been sent.
            if (fragment.binding != null) {
                if (fragment.binding.findView(R.id.push_coin_sound) != null) {
                    fragment.binding.findView(R.id.push_coin_sound).setBackgroundResource(R.drawable.push_icon_sound);
                }
            }
            // Returning here keeps a second room activity from being stacked on top of the open
            // one.
            return;
        }

        context.startActivity(intent);

    }

    /**
     * RTMP视频就绪后，按视频比例调整画面大小
     */
    @Override
    public void onStreamReady() {
        // Metrics and video size are read here on the callback's thread, and only the view changes
        // are posted.
        final DisplayMetrics dm = getResources().getDisplayMetrics();

        final int width = rtmpPlayer.getVideoWidth();
        final int height = rtmpPlayer.getVideoHeight();
        // View and layout changes go through runOnUiThread, so this callback may arrive on any
        // thread; they use the size read here, as a switch to another machine may drop the player.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (binding != null) {
                    binding.findView(R.id.mxtimageView).setVisibility(View.VISIBLE);
                }
                // A zero or unknown video size leaves the layout as it is. Otherwise the view
                // takes the full screen width and a height at the video's ratio. For example,
                // 1280x720 video on a 1080-pixel-wide screen gives 1080 / 1280 * 720 = 607.5,
                // which is truncated to 607.
                if (width > 0 && height > 0) {

                    // 计算按照真实比例自动适应视频大小
                    int videWidth = width;
                    int displayWidth = dm.widthPixels;
                    int displayHeight = (int) ((float) displayWidth / videWidth * height);
                    // 设置布局参数
                    View v = findViewById(R.id.game_sv);
                    ViewGroup.LayoutParams params = v.getLayoutParams();
                    params.height = displayHeight;
                    params.width = displayWidth;
                    findViewById(R.id.game_sv).setLayoutParams(params);
                    Log.d("hahaRatio", width + "px===" + height + "px");
                    // 触发Fragment视图适配
                    if (gameFragment != null) {
                        ((BouncingBallFragment) gameFragment).adjustLayoutForScreen();
                    }
                }
            }
        });

    }

    /**
     * TRTC开始渲染回调，按视频比例调整画面大小
     */
    @Override
    public void onTrtcReady() {
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        // Unlike onStreamReady, the runnable below reads trtcPlayer's size again when it runs on
        // the UI thread.
        final int width = trtcPlayer.videoWidth;
        final int height = trtcPlayer.videoHeight;

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (binding != null) {
                    binding.findView(R.id.mxtimageView).setVisibility(View.VISIBLE);
                }
                // The same sizing rule as onStreamReady is applied to the TRTC view. A 1920x1080
                // stream on a 1080-pixel-wide screen becomes 1080x607, and a zero dimension skips
                // the resize.
                if (trtcPlayer.videoWidth > 0 && trtcPlayer.videoHeight > 0) {

                    // 计算按照真实比例自动适应视频大小
                    int videWidth = trtcPlayer.videoWidth;
                    int displayWidth = dm.widthPixels;
                    int displayHeight = (int) ((float) displayWidth / videWidth * trtcPlayer.videoHeight);
                    // 设置布局参数
                    View v = findViewById(R.id.trtc_base_game_video);
                    ViewGroup.LayoutParams params = v.getLayoutParams();
                    params.height = displayHeight;
                    params.width = displayWidth;
                    findViewById(R.id.trtc_base_game_video).setLayoutParams(params);
                    Log.d("hahaTrtcRatio", trtcPlayer.videoWidth + "px===" + trtcPlayer.videoHeight + "px");

                    // 触发Fragment视图适配
                    if (gameFragment != null) {
                        ((BouncingBallFragment) gameFragment).adjustLayoutForScreen();
                    }
                }
            }
        });

    }

    @Override
    public void enterRoom(final String machineId) {
        // Builds a machine lookup request from the target machine id and the current user's code.
        // It is sent with the device id and the "android" platform tag.
        HttpBody body = HttpBody.getBody();
        body.add("machine_id", machineId);
        body.add("user_code", UserInfoManager.getInstance().getUserInfo().getUser_code());
        ApiUtil.getTtlApi().findMachineById(
                        body.toJson(),
                        DeviceInfoHelper.getInstance(this).getDeviceId(),
                        "android")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // An error status has no body, and after onDestroy there is no fragment to switch.
                            if (response.body() == null || gameFragment == null) {
                                return;
                            }
                            // string() reads the body once and can throw IOException, which the
                            // catch below logs.
                            GameItem bean = JsonUtils.fromJson(response.body().string(), GameItem.class);
                            // On code "200" the cancel-reservation update is sent for the
                            // fragment's old gameItem before that item is replaced. Swapping first
                            // would send the cancel for the new machine. Both pendingGameItem and
                            // gameItem then point to the new machine before navigateToGame runs.
                            if ("200".equals(bean.getCode())) {
                                getRoomViewModel().updateDollState(GameAction.QUXIAO_YUYUE_GAME.code, ((BouncingBallFragment) gameFragment).gameItem);

                                ((BouncingBallFragment) gameFragment).pendingGameItem = bean;
                                ((BouncingBallFragment) gameFragment).gameItem = bean;

                                if (gameFragment != null) {
                                    ((BouncingBallFragment) gameFragment).navigateToGame();
                                }
                            } else {
                                // 非200响应时弹出提示
                                ConfirmDialog dialog = new ConfirmDialog(currentActivity, "提示", bean.getInfo(), "确定", true);
                                dialog.show();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed request does nothing, so the current room stays as it was.
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
    }

    /**
     * 初始化视图
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("BouncingBall", "onCreate: BouncingBallActivity");
        // StatusBarHelper, the observers and the views below all use state that is available once
        // super.onCreate has run.
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarLightMode(this, true);

        // 保存当前Activity引用
        currentActivity = this;
        // Both static references point to this activity, so dialogs opened from listeners and
        // helpers are hosted here.
        AppGlobals.currentActivity = this;

        // With no game item there is no room to show, so no observers, click handlers or fragment
        // are set up.
        if (gameItem == null) return;

        GameItem item = gameItem;
        String machineNum = item.data.getMachine_number();
        ((TextView) binding.findView(R.id.push_coin_machine_title_tv)).setText(machineNum);

        Log.e("BouncingBall", "initResultLiveData");
        announcementBar = findViewById(R.id.push_coin_tv_announcement);

        gameViewModel.getEnterRoomResult().observe(this, this::onEnterRoomResult);
        // 定时刷新结果观察者
        gameViewModel.getTimedRefreshResult().observe(this, gameStartReturn -> {
            Log.e("BouncingBall", "Refresh state=" + gameStartReturn.getIs_gameUser() + "  ==" + gameStartReturn.getGameUser());
            // Only result code -10 is handled. An is_game of "-2" shows the server's info text,
            // releases the machine and closes the room. Any other is_game value redraws the
            // header.
            if (-10 == gameStartReturn.getResultCode()) {
                if (!TextUtils.equals(gameStartReturn.getIs_game(), "-2")) {
                    refreshGameUi(gameStartReturn);
                } else {
                    String info = gameStartReturn.getInfo();
                    ToastUtil.show(this, info);
                    downMachine();
                    finish();
                }
            }
        });
        // 初始化开始游戏结果观察者
        gameViewModel.getStartGameResult().observe(this, gameStartReturn -> {
            // 开始游戏重置标志
            pendingEndGame = false;

            // The flag is cleared before this null check, so even a null start result cancels a
            // pending restart.
            if (gameStartReturn == null)
                return;
            //开始游戏
            if (-10 == gameStartReturn.getResultCode()) {
                this.refreshGameUi(gameStartReturn);
            }
        });
        // Out-game results go through onGameOut, which is where a pending restart is sent.
        gameViewModel.getOutGameResult().observe(this, this::onGameOut);
        binding.findView(R.id.push_coin_machine_fix_btn).setOnClickListener(this::onFixButtonClick);

        binding.findView(R.id.push_coin_sound).setOnClickListener(new BouncingBallToggleClickListener(this));

        binding.findView(R.id.push_coin_set).setOnClickListener(new BouncingBallClickListener(this));

        TextView machineName = binding.findView(R.id.tv_machine_name);
        if (machineName != null) {
            // The label joins the machine name and the machine price, followed by a fixed suffix.
            machineName.setText(gameItem.getData().getMachine_name() + " " + gameItem.getData().getMachine_price() + "币机");
        }


        if (gameItem != null) {
            Bundle bundle = new Bundle();
            //传数据
            bundle.putSerializable("GAME_ITEM_BUNDLE", gameItem);
            BouncingBallFragment fragment = new BouncingBallFragment();
            // The same activity fills all three listener roles, which is why it implements
            // GameEventListener, CoinShortageListener and OrderTracker.
            fragment.coinListener = BouncingBallActivity.this;
            fragment.insufficientCoinDialog = BouncingBallActivity.this;
            fragment.swingListener = BouncingBallActivity.this;
            fragment.setArguments(bundle);
            // The fragment is published statically before the transaction commits, so
            // startGameActivity and the callbacks can reach it right away.
            gameFragment = fragment;

            FragmentManager manager = getSupportFragmentManager();
            if (manager == null) {
                throw null;
            }
            //开启Fragment事务
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.addToBackStack("");
            // The fragment is added into game_content_fl above the video views sized in
            // onStreamReady and onTrtcReady.
            transaction.add(R.id.game_content_fl, fragment);
            transaction.commit();
        }

    }

    /**
     * 处理游戏结果回调
     *
     * @param gameStartReturn 服务器返回的游戏状态
     */
    public void onGameOut(GameStartReturn gameStartReturn) {
        if (gameStartReturn == null)
            return;
        if (-10 == gameStartReturn.getResultCode()) {
            // The latest result is kept so that downMachine decides from current state.
            this.gameStartReturn = gameStartReturn;
            // 刷新界面
            this.refreshGameUi(gameStartReturn);
            ((BouncingBallFragment) gameFragment).cancelCountdowns();
            // 根据标志决定是否发送开始游戏
            if (this.pendingEndGame) {
                // START_GAME is re-sent only when a package-end notice requested it through
                // pendingEndGame. An ordinary out-game result just redraws the screen and stops
                // the fragment's countdowns.
                getRoomViewModel().updateDollState(GameAction.START_GAME.code, gameItem);
            }
            this.pendingEndGame = false; // 重置标志
        }
    }

    /**
     * 进房回调
     *
     * @param gameStartReturn 服务器返回的游戏状态
     */
    public void onEnterRoomResult(GameStartReturn gameStartReturn) {
        // Only result code -10 is stored and drawn. Other codes are logged and ignored.
        Log.e("BouncingBall", "into state=" + gameStartReturn.getIs_gameUser() + "  ==" + gameStartReturn.getGameUser() + " == " + gameStartReturn.getResultCode());
        if (-10 == gameStartReturn.getResultCode()) {
            this.gameStartReturn = gameStartReturn;
            this.refreshGameUi(gameStartReturn);
        }
    }

    @Override
    public void initListeners() {

        // The back icon and its surrounding layout both route through handleExit with the current
        // isGameUser value.
        binding.findView(R.id.base_title_ibt_back).setOnClickListener(v -> handleExit(isGameUser));
        binding.findView(R.id.base_title_ibt_back_ly).setOnClickListener(v -> handleExit(isGameUser));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of the back key is consumed. Returning true skips the default finish,
        // so leaving always goes through handleExit.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleExit(isGameUser);
            return true; // 阻止默认行为
        }
        // Every other key keeps the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * 启动GrayService
     */
    @Override
    public void startGrayService() {
        // The intent is kept so that stopGrayService and onDestroy stop the same service. Calling
        // stopGrayService before any start does nothing.
        startService(serviceIntent = new Intent(this, GrayService.class));
    }

    /**
     * 停止GrayService
     */
    @Override
    public void stopGrayService() {
        if (serviceIntent != null) {
            stopService(serviceIntent);
        }
    }

    @Override
    public boolean isBaojiMode() {
        // Reflects binding.baojiActive, which refreshGameUi sets from the package countdown time
        // and clears once that time runs out.
        return binding.baojiActive;
    }

    @Override
    public void onResume() {
        super.onResume();

        // 检查是否有待处理的包机结束信息
        if (GameHelper.gameUserInfo != null) {
            // A package-end notice stored in GameHelper while this screen was hidden is shown on
            // resume. Its submit button goes to BouncingBallSubmitListener.
            BaoJiEndDialog endDialog = new BaoJiEndDialog(BouncingBallActivity.currentActivity, GameHelper.gameUserInfo);
            endDialog.show();
            BouncingBallSubmitListener listener = new BouncingBallSubmitListener(this);  // 创建监听器
            endDialog.listener = listener;  // 设置监听器

            // Clearing the notice right after it is taken keeps a later resume from showing the
            // same dialog again.
            GameHelper.gameUserInfo = null; // 取出后立即置空

            if (BouncingBallActivity.currentActivity != null) {
                // The flag must be set before downMachine. The out-game result then reaches
                // onGameOut, which sends START_GAME once and clears the flag.
                this.pendingEndGame = true; // 下机结果返回后重新发送开始游戏
                ((GameActivity) BouncingBallActivity.currentActivity).downMachine();
                ((BouncingBallFragment) gameFragment).cancelCountdowns();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Log.d("onDestroy", "222222222");
        // Cleanup runs after super.onDestroy: the stored package notice, the service and the
        // static fragment reference.
        super.onDestroy();

        // 清除Helper中的数据
        GameHelper.gameUserInfo = null;

        if (serviceIntent != null) {
            stopService(serviceIntent);
        }
        // Once gameFragment is null, a later startGameActivity opens a fresh activity, and a late
        // enterRoom response returns early.
        if (gameFragment != null) {
            gameFragment = null;
        }
    }

    @Override
    public void downMachine() {
        // Without any result from the server there is no machine state yet, so nothing is sent.
        if (gameStartReturn == null)
            return;
        Log.i("onDownMachine", "gameStartReturn.getIs_game()=" + gameStartReturn.getIs_game());
        Log.i("onDownMachine", "gameStartReturn.getIs_my_game()=" + gameStartReturn.getIs_my_game());

        // This is the isGameUser condition. In that state the fragment's loading dialog is shown
        // and the room is not left. In every other case, for example is_gameUser "0",
        // notifyOutRoom is sent.
        if ("1".equals(gameStartReturn.getIs_gameUser()) && "0".equals(gameStartReturn.getIs_my_game())) {
            ((BouncingBallFragment) gameFragment).showLoadingDialog();
            return;
        }
        //结束游戏
        notifyOutRoom();
    }

    @Override
    public void onMachineReleased() {
        // The activity comes from the fragment rather than from this. When the fragment has none,
        // no "end" snapshot is taken.
        GameActivity activity = ((BouncingBallFragment) gameFragment).bouncingActivity;
        if (activity != null) {
            ((BouncingBallActivity) activity).takeSnapshot("end");

        }
    }


    /**
     * Nothing opens unless a room fragment exists. The dialog reports on the current gameItem, and
     * its result goes to BouncingBallFixMessageListener.
     */
    public void onFixButtonClick(View v) {
        if (BouncingBallActivity.gameFragment != null) {
            FixMessageDialog dialog = new FixMessageDialog(BouncingBallActivity.currentActivity, gameItem);
            dialog.show();
            dialog.listener = new BouncingBallFixMessageListener(this);
        }
    }

    /**
     * Each call starts its own thread, so two quick calls can take snapshots at the same time.
     */
    public void takeSnapshot(final String tag) {
        // The snapshot is taken off the main thread. The RTMP player takes priority over TRTC, and
        // none is taken when neither exists.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (rtmpPlayer != null) {
                    rtmpPlayer.snapshot(tag);
                } else if (trtcPlayer != null) {
                    trtcPlayer.snapshot(tag);
                }
            }
        }).start();
    }

    /**
     * Applies one server result to the whole header. It updates the balance, tip, viewers, current
     * player and package countdown, and it can open the package start and end dialogs. The result
     * must carry a non-null gameUser, roomData and positionData, and announcementBar must already
     * be set by onCreate.
     */
    public final void refreshGameUi(GameStartReturn gameStartReturn) {
        // The user's cost and integral are copied into gameItem, so code reading gameItem sees the
        // balance from the latest result.
        gameItem.getData().setUser_cost(gameStartReturn.getUserCost());
        gameItem.getData().setUser_integral(gameStartReturn.getUserIntegral());
        String tipInfo = gameStartReturn.getInfo_data();

        // An empty tip hides the bar. A tip equal to lastInfoData leaves the bar untouched, and a
        // new tip is stored and shown.
        if (TextUtils.isEmpty(tipInfo)) {
            announcementBar.setVisibility(View.GONE);
        } else if (!lastInfoData.equals(tipInfo)) {
            lastInfoData = tipInfo;
            announcementBar.setVisibility(View.VISIBLE);
            announcementBar.setText(tipInfo);

        }
        // 更新游戏用户标志位
        isGameUser = gameStartReturn.getIs_gameUser().equals("1") && gameStartReturn.getIs_my_game().equals("0");
        // Only a user who holds the machine under the isGameUser condition sees the fix button.
        binding.findView(R.id.push_coin_machine_fix_btn).setVisibility(isGameUser ? View.VISIBLE : View.GONE);

        // 围观人数与头像列表
        List roomData = gameStartReturn.getRoomData();
        String userImg = gameStartReturn.getUser_img();
        ((TextView) binding.findView(R.id.view_room_count_tv_person_count)).setText(roomData.size() + "人在围观");
        // The "more" marker appears once there are more than three viewers. For example, 4 viewers
        // show it and 3 do not.
        binding.findView(R.id.more).setVisibility(roomData.size() > 3 ? View.VISIBLE : View.INVISIBLE);
        RecyclerView viewerList = binding.findView(R.id.view_room_count_img_recycler_view);
        RoomViewerAdapter viewerAdapter = binding.roomViewerAdapter;
        // The adapter is created once and kept on the binding. Later results swap its data and
        // userImg and redraw it.
        if (viewerAdapter == null) {
            binding.roomViewerAdapter = new RoomViewerAdapter(binding.getHostContext(), roomData);
            LinearLayoutManager layoutManager = new LinearLayoutManager(binding.getHostContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            viewerList.setLayoutManager(layoutManager);
            viewerList.setAdapter(binding.roomViewerAdapter);
            // The item decoration is added only when the adapter is first created, so repeated
            // refreshes do not stack spacing.
            viewerList.addItemDecoration(new RoomViewerItemDecoration(binding));
        } else {
            viewerAdapter.data = roomData;
            viewerAdapter.userImg = userImg;
            viewerAdapter.notifyDataSetChanged();
        }

        // 当前游戏用户信息
        boolean isPlaying = "1".equals(gameStartReturn.getIs_gameUser());
        GameStartReturn.GameUserBean gameUser = gameStartReturn.getGameUser();
        ImageView avatarView = binding.findView(R.id.push_coin_machine_game_user);
        ImageView frameView = binding.findView(R.id.push_coin_machine_game_userframe);
        TextView nameView = binding.findView(R.id.tv_name);
        TextView tipView = binding.findView(R.id.tv_tip);
        // The seat is drawn as occupied only when a game user exists and is_gameUser is "1".
        // Otherwise the default avatar, placeholder name and white tip are shown.
        if (gameUser != null && isPlaying) {
            if (!binding.lastGameUserImg.equals(gameUser.getUser_img())) {
                binding.lastGameUserImg = gameUser.getUser_img();
            }
            ImageLoader.loadWithPlaceholder(avatarView, gameUser.getUser_img(), R.drawable.ttl_default_avatar);
            nameView.setText(gameUser.getUser_nickname());
            tipView.setText("");
            tipView.setVisibility(View.GONE);
            // The frame image is shown only when a privilege logo URL is present, and it is hidden
            // otherwise.
            if (!gameUser.getPrivilege_logo().equals("")) {
                ImageLoader.load(frameView, gameUser.getPrivilege_logo());
                frameView.setVisibility(View.VISIBLE);
            } else {
                frameView.setVisibility(View.INVISIBLE);
            }
        } else {
            avatarView.setImageResource(R.drawable.ttl_default_avatar);
            frameView.setImageResource(R.drawable.ttl_default_avatar);
            nameView.setText("虚位以待");
            tipView.setText("");
            tipView.setVisibility(View.VISIBLE);
            tipView.setTextColor(Color.parseColor("#ffffff"));
            frameView.setVisibility(View.INVISIBLE);
        }

        // This second announcement path writes to the same view id as announcementBar. It is
        // tracked separately through binding.lastAnnouncement and is skipped entirely for an empty
        // info_data.
        if (!TextUtils.isEmpty(gameStartReturn.getInfo_data())) {
            String announcement = gameStartReturn.getInfo_data();
            if (binding.announcementView == null) {
                binding.announcementView = binding.findView(R.id.push_coin_tv_announcement);
            }
            if (announcement != null && !announcement.isEmpty()) {
                if (!binding.lastAnnouncement.equals(announcement)) {
                    binding.lastAnnouncement = announcement;
                    binding.announcementView.setVisibility(View.VISIBLE);
                    binding.announcementView.setText(announcement);
                }
            } else {
                binding.announcementView.setVisibility(View.GONE);
            }
        }

        // 包机剩余时间
        TextView baojiTipView = binding.findView(R.id.tv_tip);
        Log.d("setBaoJiUserInfo = ", gameStartReturn.getGameUser().getBaoji_end_time());
        String baojiCutdownTime;
        // A countdown on gameUser wins and marks the package as active. Otherwise the positionData
        // entry whose user_id matches the game user supplies the time, and the last match wins.
        if (!gameStartReturn.getGameUser().getBaoji_cutdown_time().equals("")) {
            baojiCutdownTime = gameStartReturn.getGameUser().getBaoji_cutdown_time();
            binding.baojiActive = true;
        } else {
            baojiCutdownTime = "";
            // 从机位数据中查找当前游戏用户的包机时间
            for (GameStartReturn.PositionDataBean bean : gameStartReturn.getPositionData()) {
                if (gameStartReturn.getGameUser() != null && gameStartReturn.getGameUser().getUser_id() != null && bean.getUser_id() != null
                        && bean.getUser_id().equals(gameStartReturn.getGameUser().getUser_id())) {
                    baojiCutdownTime = bean.getBaoji_cutdown_time();
                }
            }
        }
        // The value is in seconds. For example, "3725" becomes 3,725,000 ms, which is 1 h 2 min 5
        // s, shown as 01:02:05. "125" has zero hours and is shown as 02:05. Zero or negative
        // values leave the tip as it is.
        if (!baojiCutdownTime.equals("")) {
            long millis = Long.valueOf(baojiCutdownTime) * 1000L;
            if (millis > 0L) {
                long hours = millis / 3600000L;
                long minutes = millis % 3600000L / 60000L;
                long seconds = millis % 60000L / 1000L;
                String fullTime = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                baojiTipView.setText("包机中"
                        + (hours == 0L ? String.format("%02d:%02d", minutes, seconds) : fullTime));
                baojiTipView.setVisibility(View.VISIBLE);
                baojiTipView.setTextColor(Color.parseColor("#ff0000"));
            }
        }

        // 处理包机开始信息
        if (gameStartReturn.getBaoJiStart() != null) {
            // The start dialog is shown for every result that carries baoJiStart, so each such
            // refresh opens a new dialog.
            GameStartReturn.GameUserBaoJiStart baoJiStartInfo = gameStartReturn.getBaoJiStart();
            BaoJiStartDialog dialog = new BaoJiStartDialog(BouncingBallActivity.currentActivity, baoJiStartInfo);
            dialog.show();
        }

        // When the package is active but the server time is empty or at most zero, and the
        // out-of-package tip is not yet marked, the package state ends. The fragment countdown
        // restarts, and the result's times are blanked and marked shown, so this block does not
        // run again for the same result object.
        if (binding.baojiActive) {
            // 如果时间为空或已到0，停止包机状态
            if (!gameStartReturn.getGameUser().getIs_show_out_baoji_tip() &&
                    (gameStartReturn.getGameUser().getBaoji_cutdown_time().equals("") ||
                            Long.valueOf(gameStartReturn.getGameUser().getBaoji_cutdown_time()) <= 0)) {

                binding.baojiActive = false;

                // 重置倒计时显示
                if (((BouncingBallFragment) gameFragment).countDownTimer != null) {
                    ((BouncingBallFragment) gameFragment).countDownTimer.cancel();
                    ((BouncingBallFragment) gameFragment).countDownTimer.start();
                }
                gameStartReturn.getGameUser().setBaoji_end_time("");
                gameStartReturn.getGameUser().setBaoji_cutdown_time("");
                gameStartReturn.getGameUser().setIs_show_out_baoji_tip(true);
            }
        }

        // 包机中隐藏按钮，否则按游戏用户标志显示
        if (binding.baojiActive) {
            ((BouncingBallFragment) gameFragment).hideCritButton(View.GONE);
        } else {
            // With no active package, the crit button is shown only for the game user. For anyone
            // else its visibility is left as it was.
            if (isGameUser) {
                ((BouncingBallFragment) gameFragment).hideCritButton(View.VISIBLE);
            }
        }

        // 处理包机服务结束信息
        if (gameStartReturn.getBaoJiEnd() != null) {
            // This matches the onResume path. The end dialog is shown, pendingEndGame is set
            // before downMachine, and onGameOut later re-sends START_GAME.
            GameStartReturn.GameUserBaoJiEnd baoJiEndInfo = gameStartReturn.getBaoJiEnd();
            BaoJiEndDialog dialog = new BaoJiEndDialog(BouncingBallActivity.currentActivity, baoJiEndInfo);
            dialog.show();
            BouncingBallSubmitListener listener = new BouncingBallSubmitListener(this);  // 创建监听器
            dialog.listener = listener;  // 设置监听器

            // 清除Helper中的数据，因为已经显示过了
            GameHelper.gameUserInfo = null;

            if (BouncingBallActivity.currentActivity != null) {
                this.pendingEndGame = true; // 下机结果返回后重新发送开始游戏
                ((GameActivity) BouncingBallActivity.currentActivity).downMachine();
                ((BouncingBallFragment) gameFragment).cancelCountdowns();
            }
        }

    }

    @Override
    public void onEvent(int code) {
        if (effectEnabled) {
            // A code of 10 plays the special effect and any other code plays the normal one.
            // Nothing plays while effects are off.
            if (10 == code) {
                playAddCoinSound();
            } else {
                playDraleLorSound();
            }
        }
    }

    @Override
    public void onLongPress() {
        CoinDialogFragment df = new CoinDialogFragment();
        Bundle args = new Bundle();
        args.putInt("type", 0);
        // The dialog's progress is displayMode - 1 on a scale whose maximum is 2. For example,
        // displayMode 1 opens at progress 0. The chosen value comes back through
        // BouncingBallCoinDialogListener.
        args.putInt("progress", displayMode - 1);
        args.putInt("max", 2);
        args.putInt("notchoose", 1);
        args.putString("otherdesc", "每2秒1币");
        df.setArguments(args);
        // 设置监听器
        df.listener = new BouncingBallCoinDialogListener(this);
        df.show(getSupportFragmentManager(), df.toString());
    }

    @Override
    public void onCoinShortage() {
        // A coin shortage reported by the fragment opens the inherited recharge flow.
        openRecharge();
    }


    @Override
    public Class<GameViewBinder> getBindingClass() {
        return GameViewBinder.class;
    }

    @Override
    public void onRenderStop() {
    }

}
