/*
 * Runs one daily puzzle board. onCreate binds the views, picks the puzzle id from a stored
 * "incomplete" record or from the launching intent, and starts a one-second clock. onReady, on
 * first start, calls setupBoard, which lays out the word boxes in columns and then calls loadBoard
 * to rebuild saved progress from the game database into a BoardView. BoardView callbacks drive
 * markWordFound, refreshScore and showScoreTip, and the end of that animation runs completePuzzle,
 * which records times, counters, achievements and the review prompt. wordViews, hiddenWordIndexes
 * and the board's word list share one word index. The timerRunning flag pauses the clock while
 * dialogs, the pause screen or billing are in front.
 */
package com.garnera.dailywordpuzzle;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.play.core.review.ReviewInfo;
import com.garnera.base.Constants;
import com.garnera.billingAPI3.GooglePlayBillingAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import app.ads.AdLoadListener;
import app.ads.BannerAdController;
import ads.RewardedVideo;
import app.ads.ScreenNavigator;
import network.ApiClient;
import util.NetworkUtils;
import app.selbefen.ActivityHolder;
import selbefen.BoardPositionListener;
import app.selbefen.BoardView;
import app.selbefen.GameRecord;
import selbefen.HintReminder;
import app.selbefen.PuzzleBuilder;
import app.selbefen.PuzzleRoom;
import app.selbefen.PuzzleSync;
import app.selbefen.SlideUpAnimation;
import app.selbefen.BoardWord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

/**
 * The activity is its own BoardView word-selection listener and its own Google API connection
 * listener, so board events and Games sign-in results come back into the methods below. Most
 * screen work is posted with runOnUiThread.
 */
public class BoardActivity extends BaseActivity implements BoardView.WordSelectionListener, GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {

    /**
     * Set to false by onRestart, so onReady builds the board and checks ads only on the first
     * start of this instance, not on a return from another screen.
     */
    private boolean firstStart = true;

    /**
     * The database key for this puzzle, used by loadGame, updateBestTime and
     * resetCompletedDetails, and sent as "gid" by uploadBestTime. It comes from the intent extra
     * "id" (default 1), or from "incomplete_themeId" when an incomplete puzzle was stored.
     */
    int puzzleId;

    /**
     * Set from the found word's index in markWordFound; colorIndex is then folded into the 0 to 39
     * range of Constants.wordColors.
     */
    int colorOffset;

    int colorIndex;

    int puzzleIndex;

    /**
     * Scratch values of DictionaryLookupTask's response callback; the descriptions that callback
     * reads end up in meaningsMap.
     */
    String[] meanings;

    String meaning;

    /**
     * Parsed into puzzleNumber in onCreate, which selects the entry of appStorage.getItems() that
     * onWordFound reads.
     */
    String puzzleInfo;

    int meaningCount;

    ScreenNavigator navigator;

    /**
     * Held only inside loadBoard: loaded, given the answer list with its suffixes removed, handed
     * to puzzleBuilder.build, then set back to null.
     */
    GameRecord gameRecord;

    /**
     * showMessageDialog and showCongratsDialog store the four strings of the dialog they build
     * here.
     */
    String dialogTitle;

    String dialogMessage;

    String dialogPositive;

    String dialogNegative;
    private LinearLayout noImageLayout;
    private LinearLayout contentFrame;

    private LinearLayout parentLinear;
    private LinearLayout shareTopSpacer;
    private LinearLayout shareBottomSpacer;
    /**
     * Set to 1 by showAchievementPopup; completePuzzle shows the congratulations dialog only while
     * this is still 0, so the two popups don't open together.
     */
    int achievementShown = 0;

    /**
     * Lifetime count of words found, read from and written back to the "wordCounter" preference by
     * incrementWordCounter.
     */
    int wordCounter = 0;

    /**
     * Lifetime count of finished puzzles, kept in the "mostpuzzlecomplete" preference by
     * incrementPuzzlesCompleted.
     */
    int puzzlesCompleted = 0;

    /**
     * saveTimeTaken uses these three: the stored total, this puzzle's seconds, and their sum,
     * which it writes back.
     */
    int storedTime = 0;

    int currentTime = 0;

    int totalTime = 0;

    int themeCounter = 0;

    /**
     * Finished-puzzle count kept in the "percentCounter" preference; incrementPuzzleCounter sets
     * allPuzzlesCompleted when it equals the number of puzzle items.
     */
    int percentCounter = 0;

    boolean allPuzzlesCompleted = false;

    boolean boardReady = true;

    boolean achievementUnlocked = false;

    /**
     * Maps an answer word to its dictionary descriptions. DictionaryLookupTask fills it in the
     * background, a tap on a word box reads it, and the back key clears it.
     */
    HashMap<String, ArrayList<String>> meaningsMap = new HashMap<>();
    /**
     * Each dictionary task writes the word it sends here; DictionarySearchTask's response callback
     * reads it back to pick the meaning array out of the response.
     */
    String dictionaryWord;

    JSONObject responseJson = null;

    ImageView backIcon = null;

    /**
     * onReady fills these from the stored best time as two-digit strings; they stay "00" when the
     * stored time is too small to have minutes.
     */
    String bestMinutesText = "00";

    String bestSecondsText = "00";

    /**
     * Positions in the sorted answer list of answers stored with a ":" suffix. Such boxes show a
     * clue instead of the word until the word is found or revealed. loadBoard fills the list in
     * ascending order; useHint and markWordFound remove from it.
     */
    ArrayList<Integer> hiddenWordIndexes = new ArrayList<>();

    /**
     * Created in onCreate. The hint dialogs offer the watch-video button only when this reports a
     * loaded video.
     */
    RewardedVideo rewardedVideo = null;

    private int selectedWord = 0;

    /**
     * setupBoard sets both: rowsPerColumn is how many word rows fit in the list area, and
     * columnCount is the number of columns needed for answerCount words. loadBoard and
     * refreshWordColors walk the boxes in the same column-by-row order.
     */
    int columnCount = 0;

    int rowsPerColumn = 0;

    /**
     * Index into Constants.wordSounds, moved on by one for each non-bonus word found, so
     * successive words play successive sounds.
     */
    private int soundIndex = 0;

    /**
     * The number the score tip shows; markWordFound sets it to 1 for each word.
     */
    private int scoreValue = 0;

    /**
     * Selects the achievement: 0 first word, 1 first puzzle, 2 thousandth word, 3 thirtieth
     * puzzle. showAchievementPopup also draws an icon for 4, which onConnected does not unlock.
     */
    int achievementType = 0;
    private LinearLayout headerDivider = null;
    private TextView scoreText = null;
    private TextView timerText = null;
    private TextView hintText = null;
    private TextView tooltip1Text = null;
    private TextView tooltip2Text = null;
    private TextView bonusTooltipText = null;
    private TextView themeText = null;
    private TextView levelText = null;

    private TextView scoreTipText = null;

    private TextView timeLabel = null;

    private ImageView redoIcon = null;

    private View dividerView = null;

    private View timeDivider = null;

    /**
     * Parsed from puzzleInfo; it stays 0 when the launch gave no "info" extra.
     */
    private int puzzleNumber = 0;

    /**
     * Nothing in this class assigns it, so it stays 0 and getBonusLabel uses the
     * first-letter-and-length form.
     */
    private int clueMode = 0;

    private int boardLevel = 0;

    private String levelName = "";

    private String themeTitle = null;

    /**
     * Shown as the board title by loadBoard; read from the intent's "puzzledate" extra or from the
     * stored "incomplete_fDate".
     */
    private String puzzleDate = null;

    private String puzzleCaption = null;

    String dictionaryUrl = "https://www.wordgame.example/engine/dictionary_search.php";

    /**
     * Recomputed from hours, minutes and seconds on every running tick; completePuzzle,
     * saveTimeTaken and uploadBestTime use it as the finishing time.
     */
    private int totalSeconds = 0;

    /**
     * Screen height minus the content height plus 10 px, measured once by measureAvailableHeight.
     * It stays 0 until that first layout pass, and the banner listener compares the ad's height
     * against it.
     */
    private int availableHeight = 0;

    /**
     * Scheduled by startTimer. A cancelled java.util.Timer can't be scheduled again, so each
     * restart creates a new one first, as in onCreate and in the achievement popup's cancel
     * listener.
     */
    private Timer timer = null;

    int incompleteFlag = 0;

    int bestMinutes = 0;

    int bestSeconds = 0;

    /**
     * Rebuilt by buildBoardCode from every word's position; saveProgress stores it.
     */
    private String boardCode = "";

    /**
     * onBoardLoaded adds boardView to the layout only while this is false, so a second load
     * callback does not add the same view under a second parent.
     */
    private boolean boardAdded = false;

    private boolean boardShared = false;

    /**
     * Set when the in-app review flow completes; onResume then clears it and grants the review
     * reward, once per completed flow.
     */
    private boolean reviewCompleted = false;

    private RelativeLayout adTabLayout = null;
    private RelativeLayout headingLayout = null;
    private RelativeLayout boardWordLayout = null;
    private RelativeLayout boardBody = null;
    private RelativeLayout boardBodyContainer = null;
    private RelativeLayout tooltipLayout = null;
    private RelativeLayout tooltip1Layout = null;
    private RelativeLayout tooltip2Layout = null;
    private RelativeLayout bonusTooltipLayout = null;
    private RelativeLayout mainContainer = null;
    private RelativeLayout scoreTipsLayout = null;

    private RelativeLayout parentLayout = null;

    private RelativeLayout backLayout = null;
    /**
     * A fresh client is built by each resolveConnectionError call. connectionResult keeps the last
     * failure so the Claim button can start its resolution. signInRequested makes
     * onConnectionFailed show the achievement popup, and resolvingConnection makes it ignore
     * failures while a resolution is open.
     */
    private GoogleApiClient googleApiClient = null;
    private ConnectionResult connectionResult = null;
    private boolean signInRequested = false;
    private boolean resolvingConnection = false;
    private ReviewManager reviewManager;

    private ReviewInfo reviewInfo;

    private BoardView boardView = null;

    private RelativeLayout celebrationLayout = null;

    private HintReminder hintReminder = null;

    private Timer secondTimer = null;

    /**
     * Holds the decoded board for loadBoard. saveProgress mirrors the saved values into its
     * fields: mode carries elapsed seconds, rows the found count, enabled the finished flag and
     * wrap the upload flag.
     */
    private PuzzleBuilder puzzleBuilder = null;

    /**
     * One text box per answer, in sorted-answer order, so an index here equals the word index
     * BoardView reports.
     */
    private Vector<TextView> wordViews = new Vector<>();

    /**
     * Clock parts that the timer advances; loadBoard seeds them from saved elapsed seconds.
     * timeText is their formatted form, written to the "TimeTaken" preference each tick.
     */
    private int hours;

    private int minutes;

    private int seconds;

    private String timeText = "0:0";

    private BannerAdController bannerAdController = null;

    private ScaleAnimation scoreAnimation = null;

    private SlideUpAnimation celebrationAnimation = null;

    /**
     * Builder of the no-hints or bonus-words dialog now shown; their buttons set it back to null.
     */
    AlertDialog.Builder hintDialogBuilder = null;

    private RelativeLayout.LayoutParams scoreTipParams = null;
    private LinearLayout noLayout = null;
    private LinearLayout wordListLayout = null;
    private LinearLayout hintButton = null;
    private LinearLayout redoButton = null;
    private LinearLayout timerLayout = null;
    private LinearLayout adLayout = null;
    private boolean paused = false;
    /**
     * True once the puzzle is solved, from the saved state in loadBoard or from onPuzzleComplete.
     * It switches the hint button to a back button and lets completePuzzle run.
     */
    private boolean puzzleFinished = false;
    /**
     * The timer task holds this lock only while posting its UI update; the posted code runs later
     * on the main thread without the lock.
     */
    public Object timerLock = new Object();
    /**
     * Total seconds spent on this puzzle, restored from saved progress and saved by saveProgress.
     */
    private int elapsedSeconds = 0;
    /**
     * When false, timer ticks still redraw the time text but don't advance the clock. Dialogs,
     * onPause and completed boards clear it; dialog buttons, billing callbacks and onReady set it
     * again.
     */
    private boolean timerRunning = true;
    /**
     * Makes the global-layout listener of measureAvailableHeight compute availableHeight on its
     * first call only.
     */
    private boolean measureLayout = true;
    /**
     * Words found so far; the numerator of every score percentage and the trigger for the finished
     * state in onReady.
     */
    private int foundCount = 0;
    // The number of answers; setupBoard sets it.
    int answerCount = 0;

