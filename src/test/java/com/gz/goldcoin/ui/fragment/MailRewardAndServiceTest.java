/*
 * Drives the lobby's mail and personal tabs against the scripted `server` and checks three things.
 * A mail's coin reward is claimed once and added to the balance. A reward the server already lists
 * as received is refused and then shown as claimed. The personal page's service entry loads the
 * lobby's `service_url`. The helpers switch tabs by clicking the tab view, then wait until the
 * fragment holds loaded data. `open` counts the dialogs already shown, so the one the tap produces
 * can be told apart from earlier ones.
 */
package com.gz.goldcoin.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.gz.goldcoin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lib.shared.app.core.dialog.ServiceDialog;
import testing.Host;

@RunWith(RobolectricTestRunner.class)
public class MailRewardAndServiceTest extends AccountTestBase {

    HomeEmailFragment mail() {
        main.findViewById(R.id.tv_tab_email).performClick();
        // Waiting only for the fragment is not enough: rows exist only after the mail list has
        // arrived, so the wait also needs a non-empty adapter.
        Host.waitFor(() -> fragment(main, R.id.fl_email) != null && ((HomeEmailFragment) fragment(main, R.id.fl_email)).mAdapter.mData.size() > 0);
        return fragment(main, R.id.fl_email);
    }

    /** Opens the mail at that row once the list's reloads have settled. */
    Dialog open(HomeEmailFragment f, int row) {
        // Letting the request log settle first means reloads started by the tab switch have
        // finished, so the tapped row is bound to its final data.
        Host.settle(server.received);
        // `getLatestDialog` alone could return a dialog from an earlier `open`, so the wait below
        // compares against this baseline count.
        int shown = ShadowDialog.getShownDialogs().size();
        tapRow(f.mRecyclerView, row);
        Host.waitFor(() -> ShadowDialog.getShownDialogs().size() > shown);
        return ShadowDialog.getLatestDialog();
    }

    PersonalFragment personal() {
        main.findViewById(R.id.tv_tab_personal).performClick();
        // A non-null `mPersonalBean` means the profile response has been applied, so header fields
        // and icon rows can be read.
        Host.waitFor(() -> fragment(main, R.id.fl_personal) != null && ((PersonalFragment) fragment(main, R.id.fl_personal)).mPersonalBean != null);
        return fragment(main, R.id.fl_personal);
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void mailRewardIsClaimedOnceIntoTheBalance() {
        Dialog d = open(mail(), 0);
        TextView receive = d.findViewById(R.id.tv_receive);
        assertEquals("奖励：100金币", text(d, R.id.tv_reward));
        assertEquals("领取", receive.getText().toString());
        receive.performClick();
        // The button is disabled on the click itself, before any reply, so a second tap cannot
        // send a second claim; the request count below confirms exactly one.
        assertFalse(receive.isEnabled());
        Host.waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已领取", receive.getText().toString());
        assertFalse(receive.isEnabled());
        assertEquals(1, server.received.stream().filter(r -> r.endpoint.equals("mail_updateMailReceive.do")).count());
        assertEquals("m1", server.last("mail_updateMailReceive.do").get("mail_id"));
        assertEquals("1001", server.last("mail_updateMailReceive.do").get("user_id"));
        d.findViewById(R.id.iv_close).performClick();
        // Starting balance 500 plus the 100-coin reward gives 600, read after `personal()` reloads
        // the profile from the server.
        assertEquals("600", ((TextView) personal().headerView.findViewById(R.id.tv_cost)).getText().toString());
    }

    @Test
    public void rewardClaimedElsewhereIsRefusedAndNotOfferedAgain() {
        HomeEmailFragment f = mail();
        Dialog d = open(f, 0);
        // The mail is marked received directly in the server's user record after the dialog is
        // open, so the dialog still offers the claim.
        user().getAsJsonArray("received_mail").add("m1");
        d.findViewById(R.id.tv_receive).performClick();
        Host.waitFor(() -> "奖励已领取".equals(ShadowToast.getTextOfLatestToast()));
        // The refused claim leaves the balance at 500.
        assertEquals("500", user().get("user_cost").getAsString());
        d.findViewById(R.id.iv_close).performClick();

        // Reopening the same row now shows the mail as already claimed, with the button disabled.
        Dialog again = open(f, 0);
        assertEquals("已领取", text(again, R.id.tv_receive));
        assertFalse(again.findViewById(R.id.tv_receive).isEnabled());
        again.findViewById(R.id.iv_close).performClick();
        // The mail at row 1 carries no reward, so its reward section is GONE.
        assertEquals(View.GONE, open(f, 1).findViewById(R.id.ll_reward).getVisibility());
    }

    @Test
    public void serviceEntryShowsThePageAtTheServersAddress() {
        Host.settle(server.received);
        // The init-data request must carry the signed-in user id 1001.
        assertEquals("1001", server.last("util_getUtilInitData.do").get("user_id"));
        PersonalFragment f = personal();
        // Rows are one past their data index, because the header takes row 0. If no item has
        // icon_id "11", `row` stays 0, the header is tapped, and the dialog check fails.
        int row = 0;
        for (int i = 0; i < f.mAdapter.mData.size(); i++) {
            if ("11".equals(f.mAdapter.getItem(i).getIcon_id())) row = i + 1;
        }
        tapRow(f.mRecyclerView, row);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ServiceDialog);
        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.wv);
        assertEquals(server.state.getAsJsonObject("lobby").get("service_url").getAsString(), shadowOf(page).getLastLoadedUrl());
    }
}
