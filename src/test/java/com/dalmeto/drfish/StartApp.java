package com.dalmeto.drfish;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command: starts the backend stand-in, runs the app from its launcher as
 * Android does, lets the splash pass, then writes target/screen.png and prints the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void start() throws Exception {
        app.startServer();
        app.launch();
        app.advance(2500);
        while (app.follow() != null) {
            app.advance(1000);
        }
        app.advance(1000);
        File png = app.screenshot("target/screen.png");
        System.out.println("Screen: " + app.current.getClass().getSimpleName() + " -> " + png);
        for (String text : app.texts()) {
            System.out.println("  " + text);
        }
    }
}
