/*
 * Walks the real-name flow from the personal page. Row 2 starts without its auth badge. A 17-digit
 * id number is rejected while the dialog stays open, and the 18-digit one is accepted. The page
 * then shows the badge, and tapping the row again only toasts that verification is done.
 */
package com.gz.goldcoin.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.gz.goldcoin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import common.sdk.app.core.dialog.RealNameDialog;
import testing.Host;

/** The personal page's 实名认证: sent through the lobby's real-name endpoint, then shown as done on the page. */
@RunWith(RobolectricTestRunner.class)
public class PersonalRealNameTest extends AccountTestBase {

    @Test
    public void realNameSentFromThePersonalPageShowsAsDone() {
        main.findViewById(R.id.tv_tab_personal).performClick();
        Host.waitFor(() -> fragment(main, R.id.fl_personal) != null && ((PersonalFragment) fragment(main, R.id.fl_personal)).mPersonalBean != null);
        PersonalFragment page = fragment(main, R.id.fl_personal);
        // Before verification, the auth badge on row 2 is GONE.
        assertEquals(View.GONE, row(page.mRecyclerView, 2).findViewById(R.id.tv_auth).getVisibility());
        tapRow(page.mRecyclerView, 2);
        RealNameDialog dialog = (RealNameDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText("张三");
        ((EditText) dialog.findViewById(R.id.et_id_card)).setText("11010119900101123");
        dialog.findViewById(R.id.tv_ok).performClick();
        Host.waitFor(() -> "身份证号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_id_card)).setText("110101199001011234");
        dialog.findViewById(R.id.tv_ok).performClick();
        // The dialog closing and the reloaded data marking item 1 authenticated happen separately,
        // so both are awaited before the badge is checked.
        Host.waitFor(() -> !dialog.isShowing() && "1".equals(page.mAdapter.getItem(1).getIs_authentication()));
        assertEquals(View.VISIBLE, row(page.mRecyclerView, 2).findViewById(R.id.tv_auth).getVisibility());
        tapRow(page.mRecyclerView, 2);
        assertEquals("已认证", ShadowToast.getTextOfLatestToast());
    }
}
