/*
 * Robolectric tests of BoardActivity on the fixed 6x6 grid below, driven by real touch events on
 * its BoardView. Results are checked through the word list, score, timer, sounds, saved strokes
 * and GameDatabase rows. setUp writes a one-word dictionary file and starts a local GameServer
 * over that folder. open stores game 7 and its found state between create and start, and adds the
 * PuzzleRoom before resume. Helpers turn cells into touch points, redraw the board onto a
 * recording Canvas and press buttons on the latest dialog.
 */
package com.garnera.dailywordpuzzle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnera.base.Constants;
import com.garnera.support.ApplicationStorage;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.selbefen.BoardView;
import app.selbefen.PuzzleRoom;
import gamedb.GameDatabase;
import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.util.DataSource;

import testhost.Host;

@RunWith(RobolectricTestRunner.class)
public class BoardActivityTest {
    // 6x6 rows: CAT, BIRD, NEST, FOX across; COW and DOG (under Z, over U) down. Sorted: BIRD CAT COW DOG FOX NEST.
    static final String GRID = "CATXYZ,OQWERD,WPLKJO,BIRDMG,NESTHU,FOXVIS";
    /**
     * Holds the dictionary file the server reads; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    GameServer server;
    ActivityController<BoardActivity> ctl;
    BoardActivity act;
    BoardView board;
    GameDatabase db;

    @Before
    public void setUp() throws Exception {
        Host.registerSounds();
        FileWriter w = new FileWriter(new File(tmp.getRoot(), "dictionary.json"));
        w.write("{\"cat\": [\"A small pet.\"]}");
        w.close();
        server = Host.startServer(tmp.getRoot());
    }

    @After
    public void tearDown() {
        // ctl is null when a test has already closed it itself, as the reopen tests do.
        if (ctl != null) ctl.close();
        server.stop();
        System.clearProperty("dailywordpuzzle.server");
    }

    /**
     * A word list marks a hidden word with :1, which is listed as a BONUS placeholder. elapsed is
     * the play time in seconds already stored, shown as 02:0x for 125. found is the saved key
     * list, empty for a fresh game, and mono sets the MONOCHROME preference.
     */
    void open(String words, int elapsed, String found, boolean mono) {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        app.getSharedPreferences(Constants.PrefKey.APP_PROPERTY.name(), 0).edit().putBoolean("MONOCHROME", mono)
                .putBoolean("BONUS_WORD_STATUS", true).putString("LOCALE_LANGUAGE", "us").commit();
        Intent i = new Intent().putExtra("info", "0").putExtra("id", 7).putExtra("index", 0).putExtra("puzzledate", "Nov 14");
        ctl = Robolectric.buildActivity(BoardActivity.class, i).create();
        act = ctl.get();
        db = new GameDatabase(act);
        ApplicationStorage.getInstance().setGameDatabase(db);
        db.insertGame(7, GRID, words, "0");
        db.insertCompleted(7, elapsed, found, 0, 0, 0);
        ctl.start();
        ApplicationStorage.getInstance().getItems().add(new PuzzleRoom(7, "1700000000", "Animals"));
        ctl.postCreate(null).resume().visible();
        Host.idle();
        board = find(act.getWindow().getDecorView());
    }

    void open() {
        // The default game: DOG is hidden, 125 seconds have passed and nothing is found.
        open("CAT,COW,BIRD,NEST,FOX,DOG:1", 125, "", false);
    }

