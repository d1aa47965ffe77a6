/*
 * Wraps an SqlHelper to read and write a word-puzzle game's SQLite tables: boards and word lists
 * in game_details, per-game progress in completed_details, themes in theme_details and theme_info,
 * and running totals in leaderboard_details. Reads build SQL strings, walk a Cursor, and either
 * return values or append entries to lists held by the activity's appStorage. Insert methods add a
 * row only when none exists for the key. Update methods change existing rows, and the leaderboard
 * updaters fall back to an insert when no row matched. Each theme id doubles as the gid for game
 * and progress lookups. Call close last, since it clears the helper reference.
 */
package gamedb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.garnera.dailywordpuzzle.BaseActivity;

import java.util.Vector;

import app.selbefen.GameRecord;
import app.selbefen.PuzzleRoom;
import app.selbefen.WordEntry;

public class GameDatabase {

	/**
	 * Holds the record built by the latest loadGame call; each call replaces it with a new object.
	 */
	private GameRecord rec;
	/**
	 * Supplies the helper's context and the appStorage lists that loadThemeMonths and
	 * loadThemesForMonth fill.
	 */
	private BaseActivity activity;
	/**
	 * Set in the constructor and cleared by close; every query and write goes through it.
	 */
	private SqlHelper db = null;
	private Cursor c = null;
	private Vector<String> names = null;
	private Vector<String> tids;
	private ContentValues contentvalues = null;
	private int[] counts = {0,0};
	private int count = 0;

	public GameDatabase(BaseActivity activity) {
		this.activity = activity;
		db = new SqlHelper(this.activity);
	}
	
	/**
	 * Deletes first so that the following insert leaves exactly one fresh row for gid, with zero
	 * time, score and flags and an empty found list.
	 */
	public void resetCompletedDetails(String gid){
		String sql1 = "delete from completed_details where gid="+gid;
		db.execute(sql1);
		String sql = "INSERT INTO completed_details(gid,elapsed, found, finished,"+
					 "score,upload) VALUES("+gid+", 0, \"\", 0, 0, 0)";
    	db.execute(sql);
	}
	
	public SQLiteDatabase getDatabase() {
		// Opens or returns the helper's writable SQLiteDatabase, so callers can run statements
		// this class does not wrap.
		return db.getWritableDatabase();
	}

	public void close() {
		db.close();
		// Any method called after this throws NullPointerException, since db is dereferenced
		// without a check.
		db = null;
	}
	
	/**
	 * Reads totalfound from leaderboard_details. If several rows exist, the last one read wins. No
	 * rows, or any error swallowed by the empty catch, yields 0.
	 */
	public int getTotalFound() {
		int totalFound = 0; 
		
		try {
        	Cursor c = db.query("SELECT * FROM leaderboard_details");
        	if(c!=null && c.moveToFirst()) {
            	do {
            		totalFound = c.getInt(c.getColumnIndex("totalfound"));
                } while(c.moveToNext());
            }
            if(c!=null) {
            	c.close();
            }
        } catch(Throwable e) {
        }
        
        return(totalFound);
	}
	
	/**
	 * Same pattern as getTotalFound, for the totalpuzzlecomplt column.
	 */
	public int getTotalPuzzlesCompleted() {
		int totalPuzzlesCompleted = 0; 
		
		try {
        	Cursor c = db.query("SELECT * FROM leaderboard_details");
        	if(c!=null && c.moveToFirst()) {
            	do {
            		totalPuzzlesCompleted = c.getInt(c.getColumnIndex("totalpuzzlecomplt"));
                } while(c.moveToNext());
            }
            if(c!=null) {
            	c.close();
            }
        } catch(Throwable e) {
        }
        
        return(totalPuzzlesCompleted);
	}
	
	/**
	 * Same pattern as getTotalFound, for the totaltimetaken column.
	 */
	public int getTotalTimeTaken() {
		int totalTimeTaken = 0; 
		
		try {
        	Cursor c = db.query("SELECT * FROM leaderboard_details");
        	if(c!=null && c.moveToFirst()) {
            	do {
            		totalTimeTaken = c.getInt(c.getColumnIndex("totaltimetaken"));
                } while(c.moveToNext());
            }
            if(c!=null) {
            	c.close();
            }
        } catch(Throwable e) {
        }
        
        return(totalTimeTaken);
	}
	
