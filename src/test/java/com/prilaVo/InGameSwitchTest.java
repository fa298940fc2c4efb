/*
 * Drives, under Robolectric and against a local GameServer, the machine list that btn_chuansong
 * opens inside a room and the confirm dialog that a card in it opens. Each test enters a room
 * through open() the way the lobby does, then opens the list and either reads its texts or taps a
 * card and accepts or cancels the dialog. Every request lands in server.received, so the tests
 * judge a switch by the doll_updateDollData.do and doll_findMachineById.do requests sent and by
 * whether a new activity was started. Only one room lives at a time: open() destroys the previous
 * one, and tearDown destroys the last one and clears CircusActivity's static fragment.
 */
package com.prilaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.bean.UserInfo;
import com.example.http.retrofit.ApiUtil;
import com.gz.goldcoin.config.AppUtil;
import com.gz.goldcoin.ui.activity.MainActivity;
import com.gz.goldcoin.ui.adapter.home.InGameMachineAdapter;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ui.UserInfoManager;
import common.json.JsonUtils;
import server.GameServer;
import testing.Host;

/** The teleport list (btn_chuansong) inside a room and the switch it confirms. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class InGameSwitchTest {
    /**
     * A fresh server for each test; its state JSON supplies the user and machines, and received
     * records every request in arrival order.
     */
    private GameServer server;
    /**
     * Wildcard because open() builds whichever room class a test names; it holds the single live
     * room so the next open() and tearDown can destroy it.
     */
    private ActivityController<? extends Activity> controller;
    private Activity room;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        // Retrofit and OkHttpUtils both get a client from the same builder, so both HTTP stacks
        // the app uses reach this server.
        ApiUtil.init(QiShengApplication.buildClient());
        OkHttpUtils.initClient(QiShengApplication.buildClient());
        // The user is saved before any activity starts, so the lobby and the room read the
        // server's user as the logged-in one.
        UserInfoManager.getInstance().saveUserInfo(JsonUtils.fromJson(server.state.get("user").toString(), UserInfo.class));
    }

    @After
    public void tearDown() {
        try {
            // In a try so that, even if destroying throws, the static fragment is still cleared
            // and the server still stopped before the next test.
            if (controller != null) controller.pause().stop().destroy();
        } finally {
            // The field is static and outlives the activity, so without this the next test would
            // start with this test's fragment.
            CircusActivity.gameFragment = null;
            server.stop();
        }
    }

    /** Opens the machine's room from the lobby, as the lobby does; the lobby must start that room. */
    private void open(String machineId, Class<? extends Activity> type) throws Exception {
        // A room left from an earlier open() is destroyed first; the loop in
        // confirmingInEachRoomOpensTheRoomOfAnotherGame relies on this.
        if (controller != null) controller.pause().stop().destroy();
        MainActivity lobby = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the lobby has filled AppUtil's index group list, so the room is entered only
        // after the groups are loaded.
        Host.waitFor(() -> !AppUtil.getIndexGroupList().isEmpty());
        // The machine JSON is fetched synchronously, with the request body built by concatenation,
        // so machineId must not contain a quote.
        String json = ApiUtil.getTtlApi().findMachineById("{\"machine_id\":\"" + machineId + "\"}", "1", "android").execute().body().string();
        AppUtil.enterRoom(lobby, json);
        // The room is built from the intent Host.started gives for the lobby and this class, so it
        // gets the extras that enterRoom put there.
        controller = Robolectric.buildActivity(type, Host.started(lobby, type)).setup();
        room = controller.get();
        // The room counts as open once it has sent its first doll_updateDollData.do.
        Host.waitFor(() -> server.last("doll_updateDollData.do") != null);
    }

    /**
     * Rebuilt on each call so the waits below always see the list as it is now, not a snapshot.
     */
    private List<String> listTexts() {
        List<String> out = new ArrayList<>();
        Host.texts(room.findViewById(R.id.game_machine), out);
        return out;
    }

    /** btn_chuansong, then the list of the first group. */
    private void openList() {
        room.findViewById(R.id.btn_chuansong).performClick();
        // The group name 马戏团 showing up is taken as the sign that the first group's machines have
        // loaded.
        Host.waitFor(() -> listTexts().contains("马戏团"));
    }

    /** Taps the card of that machine in the list; the confirm dialog it opens. */
    private Dialog tapCard(String name) {
        // Every RecyclerView with an InGameMachineAdapter under game_machine is searched, and the
        // first card whose machine name matches is used.
        for (RecyclerView list : lists(room.findViewById(R.id.game_machine), new ArrayList<>())) {
            InGameMachineAdapter adapter = (InGameMachineAdapter) list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (!adapter.getItem(i).getMachine_name().equals(name)) continue;
                int position = i;
                // An item that is off screen has no view holder, so it is scrolled in and waited
                // for before findViewHolderForAdapterPosition is used.
                list.scrollToPosition(position);
                Host.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
                View card = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_bg);
                // Only an ACTION_UP at 0,0 is sent to the card's iv_bg; the dialog check right
                // after shows that this is what the card reacts to.
                card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
                Dialog dialog = ShadowDialog.getLatestDialog();
                // The latest dialog is taken as the one this tap opened; checking its message
                // keeps an older dialog from passing as this one.
                assertEquals("是否传送?", ((TextView) dialog.findViewById(R.id.tv_dialog_msg)).getText().toString());
                return dialog;
            }
        }
        throw new AssertionError("no card " + name);
    }

    /**
     * Depth-first walk that appends matches to out and returns it; a RecyclerView is a ViewGroup,
     * so its children are walked too.
     */
    private static List<RecyclerView> lists(View view, List<RecyclerView> out) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof InGameMachineAdapter) out.add((RecyclerView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) lists(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /**
     * Looks through the whole request history, not just the last request, so the order of the two
     * updates a switch sends does not matter.
     */
    private boolean sent(String machineId, String state) {
        return server.received.stream().anyMatch(r -> r.endpoint.equals("doll_updateDollData.do")
                && r.get("machine_id").equals(machineId) && r.get("state").equals(state));
    }

    @Test
    public void theMachineListOpensInTheRoomWithTheGroupsAndVipTabs() throws Exception {
        open("m9005", CircusActivity.class);
        openList();
        List<String> texts = listTexts();
        // The list itself is the failure message, so a missing tab shows what was actually on
        // screen.
        assertTrue(texts.toString(), texts.containsAll(List.of("推币机", "娃娃机", "全部", "VIP1专区", "VIP2专区", "马戏团", "黄金传说")));
        // The last update is still for m9005, so opening the list did not switch machines.
        assertEquals("m9005", server.last("doll_updateDollData.do").get("machine_id"));
    }

    @Test
    public void aRefreshRebuildsTheVipTabsWithoutRepeatingThem() throws Exception {
        open("m9005", CircusActivity.class);
        openList();
        // Counted before the tap so the wait below passes only after a new list load, never on the
        // first one.
        long loads = server.received.stream().filter(r -> r.endpoint.equals("machine_getMachineList.do")).count();
        room.findViewById(R.id.game_machine).findViewById(R.id.refresh).performClick();
        Host.waitFor(() -> server.received.stream().filter(r -> r.endpoint.equals("machine_getMachineList.do")).count() > loads);
        Host.waitFor(() -> listTexts().contains("马戏团"));
        // Each VIP tab must appear exactly once after the rebuild, not once per load.
        assertEquals(1, Collections.frequency(listTexts(), "VIP1专区"));
        assertEquals(1, Collections.frequency(listTexts(), "VIP2专区"));
    }

    @Test
    public void confirmingSwitchesToAnotherMachineOfTheSameGameInTheSameScreen() throws Exception {
        open("m9006-2", BakeriaActivity.class);
        openList();
        tapCard("烘焙坊").findViewById(R.id.tv_dialog_ok).performClick();
        // Waits for a state 0 update for m9006-1 and a state 4 update for m9006-2; no started
        // activity and a room that is not finishing show the switch stayed in this screen.
        Host.waitFor(() -> sent("m9006-1", "0") && sent("m9006-2", "4"));
        assertNull(shadowOf(room).getNextStartedActivity());
        assertFalse(room.isFinishing());
    }

    @Test
    public void confirmingInEachRoomOpensTheRoomOfAnotherGame() throws Exception {
        // Each row gives the machine to enter, the card to tap and the activity the tap must
        // start; opened carries the previous row's target, so m9005 opens in CircusActivity, leads
        // to BakeriaActivity, and m9006-1 then opens there.
        String[][] switches = {{"m9005", "烘焙坊", "BakeriaActivity"}, {"m9006-1", "叠叠乐", "DieDieLeActivity"},
                {"m9010-1", "弹珠", "BouncingBallActivity"}, {"m9007-1", "马戏团", "CircusActivity"}};
        String opened = "CircusActivity";
        for (String[] s : switches) {
            open(s[0], Class.forName("com.prilaVo." + opened).asSubclass(Activity.class));
            opened = s[2];
            openList();
            tapCard(s[1]).findViewById(R.id.tv_dialog_ok).performClick();
            Host.waitFor(() -> {
                Intent next = shadowOf(room).getNextStartedActivity();
                // Only an intent naming the expected class ends the wait; the room must also
                // finish, so it is left rather than reused.
                return next != null && next.getComponent().getClassName().equals("com.prilaVo." + s[2]);
            });
            assertTrue(room.isFinishing());
        }
    }

    @Test
    public void cancellingTheConfirmKeepsTheRoom() throws Exception {
        open("m9005", CircusActivity.class);
        openList();
        // Counted before the tap; a cancelled dialog must not add a machine lookup.
        long lookups = server.received.stream().filter(r -> r.endpoint.equals("doll_findMachineById.do")).count();
        // Cancels the dialog itself instead of pressing one of its buttons.
        tapCard("烘焙坊").cancel();
        Host.waitFor(() -> true);
        assertEquals(lookups, server.received.stream().filter(r -> r.endpoint.equals("doll_findMachineById.do")).count());
        assertNull(shadowOf(room).getNextStartedActivity());
        assertFalse(room.isFinishing());
        // The title still shows C-01, the title the room had on entry.
        assertEquals("C-01", ((TextView) room.findViewById(R.id.push_coin_machine_title_tv)).getText().toString());
    }
}
