/*
 * Runs a coin-pusher machine screen. It hosts a GoldLegendFragment and turns server replies from
 * GameViewModel into UI state. Replies for entering the room, the timed refresh, starting and
 * leaving the game each arrive through a LiveData observer. Every accepted reply goes through
 * applyGameStartReturn, which updates the cost, the announcement bar, the isPlaying flag, the
 * binding and the charter dialogs. The static instance and gameFragment are set in onCreate and
 * cleared in onDestroy, and launchGame, enterRoom's callback and the dialogs all read them. Exit
 * requests go through handleExit, which either closes the screen or leads to downMachine.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bean.GameItem;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.game.bean.GameStartReturn;
import com.game.view.CustomScrollBar;
import com.huwang.live.qisheng.R;

import androidx.fragment.app.FragmentTransaction;

import app.coin.GoldLegendClickListener;
import app.coin.GoldLegendFixMachineTask;
import app.coin.GoldLegendFixMessageListener;
import app.coin.GoldLegendPowerListener;
import app.coin.GoldLegendSettingsListener;
import app.coin.GoldLegendSubmitListener;
import app.coin.GoldLegendToggleClickListener;
import app.dralelor.ui.GoldLegendFragment;
import app.dialog.BaoJiEndDialog;
import app.dialog.BaoJiStartDialog;
import app.dialog.ConfirmDialog;
import app.ui.system.bar.status.StatusBarHelper;
import app.util.HttpUtils;
import app.base.fragment.BaseFragment;
import app.game.GameActivity;
import app.game.GoldLegendLayout;
import app.game.GameViewModel;
import app.game.dialog.FixMessageDialog;
import app.listener.CoinShortageListener;
import app.listener.GameEventListener;
import app.listener.OrderTracker;
import app.constant.GameAction;
import app.ui.dialog.base.ConfirmListener;
import app.ui.UserInfoManager;
import app.ui.dialog.SettingsPanel;
import app.ui.config.AppGlobals;
import app.common.lib.core.util.DeviceInfoHelper;
import app.live.player.GameHelper;
import app.view.dialog.AutoActionDialog;
import app.common.dialog.ExitConfirmDialog;
import app.common.util.ToastUtil;
import common.json.JsonUtils;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment created in onCreate gets this activity as its haptic, insufficient-coin and
 * room-session helper, so fragment events come back through these interfaces.
 */
