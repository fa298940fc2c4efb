/*
 * Drives the player side of a coin-pusher machine screen. It reacts to GameViewModel LiveData
 * (enter room, timed refresh, start game, leave game, coin/swing and reserve results) and applies
 * each room snapshot to the bound view. Each coin push goes through draleLor, which sends a
 * PUSH_COIN order and restarts a countdown; when the countdown finishes, the machine is taken
 * down. Repeated pushing runs as runnables on the static uiHandler and is gated by the
 * activity-wide mActivity.ready flag. Screenshot uploads come back as Messages tagged with a
 * saveparam, and messageHandler dispatches on that tag.
 */
package app.dralelor.ui;

import com.game.activity.OpenFireGameActivity;
import com.prilaVo.GoldLegendActivity;
import com.prilaVo.DieDieLeActivity;
import com.prilaVo.BouncingBallActivity;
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
import com.prilaVo.CircusActivity;
import com.prilaVo.WaWaJiActivity;
import com.prilaVo.PrilaVoActivity;
import com.prilaVo.SkyPowerActivity;

import app.adapter.ChatAdapter;
import app.base.fragment.BaseBindingFragment;
import app.listener.CoinShortageListener;
import app.listener.FragmentCallback;
import app.listener.GameEventListener;
import app.listener.OrderTracker;
import app.constant.GameAction;
import app.constant.OrderType;
import app.constant.ReserveState;
import app.dialog.ConfirmDialog;
import app.game.GameActivity;
import app.game.GameViewModel;
import app.game.dialog.CommentDialog;
import app.live.player.GameHelper;
import app.ui.config.AppGlobals;
import app.ui.dialog.base.ConfirmListener;
import app.ui.dialog.CoinDialogFragment;
import app.common.util.ImageSaver;
import app.common.util.ToastUtil;
import core.util.CommonUtils;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its view helper is BakeriaMachineFragment, which getBindingClass reports to the base class as
 * the type of `binding`. The FragmentCallback side supplies saveImage.
 */
public  class  BakeriaFragment  extends BaseBindingFragment<BakeriaMachineFragment> implements FragmentCallback {

    public GameViewModel viewModel;
    public GameActivity mActivity;
    public GameItem   gameItem;
    public  RoundCountDownTimer countDownTimer;
    public GameEventListener gameListener;
    public CoinShortageListener popupListener;
    public OrderTracker autoPlayer;
    /**
     * Holds the info_id of the newest chat entry already shown. applyRoomData rebuilds the chat
     * list only when the first entry's id differs from it.
     */
    public String lastChatInfoId = "";
    /**
     * Read and then cleared by enterGameActivity, which picks the activity to launch from this
     * item's machine fields.
     */
    public GameItem pendingGameItemToStart = null;
    /**
     * Consumed by the leave-game observer, which enters this room once the current game has been
     * left and then resets the field to null.
     */
    public String pendingRoomIdToChange = null;
    /**
     * Set only by applyRoomData, when the user is a game user and is_my_game is "0". It gates
     * tap-to-push on the root view and the timer restart in onIntoRoom, and the leave-game
     * observer clears it.
     */
    public boolean isMyGame = false;
    /**
     * Set when the queue flag is "1". showReserveSuccessDialog clears it before showing, so each
     * successful reservation produces at most one dialog.
     */
    public boolean isYuYueSuccess = false;
    public static  long lastTapTime;
    /**
     * While non-null, the next release on the root view empties the activity's game_machine
     * container, sets this back to null and consumes the touch.
     */
    public static Fragment fragment;
    /**
     * Set on ACTION_DOWN of the root view. On release it is subtracted from the current time to
     * detect presses of 1000 ms or more.
     */
    public long pressTime = 0;

    public boolean gameRunning;
    public boolean refreshing = false;
    public boolean pendingRefresh;
    public boolean pendingStart;

    /**
     * Runs on a new background thread. It writes the bitmap into directory `file` under a
     * millisecond-timestamp name, then uploads that same file. The upload callback always posts a
     * Message carrying img_url and saveparam to messageHandler. On failure img_url is an empty
     * string, and the saveparam-specific server update is then skipped.
     */
    @Override
    public void saveImage(String file, Bitmap bitmap, String saveparam) { // 保存截图并上传
        new Thread(new Runnable() {
            public void run() {
                // Naming the file after the current time in milliseconds gives each call its own
                // file in the directory.
                final String tFile = System.currentTimeMillis() + ".png";
                ImageSaver imageSaver = new ImageSaver();
                imageSaver.saveBitmap(file, tFile, bitmap);

                GameHelper.UploadCallback callback = new GameHelper.UploadCallback() {
                    @Override
                    public void onFail() {
                        // The Message is built on the worker thread, and messageHandler delivers
                        // it on the looper the handler was created with, so the view and ViewModel
                        // calls in handleMessage stay off this thread.
                        Message msg = new Message(); // 创建消息对象
                        Bundle bundle = new Bundle(); // 创建新的包
                        bundle.putString("img_url", "");
                            bundle.putString("saveparam", saveparam);
                            msg.setData(bundle);

                        String msgInfo = "onSaveSuccess";

                        // 上传失败 - 发送空字符串
                        Log.i(msgInfo, "request====" + saveparam);
                            messageHandler.sendMessage(msg);
                        }

                    @Override
                    public void onSuccess(String mImgUrl) {
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("img_url", mImgUrl);
                            bundle.putString("saveparam", saveparam);
                            msg.setData(bundle);

                        String msgInfo = "onSaveSuccess";

                        Log.i(msgInfo, "request=" + mImgUrl + "===" + saveparam);
                        messageHandler.sendMessage(msg);
                    }
                }; // 上传结果回调


                // Rebuilds the same dir + "/" + name path that saveBitmap wrote to, so the upload
                // reads the file just saved.
                String targetFilePath = file + "/" + tFile; // 获取文件路径

                imageSaver.upload(mActivity, targetFilePath, saveparam, callback);
            }
        }).start();

    }

