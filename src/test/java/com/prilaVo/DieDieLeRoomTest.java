/*
 * Robolectric tests that drive the stacking room for machine m9010 against a GameServer started
 * for each test; tests read and change its JSON `state` and inspect the requests it `received`.
 * Play orders go to `doll_WanShengYe.do` and are told apart by `message`: the tests use "14" for a
 * coin, "15" for a drop (the fire button) and "13" for the ticket sent on leaving. Tests open the
 * room the way the lobby does, call `start` to take the seat, then press buttons and assert on
 * widgets, dialogs, the fragment's fields and the request counts. `tearDown` destroys the activity
 * and clears the static `gameFragment` for the next test.
 */
package com.prilaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.example.bean.UserInfo;
import com.example.http.retrofit.ApiUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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

import app.dralelor.ui.DieDieLeFragment;
import app.dralelor.ui.RoomSubmitCallback;
import app.ui.UserInfoManager;
import common.json.JsonUtils;
import server.GameServer;
import testing.Host;

/**
 * The fixed 400x800 dp screen gives the TRTC scale assertions known screen sizes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class DieDieLeRoomTest {
    private GameServer server;
    /**
     * Null until a launch helper runs, and set back to null by no test here; `tearDown` destroys
     * whatever it holds.
     */
    private ActivityController<DieDieLeActivity> controller;
    private DieDieLeActivity room;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        ApiUtil.init(QiShengApplication.buildClient());
        OkHttpUtils.initClient(QiShengApplication.buildClient());
        // The server's user becomes the logged-in user, so the room shows balance 500 and id 1001.
        UserInfoManager.getInstance().saveUserInfo(JsonUtils.fromJson(server.state.get("user").toString(), UserInfo.class));
    }

    @After
    public void tearDown() {
        // The finally block still clears the static fragment and stops the server if destroying
        // the activity throws.
        try {
            if (controller != null) {
                controller.pause().stop().destroy();
            }
        } finally {
            DieDieLeActivity.gameFragment = null;
            server.stop();
        }
    }

    /** Opens the room as the lobby does: the machine's JSON from doll_findMachineById.do to AppUtil.enterRoom. */
    private void launch() throws Exception {
        MainActivity lobby = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fetches the machine the lobby's way and hands the raw body unchanged to `enterRoom`.
        String json = ApiUtil.getTtlApi().findMachineById("{\"machine_id\":\"m9010\"}", "1", "android").execute().body().string();
        AppUtil.enterRoom(lobby, json);
        // Builds the room from the intent the lobby started, so it receives the lobby's extras.
        controller = Robolectric.buildActivity(DieDieLeActivity.class, Host.started(lobby, DieDieLeActivity.class)).setup();
        room = controller.get();
    }

    private void open() throws Exception {
        launch();
        // Waits until the default server state is applied: balance "500" and an open seat.
        Host.waitFor(() -> "500".equals(text(R.id.push_coin_machine_balance_coin_tv)) && "虚位以待".equals(text(R.id.tv_name)));
    }

    private void start() {
        room.findViewById(R.id.push_coin_machine_start_game_btn).performClick();
        // The round has started only once the activity marks a user game and the fragment allows
        // starting.
        Host.waitFor(() -> room.isUserGame && ((DieDieLeFragment) DieDieLeActivity.gameFragment).canStart);
        Host.settle(server.received);
    }

    private String text(int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    private JsonObject seat() {
        return server.state.getAsJsonObject("rooms").getAsJsonObject("machines").getAsJsonObject("m9010").getAsJsonObject("room");
    }

    /**
     * With 0 ms this is a tap; the 1100 ms calls are long presses that open the auto dialogs.
     */
    private void press(View view, long millis) throws InterruptedException {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(millis);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private long orders(String message) {
        // Counts orders of one kind over all requests received so far.
        return server.received.stream().filter(r -> r.endpoint.equals("doll_WanShengYe.do") && r.get("message").equals(message)).count();
    }

    private long refreshes() {
        // The heartbeat and poll requests are `doll_updateDollData.do` with state "1".
        return server.received.stream().filter(r -> r.endpoint.equals("doll_updateDollData.do") && r.get("state").equals("1")).count();
    }

    private <T> T shown(Class<T> type) {
        // Idling first commits pending fragment transactions. The game fragment's children are
        // searched before the activity's fragments, and a missing dialog fails the test.
        ShadowLooper.idleMainLooper();
        for (Fragment f : DieDieLeActivity.gameFragment.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void opensFromTheLobbyWithTheMachine() throws Exception {
        open();
        assertEquals("D-01", text(R.id.push_coin_machine_title_tv));
        assertEquals("叠叠乐 10币机", text(R.id.tv_machine_name));
        assertEquals("上机\n10币/次", text(R.id.push_coin_machine_start_game_btn));
        assertEquals("1人在围观", text(R.id.view_room_count_tv_person_count));
        assertEquals("欢迎来到叠叠乐", text(R.id.push_coin_tv_announcement));
        // The integral shown comes from the server's default state.
        assertEquals("20", text(R.id.push_coin_machine_integral_tv));
    }

    @Test
    public void roomStateIsPolledAndApplied() throws Exception {
        open();
        server.state.getAsJsonObject("rooms").getAsJsonObject("machines").getAsJsonObject("m9010").addProperty("notice", "今晚加赛");
        // The changed notice reaches the screen only after the room polls, which idling 2100 ms
        // allows.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        Host.waitFor(() -> "今晚加赛".equals(text(R.id.push_coin_tv_announcement)));
    }

    @Test
    public void startTakesTheSeatAndTheHeartbeatRefreshesEverySecond() throws Exception {
        open();
        start();
        // Starting writes the logged-in user's id, 1001, into the seat on the server.
        assertEquals("1001", seat().get("player").getAsString());
        assertEquals(View.INVISIBLE, room.findViewById(R.id.push_coin_machine_start_game_btn).getVisibility());
        assertEquals(View.VISIBLE, room.findViewById(R.id.push_coin_machine_fix_btn).getVisibility());
        // Each idle second must add at least one refresh. Starting from 7, the waits expect at
        // least 8, 9, 10 and 11.
        long before = refreshes();
        for (int i = 0; i < 4; i++) {
            ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
            // `n` is a new local in each pass so the lambda can capture it.
            long n = before + i + 1;
            Host.waitFor(() -> refreshes() >= n);
        }
    }

    @Test
    public void coinAndFireSendTheirOrdersAndTheAnswersUpdateBalanceAndCoins() throws Exception {
        open();
        start();
        // The first coin takes the balance from 500 to 490.
        press(room.findViewById(R.id.push_coin_machine_coin_btn), 0);
        Host.waitFor(() -> "490".equals(text(R.id.push_coin_machine_balance_coin_tv)));
        assertTrue(shadowOf(room.soundPool).wasResourcePlayed(R.raw.coindown));
        for (int i = 0; i < 3; i++) {
            // The next three coins give 480, 470 and 460.
            String left = String.valueOf(480 - 10 * i);
            press(room.findViewById(R.id.push_coin_machine_coin_btn), 0);
            Host.waitFor(() -> left.equals(text(R.id.push_coin_machine_balance_coin_tv)));
        }
        View fire = room.findViewById(R.id.open_fire_btn);
        // Fires up to 20 times while the server balance stays at 460, i.e. until a drop wins
        // coins; each pass waits for its drop order.
        for (int i = 0; i < 20 && server.state.getAsJsonObject("user").get("user_cost").getAsInt() == 460; i++) {
            long before = orders("15");
            press(fire, 0);
            Host.waitFor(() -> orders("15") > before);
        }
        int balance = server.state.getAsJsonObject("user").get("user_cost").getAsInt();
        Host.waitFor(() -> String.valueOf(balance).equals(text(R.id.push_coin_machine_balance_coin_tv)));
        // The add-coin effect shows only the gain over 460; for example, a balance of 463 shows
        // "3".
        assertEquals(String.valueOf(balance - 460), text(R.id.frt_push_coin_machine_game_add_coin_1));
        assertTrue(shadowOf(room.soundPool).wasResourcePlayed(R.raw.ic_add_coin));
        // The fragment's `fireCount` counts every drop order sent.
        assertEquals(orders("15"), ((DieDieLeFragment) DieDieLeActivity.gameFragment).fireCount);
    }

    @Test
    public void longPressOnCoinOpensAutoCoinWhichRunsUntilTapped() throws Exception {
        open();
        start();
        View coin = room.findViewById(R.id.push_coin_machine_coin_btn);
        press(coin, 1100);
        DialogFragment dialog = shown(app.view.dialog.AutoActionDialog.class);
        ((android.widget.CheckBox) dialog.getView().findViewById(R.id.cb_auto)).setChecked(true);
        dialog.getView().findViewById(R.id.btn_auto_confirm).performClick();
        ShadowLooper.idleMainLooper(4500, TimeUnit.MILLISECONDS);
        // After 4.5 idle seconds at least three auto coin orders have gone out.
        Host.waitFor(() -> orders("14") >= 3);
        Host.settle(server.received);
        long running = orders("14");
        // The cancelling tap still sends one coin of its own, so the count rises by exactly one
        // and then stays flat for the next 4.5 seconds.
        press(coin, 0);
        assertEquals("取消自动投币", ShadowToast.getTextOfLatestToast());
        Host.settle(server.received);
        long sent = orders("14");
        assertEquals(running + 1, sent);
        ShadowLooper.idleMainLooper(4500, TimeUnit.MILLISECONDS);
        Host.settle(server.received);
        assertEquals(sent, orders("14"));
    }

    @Test
    public void theRoundCountsDownEverySecondAndAtTenSecondsAsksToContinue() throws Exception {
        open();
        start();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // After 5 s the fire button shows 24 or 25 seconds left, allowing one tick of slack.
        assertTrue(text(R.id.open_fire_btn).matches("落下\n2[45]s"));
        // 5 + 15.5 = 20.5 s into the round leaves under ten seconds, which opens the continue
        // dialog and plays the last-time sound.
        ShadowLooper.idleMainLooper(15500, TimeUnit.MILLISECONDS);
        app.ui.dialog.CoinDialogFragment ask = shown(app.ui.dialog.CoinDialogFragment.class);
        assertTrue(shadowOf(room.soundPool).wasResourcePlayed(R.raw.lasttime));
        // Continuing restarts the countdown at 30 or 29 seconds, and by then exactly one drop
        // order has been recorded.
        ask.getView().findViewById(R.id.btn_dialog_confirm).performClick();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertTrue(text(R.id.open_fire_btn).matches("落下\n(30|29)s"));
        Host.waitFor(() -> orders("15") == 1);
    }

    @Test
    public void leavingWhilePlayingTicketsTheDropsAndFreesTheSeat() throws Exception {
        open();
        start();
        // Clears the stack count in the seat before the three drops.
        seat().addProperty("stack", 0);
        for (int i = 0; i < 3; i++) press(room.findViewById(R.id.open_fire_btn), 0);
        Host.waitFor(() -> orders("15") == 3);
        room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shown(app.common.dialog.ExitConfirmDialog.class).getView().findViewById(R.id.btn_dialog_confirm).performClick();
        // Leaving shows a loading dialog while the ticket for the drops is sent.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("出票中,请勿离开...", ((TextView) loading.findViewById(R.id.tv_loadingmsg)).getText().toString());
        Host.waitFor(() -> orders("13") > 0);
        GameServer.Request ticket = server.last("doll_WanShengYe.do");
        // The ticket reports the three drops as `obtainCoin` "3" and carries an https picture URL.
        assertEquals("3", ticket.get("obtainCoin"));
        assertTrue(ticket.get("game_url").startsWith("https://"));
        Host.waitFor(() -> !loading.isShowing());
        app.common.ResultDialog result = shown(app.common.ResultDialog.class);
        // The result dialog reports the round's three drops and three coins.
        assertEquals("出票完成，本局落下3次，获得3币", ((TextView) result.getView().findViewById(R.id.tv_dialog_msg)).getText().toString());
        result.getView().findViewById(R.id.btn_dialog_confirm).performClick();
        Host.waitFor(() -> "".equals(seat().get("player").getAsString()));
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        // After the seat is freed, the next poll shows 500 + 3 = 503.
        Host.waitFor(() -> "503".equals(text(R.id.push_coin_machine_balance_coin_tv)));
    }

    @Test
    public void aTakenSeatCanBeReservedAndTheReservationCancelled() throws Exception {
        // Puts another user (2002) in the seat before launch, so the room opens onto a taken seat.
        JsonObject taken = JsonUtils.fromJson("{\"player\":\"2002\",\"queue\":[],\"viewers\":[],\"chat\":[],\"pending\":0,\"log_id\":\"\"}", JsonObject.class);
        server.state.getAsJsonObject("rooms").getAsJsonObject("machines").getAsJsonObject("m9010").add("room", taken);
        launch();
        View reserve = room.findViewById(R.id.push_coin_machine_yuyue_game_btn);
        Host.waitFor(() -> reserve.getVisibility() == View.VISIBLE);
        reserve.performClick();
        Host.waitFor(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
        View cancel = room.findViewById(R.id.push_coin_machine_quxiaoyuyue_game_btn);
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        // The cancel button appears only after a poll and shows the queue size.
        Host.waitFor(() -> cancel.getVisibility() == View.VISIBLE);
        assertEquals("当前人数:1", text(R.id.push_coin_machine_quxiaoyuyue_game_btn));
        cancel.performClick();
        // Cancelling empties the queue on the server; the next poll brings the reserve button
        // back.
        Host.waitFor(() -> seat().getAsJsonArray("queue").size() == 0);
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        Host.waitFor(() -> reserve.getVisibility() == View.VISIBLE);
    }

    @Test
    public void chatSendsTheMessageUnlessEmpty() throws Exception {
        open();
        // Sending empty text only shows a toast.
        room.findViewById(R.id.test_chat_send).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) room.findViewById(R.id.test_chat_edt)).setText("加油");
        room.findViewById(R.id.test_chat_send).performClick();
        Host.waitFor(() -> server.last("doll_addMsgFix.do") != null);
        assertEquals("加油", server.last("doll_addMsgFix.do").get("info_text"));
        // The chat list fills from the next poll.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        android.widget.ListView chat = room.findViewById(R.id.push_coin_machine_chat_lv);
        Host.waitFor(() -> chat.getAdapter() != null && chat.getAdapter().getCount() == 1);
    }

    @Test
    public void sideButtonsCollapseThePanelRefreshTheVideoAndOpenRecharge() throws Exception {
        open();
        room.findViewById(R.id.push_coin_machine_hide).performClick();
        assertEquals(View.GONE, room.findViewById(R.id.operate_layout).getVisibility());
        room.findViewById(R.id.push_coin_machine_hide).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.operate_layout).getVisibility());
        // Resets the static throttle so the first refresh is accepted and the second, within three
        // seconds, is ignored.
        DieDieLeFragment.lastGameTime = 0;
        Object player = room.rtmpPlayer;
        room.findViewById(R.id.btn_refresh).performClick();
        Object refreshed = room.rtmpPlayer;
        room.findViewById(R.id.btn_refresh).performClick();
        assertTrue(player != refreshed && refreshed == room.rtmpPlayer);
        // Recharge opens RechargeActivity here, since no charter is active.
        room.findViewById(R.id.iv_gift_bag).performClick();
        assertEquals("com.gz.goldcoin.ui.activity.RechargeActivity", shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        room.findViewById(R.id.push_coin_game_tip).performClick();
        assertEquals("游戏说明", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)).getText().toString());
    }

    @Test
    public void theSoundButtonTurnsTheMusicOffAndTheNextTapOnAgain() throws Exception {
        open();
        View sound = room.findViewById(R.id.push_coin_sound);
        // Each tap flips `musicEnabled`.
        sound.performClick();
        org.junit.Assert.assertFalse(room.musicEnabled);
        sound.performClick();
        org.junit.Assert.assertTrue(room.musicEnabled);
    }

    @Test
    public void theFaultReportSendsTheMessageWithAScreenshotButNotAnEmptyOne() throws Exception {
        open();
        start();
        room.findViewById(R.id.push_coin_machine_fix_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with empty input only toasts and keeps the dialog open.
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        assertEquals("请描述故障", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_dialog_input)).setText("币卡住了");
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        Host.waitFor(() -> server.last("doll_addMachineService.do") != null);
        GameServer.Request report = server.last("doll_addMachineService.do");
        assertEquals("币卡住了", report.get("user_context"));
        assertEquals("m9010", report.get("machine_id"));
        String key = report.get("img_url").replaceFirst("https://[^/]*/", "");
        assertTrue(key.startsWith("fix/"));
        assertTrue(new java.io.File(com.tencent.cos.xml.transfer.COSXMLUploadTask.folder(), "YOUR_BUCKET_NAME/" + key).isFile());
        Host.waitFor(() -> "上报成功，感谢您的反馈！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void settingsMoveTheFireToTheVideoWhereATapDrops() throws Exception {
        open();
        start();
        room.findViewById(R.id.push_coin_set).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        // Turns effects off and moves the fire control onto the video, which hides the fire
        // button.
        panel.findViewById(R.id.tv_settings_effect).performClick();
        panel.findViewById(R.id.tv_settings_pos_screen).performClick();
        panel.findViewById(R.id.btn_settings_save).performClick();
        assertFalse(room.effectEnabled);
        assertEquals(View.INVISIBLE, room.findViewById(R.id.open_fire_btn).getVisibility());
        // A tap on the video view now sends one drop order.
        press(room.findViewById(R.id.traceroute_rootview), 0);
        Host.waitFor(() -> orders("15") == 1);
    }

    @Test
    public void switchingMachinesOpensTheOtherRoom() throws Exception {
        open();
        // Submitting a switch to m9005, a circus machine, opens CircusActivity rather than loading
        // it in place.
        new RoomSubmitCallback((DieDieLeFragment) DieDieLeActivity.gameFragment, "m9005").onSubmit();
        Host.waitFor(() -> {
            android.content.Intent next = shadowOf(room).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(CircusActivity.class.getName());
        });
        // The machine being left gets state "4".
        Host.waitFor(() -> "4".equals(server.last("doll_updateDollData.do").get("state")));
    }

    @Test
    public void tooFewCoinsOpenRechargeOnStartAndRefuseACoin() throws Exception {
        // Five coins is below the 10-coin price; `launch` is used since `open` waits for "500".
        server.state.getAsJsonObject("user").addProperty("user_cost", 5);
        launch();
        Host.waitFor(() -> "5".equals(text(R.id.push_coin_machine_balance_coin_tv)));
        room.findViewById(R.id.push_coin_machine_start_game_btn).performClick();
        assertEquals("com.gz.goldcoin.ui.activity.RechargeActivity", shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        // No state "2" request, so the seat was not taken.
        assertFalse(server.received.stream().anyMatch(r -> r.endpoint.equals("doll_updateDollData.do") && r.get("state").equals("2")));
        // A coin pressed without enough balance is refused locally: a toast and no "14" order.
        press(room.findViewById(R.id.push_coin_machine_coin_btn), 0);
        assertEquals("余额不足！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, orders("14"));
    }

    @Test
    public void aFailedMachineLookupKeepsTheRoom() throws Exception {
        open();
        // From here the machine lookup fails on the server side.
        server.route("doll_findMachineById.do", req -> {
            throw new IllegalStateException("down");
        });
        long asked = server.received.stream().filter(r -> r.endpoint.equals("doll_findMachineById.do")).count();
        room.enterRoom("m9005");
        Host.waitFor(() -> server.received.stream().filter(r -> r.endpoint.equals("doll_findMachineById.do")).count() > asked);
        Host.settle(server.received);
        // After a failed lookup the room keeps its machine and title, and starts no other
        // activity.
        assertEquals("D-01", text(R.id.push_coin_machine_title_tv));
        assertEquals(null, shadowOf(room).getNextStartedActivity());
    }

    /** Opens m9010 the lobby's way as a TRTC room (its address a room id, no scheme) turned by flip; waits for the first frame. */
    private void openTrtc(String flip) throws Exception {
        MainActivity lobby = Robolectric.buildActivity(MainActivity.class).setup().get();
        JsonObject machine = JsonParser.parseString(ApiUtil.getTtlApi().findMachineById("{\"machine_id\":\"m9010\"}", "1", "android").execute().body().string()).getAsJsonObject();
        // A live URL with no scheme makes the room treat the machine as a TRTC room; `flip` sets
        // its rotation.
        machine.getAsJsonObject("data").addProperty("machine_live_url1", "D-01");
        machine.getAsJsonObject("data").addProperty("machine_flip", flip);
        AppUtil.enterRoom(lobby, machine.toString());
        controller = Robolectric.buildActivity(DieDieLeActivity.class, Host.started(lobby, DieDieLeActivity.class)).setup();
        room = controller.get();
        // Waits for the first frame, which gives the player its video size.
        Host.waitFor(() -> room.trtcPlayer != null && room.trtcPlayer.videoWidth > 0);
    }

    @Test
    public void uprightTrtcVideoIsStretchedAlongTheHeightItFallsShortOf() throws Exception {
        // The stand-in's stream is 720x1280: fitted to the 400x800 screen's width, it falls short of its height.
        openTrtc("0");
        // A 720x1280 stream fitted to the 400-wide screen is 400 / 720 * 1280 = 711.1 tall. ScaleY
        // = 800 / 711.1 = 1.125 stretches it to the screen, and the width is left at 1.
        View video = room.findViewById(R.id.trtc_base_game_video);
        assertEquals(1f, video.getScaleX(), 0f);
        assertEquals(800f / (400f / 720 * 1280), video.getScaleY(), 0.001f);
        room.finish();
    }

    @Test
    @Config(qualifiers = "w720dp-h1520dp")
    public void turnedTrtcVideoOfA1280WideStreamIsStretchedAlongTheHeight() throws Exception {
        // The stream size properties are set only while the room opens and are cleared in finally
        // so later tests see the default size.
        System.setProperty("rtmp.width", "1280");
        System.setProperty("rtmp.height", "720");
        try {
            openTrtc("90");
        } finally {
            System.clearProperty("rtmp.width");
            System.clearProperty("rtmp.height");
        }
        View video = room.findViewById(R.id.trtc_base_game_video);
        assertEquals(1f, video.getScaleX(), 0f);
        // With flip "90" the 1280-wide stream runs along the screen height, so scaleY = 1520 /
        // 1280 = 1.1875.
        assertEquals(1520f / 1280, video.getScaleY(), 0.001f);
        room.finish();
    }

    @Test
    public void leavingWhenTheEndPictureFailsToUploadStillTicketsTheDrops() throws Exception {
        // A regular file given as the upload folder makes the end-picture upload fail.
        java.io.File notAFolder = java.io.File.createTempFile("cos", ".file");
        System.setProperty("cos.dir", notAFolder.getPath());
        try {
            open();
            start();
            press(room.findViewById(R.id.open_fire_btn), 0);
            Host.waitFor(() -> orders("15") == 1);
            room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            shown(app.common.dialog.ExitConfirmDialog.class).getView().findViewById(R.id.btn_dialog_confirm).performClick();
            Host.waitFor(() -> orders("13") > 0);
            // Even with the upload failing, leaving sends the ticket with the one drop.
            assertEquals("1", server.last("doll_WanShengYe.do").get("obtainCoin"));
        } finally {
            System.clearProperty("cos.dir");
        }
    }

    @Test
    public void autoFireKeepsFiringAfterTheScreenResumesAndStopsWhenItsTimeIsUp() throws Exception {
        open();
        start();
        room.findViewById(R.id.push_coin_set).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        // Moves the fire control onto the video so a long press on it opens the auto-fire dialog.
        panel.findViewById(R.id.tv_settings_pos_screen).performClick();
        panel.findViewById(R.id.btn_settings_save).performClick();
        press(room.findViewById(R.id.traceroute_rootview), 1100);
        DialogFragment dialog = shown(app.view.dialog.AutoActionDialog.class);
        ((android.widget.CheckBox) dialog.getView().findViewById(R.id.cb_auto)).setChecked(true);
        dialog.getView().findViewById(R.id.btn_auto_confirm).performClick();
        DieDieLeFragment fragment = (DieDieLeFragment) DieDieLeActivity.gameFragment;
        // A pause and resume must keep auto fire on, with between 50 and 60 seconds of its minute
        // left.
        controller.pause().resume();
        assertTrue(fragment.autoFireActive);
        assertTrue(fragment.fireRemainingMs > 50_000 && fragment.fireRemainingMs <= 60_000);
        // Moving the start 61 s back uses up the 60-second budget, so the next resume turns auto
        // fire off.
        fragment.fireStartTime -= 61_000;
        controller.pause().resume();
        assertFalse(fragment.autoFireActive);
    }

}
