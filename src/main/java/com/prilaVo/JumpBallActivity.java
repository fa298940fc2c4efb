/*
 * A standalone WebRTC game screen for the jump-ball machine, not built on SeatGameActivity.
 * onCreate adds a JumpBallFragment holding gameItem, and sets this activity as the fragment's
 * event, coin-shortage and order-tracker listener. The fragment then calls back for sounds, for a
 * lack of coins and to start or stop GrayService. launchGame always opens a new screen, with no
 * reuse check.
 */
package com.prilaVo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.huwang.live.qisheng.R;

import app.dralelor.ui.JumpBallFragment;
import app.game.JumpBallLayout;
import app.game.WebRtcGameActivity;
import app.listener.CoinShortageListener;
import app.listener.GameEventListener;
import app.listener.OrderTracker;

/**
 * Game screen for the jump-ball machine (WebRTC video): hosts JumpBallFragment with the machine's item and serves as
 * its sound, coin-shortage and heartbeat callbacks.
 */
public class JumpBallActivity extends WebRtcGameActivity<JumpBallLayout> implements GameEventListener, CoinShortageListener, OrderTracker {
    /**
     * Kept so stopGrayService stops the same service that was started. It is null until
     * startGrayService runs, and stopping before that does nothing.
     */
    public Intent grayServiceIntent;

    public static void launchGame(Context context, String gameItemData) {
        Intent intent = new Intent(context, JumpBallActivity.class);
        intent.putExtra("GAME_ITEM_DATA", gameItemData);
        context.startActivity(intent);
    }

    @Override
    public Class<JumpBallLayout> getBindingClass() {
        return JumpBallLayout.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built after super.onCreate, and gameItem is read from there for the fragment's
        // arguments.
        JumpBallFragment fragment = new JumpBallFragment();
        fragment.eventListener = this;
        fragment.coinShortageListener = this;
        fragment.orderTracker = this;
        Bundle args = new Bundle();
        // Same argument key that SeatGameActivity uses for its room fragments.
        args.putSerializable("GAME_ITEM_BUNDLE", gameItem);
        fragment.setArguments(args);
        // Unlike SeatGameActivity, the fragment is not put on the back stack.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.game_content_fl, fragment);
        ft.commit();
    }

    /** 11: a coin is pushed; 10: coins are won. */
    @Override
    public void onEvent(int code) {
        // Only codes 10 and 11 make a sound: full volume on both channels, priority 0, no loop,
        // normal rate.
        if (code == 11) {
            soundPool.play(coinSoundId, 1, 1, 0, 0, 1);
        } else if (code == 10) {
            soundPool.play(pushSoundId, 1, 1, 0, 0, 1);
        }
    }

    @Override
    public void onCoinShortage() {
        try {
            // The recharge screen is looked up by class name at runtime. If it is not found, the
            // stack trace is printed and nothing opens.
            Intent intent = new Intent(this, Class.forName("com.gz.goldcoin.ui.activity.RechargeActivity"));
            intent.putExtra("is_baoji", false);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A long press does nothing on this screen.
     */
    @Override
    public void onLongPress() {
    }

    @Override
    public void startGrayService() {
        grayServiceIntent = new Intent(this, GrayService.class);
        startService(grayServiceIntent);
    }

    @Override
    public void stopGrayService() {
        if (grayServiceIntent != null) {
            stopService(grayServiceIntent);
        }
    }
}
