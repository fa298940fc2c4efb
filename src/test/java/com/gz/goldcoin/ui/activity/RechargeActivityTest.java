/*
 * Exercises RechargeActivity's offer list, payment dialog and payment channels against one
 * GameServer shared by every test in the class. Before each test, user 1001 is stored and the test
 * registers on the default EventBus, so PayResultEvent statuses collect in payResults. After each
 * test it unregisters and restores the pay state: paid purchases are emptied and pay_types is
 * reset from a copy taken at class start. open() builds the activity with the is_baoji extra and
 * taps offer rows by name prefix, returning the latest dialog. tap() presses a channel button and
 * returns the fields of the request it caused.
 */
package com.gz.goldcoin.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.bean.UserInfo;
import com.example.event.PayResultEvent;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gz.goldcoin.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.ui.UserInfoManager;
import server.GameServer;
import testing.Host;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {
    static GameServer server;
    static JsonArray seedTypes;
    RechargeActivity activity;
    final List<Integer> payResults = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = GameServer.start();
        // A deep copy, so later changes to the server's pay_types cannot alter the seed.
        seedTypes = server.state.getAsJsonObject("pay").getAsJsonArray("pay_types").deepCopy();
    }

    @Before
    public void signIn() {
        UserInfo user = new UserInfo();
        user.user_id = "1001";
        UserInfoManager.getInstance().saveUserInfo(user);
        EventBus.getDefault().register(this);
    }

    @After
    public void reset() {
        EventBus.getDefault().unregister(this);
        JsonObject pay = server.state.getAsJsonObject("pay");
        // Only the pay state is reset between tests.
        pay.add("paid", new JsonArray());
        pay.add("pay_types", seedTypes.deepCopy());
    }

    @Subscribe
    public void onPayResult(PayResultEvent event) {
        // With the default delivery mode, EventBus calls this on the posting thread; statuses
        // build up in payResults for assertions.
        payResults.add(event.getStatus());
    }

    /** Opens the recharge screen as the rooms do and taps the offer named name; answers the dialog it opens. */
    Dialog open(boolean isBaoji, String name) {
        Intent intent = new Intent().putExtra("is_baoji", isBaoji);
        activity = Robolectric.buildActivity(RechargeActivity.class, intent).setup().get();
        ViewGroup list = activity.findViewById(R.id.ll_recharge_list);
        // Offers arrive asynchronously, so the list starts empty.
        Host.waitFor(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = (TextView) list.getChildAt(i);
            // Every row whose text starts with name is clicked, not only the first.
            if (row.getText().toString().startsWith(name)) row.performClick();
        }
        // May be null when no dialog has been shown, as in the charter case.
        return ShadowDialog.getLatestDialog();
    }

    String tap(Dialog dialog, int button, String endpoint) {
        dialog.findViewById(button).performClick();
        // Waits for the request to reach the server, then answers its fields as JSON text, which
        // the tests match by substring.
        Host.waitFor(() -> server.last(endpoint) != null);
        return server.last(endpoint).fields.toString();
    }

    @Test
    public void coinPackageOrdersTheWechatMiniProgramAsFirstRecharge() {
        Dialog dialog = open(false, "60金币");
        assertEquals("充值6元得120币", ((TextView) dialog.findViewById(R.id.tv_money_tips)).getText().toString());
        String body = tap(dialog, R.id.tv_wechat_pay, "kq_payApp.do");
        // A substring match on the fields in the order the client sends them, here first recharge
        // with no voucher.
        assertTrue(body, body.contains("\"user_id\":\"1001\",\"list_id\":\"11\",\"type\":\"1\",\"is_first\":\"1\",\"voucher_id\":\"0\""));
        // A placed order closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void charterAlipayHandsTheOrderStringToTheStrategyWhichAnswersUnpaid() {
        Dialog dialog = open(false, "任玩包机");
        assertEquals("¥98", ((TextView) dialog.findViewById(R.id.tv_money)).getText().toString());
        assertTrue(tap(dialog, R.id.tv_ali_pay, "ali_pay.do").contains("\"list_id\":\"21\",\"type\":\"2\""));
        // The alipay route must post status 2 on the event bus.
        Host.waitFor(() -> payResults.contains(2));
    }

    @Test
    public void newWechatPayGoesToJPayWhichAnswersUnpaid() {
        Dialog dialog = open(false, "超值周卡");
        tap(dialog, R.id.tv_new_wechat_pay, "wx_online_payApp.do");
        // The new WeChat route must post status 1 and show the failure toast.
        Host.waitFor(() -> payResults.contains(1));
        assertEquals("支付失败：微信支付不可用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fuyouOpensThePayUrl() {
        Dialog dialog = open(false, "300金币");
        tap(dialog, R.id.tv_fuyou_ali_pay, "fuyou_payApp.do");
        // The fuyou response must make the activity open the pay address with ACTION_VIEW.
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().startsWith("https://pay.example/fuyou?order=P"));
    }

    @Test
    public void disabledChannelsAreHidden() {
        JsonArray types = new JsonArray();
        // Only "ali" is enabled, so the other channel buttons must be GONE.
        types.add("ali");
        server.state.getAsJsonObject("pay").add("pay_types", types);
        Dialog dialog = open(false, "300金币");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_ali_pay).getVisibility());
        for (int id : new int[]{R.id.tv_wechat_pay, R.id.tv_ysf_pay, R.id.tv_yinsheng_wechat_pay, R.id.tv_new_wechat_pay}) {
            assertEquals(View.GONE, dialog.findViewById(id).getVisibility());
        }
    }

    @Test
    public void buyLimitStopsTheOrder() {
        JsonArray paid = server.state.getAsJsonObject("pay").getAsJsonArray("paid");
        // Two earlier purchases of list 12 by this user reach that offer's limit, so paying must
        // only show a toast, keep the dialog open and send nothing.
        for (int i = 0; i < 2; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("user_id", "1001");
            o.addProperty("list_id", "12");
            paid.add(o);
        }
        Dialog dialog = open(false, "300金币");
        int before = server.received.size();
        dialog.findViewById(R.id.tv_ali_pay).performClick();
        assertEquals("已达最大次数", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // An unchanged received size shows that no request left the client.
        assertEquals(before, server.received.size());
    }

    @Test
    public void couponAddsItsBonusAndGoesWithTheOrder() {
        Dialog dialog = open(false, "300金币");
        assertEquals("充值30元得330币", ((TextView) dialog.findViewById(R.id.tv_money_tips)).getText().toString());
        dialog.findViewById(R.id.ll_yhq).performClick();
        Dialog coupons = ShadowDialog.getLatestDialog();
        ViewGroup list = coupons.findViewById(R.id.ll_coupon_list);
        Host.waitFor(() -> list.getChildCount() > 0);
        // Choosing the first coupon adds 33 to the 330 in the tip, and its id v1 must go with the
        // union pay order.
        list.getChildAt(0).performClick();
        assertEquals("新人充值券", ((TextView) dialog.findViewById(R.id.tv_coupon_name)).getText().toString());
        assertEquals("充值30元得330+33币", ((TextView) dialog.findViewById(R.id.tv_money_tips)).getText().toString());
        assertTrue(tap(dialog, R.id.tv_ysf_pay, "union_payApp.do").contains("\"voucher_id\":\"v1\""));
    }

    @Test
    public void noRechargeDuringACharter() {
        // With is_baoji true no dialog appears and a toast refuses the recharge.
        assertNull(open(true, "60金币"));
        assertEquals("包机期间，不允许充值。", ShadowToast.getTextOfLatestToast());
    }
}
