/*
 * One end of a drawn stroke: its position, its line width and its colour as hex digits without a
 * leading "#".
 */
package app.selbefen;

import android.graphics.Color;

public class StrokePoint {

    public float x;
    public float y;
    public int width;
    public String colorHex;

    public StrokePoint(float x, float y, String colorHex, int width) {

        this.x = x;
        this.y = y;
        this.width = width;
        this.colorHex = colorHex;
    }

    /**
     * Adds the "#", so colorHex must be 6 or 8 hex digits or parseColor throws.
     */
    public int getColor() {
        return Color.parseColor("#" + colorHex);
    }

    public float getY() {
        return y;
    }

    public float getX() {
        return x;
    }

    public int getWidth() {
        return width;
    }
}