    /**
     * Depth-first search of the view tree for the first BoardView; null if there is none.
     */
    static BoardView find(View v) {
        if (v instanceof BoardView) return (BoardView) v;
        for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
            BoardView b = find(((ViewGroup) v).getChildAt(k));
            if (b != null) return b;
        }
        return null;
    }

    void touch(int action, int row, int col) {
        float c = Constants.cellSize;
        // Presses the centre of a cell: x comes from the column and y from the row, each half a
        // cell past the cell's edge, using the shared cell size.
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, col * c + c / 2, row * c + c / 2, 0));
    }

    /**
     * A drag is one down, one move straight to the end cell and one up; idling then lets the
     * found-word handling finish.
     */
    void drag(int r0, int c0, int r1, int c1) {
        touch(MotionEvent.ACTION_DOWN, r0, c0);
        touch(MotionEvent.ACTION_MOVE, r1, c1);
        touch(MotionEvent.ACTION_UP, r1, c1);
        Host.idle();
    }

    /**
     * Finds all six words in the grid, DOG from G up to D, then runs two seconds of main-looper
     * time for delayed completion work.
     */
    void findAll() {
        drag(3, 0, 3, 3);
        drag(0, 0, 0, 2);
        drag(0, 0, 2, 0);
        drag(3, 5, 1, 5);
        drag(5, 0, 5, 2);
        drag(4, 0, 4, 3);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    List<TextView> wordViews() {
        List<TextView> l = new ArrayList<>();
        LinearLayout cols = act.findViewById(R.id.llBoardWord);
        // Columns are read one after another, which gives the sorted order the tests index into: 0
        // BIRD, 1 CAT, 2 COW, 3 DOG, 4 FOX, 5 NEST.
        for (int k = 0; k < cols.getChildCount(); k++)
            for (int j = 0; j < ((ViewGroup) cols.getChildAt(k)).getChildCount(); j++)
                l.add((TextView) ((ViewGroup) cols.getChildAt(k)).getChildAt(j));
        return l;
    }

    String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    boolean struck(int k) {
        return (wordViews().get(k).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
    }

    /**
     * Compares against the effect player's current data source, so only the most recent sound
     * counts.
     */
    boolean played(int raw) {
        return DataSource.toDataSource("android.resource://com.garnera.dailywordpuzzle/" + raw)
                .equals(shadowOf(act.gameManager.effectPlayer).getDataSource());
    }

    /**
     * Records the text drawn and the paint colour of each line, so onDraw can be checked without
     * pixels.
     */
    static class Rec extends Canvas {
        StringBuilder text = new StringBuilder();
        List<Integer> lines = new ArrayList<>();

        @Override
        public void drawText(String t, float x, float y, Paint p) {
            text.append(t);
        }

        @Override
        public void drawLine(float a, float b, float c, float d, Paint p) {
            lines.add(p.getColor());
        }
    }

    Rec draw() {
        Rec r = new Rec();
        board.onDraw(r);
        return r;
    }

    AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        Host.idle();
    }

    @Test
    public void opensWithLettersSortedWordsTimerAndScore() {
        open();
        // The drawn letters, in row order, equal the grid rows concatenated.
        assertEquals("CATXYZOQWERDWPLKJOBIRDMGNESTHUFOXVIS", draw().text.toString());
        String words = "";
        for (TextView t : wordViews()) words += t.getText() + "|";
        // Sorted, with the hidden DOG shown as BONUS (D3) in its place.
        assertEquals("BIRD|CAT|COW|BONUS (D3)|FOX|NEST|", words);
        // 125 seconds is 02:05; only the prefix is compared because the timer may tick before the
        // read.
        assertTrue(text(R.id.tvBoardTimer).startsWith("02:0"));
        assertEquals("0%", text(R.id.tvBoardScore));
    }

    @Test
    public void dragFindsWordAndSavesAtOnce() {
        open();
        drag(0, 0, 0, 2);
        // CAT's stroke is saved with its end point, x 132, before its start, x 26, and the drawn
        // line uses the same colour string.
        assertEquals("132.0,26.0,99817616,26.0,26.0,35", board.getSavedPoints());
        assertEquals(Color.parseColor("#99817616"), (int) draw().lines.get(0));
        assertTrue(struck(1));
        // One word of six gives 16%, so the percentage is rounded down from 16.7.
        assertEquals("16%", text(R.id.tvBoardScore));
        assertTrue(played(R.raw.word_found));
        // Keys follow sorted word order: CAT's slot holds AAAC and each unfound word XXYY.
        assertEquals("XXYY,AAAC,XXYY,XXYY,XXYY,XXYY", db.loadGame(7).found);
        assertEquals(1, db.getTotalFound());
    }

    @Test
    public void monochromeStrokeIsGrey() {
        open("CAT,COW,BIRD,NEST,FOX,DOG:1", 0, "", true);
        // A drag from the last letter back to the first still finds CAT.
        drag(0, 2, 0, 0);
        // In monochrome the stroke is grey while the found word's text turns black.
        assertEquals(Color.parseColor("#99999999"), (int) draw().lines.get(0));
        assertEquals(Color.BLACK, wordViews().get(1).getCurrentTextColor());
    }

    @Test
    public void bentOrWordlessSelectionIsWrong() {
        open();
        // A bent drag and a straight one over no word both play the wrong sound and save no
        // stroke, shown as -.
        drag(0, 0, 1, 2);
        assertTrue(played(R.raw.wrong));
        drag(1, 1, 1, 3);
        assertTrue(played(R.raw.wrong));
        assertEquals("-", board.getSavedPoints());
        assertEquals("0%", text(R.id.tvBoardScore));
    }

    @Test
    public void tapStartThenEndSelects() {
        open();
        touch(MotionEvent.ACTION_DOWN, 3, 0);
        touch(MotionEvent.ACTION_UP, 3, 0);
        touch(MotionEvent.ACTION_DOWN, 3, 3);
        touch(MotionEvent.ACTION_UP, 3, 3);
        Host.idle();
        assertTrue(struck(0));
        assertTrue(played(R.raw.word_found));
        touch(MotionEvent.ACTION_DOWN, 0, 0);
        touch(MotionEvent.ACTION_UP, 0, 0);
        touch(MotionEvent.ACTION_DOWN, 0, 2);
        // The second tap starts on CAT's last cell and is lifted off the grid, yet CAT is still
        // selected, and its stroke is appended after BIRD's, joined by =.
        touch(MotionEvent.ACTION_UP, 7, 2); // lifted below the grid
        Host.idle();
        assertTrue(struck(1));
        assertTrue(board.getSavedPoints().endsWith("=132.0,26.0,99817616,26.0,26.0,35"));
    }

    @Test
    public void trimmedMatchMarksOnlyTheWord() {
        open();
        drag(0, 5, 4, 5);
        // Only rows 1 to 3, D to G, are highlighted, though Z and U were dragged over too.
        for (int r = 0; r < 5; r++) assertEquals(r > 0 && r < 4, board.getBoardInfo().cells[r][5].highlighted);
        assertEquals("291.0,185.0,9981b0ff,291.0,79.0,35", board.getSavedPoints());
        // The found key covers D to G only and sits in DOG's slot, index 3.
        assertEquals("XXYY,XXYY,XXYY,BFDF,XXYY,XXYY", db.loadGame(7).found);
    }

    @Test
    public void reopenRestoresStrokesWordsScoreAndTime() {
        open();
        drag(0, 0, 0, 2);
        drag(3, 5, 1, 5);
        String points = board.getSavedPoints();
        int elapsed = db.loadGame(7).elapsed;
        ctl.close();
        ctl = null;
        // Reopening with the saved time and keys must restore the strokes, strike CAT and DOG,
        // reveal DOG's text and give 33% for two of six.
        open("CAT,COW,BIRD,NEST,FOX,DOG:1", elapsed, db.loadGame(7).found, false);
        assertEquals(points, board.getSavedPoints());
        assertTrue(struck(1) && struck(3) && !struck(0));
        assertEquals("DOG", wordViews().get(3).getText().toString());
        assertEquals("33%", text(R.id.tvBoardScore));
        assertEquals(elapsed, db.loadGame(7).elapsed);
    }

    @Test
    public void hintsRevealHiddenWordsInOrderThenOfferPacks() {
        // With COW also hidden, the player starts with two hints; each accepted hint reveals the
        // next hidden word in list order and takes one hint.
        open("CAT,COW:1,BIRD,NEST,FOX,DOG:1", 0, "", false);
        assertEquals(2, act.getHintEarned());
        for (int k = 2; k <= 3; k++) {
            act.findViewById(R.id.llHint).performClick();
            Host.idle();
            click(alert(), DialogInterface.BUTTON_POSITIVE);
            assertEquals(k == 2 ? "COW" : "DOG", wordViews().get(k).getText().toString());
            assertEquals(3 - k, act.getHintEarned());
        }
        act.findViewById(R.id.llHint).performClick();
        Host.idle();
        // At zero hints the dialog is titled hint_finish, and its neutral button lists three
        // packs.
        assertEquals(act.getString(R.string.hint_finish), shadowOf(alert()).getTitle().toString());
        click(alert(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(3, shadowOf(alert()).getItems().length);
        shadowOf(alert()).clickOnItem(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, act.getHintEarned());
    }

    @Test
    public void redoResetsAfterDialog() {
        open();
        drag(0, 0, 0, 2);
        act.findViewById(R.id.llRedo).performClick();
        // Confirming the redo clears the found keys, finishes the board and starts a new
        // BoardActivity.
        click(alert(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("", db.loadGame(7).found);
        assertTrue(act.isFinishing());
        assertEquals(BoardActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lastWordCompletesThePuzzle() {
        open();
        // Game 8, a later room, is stored first so the positive button after completion can move
        // on to it as the next unfinished theme.
        ApplicationStorage.getInstance().getItems().add(new PuzzleRoom(8, "1700086400", "Birds"));
        db.insertGame(8, GRID, "CAT", "0");
        db.insertCompleted(8, 0, "", 0, 0, 0);
        findAll();
        assertEquals(act.getString(R.string.congratulation), shadowOf(alert()).getTitle().toString());
        assertTrue(played(R.raw.complete));
        String shown = text(R.id.tvBoardTimer);
        // After completion the timer must not advance, so its text stays the same two seconds
        // later.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(shown, text(R.id.tvBoardTimer));
        int best = Integer.parseInt(db.loadGame(7).bestTime);
        // The best time is the 125 seconds already stored plus the time this run took, so it must
        // land between 125 and 140.
        assertTrue(best >= 125 && best < 140);
        assertEquals(1, db.getTotalPuzzlesCompleted());
        assertEquals(best, db.getTotalTimeTaken());
        SharedPreferences p = act.getSharedPreferences("MyPrefsFile", 0);
        assertEquals(1, p.getInt("mostpuzzlecomplete", 0));
        // All six words count, the hidden DOG included.
        assertEquals(6, p.getInt("wordCounter", 0));
        assertTrue(Games.Achievements.getAchievementsIntent(null).getStringArrayListExtra(Achievements.EXTRA_UNLOCKED)
                .contains(act.getString(R.string.achievement_first_puzzle_completed)));
        click(alert(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(8, p.getInt("incomplete_themeId", 0));
        assertEquals(BoardActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bestTimeKeptWhenLowerReplacedWhenHigher() {
        // A stored best of 5 beats this run and is kept; 500 is worse and is replaced by a time
        // under 140. resetCompletedDetails between rounds lets game 7 be completed again.
        for (String old : new String[] {"5", "500"}) {
            open();
            db.updateBestTime(7, Integer.parseInt(old));
            findAll();
            int best = Integer.parseInt(db.loadGame(7).bestTime);
            assertTrue(old.equals("5") ? best == 5 : best < 140);
            ctl.close();
            ctl = null;
            db.resetCompletedDetails("7");
        }
    }

    @Test
    public void secondCompletionPromptsReviewAndShareSendsImage() {
        open();
        // Setting puzzleComplete to 1 makes this completion the second, which also brings up a
        // review dialog over the congratulation.
        act.getSharedPreferences("MyPrefsFile", 0).edit().putInt("puzzleComplete", 1).commit();
        findAll();
        Dialog review = ShadowDialog.getLatestDialog();
        assertNotNull(review.findViewById(R.id.tvBtnYes));
        review.dismiss();
        // The negative button shares: a chooser wraps an inner intent whose stream points at a
        // written, non-empty file.
        click(alert(), DialogInterface.BUTTON_NEGATIVE);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent share = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Uri stream = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(stream.getPath()).length() > 0);
    }

    @Test
    public void timerOpensThePauseScreenWhoseExitLeavesTheBoardAndTheThemeOpensHelp() {
        open();
        act.findViewById(R.id.tvBoardTheme).performClick();
        assertEquals(HelpActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        act.findViewById(R.id.llBoardTimer).performClick();
        ShadowActivity.IntentForResult pause = shadowOf(act).getNextStartedActivityForResult();
        // The pause screen is opened for a result with request code 10004. Its result is handed
        // back by hand because the two activities are built separately.
        assertEquals(10004, pause.requestCode);
        ActivityController<ResumeActivity> resume = Robolectric.buildActivity(ResumeActivity.class, pause.intent).setup();
        resume.get().findViewById(R.id.rlexitpuzzle).performClick();
        shadowOf(act).receiveResult(pause.intent, shadowOf(resume.get()).getResultCode(), shadowOf(resume.get()).getResultIntent());
        resume.close();
        Host.idle();
        assertTrue(act.isFinishing());
    }

    @Test
    public void backReturnsToList() {
        open();
        drag(0, 0, 0, 2);
        // Back after finding CAT finishes the board, stores FOUND as 1 and keeps the found keys
        // saved.
        act.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Host.idle();
        assertTrue(act.isFinishing());
        assertEquals("1", act.getSharedPreferences("MyPrefsFile", 0).getString("FOUND", ""));
        assertEquals("XXYY,AAAC,XXYY,XXYY,XXYY,XXYY", db.loadGame(7).found);
    }

    @Test
    public void returningFromThePauseScreenRepaintsTheWords() {
        open("CAT,COW,BIRD,NEST,FOX,DOG:1", 0, "", true);
        drag(0, 0, 0, 2);
        act.findViewById(R.id.llBoardTimer).performClick();
        // A cancelled pause result must repaint the word colours for monochrome: found CAT black,
        // unfound NEST #999999.
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_CANCELED, null);
        Host.idle();
        assertEquals(Color.BLACK, wordViews().get(1).getCurrentTextColor());
        assertEquals(Color.parseColor("#999999"), wordViews().get(5).getCurrentTextColor());
    }

    @Test
    public void boardOpensWhileFontsAreNotLoaded() {
        ApplicationStorage.getInstance().setReady(true);
        // With storage marked ready but no typefaces, the board must still build all six word
        // views.
        ApplicationStorage.getInstance().setTypefaces(null);
        open();
        assertEquals(6, wordViews().size());
    }

    @Test
    public void wordTapOpensDictionary() {
        open();
        // The lookup completes asynchronously, so the test waits until CAT's meaning from the
        // local dictionary file is cached.
        Host.idleUntil(() -> act.meaningsMap.containsKey("CAT"), 5000);
        wordViews().get(1).performClick();
        Intent check = shadowOf(act).getNextStartedActivity();
        // With a cached meaning, the tap starts an activity that carries the text as mean0.
        assertEquals("A small pet.", check.getStringExtra("mean0"));
        act.meaningsMap.clear();
        // With the cache cleared, the tap fetches again, so the test waits for the started Check
        // activity, which carries the word and size 1.
        wordViews().get(1).performClick();
        Host.idleUntil(() -> shadowOf(act).peekNextStartedActivity() != null, 5000);
        check = shadowOf(act).getNextStartedActivity();
        assertEquals(Check.class.getName(), check.getComponent().getClassName());
        assertEquals("CAT", check.getStringExtra("word"));
        assertEquals(1, check.getIntExtra("size", 0));
    }
}
