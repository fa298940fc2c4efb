/*
 * The push-coin room on top of SeatGameActivity. It fills the base's hooks with PushCoinsFragment
 * calls and PrilaVo listener classes and holds the room's two statics. The base sets both statics
 * in onCreate through setRoomFragment and setRoomActivity, and clears gameFragment in onDestroy.
 * launchGame uses gameFragment to choose between loading into the live screen and opening a new
 * one. setMusicOn and showSettingsPanel are static helpers taking the activity, for callers such
 * as the PrilaVo listener classes.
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

import app.coin.PrilaVoClickListener;
import app.coin.PrilaVoFixMessageListener;
import app.coin.PrilaVoCoinDialogListener;
import app.coin.PrilaVoSettingsListener;
import app.coin.PrilaVoSubmitListener;
import app.coin.PrilaVoToggleClickListener;
import app.constant.GameAction;
import app.dralelor.ui.PushCoinsFragment;
import app.game.GameActivity;
import app.game.dialog.FixMessageDialog;
import app.ui.dialog.SettingsPanel;
import app.ui.dialog.base.ConfirmListener;

/**
 * Game screen of the push-coin machines (machine_type "2"). It plays the machine video, shows viewers, the seat and
 * the charter countdown, and hosts one PushCoinsFragment, reachable through the static gameFragment.
 */
public class PrilaVoActivity extends SeatGameActivity {

    /**
     * Holds the PushCoinsFragment made by newRoomFragment while a push-coin screen is open, and is
     * null after onDestroy. Every cast below relies on it holding that type.
     */
    public static Fragment gameFragment;
    /**
     * Written by the base's onCreate. It is the host passed to the base's dialogs and to
     * launchGame's reuse path.
     */
    public static Activity currentActivity;

    /**
     * The flag and icon change on every call. setAudioEnabled is called only when
     * GameActivity.audioPlayer is present.
     */
    public static void setMusicOn(PrilaVoActivity activity, boolean on) {
        activity.musicOn = on;
        activity.binding.findView(R.id.push_coin_sound).setBackgroundResource(on ? R.drawable.push_icon_sound : R.drawable.push_icon_muke);
        if (GameActivity.audioPlayer != null) {
            activity.setAudioEnabled(on);
        }
    }

    public static void showSettingsPanel(PrilaVoActivity activity) {
        // A fresh panel each time. Its results come back through PrilaVoSettingsListener bound to
        // this activity.
        SettingsPanel settingsPanel = new SettingsPanel(activity);
        settingsPanel.show();
        settingsPanel.listener = new PrilaVoSettingsListener(activity);
    }

    /**
     * A running screen is reused: the new machine is loaded into it. Otherwise the screen is opened with the
     * machine's JSON under GAME_ITEM_DATA.
     */
    public static void launchGame(Context context, String gameItemData) {
        if (gameFragment != null) {
            // The live activity gets the new machine JSON, and the passed context is not used.
            GameActivity.startGame(gameItemData, currentActivity);
            return;
        }
        Intent intent = new Intent(context, PrilaVoActivity.class);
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
        // The fragment's three callback roles all go to this activity.
        PushCoinsFragment fragment = new PushCoinsFragment();
        fragment.coinPushListener = this;
        fragment.swingListener = this;
        fragment.autoPushTask = this;
        return fragment;
    }

    @Override
    protected CountDownTimer roomCountDownTimer() {
        // Can be null; the base checks for null before restarting it.
        return ((PushCoinsFragment) gameFragment).countDownTimer;
    }

    @Override
    protected void setBaojiButtonVisibility(int visibility) {
        ((PushCoinsFragment) gameFragment).setBaojiVisibility(visibility);
    }

    @Override
    protected void stopRoomGame() {
        ((PushCoinsFragment) gameFragment).release();
    }

    @Override
    protected void switchMachine(GameItem next) {
        PushCoinsFragment fragment = (PushCoinsFragment) gameFragment;
        // Cancels with the old item before the fragment's gameItem is replaced.
        gameViewModel.updateDollState(GameAction.QUXIAO_YUYUE_GAME.code, fragment.gameItem);
        // pendingGame and gameItem are both set to next before enterGameByType, which enters the
        // new machine.
        fragment.pendingGame = next;
        fragment.gameItem = next;
        fragment.enterGameByType();
    }

    @Override
    protected ConfirmListener newSubmitListener() {
        return new PrilaVoSubmitListener(this);
    }

    @Override
    protected FixMessageDialog.FixMessageListener newFixMessageListener() {
        return new PrilaVoFixMessageListener(this);
    }

    @Override
    protected View.OnClickListener newSoundClickListener() {
        return new PrilaVoToggleClickListener(this);
    }

    @Override
    protected View.OnClickListener newSettingsClickListener() {
        return new PrilaVoClickListener(this);
    }

    /**
     * The auto-coin dialog: on or off and the speed step, handed to the fragment by PrilaVoCoinDialogListener.
     */
    @Override
    public void onLongPress() {
        // The text is the label of the slow step in the base's two-step dialog.
        showCoinDialog("每2秒1币", new PrilaVoCoinDialogListener(this));
    }
}