    /**
     * Tells the base fragment which view-helper class to instantiate as `binding`.
     */
    @Override
    public Class<BakeriaMachineFragment> getBindingClass() {
        return BakeriaMachineFragment.class;
    }

    /**
     * Wires click and touch handlers on the bound views. It must run before any code that uses
     * coinButton, autoPushTipsView or the room-time views, because those fields stay null until
     * they are assigned here.
     */
    @Override
    public void initListeners() {


        binding.findView(R.id.push_coin_machine_comment_iv).setOnClickListener((v)->{
          showCommentDialog();
        });
        binding.findView(R.id.test_chat_send).setOnClickListener((v)->{
            // 发送聊天消息
             String testMessage = binding.getInputText();
             // An empty input only shows a toast. Nothing is sent and the chat panel stays as it
             // is.
             if(TextUtils.isEmpty(testMessage)){
                 ToastUtil.show(getContext(), "内容不能为空");
                 return;
             }
            sendChatMessage(testMessage);
            // The panel is toggled only after a successful send.
            binding.toggleChatPanel();
        });
               binding.findView(R.id.push_coin_machine_start_game_btn).setOnClickListener(this::onStartGameClick);
               binding.findView(R.id.push_coin_machine_swing_btn).setOnClickListener(this::onSwingClick);
               // coinButton is stored for the timer labels, for layoutButtons and for setAutoPush.
               // Its touch listener receives coinShootTask, so releasing the button during auto
               // push removes exactly that runnable.
               coinButton = binding.findView(R.id.push_coin_machine_coin_btn);
             coinButton.setOnTouchListener(new CoinTouchListener(coinShootTask));
            // 自动投币提示View
            autoPushTipsView = binding.findView(R.id.auto_push_tips);
            binding.findView(R.id.push_coin_machine_yuyue_game_btn).setOnClickListener(this::onYuyueClick);
            binding.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setOnClickListener(this::onQuxiaoYuyueClick);
             // The whole game area doubles as a push button. ACTION_DOWN stores pressTime.
             // ACTION_UP either closes the overlay held in the static `fragment`, or, on page 1
             // while this user is playing, performs a push. The listener returns false except when
             // it consumes the overlay close.
             binding.findView(R.id.traceroute_rootview).setOnTouchListener(new View.OnTouchListener() {
                 @Override
                 public boolean onTouch(View v, MotionEvent event) {
                     int action = event.getAction();
                     if (action != MotionEvent.ACTION_DOWN) {
                         if (action == MotionEvent.ACTION_UP) {
                             if (fragment != null) {
                                 FrameLayout gameMachine = ((BakeriaActivity) mActivity).binding.findView(R.id.game_machine);
                                 gameMachine.removeAllViews();

                                 fragment = null;
                                 return true;
                             }
                             // Taps push coins only while page 1 is selected and applyRoomData
                             // marked this user as the current player.
                             if (mActivity.selectedPosition == 1 && isMyGame) {
                                 // Press length in ms. For example, a press at t and a release at
                                 // t+1200 gives 1200, which counts as a long press.
                                 long downUpTimeDistinct = System.currentTimeMillis() - pressTime;

                                 // With user_cost 5 and machine_price 10 the shortage callback
                                 // fires and no order is sent. Equal values are allowed through.
                                 if (gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
                                     if (popupListener != null)
                                         popupListener.onCoinShortage();

                                 } else {
                                     if (gameListener != null) {
                                         boolean isEffectEnabled = mActivity.effectEnabled;
                                     }
                                     // A long press reports onLongPress only while the start
                                     // button is hidden, that is, while a game is running.
                                     if (downUpTimeDistinct >= 1000 && popupListener != null) {
                                         if (binding.findView(R.id.push_coin_machine_start_game_btn).getVisibility() != View.VISIBLE) {
                                             popupListener.onLongPress();
                                         }

                                     }
                                     // If auto push is on, a release first switches it off: it
                                     // clears ready, hides the tip and removes coinShootTask.
                                     // Either branch then pushes once.
                                     if (mActivity.ready) { // 已经是自动投币
                                         mActivity.ready = false; // 标记--非自动投币
                                         CommonUtils.showToast(getContext(), "取消自动上票");
                                         setAutoPushTipsVisibility(View.INVISIBLE); // 设置Tips 不可见
                                         uiHandler.removeCallbacks(coinShootTask); // 移除任务
                                         // 被动投币一次-
                                         draleLor();
                                     } else {
                                         draleLor();
                                     }
                                 }

                             }

                         }
                     } else {
                         pressTime = System.currentTimeMillis(); // 按下时间
                     }
                     return false;
                 }
             });
            // Kept as fields because applyRoomData shows or hides the room-time text on every
            // refresh.
            roomTimeNumView = binding.findView(R.id.tv_see_time);
        roomTimeDescView = binding.findView(R.id.tv_see_time_desc);
        TextView charterTimeNumView = binding.findView(R.id.tv_charter_time);
        TextView charterTimeDescView = binding.findView(R.id.tv_charter_time_desc);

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
     * Null until initListeners runs; resetCoinButton checks for that.
     */
    public TextView coinButton;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mActivity = (GameActivity) getActivity();
        gameItem = (GameItem) getArguments().getSerializable("GAME_ITEM_BUNDLE");
        GameHelper.setGameData(gameItem);

        super.onViewCreated(view, savedInstanceState);

        // 初始化ViewModel对象
        viewModel = new ViewModelProvider(getActivity()).get(GameViewModel.class);

        // 初始化倒计时---游戏结束检测
        long millisInFuture = gameItem.data.getCountDown() * 1000L;
        long countDownInterval = 1000;
        countDownTimer = new RoundCountDownTimer(millisInFuture, countDownInterval, getActivity());


        // The observers are bound to the view lifecycle, so they stop delivering once the view is
        // destroyed.
        viewModel.getEnterRoomResult().observe(getViewLifecycleOwner(), this::onIntoRoom);
        viewModel.getTimedRefreshResult().observe(getViewLifecycleOwner(), (gameStartReturn)->{
                if (gameStartReturn == null) {
                    return;
                }
            // Result code -10 is the only one treated as a usable room snapshot; any other code
            // leaves the screen unchanged.
            if (-10 == gameStartReturn.getResultCode()) {
                Log.e("BakeriaFragment", "RefreshRoom RoomData size=" + gameStartReturn.getRoomData().size());
                applyRoomData(gameStartReturn);
            }
        });
        viewModel.getStartGameResult().observe(getViewLifecycleOwner(), this::onGameStatus);

        // Leaving a game disables start, hides the extra button and the auto-push tip, and only
        // then enters a pending room. A room switch requested during a game therefore waits for
        // this result.
        viewModel.getOutGameResult().observe(getViewLifecycleOwner(), (startRet) -> {
                isMyGame = false;
                // 禁止所有操作、 退出游戏的房间
                binding.setStartGameEnabled(false);
                hideBaojiButton(View.GONE);
                setAutoPushTipsVisibility(View.INVISIBLE);
                if (pendingRoomIdToChange != null) {
                    ((BakeriaActivity)mActivity).enterRoom(pendingRoomIdToChange);
                    pendingRoomIdToChange = null;
                }
        });
        viewModel.getOutRoomResult().observe(getViewLifecycleOwner(), (dollStateResult)->{
        });



        viewModel.getCoinAndSwingResult().observe(getViewLifecycleOwner(), this::onCoinAndSwing);
            // The reserve result shows its info text only when is_game is "1".
            viewModel.getReserveGameResult().observe(getViewLifecycleOwner(), result -> {
                String num =  result.getIs_game();
                if ("1".equals(num)) {
                    ToastUtil.show(getContext(), result.getInfo());
                }
        });


        // 初始化金钱和价格
        if(gameItem != null){
            // Seeds the price, balance and integral labels from the launch item until the first
            // room snapshot replaces them.
            binding.setStartGameCost(gameItem.data.getMachine_price());
            binding.setBalanceCoin(gameItem.data.getUser_cost());
            binding.setIntegral(gameItem.data.getUser_integral());
        }

            // Each listener receives this fragment so it can reach gameItem, viewModel and
            // binding.
            binding.findView(R.id.push_coin_machine_hide).setOnClickListener(new BakeriaTipToggleListener(this));
            binding.findView(R.id.push_coin_game_tip).setOnClickListener(new BakeriaMachineInfoClickListener(this));
            binding.findView(R.id.push_coin_task).setOnClickListener(new BakeriaHomeTaskClickListener(this));
             binding.findView(R.id.iv_gift_bag).setOnClickListener(new BakeriaRechargeGateClickListener(this));
            binding.findView(R.id.tv_recharge_ly).setOnClickListener(new BakeriaRechargeActivityClickListener(this));
            binding.findView(R.id.push_coin_machine_baoji_btn).setOnClickListener(new BakeriaActionClickListener(this));
            binding.findView(R.id.btn_refresh).setOnClickListener(new BakeriaThrottledClickListener(this));

            // The teleport button is hidden when AppGlobals reports teleport as hidden.
            binding.findView(R.id.btn_chuansong).setVisibility(AppGlobals.isTeleportHidden() ? View.GONE: View.VISIBLE);
            binding.findView(R.id.btn_chuansong).setOnClickListener(new BakeriaGameMachineFragmentClickListener(this));
        mActivity.setupGiftIcons();

        // Registers this fragment as the activity's gameFragment so the activity can call back
        // into it.
        if(getActivity() != null)
            ((BakeriaActivity)getActivity()).gameFragment = this;
    }
    /**
     * Starting needs user_cost >= machine_price. For example, cost 10 and price 10 sends
     * START_GAME and event 11; cost 9 only triggers onCoinShortage. The actual start is handled
     * later in onGameStatus.
     */
    public void  onStartGameClick(View view) {
        if(gameItem == null)
            return;

        if (gameItem.data.getUser_cost() >= gameItem.data.getMachine_price()) {
            viewModel.updateDollState(GameAction.START_GAME.code, gameItem);
            if (gameListener != null) {
                gameListener.onEvent(11);
            }
        } else {
            if (popupListener != null)
                popupListener.onCoinShortage();
        }
    }

