/*
 * Tracks one drag on the board. onSelectionStart records the first cell and clears the old result.
 * onSelectionEnd rebuilds the selection, its validity and the current cell from that start and the
 * given end.
 */
package selbefen;

import java.util.Vector;

import app.selbefen.BoardView;
import app.selbefen.CellPosition;

/**
 * Turns a start cell and an end cell into the straight line of cells between them: a row, a
 * column or a diagonal, in either direction. Any other pair of cells gives an invalid, empty
 * selection.
 */
public class BoardPositionListener implements BoardView.PositionListener {
    private CellPosition start = null;
    private CellPosition current = null;
    private Vector<CellPosition> selection = new Vector<CellPosition>();
    private boolean valid = false;

    /**
     * The cell before the end cell: where a selection with one extra letter at each end stops
     * being the word.
     */
    @Override
    public CellPosition getCurrentCell() {
        return current;
    }

    @Override
    public Vector<CellPosition> getSelection() {
        return selection;
    }

    @Override
    public boolean isSelectionValid() {
        return valid;
    }

    @Override
    public void onSelectionStart(CellPosition position) {
        start = position;
        current = position;
        selection.clear();
        valid = false;
    }

    @Override
    public void onSelectionEnd(CellPosition position) {
        selection.clear();
        valid = false;
        if (start == null) {
            return;
        }
        int rows = position.row - start.row;
        int cols = position.col - start.col;
        // Rejects pairs that are neither straight nor diagonal, such as a move of 1 row and 2
        // columns.
        if (rows != 0 && cols != 0 && Math.abs(rows) != Math.abs(cols)) {
            return;
        }
        // Example: start (2,1) to end (5,4) gives steps 3 and cells (2,1), (3,2), (4,3), (5,4),
        // and current becomes (4,3). A start equal to the end gives a valid one-cell selection
        // whose current cell is the start.
        int steps = Math.max(Math.abs(rows), Math.abs(cols));
        for (int i = 0; i <= steps; i++) {
            selection.add(new CellPosition(start.row + i * Integer.signum(rows), start.col + i * Integer.signum(cols)));
        }
        current = selection.get(Math.max(0, selection.size() - 2));
        valid = true;
    }
}
