/*
 * Each test calls AppManager's apiClient against a local GameServer. The attached GameView and
 * GameRoomView, together with the HttpEvent subscriber, record every callback as a string in
 * calls. The test waits for the first entry, then checks both those strings and the fields the
 * server received. setUp and tearDown bracket each test with the server, the view registry, the
 * EventBus and the header token, so tests do not leak state into one another.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.event.HttpEvent;
import com.example.http.retrofit.ApiUtil;
import com.game.bean.GameStartReturn;
import com.google.gson.JsonObject;
import com.huwang.live.qisheng.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.constant.GameAction;
import app.constant.OrderType;
import app.event.view.game.GameRoomView;
import app.view.core.game.GameView;
import app.view.factory.ViewFactory;
import server.GameServer;
import testing.Host;

/** GameApiClient's three orders reach the server stand-in and their answers reach the views. */
@RunWith(RobolectricTestRunner.class)
public class GameApiClientTest {
    private GameServer server;
    /**
     * Callbacks are kept as ordered strings, so a single assertEquals checks both which callbacks
     * fired and that no extra one came.
     */
    private final List<String> calls = new ArrayList<>();

    private final Object views = new Object();
    private final GameView gameView = new GameView() {
        @Override
        public void onCoinResult(String info, String status, String cionCount, String cost, OrderType type) {
            calls.add("coin " + type + " " + info + " " + cost);
        }

        @Override
        public void onFireFailed() {
            calls.add("fireFailed");
        }

        @Override
        public void onRequestFailed() {
            calls.add("failed");
        }
    };
    private final GameRoomView roomView = new GameRoomView() {
        @Override
        public void showRoomMessage(String code, String info, String state) {
            calls.add("message " + code);
        }

        @Override
        public void onEnterRoom(String machineId, GameAction action, boolean isGameUser, String isGame, GameStartReturn info, String serviceTime, String cost) {
            calls.add("enter " + machineId + " " + action);
        }
    };

    @Subscribe
    public void onEvent(HttpEvent event) {
        calls.add("http " + event.getStatus());
    }

    @Before
    public void setUp() throws Exception {
        // The server starts before anything can send a request to it.
        server = GameServer.start();
        // The views are attached through ViewFactory, which is how the client's answers reach
        // them.
        ViewFactory.INSTANCE.attach(gameView);
        ViewFactory.INSTANCE.attach(roomView);
        EventBus.getDefault().register(this);
        // This game item gives machine m9005, group g1 and user 1001, which the tests later find
        // in the requests and callbacks.
        AppManager.INSTANCE.userInfo.setGameItemJson("{\"code\":\"200\",\"data\":{\"machine_id\":\"m9005\",\"machine_alias\":\"circus01\","
                + "\"machine_group_num\":\"g1\",\"user_id\":\"1001\",\"user_code\":\"1001\"}}");
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        ViewFactory.INSTANCE.detach(gameView);
        ViewFactory.INSTANCE.detach(roomView);
        // The token is reset so the "expired" token of one test does not carry into the next.
        ApiUtil.setHeaderToken("");
        server.stop();
    }

    @Test
    public void updateMachineOrderEntersTheRoom() {
        AppManager.INSTANCE.apiClient.updateMachineOrder(GameAction.ENTERING_THE_ROOM);
        // Waiting stops at the first callback, so the equality check that follows also shows no
        // second callback had arrived by then.
        Host.waitFor(() -> !calls.isEmpty());
        assertEquals(List.of("enter m9005 ENTERING_THE_ROOM"), calls);
        GameServer.Request sent = server.last("doll_updateDollData.do");
        assertEquals("1001", sent.get("user_id"));
        // ENTERING_THE_ROOM goes out as state "0".
        assertEquals("0", sent.get("state"));
        assertEquals("g1", sent.get("machine_group_num"));
    }

    @Test
    public void postCoinRecordSendsTheOrderAndHandsTheAnswerToTheGameView() {
        AppManager.INSTANCE.apiClient.postCoinRecord(OrderType.PUSH_COIN, R.string.post_coin_record, 1, 5);
        Host.waitFor(() -> !calls.isEmpty());
        // The entry ends with a space because cost arrives empty in the answer.
        assertEquals(List.of("coin PUSH_COIN 您不在游戏中 "), calls);
        GameServer.Request sent = server.last("doll_TuiBiJi.do");
        // The order type goes out as the message code: PUSH_COIN as "3" here, MJ_OPEN_FIRE as "91"
        // in the expired-token test. The arguments 1 and 5 become is_repeat and num_repeat.
        assertEquals("3", sent.get("message"));
        assertEquals("5", sent.get("num_repeat"));
        assertEquals("1", sent.get("is_repeat"));
        int rand = Integer.parseInt(sent.get("rand"));
        // rand must be a six-digit number, from 100000 to 999999.
        assertTrue(rand >= 100000 && rand <= 999999);
    }

    @Test
    public void anOrderThatCannotBeSentEndsInRequestFailed() {
        // The server is stopped first, so the request cannot connect and only onRequestFailed is
        // expected.
        server.stop();
        AppManager.INSTANCE.apiClient.postGameMessage(OrderType.MJ_SELECT_ICON, R.string.post_game_message, 3, "", 0);
        Host.waitFor(() -> !calls.isEmpty());
        assertEquals(List.of("failed"), calls);
    }

    @Test
    public void aGameMessageAnswerThatStaysNegativeIsAskedAgainOnceAndFails() {
        // This route makes every payout answer report cionCount -1.
        server.route("doll_WanShengYe.do", req -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("cionCount", "-1");
            return answer;
        });
        AppManager.INSTANCE.apiClient.postGameMessage(OrderType.MJ_OUT_MONEY, R.string.post_game_message, 7, "https://img/p.png", 0);
        // The wait also ends once more than two requests have arrived, so a client that keeps
        // asking cannot hang the test. settle then lets any trailing requests land before they are
        // counted.
        Host.waitFor(() -> !calls.isEmpty() || server.received.size() > 2);
        Host.settle(server.received);
        // Exactly two asks are expected: the first one and a single repeat.
        assertEquals(2, server.received.stream().filter(r -> r.endpoint.equals("doll_WanShengYe.do")).count());
        assertEquals(List.of("failed"), calls);
    }

    @Test
    public void anExpiredSignInIsInterceptedAndPostsHttpEvent401() {
        // An "expired" token makes the server answer as for a lapsed sign-in.
        ApiUtil.setHeaderToken("expired");
        AppManager.INSTANCE.apiClient.postCoinRecord(OrderType.MJ_OPEN_FIRE, R.string.post_coin_record, 2, 0);
        Host.waitFor(() -> !calls.isEmpty());
        // The only entry is the HttpEvent with status 401, so no GameView callback fires, yet the
        // order itself was still sent.
        assertEquals(List.of("http 401"), calls);
        assertEquals("91", server.last("doll_TuiBiJi.do").get("message"));
    }
}
