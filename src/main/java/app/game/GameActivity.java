/*
 * Runs a live room for one game machine. It parses the machine item from JSON, stores it in shared
 * statics, and plays the machine's video with either an RTMP player or a TRTC room, depending on
 * whether the live address has a "://" scheme. Room actions (entering, timed refresh, leaving,
 * cancelling) all go through the shared GameViewModel. onCreate sets up players, sounds,
 * observers, preferences and EventBus, and onDestroy takes them down. Player callbacks mark the
 * stream ready, reapply audio, fit the video to the screen and pass snapshots to screenshotSaver,
 * while subclasses fill the empty hooks.
 */
package app.game;

import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.bean.GameItem;
import com.bumptech.glide.Glide;
import com.example.bean.IndexBean;
import com.example.bean.UserInfo;
import com.example.event.HttpEvent;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.game.bean.GameStartReturn;
import com.hbstream.RtmpPlayerSdk;
import com.huwang.live.qisheng.R;
import com.tencent.trtc.TRTCCloud;

import app.base.activity.BaseActivity;
import app.base.fragment.BaseFragment;
import app.listener.FragmentCallback;
import app.common.audio.AudioPlayer;
import app.common.dialog.ExitConfirmDialog;
import app.common.notify.StatusNotifier;
import app.constant.GameAction;
import app.core.AppManager;
import app.dialog.ConfirmDialog;
import app.live.player.GameHelper;
import app.live.player.TrtcPlayer;
import app.live.player.VideoPlayer;
import app.ui.dialog.base.ConfirmListener;
import app.ui.UserInfoManager;
import app.ui.dialog.MachineTypeDialog;
import app.ui.dialog.PhoneVerificationDialog;
import app.ui.dialog.RechargeHintDialog;
import app.ui.config.AppGlobals;
import common.sdk.app.core.dialog.RealNameDialog;
import core.util.CommonUtils;

