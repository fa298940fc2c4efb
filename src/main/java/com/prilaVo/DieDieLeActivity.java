/*
 * Runs one game-machine screen: it shows the machine, adds a DieDieLeFragment for play, and
 * observes the view model's enter-room, timed-refresh, start-game and out-game results. Each reply
 * whose result code is -10 goes through applyGameStart, which copies cost and integral into
 * gameItem and updates the announcement bar, the layout binding and the baoji state and dialogs.
 * The back key and both back buttons call handleExit with isUserGame, which either finishes or
 * confirms and then calls downMachine. The static gameFragment and currentActivity are shared with
 * launchGame and the network callback, and onCreate must get past its gameItem check before any
 * result arrives, because applyGameStart uses announcementBar and gameFragment.
 */
package com.prilaVo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bean.GameItem;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.game.bean.GameStartReturn;
import com.game.view.CustomScrollBar;
import com.huwang.live.qisheng.R;

import androidx.fragment.app.FragmentTransaction;

import app.coin.DieDieLeToggleClickListener;
import app.coin.DieDieLeClickListener;
import app.coin.DieDieLeSettingsListener;
import app.coin.DieDieLeSubmitListener;
import app.coin.DieDieLePowerListener;
import app.coin.DieDieLeFixMachineTask;
import app.coin.DieDieLeFixMessageListener;
import app.dralelor.ui.DieDieLeFragment;
import app.ui.system.bar.status.StatusBarHelper;
import app.dialog.BaoJiEndDialog;
import app.dialog.BaoJiStartDialog;
import app.dialog.ConfirmDialog;
import app.constant.GameAction;
import app.game.GameActivity;
import app.game.DieDieLeLayout;
import app.game.GameViewModel;
import app.game.dialog.FixMessageDialog;
import app.ui.dialog.SettingsPanel;
import app.view.dialog.AutoActionDialog;
import app.common.dialog.ExitConfirmDialog;
import app.common.util.ToastUtil;
import app.ui.dialog.base.ConfirmListener;
import app.ui.UserInfoManager;
import app.ui.config.AppGlobals;
import app.common.lib.core.util.DeviceInfoHelper;
import common.json.JsonUtils;
import app.listener.CoinShortageListener;
import app.listener.GameEventListener;
import app.listener.OrderTracker;
import app.live.player.GameHelper;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DieDieLeActivity extends GameActivity<DieDieLeLayout> implements
        GameEventListener, CoinShortageListener, OrderTracker {

    /**
     * Set in onCreate. Dialogs use it as their context, applyGameStart casts it to GameActivity to
     * call downMachine, and launchGame passes it to startGame.
     */
    public static Activity currentActivity;
    /**
     * Found in onCreate. applyGameStart shows it with new info text, or hides it when the info is
     * empty.
     */
    public CustomScrollBar announcementBar;
    /**
     * Created in onCreate and set back to null in onDestroy. launchGame treats a non-null value as
     * a live screen and reuses it instead of starting a new activity.
     */
    public static DieDieLeFragment gameFragment;
    /**
     * Kept so that stopGrayService and onDestroy stop the same service that startGrayService
     * started. It stays null until that start.
     */
    public Intent grayServiceIntent;

    // getIs_gameUser() 为 "1" 且 getIs_my_game() 为 "0" 时为 true
    public boolean isUserGame = false;
    /**
     * The last announcement put on the bar. It starts empty, and empty info takes the hide branch
     * first, so the first non-empty info always differs and is shown.
     */
    public String infoData = "";
    public String fixMessage = "";
    public boolean musicOn = true;


    public boolean effectFlag = true;
    public int pendingPosition = 2;

    @Override
    public void onLongPress() {
        // The dialog gets type 0 and progress displayMode - 1, so a displayMode of 3 opens it at
        // progress 2. Its choice comes back through DieDieLePowerListener.
        AutoActionDialog dialog = new AutoActionDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        bundle.putInt("progress", displayMode - 1);
        dialog.setArguments(bundle);
        dialog.powerListener = new DieDieLePowerListener(this);
        dialog.showDialog(getSupportFragmentManager(), dialog.toString());
    }

    /**
     * 启动 GrayService
     */
    @Override
    public void startGrayService() {
        grayServiceIntent = new Intent(this, GrayService.class);
        startService(grayServiceIntent);// 开启服务
    }

    /**
     * 停止 GrayService
     */
    @Override
    public void stopGrayService() {
        // Without this check, calling stop before any start would pass a null intent.
        if (grayServiceIntent != null) {
            stopService(grayServiceIntent);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onCoinShortage() {
        openRecharge();
    }

    /**
     * 问题排查
     */
    public void onFixClick(View v) {
        // The dialog is offered only while a fragment exists, that is, between onCreate and
        // onDestroy. Its listener is attached right after show().
        if (gameFragment != null) {
            FixMessageDialog fixMessageDialog = new FixMessageDialog(currentActivity, gameItem);
            fixMessageDialog.show();
            fixMessageDialog.listener = new DieDieLeFixMessageListener(this);
        }
    }


    @Override
    public void initListeners() {
        // Each lambda reads isUserGame when it is clicked, so it follows the latest applyGameStart
        // and not the value at setup.
        binding.findView(R.id.base_title_ibt_back).setOnClickListener(v -> {
            handleExit(isUserGame);
        });
        binding.findView(R.id.base_title_ibt_back_ly).setOnClickListener(v -> {
            handleExit(isUserGame);
        });
    }

    @Override
    public Class<DieDieLeLayout> getBindingClass() {
        // Tells GameActivity which layout binding class to use for this screen.
        return DieDieLeLayout.class;
    }


    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // 点击了返回键
        if (keycode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The back press is consumed, so it never finishes the screen on its own. The choice
            // between finishing and leaving the machine stays with handleExit.
            handleExit(isUserGame);
            return true;
        }
        return super.onKeyDown(keycode, event);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("DieDieLeActivity", "onCreate: DieDieLeActivity");
        // Everything below reads gameItem, binding and gameViewModel, none of which this class
        // assigns itself.
        super.onCreate(savedInstanceState);

        StatusBarHelper.setStatusBarLightMode(this, true);
        currentActivity = this;
        // The activity is published both here and globally, so other code can reach the current
        // game screen.
        AppGlobals.currentActivity = this;

        GameItem gameData = gameItem;
        // With no game item, onCreate returns early. No observers, click handlers or fragment are
        // set up, so no server result reaches applyGameStart.
        if (gameData == null) {
            return;
        }
        binding.setMachineNumber(gameData.data.getMachine_number());

        announcementBar = findViewById(R.id.push_coin_tv_announcement);

        Log.e("DieDieLeActivity", "initResultLiveData");
        gameViewModel.getEnterRoomResult().observe(this, this::onEnterRoomResult);

        // 监听状态刷新
        gameViewModel.getTimedRefreshResult().observe(this, gameStartReturn -> {
            Log.e("DieDieLeActivity", "Refresh state=" + gameStartReturn.getIs_gameUser() + "  ==" + gameStartReturn.getGameUser());
            // A refresh counts only with result code -10. Is_game "-2" shows the server info as a
            // toast and closes the screen instead of applying the state.
            if (-10 == gameStartReturn.getResultCode()) {
                if (!TextUtils.equals(gameStartReturn.getIs_game(), "-2")) {
                    applyGameStart(gameStartReturn);
                } else {
                    ToastUtil.show(this, gameStartReturn.getInfo());
                    finish();
                }
            }
        });
        // Unlike the refresh, a start reply has no "-2" exit. A -10 reply is applied and then the
        // worker thread is started.
        gameViewModel.getStartGameResult().observe(this, gameStartReturn -> {
            if (gameStartReturn == null)
                return;
            else {
                if (-10 == gameStartReturn.getResultCode()) {
                    applyGameStart(gameStartReturn);
                    startWorker();
                }

            }
        });
        gameViewModel.getOutGameResult().observe(this, this::onGameOut);

        binding.findView(R.id.push_coin_machine_fix_btn).setOnClickListener(this::onFixClick);
        binding.findView(R.id.push_coin_sound).setOnClickListener(new DieDieLeToggleClickListener(this));
        binding.findView(R.id.push_coin_set).setOnClickListener(new DieDieLeClickListener(this));
        TextView tv_machine_name = binding.findView(R.id.tv_machine_name);
        if (tv_machine_name != null) {
            // The name, the price and a fixed suffix are joined. Name "A" and price "5" give "A
            // 5币机".
            tv_machine_name.setText(gameItem.getData().getMachine_name() + " " + gameItem.getData().getMachine_price() + "币机");
        }

        if (gameData != null) {

            // 创建Fragment
            DieDieLeFragment fragment = new DieDieLeFragment();
            // The activity serves the fragment as its action, balance and tip callback. These are
            // set before the fragment is added.
            fragment.actionListener = this;
            fragment.balanceListener = this;
            fragment.tipHelper = this;
            Bundle arguments = new Bundle();
            // The fragment reads the same game item back under the key "GAME_ITEM_BUNDLE".
            arguments.putSerializable("GAME_ITEM_BUNDLE", gameData);
            fragment.setArguments(arguments);
            gameFragment = fragment;

            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();

            transaction.addToBackStack("");
            transaction.add(R.id.game_content_fl, fragment);
            transaction.commit();
        }

        String cacheDir = getCacheDir().getPath();
    }

    // 在新线程中执行 "start" 任务
    public final void startWorker() {
        // Each call starts a new thread that runs the fix-machine task with the "start" command.
        new Thread(new DieDieLeFixMachineTask(this, "start")).start();
    }

    @Override
    public void enterRoom(String machine_id) {
        HttpBody params = HttpBody.getBody();
        params.add("machine_id", machine_id);
        params.add("user_code", UserInfoManager.getInstance().getUserInfo().getUser_code());
        // The request carries the machine id and the user's code, plus the device id and the
        // platform "android". It runs asynchronously, and Retrofit on Android delivers the
        // callbacks on the main thread.
        ApiUtil.getTtlApi().findMachineById(params.toJson(), DeviceInfoHelper.getInstance(this).getDeviceId(), "android").enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    // An error status has no body, and after onDestroy there is no fragment to switch.
                    if (response.body() == null || gameFragment == null) {
                        return;
                    }
                    // The body is read once as a string. A read error throws IOException, which is
                    // only printed below.
                    String json = response.body().string();
                    GameItem gameData = JsonUtils.fromJson(json, GameItem.class);
                    if ("200".equals(gameData.getCode())) {

                        // The cancel action is sent with the fragment's old item before the next
                        // line replaces it. Swapping the order would cancel the new machine
                        // instead.
                        getGameViewModel().updateDollState(GameAction.QUXIAO_YUYUE_GAME.code, gameFragment.gameItem);
                        gameFragment.pendingGame = gameData;
                        gameFragment.gameItem = gameData;
                        gameFragment.openPendingGame();
                    } else {
                        // Any code other than "200" leaves the fragment as it is and shows the
                        // server's info text.
                        new ConfirmDialog(currentActivity, "提示", gameData.getInfo(),
                                "确定", true).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // A network failure is ignored: no message, and the current machine stays.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * On -10 the reply is stored and applied, and then the fragment's timers are cancelled. Other
     * codes and null change nothing.
     */
    public void onGameOut(GameStartReturn gameStartReturn) {
        if (gameStartReturn == null)
            return;
        else {
            if (-10 == gameStartReturn.getResultCode()) {
                this.gameStartReturn = gameStartReturn;
                applyGameStart(gameStartReturn);
                gameFragment.cancelAllTimers();
            }
        }
    }


    @Override
    public void downMachine() {
        // Without a stored start reply it is unknown which exit path applies, so nothing happens.
        if (gameStartReturn == null) {
            return;
        }
        Log.i("onDownMachine", "gameStartReturn.getIs_game()=" + gameStartReturn.getIs_game());
        Log.i("onDownMachine", "gameStartReturn.getIs_my_game()=" + gameStartReturn.getIs_my_game());
        // A game user who is not on their own game is finished through the fragment. Everyone else
        // sends OUT_GAME, whose result arrives in onGameOut through the getOutGameResult
        // observer.
        if ("1".equals(gameStartReturn.getIs_gameUser()) && "0".equals(gameStartReturn.getIs_my_game())) {
            gameFragment.finishGame();
        } else {
            getGameViewModel().updateDollState(GameAction.OUT_GAME.code, gameItem);
        }
    }

    /**
     * Every server reply that reaches this method has already passed the -10 check. A BaoJiEnd in
     * it calls downMachine, which can send OUT_GAME, and that reply comes back here through
     * onGameOut.
     */
    public final void applyGameStart(GameStartReturn startReturn) {
        gameItem.getData().setUser_cost(startReturn.getUserCost());
        gameItem.getData().setUser_integral(startReturn.getUserIntegral());

        String newInfo = startReturn.getInfo_data();
        if (!TextUtils.isEmpty(newInfo)) {
            // The bar text is reset only when the info changes, so repeated refreshes with the
            // same text leave it alone.
            if (!infoData.equals(newInfo)) {
                infoData = newInfo;
                announcementBar.setVisibility(View.VISIBLE);
                announcementBar.setText(newInfo);
            }
        } else {
            announcementBar.setVisibility(View.GONE);
        }

        // handleExit asks before leaving only when this is true. Otherwise it finishes right away.
        if (startReturn.getIs_gameUser().equals("1") && startReturn.getIs_my_game().equals("0")) {
            isUserGame = true;
        } else {
            isUserGame = false;
        }

        binding.setRoomInfo(startReturn.getRoomData(), startReturn.getUser_nickname(), startReturn.getUser_img());
        binding.setGameUser("1".equals(startReturn.getIs_gameUser()), startReturn.getGameUser());

        String tip = startReturn.getInfo_data();
        if (!TextUtils.isEmpty(tip))
            binding.setInfoText(tip);

        binding.bindStartReturn(startReturn);
        binding.setUserGame(isUserGame);

        // A baoji start sent by the server is shown as a dialog each time it arrives.
        if (startReturn.getBaoJiStart() != null) {
            GameStartReturn.GameUserBaoJiStart baoJiStart = startReturn.getBaoJiStart();
            BaoJiStartDialog baoJiStartDialog = new BaoJiStartDialog(currentActivity, baoJiStart);
            baoJiStartDialog.show();
        }

        if (binding.baojiActive) {
            // An active baoji is ended locally when the exit tip has not been shown yet and the
            // countdown is empty or not positive. For example, "0" ends it and "15" keeps it
            // running.
            if (!startReturn.getGameUser().getIs_show_out_baoji_tip() && (startReturn.getGameUser().getBaoji_cutdown_time().equals(
                    "") || Long.valueOf(startReturn.getGameUser().getBaoji_cutdown_time()) <= 0)) {
                binding.baojiActive = false;
                startReturn.getGameUser().setBaoji_end_time("");
                startReturn.getGameUser().setBaoji_cutdown_time("");
                // The returned game user is marked as already tipped, and its end and countdown
                // times are cleared.
                startReturn.getGameUser().setIs_show_out_baoji_tip(true);
            }
        }


        // While baoji is still active, the fragment's baoji button is hidden.
        if (binding.baojiActive) {

            gameFragment.binding.findView(R.id.push_coin_machine_baoji_btn).setVisibility(View.GONE);
        }


        if (startReturn.getBaoJiEnd() != null) {
            GameStartReturn.GameUserBaoJiEnd baoJiEnd = startReturn.getBaoJiEnd();
            BaoJiEndDialog baoJiEndDialog = new BaoJiEndDialog(currentActivity, baoJiEnd);
            baoJiEndDialog.show();
            baoJiEndDialog.listener = new DieDieLeSubmitListener(this);

            // Clearing the pending end info here stops onResume from showing the same end dialog a
            // second time.
            GameHelper.gameUserInfo = null;
            if (currentActivity != null) {

                ((GameActivity) currentActivity).downMachine();
                gameFragment.cancelAllTimers();
            }

        }
    }

    /**
     * Only a -10 reply is stored and applied. Any other result code is just logged.
     */
    public void onEnterRoomResult(GameStartReturn startReturn) {
        Log.e("DieDieLeActivity", "into state=" + startReturn.getIs_gameUser() + "  ==" + startReturn.getGameUser() + " == " + startReturn.getResultCode());
        if (-10 == startReturn.getResultCode()) {
            gameStartReturn = startReturn;
            applyGameStart(startReturn);
        }
    }

    @Override
    public void onEvent(int code) {

        if (effectEnabled) {
            // A code of exactly 10 plays the add sound, and any other code plays the push
            // sound. Nothing plays when effects are off.
            if (10 == code) {
                playAddCoinSound();
            } else {
                playDraleLorSound();
            }
        }

    }

    @Override
    public boolean isBaojiMode() {
        // This reads the binding flag that applyGameStart can clear, so the answer follows the
        // latest server reply.
        return binding.baojiActive;
    }

    public static void setMusicOn(DieDieLeActivity activity, boolean on) {
        activity.musicOn = on;
        // The icon always follows the new state. Audio is switched only when the shared
        // audioPlayer exists.
        activity.binding.findView(R.id.push_coin_sound).setBackgroundResource(on ? R.drawable.push_icon_sound : R.drawable.push_icon_muke);
        if (on) {
            if (audioPlayer != null)
                activity.setAudioEnabled(true);
        } else {
            if (audioPlayer != null)
                activity.setAudioEnabled(false);
        }
    }


    @Override
    public void handleExit(boolean isOut) {
        // isOut false finishes at once. In baoji mode the stronger down-machine warning is shown.
        // Otherwise ExitConfirmDialog asks first, and cancelling it does nothing.
        if (isOut) {
            if (isBaojiMode()) {
                showDownMachineDialog();
            } else {
                ExitConfirmDialog dialog = new ExitConfirmDialog();
                dialog.listener = new ExitConfirmDialog.Listener() {
                    @Override
                    public void onConfirm() {

                        downMachine();
                    }

                    @Override
                    public void cancel() {

                    }
                };

                dialog.showDialog(getSupportFragmentManager(), dialog.toString());
            }
        } else {
            finish();
        }
    }

    @Override
    public void showDownMachineDialog() {
        // The text warns that leaving ends the baoji. The listener is attached after show() and
        // calls downMachine on confirm.
        ConfirmDialog dialog = new ConfirmDialog(this, "提示", "正在包机中，下机后将直接结束包机，确认下机吗？", "确定", false);
        dialog.show();
        dialog.confirmListener = new ConfirmListener() {
            @Override
            public void onSubmit() {

                downMachine();
            }
        };
    }


    @Override
    public void onResume() {
        super.onResume();
        // A baoji end stored while the screen was away is shown once here and then cleared.
        if (GameHelper.gameUserInfo != null) {
            GameStartReturn.GameUserBaoJiEnd baoJiEnd = GameHelper.gameUserInfo;
            BaoJiEndDialog baoJiEndDialog = new BaoJiEndDialog(currentActivity, baoJiEnd);
            baoJiEndDialog.show();
            baoJiEndDialog.listener = new DieDieLeSubmitListener(this);

            GameHelper.gameUserInfo = null;
        }
        if (null != gameFragment) {
            // The auto-fire budget ends fireRemainingMs ms after fireStartTime. Example: 100000 and
            // 30000 end at 130000. Resuming at 140000 calls stopOpenFire. Resuming at 120000 keeps
            // firing and stores the 10000 ms left, counted from then.
            if (gameFragment.fireStartTime + gameFragment.fireRemainingMs < System.currentTimeMillis()) {
                // The budget has run out while paused, so the fragment stops firing.
                gameFragment.stopOpenFire();
            } else {
                long now = System.currentTimeMillis();
                gameFragment.fireRemainingMs = gameFragment.fireStartTime + gameFragment.fireRemainingMs - now;
                gameFragment.fireStartTime = now;
            }
        }


    }

    @Override
    public void onDestroy() {
        Log.d("onDestroy", "1111111111111");
        super.onDestroy();

        // Pending end info is dropped so that it does not show on a later screen.
        GameHelper.gameUserInfo = null;
        if (grayServiceIntent != null) {
            stopService(grayServiceIntent);
        }
        if (gameFragment != null) {
            // 释放引用 资源
            gameFragment = null;
        }
    }


    public static void showSettingsPanel(DieDieLeActivity activity) {
        SettingsPanel settingsPanel = new SettingsPanel(activity);
        settingsPanel.show();
        // The listener is attached after the panel is shown and receives the settings the user
        // picks.
        settingsPanel.listener = new DieDieLeSettingsListener(activity);

    }

    /**
     * When a screen is already live, startGame is called on currentActivity, and the fragment is
     * unmuted with its sound icon reset. The intent is then never used. Otherwise a new activity
     * starts with the data under "GAME_ITEM_DATA".
     */
    public static void launchGame(Context context, String gameItemData) {

        Intent intent = new Intent(context, DieDieLeActivity.class);
        intent.putExtra("GAME_ITEM_DATA", gameItemData);
        if (gameFragment != null) {
            startGame(gameItemData, currentActivity);

            DieDieLeFragment fragment = gameFragment;
            fragment.muted = false;

            if (fragment.binding != null &&
                    fragment.binding.findView(R.id.push_coin_sound) != null)
                fragment.binding
                        .findView(R.id.push_coin_sound)
                        .setBackgroundResource(R.drawable.push_icon_sound);
        } else {
            context.startActivity(intent);
        }
    }

    public static GameViewModel getGameViewModel() {
        // Static access to gameViewModel. enterRoom and downMachine send their actions through it.
        return gameViewModel;
    }
}
