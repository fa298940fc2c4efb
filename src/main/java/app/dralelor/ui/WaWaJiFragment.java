/*
 * Runs the claw-machine game screen for a single machine. It turns server room data into the
 * control panel, sends button touches as operation reports through the shared GameViewModel, and
 * answers operation results with a round timer and a delayed inspection query. LiveData streams
 * from the view model feed onIntoRoom, applyStartReturn, handleGameStatus and handleOperation,
 * which share the flags gameEnded, isQueuedGame, reservationPending and openWawaState. A START
 * result starts GrabCountDownTimer, and a LOWER result schedules InspectTask. The INSPECT result
 * that follows opens the success or fail dialog, and that dialog reports back through
 * setMachineDown. onViewCreated has to run first, because it assigns activity, gameItem,
 * viewModel, the timer and the handler that the other methods use.
 */
package app.dralelor.ui;

import com.game.activity.OpenFireGameActivity;
import com.prilaVo.SkyPowerActivity;
import com.prilaVo.PrilaVoActivity;
import com.prilaVo.GoldLegendActivity;
import android.app.Activity;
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

import com.bean.DollMachineBean;
import com.bean.GameItem;
import com.example.http.retrofit.ApiUtil;
import com.game.bean.GameStartReturn;
import com.huwang.live.qisheng.R;
import com.prilaVo.BakeriaActivity;
import com.prilaVo.BouncingBallActivity;
import com.prilaVo.CircusActivity;
import com.prilaVo.DieDieLeActivity;
import com.prilaVo.WaWaJiActivity;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import app.adapter.ChatAdapter;
import app.base.fragment.BaseBindingFragment;
import app.ui.dialog.base.ConfirmListener;
import app.ui.config.AppGlobals;
import app.constant.DollMessageType;
import app.constant.GameAction;
import app.constant.OrderType;
import app.constant.ReserveState;
import app.dialog.ConfirmDialog;
import app.doll.dialog.AddFailDialog;
import app.doll.dialog.AddSuccessDialog;
import app.game.GameActivity;
import app.game.GameViewModel;
import app.game.dialog.CommentDialog;
import app.listener.CoinShortageListener;
import app.listener.DollResultCallback;
import app.listener.FragmentCallback;
import app.listener.GameEventListener;
import app.listener.OrderTracker;
import app.live.player.GameHelper;
import app.coin.WaWaJiFixMachineTask;
import app.common.util.ImageSaver;
import app.common.util.ToastUtil;
import com.gz.goldcoin.config.AppUtil;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import support.util.SharePreferenceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WaWaJiFragment extends BaseBindingFragment<DollMachineFragment> implements FragmentCallback {

    /**
     * Static, so every instance shares one queue. coinPollTask reposts itself here once a second
     * until stopGame or onDestroy removes it.
     */
    public static final Handler mainHandler = new Handler();
    /**
     * Obtained from ViewModelProvider with the activity as owner, so the host activity and any
     * sibling fragment see the same instance and the same LiveData.
     */
    public GameViewModel viewModel;
    /**
     * Receives the upload results that saveImage posts from its worker thread and runs them on
     * this handler's thread. The "saveparam" tag picks the branch: "fixmachine" files a service
     * request with the image, "start" attaches the image to the game log, and "refreshBtnPos" lays
     * out the buttons again.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            Bundle data = message.getData();
            String img_url = data.getString("img_url");
            String saveparam = data.getString("saveparam");
            if(saveparam.equals("fixmachine")){
                // onFail sends an empty img_url, so a failed upload submits nothing.
                if (!TextUtils.isEmpty(img_url)) {
                    // The hosting activity must be a WaWaJiActivity, because fixMessage is read
                    // through a cast.
                    viewModel.submitMachineService(getContext(), gameItem.data.getMachine_id(), gameItem.data.getMachine_name(), gameItem.data.getUser_id()
                            , ((WaWaJiActivity) activity).fixMessage, img_url);
                }
            }else if(saveparam.equals("start")){
                // Same empty check as above: only a successful upload updates the log entry.
                if (!TextUtils.isEmpty(img_url)) {
                    viewModel.updateOrderInImage("https://api.example/CoinGame_Web/doll_updateUserMachineGameLog.do",img_url);
                }
            }else if(saveparam.equals("refreshBtnPos")){
                // Arrives one second after scheduleRefreshBtnPos, when the reserve button has a
                // measured size that layoutButtons can copy.
                layoutButtons(activity.selectedPosition);
            }
        }
    };
    /**
     * Used only as a switch: handleGameStatus starts coinPollTask when this is non-null.
     */
    public OrderTracker pollController;
    /**
     * Called whenever a start is refused for lack of coins, both by the local price check and by
     * the server's "-1" status.
     */
    public CoinShortageListener insufficientCoinDialog;
    public GameItem gameItem;
    /**
     * Both result dialogs are created on first use and then reused, and each keeps the same
     * callback into setMachineDown.
     */
    public AddFailDialog addFailDialog;
    public AddSuccessDialog addSuccessDialog;
    /**
     * The two room-time views and grabText are assigned in initListeners. applyStartReturn and the
     * timer write to them, so they stay null until initListeners has run.
     */
    public TextView roomTimeDescView;
    public TextView roomTimeNumView;
    public TextView grabText;
    // Queries the machine's coin state once per second while a game runs
    public Runnable coinPollTask = new Runnable() {
        @Override
        public void run() {
            // When the SEARCH_COIN code is 0 no request is built, but the task still reschedules
            // itself below.
            if (OrderType.SEARCH_COIN.code != 0) {
                Map<String, String> stringStringMap = new HashMap<>();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("user_id", gameItem.data.getUser_id());
                    jsonObject.put("machine_id", gameItem.data.getMachine_id());
                    jsonObject.put("machine_alias", gameItem.data.getMachine_alias());
                    jsonObject.put("message", String.valueOf(OrderType.SEARCH_COIN.code));
                    jsonObject.put("user_code", gameItem.data.getUser_code());
                    // The random value falls between 100000 and 999999. For example, Math.random()
                    // = 0.5 gives (4.5 + 1) * 100000 = 550000.
                    jsonObject.put("rand", (int) ((Math.random() * 9 + 1) * 100000));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                stringStringMap.put("mapStr", jsonObject.toString());
                PostFormBuilder request = new PostFormBuilder();
                // The request id is set to the SEARCH_COIN code, and the reply goes to
                // WaWaJiCostCallback together with this fragment and the current gameItem.
                request.id(OrderType.SEARCH_COIN.code);
                request.url("https://api.example/CoinGame_Web//doll_TuiBiJi.do");
                request.addHeader("token", ApiUtil.getHeaderToken());
                request.addParams("mapStr", jsonObject.toString());
                request.build().execute(new WaWaJiCostCallback(WaWaJiFragment.this, gameItem));
            }
            // The repost is unconditional, so the poll keeps running every 1000 ms until its
            // callbacks are removed.
            mainHandler.postDelayed(this, 1000);
        }
    };
    /**
     * Backs ChatAdapter. The adapter is built with this same list, so clear and addAll in
     * applyStartReturn change what it shows.
     */
    public List<GameStartReturn.ChatDataBean> chatList = new ArrayList<>();
    /**
     * Holds the info_id of the first chat entry last rendered. applyStartReturn compares the new
     * first entry against it and skips rendering when they match.
     */
    public String lastChatInfoId = "";
    /**
     * Created in onViewCreated. It only carries inspectTask, which is scheduled after a LOWER
     * result and removed on START or on a new LOWER.
     */
    public Handler handler;
    public InspectTask inspectTask;
    /**
     * Flipped on each accepted switch. It starts true, so the first switch selects live_url2 and
     * the next one selects live_url1.
     */
    public boolean isFirstPlayUrl = true;
    /**
     * navigateToGameActivity reads this and then clears it, so each pending item launches at most
     * once.
     */
    public GameItem pendingGameItem = null;
    /**
     * Entered once the out-game result arrives, then cleared.
     */
    public String pendingRoomId = null;
    /**
     * Reset to false on every applyStartReturn. It becomes true only when the server reports
     * is_gameUser "1" and is_my_game "0", which is the state where the control panel is shown and
     * the root-view tap can end the round.
     */
    public boolean isQueuedGame = false;
    /**
     * Set when the queue status is "1". showReservationSuccess consumes it, so its confirm dialog
     * appears once per reservation.
     */
    public boolean reservationPending = false;
    /**
     * Recorded on the root view's ACTION_DOWN.
     */
    public long touchDownTime = 0L;
    /**
     * Set once the claw has been lowered by the grab button, the root-view tap, the timer or a
     * reconnect state. onFinish uses it so the claw is not lowered twice, and applyStartReturn
     * uses it to keep the panel hidden. A START result clears it.
     */
    public boolean gameEnded = false;
    public boolean isLoading;
    public boolean hasPendingFlag;
    /**
     * Receives event code 3 for button presses, 10 for coins counted and 11 for a start click.
     */
    public GameEventListener soundPlayer;
    /**
     * The delay in milliseconds between a LOWER result and the INSPECT query.
     */
    public int reconnectDelay = 2000;
    public GrabCountDownTimer countDownTimer;
    /**
     * Values as this code uses them: 0 after a start or when the timer finishes; 3 from STATUE5,
     * so onTick recomputes the time left; 1 from STATUE7, so the next timed refresh shows a result
     * dialog; 2 once that dialog has been shown.
     */
    public int openWawaState = 0;
    /**
     * Static. When it is non-null, the next tap on the root view empties the game_machine
     * container and clears it.
     */
    public static Fragment fullscreenFragment;
    /**
     * Static, so the one-second throttle in switchLiveUrl holds across instances.
     */
    public static long lastSwitchTime = 0;
    /**
     * Cast from getActivity() in onViewCreated. Several paths cast it further to WaWaJiActivity,
     * so the host must be one.
     */
    public GameActivity activity;

    /**
     * Only DOWN, UP and CANCEL send commands: DOWN sends the direction, UP and CANCEL send STOP.
     * MOVE events send nothing.
     */
    public static void dispatchTouchAction(WaWaJiFragment fragment, MotionEvent event, int operationCode) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                fragment.sendOperation(operationCode);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL is treated like UP, so a finger that slides off a direction button still
                // stops the claw.
                fragment.sendOperation(DollMessageType.STOP.code);
                break;
        }
    }

    /**
     * Controls are disabled before the command goes out, so no direction command can follow the
     * lower command.
     */
    public static void lowerClaw(WaWaJiFragment fragment) {
        fragment.binding.setControlsEnabled(false);
        fragment.sendOperation(DollMessageType.LOWER.code);
    }

    /**
     * Called by both result dialogs. true reports a START operation for another round, and false
     * sends the OUT_GAME state to leave the game.
     */
    public void setMachineDown(boolean isDown) {
        Log.e("onDownMachine", "isDown=" + isDown);
        if (isDown) {
            viewModel.reportDollOperation(DollMessageType.START.code, gameItem);
        } else {
            viewModel.updateDollState(GameAction.OUT_GAME.code, gameItem);
        }
    }

    /**
     * An empty string counts as 0 coins. A non-numeric string makes parseInt throw. Each positive
     * count goes into the first of three badge slots that is still GONE; for example, "3" fills
     * addCoin1 if it is free, and when all three slots are visible no badge is shown.
     */
    public void onCoinCount(String cionNum) {
        int cions = 0;
        if (!TextUtils.isEmpty(cionNum)) {
            cions = Integer.parseInt(cionNum);
        }

        if (cions > 0) {
            if (soundPlayer != null) {
                soundPlayer.onEvent(10);
            }
            // Cancel and then start restarts the full countdown from the beginning, so every coin
            // counted gives the player a fresh round time.
            countDownTimer.cancel();
            countDownTimer.start();
            if (binding.addCoin1.getVisibility() == View.GONE) {
                binding.showAddCoin(binding.addCoin1, String.valueOf(cions), binding.coinAnim1);
            } else if (binding.addCoin2.getVisibility() == View.GONE) {
                binding.showAddCoin(binding.addCoin2, String.valueOf(cions), binding.coinAnim2);
            } else if (binding.addCoin3.getVisibility() == View.GONE) {
                binding.showAddCoin(binding.addCoin3, String.valueOf(cions), binding.coinAnim3);
            }
        }
    }

    /**
     * Status "-1" closes the screen before the operation type is looked at. The three type checks
     * are separate ifs, and a result matches at most one of them.
     */
    public final void handleOperation(DollMachineBean result) {
        int operationType = result.getOperationType();
        if ("-1".equals(result.getStatus())) {
            ToastUtil.show(getContext(), "机器故障");
            getActivity().finish();
            return;
        }
        if (operationType == DollMessageType.START.code) {
            // Removes any INSPECT still waiting from a previous round, so it cannot end the new
            // round.
            handler.removeCallbacks(inspectTask);
            gameEnded = false;
            binding.showDollMachineLayout(true);
            binding.setControlsEnabled(true);
            countDownTimer.start();
            // GrabCountDownTimer.onTick reads this timestamp back after a STATUE5 reconnect to
            // work out how much time is really left.
            SharePreferenceUtils.saveInformation(activity, "wawa_start_time", System.currentTimeMillis());
        }
        if (operationType == DollMessageType.LOWER.code) {
            // Removing before posting means repeated LOWER results leave only one INSPECT queued,
            // running reconnectDelay (2000 ms) after the latest one.
            handler.removeCallbacks(inspectTask);
            handler.postDelayed(inspectTask, reconnectDelay);
        }
        if (operationType == DollMessageType.INSPECT.code) {
            binding.setControlsEnabled(false);
            binding.setCatchTipsVisible(true);
            Log.d("INSPECT", "" + result.getCionCount());
            // Only the exact string "1" counts as a catch. Any other value, null included, opens
            // the fail dialog.
            if ("1".equals(result.getCionCount())) {
                showSuccessDialog();
            } else {
                showFailDialog();
            }
        }
    }

    /**
     * The press sound plays only when user_music is exactly "1".
     */
    public final void sendOperation(int operationType) {
        if (soundPlayer != null&&!TextUtils.isEmpty(gameItem.getData().getUser_music())&&gameItem.getData().getUser_music().equals("1")) {
            soundPlayer.onEvent(3);
        }
        if (gameItem != null) {
            viewModel.reportDollOperation(operationType, gameItem);
        }
    }

    /**
     * The index comes from activity.selectedPosition. One LayoutParams instance is shared by
     * grabText and all three buttons, so every rule added here applies to all four views.
     */
    public void layoutButtons(int buttonGroupIndex) {
        // The size is copied from the reserve button at call time. Before that button is laid out
        // its width and height are 0, which is why scheduleRefreshBtnPos waits a second.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(binding.findView(R.id.push_coin_machine_yuyue_game_btn).getWidth(), binding.findView(R.id.push_coin_machine_yuyue_game_btn).getHeight());
        // Group 2 adds two rules and a 40 px right margin and shows the grab text.
        if (buttonGroupIndex == 2) {
            layoutParams.addRule(11, -1);
            layoutParams.addRule(12, -1);
            layoutParams.rightMargin = 40;
            grabText.setLayoutParams(layoutParams);
            grabText.setVisibility(View.VISIBLE);

            TextView reserveBtn = binding.findView(R.id.push_coin_machine_yuyue_game_btn);
            reserveBtn.setLayoutParams(layoutParams);

            TextView cancelBtn = binding.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn);
            cancelBtn.setLayoutParams(layoutParams);

            TextView playBtn = binding.findView(R.id.push_coin_machine_start_game_btn);
            playBtn.setLayoutParams(layoutParams);
        } else {
            // Group 0 adds CENTER_VERTICAL and rule 14, group 1 adds rule 11 with the same 40 px
            // margin, and both then add rule 12. Group 1 hides the grab text but keeps its space,
            // because it is INVISIBLE and not GONE.
            if (buttonGroupIndex == 0) {
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                layoutParams.addRule(14, -1);
            } else {
                layoutParams.addRule(11, -1);
                layoutParams.rightMargin = 40;
            }
            layoutParams.addRule(12, -1);
            grabText.setLayoutParams(layoutParams);

            TextView reserveBtn = binding.findView(R.id.push_coin_machine_yuyue_game_btn);
            reserveBtn.setLayoutParams(layoutParams);

            TextView cancelBtn = binding.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn);
            cancelBtn.setLayoutParams(layoutParams);

            TextView playBtn = binding.findView(R.id.push_coin_machine_start_game_btn);
            playBtn.setLayoutParams(layoutParams);

            if (buttonGroupIndex == 0) {
                grabText.setVisibility(View.VISIBLE);
            } else if (buttonGroupIndex == 1) {
                grabText.setVisibility(View.INVISIBLE);
                if (isQueuedGame) {
                    boolean ready = activity.ready;
                }
            }
        }
    }

    /**
     * The four status checks are independent ifs on different strings, so exactly one branch can
     * fire for a known status, and an unknown status does nothing.
     */
    public final void handleGameStatus(String gameStatus, String statusMessage) {
        // 游戏开始
        if ("0".equals(gameStatus)) {
            // Status "0" means the server accepted the start. The timer starts here, before the
            // START operation is reported to the machine.
            countDownTimer.start();
            Log.e("showDollMachineLayout", "showStartGameView=false");
            binding.findView(R.id.push_coin_machine_start_game_btn).setVisibility(View.INVISIBLE);
            viewModel.reportDollOperation(DollMessageType.START.code, gameItem);
            // Coin polling begins only when pollController is set.
            if (pollController != null) {
                mainHandler.post(coinPollTask);
            }
            if (activity != null) {
                // Runs WaWaJiFixMachineTask with the tag "start" on a new thread. That tag matches
                // the messageHandler branch that attaches an image to the game log.
                new Thread(new WaWaJiFixMachineTask((WaWaJiActivity) activity, "start")).start();
            }
            openWawaState = 0;
        }

        if ("-2".equals(gameStatus)) {
            ToastUtil.show(getContext(), statusMessage);
            getActivity().finish();
        }

        // The timer is null-checked here because onDestroy sets it to null.
        if ("1".equals(gameStatus)) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            ToastUtil.show(getContext(), statusMessage);
        }

        // 电币不足
        if ("-1".equals(gameStatus) && insufficientCoinDialog != null) {
            // Runs only when a listener is set. Otherwise a "-1" status shows nothing.
            insufficientCoinDialog.onCoinShortage();
        }
    }

    /**
     * The input is cleared first, so the field empties even when gameItem is null and nothing is
     * sent.
     */
    public final void sendChat(String content) {
        binding.chatInput.setText("");
        if (gameItem != null) {
            String machineId = gameItem.data.getMachine_id();
            String userId = gameItem.data.getUser_id();
            String userCode = gameItem.data.getUser_code();
            gameItem.data.getMachine_group_num();
            viewModel.submitMachineMessage(getContext(), machineId, userId, userCode, content);
            binding.inputMethodManager.hideSoftInputFromWindow(binding.rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Goes through messageHandler, not a direct call, so the button layout happens one second
     * later on the handler's thread, after the views have been measured.
     */
    public void scheduleRefreshBtnPos() {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("img_url", "");
        bundle.putString("saveparam", "refreshBtnPos");
        msg.setData(bundle);
        messageHandler.sendMessageDelayed(msg, 1000);
    }

    public void hideBaojiButton(int visibility) {
        binding.findView(R.id.push_coin_machine_baoji_btn).setVisibility(View.GONE);
    }

    public void showCommentDialog() {
        new CommentDialog(activity, gameItem).show();
    }

    /**
     * The isAdded check keeps a second result from stacking a second copy of the same dialog.
     */
    public void showFailDialog() {
        if (addFailDialog == null) {
            addFailDialog = new AddFailDialog();
            addFailDialog.callback = new DollResultCallback() {
                @Override
                public void onResult(boolean isDown) {
                    setMachineDown(isDown);
                }
            };
        }
        if (!addFailDialog.isAdded()) {
            addFailDialog.showDialog(getChildFragmentManager(), "addFailDialog");
        }
    }

    /**
     * Same lazy creation and duplicate guard as showFailDialog, under its own tag.
     */
    public void showSuccessDialog() {
        if (addSuccessDialog == null) {
            addSuccessDialog = new AddSuccessDialog();
            addSuccessDialog.callback = new DollResultCallback() {
                @Override
                public void onResult(boolean isDown) {
                    setMachineDown(isDown);
                }
            };
        }
        if (!addSuccessDialog.isAdded()) {
            addSuccessDialog.showDialog(getChildFragmentManager(), "addSuccessDialog");
        }
    }

    /**
     * Does nothing unless a reservation is pending.
     */
    public void showReservationSuccess() {
        if (!reservationPending) {
            return;
        }
        // The flag is cleared before the dialog opens, so repeated refreshes show the confirmation
        // only once.
        reservationPending = false;
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), "提示", "预约成功，请开始游戏。", "确定", false);
        confirmDialog.show();
        // The listener is set after show(). It is read only when the user confirms, so the order
        // works.
        confirmDialog.confirmListener = new ConfirmListener() {
            @Override
            public void onSubmit() {
                // Repeats the balance check from onStartGameClick. A balance equal to the price is
                // enough to start.
                if (gameItem.getData().getUser_cost() >= gameItem.getData().getMachine_price()) {
                    viewModel.updateDollState(GameAction.START_GAME.code, gameItem);
                } else if (insufficientCoinDialog != null) {
                    insufficientCoinDialog.onCoinShortage();
                }
            }
        };
    }

    public void stopGame() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Clearing ready on the activity marks the player as no longer in a round.
        activity.ready = false;
        // The nested coinDialog is nulled after release. stopGame and onDestroy therefore do not
        // release it twice.
        if (binding.coinDialog != null) {
            binding.coinDialog.dismissDialog(false, false);
            binding.coinDialog = null;
        }
        // Stops the one-second coin poll. The round timer was cancelled above.
        mainHandler.removeCallbacks(coinPollTask);
    }

    /**
     * Alternates between the machine's two live stream URLs, at most once per second.
     */
    public void switchLiveUrl() {
        Log.d("switchPlayUrl", "switchPlayUrl");
        long currentTimeMillis = System.currentTimeMillis();
        // Calls closer than 1000 ms are ignored. For example, a call at t=0 is accepted and one at
        // t=600 returns here; a call at t=1000 is accepted again.
        if (currentTimeMillis - lastSwitchTime < 1000) {
            return;
        }
        // The flag flips and lastSwitchTime updates even when the chosen URL is empty, so the next
        // accepted switch returns to the other stream.
        isFirstPlayUrl = !isFirstPlayUrl;
        if (isFirstPlayUrl) {
            if (!TextUtils.isEmpty(gameItem.data.getMachine_live_url1())) {
                activity.setStreamUrl(gameItem.data.getMachine_live_url1());
            } else {
                SharePreferenceUtils.showToast(activity, "地址为空");
            }
        } else {
            if (!TextUtils.isEmpty(gameItem.data.getMachine_live_url2())) {
                activity.setStreamUrl(gameItem.data.getMachine_live_url2());
            } else {
                SharePreferenceUtils.showToast(activity, "地址为空");
            }
        }
        lastSwitchTime = currentTimeMillis;
    }

    /**
     * Ends the round the same way the grab button's release does. It is triggered by the root-view
     * tap.
     */
    public void endRoundEarly() {
        binding.findView(R.id.push_coin_machine_confirm_btn).setBackgroundResource(R.drawable.btn_tb);
        // Unlike sendOperation, this call does not check soundPlayer or the music setting.
        soundPlayer.onEvent(3);
        gameEnded = true;
        binding.setControlsEnabled(false);
        sendOperation(DollMessageType.LOWER.code);
        // Cancel stops further ticks, and onFinish is called directly to reset openWawaState and
        // the grab text. Because gameEnded is already true, onFinish does not lower the claw a
        // second time.
        countDownTimer.cancel();
        countDownTimer.onFinish();
    }

    /**
     * Works in a fixed order: balance, panel reset, queue and reservation state, room time, room
     * timeout, chat. The panel is reset on every call, so only the branch chosen below decides
     * which buttons end up visible.
     */
    public final void applyStartReturn(GameStartReturn gsReturn) {
        // The cost is kept on gameItem, so the local balance checks in onStartGameClick and
        // showReservationSuccess use the latest server value.
        gameItem.data.setUser_cost(gsReturn.getUserCost());
        if (binding != null) {
            // The start view shows when is_gameUser equals the RESERVE code as a string.
            binding.setStartGameView(String.valueOf(ReserveState.RESERVE.code).equals(gsReturn.getIs_gameUser()));
            binding.setStartGameText(gameItem.data.getMachine_price());
            binding.setBalanceCoins(gsReturn.getUserCost());
            binding.setIntegralText(gsReturn.getUserIntegral());
            binding.findView(R.id.push_coin_machine_swing_btn).setVisibility(View.GONE);
            binding.findView(R.id.btn_switch).setVisibility(View.GONE);
            binding.showDollMachineLayout(false);
            binding.findView(R.id.push_coin_machine_yuyue_game_btn).setVisibility(View.INVISIBLE);
            binding.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setVisibility(View.INVISIBLE);
            // Reset here so that each refresh works out the queued state again from scratch.
            isQueuedGame = false;
            String queueStatus = gsReturn.getGameUser().getIs_queue();
            // When is_gameUser is "1": is_my_game "0" means a running round, a non-empty queue
            // status means reservation buttons, and otherwise the reservation confirmation and
            // start button are shown.
            if (gsReturn.getIs_gameUser().equals("1")) {
                // The panel stays hidden after the claw has dropped (gameEnded), so a refresh
                // during the inspect wait does not bring the controls back.
                if (gsReturn.getIs_my_game().equals("0")) {
                    isQueuedGame = true;
                    binding.findView(R.id.btn_switch).setVisibility(View.VISIBLE);
                    binding.getStartGameButton().setVisibility(View.INVISIBLE);
                    if (!gameEnded) {
                        binding.showDollMachineLayout(true);
                    }
                } else if (!TextUtils.isEmpty(queueStatus)) {
                    // Queue status "1" shows the cancel-reservation button; any other value shows
                    // the reserve button.
                    if (gsReturn.getGameUser().getIs_queue().equals("1")) {
                        reservationPending = true;
                        binding.showCancelReservation();
                    } else {
                        reservationPending = false;
                        binding.showReservationButton();
                    }
                    binding.setReservationCount(gsReturn.getGameUser().getQueue_nums());
                    binding.getStartGameButton().setVisibility(View.INVISIBLE);
                } else {
                    // This path shows the start button and hides the coin, reserve and cancel
                    // buttons.
                    showReservationSuccess();
                    binding.getStartGameButton().setVisibility(View.VISIBLE);
                    binding.findView(R.id.push_coin_machine_coin_btn).setVisibility(View.INVISIBLE);
                    binding.findView(R.id.push_coin_machine_yuyue_game_btn).setVisibility(View.INVISIBLE);
                    binding.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setVisibility(View.INVISIBLE);
                }
            } else {
                // Not the game user. Queue status "1" with a count of 1, or "0" with a count of 0,
                // counts as a reservation that is ready. For example, status "1" with count 3
                // shows the cancel button and the count 3 instead.
                Integer queueNums = gsReturn.getGameUser().getQueue_nums();
                if (!TextUtils.isEmpty(queueStatus)) {
                    // queueNums is unboxed here, so the server must send a count whenever
                    // queueStatus is non-empty.
                    if ((queueStatus.equals("1") && queueNums.intValue() == 1) || (queueStatus.equals("0") && queueNums.intValue() == 0)) {
                        showReservationSuccess();
                    } else {
                        if (queueStatus.equals("1")) {
                            reservationPending = true;
                            binding.showCancelReservation();
                        } else {
                            reservationPending = false;
                            binding.showReservationButton();
                        }
                        binding.setReservationCount(gsReturn.getGameUser().getQueue_nums());
                        binding.getStartGameButton().setVisibility(View.INVISIBLE);
                    }
                } else {
                    showReservationSuccess();
                }
            }
        }

        // "n" hides both room-time views, any other non-empty value is shown as the number, and an
        // empty value leaves the views unchanged.
        String roomTimeNum = gsReturn.getRoomTimeNum();
        if (!TextUtils.isEmpty(roomTimeNum) && roomTimeNum.equals("n")) {
            roomTimeNumView.setVisibility(View.GONE);
            roomTimeDescView.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(roomTimeNum)) {
            roomTimeNumView.setVisibility(View.VISIBLE);
            roomTimeDescView.setVisibility(View.VISIBLE);
            roomTimeNumView.setText(roomTimeNum);
        }

        String flag = gsReturn.getRoomTimeOut();
        // A timeout of "-1" sends OUT_ROOM and closes the activity, but only while it is not
        // already finishing.
        if (!TextUtils.isEmpty(flag) && flag.equals("-1") && activity != null && !activity.isFinishing()) {
            viewModel.updateDollState(GameAction.OUT_ROOM.code, gameItem);
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }

        List<GameStartReturn.ChatDataBean> chatData = gsReturn.getChatData();
        // The chat list is rebuilt only when its first entry's info_id differs from the one last
        // shown. An empty list leaves the chat unchanged.
        if (chatData.size() != 0 && !lastChatInfoId.equals(chatData.get(0).getInfo_id())) {
            chatList.clear();
            chatList.addAll(chatData);
            String userNickname = gsReturn.getUser_nickname();
            String userImg = gsReturn.getUser_img();
            // The adapter is built once with the first nickname and avatar, and later refreshes
            // reuse it.
            if (binding.chatAdapter == null) {
                binding.chatAdapter = new ChatAdapter(binding.getHostContext(), chatList, userNickname, userImg);
            }
            binding.chatList.setAdapter(binding.chatAdapter);
            // Posted so the scroll runs after the list has laid out the new items.
            binding.chatList.post(() -> binding.scrollChatToTop());
            lastChatInfoId = chatData.get(0).getInfo_id();
        }
    }

    /**
     * Saves the bitmap and uploads it on a worker thread. The result goes back to messageHandler
     * with the caller's tag in both cases: an empty url on failure and the returned value on
     * success.
     */
    @Override
    public void saveImage(String filePath, Bitmap bitmap, String tag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file is named by the current time in milliseconds, for example
                // 1700000000000.png, inside filePath.
                String fileName = System.currentTimeMillis() + ".png";
                ImageSaver imageSaver = new ImageSaver();
                imageSaver.saveBitmap(filePath, fileName, bitmap);
                String imagePath = filePath + "/" + fileName;
                // The upload callbacks only build messages. All view and view-model work then runs
                // in messageHandler.
                imageSaver.upload(activity, imagePath, tag, new GameHelper.UploadCallback() {
                    @Override
                    public void onFail() {
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("img_url", "");
                        bundle.putString("saveparam", tag);
                        msg.setData(bundle);
                        Log.d("onSaveSuccess", "request====" + tag);
                        messageHandler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(String tokenValue) {
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("img_url", tokenValue);
                        bundle.putString("saveparam", tag);
                        msg.setData(bundle);
                        Log.d("onSaveSuccess", "request=" + tokenValue + "===" + tag);
                        messageHandler.sendMessage(msg);
                    }
                });
            }
        }).start();
    }

    /**
     * Wires the chat, start, direction, grab, reservation and root-view touch handlers. It also
     * assigns grabText and the room-time views, so it must run before layoutButtons, the timer or
     * applyStartReturn use them.
     */
    @Override
    public void initListeners() {
        // Opens a CommentDialog for the current gameItem.
        binding.findView(R.id.push_coin_machine_comment_iv).setOnClickListener(v -> showCommentDialog());

        binding.findView(R.id.test_chat_send).setOnClickListener(v -> {
            String content = binding.getChatText();
            if (!TextUtils.isEmpty(content)) {
                sendChat(content);
                binding.toggleChatLayout();
            } else {
                ToastUtil.show(getContext(), "内容不能为空");
            }
        });

        // Start, reserve and cancel-reserve clicks go to the method references defined below.
        binding.findView(R.id.push_coin_machine_start_game_btn).setOnClickListener(this::onStartGameClick);

        // Each direction button swaps its drawable on DOWN and UP and then forwards every event to
        // dispatchTouchAction.
        binding.findView(R.id.doll_machine_upward_btn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        binding.findView(R.id.doll_machine_upward_btn).setBackgroundResource(R.drawable.btn_shangon1);
                        break;
                    case MotionEvent.ACTION_UP:
                        binding.findView(R.id.doll_machine_upward_btn).setBackgroundResource(R.drawable.btn_shang1);
                        break;
                }
                dispatchTouchAction(WaWaJiFragment.this, event, DollMessageType.FRONT.code);
                // Returning true consumes DOWN, so this view also receives the UP or CANCEL that
                // sends STOP.
                return true;
            }
        });

        binding.findView(R.id.doll_machine_down_btn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        binding.findView(R.id.doll_machine_down_btn).setBackgroundResource(R.drawable.btn_xiaon1);
                        break;
                    case MotionEvent.ACTION_UP:
                        binding.findView(R.id.doll_machine_down_btn).setBackgroundResource(R.drawable.btn_xia1);
                        break;
                }
                dispatchTouchAction(WaWaJiFragment.this, event, DollMessageType.REAR.code);
                return true;
            }
        });

        binding.findView(R.id.doll_machine_left_btn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        binding.findView(R.id.doll_machine_left_btn).setBackgroundResource(R.drawable.btn_zuoon1);
                        break;
                    case MotionEvent.ACTION_UP:
                        binding.findView(R.id.doll_machine_left_btn).setBackgroundResource(R.drawable.btn_zuo1);
                        break;
                }
                dispatchTouchAction(WaWaJiFragment.this, event, DollMessageType.LEFT.code);
                return true;
            }
        });
        binding.findView(R.id.doll_machine_right_btn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            binding.findView(R.id.doll_machine_right_btn).setBackgroundResource(R.drawable.btn_youon1);
                            break;
                        case MotionEvent.ACTION_UP:
                            binding.findView(R.id.doll_machine_right_btn).setBackgroundResource(R.drawable.btn_you1);
                            break;
                    }
                dispatchTouchAction(WaWaJiFragment.this, event, DollMessageType.RIGHT.code);
                return true;
            }
        });
        // The grab button doubles as the countdown display. The timer and layoutButtons write
        // through this field.
        grabText = binding.findView(R.id.push_coin_machine_confirm_btn);
        // The claw drops on UP, not DOWN, so a press that becomes a CANCEL does not drop it.
        binding.findView(R.id.push_coin_machine_confirm_btn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        binding.findView(R.id.push_coin_machine_confirm_btn).setBackgroundResource(R.drawable.btn_tbax);
                        break;
                    case MotionEvent.ACTION_UP:
                        binding.findView(R.id.push_coin_machine_confirm_btn).setBackgroundResource(R.drawable.btn_tb);
                        if (soundPlayer != null&&!TextUtils.isEmpty(gameItem.data.getUser_music())&&gameItem.getData().getUser_music().equals("1")) {
                            soundPlayer.onEvent(3);
                        }
                        // Marked ended before lowering, so the onFinish call below skips its own
                        // lowerClaw.
                        gameEnded = true;
                        lowerClaw(WaWaJiFragment.this);
                        countDownTimer.cancel();
                        countDownTimer.onFinish();
                        break;
                }
                return true;
            }
        });

        binding.findView(R.id.push_coin_machine_yuyue_game_btn).setOnClickListener(this::onReserveClick);
        binding.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setOnClickListener(this::onCancelReserveClick);

        // The root view does not consume DOWN and only records its time. UP either closes a
        // full-screen view or, during a queued round that has not ended, ends the round early.
        binding.findView(R.id.traceroute_rootview).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Returning false here lets the child views handle the same touch.
                        touchDownTime = System.currentTimeMillis();
                        return false;
                    case MotionEvent.ACTION_UP:
                        if (fullscreenFragment != null) {
                            ((FrameLayout) ((WaWaJiActivity) activity).binding.findView(R.id.game_machine)).removeAllViews();
                            // Consuming the UP here means closing the full-screen view never also
                            // ends the round.
                            fullscreenFragment = null;
                            return true;
                        } else if (activity.selectedPosition == 1 && isQueuedGame && !gameEnded) {
                            // The press length is measured but does not change the outcome. Any
                            // tap in this state ends the round.
                            long touchUpTime = System.currentTimeMillis();
                            long touchDuration = touchUpTime - touchDownTime;
                            endRoundEarly();
                        }
                        break;
                }
                return false;
            }
        });

        // These views are looked up once here and reused by applyStartReturn on every refresh.
        roomTimeNumView = binding.findView(R.id.tv_see_time);
        roomTimeDescView = binding.findView(R.id.tv_see_time_desc);
        TextView charterTimeView = binding.findView(R.id.tv_charter_time);
        TextView charterTimeDescView = binding.findView(R.id.tv_charter_time_desc);
    }


    /**
     * Tells the base class which binding type to create for this fragment.
     */
    @Override
    public Class<DollMachineFragment> getBindingClass() {
        return DollMachineFragment.class;
    }

    /**
     * Launches the activity that matches pendingGameItem's machine type and then clears the item.
     * The numeric machine_types values are checked before the machine_type strings, and an item
     * that matches nothing launches nothing but is still cleared.
     */
    public void navigateToGameActivity() {
        if (pendingGameItem != null) {
            // Each numeric type launches its own activity and then closes the current one.
            if (pendingGameItem.data.getMachine_types() == 9003) {
                GoldLegendActivity.launchGame(getContext(), SharePreferenceUtils.toLaunchData(pendingGameItem));
                activity.finish();
            } else if (pendingGameItem.data.getMachine_types() == 9004) {
                SkyPowerActivity.launchGame(getContext(), SharePreferenceUtils.toLaunchData(pendingGameItem));
                activity.finish();
            } else if (pendingGameItem.data.getMachine_types() == 9005) {
                CircusActivity.startWithGameData(getContext(), SharePreferenceUtils.toLaunchData(pendingGameItem));
                activity.finish();
            } else if (pendingGameItem.data.getMachine_types() == 9006) {
                BakeriaActivity.launchGame(getContext(), SharePreferenceUtils.toLaunchData(pendingGameItem));
                activity.finish();
            } else if (pendingGameItem.data.getMachine_types() == 9007) {
                BouncingBallActivity.startGameActivity(getContext(), SharePreferenceUtils.toLaunchData(pendingGameItem));
                activity.finish();
            } else if (pendingGameItem.data.getMachine_types() == 9010) {
                DieDieLeActivity.launchGame(getContext(), SharePreferenceUtils.toLaunchData(pendingGameItem));
                activity.finish();
            } else if (pendingGameItem.data.getMachine_type().equals("1")) {
                // Machine type "1" opens another WaWaJiActivity without finishing this one.
                WaWaJiActivity.launchGame(getContext(), SharePreferenceUtils.toLaunchData(pendingGameItem));
            } else if (pendingGameItem.data.getMachine_type().equals("2")) {
                PrilaVoActivity.launchGame(getContext(), SharePreferenceUtils.toLaunchData(pendingGameItem));
                activity.finish();
            } else if (pendingGameItem.data.getMachine_type().equals("3")) {
                OpenFireGameActivity.launchGame(getContext(), SharePreferenceUtils.toLaunchData(pendingGameItem));
                activity.finish();
            }
            // Cleared after any branch, so a second call does nothing until a new item is set.
            pendingGameItem = null;
        }
    }

    /**
     * Starts a game only when the local balance covers the price. For example, a balance of 10 and
     * a price of 10 starts, while 9 against 10 triggers the shortage listener.
     */
    public void onStartGameClick(View view) {
        if (gameItem == null) {
            return;
        }
        // The server still answers through getStartGameResult, and handleGameStatus reacts to that
        // answer.
        if (gameItem.data.getUser_cost() >= gameItem.data.getMachine_price()) {
            viewModel.updateDollState(GameAction.START_GAME.code, gameItem);
            if (soundPlayer != null) {
                soundPlayer.onEvent(11);
            }
        } else if (insufficientCoinDialog != null) {
            insufficientCoinDialog.onCoinShortage();
        }
    }

    /**
     * Tears down everything still running: the timer, the coin dialog, the coin poll and the
     * messages waiting on messageHandler.
     */
    @Override
    public void onDestroy() {
        // The timer is set to null, which is why later paths check it for null before use.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Same release as in stopGame. The binding field is cleared, so whichever runs second
        // skips it.
        if (binding.coinDialog != null) {
            binding.coinDialog.dismissDialog(false, false);
            binding.coinDialog = null;
        }
        mainHandler.removeCallbacks(coinPollTask);
        // A null token removes every message, so a pending refreshBtnPos or upload result cannot
        // reach a destroyed view.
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
     * Order matters here: activity, gameItem and the global game data are set before the base
     * class's onViewCreated, and the timer, handler, observers and click listeners are set up
     * after it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        activity = (GameActivity) getActivity();
        Bundle args = getArguments();
        // The arguments must carry a GameItem under "GAME_ITEM_BUNDLE". Later code dereferences
        // gameItem.data without checking.
        gameItem = (GameItem) args.getSerializable("GAME_ITEM_BUNDLE");
        GameHelper.setGameData(gameItem);
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(getActivity()).get(GameViewModel.class);

        // The round length is countDown seconds, ticking once a second. For example, a countDown
        // of 30 gives a 30000 ms timer with ticks at 1000 ms intervals.
        countDownTimer = new GrabCountDownTimer(gameItem.data.getCountDown() * 1000L, 1000L, getActivity());
        handler = new Handler();
        // Holds the activity weakly and is posted on handler after each LOWER result.
        inspectTask = new InspectTask(getActivity());

        // Room entry results go to onIntoRoom, which acts only on result code -10.
        viewModel.getEnterRoomResult().observe(getViewLifecycleOwner(), gsReturn -> onIntoRoom(gsReturn));

        // Timed refreshes are applied only with result code -10. Outside a queued round they keep
        // the control panel hidden.
        viewModel.getTimedRefreshResult().observe(getViewLifecycleOwner(), gsReturn -> {
            if (gsReturn != null && -10 == gsReturn.getResultCode()) {
                Log.e("WaWaJiFragment", "RefreshRoom RoomData size=" + gsReturn.getRoomData().size());
                applyStartReturn(gsReturn);
                if (!isQueuedGame) {
                    binding.showDollMachineLayout(false);
                    binding.setCatchTipsVisible(true);
                }
                Log.e("WaWaJiFragment", "checkOpenWawaResult" + openWawaState);
                // State 1 comes from a STATUE7 reconnect. The next STATUE81 or STATUE80 refresh
                // opens the matching dialog and moves to state 2, so it opens only once.
                if (openWawaState == 1) {
                    if (gsReturn.getWawaReconnectInfo().equals("STATUE81")) {
                        showSuccessDialog();
                        openWawaState = 2;
                    } else if (gsReturn.getWawaReconnectInfo().equals("STATUE80")) {
                        showFailDialog();
                        openWawaState = 2;
                    }
                }
            }
        });

        // A null result is ignored. Otherwise the status string and message go to
        // handleGameStatus.
        viewModel.getStartGameResult().observe(getViewLifecycleOwner(), gameStatusResult -> {
            if (gameStatusResult == null) {
                return;
            }
            String gameStatus = gameStatusResult.getIs_game();
            String statusMessage = gameStatusResult.getInfo();
            handleGameStatus(gameStatus, statusMessage);
        });

        // The operation result stream is created on first use
        if (viewModel.dollMachineResult == null) {
            viewModel.dollMachineResult = new MutableLiveData<>();
        }
        // This observer is tied to the view lifecycle, like the others here.
        viewModel.dollMachineResult.observe(getViewLifecycleOwner(), dollMachineResult -> onOperationResult(dollMachineResult));

        // When the player leaves the game, the panel goes back to the idle layout. A room switch
        // that was waiting is then entered.
        viewModel.getOutGameResult().observe(getViewLifecycleOwner(), gsReturn -> {
            binding.setStartGameView(false);
            hideBaojiButton(View.GONE);
            binding.showDollMachineLayout(false);
            binding.setCatchTipsVisible(true);
            // pendingRoomId is cleared after use, so a later out-game result does not enter the
            // room again.
            if (pendingRoomId != null) {
                ((WaWaJiActivity) activity).enterRoom(pendingRoomId);
                pendingRoomId = null;
            }
        });

        viewModel.getOutRoomResult().observe(getViewLifecycleOwner(), gsReturn -> {
        });

        // A message is shown only when is_game is "1". Other reserve results change nothing here.
        viewModel.getReserveGameResult().observe(getViewLifecycleOwner(), orderResult -> {
            if ("1".equals(orderResult.getIs_game())) {
                ToastUtil.show(getContext(), orderResult.getInfo());
            }
        });

        // Shows the price, balance and points carried in the arguments before the first room
        // result arrives.
        if (gameItem != null) {
            binding.setStartGameText(gameItem.data.getMachine_price());
            binding.setBalanceCoins(gameItem.data.getUser_cost());
            binding.setIntegralText(gameItem.data.getUser_integral());
        }
        binding.findView(R.id.push_coin_machine_hide).setOnClickListener(new WaWaJiPanelToggleListener(WaWaJiFragment.this));
        binding.findView(R.id.push_coin_game_tip).setOnClickListener(new WaWaJiMachineInfoClickListener(WaWaJiFragment.this));
        binding.findView(R.id.push_coin_task).setOnClickListener(new WaWaJiHomeTaskClickListener(WaWaJiFragment.this));
        binding.findView(R.id.iv_gift_bag).setOnClickListener(new WaWaJiRechargeGateClickListener(WaWaJiFragment.this));
        binding.findView(R.id.tv_recharge_ly).setOnClickListener(new WaWaJiRechargeActivityClickListener(WaWaJiFragment.this));
        binding.findView(R.id.push_coin_machine_baoji_btn).setOnClickListener(new WaWaJiActionClickListener(WaWaJiFragment.this));
        binding.findView(R.id.btn_refresh).setOnClickListener(new WaWaJiThrottledClickListener(WaWaJiFragment.this));
        // The teleport button's visibility comes from the global flag.
        binding.findView(R.id.btn_chuansong).setVisibility(AppGlobals.isTeleportHidden() ? View.GONE : View.VISIBLE);
        binding.findView(R.id.btn_chuansong).setOnClickListener(new WaWaJiGameMachineFragmentClickListener(WaWaJiFragment.this));
        binding.findView(R.id.btn_switch).setOnClickListener(view1 -> switchLiveUrl());
        activity.setupGiftIcons();
        // Registers this fragment on the host activity, which must be a WaWaJiActivity for the
        // cast to succeed.
        if (getActivity() != null) {
            ((WaWaJiActivity) getActivity()).gameFragment = this;
        }
    }

    /**
     * Sends the reserve request. The resulting button state arrives with the next room refresh.
     */
    public void onReserveClick(View view) {
        if (gameItem == null) {
            return;
        }
        viewModel.updateDollState(GameAction.YUYUE_GAME.code, gameItem);
    }

    /**
     * Sends the cancel-reservation request, which the next room refresh reflects.
     */
    public void onCancelReserveClick(View view) {
        if (gameItem == null) {
            return;
        }
        viewModel.updateDollState(GameAction.QUXIAO_YUYUE_GAME.code, gameItem);
    }

    /**
     * Applies a room entry result with code -10. During a queued round it also restarts the timer,
     * passes on a pending cost log id and acts on the reconnect code.
     */
    public void onIntoRoom(GameStartReturn gsReturn) {
        if (gsReturn == null || -10 != gsReturn.getResultCode()) {
            return;
        }
        Log.e("WaWaJiFragment", "IntoRoomLiveData RoomData size=" + gsReturn.getRoomData().size());
        Log.e("WaWaJiFragment", "IntoRoomLiveData RoomData size=" + gsReturn.getWawaReconnectInfo());
        applyStartReturn(gsReturn);
        // The timer restarts for the queued round. A STATUE7 code below cancels it again.
        if (isQueuedGame) {
            countDownTimer.cancel();
            countDownTimer.start();
            // A blank or all-space id is ignored, and a valid id is trimmed before it is passed
            // on.
            String mCostLogId = AppGlobals.pendingCostLogId;
            if (mCostLogId != null && !mCostLogId.trim().equals("")) {
                viewModel.setCostLogId(AppGlobals.pendingCostLogId.trim());
            }
            // An empty reconnect code leaves the round running normally.
            if (!gsReturn.getWawaReconnectInfo().equals("")) {
                // STATUE5 sets state 3, so onTick counts down from the stored start time instead
                // of the fresh timer.
                if (gsReturn.getWawaReconnectInfo().equals("STATUE5")) {
                    Log.e("WaWaJiFragment", "STATUE5");
                    openWawaState = 3;
                } else if (gsReturn.getWawaReconnectInfo().equals("STATUE6")) {
                    Log.e("WaWaJiFragment", "STATUE6");
                } else if (gsReturn.getWawaReconnectInfo().equals("STATUE7")) {
                    // STATUE7 stops the round without lowering the claw again and waits in state 1
                    // for a timed refresh that carries the result.
                    Log.e("WaWaJiFragment", "STATUE7");
                    openWawaState = 1;
                    binding.setControlsEnabled(false);
                    countDownTimer.cancel();
                    gameEnded = true;
                } else if (gsReturn.getWawaReconnectInfo().equals("STATUE8")) {
                    Log.e("WaWaJiFragment", "STATUE8");
                } else if (gsReturn.getWawaReconnectInfo().equals("STATUE81")) {
                    gameEnded = true;
                    showSuccessDialog();
                } else if (gsReturn.getWawaReconnectInfo().equals("STATUE80")) {
                    gameEnded = true;
                    showFailDialog();
                }
            }
        }
        // Runs for every valid entry, not only queued ones, so the buttons are laid out again a
        // second later.
        scheduleRefreshBtnPos();
        // Cleared so a later room entry does not reuse the same cost log id.
        AppGlobals.pendingCostLogId = "";
    }

    /**
     * Any code other than -10 goes to handleOperation. -10 shows the server's message and leaves
     * the game.
     */
    public void onOperationResult(DollMachineBean result) {
        if (result != null && result.getResultCode() != -10) {
            handleOperation(result);
        } else {
            ToastUtil.show(getContext(), result.getInfo());
            viewModel.updateDollState(GameAction.OUT_GAME.code, gameItem);
        }
    }

    /**
     * Counts down one grab round and writes the seconds left into grabText. It holds the activity
     * weakly, so a pending timer does not keep a closed screen in memory.
     */
    public class GrabCountDownTimer extends CountDownTimer {
        /**
         * Read on every tick and at finish. When the activity is gone the timer touches no views.
         */
        public WeakReference<Activity> activityRef;

        public GrabCountDownTimer(long totalTime, long interval, Activity activity) {
            super(totalTime, interval);
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Resets openWawaState and lowers the claw only if the activity is alive and the round has
         * not already ended. Then it sets the waiting text on the grab button.
         */
        @Override
        public void onFinish() {
            openWawaState = 0;
            if (activityRef.get() != null && !activityRef.get().isFinishing() && !gameEnded) {
                Log.e("downTime", "onFinish");
                lowerClaw(WaWaJiFragment.this);
            }
            if (activityRef.get() != null && !activityRef.get().isFinishing() && binding!=null) {
                grabText.setText("抓取中\n");
            }
        }

        /**
         * Shows the whole seconds left. For example, 29500 ms left displays 29, because integer
         * division drops the fraction.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            if (activityRef.get() == null) {
                return;
            }
            long secondsLeft = millisUntilFinished / 1000;
            grabText.setText("抓取\n" + String.valueOf(secondsLeft) + "s");
            // After a reconnect the remaining time is derived from the stored start time
            if (openWawaState == 3) {
                // Reads the start time stored in handleOperation. A missing value defaults to 0.
                long startTime = SharePreferenceUtils.getInformation(activity, "wawa_start_time", 0L);
                // Time left is the round length minus the time elapsed since the stored start. For
                // example, a countDown of 30 with 12400 ms elapsed gives (30000 - 12400) / 1000 =
                // 17 seconds, which replaces the text just set.
                long realGrabTime = (gameItem.data.getCountDown() * 1000L - (System.currentTimeMillis() - startTime)) / 1000;
                if (realGrabTime > 0) {
                    grabText.setText("抓取\n" + String.valueOf(realGrabTime) + "s");
                } else {
                    // gameEnded is set first, so the onFinish call below does not lower the claw a
                    // second time.
                    gameEnded = true;
                    lowerClaw(WaWaJiFragment.this);
                    // The timer is cancelled from inside its own tick. onFinish is then called
                    // directly, which resets openWawaState to 0 and stops this recomputation.
                    countDownTimer.cancel();
                    countDownTimer.onFinish();
                }
            }
        }
    }

    /**
     * Posted reconnectDelay ms after a LOWER result. It asks the machine for an INSPECT, and
     * handleOperation turns the INSPECT reply into the success or fail dialog.
     */
    public class InspectTask implements Runnable {
        public WeakReference<Activity> activityRef;

        public InspectTask(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            // Skips the query when the activity has been collected or the view model has not been
            // created yet.
            if (activityRef.get() != null && viewModel != null) {
                viewModel.reportDollOperation(DollMessageType.INSPECT.code, gameItem);
            }
        }
    }
}
