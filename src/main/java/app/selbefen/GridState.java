/*
 * Parses a grid string and a word-list string into a square array of cells and a list of BoardWord
 * entries, and writes them back out as text. Construction zeroes the shared Constants.gridSize
 * before parse lays out the cells, and parse also resets the shared Constants cell sizes to fit
 * this grid. toString rebuilds the text and, as a side effect, recounts foundCount from each
 * word's found flag.
 */
package app.selbefen;

import android.graphics.Rect;

import com.garnera.base.Constants;

import java.util.Vector;

public class GridState {
    public GridCell[][] cells;
    public Vector<BoardWord> words = new Vector<BoardWord>();
    /**
     * Only toString updates this count, so it stays 0 until toString has run at least once.
     */
    public int foundCount = 0;

    public GridState(String gridValue, String wordsValue) {
        // Zeroed first so that a null gridValue leaves gridSize at 0 instead of the previous
        // grid's size.
        Constants.gridSize = 0;
        parse(gridValue, wordsValue);
    }

    private void parse(String gridValue, String wordsValue) {
        if (gridValue != null) {
            String[] rows = gridValue.split("\\|");
            Constants.gridSize = rows.length;
            if (rows.length > 0) {
                String[] rowCells;
                Rect rect;
                Constants.gridSize = rows.length;
                // Integer division fits the square into the screen width. With a width of 1080 and
                // 12 rows, cells are 90 pixels, lineWidth is 60 and boardSize is 1080. With a
                // width of 1000, cells are 83 pixels and boardSize is 996.
                int size = Constants.screenWidth / Constants.gridSize;
                Constants.boardSize = Constants.gridSize * size;
                Constants.lineWidth = (size * 4) / 6;
                Constants.cellSize = size;
                // The array has one side per row, so a row with more comma-separated cells than
                // there are rows overruns it.
                cells = new GridCell[Constants.gridSize][Constants.gridSize];
                int top = 0;
                int bottom = 0;
                for (int i = 0; i < rows.length; i++) {
                    rowCells = rows[i].split(",");
                    int left = 0;
                    int right = Constants.cellSize;
                    bottom += right;
                    for (int j = 0; j < rowCells.length; j++) {
                        String[] fields = rowCells[j].split("-");
                        rect = new Rect(left, top, right, bottom);
                        // Each cell is written as letter-flag. The letter is the first character
                        // before the dash, and only a flag of Y, in either case, sets highlighted.
                        cells[i][j] = new GridCell(rect, fields[0].charAt(0), fields[1].equalsIgnoreCase("Y"));
                        left += Constants.cellSize;
                        right += Constants.cellSize;
                    }
                    top += Constants.cellSize;
                }
            }
        }
        if (wordsValue != null) {
            // This replaces the previous list with one BoardWord per '|'-separated entry.
            words.removeAllElements();
            String[] entries = wordsValue.split("\\|");
            if (entries.length > 0) {
                for (int i = 0; i < entries.length; i++) {
                    words.add(new BoardWord(entries[i]));
                }
            }
        }
    }

    // Cells as letter-Y/N, rows joined by '|', then '~' and the word entries joined by '|'.
    @Override
    public String toString() {
        String sGrid = "", sWords = "", sLine = "";
        for (int i = 0; cells != null && i < cells.length; i++) {
            sLine = "";
            // Columns are also bounded by cells.length, so the output is a square whose side
            // equals the row count.
            for (int j = 0; j < cells.length; j++) {
                if (sLine.length() > 0) {
                    sLine += ",";
                }
                sLine += cells[i][j].letter + "-" + (cells[i][j].highlighted ? "Y" : "N");
            }
            if (sGrid.length() > 0) {
                sGrid += "|";
            }
            sGrid += sLine;
        }

        sGrid = "" + sGrid;
        sGrid += "~";

        // Reset before the loop so that repeated calls recount rather than add up.
        foundCount = 0;
        for (int i = 0; i < words.size(); i++) {
            if (sWords.length() > 0) {
                sWords += "|";
            }

            foundCount += words.get(i).found ? 1 : 0;

            sWords += words.get(i).toString();
        }
        sGrid = sGrid + sWords;
        return sGrid;
    }
}
