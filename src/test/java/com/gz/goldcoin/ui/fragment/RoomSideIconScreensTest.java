/*
 * Fetches machine m9005 through the app's own API client and enters its room, then builds the
 * CircusActivity that the lobby started. The room's two side icons are released in turn. Each
 * opened screen is checked by its rows' text: the points rank lists four players including the
 * visitor, and the recommender list shows one user.
 */
package com.gz.goldcoin.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import com.example.http.retrofit.ApiUtil;
import com.gz.goldcoin.R;
import com.gz.goldcoin.config.AppUtil;
import com.gz.goldcoin.ui.activity.FriendRecommendCodeActivity;
import com.gz.goldcoin.ui.activity.IntegralRankActivity;
import com.prilaVo.CircusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.Host;

/** A room's side icons from the lobby's index: link_fun 14 opens the points rank without its title bar, 101 the user's recommender. */
@RunWith(RobolectricTestRunner.class)
public class RoomSideIconScreensTest extends AccountTestBase {

    /**
     * Only an ACTION_UP is sent; the icons respond to the release.
     */
    static void release(View icon) {
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void rankAndRecommenderFromTheRoomsSideIcons() throws Exception {
        // The call is synchronous and uses the same API the app uses, so `enterRoom` gets the
        // server's real JSON for the machine.
        String json = ApiUtil.getTtlApi().findMachineById("{\"machine_id\":\"m9005\"}", "1", "android").execute().body().string();
        AppUtil.enterRoom(main, json);
        // `Host.started` gives the intent `main` started, and building the activity from it runs
        // the room as the lobby would.
        CircusActivity room = Robolectric.buildActivity(CircusActivity.class, Host.started(main, CircusActivity.class)).setup().get();
        // The icons appear only once the index has loaded, so the test waits for the second icon
        // before releasing either.
        Host.waitFor(() -> room.findViewById(R.id.iv_gift_2).getVisibility() == View.VISIBLE);

        release(room.findViewById(R.id.iv_gift_1));
        IntegralRankActivity rank = next(room, IntegralRankActivity.class);
        Host.waitFor(() -> rank.rows.getChildCount() == 4);
        // The rank screen is opened with its title bar, the title's parent, hidden.
        assertEquals(View.GONE, ((View) rank.findViewById(R.id.tv_title).getParent()).getVisibility());
        assertEquals("[1    阿推    880积分, 2    娃娃控    540积分, 3    小金    320积分, 4    visitor    20积分]",
                WelfareScreensTest.texts(rank.findViewById(android.R.id.content)).toString());

        release(room.findViewById(R.id.iv_gift_2));
        FriendRecommendCodeActivity recommender = next(room, FriendRecommendCodeActivity.class);
        Host.waitFor(() -> recommender.rows.getChildCount() > 0);
        // The recommender row shows the nickname with its id in brackets.
        assertEquals("[金币达人（ID:C1000）]", WelfareScreensTest.texts(recommender.rows).toString());
    }
}
