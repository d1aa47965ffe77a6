/*
 * Turns a puzzle given as letter rows, cell-reference keys and a word list into three text
 * outputs: gridText, wordsText and pathText. build lays the letters out as square cells sized from
 * the screen width. It traces each key with tracePath to collect the covered cells and a
 * PathSegment, highlights those cells, and then serializes the grid, the words and the path lines.
 * After sorting, words and keys are paired by position, and findWordIndex maps each traced segment
 * back to a word so that the segment gets the same color slot as its word. A successful build
 * releases its working lists and keeps only the text fields and the Constants layout values.
 */
package app.selbefen;

import android.content.Context;
import android.graphics.Rect;

import com.garnera.base.Constants;

import java.util.Arrays;
import java.util.Vector;

public class PuzzleBuilder {
    /**
     * Square letter grid, rebuilt on each build. highlighted marks cells covered by any traced
     * key.
     */
    private GridCell[][] cells;
    /**
     * Sorted word list, set during build and nulled at its end. findWordIndex reads it.
     */
    private String[] words;
    /**
     * Keys in input order: each is four reference letters, or XXYY for a word written out without
     * a path.
     */
    private String[] keys;
    /**
     * Build outputs. Each one is reset when its step starts.
     */
    public String gridText = "";
    public String wordsText = "";
    public String pathText = "";
    public int mode = 0;
    /**
     * Number of non-XXYY keys traced in the last build.
     */
    public int count = 0;
    public boolean enabled = false;
    public int columns;
    public int rows;
    public boolean wrap;
    /**
     * wrapIndex and modIndex, and wordIndex and pathIndex below, fold a word position into the
     * range 0 to 39 for the color lookup.
     */
    int wrapIndex;
    int modIndex;
    int wordIndex = 0;
    int pathIndex = 0;
    public String label = "";
    public String caption = "";
    public String note = "";
    public int version = 0;

    /**
     * Holds one PathSegment per traced key, in key order. pathPoints holds the covered cells of
     * all keys together.
     */
    private Vector<PathSegment> paths = null;
    private Vector<CellPosition> pathPoints = null;
    private CellPosition start = null;
    private CellPosition end = null;
    private int curRow = 0;
    private int curCol = 0;
    private String letters = "";

    public PuzzleBuilder(int columns, int rows, boolean wrap) {
        this.columns = columns;
        this.rows = rows;
        this.wrap = wrap;
    }

    /**
     * Returns the word's position in the sorted list, matching either reading direction and
     * ignoring case, so a path traced end to start still finds its word. An unmatched word falls
     * back to 0 and shares the first word's color.
     */
    private int findWordIndex(String word) {
        int ret = 0;
        for (int i = 0; i < words.length; i++) {
            if (word.equalsIgnoreCase(words[i])) {
                ret = i;
                break;
            } else if (word.equalsIgnoreCase(new StringBuffer(words[i]).reverse().toString())) {
                ret = i;
                break;
            }
        }
        return ret;
    }

