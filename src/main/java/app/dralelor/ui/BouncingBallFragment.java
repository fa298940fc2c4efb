/*
 * Drives the controls of a remote ball-drop game machine. It reads a GameItem from the fragment
 * arguments and observes the shared GameViewModel's results for entering the room, starting and
 * leaving a game, reserving, and coin requests. Each result is reflected in the binding's buttons,
 * balance, queue state and chat list. Taps become returnCoins or updateDollState requests: single
 * drops go through startFallingCoin, while repeated drops and the once-a-second coin poll are
 * runnables that repost themselves on the static mainHandler. A CoinCountDownTimer, restarted on
 * each drop or coin gain, times the session, opens a confirm dialog at ten seconds and shows a
 * blocking loading dialog when it finishes. saveImage results come back through messageHandler,
 * where an "end" result sends the out-game request.
 */
package app.dralelor.ui;

import com.game.activity.OpenFireGameActivity;
import com.prilaVo.GoldLegendActivity;
import com.prilaVo.DieDieLeActivity;
import com.prilaVo.BakeriaActivity;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.bean.CoinAndSwingBean;
import com.bean.GameItem;
import com.example.http.retrofit.ApiUtil;
import com.game.bean.GameStartReturn;
import com.huwang.live.qisheng.R;
import com.prilaVo.BouncingBallActivity;
import com.prilaVo.CircusActivity;
import com.prilaVo.WaWaJiActivity;
import com.prilaVo.PrilaVoActivity;
import com.prilaVo.SkyPowerActivity;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import app.adapter.ChatAdapter;
import app.base.fragment.BaseBindingFragment;
import app.common.ResultDialog;
import app.listener.CoinShortageListener;
import app.listener.FragmentCallback;
import app.listener.GameEventListener;
import app.listener.OrderTracker;
import app.ui.dialog.base.ConfirmListener;
import app.ui.config.AppGlobals;
import app.constant.GameAction;
import app.constant.OrderType;
import app.constant.ReserveState;
import app.dialog.ConfirmDialog;
import app.game.GameActivity;
import app.game.GameViewModel;
import app.game.dialog.CommentDialog;
import app.live.player.GameHelper;
import app.ui.dialog.CoinDialogFragment;
import app.common.util.ImageSaver;
import app.common.util.ToastUtil;
import core.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are reached through the BouncingBallMachineFragment binding named by getBindingClass. The
 * host activity is cast to BouncingBallActivity in several places, so this fragment only works
 * inside that activity.
 */