    /**
     * Called from onPreDestroy after the timer is cancelled. It drops the board's view references
     * and empties the word list layout so its boxes are let go.
     */
    private void releaseViews() {

        headingLayout = null;
        boardWordLayout = null;
        boardBody = null;
        if (wordListLayout != null) {
            wordListLayout.removeAllViews();
            wordListLayout = null;
        }
        hintButton = null;
        redoButton = null;
        timerLayout = null;
        themeText = null;
        levelText = null;
        scoreText = null;
        timerText = null;
        redoIcon = null;
        hintText = null;
        dividerView = null;
        tooltipLayout = null;
        tooltip1Layout = null;
        tooltip2Layout = null;
        tooltip1Text = null;
        tooltip2Text = null;
        bonusTooltipLayout = null;
        bonusTooltipText = null;
    }

    /**
     * Google play service
     */
    private void startResolution() {
        // With a stored failure that has a resolution, the platform's resolution screen is started
        // under request code 0. Otherwise the client just connects, and onConnected or
        // onConnectionFailed reports the outcome.
        if ((connectionResult != null) && (connectionResult.hasResolution())) {
            try {
                // Set before launching, so onConnectionFailed ignores results while this runs. onActivityResult
                // clears it for request code 0.
                resolvingConnection = true;
                startIntentSenderForResult(connectionResult.getResolution().getIntentSender(), 0, null, 0, 0, 0);
            } catch (Exception e) {
                // If the resolution can't be launched, the flag is cleared again and a plain
                // connect is tried instead.
                resolvingConnection = false;
                googleApiClient.connect();
            }
        } else {
            resolvingConnection = false;
            googleApiClient.connect();
        }
    }

    /**
     * Run by the Rate button of the review popup, after that button has stored reviewStatus as
     * true.
     */
    private void onRateClicked() {
        startReviewFlow();
    }

