/*
 * Plugs the claw room into SeatGameActivity in the same way as the other seat rooms. It keeps the
 * fragment and activity in static fields, wires a WaWaJiFragment to this activity, and forwards
 * stop, switch and Baoji-button hooks to it. Unlike those rooms, it overrides updateGameUi itself.
 * Enter-room, start-game and out-game results all funnel into onRoomResult, which applies a
 * snapshot only for one result code, storing it and then redrawing the seat area.
 */
package com.prilaVo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bean.GameItem;
import com.game.bean.GameStartReturn;
import com.huwang.live.qisheng.R;

import app.coin.WaWaJiClickListener;
import app.coin.WaWaJiFixMessageListener;
import app.coin.WaWaJiPowerListener;
import app.coin.WaWaJiSettingsListener;
import app.coin.WaWaJiSubmitListener;
import app.coin.WaWaJiToggleClickListener;
import app.constant.GameAction;
import app.dialog.BaoJiStartDialog;
import app.dralelor.ui.WaWaJiFragment;
import app.game.GameActivity;
import app.game.dialog.FixMessageDialog;
import app.image.load.core.ImageLoader;
import app.ui.dialog.SettingsPanel;
import app.ui.dialog.base.ConfirmListener;

/**
 * Game screen of the claw machine (machine_type "1"). It plays the machine video, shows viewers and the seat, and
 * hosts one WaWaJiFragment, reachable through the static gameFragment.
 */
public class WaWaJiActivity extends SeatGameActivity {

    /**
     * Set through setRoomFragment; the casts in setBaojiButtonVisibility, stopRoomGame and
     * switchMachine expect a WaWaJiFragment here.
     */
    public static Fragment gameFragment;
    public static Activity currentActivity;

    /**
     * The icon and flag change at once; the audio is switched only when GameActivity.audioPlayer
     * already exists.
     */
    public static void setMusicOn(WaWaJiActivity activity, boolean on) {
        activity.musicOn = on;
        activity.binding.findView(R.id.push_coin_sound).setBackgroundResource(on ? R.drawable.push_icon_sound : R.drawable.push_icon_muke);
        if (GameActivity.audioPlayer != null) {
            activity.setAudioEnabled(on);
        }
    }

    /**
     * Shown before the WaWaJiSettingsListener is attached; that listener receives the panel's
     * choices for this activity.
     */
    public static void showSettingsPanel(WaWaJiActivity activity) {
        SettingsPanel settingsPanel = new SettingsPanel(activity);
        settingsPanel.show();
        settingsPanel.listener = new WaWaJiSettingsListener(activity);
    }

    /**
     * A running screen is reused: the new machine is loaded into it. Otherwise the screen is opened with the
     * machine's JSON under GAME_ITEM_DATA.
     */
    public static void launchGame(Context context, String gameItemData) {
        // Only gameFragment is tested; when it is set, the machine JSON is passed to
        // GameActivity.startGame with currentActivity.
        if (gameFragment != null) {
            GameActivity.startGame(gameItemData, currentActivity);
            return;
        }
        Intent intent = new Intent(context, WaWaJiActivity.class);
        intent.putExtra("GAME_ITEM_DATA", gameItemData);
        context.startActivity(intent);
    }

    @Override
    protected Fragment roomFragment() {
        return gameFragment;
    }

    @Override
    protected void setRoomFragment(Fragment fragment) {
        gameFragment = fragment;
    }

    @Override
    protected Activity roomActivity() {
        return currentActivity;
    }

    @Override
    protected void setRoomActivity(Activity activity) {
        currentActivity = activity;
    }

    @Override
    protected Fragment newRoomFragment() {
        WaWaJiFragment fragment = new WaWaJiFragment();
        // Sound, insufficient-coin dialog and polling are all served by this activity, so the
        // fragment needs no other collaborators.
        fragment.soundPlayer = this;
        fragment.insufficientCoinDialog = this;
        fragment.pollController = this;
        return fragment;
    }

    /** The claw fragment has no countdown; this room's own updateGameUi does not ask for one. */
    @Override
    protected CountDownTimer roomCountDownTimer() {
        return null;
    }

    @Override
    protected void setBaojiButtonVisibility(int visibility) {
        ((WaWaJiFragment) gameFragment).hideBaojiButton(visibility);
    }

    @Override
    protected void stopRoomGame() {
        ((WaWaJiFragment) gameFragment).stopGame();
    }

    @Override
    protected void switchMachine(GameItem next) {
        WaWaJiFragment fragment = (WaWaJiFragment) gameFragment;
        // The cancel goes out first, while fragment.gameItem still holds the old machine; lines
        // below replace it with next.
        gameViewModel.updateDollState(GameAction.QUXIAO_YUYUE_GAME.code, fragment.gameItem);
        fragment.pendingGameItem = next;
        fragment.gameItem = next;
        // Both pendingGameItem and gameItem already hold next when navigation starts.
        fragment.navigateToGameActivity();
    }

