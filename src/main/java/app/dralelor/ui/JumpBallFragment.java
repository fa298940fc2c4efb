/*
 * Runs the play screen of a remotely viewed coin-pushing game machine. It reads the game item from
 * the fragment arguments and observes several LiveData streams on an activity-scoped view model,
 * turning server replies into button states, balance text and countdowns. The start and coin taps
 * check the balance against the machine price, then call draleLor, which posts a push-coin order
 * and restarts a 46-second idle countdown. At 10 seconds left a dialog offers to keep playing, and
 * at zero the room state is set to out-game and the buttons reset. Coin-order replies update the
 * balance and play gain animations; a stop reply or a failed reply re-enables the buttons.
 */
package app.dralelor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.bean.CoinAndSwingBean;
import com.bean.GameItem;
import com.example.http.retrofit.ApiUtil;
import com.game.bean.GameStartReturn;
import com.game.view.MaskImageView;
import com.huwang.live.qisheng.R;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import app.base.fragment.BaseBindingFragment;
import app.common.audio.AudioPlayer;
import app.ui.dialog.CoinDialogFragment;
import app.common.util.ToastUtil;
import app.constant.GameAction;
import app.constant.OrderType;
import app.constant.ReserveState;
import app.game.WebRtcGameActivity;
import app.game.JumpBallViewModel;
import app.listener.CoinShortageListener;
import app.listener.GameEventListener;
import app.listener.OrderTracker;
import app.live.player.GameHelper;
import app.ui.UserInfoManager;
import app.util.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The binding type JumpBallMachineFragment supplies the views and helpers used throughout, such as
 * coinDialog, setStartGameEnabled and setBalanceCoin.
 */
public class JumpBallFragment extends BaseBindingFragment<JumpBallMachineFragment> {

    public TextView seeTimeText;
    public TextView seeTimeDescText;
    public TextView serviceTimeText;
    public ImageView coinButton;
    public View getCoinButton;
    /**
     * Set only by setMuted; onResume restarts the shared music player only while this is false.
     */
    public boolean muted = false;
    public GameItem gameItem;
    public JumpBallViewModel viewModel;


    /**
     * Static, so it is shared by every instance and outlives the fragment; the no-argument
     * constructor binds it to the looper of the thread that first initializes this class, and
     * onDestroy must remove orderRunnable from it.
     */
    public static final Handler handler = new Handler();
    /**
     * Created in onViewCreated and set to null in onDestroy; draleLor, updateCoinCount and
     * resetCoinButtons each restart it, so any activity gives the player a fresh idle period.
     */
    public GameCountDownTimer outTimer;
    /**
     * Created lazily on the first coin tap and reused; each tap restarts its 3-second lockout.
     */
    public CountDownTimer coinTimer;
    /**
     * These listeners are null-checked before every use, so an unset listener just drops the
     * event; orderTracker is only tested for null, to decide whether the heartbeat starts.
     */
    public CoinShortageListener coinShortageListener;
    public GameEventListener eventListener;
    public OrderTracker orderTracker;

