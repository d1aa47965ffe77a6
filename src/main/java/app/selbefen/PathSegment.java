/*
 * Plain holder pairing a traced word with its start and end cells. The constructor stores the
 * given cell objects themselves.
 */
package app.selbefen;

/**
 * A traced word on the board: its start and end cells and the letters read from start to end.
 */
public class PathSegment {
    public CellPosition start;
    public CellPosition end;
    public String word;

    public PathSegment(CellPosition start, CellPosition end, String word) {
        this.start = start;
        this.end = end;
        this.word = word;
    }
}
