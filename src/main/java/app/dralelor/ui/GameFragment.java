/*
 * Runs one coin-pusher machine screen inside a GameActivity. It takes a GameItem from its
 * arguments, observes the activity-scoped GameViewModel's LiveData (room entry, timed refresh,
 * game start, game exit, coin results, reservations) and redraws balances, turn and queue buttons,
 * room time and chat from each result. Coin taps on the coin button or on the root view pass a
 * balance check and end in draleLor, which sends a push-coin order and restarts the
 * GameCountDownTimer; that timer shows the seconds left, opens a CoinDialogFragment at 10 s and
 * calls downMachine when it runs out. Two runnables share the static mainHandler: searchCoinTask
 * polls the server each second and autoPushTask pushes a coin every two seconds, and
 * resetCoinButton removes both. Snapshots are written and uploaded on a worker thread, and their
 * results come back through messageHandler, where the saveparam string picks the follow-up
 * request.
 */
package app.dralelor.ui;

import com.game.activity.OpenFireGameActivity;
import com.prilaVo.GoldLegendActivity;
import com.prilaVo.DieDieLeActivity;
import com.prilaVo.BouncingBallActivity;
import com.prilaVo.BakeriaActivity;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.prilaVo.CircusActivity;
import com.prilaVo.WaWaJiActivity;
import com.prilaVo.PrilaVoActivity;
import com.prilaVo.SkyPowerActivity;

