package com.garnera.dailywordpuzzle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnera.base.Constants;
import com.garnera.support.ApplicationStorage;

import app.selbefen.BoardView;
import app.selbefen.PuzzleRoom;
import gamedb.GameDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testhost.Host;

@RunWith(RobolectricTestRunner.class)
public class BoardActivityTest {
    // Rows of a 6x6 board: CAT across, COW down, BIRD and NEST across, FOX across, DOG down, TOW diagonal.
    static final String GRID = "CATXYZ,OQWERD,WPLKJO,BIRDMG,NESTHU,FOXVIS";
    static final String WORDS = "CAT,COW,BIRD,NEST,FOX,DOG:1";
    ActivityController<BoardActivity> ctl;
    BoardActivity act;
    BoardView board;

    @Before
    public void setUp() {
        Host.registerSounds();
    }

    @After
    public void tearDown() {
        if (ctl != null) ctl.close();
    }

    void open(int elapsed, String found) {
        Intent i = new Intent().putExtra("info", "0").putExtra("id", 7).putExtra("index", 0).putExtra("puzzledate", "Nov 14");
        ctl = Robolectric.buildActivity(BoardActivity.class, i).create();
        act = ctl.get();
        GameDatabase db = new GameDatabase(act);
        ApplicationStorage.getInstance().setCacheManager(db);
        db.insertGame(7, GRID, WORDS, "0");
        db.insertCompleted(7, elapsed, found, 0, 0, 0);
        ctl.start();
        ApplicationStorage.getInstance().getItems().add(new PuzzleRoom(7, "1700000000", "Animals"));
        ctl.postCreate(null).resume().visible();
        Host.idle();
        board = find(act.getWindow().getDecorView());
    }

    static BoardView find(View v) {
        if (v instanceof BoardView) return (BoardView) v;
        if (v instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                BoardView b = find(((ViewGroup) v).getChildAt(k));
                if (b != null) return b;
            }
        return null;
    }

    void touch(int action, int row, int col) {
        float c = Constants.cellSize;
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, col * c + c / 2, row * c + c / 2, 0));
    }

    void drag(int r0, int c0, int r1, int c1) {
        touch(MotionEvent.ACTION_DOWN, r0, c0);
        touch(MotionEvent.ACTION_MOVE, r1, c1);
        touch(MotionEvent.ACTION_UP, r1, c1);
        Host.idle();
    }

    String words() {
        StringBuilder sb = new StringBuilder();
        LinearLayout l = act.findViewById(R.id.llBoardWord);
        for (int k = 0; k < l.getChildCount(); k++) {
            ViewGroup col = (ViewGroup) l.getChildAt(k);
            for (int j = 0; j < col.getChildCount(); j++) sb.append(((TextView) col.getChildAt(j)).getText()).append('|');
        }
        return sb.toString();
    }

    @Test
    public void completes() {
        open(125, "");
        drag(0, 0, 0, 2); drag(0, 0, 2, 0); drag(3, 0, 3, 3); drag(4, 0, 4, 3); drag(5, 0, 5, 2); drag(3, 5, 1, 5);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        android.app.AlertDialog d = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
        System.out.println("dialog " + d + " " + (d == null ? "" : shadowOf(d).getTitle()));
        System.out.println(ApplicationStorage.getInstance().getCacheManager().loadGame(7).found + " best=" + ApplicationStorage.getInstance().getCacheManager().loadGame(7).bestTime+ " tot=" + ApplicationStorage.getInstance().getCacheManager().getTotalPuzzlesCompleted());
    }

    @Test
    public void opensBoard() {
        open(125, "");
        assertNotNull(board);
        System.out.println("words=" + words() + " score=" + ((TextView) act.findViewById(R.id.tvBoardScore)).getText()
            + " timer=" + ((TextView) act.findViewById(R.id.tvBoardTimer)).getText() + " cell=" + Constants.cellSize + " grid=" + board.getBoardInfo());
        drag(0, 0, 0, 2);
        System.out.println("after: " + board.getBoardInfo() + " pts=" + board.getSavedPoints() + " score=" + ((TextView) act.findViewById(R.id.tvBoardScore)).getText());
        System.out.println(ApplicationStorage.getInstance().getCacheManager().loadGame(7).found);
    }
}
