/*
 * Draws a letter grid and turns touches on it into word selections, either by dragging across
 * cells or by tapping a first and a last cell. Each touch is first mapped to a cell by findCellAt,
 * which updates the shared selRow, selCol and cell-centre fields that later steps read.
 * ACTION_DOWN opens a selection on the PositionListener, ACTION_MOVE redraws a stroke from the
 * start cell to the finger, and ACTION_UP closes the selection and lets checkSelectedWord match
 * the selected cells against the board's words. A match keeps its stroke in savedStrokes with a
 * palette colour and is reported to the WordSelectionListener. loadBoard must run before drawing
 * or touching, since both read board.
 */
package app.selbefen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import com.garnera.base.Constants;
import com.garnera.dailywordpuzzle.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class BoardView extends View implements View.OnTouchListener {

    private Paint linePaint;
    private Paint textPaint;
    private GridState board = null;
    private PositionListener positionListener = null;
    private BaseActivity activity = null;
    /**
     * Field initialisers run after super(activity), so getContext() already returns the activity
     * here.
     */
    Context context = this.getContext();
    /**
     * Counts wrong selections since the last reset; it returns to 0 on the second miss or on any
     * found word.
     */
    int misses = 0;
    /**
     * Equals foundWordIndex less 39 when that index is above 39, and equals it otherwise; the
     * stroke colour is derived from it.
     */
    int pendingIndex;
    int colorIndex;
    /**
     * Is 1 when no selection is open and 2 once ACTION_DOWN has opened one; releases that are not
     * drags count it up, and reaching 4 ends a selection made by taps.
     */
    int touchState = 1;
    /**
     * Set to 2 on every drag move and back to 1 after the second miss in a row.
     */
    int hintState = 1;
    /**
     * Stays 1 until a move builds a stroke whose isComplete() is true, then stays 2 until a
     * release resets it; 2 makes the release end the selection at once.
     */
    int dragState = 1;
    /**
     * Points drawn as filled circles above the letters; cleared on each move, each found word and
     * the second miss.
     */
    private List<Point> pendingPoints = new ArrayList<>();
    private Rect textBounds = null;
    /**
     * Centre and grid position of the last cell findCellAt hit; a touch off the grid leaves them
     * unchanged, so strokes then snap to that cell.
     */
    private int cellCenterX = 0;
    private int cellCenterY = 0;
    private int selRow = 0;
    private int selCol = 0;
    /**
     * Whether the latest touch landed on a cell.
     */
    boolean cellFound = false;
    /**
     * Start of the stroke, at the centre of the cell touched by the latest ACTION_DOWN that landed
     * on the grid.
     */
    private StrokePoint activeStroke;
    private WordSelectionListener wordListener = null;
    /**
     * Number of strokes kept for found words, restored ones included. It is also the index each
     * new stroke is inserted at, and once it reaches the word count all touches are ignored.
     */
    private int savedCount = 0;
    /**
     * Start point from the ACTION_DOWN that opened the selection; the final stroke is built from
     * it, so a stroke made by taps runs from the first tapped cell, not the second.
     */
    private StrokePoint pendingStroke = null;
    /**
     * The stroke being shown, from its start StrokePoint to the x,y given first. It becomes a
     * saved stroke on a match and is cleared otherwise.
     */
    private SavedStroke dragStroke = null;
    /**
     * Index of the word matched by the last checkSelectedWord call, 0 when none matched.
     */
    private int foundWordIndex = 0;
    /**
     * Strokes of found words, drawn under the letters; restored strokes come first, then new finds
     * in the order they were made.
     */
    private Vector<SavedStroke> savedStrokes = new Vector();

    /**
     * Text size comes from the activity's width scaling of 17. The monospace face is only a
     * default: it is replaced by courierTypeface when the typeface holder exists and, for the "gj"
     * locale when it is listed in Constants.LANGUAGE_CODES, by shrutiTypeface.
     */
    public BoardView(BaseActivity activity) {
        super(activity);
        this.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.activity = activity;
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setOnTouchListener(this);
        this.setDrawingCacheEnabled(false);
        this.linePaint.setAntiAlias(true);
        this.linePaint.setStrokeJoin(Paint.Join.ROUND);
        this.linePaint.setStrokeCap(Paint.Cap.ROUND);
        this.textPaint.setTextSize(activity.scaleWidthFloat(17));
        this.textPaint.setTypeface(Typeface.MONOSPACE);
        this.textPaint.setAntiAlias(true);
        if (activity.appStorage.getTypefaces() != null) {
            this.textPaint.setTypeface(activity.appStorage.getTypefaces().courierTypeface);
            String app_locale = activity.gameManager.getLocaleLanguage();
            if (Arrays.asList(Constants.LANGUAGE_CODES).contains(app_locale) && app_locale.equalsIgnoreCase("gj")) {
                this.textPaint.setTypeface(activity.appStorage.getTypefaces().shrutiTypeface);
            }
        }

    }

    /**
     * Scans the grid row by row and stops at the first cell whose rect contains the point,
     * truncated to int. The inner break only leaves the column loop, so the outer check on
     * cellFound is what stores the row and ends the scan. On a miss only cellFound is cleared; the
     * previous centre, row and column stay.
     */
    private void findCellAt(float x, float y) {
        this.cellFound = false;

        for(int i = 0; i < Constants.gridSize; ++i) {
            for(int j = 0; j < Constants.gridSize; ++j) {
                GridCell cell = this.board.cells[i][j];
                if (cell.rect.contains((int)x, (int)y)) {
                    this.cellCenterY = cell.rect.top + cell.rect.height() / 2;
                    this.cellCenterX = cell.rect.left + cell.rect.width() / 2;
                    this.cellFound = true;
                    this.selCol = j;
                    break;
                }
            }

            if (this.cellFound) {
                this.selRow = i;
                break;
            }
        }

    }

    /**
     * Builds the word from the listener's selected cells in order and compares it, and its
     * reverse, case-insensitively with each word not yet found. For each word the full string is
     * tried before the trimmed one, so a trimmed match on an earlier word wins over a full match
     * on a later one. Returns true on the first match and leaves that word's index in
     * foundWordIndex.
     */
    private boolean checkSelectedWord() {
        boolean isFound = false;
        this.foundWordIndex = 0;
        if (this.positionListener != null) {
            String selectedWord = "";
            CellPosition lastPos = null;

            int i;
            for(i = 0; i < this.positionListener.getSelection().size(); ++i) {
                CellPosition pos = this.positionListener.getSelection().get(i);
                lastPos = pos;
                selectedWord = selectedWord + this.board.cells[pos.row][pos.col].letter;
            }

            if (selectedWord.length() > 1) {
                // Drops the first and last selected letters: "XCATY" gives "CAT", which matches a
                // word CAT directly or a word TAC through the reversal.
                String partialWord = selectedWord.substring(1, selectedWord.length() - 1);

                for(i = 0; i < this.board.words.size(); ++i) {
                    if ((selectedWord.equalsIgnoreCase(this.board.words.get(i).word) || (new StringBuffer(selectedWord)).reverse().toString().equalsIgnoreCase(this.board.words.get(i).word)) && !this.board.words.get(i).found) {
                        this.markWordFound(i, lastPos, true);
                        this.foundWordIndex = i;
                        isFound = true;
                        break;
                    }

                    // On this trimmed match the drag stroke is rebuilt from the second selected
                    // cell to the listener's current cell, and markWordFound leaves the first and
                    // last selected cells unmarked.
                    if ((partialWord.equalsIgnoreCase(this.board.words.get(i).word) || (new StringBuffer(partialWord)).reverse().toString().equalsIgnoreCase(this.board.words.get(i).word)) && !this.board.words.get(i).found) {
                        CellPosition ptMarked = this.positionListener.getCurrentCell();
                        GridCell cell = this.board.cells[ptMarked.row][ptMarked.col];
                        this.selCol = ptMarked.col;
                        this.selRow = ptMarked.row;
                        // The centre is computed from cellSize rather than from the rect's own
                        // size, as drawBoard does.
                        this.cellCenterY = cell.rect.top + Constants.cellSize / 2;
                        this.cellCenterX = cell.rect.left + Constants.cellSize / 2;
                        GridCell first = this.board.cells[this.positionListener.getSelection().get(1).row][this.positionListener.getSelection().get(1).col];
                        this.dragStroke = new SavedStroke(this.cellCenterX, this.cellCenterY, new StrokePoint(first.rect.left + Constants.cellSize / 2, first.rect.top + Constants.cellSize / 2, Constants.STROKE_COLOR, Constants.lineWidth));
                        this.markWordFound(i, lastPos, false);
                        this.foundWordIndex = i;
                        isFound = true;
                        break;
                    }
                }
            }
        }

        return isFound;
    }

    /**
     * Marks the word found, highlights its cells and records its end cells in position as two
     * letters each: row plus 65, then column plus 65, so row 2, column 3 gives "CD". Slot 0 takes
     * the first marked cell and every later cell overwrites slot 1, which ends as the last marked
     * cell. The listener then gets selRow and selCol: the release cell for a full match, and the
     * listener's current cell for a trimmed one.
     */
    private void markWordFound(int boardIndex, CellPosition lastPos, boolean isFull) {
        this.board.words.get(boardIndex).found = true;
        int i;
        CellPosition pos;
        if (isFull) {
            for(i = 0; i < this.positionListener.getSelection().size(); ++i) {
                pos = this.positionListener.getSelection().get(i);
                this.board.cells[pos.row][pos.col].highlighted = true;
                this.board.words.get(boardIndex).position[i > 0 ? 1 : 0] = "" + (char)(pos.row + 65) + (char)(pos.col + 65);
            }
        } else {
            // The trimmed case skips the first and last selected cells, so slot 0 holds the second
            // selected cell and slot 1 the second to last.
            for(i = 1; i < this.positionListener.getSelection().size() - 1; ++i) {
                pos = this.positionListener.getSelection().get(i);
                this.board.cells[pos.row][pos.col].highlighted = true;
                this.board.words.get(boardIndex).position[i > 1 ? 1 : 0] = "" + (char)(pos.row + 65) + (char)(pos.col + 65);
            }
        }

        if (this.wordListener != null) {
            this.wordListener.onWordFound(boardIndex, this.selRow, this.selCol);
        }
    }

    /**
     * Strokes are separated by "=" and each has six comma fields: the stroke's own x and y, the
     * colour hex, then its start point's x, y and width. Parsed strokes are appended to
     * savedStrokes rather than replacing them. Strings of length 0 or 1, such as the "-" written
     * for no strokes, add nothing, and malformed input throws out of loadBoard.
     */
    private void setSavedPoints(String list) {
        if (list.length() > 1) {
            String[] pointsStrings = list.split("=");

            for(int j = 0; j < pointsStrings.length; ++j) {
                String[] pts = pointsStrings[j].split(",");
                this.savedStrokes.add(new SavedStroke(Float.parseFloat(pts[0]), Float.parseFloat(pts[1]), new StrokePoint(Float.parseFloat(pts[3]), Float.parseFloat(pts[4]), pts[2], Integer.parseInt(pts[5]))));
            }
        }

    }

    /**
     * Only stamps the monochrome setting on every saved stroke; the drawing happens in onDraw.
     */
    public void redrawSavedStrokes() {
        if (this.savedStrokes != null) {
            for(int i = 0; i < this.savedStrokes.size(); ++i) {
                if (this.savedStrokes.get(i) != null) {
                    this.savedStrokes.get(i).setMonochrome(this.activity.gameManager.isMonochrome());
                }
            }
        }

    }

    /**
     * Letters are white on highlighted cells and black elsewhere. Each glyph is centred
     * horizontally by its measured width, and the baseline sits at the cell centre plus half the
     * glyph height, or a third of it for Q and q. With cellSize 40 and a glyph 12 high, the
     * baseline is top + 20 + 6, using integer division throughout.
     */
    public void drawBoard(Canvas canvas) {
        for(int row = 0; row < Constants.gridSize; ++row) {
            for(int col = 0; col < Constants.gridSize; ++col) {
                GridCell cell = this.board.cells[row][col];
                if (cell.highlighted) {
                    this.textPaint.setARGB(255, 255, 255, 255);
                } else {
                    this.textPaint.setARGB(255, 0, 0, 0);
                }

                this.textBounds = new Rect();
                this.textPaint.getTextBounds(Character.toString(cell.letter), 0, 1, this.textBounds);
                canvas.drawText(Character.toString(cell.letter), (float)(cell.rect.left + Constants.cellSize / 2 - this.textBounds.width() / 2), (float)(cell.rect.top + Constants.cellSize / 2 + (cell.letter == 'Q' || cell.letter == 'q' ? this.textBounds.height() / 3 : this.textBounds.height() / 2)), this.textPaint);
            }
        }

    }

    /**
     * Order matters: strokes are parsed once the board exists, take the current monochrome
     * setting, and savedCount is set to their count so new finds continue after them and a fully
     * restored board takes no touches. postInvalidate queues a redraw and can be called from any
     * thread.
     */
    public void loadBoard(String letters, String validWord, String sPoints) {
        this.board = new GridState(letters, validWord);
        this.setSavedPoints(sPoints);
        this.redrawSavedStrokes();
        this.savedCount = this.savedStrokes.size();
        if (this.wordListener != null) {
            this.wordListener.onBoardLoaded();
        }

        this.postInvalidate();
    }

    public GridState getBoardInfo() {
        return this.board;
    }

    /**
     * Joins each stroke's toString() with "=", the separator setSavedPoints splits on; with no
     * strokes it returns "-", which setSavedPoints skips.
     */
    public String getSavedPoints() {
        String s = "";
        if (this.savedStrokes.size() > 0) {
            for(int j = 0; j < this.savedStrokes.size(); ++j) {
                if (s.length() > 0) {
                    s = s + "=";
                }

                s = s + this.savedStrokes.get(j).toString();
            }
        } else {
            s = "-";
        }

        return s;
    }

    /**
     * Draws the saved strokes, then the current stroke, then the letters, so the letters sit above
     * the lines. linePaint is shared with the stroke drawing and is still in the fill state set
     * below when the next frame starts. Pending points are circles with a fixed radius of 20
     * pixels.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (this.savedStrokes != null) {
            for(int i = 0; i < this.savedStrokes.size(); ++i) {
                if (this.savedStrokes.get(i) != null) {
                    this.savedStrokes.get(i).draw(canvas, this.linePaint);
                }
            }
        }

        if (this.dragStroke != null) {
            this.dragStroke.draw(canvas, this.linePaint);
        }

        this.drawBoard(canvas);
        this.linePaint.setColor(Color.parseColor("#99999999"));
        this.linePaint.setAntiAlias(true);
        this.linePaint.setStyle(Paint.Style.FILL);
        this.linePaint.setStrokeWidth(4.5F);

        for(Point point : this.pendingPoints) {
            canvas.drawCircle(point.x, point.y, 20.0F, this.linePaint);
        }

    }

    /**
     * Once every entry has a saved stroke, all touches are ignored. Any exception is logged and
     * swallowed, and the event is always consumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (Constants.TOUCH_ENABLED) {
            try {
                if (this.savedCount < this.board.words.size()) {
                    // Every action first maps the touch to a cell, which updates the shared
                    // selection fields.
                    this.findCellAt(event.getX(), event.getY());
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // While the finger is on the grid the stroke follows it; off the grid the
                        // stroke ends at the last hit cell's centre. Its start is activeStroke
                        // from the last ACTION_DOWN that landed on a cell.
                        this.dragStroke = new SavedStroke(this.cellFound ? event.getX() : this.cellCenterX, this.cellFound ? event.getY() : this.cellCenterY, this.activeStroke);
                        this.pendingPoints.clear();
                        this.hintState = 2;
                        this.postInvalidate();
                        if (this.dragState == 1) {
                            if (this.dragStroke.isComplete()) {
                                this.dragState = 2;
                            }
                        } else {
                            this.dragState = 2;
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // A press off the grid starts nothing.
                        if (this.cellFound) {
                            this.activeStroke = new StrokePoint(this.cellCenterX, this.cellCenterY, Constants.STROKE_COLOR, Constants.lineWidth);
                            // Only a press with no selection open starts one; in a tap selection
                            // the second press moves activeStroke but keeps pendingStroke and the
                            // open selection.
                            if (this.positionListener != null && this.touchState == 1) {
                                this.pendingStroke = this.activeStroke;
                                this.positionListener.onSelectionStart(new CellPosition(this.selRow, this.selCol));
                                this.touchState = 2;
                            }
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // A lift outside the grid with no stroke yet ends at the last found
                        // cell's centre, where the selection ends too.
                        if (this.cellFound || this.dragStroke == null) {
                            this.dragStroke = new SavedStroke(this.cellCenterX, this.cellCenterY, this.pendingStroke);
                        }

                        if (this.positionListener != null) {
                            // A drag ends the selection at the release cell. Without a drag, the
                            // first release takes touchState from 2 to 3 and the second from 3 to
                            // 4, which ends the selection there, so two taps make one selection.
                            if (this.dragState == 2) {
                                this.positionListener.onSelectionEnd(new CellPosition(this.selRow, this.selCol));
                                this.touchState = 1;
                                this.dragState = 1;
                            } else {
                                ++this.touchState;
                                if (this.touchState == 4) {
                                    this.positionListener.onSelectionEnd(new CellPosition(this.selRow, this.selCol));
                                    this.touchState = 1;
                                    this.dragState = 1;
                                }
                            }

                            // The listener is asked after every release, including the first
                            // release of a tap pair.
                            if (this.positionListener.isSelectionValid()) {
                                if (this.checkSelectedWord()) {
                                    this.touchState = 1;
                                    this.dragState = 1;
                                    // Colour index from the found index: 45 gives 6, 100 gives 61
                                    // and then 22, and 39 stays 39. The result is never above 39,
                                    // so wordColors needs at least 40 entries.
                                    if (this.foundWordIndex > 39) {
                                        this.pendingIndex = this.foundWordIndex - 39;
                                    } else {
                                        this.pendingIndex = this.foundWordIndex;
                                    }

                                    this.colorIndex = this.pendingIndex;
                                    if (this.colorIndex > 39) {
                                        while(true) {
                                            this.colorIndex -= 39;
                                            if (this.colorIndex <= 39) {
                                                break;
                                            }
                                        }
                                    }

                                    this.dragStroke.setColor(Constants.wordColors.get(this.colorIndex));
                                    this.dragStroke.setMonochrome(this.activity.gameManager.isMonochrome());
                                    // savedCount equals savedStrokes.size() at this point, so the
                                    // stroke is appended.
                                    this.savedStrokes.add(this.savedCount, this.dragStroke);
                                    this.activeStroke = null;
                                    this.dragStroke = null;
                                    ++this.savedCount;
                                    this.selRow = 0;
                                    this.selCol = 0;
                                    // Finding the last word reports completion, and the gate at
                                    // the top then blocks further touches; onPuzzleComplete is
                                    // only called with true.
                                    if (this.savedCount == this.board.words.size() && this.wordListener != null) {
                                        this.wordListener.onPuzzleComplete(true);
                                    }

                                    this.pendingPoints.clear();
                                    this.misses = 0;
                                    if (this.touchState == 2) {
                                        this.touchState = 1;
                                    }
                                } else {
                                    // A miss drops the stroke. Misses are counted only when a
                                    // WordSelectionListener is set, and the second one clears the
                                    // pending points and resets hintState.
                                    this.activeStroke = null;
                                    this.dragStroke = null;
                                    if (this.wordListener != null) {
                                        this.wordListener.onWrongSelection();
                                        ++this.misses;
                                        if (this.misses == 2) {
                                            this.pendingPoints.clear();
                                            this.misses = 0;
                                            this.hintState = 1;
                                        }

                                        if (this.dragState == 2) {
                                            this.dragState = 1;
                                        } else if (this.dragState == 1) {
                                            this.dragState = 1;
                                        }
                                    }
                                }
                            } else {
                                // A selection the listener rejects is handled the same way as a
                                // selection that matches no word.
                                this.activeStroke = null;
                                this.dragStroke = null;
                                if (this.wordListener != null) {
                                    this.wordListener.onWrongSelection();
                                    ++this.misses;
                                    if (this.misses == 2) {
                                        this.pendingPoints.clear();
                                        this.misses = 0;
                                        this.hintState = 1;
                                    }

                                    if (this.dragState == 2) {
                                        this.dragState = 1;
                                    } else if (this.dragState == 1) {
                                        this.dragState = 1;
                                    }
                                }
                            }
                        }

                        this.postInvalidate();
                    }
                }
            } catch (Exception e) {
                BaseActivity.logException(e);
            }
        }

        return true;
    }

    public void setOnPositionListener(PositionListener listener) {
        this.positionListener = listener;
    }

    public void setOnWordSelectionListener(WordSelectionListener listener) {
        this.wordListener = listener;
    }

    /**
     * The selection model: BoardView reports the start and end cells and reads back the ordered
     * cells, which checkSelectedWord turns into the word and, for a trimmed match, into the
     * stroke's start.
     */
    public interface PositionListener {
        CellPosition getCurrentCell();

        Vector<CellPosition> getSelection();

        boolean isSelectionValid();

        void onSelectionStart(CellPosition position);

        void onSelectionEnd(CellPosition position);
    }

    /**
     * Receives board-loaded, found-word, wrong-selection and completion events from BoardView.
     */
    public interface WordSelectionListener {
        void onBoardLoaded();

        void onWordFound(int wordIndex, int row, int col);

        void onWrongSelection();

        void onPuzzleComplete(boolean complete);
    }
}
