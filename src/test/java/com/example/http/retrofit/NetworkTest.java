/*
 * requestRechargeList sends getRechargeList through ApiUtil's TtlApi with user_id 1001, and a
 * MyRetrofitCallback writes the result into outcome. The test then blocks until a callback
 * arrives. setUp and tearDown start and stop the server, register for HttpEvent and reset the
 * header token, so each test sets only the token or server state it needs.
 */
package com.example.http.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.example.bean.RechargeBean;
import com.example.event.HttpEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.GameServer;
import testing.Host;

/** TtlApi calls through ApiUtil and MyRetrofitCallback, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private GameServer server;
    private final List<Integer> events = new ArrayList<>();
    /**
     * outcome[0] holds "success" or "failure", outcome[1] the message, and outcome[2] the code,
     * which only a failure sets.
     */
    private final String[] outcome = new String[3];

    @Subscribe
    public void onEvent(HttpEvent event) {
        events.add(event.getStatus());
    }

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // The token is reset so a value set in one test does not reach the next.
        ApiUtil.setHeaderToken("");
        server.stop();
    }

    private void requestRechargeList() {
        ApiUtil.getTtlApi().getRechargeList(HttpBody.getBody().add("user_id", "1001").toJson())
                .enqueue(new MyRetrofitCallback<RechargeBean>() {
                    @Override
                    public void onSuccess(RechargeBean data, String msg) {
                        outcome[0] = "success";
                        // The message is kept only when a bean arrived, so a non-null outcome[1]
                        // also proves data came back.
                        outcome[1] = data == null ? null : msg;
                    }

                    @Override
                    public void onFailure(String msg, String code) {
                        outcome[0] = "failure";
                        outcome[1] = msg;
                        outcome[2] = code;
                    }
                });
        // Returns only after a callback has run, so the tests can read outcome directly
        // afterwards.
        Host.waitFor(() -> outcome[0] != null);
    }

    @Test
    public void successHandsTheBeanOnWithTheTokenSent() {
        ApiUtil.setHeaderToken("t-1001");
        requestRechargeList();
        assertEquals("success", outcome[0]);
        assertNotNull(outcome[1]);
        // The token set through ApiUtil must reach the server as the "token" header.
        assertEquals("t-1001", server.last("userIndex_getRechargeList.do").headers.get("token"));
        assertEquals("1001", server.last("userIndex_getRechargeList.do").get("user_id"));
    }

    @Test
    public void anExpiredTokenReachesOnFailureAndPostsHttpEvent401() {
        ApiUtil.setHeaderToken("expired");
        requestRechargeList();
        assertEquals("failure", outcome[0]);
        assertEquals("401", outcome[2]);
        assertFalse(outcome[1].isEmpty());
        // Exactly one HttpEvent with status 401 is posted, alongside the onFailure call with code
        // "401".
        assertEquals(List.of(401), events);
    }

    @Test
    public void aNetworkFailureReachesOnFailureWithCode1004() {
        // The server is stopped, so the request fails to connect and onFailure should get code
        // "1004".
        server.stop();
        requestRechargeList();
        assertEquals("failure", outcome[0]);
        assertEquals("1004", outcome[2]);
    }
}
