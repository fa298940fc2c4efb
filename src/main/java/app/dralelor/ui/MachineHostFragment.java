/*
 * Drives one live machine game screen in which the user inserts coins and triggers coin drops. It
 * reads GameViewModel LiveData results (entering the room, timed refreshes, start, leaving, coin
 * and reserve results), redraws the bound views from them, and sends orders back through
 * viewModel.returnCoins and viewModel.updateDollState. Three runnables share the static
 * mainHandler: a one-second coin-search poll, an automatic coin-insert loop and an automatic drop
 * loop. They all read and write the public state flags and the balance held in gameItem.
 * CoinCountDownTimer restarts on every push and on every coin gain. When it runs out, it shows a
 * payout progress dialog and asks for an "end" snapshot, and uiHandler turns that snapshot into
 * the OUT_GAME order.
 */
package app.dralelor.ui;

import com.game.activity.OpenFireGameActivity;
import com.prilaVo.WaWaJiActivity;
import com.prilaVo.PrilaVoActivity;
import com.prilaVo.GoldLegendActivity;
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
import com.prilaVo.SkyPowerActivity;

import app.adapter.ChatAdapter;
import app.base.fragment.BaseBindingFragment;
import app.common.ResultDialog;
import app.ui.dialog.CoinDialogFragment;
import app.view.dialog.AutoActionDialog;
import app.common.util.ImageSaver;
import app.common.util.ToastUtil;
import app.constant.GameAction;
import app.constant.OrderType;
import app.constant.ReserveState;
import app.game.GameActivity;
import app.game.GameViewModel;
import app.game.dialog.CommentDialog;
import app.listener.CoinShortageListener;
import app.listener.FragmentCallback;
import app.listener.GameEventListener;
import app.listener.OrderTracker;
import app.ui.dialog.base.ConfirmListener;
import app.ui.config.AppGlobals;
import app.dialog.ConfirmDialog;
import app.live.player.GameHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.zhy.http.okhttp.builder.PostFormBuilder;

/**
 * The game state is kept in public fields so that the listener and callback classes built with
 * this fragment (the SkyPower*Listener classes, MachineEventListener, SkyPowerSearchCallback) can
 * read and change it directly.
 */
public class MachineHostFragment extends BaseBindingFragment<SkyTowerFragment> implements FragmentCallback {
    /**
     * This handler is static, so every instance posts the polling and auto-action runnables on one
     * queue, and those callbacks outlive a fragment until stopAllTasks removes them.
     */
    public static final Handler mainHandler = new Handler();
    /**
     * Built in onViewCreated with the configured countdown as its length. sendCoinPush and
     * updateCoinCount cancel and restart it, so it measures time since the last push or coin gain,
     * not total play time.
     */
    public CoinCountDownTimer countDownTimer;

    public GameActivity activity;
    public GameViewModel viewModel;
    public GameItem gameItem;
    //是不是我游戏的场景  true：我游戏 false 不是我
    public boolean isMyGame = false;

    /**
     * Holds the configured countdown from getCountDownSeconds, that is, the full length rather
     * than the time left.
     */
    public int remainingSeconds ;
    /**
     * Set to the chosen speed plus one when the speed dialog runs for kind 5.
     */
    public int coinSpeed = 1;
    /**
     * Divisor for dropTask's period, 2000 / dropSpeed ms. At 1 the period is 2000 ms, at 2 it is
     * 1000 ms. The speed dialog sets it to progress + 1.
     */
    public int dropSpeed = 1;
    /**
     * Divisor for draleLorTask's period, 1000 / pushSpeed ms. At the initial 1 it inserts once a
     * second.
     */
    public int pushSpeed = 1;

    public TextView dropButton;
    public TextView coinButton;
    public TextView timeView, timeDescView;
    /**
     * Mirrors the "open" choice of the speed dialog for kind 5. While it is true, a coin-button
     * release does not send a single ADD_COIN.
     */
    public boolean autoCoinActive;
    public boolean autoCoinPending;
    public boolean autoPushing; // 是否处于自动下币中
    /**
     * True while automatic coin insert runs. Touching down on the coin button clears it and
     * removes draleLorTask.
     */
    public boolean autoCoinOn;
    /**
     * Cancelling auto insert sets this false at once, and unlockPushTask sets it true 500 ms
     * later.
     */
    public boolean coinPushBlocked;
    public TextView autoPushTipView;
    public Dialog progressDialog = null;
    /**
     * The info_id of the newest chat entry shown so far. applyRoomData rebuilds the chat list only
     * when a refresh brings a different first entry.
     */
    public String lastChatId = "";
    public List<GameStartReturn.ChatDataBean> chatList = new ArrayList<>();
    /**
     * Game to switch to. navigateToGame consumes it and always sets it back to null.
     */
    public GameItem pendingGame = null;
    /**
     * Room to enter once the leave-game result arrives. The out-game observer enters it once and
     * then clears it.
     */
    public String pendingRoomId = null;
    /**
     * Receives coin-shortage and long-press callbacks. Every use checks it for null first, so with
     * no listener set these events are dropped.
     */
    public CoinShortageListener tipDialog;
    public OrderTracker gameSession;

    /**
     * Static, so it is shared by all instances and separate from the activity field of the same
     * name set in onViewCreated. While it is set, the next touch release on the root view empties
     * the game_machine container and clears it.
     */
    public static Fragment gameFragment; // 静态容器用于存储UIFragment


    public GameEventListener eventListener;

    /**
     * Set when a refresh reports the user queued for the machine. showReserveSuccessDialog shows
     * its prompt only while this is true and clears it, which makes the prompt one-shot per queue
     * wait.
     */
    public boolean queueWaiting = false;

