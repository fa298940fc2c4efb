/*
 * Each test saves a user, sets which pay types are enabled through AppGlobals.payTypes, opens a
 * RechargeDialog on a fresh activity and taps one pay button. It then waits and checks the toast,
 * the events posted on the EventBus, and which pay endpoint the shared server received.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.example.bean.UserInfo;
import com.example.event.HttpEvent;
import com.example.event.PayResultEvent;
import com.gz.common.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.UserInfoManager;
import app.ui.config.AppGlobals;
import server.GameServer;
import testing.Host;

/** The twin dialog, through its own public calls. */
@RunWith(RobolectricTestRunner.class)
public class RechargeDialogTest {
    static GameServer server;
    /**
     * PayResultEvent statuses are stored as numbers and HttpEvent statuses as "http" plus the
     * status, so one list covers both kinds.
     */
    final List<Object> events = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = GameServer.start();
    }

    @After
    public void unregister() {
        // show registers this test on every call, so it must be unregistered after each test;
        // EventBus rejects registering the same subscriber twice.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onPay(PayResultEvent e) {
        events.add(e.getStatus());
    }

    @Subscribe
    public void onHttp(HttpEvent e) {
        events.add("http" + e.getStatus());
    }

    /**
     * An empty userId saves a user who is not signed in, and payTypes lists the gateways the
     * dialog may use.
     */
    RechargeDialog show(String userId, String listId, String... payTypes) {
        UserInfo user = new UserInfo();
        user.user_id = userId;
        UserInfoManager.getInstance().saveUserInfo(user);
        AppGlobals.payTypes = Arrays.asList(payTypes);
        EventBus.getDefault().register(this);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RechargeDialog dialog = new RechargeDialog(activity, listId, "18", "超值周卡", "3");
        dialog.show();
        return dialog;
    }

    @Test
    public void orderErrorShowsTheServersMessage() {
        // List id "99" gets an order error from the server; the dialog closes and the server's
        // message is shown as the latest toast.
        RechargeDialog dialog = show("1001", "99", "kq");
        dialog.findViewById(R.id.tv_wechat_pay).performClick();
        Host.waitFor(() -> !dialog.isShowing());
        assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void yinShengAlipayUsesTheFirstEnabledGatewayAndHandsTheResultToAlipay() {
        RechargeDialog dialog = show("1001", "31", "yinsheng_datu_ali");
        dialog.findViewById(R.id.tv_yinsheng_ali_pay).performClick();
        // Status 2 arrives as a PayResultEvent once the result has been handed to Alipay.
        Host.waitFor(() -> events.contains(2));
        // Only the datu gateway may be called, and its request must name the ALIPAY channel.
        assertNull(server.last("yinsheng_payApp.do"));
        assertTrue(server.last("yinsheng_datu_payApp.do").fields.toString().contains("\"channel\":\"ALIPAY\""));
    }

    @Test
    public void alipayWithoutSignInPostsHttpEvent401() {
        // An empty user id should produce an HttpEvent 401 and a toast asking the user to sign in
        // again.
        RechargeDialog dialog = show("", "31", "ali");
        dialog.findViewById(R.id.tv_ali_pay).performClick();
        Host.waitFor(() -> events.contains("http401"));
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
