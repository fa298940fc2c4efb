/*
 * Robolectric tests for the bouncing-ball room on machine m9007, run against a local GameServer
 * whose JSON state and request log the tests both read and change. setUp points both HTTP clients
 * and the saved user at the server. open enters the room through the lobby's path and waits for
 * the server's balance and an empty seat; start taps start and waits for the play layout. Orders
 * to doll_TuiBiJi.do are counted by message code, and dropUntilWon keeps dropping balls until the
 * server reports pending winnings. Those winnings are then paid out by the poll, by get-score or
 * after the round ends. Looper time is advanced by hand to drive the 30 s round countdown, the
 * continue prompt and auto drop.
 */
package com.prilaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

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

import app.common.ResultDialog;
import app.dralelor.ui.BouncingBallFragment;
import app.ui.UserInfoManager;
import common.json.JsonUtils;
import server.GameServer;
import testing.Host;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class BouncingBallRoomTest {
    private GameServer server;
    private ActivityController<BouncingBallActivity> controller;
    private BouncingBallActivity room;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        ApiUtil.init(QiShengApplication.buildClient());
        OkHttpUtils.initClient(QiShengApplication.buildClient());
        // The saved account is copied from the server's user JSON, so the room's local balance
        // matches the server's from the start.
        UserInfoManager.getInstance().saveUserInfo(JsonUtils.fromJson(server.state.get("user").toString(), UserInfo.class));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // The room is torn down before the server stops, and tests that destroy it themselves
            // set controller to null.
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** Opens the room as the lobby does: the machine's JSON from doll_findMachineById.do to AppUtil.enterRoom. */
    private void open() throws Exception {
        MainActivity lobby = Robolectric.buildActivity(MainActivity.class).setup().get();
        String json = ApiUtil.getTtlApi().findMachineById("{\"machine_id\":\"m9007\"}", "1", "android").execute().body().string();
        AppUtil.enterRoom(lobby, json);
        // Host.started gives the intent the lobby started for BouncingBallActivity, so the room is
        // built with the extras enterRoom set.
        controller = Robolectric.buildActivity(BouncingBallActivity.class, Host.started(lobby, BouncingBallActivity.class)).setup();
        room = controller.get();
        // The expected balance is read from server state, so a test that first sets user_cost to 5
        // waits for "5".
        String cost = server.state.getAsJsonObject("user").get("user_cost").getAsString();
        Host.waitFor(() -> cost.equals(text(R.id.push_coin_machine_balance_coin_tv)) && "虚位以待".equals(text(R.id.tv_name)));
    }

    private String text(int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    private JsonObject seat() {
        return server.state.getAsJsonObject("rooms").getAsJsonObject("machines").getAsJsonObject("m9007").getAsJsonObject("room");
    }

    private int balance() {
        // The server's balance, which the room's shown balance is compared against after each drop
        // or payout.
        return server.state.getAsJsonObject("user").get("user_cost").getAsInt();
    }

    private void start() {
        room.findViewById(R.id.push_coin_machine_start_game_btn).performClick();
        // The play layout turning visible is the sign that start went through.
        Host.waitFor(() -> room.findViewById(R.id.push_coin_machine_layout).getVisibility() == View.VISIBLE);
        Host.settle(server.received);
    }

    private void tap(View view) {
        // DOWN then UP with no time in between is a short tap; a held press opens the auto-drop
        // picker instead.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private long orders(String message) {
        // The tests count code "3" after drops, "6" after get-score and "7" when the round ends.
        return server.received.stream().filter(r -> r.endpoint.equals("doll_TuiBiJi.do") && r.get("message").equals(message)).count();
    }

    /** Drops balls until one has won something that is not paid out yet. */
    private int dropUntilWon() {
        View drop = room.findViewById(R.id.push_coin_machine_coin_btn);
        // The loop stops after 20 drops or as soon as the seat's pending is non-zero. Whether a
        // ball wins is up to the server, so the cap keeps the loop finite and the returned amount
        // may still be 0.
        for (int i = 0; i < 20 && seat().get("pending").getAsInt() == 0; i++) {
            long before = orders("3");
            tap(drop);
            // Each drop waits for its order to be logged and for the shown balance to match the
            // server before the next one, so drops never overlap.
            Host.waitFor(() -> orders("3") > before && String.valueOf(balance()).equals(text(R.id.push_coin_machine_balance_coin_tv)));
        }
        return seat().get("pending").getAsInt();
    }

    @Test
    public void opensFromTheLobbyAndFitsVideoAndControlsToTheVideoSize() throws Exception {
        open();
        assertEquals("B-07", text(R.id.push_coin_machine_title_tv));
        assertEquals("弹弹球 10币机", text(R.id.tv_machine_name));
        int width = room.getResources().getDisplayMetrics().widthPixels;
        int height = room.getResources().getDisplayMetrics().heightPixels;
        View video = room.findViewById(R.id.game_sv);
        Host.waitFor(() -> video.getLayoutParams().width == width);
        // The video keeps a 720:1280 shape across the full width: at 1080 px wide the height is
        // 1080 / 720 * 1280 = 1920.
        assertEquals((int) ((float) width / 720 * 1280), video.getLayoutParams().height);
        // The panels sit 230 units down a 1280-high frame scaled to the screen height. At 1600 px
        // high, 1280 / 1600 = 0.8 and 230 / 0.8 = 287.5, which is cast to 287.
        int top = (int) (230f / (1280f / height));
        assertEquals(top, ((RelativeLayout.LayoutParams) room.findViewById(R.id.operate_layout).getLayoutParams()).topMargin);
        assertEquals(top, ((RelativeLayout.LayoutParams) room.findViewById(R.id.operate_right_layout).getLayoutParams()).topMargin);
    }

    @Test
    public void dropBallPaysThePriceAndRestartsTheRoundCountdown() throws Exception {
        open();
        start();
        int before = balance();
        tap(room.findViewById(R.id.push_coin_machine_coin_btn));
        // One drop takes 10 from the balance read just before the tap.
        Host.waitFor(() -> String.valueOf(before - 10).equals(text(R.id.push_coin_machine_balance_coin_tv)));
        // The drop button now shows the countdown restarted at 30 s.
        assertEquals("落球\n30s", text(R.id.push_coin_machine_coin_btn));
    }

    @Test
    public void theCoinPollBringsTheWinningsWithTheirEffect() throws Exception {
        open();
        start();
        int won = dropUntilWon();
        int balance = balance();
        // 1.1 s of looper time lets the coin poll run and pay what dropUntilWon left pending.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        Host.waitFor(() -> String.valueOf(balance + won).equals(text(R.id.push_coin_machine_balance_coin_tv)));
        // The add-coin effect shows the amount that was won.
        assertEquals(String.valueOf(won), text(R.id.frt_push_coin_machine_game_add_coin_1));
        assertTrue(shadowOf(room.soundPool).wasResourcePlayed(R.raw.ic_add_coin));
    }

    @Test
    public void getScorePaysOutWhatTheBallsWonAtOnce() throws Exception {
        open();
        start();
        int won = dropUntilWon();
        int balance = balance();
        // Get-score pays out at once, without the looper being advanced.
        tap(room.findViewById(R.id.push_coin_machine_getcoin_btn));
        Host.waitFor(() -> String.valueOf(balance + won).equals(text(R.id.push_coin_machine_balance_coin_tv)));
        assertEquals(1, orders("6"));
        // The seat's pending is cleared by the payout, after exactly one "6" order.
        assertEquals(0, seat().get("pending").getAsInt());
    }

    @Test
    public void longPressOpensAutoDropWhichDropsEverySecondUntilTapped() throws Exception {
        open();
        start();
        View drop = room.findViewById(R.id.push_coin_machine_coin_btn);
        drop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The 1.1 s hold passes in real time only, and idling after the release runs what it
        // posted.
        Thread.sleep(1100);
        drop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper();
        DialogFragment picker = (DialogFragment) room.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof app.view.dialog.CoinDialogFragment).findFirst().get();
        ((android.widget.CheckBox) picker.getView().findViewById(R.id.cb_auto)).setChecked(true);
        picker.getView().findViewById(R.id.btn_auto_confirm).performClick();
        assertTrue(room.ready);
        long drops = orders("3");
        // 3.1 s of looper time must give at least three auto drops, one a second.
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        Host.waitFor(() -> orders("3") >= drops + 3);
        tap(drop);
        assertFalse(room.ready);
        assertEquals("取消自动上票", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whenTheRoundRunsOutTheTicketsArePaidAndTheGameOverDialogLeavesTheMachine() throws Exception {
        open();
        start();
        // log_id names this round's log entry, whose log_img is checked after the round ends.
        String logId = seat().get("log_id").getAsString();
        // 31 s runs past the 30 s round.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        BouncingBallFragment fragment = (BouncingBallFragment) BouncingBallActivity.gameFragment;
        Host.waitFor(() -> orders("7") == 1 && fragment.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ResultDialog));
        ResultDialog over = (ResultDialog) fragment.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof ResultDialog).findFirst().get();
        Host.waitFor(() -> over.getView() != null);
        // No ball was dropped, so the result reports 0 coins won along with the server's current
        // balance.
        assertEquals("出票完成，本次得0币，余额" + balance() + "币", ((TextView) over.getView().findViewById(R.id.tv_dialog_msg)).getText().toString());
        // The loading dialog must be closed by the time the result is up.
        assertFalse(fragment.loadingDialog.isShowing());
        // The round's end picture was stored, and its https URL was written into the round's log.
        assertTrue(server.state.getAsJsonObject("rooms").getAsJsonObject("logs").getAsJsonObject(logId).get("log_img").getAsString().startsWith("https://"));
        // Confirming the result leaves the machine: the seat is emptied and a state "-2" update is
        // sent.
        over.getView().findViewById(R.id.btn_dialog_confirm).performClick();
        Host.waitFor(() -> "".equals(seat().get("player").getAsString())
                && server.received.stream().anyMatch(r -> r.endpoint.equals("doll_updateDollData.do") && "-2".equals(r.get("state"))));
    }

    @Test
    public void theSoundButtonTurnsTheMusicOffAndTheNextTapOnAgain() throws Exception {
        open();
        View sound = room.findViewById(R.id.push_coin_sound);
        sound.performClick();
        // musicEnabled flips on every tap.
        org.junit.Assert.assertFalse(room.musicEnabled);
        sound.performClick();
        org.junit.Assert.assertTrue(room.musicEnabled);
    }

    @Test
    public void theFaultReportShowsOnceTheUserPlaysAndSendsTheMessageWithAScreenshot() throws Exception {
        open();
        // The fault-report button stays hidden until the user is playing.
        assertEquals(View.GONE, room.findViewById(R.id.push_coin_machine_fix_btn).getVisibility());
        start();
        Host.waitFor(() -> room.findViewById(R.id.push_coin_machine_fix_btn).getVisibility() == View.VISIBLE);
        room.findViewById(R.id.push_coin_machine_fix_btn).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.et_dialog_input)).setText("球不落");
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        Host.waitFor(() -> server.last("doll_addMachineService.do") != null);
        GameServer.Request report = server.last("doll_addMachineService.do");
        assertEquals("球不落", report.get("user_context"));
        assertEquals("m9007", report.get("machine_id"));
        // With scheme and host stripped, the screenshot URL must begin with fix/.
        assertTrue(report.get("img_url").replaceFirst("https://[^/]*/", "").startsWith("fix/"));
    }

    @Test
    public void startAndDropWithTooFewCoinsOpenRechargeInsteadOfPlaying() throws Exception {
        server.state.getAsJsonObject("user").addProperty("user_cost", 5);
        open();
        room.findViewById(R.id.push_coin_machine_start_game_btn).performClick();
        assertEquals("com.gz.goldcoin.ui.activity.RechargeActivity", shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        assertFalse(server.received.stream().anyMatch(r -> r.endpoint.equals("doll_updateDollData.do") && r.get("state").equals("2")));
    }

    @Test
    public void duringACharterTheRoomKnowsItAndRefusesTheGiftBag() throws Exception {
        // User 1001 gets a charter of 3600 seconds, which the tip shows as 01:00:00.
        server.state.getAsJsonObject("rooms").add("charters", JsonUtils.fromJson("{\"1001\":\"3600\"}", JsonObject.class));
        open();
        start();
        assertEquals("包机中01:00:00", text(R.id.tv_tip));
        assertTrue(room.isBaojiMode());
        // During a charter, tapping the gift bag only shows a toast.
        room.findViewById(R.id.iv_gift_bag).performClick();
        assertEquals("包机期间，不允许充值。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void atTenSecondsLeftTheRoundAsksToContinueAndContinuingDropsABall() throws Exception {
        open();
        start();
        // 20 s into the 30 s round leaves about 10 s, so the button reads 10s or 9s depending on
        // where the tick falls.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertTrue(text(R.id.push_coin_machine_coin_btn).matches("落球\n(10|9)s"));
        BouncingBallFragment fragment = (BouncingBallFragment) BouncingBallActivity.gameFragment;
        // The continue prompt is the fragment's progressDialog, and a non-null view means it is
        // showing.
        Host.waitFor(() -> fragment.binding.progressDialog.getView() != null);
        long drops = orders("3");
        fragment.binding.progressDialog.getView().findViewById(R.id.btn_dialog_confirm).performClick();
        // Continuing drops exactly one ball.
        Host.waitFor(() -> orders("3") == drops + 1);
    }

    @Test
    public void aWinPaidOutAfterTheRoundRanOutLeavesOneTicketAndNoNewRound() throws Exception {
        open();
        start();
        dropUntilWon();
        // The server holds its answers while the clock runs the round out, so the ball's payout arrives after the end.
        synchronized (server.state) {
            ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        }
        BouncingBallFragment fragment = (BouncingBallFragment) BouncingBallActivity.gameFragment;
        Host.waitFor(() -> orders("7") == 1 && fragment.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ResultDialog));
        // After the first ticketing settles, another 31 s must send no second "7" order and start
        // no new round.
        Host.settle(server.received);
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        Host.settle(server.received);
        assertEquals(1, orders("7"));
        // No CoinDialogFragment from app.ui.dialog may be left in the fragment either.
        assertFalse(fragment.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof app.ui.dialog.CoinDialogFragment));
    }

    @Test
    public void aMachineAnswerAfterTheScreenClosedChangesNothing() throws Exception {
        open();
        // Lookups are counted before the switch so the wait below can see the new one arrive.
        long asked = server.received.stream().filter(r -> r.endpoint.equals("doll_findMachineById.do")).count();
        // enterRoom starts a lookup for m9005, and the screen is destroyed before its answer is
        // handled.
        room.enterRoom("m9005");
        controller.pause().stop().destroy();
        controller = null;
        Host.waitFor(() -> server.received.stream().filter(r -> r.endpoint.equals("doll_findMachineById.do")).count() > asked);
        Host.settle(server.received);
        // The late answer must not lead to any seat update for m9005.
        org.junit.Assert.assertFalse(server.received.stream().anyMatch(r -> r.endpoint.equals("doll_updateDollData.do")
                && r.get("machine_id").equals("m9005")));
    }

    @Test
    public void aRoundWhoseEndPictureFailsToUploadIsStillTicketed() throws Exception {
        // A plain temp file given as cos.dir cannot act as a folder, so storing the end picture
        // fails.
        java.io.File notAFolder = java.io.File.createTempFile("cos", ".file");
        System.setProperty("cos.dir", notAFolder.getPath());
        try {
            open();
            start();
            ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
            BouncingBallFragment fragment = (BouncingBallFragment) BouncingBallActivity.gameFragment;
            // Even without the picture, the round is ticketed with a "7" order and the loading
            // dialog closes.
            Host.waitFor(() -> orders("7") == 1 && !fragment.loadingDialog.isShowing());
        } finally {
            // The property is cleared in finally so later tests never see the temp file as the
            // folder.
            System.clearProperty("cos.dir");
        }
    }
}
