/*
 * Checks startup and several small helpers one at a time: launching MainActivity initializes the
 * AppManager singleton, and calling init again keeps its helpers. It also checks that
 * UserInfoStore parses a stored game item, that the list pool clears and reuses instances, that
 * IntentBuilder builds an intent only once an action is set, and that AppIdentificationCreator
 * reads a parcel back.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;


import org.robolectric.RuntimeEnvironment;

import com.gz.goldcoin.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.cache.pool.ListClearer;
import app.cache.pool.ListFactory;
import app.cache.pool.Pools;
import app.identity.AppIdentificationCreator;
import app.intent.IntentBuilder;
import app.view.core.game.GameView;
import app.view.factory.ViewFactory;

import android.os.Parcel;

import com.unionpay.mobile.android.pboctransaction.AppIdentification;

import java.util.List;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchRunsTheApplicationWhichInitialisesAppManagerOnce() {
        // setup drives the activity through create, start and resume, and Robolectric creates the
        // application first, which is where AppManager gets initialized.
        Robolectric.buildActivity(MainActivity.class).setup();
        AppManager app = AppManager.INSTANCE;
        assertEquals("Qisheng", app.appName);
        assertNotNull(app.cacheHelper);
        assertNotNull(app.userInfo);
        assertNotNull(app.apiClient);
        assertNotNull(ViewFactory.INSTANCE.get(GameView.class));

        CacheHelper cache = app.cacheHelper;
        GameApiClient client = app.apiClient;
        // A second init replaces appName but keeps the same cacheHelper and apiClient instances,
        // as the assertSame checks show.
        app.init(RuntimeEnvironment.getApplication(), "again");
        assertSame(cache, app.cacheHelper);
        assertSame(client, app.apiClient);
        assertEquals("again", app.appName);
    }

    @Test
    public void userInfoStoreReadsTheEnteredGameBack() {
        UserInfoStore store = new UserInfoStore(RuntimeEnvironment.getApplication());
        // machine_types is a JSON number here, and getMachineTypes returns it as the string
        // "9005".
        store.setGameItemJson("{\"code\":\"200\",\"data\":{\"machine_id\":\"m7\",\"machine_types\":9005,"
                + "\"machine_position\":\"2\",\"machine_alias\":\"A7\",\"user_id\":\"u1\",\"user_code\":\"c1\"}}");
        assertEquals("m7", store.getMachineId());
        assertEquals("9005", store.getMachineTypes());
        assertEquals("2", store.getMachinePosition());
        assertEquals("A7", store.getMachineAlias());
        assertEquals("u1", store.getUserId());
        assertEquals("c1", store.getUserCode());
    }

    @Test
    public void poolResetsOnReleaseAndHandsTheInstanceBack() {
        // The pool holds at most 2 lists, creates new ones with ListFactory, and empties each
        // returned list with ListClearer.
        Pools.SynchronizedPool<List> pool = new Pools.SynchronizedPool<List>(
                new androidx.core.util.Pools.SimplePool<List>(2), new ListFactory(), new ListClearer());
        List list = pool.acquire();
        list.add("x");
        // release returns true when the pool takes the list back, and the list is emptied at that
        // point, not on the next acquire.
        assertTrue(pool.release(list));
        assertTrue(list.isEmpty());
        // The next acquire hands back the very instance that was released.
        assertSame(list, pool.acquire());
    }

    @Test
    public void intentIsMadeOnceAndOnlyWithAnAction() {
        IntentBuilder builder = new IntentBuilder();
        // With no action set, ensureIntent leaves intent null.
        builder.ensureIntent();
        assertNull(builder.intent);
        builder.action = "a.b.C";
        builder.ensureIntent();
        assertEquals("a.b.C", builder.intent.getAction());
    }

    @Test
    public void appIdentificationComesBackFromAParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeString("app");
        parcel.writeString("ver");
        // Rewinding to position 0 makes the creator read the two strings from the start, in the
        // order they were written.
        parcel.setDataPosition(0);
        AppIdentification id = (AppIdentification) new AppIdentificationCreator().createFromParcel(parcel);
        assertEquals("app", id.b);
        assertEquals("ver", id.c);
    }
}
