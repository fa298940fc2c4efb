/*
 * Drives the jump-ball room for machine m9008 under Robolectric against a local GameServer: entry
 * from the lobby, WebRTC signalling through pullstream and stopstream, pushing coins, winnings,
 * ticket-out, the idle countdown, chat, sound, leaving, recharge and a second screen. open()
 * enters the room and keeps the machine fragment's binding in view, through which every button is
 * found; start() then begins a game and returns the balance. Tests set up situations by writing
 * into server.state, such as the seat's pending winnings or the user's coins, and check results
 * through server.received and the shown texts. Time is moved on with ShadowLooper so heartbeats,
 * timers and countdowns run without real waiting.
 */
package com.prilaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

import app.common.dialog.ExitConfirmDialog;
import app.dralelor.ui.JumpBallMachineFragment;
import app.game.WebRtcGameActivity;
import app.ui.UserInfoManager;
import app.ui.dialog.CoinDialogFragment;
import common.json.JsonUtils;
import server.GameServer;
import testing.Host;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class JumpBallRoomTest {
    private GameServer server;
    private ActivityController<JumpBallActivity> controller;
    private JumpBallActivity room;
    /**
     * The binding of the room's first fragment, taken after the looper has idled; all of a test's
     * findView lookups go through it.
     */
    private JumpBallMachineFragment view;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        ApiUtil.init(QiShengApplication.buildClient());
        OkHttpUtils.initClient(QiShengApplication.buildClient());
        // A device's player that is started before it has music reports an error; the shadow needs a source for that.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("none"), new ShadowMediaPlayer.MediaInfo(0, 0));
        // The create listener gives every new player that source at creation, including players
        // the room builds itself.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(DataSource.toDataSource("none")));
    }

    @After
    public void tearDown() {
        // A test that already destroyed the room is skipped here, so destroy is never called
        // twice.
        if (controller != null && !room.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** Enters machine m9008 the lobby's way: its JSON from doll_findMachineById.do to AppUtil.enterRoom. */
    private void open() throws Exception {
        // The user is saved inside open(), not in setUp, so tests that change the server's user
        // before open() (coins, music) are seen by the lobby and the room.
        UserInfoManager.getInstance().saveUserInfo(JsonUtils.fromJson(server.state.get("user").toString(), UserInfo.class));
        MainActivity lobby = Robolectric.buildActivity(MainActivity.class).setup().get();
        String json = ApiUtil.getTtlApi().findMachineById("{\"machine_id\":\"m9008\"}", "1", "android").execute().body().string();
        AppUtil.enterRoom(lobby, json);
        controller = Robolectric.buildActivity(JumpBallActivity.class, Host.started(lobby, JumpBallActivity.class)).setup();
        room = controller.get();
        // Idles so the room's fragment is committed before getFragments().get(0) reads it.
        ShadowLooper.idleMainLooper();
        view = (JumpBallMachineFragment) ((app.dralelor.ui.JumpBallFragment) room.getSupportFragmentManager().getFragments().get(0)).binding;
        // The room is ready when the last update carries state 0 and svrSig is set by the stream
        // signal.
        Host.waitFor(() -> "0".equals(state()) && room.svrSig != null);
    }

    private String text(int id) {
        return ((TextView) view.findView(id)).getText().toString();
    }

    private String state() {
        // Null until the room has sent any update.
        GameServer.Request r = server.last("doll_updateDollData.do");
        return r == null ? null : r.get("state");
    }

    private boolean sent(String state) {
        return server.received.stream().anyMatch(r -> r.endpoint.equals("doll_updateDollData.do") && r.get("state").equals(state));
    }

    private JsonObject seat() {
        // Reads the seat as the server keeps it, so writes such as addProperty("pending", ...)
        // change what the next server answer reports.
        return server.state.getAsJsonObject("rooms").getAsJsonObject("machines").getAsJsonObject("m9008").getAsJsonObject("room");
    }

    private int cost() {
        return server.state.getAsJsonObject("user").get("user_cost").getAsInt();
    }

    /** Starts a game (the start and its result each push once) and leaves the machine with no winnings pending. */
    private int start() {
        view.findView(R.id.push_coin_machine_start_game_btn).performClick();
        // Waits for the coin button to show and for exactly two orders with message 3, one for the
        // start and one for its result.
        Host.waitFor(() -> view.findView(R.id.push_coin_machine_coin_btn).getVisibility() == View.VISIBLE && orders("3") == 2);
        Host.settle(server.received);
        // Pending winnings are cleared so each test later sets the exact amount it checks.
        seat().addProperty("pending", 0);
        // The user's coins right after the start, which the tests use as the base; a push then
        // must leave base minus 20.
        return cost();
    }

    private long orders(String message) {
        // Counts doll_TiaoTiaoQiu.do orders carrying that message across the whole history.
        return server.received.stream().filter(r -> r.endpoint.equals("doll_TiaoTiaoQiu.do") && r.get("message").equals(message)).count();
    }

    @Test
    public void opensFromTheLobbyAndSignalsTheWebRtcStream() throws Exception {
        open();
        // 20 is the price per game and 500 the user's coins from the server state.
        assertEquals("20", text(R.id.push_coin_machine_need_coin_tv));
        assertEquals("500", text(R.id.push_coin_machine_balance_coin_tv));
        GameServer.Request pull = server.last("pullstream");
        assertEquals("webrtc://live.example/jumpball/J-01", pull.get("streamurl"));
        // The room's svrSig must be "sig-" plus the session id the pull request carried, so it
        // comes from the answer to this pull.
        assertEquals("sig-" + pull.get("sessionid"), room.svrSig);
        // After 2100 ms of looper time the room sends a state 1 update, its timed refresh.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        Host.waitFor(() -> "1".equals(state()));
    }

    @Test
    public void pushCoinLocksTheButtonForThreeSecondsAndPays() throws Exception {
        open();
        int balance = start();
        View coin = view.findView(R.id.push_coin_machine_coin_btn);
        coin.performClick();
        assertFalse(coin.isEnabled());
        // The third order 3 is the push (two came from start()), and the balance drops by the
        // price 20, e.g. 500 to 480.
        Host.waitFor(() -> orders("3") == 3 && String.valueOf(balance - 20).equals(text(R.id.push_coin_machine_balance_coin_tv)));
        assertTrue(shadowOf(room.soundPool).wasResourcePlayed(R.raw.push_coin_btn));
        // Three seconds of looper time end the lock, so the button is enabled again.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(coin.isEnabled());
    }

    @Test
    public void heartbeatEverySecondPaysTheWinningsWithTheirEffect() throws Exception {
        open();
        int balance = start();
        // 7 coins pending; the next heartbeat one second later must pay them, adding 7 to the
        // balance and showing 7 in one of the three add-coin texts.
        seat().addProperty("pending", 7);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Host.waitFor(() -> String.valueOf(balance + 7).equals(text(R.id.push_coin_machine_balance_coin_tv))
                && (text(R.id.frt_push_coin_machine_game_add_coin_1) + text(R.id.frt_push_coin_machine_game_add_coin_2)
                + text(R.id.frt_push_coin_machine_game_add_coin_3)).contains("7"));
        // The heartbeat goes to jump_ball.do with message 2.
        assertEquals("2", server.last("jump_ball.do").get("message"));
        assertTrue(shadowOf(room.soundPool).wasResourcePlayed(R.raw.ic_add_coin));
    }

    @Test
    public void ticketOutWaitsInItsDialogForTheStopAnswer() throws Exception {
        open();
        int balance = start();
        seat().addProperty("pending", 5);
        view.findView(R.id.push_coin_machine_get_coin_btn).performClick();
        // The wait dialog is the latest one; while it shows, the coin button stays disabled.
        android.app.Dialog wait = ShadowDialog.getLatestDialog();
        assertEquals("出票中,请勿离开...\n如没成功，再试一次！", ((TextView) wait.findViewById(R.id.tv_loadingmsg)).getText().toString());
        assertFalse(view.findView(R.id.push_coin_machine_coin_btn).isEnabled());
        // Once the dialog closes there is exactly one order 4, the user's coins rose by the 5
        // pending, and the ticket button is usable again.
        Host.waitFor(() -> !wait.isShowing());
        assertEquals(1, orders("4"));
        assertEquals(balance + 5, cost());
        assertTrue(view.findView(R.id.push_coin_machine_get_coin_btn).isEnabled());
    }

    private CoinDialogFragment idleToTenSeconds() {
        // Steps one second at a time, at most 46 times, stopping as soon as the countdown reads
        // 10s; the assertion after the loop fails if it never does.
        for (int i = 0; i < 46 && !"10s".equals(text(R.id.push_coin_machine_down_time_tv)); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertEquals("10s", text(R.id.push_coin_machine_down_time_tv));
        // The countdown dialog is found by its tag in the first fragment's child fragment manager.
        return (CoinDialogFragment) room.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("countdownDialog");
    }

    @Test
    public void idleCountdownAsksAtTenSecondsAndContinuingPushes() throws Exception {
        open();
        start();
        CoinDialogFragment ask = idleToTenSeconds();
        ask.getView().findViewById(R.id.btn_dialog_confirm).performClick();
        // Continuing sends one more push (the third order 3 counting the two from start()).
        Host.waitFor(() -> orders("3") == 3);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A second later the countdown reads a number starting with 4, so the push restarted it.
        assertTrue(text(R.id.push_coin_machine_down_time_tv).startsWith("4"));
    }

    @Test
    public void idleCountdownCancelAsksToLeaveAndConfirmLeaves() throws Exception {
        open();
        start();
        idleToTenSeconds().getView().findViewById(R.id.btn_dialog_cancel).performClick();
        ShadowLooper.idleMainLooper();
        // Cancelling the countdown adds an ExitConfirmDialog to the room's fragment manager;
        // confirming it finishes the room.
        DialogFragment exit = (DialogFragment) room.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ExitConfirmDialog).findFirst().get();
        exit.getView().findViewById(R.id.btn_dialog_confirm).performClick();
        assertTrue(room.isFinishing());
    }

    @Test
    public void idleCountdownRunningOutTakesThePlayerOutOfTheGame() throws Exception {
        open();
        start();
        // 47 seconds outlasts the countdown, which the loop in idleToTenSeconds reaches within 46
        // steps.
        ShadowLooper.idleMainLooper(47, TimeUnit.SECONDS);
        // Running out empties the seat's player on the server and sends a state -2 update.
        Host.waitFor(() -> "".equals(seat().get("player").getAsString())
                && server.received.stream().anyMatch(r -> r.endpoint.equals("doll_updateDollData.do") && "-2".equals(r.get("state"))));
        assertEquals(View.GONE, view.findView(R.id.push_coin_machine_coin_btn).getVisibility());
        Host.settle(server.received);
        // Heartbeats counted after the game ended; three more seconds must add none, so the
        // heartbeat stopped with the game.
        int beats = (int) server.received.stream().filter(r -> r.endpoint.equals("jump_ball.do")).count();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Host.settle(server.received);
        assertEquals(beats, server.received.stream().filter(r -> r.endpoint.equals("jump_ball.do")).count());
    }

    @Test
    public void chatSendsTheMessageButNotAnEmptyOne() throws Exception {
        open();
        view.findView(R.id.push_coin_machine_comment_iv).performClick();
        assertEquals(View.VISIBLE, view.findView(R.id.test_chat_ll).getVisibility());
        view.findView(R.id.test_chat_send).performClick();
        // An empty message is refused with a toast and sends nothing.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) view.findView(R.id.test_chat_edt)).setText("加油");
        view.findView(R.id.test_chat_send).performClick();
        // Sending hides the chat bar, and exactly one doll_addMsgFix.do carries the text.
        assertEquals(View.GONE, view.findView(R.id.test_chat_ll).getVisibility());
        Host.waitFor(() -> server.last("doll_addMsgFix.do") != null);
        assertEquals("加油", server.last("doll_addMsgFix.do").get("info_text"));
        assertEquals(1, server.received.stream().filter(r -> r.endpoint.equals("doll_addMsgFix.do")).count());
    }

    @Test
    public void muteButtonMutesTheStreamAndUnmutes() throws Exception {
        open();
        // The user's game music is on (user_game_music "1"), so the stream starts muted for the background music.
        assertTrue(room.streamMuted);
        view.findView(R.id.push_coin_sound).performClick();
        assertFalse(room.streamMuted);
        // The icon shown is checked by the resource it was created from: push_icon_sound while the
        // stream plays, push_icon_muke while muted.
        assertEquals(R.drawable.push_icon_sound, shadowOf(((android.widget.ImageView) view.findView(R.id.push_coin_sound)).getDrawable()).getCreatedFromResId());
        view.findView(R.id.push_coin_sound).performClick();
        assertTrue(room.streamMuted);
        assertEquals(R.drawable.push_icon_muke, shadowOf(((android.widget.ImageView) view.findView(R.id.push_coin_sound)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void closeAllHidesAndShowsTheControlPanel() throws Exception {
        open();
        view.findView(R.id.push_coin_machine_close_all).performClick();
        assertEquals(View.INVISIBLE, view.findView(R.id.operate_layout).getVisibility());
        view.findView(R.id.push_coin_machine_close_all).performClick();
        assertEquals(View.VISIBLE, view.findView(R.id.operate_layout).getVisibility());
    }

    @Test
    public void refreshVideoSignalsTheStreamAgain() throws Exception {
        open();
        String first = room.svrSig;
        // After four seconds the refresh hint is gone; a tap on refresh must send a second
        // pullstream and yield a new svrSig.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(View.GONE, view.findView(R.id.test_btn_refresh_video_desc).getVisibility());
        view.findView(R.id.push_coin_machine_refresh_video).performClick();
        Host.waitFor(() -> server.received.stream().filter(r -> r.endpoint.equals("pullstream")).count() == 2 && !first.equals(room.svrSig));
    }

    @Test
    public void backgroundMusicPlaysTheMachineMp3AndMutesTheStream() throws Exception {
        server.state.getAsJsonObject("user").addProperty("user_game_music", "1");
        // The shadow needs media info for this URL, 60000 ms long, or the player could not play
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://cdn.example/music/jumpball.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        open();
        // audioPlayer is static on WebRtcGameActivity, so the test reaches the player without
        // going through the room.
        Host.waitFor(() -> WebRtcGameActivity.audioPlayer.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource("https://cdn.example/music/jumpball.mp3"), shadowOf(WebRtcGameActivity.audioPlayer.mediaPlayer).getDataSource());
        assertTrue(room.streamMuted);
    }

    @Test
    public void leavingWhilePlayingLeavesTheGameTheRoomAndStopsTheStream() throws Exception {
        open();
        start();
        String sig = room.svrSig;
        // The room is destroyed mid-game, which must send state -1 and -2, stop the stream with
        // the same svrSig and empty the seat.
        controller.pause().stop().destroy();
        Host.waitFor(() -> sent("-1") && sent("-2") && server.last("stopstream") != null && "".equals(seat().get("player").getAsString()));
        assertEquals(sig, server.last("stopstream").get("svrsig"));
        // The server holds no jump-ball stream after the stop.
        assertEquals(0, server.state.getAsJsonObject("jumpball").getAsJsonObject("streams").size());
    }

    @Test
    public void tooFewCoinsOpenRechargeInsteadOfStarting() throws Exception {
        // 10 coins is less than the price 20, so neither the start button nor the recharge button
        // may start a game.
        server.state.getAsJsonObject("user").addProperty("user_cost", 10);
        open();
        view.findView(R.id.push_coin_machine_start_game_btn).performClick();
        assertEquals("com.gz.goldcoin.ui.activity.RechargeActivity", shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        // No state 2 update is sent, so the game never began.
        assertFalse(sent("2"));
        view.findView(R.id.push_coin_machine_recharge_btn).performClick();
        assertEquals("com.gz.goldcoin.ui.activity.RechargeActivity", shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        assertNull(server.last("doll_TiaoTiaoQiu.do"));
    }

    @Test
    public void aSecondScreenKeepsItsTimedRefreshWhenTheFirstCloses() throws Exception {
        open();
        // The first room is kept so it can be destroyed after a second room for the same machine
        // is open.
        ActivityController<JumpBallActivity> first = controller;
        open();
        first.pause().stop().destroy();
        // Refreshes counted after the first room closed; more must follow within 2100 ms, so the
        // second room's timer did not stop with the first.
        long refreshes = server.received.stream().filter(r -> r.endpoint.equals("doll_updateDollData.do") && r.get("state").equals("1")).count();
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        Host.waitFor(() -> server.received.stream().filter(r -> r.endpoint.equals("doll_updateDollData.do") && r.get("state").equals("1")).count() > refreshes);
    }
}