    @Override
    protected ConfirmListener newSubmitListener() {
        return new WaWaJiSubmitListener(this);
    }

    @Override
    protected FixMessageDialog.FixMessageListener newFixMessageListener() {
        return new WaWaJiFixMessageListener(this);
    }

    @Override
    protected View.OnClickListener newSoundClickListener() {
        return new WaWaJiToggleClickListener(this);
    }

    @Override
    protected View.OnClickListener newSettingsClickListener() {
        return new WaWaJiClickListener(this);
    }

    /**
     * Applies one room snapshot to the screen: notice, viewers, seat owner and the charter dialogs.
     */
    @Override
    public final void updateGameUi(GameStartReturn gameStartReturn) {
        // Notice and viewer count are refreshed first, for every snapshot, whether or not a seat
        // owner is present.
        updateNoticeAndViewers(gameStartReturn);

        GameStartReturn.GameUserBean gameUser = gameStartReturn.getGameUser();
        ImageView avatarView = binding.findView(R.id.push_coin_machine_game_user);
        TextView nameView = binding.findView(R.id.tv_name);
        TextView tipView = binding.findView(R.id.tv_tip);
        // A seat owner is shown only when gameUser exists and is_gameUser is exactly "1";
        // "1".equals also turns a null flag into the empty-seat branch.
        if (gameUser != null && "1".equals(gameStartReturn.getIs_gameUser())) {
            // Remembers the owner's avatar URL on the binding before the image loads.
            binding.lastGameUserImg = gameUser.getUser_img();
            ImageLoader.loadWithPlaceholder(avatarView, gameUser.getUser_img(), R.drawable.ttl_default_avatar);
            nameView.setText(gameUser.getUser_nickname());
            tipView.setVisibility(View.GONE);
        } else {
            // Empty seat: default avatar, the placeholder name, and a visible, blank, white tip
            // line.
            avatarView.setImageResource(R.drawable.ttl_default_avatar);
            nameView.setText("虚位以待");
            tipView.setText("");
            tipView.setVisibility(View.VISIBLE);
            tipView.setTextColor(Color.parseColor("#ffffff"));
        }
        // True only for a non-null gameUser with a non-empty Baoji_cutdown_time, even when
        // is_gameUser is not "1"; a null or "" time gives false.
        binding.baojiActive = gameUser != null && !TextUtils.isEmpty(gameUser.getBaoji_cutdown_time());
        // Driven by the activity's isGameUser field, not by this snapshot, so the fix button
        // follows the player's own state.
        binding.findView(R.id.push_coin_machine_fix_btn).setVisibility(isGameUser ? View.VISIBLE : View.GONE);

        // Each snapshot that carries these entries opens its dialog again; the start dialog is
        // built on currentActivity, not this.
        if (gameStartReturn.getBaoJiStart() != null) {
            new BaoJiStartDialog(currentActivity, gameStartReturn.getBaoJiStart()).show();
        }
        if (gameStartReturn.getBaoJiEnd() != null) {
            showBaoJiEnd(gameStartReturn.getBaoJiEnd());
        }
    }

    public void onRoomResult(GameStartReturn gameStartReturn) {
        // Only result code -10 is applied; a null snapshot or any other code leaves the screen and
        // the stored gameStartReturn as they were.
        if (gameStartReturn != null && -10 == gameStartReturn.getResultCode()) {
            // Stored before redrawing, so code reading this.gameStartReturn during updateGameUi
            // sees the new snapshot.
            this.gameStartReturn = gameStartReturn;
            updateGameUi(gameStartReturn);
        }
    }

    /** The claw room takes the enter-room, start-game and out-game results alike, through onRoomResult. */
    @Override
    public void onEnterRoomResult(GameStartReturn gameStartReturn) {
        onRoomResult(gameStartReturn);
    }

    @Override
    public void onStartGameResult(GameStartReturn gameStartReturn) {
        onRoomResult(gameStartReturn);
    }

    @Override
    public void onGameOut(GameStartReturn gameStartReturn) {
        onRoomResult(gameStartReturn);
    }

    @Override
    public void onLongPress() {
        showAutoActionDialog(new WaWaJiPowerListener(this));
    }

    /** Leaving the machine while playing ends the game (the claw room takes no end picture). */
    @Override
    public void onMachineReleased() {
        // Reports OUT_GAME for the activity's current gameItem.
        gameViewModel.updateDollState(GameAction.OUT_GAME.code, gameItem);
    }
}
