package com.garnera.dailywordpuzzle;

import static com.garnera.dailywordpuzzle.MainScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.garnera.support.ApplicationStorage;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gameserver.GameServer;
import testhost.Host;

/** Language choice and the main screen's puzzle sync jobs (first run, offline, retry, daily). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    final MainScreens s = new MainScreens();
    GameServer server;

    @Before public void setUp() throws Exception {
        Host.registerSounds();
        server = Host.startServer(new File("stubs/data"));
    }

    @After public void tearDown() {
        s.closeAll();
        server.stop();
        System.clearProperty("dailywordpuzzle.server");
    }

    @Test public void choosingALanguageStoresItOpensItsDatabaseAndTheMainScreen() {
        LanguageActivity lang = s.launch(LanguageActivity.class, null);
        lang.findViewById(R.id.rlMainFr).performClick();
        assertEquals(MainActivity.class.getName(), awaitStarted(lang).getComponent().getClassName());
        assertEquals("fr", lang.gameManager.getLocaleLanguage());
        assertTrue(lang.gameManager.isLanguageStatus());
        assertTrue(ApplicationStorage.getInstance().getDatabase().getPath().endsWith("puzzles_fr.db"));
    }

    @Test public void aRowWithoutAKnownTagFallsBackToUs() {
        LanguageActivity lang = s.launch(LanguageActivity.class, null);
        View row = lang.findViewById(R.id.rlMainDe);
        row.setTag(null);
        row.performClick();
        awaitStarted(lang);
        assertEquals("us", lang.gameManager.getLocaleLanguage());
    }

    @Test public void firstRunOnlineSyncsAndShowsMonthTilesWithYearPages() {
        MainActivity main = s.chooseLanguage(R.id.rlMainUs);
        awaitYear(main, "2026");
        assertEquals(12, ApplicationStorage.getInstance().getCacheManager().getThemeIds().size());
        View pager = main.findViewById(R.id.viewPager);
        assertEquals("[DECEMBER=Play ring, NOVEMBER=Play ring, OCTOBER=Play ring, SEPTEMBER=Unlock now]",
                tiles(pager).subList(0, 4).toString());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ivPrev).getVisibility());
        main.findViewById(R.id.ivNext).performClick();
        Host.idle();
        assertEquals("2025", year(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ivPrev).getVisibility());
        main.findViewById(R.id.ivPrev).performClick();
        Host.idle();
        assertEquals("2026", year(main));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ivPrev).getVisibility());
    }

    /** A later start goes through the splash, which empties the cached month list and reopens the database. */
    private MainActivity restart() {
        return s.launch(MainActivity.class, awaitStarted(s.launch(SplashActivity.class, null)));
    }

    @Test public void offlineTheMainScreenRebuildsFromTheDatabase() {
        awaitYear(s.chooseLanguage(R.id.rlMainUs), "2026");
        s.closeAll();
        server.stop();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = restart();
        awaitYear(main, "2026");
        assertEquals("DECEMBER=Play ring", tiles(main.findViewById(R.id.viewPager)).get(0));
    }

    @Test public void retrySyncsAgain() throws Exception {
        System.setProperty("dailywordpuzzle.server", "http://127.0.0.1:1");
        MainActivity failed = s.chooseLanguage(R.id.rlMainUs);
        Host.idleUntil(() -> PuzzleSyncDone(), 5000);
        assertTrue(tiles(failed.findViewById(R.id.viewPager)).isEmpty());
        server.stop();
        server = Host.startServer(new File("stubs/data"));
        failed.findViewById(R.id.btnNoPuzzle).performClick();
        MainActivity main = s.launch(MainActivity.class, awaitStarted(failed));
        awaitYear(main, "2026");
        assertEquals("DECEMBER=Play ring", tiles(main.findViewById(R.id.viewPager)).get(0));
    }

    private static boolean PuzzleSyncDone() {
        return app.selbefen.PuzzleSync.fetchDone == 1;
    }

    @Test public void dailyResyncFetchesNewGamesOnceADayHasPassed() throws Exception {
        File dir = tmp.newFolder();
        JSONArray all = new JSONArray(new String(Files.readAllBytes(new File("stubs/data/games.json").toPath()), "UTF-8"));
        JSONArray autumn = new JSONArray();
        for (int k = 0; k < 8; k++)
            autumn.put(all.get(k));
        Files.write(new File(dir, "games.json").toPath(), autumn.toString().getBytes("UTF-8"));
        server.stop();
        server = Host.startServer(dir);
        MainActivity first = s.chooseLanguage(R.id.rlMainUs);
        awaitYear(first, "2026");
        assertEquals("NOVEMBER=Play ring", tiles(first.findViewById(R.id.viewPager)).get(1));
        s.closeAll();
        Files.write(new File(dir, "games.json").toPath(), all.toString().getBytes("UTF-8"));
        server.stop();
        server = Host.startServer(dir);
        first.gameManager.setThemeReloadTime(System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        restart();
        Host.idleUntil(() -> ApplicationStorage.getInstance().getCacheManager().getThemeIds().size() == 12, 10000);
    }
}
