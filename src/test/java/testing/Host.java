/*
 * Helpers that drive the main looper by hand and then read what the screen holds. waitFor and
 * settle share one loop (idle the looper, check, sleep 20 ms), so results that other threads post
 * to the main thread arrive between checks, and both fail after 20 s; started, texts and
 * screenshot inspect the outcome.
 */
package testing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Assert;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs the main looper while the stand-in server answers. */
public final class Host {
    private Host() {
    }

    /** Pumps the main looper until the condition holds; fails after 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            // Runs all work queued on the main looper so far, including what other threads posted
            // since the last pass, before the condition is tested.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Pumps the main looper until no request has reached the server for 300 ms, so answers on their way arrive. */
    public static void settle(List<?> received) {
        // -1 matches no list size, so the first pass records the size and starts the quiet clock.
        int seen = -1;
        long quietSince = 0;
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            // Any change restarts the 300 ms window: sizes 2, 2, 3 reset the clock at the 3, so a
            // steady stream of requests keeps it looping until the 20 s limit.
            if (received.size() != seen) {
                seen = received.size();
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 300) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("the server never went quiet");
    }

    /** The intent of the activity that from started last, which must be one of that class. */
    public static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        // A null intent fails the assertion as null against the expected name instead of throwing;
        // getNextStartedActivity also consumes the intent it returns.
        Assert.assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /** Every shown text under the view, in layout order. */
    public static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
    }

    public static void screenshot(Activity activity, String file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // An activity not yet laid out has a width or height of 0, which createBitmap rejects; the
        // max with 1 gives a 1x1 bitmap instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
