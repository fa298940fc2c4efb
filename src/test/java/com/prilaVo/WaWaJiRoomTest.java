/*
 * Plays the WaWaJi claw machine through its room against a local GameServer. The tests cover
 * opening from the lobby, starting and paying, moving the claw, grabbing, the result dialogs, the
 * round timer, coin polling, camera switching, service reports, reservations, a move to another
 * machine, the settings and hide controls, chat and a short balance. Claw orders to
 * doll_ZhuaWaWa.do are counted by message: "1" per start, "2" once per direction press, then "3"
 * and "4" for a grab. Seat state lives in the server's JSON under rooms, machines, m9008-1, room,
 * which tests both read and change. Clock-driven behaviour is reached by advancing the main looper
 * while polling, through later.
 */
package com.prilaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.doll.dialog.AddFailDialog;
import app.doll.dialog.AddSuccessDialog;
import app.dralelor.ui.WaWaJiFragment;
import app.dralelor.ui.WaWaJiRoomEnterCallback;
import app.ui.UserInfoManager;
import common.json.JsonUtils;
import server.GameServer;
import testing.Host;

/**
 * Runs every test on the same 400 by 800 dp screen as the other room tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class WaWaJiRoomTest {
    private GameServer server;
    /**
     * controller stays null until open runs, which tearDown checks. The fragment and current
     * machine are read from the statics WaWaJiActivity.gameFragment and gameItem.
     */
    private ActivityController<WaWaJiActivity> controller;
    private WaWaJiActivity room;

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

    /** Opens the claw machine as the lobby does: its JSON from doll_findMachineById.do to AppUtil.enterRoom. */
    private void open(String machineId, String balance) throws Exception {
        MainActivity lobby = Robolectric.buildActivity(MainActivity.class).setup().get();
        String json = ApiUtil.getTtlApi().findMachineById("{\"machine_id\":\"" + machineId + "\"}", "1", "android").execute().body().string();
        AppUtil.enterRoom(lobby, json);
        // Host.started supplies the intent the lobby fired for WaWaJiActivity, so the room gets
        // the machine enterRoom chose.
        controller = Robolectric.buildActivity(WaWaJiActivity.class, Host.started(lobby, WaWaJiActivity.class)).setup();
        room = controller.get();
        // balance is the expected balance text, e.g. "500" for the seeded user or "5" after
        // user_cost is set to 5.
        Host.waitFor(() -> balance.equals(text(R.id.push_coin_machine_balance_coin_tv)) && "虚位以待".equals(text(R.id.tv_name)));
    }

    private void start() throws Exception {
        open("m9008-1", "500");
        room.findViewById(R.id.push_coin_machine_start_game_btn).performClick();
        // The controls count as ready once the direction pad is visible and the right button is
        // enabled.
        Host.waitFor(() -> room.findViewById(R.id.control_direction).getVisibility() == View.VISIBLE
                && room.findViewById(R.id.doll_machine_right_btn).isEnabled());
        // Settling gives later counts a baseline that already includes the start's "1" order.
        Host.settle(server.received);
    }

    private String text(int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    private JsonObject seat() {
        // This JSON object holds the seat's player, reservation queue, claw_x, claw_y and pending
        // coins.
        return server.state.getAsJsonObject("rooms").getAsJsonObject("machines").getAsJsonObject("m9008-1").getAsJsonObject("room");
    }

    private long orders(String message) {
        // Only doll_ZhuaWaWa.do orders are counted, grouped by message, so start, move and grab
        // counts stay apart.
        return server.received.stream().filter(r -> r.endpoint.equals("doll_ZhuaWaWa.do") && r.get("message").equals(message)).count();
    }

    private void tap(int id) {
        View view = room.findViewById(id);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Down and up are sent back to back with no hold. Idling the main looper then runs what
        // the release posted.
        ShadowLooper.idleMainLooper();
    }

    /** Presses and releases a direction, and waits for its move and stop so the next press follows them. */
    private void press(int id) {
        // Every doll_ZhuaWaWa.do order is counted whatever its message, so the move and the stop
        // each add one. From 1 after the start, for example, the wait is for 3.
        long sent = server.received.stream().filter(r -> r.endpoint.equals("doll_ZhuaWaWa.do")).count();
        tap(id);
        Host.waitFor(() -> server.received.stream().filter(r -> r.endpoint.equals("doll_ZhuaWaWa.do")).count() >= sent + 2);
    }

    private <T extends DialogFragment> T dialog(Class<T> type) {
        // Returns null when no dialog of that type is attached yet, so callers can poll for it.
        // Only the game fragment's child manager is searched.
        return type.cast(WaWaJiActivity.gameFragment.getChildFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().orElse(null));
    }

    /** Moves the claw to the seeded doll of m9008-1 (x 1, y 2), or one step short of it. */
    private void moveClaw(boolean onTheDoll) throws Exception {
        // Right and up reach x 1, y 1, and a second up reaches y 2. Each press adds one "2", so 3
        // or 2 are awaited.
        press(R.id.doll_machine_right_btn);
        press(R.id.doll_machine_upward_btn);
        if (onTheDoll) {
            press(R.id.doll_machine_upward_btn);
        }
        Host.waitFor(() -> orders("2") == (onTheDoll ? 3 : 2));
    }

    private void grab() throws Exception {
        // The confirm tap sends "3" at once. "4" comes later on the room's clock, so it is awaited
        // through later.
        tap(R.id.push_coin_machine_confirm_btn);
        Host.waitFor(() -> orders("3") == 1);
        later(() -> orders("4") == 1);
    }

    /** Waits while the room's clock runs on. */
    private void later(java.util.function.BooleanSupplier condition) {
        // Each poll advances the main looper 100 ms before checking, so timers the room posted
        // keep firing while the condition is waited on.
        Host.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    @Test
    public void opensFromTheLobbyWithTheMachineAndItsPrice() throws Exception {
        open("m9008-1", "500");
        assertEquals("W-01", text(R.id.push_coin_machine_title_tv));
        assertEquals("抓娃娃 8币机", text(R.id.tv_machine_name));
        // Before a start, the button carries the price and the direction pad is gone.
        assertEquals("开始\n8币/次", text(R.id.push_coin_machine_start_game_btn));
        assertEquals(View.GONE, room.findViewById(R.id.control_direction).getVisibility());
    }

    @Test
    public void startingChargesThePriceAndShowsTheClawControls() throws Exception {
        start();
        // Starting costs 8 on the server, 500 - 8 = 492. The seat records 1001 as its player, and
        // one "1" order is sent.
        assertEquals(492, server.state.getAsJsonObject("user").get("user_cost").getAsInt());
        assertEquals("1001", seat().get("player").getAsString());
        assertEquals(1, orders("1"));
        assertTrue(text(R.id.push_coin_machine_confirm_btn).startsWith("抓取"));
    }

    @Test
    public void eachDirectionPressMovesTheClawAndItsReleaseStopsIt() throws Exception {
        start();
        press(R.id.doll_machine_left_btn);
        press(R.id.doll_machine_down_btn);
        press(R.id.doll_machine_right_btn);
        press(R.id.doll_machine_upward_btn);
        Host.waitFor(() -> orders("2") == 4);
        // Only the final position is checked: after left, down, right and up, the server reports x
        // 1, y 1.
        assertEquals(1, seat().get("claw_x").getAsInt());
        assertEquals(1, seat().get("claw_y").getAsInt());
    }

    @Test
    public void aGrabOverTheDollShowsTheCatchAndPlayAgainStartsAnotherRound() throws Exception {
        start();
        moveClaw(true);
        grab();
        Host.waitFor(() -> dialog(AddSuccessDialog.class) != null);
        // While the success dialog is up, the direction buttons are disabled.
        assertFalse(room.findViewById(R.id.doll_machine_right_btn).isEnabled());
        dialog(AddSuccessDialog.class).getView().findViewById(R.id.btn_dialog_confirm).performClick();
        // Playing again sends a second "1" and enables the controls again, charging another 8: 492
        // - 8 = 484.
        Host.waitFor(() -> orders("1") == 2 && room.findViewById(R.id.doll_machine_right_btn).isEnabled());
        assertEquals(484, server.state.getAsJsonObject("user").get("user_cost").getAsInt());
    }

    @Test
    public void aMissShowsTheFailDialogAndLeavingEndsTheGame() throws Exception {
        start();
        moveClaw(false);
        grab();
        Host.waitFor(() -> dialog(AddFailDialog.class) != null);
        dialog(AddFailDialog.class).getView().findViewById(R.id.btn_dialog_cancel).performClick();
        // Leaving empties the seat's player and sends doll_updateDollData.do with state -2.
        Host.waitFor(() -> "".equals(seat().get("player").getAsString())
                && server.received.stream().anyMatch(r -> r.endpoint.equals("doll_updateDollData.do") && "-2".equals(r.get("state"))));
    }

    @Test
    public void whenTheRoundTimeRunsOutTheClawIsLowered() throws Exception {
        start();
        ShadowLooper.idleMainLooper(10500, TimeUnit.MILLISECONDS);
        // 10.5 s in, the countdown shows 19 or 20 s left; both are accepted because the tick may
        // fall either side of the check.
        assertTrue(text(R.id.push_coin_machine_confirm_btn).matches("抓取\n(19|20)s"));
        // 20 s more runs the countdown out, so the room sends the grab itself and the button shows
        // its grabbing text.
        ShadowLooper.idleMainLooper(20000, TimeUnit.MILLISECONDS);
        Host.waitFor(() -> orders("3") >= 1);
        assertEquals("抓取中\n", text(R.id.push_coin_machine_confirm_btn));
    }

    @Test
    public void theCoinPollShowsWonCoins() throws Exception {
        start();
        // Two pending coins are picked up by the next poll: 492 after the start plus 2 gives 494.
        seat().addProperty("pending", 2);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        Host.waitFor(() -> "2".equals(text(R.id.frt_push_coin_machine_game_add_coin_1)));
        assertEquals("494", text(R.id.push_coin_machine_balance_coin_tv));
    }

    @Test
    public void theStreamSwitchPlaysTheOtherCamera() throws Exception {
        start();
        // btn_switch only becomes visible some time into the game, so looper time is advanced
        // until it shows.
        later(() -> room.findViewById(R.id.btn_switch).getVisibility() == View.VISIBLE);
        room.findViewById(R.id.btn_switch).performClick();
        // The click replaces streamUrl with the machine's side-camera address.
        assertEquals("webrtc://live.example/wawaji/W-01-side", room.streamUrl);
    }

    @Test
    public void aMachineWithoutASecondCameraSaysSo() throws Exception {
        // m9008-2 has no second camera, so the switch is refused with a toast even without
        // starting.
        open("m9008-2", "500");
        room.findViewById(R.id.btn_switch).performClick();
        assertEquals("地址为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFaultReportSendsTheMessageWithAScreenshot() throws Exception {
        start();
        room.findViewById(R.id.push_coin_machine_fix_btn).performClick();
        // The latest dialog is the one opened by push_coin_machine_fix_btn.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_input)).setText("爪子没力");
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        Host.waitFor(() -> server.last("doll_addMachineService.do") != null);
        assertEquals("爪子没力", server.last("doll_addMachineService.do").get("user_context"));
        // The report carries the typed text as user_context and the screenshot's uploaded path as
        // img_url.
        assertTrue(server.last("doll_addMachineService.do").get("img_url").contains("fix"));
    }

    @Test
    public void aReservationWhileAnotherPlaysCanBeCancelled() throws Exception {
        open("m9008-1", "500");
        // Another player, 2002, holds the seat, so the reserve button appears. Reserving puts 1001
        // first in the queue, and cancelling empties it.
        seat().addProperty("player", "2002");
        later(() -> room.findViewById(R.id.push_coin_machine_yuyue_game_btn).getVisibility() == View.VISIBLE);
        room.findViewById(R.id.push_coin_machine_yuyue_game_btn).performClick();
        later(() -> room.findViewById(R.id.push_coin_machine_quxiaoyuyue_game_btn).getVisibility() == View.VISIBLE);
        assertEquals("1001", seat().getAsJsonArray("queue").get(0).getAsString());
        room.findViewById(R.id.push_coin_machine_quxiaoyuyue_game_btn).performClick();
        Host.waitFor(() -> seat().getAsJsonArray("queue").size() == 0);
    }

    @Test
    public void aTeleportWhilePlayingLeavesTheGameThenOpensTheOtherMachine() throws Exception {
        start();
        WaWaJiFragment fragment = (WaWaJiFragment) WaWaJiActivity.gameFragment;
        // The move waits for isQueuedGame, set once the game is under way.
        later(() -> fragment.isQueuedGame);
        // Submitting the callback leaves the current seat empty and opens m9008-2. The request and
        // the static gameItem then both name the new machine.
        new WaWaJiRoomEnterCallback(fragment, "m9008-2").onSubmit();
        Host.waitFor(() -> server.received.stream().anyMatch(r -> r.endpoint.equals("doll_updateDollData.do") && "m9008-2".equals(r.get("machine_id")))
                && "".equals(seat().get("player").getAsString()));
        assertEquals("rtmp://live.example/wawaji/W-02", WaWaJiActivity.gameItem.getData().getMachine_live_url1());
    }

    @Test
    public void theSettingsPanelMovesTheGrabToTheVideo() throws Exception {
        open("m9008-1", "500");
        room.findViewById(R.id.push_coin_set).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        // Choosing the screen position and saving sets selectedPosition to 1 and hides the grab
        // button as INVISIBLE, so it keeps its space.
        panel.findViewById(R.id.tv_settings_pos_screen).performClick();
        panel.findViewById(R.id.btn_settings_save).performClick();
        assertEquals(1, room.selectedPosition);
        assertEquals(View.INVISIBLE, room.findViewById(R.id.push_coin_machine_confirm_btn).getVisibility());
    }

    @Test
    public void theHideArrowCollapsesThePanel() throws Exception {
        open("m9008-1", "500");
        // The arrow toggles operate_layout between GONE and VISIBLE on each click.
        room.findViewById(R.id.push_coin_machine_hide).performClick();
        assertEquals(View.GONE, room.findViewById(R.id.operate_layout).getVisibility());
        room.findViewById(R.id.push_coin_machine_hide).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.operate_layout).getVisibility());
    }

    @Test
    public void anEmptyChatMessageIsNotSent() throws Exception {
        open("m9008-1", "500");
        room.findViewById(R.id.test_chat_send).performClick();
        // An empty message is refused in the room with a toast, so server.last finds no
        // doll_addMsgFix.do request.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.last("doll_addMsgFix.do"));
    }

    @Test
    public void tooFewCoinsOpenRechargeInsteadOfStarting() throws Exception {
        // A balance of 5 is below the 8 price, so start opens RechargeActivity and never sends
        // doll_updateDollData.do with state 2.
        server.state.getAsJsonObject("user").addProperty("user_cost", 5);
        open("m9008-1", "5");
        room.findViewById(R.id.push_coin_machine_start_game_btn).performClick();
        assertEquals("com.gz.goldcoin.ui.activity.RechargeActivity", shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        assertFalse(server.received.stream().anyMatch(r -> r.endpoint.equals("doll_updateDollData.do") && r.get("state").equals("2")));
    }
}
