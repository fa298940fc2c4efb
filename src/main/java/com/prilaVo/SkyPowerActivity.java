/*
 * Plugs the SkyPower room into SeatGameActivity by supplying the hooks the base class calls. The
 * room's fragment and activity sit in static fields, so launchGame can reach a screen that is
 * already running. newRoomFragment builds the MachineHostFragment and makes this activity its
 * event listener, tip dialog and game session. The stop, switch, countdown and Baoji-button hooks
 * all forward to that fragment. The submit, fix-message, sound, settings and long-press handlers
 * are built around this activity.
 */
package com.prilaVo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bean.GameItem;
import com.huwang.live.qisheng.R;

import app.coin.SkyPowerPowerListener;
import app.coin.SkyPowerClickListener;
import app.coin.SkyPowerFixMessageListener;
import app.coin.SkyPowerSettingsListener;
import app.coin.SkyPowerSubmitListener;
import app.coin.SkyPowerToggleClickListener;
import app.constant.GameAction;
import app.dralelor.ui.MachineHostFragment;
import app.game.GameActivity;
import app.game.dialog.FixMessageDialog;
import app.ui.dialog.SettingsPanel;
import app.ui.dialog.base.ConfirmListener;

/**
 * Game screen of the SkyPower coin pusher (type 9004). It plays the machine video, shows viewers, the seat and
 * the charter countdown, and hosts one MachineHostFragment, reachable through the static gameFragment.
 */
public class SkyPowerActivity extends SeatGameActivity {

    /**
     * Written only through setRoomFragment, and every cast below expects it to hold the
     * MachineHostFragment made by newRoomFragment.
     */
    public static Fragment gameFragment;
    public static Activity currentActivity;

    /**
     * The flag is stored and the sound icon swapped even when GameActivity.audioPlayer is still
     * null, so the screen shows the right state before audio exists.
     */
    public static void setMusicOn(SkyPowerActivity activity, boolean on) {
        activity.musicOn = on;
        activity.binding.findView(R.id.push_coin_sound).setBackgroundResource(on ? R.drawable.push_icon_sound : R.drawable.push_icon_muke);
        if (GameActivity.audioPlayer != null) {
            activity.setAudioEnabled(on);
        }
    }

    /**
     * The panel is shown first and its listener attached afterwards; its choices go to
     * SkyPowerSettingsListener with this activity.
     */
    public static void showSettingsPanel(SkyPowerActivity activity) {
        SettingsPanel settingsPanel = new SettingsPanel(activity);
        settingsPanel.show();
        settingsPanel.listener = new SkyPowerSettingsListener(activity);
    }

    /**
     * A running screen is reused: the new machine is loaded into it. Otherwise the screen is opened with the
     * machine's JSON under GAME_ITEM_DATA.
     */
    public static void launchGame(Context context, String gameItemData) {
        if (gameFragment != null) {
            // gameItemData is handed on as the raw JSON string in both branches; only the running
            // screen parses it.
            GameActivity.startGame(gameItemData, currentActivity);
            return;
        }
        Intent intent = new Intent(context, SkyPowerActivity.class);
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
        MachineHostFragment fragment = new MachineHostFragment();
        // All three roles point back at this activity, so the fragment's callbacks land in the
        // base-class handlers.
        fragment.eventListener = this;
        fragment.tipDialog = this;
        fragment.gameSession = this;
        return fragment;
    }

    @Override
    protected CountDownTimer roomCountDownTimer() {
        // Precondition: gameFragment already holds the MachineHostFragment, otherwise the cast or
        // the field read fails.
        return ((MachineHostFragment) gameFragment).countDownTimer;
    }

    @Override
    protected void setBaojiButtonVisibility(int visibility) {
        ((MachineHostFragment) gameFragment).setBaojiVisibility(visibility);
    }

    @Override
    protected void stopRoomGame() {
        ((MachineHostFragment) gameFragment).resetPushState();
    }

    @Override
    protected void switchMachine(GameItem next) {
        MachineHostFragment fragment = (MachineHostFragment) gameFragment;
        // Sends the cancel for the old machine first, while fragment.gameItem still names it; the
        // next two lines overwrite that field with next.
        gameViewModel.updateDollState(GameAction.QUXIAO_YUYUE_GAME.code, fragment.gameItem);
        fragment.pendingGame = next;
        fragment.gameItem = next;
        // By now pendingGame and gameItem both point at next, so navigation starts with the new
        // machine in both fields.
        fragment.navigateToGame();
    }

    @Override
    protected ConfirmListener newSubmitListener() {
        return new SkyPowerSubmitListener(this);
    }

    @Override
    protected FixMessageDialog.FixMessageListener newFixMessageListener() {
        return new SkyPowerFixMessageListener(this);
    }

    @Override
    protected View.OnClickListener newSoundClickListener() {
        return new SkyPowerToggleClickListener(this);
    }

    @Override
    protected View.OnClickListener newSettingsClickListener() {
        return new SkyPowerClickListener(this);
    }

    /**
     * The auto-coin dialog: on or off and the speed step, handed to the fragment's coin loop by SkyPowerPowerListener.
     */
    @Override
    public void onLongPress() {
        showAutoActionDialog(new SkyPowerPowerListener(this));
    }
}
