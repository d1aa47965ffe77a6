/*
 * Mutable row and column pair. equals is not overridden, so two instances are equal only if they
 * are the same object.
 */
package app.selbefen;

/**
 * One board cell by row and column, both counted from 0.
 */
public class CellPosition {
    public int row;
    public int col;

    public CellPosition(int row, int col) {
        this.row = row;
        this.col = col;
    }
}
