/*
 * The shared body of the seat rooms (see the class comment). onCreate binds the room's statics
 * through the hooks, adds the room fragment and observes four gameViewModel results. Room
 * snapshots from entering, timed refresh, starting and leaving all end in updateGameUi. A charter
 * end runs through showBaoJiEnd, which leaves the machine and sets pendingBaoJiRefresh. The
 * following out-game result then sends START_GAME once. onResume shows a charter end stored in
 * GameHelper.gameUserInfo while the screen was away. onDestroy clears that end and the room
 * fragment, so the next launchGame opens a new screen.
 */
package com.prilaVo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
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

import app.common.lib.core.util.DeviceInfoHelper;
import app.constant.GameAction;
import app.dialog.BaoJiEndDialog;
import app.dialog.BaoJiStartDialog;
import app.dialog.ConfirmDialog;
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
import app.ui.dialog.base.ConfirmListener;
import app.ui.system.bar.status.StatusBarHelper;
import app.view.dialog.AutoActionDialog;
import app.view.dialog.CoinDialogFragment;
import common.json.JsonUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shared body of the seat rooms BakeriaActivity, PrilaVoActivity, SkyPowerActivity and WaWaJiActivity: it plays the
 * machine video, shows viewers, the seat and the charter countdown and dialogs, reports faults, switches machines and
 * hosts the room's one fragment. Each room keeps its own statics gameFragment and currentActivity and hands them in
 * through roomFragment/setRoomFragment and roomActivity/setRoomActivity; the other hooks create the room's fragment
 * and listeners and make the calls that differ between the room fragments. WaWaJiActivity overrides the parts the
 * claw room does differently (updateGameUi, the room results, onMachineReleased).
 */
public abstract class SeatGameActivity extends GameActivity<GameViewBinder> implements GameEventListener, CoinShortageListener, OrderTracker {

    /**
     * Bound in onCreate; updateNoticeAndViewers hides it for an empty notice.
     */
    public CustomScrollBar announcementBar;
    public Intent grayServiceIntent;
    /**
     * Recomputed on every snapshot. It drives the fault button and is passed to handleExit on
     * back.
     */
    public boolean isGameUser = false;
    /**
     * Written by the rooms' setMusicOn.
     */
    public boolean musicOn = true;
    public boolean effectFlag = true;
    public int pendingPosition = 2;
    /**
     * Set by showBaoJiEnd and cleared by every start-game result and every out-game result that
     * passes onGameOut's check. While true, the next out-game result with code -10 starts the game
     * again.
     */
    public boolean pendingBaoJiRefresh = false;
    public String fixMessage = "";

    /** The room's static gameFragment. */
    protected abstract Fragment roomFragment();

    /** Sets the room's static gameFragment. */
    protected abstract void setRoomFragment(Fragment fragment);

    /** The room's static currentActivity. */
    protected abstract Activity roomActivity();

    /** Sets the room's static currentActivity. */
    protected abstract void setRoomActivity(Activity activity);

    /** Creates the room's fragment with this screen as its listeners; onCreate adds it. */
    protected abstract Fragment newRoomFragment();

    /** The room fragment's countdown (null before it is made), restarted when a charter ends. */
    protected abstract CountDownTimer roomCountDownTimer();

    /** Shows or hides the room fragment's charter button. */
    protected abstract void setBaojiButtonVisibility(int visibility);

    /** Stops the room fragment's game once the machine is left. */
    protected abstract void stopRoomGame();

    /** Cancels the reservation of the room fragment's current item and opens next in the fragment. */
    protected abstract void switchMachine(GameItem next);

    /** The listener of the charter-end dialog. */
    protected abstract ConfirmListener newSubmitListener();

    /** The listener of the fault report dialog. */
    protected abstract FixMessageDialog.FixMessageListener newFixMessageListener();

    /** The click listener of the sound button. */
    protected abstract View.OnClickListener newSoundClickListener();

    /** The click listener of the settings button. */
    protected abstract View.OnClickListener newSettingsClickListener();

    @Override
    public void onStreamReady() {
        // The size is read now: by the time the UI runs this, a switch to another machine may have dropped the player.
        int width = rtmpPlayer.getVideoWidth();
        int height = rtmpPlayer.getVideoHeight();
        runOnUiThread(() -> {
            binding.findView(R.id.mxtimageView).setVisibility(View.VISIBLE);
            // Both sizes must be positive, since width is the divisor. Otherwise the view keeps
            // its layout size and is only made visible.
            if (width > 0 && height > 0) {
                // The video fills the screen width and keeps its aspect ratio.
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                ViewGroup.LayoutParams params = findViewById(R.id.game_sv).getLayoutParams();
                // For example, a 640×360 video on a 1080 px wide screen: 1080/640 = 1.6875, and
                // 360 × 1.6875 = 607.5, which the cast truncates to 607.
                params.height = (int) (height * ((float) screenWidth / width));
                params.width = screenWidth;
                findViewById(R.id.game_sv).setLayoutParams(params);
            }
        });
    }

