package app.selbefen;

public class WordEntry {

	public int index;
	public String word;
	public WordCell[] cells;

	public WordEntry(int entryLocation, String entryWord) {

		// Always starts as four empty slots; nothing here fills them.
		this.cells = new WordCell[4];
		this.index = entryLocation;
		this.word = entryWord;

	}
}
