/*
 * The Bakeria room on top of SeatGameActivity. It fills the base's hooks with BakeriaFragment
 * calls and Bakeria listener classes and keeps the room's two statics. The base reads and writes
 * those statics through the room hooks: onCreate sets both, and onDestroy clears gameFragment.
 * launchGame checks gameFragment to decide whether to reuse a live screen. setMusicOn and
 * showSettingsPanel are static helpers taking the activity, for callers such as the Bakeria
 * listener classes.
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

import app.coin.BakeriaClickListener;
import app.coin.BakeriaFixMessageListener;
import app.coin.BakeriaCoinDialogListener;
import app.coin.BakeriaSettingsListener;
import app.coin.BakeriaSubmitListener;
import app.coin.BakeriaToggleClickListener;
import app.constant.GameAction;
import app.dralelor.ui.BakeriaFragment;
import app.game.GameActivity;
import app.game.dialog.FixMessageDialog;
import app.ui.dialog.SettingsPanel;
import app.ui.dialog.base.ConfirmListener;

/**
 * Game screen of the Bakeria shooting machine (type 9006). It plays the machine video, shows viewers, the seat and
 * the charter countdown, and hosts one BakeriaFragment, reachable through the static gameFragment.
 */
public class BakeriaActivity extends SeatGameActivity {

    /**
     * Set by the base's onCreate to the fragment from newRoomFragment and cleared in onDestroy, so
     * non-null means a Bakeria screen is open. The casts below expect a BakeriaFragment here.
     */
    public static Fragment gameFragment;
    /**
     * Set by the base's onCreate. It is the host for the dialogs the base opens and the target of
     * launchGame's reuse path.
     */
    public static Activity currentActivity;

    /**
     * Stores the flag and swaps the icon on every call. Audio is touched only once
     * GameActivity.audioPlayer exists, so calling this before the player is made only changes the
     * flag and the icon.
     */
    public static void setMusicOn(BakeriaActivity activity, boolean on) {
        activity.musicOn = on;
        activity.binding.findView(R.id.push_coin_sound).setBackgroundResource(on ? R.drawable.push_icon_sound : R.drawable.push_icon_muke);
        if (GameActivity.audioPlayer != null) {
            activity.setAudioEnabled(on);
        }
    }

    public static void showSettingsPanel(BakeriaActivity activity) {
        // A new panel on every call. Its changes come back through BakeriaSettingsListener, which
        // is given this activity.
        SettingsPanel settingsPanel = new SettingsPanel(activity);
        settingsPanel.show();
        settingsPanel.listener = new BakeriaSettingsListener(activity);
    }

    /**
     * A running screen is reused: the new machine is loaded into it. Otherwise the screen is opened with the
     * machine's JSON under GAME_ITEM_DATA.
     */
    public static void launchGame(Context context, String gameItemData) {
        if (gameFragment != null) {
            // Reuse path: the machine JSON goes to GameActivity.startGame with the live activity,
            // and context is not used.
            GameActivity.startGame(gameItemData, currentActivity);
            return;
        }
        Intent intent = new Intent(context, BakeriaActivity.class);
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
        // All three callback roles of the fragment point back at this activity.
        BakeriaFragment fragment = new BakeriaFragment();
        fragment.gameListener = this;
        fragment.popupListener = this;
        fragment.autoPlayer = this;
        return fragment;
    }

    @Override
    protected CountDownTimer roomCountDownTimer() {
        // May be null; the base checks for null before cancelling and restarting it.
        return ((BakeriaFragment) gameFragment).countDownTimer;
    }

    @Override
    protected void setBaojiButtonVisibility(int visibility) {
        ((BakeriaFragment) gameFragment).hideBaojiButton(visibility);
    }

    @Override
    protected void stopRoomGame() {
        ((BakeriaFragment) gameFragment).stopGame();
    }

    @Override
    protected void switchMachine(GameItem next) {
        BakeriaFragment fragment = (BakeriaFragment) gameFragment;
        // Cancels the reservation with the old item before fragment.gameItem is overwritten on the
        // next lines.
        gameViewModel.updateDollState(GameAction.QUXIAO_YUYUE_GAME.code, fragment.gameItem);
        // Both fields take next before enterGameActivity runs, so the fragment enters with the new
        // machine.
        fragment.pendingGameItemToStart = next;
        fragment.gameItem = next;
        fragment.enterGameActivity();
    }

    @Override
    protected ConfirmListener newSubmitListener() {
        return new BakeriaSubmitListener(this);
    }

    @Override
    protected FixMessageDialog.FixMessageListener newFixMessageListener() {
        return new BakeriaFixMessageListener(this);
    }

    @Override
    protected View.OnClickListener newSoundClickListener() {
        return new BakeriaToggleClickListener(this);
    }

    @Override
    protected View.OnClickListener newSettingsClickListener() {
        return new BakeriaClickListener(this);
    }

    /**
     * The auto-shoot dialog: on or off and the speed step, handed to the fragment by BakeriaCoinDialogListener.
     */
    @Override
    public void onLongPress() {
        // The text is the slow step's label in the base's two-step dialog.
        showCoinDialog("每秒发射1次", new BakeriaCoinDialogListener(this));
    }
}