    /**
     * Pops the score tip out from its centre. The end of the animation calls completePuzzle, which
     * does its work only when puzzleFinished is set, so only the tip of the last word ends the
     * game.
     */
    private void animateScoreTip() {
        scoreAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
            Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT,
            0.5f);
        scoreAnimation.setDuration(500);
        // Reverse repeat mode, with one repeat. The tip grows from 0 to full size in 500 ms,
        // then shrinks back over another 500 ms, so onAnimationEnd fires about 1000 ms after the
        // start.
        scoreAnimation.setRepeatMode(Animation.REVERSE);
        scoreAnimation.setRepeatCount(1);
        scoreAnimation.setFillAfter(true);
        scoreAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                completePuzzle();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        scoreTipText.startAnimation(scoreAnimation);
    }

    /**
     * Ticks start at once and repeat every 1000 ms on the Timer thread; each tick posts its work
     * to the UI thread. The timer field must be non-null here, so callers create a new Timer
     * first. Both branches write "TimeTaken" to preferences every second, paused or not.
     */
    private void startTimer() {

        timer.scheduleAtFixedRate(new TimerTask() {

            public void run() {
                synchronized (timerLock) {


                    runOnUiThread(new Thread() {
                        public void run() {
                            try {
                                if (timerRunning) {


                                    // Rollover example: at 0:59, seconds becomes 60, so minutes
                                    // goes to 1 and seconds to 0, giving "01:00". Minutes wrap
                                    // into hours the same way at 60.
                                    elapsedSeconds++;
                                    seconds++;
                                    if (seconds == 60) {
                                        minutes++;
                                        seconds = 0;
                                    }
                                    if (minutes == 60) {
                                        hours++;
                                        minutes = 0;
                                    }
                                    // Two-digit fields, with the hour part only when hours is
                                    // above 0: 1 h 5 m 9 s gives "01:05:09", and 0 h 5 m 9 s gives
                                    // "05:09".
                                    timeText = (hours > 0
                                            ? (hours > 9 ? hours : ("0" + hours)) + ":"
                                            : "") + (minutes > 9 ? minutes : ("0" + minutes)) + ":"
                                            + (seconds > 9 ? seconds : ("0" + seconds));
                                    // For 1 h 5 m 9 s this is 3600 + 300 + 9 = 3909 seconds.
                                    totalSeconds = (hours * 3600) + (minutes * 60) + seconds;
                                    // The hint reminder is ticked only while the clock runs, so
                                    // paused time does not count toward its reminder.
                                    tickHintReminder();
                                    timerText.setText(getResources().getString(R.string.my_time, timeText));
                                    SharedPreferences.Editor prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE).edit();
                                    prefs.putString("TimeTaken", timeText);
                                    prefs.commit();
                                } else {
                                    timerText.setText(getResources().getString(R.string.my_time, timeText));
                                    SharedPreferences.Editor prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE).edit();
                                    prefs.putString("TimeTaken", timeText);
                                    prefs.commit();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                    });
                }
            }
        }, 0, 1000);
    }

    /**
     * Creates the HintReminder on the first tick, bound to the hint text, and ticks it on every
     * call after that. Its listener acts only while no word has been found and the hint-tooltip
     * setting is still on, and it turns that setting off, so the reminder fires at most once until
     * the setting is turned on again.
     */
    private void tickHintReminder() {
        if (hintReminder == null) {
            hintReminder = new HintReminder(this, hintText, new HintReminder.Listener() {

                public void onRemind() {
                    if (foundCount == 0 && gameManager.isHintTooltip()) {
                        gameManager.disableHintTooltip();
                        if (celebrationLayout != null) {
                            celebrationAnimation = new SlideUpAnimation(celebrationLayout, scaleHeight(60));
                            celebrationAnimation.setListener(new SlideUpAnimation.Listener() {

                                public void onFinished() {
                                    hideCelebrationView();
                                }

                            });
                            celebrationAnimation.start();
                        }
                    }
                }

            });
            hintReminder.tick();
        } else {
            hintReminder.tick();
        }
    }

    /**
     * Writes the puzzle's current state to the database: columns key, elapsed seconds, a fresh
     * board code, found count, finished flag and upload flag. It then copies the same values into
     * puzzleBuilder, where loadBoard reads them back. Any failure is ignored, leaving the previous
     * saved state.
     */
    private void saveProgress(boolean upload) {
        try {
            appStorage.getGameDatabase().updateCompleted(puzzleBuilder.columns, elapsedSeconds, buildBoardCode(), foundCount,
                    puzzleFinished ? 1 : 0, upload ? 1 : 0);
            puzzleBuilder.wrap = upload;
            puzzleBuilder.enabled = puzzleFinished;
            puzzleBuilder.rows = foundCount;
            puzzleBuilder.mode = elapsedSeconds;
        } catch (Exception e) {
        }

    }

    /**
     * calculatePercent also changes button visibility as a side effect. Example: 3 of 12 found
     * gives 25, shown as "Punto : 25%" for Italian, "But : 25%" for French and "25%" for any other
     * locale.
     */
    private void updateScore() {
        if (gameManager.getLocaleLanguage().equalsIgnoreCase("it")) {
            scoreText.setText("Punto : " + calculatePercent(foundCount, answerCount) + "%");
        } else if (gameManager.getLocaleLanguage().equalsIgnoreCase("fr")) {
            scoreText.setText("But : " + calculatePercent(foundCount, answerCount) + "%");
        } else {
            scoreText.setText(calculatePercent(foundCount, answerCount) + "%");
        }
    }

    /**
     * Runs on the UI thread. It looks the word up by the index the board reported, counts it,
     * plays its sound, adds to the lifetime counter, colours and strikes through its box, and
     * saves progress. Any exception is printed and the remaining steps for that word are skipped.
     */
    private void markWordFound(final int index) {

        runOnUiThread(new Thread() {
            public void run() {
                try {
                    BoardWord wordEntry = boardView.getBoardInfo().words.get(index);
                    // A bonus word gets its full text written into the box and the bonus sound;
                    // any other word plays the next sound from Constants.wordSounds.
                    if (wordEntry.bonus) {

                        (wordViews.get(index)).setText(wordEntry.word);
                        scoreValue = 1;
                        foundCount++;

                        gameManager.playEffect(Constants.soundBonusWord);
                    } else {
                        scoreValue = 1;
                        foundCount++;

                        gameManager.playEffect(Constants.wordSounds[soundIndex]);
                        soundIndex++;
                    }
                    incrementWordCounter();
                    // Maps the index into the 40 colours onCreate loads: index 45 gives offset 6
                    // and colour 6, and index 85 gives offset 46, which the loop below cuts to 7.
                    // The result always lies between 0 and 39.
                    if (index > 39) {
                        colorOffset = index - 39;
                    } else {
                        colorOffset = index;
                    }
                    colorIndex = colorOffset;

                    if (colorIndex > 39) {
                        do {
                            colorIndex -= 39;
                        } while (colorIndex > 39);
                    }

                    // A found hidden word gets its real text in place of the clue. remove(Integer)
                    // removes by value, not by position.
                    if (hiddenWordIndexes.contains(index)) {
                        if (hiddenWordIndexes.remove(Integer.valueOf(index))) {
                            (wordViews.get(index)).setText(wordEntry.word);
                        }
                    }
                    (wordViews.get(index)).setTextColor(Color
                            .parseColor(gameManager.isMonochrome()
                                    ? "#000000"
                                    : ("#" + Constants.wordColors.get(colorIndex))));
                    (wordViews.get(index)).setPaintFlags((wordViews.get(index)).getPaintFlags()
                            | Paint.STRIKE_THRU_TEXT_FLAG);


                    // Progress is saved here only while the puzzle is unfinished; the final save
                    // happens in completePuzzle.
                    if (!puzzleFinished) {
                        saveProgress(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

    }

    /**
     * Keeps one billing object in appStorage and points its activity and callback at this screen
     * each time onReady runs. Success and failure both restart the clock. The board-themes product
     * restarts the activity, and the archive product runs unlockArchive.
     */
    private void setupBilling() {
        runOnUiThread(new Thread() {

            public void run() {

                if (appStorage.getBillingApi() == null) {
                    appStorage.setBillingApi(new GooglePlayBillingAPI(BoardActivity.this));
                }
                appStorage.getBillingApi().setActivity(BoardActivity.this);
                appStorage.getBillingApi().setCallback(new GooglePlayBillingAPI.PurchaseCallback() {

                    public void onFailure() {
                        timerRunning = true;
                    }

                    @Override
                    public void onSuccess(String sku) {
                        timerRunning = true;
                        if (sku.equalsIgnoreCase("dailywordpuzzleboardthemes")) {
                            Constants.boardThemesPurchased = true;
                            restartActivity();
                        }
                        if (sku.equalsIgnoreCase("dwp_unlock_archive")) {
                            unlockArchive();
                        }
                    }

                });

            }

        });

    }


    /**
     * Dialog for showing hint pack purchase options
     */
    private void showHintPurchaseDialog() {

        // Item order matters: the dialog reports 0, 1 or 2 for the tapped row, and the switch
        // below maps these to packs of 50, 100 and 200.
        CharSequence[] HintList = new CharSequence[] {
                "50 Hints - Expert",
                "100 Hints - Popular",
                "200 Hints - Platinum"
        };

        // Creating and Building the Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.active_pro_title);
        builder.setItems(HintList,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {

                            case 0: // case purchase 50 hints pack
                                dialog.cancel();

                                buyHintPack(50);

                                break;

                            case 1: // case purchase 100 hints pack
                                dialog.cancel();

                                buyHintPack(100);

                                break;
                            case 2: // case purchase 200 hints pack
                                dialog.cancel();

                                buyHintPack(200);

                                break;

                        }

                    }
                });

        AlertDialog hintDialog = builder.create();
        hintDialog.show();

    }

    /**
     * Sends this puzzle's finishing time on a background thread, as action "updt_bsttime" with the
     * puzzle id and totalSeconds as strings. No response callback is given, and errors are only
     * logged.
     */
    private void uploadBestTime() {

        new Thread() {

            public void run() {
                String mytime = Integer.toString(totalSeconds);
                String gid = Integer.toString(puzzleId);
                JSONObject requestJson = new JSONObject();
                try {
                    requestJson.put("action", "updt_bsttime");
                    requestJson.put("gid", gid);
                    requestJson.put("mytm", mytime);
                    String url = "https://www.wordgame.example/engine/" + getIndexUrl();
                    ApiClient.getInstance().post(url, BoardActivity.this, requestJson,
                            null);
                } catch (Exception e) {
                    logException(e);
                }
            }

        }.start();

    }

    /**
     * Called once from onReady's first-start branch, after setupBoard.
     */
    private void checkAds() {
        if (!Constants.adsRemoved) {
            if (gameManager.getAdExpireTime() > 0) {
                // Ads show when the stored ad-free time in milliseconds is now or earlier, or when
                // none was ever set (0 or less). Constants.adsRemoved skips this entirely.
                if ((gameManager.getAdExpireTime() - System.currentTimeMillis()) <= 0) {
                    showInterstitialAd();
                }
            } else {
                showInterstitialAd();
            }
        }
    }

    /**
     * On the first layout pass it stores the screen height minus parentLinear's height, plus 10
     * px: a 1920 px screen with a 1700 px layout gives 230. The listener stays registered, but
     * measureLayout makes later passes do nothing.
     */
    private void measureAvailableHeight() {

        try {
            parentLinear
                    .getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        public void onGlobalLayout() {

                            if (measureLayout) {

                                availableHeight = Constants.screenHeight
                                        - parentLinear.getHeight();
                                availableHeight += 10;
                                measureLayout = false;

                            }
                        }

                    });
        } catch (Exception e) {
        }
    }

    /**
     * Builds a new Games client each time and asks startResolution to connect. With no stored
     * failure that is a plain connect, after which onConnected unlocks the achievement for
     * achievementType. A failed connect calls onConnectionFailed, which stores the result and
     * shows the achievement popup, whose Claim button calls this again to start the resolution.
     * Exceptions are ignored.
     */
    private void resolveConnectionError() {
        try {

            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(BoardActivity.this);
            googleApiClient = builder.addConnectionCallbacks(BoardActivity.this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Games.API)
                    .addScope(Games.SCOPE_GAMES)
                    .build();

            if (!googleApiClient.isConnecting()) {
                signInRequested = true;
                startResolution();
            }

        } catch (Exception e) {

        }
    }

    /**
     * Asks Play's review API for a review flow and launches it when the request succeeds. A failed
     * request does nothing. When the launched flow completes, reviewCompleted is set, and onResume
     * then grants the review reward.
     */
    private void startReviewFlow() {
        runOnUiThread(new Runnable() {

            public void run() {

                try {
                    reviewManager = ReviewManagerFactory.create(BoardActivity.this);


                    reviewManager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                        @Override
                        public void onComplete(Task<ReviewInfo> task) {
                            if (task.isSuccessful()) {
                                reviewInfo = task.getResult();
                                reviewManager.launchReviewFlow(BoardActivity.this, reviewInfo).addOnCompleteListener(new OnCompleteListener<Void>() {

                                    @Override
                                    public void onComplete(Task<Void> flowTask) {
                                        reviewCompleted = true;
                                    }
                                });


                            }
                        }
                    });
                } catch (Exception ex) {
                    logException(ex);
                }
            }

        });
    }

    /**
     * Runs on the UI thread and assumes onCreate has bound every view it touches. It sizes the
     * header, creates the BoardView, loads and sorts the answer list, starts dictionary lookups,
     * builds one box per answer in columns, and only then calls loadBoard, which fills and colours
     * those boxes.
     */
    private void setupBoard() {
        runOnUiThread(new Thread() {

            public void run() {
                headingLayout.setPadding(0, 0, 0, 0);
                scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthFloat(10));
                timerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthFloat(10));
                (redoIcon.getLayoutParams()).width = scaleWidth(25);
                (redoIcon.getLayoutParams()).height = scaleWidth(25);

                (backIcon.getLayoutParams()).width = scaleWidth(36);
                (backIcon.getLayoutParams()).height = scaleWidth(32);

                (timeDivider.getLayoutParams()).height = scaleHeight(1);
                hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthFloat(14));

                // The hint button is shown only when bonus-word status is on; the timer row is
                // hidden when timer status is on.
                if (gameManager.isBonusWordStatus()) {
                    hintButton.setVisibility(View.VISIBLE);
                } else {
                    hintButton.setVisibility(View.GONE);
                }

                if (gameManager.isTimerStatus()) {
                    timerLayout.setVisibility(View.GONE);
                } else {
                    timerLayout.setVisibility(View.VISIBLE);
                }
                (wordListLayout.getLayoutParams()).height = scaleHeight(92);

                boardView = new BoardView(BoardActivity.this);
                boardView.setOnPositionListener(new BoardPositionListener());
                boardView.setOnWordSelectionListener(BoardActivity.this);
                boardView.requestFocus();
                (dividerView.getLayoutParams()).height = scaleHeight(1);

                // Answers are stored comma-separated, some as "WORD:suffix"; only the part before
                // the colon is kept. Sorting puts the boxes in alphabetical order.
                GameRecord record = appStorage.getGameDatabase().loadGame(puzzleId);
                String[] answer = record.word.split(",");

                for (int i = 0; i < answer.length; i++) {
                    if (answer[i].contains(":")) {
                        answer[i] = (answer[i]).split(":")[0];
                    }
                }
                Arrays.sort(answer);

                try {
                    // answerCount holds the number of answers and is the denominator of every
                    // score percentage.
                    answerCount = answer.length;
                    for (int j = 0; j < answerCount; j++) {
                        // One background lookup is started per answer, and only when a network is
                        // available, so meaningsMap can be filled before any box is tapped.
                        if (NetworkUtils.NetworkChecker.isNetworkAvailable(getApplicationContext())) {
                            new DictionaryLookupTask()
                                    .execute(new String[]{answer[j].toString()});
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {

                    // Example: if scaleHeight(92) is 276 and scaleWidth(17) is 51, 5 rows fit.
                    // Then 12 answers leave a remainder of 2, giving 3 columns, while 10 answers
                    // give exactly 2. If no row fits, the division by zero throws and the empty
                    // catch below leaves the list without boxes.
                    rowsPerColumn = scaleHeight(92) / scaleWidth(17);
                    int used = answerCount;
                    if ((used
                            - ((used / rowsPerColumn) * rowsPerColumn)) > 0) {
                        columnCount = (used / rowsPerColumn) + 1;

                    } else {
                        columnCount = used / rowsPerColumn;
                    }

                    int count = 0;
                    for (int loop = 0; loop < columnCount; loop++) {
                        // A column's width is its longest word, but at least 9 characters, times
                        // the width of one character (10 scaled, or 12 for "ru"). A column whose
                        // longest word is "PUZZLES" is therefore 9 × scaleWidth(10) wide.
                        int max = 0;
                        for (int startIndex = count; startIndex < (count + rowsPerColumn);
                             startIndex++) {
                            if (startIndex < answerCount
                                    && answer[startIndex] != null) {
                                if (answer[startIndex].length() > max) {
                                    max = answer[startIndex].length();
                                }
                                if (max < 9) {
                                    max = 9;
                                }
                            }
                        }
                        int width = scaleWidth(10);
                        if (gameManager.getLocaleLanguage().equalsIgnoreCase("ru")) {
                            width = scaleWidth(12);
                        }
                        max = max * width;
                        LinearLayout llBoardWord = new LinearLayout(BoardActivity.this);
                        LinearLayout.LayoutParams Params = new
                                LinearLayout.LayoutParams(max, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Only the last column gets a right margin as well as a left one.
                        if (loop == columnCount - 1) {
                            Params.setMargins(scaleWidth(5), 0, scaleWidth(5), 0);

                        } else {
                            Params.setMargins(scaleWidth(5), 0, 0, 0);
                        }

                        llBoardWord.setLayoutParams(Params);
                        llBoardWord.setOrientation(LinearLayout.VERTICAL);
                        llBoardWord.setGravity(Gravity.LEFT);
                        for (int i = 0; i < rowsPerColumn; i++) {
                            // count runs over every row slot and ends at columnCount *
                            // rowsPerColumn. Boxes are made only for the first answerCount slots,
                            // in sorted-answer order, so a wordViews index equals a word index.
                            if (count < answerCount) {

                                final TextView wordBoxTextView = new TextView(
                                        BoardActivity.this);
                                wordBoxTextView.setLayoutParams(new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        scaleWidth(17)));
                                // Indic-language boxes use text size 13 for "gj" and 14 for the
                                // rest, the same as other languages.
                                if (Arrays.asList(Constants.indicLanguages)
                                        .contains(gameManager.getLocaleLanguage())) {
                                    if (gameManager.getLocaleLanguage().equalsIgnoreCase("gj")) {
                                        wordBoxTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthFloat(13));
                                    } else {
                                        wordBoxTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthFloat(14));
                                    }
                                } else {
                                    wordBoxTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthFloat(14));
                                }

                                // loadBoard later replaces this typeface on every box whenever
                                // typefaces are loaded.
                                if (appStorage.getTypefaces() != null)
                                    wordBoxTextView.setTypeface(appStorage.getTypefaces().courierTypeface);
                                wordViews.add(wordBoxTextView);
                                wordViews.get(0);
                                wordBoxTextView.setOnClickListener(new View.OnClickListener() {

                                    public void onClick(View v) {
                                        // Definitions open only for the "us" locale. Cached
                                        // meanings go straight to the Check activity as "meanN",
                                        // "size" and "word" extras. With no cached entry for the
                                        // box's text, the list is null and the exception leads to
                                        // a live search, or to a no-connection alert when offline.
                                        if (gameManager.getLocaleLanguage().equalsIgnoreCase("us")) {
                                            try {
                                                Intent checkActivity = new Intent(getApplicationContext(), Check.class);
                                                ArrayList<String> meanList = meaningsMap
                                                        .get(wordBoxTextView.getText().toString());

                                                for (int i = 0; i < meanList.size(); i++) {
                                                    checkActivity.putExtra("mean" + i, meanList.get(i));
                                                }
                                                checkActivity.putExtra("size", meanList.size());
                                                checkActivity.putExtra("word", wordBoxTextView.getText().toString());
                                                startActivity(checkActivity);
                                                overridePendingTransition(R.anim.slideinfromright, R.anim.slideouttoleft);

                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                if (NetworkUtils.NetworkChecker.isNetworkAvailable(getApplicationContext())) {
                                                    new DictionarySearchTask()
                                                            .execute(new String[]{wordBoxTextView.getText().toString()});
                                                } else {
                                                    showAlert(R.string.warning, R.string.mtr,
                                                            R.string.ok);
                                                }
                                            }
                                        }
                                    }

                                });
                                llBoardWord.addView(wordBoxTextView);
                            }
                            // count advances over every row slot, filled or not, so each column
                            // starts at a multiple of rowsPerColumn.
                            count++;
                        }
                        wordListLayout.addView(llBoardWord);
                    }

                } catch (Exception ex) {
                }
                // loadBoard must come after the loop because it fills and colours the wordViews
                // the loop just made.
                loadBoard();
                int pad = scaleWidth(10);
                RelativeLayout.LayoutParams rlparams = new RelativeLayout.LayoutParams(scaleWidth(250),
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Places the bonus tooltip at a fixed scaled offset and hides it; the hint button
                // hides it again when tapped.
                rlparams.setMargins(scaleWidth(20), scaleHeight(240), 0, 0);
                bonusTooltipLayout.setLayoutParams(rlparams);
                bonusTooltipLayout.setPadding(pad, pad, pad, pad);
                bonusTooltipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthFloat(15));
                bonusTooltipLayout.setVisibility(View.GONE);
                scoreTipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthFloat(0));
            }

        });
    }

    /**
     * Removes the celebration layout and drops both references; errors are ignored.
     */
    private void removeCelebrationView() {
        runOnUiThread(new Thread() {

            public void run() {

                try {
                    mainContainer.removeView(celebrationLayout);
                    celebrationLayout = null;
                    celebrationAnimation = null;
                } catch (Exception e) {
                }
            }

        });
    }

    /**
     * Runs at the end of every score-tip animation but does its work only when puzzleFinished is
     * set. It stops the clock, shows the congratulations dialog unless an achievement popup was
     * shown, raises the counters, stores the lifetime time, uploads the time, updates the best
     * time, saves progress and may ask for a review. An exception, such as a non-numeric stored
     * best time, ends it through the catch.
     */
    private void completePuzzle() {

        try {

            if (puzzleFinished) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                gameManager.playEffect(Constants.soundComplete);

                if (achievementShown == 0) {
                    showCongratsDialog(getResources().getString(R.string.congratulation),
                            getResources().getString(
                                    R.string.you_have_completed),
                            getResources().getString(
                                    R.string.play_another),
                            getResources().getString(
                                    R.string.share));
                }

                incrementPuzzleCounter();

                incrementPuzzlesCompleted();
                saveTimeTaken();
                if (NetworkUtils.NetworkChecker.isNetworkAvailable(getApplicationContext())) {
                    uploadBestTime();
                }
                int finishedSeconds = totalSeconds;
                int bestTime = Integer.parseInt(appStorage.getGameDatabase().loadGame(puzzleId).bestTime);
                // A stored best of 0 means none yet, so 245 s is stored as the first best. With a
                // best of 300, 245 s replaces it and 320 s does not.
                if (finishedSeconds < bestTime
                        && bestTime != 0) {

                    appStorage.getGameDatabase()
                            .updateBestTime(puzzleId, finishedSeconds);
                }

                if (bestTime == 0) {
                    appStorage.getGameDatabase()
                            .updateBestTime(puzzleId, finishedSeconds);
                }
                // With a pending token, only the board code is rebuilt and the method returns, so
                // the final saveProgress and the review prompt are skipped.
                if (gameManager.hasPendingToken()) {
                    buildBoardCode();
                    return;
                }
                saveProgress(false);
                SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                boolean Review = prefs.getBoolean("reviewStatus", false);
                if (!Review) {
                    // Completions are counted in "puzzleComplete" until the review prompt is
                    // answered. The count is stored as 1 after the first completion, and the
                    // second one opens the popup without storing 2; the popup's buttons reset it
                    // to 0.
                    int count = prefs.getInt("puzzleComplete", 0) + 1;
                    if (count >= 2) {
                        showReviewPopup();
                    } else {
                        prefs.edit().putInt("puzzleComplete", count).commit();
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs inside setupBoard after the word boxes exist. It decodes saved progress through
     * PuzzleBuilder, loads the grid into boardView, restores the clock and found count, then fills
     * each box with its word, clue or strike-through and colour.
     */
    private void loadBoard() {

        themeText.setText(puzzleDate);
        puzzleBuilder = new PuzzleBuilder(puzzleId, 0, false);

        gameRecord = appStorage.getGameDatabase().loadGame(puzzleId);
        // The raw entries are sorted, then any ":" suffix is dropped and its position recorded as
        // hidden. Example: "CAT,DOG:x" keeps its order, hiddenWordIndexes becomes [1], and the
        // word list passed to build becomes "CAT,DOG".
        String[] qAnswer = gameRecord.word.split(",");
        Arrays.sort(qAnswer);
        if (qAnswer.length > 0) {
            hiddenWordIndexes.clear();
            String sAnswer = null;
            for (int i = 0; i < qAnswer.length; i++) {
                String a = qAnswer[i];
                if (a.contains(":")) {
                    a = a.split(":")[0];
                    hiddenWordIndexes.add(i);
                }
                if (i == 0) {
                    sAnswer = a;
                } else {
                    sAnswer = sAnswer + "," + a;
                }
            }
            gameRecord.word = sAnswer;
        }
        puzzleBuilder.build(gameRecord.board, gameRecord.found, gameRecord.word, gameRecord.upload,
                gameRecord.elapsed, gameRecord.score, gameRecord.finished,
                getApplicationContext());
        gameRecord = null;
        boardView.loadBoard(puzzleBuilder.gridText, puzzleBuilder.wordsText, puzzleBuilder.pathText);

        // Example: 3725 saved seconds give 1 h, (3725 − 3600) / 60 = 2 m and 3725 − 3600 − 120 = 5
        // s, formatted as "01:02:05". Zero leaves all three at 0 and "00:00".
        elapsedSeconds = puzzleBuilder.mode;
        hours = 0;
        minutes = 0;
        seconds = 0;
        if (elapsedSeconds > 0) {
            hours = (elapsedSeconds / 3600);
            minutes = ((elapsedSeconds - (hours * 3600)) / 60);
            seconds = ((elapsedSeconds - (hours * 3600)) - (minutes * 60));
        }
        timeText = (hours > 0
                ? (hours > 9 ? hours : ("0" + hours)) + ":"
                : "") + (minutes > 9 ? minutes : ("0" + minutes)) + ":" + (seconds > 9 ? seconds : ("0" + seconds));

        foundCount = puzzleBuilder.rows;
        int loop = 0;
        // Walks the boxes in setupBoard's column-by-row order, so loop is both the box index and
        // the board word index; slots past answerCount are skipped.
        for (int i1 = 0; i1 < columnCount; i1++) {
            for (int i2 = 0; i2 < rowsPerColumn; i2++) {
                if (loop < answerCount) {
                    BoardWord wordEntry = boardView.getBoardInfo().words.get(loop);
                    // Monochrome shows found words in black and the rest in grey; otherwise each
                    // word takes its own colour from the board entry, bonus or not.
                    if (gameManager.isMonochrome()) {
                        if (wordEntry.found) {
                            wordViews.get(loop)
                                    .setTextColor(Color.parseColor("#000000"));
                        } else {
                            wordViews.get(loop)
                                    .setTextColor(Color.parseColor("#999999"));
                        }
                    } else {
                        if (wordEntry.bonus) {
                            wordViews.get(loop)
                                    .setTextColor(wordEntry.getColor());
                        } else {
                            wordViews.get(loop)
                                    .setTextColor(wordEntry.getColor());
                        }
                    }
                    if (appStorage.getTypefaces() != null) {
                        String lan = gameManager.getLocaleLanguage();
                        if (Arrays.asList(Constants.indicLanguages).contains(
                                lan)) {
                            if (lan.equalsIgnoreCase("gj")) {
                                wordViews.get(loop).setTypeface(appStorage
                                        .getTypefaces().shrutiTypeface);
                            } else {
                                wordViews.get(loop).setTypeface(appStorage
                                        .getTypefaces().plainDefault);
                            }
                        } else {
                            wordViews.get(loop).setTypeface(appStorage.getTypefaces().plainDefault);
                        }
                    }

                    // A hidden word that is already found is unhidden, written out and struck
                    // through. An unfound one shows "BONUS" plus its clue when bonus-word status
                    // is on, and the plain word when it is off.
                    if (hiddenWordIndexes.contains(loop)) {
                        if (wordEntry.found) {
                            hiddenWordIndexes.remove(new Integer(loop));

                            wordViews.get(loop).setText(wordEntry.word);
                            wordViews.get(loop)
                                    .setPaintFlags(wordViews.get(loop)
                                            .getPaintFlags()
                                            | Paint.STRIKE_THRU_TEXT_FLAG);
                        } else {

                            if (gameManager.isBonusWordStatus()) {
                                wordViews.get(loop)
                                        .setText("BONUS "
                                                + getBonusLabel(wordEntry.word));
                            } else {
                                wordViews.get(loop)
                                        .setText(wordEntry.word);
                            }

                        }
                    } else {
                        if (wordEntry.found) {
                            wordViews.get(loop).setText(wordEntry.word);
                            wordViews.get(loop)
                                    .setPaintFlags(wordViews.get(loop)
                                            .getPaintFlags()
                                            | Paint.STRIKE_THRU_TEXT_FLAG);
                        } else {
                            wordViews.get(loop).setText(wordEntry.word);
                        }
                    }
                }
                loop++;
            }
        }
        // A finished puzzle turns the hint button into a back button; onClick checks the same
        // flag.
        puzzleFinished = puzzleBuilder.enabled;
        if (!puzzleFinished) {
            hintText.setText(R.string.hint);

        } else {
            hintText.setText(R.string.back);
        }
        Constants.unlimitedHints = isHintPurchased();
    }

    /**
     * Builds the clue for a hidden word. For "PLANET", mode 0 gives "(P6)", mode 1 "(P)" and mode
     * 2 "(6)". Any other mode, a null word or a one-letter word gives an empty string.
     */
    private String getBonusLabel(String myWord) {
        if (myWord == null || myWord.length() <= 1) {
            return "";
        }
        switch (clueMode) {
            case 0:
                return "("
                        + myWord.charAt(0)
                        + myWord.length()
                        + ")";
            case 1:
                return "("
                        + myWord.charAt(0)
                        + ")";
            case 2:
                return "("
                        + myWord.length()
                        + ")";
        }
        return "";
    }

    /**
     * Integer division truncates, so 7 of 9 gives 77. At 100 or more it swaps the hint button for
     * the redo button. s2 must be non-zero, or Java throws ArithmeticException.
     */
    private int calculatePercent(int s1, int s2) {
        int percent = (s1 * 100) / s2;
        if (percent >= 100) {
            hintButton.setVisibility(View.GONE);
            redoButton.setVisibility(View.VISIBLE);
        }
        return percent;
    }

    /**
     * Frees the previous capture at once, then copies parentLinear's drawing cache into
     * Constants.boardBitmap in a later main-thread message rather than inside the click handler. A
     * successful capture brings the ad row back, hides both share spacers and opens the share
     * chooser; errors are ignored.
     */
    private void captureBoard() {
        if (Constants.boardBitmap != null) {
            Constants.boardBitmap.recycle();
            Constants.boardBitmap = null;
        }
        new Handler().postDelayed(new Runnable() {

            public void run() {

                try {

                    File myFile = new File(getFilesDir().toString(), "board.PNG");

                    parentLinear.setDrawingCacheEnabled(true);
                    Constants.boardBitmap = Bitmap.createBitmap(parentLinear.getDrawingCache());
                    parentLinear.setDrawingCacheEnabled(false);

                    if (Constants.boardBitmap != null) {
                        FileOutputStream fout = new FileOutputStream(myFile);
                        fout.flush();
                        fout.close();
                        adLayout.setVisibility(View.VISIBLE);
                        shareTopSpacer.setVisibility(View.GONE);
                        shareBottomSpacer.setVisibility(View.GONE);
                        shareBoardImage();
                    }
                } catch (Exception e) {
                }
            }

        }, 0L);
    }

    /**
     * Joins the two position strings of each board word, in board word order and comma-separated:
     * positions {"3","7"} and {"0","12"} give "37,012". It also stores the result in boardCode.
     */
    private String buildBoardCode() {
        boardCode = "";
        for (int index = 0; index < boardView.getBoardInfo().words.size(); index++) {
            String[] wordBoxRC = (boardView.getBoardInfo().words.get(index)).position;
            if (boardCode.length() > 0) {
                boardCode += ",";
            }
            boardCode +=  wordBoxRC[0] + wordBoxRC[1];
        }
        return boardCode;
    }

    /**
     * Resets and replays the celebration animation, with a listener that removes the layout once
     * it ends; errors are ignored.
     */
    private void hideCelebrationView() {
        runOnUiThread(new Thread() {

            public void run() {


                try {

                    celebrationAnimation.reset();
                    celebrationAnimation.setListener(new SlideUpAnimation.Listener() {
                        public void onFinished() {
                            removeCelebrationView();
                        }

                    });
                    celebrationAnimation.start();

                } catch (Exception ex) {

                }
            }

        });
    }

    /**
     * The navigator is fetched again only when it is already non-null; a null navigator means
     * nothing happens. The "goBackScreen" token is the one onTokenReceived handles by finishing
     * with a slide.
     */
    private void goBack() {
        if (navigator != null) {
            navigator = ScreenNavigator.getInstance(this);
        }
        if (navigator != null) {
            navigator.navigate("goBackScreen");
        }
    }

    /**
     * Shows a banner in adLayout and starts measuring the space. A banner taller than
     * availableHeight hides the ad row, and since that value is 0 until the first layout pass, a
     * banner loaded before then is hidden.
     */
    private void showInterstitialAd() {
        bannerAdController = new BannerAdController(this, new AdLoadListener() {

            public void onAdLoaded() {
                if (availableHeight < bannerAdController.getAdHeight()) {
                    adLayout.setVisibility(View.GONE);
                }
            }

        });

        bannerAdController.showBanner(adLayout);

        measureAvailableHeight();
    }

    /**
     * Called when the pause screen returns without leaving the puzzle, so found and unfound words
     * are greyed correctly again in monochrome mode.
     */
    private void refreshWordColors() {
        int loop = 0;
        for (int i1 = 0; i1 < columnCount; i1++) {
            for (int i2 = 0; i2 < rowsPerColumn && loop < answerCount; i2++) {
                // Covers every word box, column by column as setupBoard laid them out. Only
                // monochrome mode is repainted.
                BoardWord wordEntry = boardView.getBoardInfo().words.get(loop);
                if (gameManager.isMonochrome()) {
                    if (wordEntry.found) {
                        (wordViews.get(loop)).setTextColor(Color
                                .parseColor("#000000"));
                    } else {
                        (wordViews.get(loop)).setTextColor(Color
                                .parseColor("#999999"));
                    }
                }
                loop++;
            }
        }
    }

    /**
     * Yes clears this puzzle's stored progress and restarts the activity, so the board reloads
     * empty; No only closes the dialog.
     */
    private void showRedoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String m = getResources().getString(R.string.redo_popup_message);
        final String y = getResources().getString(R.string.yes1);
        final String n = getResources().getString(R.string.no);
        builder.setMessage(m);
        builder.setNegativeButton(n,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    }

                });
        builder.setPositiveButton(y,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            appStorage.getGameDatabase().resetCompletedDetails(puzzleId + "");
                            restartActivity();
                        } catch (Exception ex) {
                        }
                    }

                });
        builder.show();
    }

    /**
     * Pauses the clock while open. The title shows the hints left, and the message adds the
     * just-earned count when hintEarn is above 0. Yes spends a hint and resumes, No and cancel
     * resume, and the watch-video button appears only when a rewarded video is loaded. Canceling
     * the dialog for the video also runs the cancel listener, which resumes the clock.
     */
    public void showHintDialog(final int hintEarn) {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    timerRunning = false;
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            BoardActivity.this);
                    String hintleftcount = getHintEarned() == 1
                            ? getResources().getString(R.string.one_hint_left)
                            : getResources().getString(R.string.hint_left_more,
                            String.valueOf(getHintEarned()));
                    builder.setTitle(hintleftcount);
                    if (hintEarn > 0) {
                        builder.setMessage(getResources().getString(R.string.hint_just_earned, String.valueOf(hintEarn)) + " \n" +
                                getResources().getString(R.string.hint_detail));
                    } else {
                        builder.setMessage(getResources().getString(R.string.hint_detail));
                    }
                    builder.setPositiveButton(getResources().getString(R.string.yes),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    useHint();
                                    timerRunning = true;
                                    logAnalyticsEvent("Board", "Hint_Yes");

                                }
                            });

                    builder.setNeutralButton(getResources().getString(R.string.no),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    timerRunning = true;
                                    dialog.cancel();
                                    logAnalyticsEvent("Board", "Hint_No");

                                }
                            });

                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface arg0) {
                            timerRunning = true;
                        }
                    });
                    if (rewardedVideo != null) {
                        if (rewardedVideo.isLoaded()) {
                            builder.setNegativeButton(getResources().getString(R.string.watch_video),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            try {
                                                dialog.cancel();
                                                rewardedVideo.show();
                                            } catch (Exception e) {
                                            }
                                            logAnalyticsEvent("Board", "Hint_Earn");

                                        }
                                    });
                        }
                    }
                    builder.show();
                } catch (Exception ex) {

                    ex.printStackTrace();
                }
            }

        });

    }

    /**
     * Shown when no hints are left; the clock pauses until a button or cancel resumes it. OK
     * resumes directly, because dismissing is not canceling. Video and "Activate PRO" cancel the
     * dialog, which resumes the clock through the cancel listener; PRO also opens the hint-pack
     * list first.
     */
    public void showNoHintsDialog() {
        timerRunning = false;
        try {
            hintDialogBuilder = new AlertDialog.Builder(this);
            String hintFinishMessage = getResources().getString(R.string.hint_finish);
            hintDialogBuilder.setTitle(hintFinishMessage);
            hintDialogBuilder.setPositiveButton(getResources().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            timerRunning = true;
                            logAnalyticsEvent("Board", "Hint_No");

                        }
                    });

            if (rewardedVideo != null) {
                if (rewardedVideo.isLoaded()) {
                    hintDialogBuilder.setNegativeButton(getResources().getString(R.string.watch_video),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        dialog.cancel();
                                        rewardedVideo.show();
                                    } catch (Exception e) {
                                    }
                                    logAnalyticsEvent("Board", "Hint_Earn");
                                }
                            });
                }
            }

            hintDialogBuilder.setNeutralButton("Activate PRO",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            showHintPurchaseDialog();
                            dialog.cancel();
                            hintDialogBuilder = null;
                            logAnalyticsEvent("Board", "Hint_Active_Pro");

                        }
                    });

            hintDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    timerRunning = true;
                }
            });

            hintDialogBuilder.show();
        } catch (Exception ex) {
        }
    }

    /**
     * Sets the tip's text to scoreValue and starts animateScoreTip, whose end runs completePuzzle;
     * the tipX and tipY coordinates are not used for placement.
     */
    public void showScoreTip(int tipX, int tipY) {
        scoreTipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        scoreTipsLayout.setLayoutParams(scoreTipParams);

        scoreTipText.setText(Integer.toString(scoreValue));

        animateScoreTip();

        scoreTipParams = null;

    }

    public void showAchievementPopup() {
        try {
            // Set before anything else, so even a popup that fails to build still stops
            // completePuzzle's congratulations dialog.
            achievementShown = 1;

            final Dialog achievementDialog = new Dialog(this);
            achievementDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            achievementDialog.setContentView(R.layout.achivementpopup);
            LinearLayout achvPopup = (LinearLayout) achievementDialog.findViewById(R.id.achvementPopup);
            LinearLayout achvIconLinear = (LinearLayout) achievementDialog.findViewById(R.id.achvIconLinear);
            ImageView achvIcon = (ImageView) achievementDialog.findViewById(R.id.achvIcon);

            switch (achievementType) {
                case 0:
                    achvIcon.setBackgroundResource(R.drawable.fstwordachv);
                    break;
                case 1:
                    achvIcon.setBackgroundResource(R.drawable.frstpzlachv);
                    break;
                case 2:
                    achvIcon.setBackgroundResource(R.drawable.thousandachb);
                    break;
                case 3:
                    achvIcon.setBackgroundResource(R.drawable.thirtyachv);
                    break;
                case 4:
                    achvIcon.setBackgroundResource(R.drawable.dailyfix);
                    break;
                default:
                    break;

            }

            TextView achvText = (TextView) achievementDialog.findViewById(R.id.achvText);
            TextView noThanks = (TextView) achievementDialog.findViewById(R.id.noThanks);
            TextView claimIt = (TextView) achievementDialog.findViewById(R.id.claimIt);
            achvPopup.getLayoutParams().height = scaleWidth(180);
            achvPopup.getLayoutParams().width = scaleWidth(280);


            achvIconLinear.setPadding(0, scaleHeight(20), 0, 0);
            achvIcon.getLayoutParams().height = scaleWidth(60);
            achvIcon.getLayoutParams().width = scaleWidth(60);

            Typeface font = Typeface.defaultFromStyle(Typeface.NORMAL);

            achvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthFloat(16));
            achvText.setTypeface(font);
            achvText.setPadding(0, scaleHeight(5), 0, scaleHeight(10));

            noThanks.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthFloat(16));
            noThanks.setTypeface(font);
            noThanks.setPadding(0, scaleHeight(5), 0, scaleHeight(5));
            noThanks.getLayoutParams().width = scaleWidth(140);
            noThanks.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    achievementDialog.cancel();
                    connectionResult = null;
                }

            });

            claimIt.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthFloat(16));
            claimIt.setTypeface(font);
            claimIt.setPadding(0, scaleHeight(5), 0, scaleHeight(5));
            claimIt.getLayoutParams().width = scaleWidth(145);
            claimIt.setOnClickListener(new View.OnClickListener() {

                // resolveConnectionError runs before cancel because the cancel listener clears
                // connectionResult, which startResolution needs for the resolution.
                public void onClick(View v) {

                    resolveConnectionError();
                    achievementDialog.cancel();
                }

            });

            achievementDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                // For the word achievements (types 0 and 2), which arrive mid-puzzle, closing the
                // popup restarts the clock on a new Timer, since the old one was cancelled below.
                // Puzzle achievements come after completePuzzle has already stopped the clock.
                public void onCancel(DialogInterface s) {

                    connectionResult = null;
                    if (achievementType == 0 || achievementType == 2) {
                        timerRunning = true;
                        timer = new Timer();
                        startTimer();
                    }
                }

            });
            achievementDialog.show();

            if (achievementType == 0 || achievementType == 2) {
                timer.cancel();
                timerRunning = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds one to the "percentCounter" preference. When it equals the number of puzzle items, for
     * example the 30th completion with 30 items, allPuzzlesCompleted makes the congratulations
     * dialog show the all-complete message.
     */
    public void incrementPuzzleCounter() {
        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        percentCounter = prefs.getInt("percentCounter", 0) + 1;
        prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        SharedPreferences.Editor prefEdit = prefs.edit();
        prefEdit.putInt("percentCounter", percentCounter);
        prefEdit.commit();
        if (percentCounter == appStorage.getItems().size()) {
            allPuzzlesCompleted = true;
        }

    }

    /**
     * Runs on the UI thread and does nothing without a billing object. Only 50, 100 and 200 start
     * a purchase; any other value is ignored.
     */
    public void buyHintPack(final int packVal) {

        runOnUiThread(new Thread() {

            public void run() {
                try {
                    if (appStorage.getBillingApi() != null) {
                        appStorage.getBillingApi().setActivity(BoardActivity.this);
                        switch (packVal) {
                            case 50:
                                appStorage.getBillingApi().purchaseHints(50);
                                break;
                            case 100:
                                appStorage.getBillingApi().purchaseHints(100);
                                break;
                            case 200:
                                appStorage.getBillingApi().purchaseHints(200);
                                break;
                            default:
                                break;
                        }

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        });

    }

    /**
     * Reached from showMessageDialog's first button while purchases are not yet restored; it
     * starts the archive purchase.
     */
    public void restorePurchases() {
        try {
            runOnUiThread(new Thread() {

                public void run() {

                    if (appStorage.getBillingApi() != null) {
                        appStorage.getBillingApi().setActivity(BoardActivity.this);
                    }

                    appStorage.getBillingApi().purchaseArchive();
                }

            });
        } catch (Exception ex) {


        }
    }

    /**
     * The archive purchase does here what it does on the main screen: a full sync, and on success
     * the purchased flag.
     */
    public void unlockArchive() {
        runOnUiThread(new Runnable() {
            public void run() {
                // The flag is cleared and a full sync started. Only a successful sync sets the
                // static purchased flag and the stored purchased flag; a failed one leaves both
                // unchanged.
                Constants.SYNC_REQUESTED = false;
                new PuzzleSync(BoardActivity.this, new PuzzleSync.SyncListener() {
                    public void onSyncFinished(boolean success) {
                        if (success) {
                            Constants.PURCHASED = true;
                            setPuzzlePurchased(true);
                        }
                    }
                }, true).startSync();
            }
        });
    }

    // Handles navigation requests: going back to the previous screen or opening settings.
    @Override
    public void onTokenReceived(String token) {
        switch (token) {
            case "goBackScreen":
                finish();
                overridePendingTransition(R.anim.slideinfromleft,
                        R.anim.slideouttoright);

                break;
            case "goSettingScreen":
                // setFlags replaces every flag added before it, so the intent keeps only CLEAR_TOP
                // and NO_ANIMATION, not REORDER_TO_FRONT.
                Constants.nextActivity = SettingsActivity.class;
                launchIntent = new Intent(BoardActivity.this, Constants.nextActivity);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                BoardActivity.this.startActivityForResult(launchIntent, 10002);
                overridePendingTransition(R.anim.slideinfromright,
                        R.anim.slideouttoleft);
                break;
            default:
                break;
        }

    }

    // Shares the captured board image with another app
    void shareBoardImage() {

        // Needs Constants.boardBitmap to be non-null, which captureBoard checks before calling.
        // The bitmap is PNG-encoded in memory, since PNG ignores the 90 quality hint, and written
        // to a fixed file in external storage that each share overwrites. A failed write is only
        // printed, and the chooser still opens with that file's Uri.
        Bitmap bm = Constants.boardBitmap;
        final Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/PNG");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 90, bytes);
        File f = new File(Environment.getExternalStorageDirectory()
                + File.separator + "temporary_file.PNG");
        try {
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        share.putExtra(Intent.EXTRA_STREAM,
                Uri.fromFile(f));
        startActivity(Intent.createChooser(share, "Share Image"));

    }

    /**
     * Credits 10 hints before showing anything; OK then opens showHintEarnedDialog, whose text
     * states the same 10. onResume calls this once after a completed review flow.
     */
    public void showReviewHintReward() {

        setHintEarned(getHintEarned() + 10);
        final Dialog reviewHintDialog = new Dialog(BoardActivity.this, android.R.style.Theme_NoTitleBar_Fullscreen);
        reviewHintDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        reviewHintDialog.setContentView(R.layout.review_hintearn_popup);
        reviewHintDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RelativeLayout rbg = (reviewHintDialog.findViewById(R.id.rlReviewHint));
        LinearLayout ll = (reviewHintDialog.findViewById(R.id.llReviewHintMain));
        LinearLayout llIcon = (reviewHintDialog.findViewById(R.id.llReviewHintIcon));
        ImageView ivIcon = (reviewHintDialog.findViewById(R.id.ivReviewHintIcon));
        ivIcon.setBackgroundResource(R.drawable.cool_emoji);

        TextView MsgTV = (reviewHintDialog.findViewById(R.id.tvMsg1));
        TextView OkBtn = (reviewHintDialog.findViewById(R.id.tvBtnHintOk));

        ll.getLayoutParams().width = scaleWidth(280);
        ll.setPadding(0, 0, 0, scaleHeight(10));

        llIcon.setPadding(0, scaleHeight(20), 0, scaleHeight(10));
        ivIcon.getLayoutParams().height = scaleWidth(50);
        ivIcon.getLayoutParams().width = scaleWidth(50);

        MsgTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthFloat(16));
        MsgTV.setPadding(scaleWidth(5), scaleHeight(5), scaleWidth(5), scaleHeight(5));

        OkBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthFloat(16));
        OkBtn.setPadding(0, scaleHeight(5), 0, scaleHeight(5));
        OkBtn.getLayoutParams().width = scaleWidth(160);

        OkBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                reviewHintDialog.dismiss();
                showHintEarnedDialog();

            }
        });

        reviewHintDialog.show();
    }

    @Override
    public void onPreDestroy() {

        // The timer is cancelled before releaseViews so it stops scheduling ticks that write to
        // the time text being released. The shared board bitmap is recycled here as well.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        releaseViews();
        boardView = null;
        boardCode = null;
        hintReminder = null;
        if (Constants.boardBitmap != null) {
            Constants.boardBitmap.recycle();
            Constants.boardBitmap = null;
        }
        celebrationAnimation = null;
        scoreTipsLayout = null;
        scoreTipText = null;
        secondTimer = null;
        puzzleBuilder = null;
    }

    /**
     * Reports the 10 hints that showReviewHintReward already credited; it changes no state.
     */
    public void showHintEarnedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        try {
            builder = new AlertDialog.Builder(BoardActivity.this);
            builder.setTitle("Hint Earned");
            builder.setMessage("You have just earned " + 10 + " hints");

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } catch (Exception e) {
        }

    }

    /**
     * One preferences editor serves all three outcomes. Rate stores reviewStatus true, which stops
     * further prompts from completePuzzle, and opens the review flow. No and cancel store false
     * and reset the count, so the popup comes back after two more completions.
     */
    public void showReviewPopup() {
        final SharedPreferences.Editor prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE).edit();
        final Dialog reviewDialog = new Dialog(BoardActivity.this);
        reviewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        reviewDialog.setContentView(R.layout.reviewpopup);
        LinearLayout ll = (reviewDialog.findViewById(R.id.llReviewPopup));
        LinearLayout llIcon = (reviewDialog.findViewById(R.id.llReviewIcon));
        ImageView ivIcon = (reviewDialog.findViewById(R.id.ivReviewIcon));
        ivIcon.setBackgroundResource(R.drawable.stars);
        TextView LikeTV = (reviewDialog.findViewById(R.id.tvLike));
        TextView ShareTV = (reviewDialog.findViewById(R.id.tvShare));
        TextView NoRateBtn = (reviewDialog.findViewById(R.id.tvBtnNo));
        TextView RateBtn = (reviewDialog.findViewById(R.id.tvBtnYes));

        ll.getLayoutParams().height = scaleWidth(200);
        ll.getLayoutParams().width = scaleWidth(280);

        llIcon.setPadding(0, scaleHeight(20), 0, scaleHeight(10));
        ivIcon.getLayoutParams().height = scaleWidth(30);
        ivIcon.getLayoutParams().width = scaleWidth(200);

        LikeTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthFloat(16));
        LikeTV.setPadding(scaleWidth(5), scaleHeight(5), scaleWidth(5), scaleHeight(5));

        ShareTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthFloat(16));
        ShareTV.setPadding(scaleWidth(5), scaleHeight(5), scaleWidth(5), scaleHeight(10));

        NoRateBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthFloat(16));
        NoRateBtn.setPadding(0, scaleHeight(5), 0, scaleHeight(5));
        NoRateBtn.getLayoutParams().width = scaleWidth(140);

        RateBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthFloat(16));
        RateBtn.setPadding(0, scaleHeight(5), 0, scaleHeight(5));
        RateBtn.getLayoutParams().width = scaleWidth(140);
        RateBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                prefs.putBoolean("reviewStatus", true);
                prefs.putInt("puzzleComplete", 0);
                prefs.commit();
                reviewDialog.dismiss();
                onRateClicked();
            }
        });

        NoRateBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                prefs.putBoolean("reviewStatus", false);
                prefs.putInt("puzzleComplete", 0);
                prefs.commit();
                reviewDialog.dismiss();
            }
        });

        reviewDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                prefs.putBoolean("reviewStatus", false);
                prefs.putInt("puzzleComplete", 0);
                prefs.commit();
                dialogInterface.dismiss();
            }
        });
        reviewDialog.show();
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    /**
     * Does the same as updateScore, posted to the UI thread, because onWordFound calls it from the
     * board callback.
     */
    public void refreshScore() {
        runOnUiThread(new Thread() {
            public void run() {
                if (gameManager.getLocaleLanguage().equalsIgnoreCase("it")) {
                    scoreText.setText("Punto : " + calculatePercent(foundCount, answerCount) + "%");
                } else if (gameManager.getLocaleLanguage().equalsIgnoreCase("fr")) {
                    scoreText.setText("But : " + calculatePercent(foundCount, answerCount) + "%");
                } else {
                    scoreText.setText(calculatePercent(foundCount, answerCount) + "%");
                }
            }
        });
    }

    /**
     * Failures that arrive while a resolution is open are ignored. Otherwise the result is kept
     * for the Claim button, and the popup opens only when resolveConnectionError asked for
     * sign-in.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (!resolvingConnection) {
            connectionResult = result;
            if (signInRequested) {
                showAchievementPopup();
            }
        }
    }

    /**
     * useHint shows this when no hidden words are left to reveal.
     */
    public void showBonusWordsDialog() {
        try {
            hintDialogBuilder = new AlertDialog.Builder(this);
            hintDialogBuilder.setMessage(getResources().getString(R.string.txt_hints_bonus_words));
            hintDialogBuilder.setPositiveButton(getResources().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            hintDialogBuilder = null;
                        }
                    });
            hintDialogBuilder.show();
        } catch (Exception ex) {
        }
    }

    /**
     * Used for the all-puzzles-complete message. The first button also restores purchases if
     * Constants.purchasesRestored is false; the second only closes.
     */
    public void showMessageDialog(String title, String message, String btn1, String btn2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        dialogTitle = title;
        dialogMessage = message;
        dialogPositive = btn1;
        dialogNegative = btn2;
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(btn1, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                if (!Constants.purchasesRestored) {
                    restorePurchases();
                }
            }

        });
        builder.setNegativeButton(btn2, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        builder.show();
    }

    public void showDictionaryError() {
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(BoardActivity.this);
                builder.setTitle("Error!");
                builder.setMessage("There was a problem in retrieving the dictionary meaning of this word.");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    }

                });
                builder.show();
            }
        });
    }

    /**
     * Unlocks the achievement that achievementType names once the Games client connects; type 4
     * and any other value unlock nothing.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        switch (achievementType) {
            case 0:
                Games.Achievements.unlock(googleApiClient,
                        getString(R.string.achievement_1st_word_found));
                break;
            case 1:
                Games.Achievements.unlock(googleApiClient,
                        getString(R.string.achievement_first_puzzle_completed));
                break;
            case 2:
                Games.Achievements.unlock(googleApiClient,
                        getString(R.string.achievement_you_found_1000_words));
                break;
            case 3:
                Games.Achievements.unlock(googleApiClient,
                        getString(R.string.achievement_milestone_30_puzzles_completed));
                break;
            default:
                break;
        }
    }

    public void showCongratsDialog(String title, String message, String btn1, String btn2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BoardActivity.this);
        dialogTitle = title;
        dialogMessage = message;
        dialogPositive = btn1;
        dialogNegative = btn2;
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(btn1, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // Without all puzzles complete, the items are scanned in order for the first one
                // whose stored score is below 100 percent of its answer count. That puzzle's id
                // and its timestamp, formatted "MMM dd" from epoch seconds, are stored under the
                // "incomplete" keys, and the activity restarts; onCreate then loads that puzzle
                // instead of the intent's. The scan stops at the first match.
                if (allPuzzlesCompleted) {
                    String completeTitle = getResources().getString(R.string.congratulation);
                    String completeMsg = getResources().getString(
                            R.string.you_have_completed_all_puzzle);
                    String completePuzzleBtn = getResources().getString(
                            R.string.yes);
                    String completeShareBtn = getResources().getString(
                            R.string.share);
                    showMessageDialog(completeTitle, completeMsg, completePuzzleBtn, completeShareBtn);
                } else {

                    for (int i = 0; i < appStorage.getItems().size(); i++) {
                        final int theme = appStorage.getItems().get(i).roomId;
                        final GameRecord record = appStorage.getGameDatabase()
                                .loadGame(theme);
                        int percent = (record.score * 100) / record.word.split(",").length;
                        final int fDate = Integer.parseInt(appStorage.getItems().get(i).timestamp);
                        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd");
                        final String dd = sdf.format(new Date(((long) fDate) * 1000));

                        if (percent < 100) {
                            incompleteFlag = 1;
                            SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                            SharedPreferences.Editor prefsEdit = prefs.edit();
                            prefsEdit.putInt("incomplete", incompleteFlag);
                            prefsEdit.putString("incomplete_fDate", dd);
                            prefsEdit.putInt("incomplete_themeId", theme);
                            prefsEdit.commit();

                            restartActivity();
                            break;
                        }
                    }

                    logAnalyticsEvent("Board", "Game_Over");

                }
            }

        });


        builder.setNegativeButton(btn2, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                // The second button is the share button. It hides the ad and top spacer before
                // capture so the image shows the board without the ad; captureBoard restores the
                // ad after capturing.
                shareTopSpacer.setVisibility(View.GONE);
                shareBottomSpacer.setVisibility(View.VISIBLE);
                adLayout.setVisibility(View.GONE);
                dialog.dismiss();

                captureBoard();

            }

        });

        builder.show();
    }

    /**
     * Adds boardView once, in a new square RelativeLayout of Constants.boardSize, inside
     * boardBody. boardAdded blocks a second add, which Android rejects for a view that already has
     * a parent.
     */
    @Override
    public void onBoardLoaded() {
        runOnUiThread(new Thread() {
            public void run() {
                if (!boardAdded) {
                    RelativeLayout.LayoutParams boardParams = new RelativeLayout.LayoutParams(
                            Constants.boardSize, Constants.boardSize);
                    RelativeLayout rl = new RelativeLayout(BoardActivity.this);
                    rl.addView(boardView, boardParams);
                    boardBody.addView(rl);
                    boardAdded = true;
                }
            }
        });
    }

    @Override
    public void onKeyPressed(int keyCode, KeyEvent event) {
        // Back refreshes the score, stores the found count and answer count as strings under
        // "FOUND" and "LENGTH", clears the cached meanings and navigates back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            updateScore();

            String foundValue = String.valueOf(foundCount);
            SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
            SharedPreferences.Editor prefsEdit = prefs.edit();
            prefsEdit.putString("FOUND", foundValue);
            prefsEdit.commit();

            String lengthValue = String.valueOf(answerCount);
            prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
            SharedPreferences.Editor prefsEdit1 = prefs.edit();
            prefsEdit1.putString("LENGTH", lengthValue);
            prefsEdit1.commit();

            new DictionaryLookupTask().cancel(true);
            meaningsMap.clear();
            goBack();

        }

    }

    /**
     * Increase word found count when user find a word
     * and unlock the first word and 1000 words achievements.
     */
    public void incrementWordCounter() {
        // Adds one to the lifetime "wordCounter" preference and mirrors it to the database.
        // Reaching exactly 1 or 1000, as when 999 becomes 1000, sets the achievement type and
        // starts the Games connect flow.
        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        wordCounter = prefs.getInt("wordCounter", 0) + 1;
        appStorage.getGameDatabase().updateTotalFound(wordCounter);
        SharedPreferences.Editor prefEdit = prefs.edit();
        prefEdit.putInt("wordCounter", wordCounter);
        prefEdit.commit();

        switch (wordCounter) {
            case 1:
                achievementType = 0;
                resolveConnectionError();
                logAnalyticsEvent("Board", "First_Word_Found");
                break;
            case 1000:
                achievementType = 2;
                resolveConnectionError();
                break;
        }
    }

    /**
     * Runs each time the screen becomes ready. Billing is rebound every time, but the board is
     * built only on the first start, and that goes to the splash screen when no database is
     * loaded. A board with every word found keeps the clock stopped. The best time is then
     * formatted: 125 s gives "02" and "05", and 45 s gives seconds "45" with minutes left as
     * before.
     */
    @Override
    public void onReady() {

        setupBilling();
        timerRunning = true;
        logSource("Board");
        if (firstStart) {

            if (appStorage.getGameDatabase() == null) {
                goToSplash();
                return;
            }
            if (appStorage.getRepository() == null) {
                appStorage.setRepository(new ActivityHolder(
                        BoardActivity.this));
            }
            setupBoard();
            checkAds();
        }
        if (answerCount == foundCount) {
            timerRunning = false;
        }
        try {
            int timeTaken = Integer.parseInt(appStorage.getGameDatabase().loadGame(puzzleId).bestTime);
            if (timeTaken >= 60) {
                bestMinutes = timeTaken / 60;
                bestSeconds = timeTaken - bestMinutes
                        * 60;
                if (bestMinutes <= 9) {
                    bestMinutesText = "0"
                            + Integer.toString(bestMinutes);
                } else {
                    bestMinutesText = Integer.toString(bestMinutes);
                }

                if (bestSeconds <= 9) {
                    bestSecondsText = "0"
                            + Integer.toString(bestSeconds);
                } else {
                    bestSecondsText = Integer.toString(bestSeconds);
                }
            } else {
                if (timeTaken <= 9) {
                    bestSecondsText = "0"
                            + Integer.toString(timeTaken);
                } else {
                    bestSecondsText = Integer.toString(timeTaken);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Marks the word, refreshes the score and starts the score tip; the tip's animation end is
     * where a finished puzzle completes.
     */
    @Override
    public void onWordFound(int wordIndex, int scoreX, int scoreY) {
        markWordFound(wordIndex);
        refreshScore();
        PuzzleRoom room = appStorage.getItems().get(puzzleNumber);
        int themeId = room.roomId;
        showScoreTip(scoreX, scoreY);
    }

    @Override
    public void onWrongSelection() {
        gameManager.playEffect(Constants.soundWrong);
    }

    /**
     * Only records the outcome; completePuzzle runs when the current score tip animation ends.
     */
    @Override
    public void onPuzzleComplete(boolean allFound) {
        puzzleFinished = allFound;
        Constants.progressChanged = true;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent returnIntent) {

        super.onActivityResult(requestCode, resultCode, returnIntent);

        // 10004 is the pause screen's result. isExistPuzzle true leaves the board, and anything
        // else, including a cancel with no data, repaints the word colours and the board's saved
        // strokes.
        if (requestCode == 10004) {
            boolean isExistPuzzle = false;
            if (resultCode == RESULT_OK && returnIntent != null) {
                isExistPuzzle = returnIntent.getBooleanExtra("isExistPuzzle", false);
            }

            if (isExistPuzzle) {
                goBack();

            } else {

                refreshWordColors();
                boardView.redrawSavedStrokes();
                boardView.postInvalidate();
            }

        }

        // Request code 0 is the one startResolution launches with. Ending it clears
        // resolvingConnection, so onConnectionFailed records results again, and a non-OK result clears
        // signInRequested.
        if (requestCode == 0) {

            if (resultCode != RESULT_OK) {
                signInRequested = false;
            }

            resolvingConnection = false;
            if ((googleApiClient != null) && (!googleApiClient.isConnecting())) {
                googleApiClient.connect();
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Taps do nothing while Constants.clicksEnabled is false.
        if (Constants.clicksEnabled) {
            switch (v.getId()) {

                // hint button click handling

                case R.id.llHint:

                    // While unfinished, the hint button spends a hint: unlimited hints go straight
                    // to useHint, and otherwise the dialog depends on whether any hints are left.
                    // Once finished, the same button goes back.
                    if (!puzzleFinished) {
                        gameManager.playEffect(Constants.soundHint);
                        bonusTooltipLayout.setVisibility(View.GONE);

                        if (!Constants.unlimitedHints) {
                            if (getHintEarned() == 0) {
                                showNoHintsDialog();
                            } else {
                                showHintDialog(0);
                            }

                        } else {
                            useHint();
                        }

                    } else {
                        gameManager.playEffect(Constants.soundBack);
                        goBack();

                    }
                    break;

                // redo button click handling

                case R.id.llRedo:
                    gameManager.playEffect(Constants.soundRedo);
                    showRedoDialog();
                    break;

                case R.id.rlBack:
                    gameManager.playEffect(Constants.soundBack);
                    goBack();

                    break;

                // The timer opens the pause screen; onActivityResult handles its 10004 result.
                case R.id.llBoardTimer:
                    gameManager.playEffect(Constants.clickSound);
                    startActivityForResult(new Intent(this, ResumeActivity.class), 10004);
                    break;

                case R.id.tvBoardTheme:
                    gameManager.playEffect(Constants.clickSound);
                    startActivity(new Intent(this, HelpActivity.class));
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_board);

        parentLayout = (RelativeLayout) findViewById(R.id.parentLay);
        boardBody = (RelativeLayout) findViewById(R.id.rlBoardBody);
        mainContainer = (RelativeLayout) findViewById(R.id.rlMAinContainer);
        boardWordLayout = (RelativeLayout) findViewById(R.id.rlBoardWord);
        adTabLayout = (RelativeLayout) findViewById(R.id.rlGameboardADTab);
        adLayout = (LinearLayout) findViewById(R.id.llGameBoardAdTab);
        headingLayout = (RelativeLayout) findViewById(R.id.rlBoardHeading);
        shareBottomSpacer = (LinearLayout) findViewById(R.id.forscreen_2);
        themeText = (TextView) findViewById(R.id.tvBoardTheme);
        themeText.setOnClickListener(this);
        levelText = (TextView) findViewById(R.id.tvBoardLevel);
        scoreText = (TextView) findViewById(R.id.tvBoardScore);
        timerText = (TextView) findViewById(R.id.tvBoardTimer);
        timeDivider = findViewById(R.id.vTimeView);
        backLayout = (RelativeLayout) findViewById(R.id.rlBack);
        backLayout.setOnClickListener(this);
        backIcon = (ImageView) findViewById(R.id.ivBack);
        // Exactly 40 colours are loaded, matching the 0 to 39 range that markWordFound folds its
        // index into.
        Constants.wordColors.clear();
        Constants.wordColors.add("991abc9c");
        Constants.wordColors.add("99817616");
        Constants.wordColors.add("994389ff");
        Constants.wordColors.add("9981b0ff");
        Constants.wordColors.add("997885ca");
        Constants.wordColors.add("99ff4e00");
        Constants.wordColors.add("99db9358");
        Constants.wordColors.add("998e44ad");
        Constants.wordColors.add("99f1c40f");
        Constants.wordColors.add("99f39c12");
        Constants.wordColors.add("99e67e22");
        Constants.wordColors.add("99e74c3c");
        Constants.wordColors.add("99679f41");
        Constants.wordColors.add("99aeb435");
        Constants.wordColors.add("99775ba6");
        Constants.wordColors.add("99533c97");
        Constants.wordColors.add("99853a96");
        Constants.wordColors.add("99c21e5c");
        Constants.wordColors.add("99ec407a");
        Constants.wordColors.add("99d32e2e");
        Constants.wordColors.add("99b62025");
        Constants.wordColors.add("995ac7d9");
        Constants.wordColors.add("9900abc0");
        Constants.wordColors.add("99fde800");
        Constants.wordColors.add("99b8d54a");
        Constants.wordColors.add("9917ffff");
        Constants.wordColors.add("997b4cff");
        Constants.wordColors.add("99b287ff");
        Constants.wordColors.add("99df3ffa");
        Constants.wordColors.add("99e97ffb");
        Constants.wordColors.add("995f7c8a");
        Constants.wordColors.add("995c3f36");
        Constants.wordColors.add("998c6d62");
        Constants.wordColors.add("993d2622");
        Constants.wordColors.add("9916a085");
        Constants.wordColors.add("992ecc71");
        Constants.wordColors.add("9927ae60");
        Constants.wordColors.add("993498db");
        Constants.wordColors.add("992980b9");
        Constants.wordColors.add("999b59b6");
        navigator = ScreenNavigator.getInstance(this);

        // A stored incomplete puzzle overrides the launching intent: it sets the id, the date and
        // an "info" of "1". Otherwise the intent supplies them, with id 1 and index 1 as defaults.
        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        final int inCom = prefs.getInt("incomplete", 0);
        final String incomForDate = prefs.getString("incomplete_fDate", "0");
        final int inComTheme = prefs.getInt("incomplete_themeId", 0);

        if (inCom == 1) {
            this.puzzleInfo = "1";
            this.puzzleIndex = 3;
            this.puzzleId = inComTheme;
            this.puzzleDate = incomForDate;

        } else {


            Intent launchingIntent = getIntent();
            this.puzzleInfo = launchingIntent.getStringExtra("info");
            this.puzzleId = launchingIntent.getIntExtra("id", 1);
            this.puzzleIndex = launchingIntent.getIntExtra("index", 1);
            this.puzzleDate = launchingIntent.getStringExtra("puzzledate");
        }

        // A missing "info" leaves puzzleNumber at 0; a non-numeric one throws
        // NumberFormatException.
        if (this.puzzleInfo != null) {
            puzzleNumber = Integer.parseInt(this.puzzleInfo);
        }

        noImageLayout = (LinearLayout) findViewById(R.id.noImagelayout);
        noLayout = (LinearLayout) findViewById(R.id.noLAyout);
        contentFrame = (LinearLayout) findViewById(R.id.content_frame);
        parentLinear = (LinearLayout) findViewById(R.id.parentLin);
        shareTopSpacer = (LinearLayout) findViewById(R.id.forscreen_1);
        shareTopSpacer.getLayoutParams().height = scaleHeight(5);
        shareBottomSpacer.getLayoutParams().height = scaleHeight(10);
        ImageView imageIV = (ImageView) findViewById(R.id.noImage);

        imageIV.getLayoutParams().height = scaleWidth(20);
        imageIV.getLayoutParams().width = scaleHeight(35);
        noImageLayout.setPadding(scaleWidth(50), 0, 0, 0);
        headerDivider = (LinearLayout) findViewById(R.id.viewLayoutunderHeader);
        headerDivider.getLayoutParams().height = scaleHeight(2);
        Typeface font = Typeface.defaultFromStyle(Typeface.NORMAL);
        TextView timeTxt = (TextView) findViewById(R.id.TIMEtxt);
        timeTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthFloat(12));
        timeTxt.setTypeface(font);
        timeTxt.getLayoutParams().width = scaleWidth(35);
        timeTxt.getLayoutParams().height = scaleWidth(20);
        timerLayout = (LinearLayout) findViewById(R.id.llBoardTimer);
        timerLayout.setOnClickListener(this);

        redoButton = (LinearLayout) findViewById(R.id.llRedo);
        redoButton.setOnClickListener(this);
        redoIcon = (ImageView) findViewById(R.id.ivRedo);
        hintButton = (LinearLayout) findViewById(R.id.llHint);
        hintButton.setOnClickListener(this);
        hintText = (TextView) findViewById(R.id.tvHint);
        boardBody.setPadding(0, scaleHeight(5), 0, scaleHeight(5));

        dividerView = findViewById(R.id.vView);
        wordListLayout = (LinearLayout) findViewById(R.id.llBoardWord);
        boardBodyContainer = (RelativeLayout) findViewById(R.id.rlBoardBodyContainer);
        scoreText.setTypeface(font);
        timerText.setTypeface(font);
        tooltip1Layout = (RelativeLayout) findViewById(R.id.rlBoardBodyTooltip1);
        tooltip2Layout = (RelativeLayout) findViewById(R.id.rlBoardBodyTooltip2);
        tooltip1Text = (TextView) findViewById(R.id.tvTooltip1);
        tooltip2Text = (TextView) findViewById(R.id.tvTooltip2);
        bonusTooltipLayout = (RelativeLayout) findViewById(R.id.rlBoardBodyBonusTooltip);
        bonusTooltipText = (TextView) findViewById(R.id.tvBonusTooltip);

        scoreTipsLayout = (RelativeLayout) findViewById(R.id.rlScoretips);
        scoreTipText = (TextView) findViewById(R.id.tvScoretip);

        adLayout = (LinearLayout) findViewById(R.id.llGameBoardAdTab);

        // puzzleFinished still holds its initial false here, so the clock is always created at
        // start; onReady stops it for a board already solved.
        if (!puzzleFinished) {
            timer = new Timer();
            startTimer();
        }

        rewardedVideo = new RewardedVideo(this);
    }

    /**
     * Pausing only stops the clock from advancing; ticks keep redrawing the text until onReady
     * resumes it.
     */
    @Override
    public void onPause() {
        super.onPause();
        timerRunning = false;
    }

    /**
     * Returning from another screen must not rebuild the board, so firstStart is cleared before
     * onReady runs again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        firstStart = false;
        updateScore();
    }

    /**
     * A completed review flow is rewarded once, here, after its screen closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateScore();
        if (reviewCompleted) {
            reviewCompleted = false;
            showReviewHintReward();
        }
    }

    public void showAlert(int title, int message, int okButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(okButton,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                    }

                });

        builder.show();

    }

    /**
     * Adds this puzzle's seconds to the lifetime "timeTake" total and mirrors it to the database:
     * 1000 stored plus 245 gives 1245.
     */
    public void saveTimeTaken() {
        currentTime = totalSeconds;
        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        storedTime = prefs.getInt("timeTake", 0);
        storedTime = storedTime + currentTime;
        totalTime = storedTime;
        appStorage.getGameDatabase().updateTotalTimeTaken(totalTime);
        prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        SharedPreferences.Editor prefsEdit1 = prefs.edit();
        prefsEdit1.putInt("timeTake", totalTime);
        prefsEdit1.commit();
    }

    /**
     * Reveals the first hidden word, which is the lowest such index because the list stays in
     * ascending order: [2, 5] reveals word 2 and leaves [5]. One hint is spent unless hints are
     * unlimited. With nothing hidden or no boxes, it shows the bonus-words dialog and spends
     * nothing; callers check that hints remain.
     */
    public void useHint() {
        int wordIndex = -1;
        if (hiddenWordIndexes.size() > 0) {
            wordIndex = hiddenWordIndexes.get(0);
        }

        if (wordIndex < 0 || wordViews.size() <= 0) {
            showBonusWordsDialog();
        } else {
            BoardWord wordEntry = boardView.getBoardInfo().words
                    .get(wordIndex);

            (wordViews.get(wordIndex)).setText(wordEntry.word);

            // remove(0) uses the int overload, removing by position, unlike the Integer removals
            // elsewhere.
            hiddenWordIndexes.remove(0);
            if (!Constants.unlimitedHints) {
                int Hintupdate = getHintEarned() - 1;
                setHintEarned(Hintupdate);
            }

        }

    }

    @Override
    public void onHintChanged(final int hintEarn) {
        showHintDialog(hintEarn);
    }

    /**
     * Adds one to the lifetime "mostpuzzlecomplete" count and mirrors it to the database. The 1st
     * and 30th completions start the matching achievement.
     */
    public void incrementPuzzlesCompleted() {
        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        puzzlesCompleted = prefs.getInt("mostpuzzlecomplete", 0) + 1;
        appStorage.getGameDatabase().updateTotalPuzzlesCompleted(puzzlesCompleted);
        SharedPreferences.Editor prefEdit = prefs.edit();
        prefEdit.putInt("mostpuzzlecomplete", puzzlesCompleted);
        prefEdit.commit();

        switch (puzzlesCompleted) {
            case 1:
                achievementType = 1;
                resolveConnectionError();
                break;
            case 30:
                achievementType = 3;
                resolveConnectionError();
                break;
        }
    }


    /**
     * Fetches one word's meanings for the cache. doInBackground only posts the request; the
     * response callback reads the "meaning" object's array under that word and stores each
     * element's "description" in meaningsMap. A malformed response is printed and leaves no entry,
     * so a tap on that box falls back to a live search.
     */
    private class DictionaryLookupTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject jsonObject = new JSONObject();
                dictionaryWord = params[0];

                jsonObject.put("mobile", "y");
                jsonObject.put("meaning", "y");
                jsonObject.put("dic", "twl");
                jsonObject.put("word", dictionaryWord);
                ApiClient.getInstance().post(dictionaryUrl, BoardActivity.this, jsonObject,
                        new ApiClient.ApiCallback() {
                            @Override
                            public void onResponse(boolean success, JSONObject response) {
                                try {

                                    JSONArray meaningJsonArray = response.getJSONObject("meaning").getJSONArray(params[0]);
                                    ArrayList<String> meaningList = new ArrayList<String>();
                                    meaningCount = meaningJsonArray.length();
                                    meanings = new String[meaningCount + 1];

                                    for (int i = 0; i < meaningJsonArray.length(); i++) {

                                        JSONObject meaningObject = meaningJsonArray.getJSONObject(i);
                                        meaning = meaningObject.getString("description");
                                        meanings[i] = meaning;
                                        meaningList.add(meanings[i]);
                                    }

                                    meaningsMap.put(params[0], meaningList);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        });

            } catch (final JSONException | RuntimeException e1) {
                e1.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Live lookup for a tapped word with no cached meanings, sent to a separate endpoint. It shows
     * a loading dialog, posts the word, and in the response opens Check with the meanings or shows
     * the dictionary error.
     */
    private class DictionarySearchTask extends AsyncTask<String, String, String> {
        String dictionarySearchConstant = "https://dictionary.puzzlehost.example/engine/dictionary_search.php";
        JSONObject jsonObject;
        JSONObject resultsJson1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This showLoadingDialog pairs with dismissLoadingDialogOnUi in the callback's finally block, or with
            // the catch below when posting fails.
            showLoadingDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                dictionaryWord = params[0];
                jsonObject = new JSONObject();
            } catch (Exception ex1) {
            }
            try {
                // A failure while building the request is only printed; the post below still runs
                // with whatever jsonObject holds.
                jsonObject.put("mobile", "y");
                jsonObject.put("meaning", "y");
                jsonObject.put("dic", "twl");
                jsonObject.put("word", dictionaryWord);
            } catch (JSONException e1) {
                e1.printStackTrace();
            } catch (NullPointerException e1) {
                e1.printStackTrace();
            } catch (RuntimeException e1) {
                e1.printStackTrace();
            }

            try {

                ApiClient.getInstance().post(dictionarySearchConstant, BoardActivity.this, jsonObject, new ApiClient.ApiCallback() {
                    @Override
                    public void onResponse(boolean success, JSONObject response) {
                        try {
                            System.out.println("dictionary" + response);
                            resultsJson1 = response;
                            System.out.println("dictionary1" + resultsJson1 + ", " + Thread.currentThread().getName());
                            // An absent or empty "meaning" object counts as no result. Otherwise
                            // the array under dictionaryWord supplies "size", "meanN" and "word"
                            // extras for Check.
                            JSONObject jsonobject = resultsJson1.optJSONObject("meaning");
                            if (jsonobject != null && jsonobject.length() > 0) {
                                Intent i = new Intent(getApplicationContext(),
                                        Check.class);

                                JSONArray meaningJsonArray = jsonobject.getJSONArray(dictionaryWord);
                                int length = meaningJsonArray.length();
                                String[] meaningTexts = new String[length + 1];
                                for (int j = 0; j < meaningJsonArray.length(); j++) {
                                    meaningTexts[j] = meaningJsonArray.getJSONObject(j).getString("description");
                                }

                                i.putExtra("size", length);

                                for (int k = 0; k < length; k++) {

                                    i.putExtra("mean" + k, meaningTexts[k]);
                                }

                                i.putExtra("word", dictionaryWord);
                                startActivity(i);
                                overridePendingTransition(R.anim.slideinfromright, R.anim.slideouttoleft);
                            } else {
                                showDictionaryError();
                            }
                        } catch (Exception e) {
                            showDictionaryError();
                        } finally {
                            dismissLoadingDialogOnUi();
                        }
                    }
                });
            } catch (Exception e) {
                dismissLoadingDialogOnUi();
                showDictionaryError();
            }
            return null;
        }
    }

}
