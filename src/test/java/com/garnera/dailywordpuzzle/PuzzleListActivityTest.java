/*
 * Robolectric tests of the month puzzle list. setUp stores two puzzles in a fresh GameDatabase and
 * registers it on the ApplicationStorage singleton. open() then launches PuzzleListActivity for
 * their month and waits until its rows exist, and each test reads or clicks rows through the row,
 * text and progress helpers. Row 0 is expected to hold the later puzzle and row 1 the earlier one,
 * so assertions index rows in that order.
 */
package com.garnera.dailywordpuzzle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnera.support.ApplicationStorage;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.io.File;

import app.selbefen.GameRecord;
import gameserver.GameServer;
import gamedb.GameDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import testhost.Host;

/** Month puzzle list (issue 3): rows, times, back, row tap, long-press redo. */
@RunWith(RobolectricTestRunner.class)
public class PuzzleListActivityTest {
    /**
     * Built only to give the database an activity context; tearDown closes it after the list.
     */
    ActivityController<BaseActivity> base;
    ActivityController<PuzzleListActivity> ctl;
    PuzzleListActivity act;
    GameDatabase db;

    @Before
    public void setUp() {
        Host.registerSounds();
        // The base activity comes first because GameDatabase needs its context. Storing the
        // database on the singleton lets the list activity read the same rows the test inserts.
        base = Robolectric.buildActivity(BaseActivity.class).setup();
        db = new GameDatabase(base.get());
        ApplicationStorage.getInstance().setGameDatabase(db);
        // Oct 03 2026 finished in 75 s (best 62 s); Oct 11 2026 one of three words found.
        puzzle(1, "1791028800", "Fruits", "AB,CD", "ACAF,BDBF", 75, "62");
        // Its found list mixes one real key with XXYY, which the progress count leaves out.
        puzzle(2, "1791720000", "Animals", "EF,GH,IJ", "EAEB,XXYY", 30, "0");
    }

    @After
    public void tearDown() {
        // ctl is still null if a test fails before open() builds the list, so the guard keeps
        // tearDown from hiding that failure behind a NullPointerException.
        if (ctl != null) ctl.close();
        base.close();
    }

    /**
     * Inserts one puzzle through all four insert calls with the same gid: its time, its title, its
     * comma-separated words with the best time, and its completion row with elapsed seconds and
     * comma-separated found keys.
     */
    void puzzle(int gid, String time, String title, String words, String found, int elapsed, String best) {
        db.insertThemeDetail(gid, time);
        db.insertTheme(gid, title, "");
        db.insertGame(gid, "", words, best);
        db.insertCompleted(gid, elapsed, found, 0, 0, 0);
    }

    void open() {
        // The yearMonth extra selects which month is listed, and both inserted puzzles fall inside
        // it.
        ctl = Robolectric.buildActivity(PuzzleListActivity.class, new Intent().putExtra("yearMonth", "2026-10")).setup();
        act = ctl.get();
        // Rows are filled after setup returns, so this polls for up to 5000 ms until the first
        // child exists and holds both rows. Asserting earlier would see an empty list.
        Host.idleUntil(() -> act.puzzleList.getChildAt(0) != null && rows().getChildCount() == 2, 5000);
    }

    ViewGroup rows() {
        // Row views sit inside the list's first child, not directly in puzzleList.
        return (ViewGroup) act.puzzleList.getChildAt(0);
    }

    View row(int i, int id) {
        return rows().getChildAt(i).findViewById(id);
    }

    String text(int i, int id) {
        return ((TextView) row(i, id)).getText().toString();
    }

    float progress(int i) {
        return ((DonutProgress) row(i, R.id.percentageIcon)).getProgress();
    }

    @Test
    public void rowsShowDateTitleProgressAndTimes() {
        open();
        assertEquals("Oct 11", text(0, R.id.tvRoomName));
        assertEquals("Animals", text(0, R.id.tvRoomName1));
        // One of three words found gives 100 × 1 / 3, which is shown as 33.
        assertEquals(33f, progress(0), 0);
        assertEquals(View.GONE, row(0, R.id.txtFoundwrd).getVisibility());
        assertEquals("Oct 03", text(1, R.id.tvRoomName));
        assertEquals("Fruits", text(1, R.id.tvRoomName1));
        // Two words and two found keys give 2 / 2 = 100.
        assertEquals(100f, progress(1), 0);
        assertEquals(View.VISIBLE, row(1, R.id.txtFoundwrd).getVisibility());
        // Elapsed 75 s prints as 01:15 and best "62" as 01:02, with minutes and seconds padded to
        // two digits.
        assertEquals(act.getString(R.string.my_time_txt) + " 01:15. " + act.getString(R.string.best_time_txt) + " 01:02",
                text(1, R.id.GamePercentage));
    }

    @Test
    public void listOpensWhileFontsAreNotLoaded() {
        // With no typefaces stored, the list still has to build its rows.
        ApplicationStorage.getInstance().setTypefaces(null);
        open();
        assertEquals("Animals", text(0, R.id.tvRoomName1));
    }

    @Test
    public void timerSettingHidesTimes() {
        // Changes the stored sound settings; the finished row keeps full progress but its time
        // line is then expected to be hidden.
        ApplicationStorage.getInstance().getSettings().saveSoundSettings(true, false, false, false, true);
        open();
        assertEquals(100f, progress(1), 0);
        assertEquals(View.GONE, row(1, R.id.txtFoundwrd).getVisibility());
    }

    @Test
    public void inHouseGamesShowOnTheList() throws Exception {
        GameServer server = Host.startServer(new File("stubs/data"));
        try {
            open();
            ViewGroup games = act.findViewById(R.id.inHouse).findViewById(R.id.ll_for_both);
            // The in-house games come from the stub server, so this waits up to 10 s for exactly
            // three entries.
            Host.idleUntil(() -> games.getChildCount() == 3, 10000);
        } finally {
            server.stop();
            // Clears the server property so later tests do not point at the stopped server.
            System.clearProperty("dailywordpuzzle.server");
        }
    }

    @Test
    public void backReturnsToMainScreen() {
        open();
        act.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Host.idle();
        assertTrue(act.isFinishing());
    }

    @Test
    public void rowTapOpensItsBoard() {
        open();
        rows().getChildAt(0).performClick();
        Host.idle();
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(BoardActivity.class.getName(), i.getComponent().getClassName());
        // Row 0 is the Animals puzzle, so the board gets its gid 2, info "0" and its title in the
        // puzzledate extra.
        assertEquals(2, i.getIntExtra("id", 0));
        assertEquals("0", i.getStringExtra("info"));
        assertEquals("Animals", i.getStringExtra("puzzledate"));
    }

    @Test
    public void longPressRedoResetsAndReopens() {
        open();
        assertTrue(rows().getChildAt(1).performLongClick());
        Host.idle();
        // A long press by itself only asks; no board starts until the dialog is confirmed.
        assertNull(shadowOf(act).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        // Confirming clears the found keys and elapsed time of gid 1 in the database, then reopens
        // its board with info "1".
        GameRecord r = db.loadGame(1);
        assertEquals("", r.found);
        assertEquals(0, r.elapsed);
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(BoardActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("id", 0));
        assertEquals("1", i.getStringExtra("info"));
    }
}
