/*
 * Base activity for a WebRTC-streamed game room, generic over the fragment its subclass uses as
 * view delegate. onCreate parses the game item from the intent and sets up the stream player, the
 * sounds, the background music and the view model. It registers the observers and then sends the
 * enter-room request. The enter-room reply starts a refresh loop that RefreshTask keeps going
 * every refreshIntervalMs on mainHandler. onDestroy undoes all of this: it may leave the game,
 * stops the stream and asks the server to stop it, releases audio, ends the loop and finally sends
 * leave-room.
 */
package app.game;

import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import app.ui.UserInfoManager;
import app.constant.GameAction;
import app.core.AppManager;
import app.base.activity.BaseActivity;
import app.base.fragment.BaseFragment;
import app.request.HttpRequestTask;
import app.common.dialog.ExitConfirmDialog;
import app.common.notify.StatusNotifier;
import app.common.audio.AudioPlayer;

import androidx.lifecycle.ViewModelProvider;

import com.bean.GameItem;
import com.game.bean.GameStartReturn;
import com.huwang.live.qisheng.R;
import com.tencent.xbright.lebwebrtcsdk.LEBWebRTCParameters;
import com.tencent.xbright.lebwebrtcsdk.LEBWebRTCSurfaceView;

import common.json.JsonUtils;
import core.util.CommonUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebRtcGameActivity<T extends BaseFragment> extends BaseActivity<T> implements StatusNotifier.Listener {
    public Handler mainHandler;

    /**
     * Static, so one player is shared by every instance and by MusicTask. Each onCreate replaces
     * it, and onDestroy sets it to null.
     */
    public static AudioPlayer audioPlayer;
    public SoundPool soundPool;
    public int coinSoundId;
    public int pushSoundId;

    public JumpBallViewModel viewModel;
    /**
     * Created in onCreate before the enter request is sent. The reply to that request is what
     * first schedules it.
     */
    public RefreshTask refreshTask;
    public MusicTask musicTask;

    public LEBWebRTCSurfaceView streamView;



    public String streamUrl;
    public LEBWebRTCParameters streamParams;

    /**
     * The latest start-game reply, observed in onCreate. It stays null until such a reply arrives,
     * and onDestroy uses it to decide on OUT_GAME.
     */
    public GameStartReturn startReturn;

    public boolean skipResume = false;

    /**
     * The delay between refresh requests. 2000 means each timed refresh is posted 2 s after the
     * previous run.
     */
    public int refreshIntervalMs = 2000;



    public GameItem gameItem;


    public String pullStreamUrl = "https://overseas-webrtc.liveplay.myqcloud" +
            ".com/webrtc/v1/pullstream";
    /**
     * Set by StreamEventListener from the pull-stream reply and sent with the stop request in
     * onDestroy. It stays null if no reply came.
     */
    public String svrSig;
    public String stopStreamUrl = "https://overseas-webrtc.liveplay" +
            ".myqcloud.com/webrtc/v1/stopstream";

    public boolean streamMuted = false;



    public final void initStreamPlayer() {
        // gameItem and its data must already be set, because they are read here without a check.
        String liveUrl = gameItem.data.getMachine_live_url1();
        if (liveUrl != null && liveUrl.contains("://")) {
            String scheme = liveUrl.split("://")[0] + "://";
            String webrtcUrl = liveUrl.replace(scheme, "webrtc://");
            if (webrtcUrl.startsWith("webrtc://")) {
                streamUrl = webrtcUrl;
            } else {
                streamUrl = "webrtc://play.live.example/live/P002";
            }
        }

        // If the machine URL is null or has no "://", streamUrl keeps whatever value it already
        // had.
        Log.d("GameActivity", "set stream url: " + streamUrl);

        streamParams = new LEBWebRTCParameters();
        // set stream url to play
        streamParams.setStreamUrl(streamUrl);

        streamParams.setLoggingSeverity(4);

        // whether to enable the hardware video decoder
        streamParams.enableHwDecode(true);

        // WebRTC connection timeout in ms
        streamParams.setConnectionTimeOutInMs(5000);

        // collection period of stream playback statistics in ms
        streamParams.setStatsReportPeriodInMs(1000);

        // This overrides the severity 4 set above, so the SDK receives 0.
        streamParams.setLoggingSeverity(0);
        // initialize the SDK with parameters and event listener
        streamView.initilize(streamParams,
                new StreamEventListener(this));

    }


    /**
     * Does nothing without a game item. handleStartResult uses it to retry entering the room.
     */
    public final void sendEnterRoom() {
        if (gameItem == null) return;
        viewModel.updateRoomState(GameAction.ENTERING_THE_ROOM.code, gameItem);
    }

    /**
     * Turns the checked JSONException into a RuntimeException, so callers need no try block.
     */
    public final void putJson(JSONObject json, String key, Object data) {
        try {
            json.put(key, data);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void scheduleRefresh() {
        if (mainHandler != null) {
            // Posts a single run, which RefreshTask then reposts itself. Calling this twice
            // therefore starts two interleaved loops.
            mainHandler.postDelayed(refreshTask, refreshIntervalMs);
        }
    }

    public void setMusicMuted(boolean mute) {
        // streamMuted stores the flag as passed, so true here means the stream audio is muted.
        this.streamMuted = mute;
        // streamView must already be initialized. onCreate first calls this after
        // initStreamPlayer.
        streamView.mutePlay(mute);
    }

    /**
     * If the enter-room reply carries the entering code, the enter request is sent again. Any
     * other code, or a null reply, starts the timed refresh loop.
     */
    public void handleStartResult(GameStartReturn startReturn) {
        Log.e("GameActivity", "RefreshRoom gameStartReturn");

        if (startReturn != null) {
            // updateRoomState's failure paths set the result code to the action code. So a failed
            // enter-room reply matches here and the request is sent again straight away.
            if (GameAction.ENTERING_THE_ROOM.code == startReturn.getResultCode()) {
                sendEnterRoom();
            } else {
                // 以下是定时刷新处理
                scheduleRefresh();
            }
        } else {
            scheduleRefresh();
        }
    }

    /**
     * When true, the activity finishes only after the user confirms in the dialog. When false, it
     * finishes immediately.
     */
    public void confirmExit(boolean needConfirm) {
        if (needConfirm) {
            ExitConfirmDialog dialog = new ExitConfirmDialog();
            dialog.listener = new ExitConfirmDialog.Listener() {
                @Override
                public void onConfirm() {
                    finish();
                }

                @Override
                public void cancel() {
                }
            };
            // The dialog's toString serves as its fragment tag.
            dialog.showDialog(getSupportFragmentManager(), dialog.toString());
        } else {
            finish();
        }

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate already calls startPlay. This flag makes the first onResume skip a second
        // start, and later resumes restart the playback that onPause paused.
        skipResume = true;
        CommonUtils.setStatusBar(this, false, true);
        this.getWindow().addFlags(FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();
        String gameItemJson = intent.getStringExtra("GAME_ITEM_DATA");
        // The GAME_ITEM_DATA extra must hold a parsable item, because initStreamPlayer below reads
        // gameItem.data without a null check.
        gameItem = JsonUtils.fromJson(gameItemJson, GameItem.class);
        // The raw JSON is also stored on the shared user info.
        AppManager.INSTANCE.userInfo.setGameItemJson(gameItemJson);

        // Looked up before initStreamPlayer, which initializes this view with the stream
        // parameters.
        streamView = findViewById(R.id.game_sv);

        initStreamPlayer();

        streamView.startPlay();


        // This screen's handler, shared with its RefreshTask. scheduleRefresh does nothing after
        // onDestroy sets it to null.
        mainHandler = new Handler();

        // When user_game_music is "1", the stream is muted and the mp3 background task below is
        // started.
        if ("1".equals(UserInfoManager.getInstance().getUserInfo().getUser_game_music())) {
            setMusicMuted(true);
        } else {
            setMusicMuted(false);
        }


        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        //最大音量
        final float maxVolume =
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        //当前音量
        final float currentVolume =
                audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The pool plays at most 10 streams at once. The ids returned by load identify the sounds
        // to play later.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        coinSoundId = soundPool.load(this, R.raw.push_coin_btn,
                1);
        pushSoundId = soundPool.load(this, R.raw.ic_add_coin,
                1);

        // 创建AudioPlayer实例
        audioPlayer = new AudioPlayer();
        // The provider scopes the view model to this activity, so the same instance survives
        // configuration changes.
        viewModel = new ViewModelProvider(this).get(JumpBallViewModel.class);

        refreshTask = new RefreshTask(this);

        Log.e("GameActivity", "initResultLiveData1");

        if ("1".equals(UserInfoManager.getInstance().getUserInfo().getUser_game_music())) {
            // Background music needs both the setting and a non-empty mp3 URL. It plays off the
            // main thread, and MusicTask checks again that the static player still exists.
            if (!TextUtils.isEmpty(gameItem.data.getMachine_mp3())) {
                String mp3Url = gameItem.data.getMachine_mp3();
                if (!TextUtils.isEmpty(mp3Url)) {
                    if (musicTask == null) {
                        musicTask = new MusicTask(this, mp3Url);
                    }
                    new Thread(musicTask).start();
                }
            }
        }

        // The enter-room reply drives the refresh loop. The start-game reply is kept so onDestroy
        // can decide whether to send OUT_GAME.
        viewModel.getEnterRoomData().observe(this, startResult -> handleStartResult(startResult));
        viewModel.getStartGameData().observe(this, result -> {
            startReturn = result;
        });

        if (gameItem != null) {
            // Sent after the observers above are registered, so getEnterRoomData and
            // getStartGameData have already created the LiveData that dispatchResult writes to.
            viewModel.updateRoomState(GameAction.ENTERING_THE_ROOM.code, gameItem);
        }

        StatusNotifier.get(this).listeners.add(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // OUT_GAME is sent only when is_gameUser is "1" and is_my_game is "0", and always before
        // OUT_ROOM below.
        if (startReturn != null && ("1".equals(startReturn.getIs_gameUser())) && ("0".equals(startReturn.getIs_my_game()))) {
            viewModel.updateRoomState(GameAction.OUT_GAME.code, gameItem
            );
        }

        // Unregisters this activity so the dispatcher stops notifying it after destruction.
        StatusNotifier.get(this).listeners.remove(this);
        // Playback stops and the view is released before the stop request is built. The stop
        // request reads only streamParams and svrSig.
        streamView.stopPlay();
        streamView.release();

        // make request to stop stream
        JSONObject stopRequest = new JSONObject();
        putJson(stopRequest, "streamurl", streamParams.getStreamUrl());
        putJson(stopRequest, "svrsig", svrSig);
        HttpRequestTask.Callback callback = new StopStreamCallback(this);
        HttpRequestTask stopRequestTask = new HttpRequestTask("POST", stopStreamUrl,
                stopRequest.toString(),"origin url", "application/json",
                callback);
        // The stop request runs on its own thread because Android forbids network calls on the
        // main thread.
        new Thread(stopRequestTask::execute).start();

        // 释放AudioPlayer资源
        if (audioPlayer != null) {
            // audioPlayer is static. Setting it to null also makes a MusicTask that has not run
            // yet skip playback.
            audioPlayer.mediaPlayer.pause();
            audioPlayer.release();
            audioPlayer = null;
        }

        // Pending refresh callbacks are removed before the handler is cleared, because RefreshTask
        // reposts through this same handler.
        mainHandler.removeCallbacks(refreshTask);
        mainHandler = null;
        soundPool.release();

        if (gameItem != null) {
            // OUT_ROOM goes last, after audio and the refresh loop are torn down, and only when
            // there is a game item.
            viewModel.updateRoomState(GameAction.OUT_ROOM.code, gameItem);
        }
    }


    @Override public void onPause() {
        super.onPause();
        // Playback pauses while the activity is hidden. onResume restarts it on every resume after
        // the first.
        streamView.pausePlay();
        // Keep-screen-on applies only while the activity is in the foreground. onResume adds it
        // again.
        getWindow().clearFlags(FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override public void onResume() {
        super.onResume();
        if (!skipResume) {
            streamView.startPlay();
        }
        skipResume = false;

        this.getWindow().addFlags(FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Reposts itself every refreshIntervalMs while viewModel is set. The loop stops only when
     * onDestroy removes its callbacks.
     */
    public class RefreshTask implements Runnable {
        public WeakReference<Activity> activityRef;

        public RefreshTask(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            // The weak reference only decides whether to run. The work itself uses the enclosing
            // activity directly.
            if (activityRef.get() != null) {
                WebRtcGameActivity<T> activity = WebRtcGameActivity.this;
                if (activity.viewModel != null) {
                    activity.viewModel.updateRoomState(GameAction.TIMED_REFRESH.code, activity.gameItem);
                    // Reposts through mainHandler. onDestroy removes any pending run before it
                    // sets the handler to null.
                    mainHandler.postDelayed(activity.refreshTask, activity.refreshIntervalMs);
                }
            }
        }
    }

    /**
     * Runs on a separate thread. It plays only if the static player still exists and the activity
     * is still referenced.
     */
    public static class MusicTask implements Runnable {
        public String mp3Url;
        public WeakReference<Activity> activityRef;

        public MusicTask(Activity activity, String mp3Url) {
            this.mp3Url = mp3Url;
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            AudioPlayer player = WebRtcGameActivity.audioPlayer;
            if (player != null) {
                if (!TextUtils.isEmpty(mp3Url)) {
                    Activity activity = activityRef.get();
                    if (activity != null) {
                        // play(mp3Url) runs on the MusicTask's own thread, not on the main thread.
                        player.play(mp3Url);
                    }
                }
            }
        }
    }
}