	/**
	 * Fills a GameRecord from two lookups by gid: progress fields from completed_details, then
	 * board, word list and bestTime from game_details. Fields with no matching row keep the
	 * GameRecord defaults, and nonzero finished and upload values become true.
	 */
	public GameRecord loadGame(int gid) {
		rec = new GameRecord();
		Cursor c = null;
        try {
            
        	c = db.query("SELECT * FROM completed_details where gid="+gid);
        	if(c!=null && c.moveToFirst()) {
            	do {
            		rec.elapsed = c.getInt(c.getColumnIndex("elapsed"));
            		rec.found = c.getString(c.getColumnIndex("found"));
            		rec.finished = (c.getInt(c.getColumnIndex("finished")) != 0);
            		rec.score = c.getInt(c.getColumnIndex("score"));
            		rec.upload = (c.getInt(c.getColumnIndex("upload")) != 0);
                } while(c.moveToNext());
            }
        } catch(Exception e) {
        } finally {
        	c.close();
        }
        
        //Now get board, word and best completion time 
        c = null;
        try {
        	c = db.query("SELECT * FROM game_details where gid="+gid);
        	if(c!=null && c.moveToFirst()) {
            	do {
            		rec.board = c.getString(c.getColumnIndex("board"));
            		rec.word = c.getString(c.getColumnIndex("word"));
            		rec.bestTime = c.getString(c.getColumnIndex("bestTime"));
                } while(c.moveToNext());
            }
        } catch(Exception e) {
        } finally {
        	c.close();
        }
        return(rec);
	}
	
	/**
	 * Groups theme_details by the year-month of tname read as Unix seconds, newest month first. It
	 * appends one WordEntry of tid and the 'YYYY-MM' string per month to appStorage's purchases
	 * list, without clearing that list. The tid paired with a month comes from one row of that
	 * group, not a row chosen by any rule.
	 */
	public void loadThemeMonths() {
		Cursor c = null;
        try {
        	String sql = "select tid, strftime('%Y-%m',  tname , 'unixepoch') yr_mon from theme_details group by "+
                    "yr_mon order by yr_mon desc";
        	
        	c = db.query(sql);
        	if(c!=null && c.moveToFirst()) {
            	do {
            		WordEntry theme = new WordEntry(c.getInt(0), c.getString(1));
            		activity.appStorage.getPurchases().add(theme);
                } while(c.moveToNext());
            }
        } catch(Exception e) {
        	e.printStackTrace();
        } finally {
            if(c != null) {
            	c.close();
            }
        }
	}
	
	/**
	 * For each month, stores correct*100/total in BaseActivity.monthProgress keyed by its year-month.
	 * Returns the last value computed, which belongs to the oldest month given the descending
	 * order.
	 */
	public int computeThemePercentages() {
		Cursor curs = null;
		Cursor ques = null;
		Cursor ans = null;
		int pc = 0;

		//Now compute total level completion percentage//
		try {
			// Same month list as loadThemeMonths; column 1 of each row is the year-month key used
			// below.
			String sql = "select tid, strftime('%Y-%m',  tname , 'unixepoch') yr_mon from theme_details group by "+
		                    "yr_mon order by yr_mon desc";

		    curs = db.query(sql);
		    if(curs!=null && curs.moveToFirst()) {
		        do{
			        //Lists of game ids for this month
			        sql = "select tid, tname, strftime('%Y-%m',  tname , 'unixepoch') yr_mon from theme_details where yr_mon = "+DatabaseUtils.sqlEscapeString(String.valueOf(curs.getString(1)))+" ";
			        
					// Every theme whose tname falls in this month. The alias yr_mon can be used in
					// WHERE because SQLite resolves result-column aliases there.
					ques = db.query(sql);
					int totalWords = 0;
					int correctWords = 0;
					
					if(ques !=null && ques.moveToFirst()){
				    	do {
				    	    String tid = ques.getString(0);
				    	    // The theme id is used as the gid in both tables, and only the first
				    	    // joined row is read.
				    	    String sql1  = "select game_details.word, completed_details.found from game_details, completed_details where game_details.gid = "+tid+" and completed_details.gid = "+tid;
			                //Now get list of words for each gid //
                            ans = db.query(sql1);
				        	if(ans!=null && ans.moveToFirst()){
				        	    
				        	    String words = ans.getString(0);
				        	    String found = ans.getString(1);
				        	    // Worked example: a word value of 'CAT,DOG,EMU' adds 3 to
				        	    // totalWords. A found value of 'CAT,,XXYY' splits into 'CAT', ''
				        	    // and 'XXYY', and only 'CAT' counts as correct. Java's split drops
				        	    // trailing empty strings, and an empty word string still counts as
				        	    // 1.
				        	    totalWords += words.split(",").length;
				        	    String[] gotWords = found.split(",");
				        	    for(String gotWord:gotWords){
				        	    	// Empty entries and the marker 'XXYY', compared
				        	    	// case-insensitively, are not counted as found words.
				        	    	if(!gotWord.equalsIgnoreCase("") && !gotWord.equalsIgnoreCase("XXYY")){
				        	    		correctWords++;
				        	    	}
				        	    }	
				        	}
				        	// Closed for each theme so the variable can be reused on the next
				        	// pass; the finally block closes the last one again.
				        	if(ans!=null) {
				            	ans.close();
				            }
				        }while(ques.moveToNext());
					    // Integer division truncates: 7 found of 20 words gives 35. A month with no
					    // words yet counts 0.
					    pc = totalWords > 0 ? (correctWords*100)/totalWords : 0;
					}
					
					// Stored under the year-month string, so later calls overwrite earlier values
					// for the same month.
					BaseActivity.monthProgress.put(curs.getString(1), pc);
					
					 if(ques!=null){
				            ques.close();
				        }
					
			    } while(curs.moveToNext());
		    }
		} catch(Exception e) {
		    // Errors are printed and swallowed; pc then keeps the last value computed before the
		    // failure.
		    e.printStackTrace();
		}finally{
		    if(curs!=null){
		            curs.close();
		    }
		    if(ques!=null){
	            ques.close();
			}
		    if(ans!=null){
	            ans.close();
			}
		}
		return(pc);
	}
	
