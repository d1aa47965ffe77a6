/*
 * Pairs a word with its index and room for four grid cells, all null at first.
 */
package app.selbefen;

public class WordEntry {

	public int index;
	public String word;
	public GridCell[] cells;

	public WordEntry(int entryLocation, String entryWord) {

		this.cells = new GridCell[4];
		this.index = entryLocation;
		this.word = entryWord;

	}
}
