/*
 * Draws one board line, finished or in progress, and serialises it. The end point is mutable,
 * while the start supplies the origin, width and first colour. draw, isComplete and toString all
 * read the start. Without one, draw and isComplete do nothing.
 */
package app.selbefen;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.garnera.base.Constants;

/**
 * A line from a start point to (x, y). It is drawn in the start's colour and width until setColor
 * gives it a word colour, and in grey when stamped monochrome. toString gives
 * "x,y,colour,startX,startY,width", the form BoardView.setSavedPoints reads back.
 */
public class SavedStroke {
    public float x;
    public float y;
    public StrokePoint start;
    private String colorHex;
    private boolean monochrome = false;

    public SavedStroke(float x, float y, StrokePoint start) {
        this.x = x;
        this.y = y;
        this.start = start;
        // The colour is copied from the start only here; later changes come only through setColor.
        this.colorHex = start != null ? start.colorHex : null;
    }

    public void draw(Canvas canvas, Paint paint) {
        if (start == null) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(start.getWidth());
        paint.setColor(monochrome ? Color.parseColor("#99999999") : Color.parseColor("#" + colorHex));
        canvas.drawLine(start.getX(), start.getY(), x, y, paint);
    }

    /**
     * True once the end has left the start's cell, that is, the line reaches another cell.
     */
    public boolean isComplete() {
        if (start == null) {
            return false;
        }
        float half = Constants.cellSize / 2f;
        // Example: with cellSize 40 the half is 20, so moving the end 20 pixels across or down
        // counts as complete. While cellSize is still 0, every stroke that has a start is
        // complete.
        return Math.abs(x - start.getX()) >= half || Math.abs(y - start.getY()) >= half;
    }

    public void setColor(String colorHex) {
        this.colorHex = colorHex;
    }

    public void setMonochrome(boolean monochrome) {
        this.monochrome = monochrome;
    }

    @Override
    public String toString() {
        return x + "," + y + "," + colorHex + "," + start.getX() + "," + start.getY() + "," + start.getWidth();
    }
}
