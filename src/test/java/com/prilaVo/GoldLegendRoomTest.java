/*
 * Robolectric tests that drive the GoldLegendActivity coin-pusher room against an in-process
 * GameServer. Each test starts a fresh server and points both HTTP stacks at the application's
 * client. It saves the server's user as the logged-in user, enters machine m9003 the way the lobby
 * does, and often takes the seat with start(). Touches then go straight to the views, and the
 * tests check the views alongside the server's request log and its mutable state JSON. Game orders
 * are doll_WanShengYe.do requests whose "message" tells them apart: 14 push, 15 fire, 16 to 19
 * cannon. Replies arrive asynchronously, so the helpers poll with Host.waitFor.
 */
package com.prilaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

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

import app.dralelor.ui.GoldLegendFragment;
import app.ui.UserInfoManager;
import common.json.JsonUtils;
import server.GameServer;
import testing.Host;

/**
 * The qualifiers fix the screen at 400x800 dp, so every test lays out the room at the same size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class GoldLegendRoomTest {
    /**
     * Created anew for each test; its state JSON is both what the app reads through requests and
     * what tests inspect or overwrite directly.
     */
    private GameServer server;
    /**
     * Kept so tearDown can run the rest of the lifecycle; a test that destroys the room itself
     * sets it to null to avoid a second destroy.
     */
    private ActivityController<GoldLegendActivity> controller;
    private GoldLegendActivity room;

    @Before
    public void setUp() throws Exception {
        // The server starts first because the saved user below is read from its state.
        server = GameServer.start();
        ApiUtil.init(QiShengApplication.buildClient());
        OkHttpUtils.initClient(QiShengApplication.buildClient());
        // The user comes from the server's "user" entry, so the balance the room shows (500)
        // matches what the server will charge against.
        UserInfoManager.getInstance().saveUserInfo(JsonUtils.fromJson(server.state.get("user").toString(), UserInfo.class));
    }

    @After
    public void tearDown() {
        // The finally block runs even if the lifecycle teardown throws. It clears the static
        // gameFragment, which dialog() reads, so the next test cannot see a fragment from a
        // destroyed room.
        try {
            if (controller != null) {
                controller.pause().stop().destroy();
            }
        } finally {
            GoldLegendActivity.gameFragment = null;
            server.stop();
        }
    }

    /** Enters the machine as the lobby does: its JSON from doll_findMachineById.do to AppUtil.enterRoom. */
    private void open() throws Exception {
        // The set-up lobby serves as the context that enterRoom and Host.started work from.
        MainActivity lobby = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fetches m9003 through the same API call and arguments the lobby uses, so the room
        // receives real machine JSON.
        String json = ApiUtil.getTtlApi().findMachineById("{\"machine_id\":\"m9003\"}", "1", "android").execute().body().string();
        AppUtil.enterRoom(lobby, json);
        controller = Robolectric.buildActivity(GoldLegendActivity.class, Host.started(lobby, GoldLegendActivity.class)).setup();
        room = controller.get();
        // Balance and viewer count both arrive in asynchronous replies. Waiting for "500" and one
        // viewer means each test begins only after the room has loaded.
        Host.waitFor(() -> "500".equals(text(R.id.push_coin_machine_balance_coin_tv)) && "1人在围观".equals(text(R.id.view_room_count_tv_person_count)));
    }

    private void start() {
        room.findViewById(R.id.push_coin_machine_start_game_btn).performClick();
        // The coin button turns visible only once the seat is taken, which marks the start as
        // accepted.
        Host.waitFor(() -> room.findViewById(R.id.push_coin_machine_coin_btn).getVisibility() == View.VISIBLE);
        // The server's request log goes to Host.settle after the start, before any test counts
        // orders from it.
        Host.settle(server.received);
    }

    private String text(int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    /**
     * The server-side record for m9003's room, which holds fields such as credits, target, move,
     * player, queue and payout_img.
     */
    private JsonObject seat() {
        return server.state.getAsJsonObject("rooms").getAsJsonObject("machines").getAsJsonObject("m9003").getAsJsonObject("room");
    }

    private void touch(int id, int action) {
        // Builds a bare event at (0,0) with zero times and no meta state, and dispatches it
        // directly. Touch listeners therefore see DOWN and UP separately, without going through
        // performClick.
        room.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /** Sends the touch and waits for the order it sends; returns its message. */
    private String order(int id, int action) {
        // Compares by reference, so a new request counts even if its message equals the previous
        // one. If the touch sends nothing, waitFor keeps polling.
        GameServer.Request before = server.last("doll_WanShengYe.do");
        touch(id, action);
        Host.waitFor(() -> server.last("doll_WanShengYe.do") != before);
        return server.last("doll_WanShengYe.do").get("message");
    }

    @Test
    public void opensFromTheLobbyWithTheMachineAndItsPrice() throws Exception {
        open();
        assertEquals("G-01", text(R.id.push_coin_machine_title_tv));
        assertEquals("黄金传奇 10币机", text(R.id.tv_machine_name));
        // Before the seat is taken, the start button carries the price (10 per go) and the coin
        // button is gone.
        assertEquals("上机\n10币/次", text(R.id.push_coin_machine_start_game_btn));
        assertEquals("虚位以待", text(R.id.tv_name));
        assertEquals(View.GONE, room.findViewById(R.id.push_coin_machine_coin_btn).getVisibility());
    }

    @Test
    public void aPushPutsTheMachinePriceIntoTheMachine() throws Exception {
        open();
        start();
        // DOWN is sent outside order(), so only the request triggered by UP is awaited and
        // checked.
        touch(R.id.push_coin_machine_coin_btn, MotionEvent.ACTION_DOWN);
        assertEquals("14", order(R.id.push_coin_machine_coin_btn, MotionEvent.ACTION_UP));
        // One push moves the machine price, 10, into the seat's credits.
        assertEquals(10, seat().get("credits").getAsInt());
        // After 2.1 seconds of main-looper time the room shows the balance again: 500 minus 10
        // gives 490.
        ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
        Host.waitFor(() -> "490".equals(text(R.id.push_coin_machine_balance_coin_tv)));
    }

    @Test
    public void aShotThatHitsShowsTheCoinsWonWithTheirSound() throws Exception {
        open();
        start();
        touch(R.id.push_coin_machine_coin_btn, MotionEvent.ACTION_DOWN);
        order(R.id.push_coin_machine_coin_btn, MotionEvent.ACTION_UP);
        String won = "0";
        // Fires up to 20 times until a shot wins. The expected coins are the server's "rand" mod
        // 4; for example, rand 7 gives 3 and stops the loop, while rand 8 gives 0 and fires again.
        for (int i = 0; i < 20 && won.equals("0"); i++) {
            touch(R.id.open_fire_btn, MotionEvent.ACTION_DOWN);
            assertEquals("15", order(R.id.open_fire_btn, MotionEvent.ACTION_UP));
            won = String.valueOf(Integer.parseInt(server.last("doll_WanShengYe.do").get("rand")) % 4);
        }
        String coins = won;
        Host.waitFor(() -> coins.equals(text(R.id.frt_push_coin_machine_game_add_coin_1)));
        assertTrue(shadowOf(room.soundPool).wasResourcePlayed(R.raw.ic_add_coin));
    }

    @Test
    public void theCannonChangesTargetMovesStopsAndLocksAtTheBottom() throws Exception {
        open();
        start();
        // Each cannon control sends its own code, and 16 moves the server's target to 1. For the
        // left button, DOWN sends 17 and UP sends 19.
        assertEquals("16", order(R.id.btn_jiabei, MotionEvent.ACTION_DOWN));
        assertEquals(1, seat().get("target").getAsInt());
        assertEquals("17", order(R.id.push_coin_machine_left_btn, MotionEvent.ACTION_DOWN));
        assertEquals("19", order(R.id.push_coin_machine_left_btn, MotionEvent.ACTION_UP));
        assertEquals("18", order(R.id.push_coin_machine_right_btn, MotionEvent.ACTION_DOWN));
        // Tapping lock twice sends the server's "move" first to "bottom" and then to "stop".
        room.findViewById(R.id.btn_suoding).performClick();
        Host.waitFor(() -> "bottom".equals(seat().get("move").getAsString()));
        room.findViewById(R.id.btn_suoding).performClick();
        Host.waitFor(() -> "stop".equals(seat().get("move").getAsString()));
    }

    private androidx.fragment.app.DialogFragment dialog(Class<?> type) {
        // Dialogs shown by the game fragment live in its child fragment manager, so the lookup
        // goes through the static gameFragment, which must be set.
        androidx.fragment.app.FragmentManager fm = GoldLegendActivity.gameFragment.getChildFragmentManager();
        Host.waitFor(() -> fm.getFragments().stream().anyMatch(type::isInstance));
        // The cast assumes the requested type is a DialogFragment. The first match wins when
        // several are present.
        return (androidx.fragment.app.DialogFragment) fm.getFragments().stream().filter(type::isInstance).findFirst().get();
    }

    private long orders(String message) {
        // Counts every matching order across the whole run, including any sent during start().
        return server.received.stream().filter(r -> r.endpoint.equals("doll_WanShengYe.do") && r.get("message").equals(message)).count();
    }

    @Test
    public void aLongPressOpensAutoCoinWhichPushesEveryTwoSecondsUntilTapped() throws Exception {
        open();
        start();
        touch(R.id.push_coin_machine_coin_btn, MotionEvent.ACTION_DOWN);
        // Holding DOWN for 1.1 seconds of real time before UP makes this a long press, which opens
        // the auto dialog instead of pushing.
        Thread.sleep(1100);
        touch(R.id.push_coin_machine_coin_btn, MotionEvent.ACTION_UP);
        View auto = dialog(app.view.dialog.AutoActionDialog.class).getView();
        ((android.widget.CheckBox) auto.findViewById(R.id.cb_auto)).setChecked(true);
        auto.findViewById(R.id.btn_auto_confirm).performClick();
        // Confirming sends the first push at once; 4.4 seconds of looper time then bring the count
        // to four.
        Host.waitFor(() -> orders("14") == 1);
        ShadowLooper.idleMainLooper(4400, java.util.concurrent.TimeUnit.MILLISECONDS);
        Host.waitFor(() -> orders("14") == 4);
        touch(R.id.push_coin_machine_coin_btn, MotionEvent.ACTION_DOWN);
        // While auto-pushing, a DOWN on the coin button cancels it and shows the cancel toast.
        assertEquals("取消自动投币", ShadowToast.getTextOfLatestToast());
        touch(R.id.push_coin_machine_coin_btn, MotionEvent.ACTION_UP);
        ShadowLooper.idleMainLooper(4400, java.util.concurrent.TimeUnit.MILLISECONDS);
        Host.settle(server.received);
        // After cancelling, another 4.4 seconds add only one order in total, so the timer has
        // stopped.
        assertEquals(5, orders("14"));
        assertEquals(false, ((GoldLegendFragment) GoldLegendActivity.gameFragment).autoPushing);
    }

    @Test
    public void autoFireShootsUntilItsMinuteIsSpent() throws Exception {
        open();
        start();
        touch(R.id.open_fire_btn, MotionEvent.ACTION_DOWN);
        Thread.sleep(1100);
        touch(R.id.open_fire_btn, MotionEvent.ACTION_UP);
        View auto = dialog(app.view.dialog.AutoActionDialog.class).getView();
        ((android.widget.CheckBox) auto.findViewById(R.id.cb_auto)).setChecked(true);
        auto.findViewById(R.id.btn_auto_confirm).performClick();
        GoldLegendFragment fragment = (GoldLegendFragment) GoldLegendActivity.gameFragment;
        assertTrue(fragment.autoFiring);
        // Advancing 62 seconds passes the one-minute auto-fire window. The flag clears, and 32
        // fire orders were sent in all.
        ShadowLooper.idleMainLooper(62, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(false, fragment.autoFiring);
        Host.waitFor(() -> orders("15") == 32);
    }

    /** Pushes one coin, then leaves with the back key and confirms. */
    private void pushOnceAndLeave() throws Exception {
        touch(R.id.push_coin_machine_coin_btn, MotionEvent.ACTION_DOWN);
        order(R.id.push_coin_machine_coin_btn, MotionEvent.ACTION_UP);
        // The back key goes through onKeyDown. Idling the main looper lets the ExitConfirmDialog
        // be added before it is searched for.
        room.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        ((androidx.fragment.app.DialogFragment) room.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof app.common.dialog.ExitConfirmDialog).findFirst().get()).getView().findViewById(R.id.btn_dialog_confirm).performClick();
    }

    @Test
    public void leavingWhilePlayingPaysOutTheCreditsAndShowsTheResult() throws Exception {
        open();
        start();
        pushOnceAndLeave();
        TextView loading = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_loadingmsg);
        assertEquals("出票中,请勿离开...", loading.getText().toString());
        View result = dialog(app.common.ResultDialog.class).getView();
        // One push of 10 means leaving pays 10 coins out.
        assertEquals("出票完成，获得10币", ((TextView) result.findViewById(R.id.tv_dialog_msg)).getText().toString());
        // The payout record holds an https URL for the end picture uploaded when leaving.
        assertTrue(seat().get("payout_img").getAsString().startsWith("https://"));
        result.findViewById(R.id.btn_dialog_confirm).performClick();
        // Confirming frees the seat, and the balance returns to 500: 490 after the push plus 10
        // paid out.
        Host.waitFor(() -> "".equals(seat().get("player").getAsString()) && server.state.getAsJsonObject("user").get("user_cost").getAsInt() == 500);
    }

    @Test
    public void aPushTheServerRefusesForTheBalanceSaysSo() throws Exception {
        open();
        start();
        // Only the server's balance is lowered, so the app still sends the push and the refusal
        // comes from the server's reply.
        server.state.getAsJsonObject("user").addProperty("user_cost", 5);
        touch(R.id.push_coin_machine_coin_btn, MotionEvent.ACTION_DOWN);
        order(R.id.push_coin_machine_coin_btn, MotionEvent.ACTION_UP);
        Host.waitFor(() -> "余额不足！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anEmptyChatIsNotSentAndTooFewCoinsPushNothing() throws Exception {
        open();
        room.findViewById(R.id.test_chat_send).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        start();
        ((GoldLegendFragment) GoldLegendActivity.gameFragment).gameItem.data.setUser_cost(5);
        touch(R.id.push_coin_machine_coin_btn, MotionEvent.ACTION_DOWN);
        touch(R.id.push_coin_machine_coin_btn, MotionEvent.ACTION_UP);
        assertEquals("余额不足！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, orders("14"));
        // The earlier empty chat must not have reached the server either.
        assertEquals(null, server.last("doll_addMsgFix.do"));
    }

    @Test
    public void theIdleCountdownShowsOnTheFireButtonAndAtTenSecondsAsksToGoOn() throws Exception {
        open();
        start();
        // With no action for 50 seconds, the fire button counts down to 10 s. The regex also
        // accepts 9 s in case a tick lands at that boundary.
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(text(R.id.open_fire_btn).matches("射击\n(10|9)s"));
        dialog(app.ui.dialog.CoinDialogFragment.class).getView().findViewById(R.id.btn_dialog_confirm).performClick();
        Host.waitFor(() -> orders("15") == 1);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // The confirmed dialog sends a shot, which restarts the countdown; one second later it
        // reads 59 s, so the full count is 60 seconds.
        assertEquals("射击\n59s", text(R.id.open_fire_btn));
    }

    @Test
    public void theSoundButtonTurnsTheMusicOffAndTheNextTapOnAgain() throws Exception {
        open();
        View sound = room.findViewById(R.id.push_coin_sound);
        sound.performClick();
        org.junit.Assert.assertFalse(room.musicEnabled);
        sound.performClick();
        org.junit.Assert.assertTrue(room.musicEnabled);
    }

    @Test
    public void theFaultReportSendsTheMessageWithAScreenshot() throws Exception {
        open();
        start();
        room.findViewById(R.id.push_coin_machine_fix_btn).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.et_dialog_input)).setText("炮台不动");
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        Host.waitFor(() -> server.last("doll_addMachineService.do") != null);
        GameServer.Request report = server.last("doll_addMachineService.do");
        assertEquals("炮台不动", report.get("user_context"));
        assertEquals("m9003", report.get("machine_id"));
        String key = report.get("img_url").replaceFirst("https://[^/]*/", "");
        assertTrue(key.startsWith("fix/"));
        // The screenshot must exist as a file under the upload task's local folder, at the bucket
        // path followed by the key.
        assertTrue(new java.io.File(com.tencent.cos.xml.transfer.COSXMLUploadTask.folder(), "YOUR_BUCKET_NAME/" + key).isFile());
    }

    @Test
    public void thePanelCollapsesAndTheSettingsMoveFiringToTheScreen() throws Exception {
        open();
        start();
        // Hiding removes the operation panel and makes the chat invisible; a second tap brings the
        // panel back.
        room.findViewById(R.id.push_coin_machine_hide).performClick();
        assertEquals(View.GONE, room.findViewById(R.id.operate_layout).getVisibility());
        assertEquals(View.INVISIBLE, room.findViewById(R.id.push_coin_machine_chat_lv).getVisibility());
        room.findViewById(R.id.push_coin_machine_hide).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.operate_layout).getVisibility());
        room.findViewById(R.id.push_coin_set).performClick();
        android.app.Dialog panel = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Turning off effects and moving firing to the screen hides the fire button. After that, a
        // DOWN and UP on the root view sends a shot.
        panel.findViewById(R.id.tv_settings_effect).performClick();
        panel.findViewById(R.id.tv_settings_pos_screen).performClick();
        panel.findViewById(R.id.btn_settings_save).performClick();
        assertEquals(false, room.effectEnabled);
        assertEquals(View.INVISIBLE, room.findViewById(R.id.open_fire_btn).getVisibility());
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
        room.findViewById(R.id.traceroute_rootview).dispatchTouchEvent(down);
        touch(R.id.traceroute_rootview, MotionEvent.ACTION_UP);
        Host.waitFor(() -> orders("15") == 1);
    }

    @Test
    public void aSeatTakenByAnotherCanBeReservedAndTheReservationCancelled() throws Exception {
        // The room record is replaced so that player 2002 holds the seat with an empty queue,
        // which makes the reserve button appear.
        server.state.getAsJsonObject("rooms").getAsJsonObject("machines").getAsJsonObject("m9003").add("room",
                JsonUtils.fromJson("{\"player\":\"2002\",\"queue\":[],\"viewers\":[],\"chat\":[],\"pending\":0,\"log_id\":\"\"}", JsonObject.class));
        open();
        View reserve = room.findViewById(R.id.push_coin_machine_yuyue_game_btn);
        Host.waitFor(() -> reserve.getVisibility() == View.VISIBLE);
        reserve.performClick();
        Host.waitFor(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
        View cancel = room.findViewById(R.id.push_coin_machine_quxiaoyuyue_game_btn);
        // Advancing 2.1 seconds lets timed work queued on the main looper run, which updates the
        // buttons. The cancel button then shows one person queued.
        ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
        Host.waitFor(() -> cancel.getVisibility() == View.VISIBLE);
        assertEquals("当前人数:1", text(R.id.push_coin_machine_quxiaoyuyue_game_btn));
        cancel.performClick();
        // Cancelling empties the server queue, and after the next 2.1 seconds reserve shows again.
        Host.waitFor(() -> seat().getAsJsonArray("queue").size() == 0);
        ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
        Host.waitFor(() -> reserve.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aMachineAnswerAfterTheScreenClosedChangesNothing() throws Exception {
        open();
        long asked = server.received.stream().filter(r -> r.endpoint.equals("doll_findMachineById.do")).count();
        // Asks for m9005 and destroys the room before the answer arrives. Setting controller to
        // null keeps tearDown from destroying it again.
        room.enterRoom("m9005");
        controller.pause().stop().destroy();
        controller = null;
        Host.waitFor(() -> server.received.stream().filter(r -> r.endpoint.equals("doll_findMachineById.do")).count() > asked);
        Host.settle(server.received);
        // The late answer must not lead to a data update for m9005.
        org.junit.Assert.assertFalse(server.received.stream().anyMatch(r -> r.endpoint.equals("doll_updateDollData.do")
                && r.get("machine_id").equals("m9005")));
    }

    @Test
    public void leavingWhenTheEndPictureFailsToUploadStillPaysOutTheCredits() throws Exception {
        // A plain file given as cos.dir means the upload folder cannot be a directory, so the end
        // picture cannot be stored.
        java.io.File notAFolder = java.io.File.createTempFile("cos", ".file");
        System.setProperty("cos.dir", notAFolder.getPath());
        try {
            open();
            start();
            pushOnceAndLeave();
            View result = dialog(app.common.ResultDialog.class).getView();
            // The payout of 10 coins still happens without the picture.
            assertEquals("出票完成，获得10币", ((TextView) result.findViewById(R.id.tv_dialog_msg)).getText().toString());
        } finally {
            // Cleared so later tests use the default upload folder.
            System.clearProperty("cos.dir");
        }
    }
}
