/*
 * Drives the SkyPower push-coin room from the lobby through play against a local GameServer. It
 * covers coin and drop taps, the long-press auto modes, coin polling, a machine status that holds
 * drops back, and a round that ends while its picture cannot be stored. Orders to doll_TuiBiJi.do
 * are counted by their message field: "1" is sent by the start and by each coin, "3" by each drop,
 * and "5" once a round runs out. Tests edit the server's JSON state mid-game to change balances
 * and machine fields. They advance the main looper's clock by hand so the room's timers fire,
 * settling on server.received before any count that must stay still.
 */
package com.prilaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.example.bean.UserInfo;
import com.example.http.retrofit.ApiUtil;
import com.google.gson.JsonObject;
import com.gz.goldcoin.config.AppUtil;
import com.gz.goldcoin.ui.activity.MainActivity;
import com.huwang.live.qisheng.QiShengApplication;
import com.huwang.live.qisheng.R;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.dralelor.ui.MachineHostFragment;
import app.view.dialog.AutoActionDialog;
import app.ui.UserInfoManager;
import common.json.JsonUtils;
import server.GameServer;
import testing.Host;

/**
 * Every test runs on a 400 by 800 dp screen, as in the other room tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class SkyPowerRoomTest {
    private GameServer server;
    /**
     * controller is null until open runs, which tearDown relies on. The game fragment itself is
     * read from the static SkyPowerActivity.gameFragment.
     */
    private ActivityController<SkyPowerActivity> controller;
    private SkyPowerActivity room;

    @Before
    public void setUp() throws Exception {
        // The server starts before the clients and before its "user" entry is read into
        // UserInfoManager.
        server = GameServer.start();
        ApiUtil.init(QiShengApplication.buildClient());
        OkHttpUtils.initClient(QiShengApplication.buildClient());
        UserInfoManager.getInstance().saveUserInfo(JsonUtils.fromJson(server.state.get("user").toString(), UserInfo.class));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** Opens the room as the lobby does: the machine's JSON from doll_findMachineById.do to AppUtil.enterRoom. */
    private void open(String balance) throws Exception {
        // The seeded user's member_level is raised to 1 on the server before the lobby loads the
        // user.
        server.state.getAsJsonObject("user").addProperty("member_level", 1);
        MainActivity lobby = Robolectric.buildActivity(MainActivity.class).setup().get();
        String json = ApiUtil.getTtlApi().findMachineById("{\"machine_id\":\"m9004-1\"}", "1", "android").execute().body().string();
        AppUtil.enterRoom(lobby, json);
        // Host.started supplies the lobby's started intent for SkyPowerActivity, so the room gets
        // the extras enterRoom set.
        controller = Robolectric.buildActivity(SkyPowerActivity.class, Host.started(lobby, SkyPowerActivity.class)).setup();
        room = controller.get();
        // balance is the text the balance view must show once the room has loaded the user: "500"
        // for the seeded balance, or "15" after user_cost is set to 15.
        Host.waitFor(() -> balance.equals(text(R.id.push_coin_machine_balance_coin_tv)) && "虚位以待".equals(text(R.id.tv_name)));
    }

    private MachineHostFragment start() throws Exception {
        open("500");
        room.findViewById(R.id.push_coin_machine_start_game_btn).performClick();
        // The start click itself sends one "1" order, so exactly one must be counted before any
        // test taps. Settling afterwards gives later counts a quiet baseline.
        Host.waitFor(() -> room.findViewById(R.id.push_coin_machine_coin_btn).getVisibility() == View.VISIBLE && orders("1") == 1);
        Host.settle(server.received);
        // gameFragment is static, so it is read after this room started rather than kept from an
        // earlier one.
        return (MachineHostFragment) SkyPowerActivity.gameFragment;
    }

    private String text(int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    private JsonObject machine() {
        return server.state.getAsJsonObject("rooms").getAsJsonObject("machines").getAsJsonObject("m9004-1");
    }

    private long orders(String message) {
        // received is locked while it is streamed, so no entry can be added mid-count.
        synchronized (server.received) {
            return server.received.stream().filter(r -> r.endpoint.equals("doll_TuiBiJi.do") && r.get("message").equals(message)).count();
        }
    }

    private void touch(int id, long holdMs) throws Exception {
        View view = room.findViewById(id);
        // Both events use time and coordinates 0. holdMs is slept in real time between down and
        // up, and 0 gives a plain tap. Idling the main looper afterwards runs whatever the up
        // event posted.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        if (holdMs > 0) {
            Thread.sleep(holdMs);
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper();
    }

    private void confirmAuto(FragmentManager fm) {
        // The long press shows its dialog through a fragment transaction, so the looper is idled
        // before searching. get() throws if no AutoActionDialog is present.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) fm.getFragments().stream().filter(f -> f instanceof AutoActionDialog).findFirst().get();
        ((CheckBox) dialog.getView().findViewById(R.id.cb_auto)).setChecked(true);
        dialog.getView().findViewById(R.id.btn_auto_confirm).performClick();
    }

    @Test
    public void opensFromTheLobbyWithTheMachineAndItsPrice() throws Exception {
        open("500");
        assertEquals("S-01", text(R.id.push_coin_machine_title_tv));
        assertEquals("天降神力 10币机", text(R.id.tv_machine_name));
        assertEquals("上机\n10币", text(R.id.push_coin_machine_start_game_btn));
    }

    @Test
    public void aCoinTapPutsOneCoinInForItsPrice() throws Exception {
        start();
        touch(R.id.push_coin_machine_coin_btn, 0);
        // The start and this tap each cost 10, matching the price on the start button: 500 - 10 -
        // 10 = 480, with two "1" orders.
        Host.waitFor(() -> orders("1") == 2 && "480".equals(text(R.id.push_coin_machine_balance_coin_tv)));
    }

    @Test
    public void aDropTapSendsOneDrop() throws Exception {
        start();
        touch(R.id.open_fire_btn, 0);
        // A plain tap on open_fire_btn sends exactly one drop.
        Host.waitFor(() -> orders("3") == 1);
    }

    @Test
    public void holdingDropOpensAutoDropWhichKeepsDroppingUntilATapCancelsIt() throws Exception {
        MachineHostFragment fragment = start();
        // A 1100 ms hold counts as a long press here. The auto-drop dialog opens in the fragment's
        // child manager, while the coin's dialog opens in the activity's manager.
        touch(R.id.open_fire_btn, 1100);
        confirmAuto(fragment.getChildFragmentManager());
        assertTrue(fragment.autoPushing);
        long before = orders("3");
        // 4300 ms of looper time must produce at least three more drops than the count before.
        ShadowLooper.idleMainLooper(4300, TimeUnit.MILLISECONDS);
        Host.waitFor(() -> orders("3") >= before + 3);
        touch(R.id.open_fire_btn, 0);
        // The cancelling tap shows a toast and clears autoPushing. After settling, another 4000 ms
        // must add no drop.
        assertEquals("取消自动落币", ShadowToast.getTextOfLatestToast());
        assertFalse(fragment.autoPushing);
        Host.settle(server.received);
        long after = orders("3");
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        Host.settle(server.received);
        assertEquals(after, orders("3"));
    }

    @Test
    public void holdingCoinOpensAutoCoinWhichKeepsPuttingCoinsInUntilATapCancelsIt() throws Exception {
        MachineHostFragment fragment = start();
        touch(R.id.push_coin_machine_coin_btn, 1100);
        confirmAuto(room.getSupportFragmentManager());
        // room.ready is the flag auto coin sets, and it is cleared once auto coin stops.
        assertTrue(room.ready);
        long before = orders("1");
        // 3100 ms of looper time must produce at least three more coins.
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        Host.waitFor(() -> orders("1") >= before + 3);
        Host.settle(server.received);
        long running = orders("1");
        touch(R.id.push_coin_machine_coin_btn, 0);
        assertEquals("取消自动投币", ShadowToast.getTextOfLatestToast());
        assertFalse(fragment.autoCoinOn);
        Host.settle(server.received);
        long after = orders("1");
        // The cancelling tap still puts one coin in, so exactly one order follows the running
        // count. For example, 5 running gives 6 after.
        assertEquals(running + 1, after);
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        Host.settle(server.received);
        assertEquals(after, orders("1"));
    }

    @Test
    public void theRoomsAutoCoinKeepsPuttingCoinsInUntilTheBalanceIsShort() throws Exception {
        MachineHostFragment fragment = start();
        // The server balance is cut to 30 after the start. At 10 a coin that covers three coins,
        // so six one-second steps run past it.
        server.state.getAsJsonObject("user").addProperty("user_cost", 30);
        // Auto coin is entered here through the room's tipDialog long press rather than the coin
        // button.
        fragment.tipDialog.onLongPress();
        confirmAuto(room.getSupportFragmentManager());
        assertTrue(room.ready);
        for (int i = 0; i < 6; i++) {
            ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
            // The always-true wait gives the server a turn between steps, so each second's coin
            // order is answered before the next.
            Host.waitFor(() -> true);
        }
        Host.waitFor(() -> !room.ready);
        // A short balance clears ready and sends the player to RechargeActivity instead of
        // inserting more coins.
        assertEquals("com.gz.goldcoin.ui.activity.RechargeActivity", shadowOf(room).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCoinPollPaysTheWonCoinsAndShowsTheTickets() throws Exception {
        start();
        // The seat gets 3 pending coins. 1100 ms lets the poll pick them up: 490 after the start
        // plus 3 gives 493, and both ticket views show 3.
        machine().getAsJsonObject("room").addProperty("pending", 3);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        Host.waitFor(() -> "493".equals(text(R.id.push_coin_machine_balance_coin_tv)) && "3".equals(text(R.id.push_coin_machine_cq_tv)));
        assertEquals("3", text(R.id.frt_push_coin_machine_game_add_coin_1));
    }

    @Test
    public void whileCoinsStackADropWaits() throws Exception {
        start();
        // The poll copies the machine's statue field into AppGlobals.machineStatus, which is
        // awaited before tapping.
        machine().addProperty("statue", "04");
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        Host.waitFor(() -> "04".equals(app.ui.config.AppGlobals.machineStatus));
        touch(R.id.open_fire_btn, 0);
        assertEquals("请等待叠币结束", ShadowToast.getTextOfLatestToast());
        // The refusal happens in the room itself, so no drop order reaches the server.
        assertEquals(0, orders("3"));
    }

    @Test
    public void aCoinTapWithTooFewCoinsSaysSo() throws Exception {
        // 15 minus the 10 start leaves 5, below the 10 a coin costs, so the coin tap is refused
        // with a toast.
        server.state.getAsJsonObject("user").addProperty("user_cost", 15);
        open("15");
        room.findViewById(R.id.push_coin_machine_start_game_btn).performClick();
        Host.waitFor(() -> "5".equals(text(R.id.push_coin_machine_balance_coin_tv)));
        touch(R.id.push_coin_machine_coin_btn, 0);
        assertEquals("余额不足！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRoundWhoseEndPictureFailsToUploadIsStillTicketed() throws Exception {
        // createTempFile makes a regular file, so cos.dir names a path that is not a directory.
        java.io.File notAFolder = java.io.File.createTempFile("cos", ".file");
        System.setProperty("cos.dir", notAFolder.getPath());
        try {
            // The static flag and the system property outlive the test, so the finally block
            // restores both even when an assertion fails.
            app.ui.config.AppGlobals.timeoutDialogEnabled = false;
            start();
            // 61 s of looper time carries the round past its end with the timeout dialog off. The
            // "5" order must still arrive once, and the progress dialog must be dismissed.
            ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
            Host.waitFor(() -> orders("5") == 1);
            Host.waitFor(() -> !((MachineHostFragment) SkyPowerActivity.gameFragment).progressDialog.isShowing());
        } finally {
            app.ui.config.AppGlobals.timeoutDialogEnabled = true;
            System.clearProperty("cos.dir");
        }
    }
}