    /**
     * Applies one room snapshot to the screen: notice, viewers, seat owner and the charter countdown and dialogs.
     */
    public void updateGameUi(GameStartReturn gameStartReturn) {
        // Cost and integral are copied into gameItem first, so code reading gameItem sees this
        // snapshot's values.
        gameItem.getData().setUser_cost(gameStartReturn.getUserCost());
        gameItem.getData().setUser_integral(gameStartReturn.getUserIntegral());

        updateNoticeAndViewers(gameStartReturn);

        GameStartReturn.GameUserBean gameUser = gameStartReturn.getGameUser();
        ImageView avatarView = binding.findView(R.id.push_coin_machine_game_user);
        ImageView frameView = binding.findView(R.id.push_coin_machine_game_userframe);
        TextView nameView = binding.findView(R.id.tv_name);
        TextView tipView = binding.findView(R.id.tv_tip);
        // The seat shows as taken only when a user object is present and is_gameUser is "1";
        // otherwise the placeholder avatar and 虚位以待 are shown.
        if (gameUser != null && "1".equals(gameStartReturn.getIs_gameUser())) {
            binding.lastGameUserImg = gameUser.getUser_img();
            ImageLoader.loadWithPlaceholder(avatarView, gameUser.getUser_img(), R.drawable.ttl_default_avatar);
            nameView.setText(gameUser.getUser_nickname());
            tipView.setVisibility(View.GONE);
            // An empty logo hides the frame with INVISIBLE, so the view keeps its space.
            if (!gameUser.getPrivilege_logo().equals("")) {
                ImageLoader.load(frameView, gameUser.getPrivilege_logo());
                frameView.setVisibility(View.VISIBLE);
            } else {
                frameView.setVisibility(View.INVISIBLE);
            }
        } else {
            avatarView.setImageResource(R.drawable.ttl_default_avatar);
            nameView.setText("虚位以待");
            // A free seat gets an empty white tip. The countdown below can still replace it.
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
            // Only the user's own value sets baojiActive. A time found in the position entries is
            // displayed but leaves the flag as it was. When several entries match, the last one
            // wins; when none matches, the time stays empty.
            for (GameStartReturn.PositionDataBean bean : gameStartReturn.getPositionData()) {
                if (gameUser.getUser_id() != null && gameUser.getUser_id().equals(bean.getUser_id())) {
                    cutdownTime = bean.getBaoji_cutdown_time();
                }
            }
        }
        // The time is whole seconds as a string. "3725" gives 3725000 ms, which is 1 h, 2 min and
        // 5 s, shown as 包机中01:02:05. "125" has zero hours and is shown as 包机中02:05.
        long millis = cutdownTime.equals("") ? 0L : Long.valueOf(cutdownTime) * 1000L;
        // A zero or missing time leaves the tip as set above.
        if (millis > 0L) {
            long hours = millis / 3600000L;
            long minutes = millis % 3600000L / 60000L;
            long seconds = millis % 60000L / 1000L;
            tipView.setText("包机中" + (hours == 0L ? String.format("%02d:%02d", minutes, seconds)
                    : String.format("%02d:%02d:%02d", hours, minutes, seconds)));
            tipView.setVisibility(View.VISIBLE);
            tipView.setTextColor(Color.parseColor("#ff0000"));
        }

        // Read after updateNoticeAndViewers has recomputed isGameUser for this snapshot, so the
        // call order above matters.
        binding.findView(R.id.push_coin_machine_fix_btn).setVisibility(isGameUser ? View.VISIBLE : View.GONE);

        if (gameStartReturn.getBaoJiStart() != null) {
            // A start dialog opens for every snapshot that carries baoJiStart.
            new BaoJiStartDialog(roomActivity(), gameStartReturn.getBaoJiStart()).show();
        }
        // The charter ends once: its countdown is blank or over and the end tip was not shown yet.
        if (binding.baojiActive && !gameUser.getIs_show_out_baoji_tip()
                && (gameUser.getBaoji_cutdown_time().equals("") || Long.valueOf(gameUser.getBaoji_cutdown_time()) <= 0)) {
            binding.baojiActive = false;
            // Cancelled and started again, so the countdown runs from its beginning.
            CountDownTimer countDownTimer = roomCountDownTimer();
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer.start();
            }
            // Clearing the fields and setting is_show_out_baoji_tip on this gameUser keeps the
            // check above from firing again for this object.
            gameUser.setBaoji_end_time("");
            gameUser.setBaoji_cutdown_time("");
            gameUser.setIs_show_out_baoji_tip(true);
        }
        // While the charter is active the button is hidden; nothing in this method shows it again.
        if (binding.baojiActive) {
            setBaojiButtonVisibility(View.GONE);
        }
        if (gameStartReturn.getBaoJiEnd() != null) {
            showBaoJiEnd(gameStartReturn.getBaoJiEnd());
        }
    }

    /**
     * The notice, whether the seat is someone else's (isGameUser) and the viewers of one room snapshot.
     */
    protected void updateNoticeAndViewers(GameStartReturn gameStartReturn) {
        String infoData = gameStartReturn.getInfo_data();
        // An empty notice hides the bar. A notice equal to the last one shown is not set again, so
        // the bar only changes when the text does.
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
        // The more indicator appears for four or more viewers.
        binding.findView(R.id.more).setVisibility(roomData.size() > 3 ? View.VISIBLE : View.INVISIBLE);
        // The adapter and the item decoration are made on the first snapshot only, so decorations
        // do not pile up. Later snapshots swap the data and set userImg, and userImg is not set on
        // the first pass.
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
    }

    /**
     * Shows the charter-end dialog and leaves the machine; the out-game result then starts the game again
     * (WaWaJiActivity's own out-game result does not read pendingBaoJiRefresh).
     */
    public void showBaoJiEnd(GameStartReturn.GameUserBaoJiEnd baoJiEnd) {
        BaoJiEndDialog baoJiEndDialog = new BaoJiEndDialog(roomActivity(), baoJiEnd);
        baoJiEndDialog.show();
        baoJiEndDialog.listener = newSubmitListener();
        // Cleared so onResume does not show this end a second time.
        GameHelper.gameUserInfo = null;
        // Set before downMachine, so the out-game result that follows already sees it.
        pendingBaoJiRefresh = true;
        downMachine();
        stopRoomGame();
    }

    public void onEnterRoomResult(GameStartReturn gameStartReturn) {
        // Only snapshots with code -10 are stored and shown; others are dropped without a message.
        if (-10 == gameStartReturn.getResultCode()) {
            this.gameStartReturn = gameStartReturn;
            updateGameUi(gameStartReturn);
        }
    }

    /**
     * Start-game result: no charter refresh is pending any more.
     */
    public void onStartGameResult(GameStartReturn gameStartReturn) {
        // Cleared first, even for a null or failed result, so a start attempt always ends the
        // pending restart.
        pendingBaoJiRefresh = false;
        if (gameStartReturn != null && -10 == gameStartReturn.getResultCode()) {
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
        // The room game is stopped after the screen shows the out-game snapshot.
        stopRoomGame();
        if (pendingBaoJiRefresh) {
            // Restarts with the same gameItem the charter ran on.
            gameViewModel.updateDollState(GameAction.START_GAME.code, gameItem);
        }
        // Cleared in both cases, so a charter end leads to at most one restart.
        pendingBaoJiRefresh = false;
    }

    public void onFixClicked(View view) {
        // No dialog opens before the room fragment exists or after onDestroy has cleared it.
        if (roomFragment() != null) {
            FixMessageDialog fixMessageDialog = new FixMessageDialog(roomActivity(), gameItem);
            fixMessageDialog.show();
            fixMessageDialog.listener = newFixMessageListener();
        }
    }

    @Override
    public void onEvent(int resultCode) {
        // With effects off, no sound plays. Code 10 plays the add-coin sound, and any other code
        // plays the other sound.
        if (effectEnabled) {
            if (10 == resultCode) {
                playAddCoinSound();
            } else {
                playDraleLorSound();
            }
        }
    }

    /**
     * Shows the auto-play dialog of the coin rooms: on or off and the speed step out of two, otherDesc naming the
     * slow step.
     */
    protected void showCoinDialog(String otherDesc, CoinDialogFragment.CoinDialogListener listener) {
        CoinDialogFragment coinDialogFragment = new CoinDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        // The dialog's progress is zero-based, so displayMode 2 becomes progress 1 on a scale with
        // max 2.
        bundle.putInt("progress", displayMode - 1);
        bundle.putInt("max", 2);
        bundle.putInt("notchoose", 1);
        bundle.putString("otherdesc", otherDesc);
        coinDialogFragment.setArguments(bundle);
        coinDialogFragment.listener = listener;
        coinDialogFragment.show(getSupportFragmentManager(), coinDialogFragment.toString());
    }

    /**
     * Shows the auto-action dialog: on or off and the speed step, handed on to listener.
     */
    protected void showAutoActionDialog(AutoActionDialog.PowerListener listener) {
        AutoActionDialog dialog = new AutoActionDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        // Same zero-based conversion as the coin dialog; no max is passed here.
        bundle.putInt("progress", displayMode - 1);
        dialog.setArguments(bundle);
        dialog.powerListener = listener;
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
        // The device id and "android" are sent next to the JSON body.
        params.add("user_code", UserInfoManager.getInstance().getUserInfo().getUser_code());
        ApiUtil.getTtlApi().findMachineById(params.toJson(),
                DeviceInfoHelper.getInstance(this).getDeviceId(), "android").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The answer is parsed into a GameItem. A read failure is printed, and no
                    // switch or dialog follows.
                    GameItem next = JsonUtils.fromJson(response.body().string(), GameItem.class);
                    // The code is compared as the string "200". Any other value shows
                    // next.getInfo() in a confirm dialog and keeps the current machine.
                    if ("200".equals(next.getCode())) {
                        switchMachine(next);
                    } else {
                        new ConfirmDialog(roomActivity(), "提示", next.getInfo(), "确定", true).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void initListeners() {
        // isGameUser is read at tap time, so the exit uses the latest snapshot's value.
        binding.findView(R.id.base_title_ibt_back).setOnClickListener(view -> handleExit(isGameUser));
        binding.findView(R.id.base_title_ibt_back_ly).setOnClickListener(view -> handleExit(isGameUser));
    }

    @Override
    public void onMachineReleased() {
        // takeSnapshot is called with "end".
        takeSnapshot("end");
    }

    @Override
    public Class<GameViewBinder> getBindingClass() {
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
        // Set before anything else, so roomActivity() already returns this screen for the
        // observers and dialogs below.
        setRoomActivity(this);
        AppGlobals.currentActivity = this;
        ((TextView) binding.findView(R.id.push_coin_machine_title_tv)).setText(gameItem.data.getMachine_number());
        announcementBar = binding.findView(R.id.push_coin_tv_announcement);
        // Each observer is tied to this activity's lifecycle, so results stop arriving after it is
        // destroyed.
        gameViewModel.getEnterRoomResult().observe(this, this::onEnterRoomResult);
        gameViewModel.getTimedRefreshResult().observe(this, gameStartReturn -> {
            // Timed refreshes with any code other than -10 are ignored.
            if (-10 == gameStartReturn.getResultCode()) {
                // "-2": the server ends this visit with its message.
                if (!TextUtils.equals(gameStartReturn.getIs_game(), "-2")) {
                    updateGameUi(gameStartReturn);
                } else {
                    JsonUtils.showToast(this, gameStartReturn.getInfo());
                    // The machine is released before the screen closes.
                    downMachine();
                    finish();
                }
            }
        });
        gameViewModel.getStartGameResult().observe(this, this::onStartGameResult);
        gameViewModel.getOutGameResult().observe(this, this::onGameOut);

        binding.findView(R.id.push_coin_machine_fix_btn).setOnClickListener(this::onFixClicked);
        binding.findView(R.id.push_coin_sound).setOnClickListener(newSoundClickListener());
        binding.findView(R.id.push_coin_set).setOnClickListener(newSettingsClickListener());
        ((TextView) binding.findView(R.id.tv_machine_name)).setText(gameItem.getData().getMachine_name() + " " + gameItem.getData().getMachine_price() + "币机");

        Fragment fragment = newRoomFragment();
        Bundle args = new Bundle();
        args.putSerializable("GAME_ITEM_BUNDLE", gameItem);
        fragment.setArguments(args);
        // Stored before the commit, so hooks such as roomCountDownTimer find the fragment as soon
        // as results arrive.
        setRoomFragment(fragment);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The transaction is added to the back stack with an empty name.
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
        // Set true here and false in onPause.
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
        // Drops any stored charter end so a later screen does not show it.
        GameHelper.gameUserInfo = null;
        stopGrayService();
        // Clearing the static tells launchGame there is no live screen to reuse.
        setRoomFragment(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses never reach super: they go through handleExit with the current isGameUser.
        // All other keys keep their normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleExit(isGameUser);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