import java.io.File;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class GameActivity<T extends BaseFragment> extends BaseActivity<T> implements StatusNotifier.Listener {
    /**
     * Degrees parsed from the machine's flip value in onCreate and in the TRTC branch of
     * refreshVideo. The players use it to turn the picture.
     */
    public int rotation = 0;
    /**
     * These statics are shared by every instance and replaced by each onCreate. notifyEnteringRoom
     * and RefreshTask reach the view model and handler through them, not through an instance.
     */
    public static AudioPlayer audioPlayer;
    public static GameItem gameItem;
    public static Handler handler;
    public static GameViewModel gameViewModel;
    /**
     * Delay in milliseconds between timed room refreshes, so 2000 gives one refresh every two
     * seconds.
     */
    public int refreshInterval = 2000;
    /**
     * Read in onCreate from preference "tbj_music_choose", defaulting to true. It is reapplied to
     * whichever player reports success.
     */
    public boolean musicEnabled = false;
    public boolean effectEnabled = true;
    /**
     * Receives each snapshot bitmap with its tag. The RTMP callbacks skip saving when this is
     * null.
     */
    public FragmentCallback screenshotSaver;
    /**
     * Read in onCreate from preference "tbj_pos_choose", defaulting to 2.
     */
    public int selectedPosition = 2;
    public String streamUrl;
    public boolean ready = false;
    public int displayMode = 1;
    public SoundPool soundPool;
    public String screenshotPath;
    public String sitScreenshotPath;
    /**
     * Starts at 0 and is set to 1 by any player's onSuccess callback.
     */
    public int streamStatus;
    /**
     * Holds only a start-game result whose is_game is "0" (see onCreate). downMachine reads it to
     * decide how to leave.
     */
    public GameStartReturn gameStartReturn;
    /**
     * Sample ids returned by SoundPool.load in onCreate and used by the play methods near the end
     * of the class.
     */
    public int draleLorSoundId;
    public int addCoinSoundId;
    public int coinDownSoundId;
    public int lastTimeSoundId;
    public RefreshTask refreshTask;

    /**
     * refreshVideo keeps the TRTC player object for reuse after leaving its room. An RTMP player
     * is released and set back to null.
     */
    public VideoPlayer rtmpPlayer = null;
    public TrtcPlayer trtcPlayer = null;

    /**
     * Switches an open game screen to another machine. It clears GameHelper.gameLoaded, replaces
     * the static gameItem, stores the JSON on the user info, reports entering the room, then
     * rebuilds the video. The activity must be a GameActivity for the cast below, and
     * gameViewModel must already be set by onCreate.
     */
    public static void startGame(String gameItemJson, Activity activity) {
        GameHelper.gameLoaded = false;
        gameItem = CommonUtils.fromJson(gameItemJson, GameItem.class);
        AppManager.INSTANCE.userInfo.setGameItemJson(gameItemJson);
        GameHelper.setGameData(gameItem);
        notifyEnteringRoom();
        GameActivity gameActivity = (GameActivity) activity;
        gameActivity.refreshVideo();
        TextView textView = gameActivity.findViewById(R.id.tv_machine_name);
        if (textView != null) {
            // Title is the machine name, a space, the price, then a fixed suffix.
            textView.setText(gameItem.getData().getMachine_name() + " " + gameItem.getData().getMachine_price() + "币机");
        }
        // Machine type values are copied to AppGlobals so the machine-type dialog opened from a
        // gift icon sees this machine.
        AppGlobals.machineType = gameItem.data.getMachine_type();
        AppGlobals.machineTypes = gameItem.data.getMachine_types();
    }

    /**
     * Finds the customer service screen by class name. If the class is not found, the stack trace
     * is printed and no screen opens.
     */
    public static void openCustomerService(GameActivity gameActivity) {
        try {
            gameActivity.startActivity(new Intent(gameActivity, Class.forName("com.gz.goldcoin.ui.activity.OnlineCustomerServiceActivity")));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while gameItem is null. Otherwise gameViewModel must be set, which onCreate
     * does before its own call here.
     */
    public static void notifyEnteringRoom() {
        GameItem currentItem = gameItem;
        if (currentItem != null) {
            gameViewModel.updateDollState(GameAction.ENTERING_THE_ROOM.code, currentItem);
        }
    }

    /**
     * Posts the shared RefreshTask after refreshInterval. It is skipped when the static handler is
     * null, which is the case before onCreate and after onDestroy.
     */
    public void scheduleRefresh() {
        Handler currentHandler = handler;
        if (currentHandler != null) {
            currentHandler.postDelayed(this.refreshTask, this.refreshInterval);
        }
    }

    /**
     * Any running player is stopped, and an RTMP player released and dropped, before the mode is
     * chosen, so switching between TRTC and RTMP machines does not leave both playing.
     */
    public void refreshVideo() {
        Log.d("refreshVideo", "refreshVideo0");
        TrtcPlayer currentTrtcPlayer = this.trtcPlayer;
        if (currentTrtcPlayer != null) {
            currentTrtcPlayer.exitRoom();
        }
        VideoPlayer videoPlayer = this.rtmpPlayer;
        if (videoPlayer != null) {
            videoPlayer.stop();
            videoPlayer.release();
            this.rtmpPlayer = null;
        }
        // The address is read again from the current gameItem, so a machine swapped in by
        // startGame picks its own mode.
        String liveUrl = gameItem.data.getMachine_live_url1();
        // Without a "://" scheme the address is a TRTC room, not a stream URL
        if (liveUrl == null || !liveUrl.contains("://")) {
            View gameView = findViewById(R.id.game_sv);
            if (gameView != null) {
                gameView.setVisibility(View.INVISIBLE);
            }
            View trtcView = findViewById(R.id.trtc_base_game_video);
            if (trtcView != null) {
                trtcView.setVisibility(View.VISIBLE);
            }
            // The flip value must be a numeric string, or parseInt throws NumberFormatException.
            this.rotation = Integer.parseInt(gameItem.data.getMachine_flip());
            // Reuses an existing TRTC player by entering the new room. It creates one only on
            // first use.
            if (this.trtcPlayer == null) {
                startTrtcPlayer();
            } else {
                this.trtcPlayer.enterRoom(gameItem.data.getMachine_live_url1());
            }
        } else {
            View gameView = findViewById(R.id.game_sv);
            if (gameView != null) {
                gameView.setVisibility(View.VISIBLE);
            }
            View trtcView = findViewById(R.id.trtc_base_game_video);
            if (trtcView != null) {
                trtcView.setVisibility(View.INVISIBLE);
            }
            // startRtmpPlayer checks the scheme again and builds a fresh player on game_sv.
            startRtmpPlayer();
        }
    }

    public void onStreamReady() {
    }

    /**
     * Records the choice first so later player successes reapply it. An RTMP player takes priority
     * and returns even when its SDK object is null, so a TRTC player is touched only when no RTMP
     * player exists. TRTC gets the inverse flag, because muting is the opposite of enabling.
     */
    public void setAudioEnabled(boolean enabled) {
        this.musicEnabled = enabled;
        VideoPlayer videoPlayer = this.rtmpPlayer;
        if (videoPlayer != null) {
            RtmpPlayerSdk rtmpPlayerSdk = videoPlayer.sdk;
            if (rtmpPlayerSdk != null) {
                rtmpPlayerSdk.EnableAudio(enabled);
                return;
            }
            return;
        }
        TrtcPlayer currentTrtcPlayer = this.trtcPlayer;
        if (currentTrtcPlayer != null) {
            TRTCCloud cloud = currentTrtcPlayer.cloud;
            if (cloud != null) {
                cloud.muteRemoteAudio(currentTrtcPlayer.roomId, !enabled);
            }
        }
    }

    /**
     * Both report methods do nothing while gameItem is null and send the matching GameAction code
     * with the current item.
     */
    public void notifyOutGame() {
        GameItem currentItem = gameItem;
        if (currentItem != null) {
            gameViewModel.updateDollState(GameAction.OUT_GAME.code, currentItem);
        }
    }

    public void notifyOutRoom() {
        GameItem currentItem = gameItem;
        if (currentItem != null) {
            gameViewModel.updateDollState(GameAction.OUT_ROOM.code, currentItem);
        }
    }

    public void onMachineReleased() {
    }

    public void setStreamUrl(String url) {
        if (url != null && url.contains("://")) {
            // String.replace swaps every occurrence of the scheme prefix, not only the leading
            // one.
            this.streamUrl = url.replace(url.split("://")[0] + "://", "webrtc://");
            if (!this.streamUrl.startsWith("webrtc://")) {
                this.streamUrl = "webrtc://play.stream.example/live/P002";
            }
            if (this.rtmpPlayer != null) {
                this.rtmpPlayer.stop();
                this.rtmpPlayer.release();
                Log.d("GameActivity", "set stream url: " + this.streamUrl);
                // Parsed once here and captured, so the success callback uses the flip in force
                // when the player was built.
                final int flip = Integer.parseInt(gameItem.data.getMachine_flip());
                final VideoPlayer player = new VideoPlayer(this);
                this.rtmpPlayer = player;
                player.attachView(this.streamUrl, findViewById(R.id.game_sv));
                this.rtmpPlayer.callback = new VideoPlayer.PlayerCallback() {
                    @Override
                    public void onSnapshot(String tag, Bitmap bitmap) {
                        Log.d("onSaveImg = ", "onSaveImg");
                        if (GameActivity.this.screenshotSaver != null) {
                            Log.d("onSaveImg = ", "onSaveImg1");
                            // The "start" tag goes to the sit screenshot path, and every other tag
                            // goes to the general screenshot path.
                            if (tag.equals("start")) {
                                GameActivity.this.screenshotSaver.saveImage(GameActivity.this.sitScreenshotPath, bitmap, tag);
                                return;
                            }
                            GameActivity.this.screenshotSaver.saveImage(GameActivity.this.screenshotPath, bitmap, tag);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // On success the stream is marked ready, the saved audio choice is applied
                        // to this new player, the view is refit when the machine is flipped, and
                        // then the ready hook runs.
                        GameActivity.this.streamStatus = 1;
                        GameActivity.this.setAudioEnabled(GameActivity.this.musicEnabled);
                        if (flip != 0) {
                            if (player != null) {
                                GameActivity.this.updateAspectRatio();
                            } else if (GameActivity.this.trtcPlayer != null) {
                                GameActivity.this.updateTrtcAspectRatio();
                            }
                        }
                        if (player != null) {
                            GameActivity.this.onStreamReady();
                        } else if (GameActivity.this.trtcPlayer != null) {
                            GameActivity.this.onTrtcReady();
                        }
                    }

                    @Override
                    public void onError() {
                    }
                };
            }
        }
    }

    /**
     * Acts only once the player reports a positive video size. It turns the texture view by
     * rotation, and for landscape video it swaps the view's dimensions. On a 1080x2340 screen, a
     * 1280x720 stream gets a view 2340 wide and 1080 high, which fills the screen once turned 90
     * degrees. Portrait video keeps its layout.
     */
    public void updateAspectRatio() {
        if (this.rtmpPlayer.getVideoWidth() > 0 && this.rtmpPlayer.getVideoHeight() > 0) {
            this.rtmpPlayer.textureView.setRotation(this.rotation);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            final int widthPixels = displayMetrics.widthPixels;
            final int heightPixels = displayMetrics.heightPixels;
            Log.e("updateAspectRatio", this.rtmpPlayer.getVideoWidth() + "-" + this.rtmpPlayer.getVideoHeight() + "-" + widthPixels + "-" + heightPixels);
            if (this.rtmpPlayer.getVideoWidth() > this.rtmpPlayer.getVideoHeight()) {
                // The layout change goes through runOnUiThread, so it runs on the UI thread
                // whichever thread calls this method.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Landscape video: swap the view's width and height
                        ViewGroup.LayoutParams layoutParams = GameActivity.this.findViewById(R.id.game_sv).getLayoutParams();
                        layoutParams.height = widthPixels;
                        layoutParams.width = heightPixels;
                        GameActivity.this.findViewById(R.id.game_sv).setLayoutParams(layoutParams);
                    }
                });
            }
        }
    }

    /**
     * Acts only once TRTC reports a positive video size. It sets the player's rotation, then
     * stretches the view along one axis so the picture covers the screen.
     */
    public void updateTrtcAspectRatio() {
        Log.e("updateAspectRatio", "updateTrtcAspectRatioA");
        if (this.trtcPlayer.videoWidth > 0 && this.trtcPlayer.videoHeight > 0) {
            Log.e("updateAspectRatio", "updateTrtcAspectRatioB");
            TrtcPlayer player = this.trtcPlayer;
            int degrees = this.rotation;
            // Negative angles are brought into 0 to 359 before the player gets them, so -90
            // becomes 270. The branch below still tests the raw value.
            if (degrees < 0) {
                degrees += 360;
            }
            player.setRotation(degrees);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int widthPixels = displayMetrics.widthPixels;
            int heightPixels = displayMetrics.heightPixels;
            Log.e("updateAspectRatio", this.trtcPlayer.videoWidth + "-" + this.trtcPlayer.videoHeight + "-" + widthPixels + "-" + heightPixels + "---" + this.rotation);
            if (this.rotation != 0) {
                TrtcPlayer rotatedPlayer = this.trtcPlayer;
                int videoWidth = rotatedPlayer.videoWidth;
                // Rotated by a nonzero angle, so the video's width runs along the screen's height.
                // Video that would be wider than the screen when fitted by height is fitted by
                // width and stretched along the height: for a 1080x2340 screen and 1280x720 video,
                // 2340 / 1280 * 720 = 1316.25, over 1080, so scaleY = 2340 / (1080 / 720 * 1280)
                // = 2340 / 1920 ≈ 1.22. Otherwise the width is scaled instead.
                if (((float) heightPixels / videoWidth) * rotatedPlayer.videoHeight > widthPixels) {
                    rotatedPlayer.view.setScaleY(heightPixels / ((((float) widthPixels) / rotatedPlayer.videoHeight) * videoWidth));
                } else {
                    rotatedPlayer.view.setScaleX(widthPixels / ((((float) heightPixels) / rotatedPlayer.videoWidth) * rotatedPlayer.videoHeight));
                }
            } else {
                TrtcPlayer uprightPlayer = this.trtcPlayer;
                int videoHeight = uprightPlayer.videoHeight;
                // Upright video is fitted by height first; if it is then narrower than the screen,
                // the width is scaled. For a 1080x2340 screen and 720x1280 video, 2340 / 1280 *
                // 720 = 1316.25, not under 1080, so the height is scaled instead: scaleY = 2340 /
                // (1080 / 720 * 1280) = 2340 / 1920 ≈ 1.22.
                if (((float) heightPixels / videoHeight) * uprightPlayer.videoWidth < widthPixels) {
                    uprightPlayer.view.setScaleX(widthPixels / ((((float) heightPixels) / videoHeight) * uprightPlayer.videoWidth));
                } else {
                    uprightPlayer.view.setScaleY(heightPixels / ((((float) widthPixels) / uprightPlayer.videoWidth) * videoHeight));
                }
            }
        }
    }

    /**
     * Hook for whether the machine is reserved in the mode this name refers to, false here. It
     * chooses the exit dialog and is sent as the "is_baoji" extra on recharge.
     */
    public boolean isBaojiMode() {
        return false;
    }

    /**
     * Opens recharge only when the machine item carries a non-empty user id. A missing recharge
     * class just prints a stack trace.
     */
    public void openRecharge() {
        if (!TextUtils.isEmpty(gameItem.data.getUser_id())) {
            try {
                Intent intent = new Intent(this, Class.forName("com.gz.goldcoin.ui.activity.RechargeActivity"));
                intent.putExtra("is_baoji", isBaojiMode());
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills up to four gift slots from AppGlobals.iconList. Every slot is first tagged with its
     * index and hidden, so slots without an icon stay hidden. Then one slot is shown per icon, up
     * to the shorter of the list and the four ids. Each shown slot gets its image through Glide
     * when the URL is non-empty, plus a touch handler that acts on release.
     */
    public void setupGiftIcons() {
        int[] giftIds = {R.id.iv_gift_0, R.id.iv_gift_1, R.id.iv_gift_2, R.id.iv_gift_3};
        for (int i = 0; i < giftIds.length; i++) {
            ImageView imageView = this.binding.findView(giftIds[i]);
            if (imageView != null) {
                imageView.setTag(Integer.valueOf(i));
                imageView.setVisibility(View.GONE);
            }
        }
        for (int index = 0; index < AppGlobals.iconList.size() && index < giftIds.length; index++) {
            final IndexBean.indexIconList iconItem = AppGlobals.iconList.get(index);
            if (iconItem != null) {
                ImageView giftView = this.binding.findView(giftIds[index]);
                if (giftView != null) {
                    giftView.setVisibility(View.VISIBLE);
                    giftView.setClickable(true);
                    if (!iconItem.getIcon_img().isEmpty()) {
                        Glide.with(this).load(iconItem.getIcon_img()).into(giftView);
                    }
                    giftView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            Class cls = null;
                            // Consuming every event other than ACTION_UP keeps the gesture coming
                            // to this view, so the release arrives here.
                            if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                                return true;
                            }
                            // The slot index from the tag selects the icon from the list as it is
                            // at touch time, not the icon captured when the slot was filled.
                            IndexBean.indexIconList clickedIcon = AppGlobals.iconList.get((Integer) view.getTag());
                            if (clickedIcon == null || clickedIcon.getLink_fun() == null) {
                                return false;
                            }
                            // link_fun must be a numeric string, or Integer.valueOf throws
                            // NumberFormatException. Values without a case fall to the help detail
                            // screen.
                            int linkFun = Integer.valueOf(clickedIcon.getLink_fun());
                            switch (linkFun) {
                                // Code 12 treats the icon's explain text as a room id and passes
                                // it to the enterRoom hook, only when the text is non-empty.
                                case 12:
                                    if (clickedIcon.getIcon_explain() != null && !clickedIcon.getIcon_explain().equals("")) {
                                        GameActivity.this.enterRoom(clickedIcon.getIcon_explain());
                                    }
                                    break;
                                case 13: {
                                    try {
                                        cls = Class.forName("com.gz.goldcoin.ui.activity.HomeTaskActivity");
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    GameActivity.this.startActivity(new Intent(GameActivity.this, cls));
                                    break;
                                }
                                case 14: {
                                    try {
                                        cls = Class.forName("com.gz.goldcoin.ui.activity.IntegralRankActivity");
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    Intent intent = new Intent(GameActivity.this, cls);
                                    // The target screen receives "hideBar" set to 1.
                                    intent.putExtra("hideBar", 1);
                                    GameActivity.this.startActivity(intent);
                                    break;
                                }
                                case 101: {
                                    try {
                                        cls = Class.forName("com.gz.goldcoin.ui.activity.FriendRecommendCodeActivity");
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    Intent intent = new Intent(GameActivity.this, cls);
                                    // The target screen receives "type" set to 1.
                                    intent.putExtra("type", 1);
                                    GameActivity.this.startActivity(intent);
                                    break;
                                }
                                case 102: {
                                    try {
                                        cls = Class.forName("com.gz.goldcoin.ui.activity.RechargeActivity");
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    GameActivity.this.startActivity(new Intent(GameActivity.this, cls));
                                    break;
                                }
                                case 103:
                                    new PhoneVerificationDialog(GameActivity.this, true).show();
                                    break;
                                case 104:
                                    new RealNameDialog(GameActivity.this, "实名认证", "确定").show();
                                    break;
                                case 105: {
                                    try {
                                        cls = Class.forName("com.gz.goldcoin.ui.activity.AboutUsActivity");
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    GameActivity.this.startActivity(new Intent(GameActivity.this, cls));
                                    break;
                                }
                                case 106: {
                                    try {
                                        cls = Class.forName("com.gz.goldcoin.ui.activity.InvationViewActivity");
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    GameActivity.this.startActivity(new Intent(GameActivity.this, cls));
                                    break;
                                }
                                case 107: {
                                    try {
                                        cls = Class.forName("com.gz.goldcoin.ui.activity.OnlineCustomerServiceActivity");
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    GameActivity.this.startActivity(new Intent(GameActivity.this, cls));
                                    break;
                                }
                                case 108: {
                                    // Requests the daily gift for the logged-in user's id. The
                                    // reply is handled by DailyGiftObserver, which holds this
                                    // activity.
                                    ApiUtil.getTtlApi().getEveryDayGift(HttpBody.getBody().add("user_id", UserInfoManager.getInstance().getUserId()).toJson()).enqueue(new DailyGiftObserver(GameActivity.this));
                                    break;
                                }
                                case 109: {
                                    RechargeHintDialog rechargeDialog = new RechargeHintDialog(GameActivity.this);
                                    rechargeDialog.show();
                                    // The callback is set after show(), and it opens recharge with
                                    // the same "is_baoji" extra as openRecharge.
                                    rechargeDialog.callback = new RechargeHintDialog.Callback() {
                                        @Override
                                        public void execute() {
                                            try {
                                                Intent intent = new Intent(GameActivity.this, Class.forName("com.gz.goldcoin.ui.activity.RechargeActivity"));
                                                intent.putExtra("is_baoji", GameActivity.this.isBaojiMode());
                                                GameActivity.this.startActivity(intent);
                                            } catch (ClassNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    };
                                    break;
                                }
                                case 110:
                                    new MachineTypeDialog(GameActivity.this, AppGlobals.getMachineTypes()).show();
                                    break;
                                default:
                                    // Any other code opens the help detail screen with the explain
                                    // text as "data", only when that text is non-empty.
                                    if (clickedIcon.getIcon_explain() != null && clickedIcon.getIcon_explain().length() > 0) {
                                        try {
                                            cls = Class.forName("com.gz.goldcoin.ui.activity.HelpQuestionDetailsActivity");
                                        } catch (ClassNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                        Intent intent = new Intent(GameActivity.this, cls);
                                        intent.putExtra("data", clickedIcon.getIcon_explain());
                                        GameActivity.this.startActivity(intent);
                                    }
                                    break;
                            }
                            // Returning false on release lets the view's own click handling see
                            // the ACTION_UP.
                            return false;
                        }
                    });
                }
            }
        }
    }

    /**
     * Hook for moving to another room by id, empty here. Gift code 12 calls it.
     */
    public void enterRoom(String roomId) {
    }

    public void startRtmpPlayer() {
        String liveUrl = gameItem.data.getMachine_live_url1();
        if (liveUrl == null || !liveUrl.contains("://")) {
            startTrtcPlayer();
            return;
        }
        this.streamUrl = liveUrl.replace(liveUrl.split("://")[0] + "://", "rtmp://");
        if (!this.streamUrl.startsWith("rtmp://")) {
            this.streamUrl = "rtmp://play.stream.example/live/P002";
        }
        Log.d("GameActivity", "set stream url: " + this.streamUrl);
        final int flip = Integer.parseInt(gameItem.data.getMachine_flip());

        VideoPlayer player = new VideoPlayer(this);
        this.rtmpPlayer = player;
        player.attachView(this.streamUrl, findViewById(R.id.game_sv));
        this.rtmpPlayer.callback = new VideoPlayer.PlayerCallback() {
            @Override
            public void onSnapshot(String tag, Bitmap bitmap) {
                Log.d("onSaveImg = ", "onSaveImg");
                if (GameActivity.this.screenshotSaver != null) {
                    Log.d("onSaveImg = ", "onSaveImg1");
                    if (tag.equals("start")) {
                        GameActivity.this.screenshotSaver.saveImage(GameActivity.this.sitScreenshotPath, bitmap, tag);
                    } else {
                        GameActivity.this.screenshotSaver.saveImage(GameActivity.this.screenshotPath, bitmap, tag);
                    }
                }
            }

            @Override
            public void onSuccess() {
                GameActivity.this.streamStatus = 1;
                GameActivity.this.setAudioEnabled(GameActivity.this.musicEnabled);
                // Only flipped machines are refit. Unflipped RTMP video keeps the layout from the
                // resource.
                if (flip != 0) {
                    GameActivity.this.updateAspectRatio();
                }

                GameActivity.this.onStreamReady();
            }

            @Override
            public void onError() {
            }
        };
    }

    /**
     * Always builds a new TRTC player, treating the whole live address as the room, and attaches
     * it to trtc_base_game_video. Unlike the RTMP callbacks, snapshot saving here does not check
     * screenshotSaver for null first.
     */
    public void startTrtcPlayer() {
        this.trtcPlayer = new TrtcPlayer(this);
        this.trtcPlayer.start(gameItem.data.getMachine_live_url1(), findViewById(R.id.trtc_base_game_video));
        this.trtcPlayer.callback = new TrtcPlayer.SnapshotCallback() {
            @Override
            public void onSnapshot(String tag, Bitmap bitmap) {
                Log.d("onSaveImg = ", "onSaveImg=" + tag);
                if (tag.equals("start")) {
                    GameActivity.this.screenshotSaver.saveImage(GameActivity.this.sitScreenshotPath, bitmap, tag);
                } else {
                    GameActivity.this.screenshotSaver.saveImage(GameActivity.this.screenshotPath, bitmap, tag);
                }
            }

            @Override
            public void onSuccess() {
                Log.d("initTrtcPlayer", "onSuccess" + GameActivity.this.rotation);
                GameActivity.this.streamStatus = 1;
                GameActivity.this.setAudioEnabled(GameActivity.this.musicEnabled);
                // The TRTC view is refit on every success, whatever the flip value.
                GameActivity.this.updateTrtcAspectRatio();
                GameActivity.this.onTrtcReady();
            }
        };
    }

    /**
     * Hook run after TRTC playback succeeds, empty here.
     */
    public void onTrtcReady() {
    }

    /**
     * Takes a snapshot of the video, on its own thread; the player hands it to screenshotSaver under tag.
     */
    public void takeSnapshot(final String tag) {
        new Thread(() -> {
            if (rtmpPlayer != null) {
                rtmpPlayer.snapshot(tag);
            } else {
                trtcPlayer.snapshot(tag);
            }
        }).start();
    }

    /**
     * Order matters here. gameItem is parsed before startRtmpPlayer reads it. The screenshot paths
     * are set before any snapshot can arrive. gameViewModel and refreshTask are created before the
     * observers and notifyEnteringRoom use them. The flip value must parse as an int.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        CommonUtils.setStatusBar(this, false, true);
        getWindow().addFlags(FLAG_KEEP_SCREEN_ON);
        String gameItemJson = getIntent().getStringExtra("GAME_ITEM_DATA");
        gameItem = CommonUtils.fromJson(gameItemJson, GameItem.class);
        GameHelper.setGameData(gameItem);
        AppGlobals.machineType = gameItem.data.getMachine_type();
        AppGlobals.machineTypes = gameItem.data.getMachine_types();
        this.rotation = Integer.parseInt(gameItem.getData().getMachine_flip());
        AppManager.INSTANCE.userInfo.setGameItemJson(gameItemJson);
        File cacheDir = getCacheDir();
        // Snapshots are stored in the app cache directory under two fixed file names.
        this.screenshotPath = cacheDir.getPath() + "/screenshot";
        this.sitScreenshotPath = cacheDir.getPath() + "/sitscreenshot";
        startRtmpPlayer();
        handler = new Handler();
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // At most 10 sounds play at once on the music stream, and each sample is loaded with
        // priority 1.
        this.soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        this.draleLorSoundId = this.soundPool.load(this, R.raw.push_coin_btn, 1);
        this.addCoinSoundId = this.soundPool.load(this, R.raw.ic_add_coin, 1);
        this.coinDownSoundId = this.soundPool.load(this, R.raw.coindown, 1);
        this.lastTimeSoundId = this.soundPool.load(this, R.raw.lasttime, 1);
        audioPlayer = new AudioPlayer();
        gameViewModel = new ViewModelProvider(this).get(GameViewModel.class);
        this.refreshTask = new RefreshTask(this);
        Log.e("GameActivity", "initResultLiveData1");
        // Enter-room results either resend the entering action or start the timed refresh chain.
        gameViewModel.getEnterRoomResult().observe(this, this::onGameStartReturn);
        gameViewModel.getStartGameResult().observe(this, result -> {
            if (result != null && "0".equals(result.getIs_game())) {
                this.gameStartReturn = result;
            }
        });
        notifyEnteringRoom();
        // Registered here and removed in onDestroy, so notifications stop reaching a destroyed
        // screen.
        StatusNotifier.get(this).listeners.add(this);
        this.musicEnabled = getSharedPreferences("CoinTTL", MODE_PRIVATE).getBoolean("tbj_music_choose", true);
        this.effectEnabled = getSharedPreferences("CoinTTL", MODE_PRIVATE).getBoolean("tbj_effect_choose", true);
        this.selectedPosition = getSharedPreferences("CoinTTL", MODE_PRIVATE).getInt("tbj_pos_choose", 2);
        // Registration makes onGetMessage receive HttpEvent posts. It is undone in onDestroy.
        EventBus.getDefault().register(this);
        this.binding.findView(R.id.push_coin_kefu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameActivity.openCustomerService(GameActivity.this);
            }
        });
    }

    /**
     * A result coded as entering the room repeats the entering report. Any other result, null
     * included, schedules the next timed refresh.
     */
    public void onGameStartReturn(GameStartReturn result) {
        Log.e("GameActivity", "RefreshRoom gameStartReturn");
        if (result != null && GameAction.ENTERING_THE_ROOM.code == result.getResultCode()) {
            notifyEnteringRoom();
            return;
        }
        scheduleRefresh();
    }

    /**
     * Reports the QUXIAO_YUYUE_GAME action for the current item, then releases audio and sounds.
     * Pending refreshes are removed before the static handler is cleared, so no queued RefreshTask
     * fires afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (gameItem != null) {
            gameViewModel.updateDollState(GameAction.QUXIAO_YUYUE_GAME.code, gameItem);
        }
        StatusNotifier.get(this).listeners.remove(this);
        if (!(audioPlayer == null)) {
            audioPlayer.mediaPlayer.pause();
            audioPlayer.release();
            audioPlayer = null;
        }
        this.soundPool.release();
        Handler currentHandler = handler;
        if (currentHandler != null) {
            currentHandler.removeCallbacks(this.refreshTask);
        }
        handler = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. Status 9999 copies the token, refresh time and expiry time from the
     * last response headers held by ApiUtil into the stored user info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(HttpEvent httpEvent) {
        if (httpEvent.getStatus() == 9999) {
            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
            userInfo.setRefreshTime(ApiUtil.getHeaderTokenRefreshtime());
            userInfo.setExpireTime(ApiUtil.getHeaderTokenExpiretime());
            userInfo.setToken(ApiUtil.getHeaderToken());
            UserInfoManager.getInstance().saveUserInfo(userInfo);
        }
    }

    /**
     * Clears keep-screen-on while paused, and onResume sets it again. Players are stopped only
     * when the activity is finishing, with RTMP chosen over TRTC when both exist.
     */
    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(FLAG_KEEP_SCREEN_ON);
        if (isFinishing()) {
            if (this.rtmpPlayer != null) {
                this.rtmpPlayer.stop();
                this.rtmpPlayer.release();
            } else if (this.trtcPlayer != null) {
                this.trtcPlayer.exitRoom();
            }
        }
    }

    /**
     * Without confirmation it leaves the machine and finishes at once. With confirmation, reserved
     * mode shows the down-machine dialog. Otherwise an exit dialog calls downMachine on confirm
     * without finishing the activity.
     */
    public void handleExit(boolean needConfirm) {
        if (needConfirm) {
            if (isBaojiMode()) {
                showDownMachineDialog();
                return;
            }
            ExitConfirmDialog exitDialog = new ExitConfirmDialog();
            exitDialog.listener = new ExitConfirmDialog.Listener() {
                @Override
                public void onConfirm() {
                    GameActivity.this.downMachine();
                }

                @Override
                public void cancel() {
                }
            };
            exitDialog.showDialog(getSupportFragmentManager(), exitDialog.toString());
            return;
        }
        downMachine();
        finish();
    }

    /**
     * Same flow as handleExit, but the exit dialog receives the given text under the "text"
     * argument.
     */
    public void handleExitWithText(boolean needConfirm, String text) {
        if (needConfirm) {
            if (isBaojiMode()) {
                showDownMachineDialog();
                return;
            }
            ExitConfirmDialog exitDialog = new ExitConfirmDialog();
            Bundle bundle = new Bundle();
            bundle.putString("text", text);
            exitDialog.setArguments(bundle);
            exitDialog.listener = new ExitConfirmDialog.Listener() {
                @Override
                public void onConfirm() {
                    GameActivity.this.downMachine();
                }

                @Override
                public void cancel() {
                }
            };
            exitDialog.showDialog(getSupportFragmentManager(), exitDialog.toString());
            return;
        }
        downMachine();
        finish();
    }

    /**
     * Asks for confirmation in reserved mode, and confirming calls downMachine.
     */
    public void showDownMachineDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this, "提示", "正在包机中，下机后将直接结束包机，确认下机吗？", "确定", false);
        confirmDialog.show();
        confirmDialog.confirmListener = new ConfirmListener() {
            @Override
            public void onSubmit() {
                GameActivity.this.downMachine();
            }
        };
    }

    /**
     * Does nothing until a start-game result has been stored. When the result says a player is on
     * the machine ("1") but it is not this user's game ("0"), the onMachineReleased hook runs. Any
     * other pair reports leaving the room.
     */
    public void downMachine() {
        if (this.gameStartReturn != null) {
            Log.i("onDownMachine", "gameStartReturn.getIs_game()=" + this.gameStartReturn.getIs_game());
            Log.i("onDownMachine", "gameStartReturn.getIs_my_game()=" + this.gameStartReturn.getIs_my_game());
            if ("1".equals(this.gameStartReturn.getIs_gameUser()) && "0".equals(this.gameStartReturn.getIs_my_game())) {
                onMachineReleased();
            } else {
                notifyOutRoom();
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        getWindow().addFlags(FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Each play method plays its loaded sample once, at full volume on both channels, priority 0,
     * no loop and normal rate.
     */
    public void playDraleLorSound() {
        this.soundPool.play(this.draleLorSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
    }

    public void playCoinDownSound() {
        this.soundPool.play(this.coinDownSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
    }

    public void playAddCoinSound() {
        this.soundPool.play(this.addCoinSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
    }

    public void playLastTimeSound() {
        this.soundPool.play(this.lastTimeSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
    }

    /**
     * Timed refresh step that reports TIMED_REFRESH for the current item and reposts itself. The
     * chain stops once the weakly held activity is gone, gameViewModel is null, or the static
     * handler has been cleared.
     */
    public class RefreshTask implements Runnable {
        public WeakReference<Activity> activityRef;

        public RefreshTask(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            if (this.activityRef.get() != null && GameActivity.gameViewModel != null) {
                GameActivity.gameViewModel.updateDollState(GameAction.TIMED_REFRESH.code, GameActivity.gameItem);
                if (GameActivity.handler != null) {
                    // Reposts the outer activity's refreshTask field, so cancelling that one
                    // runnable in onDestroy ends the chain.
                    GameActivity.handler.postDelayed(GameActivity.this.refreshTask, GameActivity.this.refreshInterval);
                }
            }
        }
    }
}
