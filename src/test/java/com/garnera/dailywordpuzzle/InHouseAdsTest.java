/*
 * Checks the in-house games rows on the puzzle list, which are fetched from a local game server
 * and then cached. setUp installs a URL content handler, starts the server over the sample data
 * and opens a BaseActivity, so that the shared game database exists before any list screen is
 * built. openList builds a fresh PuzzleListActivity each time and waits for its row container. The
 * tests then wait for the rows, which arrive later, and check their titles, texts, icons and click
 * targets. tearDown closes both activities and then stops the server.
 */
package com.garnera.dailywordpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gamedb.GameDatabase;
import gameserver.GameServer;

import java.io.File;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testhost.Host;

/** In-house games on the puzzle list, from the server stand-in's sample entries (stubs/data). */
@RunWith(RobolectricTestRunner.class)
public class InHouseAdsTest {
    /**
     * Gives the second test a private data directory for the server, deleted after the test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private GameServer server;
    private ActivityController<PuzzleListActivity> controller;
    private ActivityController<BaseActivity> base;

    @Before
    public void setUp() throws Exception {
        // The content handler factory can be set only once per JVM, and a second call throws an
        // Error. Catching it lets later test instances keep the factory that was set first.
        try { // as on Android, URL.getContent() of an image is its stream
            URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                @Override
                public Object getContent(URLConnection c) throws java.io.IOException {
                    return c.getInputStream();
                }
            });
        } catch (Error alreadySet) {
        }
        Host.registerSounds();
        server = Host.startServer(new File("stubs/data"));
        // The database is opened on this BaseActivity and kept open until tearDown, so it outlives
        // every list screen that openList builds and closes.
        base = Robolectric.buildActivity(BaseActivity.class).setup(); // opens the database as the splash does
        base.get().appStorage.setGameDatabase(new GameDatabase(base.get()));
    }

    @After
    public void tearDown() {
        controller.close();
        base.close();
        server.stop();
        System.clearProperty("dailywordpuzzle.server");
    }

    private LinearLayout openList() {
        // Closes the previous list screen first, so the second openList in a test starts a new
        // activity.
        if (controller != null) controller.close();
        controller = Robolectric.buildActivity(PuzzleListActivity.class,
                new Intent().putExtra("yearMonth", "2026-12")).setup();
        // The row container can appear after setup, so this waits up to ten seconds for it.
        Host.idleUntil(() -> controller.get().findViewById(R.id.ll_for_both) != null, 10000);
        return controller.get().findViewById(R.id.ll_for_both);
    }

    /** Three rows (the asking app is not listed), each with title, text and image. */
    private static void assertRows(LinearLayout list) {
        Set<String> titles = new HashSet<>();
        // Only the first three children are read, because the rows are expected to be exactly
        // three.
        for (int i = 0; i < 3; i++) {
            LinearLayout row = (LinearLayout) list.getChildAt(i);
            LinearLayout text = (LinearLayout) row.getChildAt(1);
            titles.add(((TextView) text.getChildAt(0)).getText().toString());
            assertTrue(((TextView) text.getChildAt(1)).getText().toString().startsWith("Sample entry"));
            // A row has the icon's layout at child 0 and the title and text at child 1, with the
            // title above the text.
            ImageView icon = (ImageView) ((LinearLayout) row.getChildAt(0)).getChildAt(0);
            assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());
        }
        // A set is compared so that the check does not depend on the order of the rows.
        assertEquals(new HashSet<>(Arrays.asList("Crossword (sample)", "Sudoku (sample)", "Anagrams (sample)")), titles);
    }

    @Test
    public void fetchedOnceADayThenRebuiltFromCache() {
        LinearLayout list = openList();
        Host.idleUntil(() -> list.getChildCount() == 3, 15000);
        assertRows(list);
        // A nonzero lastUpdateTime shows that the fetch time was stored; it is what lets a reopen
        // on the same day skip the network.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(controller.get()).getLong("lastUpdateTime", 0) > 0);

        server.stop(); // within the day: no fetch, the rows come from the cache
        LinearLayout cached = openList();
        assertEquals(3, cached.getChildCount());
        assertRows(cached);
    }

    @Test
    public void eachRowKeepsItsOwnTitleAndLinkWhenGamesShareAnImage() throws Exception {
        // The temporary root becomes the server's data directory, holding one image and a custom
        // list of entries.
        File data = tmp.getRoot(), images = tmp.newFolder("images");
        Files.copy(new File("stubs/data/images/sudoku.png").toPath(), new File(images, "sudoku.png").toPath());
        // All three entries point at the same image URL but have their own titles and links, which
        // tests that a shared image does not mix up the rows.
        Files.write(new File(data, "inhouse.json").toPath(), ("[" + entry("A") + "," + entry("B") + "," + entry("C") + "]").getBytes());
        server.stop();
        server = Host.startServer(data);
        LinearLayout list = openList();
        Host.idleUntil(() -> list.getChildCount() == 3, 15000);
        for (int i = 0; i < 3; i++) {
            LinearLayout row = (LinearLayout) list.getChildAt(i);
            String title = ((TextView) ((LinearLayout) row.getChildAt(1)).getChildAt(0)).getText().toString();
            row.performClick();
            assertEquals("https://games.example/apps/" + title, shadowOf(controller.get()).getNextStartedActivity().getDataString());
        }
    }

    /**
     * Builds one entry as JSON text with the given title, a "Sample entry <title>" text, the
     * shared sudoku image and an app link that ends in the title.
     */
    private static String entry(String title) {
        return "{\"title\": \"" + title + "\", \"text\": \"Sample entry " + title + "\", \"image_url\": "
                + "\"https://games.example/images/sudoku.png\", \"url\": \"https://games.example/apps/" + title + "\"}";
    }
}
