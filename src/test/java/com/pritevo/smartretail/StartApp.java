package com.pritevo.smartretail;

import android.app.Activity;

import stubs.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the backend stand-in, then the launcher activity under Robolectric
 * as its host does, follows the screens it opens, prints the visible text of the one it reaches and writes
 * target/start-app.png (or target/start-demo.png with -Dstart=demo, the camera demo's launcher).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        String which = System.getProperty("start", "app");
        StubServer.start();
        Activity reached = AppRun.follow(AppRun.launch(which), 8000);
        System.out.println("== " + reached.getClass().getName());
        System.out.print(AppRun.visibleText(reached));
        System.out.println("== screenshot: " + AppRun.screenshot(reached, "start-" + which).getAbsolutePath());
    }
}
