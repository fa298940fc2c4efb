/*
 * Drives the screen for one remote machine game. Button presses and long presses become operation
 * orders sent through GameViewModel, and observers on the view model's LiveData results update
 * balance, seat, reservation and chat state. Self-reposting runnables on XHttp.handler run the
 * per-second refresh, the fire-button countdown label, auto fire and auto coin push, and
 * RoomCountdownTimer runs an idle window that each shot or coin gain restarts. When the label
 * countdown reaches zero, showDrawingDialog stops every chain and blocks the screen until a payout
 * result arrives. Screenshot uploads from saveImage return as tagged messages on resultHandler.
 * onViewCreated must run first, because it sets activity, gameItem, gameViewModel and
 * countdownTimer, which many methods use without a null check.
 */
package app.dralelor.ui;

import com.game.activity.OpenFireGameActivity;
import com.prilaVo.WaWaJiActivity;
import com.prilaVo.SkyPowerActivity;
import com.prilaVo.PrilaVoActivity;
import com.prilaVo.DieDieLeActivity;
import com.prilaVo.BouncingBallActivity;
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.bean.GameItem;
import com.bean.GoldLegendBean;
import com.example.http.okhttp.XHttp;
import com.game.bean.GameStartReturn;
import com.huwang.live.qisheng.R;
import com.huwang.view.MyTextView;
import com.prilaVo.CircusActivity;
import com.prilaVo.GoldLegendActivity;

import app.adapter.ChatAdapter;
import app.base.fragment.BaseBindingFragment;
import app.common.ResultDialog;
import app.view.dialog.AutoActionDialog;
import app.ui.dialog.CoinDialogFragment;
import app.common.util.ImageSaver;
import app.common.util.ToastUtil;
import app.dialog.ConfirmDialog;
import app.game.GameActivity;
import app.game.GameViewModel;
import app.game.dialog.CommentDialog;
import app.listener.CoinShortageListener;
import app.listener.FragmentCallback;
import app.listener.GameEventListener;
import app.listener.OrderTracker;
import app.live.player.GameHelper;
import app.constant.GameAction;
import app.constant.OrderType;
import app.constant.ReserveState;
import app.view.core.game.GameView;
import app.coin.GoldLegendFixMachineTask;
import app.ui.dialog.base.ConfirmListener;
import app.ui.config.AppGlobals;
import app.util.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The binding type is MachineGameFragment. FragmentCallback and GameView supply the callbacks
 * implemented further down, such as onCoinResult and saveImage, and the host activity is cast to
 * GoldLegendActivity wherever its own fields are needed.
 */
public class GoldLegendFragment extends BaseBindingFragment<MachineGameFragment> implements FragmentCallback, GameView {

    /**
     * These view fields are looked up in initListeners and stay null until then. Methods that
     * touch openFireButton or autoTipsText before that point either check for null or depend on
     * initListeners having already run.
     */
    public TextView coinButton;
    public TextView openFireButton;
    public TextView lockButton;
    public TextView addBetButton;
    public TextView leftButton;
    public TextView rightButton;

    public GameViewModel gameViewModel;

    public TextView autoTipsText;
    /**
     * This field is static, so every instance of this fragment shares it. While it is non-null, a
     * touch release on the root view clears the game_machine container and resets it to null, and
     * that release does nothing else.
     */
    public static Fragment gameMachineFragment = null;

    /**
     * Set from user_is_bad in applyRoomStatus: "1" sets it, "0" clears it, and any other value
     * leaves it unchanged. While it is set, open-fire results no longer reload countdownSeconds,
     * and neither does the first check in autoFireRunnable.
     */
    public boolean userIsBad = false;
    /**
     * Holds the info_id of the first chat entry last shown. The chat list is rebuilt only when the
     * first entry of a new result carries a different id.
     */
    public String lastInfoId = "";
    public List<GameStartReturn.ChatDataBean> chatData = new ArrayList<>();

    /**
     * pendingGameItem is consumed by enterGameRoom, which clears it after routing. pendingRoomId
     * is consumed once by the out-game observer, which enters that room and then sets the field
     * back to null.
     */
    public GameItem pendingGameItem = null;
    public String pendingRoomId = null;

    /**
     * seated becomes true only when applyRoomStatus sees is_gameUser "1" together with is_my_game
     * "0". It gates root-view taps and starting the countdown in onIntoRoom. While
     * reservationPending is true, showReserveSuccess may show its dialog exactly once, because it
     * clears the flag.
     */
    public boolean seated = false;
    public boolean reservationPending = false;

    /**
     * This is the press start on the root view. On release it is compared with the current time,
     * and a press of 1000 ms or more counts as long.
     */
    public long touchDownTime = 0;
    /**
     * Sent as the count of the MJ_OUT_MONEY order when the "end" upload message arrives. It is
     * zeroed in showDrawingDialog and again after an MJ_SELECT_ICON result.
     */
    public int pendingCount = 0;
    /**
     * Mirrors the lock button. Every move-stop sent from a button release or from
     * showDrawingDialog clears it and redraws the button.
     */
    public boolean lockedPosition = false;
    /**
     * The auto-fire time budget in milliseconds. startAutoAction sets it to 60000 × (time + 1),
     * and each autoFireRunnable tick subtracts its interval from it.
     */
    public long autoFireRemainingMs = 0;
    /**
     * These flags are true while the matching repeat chain is scheduled on XHttp.handler.
     * Listeners read them to decide whether a press cancels an automatic mode or sends a single
     * order.
     */
    public boolean autoMoving;
    public boolean autoFiring;
    public boolean autoPushing;
    public boolean coinPending;

    public boolean ready = false;
    public long lastTouchTime = 0;
    public static long lastOrderTime = 0;

    /**
     * coinAutoOn holds the dialog's coin switch, and while it is on a short coin release sends
     * nothing. Both speed levels are 1-based and give a repeat interval of 2000 / level ms, so
     * level 1 gives 2000 ms and level 2 gives 1000 ms.
     */
    public boolean coinAutoOn = false;
    public long autoFireStartTime = 0;
    public int coinSpeedLevel = 1;
    public int fireSpeedLevel = 1;
    public boolean autoFireSwitch;
    public boolean fireRequested;
    /**
     * canDraleLor is cleared on every auto push and on every cancel of auto push. Only
     * coinCooldownRunnable sets it back to true, 500 ms after a cancel.
     */
    public boolean canDraleLor;
    /**
     * The seconds shown on the fire button. Shots and operation results reload it from gameItem,
     * and countdownRunnable lowers it by one each second.
     */
    public int countdownSeconds;

    /**
     * Created in onViewCreated and set to null in onDestroy. The helper and session fields below
     * are never assigned in this class and are null-checked wherever they are used. With
     * roomSession null, a started game does not post the timed refresh.
     */
    public RoomCountdownTimer countdownTimer;
    public GameActivity activity;
    public int myCoinCount;
    public GameEventListener hapticHelper;
    public CoinShortageListener insufficientCoinHelper;
    public OrderTracker roomSession;

    public GameItem gameItem;
    public boolean muted;

    /**
     * These views are looked up in initListeners. applyRoomStatus hides them when the room time is
     * "n" and otherwise fills them in.
     */
    public TextView roomTimeNumText;
    public TextView roomTimeDescText;