public class GoldLegendActivity extends GameActivity<GoldLegendLayout>
        implements GameEventListener, CoinShortageListener, OrderTracker {

    /**
     * Static so that launchGame() can find a screen that is already open. onDestroy clears
     * both, and the next launchGame() then opens a fresh activity.
     */
    public static Activity instance;
    public static Fragment gameFragment;

    /**
     * Kept so stopGrayService stops the same service; it stays null until startGrayService runs.
     */
    public Intent grayServiceIntent;

    /**
     * Looked up in onCreate only after the gameItem check, and used by applyGameStartReturn.
     */
    public CustomScrollBar announcementBar;
    /**
     * Set by applyGameStartReturn and read by handleExit, from both back buttons and the back key,
     * to choose between closing at once and asking first.
     */
    public boolean isPlaying = false;
    /**
     * Starting empty means the first non-empty announcement always differs from it and is shown.
     */
    public String lastAnnouncement = "";
    public String fixMessage = "";

    public boolean musicOn = true;
    public boolean effectFlag = true;
    public int pendingPosition = 2;

    /**
     * The icon changes even with no audio player. Playback is switched only when
     * GameActivity.audioPlayer exists.
     */
    public static void setMusicOn(GoldLegendActivity activity, boolean enabled) {
        activity.musicOn = enabled;
        activity.binding.findView(R.id.push_coin_sound).setBackgroundResource(enabled ? R.drawable.push_icon_sound : R.drawable.push_icon_muke);
        if (enabled) {
            if (GameActivity.audioPlayer != null) {
                activity.setAudioEnabled(true);
            }
        } else if (GameActivity.audioPlayer != null) {
            activity.setAudioEnabled(false);
        }
    }

    /**
     * Settings chosen in the panel are handled by GoldLegendSettingsListener, which holds this
     * activity.
     */
    public static void showSettingsPanel(GoldLegendActivity activity) {
        SettingsPanel panel = new SettingsPanel(activity);
        panel.show();
        panel.listener = new GoldLegendSettingsListener(activity);
    }

    /**
     * Gives static code, such as the enterRoom callback, access to the inherited view model.
     */
    public static GameViewModel getGameViewModel() {
        return gameViewModel;
    }

    /**
     * When a fragment exists, the open screen is reused: GameActivity.startGame gets the new data,
     * and the fragment is unmuted with its sound icon reset. Otherwise a new activity is opened
     * with the data in the GAME_ITEM_DATA extra.
     */
    public static void launchGame(Context context, String gameItemData) {
        Intent intent = new Intent(context, GoldLegendActivity.class);
        intent.putExtra("GAME_ITEM_DATA", gameItemData);
        if (gameFragment != null) {
            // 界面已存在时直接切换机器数据，不再重新打开
            GameActivity.startGame(gameItemData, instance);
            GoldLegendFragment fragment = (GoldLegendFragment) gameFragment;
            fragment.muted = false;
            BaseFragment fragmentBinding = fragment.binding;
            // The fragment's binding or the sound view may be missing, so the icon is reset only
            // when both exist.
            if (fragmentBinding != null && fragmentBinding.findView(R.id.push_coin_sound) != null) {
                fragment.binding.findView(R.id.push_coin_sound).setBackgroundResource(R.drawable.push_icon_sound);
            }
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public Class<GoldLegendLayout> getBindingClass() {
        return GoldLegendLayout.class;
    }

    /**
     * Read from the binding flag, which applyGameStartReturn clears once the charter countdown
     * runs out.
     */
    @Override
    public boolean isBaojiMode() {
        return this.binding.baojiActive;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("GoldLegendActivity", "onCreate: GoldLegendActivity");
        super.onCreate(savedInstanceState);

        StatusBarHelper.setStatusBarLightMode(this, true);
        // Set before the gameItem check. If gameItem is null the method returns with gameFragment
        // still null, so the next launchGame opens a new activity rather than reusing this one.
        instance = this;

        AppGlobals.currentActivity = this;
        // Without gameItem from the base class, no observers, click listeners or fragment are set
        // up.
        if (gameItem == null) {
            return;
        }

        binding.setMachineNumber(gameItem.data.getMachine_number());
        Log.e("GoldLegendActivity", "initResultLiveData");
        this.announcementBar = this.findViewById(R.id.push_coin_tv_announcement);
        //初始化监听
        gameViewModel.getEnterRoomResult().observe(this, gameStartReturn -> {
            onEnterRoomResult(gameStartReturn);
        });

        // Only replies with result code -10 are handled. An is_game of "-2" shows the reply's info
        // as a toast and closes the screen, and any other value is applied.
        gameViewModel.getTimedRefreshResult().observe(this, gsr -> {
            Log.e("GoldLegendActivity", HttpUtils.newBuilder("Refresh state=").append(gsr.getIs_gameUser()).append("  ==").append(gsr.getGameUser()).toString());
            if (-10 == gsr.getResultCode()) {
                if (!TextUtils.equals(gsr.getIs_game(), "-2")) {
                    applyGameStartReturn(gsr);
                } else {
                    ToastUtil.show(this, gsr.getInfo());
                    this.finish();
                }
            }
        });

        // A null reply is ignored. An accepted one is applied, and then a new state-polling thread
        // is started.
        gameViewModel.getStartGameResult().observe(this, gsr -> {
            if (gsr == null) {
                return;
            }
            if (-10 == gsr.getResultCode()) {
                applyGameStartReturn(gsr);
                this.startStatePolling();
            }
        });

        gameViewModel.getOutGameResult().observe(this, gameStartReturn ->
        {
            onGameOut(gameStartReturn);
        });
        //故障
        binding.findView(R.id.push_coin_machine_fix_btn).setOnClickListener(this::onFixClick);
        //设置音效
        binding.findView(R.id.push_coin_sound).setOnClickListener(new GoldLegendToggleClickListener(this));
        //其他设置
        binding.findView(R.id.push_coin_set).setOnClickListener(new GoldLegendClickListener(this));

        TextView machineName = binding.findView(R.id.tv_machine_name);
        if (machineName != null) {
            // The machine name and price are joined with a space and the 币机 suffix; for example,
            // name "A" and price "10" give "A 10币机".
            machineName.setText(gameItem.getData().getMachine_name() + " " + gameItem.getData().getMachine_price() + "币机");
        }
        if (gameItem != null) {
            // The item travels to the fragment as a serializable argument under GAME_ITEM_BUNDLE.
            GoldLegendFragment newFragment = new GoldLegendFragment();
            newFragment.hapticHelper = this;
            newFragment.insufficientCoinHelper = this;
            newFragment.roomSession = this;
            Bundle args = new Bundle();
            args.putSerializable("GAME_ITEM_BUNDLE", gameItem);
            newFragment.setArguments(args);
            // Assigned before the transaction commits, so launchGame() and the other callbacks can see
            // the fragment right away.
            gameFragment = newFragment;
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.addToBackStack("");
            transaction.add(R.id.game_content_fl, newFragment);
            transaction.commit();
        }
        String cacheDirPath = this.getCacheDir().getPath();
    }

    @Override
    public void startGrayService() {
        // The intent is kept in a field so that stopGrayService can stop this same service later.
        grayServiceIntent = new Intent(this, GrayService.class);
        startService(grayServiceIntent);
    }

    @Override
    public void stopGrayService() {
        // Does nothing if the service was never started from this screen.
        if (null != grayServiceIntent)
            stopService(grayServiceIntent);
    }

    @Override
    public void onDestroy() {
        Log.d("onDestroy", "1111111111111");
        super.onDestroy();

        // Drops any pending charter-end data, so the next onResume does not show a stale dialog.
        GameHelper.gameUserInfo = null;
        instance = null;
        stopGrayService();
        //把当前对象置空
        if (gameFragment != null) {
            gameFragment = null;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Charter-end data left in GameHelper is shown once here and then cleared, so returning to
        // the screen does not show it again.
        GameStartReturn.GameUserBaoJiEnd gameUserBaoJiEnd = GameHelper.gameUserInfo;
        if (gameUserBaoJiEnd != null) {
            BaoJiEndDialog baoJiEndDialog = new BaoJiEndDialog(instance, gameUserBaoJiEnd);
            baoJiEndDialog.show();
            baoJiEndDialog.listener = new GoldLegendSubmitListener(this);
            GameHelper.gameUserInfo = null;
        }

        if (gameFragment != null) {
            // The deadline is the start time in ms plus the remaining ms. For example, a start of
            // 1,000,000 and remaining 30,000 give 1,030,000. The auto-fire timer is reset once that
            // moment has passed; before it, the ms left are kept.
            if (((GoldLegendFragment) gameFragment).autoFireStartTime + ((GoldLegendFragment) gameFragment).autoFireRemainingMs < System.currentTimeMillis()) {
                ((GoldLegendFragment) gameFragment).resetAutoFire();
            } else {
                // With a start of 1,000,000, remaining 30,000 and now 1,010,000, remaining becomes
                // 20,000 and start becomes 1,010,000. The deadline stays at 1,030,000.
                long now = System.currentTimeMillis();
                ((GoldLegendFragment) gameFragment).autoFireRemainingMs = ((GoldLegendFragment) gameFragment).autoFireStartTime + ((GoldLegendFragment) gameFragment).autoFireRemainingMs - now;
                ((GoldLegendFragment) gameFragment).autoFireStartTime = now;
            }
        }
    }

    @Override
    public void handleExit(boolean isPlaying) {
        // If the user is not playing, the screen just closes. During a charter, a dedicated
        // warning is shown. Otherwise ExitConfirmDialog asks before leaving the machine.
        if (isPlaying) {
            if (this.isBaojiMode()) {
                this.showDownMachineDialog();
                return;
            }
            ExitConfirmDialog dialog = new ExitConfirmDialog();
            dialog.listener = new ExitConfirmDialog.Listener() {
                @Override
                public void onConfirm() {
                    GoldLegendActivity.this.downMachine();
                }

                // Cancelling leaves the user on the machine and only closes the dialog.
                @Override
                public void cancel() {
                }
            };
            dialog.show(this.getSupportFragmentManager(), dialog.toString());
        } else {
            this.finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and sent to handleExit, so the default back handling does
        // not run; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleExit(this.isPlaying);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    //按钮点击监听
    @Override
    public void initListeners() {
        //返回按钮
        binding.findView(R.id.base_title_ibt_back).setOnClickListener(view -> handleExit(this.isPlaying));
        // Both the back button and its surrounding layout lead to handleExit. The lambda reads
        // isPlaying when the view is clicked, not when the listener is set.
        binding.findView(R.id.base_title_ibt_back_ly).setOnClickListener(view -> handleExit(this.isPlaying));
    }

    public void onFixClick(View v) {
        // The dialog opens only while a fragment exists, and its result is handled by
        // GoldLegendFixMessageListener.
        if (gameFragment != null) {
            FixMessageDialog fixMessageDialog = new FixMessageDialog(instance, gameItem);
            fixMessageDialog.show();
            fixMessageDialog.listener = new GoldLegendFixMessageListener(this);
        }
    }

    @Override
    public void downMachine() {

        // gameStartReturn is stored only by onEnterRoomResult and onGameOut. Until one of them
        // accepts a reply, leaving does nothing.
        if (gameStartReturn == null) return;
        Log.i("onDownMachine", HttpUtils.newBuilder("gameStartReturn.getIs_game()=").append(gameStartReturn.getIs_game()).toString());
        Log.i("onDownMachine", "gameStartReturn.getIs_my_game()=" + gameStartReturn.getIs_my_game());
        // This is the same condition that sets isPlaying; in that state the fragment shows its
        // drawing dialog. Any other state sends OUT_GAME, whose reply reaches onGameOut through
        // the out-game observer.
        if ("1".equals(gameStartReturn.getIs_gameUser()) && "0".equals(gameStartReturn.getIs_my_game())) {
            ((GoldLegendFragment) gameFragment).showDrawingDialog();
        } else {
            gameViewModel.updateDollState(GameAction.OUT_GAME.code, gameItem);
        }
    }

    public final void startStatePolling() {
        // Each call starts another thread, which runs GoldLegendFixMachineTask with the "start"
        // argument.
        new Thread(new GoldLegendFixMachineTask(this, "start")).start();
    }

    public void onEnterRoomResult(GameStartReturn gameStartReturn) {
        Log.e("GoldLegendActivity", HttpUtils.newBuilder("into state=").append(gameStartReturn.getIs_gameUser()).append("  ==").append(gameStartReturn.getGameUser()).append(" == ").append(gameStartReturn.getResultCode()).toString());
        // Replies with any other result code are logged only, and the stored gameStartReturn keeps
        // its previous value.
        if (-10 == gameStartReturn.getResultCode()) {
            this.gameStartReturn = gameStartReturn;
            applyGameStartReturn(gameStartReturn);
        }
    }

    public void onGameOut(GameStartReturn data) {
        if (data == null) return;
        // Stores and applies the reply, then stops the game in the fragment.
        if (-10 == data.getResultCode()) {
            gameStartReturn = data;
            applyGameStartReturn(data);
            ((GoldLegendFragment) gameFragment).stopGame();
        }
    }

    public final void applyGameStartReturn(GameStartReturn gsr) {
        // The user's cost and integral are copied into the shared gameItem before any UI is
        // updated.
        gameItem.getData().setUser_cost(gsr.getUserCost());
        gameItem.getData().setUser_integral(gsr.getUserIntegral());
        String announcement = gsr.getInfo_data();
        if (!TextUtils.isEmpty(announcement)) {
            // The announcement bar text is only reset when the text changes. An empty announcement
            // hides the bar and clears the remembered text, so the same text shows it again.
            if (!this.lastAnnouncement.equals(announcement)) {
                this.lastAnnouncement = announcement;
                this.announcementBar.setVisibility(View.VISIBLE);
                this.announcementBar.setText(announcement);
            }
        } else {
            this.lastAnnouncement = "";
            this.announcementBar.setVisibility(View.GONE);
        }

        // isPlaying is true only when is_gameUser is "1" and is_my_game is "0".
        if (gsr.getIs_gameUser().equals("1") && gsr.getIs_my_game().equals("0")) {
            this.isPlaying = true;
        } else {
            this.isPlaying = false;
        }
        binding.setRoomInfo(gsr.getRoomData(), gsr.getUser_nickname(), gsr.getUser_img());
        // The binding receives is_gameUser alone, separately from isPlaying.
        boolean isGameUser = "1".equals(gsr.getIs_gameUser());
        GameStartReturn.GameUserBean gameUser = gsr.getGameUser();
        binding.setUserState(isGameUser, gameUser);
        if (TextUtils.isEmpty(gsr.getInfo_data())) {
            binding.setInfoText(gsr.getInfo_data());
        }
        binding.bindStatus(gsr);
        binding.setOtherUser(this.isPlaying);

        // The charter-start dialog is shown whenever the reply carries start data, and no listener
        // is attached to it.
        if (gsr.getBaoJiStart() != null) {
            GameStartReturn.GameUserBaoJiStart gameUserBaoJiStart = gsr.getBaoJiStart();
            BaoJiStartDialog baoJiStartDialog = new BaoJiStartDialog(instance, gameUserBaoJiStart);
            baoJiStartDialog.show();
        }

        //如果当前是包机中
        if (binding.baojiActive) {
            // The charter ends only when the tip flag is false and the countdown is empty or at
            // most 0. For example, "0" clears it, while "120" keeps it. The end time and countdown
            // are then blanked and the tip flag is set.
            boolean is_show_out_baoji_tip = gsr.getGameUser().getIs_show_out_baoji_tip();
            if (!is_show_out_baoji_tip && (gsr.getGameUser().getBaoji_cutdown_time().equals("")
                    || Long.valueOf(gsr.getGameUser().getBaoji_cutdown_time()) <= 0)) {
                binding.baojiActive = false;
                gsr.getGameUser().setBaoji_end_time("");
                gsr.getGameUser().setBaoji_cutdown_time("");
                gsr.getGameUser().setIs_show_out_baoji_tip(true);
            }
        }

        // While the charter is still active, the fragment's charter button is hidden.
        if (binding.baojiActive) {
            ((GoldLegendFragment) gameFragment).binding.findView(R.id.push_coin_machine_baoji_btn).setVisibility(View.GONE);
        }

        // Once the dialog is shown, the pending GameHelper copy is cleared, so onResume does not
        // show it again. If the screen is still registered, the user leaves the machine and the
        // fragment stops the game.
        if (gsr.getBaoJiEnd() != null) {
            GameStartReturn.GameUserBaoJiEnd gameUserBaoJiEnd = gsr.getBaoJiEnd();
            BaoJiEndDialog baoJiEndDialog = new BaoJiEndDialog(instance, gameUserBaoJiEnd);
            baoJiEndDialog.show();
            baoJiEndDialog.listener = new GoldLegendSubmitListener(this);
            GameHelper.gameUserInfo = null;
            Activity activity = instance;
            if (activity != null) {
                ((GameActivity) activity).downMachine();
                ((GoldLegendFragment) gameFragment).stopGame();
            }
        }

    }

    @Override
    public void onCoinShortage() {
        // A shortage reported by the fragment opens the inherited recharge flow.
        this.openRecharge();
    }

    @Override
    public void onEvent(int code) {
        // Muted means no sound. A code of exactly 10 plays the add-coin sound, and every other
        // code plays the push-coin sound.
        if (effectEnabled) {
            if (10 == code) {
                playAddCoinSound();
            } else {
                playDraleLorSound();
            }
        }
    }

    @Override
    public void onLongPress() {
        AutoActionDialog dialog = new AutoActionDialog();
        Bundle args = HttpUtils.createIntBundle("type", 0);
        // The dialog's progress is one less than displayMode; for example, displayMode 3 gives
        // progress 2.
        args.putInt("progress", displayMode - 1);
        dialog.setArguments(args);
        // Choices made in the dialog are handled by GoldLegendPowerListener, which holds this
        // activity.
        dialog.powerListener = new GoldLegendPowerListener(this);
        dialog.show(this.getSupportFragmentManager(), dialog.toString());
    }

    @Override
    public void showDownMachineDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this, "提示",
                "正在包机中，下机后将直接结束包机，确认下机吗？", "确定", false);
        dialog.show();
        // Only confirming leaves the machine; the dialog has no cancel action.
        dialog.confirmListener = new ConfirmListener() {
            @Override
            public void onSubmit() {
                GoldLegendActivity.this.downMachine();
            }
        };
    }

    @Override
    public void enterRoom(String machine_id) {
        // The body carries the machine id and the current user's code, and the device id and
        // "android" are sent alongside it.
        HttpBody httpBody = HttpBody.getBody();
        httpBody.add("machine_id", machine_id);
        httpBody.add("user_code", UserInfoManager.getInstance().getUserInfo().getUser_code());
        ApiUtil.getTtlApi().findMachineById(httpBody.toJson(), DeviceInfoHelper.getInstance(this).getDeviceId(), "android").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // An error status has no body, and after onDestroy there is no fragment to switch.
                    if (response.body() == null || GoldLegendActivity.gameFragment == null) {
                        return;
                    }
                    // The body can be read only once, so it is parsed straight into a GameItem.
                    GameItem next = JsonUtils.fromJson(response.body().string(), GameItem.class);

                    if ("200".equals(next.getCode())) {
                        // On code "200", QUXIAO_YUYUE_GAME is sent for the fragment's current item
                        // first. Then both the pending and current items are replaced with the new
                        // one, and the fragment enters the new room.
                        GoldLegendActivity.getGameViewModel().updateDollState(GameAction.QUXIAO_YUYUE_GAME.code, ((GoldLegendFragment) GoldLegendActivity.gameFragment).gameItem);
                        ((GoldLegendFragment) GoldLegendActivity.gameFragment).pendingGameItem = next;
                        ((GoldLegendFragment) GoldLegendActivity.gameFragment).gameItem = next;
                        if (GoldLegendActivity.gameFragment != null) {
                            ((GoldLegendFragment) GoldLegendActivity.gameFragment).enterGameRoom();
                        }
                    } else {
                        // Any other code shows the server's info text in a dialog.
                        ConfirmDialog dialog = new ConfirmDialog(GoldLegendActivity.instance,
                                "提示", next.getInfo(), "确定", true);
                        dialog.show();

                    }
                } catch (IOException exception) {
                    // A failed read is only logged, and the screen keeps its current machine.
                    exception.printStackTrace();
                }

            }

            // A network failure is ignored, so the current room stays as it is.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
            }
        });
    }
}
