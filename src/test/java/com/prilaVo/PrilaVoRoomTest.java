/*
 * Drives the push-coin room PrilaVoActivity for machine m2-1 under Robolectric against a local
 * GameServer: entry with its name and price, pushing and swinging, winnings, auto coin, the
 * end-of-game prompt, reservations, teleport, settings, chat, fault reports and recharge.
 * open(balance) enters the room the way the lobby does and waits until that balance shows and the
 * game start return is in place; start() opens with 500 coins and starts a game. Orders are
 * doll_TuiBiJi.do requests whose message 3 is a push and 4 a swing payout, and tests add pending
 * coins to the server's seat to make a payout happen. tearDown clears the static
 * PrilaVoActivity.gameFragment so no test sees another's fragment.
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

import app.dralelor.ui.PrilaVoRoomEnterCallback;
import app.dralelor.ui.PushCoinsFragment;
import app.ui.UserInfoManager;
import common.json.JsonUtils;
import server.GameServer;
import testing.Host;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class PrilaVoRoomTest {
    private GameServer server;
    /**
     * Holds the one room of the test so tearDown can destroy it.
     */
    private ActivityController<PrilaVoActivity> controller;
    private PrilaVoActivity room;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        ApiUtil.init(QiShengApplication.buildClient());
        OkHttpUtils.initClient(QiShengApplication.buildClient());
        UserInfoManager.getInstance().saveUserInfo(JsonUtils.fromJson(server.state.get("user").toString(), UserInfo.class));
    }

    @After
    public void tearDown() {
        try {
            if (controller != null) {
                // Destroyed in a try so the static fragment and the server are reset even if
                // destroying throws.
                controller.pause().stop().destroy();
            }
        } finally {
            PrilaVoActivity.gameFragment = null;
            server.stop();
        }
    }

    /** Opens the push-coin seat of the lobby as the lobby does: its JSON from doll_findMachineById.do to AppUtil.enterRoom. */
    private void open(String balance) throws Exception {
        MainActivity lobby = Robolectric.buildActivity(MainActivity.class).setup().get();
        String json = ApiUtil.getTtlApi().findMachineById("{\"machine_id\":\"m2-1\"}", "1", "android").execute().body().string();
        AppUtil.enterRoom(lobby, json);
        controller = Robolectric.buildActivity(PrilaVoActivity.class, Host.started(lobby, PrilaVoActivity.class)).setup();
        room = controller.get();
        // The balance text is the check that the user's coins arrived; gameStartReturn must be set
        // before the start button is used.
        Host.waitFor(() -> balance.equals(text(R.id.push_coin_machine_balance_coin_tv)) && room.gameStartReturn != null);
    }

    private void start() throws Exception {
        open("500");
        room.findViewById(R.id.push_coin_machine_start_game_btn).performClick();
        // The fault-report button showing is taken as the sign that the game has started.
        Host.waitFor(() -> room.findViewById(R.id.push_coin_machine_fix_btn).getVisibility() == View.VISIBLE);
        Host.settle(server.received);
    }

    private String text(int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    private JsonObject seat() {
        // The seat as the server keeps it; writing pending here sets what the next payout will
        // report.
        return server.state.getAsJsonObject("rooms").getAsJsonObject("machines").getAsJsonObject("m2-1").getAsJsonObject("room");
    }

    private long orders(String message) {
        // Counts doll_TuiBiJi.do orders with that message over the whole history.
        return server.received.stream().filter(r -> r.endpoint.equals("doll_TuiBiJi.do") && r.get("message").equals(message)).count();
    }

    private void touch(View view, long holdMs) throws Exception {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The hold is real time between down and up, not looper time; 0 acts as a tap and 1100
        // opens the auto-coin picker.
        Thread.sleep(holdMs);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Idles so the room's reaction to the touch has run before the caller checks it.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void opensFromTheLobbyWithTheMachineAndItsPrice() throws Exception {
        open("500");
        assertEquals("P-01", text(R.id.push_coin_machine_title_tv));
        assertEquals("金币推推乐 10币机", text(R.id.tv_machine_name));
        // The start button shows the price, 10 per game.
        assertEquals("10币/次", text(R.id.push_coin_machine_start_game_btn));
        assertEquals("欢迎来到金币推推乐", text(R.id.push_coin_tv_announcement));
    }

    @Test
    public void aPushCostsThePriceAndTheSwingPaysOutWhatFell() throws Exception {
        start();
        touch(room.findViewById(R.id.push_coin_machine_coin_btn), 0);
        // A push costs the price: 500 minus 10 is 490.
        Host.waitFor(() -> orders("3") == 1 && "490".equals(text(R.id.push_coin_machine_balance_coin_tv)));
        seat().addProperty("pending", 4);
        room.findViewById(R.id.push_coin_machine_swing_btn).performClick();
        // The swing pays the 4 pending coins: 490 plus 4 is 494.
        Host.waitFor(() -> orders("4") == 1 && "494".equals(text(R.id.push_coin_machine_balance_coin_tv)));
    }

    @Test
    public void theCoinPollPaysTheWonCoinsWithTheirAnimationAndSound() throws Exception {
        start();
        seat().addProperty("pending", 3);
        // 1100 ms covers one coin poll, which pays the 3 pending: 500 plus 3 is 503, with 3 in the
        // first add-coin text.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        Host.waitFor(() -> "503".equals(text(R.id.push_coin_machine_balance_coin_tv)));
        assertEquals("3", text(R.id.frt_push_coin_machine_game_add_coin_1));
        assertTrue(shadowOf(room.soundPool).wasResourcePlayed(R.raw.ic_add_coin));
    }

    @Test
    public void aLongPressOpensAutoCoinWhichPushesEverySecondUntilATapCancelsIt() throws Exception {
        start();
        touch(room.findViewById(R.id.push_coin_machine_coin_btn), 1100);
        DialogFragment picker = (DialogFragment) room.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof app.view.dialog.CoinDialogFragment).findFirst().get();
        ((CheckBox) picker.getView().findViewById(R.id.cb_auto)).setChecked(true);
        picker.getView().findViewById(R.id.btn_auto_confirm).performClick();
        // ready is true while auto coin runs.
        assertTrue(room.ready);
        long before = orders("3");
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        // 3000 ms of looper time must bring at least three more pushes, one a second.
        Host.waitFor(() -> orders("3") >= before + 3);
        touch(room.findViewById(R.id.push_coin_machine_coin_btn), 0);
        // A plain tap cancels auto coin, shows its toast and clears ready.
        assertEquals("取消自动上票", ShadowToast.getTextOfLatestToast());
        assertFalse(room.ready);
    }

    @Test
    public void tenSecondsBeforeTheEndTheRoomAsksToContinueAndConfirmPushesOnce() throws Exception {
        start();
        // 50.5 s into the game the coin button counts down, reading 10s or 9s depending on where
        // the tick lands.
        ShadowLooper.idleMainLooper(50500, TimeUnit.MILLISECONDS);
        assertTrue(text(R.id.push_coin_machine_coin_btn).matches("(10|9)s"));
        PushCoinsFragment fragment = (PushCoinsFragment) PrilaVoActivity.gameFragment;
        // The prompt is found by its tag in the game fragment's child fragment manager; confirming
        // sends exactly one more push.
        DialogFragment ask = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("dialog");
        long before = orders("3");
        ask.getView().findViewById(R.id.btn_dialog_confirm).performClick();
        Host.waitFor(() -> orders("3") == before + 1);
    }

    @Test
    public void aSeatTakenByAnotherCanBeReservedAndTheReservationCancelled() throws Exception {
        // The seat is replaced with one held by player 2002 and an empty queue, so this user can
        // only reserve.
        server.state.getAsJsonObject("rooms").getAsJsonObject("machines").getAsJsonObject("m2-1")
                .add("room", JsonUtils.fromJson("{\"player\":\"2002\",\"queue\":[],\"viewers\":[],\"chat\":[],\"pending\":0,\"log_id\":\"\"}", JsonObject.class));
        open("500");
        assertEquals("2002", text(R.id.tv_name));
        room.findViewById(R.id.push_coin_machine_yuyue_game_btn).performClick();
        Host.waitFor(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
        // After 2100 ms the room shows the cancel button with the queue count 1; cancelling must
        // leave the server's queue empty.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        View cancel = room.findViewById(R.id.push_coin_machine_quxiaoyuyue_game_btn);
        Host.waitFor(() -> cancel.getVisibility() == View.VISIBLE);
        assertEquals("当前人数:1", text(R.id.push_coin_machine_quxiaoyuyue_game_btn));
        cancel.performClick();
        Host.waitFor(() -> seat().getAsJsonArray("queue").size() == 0);
    }

    @Test
    public void aTeleportWhileWatchingOpensTheOtherMachineInTheSameScreen() throws Exception {
        open("500");
        // Submits the teleport callback for m2-2 directly, as confirming it would; the same screen
        // must show the 20 coin machine and start no activity.
        new PrilaVoRoomEnterCallback((PushCoinsFragment) PrilaVoActivity.gameFragment, "m2-2").onSubmit();
        Host.waitFor(() -> "金币推推乐 20币机".equals(text(R.id.tv_machine_name)));
        assertEquals(null, shadowOf(room).getNextStartedActivity());
    }

    @Test
    public void theSoundButtonTurnsTheMusicOffAndTheNextTapOnAgain() throws Exception {
        open("500");
        View sound = room.findViewById(R.id.push_coin_sound);
        sound.performClick();
        // Fully qualified asserts, the same methods as the static imports.
        org.junit.Assert.assertFalse(room.musicEnabled);
        sound.performClick();
        org.junit.Assert.assertTrue(room.musicEnabled);
    }

    @Test
    public void settingsMovePushingToTheVideoAndTheArrowCollapsesThePanel() throws Exception {
        open("500");
        room.findViewById(R.id.push_coin_set).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        // Choosing the screen position and saving hides the coin button (INVISIBLE), and the hide
        // arrow then removes the whole panel (GONE).
        panel.findViewById(R.id.tv_settings_pos_screen).performClick();
        panel.findViewById(R.id.btn_settings_save).performClick();
        assertEquals(View.INVISIBLE, room.findViewById(R.id.push_coin_machine_coin_btn).getVisibility());
        room.findViewById(R.id.push_coin_machine_hide).performClick();
        assertEquals(View.GONE, room.findViewById(R.id.operate_layout).getVisibility());
    }

    @Test
    public void chatSendsTheMessageButNotAnEmptyOne() throws Exception {
        open("500");
        room.findViewById(R.id.test_chat_send).performClick();
        // An empty message is refused with a toast; only the filled one reaches doll_addMsgFix.do.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) room.findViewById(R.id.test_chat_edt)).setText("加油");
        room.findViewById(R.id.test_chat_send).performClick();
        Host.waitFor(() -> server.last("doll_addMsgFix.do") != null);
        assertEquals("加油", server.last("doll_addMsgFix.do").get("info_text"));
    }

    @Test
    public void theFaultReportSendsTheMessageWithAScreenshot() throws Exception {
        start();
        // Available only in a game, which is why this test uses start().
        room.findViewById(R.id.push_coin_machine_fix_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_input)).setText("不出币");
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        Host.waitFor(() -> server.last("doll_addMachineService.do") != null);
        assertEquals("不出币", server.last("doll_addMachineService.do").get("user_context"));
        // The report carries the typed text and an image path containing "fix/", the uploaded
        // screenshot.
        assertTrue(server.last("doll_addMachineService.do").get("img_url").contains("fix/"));
    }

    @Test
    public void tooFewCoinsOpenRechargeInsteadOfStarting() throws Exception {
        // 5 coins is below the price 10, so open waits for balance 5 and the start must open
        // RechargeActivity without sending a state 2 update.
        server.state.getAsJsonObject("user").addProperty("user_cost", 5);
        open("5");
        room.findViewById(R.id.push_coin_machine_start_game_btn).performClick();
        assertEquals("com.gz.goldcoin.ui.activity.RechargeActivity", shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        assertFalse(server.received.stream().anyMatch(r -> r.endpoint.equals("doll_updateDollData.do") && r.get("state").equals("2")));
    }
}
