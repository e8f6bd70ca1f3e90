/*
 * Boots the app the way a user would and reports what ends up on screen. Optional server URLs go
 * into the default preferences before launch. The splash is given three simulated seconds, and
 * whichever activity it started is built, given time for network replies, then drawn to a PNG.
 */
package com.welvinex.tikotiko;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start on its host, Robolectric: sends the launcher intent, lets the splash pass on the
 * main looper, then prints the screen that shows and writes its picture to target/start-screen.png.
 * Run by start.sh (surefire leaves it out of the test run). -Dstub.server=http://127.0.0.1:PORT
 * points the app's server settings at the stub server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String stub = System.getProperty("stub.server");
        // Without the property, the preferences are left as they are.
        if (stub != null) {
            // commit() writes synchronously, so the values are stored before the launcher activity
            // reads them.
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("app_list_url", stub + "/AdvertAppList")
                    .putString("store_page_url", stub + "/store")
                    .putString("update_url", stub + "/check_update").commit();
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is loaded by name from the intent, so the run follows whatever the
        // manifest declares as the launcher.
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Three simulated seconds let the splash's delayed start of the next screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Real sleeps between idles give background threads about two seconds of wall time to
        // answer and post back to the main looper.
        for (int i = 0; i < 100; i++) {   // let the server answers arrive
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("Splash finished: " + splash.isFinishing());
        System.out.println("Showing: " + screen.getClass().getSimpleName());

        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode makes draw
        // produce real pixels.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The start.png property overrides the output path.
        File png = new File(System.getProperty("start.png", "target/start-screen.png"));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
