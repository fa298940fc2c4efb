/*
 * Runs one coin-pusher room session: it shows price, balance, queue and chat from room data that
 * GameViewModel publishes, and sends start, reserve, push and stop actions back through the same
 * view model. Each push goes through draleLor, which sends a PUSH_COIN order and restarts the room
 * countdown; when that countdown runs out, the host activity's downMachine is called. Two loops on
 * the shared static mainHandler repeat work: autoCoinRunnable pushes on a timer, and
 * autoPushRunnable posts a SEARCH_COIN request every second. Snapshots are saved and uploaded on a
 * worker thread, and the results come back to resultHandler, keyed by "saveparam".
 */
package app.dralelor.ui;

import com.game.activity.OpenFireGameActivity;
import com.prilaVo.WaWaJiActivity;
import com.prilaVo.SkyPowerActivity;
import com.prilaVo.GoldLegendActivity;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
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
import com.prilaVo.BakeriaActivity;
import com.prilaVo.BouncingBallActivity;
import com.prilaVo.CircusActivity;
import com.prilaVo.DieDieLeActivity;
import com.prilaVo.PrilaVoActivity;

import app.adapter.ChatAdapter;
import app.base.fragment.BaseBindingFragment;
import app.constant.GameAction;
import app.constant.ReserveState;
import app.constant.OrderType;
import app.dialog.ConfirmDialog;
import app.game.GameActivity;
import app.game.GameViewModel;
import app.game.dialog.CommentDialog;
import app.listener.CoinShortageListener;
import app.listener.FragmentCallback;
import app.listener.GameEventListener;
import app.listener.OrderTracker;
import app.live.player.GameHelper;
import app.common.util.ImageSaver;
import app.common.util.ToastUtil;
import app.ui.config.AppGlobals;
import app.ui.dialog.CoinDialogFragment;
import app.ui.dialog.base.ConfirmListener;
import core.helper.AppHelper;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushCoinsFragment extends BaseBindingFragment<PushCoinsMachineFragment> implements FragmentCallback {

    /**
     * Comes from ViewModelProvider(getActivity()) in onViewCreated, so it is scoped to the
     * activity, and other fragments of that activity get the same instance.
     */
    public GameViewModel viewModel;
    /**
     * Read from the "GAME_ITEM_BUNDLE" argument. onCoinSwing and applyRoomData write user_cost
     * back into it, so each balance check below compares the latest server balance against
     * machine_price.
     */
    public GameItem gameItem;
    /**
     * info_id of the first chat entry shown last time; applyRoomData rebuilds the chat list only
     * when a new first entry arrives.
     */
    public String lastChatInfoId = "";
    public List<GameStartReturn.ChatDataBean> chatMessages = new ArrayList<>();
    public GameActivity pushingActivity;
    /**
     * Set true only in applyRoomData, when is_gameUser is "1" and is_my_game is "0"; the out-game
     * observer clears it. The background panel pushes, and auto push starts on room entry, only
     * while it is true.
     */
    public boolean isMyTurn = false;
    /**
     * True while the server reports the user as queued; showReserveSuccess shows its dialog only
     * while this is set, then clears it, so the dialog appears once per wait.
     */
    public boolean isQueueWaiting = false;
    /**
     * ACTION_DOWN time on the background panel; a release 1000 ms or more later counts as a long
     * press.
     */
    public long touchDownTime = 0L;
    public RoomCountDownTimer countDownTimer;
    public boolean autoPushPending;
    /**
     * Auto pushes run every 1000 / pushIntervalDivisor ms: 1 gives 1000 ms, 4 gives 250 ms.
     * setAutoPush must get a nonzero tier whenever it enables the loop, because autoCoinRunnable
     * divides by this value.
     */
    public int pushIntervalDivisor = 1;
    public boolean pendingStart;
    public boolean isStarted;
    public long coinTouchDownTime = 0L;
    /**
     * Receives event 10 when coins are added (startCountdown) and event 11 when a coin is pushed
     * or a game starts.
     */
    public GameEventListener coinPushListener;
    /**
     * Built with no Looper argument, so it runs on the looper of the thread that creates the
     * fragment. Both saveImage's upload callbacks and scheduleRefresh post here, each with an
     * "img_url" string and a "saveparam" action key.
     */
    public Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every sender in this class sets "saveparam", and a value that matches no branch is
            // ignored. An empty "img_url" marks a failed upload.
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String string = data.getString("img_url");
            String saveparam = data.getString("saveparam");
            if (saveparam.equals("fixmachine")) {
                if (!TextUtils.isEmpty(string)) {
                    // This and several other paths cast the host to PrilaVoActivity, so the
                    // fragment only works inside that activity.
                    viewModel.submitMachineService(getContext(), gameItem.data.getMachine_id(), gameItem.data.getMachine_name(), gameItem.data.getUser_id(),((PrilaVoActivity) pushingActivity).fixMessage,string);
                }
            } else if (saveparam.equals("start")) {
                if (!TextUtils.isEmpty(string)) {
                    viewModel.updateOrderInImage("https://game.example/JinBiTuiTuiLe_Web/doll_updateUserMachineGameLog.do", string);
                }
            } else if (saveparam.equals("end")) {
                // The snapshot URL is sent only when the upload succeeded, but OUT_GAME is sent in
                // both cases, so leaving the game does not depend on the upload.
                if (!TextUtils.isEmpty(string)) {
                    viewModel.updateOrderImage("https://game.example/JinBiTuiTuiLe_Web/doll_updateUserMachineGameLog.do", string);
                }
                viewModel.updateDollState(GameAction.OUT_GAME.code, gameItem);
            } else if (saveparam.equals("refreshBtnPos")) {
                // Sent with a delay by scheduleRefresh, so the buttons are placed after the room
                // data has been applied.
                updateButtonLayout(pushingActivity.selectedPosition);
            }
        }
    };

    /**
     * Its onCoinShortage is called wherever balance is below machine_price, and its onLongPress
     * after a press of 1000 ms or more while a game is running.
     */
    public CoinShortageListener swingListener;
    /**
     * Static, so every instance shares it. removeCallbacks matches by Runnable identity, so each
     * call removes only that instance's runnable.
     */
    public static final Handler mainHandler = new Handler();
    /**
     * Serves both as the push button and as the countdown label: onTick writes the remaining
     * seconds into its text.
     */
    public TextView coinButton;
    public TextView roomTimeView;
    public TextView roomTimeDescView;
    /**
     * Only checked for null here. When it is set, autoPushRunnable is started on a successful
     * start and on entering the room as the active player.
     */
    public OrderTracker autoPushTask;
    // tab按钮推币
    public Runnable autoPushRunnable = new PrilaVoAutoPushRunnable(this);

    /**
     * Static. While it is set, the next tap-up on the background panel empties the activity's
     * game_machine container and clears it, and does not push a coin.
     */
    public static Fragment activeFragment;
    public static long lastCoinTime;
    // 键盘按钮推币
    public Runnable autoCoinRunnable = new Runnable() {
        @Override
        public void run() {
            // 余额不足结束，禁用自动投币
            if (gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
                // The loop stops itself once balance < price, e.g. balance 9 with price 10: it
                // reports the shortage, clears the activity's ready flag and resets the button
                // through setAutoPush(false, 0).
                if (swingListener != null) {
                    swingListener.onCoinShortage();
                }
                mainHandler.removeCallbacks(this);
                pushingActivity.ready = false;
                setAutoPush(false, 0);
                return;
            }
            // Each cycle pushes once and then posts itself again. Because draleLor restarts the
            // countdown, the room timer never expires while this loop runs.
            draleLor();
            mainHandler.postDelayed(this, 1000 / pushIntervalDivisor);
        }
    };
    public TextView autoPushTipsView;
    public boolean pendingGameStart = false;
    /**
     * Machine to switch to; enterGameByType reads it and clears it.
     */
    public GameItem pendingGame = null;
    /**
     * Room to enter once the current game has ended; the out-game observer uses it once and then
     * sets it to null.
     */
    public String pendingRoomId = null;

    @Override
    public Class<PushCoinsMachineFragment> getBindingClass() {
        return PushCoinsMachineFragment.class;
    }

    /**
     * Removes any pending run first, so calling this twice with enabled true leaves one loop, not
     * two. The tier is stored even when disabling, which sets the divisor to 0.
     */
    public void setAutoPush(boolean enabled, int tier) {
        mainHandler.removeCallbacks(autoCoinRunnable);
        pushIntervalDivisor = tier;
        if (enabled) {
            mainHandler.post(autoCoinRunnable);
            coinButton.setBackgroundResource(R.drawable.btn_az_zdtbax);
            setAutoPushTipVisibility(View.VISIBLE);
        } else {
            coinButton.setBackgroundResource(R.drawable.btn_az_tb);
            setAutoPushTipVisibility(View.INVISIBLE);
        }
    }

    /**
     * All four buttons (coin, the two booking buttons and start) share one LayoutParams, so they
     * sit in the same spot. Its size is coinButton's current width and height, which are only
     * known after layout.
     */
    public void updateButtonLayout(int position) {
        this.setAutoPushTipVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(coinButton.getWidth(), coinButton.getHeight());

        // Position 2: bottom-right with a 40 px right margin, coin button visible.
        if (position == 2) {
            layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParam.rightMargin = 40;
            coinButton.setLayoutParams(layoutParam);
            coinButton.setVisibility(View.VISIBLE);

            TextView booking = binding.findView(R.id.push_coin_machine_yuyue_game_btn);
            booking.setLayoutParams(layoutParam);

            TextView cancelBooking = binding.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn);
            cancelBooking.setLayoutParams(layoutParam);

            TextView startButton = binding.findView(R.id.push_coin_machine_start_game_btn);
            startButton.setLayoutParams(layoutParam);
        } else {
            // Position 0 centres the buttons, any other value aligns them right with a 40 px
            // margin, and in both cases they are aligned to the bottom.
            if (position == 0) {//投币按钮放中间
                layoutParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            } else {
                layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                layoutParam.rightMargin = 40;
            }
            layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            coinButton.setLayoutParams(layoutParam);

            TextView booking = binding.findView(R.id.push_coin_machine_yuyue_game_btn);
            booking.setLayoutParams(layoutParam);

            TextView cancelBooking = binding.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn);
            cancelBooking.setLayoutParams(layoutParam);

            TextView startButton = binding.findView(R.id.push_coin_machine_start_game_btn);
            startButton.setLayoutParams(layoutParam);


            // In position 1 the coin button is hidden and pushes come from taps on the background
            // panel, which acts only when selectedPosition is 1. The auto tip is shown only while
            // it is the user's turn and auto mode is armed.
            if (position == 0) {
                coinButton.setVisibility(View.VISIBLE);
            } else if (position == 1) {
                coinButton.setVisibility(View.INVISIBLE);
                if (isMyTurn && pushingActivity.ready) {
                    this.setAutoPushTipVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void setBaojiVisibility(int Visibility) {
        binding.findView(R.id.push_coin_machine_baoji_btn).setVisibility(Visibility);
    }

    /**
     * Stops both repeating loops. coinButton is null-checked because it is assigned only in
     * initListeners.
     */
    public void resetButtons() {
        mainHandler.removeCallbacks(autoPushRunnable);
        mainHandler.removeCallbacks(autoCoinRunnable);
        if (coinButton != null) {
            coinButton.setClickable(true);
            coinButton.setBackgroundResource(R.drawable.btn_az_tb);
        }
    }

    public final void handleStartResult(String code, String info) {
        // The codes are checked one after another but are distinct, so at most one branch runs:
        // "0" started, "-2" exits the room, "1" cancels the timer with a message, "-1" reports a
        // coin shortage.
        if ("0".equals(code)) {
            // 开始倒计时
            countDownTimer.start();
            binding.setGameStarted(true);
            binding.findView(R.id.push_coin_machine_start_game_btn).setVisibility(View.INVISIBLE);
            if (autoPushTask != null) {
                mainHandler.post(autoPushRunnable);
            }
            // The "start" snapshot's upload result comes back through resultHandler, which then
            // attaches the image to the game log.
            if (pushingActivity != null) {
                ((PrilaVoActivity) pushingActivity).takeSnapshot("start");
            }
        }
        if ("-2".equals(code)) {
            ToastUtil.show(getContext(), info);
            exitRoom();
        }
        if ("1".equals(code)) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            ToastUtil.show(getContext(), info);
        }
        // 余额不足
        if ("-1".equals(code)) {
            if (swingListener != null) {
                swingListener.onCoinShortage();
            }
        }
    }

    /**
     * The input is cleared even when gameItem is null and nothing is sent. Flag 2 passed to
     * hideSoftInputFromWindow is InputMethodManager.HIDE_NOT_ALWAYS.
     */
    public final void sendChat(String info) {
        binding.chatInput.setText("");
        if (gameItem != null) {
            gameItem.data.getMachine_group_num();
            viewModel.submitMachineMessage(getContext(), gameItem.data.getMachine_id(), gameItem.data.getUser_id(), gameItem.data.getUser_code(), info);
            binding.inputMethodManager.hideSoftInputFromWindow(binding.rootLayout.getWindowToken(), 2);
        }
    }

    public void scheduleRefresh() {
        // An empty img_url and the "refreshBtnPos" key make resultHandler relayout the buttons
        // after 1000 ms.
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("img_url", "");
        bundle.putString("saveparam", "refreshBtnPos");
        message.setData(bundle);
        resultHandler.sendMessageDelayed(message, 1000L);
    }

    public void startCountdown(String countStr) {
        // Integer.parseInt throws NumberFormatException on non-numeric text; empty or null text
        // counts as 0, and nothing happens then.
        int count = 0;
        if (!TextUtils.isEmpty(countStr)) {
            count = Integer.parseInt(countStr);
        }

        if (count > 0) {
            if (coinPushListener != null) {
                coinPushListener.onEvent(10);
            }
            // A positive count, e.g. "5", sends event 10, restarts the countdown from full and
            // shows "5" in the first hidden animation slot.
            countDownTimer.cancel();
            countDownTimer.start();


            // The three text slots are tried in order, and the first one that is GONE plays the
            // animation. If all three are busy, no animation is shown, but the timer has still
            // been restarted.
            if (binding.addCoinText1.getVisibility() == View.GONE) {
                binding.showCoinAnimation(binding.addCoinText1, String.valueOf(count), binding.coinAnim1);
                return;
            }
            if (binding.addCoinText2.getVisibility() == View.GONE) {
                binding.showCoinAnimation(binding.addCoinText2, String.valueOf(count), binding.coinAnim2);
                return;
            }
            if (binding.addCoinText3.getVisibility() == View.GONE) {
                binding.showCoinAnimation(binding.addCoinText3, String.valueOf(count), binding.coinAnim3);
            }
        }
    }

    public void showReserveSuccess() {
        // Does nothing unless the user was queued, so repeated room refreshes do not open the
        // dialog again.
        if (!isQueueWaiting) {
            return;
        }
        isQueueWaiting = false;

        ConfirmDialog dialog = new ConfirmDialog(getActivity(), "提示", "预约成功，请开始游戏。", "确定", false);
        dialog.show();
        dialog.confirmListener = new ConfirmListener() {
            @Override
            public void onSubmit() {
                // Confirming the dialog sends START_GAME for the current machine.
                viewModel.updateDollState(GameAction.START_GAME.code, gameItem);
            }
        };
    }

    public void release() {
        // Stops the timer, turns off auto mode on the activity, closes the countdown dialog, and
        // stops both loops through resetButtons.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        pushingActivity.ready = false;
        CoinDialogFragment dialog = binding.progressDialog;
        if (dialog != null) {
            dialog.dismissDialog(false, false);
            binding.progressDialog = null;
        }
        resetButtons();
    }

    public class RoomCountDownTimer extends CountDownTimer {
        /**
         * Held weakly, so the running timer does not keep a finished activity in memory.
         */
        public WeakReference<Activity> activityRef;

        /**
         * j is the total time in ms and j2 the tick interval; onViewCreated passes countDown ×
         * 1000 and 1000.
         */
        public RoomCountDownTimer(long j, long j2, Activity activity) {
            super(j, j2);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onFinish() {
            // Takes the machine down only if the activity is still alive; otherwise the expiry is
            // ignored.
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                pushingActivity.downMachine();
                mainHandler.removeCallbacks(autoPushRunnable);
            }
        }

        @Override
        public void onTick(long j) {
            // In Baoji mode the timer cancels itself on the first tick, and the label then shows
            // the full countDown value, which no longer changes.
            if (((PrilaVoActivity) pushingActivity).isBaojiMode()) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                coinButton.setText(gameItem.data.getCountDown() + "s");
            } else if (activityRef.get() != null) {
                // Integer division truncates, so a tick at 10,400 ms left shows "10s".
                long value = j / 1000L;
                coinButton.setText(String.valueOf(value) + "s");

                // 自动上币倒计时
                if (value == 10) {
                    // The countdown dialog is offered on the 10-second tick only when
                    // AppGlobals.timeoutDialogEnabled is set.
                    if (AppGlobals.timeoutDialogEnabled) {
                        final FragmentManager manager = getChildFragmentManager();

                        CoinDialogFragment.OnConfirmListener confirm = new CoinDialogFragment.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Confirming pushes one coin, which restarts the countdown. A zero
                                // or negative balance, or one below price, reports a shortage
                                // instead and stops auto push.
                                if (gameItem.data.getUser_cost() <= 0 || gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
                                    if (swingListener != null) {
                                        swingListener.onCoinShortage();
                                    }

                                    setAutoPush(false, 0);
                                } else {
                                    draleLor();
                                }
                            }
                        };

                        CoinDialogFragment.OnCancelListener cancel = new CoinDialogFragment.OnCancelListener() {
                            @Override
                            public void onCancel() {
                                // Cancelling gives up the machine through the activity's
                                // downMachine.
                                pushingActivity.downMachine();
                            }
                        };

                        // 弹窗
                        if (binding.progressDialog == null) {
                            // The dialog and its listeners are created once and kept in
                            // binding.progressDialog; release and onDestroy dismiss it and set the
                            // field back to null.
                            binding.progressDialog = new CoinDialogFragment();
                            binding.progressDialog.confirmListener = confirm;
                            binding.progressDialog.cancelListener = cancel;
                        }
                        if (binding.progressDialog == null || !binding.progressDialog.isAdded()) {
                            binding.progressDialog.showDialog(manager, "dialog");
                        }
                    }
                }

                if (value <= 10) {
                    // From 10 seconds down, each tick updates the dialog's number and, when
                    // effects are on, plays the last-time sound.
                    if (binding.progressDialog != null) {
                        binding.progressDialog.updateCountdown(value);
                    }
                    if (pushingActivity.effectEnabled) {
                        pushingActivity.playLastTimeSound();
                    }
                }
            }
        }
    }

    /**
     * Handles the coin button: ACTION_DOWN shows the pressed image and records the time, and
     * ACTION_UP pushes. It returns true, so the button's own click handling never runs.
     */
    public class CoinButtonTouchListener implements View.OnTouchListener {
        public Runnable runnable;

        public CoinButtonTouchListener(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int viewId = view.getId();
            int action = event.getAction();
            if (action != MotionEvent.ACTION_DOWN) {
                if (action == MotionEvent.ACTION_UP) {
                    // How long the finger was down, in ms, measured from the stored ACTION_DOWN
                    // time.
                    long pressInterval = System.currentTimeMillis() - coinTouchDownTime;
                    view.setBackgroundResource(R.drawable.btn_az_tb);
                    // 余额不足弹出充币
                    if (gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
                        // When the balance is short, the pressed image is reset and the shortage
                        // is reported, but no coin is pushed.
                        if (swingListener != null) {
                            swingListener.onCoinShortage();
                        }
                        return true;
                    }
                    if (coinPushListener != null) {
                        // With effects off, only the coin button skips the sound and event 11; any
                        // other view bound to this listener still gets them.
                        if (viewId == R.id.push_coin_machine_coin_btn && !((PrilaVoActivity) pushingActivity).effectEnabled) {
                            Log.e("playCoinDownBtn", "playCoinDownBtn1");
                        } else {
                            Log.e("playCoinDownBtn", "playCoinDownBtn2");
                            pushingActivity.playCoinDownSound();
                            coinPushListener.onEvent(11);
                        }
                    }
                    if (pressInterval >= 1000L) {
                        // A press of 1000 ms or more also fires onLongPress, but only while the
                        // start button is not visible, i.e. during a game. A coin is still pushed
                        // afterwards.
                        if (swingListener != null && binding.findView(R.id.push_coin_machine_start_game_btn).getVisibility() != View.VISIBLE) {
                            swingListener.onLongPress();
                        }
                    }
                    // If auto mode was armed, this tap cancels it (the Runnable given to the
                    // constructor is removed) and also pushes one coin.
                    if (pushingActivity.ready) {
                        pushingActivity.ready = false;
                        AppHelper.showToast(getContext(), "取消自动上票");
                        setAutoPushTipVisibility(View.INVISIBLE);
                        mainHandler.removeCallbacks(runnable);
                        autoPushPending = false;
                        draleLor();
                        return true;
                    }
                    draleLor();
                }
            } else {
                view.setBackgroundResource(R.drawable.btn_az_tbax);
                coinTouchDownTime = System.currentTimeMillis();
            }
            return true;
        }
    }

    public void draleLor() {
        // Sends the push order, then restarts the countdown from full, so each push gives the
        // player the whole countdown again. countDownTimer must be non-null; onDestroy sets it to
        // null.
        viewModel.returnCoins(OrderType.PUSH_COIN.code, gameItem);
        countDownTimer.cancel();
        countDownTimer.start();
    }

   /**
    * Static nested class holding a strong reference to the fragment. It stays scheduled until
    * resetButtons, timer expiry or onIntoRoom removes it.
    */
   private static class PrilaVoAutoPushRunnable implements Runnable {
        private final PushCoinsFragment fragment;

       private PrilaVoAutoPushRunnable(PushCoinsFragment fragment) {
           this.fragment = fragment;
       }

       @Override
       public void run() {
           // The request carries the SEARCH_COIN code as its "message" field and as the request
           // id, so its response can be told apart.
           int orderCode = OrderType.SEARCH_COIN.code;
           GameItem item = fragment.gameItem;
           if (orderCode != 0) {
               HashMap<String, String> map = new HashMap<>();
               JSONObject object = new JSONObject();
               try {
                   object.put("user_id", item.data.getUser_id());
                   object.put("machine_id", item.data.getMachine_id());
                   object.put("machine_alias", item.data.getMachine_alias());
                   object.put("message", String.valueOf(orderCode));
                   object.put("user_code", item.data.getUser_code());
                   // 随机数，范围 100000~999999
                   double random = (Math.random() * 9.0 + 1.0) * 100000.0;
                   // For example, Math.random() = 0.5 gives (4.5 + 1) × 100000 = 550000; the int
                   // cast drops the fraction.
                   object.put("rand", (int) random);
               } catch (JSONException e) {
                   // If a put fails, the object built so far is still sent.
                   e.printStackTrace();
               }
               map.put("mapStr", object.toString());
               PostFormBuilder request = new PostFormBuilder();
               request.id(orderCode);
               request.url("https://game.example/JinBiTuiTuiLe_Web//doll_TuiBiJi.do");
               request.addHeader("token", ApiUtil.getHeaderToken());
               // The JSON is sent as the single form field "mapStr", with the token from ApiUtil
               // in the "token" header.
               request.addParams("mapStr", object.toString());
               // The response goes to PrilaVoCostCallback, together with the item captured when
               // this run started.
               request.build().execute(new PrilaVoCostCallback(fragment, item));
           }
           // Posts itself again after one second whatever the request's outcome, so it is polled
           // about once a second.
           mainHandler.postDelayed(this, 1000L);
       }
   }

    private class PushCoinsBackgroundTouchListener implements View.OnTouchListener {
        /**
         * Built with this same fragment, so fragment.pushingActivity and the outer fields used
         * below are the same object.
         */
        private final PushCoinsFragment fragment;

        private PushCoinsBackgroundTouchListener(final PushCoinsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returns false on every event, so the view's own touch handling also runs.
                int action = motionEvent.getAction();
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action == MotionEvent.ACTION_UP) {
                        if (activeFragment != null) {
                            FrameLayout machineContainer = ((PrilaVoActivity) fragment.pushingActivity).binding.findView(R.id.game_machine);
                            machineContainer.removeAllViews();
                            activeFragment = null;
                            return true;
                        }
                        // A tap pushes only in button position 1, where the coin button is hidden,
                        // and only while it is the user's turn.
                        if (fragment.pushingActivity.selectedPosition == 1 && isMyTurn) {
                            long pressInterval = System.currentTimeMillis() - touchDownTime;

                            // 余额不足弹出充币
                            if (gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
                                if (swingListener != null) {
                                    swingListener.onCoinShortage();
                                }
                            } else {
                                if (coinPushListener != null) {
                                    // Unlike the coin button, the sound and event 11 here follow
                                    // only the effects flag.
                                    if (pushingActivity.effectEnabled) {
                                        pushingActivity.playCoinDownSound();
                                        coinPushListener.onEvent(11);
                                    }
                                }

                                if (pressInterval >= 1000) {
                                    if (swingListener != null && binding.findView(R.id.push_coin_machine_start_game_btn).getVisibility() != View.VISIBLE) {
                                        swingListener.onLongPress();
                                    }
                                }

                                if (pushingActivity.ready) {
                                    // Cancelling auto mode here also calls setAutoPush(false, 0),
                                    // which resets the coin button image, before the one push.
                                    pushingActivity.ready = false;

                                    AppHelper.showToast(getContext(), "取消自动上票");
                                    setAutoPushTipVisibility(View.INVISIBLE);
                                    mainHandler.removeCallbacks(autoCoinRunnable);
                                    setAutoPush(false, 0);
                                    draleLor();
                                } else {
                                    draleLor();
                                }
                            }
                        }
                    }
                } else {
                    touchDownTime = System.currentTimeMillis();
                }
                return false;
        }
    }

    public void setAutoPushTipVisibility(int visibility) {
        // The tip is first hidden, then set to the requested visibility only in position 1, so in
        // other layouts it stays hidden. Its text shows the configured countDown (e.g. 30 gives
        // "自动投币中\n30s"), not the live remaining time.
        if (autoPushTipsView != null) {
            autoPushTipsView.setVisibility(View.INVISIBLE);
            if (pushingActivity.selectedPosition == 1) {
                autoPushTipsView.setVisibility(visibility);
                autoPushTipsView.setText("自动投币中\n" + gameItem.data.getCountDown() + "s");
            }
        }
    }

    public void onReserveClick(View view) {
        if (gameItem == null) {
            return;
        }
        // Sends YUYUE_GAME; the reserve observer in onViewCreated shows the server's message when
        // it replies "1".
        viewModel.updateDollState(GameAction.YUYUE_GAME.code, gameItem);
    }

    public void onStartClick(View view) {
        if (gameItem == null) {
            return;
        }
        // A balance equal to the price is enough: balance 10 with price 10 starts the game, while
        // 9 reports a shortage.
        if (gameItem.data.getUser_cost() >= gameItem.data.getMachine_price()) {
            viewModel.updateDollState(GameAction.START_GAME.code, gameItem);
            if (coinPushListener != null) {
                coinPushListener.onEvent(11);
            }
        } else {
            if (swingListener != null) {
                swingListener.onCoinShortage();
            }
        }
    }

    public void onCancelReserveClick(View view) {
        if (gameItem == null) {
            return;
        }
        viewModel.updateDollState(GameAction.QUXIAO_YUYUE_GAME.code, gameItem);
    }

    public void onStopClick(View view) {
        if (gameItem != null) {
            // Wired to the swing button; it sends a STOP order through the same returnCoins call
            // used for pushes.
            viewModel.returnCoins(OrderType.STOP.code, gameItem);
        }
    }

    public void showCommentDialog() {
        new CommentDialog(pushingActivity, gameItem).show();
    }

    @Override
    public void onDestroy() {
        // The timer is set to null here, so draleLor or a later onIntoRoom after this point would
        // hit a null timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        CoinDialogFragment dialog = binding.progressDialog;
        if (dialog != null) {
            dialog.dismissDialog(false, false);
            binding.progressDialog = null;
        }
        resetButtons();
        // Drops pending uploads and delayed "refreshBtnPos" messages, so none of them reaches
        // views that are already destroyed.
        resultHandler.removeCallbacksAndMessages(null);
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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Set before super.onViewCreated, so both are available when the base class's
        // onViewCreated runs. getArguments must carry "GAME_ITEM_BUNDLE".
        pushingActivity = (GameActivity) getActivity();
        gameItem = (GameItem) getArguments().getSerializable("GAME_ITEM_BUNDLE");
        GameHelper.setGameData(gameItem);

        super.onViewCreated(view, savedInstanceState);

        viewModel = new ViewModelProvider(getActivity()).get(GameViewModel.class);
        //实例化房间计时器
        countDownTimer = new RoomCountDownTimer(1000L * gameItem.data.getCountDown(), 1000L, getActivity());
        viewModel.getEnterRoomResult().observe(getViewLifecycleOwner(), this::onIntoRoom);
        viewModel.getTimedRefreshResult().observe(getViewLifecycleOwner(), gsr -> {
            // Only result code -10 is treated as room data; other results from the timed refresh
            // are ignored.
            if (gsr != null && -10 == gsr.getResultCode()) {
                Log.e("PushCoinsFragment", "RefreshRoom RoomData size=" + gsr.getRoomData().size());
                applyRoomData(gsr);
            }
        });
        viewModel.getStartGameResult().observe(getViewLifecycleOwner(), baseReturn -> {
            if (baseReturn == null) {
                return;
            }
            handleStartResult(baseReturn.getIs_game(), baseReturn.getInfo());
        });
        viewModel.getOutGameResult().observe(getViewLifecycleOwner(), baseReturn -> {
            // 解除自动推币按钮和自动上币按钮的状态
            isMyTurn = false;
            // When a game ends, the UI returns to spectator state and, if pendingRoomId is set,
            // the next room is entered.
            binding.setReserved(false);
            setBaojiVisibility(View.GONE);
            setAutoPushTipVisibility(View.INVISIBLE);
            String roomId = pendingRoomId;
            if (roomId != null) {
                ((PrilaVoActivity) pushingActivity).enterRoom(roomId);
                pendingRoomId = null;
            }
        });
        viewModel.getOutRoomResult().observe(getViewLifecycleOwner(), result -> {});

        viewModel.getCoinAndSwingResult().observe(getViewLifecycleOwner(), this::onCoinSwing);
        // 预约
        viewModel.getReserveGameResult().observe(getViewLifecycleOwner(), baseReturn -> {
            // Only an "is_game" of "1" is shown, as a message.
            if ("1".equals(baseReturn.getIs_game())) {
                ToastUtil.show(getContext(), baseReturn.getInfo());
            }
        });

        if (gameItem != null) {
            // Shows the item's stored values until the first room data overwrites them.
            binding.setMachinePrice(gameItem.data.getMachine_price());
            binding.setBalanceCoin(gameItem.data.getUser_cost());
            binding.setUserIntegral(gameItem.data.getUser_integral());
        }
        binding.findView(R.id.push_coin_machine_hide).setOnClickListener(new PrilaVoPanelToggleListener(this));
        binding.findView(R.id.push_coin_game_tip).setOnClickListener(new PrilaVoMachineInfoClickListener(this));

        binding.findView(R.id.push_coin_task).setOnClickListener(new PrilaVoHomeTaskClickListener(this));
        binding.findView(R.id.iv_gift_bag).setOnClickListener(new PrilaVoRechargeGateClickListener(this));
        binding.findView(R.id.tv_recharge_ly).setOnClickListener(new PrilaVoRechargeActivityClickListener(this));
        binding.findView(R.id.push_coin_machine_baoji_btn).setOnClickListener(new PrilaVoActionClickListener(this));
        binding.findView(R.id.btn_refresh).setOnClickListener(new PrilaVoThrottledClickListener(this));
        // The teleport button is hidden when AppGlobals.isTeleportHidden() returns true.
        binding.findView(R.id.btn_chuansong).setVisibility(AppGlobals.isTeleportHidden() ? View.GONE : View.VISIBLE);
        binding.findView(R.id.btn_chuansong).setOnClickListener(new PrilaVoGameMachineFragmentClickListener(this));

        pushingActivity.setupGiftIcons();

        if (getActivity() != null) {
            // Registers this instance in PrilaVoActivity's static gameFragment slot.
            PrilaVoActivity.gameFragment = this;
        }
    }

    public void onIntoRoom(GameStartReturn gsr) {
        // Also handles only code -10. The room is applied first, so isMyTurn below reflects this
        // response.
        if (gsr != null && -10 == gsr.getResultCode()) {
            Log.e("PushCoinsFragment", "IntoRoomLiveData RoomData size=" + gsr.getRoomData().size());
            applyRoomData(gsr);
            if (isMyTurn) {
                // 开启游戏倒计时
                countDownTimer.cancel();
                // The player is active: the session countdown starts from full.
                countDownTimer.start();
                // A pending cost log id is passed to the view model only if it is non-blank, and
                // it is cleared after every room entry.
                String logId = AppGlobals.pendingCostLogId;
                if (logId != null && !logId.trim().equals("")) {
                    viewModel.setCostLogId(AppGlobals.pendingCostLogId.trim());//如果有log_id，传入，如果没有则不传入
                }
                //一进去就自动上币
                if (autoPushTask != null) {
                    // Removed before posting, so entering the room again does not start a second
                    // one-second polling loop.
                    mainHandler.removeCallbacks(autoPushRunnable);
                    mainHandler.post(autoPushRunnable);
                }
            }

            scheduleRefresh();
            AppGlobals.pendingCostLogId = "";//把log_id设置为空
        }
    }

    public void onCoinSwing(CoinAndSwingBean coinAndSwingBean) {
        // A null result or result code -10 triggers a SEARCH_COIN query instead. Otherwise the
        // cost is parsed (NumberFormatException on non-numeric text), and the animation and timer
        // restart run before the new balance is stored and shown.
        if (coinAndSwingBean != null && coinAndSwingBean.getResultCode() != -10) {
            if (coinAndSwingBean.getCost() != null) {
                int cost = Integer.parseInt(coinAndSwingBean.getCost());
                startCountdown(coinAndSwingBean.getCionCount());
                gameItem.data.setUser_cost(cost);
                binding.setBalanceCoin(cost);
            }
        } else {
            viewModel.returnCoins(OrderType.SEARCH_COIN.code, gameItem);
        }
    }

    public void enterGameByType() {
        // Numeric machine_types are checked first (9003–9007, 9010), then the string machine_type
        // "1", "2" or "3". Type "2" opens PrilaVoActivity without finishing the current activity;
        // every other match finishes it.
        if (pendingGame != null) {
            if (pendingGame.data.getMachine_types() == 9003) {
                GoldLegendActivity.launchGame(getContext(), AppHelper.toLaunchData(pendingGame));
                pushingActivity.finish();
            } else if (pendingGame.data.getMachine_types() == 9004) {
                SkyPowerActivity.launchGame(getContext(), AppHelper.toLaunchData(pendingGame));
                pushingActivity.finish();
            } else if (pendingGame.data.getMachine_types() == 9005) {
                CircusActivity.startWithGameData(getContext(), AppHelper.toLaunchData(pendingGame));
                pushingActivity.finish();
            } else if (pendingGame.data.getMachine_types() == 9006) {
                BakeriaActivity.launchGame(getContext(), AppHelper.toLaunchData(pendingGame));
                pushingActivity.finish();
            } else if (pendingGame.data.getMachine_types() == 9007) {
                BouncingBallActivity.startGameActivity(getContext(), AppHelper.toLaunchData(pendingGame));
                pushingActivity.finish();
            } else if (pendingGame.data.getMachine_types() == 9010) {
                DieDieLeActivity.launchGame(getContext(), AppHelper.toLaunchData(pendingGame));
                pushingActivity.finish();
            } else if (pendingGame.data.getMachine_type().equals("1")) {
                WaWaJiActivity.launchGame(getContext(), AppHelper.toLaunchData(pendingGame));
                pushingActivity.finish();
            } else if (pendingGame.data.getMachine_type().equals("2")) {
                PrilaVoActivity.launchGame(getContext(), AppHelper.toLaunchData(pendingGame));
            } else if (pendingGame.data.getMachine_type().equals("3")) {
                OpenFireGameActivity.launchGame(getContext(), AppHelper.toLaunchData(pendingGame));
                pushingActivity.finish();
            }
            // Cleared whether or not a type matched, so a machine is switched to at most once.
            pendingGame = null;
        }
    }


    @Override
    public void saveImage(String saveDir, Bitmap bitmap, final String saveParam) {
        // Saving and uploading run on a new thread. The result is handed to resultHandler, never
        // applied to views directly.
        new Thread(new Runnable() {
            @Override//异步线程执行
            public void run() {
                // Timestamp used as the file name, so two saves in the same millisecond would
                // share a name.
                long l = System.currentTimeMillis();
                // The file is named after the current time in ms: 1234 gives "1234.png" inside
                // folder saveDir.
                String pathname = l + ".png";
                ImageSaver imageSaver = new ImageSaver();
                String str = saveDir;
                imageSaver.saveBitmap(str, pathname, bitmap);
                imageSaver.upload(pushingActivity, str + "/" + pathname, saveParam, new GameHelper.UploadCallback() {

                    @Override
                    public void onFail() {
                        // On failure an empty img_url is sent, so resultHandler skips the server
                        // update; for "end" the OUT_GAME state is still sent.
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("img_url", "");
                        bundle.putString("saveparam", saveParam);
                        message.setData(bundle);
                        Log.e("onSaveSuccess", "request====" + saveParam);
                        resultHandler.sendMessage(message);
                    }

                    @Override
                    public void onSuccess(String urlResult) {
                        // On success the uploaded URL and the original saveParam go back to the
                        // handler, which picks the game-log call by that key.
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("img_url", urlResult);
                        bundle.putString("saveparam", saveParam);
                        message.setData(bundle);
                        Log.e("onSaveSuccess", "request=" + urlResult + "===" + saveParam);
                        resultHandler.sendMessage(message);
                    }
                });
            }
        }).start();
    }

    @Override
    public void initListeners() {
        // 评论
        binding.findView(R.id.push_coin_machine_comment_iv).setOnClickListener(view -> showCommentDialog());

        // 发送聊天
        binding.findView(R.id.test_chat_send).setOnClickListener(view -> {
            // Empty input gives a message; otherwise the message is sent and the chat panel is
            // toggled.
            String content = binding.getInputText();
            if (!TextUtils.isEmpty(content)) {
                sendChat(content);
                binding.toggleChatPanel();
            } else {
                ToastUtil.show(getContext(), "内容不能为空");
            }
        });

        // 开始
        binding.findView(R.id.push_coin_machine_start_game_btn).setOnClickListener(this::onStartClick);

        // 摇摆
        binding.findView(R.id.push_coin_machine_swing_btn).setOnClickListener(this::onStopClick);

        // 自动按钮
        coinButton = binding.findView(R.id.push_coin_machine_coin_btn);
        // Given autoCoinRunnable, so a tap-up on the coin button can stop that loop when auto mode
        // is armed.
        coinButton.setOnTouchListener(new CoinButtonTouchListener(autoCoinRunnable));

        // roomTimeView, roomTimeDescView and autoPushTipsView are set here; applyRoomData reads
        // the two room-time views without a null check.
        autoPushTipsView = binding.findView(R.id.auto_push_tips);

        // 预约
        binding.findView(R.id.push_coin_machine_yuyue_game_btn).setOnClickListener(this::onReserveClick);

        // 取消预约
        binding.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setOnClickListener(this::onCancelReserveClick);

        // 点击面板推币
        binding.findView(R.id.traceroute_rootview).setOnTouchListener(new PushCoinsBackgroundTouchListener(this));

        roomTimeView = binding.findView(R.id.tv_see_time);
        roomTimeDescView = binding.findView(R.id.tv_see_time_desc);
        TextView chargerTimeView = binding.findView(R.id.tv_charter_time);
        TextView chargerTimeDescView = binding.findView(R.id.tv_charter_time_desc);
    }

    public final void exitRoom() {
        // The OUT_ROOM request is sent before the activity finishes, and finish is skipped if the
        // activity is already finishing.
        viewModel.updateDollState(GameAction.OUT_ROOM.code, gameItem);
        if (pushingActivity != null && !pushingActivity.isFinishing()) {
            pushingActivity.finish();
        }
    }

    /**
     * 绑定数据
     */
    public final void applyRoomData(GameStartReturn gsr) {
        // First resets to a base state (swing and booking buttons hidden, isMyTurn false), then
        // decides from is_gameUser, is_my_game and is_queue. For example, is_gameUser "0" with
        // is_queue "1" and queue_nums 3 shows queued at position 3, while queue_nums 1 counts as
        // reserve success.
        gameItem.data.setUser_cost(gsr.getUserCost());
        if (binding != null) {
            binding.setReserved(String.valueOf(ReserveState.RESERVE.code).equals(gsr.getIs_gameUser()));
            binding.setMachinePrice(gameItem.data.getMachine_price());
            binding.setBalanceCoin(gsr.getUserCost());
            binding.setUserIntegral(gsr.getUserIntegral());
            binding.findView(R.id.push_coin_machine_swing_btn).setVisibility(View.GONE);
            binding.findView(R.id.push_coin_machine_yuyue_game_btn).setVisibility(View.INVISIBLE);
            binding.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setVisibility(View.INVISIBLE);
            isMyTurn = false;
            String isQueue = gsr.getGameUser().getIs_queue();
            if (gsr.getIs_gameUser().equals("1")) {
                if (gsr.getIs_my_game().equals("0")) {
                    // Only this branch makes it the user's turn: the swing button appears and the
                    // start button is hidden.
                    isMyTurn = true;
                    binding.findView(R.id.push_coin_machine_swing_btn).setVisibility(View.VISIBLE);
                    binding.getStartButton().setVisibility(View.INVISIBLE);
                    binding.setGameStarted(true);
                } else if (!TextUtils.isEmpty(isQueue)) {
                    if (gsr.getGameUser().getIs_queue().equals("1")) {
                        isQueueWaiting = true;
                        binding.showQueued();
                    } else {
                        isQueueWaiting = false;
                        binding.showNotQueued();
                    }
                    binding.setQueueNumber(gsr.getGameUser().getQueue_nums());
                    binding.getStartButton().setVisibility(View.INVISIBLE);
                } else {
                    // Is a game user with no queue flag: the start button is shown, the other
                    // buttons are hidden, and showReserveSuccess may show its dialog.
                    showReserveSuccess();
                    binding.getStartButton().setVisibility(View.VISIBLE);
                    binding.findView(R.id.push_coin_machine_coin_btn).setVisibility(View.INVISIBLE);
                    binding.findView(R.id.push_coin_machine_yuyue_game_btn).setVisibility(View.INVISIBLE);
                    binding.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setVisibility(View.INVISIBLE);
                }
            } else {
                // 预约或排队
                Integer queueNums = gsr.getGameUser().getQueue_nums();
                if (!TextUtils.isEmpty(isQueue)) {
                    // queueNums is an Integer and is unboxed here. A null queue_nums with a
                    // non-empty is_queue throws NullPointerException.
                    if ((isQueue.equals("1") && queueNums == 1) || (isQueue.equals("0") && queueNums == 0)) {
                        showReserveSuccess();
                    } else {
                        if (isQueue.equals("1")) {
                            isQueueWaiting = true;
                            binding.showQueued();
                        } else {
                            isQueueWaiting = false;
                            binding.showNotQueued();
                        }
                        binding.setQueueNumber(gsr.getGameUser().getQueue_nums());
                        binding.getStartButton().setVisibility(View.INVISIBLE);
                    }
                } else {
                    showReserveSuccess();
                }
            }
        }

        // 房间时间为 "n" 时隐藏
        String roomTimeNum = gsr.getRoomTimeNum();
        // "n" hides both room-time views, other non-empty text is shown, and empty or null leaves
        // them as they are.
        if (!TextUtils.isEmpty(roomTimeNum) && roomTimeNum.equals("n")) {
            roomTimeView.setVisibility(View.GONE);
            roomTimeDescView.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(roomTimeNum)) {
            roomTimeView.setVisibility(View.VISIBLE);
            roomTimeDescView.setVisibility(View.VISIBLE);
            roomTimeView.setText(roomTimeNum);
        }

        // 超时返回 -1 时退出房间
        String roomTimeOut = gsr.getRoomTimeOut();
        // A "-1" timeout leaves the room, unless the activity is already finishing.
        if (!TextUtils.isEmpty(roomTimeOut) && roomTimeOut.equals("-1")) {
            if (pushingActivity != null && !pushingActivity.isFinishing()) {
                exitRoom();
            }
        }

        //聊天,防止出现重复信息
        List<GameStartReturn.ChatDataBean> chatData = gsr.getChatData();
        // The list is replaced only when the first entry's info_id changes. The adapter is created
        // once, with the nickname and avatar from that first call, and set again on each change to
        // refresh it. Scrolling is posted so it runs after the list is laid out.
        if (chatData.size() != 0 && !lastChatInfoId.equals(chatData.get(0).getInfo_id())) {
            chatMessages.clear();
            chatMessages.addAll(chatData);
            List<GameStartReturn.ChatDataBean> list = chatMessages;
            String user_nickname = gsr.getUser_nickname();
            String user_img = gsr.getUser_img();
            if (binding.chatAdapter == null) {
                binding.chatAdapter = new ChatAdapter(binding.getHostContext(), list, user_nickname, user_img);
            }
            binding.chatList.setAdapter(binding.chatAdapter);
            binding.chatList.post(() -> {
                binding.scrollChatToTop();
            });
            lastChatInfoId = chatData.get(0).getInfo_id();
        }
    }
}
