/*
 * Runs a coin-machine game screen on top of GameActivity and repaints it from server replies held
 * in the shared GameViewModel. onCreate sets the static currentActivity, then registers observers
 * for enter-room, timed-refresh, start-game and out-game results, and adds a GameFragment that
 * calls back into this activity for sounds, coin shortage and auto play. Every observer passes a
 * reply with result code -10 to updateGameUi, which redraws the notice bar, viewers, current
 * player, baoji countdown and dialogs. The pendingBaoJiRefresh flag links a baoji end (in
 * updateGameUi or onResume) to the next onGameOut, which then pushes a START_GAME state update.
 * The static gameFragment lets startWithGameData and enterRoom reuse a running screen, and
 * onDestroy clears it.
 */
package com.prilaVo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bean.GameItem;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.game.bean.GameStartReturn;
import com.game.view.CustomScrollBar;
import com.huwang.live.qisheng.R;

import common.json.JsonUtils;

import androidx.fragment.app.FragmentTransaction;

import app.coin.CircusSubmitListener;
import app.coin.CircusCoinDialogListener;
import app.coin.CircusToggleClickListener;
import app.coin.CircusClickListener;
import app.coin.CircusSettingsListener;
import app.coin.CircusFixMessageListener;
import app.dralelor.ui.GameFragment;
import app.live.player.GameHelper;
import app.dialog.BaoJiEndDialog;
import app.dialog.BaoJiStartDialog;
import app.dialog.ConfirmDialog;
import app.constant.GameAction;
import app.play.ActivityViewBinder;
import app.game.GameActivity;
import app.game.GameViewModel;
import app.game.RoomViewerItemDecoration;
import app.game.dialog.FixMessageDialog;
import app.ui.UserInfoManager;
import app.ui.config.AppGlobals;
import app.common.lib.core.util.DeviceInfoHelper;
import app.ui.dialog.SettingsPanel;
import app.view.dialog.CoinDialogFragment;
import app.room.view.adapter.RoomViewerAdapter;
import app.listener.GameEventListener;
import app.listener.CoinShortageListener;
import app.listener.OrderTracker;
import app.ui.system.bar.status.StatusBarHelper;
import app.image.load.core.ImageLoader;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CircusActivity extends GameActivity<ActivityViewBinder> implements GameEventListener, CoinShortageListener, OrderTracker {

    /**
     * Set in initResultLiveData and nulled in onDestroy; most methods cast it to GameFragment
     * directly, so they must only run while the fragment exists.
     */
    public static Fragment gameFragment;
    /**
     * Set in onCreate and used as the dialog context and by startWithGameData; onDestroy does not
     * clear it.
     */
    public static Activity currentActivity;
    /**
     * Looked up in initResultLiveData, so updateGameUi must not run before that method.
     */
    public CustomScrollBar announcementBar;
    /**
     * Last notice text put on announcementBar; compared in updateGameUi to skip setting the same
     * text again.
     */
    public String lastInfoData = "";
    /**
     * Null until startGrayService runs; both stop paths skip stopService while it is null.
     */
    public Intent grayServiceIntent;
    /**
     * True only when the reply has is_gameUser "1" and is_my_game "0"; it controls the
     * push_coin_machine_fix_btn button and is passed to handleExit.
     */
    public boolean isGameUser = false;
    /**
     * Mirrors the sound toggle; only setMusicOn writes it in the code shown.
     */
    public boolean musicOn = true;
    public boolean effectFlag = true;
    public int pendingPosition = 2;

    /**
     * Set when a baoji end releases the machine; onGameOut consumes it, and the start-game
     * observer clears it.
     */
    public boolean pendingBaoJiRefresh = false;
    public String pendingData = "";

    /**
     * Audio changes only when GameActivity.audioPlayer exists; otherwise the call does nothing,
     * for both on and off.
     */
    public static void setMusicOn(CircusActivity activity, boolean on) {
        activity.musicOn = on;
        // The icon follows the requested state even when no audio player exists, so the icon and
        // musicOn can show on while the audio is unchanged.
        activity.binding.findView(R.id.push_coin_sound).setBackgroundResource(on ? R.drawable.push_icon_sound : R.drawable.push_icon_muke);
        if (on) {
            if (GameActivity.audioPlayer != null) {
                activity.setAudioEnabled(true);
            }
        } else if (GameActivity.audioPlayer != null) {
            activity.setAudioEnabled(false);
        }
    }

    /**
     * Builds the settings panel on the given activity, shows it, then attaches a
     * CircusSettingsListener bound to that activity.
     */
    public static void showSettingsPanel(final CircusActivity activity) {
        SettingsPanel settingsDialog = new SettingsPanel(activity);
        settingsDialog.show();
        settingsDialog.listener = new CircusSettingsListener(activity);
    }

    /**
     * Static access to the view model GameActivity holds; the enterRoom callback uses it to send
     * the cancel state update.
     */
    public static GameViewModel getGameViewModel() {
        return GameActivity.gameViewModel;
    }

    /**
     * If a game fragment is alive, no new activity starts: the data goes to GameActivity.startGame
     * on currentActivity and the fragment's sound icon resets to on. Otherwise a new
     * CircusActivity starts with the data as the GAME_ITEM_DATA extra. The intent is built on both
     * paths but used only on the second.
     */
    public static void startWithGameData(Context context, String gameItemData) {
        Intent intent = new Intent(context, CircusActivity.class);
        intent.putExtra("GAME_ITEM_DATA", gameItemData);
        if (CircusActivity.gameFragment != null) {
            GameActivity.startGame(gameItemData, CircusActivity.currentActivity);
            // Only the icon is reset here; musicOn and the audio player are left as they were.
            if (((GameFragment) CircusActivity.gameFragment).binding != null &&
                    ((GameFragment) CircusActivity.gameFragment).binding.findView(
                            R.id.push_coin_sound) != null) {
                ((GameFragment) CircusActivity.gameFragment).binding.findView(
                        R.id.push_coin_sound).setBackgroundResource(R.drawable.push_icon_sound);
            }
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public void onStreamReady() {
        // Metrics and video size are taken on the calling thread and captured by the runnable
        // below.
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();

        // The size is read now: by the time the UI runs the resize, a switch to another machine
        // may have dropped the player.
        int videoWidth = this.rtmpPlayer.getVideoWidth();
        int videoHeight = this.rtmpPlayer.getVideoHeight();

        // runOnUiThread runs the view changes on the UI thread whichever thread calls
        // onStreamReady.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the image view depends on binding; the resize below uses findViewById and
                // runs even if binding is null.
                if (binding != null) {
                    binding.findView(R.id.mxtimageView).setVisibility(View.VISIBLE);
                }
                // 调整 SurfaceView 的大小
                // 你可以根据宽高比计算适当的尺寸
                if (videoWidth > 0 && videoHeight > 0) {
                    // 计算宽高比
                    float videoAspectRatio = videoWidth;
                    int currentScreenWidth = displayMetrics.widthPixels;
                    float screenAspectRatio = currentScreenWidth;
                    // Despite the names, both "aspect ratio" values are plain widths, so the
                    // factor is screenWidth / videoWidth. The width is set to the screen width and
                    // the height is scaled by the same factor: a 720x1280 video on a 1080-pixel
                    // screen gives 1.5 and a height of 1920. A zero width or height skips the
                    // resize.
                    float scaleFactor = screenAspectRatio / videoAspectRatio;

                    // 设置 SurfaceView 的大小
                    ViewGroup.LayoutParams layoutParams = findViewById(R.id.game_sv).getLayoutParams();

                    // 根据缩放因子调整高度和宽度
                    layoutParams.height = (int) (videoHeight * scaleFactor);
                    layoutParams.width = currentScreenWidth;  // 宽度与屏幕宽度一致

                    findViewById(R.id.game_sv).setLayoutParams(layoutParams);
                }
            }
        });
    }

    @Override
    public void onTrtcReady() {
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();

        // Unlike onStreamReady, the runnable reads trtcPlayer.videoWidth and videoHeight again
        // when it runs, so the check and the height use the values current at that time.
        int videoWidth = trtcPlayer.videoWidth;
        int videoHeight = trtcPlayer.videoHeight;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (binding != null) {
                    binding.findView(R.id.mxtimageView).setVisibility(View.VISIBLE);
                }
                // 调整 SurfaceView 的大小
                // 你可以根据宽高比计算适当的尺寸
                int currentVideoWidth = trtcPlayer.videoWidth;
                if (currentVideoWidth > 0 && trtcPlayer.videoHeight > 0) {
                    // 计算宽高比
                    int currentScreenWidth = displayMetrics.widthPixels;
                    float screenAspectRatio = currentScreenWidth;
                    float videoAspectRatio = currentVideoWidth;
                    // Same rule as onStreamReady: for a 640x360 TRTC video on a 1080-pixel screen
                    // the factor is 1.6875 and the height is 607.5, cut to 607 by the int cast.
                    float scaleFactor = screenAspectRatio / videoAspectRatio;

                    // 设置 SurfaceView 的大小
                    ViewGroup.LayoutParams layoutParams = findViewById(R.id.trtc_base_game_video).getLayoutParams();

                    // 根据缩放因子调整高度和宽度
                    layoutParams.height = (int) (trtcPlayer.videoHeight * scaleFactor);
                    layoutParams.width = currentScreenWidth;  // 宽度与屏幕宽度一致

                    findViewById(R.id.trtc_base_game_video).setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * Applies one GameStartReturn to the screen; all callers pass only replies with result code
     * -10. It uses announcementBar, binding and the static gameFragment, so it needs
     * initResultLiveData to have run and the fragment to exist. Each call updates the notice,
     * viewers and player first, then works out the baoji state, and last shows any start or end
     * dialog.
     */
    public final void updateGameUi(GameStartReturn gameStartReturn) {
        // Copies cost and integral into the static gameItem data, so later readers of
        // gameItem.getData() see this reply's values.
        GameActivity.gameItem.getData().setUser_cost(gameStartReturn.getUserCost());
        GameActivity.gameItem.getData().setUser_integral(gameStartReturn.getUserIntegral());

        String info_data = gameStartReturn.getInfo_data();
        if (!TextUtils.isEmpty(info_data)) {
            // The notice is re-set only when its text changes, so repeated refreshes with the same
            // text leave the bar untouched. Empty text hides it and clears the remembered text, so
            // the same text shows it again.
            if (!lastInfoData.equals(info_data)) {
                lastInfoData = info_data;
                announcementBar.setVisibility(View.VISIBLE);
                announcementBar.setText(info_data);
            }
        } else {
            lastInfoData = "";
            announcementBar.setVisibility(View.GONE);
        }

        // For example, is_gameUser "1" with is_my_game "0" gives true, and "1" with "1" gives
        // false.
        if (gameStartReturn.getIs_gameUser().equals("1") && gameStartReturn.getIs_my_game().equals("0")) {
            isGameUser = true;
        } else {
            isGameUser = false;
        }

        // Room viewer count and avatars
        List roomData = gameStartReturn.getRoomData();
        // The count label is the list size followed by the onlookers suffix. The "more" view shows
        // only above three viewers: 4 gives VISIBLE and 3 gives INVISIBLE, which keeps the layout
        // space.
        String user_img = gameStartReturn.getUser_img();
        ((TextView) binding.findView(R.id.view_room_count_tv_person_count)).setText(roomData.size() + "人在围观");
        binding.findView(R.id.more).setVisibility(roomData.size() > 3 ? View.VISIBLE : View.INVISIBLE);
        RecyclerView recyclerView = binding.findView(R.id.view_room_count_img_recycler_view);
        RoomViewerAdapter adapter = binding.roomViewerAdapter;
        // The adapter, layout manager and item decoration are set up once and cached on binding,
        // so later refreshes do not stack decorations. Later calls swap the list and user_img and
        // call notifyDataSetChanged.
        if (adapter == null) {
            binding.roomViewerAdapter = new RoomViewerAdapter(binding.getHostContext(), roomData);
            LinearLayoutManager manager = new LinearLayoutManager(binding.getHostContext());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(binding.roomViewerAdapter);
            recyclerView.addItemDecoration(new RoomViewerItemDecoration(binding));
        } else {
            adapter.data = roomData;
            adapter.userImg = user_img;
            adapter.notifyDataSetChanged();
        }

        // Current player's avatar, frame and name
        boolean isPlaying = "1".equals(gameStartReturn.getIs_gameUser());
        GameStartReturn.GameUserBean gameUser = gameStartReturn.getGameUser();
        ImageView avatarView = binding.findView(R.id.push_coin_machine_game_user);
        ImageView frameView = binding.findView(R.id.push_coin_machine_game_userframe);
        TextView nameView = binding.findView(R.id.tv_name);
        TextView tipView = binding.findView(R.id.tv_tip);
        if (gameUser != null && isPlaying) {
            // The cached gameUserImg changes only when the URL differs, but the avatar is reloaded
            // on every call.
            if (!binding.gameUserImg.equals(gameUser.getUser_img())) {
                binding.gameUserImg = gameUser.getUser_img();
            }
            ImageLoader.loadWithPlaceholder(avatarView, gameUser.getUser_img(), R.drawable.ttl_default_avatar);
            nameView.setText(gameUser.getUser_nickname());
            tipView.setText("");
            tipView.setVisibility(View.GONE);
            // The frame shows only for a non-empty privilege_logo; INVISIBLE keeps its space in
            // the layout.
            if (!gameUser.getPrivilege_logo().equals("")) {
                ImageLoader.load(frameView, gameUser.getPrivilege_logo());
                frameView.setVisibility(View.VISIBLE);
            } else {
                frameView.setVisibility(View.INVISIBLE);
            }
        } else {
            // Empty seat: both image views get the default avatar, the name gets the placeholder
            // text, and the tip becomes visible in white with empty text, which the baoji block
            // below may overwrite in red.
            avatarView.setImageResource(R.drawable.ttl_default_avatar);
            frameView.setImageResource(R.drawable.ttl_default_avatar);
            nameView.setText("虚位以待");
            tipView.setText("");
            tipView.setVisibility(View.VISIBLE);
            tipView.setTextColor(Color.parseColor("#ffffff"));
            frameView.setVisibility(View.INVISIBLE);
        }

        // This block runs only when info_data is not empty. It then shows the text on the binding's
        // own announcement bar, looking the bar up first if it is not cached.
        if (!TextUtils.isEmpty(gameStartReturn.getInfo_data())) {
            String infoText = gameStartReturn.getInfo_data();
            if (binding.announcementBar == null) {
                binding.announcementBar = binding.findView(R.id.push_coin_tv_announcement);
            }
            if (infoText != null && !infoText.isEmpty()) {
                // binding.lastInfoData is tracked apart from this activity's lastInfoData, so each
                // bar skips setText only for its own previous text.
                if (!binding.lastInfoData.equals(infoText)) {
                    binding.lastInfoData = infoText;
                    binding.announcementBar.setVisibility(View.VISIBLE);
                    binding.announcementBar.setText(infoText);
                }
            } else {
                binding.announcementBar.setVisibility(View.GONE);
            }
        }

        // Charter (baoji) countdown
        TextView baojiTipView = binding.findView(R.id.tv_tip);
        Log.d("setBaoJiUserInfo = ", gameStartReturn.getGameUser().getBaoji_end_time());
        String baoji_cutdown_time;
        // The user's own baoji_cutdown_time wins and sets binding.baojiMode. Otherwise
        // positionData is scanned for entries whose user_id matches the game user's, and the last
        // match wins; that branch does not change baojiMode. With no match the value stays empty
        // and the tip is left alone.
        if (!gameStartReturn.getGameUser().getBaoji_cutdown_time().equals("")) {
            baoji_cutdown_time = gameStartReturn.getGameUser().getBaoji_cutdown_time();
            binding.baojiMode = true;
        } else {
            baoji_cutdown_time = "";
            for (GameStartReturn.PositionDataBean bean : gameStartReturn.getPositionData()) {
                if (gameStartReturn.getGameUser() != null && gameStartReturn.getGameUser().getUser_id() != null
                        && bean.getUser_id() != null
                        && bean.getUser_id().equals(gameStartReturn.getGameUser().getUser_id())) {
                    baoji_cutdown_time = bean.getBaoji_cutdown_time();
                }
            }
        }
        if (!baoji_cutdown_time.equals("")) {
            // The value is in seconds. "3725" gives 3,725,000 ms, split into 1 h, 2 min and 5 s,
            // shown as "01:02:05". "125" has zero hours and takes the short form "02:05". A value
            // of zero or less shows nothing.
            long millis = Long.valueOf(baoji_cutdown_time) * 1000L;
            if (millis > 0L) {
                long hours = millis / 3600000L;
                long minutes = millis % 3600000L / 60000L;
                long seconds = millis % 60000L / 1000L;
                String fullTime = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                baojiTipView.setText("包机中"
                        + (hours == 0L ? String.format("%02d:%02d", minutes, seconds) : fullTime));
                baojiTipView.setVisibility(View.VISIBLE);
                baojiTipView.setTextColor(Color.parseColor("#ff0000"));
            }
        }

        // Shown only for isGameUser; onFixClicked opens its dialog.
        binding.findView(R.id.push_coin_machine_fix_btn).setVisibility(isGameUser ? View.VISIBLE : View.GONE);

        // Shown on currentActivity for every reply that carries a baoji start.
        if (gameStartReturn.getBaoJiStart() != null) {
            GameStartReturn.GameUserBaoJiStart baoJiStart = gameStartReturn.getBaoJiStart();
            new BaoJiStartDialog(currentActivity, baoJiStart).show();
        }

        // Leaves baoji mode when the server has not yet flagged the exit tip and the user's
        // countdown is empty or at most zero. The empty check comes first, so Long.valueOf never
        // sees "". The fragment's countDownTimer is then cancelled and started again from the
        // start, and the reply's baoji fields are cleared and marked as shown.
        if (binding.baojiMode && !gameStartReturn.getGameUser().getIs_show_out_baoji_tip()) {
            if ((gameStartReturn.getGameUser().getBaoji_cutdown_time().equals("") || Long.valueOf(gameStartReturn.getGameUser().getBaoji_cutdown_time()) <= 0)) {
                binding.baojiMode = false;
                CountDownTimer countDownTimer = ((GameFragment) gameFragment).countDownTimer;
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    ((GameFragment) gameFragment).countDownTimer.start();
                }

                gameStartReturn.getGameUser().setBaoji_end_time("");
                gameStartReturn.getGameUser().setBaoji_cutdown_time("");
                gameStartReturn.getGameUser().setIs_show_out_baoji_tip(true);
            }
        }
        // The baoji button is hidden while the mode is on; this method never makes it visible
        // again.
        if (binding.baojiMode) {
            ((GameFragment) gameFragment).binding.findView(R.id.push_coin_machine_baoji_btn).setVisibility(View.GONE);
        }

        // Shows the end dialog with a CircusSubmitListener and clears GameHelper.gameUserInfo, so
        // onResume, which shows a dialog for a non-null value, does not show it a second time.
        if (gameStartReturn.getBaoJiEnd() != null) {
            GameStartReturn.GameUserBaoJiEnd baoJiEnd = gameStartReturn.getBaoJiEnd();
            BaoJiEndDialog baoJiEndDialog = new BaoJiEndDialog(currentActivity, baoJiEnd);
            baoJiEndDialog.show();
            baoJiEndDialog.listener = new CircusSubmitListener(this);
            GameHelper.gameUserInfo = null;
            Activity activity = currentActivity;
            if (activity != null) {
                // This makes the next successful onGameOut push a START_GAME state update
                // after the machine is released.
                pendingBaoJiRefresh = true;
                ((GameActivity<?>) activity).downMachine();
                ((GameFragment) gameFragment).cleanupTimers();
            }
        }
    }

    /**
     * Replies with result codes other than -10 are only logged and do not reach the screen.
     */
    public void onEnterRoomResult(GameStartReturn gameStartReturn) {
        Log.e("CircusActivity", "into state=" + gameStartReturn.getIs_gameUser() + "  ==" + gameStartReturn.getGameUser() + " == " + gameStartReturn.getResultCode());
        if (-10 == gameStartReturn.getResultCode()) {
            this.gameStartReturn = gameStartReturn;
            updateGameUi(gameStartReturn);
        }
    }

    /**
     * A null reply is ignored. A -10 reply is stored, drawn and stops the fragment's timers. If a
     * baoji end released the machine, START_GAME is sent for the static gameItem. The flag is
     * cleared after any -10 reply, so the refresh happens once, while other codes keep it set.
     */
    public void onGameOut(GameStartReturn gameStartReturn) {
        if (gameStartReturn == null) {
            return;
        }
        if (-10 == gameStartReturn.getResultCode()) {
            this.gameStartReturn = gameStartReturn;
            updateGameUi(gameStartReturn);
            ((GameFragment) gameFragment).cleanupTimers();
            if (pendingBaoJiRefresh) {
                GameActivity.gameViewModel.updateDollState(GameAction.START_GAME.code, GameActivity.gameItem);
            }
            pendingBaoJiRefresh = false;
        }
    }

    /**
     * Opens only while a game fragment exists, using the static gameItem, and attaches a
     * CircusFixMessageListener bound to this activity.
     */
    public void onFixClicked(View view) {
        if (gameFragment != null) {
            FixMessageDialog fixMessageDialog = new FixMessageDialog(CircusActivity.currentActivity, GameActivity.gameItem);
            fixMessageDialog.show();
            fixMessageDialog.listener = new CircusFixMessageListener(this);
        }
    }

    /**
     * Each call starts a new thread for takeSnapshot, so two quick calls run with no set order
     * between them.
     */
    public void postToRoom(String message) {
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        takeSnapshot(message);
                    }
                }
        ).start();
    }

    /**
     * Silent unless effectEnabled is set; result code 10 plays the add-coin sound, and every other
     * code plays the other sound.
     */
    @Override
    public void onEvent(int resultCode) {
        if (effectEnabled) {
            if (10 == resultCode) {
                playAddCoinSound();
            } else {
                playDraleLorSound();
            }
        }
    }

    @Override
    public void onLongPress() {
        // The arguments are set before show so the fragment has them when it is created. progress
        // is displayMode - 1 out of max 2, so displayMode 2 opens at step 1.
        CoinDialogFragment coinDialogFragment = new CoinDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        bundle.putInt("progress", displayMode - 1);
        bundle.putInt("max", 2);
        bundle.putInt("notchoose", 1);
        bundle.putString("otherdesc", "每2秒1币");
        coinDialogFragment.setArguments(bundle);
        coinDialogFragment.listener = new CircusCoinDialogListener(this);
        coinDialogFragment.show(getSupportFragmentManager(), coinDialogFragment.toString());
    }

    @Override
    public void startGrayService() {
        // Keeps the intent so that stopGrayService and onDestroy can stop the same service.
        grayServiceIntent = new Intent(this, GrayService.class);
        startService(grayServiceIntent);
    }

    @Override
    public void stopGrayService() {
        // Does nothing if the service was never started from here.
        if (grayServiceIntent != null) {
            stopService(grayServiceIntent);
        }
    }

    /**
     * Sends machine_id and user_code as JSON with the device id and "android". On code "200" the
     * fragment switches to the returned machine; on any other code a dialog shows the server's
     * info text. An IOException from reading the body is only printed.
     */
    @Override
    public void enterRoom(String machine_id) {
        HttpBody params = HttpBody.getBody();
        params.add("machine_id", machine_id);
        params.add("user_code", UserInfoManager.getInstance().getUserInfo().getUser_code());
        // A network failure is ignored, and a null body or a reply after onDestroy returns silently.
        ApiUtil.getTtlApi().findMachineById(params.toJson(),
                DeviceInfoHelper.getInstance(this).getDeviceId(), "android").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody body = response.body();
                    // onDestroy nulls gameFragment, so a reply that arrives after the screen is
                    // gone stops here.
                    if (body == null || CircusActivity.gameFragment == null) {
                        return;
                    }
                    GameItem next = JsonUtils.fromJson(body.string(), GameItem.class);
                    if ("200".equals(next.getCode())) {
                        // The cancel update gets the fragment's old gameItem, so it must run
                        // before gameItem is replaced on the next lines.
                        CircusActivity.getGameViewModel().updateDollState(GameAction.QUXIAO_YUYUE_GAME.code, ((GameFragment) CircusActivity.gameFragment).gameItem);
                        ((GameFragment) CircusActivity.gameFragment).pendingGame = next;
                        ((GameFragment) CircusActivity.gameFragment).gameItem = next;
                        if (CircusActivity.gameFragment != null) {
                            ((GameFragment) CircusActivity.gameFragment).openNextGame();
                        }
                    } else {
                        ConfirmDialog confirmDialog = new ConfirmDialog(
                                CircusActivity.currentActivity, "提示", next.getInfo(), "确定", true);
                        confirmDialog.show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onCoinShortage() {
        // A coin shortage reported by the fragment opens the recharge flow.
        openRecharge();
    }

    /**
     * Left empty; the TRTC view is resized in onTrtcReady.
     */
    @Override
    public void updateTrtcAspectRatio() {

    }

    @Override
    public void initListeners() {
        // The lambdas read isGameUser when clicked, so they pass the latest value from
        // updateGameUi.
        binding.findView(R.id.base_title_ibt_back).setOnClickListener(view -> handleExit(isGameUser));
        binding.findView(R.id.base_title_ibt_back_ly).setOnClickListener(view -> handleExit(isGameUser));
    }

    @Override
    public void onMachineReleased() {
        // Snapshots "end" through the fragment's host activity and skips it when the fragment has
        // no host.
        GameActivity<?> hostActivity = ((GameFragment) CircusActivity.gameFragment).hostActivity;
        if (hostActivity != null) {
            ((CircusActivity) hostActivity).takeSnapshot("end");
        }
    }

    @Override
    public Class<ActivityViewBinder> getBindingClass() {
        return ActivityViewBinder.class;
    }

    @Override
    public boolean isBaojiMode() {
        // Reads the flag that updateGameUi sets and clears.
        return binding.baojiMode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("CircusActivity", "onCreate: CircusActivity");
        // The static currentActivity and AppGlobals.currentActivity are set before the gameItem
        // check, so they hold this activity even when onCreate returns early; with no gameItem, no
        // title, observers or fragment are set up.
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarLightMode(this, true);
        currentActivity = this;
        AppGlobals.currentActivity = this;
        if (GameActivity.gameItem == null) {
            return;
        }
        String machine_number = GameActivity.gameItem.data.getMachine_number();
        ((TextView) binding.findView(R.id.push_coin_machine_title_tv)).setText(machine_number);
        initResultLiveData();
    }

    /**
     * The observers are bound to this activity's lifecycle. announcementBar is looked up first,
     * since every observer can reach updateGameUi, which uses it.
     */
    private void initResultLiveData() {
        Log.e("CircusActivity", "initResultLiveData");
        announcementBar = findViewById(R.id.push_coin_tv_announcement);
        gameViewModel.getEnterRoomResult().observe(this, this::onEnterRoomResult);
        gameViewModel.getTimedRefreshResult().observe(this, gameStartReturn -> {
            Log.e("CircusActivity", "Refresh state=" + gameStartReturn.getIs_gameUser() + "  ==" + gameStartReturn.getGameUser());
            if (-10 == gameStartReturn.getResultCode()) {
                // is_game "-2" ends the session: the server's info is toasted, the machine is
                // released and the activity finishes instead of redrawing.
                if (!TextUtils.equals(gameStartReturn.getIs_game(), "-2")) {
                    updateGameUi(gameStartReturn);
                } else {
                    JsonUtils.showToast(CircusActivity.this, gameStartReturn.getInfo());
                    downMachine();
                    finish();
                }
            }
        });
        gameViewModel.getStartGameResult().observe(this, gameStartReturn -> {
            // Cleared before the null check, so any start-game result cancels a pending refresh
            // from a baoji end.
            pendingBaoJiRefresh = false;
            if (gameStartReturn == null) {
                return;
            }
            if (-10 == gameStartReturn.getResultCode()) {
                updateGameUi(gameStartReturn);
            }
        });

        gameViewModel.getOutGameResult().observe(this, this::onGameOut);

        binding.findView(R.id.push_coin_machine_fix_btn).setOnClickListener(this::onFixClicked);

        binding.findView(R.id.push_coin_sound).setOnClickListener(new CircusToggleClickListener(this));

        binding.findView(R.id.push_coin_set).setOnClickListener(new CircusClickListener(this));
        TextView machineNameView = binding.findView(R.id.tv_machine_name);
        // The label is name, a space, price and the coin-machine suffix, so a name "A" with price
        // 10 gives "A 10币机"; it is skipped if the layout has no such view.
        if (machineNameView != null)
            machineNameView.setText(GameActivity.gameItem.getData().getMachine_name() + " " + GameActivity.gameItem.getData().getMachine_price() + "币机");
        GameItem item = GameActivity.gameItem;
        if (item != null) {
            // The fragment calls back into this activity as its effect player, coin-shortage
            // callback and auto player. It receives the game item as the serialized
            // GAME_ITEM_BUNDLE argument.
            GameFragment fragment = new GameFragment();
            fragment.effectPlayer = this;
            fragment.insufficientCoinCallback = this;
            fragment.autoPlayer = this;
            Bundle args = new Bundle();
            args.putSerializable("GAME_ITEM_BUNDLE", item);
            fragment.setArguments(args);
            CircusActivity.gameFragment = fragment;
            FragmentManager manager = this.getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            // The fragment goes into game_content_fl on the back stack, but onKeyDown takes the
            // back key before it can pop the stack.
            ft.addToBackStack("");
            ft.add(R.id.game_content_fl, fragment);
            ft.commit();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the pending baoji end info, stops the service and nulls the static fragment, so
        // startWithGameData then starts a new activity and late enterRoom replies are ignored.
        // currentActivity is kept.
        Log.d("onDestroy", "222222222");
        super.onDestroy();
        GameHelper.gameUserInfo = null;
        if (grayServiceIntent != null) {
            stopService(grayServiceIntent);
        }
        if (CircusActivity.gameFragment != null) {
            CircusActivity.gameFragment = null;
        }
        AppGlobals.isForeground = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume sets the flag back to true.
        AppGlobals.isForeground = false;
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A baoji end saved in GameHelper.gameUserInfo while the screen was away is handled here
        // like in updateGameUi: dialog, clear, set pendingBaoJiRefresh, release the machine and
        // stop the fragment's timers.
        GameStartReturn.GameUserBaoJiEnd baoJiEnd = GameHelper.gameUserInfo;
        if (baoJiEnd != null) {
            BaoJiEndDialog baoJiEndDialog = new BaoJiEndDialog(currentActivity, baoJiEnd);
            baoJiEndDialog.show();
            baoJiEndDialog.listener = new CircusSubmitListener(this);
            GameHelper.gameUserInfo = null;
            Activity activity = currentActivity;
            if (activity != null) {
                pendingBaoJiRefresh = true;
                ((GameActivity<?>) activity).downMachine();
                ((GameFragment) gameFragment).cleanupTimers();
            }
        }
        AppGlobals.isForeground = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses go to handleExit with the current isGameUser and are consumed; other keys,
        // and back key-up events, go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleExit(isGameUser);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
