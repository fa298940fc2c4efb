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

import app.ui.UserInfoManager;
import common.json.JsonUtils;
import server.GameServer;
import testing.Host;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class GoldLegendRoomTest {
    private GameServer server;
    private ActivityController<GoldLegendActivity> controller;
    private GoldLegendActivity room;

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
                controller.pause().stop().destroy();
            }
        } finally {
            GoldLegendActivity.gameFragment = null;
            server.stop();
        }
    }

    /** Enters the machine as the lobby does: its JSON from doll_findMachineById.do to AppUtil.enterRoom. */
    private void open() throws Exception {
        MainActivity lobby = Robolectric.buildActivity(MainActivity.class).setup().get();
        String json = ApiUtil.getTtlApi().findMachineById("{\"machine_id\":\"m9003\"}", "1", "android").execute().body().string();
        AppUtil.enterRoom(lobby, json);
        controller = Robolectric.buildActivity(GoldLegendActivity.class, shadowOf(lobby).getNextStartedActivity()).setup();
        room = controller.get();
        Host.waitFor(() -> "500".equals(text(R.id.push_coin_machine_balance_coin_tv)) && "虚位以待".equals(text(R.id.tv_name)));
    }

    private void start() {
        room.findViewById(R.id.push_coin_machine_start_game_btn).performClick();
        Host.waitFor(() -> room.findViewById(R.id.push_coin_machine_coin_btn).getVisibility() == View.VISIBLE);
    }

    private String text(int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    private JsonObject seat() {
        return server.state.getAsJsonObject("rooms").getAsJsonObject("machines").getAsJsonObject("m9003").getAsJsonObject("room");
    }

    private void touch(int id, int action) {
        room.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /** Sends the touch and waits for the order it sends; returns its message. */
    private String order(int id, int action) {
        int before = server.received.size();
        touch(id, action);
        Host.waitFor(() -> server.received.size() > before);
        return server.last("doll_WanShengYe.do").get("message");
    }

    @Test
    public void opensFromTheLobbyWithTheMachineAndItsPrice() throws Exception {
        open();
        assertEquals("G-01", text(R.id.push_coin_machine_title_tv));
        assertEquals("黄金传奇 10币机", text(R.id.tv_machine_name));
        assertEquals("上机\n10币/次", text(R.id.push_coin_machine_start_game_btn));
        assertEquals("1人在围观", text(R.id.view_room_count_tv_person_count));
        assertEquals(View.GONE, room.findViewById(R.id.push_coin_machine_coin_btn).getVisibility());
    }

    @Test
    public void aPushPutsTheMachinePriceIntoTheMachine() throws Exception {
        open();
        start();
        touch(R.id.push_coin_machine_coin_btn, MotionEvent.ACTION_DOWN);
        assertEquals("14", order(R.id.push_coin_machine_coin_btn, MotionEvent.ACTION_UP));
        assertEquals(10, seat().get("credits").getAsInt());
        ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
        Host.waitFor(() -> "490".equals(text(R.id.push_coin_machine_balance_coin_tv)));
    }
}
