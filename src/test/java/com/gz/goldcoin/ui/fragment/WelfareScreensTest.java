/*
 * Robolectric tests that open entries of the personal tab on the main screen and check each one's
 * rows against the local GameServer: the texts shown, the requests sent, and side effects such as
 * toasts, the clipboard and the stored user balance. Every test goes through open, which switches
 * to the personal tab, waits for the PersonalFragment and its bean, taps the row for an icon id,
 * and returns the next started activity once it has rows. texts flattens a view's texts into one
 * list so a whole screen can be compared as a single string. sent reads the server's request log,
 * and clipboard reads the system clipboard. main, server, fragment, tapRow, next and user are
 * inherited from AccountTestBase.
 */
package com.gz.goldcoin.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.activity.AboutUsActivity;
import com.gz.goldcoin.ui.activity.CardVoucherActivity;
import com.gz.goldcoin.ui.activity.ExperienceLevelActivity;
import com.gz.goldcoin.ui.activity.FriendRecommendCodeActivity;
import com.gz.goldcoin.ui.activity.InvationViewActivity;
import com.gz.goldcoin.ui.activity.OnlineCustomerServiceActivity;
import com.gz.goldcoin.ui.activity.TextRowsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testing.Host;

/** 我的 → the entries that show their answer as rows: experience level, vouchers, invite, recommend code, about us, service. */
@RunWith(RobolectricTestRunner.class)
public class WelfareScreensTest extends AccountTestBase {

    /** Taps the entry with that icon id on 我的 and answers its screen once its rows are shown. */
    <T extends TextRowsActivity> T open(String iconId, Class<T> type) {
        main.findViewById(R.id.tv_tab_personal).performClick();
        // Waiting until the fragment exists and its mPersonalBean is non-null keeps tapRow from
        // running against a list that has not been filled yet.
        Host.waitFor(() -> fragment(main, R.id.fl_personal) != null && ((PersonalFragment) fragment(main, R.id.fl_personal)).mPersonalBean != null);
        PersonalFragment f = fragment(main, R.id.fl_personal);
        // The position is the icon id's index in PersonalFragmentTest.ICONS plus one, so an id at
        // index 2 taps row 3. An id missing from ICONS gives indexOf -1 and so taps row 0.
        tapRow(f.mRecyclerView, Arrays.asList(PersonalFragmentTest.ICONS).indexOf(iconId) + 1);
        T screen = next(main, type);
        // Rows are added only after the screen has its answer, so a non-zero child count is the
        // signal that the content has been shown.
        Host.waitFor(() -> screen.rows.getChildCount() > 0);
        return screen;
    }

