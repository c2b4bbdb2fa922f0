/*
 * Launches the app's launcher activity under Robolectric with native graphics, after starting a
 * NoticeServer over the driver's shared server, and lets it run until the top screen settles. It
 * then prints the screen's class and visible texts and renders its window into
 * target/screens/start.png.
 */
package com.sydanex.listening;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sydanex.listening.server.NoticeServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the test run): the app from its launcher until a screen
 * waits for the user; prints that screen and saves a screenshot to target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver();
        NoticeServer.start(AppDriver.server()).routeHttpsOfThisJvm();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        driver.launch(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
        // The loop settles this way: each pass runs the driver for 100, and a change of top screen
        // resets the count, so it ends only after 30 passes in a row on the same screen.
        Object shown = null;
        for (int quiet = 0; quiet < 30; quiet++) {
            driver.run(100);
            if (driver.top() != shown) {
                shown = driver.top();
                quiet = 0;
            }
        }
        System.out.println("SCREEN " + driver.top().getClass().getName());
        System.out.println("TEXTS " + driver.texts());
        View v = driver.top().getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and Bitmap.createBitmap throws on a
        // zero width or height, so the screen must already have been drawn.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        new File("target/screens").mkdirs();
        try (FileOutputStream o = new FileOutputStream("target/screens/start.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("SCREENSHOT target/screens/start.png");
    }
}
