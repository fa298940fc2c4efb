/*
 * Tests GameViewModel and JumpBallViewModel against a local GameServer. The attached GameView
 * records the cionCount of each coin result, or "failed", in coins. setUp starts the server, gives
 * OkHttpUtils the application's HTTP client, and saves the server's user so requests carry that
 * user. Payout tests wait for a result or a request count, then settle the received list before
 * counting asks.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.bean.GameItem;
import com.example.bean.UserInfo;
import com.game.bean.GameStartReturn;
import com.google.gson.JsonObject;
import com.huwang.live.qisheng.QiShengApplication;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.constant.GameAction;
import app.constant.OrderType;
import app.core.AppManager;
import app.ui.UserInfoManager;
import app.view.core.game.GameView;
import app.view.factory.ViewFactory;
import common.json.JsonUtils;
import server.GameServer;
import testing.Host;

@RunWith(RobolectricTestRunner.class)
public class GameViewModelTest {
    private GameServer server;
    /**
     * onFireFailed records nothing, so coins holds only coin results and request failures.
     */
    private final List<String> coins = new ArrayList<>();
    private final GameView view = new GameView() {
        @Override
        public void onCoinResult(String info, String status, String cionCount, String cost, OrderType type) {
            coins.add(cionCount);
        }

        @Override
        public void onFireFailed() {
        }

        @Override
        public void onRequestFailed() {
            coins.add("failed");
        }
    };

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        // The view models send through OkHttpUtils, so it needs the application's client before
        // any request goes out.
        OkHttpUtils.initClient(QiShengApplication.buildClient());
        // The server keeps its user as JSON in state; it is turned into a UserInfo and saved as
        // the signed-in user.
        UserInfoManager.getInstance().saveUserInfo(JsonUtils.fromJson(server.state.get("user").toString(), UserInfo.class));
        ViewFactory.INSTANCE.attach(view);
    }

    @After
    public void tearDown() {
        ViewFactory.INSTANCE.detach(view);
        server.stop();
    }

    @Test
    public void aFailedRoomRequestIsPostedAsABareResultOfItsState() {
        // The server is stopped, so the room request fails, yet a GameStartReturn is still
        // expected, carrying the action code and an empty is_game.
        server.stop();
        GameViewModel model = new GameViewModel();
        List<GameStartReturn> results = new ArrayList<>();
        model.getStartGameResult().observeForever(results::add);
        GameItem item = JsonUtils.fromJson("{\"data\":{\"machine_id\":\"m9005\"}}", GameItem.class);
        model.updateDollState(GameAction.START_GAME.code, item);
        Host.waitFor(() -> !results.isEmpty());
        assertEquals(GameAction.START_GAME.code, results.get(0).getResultCode());
        assertEquals("", results.get(0).getIs_game());
    }

    @Test
    public void aNegativeCoinAnswerIsAskedAgainWithIndexOne() {
        // The payout endpoint answers -1 to the first ask (index 0) and the coins asked for to the second.
        server.route("doll_WanShengYe.do", req -> {
            JsonObject answer = new JsonObject();
            // Index "0" gets -1 and any later ask gets back the obtainCoin it sent, so with 7
            // coins the second answer is "7".
            answer.addProperty("cionCount", req.get("index").equals("0") ? "-1" : req.get("obtainCoin"));
            return answer;
        });
        AppManager.INSTANCE.userInfo.setGameItemJson("{\"data\":{\"machine_id\":\"m9003\",\"user_id\":\"1001\"}}");
        // The URL is built from server.url(), so the request goes to the local server, asking for
        // 7 coins.
        new GameViewModel().sendObtainCoinOperation(OrderType.MJ_OUT_MONEY, server.url() + "/x/doll_WanShengYe.do", 7, "https://img/p.png", 0);
        Host.waitFor(() -> !coins.isEmpty());
        Host.settle(server.received);
        // Only "7" reaches the view: the -1 answer to index 0 is not passed on, and the repeat
        // goes out with index "1".
        assertEquals(List.of("7"), coins);
        assertEquals("1", server.last("doll_WanShengYe.do").get("index"));
    }

    /**
     * Counts the payout requests the server has received so far.
     */
    private long payouts() {
        return server.received.stream().filter(r -> r.endpoint.equals("doll_WanShengYe.do")).count();
    }

    @Test
    public void aCoinOperationIsSentOnce() {
        // Every answer echoes obtainCoin, so the first ask already succeeds.
        server.route("doll_WanShengYe.do", req -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("cionCount", req.get("obtainCoin"));
            return answer;
        });
        AppManager.INSTANCE.userInfo.setGameItemJson("{\"data\":{\"machine_id\":\"m9003\",\"user_id\":\"1001\"}}");
        new GameViewModel().sendObtainCoinOperation(OrderType.MJ_OUT_MONEY, server.url() + "/x/doll_WanShengYe.do", 7, "https://img/p.png", 0);
        Host.waitFor(() -> !coins.isEmpty());
        Host.settle(server.received);
        // A single request shows that no repeat follows a positive answer.
        assertEquals(1, payouts());
        assertEquals(List.of("7"), coins);
    }

    @Test
    public void aCoinAnswerThatStaysNegativeIsAskedAgainOnceAndFails() {
        // Every answer is -1, so the repeat fails as well.
        server.route("doll_WanShengYe.do", req -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("cionCount", "-1");
            return answer;
        });
        AppManager.INSTANCE.userInfo.setGameItemJson("{\"data\":{\"machine_id\":\"m9003\",\"user_id\":\"1001\"}}");
        new GameViewModel().sendObtainCoinOperation(OrderType.MJ_OUT_MONEY, server.url() + "/x/doll_WanShengYe.do", 7, "https://img/p.png", 0);
        // The wait also ends after more than two payouts, so repeated asks cannot hang the test.
        Host.waitFor(() -> !coins.isEmpty() || payouts() > 2);
        Host.settle(server.received);
        // Two asks and one "failed" show the view model repeats only once.
        assertEquals(2, payouts());
        assertEquals(List.of("failed"), coins);
    }

    /**
     * A game item for machine m9008, user 1001 and group g1, shared by the jump-ball tests.
     */
    private static final String JUMP_BALL = "{\"data\":{\"machine_id\":\"m9008\",\"user_id\":\"1001\",\"user_code\":\"1001\",\"machine_group_num\":\"g1\"}}";

    @Test
    public void aJumpBallCoinOrderAnswerIsPostedAsItsResult() {
        JumpBallViewModel model = new JumpBallViewModel();
        model.postCoinOrder(3, JsonUtils.fromJson(JUMP_BALL, GameItem.class));
        // Waiting for the server to receive the order, then settling, gives the answer time to be
        // posted to coinResultData.
        Host.waitFor(() -> server.last("doll_TiaoTiaoQiu.do") != null);
        Host.settle(server.received);
        // The order type 3 passed to postCoinOrder comes back in the posted result.
        assertEquals(3, model.coinResultData.getValue().getOrderType());
    }

    @Test
    public void aJumpBallTimedRefreshAnswerIsPostedAsItsResult() {
        JumpBallViewModel model = new JumpBallViewModel();
        model.updateRoomState(GameAction.TIMED_REFRESH.code, JsonUtils.fromJson(JUMP_BALL, GameItem.class));
        Host.waitFor(() -> server.last("doll_updateDollData.do") != null);
        Host.settle(server.received);
        // TIMED_REFRESH goes out as state "1", where entering the room sends "0".
        assertEquals("1", server.last("doll_updateDollData.do").get("state"));
        assertNotNull(model.refreshData.getValue());
    }
}
