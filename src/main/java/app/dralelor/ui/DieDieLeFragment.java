/*
 * Runs one timed machine game screen. It reads the game from its arguments, observes the
 * activity-wide GameViewModel for room, start, exit, reservation and command results, and updates
 * balance, buttons, reservation state and chat from them. Coin and drop orders go out through the
 * view model, either once per tap or repeatedly from Runnables posted on XHttp.handler. Each drop
 * or coin gain restarts the game timer, and drops and their replies also refill countdownSeconds.
 * When countdownTask runs out, finishGame stops the tasks, shows a blocking dialog and starts
 * DieDieLeFixMachineTask tagged "end", the same tag on which messageHandler sends the payout
 * order. Most state sits in public fields shared by these tasks, listeners and callbacks.
 */
package app.dralelor.ui;

import com.game.activity.OpenFireGameActivity;
import com.prilaVo.WaWaJiActivity;
import com.prilaVo.PrilaVoActivity;
import com.prilaVo.GoldLegendActivity;
import com.prilaVo.BouncingBallActivity;
import com.prilaVo.BakeriaActivity;
import android.app.Activity;
import android.app.Dialog;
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

import com.bean.GameItem;
import com.bean.GoldLegendBean;
import com.example.http.okhttp.XHttp;
import com.game.bean.GameStartReturn;
import com.huwang.live.qisheng.R;
import com.huwang.view.MyTextView;
import com.prilaVo.CircusActivity;
import com.prilaVo.SkyPowerActivity;
import com.prilaVo.DieDieLeActivity;

import app.adapter.ChatAdapter;
import app.base.fragment.BaseBindingFragment;
import app.listener.CoinShortageListener;
import app.listener.FragmentCallback;
import app.listener.GameEventListener;
import app.listener.OrderTracker;
import app.common.ResultDialog;
import app.view.dialog.AutoActionDialog;
import app.ui.dialog.CoinDialogFragment;
import app.common.util.ImageSaver;
import app.common.util.ToastUtil;
import app.constant.GameAction;
import app.constant.OrderType;
import app.constant.ReserveState;
import app.dialog.ConfirmDialog;
import app.game.GameActivity;
import app.game.GameViewModel;
import app.game.dialog.CommentDialog;
import app.live.player.GameHelper;
import app.view.core.game.GameView;
import app.coin.DieDieLeFixMachineTask;
import app.ui.dialog.base.ConfirmListener;
import app.ui.config.AppGlobals;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import com.gz.goldcoin.config.AppUtil;
import core.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 叠叠乐游戏页 Fragment。
 */
public class DieDieLeFragment extends BaseBindingFragment<DieDieLeView> implements FragmentCallback, GameView {

    // ── 核心字段 ────────────────────────────────────────────────
    public GameViewModel viewModel;
    /**
     * Game and user data from the arguments. Its user_cost is replaced by room data and command
     * replies, and it is compared with machine_price before every start, coin tap and auto-coin
     * run.
     */
    public GameItem gameItem;
    /**
     * Created in onViewCreated with the game's countDown seconds. openFire and addCoins cancel and
     * restart it, so it measures time since the last drop or coin gain, and its last ten seconds
     * drive the prompt dialog.
     */
    public GameCountDownTimer countDownTimer;
    /**
     * The heartbeat is posted on game start only when this is non-null.
     */
    public OrderTracker tipHelper;
    /**
     * All of these are looked up in initListeners. coinButton and fireButton get a
     * ChipTouchListener, tipView mirrors the drop countdown text, and the two time views show the
     * room time text from handleRoomData.
     */
    public TextView coinButton, fireButton, tipView, timeTipView, timeDescView;
    /**
     * Static, so it is shared by every instance. A tap-up on the game view while it is set clears
     * the game_machine container instead of dropping.
     */
    public static Fragment activeOverlay;
    public static long lastGameTime;

    // ── 状态位 ──────────────────────────────────────────────────
    public boolean userIsBad = false;
    /**
     * Set from pawnCoin, and only for a coin result with status 1.
     */
    public int lastCoin;
    /**
     * Seconds before countdownTask ends the game. It is decremented once per tick and refilled
     * from getCountDown() by drops, coin and drop replies, booking confirmation and game start.
     */
    public int countdownSeconds;
    /**
     * fireAutoFlag mirrors the auto-drop switch chosen in the dialog and is cleared when a press
     * on the drop button cancels auto drop.
     */
    public boolean coinPending, firedManually, fireAutoFlag;
    /**
     * Info id of the first chat item last bound. handleRoomData rebinds the chat only when the
     * incoming first id differs from this.
     */
    public String lastInfoId = "";
    /**
     * Backing list handed once to the ChatAdapter. It is cleared and refilled in place, so that
     * adapter keeps seeing the current items.
     */
    public List<GameStartReturn.ChatDataBean> chatData = new ArrayList<>();
    public GameActivity gameActivity;
    /**
     * Game to switch to. openPendingGame launches the matching activity and then clears it.
     */
    public GameItem pendingGame = null;
    /**
     * Room to enter once the exit-game result arrives; it is cleared after use.
     */
    public String pendingRoomId = null;
    /**
     * Set true only when room data has is_gameUser 1 and is_my_game 0, and cleared by every room
     * result and by the exit-game result. Taps on the game view drop only while it is true, and
     * entering a room starts the countdown only then.
     */
    public boolean canStart = false;
    /**
     * Set while the user's reservation is queued. showBookingSuccessDialog clears it before
     * showing, so the dialog appears at most once per setting.
     */
    public boolean bookingPending = false;
    /**
     * Press time on the game view. It is used to tell a tap from a hold of at least one second.
     */
    public long touchStartTime = 0;
    /**
     * Drops since the last payout. The end order sends it, and that order and a select-icon reply
     * reset it.
     */
    public int fireCount = 0;
    /**
     * Each use checks these for null. actionListener gets event 10 on a coin gain and 11 on start,
     * and balanceListener is told when the balance is below the price.
     */
    public GameEventListener actionListener;
    public CoinShortageListener balanceListener;
    /**
     * Auto-drop budget in ms. The dialog sets it to whole minutes, and every stop of auto drop
     * zeroes it.
     */
    public long fireRemainingMs = 0;
    public long fireStartTime = 0;
    /**
     * autoCoinActive and autoFireActive say whether coinTask or fireTask is looping.
     * autoCoinStopped holds the coin dialog's switch; while it is true and auto coin is off, a
     * short coin tap sends nothing. resumeFlag is set 500 ms after a press cancels auto coin.
     */
    public boolean resumeFlag, autoCoinActive, autoFireActive, paused, autoCoinStopped;
    /**
     * Press time for the coin and drop buttons, shared by both ChipTouchListeners.
     */
    public long touchTime = 0;
    /**
     * Speeds from the dialog sliders (progress + 1). coinTask repeats every 2000 / coinSpeed ms
     * and fireTask every 2000 / fireSpeed ms, so speed 2 gives 1000 ms, and speed 3 gives 666 ms
     * after integer division.
     */
    public int coinSpeed = 1, fireSpeed = 1;
    public boolean muted;

    // ── Handler 任务 ────────────────────────────────────────────