    /**
     * This reposts itself every second until removed by stopAllTimers or the countdown's onFinish.
     * The server refresh is requested only while the activity's isPlaying is set.
     */
    public Runnable timedRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (((GoldLegendActivity) activity).isPlaying) {
                gameViewModel.updateDollState(GameAction.TIMED_REFRESH.code, gameItem);
            }
            XHttp.handler.postDelayed(this,1000);
        }
    };

    /**
     * Counts countdownSeconds down once per second. While auto fire runs, the label shows the
     * remaining budget, formatted from autoFireRemainingMs / 1000; otherwise it shows the seconds
     * followed by "s". Starting from 3, the runs show 2, 1 and 0, and the fourth run, about three
     * seconds in, calls showDrawingDialog without reposting.
     */
    public Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (countdownSeconds >= 1) {
                countdownSeconds--;
                if (openFireButton != null) {
                    String fireLabel = autoFiring ? HttpUtils.newBuilder("射击\n")
                            .append(GameHelper.formatSeconds(autoFireRemainingMs / 1000))
                            .toString()
                            : HttpUtils.appendValue(
                            HttpUtils.newBuilder("射击\n"), countdownSeconds, "s");
                    autoTipsText.setText(fireLabel);
                    if (openFireButton instanceof TextView) {
                        ((TextView) openFireButton).setText(fireLabel);
                    } else if ((openFireButton instanceof MyTextView)) {
                        MyTextView myTextView = (MyTextView) openFireButton;
                        myTextView.setText(fireLabel);
                    }
                }
                // The runnable reposts only while counting, so reaching zero ends the chain;
                // startCountdown starts it again.
                XHttp.handler.postDelayed(this, 1000);
                Log.e("countdownTime-->",countdownSeconds+"");
            } else {
                Log.e("end--downTime-->",countdownSeconds+"");
                // Showing the drawing dialog here ends the round. It stops every other chain and
                // also removes this runnable.
                showDrawingDialog();
            }


        }
    };

    public Runnable autoFireRunnable = new Runnable() {
        @Override
        public void run() {
            // An unflagged user's countdown is reloaded on every tick. During auto fire it is
            // reloaded regardless of the flag, so the label never reaches zero while shots
            // continue.
            if (!userIsBad) {
                countdownSeconds = getCountDown();
            }

            if (autoFiring) {
                countdownSeconds =  getCountDown();
                // Each auto-fire tick spends its own interval from the time budget. Example: level
                // 2 gives 2000 / 2 = 1000 ms, so a 60000 ms budget allows about 60 shots before
                // the value goes negative and the chain stops without firing. autoFireStartTime is
                // the moment the budget left was counted at.
                autoFireRemainingMs -= 1000 * 2/ fireSpeedLevel ;
                autoFireStartTime = System.currentTimeMillis();
                if (autoFireRemainingMs < 0) {
                    resetAutoFire();
                    return;
                }
            }
            // fireCannon also restarts RoomCountdownTimer, so each automatic shot pushes back both
            // the idle warning and the release of the machine.
            fireCannon();

            // The next tick is scheduled with the same 2000 / level interval that was charged
            // against the budget. With level 1, shots come 2000 ms apart.
            XHttp.handler.postDelayed(this, 1000 * 2 / fireSpeedLevel);
        }
    };

    /**
     * Checks the balance against the machine price before every push. With user_cost 5 and
     * machine_price 10, it shows the low-balance toast, clears autoPushing and stops without
     * pushing. Otherwise it pushes and reposts after 2000 / coinSpeedLevel ms.
     */
    public Runnable autoCoinRunnable = new Runnable() {
        @Override
        public void run() {
            if (gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
                showInsufficientBalance();
                autoPushing = false;
                XHttp.handler.removeCallbacks(this);
                return;
            }
            coinPending = false;
            canDraleLor = false;
            sendDraleLor(GoldLegendFragment.this);
            XHttp.handler.postDelayed(this, 1000 * 2 / coinSpeedLevel);
        }
    };

    /**
     * Posted 500 ms after a cancel of auto push, so that canDraleLor stays false for that half
     * second.
     */
    public Runnable coinCooldownRunnable = new Runnable() {
        @Override
        public void run() {
            canDraleLor = true;
        }
    };

    /**
     * Sends a GL_CHANGE_TARGET order and reposts itself every 500 ms. stopAllTimers is where this
     * chain is removed.
     */
    public Runnable strengthenRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d("strength", "strengthenCannonRunnable");
            gameViewModel.sendRepeatableOperation(OrderType.GL_CHANGE_TARGET, "https://api.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
            XHttp.handler.postDelayed(this, 500);
        }
    };
    /**
     * Static so that the anonymous runnables and dialog listeners can pass the fragment in. It
     * sends one GL_PUSH_COIN order with the same arguments as a manual push.
     */
    public static void sendDraleLor(GoldLegendFragment goldLegendFragment) {
        goldLegendFragment.gameViewModel.sendRepeatableOperation(OrderType.GL_PUSH_COIN, "https://api.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
    }

    /**
     * Built lazily in showDrawingDialog and reused on every later call. dismissLoading closes it
     * when a payout or select result arrives.
     */
    public Dialog loadingDialog = null;

    @Override
    public Class<MachineGameFragment> getBindingClass() {
        return MachineGameFragment.class;
    }

    /**
     * Results whose code is -10 are ignored here. Any other code parses getCost into the new
     * balance; a value that is not a number throws NumberFormatException. The method then shows
     * the coin gain and reloads countdownSeconds for push results, and also for fire results when
     * the user is not flagged. For example, cost "120" and cionCount "5" set the balance to 120
     * and show a "5" tip.
     */
    public void onOperationResult(GoldLegendBean bean) {
        // This local is used only to compare order codes; it always holds GL_PUSH_COIN.
        OrderType orderType = OrderType.GL_PUSH_COIN;
        Log.d("操做指令", HttpUtils.newBuilder("操做指令").append(bean.getOrderType()).toString());
        if (bean.getResultCode() != -10) {
            int nowcoin = Integer.parseInt(bean.getCost());
            onCoinsAdded(bean.getCionCount());
            gameItem.data.setUser_cost(nowcoin);
            binding.setBalanceCoin(nowcoin);

            if (!userIsBad) {
                // For an unflagged user, both push and open-fire results reset the label
                // countdown.
                if (orderType.code == bean.getOrderType() || OrderType.GL_OPEN_FIRE.code == bean.getOrderType()) {
                    countdownSeconds = getCountDown();
                }
            } else {
                // For a flagged user, only push results reset it, so a flagged user's shots alone
                // let the countdown run out.
                if (orderType.code == bean.getOrderType()) {
                    countdownSeconds = getCountDown();
                }
            }

            // A payout result closes the blocking dialog opened by showDrawingDialog.
            if (OrderType.MJ_OUT_MONEY.code == bean.getOrderType()) {
                dismissLoading();

            }
        }

    }

    /**
     * Returns the room countdown length in seconds, narrowed to int. onViewCreated multiplies the
     * same value by 1000 to get the length of RoomCountdownTimer.
     */
    public int getCountDown () {
        return (int) gameItem.data.getCountDown()  ;
    }

    /**
     * Calling cancel and then start restarts RoomCountdownTimer at its full length. Every shot
     * therefore gives a fresh idle window before the open-fire order is sent and the label seconds
     * are reloaded.
     */
    public void fireCannon() {
        countdownTimer.cancel();
        countdownTimer.start();
        gameViewModel.sendRepeatableOperation(OrderType.GL_OPEN_FIRE, "https://api.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
        countdownSeconds = getCountDown();
    }

    /**
     * An empty string counts as 0, and text that is not a number throws. A positive gain fires
     * haptic event 10, restarts the idle timer and shows the amount in the first of three tip
     * slots whose text view is GONE. For example, if slot 1 is showing and slot 2 is GONE, slot 2
     * is used; if all three are visible, no tip is shown.
     */
    public void onCoinsAdded(String cionCount) {
        int coins = TextUtils.isEmpty(cionCount) ? 0 : Integer.parseInt(cionCount);

        if (coins > 0) {
            if (hapticHelper != null) {
                hapticHelper.onEvent(10);
            }

            countdownTimer.cancel();
            countdownTimer.start();
            if (binding.addCoinText1.getVisibility() == View.GONE) {
                binding.showCoinTip(binding.addCoinText1, String.valueOf(coins), binding.addCoinAnim1);
            } else if (binding.addCoinText2.getVisibility() == View.GONE) {
                binding.showCoinTip(binding.addCoinText2, String.valueOf(coins), binding.addCoinAnim2);
            } else if (binding.addCoinText3.getVisibility() == View.GONE) {
                binding.showCoinTip(binding.addCoinText3, String.valueOf(coins), binding.addCoinAnim3);
            }
        }
    }

    /**
     * Opens the auto settings dialog for coin (type 1) or fire (any other type). It passes the
     * current level as progress, level − 1, and a max of 2 for fire. The listener removes any
     * pending run of the action first, so switching the dialog on twice never leaves two chains
     * running.
     */
    public void startAutoAction(Runnable action, View button, int type) {
        AutoActionDialog dialog = new AutoActionDialog();
        Bundle bundle = HttpUtils.createIntBundle("type", type);
        if (type == 1) {
            bundle.putInt("progress", coinSpeedLevel - 1);
        } else {
            bundle.putInt("progress", fireSpeedLevel - 1);
            bundle.putInt("max", 2);
        }
        dialog.setArguments(bundle);
        dialog.powerListener = new AutoActionDialog.PowerListener() {
            @Override
            public void onPowerChanged(boolean isChecked, int progress, int time) {
                XHttp.handler.removeCallbacks(action);

                if (type == 1) {
                    coinAutoOn = isChecked;
                    coinSpeedLevel = progress + 1;
                } else {
                    // Sets the fire budget from the dialog's time choice. A time of 0 gives 60000
                    // ms, and a time of 2 gives 180000 ms. The start time is recorded alongside
                    // it.
                    autoFireRemainingMs = 60 * (time + 1) * 1000;
                    autoFireStartTime = System.currentTimeMillis() ;
                    autoFireSwitch = isChecked;
                    fireSpeedLevel = progress + 1;
                }
                // Switching on sends one order at once, a push or a shot, and then starts the
                // chain 300 ms later. The first automatic order therefore follows the immediate
                // one by 300 ms.
                if (isChecked) {
                    if (type == 1) {
                        autoPushing = true;
                        sendDraleLor(GoldLegendFragment.this);
                        button.setBackgroundResource(R.drawable.btn_toubixz_gold);
                    } else {
                        autoFiring = true;
                        fireCannon();
                        button.setBackgroundResource(R.drawable.btn_tbax);
                        setAutoTipsVisibility(View.VISIBLE);
                    }
                    XHttp.handler.postDelayed(action, 300);
                } else {
                    {
                        // Unchecking auto fire clears its budget and removes its chain. For auto
                        // coin, removing the callbacks above stops it and the flag is cleared.
                        if (type != 1) {
                            resetAutoFire();
                        } else {
                            autoPushing = false;
                        }
                    }
                }

                // The idle drawable is restored only when the dialog switched the mode off and its
                // flag is really cleared.
                if (!isChecked && type == 2 && !autoFiring) {
                    button.setBackgroundResource(R.drawable.btn_tb);
                } else if (!isChecked && type == 1 && !autoPushing) {
                    button.setBackgroundResource(R.drawable.btn_toubi_gold);
                }
            }
        };
        dialog.showDialog(getChildFragmentManager(), dialog.toString());
    }

    /**
     * Runs when the label countdown reaches zero. stopGame cancels the idle timer and every chain
     * except this countdown, which is removed separately. The non-cancelable loading dialog then
     * blocks input until dismissLoading runs.
     */
    public void showDrawingDialog() {
        stopGame();
        XHttp.handler.removeCallbacks(countdownRunnable);
        pendingCount = 0;
        System.currentTimeMillis();
        gameItem.data.getUser_cost();
        if (loadingDialog == null) {
            loadingDialog = new Dialog(getActivity(), R.style.progress_dialog);
            loadingDialog.setContentView(R.layout.progressdialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        Dialog dialog = this.loadingDialog;
        TextView tv = dialog.findViewById(R.id.tv_loadingmsg);
        // The activity's isBaojiMode selects which of the two waiting messages is shown.
        if (activity.isBaojiMode()) {
            tv.setText("包机出票中,请勿离开...");
        } else {
            tv.setText("出票中,请勿离开...");
        }
        dialog.show();

        // The machine is told to stop moving and the lock is cleared before the end-of-game task
        // starts on its own thread.
        gameViewModel.sendRepeatableOperation(OrderType.GL_MOVE_STOP, "https://api.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
        lockedPosition = false;
        updateLockButton();

        GameActivity gameActivity = this.activity;
        if (gameActivity != null) {
            GoldLegendActivity legendActivity = (GoldLegendActivity) gameActivity;
            new Thread(new GoldLegendFixMachineTask(legendActivity, "end")).start();
        }
    }


    /**
     * Moves the fire button and the three game-state buttons to a layout spot: position 0 is
     * centered at the bottom, 1 is bottom right with the fire button hidden, and 2 is bottom right
     * with it visible. One LayoutParams object, sized from the fire button's current width and
     * height, goes to all four buttons. Before the first layout that width and height are 0.
     */
    public void updateButtonPosition(int selectedPosition) {
        // Hides the tip first. Position 1 shows it again below, but only while seated and auto
        // firing.
        setAutoTipsVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(openFireButton.getWidth(), openFireButton.getHeight());

        if (selectedPosition == 2) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParams.rightMargin = 40;
            openFireButton.setLayoutParams(layoutParams);
            openFireButton.setVisibility(View.VISIBLE);
            TextView yuYueBtn = binding.findView(R.id.push_coin_machine_yuyue_game_btn);
            yuYueBtn.setLayoutParams(layoutParams);
            TextView cancelBtn = binding.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn);
            cancelBtn.setLayoutParams(layoutParams);
            TextView startGameBtn = binding.findView(R.id.push_coin_machine_start_game_btn);
            startGameBtn.setLayoutParams(layoutParams);
        } else {
            if (selectedPosition == 0) {
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                layoutParams.rightMargin = 40;
            }
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

            openFireButton.setLayoutParams(layoutParams);
            TextView yuYueBtn = binding.findView(R.id.push_coin_machine_yuyue_game_btn);
            yuYueBtn.setLayoutParams(layoutParams);
            TextView cancelBtn = binding.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn);
            cancelBtn.setLayoutParams(layoutParams);
            TextView startGameBtn = binding.findView(R.id.push_coin_machine_start_game_btn);
            startGameBtn.setLayoutParams(layoutParams);

            if (selectedPosition == 0) {
                openFireButton.setVisibility(View.VISIBLE);
            } else if (selectedPosition == 1) {
                openFireButton.setVisibility(View.INVISIBLE);
                if (seated && autoFiring) setAutoTipsVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the fragment. Messages posted from saveImage's worker thread are handled there.
     * Each message carries an img_url and a saveparam tag.
     */
    public Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle bundle = msg.getData();
            String imageURL = bundle.getString("img_url");
            String param = bundle.getString("saveparam");
            // "end" holds the screenshot taken when the game stops, and "start" holds the one
            // taken when a game begins. An empty img_url means the upload failed: "end" still
            // tickets, without the image, and nothing is sent for "start".
            if (param.equals("fixmachine") && !TextUtils.isEmpty(imageURL)) {
                gameViewModel.submitMachineService(getContext(), gameItem.data.getMachine_id(), gameItem.data.getMachine_name(),
                        gameItem.data.getUser_id(), ((GoldLegendActivity) activity).fixMessage, imageURL);
            }
            if (param.equals("end")) {
                // The payout order carries pendingCount and the image URL, which is empty if the
                // upload failed.
                gameViewModel.sendObtainCoinOperation(OrderType.MJ_OUT_MONEY, "https://api.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", pendingCount, imageURL, 0);
            } else if (param.equals("start")) {
                if (!TextUtils.isEmpty(imageURL)) {
                    gameViewModel.updateOrderInImage("https://api.example/JinBiTuiTuiLe_Web/doll_updateUserMachineGameLog.do", imageURL);
                }
            } else if (param.equals("refreshBtnPos")) {
                // Sent by scheduleRefreshPos after entering a room. It lays out the buttons for
                // the activity's current selectedPosition.
                updateButtonPosition(activity.selectedPosition);
            }
        }
    };

    /**
     * Only redraws the lock button; callers must set lockedPosition before calling it.
     */
    public void updateLockButton() {
        if (lockedPosition == true) {
            binding.findView(R.id.btn_suoding).setBackgroundResource(R.drawable.btn_shuodingxz);
        } else {
            binding.findView(R.id.btn_suoding).setBackgroundResource(R.drawable.btn_shuoding);
        }
    }

    /**
     * Called when the auto-fire budget runs out and when the dialog switches auto fire off. It
     * clears the budget, the flag, the pending chain and the tip, and restores the idle fire
     * drawable.
     */
    public void resetAutoFire() {
        autoFireRemainingMs = 0;
        autoFiring = false;
        openFireButton.setBackgroundResource(R.drawable.btn_tb);
        autoFiring = false;
        XHttp.handler.removeCallbacks(autoFireRunnable);
        setAutoTipsVisibility(View.INVISIBLE);
    }

    /**
     * The tip is always hidden first and takes the requested visibility only in layout position 1.
     * In the other positions it stays hidden whatever is asked. Before initListeners runs, the
     * call does nothing.
     */
    public void setAutoTipsVisibility(int visibility) {
        if (autoTipsText != null) {
            autoTipsText.setVisibility(View.INVISIBLE);

            if (activity.selectedPosition == 1) {
                autoTipsText.setVisibility(visibility);
            }
        }
    }

    /**
     * Looks up the control views and wires their touch and click handlers. The button fields set
     * here are read by most game methods, so this must run before any game input arrives.
     */
    @Override
    public void initListeners() {
        binding.findView(R.id.push_coin_machine_comment_iv).setOnClickListener(v -> showCommentDialog());

        // An empty input shows a toast and leaves the chat panel as it is. Otherwise the message
        // is sent and the panel is toggled.
        binding.findView(R.id.test_chat_send).setOnClickListener(v -> {
            String content = binding.getInputText();
            if (!TextUtils.isEmpty(content)) {
                sendChatMessage(content);
                binding.toggleChatPanel();
            } else {
                ToastUtil.show(getContext(), "内容不能为空");
            }
        });
        binding.findView(R.id.push_coin_machine_start_game_btn).setOnClickListener(this::onStartClicked);
        binding.findView(R.id.push_coin_machine_swing_btn).setOnClickListener(this::onSwingClicked);
        coinButton = binding.findView(R.id.push_coin_machine_coin_btn);
        autoTipsText = binding.findView(R.id.auto_push_tips);
        openFireButton = binding.findView(R.id.open_fire_btn);

        lockButton = binding.findView(R.id.btn_suoding);

        addBetButton = binding.findView(R.id.btn_jiabei);
        // Each press-down sends one GL_CHANGE_TARGET order. Returning true consumes the gesture,
        // so the release still reaches this listener to restore the drawable.
        addBetButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundResource(R.drawable.btn_jiabeixz);
                        gameViewModel.sendRepeatableOperation(OrderType.GL_CHANGE_TARGET, "https://api.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setBackgroundResource(R.drawable.btn_jiabei);
                        break;
                }
                return true;
            }
        });
        leftButton = binding.findView(R.id.push_coin_machine_left_btn);
        // Press-down starts a left move and release sends the stop. The stop also clears the lock,
        // because moving breaks a locked position.
        leftButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundResource(R.drawable.btn_zuoxz_gold);
                        gameViewModel.sendRepeatableOperation(OrderType.GL_MOVE_LEFT, "https://api.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setBackgroundResource(R.drawable.btn_zuo_gold);
                        gameViewModel.sendRepeatableOperation(OrderType.GL_MOVE_STOP, "https://api.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
                        lockedPosition = false;
                        updateLockButton();
                        break;
                }
                return true;
            }
        });

        rightButton = binding.findView(R.id.push_coin_machine_right_btn);
        // Mirrors the left button for rightward moves: press starts, release stops and unlocks.
        rightButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundResource(R.drawable.btn_youxz_gold);
                        gameViewModel.sendRepeatableOperation(OrderType.GL_MOVE_RIGHT, "https://api.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setBackgroundResource(R.drawable.btn_you_gold);
                        gameViewModel.sendRepeatableOperation(OrderType.GL_MOVE_STOP, "https://api.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
                        lockedPosition = false;
                        updateLockButton();
                        break;
                }
                return true;
            }
        });

        // Type 5 handles coin pushes with autoCoinRunnable as the repeat chain. Type 6 handles
        // shots with autoFireRunnable.
        coinButton.setOnTouchListener(new GameButtonTouchListener(5, autoCoinRunnable, "投币"));
        openFireButton.setOnTouchListener(new GameButtonTouchListener(6, autoFireRunnable, "发炮"));

        lockButton.setOnClickListener(this::onLockClicked);

        binding.findView(R.id.push_coin_machine_yuyue_game_btn).setOnClickListener(this::onYuyueClicked);
        binding.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setOnClickListener(this::onCancelYuyueClicked);

        binding.findView(R.id.traceroute_rootview).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        // While the machine-picker fragment is open, a tap on the root only closes
                        // it and returns without firing.
                        if (gameMachineFragment != null) {
                            FrameLayout gameMachineLayout = ((GoldLegendActivity) activity).binding.findView(R.id.game_machine);
                            gameMachineLayout.removeAllViews();
                            gameMachineFragment = null;
                            return true;
                        }
                        // Root taps fire only in layout position 1 and only while seated. A low
                        // balance goes to the shortage helper instead of firing.
                        if (activity.selectedPosition == 1 && seated) {
                            long duration = System.currentTimeMillis() - touchDownTime;

                            if (gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
                                if (insufficientCoinHelper != null) {
                                    insufficientCoinHelper.onCoinShortage();
                                }
                            } else {
                                boolean effectEnabled = activity.effectEnabled;
                                // A hold of 1000 ms or more opens the auto-fire dialog, but only
                                // when a shortage helper exists and the start button is not
                                // visible.
                                if (duration >= 1000 && insufficientCoinHelper != null && !(binding.findView(R.id.push_coin_machine_start_game_btn).getVisibility() == View.VISIBLE)) {
                                    startAutoAction(autoFireRunnable, openFireButton, 2);
                                }

                                // A tap during auto fire cancels it and then fires once. Otherwise
                                // the tap fires once. Both paths send a shot.
                                if (autoFiring) {
                                    autoFiring = false;
                                    autoFireRemainingMs = 0;
                                    ToastUtil.show(getContext(), "取消自动发炮");
                                    setAutoTipsVisibility(View.INVISIBLE);
                                    XHttp.handler.removeCallbacks(autoFireRunnable);
                                    openFireButton.setBackgroundResource(R.drawable.btn_tb);
                                    fireCannon();
                                } else {
                                    fireCannon();
                                }
                            }
                        }
                        break;
                }
                return false;
            }
        });

        // Looked up here because applyRoomStatus writes to these views without a null check.
        roomTimeNumText = binding.findView(R.id.tv_see_time);
        roomTimeDescText = binding.findView(R.id.tv_see_time_desc);

        TextView charterTime = binding.findView(R.id.tv_charter_time);
        TextView charterTimeDesc = binding.findView(R.id.tv_charter_time_desc);
    }

    @Override
    public void onCoinResult(String errMsg, String resultCode, String coinDiff, String balance, OrderType orderType) {
        if ((orderType == OrderType.MJ_PUSH_COIN || orderType == OrderType.PUSH_COIN || orderType == OrderType.GL_PUSH_COIN) && TextUtils.equals(resultCode, "-1")) {
            showInsufficientBalance();
        } else if (TextUtils.equals(resultCode, "-2")) {
            Log.e("status", "不在直播间");
            getActivity().finish();

        } else if (TextUtils.equals(resultCode, "-3")) {
        } else if (TextUtils.equals(resultCode, "-4")) {

        } else {
            if (Integer.parseInt(coinDiff) >= 1) {
                onCoinsAdded(coinDiff);
            }
            String isAutoPush = "1";
            if (resultCode.equals(isAutoPush)) {
                myCoinCount = Integer.parseInt(balance);
            }
            Integer.parseInt(coinDiff);
            int coinBalance = Integer.parseInt(balance);
            Log.e("GoldLegendFragment", "退币---->: returnCheckBalances" + orderType);
            // A select result ends play: the loading dialog closes, isPlaying is cleared so the
            // timed refresh stops requesting, the result is shown and pendingCount is zeroed.
            if (orderType == OrderType.MJ_SELECT_ICON) {
                Log.e("GoldLegendFragment", "退币---->: -myCoin-" + coinBalance + "Indsex===");
                dismissLoading();
                ((GoldLegendActivity) activity).isPlaying = false;
                showResultDialog(errMsg);
                pendingCount = 0;
            } else if (orderType == OrderType.MJ_OUT_MONEY) {
                dismissLoading();
                showResultDialog(errMsg);
            }
        }
    }

    @Override
    public void onFireFailed() {

    }

    @Override
    public void onRequestFailed() {


    }
    @Override
    public void saveImage(String priPath, Bitmap bitmap, String saveParam) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String fileName = System.currentTimeMillis() + ".png";
                ImageSaver imageSaver = new ImageSaver();
                String path = priPath;
                GameActivity hostActivity = activity;
                imageSaver.saveBitmap(path, fileName, bitmap);

                GameHelper.UploadCallback uploadCallback = new GameHelper.UploadCallback() {
                    @Override
                    public void onFail() {
                        Message msg = new Message();
                        // The empty URL is how resultHandler recognises a failed upload.
                        Bundle mBundle = HttpUtils.createStringBundle("img_url", "");
                        mBundle.putString("saveparam", saveParam);
                        msg.setData(mBundle);

                        HttpUtils.appendAndLog(new StringBuilder().append("request===="), saveParam, "onSaveSuccess");

                        resultHandler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(String imageUrl) {
                        Message msg = new Message();
                        Bundle mBundle = HttpUtils.createStringBundle("img_url", imageUrl);
                        mBundle.putString("saveparam", saveParam);
                        msg.setData(mBundle);

                        StringBuilder logBuilder = new StringBuilder();
                        HttpUtils.appendAll(logBuilder, "request=", imageUrl, "===");
                        HttpUtils.appendAndLog(logBuilder, saveParam, "onSaveSuccess");

                        resultHandler.sendMessage(msg);
                    }
                };
                imageSaver.upload(activity, HttpUtils.appendPath(new StringBuilder(), priPath, "/", fileName), saveParam, uploadCallback);
            }
        });

        thread.start();
    }

    /**
     * Only results with code -10 are applied. When the user is seated, the countdown starts and a
     * non-blank pendingCostLogId is restored into the view model after trimming, so "  abc "
     * becomes "abc". The button repositioning and the clearing of the global happen whether or not
     * the user is seated, so a stored id is used at most once.
     */
    public void onIntoRoom(GameStartReturn gsr) {
        if (gsr != null) {
            if (-10 == gsr.getResultCode()) {
                Log.e("GoldLegendFragment", HttpUtils.newBuilder("IntoRoomLiveData RoomData size=").append(gsr.getRoomData().size()).toString());

                applyRoomStatus(gsr);

                if (seated) {
                    startCountdown();
                    String restoreOrderID = AppGlobals.pendingCostLogId;
                    if ((restoreOrderID != null) && (!restoreOrderID.trim().equals(""))) {
                        gameViewModel.setCostLogId(AppGlobals.pendingCostLogId.trim());
                    }
                }

                scheduleRefreshPos();
                AppGlobals.pendingCostLogId = "";
            }
        }
    }

    /**
     * Shows the confirmation at most once per pending reservation, because the flag is cleared
     * before the dialog appears. Confirming reloads the label seconds and asks to start the game.
     */
    public void showReserveSuccess() {
        if (!reservationPending) return;
        reservationPending = false;
        ConfirmDialog tipDialog = new ConfirmDialog(this.getActivity(), "提示", "预约成功，请开始游戏。", "确定", false);
        tipDialog.show();
        tipDialog.confirmListener = new ConfirmListener() {
            @Override
            public void onSubmit() {
                countdownSeconds = getCountDown();
                gameViewModel.updateDollState(GameAction.START_GAME.code, gameItem);
            }
        };
    }

    /**
     * Removing the runnable before posting keeps a single countdown chain even when this is called
     * twice in a row. The zero delay makes the first decrement run on the next loop pass.
     */
    public void startCountdown() {
        XHttp.handler.removeCallbacks(countdownRunnable);
        countdownSeconds = getCountDown();
        Log.e("postGameOrder-->","startCountdownRun:开启倒计时 ");
        XHttp.handler.postDelayed(countdownRunnable, 0);
    }

    /**
     * Queues a "refreshBtnPos" message one second later. Its empty img_url is ignored for that
     * tag.
     */
    public void scheduleRefreshPos() {
        Message msg = new Message();
        Bundle mBundle = new Bundle();
        mBundle.putString("img_url", "");
        mBundle.putString("saveparam", "refreshBtnPos");
        msg.setData(mBundle);

        resultHandler.sendMessageDelayed(msg, 1000);
    }

    /**
     * Reacts to the start-game result by is_game. "0" starts the round: countdown chain, idle
     * timer, machine view, and the timed refresh when roomSession is set. "-2" shows a toast and
     * finishes, "1" shows the message, and "-1" calls the shortage helper. Controls are shown for
     * every non-null result. For "0", startCountdown runs a second time, which still leaves one
     * chain.
     */
    public void onRoomStatusChanged(GameStartReturn gsr) {
        if (gsr == null) return;
        String gaming = gsr.getIs_game();
        String msg = gsr.getInfo();
        if ("0".equals(gaming)) {
            countdownSeconds = getCountDown();
            startCountdown();
            countdownTimer.start();
            binding.setMachineVisible(true);
            binding.findView(R.id.push_coin_machine_start_game_btn).setVisibility(View.INVISIBLE);
            if (roomSession != null) {
                XHttp.handler.post(timedRefreshRunnable);
            }
        }
        if ("-2".equals(gaming)) {
            ToastUtil.show(getContext(), msg);
            getActivity().finish();
        }
        if ("1".equals(gaming)) {
            ToastUtil.show(getContext(), msg);
        }
        if ("-1".equals(gaming)) { //余额不足
            if (insufficientCoinHelper != null) {
                insufficientCoinHelper.onCoinShortage();
            }
        }
        setControlsVisibility(View.VISIBLE);
        if ("0".equals(gsr.getIs_game())) {
            startCountdown();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The activity and gameItem are already set when super.onViewCreated runs. gameItem comes
        // from the fragment arguments under GAME_ITEM_BUNDLE.
        this.activity = (GameActivity) getActivity();
        this.gameItem = (GameItem) getArguments().getSerializable("GAME_ITEM_BUNDLE");
        GameHelper.setGameData(gameItem);
        super.onViewCreated(view, savedInstanceState);
        // The view model is scoped to the host activity, so its LiveData and state are shared with
        // the activity and survive this fragment's view.
        this.gameViewModel = new ViewModelProvider(getActivity()).get(GameViewModel.class);
        // The idle timer length is the room countdown in milliseconds, with a tick each second. A
        // countdown of 60 gives 60000 ms and about 60 ticks.
        countdownTimer = new RoomCountdownTimer(1000L * gameItem.data.getCountDown(), 1000, getActivity());

        //房间初始化数据观察
        gameViewModel.getEnterRoomResult().observe(getViewLifecycleOwner(), this::onIntoRoom);

        //房间状态刷新数据监听
        gameViewModel.getTimedRefreshResult().observe(getViewLifecycleOwner(), gsr -> {
            // Each refresh result with code -10 reapplies the whole room state, including seat,
            // reservation, flags and chat.
            if (gsr != null) {
                if (-10 == gsr.getResultCode()) {

                    Log.e("GoldLegendFragment", HttpUtils.newBuilder("RefreshRoom RoomData size=").append(gsr.getRoomData().size()).toString());
                    applyRoomStatus(gsr);

                }
            }
        });


        gameViewModel.getStartGameResult().observe(getViewLifecycleOwner(), this::onRoomStatusChanged);
        gameViewModel.getOutGameResult().observe(getViewLifecycleOwner(), gsr -> {
            // Leaving the game clears the seat and hides the game controls. If a room id was
            // queued, the activity enters it once and the queue is cleared.
            seated = false;
            binding.setStartButtonEnabled(false);
            setBaojiVisibility(View.GONE);
            setControlsVisibility(View.GONE);
            setAutoTipsVisibility(View.INVISIBLE);

            String pendingId = pendingRoomId;
            if (pendingId != null) {
                ((GoldLegendActivity) activity).enterRoom(pendingId);
                pendingId = null;
                pendingRoomId = pendingId;
            }
        });
        gameViewModel.getOutRoomResult().observe(getViewLifecycleOwner(), gsr -> {
        });
        gameViewModel.getReserveGameResult().observe(getViewLifecycleOwner(), gsr -> {
            // Reservation results show their message only when is_game is "1".
            if ("1".equals(gsr.getIs_game())) {
                ToastUtil.show(getContext(), gsr.getInfo());
            }
        });

        GameViewModel viewModel = this.gameViewModel;
        // The LiveData is created on first use and then kept on the activity-scoped view model. A
        // recreated view observes the same instance.
        if (viewModel.goldLegendResult == null) {
            viewModel.goldLegendResult = new MutableLiveData<>();
        }
        viewModel.goldLegendResult.observe(getViewLifecycleOwner(), this::onOperationResult);

        Log.d("aaaaaa", "aaaaa");
        if (gameItem != null) {
            // Seeds price, balance and points from the launch data until the first room result
            // replaces them.
            binding.setStartButtonPrice(gameItem.data.getMachine_price());
            binding.setBalanceCoin(gameItem.data.getUser_cost());
            binding.setIntegral(gameItem.data.getUser_integral());

        }

        binding.findView(R.id.push_coin_machine_hide).setOnClickListener(new ChatPanelToggleListener(this));

        binding.findView(R.id.push_coin_game_tip).setOnClickListener(new GoldLegendMachineInfoListener(this));
        binding.findView(R.id.push_coin_task).setOnClickListener(new GoldLegendHomeTaskClickListener(this));
        binding.findView(R.id.iv_gift_bag).setOnClickListener(new GoldLegendRechargeGateClickListener(this));
        binding.findView(R.id.tv_recharge_ly).setOnClickListener(new GoldLegendRechargeActivityClickListener(this));
        binding.findView(R.id.push_coin_machine_baoji_btn).setOnClickListener(new GoldLegendActionClickListener(this));
        binding.findView(R.id.btn_refresh).setOnClickListener(new GoldLegendThrottledClickListener(this));
        binding.findView(R.id.btn_chuansong).setOnClickListener(new GoldLegendGameMachineFragmentClickListener(this));

        activity.setupGiftIcons();

        // Registers this fragment on the host as its gameFragment, so the activity can call back
        // into it.
        if (getActivity() != null) {
            GoldLegendActivity legendActivity = (GoldLegendActivity) getActivity();
            legendActivity.gameFragment = this;
        }

        // 8 is the value of View.GONE, so the move, lock, coin and target controls start hidden
        // until a seat is confirmed.
        setControlsVisibility(8);
    }

    /**
     * The input is cleared first. The message is sent, and the keyboard hidden, only when gameItem
     * is set.
     */
    public final void sendChatMessage(String message) {
        binding.chatInput.setText("");
        if (gameItem != null) {
            gameItem.data.getMachine_group_num();
            gameViewModel.submitMachineMessage(getContext(),
                    gameItem.data.getMachine_id(),
                    gameItem.data.getUser_id(),
                    gameItem.data.getUser_code(),
                    message);
            binding.inputMethodManager.hideSoftInputFromWindow(binding.rootLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Routes the queued item to a game activity, checking the numeric machine_types codes in order
     * and then the string machine_type. Every match except the first also finishes the current
     * activity. If nothing matches, no activity is launched, but the queued item is still cleared.
     */
    public void enterGameRoom() {
        if (pendingGameItem != null) {
            if (pendingGameItem.data.getMachine_types() == 9003) {
                GoldLegendActivity.launchGame(getContext(), GameHelper.toGameExtra(pendingGameItem));
            } else if (pendingGameItem.data.getMachine_types() == 9004) {
                SkyPowerActivity.launchGame(getContext(), GameHelper.toGameExtra(pendingGameItem));
                activity.finish();
            } else if (pendingGameItem.data.getMachine_types() == 9005) {
                CircusActivity.startWithGameData(getContext(), GameHelper.toGameExtra(pendingGameItem));
                activity.finish();
            } else if (pendingGameItem.data.getMachine_types() == 9006) {
                BakeriaActivity.launchGame(getContext(), GameHelper.toGameExtra(pendingGameItem));
                activity.finish();
            } else if (pendingGameItem.data.getMachine_types() == 9007) {
                BouncingBallActivity.startGameActivity(getContext(), GameHelper.toGameExtra(pendingGameItem));
                activity.finish();
            } else if (pendingGameItem.data.getMachine_types() == 9010) {
                DieDieLeActivity.launchGame(getContext(), GameHelper.toGameExtra(pendingGameItem));
                activity.finish();
            } else if (pendingGameItem.data.getMachine_type().equals("1")) {
                WaWaJiActivity.launchGame(getContext(), GameHelper.toGameExtra(pendingGameItem));
                activity.finish();
            } else if (pendingGameItem.data.getMachine_type().equals("2")) {
                PrilaVoActivity.launchGame(getContext(), GameHelper.toGameExtra(pendingGameItem));
                activity.finish();
            } else if (pendingGameItem.data.getMachine_type().equals("3")) {
                OpenFireGameActivity.launchGame(getContext(), GameHelper.toGameExtra(pendingGameItem));
                activity.finish();
            }
            pendingGameItem = null;
        }
    }


    /**
     * Sends a returnCoins request with the STOP code for the current machine.
     */
    public void onSwingClicked(View view) {
        if (gameItem != null) {
            gameViewModel.returnCoins(OrderType.STOP.code, gameItem);
        }
    }

    /**
     * When unlocked, the press sends GL_MOVE_BOTTOM and becomes locked; when locked, it sends
     * GL_MOVE_STOP and unlocks. For example, an unlocked press sends the bottom move and shows the
     * selected lock drawable.
     */
    public void onLockClicked(View view) {
        if (lockedPosition) {
            gameViewModel.sendOperation(OrderType.GL_MOVE_STOP, "https://api.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do");
        } else {
            gameViewModel.sendOperation(OrderType.GL_MOVE_BOTTOM, "https://api.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do");
        }
        lockedPosition = !lockedPosition;
        setLocked(lockedPosition);
    }

    /**
     * Stores the state and redraws the lock button in one step.
     */
    public void setLocked(boolean locked) {
        lockedPosition = locked;
        updateLockButton();
    }

    public void onYuyueClicked(View view) {
        if (gameItem == null) return;
        gameViewModel.updateDollState(GameAction.YUYUE_GAME.code, gameItem);
    }

    public void onCancelYuyueClicked(View view) {
        if (gameItem == null) return;
        gameViewModel.updateDollState(GameAction.QUXIAO_YUYUE_GAME.code, gameItem);
    }

    /**
     * A start needs a balance at least equal to the price, so 10 against 10 starts. Starting fires
     * haptic event 11, and a lower balance goes to the shortage helper.
     */
    public void onStartClicked(View view) {
        if (gameItem == null) return;
        if (gameItem.data.getUser_cost() >= gameItem.data.getMachine_price()) {
            gameViewModel.updateDollState(GameAction.START_GAME.code, gameItem);
            if (hapticHelper != null) {
                hapticHelper.onEvent(11);
            }
        } else {
            if (insufficientCoinHelper != null) {
                insufficientCoinHelper.onCoinShortage();
            }
        }
    }

    /**
     * Cancels the idle timer, clears the activity's ready flag, closes any warning dialog and
     * stops the repeat chains. The label countdown is not removed here.
     */
    public void stopGame() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        activity.ready = false;
        binding.releaseDialog();
        stopAllTimers();
    }

    /**
     * Removes the refresh, auto-fire, auto-coin and target chains. It then resets the coin and
     * fire buttons to clickable, their idle drawables, and a fire label with no seconds.
     * countdownRunnable is left for its callers to remove.
     */
    public void stopAllTimers() {
        XHttp.handler.removeCallbacks(timedRefreshRunnable);
        XHttp.handler.removeCallbacks(autoFireRunnable);
        XHttp.handler.removeCallbacks(autoCoinRunnable);
        XHttp.handler.removeCallbacks(strengthenRunnable);

        if (coinButton != null) {
            coinButton.setClickable(true);
            coinButton.setBackgroundResource(R.drawable.btn_toubi_gold);
        }
        if (openFireButton != null) {
            openFireButton.setClickable(true);
            openFireButton.setBackgroundResource(R.drawable.btn_tb);
            openFireButton.setText("射击\n");
        }
    }

    public void setBaojiVisibility(int visibility) {
        binding.findView(R.id.push_coin_machine_baoji_btn).setVisibility(visibility);
    }

    /**
     * Covers the five movement, lock, coin and target controls. The fire button's visibility is
     * set in updateButtonPosition instead.
     */
    public void setControlsVisibility(int visibility) {
        binding.findView(R.id.push_coin_machine_right_btn).setVisibility(visibility);
        binding.findView(R.id.push_coin_machine_left_btn).setVisibility(visibility);
        binding.findView(R.id.btn_suoding).setVisibility(visibility);
        binding.findView(R.id.push_coin_machine_coin_btn).setVisibility(visibility);
        binding.findView(R.id.btn_jiabei).setVisibility(visibility);
    }

    @Override
    public void
    onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The idle timer is cancelled and set to null so it cannot tick into a destroyed view.
        // Passing null to removeCallbacksAndMessages drops every pending resultHandler message,
        // including a delayed button refresh.
        CountDownTimer timer = this.countdownTimer;
        if (timer != null) {
            timer.cancel();
            this.countdownTimer = null;
        }
        binding.releaseDialog();
        stopAllTimers();
        XHttp.handler.removeCallbacks(countdownRunnable);
        resultHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The result dialog cannot be cancelled. Its callback object holds this fragment, which acts
     * on the user's confirmation.
     */
    public void showResultDialog(String msg) {
        ResultDialog dialog = new ResultDialog();
        dialog.callback = new GoldLegendRefreshCallback(this);

        Bundle bundle = new Bundle();
        bundle.putString("text", msg);
        dialog.setArguments(bundle);
        dialog.setDialogCancelable(false);
        dialog.showDialog(getChildFragmentManager(), dialog.toString());
    }

    public void showCommentDialog() {
        CommentDialog dialog = new CommentDialog(activity, gameItem);
        dialog.show();
    }


    /**
     * First resets the controls to a neutral state: controls, swing and reservation buttons
     * hidden, and seated false. It then rebuilds them from the server result. The user is seated
     * only for is_gameUser "1" with is_my_game "0". A queue status shows the reserve or cancel
     * button with the queue count, and otherwise the start button is shown.
     */
    public final void applyRoomStatus(GameStartReturn gsr) {
        gameItem.data.setUser_cost(gsr.getUserCost());
        if (binding != null) {
            // The start button is enabled only when is_gameUser equals the RESERVE code written as
            // a string.
            binding.setStartButtonEnabled(String.valueOf(ReserveState.RESERVE.code).equals(gsr.getIs_gameUser()));
            binding.setStartButtonPrice(gameItem.data.getMachine_price());
            binding.setBalanceCoin(gsr.getUserCost());
            binding.setIntegral(gsr.getUserIntegral());

            binding.findView(R.id.push_coin_machine_swing_btn).setVisibility(View.GONE);
            {
                setControlsVisibility(View.GONE);
            }
            binding.findView(R.id.push_coin_machine_yuyue_game_btn).setVisibility(View.INVISIBLE);
            binding.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setVisibility(View.INVISIBLE);
            seated = false;

            String queueStatus = gsr.getGameUser().getIs_queue();

            if (gsr.getIs_gameUser().equals("1")) {
                if (gsr.getIs_my_game().equals("0")) {

                    seated = true;
                    binding.getStartGameButton().setVisibility(View.INVISIBLE);
                    binding.setMachineVisible(true);
                    setControlsVisibility(View.VISIBLE);

                } else if (!TextUtils.isEmpty(queueStatus)) {
                    if (gsr.getGameUser().getIs_queue().equals("1")) {
                        reservationPending = true;
                        binding.showCancelReservationButton();
                    } else {
                        reservationPending = false;
                        binding.showReservationButton();
                    }
                    binding.setReservationPlayerCount(gsr.getGameUser().getQueue_nums());
                    binding.getStartGameButton().setVisibility(View.INVISIBLE);

                } else {
                    showReserveSuccess();
                    binding.getStartGameButton().setVisibility(View.VISIBLE);
                    binding.findView(R.id.push_coin_machine_coin_btn).setVisibility(View.INVISIBLE);
                    binding.findView(R.id.push_coin_machine_yuyue_game_btn).setVisibility(View.INVISIBLE);
                    binding.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setVisibility(View.INVISIBLE);
                }
            } else {
                Integer isReserve = gsr.getGameUser().getQueue_nums();
                if (!TextUtils.isEmpty(queueStatus)) {
                    String reservePosition = "1";
                    String positionZero = "0";
                    // Because && binds tighter than ||, this reads as (queue "1" and count 1) or
                    // (queue "0" and count 0). For example, queue "1" with count 1 shows the
                    // success dialog, while queue "1" with count 3 shows the cancel button and 3.
                    if (queueStatus.equals(reservePosition) && isReserve == 1 || queueStatus.equals(positionZero) && isReserve == 0) {
                        showReserveSuccess();
                    } else {
                        if (queueStatus.equals("1")) {
                            reservationPending = true;
                            binding.showCancelReservationButton();
                        } else {
                            reservationPending = false;
                            binding.showReservationButton();
                        }
                        binding.setReservationPlayerCount(gsr.getGameUser().getQueue_nums());
                        binding.getStartGameButton().setVisibility(View.INVISIBLE);
                    }
                } else {
                    showReserveSuccess();
                }
            }
        }

        String roomTimeNum = gsr.getRoomTimeNum();
        // "n" hides the room time views. Any other non-empty value is shown, and an empty value
        // leaves them as they were.
        if (!TextUtils.isEmpty(roomTimeNum) && roomTimeNum.equals("n")) {
            roomTimeNumText.setVisibility(View.GONE);
            roomTimeDescText.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(roomTimeNum)) {
            roomTimeNumText.setVisibility(View.VISIBLE);
            roomTimeDescText.setVisibility(View.VISIBLE);
            roomTimeNumText.setText(roomTimeNum);
        }

        String roomTimeOut = gsr.getRoomTimeOut();
        // A timeout of "-1" sends OUT_ROOM and finishes the activity, but only while it is not
        // already finishing.
        if (!TextUtils.isEmpty(roomTimeOut) && roomTimeOut.equals("-1")) {
            Activity hostActivity = this.activity;
            if (hostActivity != null) {
                hostActivity = this.activity;
                if (!hostActivity.isFinishing()) {
                    gameViewModel.updateDollState(GameAction.OUT_ROOM.code, gameItem);
                    hostActivity = this.activity;
                    if (hostActivity != null) {
                        hostActivity = this.activity;
                        if (!hostActivity.isFinishing()) {
                            this.activity.finish();

                        }
                    }
                }
            }
        }

        String msg = gsr.getUser_is_bad();
        Log.i("onGameRoomOrderSuc", "userIsBad: " + msg);
        if (!TextUtils.isEmpty(msg) && msg.equals("0")) {
            userIsBad = false;
        } else if (!TextUtils.isEmpty(msg) && msg.equals("1")) {
            userIsBad = true;
        }

        // The list is rebuilt only when its first entry's info_id changes. The adapter is created
        // once over the chatData list, and later updates refill that same list before setAdapter
        // is called again.
        List chatDatas = gsr.getChatData();
        if (chatDatas.size() != 0) {
            if (!this.lastInfoId.equals(((GameStartReturn.ChatDataBean) chatDatas.get(0)).getInfo_id())) {
                this.chatData.clear();
                this.chatData.addAll(chatDatas);
                List chatMessages = this.chatData;
                String userNickname = gsr.getUser_nickname();
                String userImage = gsr.getUser_img();
                if (binding.helper == null) {
                    binding.helper = new ChatAdapter(binding.getHostContext(), chatMessages, userNickname, userImage);
                }
                binding.chatListView.setAdapter(binding.helper);

                // Posting the scroll lets it run after the list view has taken the new adapter.
                binding.chatListView.post(() -> binding.scrollChatToTop());

                this.lastInfoId = ((GameStartReturn.ChatDataBean) chatDatas.get(0)).getInfo_id();
            }
        }
    }

    /**
     * An inner class, so it reaches the fragment's activity, binding and fireCannon directly. The
     * weak reference is used only to check that the activity is still alive before each tick and
     * at finish.
     */
    public class RoomCountdownTimer extends CountDownTimer {

        public WeakReference<Activity> activityRef;

        public RoomCountdownTimer(long millisInFuture, long coutDownInterval, Activity activity) {
            super(millisInFuture, coutDownInterval);
            activityRef = new WeakReference<>(activity);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (activityRef.get() != null) {
                long secondsRemaining = millisUntilFinished / 1000;
                // Integer division floors the remaining time. At exactly 10 seconds left, the
                // warning dialog is created or reshown.
                if (secondsRemaining == 10) {
                    FragmentManager fragmentManager = getChildFragmentManager();
                    CoinDialogFragment.OnConfirmListener confirmCallback = () -> fireCannon();
                    CoinDialogFragment.OnCancelListener cancelCallback = () -> activity.downMachine();
                    // The warning dialog is created once and kept in binding.coinDialog. Later
                    // warnings reuse it and show it only if it is not already added. Confirm fires
                    // a shot, which restarts this timer, and cancel releases the machine.
                    if (binding.coinDialog == null) {
                        CoinDialogFragment coinDialog = new CoinDialogFragment();
                        binding.coinDialog = coinDialog;
                        coinDialog.confirmListener = confirmCallback;
                        coinDialog.cancelListener = cancelCallback;
                    }

                    Fragment pendingDialog = binding.coinDialog;
                    if (pendingDialog == null || !pendingDialog.isAdded()) {
                        binding.coinDialog.showDialog(fragmentManager, "dialog");
                    }
                }

                // In the last 10 seconds, every tick updates the dialog's countdown and plays the
                // last-time sound when effects are enabled.
                if (secondsRemaining <= 10) {
                    CoinDialogFragment dialog = binding.coinDialog;
                    if (dialog != null) {
                        dialog.updateCountdown(secondsRemaining);
                    }
                    if (activity.effectEnabled) {
                        activity.playLastTimeSound();
                    }
                }
            }
        }

        @Override
        public void onFinish() {
            if (activityRef.get() != null) {
                if (!activityRef.get().isFinishing()) {
                    activity.downMachine();
                    binding.releaseDialog();
                    binding.findView(R.id.push_coin_machine_start_game_btn).setVisibility(View.VISIBLE);
                    binding.setMachineVisible(false);
                    XHttp.handler.removeCallbacks(timedRefreshRunnable);
                }

            }
        }
    }

    /**
     * Shared by the coin (5) and fire (6) buttons, and by a move mode (7), keyed by the first
     * constructor argument, which is stored as buttonType. The press time is kept in the
     * fragment's lastTouchTime, so every instance shares it.
     */
    public class GameButtonTouchListener implements View.OnTouchListener {
        public int buttonType;
        public Runnable repeatRunnable;
        public String actionName;

        public GameButtonTouchListener(int userId, Runnable repeatRunnable, String actionName) {
            this.buttonType = userId;
            this.repeatRunnable = repeatRunnable;
            this.actionName = actionName;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            view.getId();

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    // Pressing during auto push cancels it; the release sends the one push. canDraleLor
                    // stays false until coinCooldownRunnable runs 500 ms later.
                    if (buttonType == 5) {  //投币
                        if (autoPushing) {
                            autoPushing = false;
                            view.setBackgroundResource(R.drawable.btn_toubi_gold);
                            coinAutoOn = false;
                            ToastUtil.show(getContext(), HttpUtils.newBuilder("取消自动").append(actionName).toString());
                            XHttp.handler.removeCallbacks(repeatRunnable);
                            XHttp.handler.postDelayed(coinCooldownRunnable, 500);
                            canDraleLor = false;
                        }
                    } else if (buttonType == 6) {  //发炮
                        view.setBackgroundResource(R.drawable.btn_tbax);
                        if (autoFiring) {
                            view.setBackgroundResource(R.drawable.btn_tb);
                            autoFiring = false;
                            autoFireRemainingMs = 0;
                            ToastUtil.show(getContext(), HttpUtils.newBuilder("取消自动").append(actionName).toString());
                            XHttp.handler.removeCallbacks(repeatRunnable);
                        }
                    } else if (buttonType == 7) {
                        if (autoMoving) {
                            autoMoving = false;
                            ToastUtil.show(getContext(), HttpUtils.newBuilder("取消自动").append(actionName).toString());
                            XHttp.handler.removeCallbacks(repeatRunnable);
                            gameViewModel.sendRepeatableOperation(OrderType.GL_MOVE_STOP, "https://api.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
                            lockedPosition = false;
                            updateLockButton();
                        }
                    }
                    // press start, used on release to tell a long press
                    lastTouchTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    // This is the length of the press. 1000 ms or more counts as a long press and
                    // opens the auto dialog.
                    long advanceTime = System.currentTimeMillis() - lastTouchTime;
                    Log.e("GoldLegendFragment", "onTouch: " + advanceTime);
                    // A coin release plays the coin sound when effects are on and stops on a low
                    // balance. A long press opens the dialog. A short release sends one push
                    // unless the dialog's coin switch is on.
                    if (buttonType == 5) { //投币

                        if (((GoldLegendActivity) activity).effectEnabled) {
                            activity.playCoinDownSound();
                        }
                        if (gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
                            showInsufficientBalance();
                            return true;
                        }
                        if (advanceTime >= 1000) {
                            startAutoAction(repeatRunnable, view, 1);
                            return true;
                        }
                        view.setBackgroundResource(R.drawable.btn_toubi_gold);
                        if (autoPushing) {
                            autoPushing = false;
                            coinAutoOn = false;
                            ToastUtil.show(getContext(), HttpUtils.newBuilder("取消自动").append(actionName).toString());
                            XHttp.handler.removeCallbacks(repeatRunnable);
                            XHttp.handler.postDelayed(coinCooldownRunnable, 500);
                            canDraleLor = false;
                            gameViewModel.sendRepeatableOperation(OrderType.GL_PUSH_COIN, "https://api.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
                        } else if (!coinAutoOn) {
                            gameViewModel.sendRepeatableOperation(OrderType.GL_PUSH_COIN, "https://api.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
                        }
                    } else if (buttonType == 6) { //发炮
                        // A fire release always sends one shot first, reloading the label seconds
                        // and the idle timer. A long press then also opens the auto-fire dialog,
                        // so a 1200 ms hold gives one shot plus the dialog.
                        countdownSeconds = getCountDown();
                        fireRequested = true;
                        fireCannon();
                        if (advanceTime >= 1_000) {
                            startAutoAction(repeatRunnable, view, 2);
                            return true;
                        } else {
                            view.setBackgroundResource(R.drawable.btn_tb);
                            if (autoFiring) {
                                view.setBackgroundResource(R.drawable.btn_tb);
                                autoFiring = false;
                                ToastUtil.show(getContext(), HttpUtils.newBuilder("取消自动").append(actionName).toString());
                                XHttp.handler.removeCallbacks(repeatRunnable);
                                fireCannon();
                            }
                        }

                    } else if (buttonType == 7) {

                        // In move mode, a release during auto move stops it. Otherwise the release
                        // moves right, and a hold of 1000 ms or more also starts auto move with a
                        // target order and the repeat chain after 300 ms.
                        if (autoMoving) {
                            autoMoving = false;
                            ToastUtil.show(getContext(), HttpUtils.newBuilder("取消自动").append(actionName).toString());
                            XHttp.handler.removeCallbacks(repeatRunnable);
                            gameViewModel.sendRepeatableOperation(OrderType.GL_MOVE_STOP, "https://api.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
                            lockedPosition = false;
                            updateLockButton();
                        } else {
                            gameViewModel.sendRepeatableOperation(OrderType.GL_MOVE_RIGHT, "https://api.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);

                            if (advanceTime >= 1_000) {
                                autoMoving = true;
                                gameViewModel.sendRepeatableOperation(OrderType.GL_CHANGE_TARGET, "https://api.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 1, 3);
                                XHttp.handler.postDelayed(repeatRunnable, 300);
                                ToastUtil.show(getContext(), HttpUtils.newBuilder("启动自动").append(actionName).toString());
                            }
                        }
                    }
                    break;
            }
            // Returning true consumes every event, so each release reaches this listener and the
            // button's own click handling is not run.
            return true;
        }
    }

    /**
     * Shows the low-balance toast only when the activity is set.
     */
    public void showInsufficientBalance() {
        if (activity != null) {
            ToastUtil.show(activity, "余额不足！");
        }
    }


}
