/*
 * Process-wide static values that screens read and write directly: preference key names, parallel
 * language tables, sound resource ids, board measures filled in at run time, and flags that pass
 * state between screens. None of the mutable fields are synchronised, and all of them go back to
 * their initial values whenever the process starts again.
 */
package com.garnera.base;

import android.graphics.Bitmap;

import com.garnera.dailywordpuzzle.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Values shared by every screen: settings keys, languages, sounds, board measures and session flags.
 */
public class Constants {

    /** Keys of the app's shared preferences (APP_PROPERTY names the preference file). */
    public enum PrefKey {
        /**
         * Each key's name() is the stored string. SqlHelper opens the APP_PROPERTY file and reads
         * LOCALE_LANGUAGE from it.
         */
        APP_PROPERTY, ACHIEVEMENT_RELOAD_TIME, AD_EXPIRE_TIME, APP_DB_PREV, APP_DB_STARTED, APP_GCM,
        BACKGROUND_SOUND, BOARD_TOOLTIP, BONUS_WORD_STATUS, FACEBOOK_FRIENDLIST_PREMISSION, GAME_COUNT,
        GAME_SOUND, HINT_EARN_TIME, HINT_TOOLTIP, LANGUAGE_STATUS, LOCALE_LANGUAGE, MONOCHROME, NO_THANKS1,
        NO_THANKS2, THEME_RELOAD_TIME, TIMER_STATUS, WORDSEARCH_REVIW_REMINDER
    }

    // Languages; LANGUAGE_ICONS and languageNameIds run parallel to LANGUAGE_CODES.
    public static final String[] LANGUAGE_CODES = {"us", "uk", "fr", "it", "es", "de", "ru", "hi", "gj", "bn", "mr"};
    /**
     * LanguagePickerDialog reads all three arrays at one index and loops over LANGUAGE_CODES'
     * length. A shorter icon or name array therefore throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] LANGUAGE_ICONS = {R.drawable.flag_us, R.drawable.flag_uk, R.drawable.flag_fr,
            R.drawable.flag_it, R.drawable.flag_es, R.drawable.flag_de, R.drawable.flag_ru, R.drawable.flag_hi,
            R.drawable.flag_gj, R.drawable.flag_bn, R.drawable.flag_mr};
    public static final int[] languageNameIds = {R.string.lang_us, R.string.lang_uk, R.string.lang_fr,
            R.string.lang_it, R.string.lang_es, R.string.lang_de, R.string.lang_ru, R.string.lang_hi,
            R.string.lang_gj, R.string.lang_bn, R.string.lang_mr};
    public static final String[] indicLanguages = {"hi", "gj", "bn", "mr"};

    // Sounds (raw resources).
    public static int clickSound = R.raw.click;
    public static int soundBack = R.raw.back;
    public static int soundBonusWord = R.raw.bonus_word;
    public static int soundComplete = R.raw.complete;
    public static int soundHint = R.raw.hint;
    public static int soundRedo = R.raw.redo;
    public static int soundWrong = R.raw.wrong;
    /**
     * Forty entries, all set to the same word-found sound by the static block below.
     */
    public static int[] wordSounds = new int[40];
    static {
        java.util.Arrays.fill(wordSounds, R.raw.word_found);
    }

    // Puzzles and sync.
    public static final int FIRST_PUZZLE_YEAR = 2015;
    public static String APP_VERSION = "";
    public static String jumbleKey = "jumbleWordSearch";
    public static boolean FULL_SYNC = false;
    /**
     * Set by the language picker just before it relaunches the splash screen.
     */
    public static boolean RELOAD_REQUESTED = false;
    public static boolean SYNC_REQUESTED = false;
    public static boolean RETRY_DOWNLOAD = false;
    public static boolean SKIP_LAST_DATE = false;
    public static int currentYear;
    public static int currentMonth;

    // Purchases.
    public static boolean PURCHASED = false;
    public static boolean adsRemoved = false;
    public static boolean boardThemesPurchased = false;
    public static boolean billingReady = false;
    public static boolean purchasesRestored = false;
    public static boolean unlimitedHints = false;

    // Screen and board measures.
    public static int screenWidth;
    public static int screenHeight;
    public static int tabWidth;
    public static int gridSize;
    /**
     * Zero until assigned. SavedStroke.isComplete halves it to decide when a line has left its
     * first cell.
     */
    public static int cellSize;
    public static int lineWidth;
    public static int boardSize;
    public static Bitmap boardBitmap;
    /**
     * Hex without '#', the same form that SavedStroke and BoardWord prefix with '#' before
     * parsing.
     */
    public static String STROKE_COLOR = "2196F3";
    public static List<String> wordColors = new ArrayList<>();
    public static boolean TOUCH_ENABLED = true;
    public static boolean clicksEnabled = true;

    // Navigation and session state.
    public static boolean skipMusicPause = false;
    public static Class<?> nextActivity;
    public static boolean firstRun = true;
    public static boolean fromLanguageScreen = false;
    public static boolean openedFromNotification = false;
    public static boolean progressChanged = false;
    public static boolean sessionStarted = false;
    public static boolean sessionPaused = false;
    public static boolean sessionLoaded = false;
    public static Object sessionCache;
    public static Object sessionData;
    public static Object sessionState;
    public static Object sessionList;
    public static Object sessionMap;
    public static Object sessionRecord;
}
