/*
 * Runs PuzzleSync against a local JDK HttpServer whose handler records the request path and
 * multipart body and answers with the reply the test set last. The dailywordpuzzle.server property
 * points the app at it. The activity is switched to the fr language with a fresh GameDatabase
 * before each test. Teardown closes the activity, stops the server and clears the property. Tests
 * check the form fields sent, then the stored games, update dates and files.
 */
package app.selbefen;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.database.DatabaseUtils;

import com.garnera.dailywordpuzzle.BaseActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import gamedb.GameDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testhost.Host;

/** Sync against a server stand-in that records the request and answers with the given reply. */
@RunWith(RobolectricTestRunner.class)
public class PuzzleSyncTest {
    /**
     * One game in the reply's shape; the last test derives a broken second game from it by
     * renaming board and changing the id to 8.
     */
    private static final String GAME = "{\"id\":\"7\",\"gmdate\":\"1791028800\",\"valword\":\"AB\",\"board\":\"AB,CD\",\"bst_time\":\"60\",\"themename\":\"T\"}";
    private ActivityController<BaseActivity> controller;
    private BaseActivity a;
    private HttpServer http;
    /**
     * Volatile because the server thread writes these while the test thread reads them.
     */
    private volatile String reply, path, body;
    private Boolean result;

    @Before
    public void setUp() throws Exception {
        Host.registerSounds();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            path = ex.getRequestURI().getPath();
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] r = reply.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, r.length);
            ex.getResponseBody().write(r);
            ex.close();
        });
        http.start();
        System.setProperty("dailywordpuzzle.server", "http://127.0.0.1:" + http.getAddress().getPort());
        controller = Robolectric.buildActivity(BaseActivity.class).setup();
        a = controller.get();
        a.gameManager.setLocaleLanguage("fr");
        a.appStorage.setGameDatabase(new GameDatabase(a));
    }

    @After
    public void tearDown() {
        controller.close();
        http.stop(0);
        System.clearProperty("dailywordpuzzle.server");
    }

    private void sync(boolean full, String games) {
        // Every reply reports Success with a newer updtdate, so only the games list differs
        // between tests.
        reply = "{\"check\":\"Success\",\"updtdate\":\"1792000000\",\"games\":[" + games + "]}";
        new PuzzleSync(a, success -> result = success, full).startSync();
        // The callback turns result from null into a Boolean, which ends the wait.
        Host.idleUntil(() -> result != null, 10000);
    }

    private String field(String name) {
        // Matches the part whose header line names the field and skips its remaining header lines
        // up to the blank CRLF line. It then captures the value up to the next carriage return; a
        // field that was not sent yields null.
        Matcher m = Pattern.compile("name=\"" + name + "\"[^\n]*\n(?:[^\r\n]+\r\n)*\r\n([^\r]*)").matcher(body);
        return m.find() ? m.group(1) : null;
    }

    private long count(String table) {
        return DatabaseUtils.longForQuery(a.appStorage.getDatabase(), "SELECT count(*) FROM " + table, null);
    }

    @Test
    public void incrementalSyncSendsAndStoresTheUpdateDateOfTheLanguage() {
        SharedPreferences prefs = a.getSharedPreferences("MyPrefsFile", 0);
        // The saved date under the language key updateDate_fr must be sent as date and then
        // replaced by the reply's updtdate, while the plain updateDate key stays unset.
        prefs.edit().putString("updateDate_fr", "1791000000").commit();
        sync(false, GAME);
        assertEquals("/engine/fr/index.php", path);
        assertEquals("getgames", field("action"));
        assertEquals("0", field("flag"));
        assertEquals("1", field("update"));
        assertEquals("1791000000", field("date"));
        assertNull(field("ids"));
        assertEquals("1792000000", prefs.getString("updateDate_fr", null));
        assertFalse(prefs.contains("updateDate"));
        assertEquals(1, count("game_details"));
        assertEquals("2026-10", a.appStorage.getPurchases().get(0).word);
    }

    @Test
    public void fullSyncSendsTheSavedIds() {
        // Theme ids 3 and 5 are expected comma-joined in that order as ids, with flag 1 and no
        // update field.
        a.appStorage.getGameDatabase().insertThemeDetail(3, "1791028800");
        a.appStorage.getGameDatabase().insertThemeDetail(5, "1791028800");
        sync(true, GAME);
        assertEquals("1", field("flag"));
        assertEquals("3,5", field("ids"));
        assertNull(field("update"));
        assertTrue(result);
    }

    @Test
    public void aBadGameRollsTheWholeSaveBack() {
        // The second game lacks a board, so the save fails and must leave no rows in either table,
        // no collectThemes.txt and no update date.
        sync(false, GAME + "," + GAME.replace("\"board\"", "\"noboard\"").replace("\"7\"", "\"8\""));
        assertFalse(result);
        assertEquals(0, count("game_details"));
        assertEquals(0, count("theme_details"));
        assertNull(FileStore.readFile(a, "collectThemes.txt"));
        assertNull(a.getSharedPreferences("MyPrefsFile", 0).getString("updateDate_fr", null));
    }
}
