/*
 * Tests the daily task screen, opened as HomeTaskActivity with is_baoji set, on top of the
 * AccountTestBase setup. open() waits until the task list holds its three server tasks, and
 * status() lays out a task row and reads its status label. The tests cover the sign-in grid,
 * once-a-day sign-in checked both locally and by the server, claiming a reward once, and where
 * unfinished tasks lead.
 */
package com.gz.goldcoin.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.gz.goldcoin.R;
import com.gz.goldcoin.config.AppUtil;
import com.gz.goldcoin.ui.activity.HomeTaskActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import app.ui.dialog.PhoneVerificationDialog;
import testing.Host;

@RunWith(RobolectricTestRunner.class)
public class HomeTaskFragmentTest extends AccountTestBase {
    HomeTaskActivity activity;

    HomeTaskFragment open() {
        // is_baoji is set so goDoATask can check it is passed on to RechargeActivity.
        Intent intent = new Intent(main, HomeTaskActivity.class).putExtra("is_baoji", true);
        activity = Robolectric.buildActivity(HomeTaskActivity.class, intent).setup().get();
        HomeTaskFragment f = (HomeTaskFragment) activity.mFragment;
        Host.waitFor(() -> f.mAdapter.mData.size() == 3);
        return f;
    }

    String status(HomeTaskFragment f, int i) {
        return ((TextView) row(f.mRecyclerView, i).findViewById(R.id.tv_status)).getText().toString();
    }

    @Test
    public void headerAndSignInGrid() {
        HomeTaskFragment f = open();
        assertEquals("每日签到", ((TextView) f.mView.findViewById(R.id.tv_title)).getText().toString());
        List<String> tabs = new ArrayList<>();
        Host.texts(row(f.titleRlv, 0), tabs);
        assertEquals("[每日任务]", tabs.toString());
        assertEquals(7, f.signInAdapter.getItemCount());
        GridLayoutManager grid = (GridLayoutManager) f.signInRlv.getLayoutManager();
        // The seventh cell spans two grid columns; the others take one.
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(6));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(5));
    }

    @Test
    public void signInTodayOnlyOnceADay() {
        HomeTaskFragment f = open();
        // Tapping day index 3 sends nothing; only index 2 is the day that can be signed today.
        tapRow(f.signInRlv, 3);
        assertEquals(0, server.received.stream().filter(r -> r.endpoint.equals("userIndex_updateUser_signin.do")).count());
        tapRow(f.signInRlv, 2);
        Host.waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("s3", server.last("userIndex_updateUser_signin.do").get("reward_id"));
        // Signing at index 2 must leave signin_day at 3 on the server, stamped with today's date.
        assertEquals(3, user().get("signin_day").getAsInt());
        assertEquals(LocalDate.now().toString(), user().get("signed_on").getAsString());
        tapRow(f.signInRlv, 3);
        assertEquals("您今天已经签到了", ShadowToast.getTextOfLatestToast());
        // With the local signed flag cleared, the refusal has to come back asynchronously, and
        // signin_day must stay 3.
        AppUtil.getIndexBean().setIs_signin(0);
        ShadowToast.reset();
        tapRow(f.signInRlv, 3);
        Host.waitFor(() -> "您今天已经签到了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, user().get("signin_day").getAsInt());
    }

    @Test
    public void claimARewardOnce() {
        HomeTaskFragment f = open();
        assertEquals("去完成", status(f, 0));
        assertEquals("领取", status(f, 2));
        // Tapping a claimable status must turn it to claimed and record t3 on the server.
        row(f.mRecyclerView, 2).findViewById(R.id.tv_status).performClick();
        Host.waitFor(() -> "已领取".equals(status(f, 2)));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertTrue(user().getAsJsonArray("claimed").toString().contains("t3"));
    }

    @Test
    public void goDoATask() {
        HomeTaskFragment f = open();
        row(f.mRecyclerView, 0).findViewById(R.id.tv_status).performClick();
        // The first task opens phone verification with a callback set; the second starts recharge.
        PhoneVerificationDialog dialog = (PhoneVerificationDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog.callback);
        row(f.mRecyclerView, 1).findViewById(R.id.tv_status).performClick();
        Intent recharge = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.gz.goldcoin.ui.activity.RechargeActivity", recharge.getComponent().getClassName());
        assertTrue(recharge.getBooleanExtra("is_baoji", false));
    }
}
