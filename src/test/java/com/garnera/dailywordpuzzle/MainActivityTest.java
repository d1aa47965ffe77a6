/*
 * Runs the first-run language choice and the main screen against a local game server, covering
 * puzzle sync online, offline, after a failed first try and after a day has passed, as well as the
 * screen's buttons. Every launched controller goes into a list that tearDown closes in reverse
 * order, after which the server is stopped and the server address property cleared. Screens are
 * chained by waiting for the intent one activity starts and launching the next with it.
 * chooseLanguage gives a first run and restart gives a later start through the splash screen. The
 * tiles helper turns the shown pager page into strings that tests compare.
 */
package com.garnera.dailywordpuzzle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.garnera.base.Constants;
import com.garnera.support.ApplicationStorage;
import com.google.android.gms.games.achievement.Achievements;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.settings.AppSettings;
import gamedb.GameDatabase;
import gameserver.GameServer;
import prefs.AppPrefs;
import testhost.Host;

/** Language choice and the main screen's jobs: puzzle sync (first run, offline, retry, daily) and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Controllers are closed from the last to the first, so that screens opened later are torn
     * down before the ones that opened them.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();
    private GameServer server;

    @Before public void setUp() throws Exception {
        Host.registerSounds();
        server = Host.startServer(new File("stubs/data"));
    }

    @After public void tearDown() {
        for (int k = open.size() - 1; k >= 0; k--)
            open.get(k).close();
        open.clear();
        server.stop();
        System.clearProperty("dailywordpuzzle.server");
    }

    /**
     * Registers every controller for tearDown; the intent may be null when the screen needs no
     * extras.
     */
    private <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        open.add(c);
        return c.get();
    }

    /**
     * Waits up to five seconds, because some screens start the next one only after work in the
     * background. It peeks first and then takes the intent, so the same intent is not returned
     * twice.
     */
    private static Intent awaitStarted(Activity from) {
        Host.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 5000);
        return shadowOf(from).getNextStartedActivity();
    }

    /** First run: the language row with this id is chosen and the main screen it opens is started. */
    private MainActivity chooseLanguage(int rowId) {
        LanguageActivity lang = launch(LanguageActivity.class, null);
        lang.findViewById(rowId).performClick();
        return launch(MainActivity.class, awaitStarted(lang));
    }

    /** A later start (a new process: no reload request left) goes through the splash, which empties the cached month list and reopens the database. */
    private MainActivity restart() {
        Constants.RELOAD_REQUESTED = false;
        return launch(MainActivity.class, awaitStarted(launch(SplashActivity.class, null)));
    }

    private static String year(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tvPageYear)).getText().toString();
    }

    /**
     * Returns the same screen once its year label shows the expected year, or fails after ten
     * seconds.
     */
    private static MainActivity awaitYear(MainActivity main, String year) {
        Host.idleUntil(() -> year.equals(year(main)), 10000);
        return main;
    }

    /** The shown page's tiles as "MONTH=label[ ring]" (label "Play" or the unlock offer; ring: progress shown). */
    private static List<String> tiles(View root) {
        List<String> out = new ArrayList<>();
        if (root.getId() == R.id.llThemeElement)
            out.add(((TextView) root.findViewById(R.id.tvThemeMonthName)).getText() + "="
                    + ((TextView) root.findViewById(R.id.tvPlay)).getText()
                    + (root.findViewById(R.id.donut_progress).getVisibility() == View.VISIBLE ? " ring" : ""));
        else if (root instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) root).getChildCount(); k++)
                out.addAll(tiles(((ViewGroup) root).getChildAt(k)));
        return out;
    }

    private static String firstTile(MainActivity main) {
        List<String> t = tiles(main.findViewById(R.id.viewPager));
        return t.isEmpty() ? "" : t.get(0);
    }

    /**
     * Searches the pager's touchable views for the tile whose month name matches and clicks it.
     */
    private static void clickTile(MainActivity main, String month) {
        for (View v : main.findViewById(R.id.viewPager).getTouchables())
            if (v.getId() == R.id.llThemeElement && month.contentEquals(((TextView) v.findViewById(R.id.tvThemeMonthName)).getText()))
                v.performClick();
    }

    @Test public void choosingALanguageStoresItOpensItsDatabaseAndTheMainScreen() {
        LanguageActivity lang = launch(LanguageActivity.class, null);
        lang.findViewById(R.id.rlMainFr).performClick();
        assertEquals(MainActivity.class.getName(), awaitStarted(lang).getComponent().getClassName());
        // The French row stores the "fr" locale, marks the language as chosen and opens the
        // database file named for it.
        assertEquals("fr", lang.gameManager.getLocaleLanguage());
        assertTrue(lang.gameManager.isLanguageStatus());
        assertTrue(ApplicationStorage.getInstance().getDatabase().getPath().endsWith("puzzles_fr.db"));
    }

    @Test public void aRowWithoutAKnownTagFallsBackToUs() {
        LanguageActivity lang = launch(LanguageActivity.class, null);
        View row = lang.findViewById(R.id.rlMainDe);
        // With its tag removed the row has no language code, and the choice falls back to "us".
        row.setTag(null);
        row.performClick();
        awaitStarted(lang);
        assertEquals("us", lang.gameManager.getLocaleLanguage());
    }

    @Test public void backOnTheFirstScreenTearsTheSharedStateDown() {
        ActivityController<LanguageActivity> c = Robolectric.buildActivity(LanguageActivity.class).setup();
        // Back only finishes the screen; the shared settings are cleared and the storage marked
        // not ready once the activity is closed.
        c.get().onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(c.get().isFinishing());
        ApplicationStorage app = ApplicationStorage.getInstance();
        assertNotNull(app.getSettings());
        c.close();
        assertNull(app.getSettings());
        assertFalse(app.isReady());
    }

    @Test public void firstRunOnlineSyncsAndShowsMonthTilesWithYearPages() {
        MainActivity main = awaitYear(chooseLanguage(R.id.rlMainUs), "2026");
        // The sample data fills twelve themes. The newest three months are playable with progress
        // rings, while September still offers to be unlocked.
        assertEquals(12, ApplicationStorage.getInstance().getGameDatabase().getThemeIds().size());
        assertEquals("[DECEMBER=Play ring, NOVEMBER=Play ring, OCTOBER=Play ring, SEPTEMBER=Unlock now]",
                tiles(main.findViewById(R.id.viewPager)).subList(0, 4).toString());
        // The previous arrow is hidden on the newest year's page; Next moves to 2025, and Prev
        // brings back 2026 and hides again.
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

    @Test public void aMonthTileOpensItsListAndComingBackKeepsThePage() {
        MainActivity main = awaitYear(chooseLanguage(R.id.rlMainUs), "2026");
        clickTile(main, "NOVEMBER");
        Intent list = awaitStarted(main);
        assertEquals(PuzzleListActivity.class.getName(), list.getComponent().getClassName());
        // The tile passes its month to the list screen as "yyyy-MM".
        assertEquals("2026-11", list.getStringExtra("yearMonth"));
        main.findViewById(R.id.ivNext).performClick();
        Host.idle();
        ViewPager pager = main.findViewById(R.id.viewPager);
        Object pages = pager.getAdapter();
        // A result from the list makes the screen rebuild the pager with a new adapter, yet it
        // stays on page 1, the 2025 page chosen before the result came back.
        shadowOf(main).receiveResult(list, Activity.RESULT_OK, null);
        Host.idle();
        assertNotSame(pages, pager.getAdapter());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2025", year(main));
    }

    @Test public void offlineTheMainScreenRebuildsFromTheDatabase() {
        awaitYear(chooseLanguage(R.id.rlMainUs), "2026");
        server.stop();
        // With the server gone and the network off, the restart can only rebuild the tiles from
        // the database filled by the first run.
        Host.network(false);
        assertEquals("DECEMBER=Play ring", firstTile(awaitYear(restart(), "2026")));
    }

    @Test public void aFailedFirstSyncShowsTheRetryPanelAndRetrySyncsAgain() throws Exception {
        // Points the app at a loopback address where the first sync fails, so the retry panel is
        // shown. The real server is started afterwards, for the retry.
        System.setProperty("dailywordpuzzle.server", "http://127.0.0.1:1");
        MainActivity failed = chooseLanguage(R.id.rlMainUs);
        Host.idleUntil(() -> failed.findViewById(R.id.rlNoPuzzle).getVisibility() == View.VISIBLE, 5000);
        server.stop();
        server = Host.startServer(new File("stubs/data"));
        failed.findViewById(R.id.btnNoPuzzle).performClick();
        MainActivity main = launch(MainActivity.class, awaitStarted(failed));
        assertEquals("DECEMBER=Play ring", firstTile(awaitYear(main, "2026")));
        assertEquals(View.GONE, main.findViewById(R.id.rlNoPuzzle).getVisibility());
    }

    @Test public void aLanguagePickedOnTheMainScreenSyncsItsPuzzlesAtOnce() throws Exception {
        File dir = tmp.newFolder();
        // The root list keeps all entries while the French list drops the last one, so the French
        // database should end with 11 themes instead of 12.
        JSONArray all = new JSONArray(new String(Files.readAllBytes(new File("stubs/data/games.json").toPath()), "UTF-8"));
        Files.write(new File(dir, "games.json").toPath(), all.toString().getBytes("UTF-8"));
        all.remove(all.length() - 1);
        Files.createDirectory(new File(dir, "fr").toPath());
        Files.write(new File(dir, "fr/games.json").toPath(), all.toString().getBytes("UTF-8"));
        server.stop();
        server = Host.startServer(dir);
        MainActivity us = awaitYear(chooseLanguage(R.id.rlMainUs), "2026");
        Constants.RELOAD_REQUESTED = false; // served by the first run's sync: only the picker may set it now
        us.findViewById(R.id.ivLang).performClick();
        // The language dialog finds its French option by the tag "fr".
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("fr").performClick();
        // Picking a language starts the splash from the main screen, and the splash then starts
        // the main screen again; both hops are followed here.
        MainActivity fr = launch(MainActivity.class, awaitStarted(launch(SplashActivity.class, awaitStarted(us))));
        Host.idleUntil(() -> firstTile(fr).equals("DECEMBER=Play ring"), 10000);
        assertEquals(11, ApplicationStorage.getInstance().getGameDatabase().getThemeIds().size());
    }

    @Test public void dailyResyncFetchesNewGamesOnceADayHasPassed() throws Exception {
        File dir = tmp.newFolder();
        JSONArray all = new JSONArray(new String(Files.readAllBytes(new File("stubs/data/games.json").toPath()), "UTF-8"));
        JSONArray autumn = new JSONArray();
        // The server first offers only the first eight entries, so the newest tile is November.
        for (int k = 0; k < 8; k++)
            autumn.put(all.get(k));
        Files.write(new File(dir, "games.json").toPath(), autumn.toString().getBytes("UTF-8"));
        server.stop();
        server = Host.startServer(dir);
        MainActivity first = awaitYear(chooseLanguage(R.id.rlMainUs), "2026");
        assertEquals("NOVEMBER=Play ring", firstTile(first));
        Files.write(new File(dir, "games.json").toPath(), all.toString().getBytes("UTF-8"));
        server.stop();
        server = Host.startServer(dir);
        MainActivity next = restart();
        // On a restart within the day nothing is fetched again, so November stays first even
        // though the server now has all the entries.
        assertEquals("NOVEMBER=Play ring", firstTile(awaitYear(next, "2026")));
        // Setting the reload time 25 hours back makes the next restart see more than a day gone,
        // so it fetches again and December appears.
        next.gameManager.setThemeReloadTime(System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        MainActivity later = restart();
        Host.idleUntil(() -> firstTile(later).equals("DECEMBER=Play ring"), 10000);
    }

    @Test public void soundButtonCyclesItsFourStatesAndStoresThem() {
        MainActivity main = awaitYear(chooseLanguage(R.id.rlMainUs), "2026");
        List<String> stored = new ArrayList<>();
        for (int k = 0; k < 4; k++) {
            main.findViewById(R.id.soundLayout).performClick();
            AppSettings saved = new AppSettings(main);
            stored.add(saved.isGameSound() + "/" + saved.isBackgroundSound());
        }
        // Each click moves to the next game-sound/background-sound pair and saves it at once,
        // which a new AppSettings then reads back.
        assertEquals("[false/true, true/true, false/false, true/false]", stored.toString());
    }

    @Test public void shareSendsItsText() {
        MainActivity main = awaitYear(chooseLanguage(R.id.rlMainUs), "2026");
        main.findViewById(R.id.shareOnekyLayout).performClick();
        // The share button starts a chooser whose wrapped intent is the ACTION_SEND that carries
        // the share text.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(main.getString(R.string.share_message)));
    }

    @Test public void leaderboardSubmitsTheDatabaseTotalsAndAchievementsOpen() {
        MainActivity main = awaitYear(chooseLanguage(R.id.rlMainUs), "2026");
        main.findViewById(R.id.rlLeaderboard).performClick(); // no puzzle complete yet: no fastest time
        Host.idle();
        // With no completed puzzle the leaderboard intent has no fastest-time extra.
        assertFalse(shadowOf(main).getNextStartedActivityForResult().intent.hasExtra(main.getString(R.string.leaderboard_fastest_time_to_solution)));
        GameDatabase db = ApplicationStorage.getInstance().getGameDatabase();
        db.updateTotalFound(37);
        db.updateTotalPuzzlesCompleted(4);
        db.updateTotalTimeTaken(930);
        main.findViewById(R.id.rlLeaderboard).performClick();
        Host.idle();
        Intent board = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(37, board.getLongExtra(main.getString(R.string.leaderboard_most_words_found), 0));
        assertEquals(4, board.getLongExtra(main.getString(R.string.leaderboard_most_puzzles_completed), 0));
        // The expected fastest time equals 930 divided by 4 completed puzzles, truncated to 232,
        // times 1000.
        assertEquals(232000, board.getLongExtra(main.getString(R.string.leaderboard_fastest_time_to_solution), 0));
        main.findViewById(R.id.rlAchievement).performClick();
        Host.idle();
        assertEquals(Achievements.ACTION_VIEW_ACHIEVEMENTS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    /**
     * Clicks the locked September tile and accepts the offer in the dialog it opens.
     */
    private static void unlock(MainActivity main) {
        clickTile(main, "SEPTEMBER");
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    @Test public void unlockStaysUnpaidUnlessTheTestBuysTheArchive() {
        MainActivity main = awaitYear(chooseLanguage(R.id.rlMainUs), "2026");
        unlock(main);
        assertFalse(main.isPuzzlePurchased() || Constants.PURCHASED);
        // Only after this approval does the next purchase go through; then both purchase flags
        // become true and the September tile, the fourth on the page, turns playable.
        BillingClient.approveNextPurchaseForTest("dwp_unlock_archive");
        unlock(main);
        Host.idleUntil(() -> main.isPuzzlePurchased() && Constants.PURCHASED, 10000);
        Host.idleUntil(() -> tiles(main.findViewById(R.id.viewPager)).get(3).startsWith("SEPTEMBER=Play"), 10000);
    }

    @Test public void backShowsTheExitScreenWhichClosesOnATap() {
        MainActivity main = awaitYear(chooseLanguage(R.id.rlMainUs), "2026");
        // Back starts the exit screen and finishes the main screen; the exit screen then closes on
        // any tap of its root.
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Intent exit = awaitStarted(main);
        assertEquals(AppExit.class.getName(), exit.getComponent().getClassName());
        assertTrue(main.isFinishing());
        AppExit screen = launch(AppExit.class, exit);
        screen.findViewById(R.id.rlMain).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test public void theMainScreenSendsTheNotificationTokenWhenNoneWasSent() {
        MainActivity main = chooseLanguage(R.id.rlMainUs);
        // The test passes once the main screen has sent its notification token and stored the sent
        // flag, within five seconds.
        Host.idleUntil(() -> AppPrefs.getBoolean(main, "is_fire_base_pin_send_to_server", false), 5000);
    }
}