    /**
     * Precondition: the arguments must hold a Serializable GameItem under "GAME_ITEM_BUNDLE". It
     * is read before super.onViewCreated, so gameItem is already set when the base class runs.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        activity = (GameActivity) getActivity();
        Bundle bundle = getArguments();


        gameItem = (GameItem) bundle.getSerializable("GAME_ITEM_BUNDLE");
        GameHelper.setGameData(gameItem);
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(getActivity()).get(GameViewModel.class);
        // The timer length is countdown seconds times 1000, ticking each second. For example, a
        // countdown of 30 gives 30000 ms with about one onTick per second.
        countDownTimer = new CoinCountDownTimer(1000L * gameItem.data.getCountDown(), 1000L, getActivity());

        // 初始化监听
        viewModel.getEnterRoomResult().observe(getViewLifecycleOwner(),this::onIntoRoom);
        // Only result code -10 is applied. Null results and any other code leave the screen
        // unchanged, the same rule onIntoRoom uses.
        viewModel.getTimedRefreshResult().observe(getViewLifecycleOwner(), gameStartReturn -> {
            if (null != gameStartReturn){
                if (-10 == gameStartReturn.getResultCode()) {
                    Log.e("SkyTowerFragment","RefreshRoom RoomData size="+gameStartReturn.getRoomData().size());
                    applyRoomData(gameStartReturn);
                }
            }
        });
        // Hands the server's is_game value and info text to handleGameStatus, which picks the
        // start, fail, kick-out or shortage path.
        viewModel.getStartGameResult().observe(getViewLifecycleOwner(), bean -> {
            if (bean == null)
                return;

            handleGameStatus(bean.getIs_game(), bean.getInfo());
        });
        // Any leave-game result, whatever its content, puts the screen back in spectator mode: not
        // my game, no baoji or coin buttons, swing rod and cq layouts hidden, auto-drop tip
        // hidden.
        viewModel.getOutGameResult().observe(getViewLifecycleOwner(), stringOutGameReturnResultCode -> {

            isMyGame = false;
            binding.setStartGameEnabled(isMyGame);
            setBaojiVisibility(View.GONE);
            setCoinButtonVisibility(View.GONE);
            binding.setSwingRodViewVisible(isMyGame);
            binding.setCqLayoutVisible(isMyGame);

            setAutoPushTipVisibility(View.INVISIBLE);

            // A room switch waits until the leave-game result arrives, and is then started once
            // through the activity and forgotten.
            if (pendingRoomId != null) {
                ((SkyPowerActivity) activity).enterRoom(pendingRoomId);
                pendingRoomId = null;
            }

        });
        viewModel.getOutRoomResult().observe(getViewLifecycleOwner(), stringOutGameReturnResultCode -> {
        });
        viewModel.getCoinAndSwingResult().observe(getViewLifecycleOwner(), this::onCoinResult);

        // Shows the server's info as a toast only when is_game is "1". Other values are ignored
        // here.
        viewModel.getReserveGameResult().observe(getViewLifecycleOwner(), bean -> {
            if ("1".equals(bean.getIs_game())) {
                ToastUtil.show(getContext(), bean.getInfo());
            }
        });

        // Shows the price, balance and points carried in the launch GameItem until the first room
        // data replaces them.
        if (gameItem != null) {
            binding.setStartGameCost(gameItem.data.getMachine_price());
            binding.setBalanceCoin(gameItem.data.getUser_cost());
            binding.setIntegral(gameItem.data.getUser_integral());
        }


        // Every click listener gets this fragment and works on its public fields.
        binding.findView(R.id.push_coin_machine_hide).setOnClickListener(new SkyPowerTipToggleListener(this));
        binding.findView(R.id.push_coin_game_tip).setOnClickListener(new SkyPowerMachineInfoClickListener(this));
        binding.findView(R.id.push_coin_task).setOnClickListener(new SkyPowerHomeTaskClickListener(this));
        binding.findView(R.id.iv_gift_bag).setOnClickListener(new SkyPowerRechargeGateClickListener(this));
        binding.findView(R.id.tv_recharge_ly).setOnClickListener(new SkyPowerRechargeActivityClickListener(this));
        binding.findView(R.id.push_coin_machine_baoji_btn).setOnClickListener(new SkyPowerActionClickListener(this));
        binding.findView(R.id.btn_refresh).setOnClickListener(new SkyPowerThrottledClickListener(this));
        binding.findView(R.id.btn_chuansong).setOnClickListener(new SkyPowerGameMachineFragmentClickListener(this));
        this.activity.setupGiftIcons();

        // Stores this fragment in the activity's own gameFragment field, through a cast that
        // requires the host to be a SkyPowerActivity.
        if (getActivity() != null){
            ((SkyPowerActivity)getActivity()).gameFragment = this;
        }
    }


    /**
     * Wires chat, start and stop, the coin and drop touch handling, the reserve buttons and the
     * root-view touch used as a drop trigger. It also looks up the time views that applyRoomData
     * later writes.
     */
    @Override
    public void initListeners() {
        binding.findView(R.id.push_coin_machine_comment_iv).setOnClickListener(v -> showCommentDialog());
        // Sends only non-empty input and then collapses the chat panel. Empty input produces a
        // toast and nothing is sent.
        binding.findView(R.id.test_chat_send).setOnClickListener(v -> {
            String chat = binding.getInputText();

            if (!TextUtils.isEmpty(chat)){
                sendChat(chat);
                binding.toggleChatPanel();
            }else {
                ToastUtil.show(getContext(),"内容不能为空");
            }

        });

        binding.findView(R.id.push_coin_machine_start_game_btn).setOnClickListener(this::onStartClick);
        binding.findView(R.id.push_coin_machine_swing_btn).setOnClickListener(this::onStopClick);

        dropButton = binding.findView(R.id.open_fire_btn);
        coinButton = binding.findView(R.id.push_coin_machine_coin_btn);

        // Mode 5 (coin) drives draleLorTask and mode 6 (drop) drives dropTask. The same numbers
        // are the kind values that showSpeedDialog checks.
        coinButton.setOnTouchListener(new PushTouchListener(5, draleLorTask, "投币"));
        dropButton.setOnTouchListener(new PushTouchListener(6, dropTask, "落币"));
        coinButton.setClickable(true);
        autoPushTipView = binding.findView(R.id.auto_push_tips);


        binding.findView(R.id.push_coin_machine_yuyue_game_btn).setOnClickListener(this::onReserveClick);
        binding.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setOnClickListener(this::onCancelReserveClick);


        // On ACTION_DOWN the time is recorded. On ACTION_UP an open overlay is closed first and
        // the touch is consumed. Otherwise the release acts as a drop press, but only in layout 1
        // while the user owns the game, which is the layout where layoutButtons hides the drop
        // button.
        binding.findView(R.id.traceroute_rootview).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // 记录按下时间
                        touchDownTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (gameFragment != null) {
                            ((FrameLayout)((SkyPowerActivity) activity).binding.findView(R.id.game_machine)).removeAllViews();
                            gameFragment = null;
                            return true;
                        }

                        // In any other layout, or for a spectator, the release is passed on
                        // untouched.
                        if (!(activity.selectedPosition == 1 && isMyGame))
                            return false;

                        long currentTime = System.currentTimeMillis();
                        long duration = currentTime - touchDownTime;
                        if (activity.effectEnabled) {
                            activity.playCoinDownSound();
                        }

                        // A hold of 1000 ms or more opens the drop-speed dialog, but only once the
                        // start button is hidden and a tipDialog exists. For example, 1200 ms
                        // opens it, while a 400 ms tap only pushes.
                        if (duration >= 1000 && tipDialog !=null && binding.findView(R.id.push_coin_machine_start_game_btn).getVisibility() != View.VISIBLE) {
                            showSpeedDialog(dropTask, dropButton, 2, 6);
                        }

                        // Both branches send one push. A tap made during auto drop also stops it,
                        // clears its remaining time and removes dropTask.
                        if (autoPushing) {
                            dropButton.setBackgroundResource(R.drawable.btn_tb);
                            autoPushing = false;
                            ToastUtil.show(getContext(),"取消自动落币");
                            setAutoPushTipVisibility(View.INVISIBLE);
                            autoDropRemainMs = 0;
                            mainHandler.removeCallbacks(dropTask);
                            sendCoinPush();
                        } else {
                            sendCoinPush();

                        }
                    default:


                }

