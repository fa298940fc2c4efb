/*
 * Robolectric tests that drive the circus push-coin room for machine m9005 end to end against a
 * GameServer started for each test, whose JSON `state` the tests read and edit and whose
 * `received` list records every request the app sends. Each test opens the room the way the lobby
 * does, acts on its views, and asserts on widgets, toasts, dialogs and started activities or
 * services, or on requests filtered by endpoint, `machine_id` and `state`. Helpers must run in
 * order: `open` or `launch` before anything that touches `room`, and `start` before any play
 * action. `tearDown` destroys the activity and clears the static `gameFragment` so the next test
 * starts clean.
 */
package com.prilaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.example.bean.UserInfo;
import com.gz.goldcoin.config.AppUtil;
import com.gz.goldcoin.ui.activity.MainActivity;
import com.example.http.retrofit.ApiUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huwang.live.qisheng.QiShengApplication;
import com.huwang.live.qisheng.R;
import com.tencent.trtc.TRTCCloud;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.game.GameActivity;
import app.ui.UserInfoManager;
import common.json.JsonUtils;
import server.GameServer;
import testing.Host;

/**
 * The fixed 400x800 dp screen gives the video-sizing assertions a known display width.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class CircusRoomTest {
    /**
     * A new server per test, so state edited in one test never leaks into another.
     */
    private GameServer server;
    /**
     * Null until `launch` runs; tests that destroy the activity themselves set it back to null so
     * `tearDown` does not destroy it twice.
     */
    private ActivityController<CircusActivity> controller;
    private CircusActivity room;

    @Before
    public void setUp() throws Exception {
        // The server starts before either HTTP client is built so that both clients can reach it.
        server = GameServer.start();
        ApiUtil.init(QiShengApplication.buildClient());
        OkHttpUtils.initClient(QiShengApplication.buildClient());
        // The server's `user` object becomes the logged-in UserInfo, so the balance the room shows
        // (500 in the default state, as `open` expects) and the user id match the server.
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
            // `gameFragment` is static, so it would otherwise outlive this test's activity.
            CircusActivity.gameFragment = null;
            server.stop();
        }
    }

    /** Opens the room as the lobby does: the machine's JSON from doll_findMachineById.do to AppUtil.enterRoom. */
    private void open() throws Exception {
        // Both conditions mean the room has applied the default server state: balance "500" and
        // the open-seat name. Tests that change `user_cost` call `launch` directly, because this
        // wait would never end for them.
        launch();
        Host.waitFor(() -> "500".equals(text(R.id.push_coin_machine_balance_coin_tv)) && "虚位以待".equals(text(R.id.tv_name)));
    }

    private void launch() throws Exception {
        MainActivity lobby = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The lobby must have loaded its index data before `enterRoom` is called.
        Host.waitFor(() -> AppUtil.getIndexBean() != null);
        // The same lookup the lobby makes: a JSON body with the machine id plus "1" and "android".
        // The raw body string is passed unchanged to `enterRoom`.
        String json = ApiUtil.getTtlApi().findMachineById("{\"machine_id\":\"m9005\"}", "1", "android").execute().body().string();
        AppUtil.enterRoom(lobby, json);
        // `Host.started` supplies the intent the lobby started, so the room activity is built with
        // the lobby's extras.
        controller = Robolectric.buildActivity(CircusActivity.class, Host.started(lobby, CircusActivity.class)).setup();
        room = controller.get();
    }

    private String text(int id) {
        // The cast also covers buttons, since Button extends TextView.
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    private JsonObject seat() {
        // Returns the live object inside `server.state`, so reads see the server's latest changes
        // and edits change what it answers next.
        return server.state.getAsJsonObject("rooms").getAsJsonObject("machines").getAsJsonObject("m9005").getAsJsonObject("room");
    }

    private void start() {
        room.findViewById(R.id.push_coin_machine_start_game_btn).performClick();
        // The fix button turning visible is the test's sign that the round has started.
        Host.waitFor(() -> room.findViewById(R.id.push_coin_machine_fix_btn).getVisibility() == View.VISIBLE);
        Host.settle(server.received);
    }

    private void tap(View view) {
        // Down and up are dispatched back to back with no pause, so this is a short tap; the
        // long-press tests put a sleep between the two.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private boolean sent(String machineId, String state) {
        // Matches any request received so far, not only the latest one.
        return server.received.stream().anyMatch(r -> r.endpoint.equals("doll_updateDollData.do")
                && r.get("machine_id").equals(machineId) && r.get("state").equals(state));
    }

    @Test
    public void opensFromTheMachineJsonAndTheVideoFitsTheScreen() throws Exception {
        open();
        assertEquals("C-01", text(R.id.push_coin_machine_title_tv));
        assertEquals("马戏团 10币机", text(R.id.tv_machine_name));
        assertEquals("10币/次", text(R.id.push_coin_machine_start_game_btn));
        assertEquals("1人在围观", text(R.id.view_room_count_tv_person_count));
        assertEquals("欢迎来到马戏团", text(R.id.push_coin_tv_announcement));
        // The first `doll_updateDollData.do` request the room sends must carry state "0".
        assertEquals("0", server.received.stream().filter(r -> r.endpoint.equals("doll_updateDollData.do")).findFirst().get().get("state"));
        View video = room.findViewById(R.id.game_sv);
        int width = room.getResources().getDisplayMetrics().widthPixels;
        // The room sets the video width to the screen width, then scales the height to keep a
        // 720x1280 ratio. For a width of 400 pixels that gives (int)(1280 * 0.5556) = 711.
        Host.waitFor(() -> video.getLayoutParams().width == width);
        assertEquals((int) (1280 * (width / 720f)), video.getLayoutParams().height);
        assertEquals(View.VISIBLE, room.findViewById(R.id.mxtimageView).getVisibility());
    }

    @Test
    public void roomStateIsPolledAndApplied() throws Exception {
        open();
        // The notice is changed on the live server state after the room has opened, so only a
        // later poll can bring it to the screen.
        server.state.getAsJsonObject("rooms").getAsJsonObject("machines").getAsJsonObject("m9005").addProperty("notice", "今晚加赛");
        // Idling 2100 ms lets the room's poll timer fire at least once.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        Host.waitFor(() -> "今晚加赛".equals(text(R.id.push_coin_tv_announcement)));
        // The polling requests carry state "1".
        assertTrue(sent("m9005", "1"));
    }

    @Test
    public void pushesPlaySoundsAndWinningsAddTheCoinsWithTheirEffect() throws Exception {
        open();
        start();
        assertTrue(shadowOf(room.soundPool).wasResourcePlayed(R.raw.push_coin_btn));
        View coin = room.findViewById(R.id.push_coin_machine_coin_btn);
        // Pushes up to 20 times and stops once the server records a win in `pending`. Each push
        // must lower the shown balance by the 10-coin price, e.g. 500 to 490, before the next
        // push.
        for (int i = 0; i < 20 && seat().get("pending").getAsInt() == 0; i++) {
            String left = String.valueOf(Integer.parseInt(text(R.id.push_coin_machine_balance_coin_tv)) - 10);
            tap(coin);
            Host.waitFor(() -> left.equals(text(R.id.push_coin_machine_balance_coin_tv)));
        }
        assertTrue(shadowOf(room.soundPool).wasResourcePlayed(R.raw.coindown));
        // `won` and the server's `user_cost` are read before idling, so the expected text is their
        // sum. For example, 400 and 30 give "430".
        int won = seat().get("pending").getAsInt();
        int balance = server.state.getAsJsonObject("user").get("user_cost").getAsInt();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        Host.waitFor(() -> String.valueOf(balance + won).equals(text(R.id.push_coin_machine_balance_coin_tv)));
        assertTrue(shadowOf(room.soundPool).wasResourcePlayed(R.raw.ic_add_coin));
        // The add-coin effect shows exactly the amount won.
        assertEquals(String.valueOf(won), text(R.id.frt_push_coin_machine_game_add_coin_1));
    }

    @Test
    public void exitWhileWatchingLeavesTheRoomAtOnce() throws Exception {
        open();
        // While only watching, Back finishes the room at once, with no dialog, and then sends
        // state "-1".
        room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(room.isFinishing());
        Host.waitFor(() -> sent("m9005", "-1"));
    }

    @Test
    public void exitWhilePlayingAsksThenLeavesTheMachineWithTheEndPicture() throws Exception {
        open();
        start();
        // The log id is captured while seated so the end request and the end pictures can be
        // matched to this round.
        String logId = seat().get("log_id").getAsString();
        room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Idling lets the dialog fragment's transaction commit before the fragment list is
        // searched.
        ShadowLooper.idleMainLooper();
        DialogFragment ask = (DialogFragment) room.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof app.common.dialog.ExitConfirmDialog).findFirst().get();
        assertFalse(room.isFinishing());
        ask.getView().findViewById(R.id.btn_dialog_confirm).performClick();
        // Leaving both clears the seat's player and sends state "-2" tagged with the round's log
        // id.
        Host.waitFor(() -> "".equals(seat().get("player").getAsString())
                && server.received.stream().anyMatch(r -> r.get("state").equals("-2") && r.get("user_cost_log_id").equals(logId)));
        JsonObject logs = server.state.getAsJsonObject("rooms").getAsJsonObject("logs");
        // The two end pictures arrive separately, so the test waits until the log has both fields.
        Host.waitFor(() -> logs.has(logId) && logs.getAsJsonObject(logId).has("log_img") && logs.getAsJsonObject(logId).has("log_img_in"));
        JsonObject log = logs.getAsJsonObject(logId);
        assertTrue(log.get("log_img").getAsString().startsWith("https://"));
        assertTrue(log.get("log_img_in").getAsString().startsWith("https://"));
    }

    @Test
    public void duringACharterLeavingAndRechargingAreWarned() throws Exception {
        // Maps user 1001 to "3600"; the tip shows those seconds as 01:00:00.
        server.state.getAsJsonObject("rooms").add("charters", JsonUtils.fromJson("{\"1001\":\"3600\"}", JsonObject.class));
        open();
        start();
        assertEquals("包机中01:00:00", text(R.id.tv_tip));
        assertTrue(room.isBaojiMode());
        room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_msg);
        assertEquals("正在包机中，下机后将直接结束包机，确认下机吗？", msg.getText().toString());
        // Recharging during a charter gives only a toast; no activity starts.
        room.findViewById(R.id.iv_gift_bag).performClick();
        assertEquals("包机期间，不允许充值。", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(room).getNextStartedActivity());
    }

    @Test
    public void rechargeOpensTheRechargeScreen() throws Exception {
        open();
        room.findViewById(R.id.tv_recharge_ly).performClick();
        Intent intent = shadowOf(room).getNextStartedActivity();
        assertEquals("com.gz.goldcoin.ui.activity.RechargeActivity", intent.getComponent().getClassName());
        // The default passed is true, so reading false shows the extra was set to false.
        assertFalse(intent.getBooleanExtra("is_baoji", true));
    }

    @Test
    public void startWithTooFewCoinsOpensRechargeInsteadOfStarting() throws Exception {
        // Five coins is below the 10-coin price. `launch` is used because `open` waits for "500".
        server.state.getAsJsonObject("user").addProperty("user_cost", 5);
        launch();
        Host.waitFor(() -> "5".equals(text(R.id.push_coin_machine_balance_coin_tv)));
        room.findViewById(R.id.push_coin_machine_start_game_btn).performClick();
        assertEquals("com.gz.goldcoin.ui.activity.RechargeActivity", shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        // No state "2" request, so the seat was never taken.
        assertFalse(server.received.stream().anyMatch(r -> r.endpoint.equals("doll_updateDollData.do") && r.get("state").equals("2")));
    }

    @Test
    public void customerServiceOpensItsScreen() throws Exception {
        open();
        room.findViewById(R.id.push_coin_kefu).performClick();
        assertEquals("com.gz.goldcoin.ui.activity.OnlineCustomerServiceActivity",
                shadowOf(room).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void faultReportUploadsAScreenshotAndSendsTheMessage() throws Exception {
        open();
        start();
        room.findViewById(R.id.push_coin_machine_fix_btn).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with empty input only shows a toast and leaves the dialog open.
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        assertEquals("请描述故障", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_dialog_input)).setText("不出币");
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        Host.waitFor(() -> server.last("doll_addMachineService.do") != null);
        GameServer.Request report = server.last("doll_addMachineService.do");
        assertEquals("不出币", report.get("user_context"));
        assertEquals("m9005", report.get("machine_id"));
        String key = report.get("img_url").replaceFirst("https://[^/]*/", "");
        assertTrue(key.startsWith("fix/"));
        assertTrue(new File(com.tencent.cos.xml.transfer.COSXMLUploadTask.folder(), "YOUR_BUCKET_NAME/" + key).isFile());
        Host.waitFor(() -> "上报成功，感谢您的反馈！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void longPressOpensAutoPushWhichPushesEveryTwoSecondsUntilTapped() throws Exception {
        open();
        start();
        View coin = room.findViewById(R.id.push_coin_machine_coin_btn);
        // A real 1100 ms sleep between down and up makes this a long press, which opens the
        // auto-push picker instead of pushing once.
        coin.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(1100);
        coin.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper();
        DialogFragment picker = (DialogFragment) room.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof app.view.dialog.CoinDialogFragment).findFirst().get();
        ((android.widget.CheckBox) picker.getView().findViewById(R.id.cb_auto)).setChecked(true);
        picker.getView().findViewById(R.id.btn_auto_confirm).performClick();
        // `ready` stays true while auto push runs.
        assertTrue(room.ready);
        // At one push every two seconds, idling 4100 ms yields at least two more push requests.
        long pushes = pushes();
        ShadowLooper.idleMainLooper(4100, TimeUnit.MILLISECONDS);
        Host.waitFor(() -> pushes() >= pushes + 2);
        // A single tap cancels auto push, clears `ready` and shows a toast.
        tap(coin);
        assertFalse(room.ready);
        assertEquals("取消自动上票", ShadowToast.getTextOfLatestToast());
    }

    private long pushes() {
        // Counts only `doll_TuiBiJi.do` requests whose message is "3".
        return server.received.stream().filter(r -> r.endpoint.equals("doll_TuiBiJi.do") && r.get("message").equals("3")).count();
    }

    @Test
    public void theRoundCountsDownAndAtTenSecondsAsksToContinueOrLeave() throws Exception {
        open();
        start();
        // After 50 idle seconds the coin button shows the countdown. Both 10s and 9s are accepted,
        // allowing for one tick of timer slack.
        ShadowLooper.idleMainLooper(50, TimeUnit.SECONDS);
        TextView coin = room.findViewById(R.id.push_coin_machine_coin_btn);
        assertTrue(coin.getText().toString().matches("(10|9)s"));
        assertTrue(shadowOf(room.soundPool).wasResourcePlayed(R.raw.lasttime));
        // Reaches the static fragment to get its binding, because the continue-or-leave dialog is
        // held there.
        app.dralelor.ui.GameFragment fragment = (app.dralelor.ui.GameFragment) CircusActivity.gameFragment;
        Host.waitFor(() -> fragment.binding.coinDialog.getView() != null);
        // Cancel means leave: the seat is freed and state "-2" is sent.
        fragment.binding.coinDialog.getView().findViewById(R.id.btn_dialog_cancel).performClick();
        Host.waitFor(() -> "".equals(seat().get("player").getAsString()) && sent("m9005", "-2"));
    }

    @Test
    public void aSeatTakenByAnotherCanBeReservedAndTheReservationCancelled() throws Exception {
        // The seat is given to another user before launch, so the room opens onto a taken seat and
        // offers a reservation.
        seatOf("2002");
        launch();
        View reserve = room.findViewById(R.id.push_coin_machine_yuyue_game_btn);
        Host.waitFor(() -> reserve.getVisibility() == View.VISIBLE);
        reserve.performClick();
        View cancel = room.findViewById(R.id.push_coin_machine_quxiaoyuyue_game_btn);
        Host.waitFor(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        // The cancel button appears only after a poll and shows the queue size.
        Host.waitFor(() -> cancel.getVisibility() == View.VISIBLE);
        assertEquals("当前人数:1", text(R.id.push_coin_machine_quxiaoyuyue_game_btn));
        cancel.performClick();
        // Cancelling empties the server queue; after the next poll the reserve button returns.
        Host.waitFor(() -> seat().getAsJsonArray("queue").size() == 0);
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        Host.waitFor(() -> reserve.getVisibility() == View.VISIBLE);
    }

    private void seatOf(String userId) {
        // Replaces the machine's whole `room` object with a seat held by `userId`, with an empty
        // queue, viewers and chat, nothing pending and no log id.
        JsonObject seat = JsonUtils.fromJson("{\"player\":\"" + userId + "\",\"queue\":[],\"viewers\":[],\"chat\":[],\"pending\":0,\"log_id\":\"\"}", JsonObject.class);
        server.state.getAsJsonObject("rooms").getAsJsonObject("machines").getAsJsonObject("m9005").add("room", seat);
    }

    @Test
    public void chatSendsTheMessageUnlessEmptyAndShowsTheRoomChat() throws Exception {
        open();
        // Sending empty text only shows a toast.
        room.findViewById(R.id.test_chat_send).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) room.findViewById(R.id.test_chat_edt)).setText("加油");
        room.findViewById(R.id.test_chat_send).performClick();
        Host.waitFor(() -> server.last("doll_addMsgFix.do") != null);
        assertEquals("加油", server.last("doll_addMsgFix.do").get("info_text"));
        // The chat list fills from the next poll, not from the send. Each row is shown as "name:
        // text".
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        android.widget.ListView chat = room.findViewById(R.id.push_coin_machine_chat_lv);
        Host.waitFor(() -> chat.getAdapter() != null && chat.getAdapter().getCount() == 1);
        assertEquals("visitor: 加油", ((TextView) chat.getAdapter().getView(0, null, chat)).getText().toString());
    }

    @Test
    public void sideButtonsCollapseThePanelAndRefreshTheVideoAtMostEveryThreeSeconds() throws Exception {
        open();
        room.findViewById(R.id.push_coin_machine_hide).performClick();
        assertEquals(View.GONE, room.findViewById(R.id.operate_layout).getVisibility());
        assertEquals(View.INVISIBLE, room.findViewById(R.id.push_coin_machine_chat_lv).getVisibility());
        room.findViewById(R.id.push_coin_machine_hide).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.operate_layout).getVisibility());
        // Resets the static throttle time so the first refresh is accepted. The second click comes
        // within three seconds and is ignored, so the player object stays the same.
        app.dralelor.ui.GameFragment.lastTapTime = 0;
        Object player = room.rtmpPlayer;
        room.findViewById(R.id.btn_refresh).performClick();
        Object refreshed = room.rtmpPlayer;
        room.findViewById(R.id.btn_refresh).performClick();
        assertTrue(player != refreshed);
        assertTrue(refreshed == room.rtmpPlayer);
        room.findViewById(R.id.push_coin_game_tip).performClick();
        TextView info = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title);
        assertEquals("游戏说明", info.getText().toString());
    }

    @Test
    public void theSoundButtonTurnsTheMusicOffAndTheNextTapOnAgain() throws Exception {
        open();
        View sound = room.findViewById(R.id.push_coin_sound);
        // Each tap flips `musicEnabled` and swaps the button background between the mute and sound
        // drawables.
        sound.performClick();
        org.junit.Assert.assertFalse(room.musicEnabled);
        assertEquals(R.drawable.push_icon_muke, shadowOf(sound.getBackground()).getCreatedFromResId());
        sound.performClick();
        org.junit.Assert.assertTrue(room.musicEnabled);
        assertEquals(R.drawable.push_icon_sound, shadowOf(sound.getBackground()).getCreatedFromResId());
    }

    @Test
    public void settingsTurnMusicAndEffectsOffAndMoveTheCoinButtonToTheScreen() throws Exception {
        open();
        start();
        room.findViewById(R.id.push_coin_set).performClick();
        android.app.Dialog panel = ShadowDialog.getLatestDialog();
        // Turns music and effects off and moves the coin button onto the video; saving applies all
        // three settings together.
        panel.findViewById(R.id.tv_settings_music).performClick();
        panel.findViewById(R.id.tv_settings_effect).performClick();
        panel.findViewById(R.id.tv_settings_pos_screen).performClick();
        panel.findViewById(R.id.btn_settings_save).performClick();
        assertFalse(room.musicEnabled);
        assertFalse(room.effectEnabled);
        assertEquals(1, room.selectedPosition);
        assertEquals(View.INVISIBLE, room.findViewById(R.id.push_coin_machine_coin_btn).getVisibility());
        // The read default is 2, so 1 proves the position was written under `tbj_pos_choose` in
        // "CoinTTL".
        assertEquals(1, room.getSharedPreferences("CoinTTL", 0).getInt("tbj_pos_choose", 2));
    }

    @Test
    public void leavingTheAppKeepsTheRoomAliveWithTheGrayServiceUntilItComesBack() throws Exception {
        open();
        // Going to the background starts GrayService; returning stops it.
        controller.pause().stop();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GrayService.class.getName(), service.getComponent().getClassName());
        controller.start().resume();
        assertEquals(GrayService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // Starts the service with the intent the room sent and checks the foreground
        // notification's text.
        GrayService gray = Robolectric.buildService(GrayService.class, service).create().startCommand(0, 1).get();
        android.app.Notification shown = shadowOf(gray).getLastForegroundNotification();
        assertEquals("正在运行中", shown.extras.getString(android.app.Notification.EXTRA_TEXT));
    }

    @Test
    public void aMachineLinkSwitchesToThatMachineInTheSameScreen() throws Exception {
        open();
        View icon = room.findViewById(R.id.iv_gift_0);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // Only ACTION_UP is dispatched, which is enough for the link icon to react.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Host.waitFor(() -> "马戏团二号 20币机".equals(text(R.id.tv_machine_name)));
        // The new machine gets state "0" on entering and the old one gets "4" on switching away.
        Host.waitFor(() -> sent("m9005b", "0") && sent("m9005", "4"));
        assertEquals(null, shadowOf(room).getNextStartedActivity());
    }

    @Test
    public void theGrayServiceStartsItsDeclaredHelperService() throws Exception {
        // Starting GrayService starts HelperService, which must also resolve in the package
        // manager, i.e. be declared.
        Robolectric.buildService(GrayService.class).create().startCommand(0, 1);
        Intent helper = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GrayService.HelperService.class.getName(), helper.getComponent().getClassName());
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveService(helper, 0) != null);
        Robolectric.buildService(GrayService.HelperService.class, helper).create().startCommand(0, 1);
    }

    @Test
    public void aMachineAnswerAfterTheScreenClosedChangesNothing() throws Exception {
        open();
        // Counts lookups before the switch so the wait can tell when the new lookup has reached
        // the server.
        long asked = server.received.stream().filter(r -> r.endpoint.equals("doll_findMachineById.do")).count();
        // The lookup is sent, then the activity is destroyed before the answer is applied; a late
        // answer must not enter m9005b.
        room.enterRoom("m9005b");
        controller.pause().stop().destroy();
        controller = null;
        Host.waitFor(() -> server.received.stream().filter(r -> r.endpoint.equals("doll_findMachineById.do")).count() > asked);
        Host.settle(server.received);
        assertFalse(sent("m9005b", "0"));
    }

    /** Machine m9005's JSON as a TRTC room: its address a room id (no scheme). */
    private String trtcMachine() throws Exception {
        JsonObject machine = JsonParser.parseString(ApiUtil.getTtlApi().findMachineById("{\"machine_id\":\"m9005\"}", "1", "android").execute().body().string()).getAsJsonObject();
        // A live URL with no scheme makes the room treat the machine as a TRTC room.
        machine.getAsJsonObject("data").addProperty("machine_live_url1", "C-01");
        return machine.toString();
    }

    /** A TRTC device that records what the room asks of it. */
    private static class RecordingCloud extends TRTCCloud {
        /**
         * Records overridden calls in order, e.g. "mute true" or "exit".
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void muteRemoteAudio(String userId, boolean mute) {
            calls.add("mute " + mute);
        }

        @Override
        public void exitRoom() {
            calls.add("exit");
        }
    }

    /** Switches the open RTMP room to m9005 as a TRTC room and hands its player a recording device. */
    private RecordingCloud switchToTrtc() throws Exception {
        // Switches the already open RTMP room to the TRTC machine, then waits for the first video
        // frame.
        GameActivity.startGame(trtcMachine(), room);
        Host.waitFor(() -> room.trtcPlayer != null && room.trtcPlayer.videoWidth > 0);
        // The shared instance leaves its room before the recording device is installed, so the
        // device sees only calls made after the swap.
        TRTCCloud.sharedInstance(room).exitRoom();
        RecordingCloud cloud = new RecordingCloud();
        room.trtcPlayer.cloud = cloud;
        return cloud;
    }

    @Test
    public void aTrtcMachineAfterAnRtmpOneFollowsTheSoundButton() throws Exception {
        open();
        RecordingCloud cloud = switchToTrtc();
        room.findViewById(R.id.push_coin_sound).performClick();
        // A single sound tap mutes the remote audio once and makes no other call.
        assertEquals(List.of("mute true"), cloud.calls);
    }

    @Test
    public void leavingATrtcMachineAfterAnRtmpOneExitsItsRoom() throws Exception {
        open();
        RecordingCloud cloud = switchToTrtc();
        room.finish();
        controller.pause().stop().destroy();
        controller = null;
        // Destroying the room exits the TRTC room exactly once.
        assertEquals(List.of("exit"), cloud.calls);
    }

    @Test
    public void theBackKeyThatHidesTheKeyboardBeforeTheChatWasOpenedLeavesTheRoomAsItIs() throws Exception {
        open();
        EditText input = room.findViewById(R.id.test_chat_edt);
        // A pre-IME Back on the chat input, sent before the chat was opened, must not finish the
        // room.
        input.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(room.isFinishing());
    }
}
