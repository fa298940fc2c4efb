/*
 * Shared setup for account screen tests: one GameServer per test class, with its account and user
 * state copied at class start and written back before every test, so one test's edits are undone.
 * Each test then stores user 1001 locally, launches MainActivity and waits until AppUtil holds a
 * different IndexBean object, which shows the index load finished. Static helpers lay out
 * RecyclerView rows, launch the activity a screen last started and fetch fragments by container
 * id.
 */
package com.gz.goldcoin.ui.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.bean.IndexBean;
import com.example.bean.UserInfo;
import com.google.gson.JsonObject;
import com.gz.goldcoin.config.AppUtil;
import com.gz.goldcoin.ui.activity.MainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.ui.UserInfoManager;
import server.GameServer;
import testing.Host;

/** Starts a fresh server, signs in user 1001 and opens the launcher. */
public abstract class AccountTestBase {
    static GameServer server;
    static JsonObject seed;
    static JsonObject seedUser;
    MainActivity main;
    ActivityController<MainActivity> launcher;

    @BeforeClass
    public static void startServer() throws Exception {
        server = GameServer.start();
        seed = server.state.getAsJsonObject("account").deepCopy();
        seedUser = server.state.getAsJsonObject("user").deepCopy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void launch() {
        // Only keys in the seed are overwritten; keys a test added to the server state stay in
        // place.
        seed.entrySet().forEach(e -> server.state.getAsJsonObject("account").add(e.getKey(), e.getValue().deepCopy()));
        seedUser.entrySet().forEach(e -> user().add(e.getKey(), e.getValue().deepCopy()));
        UserInfo user = new UserInfo();
        user.user_id = "1001";
        user.user_code = "C1001";
        user.user_nickname = "visitor";
        UserInfoManager.getInstance().saveUserInfo(user);
        // The wait compares identity, so it ends once any new IndexBean object is stored, even if
        // equal in content.
        IndexBean before = AppUtil.getIndexBean();
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        main = launcher.get();
        Host.waitFor(() -> AppUtil.getIndexBean() != before);
    }

    JsonObject user() {
        return server.state.getAsJsonObject("user");
    }

    /** Lays the list out at the adapter position and answers that row's view. */
    static View row(RecyclerView rv, int position) {
        // Scrolling alone does not bind a row here, so each poll measures and lays the list out at
        // 1080x1920 until a view holder exists for the position.
        rv.scrollToPosition(position);
        Host.waitFor(() -> {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            return rv.findViewHolderForAdapterPosition(position) != null;
        });
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tapRow(RecyclerView rv, int position) {
        row(rv, position).performClick();
        // Runs the main-thread work the click posted before the caller continues.
        ShadowLooper.idleMainLooper();
    }

    /** The activity the screen started last, created and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Consumes the recorded intent and builds that activity through setup().
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The greedy regex strips everything up to the last dot, so
        // ".ui.activity.RechargeActivity" gives "RechargeActivity"; null when nothing was started.
        return intent == null ? null : intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @SuppressWarnings("unchecked")
    static <T> T fragment(FragmentActivity activity, int container) {
        // An unchecked cast to whatever type the caller assigns, so a wrong type only fails at the
        // call site.
        return (T) activity.getSupportFragmentManager().findFragmentById(container);
    }
}
