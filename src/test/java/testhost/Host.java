/*
 * Tests call these static helpers before or while driving the app. registerSounds and network
 * shape what the shadowed media player and connectivity service report. startServer sets a
 * JVM-wide system property that carries the server address. idle and idleUntil run queued
 * main-looper work, so that results posted from background threads reach the app during the test.
 */
package testhost;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.garnera.dailywordpuzzle.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import gameserver.GameServer;

/** Does the Android system's part for the tests: raw sounds known to the media player, the main looper run. */
public final class Host {
    private Host() {
    }

    /** Makes every raw resource known to Robolectric's media player, as a device would play it. */
    public static void registerSounds() {
        // getFields lists R.raw's public constants. Each value is a resource id, read with
        // getInt(null) because the fields are static.
        for (Field f : R.raw.class.getFields()) {
            try {
                // Every sound is registered as lasting 1000 ms with no preparation delay.
                ShadowMediaPlayer.addMediaInfo(
                        DataSource.toDataSource("android.resource://com.garnera.dailywordpuzzle/" + f.getInt(null)),
                        new ShadowMediaPlayer.MediaInfo(1000, 0));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Names the host's networks as a device does (the app compares their type names), up or down. */
    public static void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo n : cm.getAllNetworkInfo()) {
            // The type name is written by reflection. Every type other than Wi-Fi is named MOBILE.
            ReflectionHelpers.setField(n, "mTypeName", n.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            shadowOf(n).setConnectionStatus(connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
    }

    /** Runs the main looper until the condition holds (work from other threads posts back to it). */
    public static void idleUntil(BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is tested before the deadline, so work that ends in the last round
            // still passes. With a 1000 ms timeout the loop makes roughly fifty 20 ms sleeps, plus
            // the idling time.
            if (done.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not reached in " + timeoutMillis + " ms");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the game-server stand-in on 127.0.0.1 with the given data and points the app at it. */
    public static GameServer startServer(File dataDir) throws Exception {
        // The URL below is built from getPort, so it follows whatever port the server reports for
        // the 0 passed here.
        GameServer server = GameServer.start(0, dataDir);
        // The property stays set for later tests in the same JVM until another call overwrites it.
        System.setProperty("dailywordpuzzle.server", "http://127.0.0.1:" + server.getPort());
        return server;
    }
}
