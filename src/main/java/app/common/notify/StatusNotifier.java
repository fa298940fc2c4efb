/*
 * Counts started activities across the app and notifies every listener on the first start, with
 * stopGrayService, and on the last stop, with startGrayService. get keeps one instance per
 * application and registers it for lifecycle callbacks the first time it sees that application.
 */
package app.common.notify;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the app goes to the background (the last screen stops) and comes back, so a room can
 * keep itself alive with GrayService while it is out of sight.
 */
public class StatusNotifier implements Application.ActivityLifecycleCallbacks {
    private static StatusNotifier instance;
    private Application application;
    /**
     * Copy-on-write, so listeners can be added or removed while a notification loop is running.
     */
    public final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Activities between onActivityStarted and onActivityStopped. For example, A starts (1), B
     * starts (2), A stops (1) and B stops (0), which fires startGrayService once.
     */
    private int started;

    public interface Listener {
        void startGrayService();

        void stopGrayService();
    }

    public static synchronized StatusNotifier get(Context context) {
        if (instance == null || instance.application != context.getApplicationContext()) {
            instance = new StatusNotifier();
            instance.application = (Application) context.getApplicationContext();
            instance.application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Compares the old value, so only the step from 0 to 1 notifies; a new screen starts
        // before the old one stops, which keeps the count above zero.
        if (started++ == 0) {
            for (Listener listener : listeners) {
                listener.stopGrayService();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--started == 0) {
            for (Listener listener : listeners) {
                listener.startGrayService();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