    // A key holds four letters: start row, start column, end row, end column ('A' = 0).
    private void tracePath(String cellRefs) {
        int[] index = {0, 0, 0, 0};
        letters = "";
        for (int i = 0; i < cellRefs.length(); i++) {
            // A key longer than four letters overruns index and throws, which build rethrows as
            // IllegalArgumentException. A shorter key leaves the remaining values at 0.
            index[i] = cellRefs.charAt(i) - 'A';
        }
        start = new CellPosition(index[0], index[1]);
        end = new CellPosition(index[2], index[3]);
        pathPoints.add(new CellPosition(start.row, start.col));
        letters += cells[start.row][start.col].letter;
        curCol = start.col;
        curRow = start.row;
        // The direction is chosen from the endpoints: same row, then same column, then upward,
        // else downward. For ACCE the start is (0,2) and the end is (2,4), so the last branch
        // steps down-right through (1,3) to (2,4) and letters ends with three characters.
        if (curRow == end.row) {
            if (curCol > end.col) {
                // Each do-while steps before it tests. Besides reaching the end cell, the loop
                // stops at the grid border, so the walk never indexes outside the array.
                do {
                    curCol--;
                    pathPoints.add(new CellPosition(start.row, curCol));
                    letters += cells[start.row][curCol].letter;
                } while (curCol != end.col && curCol > 0);
            } else {
                do {
                    curCol++;
                    pathPoints.add(new CellPosition(start.row, curCol));
                    letters += cells[start.row][curCol].letter;
                } while (curCol != end.col && curCol < Constants.gridSize - 1);
            }
        } else if (curCol == end.col) {
            if (curRow > end.row) {
                do {
                    curRow--;
                    pathPoints.add(new CellPosition(curRow, start.col));
                    letters += cells[curRow][start.col].letter;
                } while (curRow != end.row && curRow > 0);
            } else {
                do {
                    curRow++;
                    pathPoints.add(new CellPosition(curRow, start.col));
                    letters += cells[curRow][start.col].letter;
                } while (curRow != end.row && curRow < Constants.gridSize - 1);
            }
        } else if (curRow > end.row) {
            if (curCol > end.col) {
                do {
                    curCol--;
                    curRow--;
                    pathPoints.add(new CellPosition(curRow, curCol));
                    letters += cells[curRow][curCol].letter;
                } while ((curRow != end.row || curCol != end.col) && curCol > 0 && curRow > 0);
            } else {
                do {
                    curCol++;
                    curRow--;
                    pathPoints.add(new CellPosition(curRow, curCol));
                    letters += cells[curRow][curCol].letter;
                } while ((curRow != end.row || curCol != end.col) && curRow > 0 && curCol < Constants.gridSize - 1);
            }
        } else {
            if (end.col > curCol) {
                do {
                    curCol++;
                    curRow++;
                    pathPoints.add(new CellPosition(curRow, curCol));
                    letters += cells[curRow][curCol].letter;
                } while ((curRow != end.row || curCol != end.col) && curCol < Constants.gridSize - 1 && curRow < Constants.gridSize - 1);
            } else {
                do {
                    curCol--;
                    curRow++;
                    pathPoints.add(new CellPosition(curRow, curCol));
                    letters += cells[curRow][curCol].letter;
                } while ((curRow != end.row || curCol != end.col) && curCol > 0 && curRow < Constants.gridSize - 1);
            }
        }
        // The segment receives the start and end objects. Clearing the fields afterwards leaves
        // those objects referenced only by the segment.
        paths.add(new PathSegment(start, end, letters));
        start = null;
        end = null;
    }