                // Returning false leaves the event to the view's own onTouchEvent.
                return false;
            }

        });

        // applyRoomData shows, hides or fills these two views depending on the room time value.
        timeView = binding.findView(R.id.tv_see_time);
        timeDescView = binding.findView(R.id.tv_see_time_desc);

        TextView buyTime = binding.findView(R.id.tv_charter_time);
        TextView buyTimeDesc = binding.findView(R.id.tv_charter_time_desc);
    }

    @Override
    public Class<SkyTowerFragment> getBindingClass() {
        return SkyTowerFragment.class;
    }

    /**
     * Looks at the numeric machine_types code first and the string machine_type second, so an item
     * matching both goes by the number. Each match launches the target activity and finishes this
     * one, except the code that opens SkyPowerActivity, which leaves this screen running.
     */
    public void navigateToGame() {
        if (pendingGame != null) {
            if (pendingGame.data.getMachine_types() == 9003) {
                GoldLegendActivity.launchGame(getContext(), GameHelper.toGameExtra(pendingGame));
                activity.finish();
            } else if (pendingGame.data.getMachine_types() == 9004) {
                SkyPowerActivity.launchGame(getContext(), GameHelper.toGameExtra(pendingGame));

            } else if (pendingGame.data.getMachine_types() == 9005) {
                CircusActivity.startWithGameData(getContext(), GameHelper.toGameExtra(pendingGame));
                activity.finish();
            } else if (pendingGame.data.getMachine_types() == 9006) {
                BakeriaActivity.launchGame(getContext(), GameHelper.toGameExtra(pendingGame));
                activity.finish();
            } else if (pendingGame.data.getMachine_types() == 9007) {
                BouncingBallActivity.startGameActivity(getContext(), GameHelper.toGameExtra(pendingGame));
                activity.finish();
            } else if (pendingGame.data.getMachine_types() == 9010) {
                DieDieLeActivity.launchGame(getContext(), GameHelper.toGameExtra(pendingGame));
                activity.finish();
            } else if (pendingGame.data.getMachine_type().equals("1")) {
                WaWaJiActivity.launchGame(getContext(), GameHelper.toGameExtra(pendingGame));
                activity.finish();
            } else if (pendingGame.data.getMachine_type().equals("2")) { //推币机
                PrilaVoActivity.launchGame(getContext(), GameHelper.toGameExtra(pendingGame));
                activity.finish();
            } else if (pendingGame.data.getMachine_type().equals("3")) {//开火
                OpenFireGameActivity.launchGame(getContext(), GameHelper.toGameExtra(pendingGame));
                activity.finish();
            }
            // Cleared even when no branch matched, so an unknown type is dropped rather than
            // retried.
            pendingGame = null;
        }
    }

    /**
     * 刷新按钮位置
     */
    public void scheduleRefreshButtons() {
        // Goes through uiHandler with saveparam "refreshBtnPos", which calls layoutButtons with
        // the activity's selectedPosition one second later. img_url is empty because that branch
        // does not read it.
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("img_url", "");
        bundle.putString("saveparam", "refreshBtnPos");
        message.setData(bundle);
        uiHandler.sendMessageDelayed(message, 1000);
    }

    /**
     * Stores the new balance first, then, if the binding exists, chooses one of three states:
     * owner playing, queued or not queued, or reserve success. After that it applies room time,
     * the room timeout and the chat list. getGameUser and getChatData must be non-null.
     */
    public final void applyRoomData(GameStartReturn gameStartReturn) {
        gameItem.data.setUser_cost(gameStartReturn.getUserCost());

        if (binding != null) {

            // The start button is enabled when is_gameUser equals the RESERVE code written as a
            // string.
            binding.setStartGameEnabled(String.valueOf(ReserveState.RESERVE.code).equals(gameStartReturn.getIs_gameUser()));
            binding.setStartGameCost(gameItem.data.getMachine_price());
            binding.setBalanceCoin(gameStartReturn.getUserCost());
            binding.setIntegral(gameStartReturn.getUserIntegral());

            binding.findView(R.id.push_coin_machine_swing_btn).setVisibility(View.GONE);
            binding.findView(R.id.push_coin_machine_yuyue_game_btn).setVisibility(View.INVISIBLE);
            binding.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setVisibility(View.INVISIBLE);

            // Reset on every refresh and set true only in the owner branch, so losing the machine
            // puts the screen back in spectator mode on the next refresh.
            isMyGame = false;
            String is_queue = gameStartReturn.getGameUser().getIs_queue();

            // With is_gameUser "1", an is_my_game value of "0" marks this user as the one playing.
            // Any other value shows the queue controls, or the reserve prompt when is_queue is
            // empty.
            if (gameStartReturn.getIs_gameUser().equals("1")) {
                if (gameStartReturn.getIs_my_game().equals("0")) {
                    isMyGame = true;
                    binding.getStartGameButton().setVisibility(View.INVISIBLE);
                    binding.setSwingRodViewVisible(isMyGame);
                    binding.setCqLayoutVisible(isMyGame);
                    setCoinButtonVisibility(View.VISIBLE);
                } else {
                    if (!TextUtils.isEmpty(is_queue)) {
                        if (gameStartReturn.getGameUser().getIs_queue().equals("1")) {
                            queueWaiting = true;
                            binding.showCancelAppointmentButton();
                        } else {
                            queueWaiting = false;
                            binding.showAppointmentButton();
                        }
                        binding.setAppointmentCount(gameStartReturn.getGameUser().getQueue_nums());
                        binding.getStartGameButton().setVisibility(View.INVISIBLE);
                    } else {
                        showReserveSuccessDialog();
                        binding.getStartGameButton().setVisibility(View.VISIBLE);
                        binding.findView(R.id.push_coin_machine_coin_btn).setVisibility(View.INVISIBLE);
                        binding.findView(R.id.push_coin_machine_yuyue_game_btn).setVisibility(View.INVISIBLE);
                        binding.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setVisibility(View.INVISIBLE);
                    }
                }

            } else {
                // Unboxed below whenever is_queue is non-empty, so queue_nums must be present in
                // that case.
                Integer num = gameStartReturn.getGameUser().getQueue_nums();


                if (!TextUtils.isEmpty(is_queue)) {
                    // Queued at position 1 ("1" and 1), or not queued with nobody waiting ("0" and
                    // 0), means the user can play now, so the success prompt is tried. For
                    // example, "1" with 3 instead shows cancel-reserve and a count of 3.
                    if ((is_queue.equals("1") && num.intValue() == 1) || (is_queue.equals("0") && num.intValue() == 0)) {
                        showReserveSuccessDialog();
                    } else {
                        if (is_queue.equals("1")) {
                            queueWaiting = true;
                            binding.showCancelAppointmentButton();
                        } else {
                            queueWaiting = false;
                            binding.showAppointmentButton();
                        }
                        binding.setAppointmentCount(gameStartReturn.getGameUser().getQueue_nums());
                        binding.getStartGameButton().setVisibility(View.INVISIBLE);
                    }

                }else {
                    showReserveSuccessDialog();
                }
            }
        }

        // "n" hides both time views, any other non-empty value is shown, and an empty value leaves
        // them as they were.
        String roomTimeNum = gameStartReturn.getRoomTimeNum();

        if (!TextUtils.isEmpty(roomTimeNum) && roomTimeNum.equals("n")) {
            timeView.setVisibility(View.GONE);
            timeDescView.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(roomTimeNum)) {
            timeView.setVisibility(View.VISIBLE);
            timeDescView.setVisibility(View.VISIBLE);
            timeView.setText(roomTimeNum);
        }

        String roomTimeOut = gameStartReturn.getRoomTimeOut();
        // A room timeout of "-1" sends OUT_ROOM and closes the activity, unless it is already
        // finishing.
        if (!TextUtils.isEmpty(roomTimeOut) && roomTimeOut.equals("-1")) {
            if (activity != null && !activity.isFinishing()) {
                    viewModel.updateDollState(GameAction.OUT_ROOM.code, gameItem);
                    if (activity != null && !activity.isFinishing()) {
                        activity.finish(); // 退出房间
                    }
                }
        }

        // The list is cleared and refilled in place so that the single adapter, created once with
        // the first response's nickname and avatar, always shows the newest data.
        List<GameStartReturn.ChatDataBean> chatData = gameStartReturn.getChatData();
        if (chatData.size() != 0) {
            if (!lastChatId.equals(chatData.get(0).getInfo_id())) {
                chatList.clear();

                chatList.addAll(chatData);

                if (binding.chatAdapter == null) {
                    binding.chatAdapter = new ChatAdapter(binding.getHostContext(), chatList, gameStartReturn.getUser_nickname(), gameStartReturn.getUser_img());
                }
                binding.chatList.setAdapter(binding.chatAdapter);
                binding.chatList.post(() -> binding.scrollChatToTop());
                lastChatId = chatData.get(0).getInfo_id();
            }
        }
    }

    public void setBaojiVisibility(int visibility) {
        binding.findView(R.id.push_coin_machine_baoji_btn).setVisibility(visibility);
    }

    public void setCoinButtonVisibility(int visibility) {
        binding.findView(R.id.push_coin_machine_coin_btn).setVisibility(visibility);
    }

    /**
     * Clears the input before submitting, so the text is gone even when gameItem is null and
     * nothing is sent. The keyboard is hidden only when a message is submitted.
     */
    public final void sendChat(String chat) {
        binding.chatInput.setText("");

        if (gameItem != null) {
         gameItem.data.getMachine_group_num();
         viewModel.submitMachineMessage(getContext(),gameItem.data.getMachine_id(),gameItem.data.getUser_id(),gameItem.data.getUser_code(),chat);

            binding.inputManager.hideSoftInputFromWindow(binding.rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * 评论
     */
    public void showCommentDialog() {
        CommentDialog commentDialog = new CommentDialog(activity, gameItem);
        commentDialog.show();
    }

    /**
     * Messages are routed by "saveparam", which must be non-null. An empty img_url means the
     * upload failed, because onFail posts "", and each branch but "end" then skips its request.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String imgUrl = bundle.getString("img_url");
            String saveparam = bundle.getString("saveparam");

            if (saveparam.equals("fixmachine")) {
                if (!TextUtils.isEmpty(imgUrl)) {
                    viewModel.submitMachineService(getContext(), gameItem.data.getMachine_id(), gameItem.data.getMachine_name(),
                            gameItem.data.getUser_id(), ((SkyPowerActivity) activity).fixMessage, imgUrl);
                }
            } else if (saveparam.equals("end")) {
                // Cleared first so a failed upload leaves no earlier URL behind. OUT_GAME is sent
                // either way, without the image when the upload failed.
                AppGlobals.endImageUrl = "";
                if (!TextUtils.isEmpty(imgUrl)) {
                    AppGlobals.endImageUrl = imgUrl;
                }
                viewModel.returnCoins(OrderType.OUT_GAME.code, gameItem);
            } else if (saveparam.equals("start")) {
                if (!TextUtils.isEmpty(imgUrl)) {
                    viewModel.updateOrderInImage("https://game-server.example/JinBiTuiTuiLe_Web/doll_updateUserMachineGameLog.do", imgUrl);
                }
            } else if (saveparam.equals("refreshBtnPos")) {
                layoutButtons(activity.selectedPosition);

            }
        }
    };


    /**
     * 进入房间网络请求
     */
    public void onIntoRoom(GameStartReturn gameStartReturn){
        // Same -10 rule as the timed refresh. In addition, when the user owns the game, the timer
        // and the coin poll restart here, and a saved cost log id is restored.
        if (null != gameStartReturn){
            if (-10 == gameStartReturn.getResultCode()) {
                Log.e("SkyTowerFragment","IntoRoomLiveData RoomData size="+gameStartReturn.getRoomData().size());

                applyRoomData(gameStartReturn);

                if (isMyGame) {
                    countDownTimer.cancel();
                    countDownTimer.start();
                    // Removing before posting keeps a single polling chain. coinSearchTask reposts
                    // itself, so a second post would double the request rate.
                    mainHandler.removeCallbacks(coinSearchTask);
                    mainHandler.post(coinSearchTask);//开始搜币
                    if (AppGlobals.pendingCostLogId != null && !AppGlobals.pendingCostLogId.trim().equals("")) {
                        viewModel.setCostLogId(AppGlobals.pendingCostLogId.trim());
                    }
                }

                scheduleRefreshButtons();
                AppGlobals.pendingCostLogId = "";
            }
        }
    }

    /**
     * A null bean or result code -10 answers with a SEARCH_COIN order and stops there. Otherwise a
     * result that carries a cost is routed by its message type and then updates the balance.
     */
    public void onCoinResult(CoinAndSwingBean bean) {
        if (bean == null || bean.getResultCode() == -10) {
            viewModel.returnCoins(OrderType.SEARCH_COIN.code, gameItem);
            return;
        }

        // Cost must be a decimal integer string, or parseInt throws. For example, cost "120" with
        // cionCount "5" sets the balance to 120, plays a +5 animation and restarts the timer.
        if (bean.getCost() != null) {
            handleOutGameResult(bean.getMessage(), bean);
            if (bean.getCost() != null) {
                int coin = Integer.parseInt(bean.getCost());
                updateCoinCount(bean.getCionCount());
                gameItem.data.setUser_cost(coin);
                binding.setBalanceCoin(coin);
            }
        }

    }

    /**
     * Called before the payout dialog is shown. It stops the timer and every repeating task and
     * marks the activity not ready, so nothing is pushed while the payout runs.
     */
    public void resetPushState() {
        if (countDownTimer != null) countDownTimer.cancel();
        activity.ready = false;
        binding.releaseDialog();
        stopAllTasks();
    }


    /**
     * Removes all three repeating runnables from the shared static handler and restores the coin
     * button, so the next insert starts from a clickable button.
     */
    public void stopAllTasks() {
        mainHandler.removeCallbacks(coinSearchTask);
        mainHandler.removeCallbacks(draleLorTask);
        mainHandler.removeCallbacks(dropTask);
        if (coinButton != null) {
            coinButton.setClickable(true);
            coinButton.setBackgroundResource(R.drawable.btn_toubi_gold);
        }
    }

    /**
     * Counted down by one on each coinSearchTask run, never below 0. The value 5 set by
     * sendCoinPush reaches 0 after five runs, about five seconds.
     */
    public int coinCooldown = 0;
    /**
     * Each run posts one SEARCH_COIN form request, with the token header and a JSON payload of
     * user and machine identifiers, to the game server. The response goes to
     * SkyPowerSearchCallback. The run then reposts itself after 1000 ms no matter how the request
     * ends, and only stopAllTasks or an explicit removeCallbacks stops it.
     */
    public Runnable coinSearchTask = new Runnable() {
        @Override
        public void run() {
            int message = OrderType.SEARCH_COIN.code;
            GameItem item = gameItem;
            if (message != 0) {
                HashMap<String, String> map = new HashMap<>();
                JSONObject object = new JSONObject();
                try {
                    object.put("user_id", item.data.getUser_id());
                    object.put("machine_id", item.data.getMachine_id());
                    object.put("machine_alias", item.data.getMachine_alias());
                    object.put("message", String.valueOf(message));
                    object.put("user_code", item.data.getUser_code());
                    // Math.random is in [0,1), so the expression lies in [100000, 1000000) and the
                    // cast gives an integer from 100000 to 999999.
                    double rand = (Math.random() * 9.0 + 1.0) * 100000.0;
                    object.put("rand", (int) rand);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                map.put("mapStr", object.toString());
                PostFormBuilder request = new PostFormBuilder();
                request.id(message);
                request.url("https://game-server.example/JinBiTuiTuiLe_Web//doll_TuiBiJi.do");
                request.addHeader("token", ApiUtil.getHeaderToken());
                request.addParams("mapStr", object.toString());
                request.build().execute(new SkyPowerSearchCallback(MachineHostFragment.this, item));
            }
            // Reposting happens before the cooldown step. Both run on every pass, including the
            // first one posted from onIntoRoom or handleGameStatus.
            mainHandler.postDelayed(this, 1000);
            coinCooldown = Math.max(0, coinCooldown - 1);
        }
    };

    /**
     * Loop behind automatic coin insert. It checks the last known balance, which onCoinResult
     * updates asynchronously. For example, with price 10 and balance 8 it reports a shortage,
     * removes itself and clears the activity's ready flag instead of inserting.
     */
    public Runnable draleLorTask = new Runnable() {
        @Override
        public void run() {
            if (gameItem.data.getUser_cost() < gameItem.data.getMachine_price()){
                if (tipDialog != null)
                    tipDialog.onCoinShortage();
                mainHandler.removeCallbacks(this);
                activity.ready = false;
            }else {
                sendAddCoin();
                // Integer division, so at pushSpeed 1 the next insert follows in 1000 ms.
                int delay = 1000 / pushSpeed;
                mainHandler.postDelayed(this, delay);
            }
        }
    };

    /**
     * Posted 500 ms after automatic coin insert is cancelled, right after coinPushBlocked has been
     * set false.
     */
    public Runnable unlockPushTask = new Runnable() {
        @Override
        public void run() {
            coinPushBlocked = true;
        }
    };

    public static long lastTick = 0;
    /**
     * Every push restarts the timer from its full length and resets the drop label to the full
     * countdown.
     */
    public void sendCoinPush() {
        getCountDownSeconds();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.start();
        }


        dropButton.setText("落币\n" + gameItem.data.getCountDown() + "s");

        // While the polled machineStatus is "04" and no cooldown is running, the push is not sent. A
        // wait toast is shown instead and coinCooldown is set to 5, which coinSearchTask counts down.
        if (AppGlobals.machineStatus.equals("04") && coinCooldown <= 0) {
            ToastUtil.show(getContext(), "请等待叠币结束");
            coinCooldown = 5;
        } else {
            viewModel.returnCoins(OrderType.PUSH_COIN.code, gameItem);
            coinCooldown = 0;
        }
    }

    /**
     * Loop behind automatic drop. Each run takes one period from autoDropRemainMs and stops once
     * the value is below zero. For example, a 60000 ms budget at dropSpeed 2 takes 1000 per run:
     * runs 1 to 60 push (run 60 leaves exactly 0), and run 61 calls resetAutoDrop.
     */
    public Runnable dropTask = new Runnable() {
        @Override
        public void run() {
            if (autoPushing) {
                remainingSeconds = getCountDownSeconds();
                autoDropRemainMs -= 2000 / dropSpeed;
                if (autoDropRemainMs < 0) {
                    resetAutoDrop();
                    return;
                }
            }

            sendCoinPush();

            // Same divisor as the budget step above, so the time taken from the budget equals the
            // real delay between pushes.
            int delay = 2000 / dropSpeed;
            mainHandler.postDelayed(this, delay);
        }
    };

    /**
     * Sends one ADD_COIN order. The balance change comes back later through onCoinResult.
     */
    public final void sendAddCoin() {
        OrderType addCoin = OrderType.ADD_COIN;
        Log.d("onDraleLor", "" + addCoin.code);
        viewModel.returnCoins(addCoin.code, gameItem);
    }

    public boolean startPending = false;
    /**
     * Shared by both PushTouchListener instances and separate from touchDownTime, which the
     * root-view listener uses.
     */
    public long touchStartTime = 0;
    /**
     * Touch handler for the coin button (mode 5) and the drop button (mode 6). task is the auto
     * runnable to cancel or start, and label is used in the cancel toasts. It always returns true,
     * so it consumes every event and is sure to get ACTION_UP.
     */
    public class PushTouchListener implements View.OnTouchListener {
        public int mode;
        public Runnable task;
        public String label;

        public PushTouchListener(int mode, Runnable task, String label) {
            this.mode = mode;
            this.task = task;
            this.label = label;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            view.getId();

            int action = event.getAction();
            switch (action) {
                // Pressing down while an auto mode runs cancels it right away. Because the flags
                // are cleared here, the release that follows goes down the ordinary single-press
                // path and still sends one order.
                case MotionEvent.ACTION_DOWN:
                    // 记录按下时间
                    if (mode == 5) {
                        view.setBackgroundResource(R.drawable.btn_toubixz_gold);
                        if (autoCoinOn) {
                            autoCoinOn = false;
                            view.setBackgroundResource(R.drawable.btn_toubi_gold);
                            autoCoinActive = false;

                            ToastUtil.show(getContext(), "取消自动" + label);
                            mainHandler.removeCallbacks((task));

                            mainHandler.postDelayed(unlockPushTask, 500); // 延迟锁定
                            coinPushBlocked = false;
                            autoCoinPending = false;
                        }
                    }else if (mode ==6){
                        view.setBackgroundResource(R.drawable.btn_tbax);
                        if (autoPushing) {
                            view.setBackgroundResource(R.drawable.btn_tb);
                            autoPushing = false;
                            autoDropConfirmed = false;
                            autoDropRemainMs = 0;
                            ToastUtil.show(getContext(), "取消自动" + label);
                            mainHandler.removeCallbacks(task);
                        }
                    }

                    touchStartTime = System.currentTimeMillis();
                    break;

                // Hold time is measured from the ACTION_DOWN stamp. For example, 1500 ms counts as
                // a long press and 300 ms as a tap.
                case MotionEvent.ACTION_UP:
                    long duration = System.currentTimeMillis() - touchStartTime;
                    Log.e("SkyTowerFragment", "onTouch: " + duration);

                    remainingSeconds = getCountDownSeconds();

                    if (mode == 5) {
                        if (((SkyPowerActivity) activity).effectEnabled) {
                            activity.playCoinDownSound();
                        }
                        // Only a toast. The ADD_COIN below is still sent, and the server decides
                        // the result.
                        if (gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
                            if (activity != null)
                                ToastUtil.show(activity, "余额不足！");
                        }
                        view.setBackgroundResource(R.drawable.btn_toubi_gold);

                        if (autoCoinOn) {
                            coinPushBlocked = false;
                            autoCoinActive = false;
                            ToastUtil.show(getContext(), "取消自动" + label);
                            mainHandler.removeCallbacks(task);
                            mainHandler.postDelayed(unlockPushTask, 500); // 延迟锁定
                            autoCoinPending = false;
                            autoCoinOn = false;
                            sendAddCoin();
                            return true;
                        }

                        // One coin per tap, unless auto insert is marked active through the
                        // dialog.
                        if (!autoCoinActive) {
                            autoCoinPending = false;
                            sendAddCoin();
                        }
                        // A hold of 1000 ms or more also triggers tipDialog's long-press callback
                        // after the coin has been sent.
                        if (duration >= 1000 && tipDialog != null) {
                            tipDialog.onLongPress();
                        }
                    } else if (mode == 6) {
                        if (((SkyPowerActivity) activity).effectEnabled) {
                            activity.playCoinDownSound();
                        }
                        sendCoinPush();
                        if (duration >= 1000) {
                            showSpeedDialog(task, view, 2, 6);
                            return true;
                        } else {
                            view.setBackgroundResource(R.drawable.btn_tb);
                            if (autoPushing) {
                                view.setBackgroundResource(R.drawable.btn_tb);
                                autoPushing = false;
                                autoDropConfirmed = false;
                                ToastUtil.show(getContext(), "取消自动" + label);
                                mainHandler.removeCallbacks(task);
                                sendCoinPush();
                            }
                        }
                    }

                    break;

                case MotionEvent.ACTION_MOVE:
                    break;
            }
            // Every event is consumed.
            return true;
        }
    }


    /**
     * Reuses one dialog instance for the whole fragment. The text depends on baoji mode. It then
     * asks the activity for an "end" snapshot, the same tag that uiHandler's "end" branch turns
     * into the OUT_GAME order, whose result dismisses this dialog in handleOutGameResult.
     */
    public void showOutputProgress() {
        resetPushState();
        if (progressDialog == null) {
            progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
            progressDialog.setContentView(R.layout.progressdialog);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        TextView msg = progressDialog.findViewById(R.id.tv_loadingmsg);
        if (activity.isBaojiMode()){
            msg.setText("包机出票中,请勿离开...");
        }else {
            msg.setText("出票中,请勿离开...");
        }
        progressDialog.show();
        if (activity != null) {
            ((SkyPowerActivity) activity).takeSnapshot("end");
        }
    }


    @Override
    public void onDestroy() {
        // The timer is nulled after cancelling, so the null checks elsewhere skip it after
        // destruction.
        if (countDownTimer != null) {

            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Clearing the shared status stops a "04" left from this screen from blocking pushes on
        // the next one.
        AppGlobals.machineStatus = "";
        binding.releaseDialog();
        stopAllTasks();

        // Drops queued upload results and button-layout messages, so none of them runs against a
        // destroyed fragment.
        uiHandler.removeCallbacksAndMessages(null);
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
     * type is the result's message, compared with each order code written as a string. OUT_GAME
     * dismisses the payout progress and shows a non-cancelable ResultDialog with the server info.
     * A PUSH_COIN status of "-1" shows the info and stops auto drop.
     */
    public void handleOutGameResult(String type, CoinAndSwingBean bean) {
        if (type.equals(String.valueOf(OrderType.OUT_GAME.code))) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            String str = bean.getInfo();
            ResultDialog dialog = new ResultDialog();
            dialog.callback = new MachineEventListener(this);

            Bundle bundle = new Bundle();
            bundle.putString("text", str);
            dialog.setArguments(bundle);

            dialog.setDialogCancelable(false);
            dialog.showDialog(getChildFragmentManager(), dialog.toString());
        } else if (type.equals(String.valueOf(OrderType.PUSH_COIN.code))) {
            if (bean.getStatus().equals("-1")) {
                ToastUtil.show(getContext(), bean.getInfo());
                resetAutoDrop();
            }
        }
    }


    @Override
    public void saveImage(String path, Bitmap bitmap, String saveparam) {
        // Runs off the main thread. It writes the bitmap as "<current millis>.png" under path and
        // uploads that file. Both upload outcomes post a message carrying saveparam back to
        // uiHandler, so handling returns to uiHandler's looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String fileName = System.currentTimeMillis() + ".png";
                ImageSaver imageSaver = new ImageSaver();
                imageSaver.saveBitmap(path, fileName, bitmap);
                GameHelper.UploadCallback itemData = new GameHelper.UploadCallback() {
                    @Override
                    public void onFail() {
                        android.os.Message msg = new android.os.Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("img_url", "");
                        bundle.putString("saveparam", saveparam);
                        msg.setData(bundle);
                        Log.d("onSaveSuccess", "request====" + saveparam);
                        uiHandler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(String url) {
                        android.os.Message msg = new android.os.Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("img_url", url);
                        bundle.putString("saveparam", saveparam);
                        msg.setData(bundle);
                        Log.d("onSaveSuccess", "request=" + url + "===" + saveparam);
                        uiHandler.sendMessage(msg);
                    }
                };

                imageSaver.upload(activity, path + "/" + fileName, saveparam, itemData);
            }
        }).start();
    }



    /**
     * Hides the tip first and applies the requested visibility only in layout 1. In any other
     * layout the tip stays hidden whatever the caller asks.
     */
    public void setAutoPushTipVisibility(int visibility) {
        if (autoPushTipView != null){
            autoPushTipView.setVisibility(View.INVISIBLE);
            if (activity.selectedPosition == 1) {
                autoPushTipView.setVisibility(visibility);
            }
        }
    }

    /**
     * Clears the auto-drop budget and flag, restores the drop button, removes dropTask and hides
     * the tip. autoDropConfirmed is left as it was.
     */
    public void resetAutoDrop() {
        autoDropRemainMs = 0;
        autoPushing = false;
        dropButton.setBackgroundResource(R.drawable.btn_tb);
        autoPushing = false;
        mainHandler.removeCallbacks(dropTask);
        setAutoPushTipVisibility(View.INVISIBLE);
    }

    /**
     * Returns the configured countdown, not the time left on the timer.
     */
    public int getCountDownSeconds() {
        return (int) gameItem.data.getCountDown();
    }

    /**
     * Auto-drop time left in ms. It is set to whole minutes by the speed dialog and reduced by
     * dropTask each period.
     */
    public long autoDropRemainMs = 0;
    public long autoDropStartTime = 0;
    public boolean autoDropConfirmed;  // 是否允许自动下币

    /**
     * type picks which speed seeds the dialog's progress (coin for 1, otherwise drop with a max of
     * 2, so dropSpeed ranges 1 to 3). kind picks the title text and which flags the listener
     * changes.
     */
    public void showSpeedDialog(Runnable task, View view, int type, int kind) {
        AutoActionDialog dialog = new AutoActionDialog();

        Bundle args = new Bundle();
        args.putInt("type", type);
        if (type == 1) {
            args.putInt("progress", coinSpeed - 1); // ✅ 投币速度
        } else {
            args.putInt("progress", dropSpeed - 1); // ✅ 落币速度
            args.putInt("max", 2);
        }
        if (kind == 5) {

        } else if (kind == 6) {
            args.putString("title", "落币速度");
            args.putString("desc", "点击落币键即可取消自动落币");
        }
        dialog.setArguments(args);

        // Runs when the dialog reports the user's choice. It reschedules or stops task to match.
        dialog.powerListener = new AutoActionDialog.PowerListener() {
            @Override
            public void onPowerChanged(boolean open, int speed, int diff) {
                // Removing the task first keeps a single chain when auto mode is switched on
                // again.
                mainHandler.removeCallbacks(task);
                if (kind == 5) {
                    autoCoinActive = open;
                    coinSpeed = speed + 1;
                } else {
                    autoDropConfirmed = open;
                    dropSpeed = speed + 1;

                    // Minutes chosen in the dialog, plus one: diff 0 gives 60000 ms and diff 2
                    // gives 180000 ms.
                    long duration = (diff + 1) * 60 * 1000;
                    autoDropRemainMs = duration;
                    autoDropStartTime = System.currentTimeMillis();
                }

                // Switching on fires one order at once, updates the button, and starts the loop
                // 300 ms later. Switching drop off goes through resetAutoDrop.
                if (open) {
                    if (kind == 5) {
                        autoCoinOn = true;
                        sendAddCoin();
                        view.setBackgroundResource(R.drawable.btn_toubixz_gold);
                    } else {
                        autoPushing = true;
                        autoDropConfirmed = true;
                        sendCoinPush();
                        view.setBackgroundResource(R.drawable.btn_tbax);
                        setAutoPushTipVisibility(View.VISIBLE);
                    }
                    mainHandler.postDelayed(task, 300);
                } else {
                    if (kind != 5) {
                        resetAutoDrop();
                    }
                }

                if (!open && kind == 5 && !autoCoinOn) {
                    view.setBackgroundResource(R.drawable.btn_toubi_gold);
                } else if (!open && kind == 6 && !autoCoinActive) {
                    view.setBackgroundResource(R.drawable.btn_tb);
                }
            }
        };

        dialog.showDialog(getChildFragmentManager(), dialog.toString());
    }

    /**
     * Gives the drop, reserve, cancel-reserve and start buttons one set of layout parameters,
     * sized from the drop button's current width and height (0 before it has been laid out), so
     * they share one spot. Index 2 and 1 place it bottom-right with a 40 px margin, and index 0
     * centres it at the bottom. The drop button is hidden only for 1, where the root view serves
     * as the drop trigger.
     */
    public void layoutButtons(int index) {
        setAutoPushTipVisibility(View.INVISIBLE);
        int btnWidth = dropButton.getWidth();

        int btnHeight = dropButton.getHeight();

        RelativeLayout.LayoutParams selectedLayout =
                new RelativeLayout.LayoutParams(btnWidth,btnHeight);

        if (index ==2){
            selectedLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            selectedLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            selectedLayout.rightMargin = 40;
            dropButton.setLayoutParams(selectedLayout);
            dropButton.setVisibility(View.VISIBLE);

            binding.findView(R.id.push_coin_machine_yuyue_game_btn).setLayoutParams(selectedLayout);
            binding.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setLayoutParams(selectedLayout);
            binding.findView(R.id.push_coin_machine_start_game_btn).setLayoutParams(selectedLayout);
        } else {

            if (index == 0) {
                selectedLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                selectedLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            } else {
                selectedLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                selectedLayout.rightMargin = 40;
            }
            selectedLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

            dropButton.setLayoutParams(selectedLayout);

            binding.findView(R.id.push_coin_machine_yuyue_game_btn).setLayoutParams(selectedLayout);
            binding.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setLayoutParams(selectedLayout);
            binding.findView(R.id.push_coin_machine_start_game_btn).setLayoutParams(selectedLayout);


            // In layout 1 the auto-drop tip shows in place of the hidden button, but only for the
            // owner while auto drop runs.
            if (index == 0) {
                dropButton.setVisibility(View.VISIBLE);
            } else if (index == 1) {
                dropButton.setVisibility(View.INVISIBLE);
                if (isMyGame && autoPushing) {
                    setAutoPushTipVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Sends the reserve request. Success shows only as a toast from the reserve observer, and the
     * next refresh redraws the queue buttons.
     */
    public void onReserveClick(View view) {
        if (gameItem == null) return;

        viewModel.updateDollState(GameAction.YUYUE_GAME.code, gameItem);
    }

    /**
     * Shows at most once per queue wait. queueWaiting is cleared before the dialog opens, so
     * repeated refreshes cannot stack prompts. Confirming sends START_GAME.
     */
    public void showReserveSuccessDialog() {
        if (!queueWaiting){
            return;
        }
        queueWaiting = false;
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), "提示", "预约成功，请开始游戏。", "确定", false);
        dialog.show();
        dialog.confirmListener = new ConfirmListener() {
            @Override
            public void onSubmit() {
                viewModel.updateDollState(GameAction.START_GAME.code, gameItem);
            }

        };
    }

    public void onCancelReserveClick(View view) {
        if (gameItem == null) return;

        viewModel.updateDollState(GameAction.QUXIAO_YUYUE_GAME.code, gameItem);
    }


    /**
     * A local balance check comes before the request. For example, with a price of 20 a balance of
     * 20 starts the game and reports event 11, while 19 goes to the shortage callback.
     */
    public void onStartClick(View v) {
        if (gameItem == null) return;

        if (gameItem.data.getUser_cost() >= gameItem.data.getMachine_price()) {
            viewModel.updateDollState(GameAction.START_GAME.code, gameItem);
            if (eventListener != null) {
                eventListener.onEvent(11);
            }
        }else {
            if (tipDialog !=null)
            tipDialog.onCoinShortage();
        }
    }

    /**
     * Sends a STOP order. The reply is handled in onCoinResult like any other coin result.
     */
    public void onStopClick(View view) {
        if (gameItem != null) {
            viewModel.returnCoins(OrderType.STOP.code, gameItem);
        }
    }


    /**
     * "0" means the game has started, "-2" shows the message and closes the activity, "1" stops
     * the timer and hides the coin button with a message, and "-1" reports a shortage. Any other
     * value changes nothing.
     */
    public final void handleGameStatus(String gameStatus, String infoMessage) {
        if ("0".equals(gameStatus)) {
            countDownTimer.start();
            binding.setSwingRodViewVisible(true);
            binding.findView(R.id.push_coin_machine_start_game_btn).setVisibility(View.INVISIBLE);
            binding.setCqLayoutVisible(true);

            // Unlike onIntoRoom, the poll starts here only when a gameSession is set.
            if (gameSession!=null) {
                mainHandler.removeCallbacks(coinSearchTask);
                mainHandler.post(coinSearchTask);//开始搜币
            }

            setCoinButtonVisibility(View.VISIBLE);

            // One coin is inserted as soon as play starts, without waiting for a press.
            sendAddCoin(); //初始投币
        }

        if ("-2".equals(gameStatus)) {
            ToastUtil.show(getContext(), infoMessage);
            getActivity().finish();
        }

        if ("1".equals(gameStatus)) {
            if (countDownTimer != null) countDownTimer.cancel();
            ToastUtil.show(getContext(), infoMessage);
            setCoinButtonVisibility(View.GONE);
        }

        if ("-1".equals(gameStatus)) {
            if (tipDialog != null)
                tipDialog.onCoinShortage();
        }
    }

    /**
     * An empty string counts as 0 and changes nothing. A positive count reports event 10, restarts
     * the idle timer and plays the +coin animation in the first of three text slots that is GONE.
     * When all three are busy, no animation plays.
     */
    public void updateCoinCount(String coinStr) {
        int coin = TextUtils.isEmpty(coinStr) ? 0 : Integer.parseInt(coinStr);

        if (coin > 0) {
            if (eventListener != null) {
                eventListener.onEvent(10);
            }
            countDownTimer.cancel();
            countDownTimer.start();

            if (binding.addCoin1Text.getVisibility() == View.GONE) {
                binding.showCoinAnimation(binding.addCoin1Text, String.valueOf(coin), binding.coinAnim1);
            } else if (binding.addCoin2Text.getVisibility() == View.GONE) {
                binding.showCoinAnimation(binding.addCoin2Text, String.valueOf(coin), binding.coinAnim2);
            } else if (binding.addCoin3Text.getVisibility() == View.GONE) {
                binding.showCoinAnimation(binding.addCoin3Text, String.valueOf(coin), binding.coinAnim3);
            }

        }
    }

    /**
     * Stamped on ACTION_DOWN by the root-view listener and read on its ACTION_UP to detect a long
     * press.
     */
    public long touchDownTime = 0; // 用于记录按下的时间

    /**
     * The activity is held weakly so a late tick or finish can detect a closed activity. Every
     * callback still uses the fragment's fields directly.
     */
    public class CoinCountDownTimer extends CountDownTimer {
        public WeakReference<Activity> activityWeakReference;
        public CoinCountDownTimer(long millisInFuture, long countDownInterval, Activity activity) {
            super(millisInFuture, countDownInterval);
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onFinish() {
            // Finishing goes ahead only while the activity is alive and not finishing. It then
            // starts the payout, closes any countdown dialog, hides the swing rod and stops the
            // coin poll.
            if (activityWeakReference.get() == null || activityWeakReference.get().isFinishing()) {
                return;
            }
            showOutputProgress();
            binding.releaseDialog();
            binding.setSwingRodViewVisible(false);
            mainHandler.removeCallbacks(coinSearchTask);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // In baoji mode the timer cancels itself on its first tick and the label keeps the
            // full countdown, so onFinish never runs in that mode.
            if (((SkyPowerActivity) activity).isBaojiMode()) {
                if (countDownTimer != null)
                countDownTimer.cancel();
                dropButton.setText("落币\n" + gameItem.data.getCountDown() + "s");
            } else if (null != activityWeakReference.get()) {
                // Integer division rounds down, so 29500 ms left shows as 29 s.
                long time = millisUntilFinished / 1000;
                dropButton.setText("落币\n" + String.valueOf(time) + "s");
                autoPushTipView.setText("落币\n" + String.valueOf(time) + "s");
                // During auto drop the label shows the remaining auto budget instead of the idle
                // countdown.
                if (autoPushing) {
                    dropButton.setText("落币\n" + GameHelper.formatSeconds(autoDropRemainMs / 1000));
                    autoPushTipView.setText("落币\n" + GameHelper.formatSeconds(autoDropRemainMs / 1000));
                }

                // Fires only on the tick that reads exactly 10 s. The dialog and its listeners are
                // created once and reused, and it is shown only when not already added.
                if (time == 10 && AppGlobals.timeoutDialogEnabled) {
                    FragmentManager fragmentManager = getChildFragmentManager();
                    CoinDialogFragment.OnConfirmListener onConfirm = () -> {
                        // Confirming pushes only with a positive balance of at least the price.
                        // The push restarts the timer, which gives the player a full countdown
                        // again. Cancelling hands control to the activity's downMachine.
                        if (gameItem.data.getUser_cost() > 0 && gameItem.data.getUser_cost() >= gameItem.data.getMachine_price()) {
                            sendCoinPush();
                        } else {
                            if (tipDialog != null)
                                tipDialog.onCoinShortage();
                        }
                    };

                    CoinDialogFragment.OnCancelListener downAction = () -> activity.downMachine();

                    if (binding.coinDialog == null) {
                        binding.coinDialog = new CoinDialogFragment();
                        binding.coinDialog.confirmListener = onConfirm;
                        binding.coinDialog.cancelListener = downAction;
                    }
                    if ((binding.coinDialog != null && !binding.coinDialog.isAdded())) {
                        binding.coinDialog.showDialog(fragmentManager, "dialog");
                    }

                }
                // Over the last 10 seconds every tick updates the dialog's countdown and, when
                // effects are on, plays the last-time sound.
                if (time <= 10) {
                    CoinDialogFragment dialog = binding.coinDialog;
                    if (dialog != null)
                        dialog.updateCountdown(time);
                    if (activity.effectEnabled) {
                        activity.playLastTimeSound();
                    }
                }
            }
        }
    }
}
