/*
 * Covers the mail tab, the help screens and the game records on top of AccountTestBase. mail()
 * switches to the mail tab, waits for the first page of mail and settles outstanding requests
 * before returning the fragment. The help test reaches HomeHelpActivity through a recharge
 * dialog's tips link, then follows each question to HelpQuestionDetailsActivity to see whether the
 * answer loads as HTML data or from a URL. The records test checks tab titles, paging and that the
 * end of the list brings no error toast. A last test recreates the help screen and checks that its
 * groups and child types survive.
 */
package com.gz.goldcoin.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.activity.GameRecordActivity;
import com.gz.goldcoin.ui.activity.HelpQuestionDetailsActivity;
import com.gz.goldcoin.ui.activity.HomeHelpActivity;
import com.gz.goldcoin.ui.activity.RechargeActivity;
import com.gz.goldcoin.ui.fragment.base.BaseRecyclerTitleViewPagerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import testing.Host;

@RunWith(RobolectricTestRunner.class)
public class MailHelpRecordTest extends AccountTestBase {

    HomeEmailFragment mail() {
        main.findViewById(R.id.tv_tab_email).performClick();
        Host.waitFor(() -> fragment(main, R.id.fl_email) != null && ((HomeEmailFragment) fragment(main, R.id.fl_email)).mAdapter.mData.size() > 0);
        // Settling here keeps the first page's requests from racing the steps a test takes next.
        Host.settle(server.received);
        return fragment(main, R.id.fl_email);
    }

    @Test
    public void pagedMailWithUnreadDots() {
        HomeEmailFragment f = mail();
        assertEquals(10, f.mAdapter.mData.size());
        assertEquals(View.VISIBLE, row(f.mRecyclerView, 0).findViewById(R.id.view_point).getVisibility());
        // Laying out row 10, past the first page of ten, must load the next page and bring the
        // list to twelve.
        row(f.mRecyclerView, 10);
        Host.waitFor(() -> f.mAdapter.mData.size() == 12);
    }

    @Test
    public void readingAMailMarksItReadAndShowsIt() {
        HomeEmailFragment f = mail();
        // The row is laid out and requests settled first, so the tap lands on a bound row.
        row(f.mRecyclerView, 0);
        Host.settle(server.received);
        tapRow(f.mRecyclerView, 0);
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("第1封邮件的内容", ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
        // getZt() turning 1 marks the mail as read, which must hide the unread dot.
        Host.waitFor(() -> f.mAdapter.mData.size() > 0 && f.mAdapter.getItem(0).getZt() == 1);
        assertEquals(View.GONE, row(f.mRecyclerView, 0).findViewById(R.id.view_point).getVisibility());
        // Removing the second mail on the server makes its detail request fail, with the server's
        // message in the toast.
        server.state.getAsJsonObject("account").getAsJsonArray("mail").remove(1);
        tapRow(f.mRecyclerView, 1);
        Host.waitFor(() -> "获取邮箱详情失败：邮件不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void helpGroupsQuestionsAndAnswers() {
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        ViewGroup offers = recharge.findViewById(R.id.ll_recharge_list);
        Host.waitFor(() -> offers.getChildCount() > 0);
        offers.getChildAt(0).performClick();
        // The dialog's tips link is what opens the help screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips).performClick();
        HomeHelpActivity help = next(recharge, HomeHelpActivity.class);
        Host.waitFor(() -> fragment(help, R.id.fl_container) != null);
        BaseRecyclerTitleViewPagerFragment tabs = fragment(help, R.id.fl_container);
        List<String> titles = new ArrayList<>();
        Host.texts(tabs.titleRlv, titles);
        assertEquals("[常见问题, 充值问题]", titles.toString());
        HomeHelpChildFragment group = (HomeHelpChildFragment) tabs.getChildFragmentManager().getFragments().get(0);
        Host.waitFor(() -> group.mAdapter.mData.size() == 2);
        tapRow(group.mRecyclerView, 0);
        HelpQuestionDetailsActivity html = next(help, HelpQuestionDetailsActivity.class);
        HelpQuestionDetailsFragment page = (HelpQuestionDetailsFragment) html.mFragment;
        ShadowWebView web = shadowOf(page.webView);
        // The first answer is HTML loaded through loadDataWithBaseURL and handled by the
        // fragment's own client.
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("点击机台进入房间"));
        assertSame(page.client, web.getWebViewClient());
        tapRow(group.mRecyclerView, 1);
        page = (HelpQuestionDetailsFragment) next(help, HelpQuestionDetailsActivity.class).mFragment;
        // The second answer is loaded from its URL instead.
        assertEquals("http://127.0.0.1:9/help/agreement.html", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void gameRecordTabsAndPagedRecords() {
        main.findViewById(R.id.tv_tab_personal).performClick();
        Host.waitFor(() -> fragment(main, R.id.fl_personal) != null && ((PersonalFragment) fragment(main, R.id.fl_personal)).headerView != null);
        ((PersonalFragment) fragment(main, R.id.fl_personal)).headerView.findViewById(R.id.iv_record).performClick();
        GameRecordActivity records = next(main, GameRecordActivity.class);
        Host.waitFor(() -> fragment(records, R.id.fl_container) != null);
        GameRecordFragment tabs = fragment(records, R.id.fl_container);
        List<String> titles = new ArrayList<>();
        Host.texts(tabs.titleRlv, titles);
        assertEquals("[推币机, 娃娃机]", titles.toString());
        GameRecordChildFragment first = (GameRecordChildFragment) tabs.getChildFragmentManager().getFragments().get(0);
        Host.waitFor(() -> first.mAdapter.mData.size() == 10);
        assertEquals("C1001", server.last("machine_getMachineGameLog.do").get("user_code"));
        assertEquals("机台1号", ((TextView) row(first.mRecyclerView, 0).findViewById(R.id.tv_name)).getText().toString());
        // Waits until the latest log request asks for page 1 and the adapter stops loading more;
        // the list must stay at ten with no toast.
        Host.waitFor(() -> "1".equals(server.last("machine_getMachineGameLog.do").get("page")) && !first.mAdapter.loadMore);
        assertEquals(10, first.mAdapter.mData.size());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpScreenComesBackWithItsGroupsAfterRecreation() {
        org.robolectric.android.controller.ActivityController<HomeHelpActivity> controller = Robolectric.buildActivity(HomeHelpActivity.class).setup();
        Host.waitFor(() -> fragment(controller.get(), R.id.fl_container) != null);
        HomeHelpActivity help = controller.recreate().get();
        HomeHelpFragment tabs = (HomeHelpFragment) help.getSupportFragmentManager().getFragments().get(0);
        // After recreation the group list is still held in mHomeHelpBean, and the second child
        // keeps type "2" and loads its one question again.
        assertEquals("充值问题", tabs.mHomeHelpBean.getGroupList().get(1).getGroup_name());
        HomeHelpChildFragment second = (HomeHelpChildFragment) tabs.getChildFragmentManager().getFragments().get(1);
        assertEquals("2", second.mType);
        Host.waitFor(() -> second.mAdapter.mData.size() == 1);
    }
}
