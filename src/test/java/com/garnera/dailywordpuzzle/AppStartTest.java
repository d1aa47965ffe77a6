/*
 * Two launch tests run with native graphics so the snapshots hold real pixels. The first follows
 * the app from its launcher intent: each screen is built from the intent its predecessor started,
 * then idled, named and saved as a PNG. The walk ends when a screen starts nothing within the wait
 * or five screens have been seen. The second holds the storage's item list locked while the splash
 * sets up and back is pressed, then releases it and checks that no screen opens.
 */
package com.garnera.dailywordpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.garnera.support.ApplicationStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import app.settings.AppSettings;
import testhost.Host;

/**
 * The start: does what the Android system does for a launch (the application is created from the
 * manifest, the host learns the raw sounds, the launcher activity starts and the main looper runs),
 * follows each screen the app opens by itself, prints it and writes a PNG of it
 * (folder: system property screens.dir, default target/screens).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void firstRunGoesFromSplashToLanguageChoice() throws Exception {
        Host.registerSounds();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.garnera.dailywordpuzzle");
        List<String> screens = new ArrayList<>();
        List<ActivityController<?>> open = new ArrayList<>();
        Intent next = launch;
        // The cap of five ends the walk if screens keep starting one another.
        while (next != null && screens.size() < 5) {
            // The class is loaded by name from the intent's component, so any activity the app
            // starts can be followed.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            // Screens stay open until the walk ends and are closed together afterwards.
            open.add(controller);
            Activity screen = controller.get();
            Host.idle();
            screens.add(type.getSimpleName());
            System.out.println("screen " + screens.size() + ": " + type.getSimpleName() + " -> " + snapshot(screen, screens.size()));
            Intent[] started = new Intent[1];
            try {
                // The assignment inside the condition keeps the intent found by the last poll.
                Host.idleUntil(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null, 5000);
            } catch (AssertionError stays) {
                started[0] = null;
            }
            next = started[0];
        }
        for (ActivityController<?> c : open)
            c.close();
        assertEquals("SplashActivity", screens.get(0));
        assertTrue(screens.toString(), screens.contains("LanguageActivity"));
    }

    @Test
    public void backOnTheSplashWhileStorageIsPreparedOpensNothing() throws Exception {
        Host.registerSounds();
        new AppSettings(RuntimeEnvironment.getApplication()).setLanguageStatus(true); // a later start in the same process
        ApplicationStorage.getInstance().setReady(true);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class);
        synchronized (ApplicationStorage.getInstance().getItems()) { // the worker waits on the month list
            splash.setup();
            splash.get().onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        // After the lock is released, the blocked work gets time to run before the main looper is
        // idled, so anything it posts is processed before the check.
        Thread.sleep(1500);
        Host.idle();
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        splash.close();
    }

    private static String snapshot(Activity screen, int index) throws Exception {
        View root = screen.getWindow().getDecorView();
        // Before layout the decor view can measure 0, and createBitmap needs positive sizes, so
        // 480 by 800 is used then.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        // Named by step and class, e.g. 1-SplashActivity.png for the first screen.
        File file = new File(dir, index + "-" + screen.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
