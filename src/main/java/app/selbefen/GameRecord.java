/*
 * Plain holder whose fields mirror the completed_details and game_details columns, with finished
 * and upload held as booleans.
 */
package app.selbefen;

/**
 * One puzzle's saved progress (completed_details) and content (game_details), as loadGame reads it.
 */
public class GameRecord {
	public int elapsed;
	public String found;
	public boolean finished;
	public int score;
	public boolean upload;
	public String board;
	public String word;
	public String bestTime;
}