    /**
     * toString of the returned list gives the "[a, b, c]" form that every assertion in this class
     * compares against.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        Host.texts(view, out);
        return out;
    }

    static String clipboard(Context context) {
        // Only the first item of the primary clip is read. If nothing was copied the chain throws,
        // and the test fails.
        return ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    static long sent(String endpoint) {
        // Tests compare this count before and after taps to prove that no extra request went out.
        return server.received.stream().filter(r -> r.endpoint.equals(endpoint)).count();
    }

    @Test
    public void experienceLevelClaimsAReachedReward() {
        ExperienceLevelActivity screen = open("0", ExperienceLevelActivity.class);
        assertEquals("[等级 Lv.2    经验 150, Lv.1  奖励 10金币, 领取, Lv.2  奖励 20金币, 领取, Lv.3  奖励 50金币, 未达成]", texts(screen.rows).toString());
        // Child 0 is the header with level and experience, so child 2 is the Lv.2 row, and its
        // status text 领取 acts as the claim button.
        screen.rows.getChildAt(2).findViewById(R.id.tv_status).performClick();
        Host.waitFor(() -> texts(screen.rows).contains("已领取"));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // The claim request names the level being claimed, here "2" for the Lv.2 row.
        assertEquals("2", server.last("task_updateExperienceRewards.do").get("level"));
        assertEquals("[Lv.2  奖励 20金币, 已领取]", texts(screen.rows.getChildAt(2)).toString());
        // The balance starts at 500, as the next test's 510 after the 10-coin Lv.1 claim shows, so
        // 500 plus the 20-coin Lv.2 reward gives 520.
        assertEquals(520, user().get("user_cost").getAsInt());
    }

    @Test
    public void aClaimedOrUnreachedRewardSendsNoClaim() {
        ExperienceLevelActivity screen = open("0", ExperienceLevelActivity.class);
        screen.rows.getChildAt(1).findViewById(R.id.tv_status).performClick();
        // The first click claims Lv.1, and waiting for its second text to read 已领取 makes the count
        // below start after that claim.
        Host.waitFor(() -> "已领取".equals(texts(screen.rows.getChildAt(1)).get(1)));
        long claims = sent("task_updateExperienceRewards.do");
        // Clicking the row already claimed and then the unreached Lv.3 row must not add any claim
        // request.
        screen.rows.getChildAt(1).findViewById(R.id.tv_status).performClick();
        screen.rows.getChildAt(3).findViewById(R.id.tv_status).performClick();
        // The request log is settled before counting, so a late request from those taps would
        // still be counted.
        Host.settle(server.received);
        assertEquals(claims, sent("task_updateExperienceRewards.do"));
        // Only the 10-coin Lv.1 reward has been added to the starting 500.
        assertEquals(510, user().get("user_cost").getAsInt());
        assertEquals("[Lv.3  奖励 50金币, 未达成]", texts(screen.rows.getChildAt(3)).toString());
    }

    @Test
    public void vouchersShowValueConditionAndExpiry() {
        CardVoucherActivity screen = open("2", CardVoucherActivity.class);
        // The voucher is one text with lines for name, bonus, condition and expiry, so the list
        // has a single entry.
        assertEquals("[新人充值券\n充值加赠10%\n单笔充值满30元可用\n有效期至 2026-12-31]", texts(screen.rows).toString());
    }

    @Test
    public void inviteShowsTheLinkUnderItsQrAndCopiesIt() {
        InvationViewActivity screen = open("3", InvationViewActivity.class);
        assertEquals("[http://127.0.0.1:9/invite?code=QS1001, 复制]", texts(screen.rows).toString());
        // A non-null Glide custom view target tag shows that an image load was started into the QR
        // view.
        assertNotNull(screen.findViewById(R.id.iv_qr).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
        screen.findViewById(R.id.tv_status).performClick();
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        // The copied text must be exactly the link shown above the copy button.
        assertEquals("http://127.0.0.1:9/invite?code=QS1001", clipboard(screen));
    }

    @Test
    public void ownRecommendCodeIsCopied() {
        FriendRecommendCodeActivity screen = open("4", FriendRecommendCodeActivity.class);
        assertEquals("[我的推荐码 QS1001, 复制]", texts(screen.rows).toString());
        screen.findViewById(R.id.tv_status).performClick();
        assertEquals("QS1001", clipboard(screen));
    }

    @Test
    public void recommenderIsShown() {
        // Icon "5" opens the same activity class as "4" but shows the recommender. Its texts are
        // read from the whole content view rather than from rows.
        FriendRecommendCodeActivity screen = open("5", FriendRecommendCodeActivity.class);
        assertEquals("[推荐人, 金币达人（ID:C1000）]", texts(screen.findViewById(android.R.id.content)).toString());
    }

    @Test
    public void aboutUsRows() {
        AboutUsActivity screen = open("8", AboutUsActivity.class);
        assertEquals("[公司简介\n远程在线推币、抓娃娃娱乐平台。, 联系邮箱\nservice@qisheng.example, 版本\n1.0.0]", texts(screen.rows).toString());
    }

    @Test
    public void serviceContacts() {
        OnlineCustomerServiceActivity screen = open("9", OnlineCustomerServiceActivity.class);
        assertEquals("[客服QQ  800012345, 客服微信  qisheng_kf]", texts(screen.rows).toString());
        // The customer-service request carries the logged-in user's id.
        assertEquals("1001", server.last("userIndex_getCoustomer.do").get("user_id"));
    }
}