    /**
     * Sends the STOP order code through the same returnCoins call that pushes use.
     */
    public void  onSwingClick(View view){
        if(gameItem != null)
            viewModel.returnCoins(OrderType.STOP.code, gameItem);
    }

    /**
     * The reply arrives through the reserve-result observer; the buttons update on the next room
     * snapshot.
     */
    public void  onYuyueClick(View view){
        if(gameItem == null)
            return;

        viewModel.updateDollState(GameAction.YUYUE_GAME.code,gameItem);
    }

    public void  onQuxiaoYuyueClick(View view){
        if(gameItem == null)
            return;

        viewModel.updateDollState(GameAction.QUXIAO_YUYUE_GAME.code, gameItem);
    }
    /**
     * Ignores null results, result code -10 and a null cost. The cost string is parsed with
     * Integer.parseInt, so it must be numeric. For example, cost "95" and cionCount "3" show a "3"
     * coin animation, restart the timer, and set both gameItem and the label to 95.
     */
    public void  onCoinAndSwing(CoinAndSwingBean result) {
        if(result == null || result.getResultCode() == -10 ||result.getCost() == null)
            return;

        int cost =  Integer.parseInt(result.getCost());
        String coinCount = result.getCionCount();

        updateCoinCount(coinCount);

        gameItem.data.setUser_cost(cost);
        binding.setBalanceCoin(cost);
    }

    /**
     * Ends local play. It stops the countdown, clears the shared auto-push flag, closes the coin
     * dialog, and removes both repeating runnables from uiHandler.
     */
    public void stopGame() {
        if(countDownTimer != null)
            countDownTimer.cancel();

        mActivity.ready = false;    // 取消自动投币

        binding.releaseDialog();
        resetCoinButton();              // 重置自动投币--改变状态
    }

    public void  hideBaojiButton(int visibility){
            binding.findView(R.id.push_coin_machine_baoji_btn).setVisibility(View.GONE);
    }



