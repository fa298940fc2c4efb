/*
 * Drives MainActivity's lobby under Robolectric against an in-process GameServer that is started
 * before each test and stopped after it. Each test calls launch(), which builds the activity and
 * polls through Host.waitFor until group page 0 has loaded machines. Helpers then find views by
 * their shown text (find, texts) and simulate taps, touches and dialog answers. Assertions check
 * both the screen and what the server recorded, using server.last(endpoint) for the latest
 * request's fields and count(endpoint) over server.received. Some tests change server.state or
 * routes mid-test to provoke failures, and recreating the server per test keeps those changes from
 * carrying over.
 */
package com.gz.goldcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.bean.UserInfo;
import com.example.http.retrofit.ApiUtil;
import com.gz.goldcoin.config.AppUtil;
import com.gz.goldcoin.ui.activity.MainActivity;
import com.gz.goldcoin.ui.fragment.GameMachineFragment;
import com.gz.goldcoin.ui.fragment.PageMachineFragment;
import com.gz.goldcoin.ui.fragment.PicPreviewChildFragment;
import com.huwang.live.qisheng.QiShengApplication;

import cn.bingoogolapple.bgabanner.BGABanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.ui.UserInfoManager;
import app.ui.dialog.LoadingDialog;
import app.ui.util.PermissionHelper;
import common.json.JsonUtils;
import server.GameServer;
import testing.Host;

