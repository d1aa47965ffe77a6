/*
 * Robolectric tests of GameDatabase: month progress percentages computed from stored words and
 * found keys, and the leaderboard totals kept in a single row. Each test gets a new database on a
 * base activity context, and tearDown closes the database before the activity.
 */
package gamedb;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;

import com.garnera.dailywordpuzzle.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testhost.Host;

@RunWith(RobolectricTestRunner.class)
public class GameDatabaseTest {
    private ActivityController<BaseActivity> controller;
    private GameDatabase db;

    @Before
    public void setUp() {
        Host.registerSounds();
        controller = Robolectric.buildActivity(BaseActivity.class).setup();
        db = new GameDatabase(controller.get());
    }

    @After
    public void tearDown() {
        db.close();
        controller.close();
    }

    /**
     * Stores one puzzle with its time, comma-separated words and found keys, zero elapsed time and
     * a best of "0".
     */
    private void game(int gid, String tname, String words, String found) {
        db.insertThemeDetail(gid, tname);
        db.insertGame(gid, "", words, "0");
        db.insertCompleted(gid, 0, found, 0, 0, 0);
    }

    @Test
    public void monthPercentageCountsFoundKeysButNotXXYYOrEmpty() {
        game(1, "1791028800", "A,B,C,D", "ACAF,XXYY,,BDBF"); // 2026-10-03
        game(2, "1791720000", "E,F", ""); // 2026-10-11
        game(3, "1794000000", "G", "GAGA"); // 2026-11
        // The month holds six words (4 + 2). Of the found keys only ACAF and BDBF count, because
        // XXYY and the empty entry are skipped, so 2 × 100 / 6 = 33. The later month has one word
        // and one key, giving 100.
        assertEquals(33, db.computeThemePercentage("2026-10"));
        assertEquals(100, db.computeThemePercentage("2026-11"));
        db.insertThemeDetail(4, "1796817600"); // 2026-12, not yet downloaded: no words
        // Recomputes every month into the static BaseActivity.monthProgress map; a month with no
        // words gets 0.
        db.computeThemePercentages();
        assertEquals(0, (int) BaseActivity.monthProgress.get("2026-12"));
        assertEquals(33, (int) BaseActivity.monthProgress.get("2026-10"));
    }

    @Test
    public void leaderboardUpdatesItsOneRowOrInsertsIt() {
        db.updateTotalFound(5);
        db.updateTotalPuzzlesCompleted(2);
        // The second updateTotalFound replaces 5 with 7 instead of adding, and every update shares
        // the same row.
        db.updateTotalFound(7);
        db.updateTotalTimeTaken(90);
        assertEquals(1, DatabaseUtils.longForQuery(db.getDatabase(), "SELECT count(*) FROM leaderboard_details", null));
        assertEquals(7, db.getTotalFound());
        assertEquals(2, db.getTotalPuzzlesCompleted());
        assertEquals(90, db.getTotalTimeTaken());
    }
}
