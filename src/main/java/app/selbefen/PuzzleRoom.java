/*
 * Plain holder for a puzzle's id, its date as a string of unix seconds, and its title.
 */
package app.selbefen;

/**
 * One puzzle of a month: its id, its date (unix seconds) and its theme name.
 */
public class PuzzleRoom {
	public int roomId;
	public String timestamp;
	public String title;

	public PuzzleRoom(int roomId, String timestamp, String title) {
		this.roomId = roomId;
		this.timestamp = timestamp;
		this.title = title;
	}
}
