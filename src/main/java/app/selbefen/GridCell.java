/*
 * Holds one square of the letter grid: its screen rectangle, its letter, and whether a traced path
 * covers it.
 */
package app.selbefen;

import android.graphics.Rect;

public class GridCell {
    public Rect rect;
    public char letter;
    public boolean highlighted;

    public GridCell(Rect rect, char letter, boolean highlighted) {
        this.rect = rect;
        this.letter = letter;
        this.highlighted = highlighted;
    }
}