	/**
	 * Single-month version of computeThemePercentages. It counts words and found words across all
	 * themes in month ym the same way and returns the truncated percentage. It returns 0 when the
	 * month has no themes or no words, or a query fails, and it does not write monthProgress.
	 */
	public int computeThemePercentage(String ym) {
		Cursor ques = null;
		Cursor ans = null;
		int pc = 0;

		//Now compute total level completion percentage//
		try {
			        //Lists of game ids for this month
			        String sql = "select tid, tname, strftime('%Y-%m',  tname , 'unixepoch') yr_mon from theme_details where yr_mon = "+DatabaseUtils.sqlEscapeString(String.valueOf(ym))+" ";
			        
					ques = db.query(sql);
					int totalWords = 0;
					int correctWords = 0;
					
					if(ques !=null && ques.moveToFirst()){
				    	do {
				    	    String tid = ques.getString(0);
				    	    String sql1  = "select game_details.word, completed_details.found from game_details, completed_details where game_details.gid = "+tid+" and completed_details.gid = "+tid;
			                //Now get list of words for each gid //
                            ans = db.query(sql1);
				        	if(ans!=null && ans.moveToFirst()){
				        	    
				        	    String words = ans.getString(0);
				        	    String found = ans.getString(1);
				        	    totalWords += words.split(",").length;
				        	    String[] gotWords = found.split(",");
				        	    for(String gotWord:gotWords){
				        	    	if(!gotWord.equalsIgnoreCase("") && !gotWord.equalsIgnoreCase("XXYY")){
				        	    		correctWords++;
				        	    	}
				        	    }	
				        	}
				        	if(ans!=null) {
				            	ans.close();
				            }
				        }while(ques.moveToNext());
					    pc = totalWords > 0 ? (correctWords*100)/totalWords : 0;
					}
		} catch(Exception e) {
		    e.printStackTrace();
		}finally{
		    if(ques!=null){
	            ques.close();
			}
		    if(ans!=null){
	            ans.close();
			}
		}
		return(pc);
	}
	
	/**
	 * Appends a PuzzleRoom of id, tname and name to appStorage's items list for each theme in
	 * month ym, ordered by tname descending. The left join keeps themes that have no theme_info
	 * row, and their title is then null.
	 */
	public void loadThemesForMonth(String ym) {
		Cursor c = null;
		try {
			String sql = "select tid,tname,name,strftime('%Y-%m',  tname , 'unixepoch') yr_mon from theme_details "
					+ "Left join theme_info on theme_details.tid=theme_info.id where yr_mon ="+DatabaseUtils.sqlEscapeString(String.valueOf(ym))+" order by tname desc";
			
        	c = db.query(sql);
        	if(c!=null && c.moveToFirst()) {
            	do {
            		int id = c.getInt(0);
            		String timestamp = c.getString(1);
            		String title = c.getString(2);
					
            		PuzzleRoom room = new PuzzleRoom(id, timestamp, title);
            		activity.appStorage.getItems().add(room);
                } while(c.moveToNext());
            }
        } catch(Exception e) {
        	e.printStackTrace();
        } finally {
            if(c != null) {
            	c.close();
            }
        }
     }
	
	/**
	 * Returns every tid in theme_details as decimal strings. The list is also kept in the tids
	 * field, which is replaced on each call.
	 */
	public Vector<String> getThemeIds() {
		tids = new Vector<String>();
		Cursor c = null;
		
		try {
        	c = db.query("SELECT tid FROM theme_details");
        	if(c!=null && c.moveToFirst()) {
            	do {
            		tids.add(new String(""+c.getInt(c.getColumnIndex("tid"))));
                } while(c.moveToNext());
            }
        } catch(Exception e) {
        } finally {
        	c.close();
        }    

		return(tids);
     }
	
