/*
 * Downloads puzzle games from a server and stores them in the local database. startSync shows a
 * progress dialog, then builds and posts a getgames request, either incremental from the stored
 * update date or full with the saved theme ids. The response callback writes the JSON to a file;
 * processGames reads it back to collect game ids and dates, and saveGames reads it again to insert
 * each game inside one SQLite transaction. gameDates must be filled by processGames before
 * saveGames runs, and the listener hears the outcome through onSyncFinished.
 */
package app.selbefen;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import network.ApiClient;

import com.garnera.base.Constants;
import com.garnera.dailywordpuzzle.BaseActivity;
import com.garnera.dailywordpuzzle.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class PuzzleSync
{
	private BaseActivity activity = null;
	private SyncListener listener = null;
	private HashMap<String, Object> params = null;
	/**
	 * Maps each game id to its gmdate; filled by processGames and read by saveGames for
	 * insertThemeDetail.
	 */
	private HashMap<String,String> gameDates = new HashMap<String,String>();
	/**
	 * Ids from the last processed response, in response order.
	 */
	private JSONArray gameIds = null;
	private int retryCount = 0;
	/**
	 * new Handler() binds to the Looper of the thread that constructs it, so PuzzleSync must be
	 * built on a thread that has one, such as the UI thread.
	 */
	private Handler handler = new Handler(); ;
	private long lastSync = 0;
	private SQLiteDatabase database = null;
	String updateDate = "";
	ProgressDialog progressDialog = null;
	boolean updated = false;
	boolean finished = false;
	private boolean fullSync = false;
	private SyncCallback callback = null;
	Context context;
	/**
	 * Set to 1 when any response arrives, whether or not it succeeded.
	 */
	public static int fetchDone;
	/**
	 * Assigned on the UI thread by showProgress and dismissed there after the response.
	 */
	private ProgressDialog loadingDialog;

	/**
	 * fullSync chooses the request type and is the value the listener receives after a successful
	 * save.
	 */
	public PuzzleSync(BaseActivity activity, SyncListener listener, boolean fullSync)
	{
		this.activity = activity;
		this.listener = listener;
		this.context = activity;
		this.fullSync = fullSync;
	}

    /**
     * The response is written to collectThemes.txt first because processGames and saveGames read
     * it back from there. Unless check is "Success" and the write succeeds, the listener gets
     * false. The dialog is dismissed on the UI thread either way.
     */
    private void postGamesRequest(JSONObject payload) {
        String url = "https://www.letterapp.example/engine/" + this.activity.getIndexUrl();
        ApiClient.getInstance().post(url, this.activity, payload, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(boolean success, JSONObject json) {
                try {
                    PuzzleSync.fetchDone = 1;
                    if (json != null && json.optString("check").equalsIgnoreCase("Success") &&
                            FileStore.writeFile(PuzzleSync.this.activity, "collectThemes.txt", json.toString())) {
										PuzzleSync.this.processGames(true);
                    } else if (PuzzleSync.this.listener != null) {
                        PuzzleSync.this.listener.onSyncFinished(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    PuzzleSync.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (PuzzleSync.this.loadingDialog != null) {
													PuzzleSync.this.loadingDialog.dismiss();
                            }
                        }
                    });
                }
            }
        });
    }

	/**
	 * Reads the stored date for the current language, under "updateDate" for "us" and under
	 * "updateDate_" plus the code otherwise, so "fr" uses "updateDate_fr". Returns "" when the
	 * language is not in LANGUAGE_CODES and null when nothing is stored.
	 */
	private String getUpdateDate()
	{
		String upDate = "";
		if (Arrays.asList(Constants.LANGUAGE_CODES).contains(this.activity.gameManager.getLocaleLanguage()))
		{
			String lang = "";
			if ( ! this.activity.gameManager.getLocaleLanguage().equalsIgnoreCase("us"))
				lang = "_" + this.activity.gameManager.getLocaleLanguage();
			String settingName = "updateDate" + lang;
			upDate = this.activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getString(settingName, null);
		}
		return upDate;
	}

	/**
	 * Does nothing when jStatus is false. Otherwise reads the saved response back and records each
	 * game's id and date, then always calls saveGames in finally, even when parsing failed, and
	 * that call decides what the listener hears.
	 */
	private void processGames(boolean jStatus)
	{
		if (jStatus)
		{
			JSONObject json = null;
			JSONArray array = null;

			String response = FileStore.readFile(this.activity, "collectThemes.txt");
			try
			{
				json = new JSONObject(response);
				this.gameIds = new JSONArray();
				String gameDate = "";
				String gameId = "";

                // optJSONArray gives null when games is absent, so the length check throws;
                // getString also throws when updtdate is absent. Either way the games loop is
                // skipped and the exception is caught below.
                array = json.optJSONArray("games");
				this.updateDate = json.getString("updtdate");

				if (array.length() > 0)
				{
					for (int i = 0; i < array.length(); i++)
					{
						JSONObject item = array.getJSONObject(i);
						gameId = item.getString("id");
						gameDate = item.getString("gmdate");
						this.gameDates.put(gameId, gameDate);
						this.gameIds.put(gameId);
					}

				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (this.saveGames())
				{
					// The update date is stored only once its games are saved, so a failed save is
					// fetched again by the next incremental sync.
					if (json != null && json.has("updtdate"))
						this.activity.saveUpdateDate(this.updateDate);
					// On success the cache file is removed here; when saveGames fails it has
					// already removed the file itself.
					FileStore.removeFile(this.activity, "collectThemes.txt");
					if (this.listener != null)
					{
						// The listener receives the fullSync flag: true after a full sync, false
						// after an incremental one.
						this.listener.onSyncFinished(this.fullSync);
					}
				}
				else
				{
					if (this.listener != null)
					{
						this.listener.onSyncFinished(false);
					}
				}
			}
		}
	}

	/**
	 * The later setCancelable(false) overrides the earlier true.
	 */
	private void showProgress()
	{
		if (this.activity != null)
			try
			{
				// Dialogs must be built and shown on the UI thread. This runnable is queued before
				// the request is posted, so it runs ahead of the dismissal that postGamesRequest
				// queues.
				this.activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							PuzzleSync.this.loadingDialog = new ProgressDialog(PuzzleSync.this.activity);
							int max = 100;
							PuzzleSync.this.loadingDialog.setCancelable(true);
							PuzzleSync.this.loadingDialog.setTitle(PuzzleSync.this.activity.getResources().getString(R.string.txt_step_1_of_2));
							PuzzleSync.this.loadingDialog.setMessage(PuzzleSync.this.activity.getResources().getString(R.string.txt_getting_puzzles));
							PuzzleSync.this.loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							PuzzleSync.this.loadingDialog.setProgress(0);
							PuzzleSync.this.loadingDialog.setIndeterminate(false);
							PuzzleSync.this.loadingDialog.setCancelable(false);
							PuzzleSync.this.loadingDialog.setMax(max);
							PuzzleSync.this.loadingDialog.show();
						}
						catch (Exception e)
						{
							BaseActivity.logException(e);
						}
					}
				});
			}
			catch (Exception e)
			{
			}
	}

	/**
	 * A full sync sends the saved theme ids joined by commas, so ids 3, 7 and 9 give "3,7,9",
	 * along with an empty date. An incremental sync sends the stored update date and update 1
	 * instead. flag is 1 for a full sync or when Constants.FULL_SYNC is set, and errors while
	 * building the request are swallowed.
	 */
	public void startSync()
	{
		showProgress();
		try
		{
			String gameIds = "";
			if (this.fullSync)
			{
				Vector<String> puzzlesSaved = this.activity.appStorage.getGameDatabase().getThemeIds();
				for (int i = 0; i < puzzlesSaved.size(); i++)
				{
					if (i == 0)
					{
						gameIds = gameIds + puzzlesSaved.get(i);
					}
					else
					{
						gameIds = gameIds + "," + puzzlesSaved.get(i);
					}
				}
			}
			JSONObject requestObj = new JSONObject();
			requestObj.put("action", "getgames");
			requestObj.put("flag", (this.fullSync) || (Constants.FULL_SYNC) ? 1 : 0);
			requestObj.put("date", !this.fullSync ? getUpdateDate() : "");
			if (this.fullSync)
				requestObj.put("ids", gameIds);
			else
			{
				requestObj.put("update", 1);
			}
			requestObj.put("ver", Constants.APP_VERSION);

			postGamesRequest(requestObj);
		}
		catch (Exception e)
		{
		}
	}

	public static abstract interface SyncCallback
	{
	}

	public static abstract interface SyncListener
	{
		public abstract void onSyncFinished(boolean success);
	}

	public void setCallback(SyncCallback callback)
	{
		this.callback = callback;
	}

	/**
	 * Inserts every game of the cached response inside one SQLite transaction. endTransaction in
	 * finally rolls everything back unless setTransactionSuccessful was reached, so a failure on
	 * any game keeps none of them. Returns true after a completed run, including one whose games
	 * list is empty or absent.
	 */
	public boolean saveGames()
	{
		boolean saved = false;
		if (this.database == null)
			this.database = this.activity.appStorage.getDatabase();
		// The transaction begins before the file is read, so a missing file also ends in the
		// rollback path.
		this.database.beginTransaction();

		String response = FileStore.readFile(this.activity, "collectThemes.txt");

		try
        { 
			JSONObject json = new JSONObject(response);

			JSONArray array = null;
			String gameIndex = "";
			String validWords = "";
			String themeName = "";
			if (json.optJSONArray("games") != null)
			{
				array = json.optJSONArray("games");
				if (array.length() > 0)
				{
					// Items held in memory are cleared only when the response contains at least
					// one game.
					this.activity.appStorage.getItems().removeAllElements();
					for (int i = 0; i < array.length(); i++)
					{
						JSONObject game = array.getJSONObject(i);
						gameIndex = game.getString("id");
						validWords = game.getString("valword");

                        themeName = game.optString("themename");

						// The date comes from the map built by processGames, keyed by the id
						// string. Each id must parse as an int, or the whole save fails.
						this.activity.appStorage.getGameDatabase().insertThemeDetail(Integer.parseInt(gameIndex),  this.gameDates.get(gameIndex));

						// The theme row is written only for a non-empty themename.
						if ((themeName != null) && (themeName.length() > 0))
							this.activity.appStorage.getGameDatabase().insertTheme(Integer.parseInt(gameIndex), themeName, "");

						this.activity.appStorage.getGameDatabase().insertGame(Integer.parseInt(gameIndex),  game.getString("board"),  game.getString("valword"),  game.getString("bst_time"));
						// Each new game gets a completion row with zeroed values.
						this.activity.appStorage.getGameDatabase().insertCompleted(Integer.parseInt(gameIndex),  0, "", 0, 0, 0);
					}

				}
			}

			this.activity.appStorage.getGameDatabase().loadThemeMonths();
			this.database.setTransactionSuccessful();
			saved = true;
        }
		catch (Exception ex)
        {
			// On failure both cache files are deleted; the return still runs the finally block,
			// which rolls the transaction back.
			FileStore.removeFile(this.activity, "collectThemes.txt");

			FileStore.removeFile(this.activity, "collectGames.txt");
			ex.printStackTrace();

			return saved;
        }
		 
		finally
        {
			this.database.endTransaction(); 
        }

		return saved;
	}
}
