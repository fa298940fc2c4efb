/*
 * Exercises the personal tab: the profile loads into the global user store and the header, the
 * header buttons and the icon grid open their screens or dialogs, and the copy button puts the id
 * on the clipboard. Phone binding runs through the SMS code held in the server state. The teenager
 * lock is switched on and off with the same code. Data is always set in `user()` before `open()`,
 * so the load picks it up.
 */
package com.gz.goldcoin.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gz.goldcoin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.config.AppGlobals;
import app.ui.dialog.PhoneVerificationDialog;
import app.ui.dialog.TeenagerModeDialog;
import common.sdk.app.core.dialog.RealNameDialog;
import lib.shared.app.core.dialog.ServiceDialog;
import testing.Host;

@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest extends AccountTestBase {
    /**
     * Icon ids in the order the page lists them. Each sits one row below its data index, and the
     * count of 12 is the expected adapter size.
     */
    static final String[] ICONS = {"1", "7", "6", "0", "2", "3", "4", "5", "8", "9", "10", "11"};

    PersonalFragment open() {
        main.findViewById(R.id.tv_tab_personal).performClick();
        Host.waitFor(() -> fragment(main, R.id.fl_personal) != null && ((PersonalFragment) fragment(main, R.id.fl_personal)).mPersonalBean != null);
        return fragment(main, R.id.fl_personal);
    }

    String header(PersonalFragment f, int id) {
        return ((TextView) f.headerView.findViewById(id)).getText().toString();
    }

    @Test
    public void profileLoadsIntoTheStoredUserAndTheHeader() {
        // The value is set on the server before opening, so only the profile load can bring it
        // into the app.
        user().addProperty("user_integral", "77");
        PersonalFragment f = open();
        // The loaded profile reaches the global `UserInfoManager`, not just the header.
        assertEquals("77", app.ui.UserInfoManager.getInstance().getUserInfo().getUser_integral());
        assertEquals(ICONS.length, f.mAdapter.mData.size());
        assertEquals("visitor", header(f, R.id.tv_user_name));
        // The header prefixes "ID:" to the id that the copy button later puts on the clipboard
        // without the prefix.
        assertEquals("ID:C1001", header(f, R.id.tv_user_id));
        assertEquals("500", header(f, R.id.tv_cost));
        assertEquals("77", header(f, R.id.tv_integral));
        // For this default user the head frame stays INVISIBLE.
        assertEquals(View.INVISIBLE, f.headerView.findViewById(R.id.iv_headframe).getVisibility());
    }

    @Test
    public void headerButtonsOpenTheirScreensAndCopyTheId() {
        PersonalFragment f = open();
        // `ids[i]` maps to `screens[i]`. The points, coin and pay-record entries all land on
        // IntegralDetailsActivity.
        int[] ids = {R.id.rl_goto_vip, R.id.iv_avatar, R.id.ll_integral, R.id.ll_coin, R.id.tv_payRecord, R.id.iv_set, R.id.iv_record};
        String[] screens = {"MemberCenterActivity", "UserEditActivity", "IntegralDetailsActivity", "IntegralDetailsActivity",
                "IntegralDetailsActivity", "SettingActivity", "GameRecordActivity"};
        for (int i = 0; i < ids.length; i++) {
            f.headerView.findViewById(ids[i]).performClick();
            assertEquals(screens[i], started(main));
        }
        f.headerView.findViewById(R.id.iv_copy).performClick();
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds "C1001", without the "ID:" prefix shown in the header.
        assertEquals("C1001", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void iconGridOpensEveryScreenAndDialog() {
        PersonalFragment f = open();
        // A null entry means the tap opens no activity. Rows 1, 2 and 12 show dialogs instead, and
        // those are checked after the loop.
        String[] screens = {null, null, "GameRecordActivity", "ExperienceLevelActivity", "CardVoucherActivity", "InvationViewActivity",
                "FriendRecommendCodeActivity", "FriendRecommendCodeActivity", "AboutUsActivity", "OnlineCustomerServiceActivity", "SettingActivity", null};
        for (int i = 0; i < ICONS.length; i++) {
            tapRow(f.mRecyclerView, i + 1);
            // `ICONS[i]` is the failure message, so a mismatch names the icon at fault.
            assertEquals(ICONS[i], screens[i], started(main));
        }
        tapRow(f.mRecyclerView, 1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PhoneVerificationDialog);
        tapRow(f.mRecyclerView, 2);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RealNameDialog);
        tapRow(f.mRecyclerView, 12);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ServiceDialog);
    }

    @Test
    public void realNameDoneShowsAuthenticated() {
        user().addProperty("is_real_name", "1");
        PersonalFragment f = open();
        // `getItem(1)` is data index 1, shown at row 2, whose authentication flag comes from the
        // server's `is_real_name`.
        assertEquals("1", f.mAdapter.getItem(1).getIs_authentication());
        tapRow(f.mRecyclerView, 2);
        // An authenticated row only toasts and opens no RealNameDialog.
        assertEquals("已认证", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneCodeChecksTheNumber() {
        tapRow(open().mRecyclerView, 1);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tv_getcode).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.et_phone)).setText("138001");
        d.findViewById(R.id.tv_getcode).performClick();
        assertEquals("手机号码有误", ShadowToast.getTextOfLatestToast());
        assertTrue(server.received.stream().noneMatch(r -> r.endpoint.equals("userIndex_megSendCode.do")));
    }

    @Test
    public void phoneBindsWithTheSmsCodeAndStaysBound() {
        PersonalFragment f = open();
        tapRow(f.mRecyclerView, 1);
        PhoneVerificationDialog d = (PhoneVerificationDialog) ShadowDialog.getLatestDialog();
        d.phoneEdit.setText("13800138000");
        d.codeButton.performClick();
        Host.waitFor(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful send the countdown starts at 60s and the code button stays disabled.
        assertEquals("60s", ((TextView) d.findViewById(R.id.tv_time)).getText().toString());
        assertFalse(d.codeButton.isEnabled());
        // The correct code is read from the server's sms map, keyed by the phone number.
        d.codeEdit.setText(server.state.getAsJsonObject("account").getAsJsonObject("sms").get("13800138000").getAsString());
        d.submitButton.performClick();
        Host.waitFor(() -> !d.isShowing());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // A completed binding sets the global bind state to 2 and stores the phone on the server
        // user.
        assertEquals(2, AppGlobals.phoneBindState);
        assertEquals("13800138000", user().get("user_phone").getAsString());
        // Only a reload copies the new binding into item 0, so the test waits for its flag to
        // become "1".
        f.refreshData(true);
        Host.waitFor(() -> "1".equals(f.mAdapter.getItem(0).getIs_authentication()));
        tapRow(f.mRecyclerView, 1);
        assertEquals("已认证", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        tapRow(open().mRecyclerView, 1);
        PhoneVerificationDialog d = (PhoneVerificationDialog) ShadowDialog.getLatestDialog();
        d.phoneEdit.setText("13800138000");
        // The code "x" does not match the server's, so binding fails and the dialog stays open.
        d.codeEdit.setText("x");
        d.submitButton.performClick();
        Host.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(d.isShowing());
    }

    @Test
    public void teenagerLockTurnsOnAndOffWithTheSameCode() {
        // The dialog is built directly on `main`, without going through settings.
        TeenagerModeDialog d = new TeenagerModeDialog(main);
        d.show();
        EditText code = d.findViewById(R.id.et_code);
        code.setText("1234");
        d.findViewById(R.id.tv_submit).performClick();
        Host.waitFor(() -> "青少年模式开启成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1234", AppGlobals.teenagerLock);
        // While locked, the close button is hidden, so only the right code dismisses the dialog.
        assertEquals(View.INVISIBLE, d.findViewById(R.id.iv_close).getVisibility());
        code.setText("9999");
        d.findViewById(R.id.tv_submit).performClick();
        // A different code is refused and the lock is kept.
        Host.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        code.setText("1234");
        d.findViewById(R.id.tv_submit).performClick();
        Host.waitFor(() -> !d.isShowing());
        // Entering the same code again clears the lock to an empty string and closes the dialog.
        assertEquals("", AppGlobals.teenagerLock);
    }
}
