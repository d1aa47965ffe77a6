/*
 * Checks the board rules without a screen. BoardPositionListener turns a start and end cell into
 * the list of cells between them. PuzzleBuilder writes a board as grid, word and stroke text,
 * which GridState and SavedStroke must parse back to the same strings. Each test starts from a
 * screen width of 300 and a 40-entry colour palette so the colour strings in the output are fixed.
 */
package app.selbefen;

import static org.junit.Assert.*;

import com.garnera.base.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import selbefen.BoardPositionListener;

@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest {

    @Test
    public void selectionIsStraightInEightDirectionsAndBentIsRefused() {
        BoardPositionListener l = new BoardPositionListener();
        int[][] dirs = {{0, 1}, {0, -1}, {1, 0}, {-1, 0}, {1, 1}, {-1, -1}, {1, -1}, {-1, 1}};
        for (int[] d : dirs) {
            // Each end lies two steps from (2,2), so three cells result; for {1,-1} they are
            // (2,2), (3,1), (4,0).
            l.onSelectionStart(new CellPosition(2, 2));
            l.onSelectionEnd(new CellPosition(2 + 2 * d[0], 2 + 2 * d[1]));
            assertTrue(l.isSelectionValid());
            assertEquals(3, l.getSelection().size());
            for (int k = 0; k < 3; k++) {
                assertEquals(2 + k * d[0], l.getSelection().get(k).row);
                assertEquals(2 + k * d[1], l.getSelection().get(k).col);
            }
        }
        l.onSelectionStart(new CellPosition(0, 0));
        // From (0,0) to (1,2) is neither a row, a column nor a diagonal, so it is refused and the
        // selection left empty.
        l.onSelectionEnd(new CellPosition(1, 2));
        assertFalse(l.isSelectionValid());
        assertTrue(l.getSelection().isEmpty());
    }

    @Before
    public void setUp() {
        Constants.screenWidth = 300;
        Constants.wordColors.clear();
        // Entry i is 99 followed by i as six hex digits, so CAT takes 99000000 and COW 99000001 in
        // the expected strings.
        for (int i = 0; i < 40; i++) Constants.wordColors.add(String.format("99%06x", i));
    }

    @Test
    public void textFormsReadBackToTheSameBoard() {
        PuzzleBuilder b = new PuzzleBuilder(7, 0, false);
        // COW's key runs from its last letter up to its first.
        b.build("CAT,OXO,WEN", "AAAC,CAAA", "COW,CAT", false, 42, 2, true, null);
        // The O below C is marked Y because COW runs down the first column; the O and X of OXO are
        // N.
        assertEquals("C-Y,A-Y,T-Y|O-Y,X-N,O-N|W-Y,E-N,N-N", b.gridText);
        assertEquals("CAT,Y,N,000000,AA,AC|COW,Y,N,000001,CA,AA", b.wordsText);
        assertEquals("250,50,99000000,50,50,66=50,50,99000001,50,250,66", b.pathText);
        assertEquals(42, b.mode);
        assertEquals(2, b.rows);
        assertTrue(b.enabled);
        GridState g = new GridState(b.gridText, b.wordsText);
        assertEquals(b.gridText + "~" + b.wordsText, g.toString());
        assertEquals(2, g.foundCount);
        // The stored suffix 000001 comes back as the opaque colour 0xff000001.
        assertEquals(0xff000001, g.words.get(1).getColor());
        String[] p = b.pathText.split("=")[1].split(",");
        SavedStroke s = new SavedStroke(Float.parseFloat(p[0]), Float.parseFloat(p[1]),
                new StrokePoint(Float.parseFloat(p[3]), Float.parseFloat(p[4]), p[2], Integer.parseInt(p[5])));
        assertEquals("50.0,50.0,99000001,50.0,250.0,66", s.toString());
    }

    @Test
    public void unplacedWordIsOneEntryNoGridWritesOnlyWordsAndBadDataIsRefused() {
        PuzzleBuilder b = new PuzzleBuilder(7, 0, false);
        // Key XXYY leaves COW unplaced: flag N, its key halves echoed, and a colour outside the
        // palette.
        b.build("CAT,OXO,WEN", "AAAC,XXYY", "COW,CAT", false, 0, 0, false, null);
        assertEquals("CAT,Y,N,000000,AA,AC|COW,N,N,01579b,XX,YY", b.wordsText);
        assertEquals("~CAT,Y,N,000000,AA,AC", new GridState(null, "CAT,Y,N,000000,AA,AC").toString());
        // Two words with only one key between them are refused.
        assertThrows(IllegalArgumentException.class, () -> b.build("CAT,OXO,WEN", "AAAC", "COW,CAT", false, 0, 0, false, null));
    }
}
