/*
 * Opens the H5 game screen from the lobby tab and checks its machine list: two game rows followed
 * by PK seat rows. Tapping a PK row only shows a "no spectating" toast. Tapping a game row
 * launches its page with the user id and reports the game type. `refreshData` re-reads the PK
 * tables from the server's account state, so editing `server.state` before a refresh changes what
 * the list shows.
 */
package com.gz.goldcoin.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.activity.PGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testing.Host;

@RunWith(RobolectricTestRunner.class)
public class PGameMachineFragmentTest extends AccountTestBase {

    PGameActivity open() {
        main.findViewById(R.id.tv_tab_h5).performClick();
        return next(main, PGameActivity.class);
    }

    @Test
    public void twoGamesAndThePkSeats() {
        PGameMachineFragment f = (PGameMachineFragment) open().mFragment;
        // The default account state gives 6 rows. Emptying `pk` leaves 2, so 4 rows come from the
        // PK tables.
        assertEquals(6, f.mAdapter.mData.size());
        assertEquals("水果爆爆乐", ((TextView) row(f.mRecyclerView, 1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, row(f.mRecyclerView, 2).findViewById(R.id.netWorkImageView0).getVisibility());
        // An unoccupied seat reads as free for 1P.
        assertEquals("空闲中1P", ((TextView) row(f.mRecyclerView, 3).findViewById(R.id.textView0)).getText().toString());
    }

    @Test
    public void playAGameOrNotWatch() {
        PGameActivity activity = open();
        PGameMachineFragment f = (PGameMachineFragment) activity.mFragment;
        // Row 2 is a PK row; it only toasts and starts no activity.
        tapRow(f.mRecyclerView, 2);
        assertEquals("机台不支持旁观", ShadowToast.getTextOfLatestToast());
        tapRow(f.mRecyclerView, 1);
        // The game screen starts asynchronously, so the test waits for the started intent before
        // reading it.
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://127.0.0.1:9/h5/bbl.html?user_id=1001", game.getDataString());
        // The game row at position 1 is reported with game_type 2.
        assertEquals("2", server.last("xxlUp.do").get("game_type"));
    }

    @Test
    public void refreshReloadsThePkTables() {
        PGameMachineFragment f = (PGameMachineFragment) open().mFragment;
        // An empty `pk` array in the server state removes every PK table from the next load.
        server.state.getAsJsonObject("account").add("pk", new JsonArray());
        f.refreshData(true);
        // The refresh is asynchronous, so the test waits for the size to drop from 6 to 2.
        Host.waitFor(() -> f.mAdapter.mData.size() == 2);
    }

    @Test
    public void seatsTakenSinceTheLastLoadNoLongerReadFree() {
        PGameMachineFragment f = (PGameMachineFragment) open().mFragment;
        // Row 5 is touched so the seat rows are bound with the earlier, free data before the
        // refresh.
        row(f.mRecyclerView, 5);
        JsonObject seat = new JsonObject();
        seat.addProperty("user_img", "http://127.0.0.1:9/account/pk2.png");
        JsonObject table = new JsonObject();
        // The same seat object fills slots 0 and 1, so both seats of each table are taken.
        table.add("0", seat);
        table.add("1", seat);
        JsonArray pk = new JsonArray();
        pk.add(table);
        // Two tables, as in the default state, keep the total at 6 rows.
        pk.add(table);
        server.state.getAsJsonObject("account").add("pk", pk);
        f.refreshData(true);
        // The size alone is already 6 before the refresh, so the wait also needs item 5's player
        // URL to be filled in.
        Host.waitFor(() -> f.mAdapter.mData.size() == 6 && !TextUtils.isEmpty(f.mAdapter.getItem(5).getPlayerUrl()));
        for (int i = 2; i < 6; i++) {
            // Taken seats show an empty label instead of the free text.
            assertEquals("", ((TextView) row(f.mRecyclerView, i).findViewById(R.id.textView0)).getText().toString());
        }
    }
}