    /**
     * The parameter paths is the key string, while this.paths is the list of traced segments. Any
     * exception skips the remaining steps and is thrown on as an IllegalArgumentException.
     */
    public void build(String grid, String paths, String words, boolean featured, int mode, int rows, boolean enabled, Context context) {
        try {
            int x, y;
            int x1;
            int y1;
            Rect rect;
            // Only rows is taken from the arguments here. mode and enabled are stored near the
            // end, so an exception keeps their previous values.
            this.rows = rows;
            gridText = "";
            this.count = 0;
            String[] wordValues;
            // grid holds one comma-separated string per row. The row count sets gridSize, and each
            // row needs at least that many letters because charAt(j) reads gridSize characters
            // from it.
            wordValues = grid.split(",");
            if (wordValues.length > 0) {
                Constants.gridSize = wordValues.length;
                int size = Constants.screenWidth / Constants.gridSize;
                Constants.lineWidth = (size * 4) / 6;
                Constants.cellSize = size;
                cells = new GridCell[Constants.gridSize][Constants.gridSize];
                int top = 0;
                int bottom = 0;
                for (int i = 0; i < wordValues.length; i++) {
                    int left = 0;
                    int right = Constants.cellSize;
                    bottom += right;
                    for (int j = 0; j < wordValues.length; j++) {
                        rect = new Rect(left, top, right, bottom);
                        // Cells start unhighlighted, and only the keys traced below turn them on.
                        cells[i][j] = new GridCell(rect, wordValues[i].charAt(j), false);
                        left += Constants.cellSize;
                        right += Constants.cellSize;
                    }
                    top += Constants.cellSize;
                }
                if (paths.length() > 0) {
                    wordValues = paths.split(",");
                    keys = wordValues;
                    count = 0;
                    pathPoints = new Vector<CellPosition>();
                    this.paths = new Vector<PathSegment>();
                    for (int i = 0; i < this.keys.length; i++) {
                        // XXYY keys are skipped, so count is the number of traced keys, and the
                        // segments in this.paths do not line up by index with keys.
                        if (!this.keys[i].equalsIgnoreCase("XXYY")) {
                            tracePath(this.keys[i]);
                            count = count + 1;
                        }
                    }
                    // Highlighting runs after all keys are traced, so a cell shared by crossing
                    // words is marked again without any other effect.
                    for (int i = 0; i < pathPoints.size(); i++) {
                        CellPosition pp = pathPoints.get(i);
                        cells[pp.row][pp.col].highlighted = true;
                    }
                }
                // gridText uses the same format GridState parses: letter-flag cells, commas
                // between cells and a bar between rows.
                for (int i = 0; i < cells.length; i++) {
                    String line = "";
                    for (int j = 0; j < cells.length; j++) {
                        if (line.length() > 0) {
                            line += ",";
                        }
                        line += cells[i][j].letter +
                                "-" +
                                (cells[i][j].highlighted ? "Y" : "N");
                    }
                    gridText += line;
                    if (i < cells.length - 1) {
                        gridText += "|";
                    }
                }
            }
            wordsText = "";
            wordValues = words.split(",");
            // Words are sorted before they are paired with keys, so keys[j] must follow the sorted
            // word order. When the key string is non-empty, having fewer keys than words throws.
            Arrays.sort(wordValues);
            this.words = wordValues;
            for (int j = 0; j < this.words.length; j++) {
                if (wordsText.length() > 0) {
                    wordsText += "|";
                }
                wordsText += this.words[j];
                // Each entry is the word followed by a placed flag, a flag that is Y from the
                // ninth sorted word on, a color value, and the start and end reference pairs. A
                // word without a traced key gets N, a fixed value, and XX and YY.
                if (paths.length() > 0) {
                    if (this.keys[j].equalsIgnoreCase("XXYY")) {
                        wordsText += ",N," +
                                (j > 7 ? "Y" : "N") + "," +
                                "01579b" + "," +
                                "XX" + "," +
                                "YY";
                    } else {
                        // A position above 39 drops by 39 until it fits: 85 becomes 46 and then 7,
                        // while 39 stays 39. wordColors therefore needs at least 40 entries.
                        wrapIndex = j > 39 ? j - 39 : j;
                        modIndex = wrapIndex;
                        while (modIndex > 39) {
                            modIndex -= 39;
                        }
                        // Here the first two characters of the color string are dropped, whereas
                        // pathText writes the whole string.
                        wordsText += ",Y," +
                                (j > 7 ? "Y" : "N") + "," +
                                Constants.wordColors.get(modIndex).substring(2, Constants.wordColors.get(modIndex).length()) + "," +
                                this.keys[j].charAt(0) + "" + this.keys[j].charAt(1) + "," +
                                this.keys[j].charAt(2) + "" + this.keys[j].charAt(3);
                    }
                } else {
                    wordsText += ",N," +
                            (j > 7 ? "Y" : "N") + "," +
                            "01579b" + "," +
                            "XX" + "," +
                            "YY";
                }
            }
            pathText = "";
            if (this.paths != null && this.paths.size() > 0) {
                for (int p = 0; p < this.paths.size(); p++) {
                    if (pathText.length() > 0) {
                        pathText += "=";

                    }
                    PathSegment path = this.paths.get(p);
                    // Each line is written end point first, then start point, using cell centers.
                    // With cellSize 90, end cell (2,3) gives x1 = 270 + 45 = 315 and y1 = 180 + 45
                    // = 225.
                    rect = cells[path.end.row][path.end.col].rect;
                    x1 = rect.left + (Constants.cellSize / 2);
                    y1 = rect.top + (Constants.cellSize / 2);
                    rect = cells[path.start.row][path.start.col].rect;
                    x = rect.left + (Constants.cellSize / 2);
                    y = rect.top + (Constants.cellSize / 2);
                    // The segment's letters are matched against the sorted list, which is still
                    // set here because it is nulled only after this loop.
                    wordIndex = findWordIndex(path.word) > 39 ? findWordIndex(path.word) - 39 : findWordIndex(path.word);
                    pathIndex = wordIndex;
                    while (pathIndex > 39) {
                        pathIndex -= 39;
                    }
                    pathText +=
                            x1 + "," +
                                    y1 + "," +
                                    Constants.wordColors.get(pathIndex) + "," +
                                    x + "," +
                                    y + "," +
                                    Constants.lineWidth;
                }
            }
            this.mode = mode;
            this.enabled = enabled;
            // Releasing the lists keeps only the text outputs. An empty key string leaves
            // this.paths null, so pathText stays empty.
            this.words = null;
            this.keys = null;
            if (this.paths != null) {
                this.paths.removeAllElements();
                this.paths = null;
            }
            if (pathPoints != null) {
                pathPoints.removeAllElements();
                pathPoints = null;
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Puzzle data does not build", e);
        }
    }
}