import app.adapter.ChatAdapter;
import app.base.fragment.BaseBindingFragment;
import app.common.util.ImageSaver;
import app.common.util.ToastUtil;
import app.constant.GameAction;
import app.constant.OrderType;
import app.constant.ReserveState;
import app.dialog.ConfirmDialog;
import app.game.GameActivity;
import app.game.GameViewModel;
import app.game.dialog.CommentDialog;
import app.listener.CoinShortageListener;
import app.listener.FragmentCallback;
import app.listener.GameEventListener;
import app.listener.OrderTracker;
import app.live.player.GameHelper;
import app.ui.config.AppGlobals;
import app.ui.dialog.CoinDialogFragment;
import app.ui.dialog.base.ConfirmListener;
import app.util.HttpUtils;
import core.util.CommonUtils;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GameFragment extends BaseBindingFragment<DraleLorMachineFragment> implements FragmentCallback {
    /**
     * Static, so one handler serves every instance; runnables posted here outlive a single
     * fragment unless removed, which resetCoinButton does for searchCoinTask and autoPushTask.
     */
    public static final Handler mainHandler = new Handler();

    public GameViewModel viewModel;
    public GameItem gameItem;
    public GameActivity hostActivity;
    /**
     * Built in onViewCreated from the item's countdown seconds; each push, coin gain and turn
     * start cancels and restarts it, so it counts down from the latest such event, and onDestroy
     * sets it to null.
     */
    public GameCountDownTimer countDownTimer;
    /**
     * Time of the last ACTION_DOWN on the coin button, read on ACTION_UP to detect a press lasting
     * one second or more.
     */
    public long pressStartTime = 0;
    public boolean pendingAutoPush;
    public boolean gameStarted;
    public CoinShortageListener insufficientCoinCallback;

    /**
     * info_id of the first chat entry last shown; applyRoomData reloads the chat only when the
     * incoming first entry differs, so repeated refreshes carrying the same chat do not reset the
     * list.
     */
    public String lastInfoId = "";
    /**
     * Backing list for the chat adapter; it is cleared and refilled in place, so the adapter
     * created once keeps pointing at current data.
     */
    public List<GameStartReturn.ChatDataBean> chatList = new ArrayList<>();

    public TextView coinBtn;
    public GameEventListener effectPlayer;
    public OrderTracker autoPlayer;

    /**
     * Set to true only by applyRoomData when is_gameUser is "1" and is_my_game is "0"; it gates
     * root-view coin taps, the timer restart in onIntoRoom and the auto-push tip, and the out-game
     * result clears it.
     */
    public boolean isMyTurn = false;
    /**
     * Mirrors a queued reservation (is_queue "1"); showBookedDialog reads and clears it, so each
     * time it is set the booked prompt can show once.
     */
    public boolean reserved = false;
    /**
     * Time of the last ACTION_DOWN on the root view, used like pressStartTime for the one-second
     * long-press rule.
     */
    public long touchDownTime = 0;
    public boolean isLoading = false;
    public boolean shouldRefresh;
    public static long lastTapTime;
    public TextView timeNumText;
    public TextView timeDescText;

    /**
     * Static; while it is non-null, the next touch-up on the root view empties the activity's
     * game_machine container and clears this field instead of pushing a coin.
     */
    public static Fragment overlayFragment;

    @Override
    public Class<DraleLorMachineFragment> getBindingClass() {
        return DraleLorMachineFragment.class;
    }

    /**
     * hostActivity and gameItem are assigned and passed to GameHelper before super.onViewCreated,
     * so they are set before any setup the base class runs there; the view model comes from the
     * activity's ViewModelProvider, so it is the same instance the host activity and its other
     * fragments get.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        hostActivity = (GameActivity) getActivity();
        // Requires arguments carrying a serializable GameItem under GAME_ITEM_BUNDLE;
        // gameItem.data is read without a null check when the timer is built.
        gameItem = (GameItem) getArguments().getSerializable("GAME_ITEM_BUNDLE");
        GameHelper.setGameData(gameItem);
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(getActivity()).get(GameViewModel.class);

        // Duration is the item's countdown in seconds times 1000 with 1-second ticks, e.g. a
        // countdown of 60 gives 60000 ms and about 60 ticks.
        countDownTimer = new GameCountDownTimer(1000L * gameItem.data.getCountDown(), 1000, getActivity());
        // Observers use the view lifecycle owner, so they stop delivering once the view is
        // destroyed and are not duplicated when the view is recreated.
        viewModel.getEnterRoomResult().observe(getViewLifecycleOwner(), this::onIntoRoom);
        viewModel.getTimedRefreshResult().observe(getViewLifecycleOwner(), gameData -> {
            if (gameData == null)
                return;

            // Timed refreshes are applied under the same -10 result-code rule as room entry, but
            // without restarting the timer or the polling.
            if (-10 == gameData.getResultCode()) {
                Log.e("CircusFragment", HttpUtils.newBuilder("RefreshRoom RoomData size=").append(gameData.getRoomData().size()).toString());
                applyRoomData(gameData);
            }
        });

        viewModel.getStartGameResult().observe(getViewLifecycleOwner(), this::onGameStatus);
        // After an exit or stop result the controls are reset; if a room id was left in
        // pendingRoomId, the host activity enters that room and the id is cleared so it is used
        // once.
        viewModel.getOutGameResult().observe(getViewLifecycleOwner(), res -> {
            //退币或中止游戏
            isMyTurn = false;
            binding.setStartButtonEnabled(false);
            hideBaojiButton(View.GONE);
            showAutoPushTip(View.INVISIBLE);
            if (pendingRoomId != null) {
                ((CircusActivity) hostActivity).enterRoom(pendingRoomId);
                pendingRoomId = null;
            }
        });
        viewModel.getOutRoomResult().observe(getViewLifecycleOwner(), res -> { });
        viewModel.getCoinAndSwingResult().observe(getViewLifecycleOwner(), this::onCoinResult);
        // Only results whose is_game is "1" show their info text; other reservation results change
        // nothing here.
        viewModel.getReserveGameResult().observe(getViewLifecycleOwner(), res -> {
            if ("1".equals(res.getIs_game())) {
                ToastUtil.show(getContext(),res.getInfo());
            }
        });

        // These launch values stay on screen until the first room result overwrites them in
        // applyRoomData.
        if (gameItem != null) {
            binding.setCoinPrice(gameItem.data.getMachine_price());
            binding.setBalanceCoins(gameItem.data.getUser_cost());
            binding.setIntegral(gameItem.data.getUser_integral());
        }

        // 控制底部面板显隐
        binding.findView(R.id.push_coin_machine_hide).setOnClickListener(new CircusTipToggleListener(this));

        // 游戏信息
        binding.findView(R.id.push_coin_game_tip).setOnClickListener(new CircusMachineInfoListener(this));

        // 任务
        binding.findView(R.id.push_coin_task).setOnClickListener(new CircusHomeTaskClickListener(this));

        // 礼包
        binding.findView(R.id.iv_gift_bag).setOnClickListener(new CircusRechargeGateClickListener(this));

        // 加币
        binding.findView(R.id.tv_recharge_ly).setOnClickListener(new CircusRechargeActivityClickListener(this));
        binding.findView(R.id.push_coin_machine_baoji_btn).setOnClickListener(new CircusActionClickListener(this));
        binding.findView(R.id.btn_refresh).setOnClickListener(new CircusThrottledClickListener(this));

        // Teleport button visibility comes from a global flag read once here.
        binding.findView(R.id.btn_chuansong).setVisibility(
                AppGlobals.isTeleportHidden() ? View.GONE : View.VISIBLE);
        binding.findView(R.id.btn_chuansong).setOnClickListener(new CircusGameMachineFragmentClickListener(this));

        // Registering this fragment on the activity lets the activity reach it as gameFragment.
        hostActivity.setupGiftIcons();
        if (getActivity()!=null){
            ((CircusActivity)getActivity()).gameFragment = this;
        }
    }

    /**
     * 初始化控件
     */
    @Override
    public void initListeners() {

        // 评论
        binding.findView(R.id.push_coin_machine_comment_iv).setOnClickListener(v -> showCommentDialog());
        // 发送聊天消息
        binding.findView(R.id.test_chat_send).setOnClickListener(v -> {
            // Empty input only shows a toast; non-empty text goes to sendChat, which clears the
            // input, and then the chat panel visibility is toggled.
            String inputText = binding.getInputText();
            if (!TextUtils.isEmpty(inputText)) {
                sendChat(inputText);
                binding.toggleChatVisibility();
            } else {
                ToastUtil.show(getContext(), "内容不能为空");
            }
        });
        // 开始游戏
        binding.findView(R.id.push_coin_machine_start_game_btn).setOnClickListener(this::onStartClick);
        // 停止游戏
        binding.findView(R.id.push_coin_machine_swing_btn).setOnClickListener(this::onStopClick);
        // 上币功能
        coinBtn = binding.findView(R.id.push_coin_machine_coin_btn);
        // autoPushTask is a field initializer, so it already exists here; the listener keeps it so
        // that a tap while auto-push is on can remove it from mainHandler.
        coinBtn.setOnTouchListener(new CoinTouchListener(autoPushTask));

        // Until this assignment, showAutoPushTip returns without doing anything.
        autoPushTips = binding.findView(R.id.auto_push_tips);

        // 预约游戏
        binding.findView(R.id.push_coin_machine_yuyue_game_btn).setOnClickListener(this::onBookClick);
        // 取消预约游戏
        binding.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setOnClickListener(this::onCancelBookClick);

        // Turns a tap anywhere on the root view into a coin push, in this order: a pending overlay
        // is dismissed first and consumes the tap; the tap is ignored unless selectedPosition is 1
        // and it is this player's turn; the balance is checked; then sound, long-press and
        // auto-push handling run before draleLor.
        binding.findView(R.id.traceroute_rootview).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Start of the press, read on ACTION_UP to time it.
                        touchDownTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP: {
                        if (overlayFragment != null) {
                            FrameLayout gameMachine = ((CircusActivity) hostActivity).binding.findView(R.id.game_machine);
                            gameMachine.removeAllViews();
                            overlayFragment = null;
                            return true;
                        }

                        // Outside layout position 1, or when it is not this player's turn, the tap
                        // falls through without pushing.
                        if (hostActivity.selectedPosition != 1 || !isMyTurn)
                            break;

                        long interval = System.currentTimeMillis() - touchDownTime;

                        // Example: a balance of 5 with a price of 10 reports a coin shortage and
                        // sends no push.
                        if (gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
                            if (insufficientCoinCallback != null) {
                                insufficientCoinCallback.onCoinShortage();
                            }
                            return false;
                        }

                        // Here the sound and effect event need effectEnabled; the coin button's
                        // listener uses a different rule.
                        if (effectPlayer != null && hostActivity.effectEnabled) {
                            hostActivity.playCoinDownSound();
                            effectPlayer.onEvent(11);
                        }

                        // A press of 1000 ms or more reports onLongPress, but only while the start
                        // button is not visible.
                        if (interval >= 1000) {
                            if (insufficientCoinCallback != null) {
                                View btn = binding.findView(R.id.push_coin_machine_start_game_btn);
                                if (btn.getVisibility() != View.VISIBLE) {
                                    insufficientCoinCallback.onLongPress();
                                }
                            }
                        }

                        // A tap while auto-push is armed turns it off (flag, tip and queued
                        // autoPushTask) and still pushes this one coin.
                        if (hostActivity.ready) {
                            hostActivity.ready = false;
                            CommonUtils.showToast(getContext(), "取消自动上票");
                            showAutoPushTip(View.INVISIBLE);
                            mainHandler.removeCallbacks(autoPushTask);
                            draleLor();
                            return false;
                        }
                        draleLor();
                        break;
                    }
                }

                // Returning false leaves the event to the view's own handling.
                return false;
            }
        });

        // Used by applyRoomData to show or hide the room time.
        timeNumText = binding.findView(R.id.tv_see_time);
        timeDescText = binding.findView(R.id.tv_see_time_desc);
        TextView chartNumText = binding.findView(R.id.tv_charter_time);
        TextView chartDescText = binding.findView(R.id.tv_charter_time_desc);
    }

    public void showCommentDialog() {
        new CommentDialog(hostActivity, gameItem).show();
    }

    /**
     * One-shot: runs only when reserved is true and clears it before showing, so later refreshes
     * do not show the prompt again until a new reservation sets the flag; confirming asks the
     * server to start the game.
     */
    public void showBookedDialog() {
        if (!reserved)
            return;

        reserved = false;
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), "提示", "预约成功，请开始游戏。", "确定", false);
        confirmDialog.show();
        confirmDialog.confirmListener = new ConfirmListener() {
            @Override
            public void onSubmit() {
                viewModel.updateDollState(GameAction.START_GAME.code, gameItem);
            }
        };
    }

    /**
     * Stops everything tied to the current turn: the countdown, the activity's auto-push flag, the
     * coin prompt, and, through resetCoinButton, the polling and auto-push runnables.
     */
    public void cleanupTimers() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        hostActivity.ready = false;

        if (binding.coinDialog != null) {
            binding.coinDialog.dismissDialog(false, false);
            binding.coinDialog = null;
        }

        resetCoinButton();
    }

    /**
     * Sends a refreshBtnPos message that messageHandler turns into updateButtonLayout one second
     * later; updateButtonLayout copies coinBtn's width and height, which stay 0 until the view has
     * been laid out.
     */
    public void scheduleButtonRefresh() {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("img_url", "");
        bundle.putString("saveparam", "refreshBtnPos");
        msg.setData(bundle);
        messageHandler.sendMessageDelayed(msg, 1000);
    }

    /**
     * Applies only non-null results whose code is not -10 and that carry a cost; the cost must be
     * an integer string or parseInt throws. The coin count is handled first, so its animation and
     * timer restart run before the new balance is shown.
     */
    public void onCoinResult(CoinAndSwingBean coinAndSwing) {
        if (coinAndSwing != null && coinAndSwing.getResultCode() != -10 && coinAndSwing.getCost() != null) {
            int userCost = Integer.parseInt(coinAndSwing.getCost());

            updateCoinCount(coinAndSwing.getCionCount());
            gameItem.data.setUser_cost(userCost);
            binding.setBalanceCoins(userCost);
        }
    }

    /**
     * Ignores null results and any result code other than -10. After applying the room data, it
     * restarts the countdown, starts polling and forwards a pending cost log id only when the
     * player now has the turn.
     */
    public void onIntoRoom(GameStartReturn gameData) {
        if (null == gameData || -10 != gameData.getResultCode() ) {
            return;
        }
        Log.e("CircusFragment", HttpUtils.newBuilder("IntoRoomLiveData RoomData size=").append(gameData.getRoomData().size()).toString());
        applyRoomData(gameData);

        if (isMyTurn) {
            countDownTimer.cancel();
            countDownTimer.start();

            if (autoPlayer != null) {
                // Removing before posting keeps a single polling loop even if this runs while one
                // is already queued; polling starts only when autoPlayer is set.
                mainHandler.removeCallbacks(searchCoinTask);
                mainHandler.post(searchCoinTask);
            }
            // A null or blank id is skipped; a set id is trimmed before it reaches the view model.
            String logId = AppGlobals.pendingCostLogId;
            if ((logId!=null)&&(!logId.trim().equals(""))){
                viewModel.setCostLogId(AppGlobals.pendingCostLogId.trim());
            }
        }

        // Runs even when it is not this player's turn, and the global id is cleared in every case,
        // so a later room entry cannot reuse it.
        scheduleButtonRefresh();
        AppGlobals.pendingCostLogId = "";
    }

    /**
     * Renders one room result: balance, start-button state, turn and queue buttons, room time,
     * timeout exit and chat. The balance is written to gameItem first, so the coin checks in the
     * touch listeners and autoPushTask use the server value.
     */
    public final void applyRoomData(GameStartReturn gameData) {
        gameItem.data.setUser_cost(gameData.getUserCost());

        // 游戏币数
        if (null != binding) {
            // The start button is enabled only when is_gameUser equals ReserveState.RESERVE.code
            // written as a string.
            binding.setStartButtonEnabled(String.valueOf(ReserveState.RESERVE.code).equals(gameData.getIs_gameUser()));
            //更新币数
            binding.setCoinPrice(gameItem.data.getMachine_price());
            binding.setBalanceCoins(gameData.getUserCost());
            binding.setIntegral(gameData.getUserIntegral());
            // The stop button and both reservation buttons are hidden and isMyTurn is cleared
            // first; the branches below show only what the current state needs.
            binding.findView(R.id.push_coin_machine_swing_btn).setVisibility(View.GONE);
            binding.findView(R.id.push_coin_machine_yuyue_game_btn).setVisibility(View.INVISIBLE);
            binding.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setVisibility(View.INVISIBLE);
            isMyTurn = false;
            // A null or empty is_queue means the result carried no reservation state.
            String isOrder = gameData.getGameUser().getIs_queue();

            if (gameData.getIs_gameUser().equals("1")) {
                // Turn granted: the start button is hidden and the rod and coin controls are
                // shown.
                if (gameData.getIs_my_game().equals("0")) {
                    isMyTurn = true;
                    binding.getStartGameButton().setVisibility(View.INVISIBLE);
                    binding.setSwingRodAndCoinViewVisible(true);
                } else {
                    // With queue data, "1" shows cancel-reservation, any other value shows
                    // reserve, and the queue size is shown; without queue data the start button is
                    // offered and any pending booked prompt appears.
                    if (!TextUtils.isEmpty(isOrder)) {//用户预约状态
                        if (gameData.getGameUser().getIs_queue().equals("1"))
                        {
                            reserved = true;
                            binding.showCancelReservation();
                        }
                        else
                        {
                            reserved = false;
                            binding.showReservation();
                        }

                        binding.setPlayerCount(gameData.getGameUser().getQueue_nums());
                        binding.getStartGameButton().setVisibility(View.INVISIBLE);
                    } else {
                        showBookedDialog();
                        binding.getStartGameButton().setVisibility(View.VISIBLE);
                        binding.findView(R.id.push_coin_machine_coin_btn).setVisibility(View.INVISIBLE);
                        binding.findView(R.id.push_coin_machine_yuyue_game_btn).setVisibility(View.INVISIBLE);
                        binding.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                // queue_nums is unboxed in the comparison below.
                Integer queue_nums = gameData.getGameUser().getQueue_nums();
                if (!TextUtils.isEmpty(isOrder)) {//用户预约状态
                    // && binds tighter than ||, so this reads (is_queue "1" and queue 1) or
                    // (is_queue "0" and queue 0). Example: is_queue "1" with queue_nums 1 shows
                    // the booked prompt; is_queue "1" with queue_nums 3 shows cancel-reservation
                    // and a count of 3.
                    if ((isOrder.equals("1") && queue_nums == 1 || isOrder.equals("0") && queue_nums == 0)) {
                        //预约成功
                        showBookedDialog();
                    } else {
                        if (isOrder.equals("1"))
                        {
                            reserved = true;
                            binding.showCancelReservation();
                        }
                        else
                        {
                            reserved = false;
                            binding.showReservation();
                        }

                        binding.setPlayerCount(gameData.getGameUser().getQueue_nums());
                        binding.getStartGameButton().setVisibility(View.INVISIBLE);
                    }
                } else {
                    showBookedDialog();
                }
            }
        }

        // "n" hides the time views, any other non-empty value is shown as the time number, and an
        // empty value leaves their visibility as it was.
        String roomTimeNum = gameData.getRoomTimeNum();
        if (!TextUtils.isEmpty(roomTimeNum) && roomTimeNum.equals("n")) {
            timeNumText.setVisibility(View.GONE);
            timeDescText.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(roomTimeNum)) {
            timeNumText.setVisibility(View.VISIBLE);
            timeDescText.setVisibility(View.VISIBLE);
            timeNumText.setText(roomTimeNum);
        }

        //-1代表超时应当踢出房间
        String roomTimeOut = gameData.getRoomTimeOut();
        if (!TextUtils.isEmpty(roomTimeOut) && roomTimeOut.equals("-1")) {
            if (hostActivity != null && !hostActivity.isFinishing()) {
                // The OUT_ROOM request goes out before the activity is finished.
                viewModel.updateDollState(GameAction.OUT_ROOM.code, gameItem);

                if (hostActivity != null && !hostActivity.isFinishing()) {
                    hostActivity.finish();
                }
            }
        }

        //聊天信息处理；
        List<GameStartReturn.ChatDataBean> chatData = gameData.getChatData();
        // The chat is reloaded only when it is non-empty and its first info_id changed. Example:
        // if the last render started with id "A" and this result starts with "B", the list is
        // replaced; another result starting with "A" changes nothing.
        if (chatData.size() != 0 && !lastInfoId.equals(chatData.get(0).getInfo_id())) {
            chatList.clear();
            chatList.addAll(chatData);

            // The adapter is created once, with the nickname and avatar from the first result that
            // carried chat; later loads reuse it with the refilled chatList.
            if (binding.chatAdapter == null) {
                binding.chatAdapter = new ChatAdapter(binding.getHostContext(), chatList, gameData.getUser_nickname(), gameData.getUser_img());
            }
            binding.chatList.setAdapter(binding.chatAdapter);
            // The scroll is posted so that it runs after the list has taken the new adapter.
            binding.chatList.post(() -> binding.scrollChatToTop());

            // Recorded after rendering, so the next result is compared against this chat.
            lastInfoId = chatData.get(0).getInfo_id();
        }
    }

    public void hideBaojiButton(int visibility) {
        binding.findView(R.id.push_coin_machine_baoji_btn).setVisibility(View.GONE);
    }

    /**
     * Any queued autoPushTask is removed first, so turning auto-push on twice never runs two
     * loops. Turning it on posts the task at once, so the first push happens immediately, and
     * swaps the coin button drawable and the tip.
     */
    public void setAutoPush(boolean on, int visible) {
        mainHandler.removeCallbacks(autoPushTask);
        if (on) {
            mainHandler.post(autoPushTask);
            coinBtn.setBackgroundResource(R.drawable.btn_az_zdtbax);
            showAutoPushTip(View.VISIBLE);
        } else {
            coinBtn.setBackgroundResource(R.drawable.btn_az_tb);
            showAutoPushTip(View.INVISIBLE);
        }
    }

    public TextView autoPushTips;
    /**
     * The tip is hidden first and only layout position 1 applies the requested visibility, so in
     * other positions it stays hidden. Its text shows the item's countdown seconds, e.g. a
     * countdown of 30 ends in "30s".
     */
    public void showAutoPushTip(int visible) {
        if (autoPushTips == null) {
            return;
        }

        autoPushTips.setVisibility(View.INVISIBLE);

        if (hostActivity.selectedPosition == 1) {
            autoPushTips.setVisibility(visible);
            autoPushTips.setText(HttpUtils.newBuilder("自动投币中\n").append(gameItem.data.getCountDown()).append("s").toString());
        }
    }

    /**
     * A null or empty count is 0; a non-numeric string makes parseInt throw. A positive count
     * restarts the countdown and plays the gain animation in the first of the three slots whose
     * view is GONE, and if all three are busy no animation plays. Example: "3" with slot 1 busy
     * animates "3" in slot 2.
     */
    public void updateCoinCount(String conCount) {
        int coinCount = 0;
        if (TextUtils.isEmpty(conCount)) {
            coinCount = 0;
        } else {
            coinCount = Integer.parseInt(conCount);
        }
        if (coinCount > 0) {
            if (effectPlayer != null) {
                effectPlayer.onEvent(10);
            }
            countDownTimer.cancel();
            countDownTimer.start();

            if (binding.addCoinView1.getVisibility() == View.GONE) {
                binding.playAddCoinAnimation(binding.addCoinView1, String.valueOf(coinCount), binding.addCoinAnim1);
            } else if (binding.addCoinView2.getVisibility() == View.GONE) {
                binding.playAddCoinAnimation(binding.addCoinView2, String.valueOf(coinCount), binding.addCoinAnim2);
            } else if (binding.addCoinView3.getVisibility() == View.GONE) {
                binding.playAddCoinAnimation(binding.addCoinView3, String.valueOf(coinCount), binding.addCoinAnim3);
            }
        }
    }

    /**
     * Dispatches on is_game: "0" starts the turn, "-2" shows the info and closes the activity, "1"
     * stops the countdown and shows the info, and "-1" reports a coin shortage; other codes change
     * nothing.
     */
    public void onGameStatus(GameStartReturn data) {
        if (data == null) {
            return;
        }

        String code = data.getIs_game();
        String info = data.getInfo();

        if ("0".equals(code)) {
            //允许开始游戏
            countDownTimer.cancel();
            countDownTimer.start();
            binding.setSwingRodAndCoinViewVisible(true);
            binding.findView(R.id.push_coin_machine_start_game_btn).setVisibility(View.INVISIBLE);
            if (autoPlayer != null) {
                mainHandler.removeCallbacks(searchCoinTask);
                mainHandler.post(searchCoinTask);
            }

            // The snapshot tag "start" is the same string messageHandler's start branch handles.
            if (hostActivity != null) {
                ((CircusActivity)hostActivity).takeSnapshot("start");
            }
        }

        if ("-2".equals(code)) {
            ToastUtil.show(getContext(), info);
            getActivity().finish();
        }
        if ("1".equals(code)) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            ToastUtil.show(getContext(), info);
        }
        if ("-1".equals(code)) {
            //游戏币不够
            if (insufficientCoinCallback != null) {
                insufficientCoinCallback.onCoinShortage();
            }

        }
    }

    /**
     * The start request needs a balance of at least one machine price: with a price of 10, a
     * balance of 10 is enough while 9 reports a shortage. A null item does nothing.
     */
    public void onStartClick(View view) {
        if (gameItem == null) {
            return;
        }
        if (gameItem.data.getUser_cost() >= gameItem.data.getMachine_price()) {
            viewModel.updateDollState(GameAction.START_GAME.code, gameItem);

            if (effectPlayer != null) {
                effectPlayer.onEvent(11);
            }
        } else {
            if (insufficientCoinCallback != null) {
                insufficientCoinCallback.onCoinShortage();
            }
        }
    }

    /**
     * Stop goes through the same returnCoins call as a coin push, with the STOP order code.
     */
    public void onStopClick(View view) {
        if (gameItem != null) {
            viewModel.returnCoins(OrderType.STOP.code, gameItem);
        }
    }

    /**
     * Each coin-push path ends here: it sends a PUSH_COIN order and restarts the countdown, so
     * each push resets the time shown on the coin button.
     */
    public void draleLor() {
        viewModel.returnCoins(OrderType.PUSH_COIN.code, gameItem);
        countDownTimer.cancel();
        countDownTimer.start();
    }

    public void onBookClick(View view) {
        if (gameItem == null) {
            return;
        }
        viewModel.updateDollState(GameAction.YUYUE_GAME.code, gameItem);
    }

    public void onCancelBookClick(View view) {
        if (gameItem == null) {
            return;
        }
        viewModel.updateDollState(GameAction.QUXIAO_YUYUE_GAME.code, gameItem);
    }

    // 每秒向服务器查询一次出币情况
    public Runnable searchCoinTask = new Runnable() {
        // Builds a JSON body with the user and machine ids, the SEARCH_COIN code as message, the
        // user code and a random int. It posts that body as the mapStr form field with the token
        // header and lets CircusCoinCallback handle the reply.
        @Override
        public void run() {
            int searchCode = OrderType.SEARCH_COIN.code;
            GameItem item = gameItem;
            if (searchCode != 0) {
                HashMap<String, String> map = new HashMap<>();
                JSONObject object = new JSONObject();
                try {
                    object.put("user_id", item.data.getUser_id());
                    object.put("machine_id", item.data.getMachine_id());
                    object.put("machine_alias", item.data.getMachine_alias());
                    object.put("message", String.valueOf(searchCode));
                    object.put("user_code", item.data.getUser_code());
                    object.put("rand", (int) HttpUtils.randomScaled(Math.random(), 9.0, 1.0, 100000.0));
                } catch (JSONException e) {
                    // A failed put is only logged; the request still goes out with the fields
                    // added so far.
                    e.printStackTrace();
                }
                map.put("mapStr", object.toString());
                PostFormBuilder request = new PostFormBuilder();
                request.id(searchCode);
                request.url("https://api.game.example/CoinPusher_Web//doll_TuiBiJi.do");
                request.addHeader("token", ApiUtil.getHeaderToken());
                request.addParams("mapStr", object.toString());
                request.build().execute(new CircusCoinCallback(GameFragment.this, item));
            }
            // The repost does not depend on the reply, so the loop runs every second until
            // removeCallbacks stops it, as resetCoinButton and the timer's onFinish do.
            mainHandler.postDelayed(this, 1 * 1000);
        }
    };

    /**
     * Drives the per-turn countdown UI; the activity is held weakly, so most of the tick work and
     * all of the finish work stop once the activity is gone.
     */
    public class GameCountDownTimer extends CountDownTimer {
        public WeakReference<Activity> activityRef;

        public GameCountDownTimer(long millisInFuture, long countDownInterval, Activity activity) {
            super(millisInFuture, countDownInterval);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // In baoji mode the timer cancels itself on its first tick and the coin button shows
            // the full countdown, e.g. "60s"; this check runs before the activity check.
            CircusActivity circusActivity = ((CircusActivity) hostActivity);
            if (circusActivity.isBaojiMode()) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

                coinBtn.setText(gameItem.data.getCountDown() + "s");
                return;
            }

            if (activityRef.get() == null)
                return;

            // Whole seconds, rounded down: 9500 ms left shows "9s".
            long seconds = millisUntilFinished / 1000;
            coinBtn.setText(seconds + "s");

            // The coin prompt is created only once and kept in coinDialog. It is shown again
            // only when it is not already added, so later ticks at 10 s do not stack dialogs.
            if (seconds == 10 && AppGlobals.timeoutDialogEnabled) {
                FragmentManager fragmentManager = getChildFragmentManager();
                // Confirm pushes one coin when the balance is positive and covers the price;
                // otherwise it reports a shortage and turns auto-push off. Cancel calls
                // downMachine. Listeners are attached only when the dialog is first created, so
                // that first pair stays in use.
                CoinDialogFragment.OnConfirmListener onConfirm = () -> {
                    // Example: a balance of 10 with a price of 10 pushes; a balance of 5 with a
                    // price of 10 reports a shortage.
                    if (gameItem.data.getUser_cost() > 0 && gameItem.data.getUser_cost() >= gameItem.data.getMachine_price()) {
                        draleLor();
                        return;
                    }

                    if (insufficientCoinCallback != null) {
                        insufficientCoinCallback.onCoinShortage();
                    }
                    setAutoPush(false, 0);
                };
                CoinDialogFragment.OnCancelListener onCancel = () -> hostActivity.downMachine();
                if(binding.coinDialog == null){
                    binding.coinDialog = new CoinDialogFragment();
                    binding.coinDialog.confirmListener = onConfirm;
                    binding.coinDialog.cancelListener = onCancel;
                }
                if(binding.coinDialog == null || !binding.coinDialog.isAdded()){
                    binding.coinDialog.showDialog(fragmentManager, "dialog");
                }

            }

            // During the last ten seconds, each tick updates the open prompt's countdown and, when
            // effects are on, plays the last-time sound.
            if (seconds <= 10) {
                CoinDialogFragment dialog = binding.coinDialog;
                if (dialog != null) {
                    dialog.updateCountdown(seconds);
                }
                if (hostActivity.effectEnabled) {
                    hostActivity.playLastTimeSound();
                }
            }
        }

        /**
         * Ends the turn only while the activity is alive: downMachine runs, then the polling loop
         * is removed.
         */
        @Override
        public void onFinish() {
            if (activityRef.get() == null || activityRef.get().isFinishing())
                return;

            hostActivity.downMachine();
            mainHandler.removeCallbacks(searchCoinTask);
        }
    }

    /**
     * Handles the coin button: a pressed drawable on down, then on up the same balance, sound,
     * long-press and auto-push checks as the root view before draleLor. It returns true for every
     * event, so it keeps the whole gesture and receives ACTION_UP.
     */
    public class CoinTouchListener implements View.OnTouchListener {
        public Runnable pressTask;

        public CoinTouchListener(Runnable task) {
            pressTask = task;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int id = v.getId();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    v.setBackgroundResource(R.drawable.btn_az_tbax);
                    pressStartTime = System.currentTimeMillis();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    long interval = System.currentTimeMillis() - pressStartTime;
                    v.setBackgroundResource(R.drawable.btn_az_tb);

                    if (gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
                        if (insufficientCoinCallback != null) {
                            insufficientCoinCallback.onCoinShortage();
                        }
                        return true;
                    }

                    if (effectPlayer != null) {
                        // The sound is skipped only for the coin button with effects off; other
                        // views get it whenever effectPlayer is set.
                        if(id ==R.id.push_coin_machine_coin_btn && !hostActivity.effectEnabled){
                            Log.e("playCoinDownBtn", "playCoinDownBtn1");
                        } else{
                            Log.e("playCoinDownBtn", "playCoinDownBtn2");
                            hostActivity.playCoinDownSound();
                            effectPlayer.onEvent(11);
                        }

                    }

                    if (interval >= 1000) {
                        if (insufficientCoinCallback != null) {
                            View btn = binding.findView(R.id.push_coin_machine_start_game_btn);
                            if (btn.getVisibility() != View.VISIBLE) {
                                insufficientCoinCallback.onLongPress();
                            }
                        }
                    }

                    // Same cancel rule as the root view, but the task removed is the one passed
                    // in, and pendingAutoPush is also cleared.
                    if (hostActivity.ready) {
                        hostActivity.ready = false;
                        CommonUtils.showToast(getContext(), "取消自动上票");
                        showAutoPushTip(View.INVISIBLE);
                        mainHandler.removeCallbacks(pressTask);
                        pendingAutoPush = false;
                        draleLor();
                        return true;
                    }

                    draleLor();
                    break;
                }
            }

            return true;
        }
    }

    /**
     * The input is cleared even when gameItem is null; the message is sent and the keyboard hidden
     * only when there is an item.
     */
    public final void sendChat(String content) {
        binding.chatInput.setText("");

        if (gameItem != null) {
            gameItem.data.getMachine_group_num();
            viewModel.submitMachineMessage(getContext(),
                    gameItem.data.getMachine_id(),
                    gameItem.data.getUser_id(),
                    gameItem.data.getUser_code(),
                    content);

            binding.inputMethodManager.hideSoftInputFromWindow(binding.rootLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Uses the looper of the thread that created it and dispatches on saveparam. fixmachine
     * submits a machine service request with the activity's pendingData; start and end attach the
     * uploaded image to the game log, and end then leaves the game; refreshBtnPos re-lays out the
     * buttons.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String img_url = bundle.getString("img_url");
            String saveParam = bundle.getString("saveparam");
            if (saveParam.equals("fixmachine")) {
                // Image requests need a non-empty url; a failed upload arrives with an empty one
                // and skips them.
                if (!TextUtils.isEmpty(img_url)) {
                    viewModel.submitMachineService(getContext(),
                            gameItem.data.getMachine_id(),
                            gameItem.data.getMachine_name(),
                            gameItem.data.getUser_id(),
                            ((CircusActivity) hostActivity).pendingData,
                            img_url);
                }
            } else if (saveParam.equals("start")) {
                if (!TextUtils.isEmpty(img_url)) {
                    viewModel.updateOrderInImage("https://api.game.example/CoinPusher_Web/doll_updateUserMachineGameLog.do", img_url);
                }
            } else if (saveParam.equals("end")) {
                if (!TextUtils.isEmpty(img_url)) {
                    viewModel.updateOrderImage("https://api.game.example/CoinPusher_Web/doll_updateUserMachineGameLog.do", img_url);
                }

                // Runs even when the upload failed, so the game is still left after an end
                // snapshot.
                viewModel.updateDollState(GameAction.OUT_GAME.code, gameItem);
            }else if(saveParam.equals("refreshBtnPos")){
                updateButtonLayout(hostActivity.selectedPosition);
            }
        }
    };

    /**
     * Writes the bitmap as "<current millis>.png" under savePath on a new thread, uploads it, and
     * posts the result to messageHandler's thread. A failure posts an empty url with the same
     * saveparam, so the handler's non-image steps still run.
     */
    @Override
    public void saveImage(String savePath, Bitmap bitmap, String saveParam) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String fileName = System.currentTimeMillis() + ".png";
                ImageSaver imageSaver = new ImageSaver();
                imageSaver.saveBitmap(savePath, fileName, bitmap);

                GameHelper.UploadCallback uploadCallback = new GameHelper.UploadCallback() {
                    @Override
                    public void onFail() {
                        Message msg = new Message();
                        Bundle bundle = HttpUtils.createStringBundle("img_url", "");
                        bundle.putString("saveparam", saveParam);
                        msg.setData(bundle);
                        HttpUtils.appendAndLog(new StringBuilder().append("request===="), saveParam, "onSaveSuccess");
                        messageHandler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(String downloadUrl) {
                        Message msg = new Message();
                        Bundle bundle = HttpUtils.createStringBundle("img_url", downloadUrl);
                        bundle.putString("saveparam", saveParam);
                        msg.setData(bundle);
                        StringBuilder builder = new StringBuilder();
                        HttpUtils.appendAll(builder, "request=", downloadUrl, "===");
                        HttpUtils.appendAndLog(builder, saveParam, "onSaveSuccess");
                        messageHandler.sendMessage(msg);
                    }
                };

                // The uploaded path is savePath, a slash and the file name written above.
                imageSaver.upload(hostActivity, HttpUtils.appendPath(new StringBuilder(), savePath, "/", fileName), saveParam, uploadCallback);
            }
        }).start();
    }

    /**
     * Cancels and drops the timer, dismisses the coin prompt, and removes the polling and
     * auto-push runnables. It also drops every pending messageHandler message, including delayed
     * refreshBtnPos and upload results, before the base teardown.
     */
    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (binding.coinDialog != null) {
            binding.coinDialog.dismissDialog(false, false);
            binding.coinDialog = null;
        }

        resetCoinButton();
        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Stops the static handler's two loops and restores the coin button's normal drawable and
     * clickability; a null coinBtn is skipped.
     */
    public void resetCoinButton() {
        mainHandler.removeCallbacks(searchCoinTask);
        mainHandler.removeCallbacks(autoPushTask);

        if (coinBtn != null) {
            coinBtn.setClickable(true);
            coinBtn.setBackgroundResource(R.drawable.btn_az_tb);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Consumed by the out-game observer, which enters that room and clears this field.
     */
    public String pendingRoomId = null;
    /**
     * Consumed by openNextGame, which launches the matching game screen and clears this field.
     */
    public GameItem pendingGame = null;

    /**
     * The numeric machine_types codes are checked before the machine_type strings, so an item
     * matching a numeric code never reaches the string checks. Every launch except the 9005 branch
     * also finishes the host activity. An item matching nothing launches nothing, and pendingGame
     * is cleared in every case.
     */
    public void openNextGame() {
        if (pendingGame == null) {
            return;
        }

        GameItem item = pendingGame;
        if (item.data.getMachine_types() == 9003) {
            //开启黄金传奇游戏
            GoldLegendActivity.launchGame(getContext(), CommonUtils.serialize(item));
            hostActivity.finish();
        } else if (item.data.getMachine_types() == 9004) {
            //开启天降神力游戏
            SkyPowerActivity.launchGame(getContext(), CommonUtils.serialize(item));
            hostActivity.finish();
        } else if (item.data.getMachine_types() == 9005) {
            CircusActivity.startWithGameData(getContext(), CommonUtils.serialize(item));
        } else if (item.data.getMachine_types() == 9006) {
            BakeriaActivity.launchGame(getContext(), CommonUtils.serialize(item));
            hostActivity.finish();
        } else if (item.data.getMachine_types() == 9007) {
            BouncingBallActivity.startGameActivity(getContext(), CommonUtils.serialize(item));
            hostActivity.finish();
        } else if (item.data.getMachine_types() == 9010) {
            DieDieLeActivity.launchGame(getContext(), CommonUtils.serialize(item));
            hostActivity.finish();
        } else if (item.data.getMachine_type().equals("1")) {
            //开启娃娃机游戏
            WaWaJiActivity.launchGame(getContext(), CommonUtils.serialize(item));
            hostActivity.finish();
        } else if (item.data.getMachine_type().equals("2")) {
            //开启金币推推乐游戏
            PrilaVoActivity.launchGame(getContext(), CommonUtils.serialize(item));
            hostActivity.finish();
        } else if (item.data.getMachine_type().equals("3")) {
            OpenFireGameActivity.launchGame(getContext(), CommonUtils.serialize(item));
            hostActivity.finish();
        }

        pendingGame = null;
    }


    /**
     * Builds one LayoutParams at coinBtn's current size and gives that same instance to the coin,
     * reserve, cancel-reservation and start buttons, so they share one spot. Position 2 puts them
     * bottom-right and shows the coin button; 0 adds the centering rules and shows it; 1 puts them
     * bottom-right, hides the coin button and shows the auto-push tip during an armed turn; other
     * values get the position-1 layout with no visibility change.
     */
    public void updateButtonLayout(int nowPosition) {
        showAutoPushTip(View.INVISIBLE);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(coinBtn.getWidth(), coinBtn.getHeight());
        if(nowPosition == 2){
            // -1 is RelativeLayout.TRUE, the value addRule expects for these rules.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
            // Layout margins are in pixels, so this is 40 px from the right edge.
            layoutParams.rightMargin = 40;
            coinBtn.setLayoutParams(layoutParams);
            coinBtn.setVisibility(View.VISIBLE);

            binding.findView(R.id.push_coin_machine_yuyue_game_btn).setLayoutParams(layoutParams);
            binding.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setLayoutParams(layoutParams);
            binding.findView(R.id.push_coin_machine_start_game_btn).setLayoutParams(layoutParams);
        }else{
            if(nowPosition == 0){
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL,-1);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
            }else{
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
                layoutParams.rightMargin = 40;
            }
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
            coinBtn.setLayoutParams(layoutParams);

            binding.findView(R.id.push_coin_machine_yuyue_game_btn).setLayoutParams(layoutParams);
            binding.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setLayoutParams(layoutParams);
            binding.findView(R.id.push_coin_machine_start_game_btn).setLayoutParams(layoutParams);

            if(nowPosition == 0){
                coinBtn.setVisibility(View.VISIBLE);
            }
            else if(nowPosition == 1){
                coinBtn.setVisibility(View.INVISIBLE);
                if(isMyTurn && hostActivity.ready){
                    showAutoPushTip(View.VISIBLE);
                }
            }
        }
    }

    // 自动投币：每两秒投一次，币不足时停止
    public Runnable autoPushTask = new Runnable() {
        @Override
        public void run() {
            // The balance is checked before each push. On a shortage, the task reports it, removes
            // itself, clears the activity's ready flag, and calls setAutoPush(false), which
            // restores the normal button and hides the tip. Otherwise it pushes once and reposts
            // itself 2000 ms later, so it keeps running until it is removed.
            if (gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
                if (insufficientCoinCallback != null) {
                    insufficientCoinCallback.onCoinShortage();
                }
                mainHandler.removeCallbacks(this);
                hostActivity.ready = false;
                setAutoPush(false, 0);
                return;
            }
            draleLor();
            mainHandler.postDelayed(this, 2000);
        }
    };
}