	/**
	 * Inserts a completed_details row only when none exists for gid. An existing row is left
	 * untouched; use updateCompleted to change it.
	 */
	public void insertCompleted(int gid,int elapsed, String found, int finished, int score, int upload) {
		Cursor c = db.query("Select gid from completed_details where gid="+gid);
		
		if (!c.moveToFirst()){
			ContentValues values = new ContentValues();
			values.put("gid", gid);
			values.put("elapsed", elapsed);
			values.put("found", found);
			values.put("finished", finished);
			values.put("score", score);
			values.put("upload", upload);
	        db.insert("completed_details", values);
		}
		c.close();
	}
	
	/**
	 * Same insert-if-absent rule for game_details keyed by gid; words goes into the word column.
	 */
	public void insertGame(int gid, String board, String words, String bestTime) {
		Cursor c = db.query("Select gid from game_details where gid="+gid);
		
		if (!c.moveToFirst()){
			ContentValues values = new ContentValues();
			values.put("gid", gid);
			values.put("board", board);
			values.put("word", words);
			values.put("bestTime", bestTime);
	        db.insert("game_details", values);
		}
		c.close();
	}
	
	/**
	 * Insert-if-absent for theme_info keyed by id.
	 */
	public void insertTheme(int tid, String name, String details) {
		Cursor c = db.query("Select id from theme_info where id="+tid);
		
		if (!c.moveToFirst()){
			ContentValues values = new ContentValues();
			values.put("id", tid);
			values.put("name", name);
			values.put("details", details);
	        db.insert("theme_info", values);
		}
		c.close();
	}
	
	/**
	 * Insert-if-absent for theme_details keyed by tid. tname must be Unix seconds for the month
	 * queries to group it, and the values are also printed to standard output.
	 */
	public void insertThemeDetail(int tid, String tname) {
		Cursor c = db.query("Select tid from theme_details where tid="+tid);
		
		if (!c.moveToFirst()){
			ContentValues values = new ContentValues();
			values.put("tid", tid);
			values.put("tname", tname);
			System.out.println("!-- sql0=>"+values);
	        db.insert("theme_details", values);
		}
		c.close();
	}
	
	/**
	 * Updates totalfound on the row whose default_primary is 100. When the update reports 0 rows
	 * changed, a new row holding only this column is inserted.
	 */
	public void updateTotalFound(int totalFound) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("totalfound", totalFound);
        
        if(db.update("leaderboard_details", contentvalues, "default_primary="+100) == 0){
			contentvalues.put("totalfound", totalFound);
			db.insert("leaderboard_details", contentvalues);
        }
    }
	
	/**
	 * Same update-or-insert pattern for totalpuzzlecomplt.
	 */
	public void updateTotalPuzzlesCompleted(int totalPuzzlesCompleted) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("totalpuzzlecomplt", totalPuzzlesCompleted);
        
        if(db.update("leaderboard_details", contentvalues, "default_primary="+100) == 0){
			contentvalues.put("totalpuzzlecomplt", totalPuzzlesCompleted);
			db.insert("leaderboard_details", contentvalues);
        }
    }
	
	/**
	 * Same update-or-insert pattern for totaltimetaken.
	 */
	public void updateTotalTimeTaken(int totalTimeTaken) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("totaltimetaken", totalTimeTaken);
        
        if(db.update("leaderboard_details", contentvalues, "default_primary="+100) == 0){
			contentvalues.put("totaltimetaken", totalTimeTaken);
			db.insert("leaderboard_details", contentvalues);
        }
    }
	
	/**
	 * Changes bestTime on an existing game_details row and creates none if gid is absent; loadGame
	 * reads the column back as a string.
	 */
	public void updateBestTime(int gid, int bestTime){
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("bestTime", bestTime);
        
        db.update("game_details", contentvalues, "gid="+gid);
	}
	
	/**
	 * Overwrites all progress fields for gid without inserting. Here score comes before finished,
	 * unlike insertCompleted.
	 */
	public void updateCompleted(int gid, int elapsed, String found, int score, int finished, int upload){
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("elapsed", elapsed);
        contentvalues.put("found", found);
        contentvalues.put("finished", finished);
        contentvalues.put("score", score);
        contentvalues.put("upload", upload);
        
        db.update("completed_details", contentvalues, "gid="+gid);
	}
	
	/**
	 * Changes only the score of an existing completed_details row.
	 */
	public void updateScore(int gid, int score){
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("score", score);
        
        db.update("completed_details", contentvalues, "gid="+gid);
	}
}