    /**
     * 发送游戏中心心跳
     */
    public Runnable orderRunnable = new Runnable() {
        @Override
        public void run() {
            //每隔1s执行
            int id = OrderType.SEARCH_COIN.code;
            String url = "https://game.example/api/jump_ball.do";
            // gameItem is dereferenced through item.data below, so it must already be set by
            // onViewCreated when this runs.
            GameItem item = gameItem;
            // The id is the fixed SEARCH_COIN code, so the request is skipped only if that code is
            // zero; the rescheduling at the end runs either way.
            if (id != 0) {
                Map<String, String> map = new HashMap<>();
                JSONObject mapStr = new JSONObject();
                // A JSONException is only printed, and the request is still sent with whatever
                // fields were added before the failure.
                try {
                    mapStr.put("user_id", item.data.getUser_id());// 用户id
                    mapStr.put("machine_id", item.data.getMachine_id());// 娃娃机id
                    mapStr.put("machine_alias", item.data.getMachine_alias());// 娃娃机别名
                    mapStr.put("message", String.valueOf(id));
                    mapStr.put("user_code", item.data.getUser_code());
                    int i = (int) HttpUtils.randomScaled(Math.random(), 9, 1, 100000);
                    mapStr.put("rand", i);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                map.put("mapStr", mapStr.toString());
                Log.e("JumpBallFragment", "postGameOrder params=" + mapStr.toString() + " url=" + url);
                PostFormBuilder request = new PostFormBuilder();
                // The order code is set as the request id, and the callback receives this fragment
                // and the same item snapshot.
                request.id(id);
                request.url(url);
                request.addHeader("token", ApiUtil.getHeaderToken());
                request.addParams("mapStr", mapStr.toString());
                request.build().execute(new PostGameOrderCallback(JumpBallFragment.this, item));   //添加游戏相关回调方法
            }
            // Reposts itself unconditionally, so the heartbeat runs every second until the
            // countdown's onFinish or onDestroy removes it.
            handler.postDelayed(this, 1000);// 每隔1s执行
        }
    };

    /**
     * Requires outTimer, which is created in onViewCreated; each call sends one PUSH_COIN order
     * and resets the countdown to its full 46 seconds.
     */
    public final void draleLor() {
        viewModel.postCoinOrder(OrderType.PUSH_COIN.code, gameItem);
        outTimer.cancel();
        outTimer.start();
    }

    /**
     * A non-static inner class, so it reads the fragment's binding and gameItem directly; the weak
     * activity reference turns ticks into no-ops once the activity is gone.
     */
    public class GameCountDownTimer extends CountDownTimer {

        public WeakReference<Activity> activityRef;

        public GameCountDownTimer(long millisInFuture, long countDownInterval, Activity activity) {
            super(millisInFuture, countDownInterval);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onTick(long l) {
            if (activityRef.get() == null) {
                return;
            }
            // Integer division truncates: with 10,700 ms left the label shows "10s" and the
            // continue dialog is triggered.
            long time = l / 1000;
            TextView timeTv = binding.downTimeText;
            timeTv.setVisibility(View.VISIBLE);
            timeTv.setText(String.valueOf(time) + "s");
            if (time == 10) {
                showGameCountDownDialog();
            }
            // From 10 seconds down, the continue dialog, once created, is told the remaining
            // seconds on every tick.
            if (time <= 10) {
                CoinDialogFragment dialog = binding.coinDialog;
                if (dialog != null)
                    dialog.updateCountdown(time);
            }
        }

        @Override
        public void onFinish() {
            // Also skips cleanup when the activity is already finishing.
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                binding.findView(R.id.push_coin_machine_down_time_tv).setVisibility(View.GONE);
                // Leaving the game re-enables start, hides the coin buttons and stops the
                // once-per-second heartbeat.
                viewModel.updateRoomState(GameAction.OUT_GAME.code, gameItem);
                CoinDialogFragment dialog = binding.coinDialog;
                if (dialog != null)
                    dialog.dismissDialog(false, false);
                binding.setStartGameEnabled(true);
                binding.setCoinButtonsVisible(false);
                handler.removeCallbacks(orderRunnable);
            }
        }

        /**
         * The dialog is created once and cached in binding.coinDialog; its listeners are attached
         * only at creation, and it is shown again only while it is not already added.
         */
        private void showGameCountDownDialog() {
            final FragmentManager fm = getChildFragmentManager();
            final CoinDialogFragment.OnConfirmListener confirmListener = () -> {
                // Unlike the coin button, this also requires a positive balance: cost 30 with
                // price 20 continues, but cost 0 with price 0 reports a coin shortage.
                if (gameItem.data.getUser_cost() > 0 && gameItem.data.getUser_cost() >= gameItem.data.getMachine_price()) {
                    draleLor();
                } else {
                    if (coinShortageListener != null)
                        coinShortageListener.onCoinShortage();
                }
            };
            final CoinDialogFragment.OnCancelListener cancelListener = () -> {
                // Cancelling the countdown dialog asks the activity to confirm leaving the room.
                roomActivity.confirmExit(true);
            };
            if (binding.coinDialog == null) {
                CoinDialogFragment dialogFragment = new CoinDialogFragment();
                binding.coinDialog = dialogFragment;
                binding.coinDialog.confirmListener = confirmListener;
                binding.coinDialog.cancelListener = cancelListener;
            }
            if (binding.coinDialog == null || !binding.coinDialog.isAdded())
                binding.coinDialog.showDialog(fm, "countdownDialog");
        }
    }

    /**
     * Handles the is_game code from a start-game reply: "0" starts play, "-2" shows the message
     * and closes the activity, "1" only shows the message, "-1" reports a shortage, and any other
     * value is ignored.
     */
    public final void handleGameResult(String isGame, String info) {
        if ("0".equals(isGame)) {
            draleLor();
            binding.setCoinButtonsVisible(true);
            binding.setStartGameEnabled(false);
            // The heartbeat starts only when an orderTracker has been set.
            if (orderTracker != null) {
                handler.post(orderRunnable);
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
            if (coinShortageListener != null)
                coinShortageListener.onCoinShortage();
        }
    }

    /**
     * Built lazily by the get-coin tap, reused afterwards, and dismissed by resetCoinButtons.
     */
    public Dialog loadingDialog = null;
    /**
     * Assigned by a cast in onViewCreated, so the host activity must be a WebRtcGameActivity.
     */
    public WebRtcGameActivity roomActivity;

    public final void sendChatMessage(String text) {
        // The input is cleared even when gameItem is null, in which case the text is dropped
        // without being sent.
        binding.chatInput.setText("");
        if (gameItem != null) {
            gameItem.data.getMachine_group_num();
            viewModel.sendComment(getContext(), gameItem.data.getMachine_id(), gameItem.data.getUser_id(), gameItem.data.getUser_code(), text);
            // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
            binding.inputManager.hideSoftInputFromWindow(binding.chatInput.getWindowToken(), 2);
        }
    }

    /**
     * Updates the flag and the speaker icon; the activity's music is switched only when the shared
     * audio player exists.
     */
    public final void setMuted(boolean flag) {
        if (flag) {
            muted = true;
            ((ImageView) binding.findView(R.id.push_coin_sound)).setImageResource(R.drawable.push_icon_muke);
            if (WebRtcGameActivity.audioPlayer != null)
                roomActivity.setMusicMuted(true);
        } else {
            muted = false;
            ((ImageView) binding.findView(R.id.push_coin_sound)).setImageResource(R.drawable.push_icon_sound);
            if (WebRtcGameActivity.audioPlayer != null)
                roomActivity.setMusicMuted(false);
        }
    }

    public final void applyRoomInfo(GameStartReturn startReturn) {
        // The balance is stored on gameItem before the binding check, so it is updated even when
        // there is no view.
        gameItem.data.setUser_cost(startReturn.getUserCost());
        if (binding != null) {
            // Start is enabled only when is_gameUser equals the RESERVE code as a string.
            binding.setStartGameEnabled(String.valueOf(ReserveState.RESERVE.code).equals(startReturn.getIs_gameUser()));
            binding.setBalanceCoin(startReturn.getUserCost());
        }
        // serviceTimeText and seeTimeText are looked up in initListeners, so this must not run
        // before that.
        if (!TextUtils.isEmpty(startReturn.getService_time())) {
            serviceTimeText.setText(startReturn.getService_time());
        }
        String roomTimeNum = startReturn.getRoomTimeNum();
        // "n" hides the viewing-time pair, any other non-empty value shows it with that text, and
        // an empty value leaves it as it was.
        if (!TextUtils.isEmpty(roomTimeNum) && roomTimeNum.equals("n")) {
            seeTimeText.setVisibility(View.GONE);
            seeTimeDescText.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(roomTimeNum)) {
            seeTimeText.setVisibility(View.VISIBLE);
            seeTimeDescText.setVisibility(View.VISIBLE);
            seeTimeText.setText(roomTimeNum);
        }
        String roomTimeOut = startReturn.getRoomTimeOut();
        // A room timeout of "-1" closes the activity.
        if (!TextUtils.isEmpty(roomTimeOut) && roomTimeOut.equals("-1")) {
            if (roomActivity != null)
                roomActivity.finish();
        }
    }

    @Override
    public void initListeners() {
        binding.findView(R.id.push_coin_machine_comment_iv).setOnClickListener(v -> {
            binding.toggleChatPanel();
        });

        binding.findView(R.id.test_chat_send).setOnClickListener(v -> {
            String text = binding.getInputText();
            if (!TextUtils.isEmpty(text)) {
                sendChatMessage(text);
                binding.toggleChatPanel();
            } else {
                ToastUtil.show(getContext(), "内容不能为空");
            }

        });
        binding.findView(R.id.push_coin_machine_start_game_btn).setOnClickListener(this::onStartGameClick);
        coinButton = binding.findView(R.id.push_coin_machine_coin_btn);
        coinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled for 3 seconds after each tap to block repeated orders.
                coinButton.setEnabled(false);
                if (coinTimer == null)
                    coinTimer = new CountDownTimer(3000, 1000) {
                        @Override
                        public void onTick(long l) {

                        }

                        @Override
                        public void onFinish() {
                            coinButton.setEnabled(true);
                        }
                    };
                coinTimer.start();
                // This condition is cost < price; unlike the countdown dialog it does not require
                // a positive balance, so cost 0 with price 0 still plays.
                if (!(gameItem.data.getUser_cost() >= gameItem.data.getMachine_price())) {
                    if (coinShortageListener != null)
                        coinShortageListener.onCoinShortage();
                } else {
                    if (eventListener != null)
                        eventListener.onEvent(11);
                    draleLor();
                }
            }
        });
        getCoinButton = binding.findView(R.id.push_coin_machine_get_coin_btn);
        getCoinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends STOP and freezes both buttons and both timers; they come back only through
                // resetCoinButtons, which runs when the STOP reply or a failed reply arrives.
                viewModel.postCoinOrder(OrderType.STOP.code, gameItem);
                getCoinButton.setEnabled(false);
                coinButton.setEnabled(false);
                if (coinTimer != null) {
                    coinTimer.cancel();
                }
                if (outTimer != null) {
                    outTimer.cancel();
                }
                if (loadingDialog == null) {
                    // The dialog is non-cancelable, so the user waits until resetCoinButtons
                    // dismisses it.
                    loadingDialog = new Dialog(roomActivity, R.style.progress_dialog);
                    loadingDialog.setContentView(R.layout.jump_ball_progressdialog);
                    loadingDialog.setCancelable(false);
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                }
                TextView txt = loadingDialog.findViewById(R.id.tv_loadingmsg);
                txt.setText("出票中,请勿离开...\n如没成功，再试一次！");
                loadingDialog.show();
            }
        });
        MaskImageView closeAllButton = binding.findView(R.id.push_coin_machine_close_all);
        closeAllButton.setOnClickListener(v -> {
            // INVISIBLE keeps the operate panel's space in the layout while it is hidden.
            if (binding.findView(R.id.operate_layout).getVisibility() == View.VISIBLE) {
                binding.findView(R.id.operate_layout).setVisibility(View.INVISIBLE);
                //关闭
                closeAllButton.setImageDrawable(getResources().getDrawable(R.drawable.push_coin_close));
            } else {
                binding.findView(R.id.operate_layout).setVisibility(View.VISIBLE);
                //打开
                closeAllButton.setImageDrawable(getResources().getDrawable(R.drawable.push_coin_open));
            }
        });
        binding.findView(R.id.push_coin_machine_recharge_btn).setOnClickListener(v -> {
            if (coinShortageListener != null)
                coinShortageListener.onCoinShortage();
        });
        seeTimeText = binding.findView(R.id.tv_see_time);
        seeTimeDescText = binding.findView(R.id.tv_see_time_desc);
        TextView charterTimeText = binding.findView(R.id.tv_charter_time);
        TextView charterTimeDescText = binding.findView(R.id.tv_charter_time_desc);
        serviceTimeText = binding.findView(R.id.tv_service_time);
        LinearLayout testChatLl = binding.findView(R.id.test_chat_ll);
        // Hides the refresh-video hint after 4 seconds, posted on the shared static handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.findView(R.id.test_btn_refresh_video_desc).setVisibility(View.GONE);
            }
        }, 4000);
        binding.findView(R.id.push_coin_machine_refresh_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebRtcGameActivity activity = roomActivity;
                // The stream is stopped, released, rebuilt and restarted in that order, and only
                // when a stream view exists.
                if (activity.streamView != null) {
                    activity.streamView.stopPlay();
                    activity.streamView.release();
                    activity.initStreamPlayer();
                    activity.streamView.startPlay();
                }
            }
        });
    }

    @Override
    public Class<JumpBallMachineFragment> getBindingClass() {
        return JumpBallMachineFragment.class;
    }

    /**
     * Undoes the get-coin tap: re-enables both buttons, restarts the idle countdown (cancelled
     * first, as a failed order finds it running), and closes the loading dialog.
     */
    public final void resetCoinButtons() {
        coinButton.setEnabled(true);
        getCoinButton.setEnabled(true);
        // The countdown is restarted only if it still exists, since onDestroy sets it to null.
        if (outTimer != null) {
            outTimer.cancel();
            outTimer.start();
        }
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        if (outTimer != null) {
            outTimer.cancel();
            outTimer = null;
        }
        if (binding.coinDialog != null)
            binding.coinDialog.dismissDialog(false, false);
        // Needed because the static handler would otherwise keep running the heartbeat, which
        // holds this fragment, every second.
        handler.removeCallbacks(orderRunnable);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AudioPlayer soundManager = WebRtcGameActivity.audioPlayer;
        // Restarts background music on every resume unless the user has muted it.
        if (soundManager != null && !muted)
            soundManager.mediaPlayer.start();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Both fields are set before the super call, so anything the base class runs during it
        // already sees them; missing arguments would throw here.
        roomActivity = (WebRtcGameActivity) getActivity();
        gameItem = (GameItem) getArguments().getSerializable("GAME_ITEM_BUNDLE");
        GameHelper.setGameData(gameItem);
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so the fragment and the activity share one view model and its
        // LiveData.
        viewModel = new ViewModelProvider(getActivity()).get(JumpBallViewModel.class);
        // A 46-second countdown that ticks once per second.
        outTimer = new GameCountDownTimer(46000L, 1000L, getActivity());
        viewModel.getEnterRoomData().observe(JumpBallFragment.this, startReturn -> {
            if (startReturn != null) {
                // Only replies with result code -10 are applied; any other reply is ignored.
                if (-10 == startReturn.getResultCode()) {
                    //重新进入房间 刷新下余币
                    Log.e("JumpBallFragment", "IntoRoomLiveData RoomData size=" + startReturn.getRoomData().size());
                    applyRoomInfo(startReturn);
                }
            }
        });
        // The LiveData fields belong to the activity's view model, so this fragment and the
        // activity share one instance.
        if (viewModel.refreshData == null) {
            viewModel.refreshData = new MutableLiveData<>();
        }
        // Observed with the view as owner, so this observer goes with the fragment's view, not the
        // activity.
        viewModel.refreshData.observe(getViewLifecycleOwner(), startReturn -> {
            if (startReturn != null) {
                if (-10 == startReturn.getResultCode()) {
                    Log.e("JumpBallFragment", "RefreshRoom RoomData size=" + startReturn.getRoomData().size());
                    applyRoomInfo(startReturn);
                }
            }
        });
        // Start-game replies are routed to handleGameResult; a null value is skipped.
        viewModel.getStartGameData().observe(JumpBallFragment.this, startReturn -> {
            if (startReturn == null)
                return;
            handleGameResult(startReturn.getIs_game(), startReturn.getInfo());
        });
        // The view model's LiveData fields are created lazily by whichever side observes them
        // first.
        if (viewModel.outGameData == null) {
            viewModel.outGameData = new MutableLiveData<>();
        }
        // Any out-game emission disables the start button; the value itself is not read.
        viewModel.outGameData.observe(JumpBallFragment.this, startReturn -> {
            binding.setStartGameEnabled(false);
        });
        if (viewModel.outRoomData == null) {
            viewModel.outRoomData = new MutableLiveData<>();
        }
        viewModel.outRoomData.observe(JumpBallFragment.this, gameStartReturn -> {
        });
        if (viewModel.coinResultData == null) {
            viewModel.coinResultData = new MutableLiveData<>();
        }
        // Coin-order replies go to onCoinOrderResult for as long as the fragment lives.
        viewModel.coinResultData.observe(JumpBallFragment.this, this::onCoinOrderResult);
        // Shows the machine price and the starting balance taken from the arguments.
        if (gameItem != null) {
            int machine_price = gameItem.data.getMachine_price();
            // 所需的游戏币
            ((TextView) binding.findView(R.id.push_coin_machine_need_coin_tv)).setText(String.valueOf(machine_price));
            binding.setBalanceCoin(gameItem.data.getUser_cost());
        }
        binding.findView(R.id.push_coin_sound).setOnClickListener(new JumpBallSoundToggleListener(this));
        String game_music = UserInfoManager.getInstance().getUserInfo().getUser_game_music();
        // A game_music setting of "1" starts the screen muted; any other value starts it with
        // sound.
        if ("1".equals(game_music)) {
            setMuted(true);
        } else {
            setMuted(false);
        }
    }

    public void onStartGameClick(View clickView) {
        if (gameItem == null)
            return;
        if (gameItem.data.getUser_cost() >= gameItem.data.getMachine_price()) {
            // The room is first marked as started, then the first coin order is sent, then event
            // 11 is reported.
            viewModel.updateRoomState(GameAction.START_GAME.code, gameItem);
            draleLor();
            if (eventListener != null)
                eventListener.onEvent(11);
        } else {
            if (coinShortageListener != null)
                coinShortageListener.onCoinShortage();
        }
    }

    public void onCoinOrderResult(CoinAndSwingBean coinAndSwingBean) {
        // A null reply or result code -10 counts as a failure: the buttons are reset and a
        // SEARCH_COIN order re-queries the state.
        if (coinAndSwingBean != null && -10 != coinAndSwingBean.getResultCode()) {
            if (coinAndSwingBean.getOrderType() != OrderType.STOP.code) {
                if (coinAndSwingBean.getCost() != null) {
                    String userCost = coinAndSwingBean.getCost();
                    // The cost must be a decimal integer string, or parseInt throws; for example,
                    // cost "120" with coin count "5" shows a +5 animation and sets the balance to
                    // 120.
                    int userCost1 = Integer.parseInt(userCost);
                    updateCoinCount(coinAndSwingBean.getCionCount());
                    gameItem.data.setUser_cost(userCost1);
                    binding.setBalanceCoin(userCost1);
                }
            } else {
                // The STOP reply completes the get-coin flow started by that button, so it
                // re-enables the controls.
                resetCoinButtons();
            }
        } else {
            resetCoinButtons();
            viewModel.postCoinOrder(OrderType.SEARCH_COIN.code, gameItem);
        }
    }

    /**
     * 更新币数
     */
    public void updateCoinCount(String coinCount) {
        int result;
        // An empty count is treated as 0, which changes nothing.
        if (TextUtils.isEmpty(coinCount)) {
            result = 0;
        } else {
            result = Integer.parseInt(coinCount);
        }
        if (result > 0) {
            if (eventListener != null)
                eventListener.onEvent(10);
            // A coin gain counts as activity, so the idle countdown starts again from 46 seconds.
            outTimer.cancel();
            outTimer.start();
            // Uses the first of the three animation slots whose text is GONE; if all three are
            // busy, the gain is not animated.
            if (binding.addCoin1Text.getVisibility() == View.GONE) {
                binding.showCoinAnimation(binding.addCoin1Text, String.valueOf(result), binding.coinAnim1);
            } else if (binding.addCoin2Text.getVisibility() == View.GONE) {
                binding.showCoinAnimation(binding.addCoin2Text, String.valueOf(result), binding.coinAnim2);
            } else if (binding.addCoin3Text.getVisibility() == View.GONE) {
                binding.showCoinAnimation(binding.addCoin3Text, String.valueOf(result), binding.coinAnim3);
            }
        }
    }

}