public class BouncingBallFragment extends BaseBindingFragment<BouncingBallMachineFragment>
        implements FragmentCallback {
    /**
     * Receives onEvent(11) when a game start is requested and onEvent(10) when a coin result
     * reports added coins. When it is null, no event is sent.
     */
    public GameEventListener coinListener;
    /**
     * Only checked for null: when set, entering the room as the player or a confirmed game start
     * begins the autoPushRunnable poll.
     */
    public OrderTracker swingListener;
    /**
     * Called with onCoinShortage whenever the balance is below the machine price. It is called
     * with onLongPress for presses of at least 1000 ms while the start button is hidden.
     */
    public CoinShortageListener insufficientCoinDialog;
    /**
     * Static, so it is shared by every instance. While it is set, a tap-up on the root view clears
     * the game_machine container and resets this field instead of dropping a ball.
     */
    public static Fragment overlayFragment;
    /**
     * Static handler shared by all instances. coinPushRunnable and autoPushRunnable repost
     * themselves here, so they keep running until stopCoinTimers or an explicit removeCallbacks
     * takes them off.
     */
    public static final Handler mainHandler = new Handler();
    public TextView coinButton;
    public TextView getCoinButton;
    public TextView autoPushTipsView;
    public boolean isTouchFlag;
    public boolean autoPushEnabled;
    /**
     * Created in onViewCreated from the item's countdown seconds. It is cancelled and restarted on
     * every drop and coin gain, so it measures time since the last action.
     */
    public CoinCountDownTimer countDownTimer;
    /**
     * Info id of the first chat entry that was last rendered. The chat list is rebuilt only when
     * the newest first id differs from it.
     */
    public String lastChatInfoId = "";
    /**
     * Backing list handed to the ChatAdapter. It is cleared and refilled in place, so the adapter
     * created once keeps seeing current data.
     */
    public List<GameStartReturn.ChatDataBean> chatMessages = new ArrayList<>();
    /**
     * Target of navigateToGame, which consumes it and sets it back to null.
     */
    public GameItem pendingGameItem = null;
    /**
     * Room to enter once the out-game result arrives. The out-game observer enters it and then
     * clears it.
     */
    public String pendingRoomId = null;

    public static long lastCoinTime;

    public GameItem gameItem;
    /**
     * True only while room data says the current user holds the machine. refreshRoomData resets it
     * at the start of each refresh, and the out-game observer clears it.
     */
    public boolean isMyGame = false;
    /**
     * Set when room data shows the user in the queue. showReserveSuccess acts only while it is
     * true and clears it, so its dialog appears once per turn.
     */
    public boolean isInQueue = false;
    public GameActivity bouncingActivity;
    public TextView seeTimeText;
    public TextView seeTimeDescText;
    public GameViewModel gameViewModel;
    /**
     * Press start time on the root view, used to detect long presses of at least 1000 ms.
     */
    public long touchDownTime = 0L;

    public boolean pendingTip = false;
    public boolean panelCollapsed;
    public boolean coinUpdated;

    /**
     * Built lazily by showLoadingDialog and reused. It is dismissed on an out-game coin result or
     * in onDestroy.
     */
    public Dialog loadingDialog = null;
    /**
     * Shared by the coin and get-coin buttons. A release is always measured from the most recent
     * press on either button.
     */
    public long coinTouchDownTime = 0;
    /**
     * Drops per second for coinPushRunnable. The repeat delay is 1000 / coinSpeed ms with integer
     * division: 1 gives 1000 ms, 2 gives 500 ms and 3 gives 333 ms.
     */
    public int coinSpeed = 1;

    /**
     * Tells the base fragment which binding type to create.
     */
    @Override
    public Class<BouncingBallMachineFragment> getBindingClass() {
        return BouncingBallMachineFragment.class;
    }

    /**
     * Wires the click and touch handlers and caches the coin buttons, the tip view and the
     * see-time views. Later methods such as updateButtonLayout and setAutoPush use these cached
     * fields.
     */
    @Override
    public void initListeners() {
        binding.findView(R.id.push_coin_machine_comment_iv).setOnClickListener(v -> openCommentDialog());

        // Empty input only shows a toast. Otherwise the text is sent and the chat panel is
        // toggled.
        binding.findView(R.id.test_chat_send).setOnClickListener(v -> {
            String content = binding.getInputText();
            if (!TextUtils.isEmpty(content)) {
                sendChatMessage(content); // 调用共享发送逻辑
                binding.toggleChatPanel();
            } else {
                ToastUtil.show(getContext(), "内容不能为空");
            }
        });

        // The swing button ends the game through stopGame, which sends a STOP order.
        binding.findView(R.id.push_coin_machine_start_game_btn).setOnClickListener(this::startGame);
        binding.findView(R.id.push_coin_machine_swing_btn).setOnClickListener(this::stopGame);

        coinButton = binding.findView(R.id.push_coin_machine_coin_btn);
        getCoinButton = binding.findView(R.id.push_coin_machine_getcoin_btn);
        // The coin button's listener gets coinPushRunnable so that a release can remove a running
        // auto-drop chain. The get-coin branch never uses its runnable, so it gets null.
        coinButton.setOnTouchListener(new CoinTouchListener(coinPushRunnable));
        getCoinButton.setOnTouchListener(new CoinTouchListener(null));

        autoPushTipsView = binding.findView(R.id.auto_push_tips);

        binding.findView(R.id.push_coin_machine_yuyue_game_btn).setOnClickListener(this::reserveGame);
        binding.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setOnClickListener(this::cancelReserveGame);

        // On ACTION_DOWN the time is stamped. On ACTION_UP the listener either closes the overlay
        // or, at selectedPosition 1, acts as the drop control for the current player. Returning
        // false leaves the view's own touch handling in place.
        binding.findView(R.id.traceroute_rootview).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownTime = System.currentTimeMillis();
                        break;

                    case MotionEvent.ACTION_UP:
                        if (overlayFragment != null) {
                            // Clearing the container and the static field means the next tap-up is
                            // treated as a drop again.
                            FrameLayout gameMachine = ((BouncingBallActivity) bouncingActivity).binding.findView(R.id.game_machine);
                            gameMachine.removeAllViews();
                            overlayFragment = null;
                        } else if (bouncingActivity.selectedPosition == 1) {
                            if (isMyGame) {
                                long duration = System.currentTimeMillis() - touchDownTime;
                                // Example: a balance of 5 against a price of 10 reports a
                                // shortage, while a balance of 10 or more goes on to the drop.
                                if (gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
                                    if (insufficientCoinDialog != null) {
                                        insufficientCoinDialog.onCoinShortage();
                                    }
                                } else {
                                    if (coinListener != null && bouncingActivity.effectEnabled) {
                                    }

                                    // A hold of 1000 ms or more counts as a long press, but only
                                    // while the start button is hidden, which means a game is in
                                    // progress.
                                    if (duration >= 1000L &&
                                            insufficientCoinDialog != null &&
                                            binding.findView(R.id.push_coin_machine_start_game_btn).getVisibility() != View.VISIBLE) {
                                        insufficientCoinDialog.onLongPress();
                                    }
                                    // A set ready flag means auto-drop is active. A tap cancels it
                                    // by clearing the flag, hiding the tip and removing the repeat
                                    // chain. Both branches still send one push request.
                                    if (bouncingActivity.ready) {
                                        bouncingActivity.ready = false;
                                        AppUtils.showToast(getContext(), "取消自动上票");
                                        setFallingTipVisibility(View.INVISIBLE);
                                        mainHandler.removeCallbacks(coinPushRunnable);
                                        draleLorRequest();
                                    } else {
                                        draleLorRequest();
                                    }
                                }
                            }
                        }
                        break;
                }
                return false;
            }
        });

        seeTimeText = binding.findView(R.id.tv_see_time);
        seeTimeDescText = binding.findView(R.id.tv_see_time_desc);
        TextView charterTime = binding.findView(R.id.tv_charter_time);
        TextView charterTimeDesc = binding.findView(R.id.tv_charter_time_desc);
    }

    /**
     * Handles both coin buttons and tells them apart by view id. It always returns true, so the
     * button consumes the whole gesture and gets its ACTION_UP.
     */
    public class CoinTouchListener implements View.OnTouchListener {
        public Runnable coinRunnable;

        public CoinTouchListener(Runnable coinRunnable) {
            this.coinRunnable = coinRunnable;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int viewId = v.getId();
            switch (event.getAction()) {
                // Pressing swaps in the pressed background and stamps coinTouchDownTime for the
                // duration check on release.
                case MotionEvent.ACTION_DOWN:
                    if (viewId == R.id.push_coin_machine_coin_btn) {
                        v.setBackgroundResource(R.drawable.btn_tbax);
                        coinTouchDownTime = System.currentTimeMillis();
                    } else if (viewId == R.id.push_coin_machine_getcoin_btn) {
                        v.setBackgroundResource(R.drawable.btn_defenoff);
                        coinTouchDownTime = System.currentTimeMillis();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    long duration = System.currentTimeMillis() - coinTouchDownTime;
                    if (viewId == R.id.push_coin_machine_coin_btn) {
                        v.setBackgroundResource(R.drawable.btn_tb);
                        // The balance is checked before anything is sent. Below the price, only
                        // onCoinShortage is called and no drop request is made.
                        if (gameItem.data.getUser_cost() >= gameItem.data.getMachine_price()) {
                            if (coinListener != null) {
                                if (viewId == R.id.push_coin_machine_coin_btn &&
                                        !((BouncingBallActivity) bouncingActivity).effectEnabled) {
                                    Log.e("playCoinDownBtn", "playCoinDownBtn1");
                                } else {
                                    Log.e("playCoinDownBtn", "playCoinDownBtn2");
                                }
                            }

                            if (duration >= 1000L && insufficientCoinDialog != null && binding.findView(R.id.push_coin_machine_start_game_btn).getVisibility() != View.VISIBLE) {
                                insufficientCoinDialog.onLongPress();
                            }
                            // Works like the root view's tap path, but it also clears
                            // autoPushEnabled and uses startFallingCoin, which also restarts the
                            // countdown and resets the button label.
                            if (bouncingActivity.ready) {
                                bouncingActivity.ready = false;
                                AppUtils.showToast(getContext(), "取消自动上票");
                                setFallingTipVisibility(View.INVISIBLE);
                                mainHandler.removeCallbacks(coinRunnable);
                                autoPushEnabled = false;
                                startFallingCoin();
                            } else {
                                startFallingCoin();
                            }
                        } else {
                            if (insufficientCoinDialog != null) {
                                insufficientCoinDialog.onCoinShortage();
                            }
                        }
                    } else if (viewId == R.id.push_coin_machine_getcoin_btn) {
                        // The released get-coin button gets its normal background back and sends a
                        // TTG_GET_SCORE_GAME request through the view model.
                        v.setBackgroundResource(R.drawable.btn_defenon);
                        gameViewModel.returnCoins(OrderType.TTG_GET_SCORE_GAME.code, gameItem);
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * Chooses the target activity from the numeric machine_types first and then from the
     * machine_type string. It passes the pending item as JSON and finishes the current activity.
     * The 9007 branch starts BouncingBallActivity without finishing. pendingGameItem is cleared
     * afterwards even if no branch matched.
     */
    public void navigateToGame() {
        if (pendingGameItem != null) {
            if (pendingGameItem.data.getMachine_types() == 9003) {
                GoldLegendActivity.launchGame(getContext(), AppUtils.toJson(pendingGameItem));
                bouncingActivity.finish();
            } else if (pendingGameItem.data.getMachine_types() == 9004) { // 天空之力
                SkyPowerActivity.launchGame(getContext(), AppUtils.toJson(pendingGameItem));
                bouncingActivity.finish(); // 关闭当前游戏Activity
            } else if (pendingGameItem.data.getMachine_types() == 9005) { // 马戏团
                CircusActivity.startWithGameData(getContext(), AppUtils.toJson(pendingGameItem));
                bouncingActivity.finish(); // 关闭当前游戏Activity
            } else if (pendingGameItem.data.getMachine_types() == 9006) { // 甜蜜烘焙
                BakeriaActivity.launchGame(getContext(), AppUtils.toJson(pendingGameItem));
                bouncingActivity.finish(); // 关闭当前游戏Activity
            } else if (pendingGameItem.data.getMachine_types() == 9007) {
                BouncingBallActivity.startGameActivity(getContext(), AppUtils.toJson(pendingGameItem));
            } else if (pendingGameItem.data.getMachine_types() == 9010) { // 跌落迪乐
                DieDieLeActivity.launchGame(getContext(), AppUtils.toJson(pendingGameItem));
                bouncingActivity.finish();
            } else if (pendingGameItem.data.getMachine_type().equals("1")) {
                WaWaJiActivity.launchGame(getContext(), AppUtils.toJson(pendingGameItem));
                bouncingActivity.finish();
            } else if (pendingGameItem.data.getMachine_type().equals("2")) {
                PrilaVoActivity.launchGame(getContext(), AppUtils.toJson(pendingGameItem));
                bouncingActivity.finish();
            } else if (pendingGameItem.data.getMachine_type().equals("3")) {
                OpenFireGameActivity.launchGame(getContext(), AppUtils.toJson(pendingGameItem));
                bouncingActivity.finish();
            }
            pendingGameItem = null; // 清空
        }
    }


    /**
     * Sends a STOP order for the current machine. It does nothing before gameItem is loaded.
     */
    public void stopGame(View view) {

        if (gameItem == null) {
            return;
        }
        gameViewModel.returnCoins(OrderType.STOP.code, gameItem);
    }

    /**
     * The reservation result arrives later through the getReserveGameResult observer, which shows
     * its info only when is_game is "1".
     */
    public void reserveGame(View view) {
        if (gameItem == null) {
            return;
        }
        gameViewModel.updateDollState(GameAction.YUYUE_GAME.code, gameItem);
    }

    public void cancelReserveGame(View view) {
        if (gameItem == null) {
            return;
        }
        gameViewModel.updateDollState(GameAction.QUXIAO_YUYUE_GAME.code, gameItem);
    }

    /**
     * Checks the cached balance before asking to start. On success it hides the start button at
     * once. The session itself starts in onGameStatus when the server answers with is_game "0".
     */
    public void startGame(View view) {
        if (gameItem == null) {
            return;
        }
        long cost = gameItem.data.getUser_cost();
        if (cost >= gameItem.data.getMachine_price()) {
            gameViewModel.updateDollState(GameAction.START_GAME.code, gameItem);
            if (coinListener != null) {
                coinListener.onEvent(11);
            }
            binding.findView(R.id.push_coin_machine_start_game_btn).setVisibility(View.INVISIBLE);
        } else {
            if (insufficientCoinDialog != null) {
                insufficientCoinDialog.onCoinShortage();
            }
        }

    }

    /**
     * The countdown is stopped first so its onFinish cannot show dialogs during teardown. Then
     * both runnables are taken off the static mainHandler and pending messageHandler messages are
     * dropped, so no callback reaches this fragment afterwards.
     */
    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        binding.releaseDialog();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        stopCoinTimers();
        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * bouncingActivity and gameItem are assigned before super.onViewCreated, so anything the base
     * class runs from there can already read them.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        bouncingActivity = (GameActivity) getActivity();
        // The "GAME_ITEM_BUNDLE" argument is required, because gameItem.data is read below without
        // a null check.
        gameItem = (GameItem) getArguments().getSerializable("GAME_ITEM_BUNDLE");
        GameHelper.setGameData(gameItem);
        super.onViewCreated(view, bundle);
        // Scoped to the activity, so the activity and this fragment share the same result streams.
        gameViewModel = new ViewModelProvider(getActivity()).get(GameViewModel.class);
        // Total length is the countdown in seconds times 1000 ms, with one tick per second.
        // Example: a countDown of 30 gives 30000 ms and about 30 ticks. The length is fixed here,
        // so a later change to the countdown value does not affect it.
        countDownTimer = new CoinCountDownTimer(gameItem.data.getCountDown() * 1000L, 1000L, getActivity());

        gameViewModel.getEnterRoomResult().observe(getViewLifecycleOwner(), this::onIntoRoom);
        // Only timed refreshes with result code -10 are applied, as in onIntoRoom. Other codes are
        // ignored.
        gameViewModel.getTimedRefreshResult().observe(getViewLifecycleOwner(), gsr -> {
            if (gsr != null && -10 == gsr.getResultCode()) {
                Log.e("BouncingBallFragment", "RefreshRoom RoomData size=" + gsr.getRoomData().size());
                refreshRoomData(gsr);
            }
        });
        gameViewModel.getStartGameResult().observe(getViewLifecycleOwner(), this::onGameStatus);
        // Leaving the game resets the player state and hides the machine controls, the crit button
        // and the falling tip. A room switch queued in pendingRoomId is only performed after this
        // result.
        gameViewModel.getOutGameResult().observe(getViewLifecycleOwner(), gsr -> {
            isMyGame = false;
            binding.setStartButtonEnabled(false);
            binding.setMachineVisible(false);
            hideCritButton(View.GONE);
            // 离开房间时，立即将落币倒计时TextView隐藏
            setFallingTipVisibility(View.INVISIBLE);

            if (pendingRoomId != null) {
                ((BouncingBallActivity) bouncingActivity).enterRoom(pendingRoomId);
                pendingRoomId = null;
            }
        });
        gameViewModel.getOutRoomResult().observe(getViewLifecycleOwner(), gsr -> {

        });
        gameViewModel.getCoinAndSwingResult().observe(getViewLifecycleOwner(), this::onCoinResult);

        gameViewModel.getReserveGameResult().observe(getViewLifecycleOwner(), gsr -> {
            if ("1".equals(gsr.getIs_game())) {
                ToastUtil.show(getContext(), gsr.getInfo());
            }
        });
        // Shows the item's own price, balance and integral until the first room data replaces
        // them.
        if (gameItem != null) {
            binding.setStartButtonPrice(gameItem.data.getMachine_price());
            binding.setBalanceCoin(gameItem.data.getUser_cost());
            binding.setIntegral(gameItem.data.getUser_integral());
        }
        binding.findView(R.id.push_coin_machine_hide).setOnClickListener(new BouncingBallPanelToggleListener(this));
        binding.findView(R.id.push_coin_game_tip).setOnClickListener(new BouncingBallMachineInfoClickListener(this));
        binding.findView(R.id.push_coin_task).setOnClickListener(new BouncingBallHomeTaskClickListener(this));
        binding.findView(R.id.iv_gift_bag).setOnClickListener(new BouncingBallRechargeGateClickListener(this));
        binding.findView(R.id.tv_recharge_ly).setOnClickListener(new BouncingBallRechargeActivityClickListener(this));
        binding.findView(R.id.push_coin_machine_baoji_btn).setOnClickListener(new BouncingBallActionClickListener(this));
        binding.findView(R.id.btn_refresh).setOnClickListener(new BouncingBallThrottledClickListener(this));
        // The teleport button is hidden or shown from a global flag before its click handler is
        // attached.
        binding.findView(R.id.btn_chuansong).setVisibility(AppGlobals.isTeleportHidden() ? View.GONE : View.VISIBLE);
        binding.findView(R.id.btn_chuansong).setOnClickListener(new BouncingBallGameMachineFragmentClickListener(this));
        bouncingActivity.setupGiftIcons();
        // Registers this fragment on the host activity so the activity can call back into it.
        if (getActivity() != null) {
            ((BouncingBallActivity) getActivity()).gameFragment = this;
        }
    }

    /**
     * Applies room data from a -10 result. If the user is the current player, it also restarts the
     * countdown and the coin poll and passes on any pending cost log id. It always schedules a
     * button layout refresh and clears the pending id, whether or not it was used.
     */
    public void onIntoRoom(GameStartReturn gsr) {
        if (gsr == null || -10 != gsr.getResultCode()) {
            return;
        }
        Log.e("BouncingBallFragment", "IntoRoomLiveData RoomData size=" + gsr.getRoomData().size());
        refreshRoomData(gsr);

        if (isMyGame) {
            // Cancelling before starting makes the countdown begin again from its full length.
            countDownTimer.cancel();

            countDownTimer.start();

            if (this.swingListener != null) {
                // Removing first keeps a single chain of autoPushRunnable, which would otherwise
                // double because each run reposts itself.
                mainHandler.removeCallbacks(this.autoPushRunnable);
                mainHandler.post(this.autoPushRunnable);
            }

            // A blank or whitespace-only id is not passed on. A non-blank id is trimmed before it
            // is set on the view model.
            String costLogId = AppGlobals.pendingCostLogId;
            if (costLogId != null && !costLogId.trim().equals("")) {
                gameViewModel.setCostLogId(AppGlobals.pendingCostLogId.trim());
            }
        }
        scheduleRefreshButtons();
        AppGlobals.pendingCostLogId = "";
    }

    /**
     * Reacts to the is_game code of a start request. "0" starts the session, "-2" shows the info
     * and closes the activity, "1" stops the countdown and shows the info, and "-1" reports a coin
     * shortage. Each value matches at most one branch.
     */
    public void onGameStatus(GameStartReturn gsr) {
        if (gsr == null) {
            return;
        }
        String isGame = gsr.getIs_game();
        String info = gsr.getInfo();
        // 游戏开始
        if ("0".equals(isGame)) {
            // Starting a session also posts the coin poll when a swingListener is set and asks the
            // activity for a "start" snapshot.
            countDownTimer.start();
            binding.setMachineVisible(true);
            binding.findView(R.id.push_coin_machine_start_game_btn).setVisibility(View.INVISIBLE);
            if (this.swingListener != null) {
                mainHandler.post(this.autoPushRunnable);
            }
            if (bouncingActivity != null) {
                ((BouncingBallActivity) bouncingActivity).takeSnapshot("start");
            }
        }
        if ("-2".equals(isGame)) {
            ToastUtil.show(getContext(), info);
            getActivity().finish();
        }
        if ("1".equals(isGame)) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            ToastUtil.show(getContext(), info);
        }
        if ("-1".equals(isGame)) {
            if (insufficientCoinDialog != null) {
                insufficientCoinDialog.onCoinShortage();
            }
        }
    }

    /**
     * Results with code -10 or without a cost are ignored. Otherwise handleCoinReturn runs first,
     * because it may end the game or stop auto-drop. Then the added-coin count is animated and the
     * new balance is stored.
     */
    public void onCoinResult(CoinAndSwingBean bean) {
        Log.e("BouncingBallFragment", "" + bean.getMessage() + "code" + bean.getResultCode());
        if (bean.getResultCode() == -10) {
            return;
        }
        if (bean.getCost() == null) {
            return;
        }
        handleCoinReturn(bean.getMessage(), bean);
        if (bean.getCost() != null) {
            // The parsed balance is written into gameItem so later price checks use it. Example: a
            // cost of "120" makes both the cached and the shown balance 120.
            int coinCount = Integer.parseInt(bean.getCost());
            updateCoinCount(bean.getCionCount());
            gameItem.data.setUser_cost(coinCount);
            binding.setBalanceCoin(coinCount);
        }
    }


    /**
     * An empty count is treated as 0, and nothing happens unless the count is positive. A positive
     * count sends event 10 and restarts the countdown.
     */
    public void updateCoinCount(String cionCount) {
        int count;
        if (TextUtils.isEmpty(cionCount)) {
            count = 0;
        } else {
            count = Integer.parseInt(cionCount);
        }
        if (count > 0) {
            if (this.coinListener != null) {
                this.coinListener.onEvent(10);
            }
            this.countDownTimer.cancel();
            this.countDownTimer.start();


            // 在第一个隐藏的加币提示上播放加币动画
            TextView coinView1 = binding.addCoinText1;
            // Uses the first of the three add-coin labels that is currently GONE. Example: label 1
            // showing and label 2 gone means "5" plays on label 2. If all three are showing, no
            // animation plays.
            if (coinView1.getVisibility() == View.GONE) {
                binding.showCoinAnimation(coinView1, String.valueOf(count), binding.coinAnim1);
            }
            else {
                TextView coinView2 = binding.addCoinText2;
                if (coinView2.getVisibility() == View.GONE) {
                    binding.showCoinAnimation(coinView2, String.valueOf(count), binding.coinAnim2);
                }
                else {
                    TextView coinView3 = binding.addCoinText3;
                    if (coinView3.getVisibility() == View.GONE) {
                        binding.showCoinAnimation(coinView3, String.valueOf(count), binding.coinAnim3);
                    }
                }
            }
        }

    }

    public void openCommentDialog() {
        new CommentDialog(bouncingActivity, gameItem).show();
    }

    /**
     * The input is cleared even when gameItem is null. The message is sent and the keyboard hidden
     * only when an item is loaded.
     */
    public final void sendChatMessage(String content) {
        binding.chatInput.setText("");
        if (gameItem != null) {
            String machineId = gameItem.data.getMachine_id();
            String userId = gameItem.data.getUser_id();
            String userCode = gameItem.data.getUser_code();
            gameItem.data.getMachine_group_num();
            gameViewModel.submitMachineMessage(getContext(), machineId, userId, userCode, content);
            binding.inputMethodManager.hideSoftInputFromWindow(binding.rootLayout.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Runs on a new thread. It saves the bitmap under a millisecond-timestamp .png name in
     * appDirFile, then uploads that same path. Both upload outcomes are posted to messageHandler
     * with saveParam, so the follow-up work runs on the handler's thread.
     */
    @Override
    public void saveImage(String appDirFile, Bitmap b, String saveParam) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                String logName = System.currentTimeMillis() + ".png";
                // 将Bitmap 保存到本地
                ImageSaver saver = new ImageSaver();
                // The upload path is rebuilt from the same directory and file name, so it points
                // at the file saved here.
                saver.saveBitmap(appDirFile, logName, b);
                // 上传到服务器
                GameHelper.UploadCallback callback = new GameHelper.UploadCallback() {
                    @Override
                    public void onSuccess(String mPhotoUrl) {
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("img_url", mPhotoUrl);
                        bundle.putString("saveparam", saveParam);
                        msg.setData(bundle);
                        Log.e("request ", "request=" + mPhotoUrl + "===" + saveParam + "onSaveSuccess");
                        messageHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFail() {
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        // An empty url marks a failed upload, which the handler checks with
                        // TextUtils.isEmpty.
                        bundle.putString("img_url", "");
                        bundle.putString("saveparam", saveParam);
                        msg.setData(bundle);
                        Log.e("request ", "request====" + saveParam + "onSaveSuccess");
                        messageHandler.sendMessage(msg);
                    }
                };
                // 上传截图
                String path = appDirFile + "/" + logName;
                saver.upload(bouncingActivity, path, saveParam, callback);
            }
        }).start();
    }

    /**
     * Dispatches on the "saveparam" value. "fixmachine" and "start" send the image url only when
     * the upload succeeded. "end" always sends the out-game request. "refreshBtnPos" lays out the
     * buttons again.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 处理该消息
            Bundle bundle = msg.getData();
            String mPhotoUrl = bundle.getString("img_url");
            String info = bundle.getString("saveparam");
            if (info.equals("fixmachine")) {
                // 报修结束

                if (!TextUtils.isEmpty(mPhotoUrl)) {

                    gameViewModel.submitMachineService(getContext(), gameItem.data.getMachine_id(), gameItem.data.getMachine_name(), gameItem.data.getUser_id(), ((BouncingBallActivity) bouncingActivity).lastMachineNumber, mPhotoUrl);
                }

            } else if (info.equals("start")) {
                // 游戏开始
                if (!TextUtils.isEmpty(mPhotoUrl)) {

                    gameViewModel.updateOrderInImage("https://api.example/JinBiTuiTuiLe_Web/doll_updateUserMachineGameLog.do", mPhotoUrl);
                }
            } else if (info.equals("end")) {
                // 游戏结束
                AppGlobals.endImageUrl = "";
                // endImageUrl is reset to empty first, so a failed upload never leaves an older
                // url in place.
                if (!TextUtils.isEmpty(mPhotoUrl)) {
                    AppGlobals.endImageUrl = mPhotoUrl;
                }
                // The out-game request is sent whether or not the upload succeeded, so ending the
                // game does not wait on the image.
                gameViewModel.returnCoins(OrderType.TTG_OUT_GAME.code, gameItem);
            } else if (info.equals("refreshBtnPos")) {
                updateButtonLayout(bouncingActivity.selectedPosition);
            }
        }
    };

    /**
     * One LayoutParams object, sized from the coin button's current width and height, is shared by
     * the coin, reserve, cancel-reserve and start buttons, so they all sit at the same spot. The
     * size is only nonzero after the coin button has been laid out. Positions 0 and 2 show the
     * coin button bottom-right with a 40 px right margin.
     */
    public void updateButtonLayout(int position) {
        setFallingTipVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(coinButton.getWidth(), coinButton.getHeight());
        if (position == 2) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParams.rightMargin = 40;
            coinButton.setLayoutParams(layoutParams);
            coinButton.setVisibility(View.VISIBLE);

            binding.findView(R.id.push_coin_machine_yuyue_game_btn).setLayoutParams(layoutParams);
            binding.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setLayoutParams(layoutParams);
            binding.findView(R.id.push_coin_machine_start_game_btn).setLayoutParams(layoutParams);
        } else {
            if (position == 0) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                layoutParams.rightMargin = 40;
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                layoutParams.rightMargin = 40;
            }
            coinButton.setLayoutParams(layoutParams);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParams.bottomMargin = 0;
            binding.findView(R.id.push_coin_machine_yuyue_game_btn).setLayoutParams(layoutParams);
            binding.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setLayoutParams(layoutParams);
            binding.findView(R.id.push_coin_machine_start_game_btn).setLayoutParams(layoutParams);
            // At position 1 the root touch surface acts as the drop control, so the coin button is
            // hidden. The tip is shown only if this user is playing with auto-drop ready.
            if (position == 0) {
                coinButton.setVisibility(View.VISIBLE);
            } else if (position == 1) {
                coinButton.setVisibility(View.INVISIBLE);
                if (isMyGame && bouncingActivity.ready) {
                    setFallingTipVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * Goes through messageHandler with a 1000 ms delay. updateButtonLayout then reads
     * selectedPosition as it is when the message runs, not when it was scheduled.
     */
    public void scheduleRefreshButtons() {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("img_url", "");
        bundle.putString("saveparam", "refreshBtnPos");
        msg.setData(bundle);
        messageHandler.sendMessageDelayed(msg, 1000L);
    }

    /**
     * Any queued run is removed first, so at most one drop chain exists. Example:
     * setAutoPush(true, 2) drops immediately and then every 500 ms until the balance runs short or
     * auto-drop is turned off.
     */
    public void setAutoPush(boolean enabled, int speed) {
        mainHandler.removeCallbacks(coinPushRunnable);

        coinSpeed = speed;
        if (enabled) {
            mainHandler.post(coinPushRunnable);
            coinButton.setBackgroundResource(R.drawable.btn_tbax);
            setFallingTipVisibility(View.VISIBLE);
        } else {
            coinButton.setBackgroundResource(R.drawable.btn_tb);
            setFallingTipVisibility(View.INVISIBLE);
        }
    }

    /**
     * 仅当选中位置为1时才显示自动落球提示
     */
    public void setFallingTipVisibility(int visibility) {
        // The tip is hidden first, so any position other than 1 leaves it invisible whatever is
        // passed. The text shows the configured countdown in seconds, not the time remaining.
        if (autoPushTipsView != null) {
            autoPushTipsView.setVisibility(View.INVISIBLE);
            if (bouncingActivity.selectedPosition == 1) {
                autoPushTipsView.setVisibility(visibility);
                autoPushTipsView.setText("落球中\n" + gameItem.data.getCountDown() + "s");
            }
        }
    }

    /**
     * Sets the crit button to whatever visibility is passed, shown or hidden.
     */
    public void hideCritButton(int visibility) {
        View critButton = binding.findView(R.id.push_coin_machine_baoji_btn);
        critButton.setVisibility(visibility);
    }

    /**
     * Stops everything that can drop or count down: the timer, the ready flag, the binding's
     * dialog and both handler runnables. It also restores the coin button's normal state.
     */
    public void cancelCountdowns() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        bouncingActivity.ready = false;
        binding.releaseDialog();
        stopCoinTimers();
    }

    /**
     * Acts only while isInQueue is set and clears it first, so repeated room refreshes show the
     * dialog once. Confirming sends START_GAME and hides the start button, without the balance
     * check or coinListener event that startGame has.
     */
    public void showReserveSuccess() {
        if(!isInQueue){
            return;
        }
        isInQueue = false;
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), "提示", "预约成功，请开始游戏。", "确定", false);
        confirmDialog.show();
        confirmDialog.confirmListener = new ConfirmListener() {
            @Override
            public void onSubmit() {
                int counDown = gameItem.data.getCountDown();
                gameViewModel.updateDollState(GameAction.START_GAME.code, gameItem);
                binding.findView(R.id.push_coin_machine_start_game_btn).setVisibility(View.INVISIBLE);

            }
        };
    }

    /**
     * The server balance is written into gameItem before any view changes, so later price checks
     * use it. Every refresh first resets the swing, reserve and start controls and isMyGame, then
     * derives them from is_gameUser, is_my_game and the queue fields.
     */
    public final void refreshRoomData(GameStartReturn gsr) {
        gameItem.data.setUser_cost(gsr.getUserCost());
        if (binding != null) {
            // The start button is enabled only when is_gameUser equals the RESERVE code written as
            // a string.
            binding.setStartButtonEnabled(String.valueOf(ReserveState.RESERVE.code).equals(gsr.getIs_gameUser()));

            binding.setStartButtonPrice(gameItem.data.getMachine_price());
            binding.setBalanceCoin(gsr.getUserCost());
            binding.setIntegral(gsr.getUserIntegral());
            binding.findView(R.id.push_coin_machine_swing_btn).setVisibility(View.GONE);
            binding.findView(R.id.push_coin_machine_yuyue_game_btn).setVisibility(View.INVISIBLE);
            binding.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setVisibility(View.INVISIBLE);

            isMyGame = false;

            String queue_state = gsr.getGameUser().getIs_queue();
            // 已开始游戏
            if (gsr.getIs_gameUser().equals("1")) {
                // isMyGame becomes true only here, when is_gameUser is "1" and is_my_game is "0".
                if (gsr.getIs_my_game().equals("0")) {
                    // 当前用户正在玩游戏
                    isMyGame = true;
                    binding.getStartGameButton().setVisibility(View.INVISIBLE);
                    binding.setMachineVisible(true);
                } else {
                    // An empty queue state means no queue entry for this user, so the start button
                    // is offered and showReserveSuccess gets a chance to run. Otherwise the
                    // reserved or cancel-reservation controls and the queue count are shown.
                    if (!TextUtils.isEmpty(queue_state)) {
                        if (gsr.getGameUser().getIs_queue().equals("1")) {
                            isInQueue = true;
                            binding.showReservedState();
                        } else {
                            isInQueue = false;
                            binding.showCancelReservationState();
                        }

                        binding.setReservationCount(gsr.getGameUser().getQueue_nums());
                        binding.getStartGameButton().setVisibility(View.INVISIBLE);
                    } else {
                        showReserveSuccess();

                        binding.getStartGameButton().setVisibility(View.VISIBLE);
                        binding.setMachineVisible(false);
                        binding.findView(R.id.push_coin_machine_yuyue_game_btn).setVisibility(View.INVISIBLE);
                        binding.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                // Example: is_queue "1" with queue_nums 1, or "0" with 0, leads to
                // showReserveSuccess. Its dialog appears only if an earlier refresh set isInQueue.
                // is_queue "1" with 3 shows the reserved state with a count of 3.
                Integer queue_nums= gsr.getGameUser().getQueue_nums();
                if (!TextUtils.isEmpty(queue_state)) {
                    if ((queue_state.equals("1") && queue_nums == 1) || (queue_state.equals("0") && queue_nums == 0)) {
                        showReserveSuccess();
                    } else {
                        if (gsr.getGameUser().getIs_queue().equals("1")) {
                            isInQueue = true;
                            binding.showReservedState();
                        } else {
                            isInQueue = false;
                            binding.showCancelReservationState();
                        }
                        binding.setReservationCount(gsr.getGameUser().getQueue_nums());
                        binding.getStartGameButton().setVisibility(View.INVISIBLE);
                    }
                } else {
                    showReserveSuccess();

                }

            }
        }

        // 观看时间
        String roomTimeNum = gsr.getRoomTimeNum();
        // "n" hides the see-time views, any other non-empty value is shown as text, and an empty
        // value leaves them unchanged.
        if (!TextUtils.isEmpty(roomTimeNum) && roomTimeNum.equals("n")) {
            seeTimeText.setVisibility(View.GONE);
            seeTimeDescText.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(roomTimeNum)) {
            seeTimeText.setVisibility(View.VISIBLE);
            seeTimeDescText.setVisibility(View.VISIBLE);
            seeTimeText.setText(roomTimeNum);
        }

        String roomTimeOut = gsr.getRoomTimeOut();
        // "-1" sends an OUT_ROOM request and closes the activity, but only while it is not already
        // finishing.
        if (!TextUtils.isEmpty(roomTimeOut) && roomTimeOut.equals("-1")) {
            if (bouncingActivity != null && !bouncingActivity.isFinishing()) {
                gameViewModel.updateDollState(GameAction.OUT_ROOM.code, gameItem);
                if (bouncingActivity != null && !bouncingActivity.isFinishing()) {
                    bouncingActivity.finish();
                }
            }
        }

        List<GameStartReturn.ChatDataBean> chatData = gsr.getChatData();
        // The list is rebuilt only when the first entry's info id changes. The adapter is created
        // once with the nickname and image from that first rebuild, then set again and scrolled to
        // the top after layout.
        if (chatData.size() != 0) {
            if (!lastChatInfoId.equals(chatData.get(0).getInfo_id())) {
                chatMessages.clear();
                chatMessages.addAll(chatData);
                String nickname = gsr.getUser_nickname();
                String userImg = gsr.getUser_img();
                if (binding.chatAdapter == null) {
                    binding.chatAdapter = new ChatAdapter(binding.getHostContext(), chatMessages, nickname, userImg);
                }
                binding.chatList.setAdapter(binding.chatAdapter);
                binding.chatList.post(() -> binding.scrollChatToTop());
                lastChatInfoId = chatData.get(0).getInfo_id();
            }
        }
    }

    /**
     * Sends one PUSH_COIN request without restarting the countdown or changing the button label.
     */
    public void draleLorRequest() {
        gameViewModel.returnCoins(OrderType.PUSH_COIN.code, gameItem);
    }

    /**
     * Restarts the countdown and sets the label to the full countdown right away, before the first
     * tick, then sends PUSH_COIN.
     */
    public void startFallingCoin() {
        countDownTimer.cancel();
        countDownTimer.start();
        // 立即将按钮文本更新为下落倒计时
        ((TextView) binding.findView(R.id.push_coin_machine_coin_btn)).setText("落球\n" + String.valueOf(gameItem.data.getCountDown()) + "s");
        gameViewModel.returnCoins(OrderType.PUSH_COIN.code, gameItem);
        this.gameItem.data.getCountDown();
    }

    /**
     * Each run checks the cached balance first. Example: 8 against a price of 10 reports a
     * shortage, clears ready and turns auto-drop off. Returning before the repost ends the chain.
     * Otherwise it drops and reposts itself after 1000 / coinSpeed ms.
     */
    public Runnable coinPushRunnable =
            new Runnable() {
                @Override
                public void run() {
                    if (gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
                        if (insufficientCoinDialog != null) {
                            insufficientCoinDialog.onCoinShortage();
                        }
                        mainHandler.removeCallbacks(this);
                        bouncingActivity.ready = false;
                        setAutoPush(false, 0);
                        return;
                    }
                    startFallingCoin();
                    mainHandler.postDelayed(this, 1000 / coinSpeed);
                }
            };

    /**
     * Polls the machine with a SEARCH_COIN order once per second. The JSON parameters go in the
     * mapStr form field with the token header, and the response goes to PostGameCoinCallback along
     * with the item read at the start of the run. The run reposts itself whatever happens, so only
     * removeCallbacks stops it.
     */
    public Runnable autoPushRunnable =
            new Runnable() {
                @Override
                public void run() {
                    int code = OrderType.SEARCH_COIN.code;
                    GameItem item = gameItem;
                    if (code != 0) {
                        HashMap<String, String> request = new HashMap<>();
                        JSONObject param = new JSONObject();
                        try {
                            param.put("user_id", item.data.getUser_id());
                            param.put("machine_id", item.data.getMachine_id());
                            param.put("machine_alias", item.data.getMachine_alias());
                            param.put("message", String.valueOf(code));
                            param.put("user_code", item.data.getUser_code());
                            // Gives a random integer from 100000 to 999999: Math.random()*9+1 lies
                            // in [1, 10), and times 100000 that is [100000, 1000000) before the
                            // cast.
                            param.put("rand", (int) ((Math.random() * 9 + 1) * 100000));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        request.put("mapStr", param.toString());
                        PostFormBuilder httpRequest = new PostFormBuilder();
                        httpRequest.id(code);
                        httpRequest.url("https://api.example/JinBiTuiTuiLe_Web//doll_TuiBiJi.do"); // 硬编码
                        httpRequest.addHeader("token", ApiUtil.getHeaderToken());
                        httpRequest.addParams("mapStr", param.toString());
                        httpRequest.build().execute(new PostGameCoinCallback(BouncingBallFragment.this, item));
                    }
                    mainHandler.postDelayed(this, 1000L);
                }
            };

    /**
     * message holds the order code as a string and is compared against the code of each order
     * type. An out-game result stops everything, closes the loading dialog and shows a
     * non-cancelable ResultDialog with the server info. A PUSH_COIN result with status "-1" shows
     * its info and turns auto-drop off.
     */
    public void handleCoinReturn(String message, CoinAndSwingBean bean) {
        Log.e("BouncingBallFragment", "退币---->: returnCheckBalances" + message);
        if (message.equals(String.valueOf(OrderType.TTG_OUT_GAME.code))) {
            cancelCountdowns();
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            String info = bean.getInfo();
            ResultDialog dialog = new ResultDialog();
            dialog.callback = new BouncingBallCallback(this);
            Bundle args = new Bundle();
            args.putString("text", info);
            dialog.setArguments(args);
            dialog.setDialogCancelable(false);
            dialog.showDialog(getChildFragmentManager(), dialog.toString());
        } else if (message.equals(String.valueOf(OrderType.PUSH_COIN.code))) {
            if (bean.getStatus().equals("-1")) {
                ToastUtil.show(getContext(), bean.getInfo());
                setAutoPush(false, 0);
            }
        }
    }

    /**
     * An inner class, so it can reach the fragment's binding and fields. It holds the activity
     * only weakly and skips its work once that activity is gone or finishing.
     */
    public class CoinCountDownTimer extends CountDownTimer {

        public WeakReference<Activity> activityRef;

        public CoinCountDownTimer(long millisInFuture, long countDownInterval, Activity activity) {
            super(millisInFuture, countDownInterval);
            this.activityRef = new WeakReference<Activity>(activity);
        }

        /**
         * When time runs out on a live activity, it shows the blocking loading dialog, which also
         * cancels countdowns and asks for the "end" snapshot. It then shows the start button
         * again, hides the machine controls and stops the poll.
         */
        @Override
        public void onFinish() {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                showLoadingDialog();
                binding.releaseDialog();
                binding.findView(R.id.push_coin_machine_start_game_btn).setVisibility(View.VISIBLE);
                binding.setMachineVisible(false);
                mainHandler.removeCallbacks(autoPushRunnable);
            }
        }

        /**
         * In baoji mode the first tick cancels the timer and holds the label at the full
         * countdown, so no countdown runs in that mode.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            if (((BouncingBallActivity) bouncingActivity).isBaojiMode()) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                coinButton.setText("落球\n" + String.valueOf(gameItem.data.getCountDown()) + "s");
                return;
            }
            if (activityRef.get() == null) {
                return;
            }

            // Whole seconds by integer division, e.g. 29990 ms gives 29. The label reads "落球中"
            // while auto-drop is ready and "落球" otherwise.
            long secondsLeft = millisUntilFinished / 1000;
            if (bouncingActivity.ready) {
                coinButton.setText("落球中\n" + String.valueOf(secondsLeft) + "s");
            } else {
                coinButton.setText("落球\n" + String.valueOf(secondsLeft) + "s");
            }

            // 剩余10秒时显示落球对话框（尚未显示时）
            if (secondsLeft == 10) {
                // At ten seconds left the confirm dialog is created once, kept in
                // binding.progressDialog and shown only if it is not already added. Confirming
                // sends one push when the balance is positive and at least the price. Otherwise it
                // reports a shortage and turns auto-drop off. Cancelling calls downMachine.
                FragmentManager childFragmentManager = BouncingBallFragment.this.getChildFragmentManager();
                CoinDialogFragment.OnConfirmListener confirmListener = () -> {
                    // confirm
                    if (gameItem.data.getUser_cost() > 0 &&
                            gameItem.data.getUser_cost() >= gameItem.data.getMachine_price()) {
                        draleLorRequest();
                    } else {
                        if (insufficientCoinDialog != null) {
                            insufficientCoinDialog.onCoinShortage();
                        }
                        setAutoPush(false, 0);
                    }
                };
                // cancel
                CoinDialogFragment.OnCancelListener cancelListener = () -> bouncingActivity.downMachine();
                if (binding.progressDialog == null) {
                    CoinDialogFragment dialog = new CoinDialogFragment();
                    binding.progressDialog = dialog;
                    dialog.confirmListener = confirmListener;
                    dialog.cancelListener = cancelListener;
                }
                Fragment shownDialog = binding.progressDialog;
                if (shownDialog == null || !shownDialog.isAdded()) {
                    binding.progressDialog.showDialog(childFragmentManager, "dialog");
                }
            }

            // 剩余10秒及以内时更新倒计时
            if (secondsLeft <= 10) {
                // Every tick at ten seconds or less updates the dialog's countdown and, when
                // effects are on, plays the last-time sound.
                CoinDialogFragment dlg = binding.progressDialog;
                if (dlg != null) {
                    dlg.updateCountdown(secondsLeft);
                }
                if (bouncingActivity.effectEnabled) {
                    bouncingActivity.playLastTimeSound();
                }
            }
        }
    }

    /**
     * cancelCountdowns runs first so no drop or countdown continues behind the dialog. The message
     * depends on baoji mode, and an "end" snapshot is requested once the dialog is shown.
     */
    public void showLoadingDialog() {
        cancelCountdowns();
        // The dialog is built once and reused. It can only be closed from code, through
        // handleCoinReturn or onDestroy, because the back key and outside touches are disabled.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(getActivity(), R.style.progress_dialog);
            loadingDialog.setContentView(R.layout.progressdialog);
            loadingDialog.setCancelable(false); // 不可以用“返回键”取消
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        Dialog loadingDlg = loadingDialog;
        TextView text = loadingDlg.findViewById(R.id.tv_loadingmsg);
        if (bouncingActivity.isBaojiMode()) {
            text.setText("包机出票中,请勿离开...");
        } else {
            text.setText("出票中,请勿离开...");
        }
        loadingDlg.show();
        if (bouncingActivity != null) {
            ((BouncingBallActivity) bouncingActivity).takeSnapshot("end");
        }
    }

    /**
     * Takes both self-reposting runnables off the shared handler and restores the coin button to
     * its clickable, unpressed look.
     */
    public void stopCoinTimers() {
        mainHandler.removeCallbacks(autoPushRunnable);
        mainHandler.removeCallbacks(coinPushRunnable);
        if (coinButton != null) {
            coinButton.setClickable(true);
            coinButton.setBackgroundResource(R.drawable.btn_tb);
        }

    }

    /**
     * Moves the two control layouts down in proportion to the video height versus the screen
     * height, using rtmpPlayer's size when it exists and trtcPlayer's otherwise. Nothing changes
     * until both sizes are positive.
     */
    public void adjustLayoutForScreen() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        // 优先从 rtmpPlayer 获取尺寸，为空时再从 trtcPlayer 获取
        float videoWidth = 0;
        float videoHeight = 0;

        if (bouncingActivity.rtmpPlayer != null) {
            videoWidth = bouncingActivity.rtmpPlayer.getVideoWidth();
            videoHeight = bouncingActivity.rtmpPlayer.getVideoHeight();
        } else if (bouncingActivity.trtcPlayer != null) {
            videoWidth = bouncingActivity.trtcPlayer.videoWidth;
            videoHeight = bouncingActivity.trtcPlayer.videoHeight;
        }

        if (videoWidth > 0 && videoHeight > 0) {
            float scele = 0;
            float scele0 = 0;
            // scele is only logged. The margins below use scele0, the video height divided by the
            // screen height in whole pixels.
            scele = (float) screenWidth / (int) videoWidth;
            scele0 = (float) (int) videoHeight / (int) displayMetrics.heightPixels;

            Log.d("haha", scele + "scele===" + scele0 + "scele");

            // 调整 operate_right_layout 的 topMargin
            View operateRightLayout = binding.findView(R.id.operate_right_layout);
            RelativeLayout.LayoutParams layoutParamsRight = (RelativeLayout.LayoutParams) operateRightLayout.getLayoutParams();
            // Example: a video 720 high on a 1440-pixel screen gives scele0 0.5 and a topMargin of
            // 460 px. The same value is applied to operate_layout below.
            layoutParamsRight.topMargin = (int) (230f / scele0);
            operateRightLayout.setLayoutParams(layoutParamsRight);

            // 调整 operate_layout 的 topMargin
            View operateLayout = binding.findView(R.id.operate_layout);
            RelativeLayout.LayoutParams layoutParamsRightTop = (RelativeLayout.LayoutParams) operateLayout.getLayoutParams();
            layoutParamsRightTop.topMargin = (int) (230f / scele0);
            operateLayout.setLayoutParams(layoutParamsRightTop);
        }

    }


}