/**
 * The fixed 400x800 dp qualifiers make layouts measure the same way on every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class LobbyTest {
    /**
     * A new instance per test; its state and recorded requests are what the assertions inspect.
     */
    GameServer server;
    MainActivity activity;

    @Before
    public void start() throws Exception {
        server = GameServer.start();
        // The Retrofit layer is re-initialised for every test with the client the application
        // builds, after the server is already up.
        ApiUtil.init(QiShengApplication.buildClient());
        // Clearing the stored user makes launch() start as a visitor, so visitor_login.do is
        // called; storedUserKeepsItsTokenAndSkipsTheVisitorSignIn saves a user after this and
        // before launching.
        UserInfoManager.getInstance().saveUserInfo(null);
    }

    @After
    public void stop() {
        server.stop();
    }

    void launch() {
        // setup() runs create, start and resume, but the network loads finish asynchronously,
        // hence the wait that follows.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only group page 0 is awaited; tests that read another page wait for that page's data
        // themselves.
        Host.waitFor(() -> activity.pageMachineFragment != null && page(0).mAdapter != null && page(0).mAdapter.mData.size() > 0);
    }

    GameMachineFragment page(int i) {
        // Pages are taken by index among the pager's child fragments, so index 0 is assumed to be
        // the first group.
        return (GameMachineFragment) activity.pageMachineFragment.getChildFragmentManager().getFragments().get(i);
    }

    /**
     * Collects the text of every TextView under view in traversal order, so tab titles can be
     * compared as ordered lists.
     */
    List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        Host.texts(view, out);
        return out;
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals text, or null
     * when none matches.
     */
    View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View v = find(((android.view.ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Touches the picture of the card that shows this machine name. */
    void enter(GameMachineFragment page, String name) {
        // The loop that follows climbs from the name label to the enclosing card with id
        // R.id.layout and assumes such an ancestor exists.
        View card = find(page.mView, name);
        while (card.getId() != R.id.layout) card = (View) card.getParent();
        // Only an ACTION_UP at (0,0) is dispatched, with no ACTION_DOWN, so the test relies on the
        // picture's touch handling acting on the release alone.
        card.findViewById(R.id.iv_bg).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    TextView latestDialogText(int id) {
        // Reads from whichever dialog was shown last; it answers null while that dialog has no
        // view with this id, which is why callers wait for non-null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(id);
    }

    @Test
    public void launcherSignsInAsVisitorLoadsTheIndexAndShowsTheGroupsMachineCards() {
        launch();
        // The visitor sign-in must carry a device_id, and the index request must then carry user
        // id 1001.
        assertNotNull(server.last("visitor_login.do").get("device_id"));
        assertEquals("1001", server.last("index_getIndex.do").get("user_id"));
        assertEquals(4, AppUtil.getIndexGroupList().size());
        // Tab titles follow the order of the index groups from the server.
        assertEquals(List.of("推币机", "娃娃机", "电玩城", "新机台"), texts(activity.pageMachineFragment.titleRlv));
        List<String> cards = texts(page(0).mRecyclerView);
        // The order of the card texts is not checked, and the collected list is passed as the
        // failure message.
        assertTrue(cards.toString(), cards.containsAll(List.of("马戏团", "10", "空闲中", "黄金传说", "限VIP2及以上", "维护中")));
        // rlv_user is looked up from the window's root view, so it is the first such list in the
        // whole window, which must hold three users.
        assertEquals(3, ((androidx.recyclerview.widget.RecyclerView) find(page(0).mView, "马戏团").getRootView()
                .findViewById(R.id.rlv_user)).getAdapter().getItemCount());
    }

    @Test
    public void storedUserKeepsItsTokenAndSkipsTheVisitorSignIn() {
        // A minimal stored user with only an id and a token.
        UserInfo user = JsonUtils.fromJson("{\"user_id\":\"1001\",\"token\":\"t-1001\"}", UserInfo.class);
        UserInfoManager.getInstance().saveUserInfo(user);
        launch();
        // A stored user never triggers a visitor login, and its saved token must travel as the
        // token header of the machine list call.
        assertNull(server.last("visitor_login.do"));
        assertEquals("t-1001", server.last("machine_getMachineList.do").headers.get("token"));
    }

    @Test
    public void titleTabOpensItsGroupAndVipTabsFilterByLevel() {
        launch();
        // Clicks the second title tab; the pager switches asynchronously.
        activity.pageMachineFragment.titleRlv.getChildAt(1).performClick();
        Host.waitFor(() -> activity.pageMachineFragment.mViewPager.getCurrentItem() == 1);
        assertTrue(texts(page(1).mRecyclerView).contains("抓娃娃"));

        // Group 0 shows VIP sub-tabs. Tapping the third one (index 2) narrows the list to one
        // machine, while group 1's sub-tab row stays hidden.
        assertEquals(List.of("全部", "VIP1专区", "VIP2专区"), texts(page(0).titleRlv));
        page(0).titleRlv.getChildAt(2).performClick();
        Host.waitFor(() -> page(0).mAdapter.mData.size() == 1);
        assertEquals("黄金传说", page(0).mAdapter.mData.get(0).getMachine_name());
        assertEquals(View.GONE, page(1).titleRlv.getVisibility());
    }

    @Test
    public void pagerStartsOnTheGivenGroup() {
        launch();
        // Created with position "3", the pager is expected to settle on item 2, so the second
        // argument is counted from one.
        PageMachineFragment pager = new PageMachineFragment("g3", "3");
        activity.addFragment(R.id.fl_email, pager);
        Host.waitFor(() -> pager.mViewPager != null && pager.mViewPager.getCurrentItem() == 2);
    }

    @Test
    public void refreshButtonLoadsTheListAgain() {
        launch();
        // Letting outstanding requests finish first keeps a late initial load from inflating the
        // baseline count.
        Host.settle(server.received);
        int before = count("machine_getMachineList.do");
        page(0).refreshView.performClick();
        // Exactly one more list request, with isRefresh cleared again, marks the refresh as
        // finished.
        Host.waitFor(() -> count("machine_getMachineList.do") == before + 1 && !page(0).isRefresh);
        assertTrue(texts(page(0).mRecyclerView).contains("马戏团"));
    }

    int count(String endpoint) {
        // Counts every request recorded for endpoint since this test's server was started.
        return (int) server.received.stream().filter(r -> r.endpoint.equals(endpoint)).count();
    }

    @Test
    public void touchingACardAsksForTheMachineAndOpensItsRoom() {
        launch();
        enter(page(0), "马戏团");
        Host.waitFor(() -> {
            // peekNextStartedActivity leaves the intent queued; the room activity is matched by
            // its class name string.
            android.content.Intent next = org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals("com.prilaVo.CircusActivity");
        });
        GameServer.Request request = server.last("doll_findMachineById.do");
        // The lookup must carry the card's machine id, the stored user's code and the platform
        // string.
        assertEquals("m9005", request.get("machine_id"));
        assertEquals("C1001", request.get("user_code"));
        assertEquals("android", request.get("phoneSys"));
    }

    @Test
    public void refusedEntryShowsTheServersInfoInADialog() {
        launch();
        enter(page(0), "黄金传说");
        // Waits for a dialog that has tv_content, since another dialog may be the latest one
        // first.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && latestDialogText(R.id.tv_content) != null);
        assertEquals("该机台限VIP2及以上进入", latestDialogText(R.id.tv_content).getText().toString());
        // The refusal dialog has a single button; cancel is hidden.
        assertEquals(View.GONE, latestDialogText(R.id.tv_cancel).getVisibility());
    }

    @Test
    public void movedMachineOpensItsAddressInTheBrowser() {
        launch();
        // Group 2's list only loads once its page is selected, hence the wait.
        activity.pageMachineFragment.mViewPager.setCurrentItem(2);
        Host.waitFor(() -> page(2).mAdapter.mData.size() > 0);
        enter(page(2), "推币乐园");
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && latestDialogText(R.id.tv_ok) != null);
        // Confirming must start an ACTION_VIEW intent for the address the server supplied.
        latestDialogText(R.id.tv_ok).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1:9/lobby/notice", intent.getDataString());
    }

    @Test
    public void realNameMachineAsksForTheRealNameWhichIsCheckedAndSent() {
        launch();
        Host.waitFor(() -> page(1).mAdapter.mData.size() > 0);
        enter(page(1), "实名娃娃机");
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && latestDialogText(R.id.tv_ok) != null);
        latestDialogText(R.id.tv_ok).performClick();
        Dialog realName = ShadowDialog.getLatestDialog();
        assertEquals("实名认证", ((TextView) realName.findViewById(R.id.tv_title)).getText().toString());
        // Submitting with empty fields only shows a toast and sends nothing to the server.
        realName.findViewById(R.id.tv_ok).performClick();
        assertEquals("请输入姓名和身份证号", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("userIndex_updateRealNameAuthentication.do"));
        ((EditText) realName.findViewById(R.id.et_name)).setText("张三");
        ((EditText) realName.findViewById(R.id.et_id_card)).setText("110101199001011234");
        // Success is observed through the toast, and the last request must then carry the entered
        // name.
        realName.findViewById(R.id.tv_ok).performClick();
        Host.waitFor(() -> "已提交实名认证！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("张三", server.last("userIndex_updateRealNameAuthentication.do").get("real_name"));
    }

    @Test
    public void expiredSignInShowsTheReLoginPromptWhichSignsInAgain() {
        launch();
        // Changing the server-side token makes the next authenticated request fail as an expired
        // sign-in.
        server.state.getAsJsonObject("user").addProperty("token", "expired");
        enter(page(0), "马戏团");
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && latestDialogText(R.id.tv_dialog_msg) != null);
        assertEquals("登录超时，请重新登录", latestDialogText(R.id.tv_dialog_msg).getText().toString());
        // The baseline is taken before confirming, so exactly one new visitor login is expected.
        int logins = count("visitor_login.do");
        latestDialogText(R.id.tv_dialog_ok).performClick();
        Host.waitFor(() -> count("visitor_login.do") == logins + 1);
    }

    @Test
    public void emptyGroupShowsTheEmptyPage() {
        launch();
        // Group 3 has no machines on the server, so its page shows the empty state.
        Host.waitFor(() -> texts(page(3).mView).contains("暂无数据"));
    }

    @Test
    public void failedRequestShowsTheErrorPageAndRetryReloads() {
        launch();
        // The real token is saved so it can be restored before the retry.
        String token = server.state.getAsJsonObject("user").get("token").getAsString();
        server.state.getAsJsonObject("user").addProperty("token", "expired");
        page(0).refreshView.performClick();
        Host.waitFor(() -> texts(page(0).mView).contains("加载失败"));
        server.state.getAsJsonObject("user").addProperty("token", token);
        // The retry label is found by its text; success means the cards are back and the error
        // text is gone.
        find(page(0).mView, "重试").performClick();
        Host.waitFor(() -> texts(page(0).mView).contains("马戏团") && !texts(page(0).mView).contains("加载失败"));
    }

    @Test
    public void lobbyCarouselAndPicturePagesLoadTheirPictures() {
        launch();
        // The banner's first child is taken to be its ViewPager.
        ViewPager carousel = (ViewPager) ((BGABanner) activity.findViewById(R.id.banner)).getChildAt(0);
        Host.waitFor(() -> carousel.getAdapter() != null && carousel.getChildCount() == 2);
        assertEquals(2, carousel.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            // A non-null Glide target tag means an image load was started on that slide.
            assertNotNull(carousel.getChildAt(i).findViewById(R.id.sdv).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
        }
        assertTrue(carousel.isShown());

        PicPreviewChildFragment picture = new PicPreviewChildFragment("http://127.0.0.1:9/lobby/p.png");
        activity.addFragment(R.id.fl_email, picture);
        Host.waitFor(() -> picture.mView != null && ((ImageView) picture.mView.findViewById(R.id.iv_bg)).getDrawable() != null);
        // Switching to the personal tab hides the lobby, so the carousel stops reporting isShown.
        activity.findViewById(R.id.tv_tab_personal).performClick();
        assertFalse(carousel.isShown());
    }

    @Test
    public void overlappingLoadsLeaveNoLoadingBoxOnScreen() {
        launch();
        enter(page(0), "黄金传说");
        // Two quick entries to a refused machine overlap their loading; once both lookups return,
        // the page's loadingDialog must be cleared.
        enter(page(0), "黄金传说");
        Host.waitFor(() -> count("doll_findMachineById.do") == 2 && page(0).loadingDialog == null);
        activity.showLoading();
        activity.showLoading();
        // Two shows and one dismiss must still leave no LoadingDialog showing.
        activity.dissmissLoading();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof LoadingDialog && dialog.isShowing());
        }
    }

    @Test
    public void cancelledPermissionRequestCountsAsDenied() {
        launch();
        List<String> heard = new ArrayList<>();
        // The static requestCode and callback are set directly. A result with empty permission and
        // grant arrays, as a cancelled request gives, must be reported as denied.
        PermissionHelper.requestCode = 7;
        PermissionHelper.callback = new PermissionHelper.Callback() {
            public void onPermissionGranted() { heard.add("granted"); }
            public void onPermissionDenied() { heard.add("denied"); }
        };
        activity.onRequestPermissionsResult(7, new String[0], new int[0]);
        assertEquals(List.of("denied"), heard);
    }

    @Test
    public void serverErrorOnEnteringShowsAMessage() {
        launch();
        // Replaces the lookup route with one that throws, so the server fails that request.
        server.route("doll_findMachineById.do", req -> { throw new IllegalStateException("down"); });
        enter(page(0), "马戏团");
        Host.waitFor(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog must be cleared on failure too.
        assertNull(page(0).loadingDialog);
    }

    @Test
    public void recreatedLobbyPagesKeepTheirGroups() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Host.waitFor(() -> activity.pageMachineFragment != null && page(0).mAdapter != null && page(0).mAdapter.mData.size() > 0);
        // recreate() destroys and rebuilds the activity; the restored first page must keep group
        // g1 and load its machines again.
        activity = controller.recreate().get();
        PageMachineFragment restored = (PageMachineFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PageMachineFragment).findFirst().get();
        GameMachineFragment first = (GameMachineFragment) restored.getChildFragmentManager().getFragments().get(0);
        assertEquals("g1", first.groupId);
        Host.waitFor(() -> first.mAdapter.mData.size() > 0 && texts(first.mRecyclerView).contains("马戏团"));
    }

    @Test
    public void recreatedPicturePageKeepsItsPicture() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().addFragment(R.id.fl_email, new PicPreviewChildFragment("http://127.0.0.1:9/lobby/p.png"));
        // Lets pending requests finish so the recreation starts from a settled state.
        Host.settle(server.received);
        activity = controller.recreate().get();
        PicPreviewChildFragment picture = (PicPreviewChildFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_email);
        // The restored fragment must still hold the same picture URL.
        assertEquals("http://127.0.0.1:9/lobby/p.png", picture.mUrl);
    }

    @Test
    public void pageGivenItsMachinesShowsThemWithoutAskingAgain() {
        launch();
        Host.settle(server.received);
        int before = count("machine_getMachineList.do");
        // A page built from page 0's machine list must show them without a list request, and its
        // refresh must not send one either.
        GameMachineFragment given = new GameMachineFragment(page(0).gameMachineBean.getMachineList());
        activity.addFragment(R.id.fl_email, given);
        Host.waitFor(() -> given.mAdapter != null && given.mAdapter.mData.size() == page(0).mAdapter.mData.size());
        given.refreshView.performClick();
        Host.settle(server.received);
        assertEquals(before, count("machine_getMachineList.do"));
        assertEquals(page(0).mAdapter.mData, given.mAdapter.mData);
    }
}
