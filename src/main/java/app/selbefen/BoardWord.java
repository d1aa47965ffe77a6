/*
 * Parses one comma-separated word entry into fields and writes it back in the same order through
 * toString. getColor turns the stored hex into an Android colour.
 */
package app.selbefen;

import android.graphics.Color;

/**
 * One wordsText entry: "WORD,found Y/N,bonus Y/N,colour hex without '#',startRC,endRC". The
 * positions are the row and column letters of the first and last cell ('A' = 0), or "XX" and "YY"
 * while the word is not placed.
 */
public class BoardWord {
    public String word;
    public boolean found;
    public boolean bonus;
    public String color;
    public String[] position = new String[2];

    public BoardWord(String entry) {
        // Fewer than six fields throws ArrayIndexOutOfBoundsException. For example,
        // "CAT,y,N,FF0000,AB,AD" gives word CAT, found true and bonus false, and toString writes
        // the flag back as "Y".
        String[] fields = entry.split(",");
        this.word = fields[0];
        this.found = fields[1].equalsIgnoreCase("Y");
        this.bonus = fields[2].equalsIgnoreCase("Y");
        this.color = fields[3];
        this.position[0] = fields[4];
        this.position[1] = fields[5];
    }

    public int getColor() {
        return Color.parseColor("#" + color);
    }

    @Override
    public String toString() {
        return word + "," + (found ? "Y" : "N") + "," + (bonus ? "Y" : "N") + "," + color + ","
                + position[0] + "," + position[1];
    }
}