    /**
     * The input is cleared first, so the field is empty even when gameItem is null and nothing is
     * sent.
     */
    public final void sendChatMessage(String text) {
        binding.chatInput.setText(""); // 清空输入框
        if (gameItem != null) {
                gameItem.data.getMachine_group_num();
                viewModel.submitMachineMessage(getContext(), gameItem.data.getMachine_id(), gameItem.data.getUser_id(), gameItem.data.getUser_code(), text);

                // 关闭键盘
                binding.inputManager.hideSoftInputFromWindow(binding.rootView.getWindowToken(), 2);
        }
    }


    /**
     * Static and shared by every instance, so anything posted here outlives a fragment until
     * removed. resetCoinButton removes both repeating tasks, and onDestroy calls it.
     */
    public static final Handler uiHandler = new Handler();

    /**
     * An inner class, so it reads the fragment's fields directly. It holds the activity only
     * weakly, and ticks or the finish are ignored once the activity has been collected.
     */
    public class RoundCountDownTimer extends CountDownTimer {

        public WeakReference<Activity> activityWeakReference;

        public RoundCountDownTimer(long millisInFuture, long countDownInterval, Activity activity) {
            super(millisInFuture, countDownInterval);
            activityWeakReference = new  WeakReference<>(activity);
        }

        /**
         * When time runs out on a live, non-finishing activity, it takes the machine down, closes
         * the coin dialog, shows start again, hides the swing rod and stops autoShootTask.
         */
        @Override
        public void onFinish() {
            if(activityWeakReference.get() != null) {
                if(activityWeakReference.get().isFinishing())
                    return;

                mActivity.downMachine();
                binding.releaseDialog();
                binding.findView(R.id.push_coin_machine_start_game_btn).setVisibility(View.VISIBLE);
                binding.setSwingRodViewVisible(false);
                uiHandler.removeCallbacks(autoShootTask); // 终止自动投币
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
             // In baoji mode the first tick cancels the timer and freezes the label at the full
             // configured countdown. This check runs before the activity null check.
             if (((BakeriaActivity)mActivity).isBaojiMode()) {
                 if(countDownTimer != null)
                    countDownTimer.cancel(); // 不显示倒计时
                 coinButton.setText("发射" + "\n" + String.valueOf(gameItem.data.getCountDown()) + "s");

                 return;
             }

            if (activityWeakReference.get() == null)
                return;

            // Whole seconds left, for example 9500 ms becomes 9. The label reads "发射中" while auto
            // push is on and "发射" otherwise.
            final long currentSecond = millisUntilFinished/1000;
            if (mActivity.ready) { // 设置文案
                coinButton.setText("发射中" + "\n" + String.valueOf(currentSecond) + "s");
            } else {
                coinButton.setText("发射" + "\n" + String.valueOf(currentSecond) + "s");
            }

            // The coin dialog is requested only on the tick where the whole seconds equal 10.
            // During the final 10 seconds each tick also updates the dialog and may play the
            // last-time sound.
            if (currentSecond == 10) {
                showCoinDialogIfNeeded(); // 10s 弹窗

            }

             if (currentSecond <= 10) {
                 CoinDialogFragment coinDialog = binding.coinDialog;
                 if (coinDialog != null)
                     coinDialog.updateCountdown(currentSecond);

                 if (mActivity.effectEnabled)
                     mActivity.playLastTimeSound();
             }
        }

    }

