/*
 * Robolectric tests for the Bakeria push-coin room on machine m9006, run against a local
 * GameServer whose JSON state and request log the tests both read and change. setUp starts the
 * server and points both HTTP clients and the saved user at it. open enters the room the way the
 * lobby does and waits for the balance and the empty-seat name; start also taps start and waits
 * for the fix button that appears once play begins. Timed behaviour such as polling, long presses
 * and the round countdown is driven by advancing the main looper with ShadowLooper, while
 * Host.waitFor and Host.settle wait out network answers.
 */
package com.prilaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.dralelor.ui.BakeriaEnterRoomCallback;
import app.dralelor.ui.BakeriaFragment;
import app.ui.UserInfoManager;
import common.json.JsonUtils;
import server.GameServer;
import testing.Host;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class BakeriaRoomTest {
    /**
     * A new server per test; its state holds the user, rooms and instructions JSON that tests edit
     * to set up cases.
     */
    private GameServer server;
    /**
     * Kept so tearDown can run the room through pause, stop and destroy. Tests that destroy the
     * room themselves set it to null so teardown skips it.
     */
    private ActivityController<BakeriaActivity> controller;
    private BakeriaActivity room;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        // Both the ApiUtil and OkHttpUtils clients are rebuilt after the server starts, so
        // requests from either stack reach it.
        ApiUtil.init(QiShengApplication.buildClient());
        OkHttpUtils.initClient(QiShengApplication.buildClient());
        // The app's saved account is copied from the server's user JSON, so the local balance
        // matches the 500 that open("500") waits for.
        UserInfoManager.getInstance().saveUserInfo(JsonUtils.fromJson(server.state.get("user").toString(), UserInfo.class));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // The room is torn down while the server is still answering, before server.stop below.
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** Opens the room as the lobby does: the machine's JSON from doll_findMachineById.do to AppUtil.enterRoom. */
    private void open(String balance) throws Exception {
        MainActivity lobby = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The machine JSON is fetched synchronously through the same API call the lobby uses, so
        // enterRoom gets a real server answer.
        String json = ApiUtil.getTtlApi().findMachineById("{\"machine_id\":\"m9006\"}", "1", "android").execute().body().string();
        AppUtil.enterRoom(lobby, json);
        // Host.started gives the intent the lobby started for BakeriaActivity, so the room is
        // built with whatever enterRoom put into it.
        controller = Robolectric.buildActivity(BakeriaActivity.class, Host.started(lobby, BakeriaActivity.class)).setup();
        room = controller.get();
        // 虚位以待 in the name field means the seat is empty. Waiting for it together with the balance
        // ensures both the machine data and the user data have arrived.
        Host.waitFor(() -> balance.equals(text(R.id.push_coin_machine_balance_coin_tv)) && "虚位以待".equals(text(R.id.tv_name)));
    }

    private void start() throws Exception {
        open("500");
        room.findViewById(R.id.push_coin_machine_start_game_btn).performClick();
        // The fix button becomes visible only once the game is running, so it serves as the sign
        // that start went through.
        Host.waitFor(() -> room.findViewById(R.id.push_coin_machine_fix_btn).getVisibility() == View.VISIBLE);
        // Settling the log after start means later push counts begin from quiet traffic.
        Host.settle(server.received);
    }

    private String text(int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    private JsonObject seat() {
        // Machine m9006's seat in the server state, holding fields such as player and pending that
        // tests read or set.
        return server.state.getAsJsonObject("rooms").getAsJsonObject("machines").getAsJsonObject("m9006").getAsJsonObject("room");
    }

    private long pushes() {
        // Counts doll_TuiBiJi.do requests whose message is "3", which is what these tests count as
        // a push.
        return server.received.stream().filter(r -> r.endpoint.equals("doll_TuiBiJi.do") && r.get("message").equals("3")).count();
    }

    private void touch(View view, long holdMs) throws Exception {
        // The events carry zero times and coordinates; the tests rely only on the DOWN and UP
        // actions.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        if (holdMs > 0) {
            // Sleeping and advancing the looper by the same amount makes a hold count as long on
            // both the wall clock and the looper clock, for example 1100 ms in the long-press
            // test.
            Thread.sleep(holdMs);
            ShadowLooper.idleMainLooper(holdMs, TimeUnit.MILLISECONDS);
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Idling after the release runs whatever it posted, such as a shot or an opened dialog.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void opensFromTheLobbyWithTheMachineAndItsPrice() throws Exception {
        open("500");
        assertEquals("B-01", text(R.id.push_coin_machine_title_tv));
        assertEquals("甜蜜烘焙 10币机", text(R.id.tv_machine_name));
        assertEquals("上机\n10币/次", text(R.id.push_coin_machine_start_game_btn));
        assertEquals("欢迎来到甜蜜烘焙", text(R.id.push_coin_tv_announcement));
    }

    @Test
    public void theShootButtonFiresOnePushForItsPrice() throws Exception {
        start();
        touch(room.findViewById(R.id.push_coin_machine_coin_btn), 0);
        Host.waitFor(() -> pushes() == 1);
        // A 10-coin shot taken from the opening 500 leaves at most 490 on the server.
        assertTrue(server.state.getAsJsonObject("user").get("user_cost").getAsInt() <= 490);
        // Advancing 1.1 s lets the room's timed work run, after which the shown balance must match
        // the server's.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        Host.waitFor(() -> text(R.id.push_coin_machine_balance_coin_tv).equals(String.valueOf(server.state.getAsJsonObject("user").get("user_cost").getAsInt())));
        // Still exactly one push after the time advance, so a single tap fires once and does not
        // repeat.
        assertEquals(1, pushes());
    }

    @Test
    public void theCoinPollPaysTheWonCoinsWithTheirAnimationAndSound() throws Exception {
        start();
        // Setting pending on the seat makes the server owe 3 coins, which the next coin poll picks
        // up.
        seat().addProperty("pending", 3);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        // 503 is the opened balance of 500 plus the 3 pending coins.
        Host.waitFor(() -> "503".equals(text(R.id.push_coin_machine_balance_coin_tv)));
        assertEquals("3", text(R.id.frt_push_coin_machine_game_add_coin_1));
        assertTrue(shadowOf(room.soundPool).wasResourcePlayed(R.raw.ic_add_coin));
        // The poll itself is the latest doll_TuiBiJi.do request, sent with message "2".
        assertEquals("2", server.last("doll_TuiBiJi.do").get("message"));
    }

    @Test
    public void aLongPressOpensAutoShootWhichKeepsFiringUntilATapCancelsIt() throws Exception {
        start();
        // A 1.1 s hold counts as a long press, so the CoinDialogFragment opens instead of a shot
        // being fired.
        touch(room.findViewById(R.id.push_coin_machine_coin_btn), 1100);
        DialogFragment dialog = (DialogFragment) room.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof app.view.dialog.CoinDialogFragment).findFirst().get();
        ((CheckBox) dialog.getView().findViewById(R.id.cb_auto)).setChecked(true);
        dialog.getView().findViewById(R.id.btn_auto_confirm).performClick();
        // ready is true once the picker is confirmed with auto checked, and it stays true while
        // auto-fire runs.
        assertTrue(room.ready);
        long before = pushes();
        // Three seconds of looper time must add at least three pushes, about one a second.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        Host.waitFor(() -> pushes() >= before + 3);
        assertTrue(text(R.id.push_coin_machine_coin_btn).startsWith("发射中"));
        // While auto-fire is on, a plain tap cancels it instead of firing a shot.
        touch(room.findViewById(R.id.push_coin_machine_coin_btn), 0);
        assertEquals("取消自动上票", ShadowToast.getTextOfLatestToast());
        assertFalse(room.ready);
        Host.settle(server.received);
        long after = pushes();
        // After the cancel, another three seconds of looper time must add no pushes.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        Host.settle(server.received);
        assertEquals(after, pushes());
    }

    @Test
    public void tenSecondsBeforeTheEndTheRoomAsksToContinueAndConfirmShootsOnce() throws Exception {
        start();
        // 50.5 s into the round passes the point where the continue prompt appears. With the
        // prompt ten seconds before the end, the round here runs about 60 s.
        ShadowLooper.idleMainLooper(50500, TimeUnit.MILLISECONDS);
        // gameFragment is a static on BakeriaActivity for the running fragment, and its child
        // manager holds the prompt under the tag "dialog".
        BakeriaFragment fragment = (BakeriaFragment) BakeriaActivity.gameFragment;
        DialogFragment ask = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("dialog");
        long before = pushes();
        ask.getView().findViewById(R.id.btn_dialog_confirm).performClick();
        // Confirming the prompt continues the round by firing exactly one push.
        Host.waitFor(() -> pushes() == before + 1);
    }

    @Test
    public void aTeleportWhilePlayingLeavesTheGameThenOpensTheOtherMachine() throws Exception {
        start();
        // 2.1 s of looper time gives the room time to learn that it holds the seat, which isMyGame
        // reflects.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        BakeriaFragment fragment = (BakeriaFragment) BakeriaActivity.gameFragment;
        Host.waitFor(() -> fragment.isMyGame);
        // onSubmit is called directly on the teleport callback with m9006b while this machine is
        // still in play.
        new BakeriaEnterRoomCallback(fragment, "m9006b").onSubmit();
        Host.waitFor(() -> "甜蜜烘焙 20币机".equals(text(R.id.tv_machine_name)));
        // The old seat's player must end empty, and the new machine must be reported through
        // doll_updateDollData.do with its own id.
        Host.waitFor(() -> "".equals(seat().get("player").getAsString())
                && server.received.stream().anyMatch(r -> r.endpoint.equals("doll_updateDollData.do") && r.get("machine_id").equals("m9006b")));
    }

    @Test
    public void theSettingsPanelMovesShootingToTheVideo() throws Exception {
        open("500");
        room.findViewById(R.id.push_coin_set).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        panel.findViewById(R.id.tv_settings_pos_screen).performClick();
        panel.findViewById(R.id.btn_settings_save).performClick();
        // Choosing the screen position sets selectedPosition to 1 and hides the shoot button with
        // INVISIBLE, so it keeps its place in the layout.
        assertEquals(1, room.selectedPosition);
        assertEquals(View.INVISIBLE, room.findViewById(R.id.push_coin_machine_coin_btn).getVisibility());
    }

    @Test
    public void theHideArrowCollapsesThePanel() throws Exception {
        open("500");
        room.findViewById(R.id.push_coin_machine_hide).performClick();
        assertEquals(View.GONE, room.findViewById(R.id.operate_layout).getVisibility());
        // The arrow toggles, so a second tap brings the panel back.
        room.findViewById(R.id.push_coin_machine_hide).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.operate_layout).getVisibility());
    }

    @Test
    public void anEmptyChatMessageIsNotSent() throws Exception {
        open("500");
        room.findViewById(R.id.test_chat_send).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // A null from server.last means no chat request was logged at all.
        assertEquals(null, server.last("doll_addMsgFix.do"));
    }

    @Test
    public void tooFewCoinsOpenRechargeInsteadOfStarting() throws Exception {
        // A balance of 5 is below the 10-coin price, so start has to open RechargeActivity.
        server.state.getAsJsonObject("user").addProperty("user_cost", 5);
        open("5");
        room.findViewById(R.id.push_coin_machine_start_game_btn).performClick();
        assertEquals("com.gz.goldcoin.ui.activity.RechargeActivity", shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        // The doll_updateDollData.do request with state "2" that start sends must not reach the
        // server.
        assertFalse(server.received.stream().anyMatch(r -> r.endpoint.equals("doll_updateDollData.do") && r.get("state").equals("2")));
    }

    @Test
    public void aRoundLeftToRunOutAfterTheContinuePromptLeavesTheSeat() throws Exception {
        start();
        ShadowLooper.idleMainLooper(50500, TimeUnit.MILLISECONDS);
        DialogFragment ask = (DialogFragment) BakeriaActivity.gameFragment.getChildFragmentManager().findFragmentByTag("dialog");
        Host.waitFor(() -> ask.getView() != null);
        // Leaving the prompt unanswered for the last 10 s lets the round run out.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Running out must empty the seat on the server, send state "-2", and then remove the
        // prompt.
        Host.waitFor(() -> "".equals(seat().get("player").getAsString())
                && server.received.stream().anyMatch(r -> r.endpoint.equals("doll_updateDollData.do") && "-2".equals(r.get("state"))));
        assertFalse(ask.isAdded());
    }

    @Test
    public void leavingWithTheContinuePromptOpenLetsTheLobbyOpenTheRoomAgain() throws Exception {
        start();
        ShadowLooper.idleMainLooper(50500, TimeUnit.MILLISECONDS);
        DialogFragment ask = (DialogFragment) BakeriaActivity.gameFragment.getChildFragmentManager().findFragmentByTag("dialog");
        Host.waitFor(() -> ask.getView() != null);
        // Destroying the room while the prompt is open must leave the static gameFragment null, so
        // a second room can be built afterwards.
        controller.pause().stop().destroy();
        controller = null;
        assertEquals(null, BakeriaActivity.gameFragment);
        MainActivity lobby = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppUtil.enterRoom(lobby, ApiUtil.getTtlApi().findMachineById("{\"machine_id\":\"m9006\"}", "1", "android").execute().body().string());
        // Here the started intent is read straight from the lobby's shadow instead of through
        // Host.started.
        controller = Robolectric.buildActivity(BakeriaActivity.class, shadowOf(lobby).getNextStartedActivity()).setup();
        room = controller.get();
        assertEquals("B-01", text(R.id.push_coin_machine_title_tv));
    }

    @Test
    public void theInfoButtonShowsThePlayInstructionsTheServerHasForTheMachinesType() throws Exception {
        open("500");
        room.findViewById(R.id.push_coin_game_tip).performClick();
        TextView shown = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_msg);
        // The server keys instructions by the machine's type, 9006, while the request names the
        // machine itself, m9006.
        String instructions = server.state.getAsJsonObject("instructions").get("9006").getAsString();
        Host.waitFor(() -> instructions.equals(shown.getText().toString()));
        assertEquals("m9006", server.last("machine_getUtilPlayInstructions.do").get("machine_id"));
        // With the entry removed, the same button shows the fallback text 暂无玩法说明.
        server.state.getAsJsonObject("instructions").remove("9006");
        room.findViewById(R.id.push_coin_game_tip).performClick();
        TextView none = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_msg);
        Host.waitFor(() -> "暂无玩法说明".equals(none.getText().toString()));
    }
}
