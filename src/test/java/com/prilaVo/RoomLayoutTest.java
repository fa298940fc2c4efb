/*
 * Opens machine rooms the way the lobby does and checks their geometry on a 400 by 800 dp screen.
 * Each test gets a fresh GameServer. The HTTP clients are built by QiShengApplication, and the
 * server's user is stored as the signed-in user. open fetches a machine's JSON, lets
 * AppUtil.enterRoom start the room from a real lobby activity, and builds that started intent into
 * the activity under test. Rects are compared in window coordinates, and only once the decor view
 * has no layout pending, because the panels move after the video reports its size.
 */
package com.prilaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.bean.UserInfo;
import com.example.http.retrofit.ApiUtil;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.ui.UserInfoManager;
import common.json.JsonUtils;
import server.GameServer;
import testing.Host;

/** Room layouts: no control lies over another and the bottom bar's texts are drawn. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class RoomLayoutTest {
    /**
     * server, controller and room are replaced for every test; controller and room stay null until
     * open runs.
     */
    private GameServer server;
    private ActivityController<? extends Activity> controller;
    private Activity room;

    @Before
    public void setUp() throws Exception {
        // The server starts before the clients are built and before its "user" entry is read,
        // because the user saved below comes from the server's state.
        server = GameServer.start();
        ApiUtil.init(QiShengApplication.buildClient());
        OkHttpUtils.initClient(QiShengApplication.buildClient());
        // ShadowMediaPlayer only prepares sources it has media info for. Registering "none" with
        // zero duration and zero preparation delay, and making every new player load it, lets any
        // player the room creates prepare without a real stream.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("none"), new ShadowMediaPlayer.MediaInfo(0, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(DataSource.toDataSource("none")));
        UserInfoManager.getInstance().saveUserInfo(JsonUtils.fromJson(server.state.get("user").toString(), UserInfo.class));
    }

    @After
    public void tearDown() {
        // The room may already be destroyed by the time the test ends, and controller is null when
        // open never ran. In either case the lifecycle calls are skipped.
        if (controller != null && !room.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** Enters the machine from the lobby the way its card does. */
    private void open(String machineId, Class<? extends Activity> type) throws Exception {
        // The lobby is set up fully because enterRoom starts the room from it. The intent it fires
        // is then read back from the lobby's shadow.
        MainActivity lobby = Robolectric.buildActivity(MainActivity.class).setup().get();
        String json = ApiUtil.getTtlApi().findMachineById("{\"machine_id\":\"" + machineId + "\"}", "1", "android").execute().body().string();
        AppUtil.enterRoom(lobby, json);
        // The room is built from the intent enterRoom actually fired, so it receives the same
        // extras the lobby passes.
        controller = Robolectric.buildActivity(type, shadowOf(lobby).getNextStartedActivity()).setup();
        room = controller.get();
    }

    private boolean laidOut() {
        // Sizes and positions read before the pending layout pass runs can be stale, so callers
        // wait for this to turn true.
        return !room.getWindow().getDecorView().isLayoutRequested();
    }

    private Rect bounds(int id) {
        View view = room.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates let views under different parents be compared directly. A view with
        // zero width or height yields an empty Rect.
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** Waits until the video has reported its size and the fragment has moved its panels to fit it. */
    private void openBouncingBall() throws Exception {
        open("m9007", BouncingBallActivity.class);
        // The second wait follows the first because showing these views and changing the name text
        // request another layout.
        Host.waitFor(() -> room.findViewById(R.id.mxtimageView).getVisibility() == View.VISIBLE
                && "虚位以待".equals(((TextView) room.findViewById(R.id.tv_name)).getText().toString()));
        Host.waitFor(this::laidOut);
    }

    @Test
    public void bouncingBallStartButtonClearsTheSideButtons() throws Exception {
        openBouncingBall();
        Rect start = bounds(R.id.push_coin_machine_start_game_btn);
        ViewGroup side = room.findViewById(R.id.operate_right_layout);
        // Every child of the side panel is cast to TextView and looked up by its own id. The
        // failure message names the overlapping button by its text.
        for (int i = 0; i < side.getChildCount(); i++) {
            Rect button = bounds(side.getChildAt(i).getId());
            assertFalse(((TextView) side.getChildAt(i)).getText() + " under 上机", Rect.intersects(start, button));
        }
    }

    @Test
    public void bouncingBallBalanceBarIsDrawnOnScreen() throws Exception {
        openBouncingBall();
        // The root view's rect stands for the screen, so a text drawn partly off the edge fails
        // contains even when it is shown.
        Rect screen = bounds(R.id.traceroute_rootview);
        for (int id : new int[]{R.id.push_coin_machine_balance_coin_tv, R.id.push_coin_machine_integral_tv}) {
            Rect text = bounds(id);
            assertTrue(room.findViewById(id).isShown());
            // isShown only checks visibility up the tree. An empty rect catches a text measured to
            // zero width or height.
            assertFalse(text.isEmpty());
            assertTrue(screen.contains(text));
        }
        // 500 is the balance every other test also opens with for the seeded user.
        assertEquals("500", ((TextView) room.findViewById(R.id.push_coin_machine_balance_coin_tv)).getText().toString());
    }

    @Test
    public void fixButtonInTheRoomHeaderFitsItsWord() throws Exception {
        open("m9006", BakeriaActivity.class);
        Host.waitFor(() -> "虚位以待".equals(((TextView) room.findViewById(R.id.tv_name)).getText().toString()));
        // The view with id push_coin_machine_fix_btn is only checked after start is clicked and it
        // is shown and laid out.
        room.findViewById(R.id.push_coin_machine_start_game_btn).performClick();
        Host.waitFor(() -> room.findViewById(R.id.push_coin_machine_fix_btn).isShown() && laidOut());
        TextView fix = room.findViewById(R.id.push_coin_machine_fix_btn);
        // The height minus the total top and bottom padding, which includes compound drawables,
        // must hold at least one full line. For example, a 40 px view with 12 px padding at each
        // end leaves 16 px, so it fails for a line height of 20.
        assertTrue(fix.getHeight() - fix.getTotalPaddingTop() - fix.getTotalPaddingBottom() >= fix.getLineHeight());
    }

    @Test
    public void jumpBallTicketButtonClearsStartAndCoinWhilePlaying() throws Exception {
        open("m9008", JumpBallActivity.class);
        // The start click waits until svrSig is non-null, the point this test takes as the room
        // being ready to play.
        Host.waitFor(() -> ((JumpBallActivity) room).svrSig != null);
        room.findViewById(R.id.push_coin_machine_start_game_btn).performClick();
        Host.waitFor(() -> room.findViewById(R.id.push_coin_machine_get_coin_btn).isShown() && laidOut());
        // The get-coin button is measured against both the start and coin buttons once it is shown
        // during play.
        Rect ticket = bounds(R.id.push_coin_machine_get_coin_btn);
        assertFalse(Rect.intersects(ticket, bounds(R.id.push_coin_machine_start_game_btn)));
        assertFalse(Rect.intersects(ticket, bounds(R.id.push_coin_machine_coin_btn)));
    }
}