    /**
     * Every second it posts a SEARCH_COIN order form to the server and then reposts itself. It
     * keeps running until something removes it from uiHandler: resetCoinButton,
     * RoundCountDownTimer.onFinish, or the remove-then-post in onIntoRoom and onGameStatus.
     * BakeriaCoinCallback handles each reply.
     */
    public Runnable autoShootTask = new Runnable() {
        @Override
        public void run() {

            // 使用自动上币号码
            int type = OrderType.SEARCH_COIN.code;
            GameItem gameInfoBean = gameItem;
            if (type != 0)   {
                Map<String, String> params = new HashMap<>();
                JSONObject mapStr = new JSONObject();
                    try {
                        mapStr.put("user_id", gameInfoBean.data.getUser_id());
                        mapStr.put("machine_id", gameInfoBean.data.getMachine_id());
                        mapStr.put("machine_alias", gameInfoBean.data.getMachine_alias());
                        mapStr.put("message", String.valueOf(type));
                        mapStr.put("user_code", gameInfoBean.data.getUser_code());
                        // Math.random() lies in [0,1), so (r*9+1)*100000 lies in [100000,
                        // 1000000), and the cast yields a six-digit number from 100000 to 999999.
                        mapStr.put("rand", (int) ((Math.random() * 9.0 + 1.0) * 100000.0));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    params.put("mapStr", mapStr.toString());
                   // 发送请求
                    PostFormBuilder str = new PostFormBuilder();
                    str.id(type);
                    str.url("https://game-server.example/JinBiTuiTuiLe_Web//doll_TuiBiJi.do");
                    str.addHeader("token", ApiUtil.getHeaderToken());
                    str.addParams("mapStr", mapStr.toString());

                    str.build().execute(new BakeriaCoinCallback(BakeriaFragment.this, gameInfoBean));

            }
            // The repost happens whether or not a request was sent, which keeps the one-second
            // cycle going.
            uiHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Pushes once per run and reposts after 1000/shootSpeed ms using integer division. For
     * example, shootSpeed 4 gives 250 ms and 3 gives 333 ms. shootSpeed must be positive while the
     * task runs.
     */
    public Runnable coinShootTask = new Runnable() {
        @Override
        public void run() {
            // Running out of coins ends auto push. It reports the shortage, removes the task,
            // clears ready, and restores the button and tip through setAutoPush(false, 0).
            if(gameItem.data.getUser_cost() <  gameItem.data.getMachine_price()) {

                if (popupListener != null)
                    popupListener.onCoinShortage();

                uiHandler.removeCallbacks(coinShootTask);
                mActivity.ready = false; // 标记--为 非自动投币
                setAutoPush(false, 0);
            }else {
                draleLor();
                uiHandler.postDelayed(this, 1000/shootSpeed);
            }
        }
    };


    /**
     * Schedules the "refreshBtnPos" branch of messageHandler one second later. That branch calls
     * layoutButtons, which copies coinButton's width and height, and both stay 0 until the button
     * has been laid out.
     */
    public void scheduleButtonRefresh() {
        Message msg = new Message(); // 创建消息对象
        Bundle bundle = new Bundle(); // 创建新的包
        bundle.putString("img_url", "");
        bundle.putString("saveparam", "refreshBtnPos");
        msg.setData(bundle);

        messageHandler.sendMessageDelayed(msg, 1000);
    }


    /**
     * Every push sends PUSH_COIN and restarts the countdown from its full length. cancel() before
     * start() makes each push reset the remaining time rather than stacking timers.
     */
    public void draleLor() {
        viewModel.returnCoins(OrderType.PUSH_COIN.code, gameItem);
        countDownTimer.cancel();
        countDownTimer.start();
    }




    public boolean coinHeld;
    /**
     * Set on ACTION_DOWN of the coin button and used on release to detect presses of 1000 ms or
     * more.
     */
    public long touchDownTime = 0;
    /**
     * Handles the coin button. Press swaps in the pressed drawable and records the time. Release
     * restores the drawable and then either reports a coin shortage, or cancels auto push and
     * pushes once, or just pushes once. It returns true, so the button receives the whole gesture.
     */
    public class CoinTouchListener  implements View.OnTouchListener {

        public Runnable shootTask;
        public CoinTouchListener(Runnable task) {
            this.shootTask = task;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int id = v.getId();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setBackgroundResource(R.drawable.btn_tbax);
                    touchDownTime = System.currentTimeMillis();
                    break;

                case MotionEvent.ACTION_UP:
                    long downUpTimeDistinct = System.currentTimeMillis() - touchDownTime;
                    v.setBackgroundResource(R.drawable.btn_tb);
                    // 判断钱
                    if (gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
                        if (popupListener != null)
                            popupListener.onCoinShortage();
                        // Without enough coins the release is consumed here, so no push is sent.
                        return true;
                    }
                    if (gameListener != null) {
                        boolean isEffectEnabled = ((BakeriaActivity) mActivity).effectEnabled;
                        if (id != R.id.push_coin_machine_coin_btn || isEffectEnabled) {
                            Log.e("playCoinDownBtn", "playCoinDownBtn2");
                        } else {
                            Log.e("playCoinDownBtn", "playCoinDownBtn1");
                        }
                    }
                    // Same long-press rule as the root view: 1000 ms or more while the start
                    // button is hidden.
                    if (downUpTimeDistinct >= 1000 && popupListener != null) {
                            if (binding.findView(R.id.push_coin_machine_start_game_btn).getVisibility() != View.VISIBLE) {
                                popupListener.onLongPress();
                            }
                    }

                    // Releasing during auto push turns it off, removes the runnable given to this
                    // listener, and still pushes once.
                    if (mActivity.ready) { // 已经是自动投币
                        mActivity.ready = false; // 标记--非自动投币
                        CommonUtils.showToast(getContext(), "取消自动上票");
                        setAutoPushTipsVisibility(View.INVISIBLE); // 设置Tips 不可见
                        uiHandler.removeCallbacks(shootTask); // 移除任务
                        coinHeld = false; // 标记--非自动投币
                        draleLor(); // 被动投币一次
                        return true;
                    } else {
                        draleLor();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
            }
            return true;
        }
    }

    /**
     * Removes any queued coinShootTask first, so repeated calls never run two chains at once. With
     * auto it starts pushing immediately at shootSpeed pushes per second. Callers set or clear
     * mActivity.ready themselves; this method leaves it unchanged.
     */
    public void setAutoPush(boolean auto, int shootSpeed) {

        uiHandler.removeCallbacks(coinShootTask); // 移除任务
        this.shootSpeed = shootSpeed;

        if (auto) {
            uiHandler.post(coinShootTask);
            coinButton.setBackgroundResource(R.drawable.btn_tbax);
            setAutoPushTipsVisibility(View.VISIBLE);
        } else {
            coinButton.setBackgroundResource(R.drawable.btn_tb);
            setAutoPushTipsVisibility(View.INVISIBLE);
        }


    }

    /**
     * Pushes per second for coinShootTask, used as the divisor of 1000 ms.
     */
    public int shootSpeed = 1;
    public TextView autoPushTipsView;

    /**
     * 自动投币提示仅在push界面按传入值显示，其余情况隐藏
     */
    public void setAutoPushTipsVisibility(int visibility) {
        if (autoPushTipsView != null) {
            autoPushTipsView.setVisibility(View.INVISIBLE);


            if (mActivity.selectedPosition == 1) // 在push界面
                autoPushTipsView.setVisibility(visibility);
            }
    }


    public TextView roomTimeNumView ;
    public TextView roomTimeDescView ;

    /**
     * Applies one room snapshot: balance, button states, room timer, a forced exit on timeout, and
     * chat. Everything except the cost update and the timer/chat parts is skipped when binding is
     * null.
     */
    public final void applyRoomData(GameStartReturn gameStartReturn){

        gameItem.data.setUser_cost(gameStartReturn.getUserCost());

        if(binding != null) {
            //是否是游戏用户
            binding.setStartGameEnabled(String.valueOf(ReserveState.RESERVE.code).equals(gameStartReturn.getIs_gameUser()));
            //设置启动游戏价格
            binding.setStartGameCost(gameItem.data.getMachine_price());
            //余额币值
            binding.setBalanceCoin(gameStartReturn.getUserCost());
            //积分值
            binding.setIntegral(gameStartReturn.getUserIntegral());
            // Hides swing and both reserve buttons and clears isMyGame, so the branches below only
            // re-show what this snapshot calls for.
            binding.findView(R.id.push_coin_machine_swing_btn).setVisibility(View.GONE);

            binding.findView(R.id.push_coin_machine_yuyue_game_btn).setVisibility(View.INVISIBLE); // 不显示
            binding.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setVisibility(View.INVISIBLE); // 不显示
            isMyGame = false;

             String mStartGameNum = gameStartReturn.getGameUser().getIs_queue();
             // For a game user there are three cases. is_my_game "0" means this user is playing:
             // start is hidden and the swing rod shown. A non-empty queue flag shows the matching
             // reserve button with the queue count. Otherwise a pending reservation dialog may
             // show, start is visible and the coin and reserve buttons are hidden.
             if (gameStartReturn.getIs_gameUser().equals("1")) { // 游戏用户
                if (gameStartReturn.getIs_my_game().equals("0")) {
                    isMyGame = true;
                    // 我游戏中的-切换按钮
                     binding.getStartGameButton().setVisibility(View.INVISIBLE);
                     binding.setSwingRodViewVisible(true);
                } else if (!TextUtils.isEmpty(mStartGameNum)) {  // 预约按钮
                    if (gameStartReturn.getGameUser().getIs_queue().equals("1")) {
                        isYuYueSuccess = true;
                        binding.showCancelAppointmentButton();
                    } else {
                        isYuYueSuccess = false;
                        binding.showAppointmentButton();
                    }

                      binding.setAppointmentCount(gameStartReturn.getGameUser().getQueue_nums());
                      binding.getStartGameButton().setVisibility(View.INVISIBLE);
                } else {
                    showReserveSuccessDialog();
                    binding.getStartGameButton().setVisibility(View.VISIBLE);

                      binding.findView(R.id.push_coin_machine_coin_btn).setVisibility(View.INVISIBLE);
                      binding.findView(R.id.push_coin_machine_yuyue_game_btn).setVisibility(View.INVISIBLE); // 不显示
                    binding.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setVisibility(View.INVISIBLE); // 不显示
                }
            } else {
                // For other users, an empty queue flag, or flag "1" with queue count 1, or flag
                // "0" with count 0, only shows a pending reservation dialog. Any other pair shows
                // a reserve button. For example, flag "1" with count 3 shows cancel-appointment,
                // count 3 and a hidden start button.
                Integer queueNum = gameStartReturn.getGameUser().getQueue_nums();
                if (TextUtils.isEmpty(mStartGameNum)) {
                        showReserveSuccessDialog();
                }else {
                    if ( ((mStartGameNum .equals("1") && queueNum == 1)) || ((mStartGameNum .equals("0") && queueNum == 0)) ) {
                    showReserveSuccessDialog();
                    }else {
                        if (mStartGameNum .equals("1")) {
                            isYuYueSuccess = true;
                            binding.showCancelAppointmentButton();
                        } else {
                            isYuYueSuccess = false;
                            binding.showAppointmentButton();

                        }

                        binding.setAppointmentCount( gameStartReturn.getGameUser().getQueue_nums());
                        binding.getStartGameButton().setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

            //处理倒计时
        final String timeNum = gameStartReturn.getRoomTimeNum();
        // "n" hides both room-time views, and any other non-empty value is shown as the number. An
        // empty value leaves the views as they were.
        if (!TextUtils.isEmpty(timeNum)&& timeNum.equals("n")) // 不显示
        {
            // 全部不可见
            roomTimeNumView.setVisibility(View.GONE);
            roomTimeDescView.setVisibility(View.GONE);

        }else if(!TextUtils.isEmpty(timeNum)){
            // 全部设置可见
            roomTimeNumView.setVisibility(View.VISIBLE);
            roomTimeDescView.setVisibility(View.VISIBLE);
            roomTimeNumView.setText(timeNum);

        }


        final String roomTimeOut = gameStartReturn.getRoomTimeOut();
        // A room timeout of "-1" sends OUT_ROOM and closes the activity. The finishing checks keep
        // this from running twice on a closing activity.
        if(!TextUtils.isEmpty(roomTimeOut) && roomTimeOut.equals("-1")) {
            if(mActivity!=null&&!mActivity.isFinishing()){
                    viewModel.updateDollState(GameAction.OUT_ROOM.code, gameItem);
                    if (mActivity != null && !mActivity.isFinishing())
                        mActivity.finish();
            }
        }

       List<GameStartReturn.ChatDataBean> chatList = gameStartReturn.getChatData();
        // Only the first entry is compared, and the list is rebuilt when its info_id changes.
        // chatMessages is refilled in place, so an adapter created once keeps showing the current
        // list. Scrolling is posted so it runs after the list has been laid out.
        if (chatList.size() != 0) {
                GameStartReturn.ChatDataBean chatDataBean = chatList.get(0); // 只获取最新的一条--为了判断
                if (!lastChatInfoId.equals(chatDataBean.getInfo_id())) { // 最新聊天

                      chatMessages.clear();
                    chatMessages.addAll(chatList);
                    List<GameStartReturn.ChatDataBean> messages = chatMessages;
                    String name = gameStartReturn.getUser_nickname();
                    String imgUrl = gameStartReturn.getUser_img();
                    if (binding.chatAdapter == null) {
                        binding.chatAdapter = new ChatAdapter(binding.getHostContext(), messages, name, imgUrl);
                    }
                    binding.chatList.setAdapter(binding.chatAdapter);
                    binding.chatList.post(() -> binding.scrollChatToTop());


                    lastChatInfoId = chatDataBean.getInfo_id(); // 记录最新聊天id--判断最新聊天消息
                }
        }


    }

    /**
     * Creates the coin dialog once, fixing its listeners at that moment, and shows it through the
     * child fragment manager unless it is already added. Confirm pushes once if coins cover the
     * price, and otherwise reports a shortage and stops auto push. Cancel takes the machine down.
     */
    private void showCoinDialogIfNeeded() {
        // 正在倒计时 - 10s

                FragmentManager fm = getChildFragmentManager();

                CoinDialogFragment.OnConfirmListener onConfirm = ()->{

                        // 10s的时候自动投币
                        if (gameItem.data.getUser_cost() > 0 && gameItem.data.getUser_cost() >= gameItem.data.getMachine_price())
                            draleLor();
                        else {
                            if (popupListener != null) {
                                popupListener.onCoinShortage();
                            }
                            setAutoPush(false, 0);
                        }

                };
                CoinDialogFragment.OnCancelListener onCancel = ()->{
                   mActivity.downMachine();
                };
                if (binding.coinDialog == null) {
                    binding.coinDialog = new CoinDialogFragment();
                    binding.coinDialog.confirmListener = onConfirm;
                    binding.coinDialog.cancelListener = onCancel;

                }
                Fragment dialogFragment = binding.coinDialog;
                if (dialogFragment == null || !dialogFragment.isAdded())
                    binding.coinDialog.showDialog(fm, "dialog");


    }

    /**
     * Places the coin, reserve, cancel-reserve and start buttons on the same spot. A single
     * LayoutParams sized like coinButton is shared by all four. Type 2 uses bottom-right with a 40
     * px right margin and shows the coin button. Type 0 centres the buttons and also aligns them
     * to the bottom, and shows the coin button. Type 1 uses bottom-right, hides the coin button
     * and shows the auto-push tip for a player with auto push on.
     */
    public void layoutButtons(int machineType) {
        setAutoPushTipsVisibility(View.INVISIBLE); // 设置Tips 不可见

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(coinButton.getWidth(), coinButton.getHeight());
        if (machineType == 2) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.rightMargin = 40;
            coinButton.setLayoutParams(params);
            coinButton.setVisibility(View.VISIBLE);
            binding.findView(R.id.push_coin_machine_yuyue_game_btn).setLayoutParams(params);
            binding.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setLayoutParams(params);
            binding.findView(R.id.push_coin_machine_start_game_btn).setLayoutParams(params);
        } else {
            if (machineType == 0) {
                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                params.rightMargin = 40;
            }
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            coinButton.setLayoutParams(params);

            binding.findView(R.id.push_coin_machine_yuyue_game_btn).setLayoutParams(params);
            binding.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setLayoutParams(params);
            binding.findView(R.id.push_coin_machine_start_game_btn).setLayoutParams(params);

            if (machineType == 0) {
                coinButton.setVisibility(View.VISIBLE);
            }else if(machineType == 1){
                coinButton.setVisibility(View.INVISIBLE);
                if (isMyGame && mActivity.ready) {
                    setAutoPushTipsVisibility(View.VISIBLE); // 设置Tips 可见
                }
            }
        }
    }


    /**
     * The same list instance is handed to ChatAdapter, so applyRoomData's clear/addAll changes
     * what the adapter shows.
     */
    public List<GameStartReturn.ChatDataBean> chatMessages = new ArrayList<>();
    public void showCommentDialog(){
      CommentDialog commentDialog = new CommentDialog(mActivity, gameItem);
        commentDialog.show();
    }

    /**
     * One-shot. It returns unless a reservation was marked successful and clears the mark before
     * showing. Confirming the dialog sends START_GAME.
     */
    public void showReserveSuccessDialog(){
        if(!isYuYueSuccess){
            return;
        }
        isYuYueSuccess = false;
        String message =  "预约成功，请开始游戏。" ;

        ConfirmDialog dialog = new ConfirmDialog(getActivity(), "提示", message, "确定", false);
        dialog.show();
        dialog.confirmListener = new ConfirmListener() {
            @Override
            public void onSubmit() {
                viewModel.updateDollState(GameAction.START_GAME.code, gameItem);
            }
        };

    }

    // 按机器类型进入对应的游戏界面
    public void enterGameActivity() {
        if(pendingGameItemToStart != null){
                int appType = pendingGameItemToStart.data.getMachine_types();

                if (appType == 9003) {
                    GoldLegendActivity.launchGame(getContext(), CommonUtils.serialize(pendingGameItemToStart));
                    mActivity.finish();
                } else if (appType == 9004) {
                    SkyPowerActivity.launchGame(getContext(), CommonUtils.serialize(pendingGameItemToStart));
                    mActivity.finish();
                } else if (appType == 9005) {
                    CircusActivity.startWithGameData(getContext(), CommonUtils.serialize(pendingGameItemToStart));
                    mActivity.finish();
                } else if (appType == 9006) {
                    BakeriaActivity.launchGame(getContext(), CommonUtils.serialize(pendingGameItemToStart));
                        //不需要finish
                } else if (appType == 9007) {
                    BouncingBallActivity.startGameActivity(getContext(), CommonUtils.serialize(pendingGameItemToStart));
                    mActivity.finish();
                }
                else if (appType == 9010) {
                    DieDieLeActivity.launchGame(getContext(), CommonUtils.serialize(pendingGameItemToStart));
                    mActivity.finish();
                }
                else {
                    if (pendingGameItemToStart.data.getMachine_type().equals("1")) {  //娃娃机
                        WaWaJiActivity.launchGame(getContext(), CommonUtils.serialize(pendingGameItemToStart));
                        mActivity.finish();
                    } else if (pendingGameItemToStart.data.getMachine_type().equals("2")) { //推币机
                        PrilaVoActivity.launchGame(getContext(), CommonUtils.serialize(pendingGameItemToStart));
                        mActivity.finish();
                    } else if (pendingGameItemToStart.data.getMachine_type().equals("3")) {  //开火机
                        OpenFireGameActivity.launchGame(getContext(), CommonUtils.serialize(pendingGameItemToStart));
                        mActivity.finish();
                    }
                }
                pendingGameItemToStart = null;
        }
    }


    /**
     * The timer is cancelled and nulled, the dialog released, and both runnables removed from the
     * static uiHandler. Pending upload and relayout messages are dropped, so none of them run
     * against this fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
        }

        binding.releaseDialog();
        resetCoinButton();

        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }

    /**
     * Removes both repeating push tasks and restores the coin button's normal, clickable look when
     * the button exists.
     */
    public void  resetCoinButton(){
        uiHandler.removeCallbacks(autoShootTask);
        uiHandler.removeCallbacks(coinShootTask);
        if (coinButton != null) {
            coinButton.setClickable(true);
            coinButton.setBackgroundResource(R.drawable.btn_tb);
        }
    }

    /**
     * Only result code -10 is handled. For a player, the countdown restarts, autoShootTask is
     * restarted when autoPlayer is set (removed first so only one chain runs), and a pending cost
     * log id is passed to the ViewModel. The button relayout is always scheduled, and the pending
     * id is always cleared.
     */
    public void onIntoRoom(GameStartReturn result){
        // 进入房间
        if (result != null  &&  -10 == result.getResultCode()) {
            Log.e("BakeriaFragment", "IntoRoomLiveData RoomData size=" + result.getRoomData().size());
            applyRoomData(result);
                if (isMyGame) { // 是游戏用户--投币
                    // 初始化发射按钮与游戏倒计时---新游戏
                     countDownTimer.cancel();
                     countDownTimer.start();
                        if ( autoPlayer!= null )
                                 {
                                     uiHandler.removeCallbacks(autoShootTask);
                                     uiHandler.post(autoShootTask);
                                 }
                                 if (!TextUtils.isEmpty(AppGlobals.pendingCostLogId) && !AppGlobals.pendingCostLogId.trim().equals("")) {
                                     viewModel.setCostLogId(AppGlobals.pendingCostLogId.trim());
                                 }
                }

            scheduleButtonRefresh();
            AppGlobals.pendingCostLogId = "";
        }

    }
    /**
     * is_game "0" means the start succeeded: the timer restarts, the swing rod shows, start is
     * hidden, auto shoot may begin, and a "start" snapshot is taken. The "start" tag is the same
     * saveparam value messageHandler handles. "-2" shows a toast and closes the activity, "1"
     * stops the timer with a toast, "-1" reports a coin shortage, and other values are ignored.
     */
    public void onGameStatus(GameStartReturn result){

        if (result == null) {
            return;
        }
        String isGameData = result.getIs_game();
        String info = result.getInfo();
        if ("0".equals(isGameData)) { // 启动游戏成功
                countDownTimer.cancel();
                countDownTimer.start(); // 更新游戏倒计时
                binding.setSwingRodViewVisible(true);
                binding.findView(R.id.push_coin_machine_start_game_btn).setVisibility(View.INVISIBLE);
                // 游戏成功后-自动投币
                if (autoPlayer != null ) {
                        uiHandler.removeCallbacks(autoShootTask);
                        uiHandler.post(autoShootTask);
                }
                if(mActivity != null){
                        ((BakeriaActivity)mActivity).takeSnapshot("start");
                }

        }

        if ("-2".equals(isGameData)) {
            ToastUtil.show(getContext(),info);
            getActivity().finish();
        }

        if ("1".equals(isGameData)) {
            if(countDownTimer!=null)
                countDownTimer.cancel();
            ToastUtil.show(getContext(),info);
        }

        if("-1".equals(isGameData)){
            if(popupListener!=null){
                popupListener.onCoinShortage();
            }
        }


    }


    /**
     * An empty string counts as 0, and any other value must be numeric. A positive count sends
     * event 10, restarts the countdown and plays the animation in the first of the three slots
     * whose text is GONE. For example, "5" with slot 1 busy and slot 2 free shows "5" in slot 2.
     * With all three slots busy no animation plays.
     */
    public void  updateCoinCount(String coinCountStr){
        int coinCount = TextUtils.isEmpty(coinCountStr) ? 0 : Integer.parseInt(coinCountStr);
        if (coinCount > 0)
            {
                if (gameListener != null) {
                    gameListener.onEvent(10);
                }
                countDownTimer.cancel(); // 取消之前的游戏计时
                countDownTimer.start(); // 开启新游戏计时

                BakeriaMachineFragment coinView = ((BakeriaMachineFragment)
                        binding);

                // 在空闲的位置显示加币动画
                if (coinView.addCoin1Text.getVisibility() == View.GONE) {
                       coinView.showCoinAnimation( coinView.addCoin1Text, String.valueOf(coinCount),
                                coinView.coinAnim1);
                }else if( coinView.addCoin2Text.getVisibility() == View.GONE){
                     coinView.showCoinAnimation( coinView.addCoin2Text,String.valueOf(coinCount),
                             coinView.coinAnim2);
                }else if( coinView.addCoin3Text.getVisibility() == View.GONE){
                   coinView.showCoinAnimation( coinView.addCoin3Text, String.valueOf(coinCount),
                           coinView.coinAnim3);
                }
            }
    }

    /**
     * 处理图片上传结果与按钮位置刷新
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg); // 处理消息
            // Every message is expected to carry saveparam; img_url is empty when the upload
            // failed.
            Bundle bundle = msg.getData();
            String img_url = bundle.getString("img_url");
                String saveparam = bundle.getString("saveparam");

                if (saveparam.equals("fixmachine")) {
                    // 获取报修--图片链接
                    if (!TextUtils.isEmpty(img_url)) {
                            viewModel.submitMachineService(getContext(), gameItem.data.getMachine_id(), gameItem.data.getMachine_name(),
                                    gameItem.data.getUser_id(), ((BakeriaActivity)mActivity).fixMessage, img_url);
                    }
                } else if (saveparam.equals("start")) {
                    // 启动游戏
                    if (!TextUtils.isEmpty(img_url)) {
                            viewModel.updateOrderInImage("https://game-server.example/JinBiTuiTuiLe_Web/doll_updateUserMachineGameLog.do", img_url);
                    }
                } else if (saveparam.equals("end")) {
                    // 游戏结束
                    if (!TextUtils.isEmpty(img_url)) {
                            viewModel.updateOrderImage("https://game-server.example/JinBiTuiTuiLe_Web/doll_updateUserMachineGameLog.do", img_url);
                    }
                        // A game end always sends OUT_GAME, even when the upload failed and no
                        // image update was sent.
                        viewModel.updateDollState(GameAction.OUT_GAME.code, gameItem);
                }
                else if (saveparam.equals("refreshBtnPos")) {
                    // 刷新按钮位置
                    layoutButtons(mActivity.selectedPosition);
                }
        }
    };


}