    public Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            // The cast means the host activity must be a DieDieLeActivity. A refresh is requested
            // only while the activity marks the game as the user's.
            if (((DieDieLeActivity) gameActivity).isUserGame) {
                viewModel.updateDollState(GameAction.TIMED_REFRESH.code, gameItem);
            }
            // It reposts even when no refresh was sent, so the loop runs until it is removed.
            XHttp.handler.postDelayed(this, 1000);
        }
    };

    /**
     * One-second loop started by startCountdown with no delay. It writes the remaining seconds to
     * tipView and the drop button and calls finishGame once countdownSeconds is below 1, so any
     * reset of countdownSeconds extends the game.
     */
    public Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Checked before decrementing. From 3 the runs show 2, 1 and 0, and the fourth run
            // ends the game three seconds after the first.
            if (countdownSeconds < 1) {
                Log.e("end--downTime-->", countdownSeconds + "");
                finishGame();
            } else {
                countdownSeconds--;
                if (fireButton != null) {
                    String msg;
                    // During auto drop the label shows the auto budget left, as whole seconds of
                    // fireRemainingMs, instead of the game countdown.
                    if (autoFireActive) {
                        msg = "落下\n" + GameHelper.formatSeconds(fireRemainingMs / 1000);
                    } else {
                        msg = "落下\n" + countdownSeconds + "s";
                    }
                    tipView.setText(msg);

                    // fireButton is declared a TextView and is non-null here, so the first branch
                    // is the one taken.
                    if (fireButton instanceof TextView) {
                        ((TextView) fireButton).setText(msg);
                    } else if (fireButton instanceof MyTextView) {
                        ((MyTextView) fireButton).setText(msg);
                    }
                }
                // It only reposts while time remains, and finishGame also removes it, so no tick
                // runs after the end.
                XHttp.handler.postDelayed(this, 1000);
                Log.e("countdownTime-->", countdownSeconds + "");
            }
        }
    };

    /**
     * Auto-drop loop posted 300 ms after the dialog turns auto drop on. Each run refills
     * countdownSeconds unless userIsBad is set and auto drop is off, drops once, and reposts after
     * 2000 / fireSpeed ms.
     */
    public Runnable fireTask = new Runnable() {
        @Override
        public void run() {
            if (!userIsBad) countdownSeconds = getCountDown();
            if (autoFireActive) {
                countdownSeconds = getCountDown();
                // Each tick takes one fire interval out of the auto-fire budget before checking
                // it. With fireSpeed 2 and a one-minute budget, 60000 ms drops by 1000 per tick.
                // At exactly 0 it still fires, and the loop stops on the tick that reaches -1000.
                // fireStartTime is the moment the budget left was counted at.
                fireRemainingMs -= 2000 / fireSpeed;
                fireStartTime = System.currentTimeMillis();
                if (fireRemainingMs < 0) {
                    stopOpenFire();
                    return;
                }
            }
            // openFire also counts the drop and restarts the game timer.
            openFire();
            XHttp.handler.postDelayed(this, 2000 / fireSpeed);
        }
    };

    /**
     * Auto-coin loop posted 300 ms after the dialog turns auto coin on. It sends one coin order
     * per run, every 2000 / coinSpeed ms, and stops with autoCoinActive cleared once the cached
     * balance is below the machine price.
     */
    public Runnable coinTask = new Runnable() {
        @Override
        public void run() {
            // This uses the cached user_cost, which handleCommandResult and handleRoomData keep
            // replacing from server replies.
            if (gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
                showBalanceInsufficient();
                autoCoinActive = false;
                XHttp.handler.removeCallbacks(this);
            } else {
                coinPending = false;
                resumeFlag = false;
                sendDraleLor(DieDieLeFragment.this);
                XHttp.handler.postDelayed(this, 2000 / coinSpeed);
            }
        }
    };

    /**
     * Posted 500 ms after a press cancels auto coin. It only sets resumeFlag, which each coinTask
     * run clears again.
     */
    public Runnable resumeCoinTask = new Runnable() {
        @Override
        public void run() {
            resumeFlag = true;
        }
    };

    /**
     * Built lazily by finishGame and reused. dismissLoading hides it when a payout or select-icon
     * reply arrives.
     */
    public Dialog loadingDialog = null;
    /**
     * Receives the upload results from saveImage and the delayed layout message from
     * scheduleRefresh. Each carries img_url and saveparam in its Bundle, and onDestroy drops the
     * pending ones.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String imageUrl = bundle.getString("img_url");
            String tag = bundle.getString("saveparam");

            // Every sender here sets "saveparam", and it is read with equals without a null check,
            // so a message lacking it would throw. An empty img_url, from a failed upload or from
            // scheduleRefresh, skips the fault report and the start log; "end" tickets without it.
            if (tag.equals("fixmachine") && !TextUtils.isEmpty(imageUrl)) {
                viewModel.submitMachineService(getContext(), gameItem.data.getMachine_id(), gameItem.data.getMachine_name(),
                        gameItem.data.getUser_id(), ((DieDieLeActivity) gameActivity).fixMessage, imageUrl);
            }
            // The end branch sends the drop count with the payout order even when img_url is
            // empty. It then zeroes fireCount so the next game counts from zero.
            if (tag.equals("end")) {
                viewModel.sendObtainCoinOperation(OrderType.MJ_OUT_MONEY,
                        "https://coins.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", fireCount, imageUrl, 0);
                fireCount = 0;
            } else if (tag.equals("start")) {
                if (!TextUtils.isEmpty(imageUrl)) {
                    viewModel.updateOrderInImage(
                            "https://coins.example/JinBiTuiTuiLe_Web/doll_updateUserMachineGameLog.do", imageUrl);
                }
            } else if (tag.equals("refreshBtnPos")) {
                // Re-applies the button layout for the activity's current position.
                adjustButtonLayout(gameActivity.selectedPosition);
            }
        }
    };

    // ── GameView 回调 ───────────────────────────────────────────

    @Override
    public void onCoinResult(String message, String status, String value, String pawnCoin, OrderType type) {
        // Status -1 on a push order means too few coins; the toast shows and nothing is parsed.
        if ((type == OrderType.MJ_PUSH_COIN || type == OrderType.PUSH_COIN) && TextUtils.equals(status, "-1")) {
            showBalanceInsufficient();
            return;
        }

        // Status -2 closes the activity.
        if (TextUtils.equals(status, "-2")) {
            Log.e("status", "不在直播间");
            getActivity().finish();
            return;
        }
        // Statuses -3 and -4 are ignored entirely.
        if (TextUtils.equals(status, "-3") || TextUtils.equals(status, "-4")) return;

        // From here value and pawnCoin must be integer strings, or Integer.parseInt throws. A
        // value of 1 or more plays the coin-gain animation and restarts the timer.
        if (Integer.parseInt(value) >= 1) addCoins(value);
        // lastCoin changes only for status 1.
        if (status.equals("1")) lastCoin = Integer.parseInt(pawnCoin);

        Integer.parseInt(value);
        int remainingCoin = Integer.parseInt(pawnCoin);

        Log.e("DieDieLeFragment", "退币---->: returnCheckBalances" + type);
        // A select-icon reply ends the user's game on the activity, closes the loading dialog,
        // shows the message and zeroes the drop count. A payout reply only closes the dialog and
        // shows the message.
        if (type == OrderType.MJ_SELECT_ICON) {
            Log.e("DieDieLeFragment", "退币---->: -myCoin-" + remainingCoin + "Indsex===");
            dismissLoading();
            ((DieDieLeActivity) gameActivity).isUserGame = false;
            showResultDialog(message);
            fireCount = 0;
        } else if (type == OrderType.MJ_OUT_MONEY) {
            dismissLoading();
            showResultDialog(message);
        }
    }

    /**
     * On a new thread, saves the bitmap under saveDir as a PNG named by the current millisecond
     * time, then uploads it. The URL, or an empty one on failure, goes to messageHandler with
     * uploadParam as its tag, so the tag decides what happens next.
     */
    @Override
    public void saveImage(String saveDir, Bitmap bitmap, String uploadParam) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String fileName = System.currentTimeMillis() + ".png";
                ImageSaver saver = new ImageSaver();
                saver.saveBitmap(saveDir, fileName, bitmap);
                // Results are posted rather than handled here, so the view model and view work
                // runs on the thread messageHandler was created on, not on this worker.
                saver.upload(gameActivity, saveDir + "/" + fileName, uploadParam,
                        new GameHelper.UploadCallback() {
                            @Override
                            public void onSuccess(String imgUrl) {
                                Message msg = new Message();
                                Bundle data = new Bundle();
                                data.putString("img_url", imgUrl);
                                data.putString("saveparam", uploadParam);
                                msg.setData(data);
                                Log.e("onSaveSuccess", "request=" + imgUrl + "===" + uploadParam);
                                messageHandler.sendMessage(msg);
                            }

                            @Override
                            public void onFail() {
                                // A failed upload still sends the same tag. An end therefore still
                                // sends the payout order and zeroes fireCount.
                                Message msg = new Message();
                                Bundle data = new Bundle();
                                data.putString("img_url", "");
                                data.putString("saveparam", uploadParam);
                                msg.setData(data);
                                Log.e("onSaveSuccess", "request====" + uploadParam);
                                messageHandler.sendMessage(msg);
                            }
                        });
            }
        }).start();
    }

    // ── View 绑定 ───────────────────────────────────────────────

    @Override
    public void initListeners() {
        // 评论
        binding.findView(R.id.push_coin_machine_comment_iv).setOnClickListener(v -> showCommentDialog());

        // 聊天发送
        binding.findView(R.id.test_chat_send).setOnClickListener(v -> {
            // Non-empty input is sent and the chat panel toggles; empty input only shows a toast.
            String msg = binding.getInputText();
            if (!TextUtils.isEmpty(msg)) {
                sendChatMessage(msg);
                binding.toggleChatPanel();
            } else {
                ToastUtil.show(getContext(), "内容不能为空");
            }
        });

        // 开始/结束游戏
        binding.findView(R.id.push_coin_machine_start_game_btn).setOnClickListener(this::onStartClick);
        binding.findView(R.id.push_coin_machine_swing_btn).setOnClickListener(this::onStopClick);

        // 投币/发炮
        coinButton = binding.findView(R.id.push_coin_machine_coin_btn);
        tipView = binding.findView(R.id.auto_push_tips);
        fireButton = binding.findView(R.id.open_fire_btn);
        // Both buttons share the ChipTouchListener class. Id 5 selects coin handling with coinTask
        // and id 6 drop handling with fireTask, and that Runnable is what the long-press dialog
        // starts and stops.
        coinButton.setOnTouchListener(new ChipTouchListener(5, coinTask, "投币"));
        fireButton.setOnTouchListener(new ChipTouchListener(6, fireTask, "发炮"));

        // 预约
        binding.findView(R.id.push_coin_machine_yuyue_game_btn).setOnClickListener(this::onYuyueClick);
        binding.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setOnClickListener(this::onCancelYuyueClick);

        // 游戏画面点击发炮，长按设置自动发炮
        binding.findView(R.id.traceroute_rootview).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press records its start time. On release, any overlay is cleared first;
                // otherwise, only in position 1 while this user plays, the view drops once, and a
                // hold of a second or more with the start button hidden also opens the auto-drop
                // dialog.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (activeOverlay != null) {
                            FrameLayout container = ((DieDieLeActivity) gameActivity).binding.findView(R.id.game_machine);
                            container.removeAllViews();
                            activeOverlay = null;
                            return true;
                        }
                        // Position 1 hides the drop button in adjustButtonLayout, so the game view
                        // takes its place.
                        if (gameActivity.selectedPosition == 1 && canStart) {
                            long duration = System.currentTimeMillis() - touchStartTime;
                            if (gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
                                if (balanceListener != null) balanceListener.onCoinShortage();
                            } else {
                                boolean effect = gameActivity.effectEnabled;
                                // A long hold opens the dialog only when balanceListener is set.
                                // The code below still runs, so a long hold also drops once right
                                // away.
                                if (duration >= 1000 && balanceListener != null) {
                                    if (binding.findView(R.id.push_coin_machine_start_game_btn).getVisibility() != View.VISIBLE) {
                                        showAutoDialog(fireTask, fireButton, 2);
                                    }
                                }
                                // A tap during auto drop cancels it and then drops once, the same
                                // end state as tapping the drop button.
                                if (autoFireActive) {
                                    autoFireActive = false;
                                    fireRemainingMs = 0;
                                    AppUtils.showShortToast(getContext(), "取消自动发炮");
                                    setTipVisibility(4);
                                    XHttp.handler.removeCallbacks(fireTask);
                                    fireButton.setBackgroundResource(R.drawable.btn_tb);
                                    openFire();
                                } else {
                                    openFire();
                                }
                            }
                        }
                        break;
                }
                return false;
            }
        });

        // 时间提示
        timeTipView = binding.findView(R.id.tv_see_time);
        timeDescView = binding.findView(R.id.tv_see_time_desc);
        TextView chartterTimeTv = binding.findView(R.id.tv_charter_time);
        TextView chartterTimeDescTv = binding.findView(R.id.tv_charter_time_desc);
    }

    // ── 状态查询 ────────────────────────────────────────────────

    /** 获取一局倒计时秒数 */
    public int getCountDown() {
        // Narrows the game's countDown to int. Every refill of countdownSeconds goes through here,
        // so the game length always comes from the game data.
        return (int) gameItem.data.getCountDown();
    }

    // ── 操作指令 ────────────────────────────────────────────────

    public static void sendDraleLor(DieDieLeFragment frag) {
        // Static so the Runnables and listeners can call it with the fragment. It sends one
        // repeatable GL_PUSH_COIN order, and handleCommandResult treats replies of that type as
        // coin replies.
        frag.viewModel.sendRepeatableOperation(OrderType.GL_PUSH_COIN,
                "https://coins.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
    }

    /** 处理操作指令返回 */
    public void handleCommandResult(GoldLegendBean bean) {
        OrderType draleLor = OrderType.GL_PUSH_COIN;
        Log.d("操做指令", "操做指令" + bean.getOrderType());
        // Any result whose code is not -10 is applied. cost replaces the cached balance rather
        // than adding to it, the coin count animates, and coin or drop replies refill
        // countdownSeconds.
        if (bean.getResultCode() != -10) {
            // cost must be an integer string, or parseInt throws.
            int cost = Integer.parseInt(bean.getCost());
            addCoins(bean.getCionCount());
            gameItem.data.setUser_cost(cost);
            binding.setBalanceCoin(cost);
            // For a flagged user only coin replies refill the countdown; otherwise drop replies do
            // too. For example, with userIsBad true a GL_OPEN_FIRE reply leaves countdownSeconds
            // running down.
            if (!userIsBad) {
                if (draleLor.code == bean.getOrderType() || OrderType.GL_OPEN_FIRE.code == bean.getOrderType()) {
                    countdownSeconds = getCountDown();
                }
            } else if (draleLor.code == bean.getOrderType()) {
                countdownSeconds = getCountDown();
            }
            if (OrderType.MJ_OUT_MONEY.code == bean.getOrderType()) {
                dismissLoading();
            }
        }
    }

    /** 发炮并重置计时 */
    public void openFire() {
        // The count feeds the end order. Restarting the timer gives each drop a full countDown
        // period before the ten-second prompt comes again.
        fireCount++;
        countDownTimer.cancel();
        countDownTimer.start();
        viewModel.sendRepeatableOperation(OrderType.GL_OPEN_FIRE,
                "https://coins.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
        // countdownSeconds is refilled too, so both countdowns restart together.
        countdownSeconds = getCountDown();
    }

    /** 刷新加币动画 */
    public void addCoins(String coinStr) {
        // An empty string counts as zero, and a non-numeric string throws.
        int count = TextUtils.isEmpty(coinStr) ? 0 : Integer.parseInt(coinStr);
        if (count > 0) {
            if (actionListener != null) actionListener.onEvent(10);
            countDownTimer.cancel();
            countDownTimer.start();
            // Picks the first of three animation slots whose text is GONE (8), so up to three
            // gains animate at once. A fourth gain while all three run is not shown, though the
            // timer still restarts.
            if (binding.addCoinText1.getVisibility() == 8)
                binding.showCoinAnimation(binding.addCoinText1, String.valueOf(count), binding.coinAnim1);
            else if (binding.addCoinText2.getVisibility() == 8)
                binding.showCoinAnimation(binding.addCoinText2, String.valueOf(count), binding.coinAnim2);
            else if (binding.addCoinText3.getVisibility() == 8)
                binding.showCoinAnimation(binding.addCoinText3, String.valueOf(count), binding.coinAnim3);
        }
    }

    /** 调整按钮布局（根据游戏位置） */
    public void adjustButtonLayout(int position) {
        // Hides the tip first, then gives the drop, reserve, cancel-reserve and start buttons one
        // shared LayoutParams sized like the drop button. Position 2 puts them bottom right,
        // position 0 centred, and any other value bottom right.
        this.setTipVisibility(4);
        // Uses the drop button's current size, which stays 0 until it has been laid out.
        // scheduleRefresh calls this one second after entering a room.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(fireButton.getWidth(), fireButton.getHeight());
        if (position == 2) {
            // Rule 11 is ALIGN_PARENT_RIGHT and 12 is ALIGN_PARENT_BOTTOM, with -1 meaning true.
            // The 40 px margin keeps the buttons off the right edge.
            lp.addRule(11, -1);
            lp.addRule(12, -1);
            lp.rightMargin = 40;
            fireButton.setLayoutParams(lp);
            // 0 is View.VISIBLE.
            fireButton.setVisibility(0);
            binding.findView(R.id.push_coin_machine_yuyue_game_btn).setLayoutParams(lp);
            binding.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setLayoutParams(lp);
            binding.findView(R.id.push_coin_machine_start_game_btn).setLayoutParams(lp);
        } else {
            if (position == 0) {
                // 15 is CENTER_VERTICAL and 14 is CENTER_HORIZONTAL, both added along with the
                // bottom rule below.
                lp.addRule(15, -1);
                lp.addRule(14, -1);
            } else {
                lp.addRule(11, -1);
                lp.rightMargin = 40;
            }
            lp.addRule(12, -1);
            fireButton.setLayoutParams(lp);
            binding.findView(R.id.push_coin_machine_yuyue_game_btn).setLayoutParams(lp);
            binding.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setLayoutParams(lp);
            binding.findView(R.id.push_coin_machine_start_game_btn).setLayoutParams(lp);
            if (position == 0) {
                fireButton.setVisibility(0);
            } else if (position == 1) {
                // Position 1 makes the drop button INVISIBLE (4). The tip shows only while this
                // user plays with auto drop on, since taps on the game view take over dropping.
                fireButton.setVisibility(4);
                if (canStart && autoFireActive) {
                    this.setTipVisibility(0);
                }
            }
        }
    }

    // ── 弹窗 ────────────────────────────────────────────────────

    /** 显示自动配置弹窗 */
    public void showAutoDialog(Runnable autoTask, View target, int type) {
        // Type 1 configures auto coin and any other type auto drop. The slider starts at the
        // current speed minus one, and the drop dialog also gets a max of 2.
        AutoActionDialog dialog = new AutoActionDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        if (type == 1) {
            bundle.putInt("progress", coinSpeed - 1);
        } else {
            bundle.putInt("progress", fireSpeed - 1);
            bundle.putInt("max", 2);
        }
        dialog.setArguments(bundle);
        dialog.powerListener = new AutoActionDialog.PowerListener() {
            @Override
            public void onPowerChanged(boolean flag, int progress1, int progress2) {
                // Pending runs of the task are removed first, so a new setting never leaves two
                // loops. Turning a mode on sends one order right away and starts a single new loop
                // 300 ms later.
                XHttp.handler.removeCallbacks(autoTask);
                if (type == 1) {
                    autoCoinStopped = flag;
                    coinSpeed = progress1 + 1;
                } else {
                    // Budget in whole minutes: a progress2 of 2 gives 3 × 60 × 1000 = 180000 ms,
                    // which fireTask takes down on each run.
                    fireRemainingMs = (progress2 + 1) * 60 * 1000;
                    fireStartTime = System.currentTimeMillis();
                    fireAutoFlag = flag;
                    fireSpeed = progress1 + 1;
                }
                if (flag) {
                    if (type == 1) {
                        autoCoinActive = true;
                        sendDraleLor(DieDieLeFragment.this);
                        target.setBackgroundResource(R.drawable.btn_toubixz_gold);
                    } else {
                        autoFireActive = true;
                        openFire();
                        target.setBackgroundResource(R.drawable.btn_tbax);
                        DieDieLeFragment.this.setTipVisibility(0);
                    }
                    XHttp.handler.postDelayed(autoTask, 300);
                } else {
                    // Turning auto drop off goes through stopOpenFire. Turning auto coin off only
                    // records the switch and speed.
                    if (type != 1) stopOpenFire();
                }
                // Restores the idle background only when the matching auto mode is off.
                if (!flag && type == 2 && !autoFireActive)
                    target.setBackgroundResource(R.drawable.btn_tb);
                else if (!flag && type == 1 && !autoCoinActive)
                    target.setBackgroundResource(R.drawable.btn_toubi_gold);
            }
        };
        dialog.showDialog(getChildFragmentManager(), dialog.toString());
    }

    /** 停止自动发炮 */
    public void stopOpenFire() {
        // Ends auto drop: it zeroes the budget, restores the idle background, removes pending
        // fireTask runs and hides the tip. fireTask calls it when the budget runs out, and the
        // dialog calls it when its switch is off.
        fireRemainingMs = 0;
        autoFireActive = false;
        fireButton.setBackgroundResource(R.drawable.btn_tb);
        autoFireActive = false;
        XHttp.handler.removeCallbacks(fireTask);
        this.setTipVisibility(4);
    }

    /** 关闭出票中弹窗 */
    public void dismissLoading() {
        // Only dismisses; the dialog object is kept for finishGame to reuse.
        Dialog dialog = loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** 显示带信息的确认弹窗 */
    public void showResultDialog(String message) {
        // Not cancelable, so the user has to confirm. The outcome goes to a MachineStateCallback
        // built with this fragment.
        ResultDialog resultDialog = new ResultDialog();
        resultDialog.callback = new MachineStateCallback(this);
        Bundle b = new Bundle();
        b.putString("text", message);
        resultDialog.setArguments(b);
        resultDialog.setDialogCancelable(false);
        resultDialog.showDialog(getChildFragmentManager(), resultDialog.toString());
    }

    /** 显示余额不足 */
    public void showBalanceInsufficient() {
        // The toast is skipped when there is no activity.
        if (gameActivity != null) {
            ToastUtil.show(gameActivity, "余额不足！");
        }
    }

    /** 显示评论弹窗 */
    public void showCommentDialog() {
        new CommentDialog(gameActivity, this.gameItem).show();
    }

    /** 显示预约成功弹窗 */
    public void showBookingSuccessDialog() {
        // Runs at most once each time bookingPending is set, because the flag is cleared first.
        // Confirming refills the countdown and sends START_GAME.
        if (!bookingPending) return;
        bookingPending = false;
        ConfirmDialog cd = new ConfirmDialog(getActivity(), "提示", "预约成功，请开始游戏。", "确定", false);
        cd.show();
        cd.confirmListener = new ConfirmListener() {
            @Override
            public void onSubmit() {
                countdownSeconds = getCountDown();
                viewModel.updateDollState(GameAction.START_GAME.code, gameItem);
            }
        };
    }

    /** 开始倒计时 */
    public void startCountdown() {
        // Removing first keeps a single countdownTask chain. The zero delay runs the first tick at
        // once, and that tick already takes one second off.
        XHttp.handler.removeCallbacks(countdownTask);
        countdownSeconds = getCountDown();
        Log.e("postGameOrder-->", "startCountdownRun:开启倒计时 ");
        XHttp.handler.postDelayed(countdownTask, 0);
    }

    /** 取消所有定时器 */
    public void cancelAllTimers() {
        // Stops the game timer, marks the activity not ready, releases the view's dialog and
        // removes the three repeating tasks. countdownTask is not touched here; finishGame removes
        // it itself.
        if (countDownTimer != null) countDownTimer.cancel();
        gameActivity.ready = false;
        binding.releaseDialog();
        this.stopTimers();
    }

    /** 发送聊天消息 */
    public final void sendChatMessage(String message) {
        // The input is cleared first. The message is sent, and the keyboard hidden, only when game
        // data is present.
        binding.chatInput.setText("");
        if (gameItem != null) {
            gameItem.data.getMachine_group_num();
            viewModel.submitMachineMessage(getContext(), gameItem.data.getMachine_id(),
                    gameItem.data.getUser_id(), gameItem.data.getUser_code(), message);
            binding.inputMethodManager.hideSoftInputFromWindow(
                    binding.rootLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // ── 生命周期 ────────────────────────────────────────────────

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onFireFailed() {
    }

    @Override
    public void onRequestFailed() {
    }

    @Override
    public void onDestroy() {
        // Cancels and drops the timer, releases the dialog, removes the repeating tasks and
        // countdownTask, and clears every pending messageHandler message, so none of them touches
        // the view after destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        binding.releaseDialog();
        this.stopTimers();
        XHttp.handler.removeCallbacks(countdownTask);
        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // gameActivity, gameItem and the shared game data are set before super.onViewCreated runs,
        // so anything it triggers can already use them. The arguments must hold a GameItem under
        // GAME_ITEM_BUNDLE.
        gameActivity = (GameActivity) getActivity();
        gameItem = (GameItem) getArguments().getSerializable("GAME_ITEM_BUNDLE");
        GameHelper.setGameData(gameItem);
        super.onViewCreated(view, savedInstanceState);

        // The view model is scoped to the activity, so the host and its other fragments share it.
        viewModel = new ViewModelProvider(getActivity()).get(GameViewModel.class);
        // The timer length is the game's countDown in ms, ticking once per second.
        countDownTimer = new GameCountDownTimer(1000L * gameItem.data.getCountDown(), 1000L, getActivity());

        viewModel.getEnterRoomResult().observe(getViewLifecycleOwner(), this::onEnterRoom);
        viewModel.getTimedRefreshResult().observe(getViewLifecycleOwner(), roomData -> {
            // Only results with code -10 are applied, the same rule as in onEnterRoom.
            if (roomData == null || -10 != roomData.getResultCode()) return;
            Log.e("DieDieLeFragment", "RefreshRoom RoomData size=" + roomData.getRoomData().size());
            handleRoomData(roomData);
        });
        viewModel.getStartGameResult().observe(getViewLifecycleOwner(), this::onGameStatus);
        viewModel.getOutGameResult().observe(getViewLifecycleOwner(), outGameResult -> {
            // Leaving the game disables start and hides the play controls. A room switch queued in
            // pendingRoomId is entered now and then cleared.
            canStart = false;
            binding.setStartButtonEnabled(false);
            this.setBaojiVisibility(8);
            this.setCoinButtonVisibility(8);
            this.setTipVisibility(4);
            binding.setTipVisible(false);
            if (pendingRoomId != null) {
                gameActivity.enterRoom(pendingRoomId);
                pendingRoomId = null;
            }
        });
        viewModel.getOutRoomResult().observe(getViewLifecycleOwner(), startGameReturn -> {
        });
        viewModel.getReserveGameResult().observe(getViewLifecycleOwner(), startGameReturn -> {
            // The server info is shown only when is_game is 1.
            if ("1".equals(startGameReturn.getIs_game())) {
                ToastUtil.show(getContext(), startGameReturn.getInfo());
            }
        });
        GameViewModel model = this.viewModel;
        // The LiveData is created here if the view model has none yet, so observing it never meets
        // null.
        if (model.goldLegendResult == null) {
            model.goldLegendResult = new MutableLiveData<>();
        }
        model.goldLegendResult.observe(getViewLifecycleOwner(), this::handleCommandResult);
        Log.d("aaaaaa", "aaaaa");

        // 显示投币和游戏数据
        if (gameItem != null) {
            // Seeds price, balance and points from the arguments until room data arrives.
            binding.setStartButtonPrice(gameItem.data.getMachine_price());
            binding.setBalanceCoin(gameItem.data.getUser_cost());
            binding.setIntegral(gameItem.data.getUser_integral());
        }

        // 绑定其他按钮
        binding.findView(R.id.push_coin_machine_hide).setOnClickListener(new DieDieLePanelToggleListener(this));
        binding.findView(R.id.push_coin_game_tip).setOnClickListener(new DieDieLeMachineInfoClickListener(this));
        binding.findView(R.id.push_coin_task).setOnClickListener(new DieDieLeHomeTaskClickListener(this));
        binding.findView(R.id.iv_gift_bag).setOnClickListener(new DieDieLeRechargeGateClickListener(this));
        binding.findView(R.id.tv_recharge_ly).setOnClickListener(new DieDieLeRechargeActivityClickListener(this));
        binding.findView(R.id.push_coin_machine_baoji_btn).setOnClickListener(new DieDieLeActionClickListener(this));
        binding.findView(R.id.btn_refresh).setOnClickListener(new DieDieLeThrottledClickListener(this));
        binding.findView(R.id.btn_chuansong).setOnClickListener(new DieDieLeGameMachineFragmentClickListener(this));

        gameActivity.setupGiftIcons();
        // Registers this fragment on the host so the activity can reach it; the cast again
        // requires DieDieLeActivity.
        if (getActivity() != null) {
            ((DieDieLeActivity) getActivity()).gameFragment = this;
        }
        // The coin button stays GONE until room data or a start result shows it.
        this.setCoinButtonVisibility(8);
    }

    @Override
    public Class<DieDieLeView> getBindingClass() {
        return DieDieLeView.class;
    }

    // ── 跳转与按钮点击 ──────────────────────────────────────────

    /** 按机器类型打开待进入的游戏 */
    public void openPendingGame() {
        // Chooses the activity by machine_types first and then by machine_type, and packs the
        // pending game for it. Every branch except 9010 also finishes the current activity, and a
        // game that matches no branch is dropped without launching anything.
        GameItem pending = this.pendingGame;
        if (pending != null) {
            if (pending.data.getMachine_types() == 9003) {
                GoldLegendActivity.launchGame(getContext(), AppUtils.packGameItem(this.pendingGame));
                gameActivity.finish();
            } else if (this.pendingGame.data.getMachine_types() == 9004) {
                SkyPowerActivity.launchGame(getContext(), AppUtils.packGameItem(this.pendingGame));
                gameActivity.finish();
            } else if (this.pendingGame.data.getMachine_types() == 9005) {
                CircusActivity.startWithGameData(getContext(), AppUtils.packGameItem(this.pendingGame));
                gameActivity.finish();
            } else if (this.pendingGame.data.getMachine_types() == 9006) {
                BakeriaActivity.launchGame(getContext(), AppUtils.packGameItem(this.pendingGame));
                gameActivity.finish();
            } else if (this.pendingGame.data.getMachine_types() == 9007) {
                BouncingBallActivity.startGameActivity(getContext(), AppUtils.packGameItem(this.pendingGame));
                gameActivity.finish();
            } else if (this.pendingGame.data.getMachine_types() == 9010) {
                // 9010 opens the same activity type without finishing this one.
                DieDieLeActivity.launchGame(getContext(), AppUtils.packGameItem(this.pendingGame));
            } else if (this.pendingGame.data.getMachine_type().equals("1")) {
                WaWaJiActivity.launchGame(getContext(), AppUtils.packGameItem(this.pendingGame));
                gameActivity.finish();
            } else if (this.pendingGame.data.getMachine_type().equals("2")) {
                PrilaVoActivity.launchGame(getContext(), AppUtils.packGameItem(this.pendingGame));
                gameActivity.finish();
            } else if (this.pendingGame.data.getMachine_type().equals("3")) {
                OpenFireGameActivity.launchGame(getContext(), AppUtils.packGameItem(this.pendingGame));
                gameActivity.finish();
            }
            this.pendingGame = null;
        }
    }

    public void onStopClick(View view) {
        GameItem item = gameItem;
        if (item != null) {
            viewModel.returnCoins(OrderType.STOP.code, item);
        }
    }

    public void onYuyueClick(View view) {
        GameItem item = gameItem;
        if (item == null) {
            return;
        }
        viewModel.updateDollState(GameAction.YUYUE_GAME.code, item);
    }

    public void onCancelYuyueClick(View view) {
        GameItem item = gameItem;
        if (item == null) {
            return;
        }
        viewModel.updateDollState(GameAction.QUXIAO_YUYUE_GAME.code, item);
    }

    public void onStartClick(View view) {
        GameItem item = gameItem;
        if (item == null) {
            return;
        }
        // A start is sent only when the cached balance covers the price; otherwise balanceListener
        // is told of the shortage.
        if (item.data.getUser_cost() >= gameItem.data.getMachine_price()) {
            viewModel.updateDollState(GameAction.START_GAME.code, gameItem);
            if (actionListener != null) actionListener.onEvent(11);
        } else {
            if (balanceListener != null) balanceListener.onCoinShortage();
        }
    }

    /** 进入房间结果 */
    public void onEnterRoom(GameStartReturn roomData) {
        // Applies room data with code -10. When handleRoomData finds this user playing, the
        // countdown restarts and a non-blank pending cost log id from AppGlobals is passed on. The
        // pending id is cleared after every applied room result, used or not.
        if (roomData != null && -10 == roomData.getResultCode()) {
            Log.e("DieDieLeFragment", "IntoRoomLiveData RoomData size=" + roomData.getRoomData().size());
            handleRoomData(roomData);
            if (canStart) {
                startCountdown();
                String command = AppGlobals.pendingCostLogId;
                if (command != null && !command.trim().equals("")) {
                    viewModel.setCostLogId(AppGlobals.pendingCostLogId.trim());
                }
            }
            // The button layout is refreshed one second later through messageHandler.
            scheduleRefresh();
            AppGlobals.pendingCostLogId = "";
        }
    }

    /** 开始游戏结果 */
    public void onGameStatus(GameStartReturn result) {
        if (result == null) {
            return;
        }
        String isGame = result.getIs_game();
        String info = result.getInfo();
        // is_game 0 starts play: countdown, game timer, machine view, hidden start button and,
        // with tipHelper set, the heartbeat. -2 shows the info and closes, 1 shows the info, and
        // -1 reports low balance.
        if ("0".equals(isGame)) {
            countdownSeconds = getCountDown();
            startCountdown();
            countDownTimer.start();
            binding.setMachineVisible(true);
            binding.findView(R.id.push_coin_machine_start_game_btn).setVisibility(View.INVISIBLE);
            binding.setTipVisible(true);
            if (tipHelper != null) {
                XHttp.handler.post(heartbeatTask);
            }
        }
        if ("-2".equals(isGame)) {
            ToastUtil.show(getContext(), info);
            getActivity().finish();
        }
        if ("1".equals(isGame)) {
            ToastUtil.show(getContext(), info);
        }
        if ("-1".equals(isGame)) {
            if (balanceListener != null) balanceListener.onCoinShortage();
        }
        // The coin button becomes visible for every non-null result, whatever is_game was.
        this.setCoinButtonVisibility(0);
        // startCountdown runs a second time for is_game 0. Each call removes the pending tick and
        // refills from getCountDown(), so only one chain remains.
        if ("0".equals(result.getIs_game())) {
            startCountdown();
        }
    }

    // ── 内部类 ──────────────────────────────────────────────────

    /**
     * 投币/发炮按钮触摸监听器
     */
    public class ChipTouchListener implements View.OnTouchListener {
        /**
         * 5 selects coin handling and 6 drop handling. action is the loop the auto dialog starts
         * and cancels, and label appears in the cancel toast.
         */
        public int buttonId;
        public Runnable action;
        public String label;

        public ChipTouchListener(int id, Runnable action, String label) {
            this.buttonId = id;
            this.action = action;
            this.label = label;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            v.getId();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (buttonId == 5) {
                        // Pressing while auto coin runs cancels it; the release sends the one coin.
                        // resumeCoinTask sets resumeFlag again 500 ms later.
                        if (autoCoinActive) {
                            autoCoinActive = false;
                            v.setBackgroundResource(R.drawable.btn_toubi_gold);
                            autoCoinStopped = false;
                            ToastUtil.show(getContext(), "取消自动" + label);
                            XHttp.handler.removeCallbacks(action);
                            XHttp.handler.postDelayed(resumeCoinTask, 500);
                            resumeFlag = false;
                            coinPending = false;
                        }
                    } else if (buttonId == 6) {
                        // A drop press shows the pressed background. If auto drop was running it
                        // is cancelled here, so the release below drops just once.
                        v.setBackgroundResource(R.drawable.btn_tbax);
                        if (autoFireActive) {
                            v.setBackgroundResource(R.drawable.btn_tb);
                            autoFireActive = false;
                            fireAutoFlag = false;
                            fireRemainingMs = 0;
                            ToastUtil.show(getContext(), "取消自动" + label);
                            XHttp.handler.removeCallbacks(action);
                        }
                    }
                    // The press time for both buttons goes into the shared touchTime field.
                    touchTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    // Hold length picks the branch. For coin, 1000 ms or more opens the auto
                    // dialog and anything shorter sends one coin.
                    long duration = System.currentTimeMillis() - touchTime;
                    Log.e("DieDieLeFragment", "onTouch: " + duration);
                    if (buttonId == 5) {
                        GameActivity activity = gameActivity;
                        // The coin sound plays on every release when effects are on, even when the
                        // balance is too low.
                        if (((DieDieLeActivity) activity).effectEnabled) activity.playCoinDownSound();
                        if (gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
                            showBalanceInsufficient();
                        } else if (duration >= 1000) {
                            showAutoDialog(action, v, 1);
                        } else {
                            v.setBackgroundResource(R.drawable.btn_toubi_gold);
                            // A short tap while auto coin is still on cancels it and sends one
                            // coin. With auto coin off, the coin goes only if autoCoinStopped is
                            // not set.
                            if (autoCoinActive) {
                                autoCoinActive = false;
                                autoCoinStopped = false;
                                ToastUtil.show(getContext(), "取消自动" + label);
                                XHttp.handler.removeCallbacks(action);
                                XHttp.handler.postDelayed(resumeCoinTask, 500);
                                resumeFlag = false;
                                coinPending = false;
                                DieDieLeFragment.sendDraleLor(DieDieLeFragment.this);
                            } else if (!autoCoinStopped) {
                                coinPending = false;
                                DieDieLeFragment.sendDraleLor(DieDieLeFragment.this);
                            }
                        }
                    } else if (buttonId == 6) {
                        // A drop release always drops once, whatever the hold length. A long hold
                        // here opens no dialog; the auto-drop dialog is reached by holding the
                        // game view.
                        countdownSeconds = getCountDown();
                        firedManually = true;
                        openFire();
                        if (!(duration >= 1000)) {
                            v.setBackgroundResource(R.drawable.btn_tb);
                            if (autoFireActive) {
                                v.setBackgroundResource(R.drawable.btn_tb);
                                autoFireActive = false;
                                fireAutoFlag = false;
                                ToastUtil.show(getContext(), "取消自动" + label);
                                XHttp.handler.removeCallbacks(action);
                                openFire();
                            }
                        }
                    }
                    break;
            }
            // Returning true consumes the whole gesture, so the buttons' own click handling does
            // not run.
            return true;
        }
    }

    /**
     * 游戏倒计时器
     */
    public class GameCountDownTimer extends CountDownTimer {
        /**
         * The activity is held weakly, so a tick after it is gone does nothing. The timer still
         * reaches the fragment's fields through the outer instance.
         */
        public WeakReference<Activity> activityRef;

        public GameCountDownTimer(long millisInFuture, long countDownInterval, Activity activity) {
            super(millisInFuture, countDownInterval);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onFinish() {
            // On finish, unless the activity is gone or finishing, it takes the user off the
            // machine, releases the prompt dialog, shows start again and stops the heartbeat.
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                gameActivity.downMachine();
                binding.releaseDialog();
                binding.findView(R.id.push_coin_machine_start_game_btn).setVisibility(View.VISIBLE);
                binding.setMachineVisible(false);
                XHttp.handler.removeCallbacks(heartbeatTask);
            }
        }

        @Override
        public void onTick(long time) {
            if (activityRef.get() == null) return;
            // time is the ms left, and integer division gives whole seconds, so 10999 ms counts as
            // 10.
            long seconds = time / 1000;
            // At exactly 10 seconds left, the prompt dialog is created once, kept on the view and
            // shown. Confirming drops, which restarts this timer, and cancelling leaves the
            // machine.
            if (seconds == 10) {
                DieDieLeView dv = DieDieLeFragment.this.binding;
                FragmentManager fm = DieDieLeFragment.this.getChildFragmentManager();
                CoinDialogFragment.OnConfirmListener action = () -> {
                    openFire();
                };
                CoinDialogFragment.OnCancelListener listener = () -> {
                    gameActivity.downMachine();
                };
                if (dv.progressDialog == null) {
                    CoinDialogFragment dialog = new CoinDialogFragment();
                    dv.progressDialog = dialog;
                    dialog.confirmListener = action;
                    dialog.cancelListener = listener;
                }
                CoinDialogFragment d = dv.progressDialog;
                // isAdded keeps the same dialog from being shown again while it is already up.
                if (d == null || !d.isAdded()) {
                    dv.progressDialog.showDialog(fm, "dialog");
                }
            }
            // For the last ten seconds each tick updates the dialog's number and plays the
            // last-time sound when effects are on.
            if (seconds <= 10) {
                CoinDialogFragment dialog = DieDieLeFragment.this.binding.progressDialog;
                if (dialog != null) dialog.updateCountdown(seconds);
                GameActivity activity = gameActivity;
                if (activity.effectEnabled) activity.playLastTimeSound();
            }
        }
    }

    // ── 定时任务与界面状态 ──────────────────────────────────────

    /** 停止所有定时任务 */
    public void stopTimers() {
        // Removes the heartbeat, auto-drop and auto-coin loops. It then makes both buttons
        // clickable with their idle backgrounds and sets the drop button back to its plain label
        // without seconds.
        XHttp.handler.removeCallbacks(heartbeatTask);
        XHttp.handler.removeCallbacks(fireTask);
        XHttp.handler.removeCallbacks(coinTask);
        if (coinButton != null) {
            coinButton.setClickable(true);
            coinButton.setBackgroundResource(R.drawable.btn_toubi_gold);
        }
        if (fireButton != null) {
            fireButton.setClickable(true);
            fireButton.setBackgroundResource(R.drawable.btn_tb);
            fireButton.setText("落下");
        }
    }

    /** 倒计时结束：停止操作并显示出票中 */
    public void finishGame() {
        // Order matters: timers and loops stop first so no drop or coin goes out after the end.
        // Then the non-cancelable dialog appears, and only after that does the end task start.
        this.cancelAllTimers();
        XHttp.handler.removeCallbacks(countdownTask);
        System.currentTimeMillis();
        gameItem.data.getUser_cost();
        if (loadingDialog == null) {
            // Built once and reused. Its text depends on whether the activity is in baoji mode.
            loadingDialog = new Dialog(getActivity(), R.style.progress_dialog);
            loadingDialog.setContentView(R.layout.progressdialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        TextView tvMsg = loadingDialog.findViewById(R.id.tv_loadingmsg);
        if (gameActivity.isBaojiMode()) {
            tvMsg.setText("包机出票中,请勿离开...");
        } else {
            tvMsg.setText("出票中,请勿离开...");
        }
        loadingDialog.show();
        if (gameActivity != null) {
            // The end task runs on its own thread. Its tag matches the end branch of
            // messageHandler, which sends the payout order.
            new Thread(new DieDieLeFixMachineTask((DieDieLeActivity) gameActivity, "end")).start();
        }
    }

    /** 刷新按钮位置（延迟 1s 发送消息） */
    public void scheduleRefresh() {
        // The empty img_url means only the refreshBtnPos branch acts. One second later
        // adjustButtonLayout runs with the activity's selected position.
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("img_url", "");
        b.putString("saveparam", "refreshBtnPos");
        msg.setData(b);
        messageHandler.sendMessageDelayed(msg, 1000L);
    }

    /** 设置提示视图 */
    public void setTipVisibility(int visibility) {
        // The argument applies only in position 1; in any other position the tip stays INVISIBLE.
        // For example, setTipVisibility(0) at position 2 still hides it.
        if (tipView != null) {
            tipView.setVisibility(4);
            if (gameActivity.selectedPosition == 1) {
                tipView.setVisibility(visibility);
            }
        }
    }

    /** 设置暴击按钮可见性 */
    public void setBaojiVisibility(int visibility) {
        binding.findView(R.id.push_coin_machine_baoji_btn).setVisibility(visibility);
    }

    /** 设置投币按钮可见性 */
    public void setCoinButtonVisibility(int visibility) {
        binding.findView(R.id.push_coin_machine_coin_btn).setVisibility(visibility);
    }

    /** 处理房间数据 */
    public final void handleRoomData(GameStartReturn roomData) {
        // Resets to the not-playing state first, with canStart false and the coin and reserve
        // buttons hidden. It then decides from is_gameUser, is_my_game and the queue fields
        // whether to show playing, queued, cancelled or start state.
        gameItem.data.setUser_cost(roomData.getUserCost());
        if (binding != null) {
            binding.setStartButtonEnabled(
                    String.valueOf(ReserveState.RESERVE.code).equals(roomData.getIs_gameUser()));
            binding.setStartButtonPrice(gameItem.data.getMachine_price());
            binding.setBalanceCoin(roomData.getUserCost());
            binding.setIntegral(roomData.getUserIntegral());
            binding.findView(R.id.push_coin_machine_swing_btn).setVisibility(View.GONE);
            this.setCoinButtonVisibility(8);
            binding.findView(R.id.push_coin_machine_yuyue_game_btn).setVisibility(View.INVISIBLE);
            binding.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setVisibility(View.INVISIBLE);
            canStart = false;
            // getGameUser() must be non-null, since its queue status is read before any branch.
            String queueStatus = roomData.getGameUser().getIs_queue();

            // is_gameUser 1 with is_my_game 0 means this user plays, so canStart is set and the
            // coin button shown. Otherwise a queue status shows the reserved or cancelled state
            // with the count, and no status shows the start button and possibly the booking
            // dialog.
            if (roomData.getIs_gameUser().equals("1")) {
                if (roomData.getIs_my_game().equals("0")) {
                    canStart = true;
                    binding.setTipVisible(true);
                    binding.getStartGameButton().setVisibility(4);
                    binding.setMachineVisible(true);
                    this.setCoinButtonVisibility(0);
                } else if (!TextUtils.isEmpty(queueStatus)) {
                    if (roomData.getGameUser().getIs_queue().equals("1")) {
                        bookingPending = true;
                        binding.showReservedState();
                    } else {
                        binding.showCancelReservationState();
                        bookingPending = false;
                    }
                    binding.setReservationCount(roomData.getGameUser().getQueue_nums());
                    binding.getStartGameButton().setVisibility(4);
                } else {
                    this.showBookingSuccessDialog();
                    binding.getStartGameButton().setVisibility(0);
                    binding.findView(R.id.push_coin_machine_coin_btn).setVisibility(View.INVISIBLE);
                    binding.findView(R.id.push_coin_machine_yuyue_game_btn).setVisibility(View.INVISIBLE);
                    binding.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setVisibility(View.INVISIBLE);
                }
            } else {
                Integer queueCount = roomData.getGameUser().getQueue_nums();
                if (!TextUtils.isEmpty(queueStatus)) {
                    // Status 1 with count 1, or status 0 with count 0, leads to the booking
                    // dialog, which appears only if bookingPending was set earlier. Other pairs
                    // show the reserved or cancelled state with the count.
                    if ((queueStatus.equals("1") && queueCount == 1) || (queueStatus.equals("0") && queueCount == 0)) {
                        this.showBookingSuccessDialog();
                    } else {
                        if (queueStatus.equals("1")) {
                            bookingPending = true;
                            binding.showReservedState();
                        } else {
                            bookingPending = false;
                            binding.showCancelReservationState();
                        }
                        binding.setReservationCount(roomData.getGameUser().getQueue_nums());
                        binding.getStartGameButton().setVisibility(4);
                    }
                } else {
                    this.showBookingSuccessDialog();
                }
            }
        }
        String timeText = roomData.getRoomTimeNum();
        // n hides both time views, and any other non-empty text shows the text. Empty text leaves
        // the views as they were.
        if (!TextUtils.isEmpty(timeText) && timeText.equals("n")) {
            timeTipView.setVisibility(8);
            timeDescView.setVisibility(8);
        } else if (!TextUtils.isEmpty(timeText)) {
            timeTipView.setVisibility(0);
            timeDescView.setVisibility(0);
            timeTipView.setText(timeText);
        }
        String timeOut = roomData.getRoomTimeOut();
        // -1 sends OUT_ROOM and closes the activity, provided it is still open.
        if (!TextUtils.isEmpty(timeOut) && timeOut.equals("-1")) {
            if (gameActivity != null && !gameActivity.isFinishing()) {
                viewModel.updateDollState(GameAction.OUT_ROOM.code, gameItem);
                if (gameActivity != null && !gameActivity.isFinishing()) {
                    gameActivity.finish();
                }
            }
        }
        String status = roomData.getUser_is_bad();
        Log.i("onGameRoomOrderSuc", "userIsBad: " + status);
        // Only 0 and 1 change userIsBad; any other or empty value keeps the last one.
        if (!TextUtils.isEmpty(status) && status.equals("0")) {
            userIsBad = false;
        } else if (!TextUtils.isEmpty(status) && status.equals("1")) {
            userIsBad = true;
        }
        List<GameStartReturn.ChatDataBean> chatItems = roomData.getChatData();
        // The chat is rebuilt only when the first item's id changed, and chatItems must be
        // non-null. The adapter is made once with the current user name and picture, set on each
        // change, and the list then scrolls to the top.
        if (chatItems.size() != 0 && !lastInfoId.equals(chatItems.get(0).getInfo_id())) {
            chatData.clear();
            chatData.addAll(chatItems);
            List<GameStartReturn.ChatDataBean> list = chatData;
            String userName = roomData.getUser_nickname();
            String userPic = roomData.getUser_img();
            if (binding.presenter == null) {
                binding.presenter = new ChatAdapter(binding.getHostContext(), list, userName, userPic);
            }
            binding.chatList.setAdapter(binding.presenter);
            binding.chatList.post(() -> binding.scrollChatToTop());
            lastInfoId = chatItems.get(0).getInfo_id();
        }
    }

}
