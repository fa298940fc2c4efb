/*
 * Starts a local GameServer, points the Retrofit client at it, and runs MainActivity through setup
 * under Robolectric. After letting it run for three seconds of wall time, it prints every text in
 * the window, saves a screenshot and stops the server. Native graphics mode and the fixed 400x800
 * dp qualifiers give the screenshot real drawing at a set size.
 */
package com.huwang.live.qisheng;

import android.app.Activity;

import com.example.http.retrofit.ApiUtil;
import com.gz.goldcoin.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import server.GameServer;
import testing.Host;

/**
 * The start: runs the server stand-in on this machine, launches the launcher activity in Robolectric, prints the
 * screen's texts and writes target/screen.png. Run by README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class Launch {

    @Test
    public void start() throws Exception {
        GameServer server = GameServer.start();
        ApiUtil.init(QiShengApplication.buildClient()); // the Application was made before the server had its port
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Host.waitFor serves as a timed pause here: its condition turns true only after three
        // seconds have passed, which gives asynchronous loads time to draw.
        long end = System.currentTimeMillis() + 3000;
        Host.waitFor(() -> System.currentTimeMillis() > end);
        List<String> texts = new ArrayList<>();
        Host.texts(activity.getWindow().getDecorView(), texts);
        System.out.println("== screen of " + activity.getClass().getSimpleName() + " (server " + server.url() + ")");
        texts.forEach(t -> System.out.println("  " + t));
        // The screenshot is taken after the texts are collected, and both come from the same
        // settled window.
        Host.screenshot(activity, "target/screen.png");
        System.out.println("== written: target/screen.png");
        server.stop();
    }
}
