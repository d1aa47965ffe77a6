/*
 * Keeps the app's user settings in memory, mirrors them to one private SharedPreferences file, and
 * owns the MediaPlayer objects for looping background music and short sound effects. The
 * constructor creates the background player first, then loads each stored value, falling back to
 * the field's initializer when a key is absent. Each setter updates its field and writes it back
 * with a synchronous commit, so a later instance reads the new value. The getters return the
 * cached field, except the language getters, which re-read the preference file on every call. A
 * nested helper reports whether an active network connection exists.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;

import com.garnera.base.Constants.PrefKey;
import com.garnera.dailywordpuzzle.R;

import java.util.Locale;

public class AppSettings {

	/**
	 * Used both to open the preferences and to create media players; the constructor assigns it
	 * before initBackgroundMusic, which needs it.
	 */
	private Context context = null;
	private SharedPreferences prefs = null;

	/**
	 * These initial values are the defaults the constructor passes to SharedPreferences when a key
	 * has not been stored yet.
	 */
	private boolean gameSound = true;
	private boolean backgroundSound = true;
	private boolean monochrome = false;
	private boolean appDbStarted = false;
	private boolean boardTooltip = true;
	private boolean hintTooltip = true;
	private boolean appGcm = true;
	private boolean bonusWordStatus = false;
	private boolean timerStatus = false;
	private boolean appDbPrev ;
	private boolean facebookFriendlistPermission = true;
	private boolean checked;
	private boolean languageStatus = false;
	private String eligible = "";
	private String pendingText = null;
	private String pendingToken = null;

	/**
	 * Stored as raw longs with no unit conversion; the unit is whatever callers pass to the
	 * setters.
	 */
	private long themeReloadTime = 0l;
	private long achievementReloadTime = 0l;
	private long hintEarnTime = 0l;
	private long adExpireTime = 0l;
	private long wordsearchReviewReminder = 0l;
	private long noThanks1 = 0l;
	private long noThanks2 = 0l;
	/**
	 * Public, so it can be changed without being persisted; incrementGameCount is the path that
	 * saves it.
	 */
	public long gameCount = 0l;


	/**
	 * Both language fields start from the device locale's language code, for example "en", and are
	 * then overwritten by the stored LOCALE_LANGUAGE value if one exists.
	 */
	private String currentLanguage = Locale.getDefault().getLanguage();
	private String loadedLanguage = java.util.Locale.getDefault().getLanguage();

	public MediaPlayer backgroundPlayer = null;
	public MediaPlayer effectPlayer = null;

	public AppSettings(Context appContext) {
		context = appContext;
		// Runs before prefs is opened because it needs only the context.
		initBackgroundMusic();

		prefs = appContext.getSharedPreferences(PrefKey.APP_PROPERTY.name(), Context.MODE_PRIVATE);

		gameSound = prefs.getBoolean(PrefKey.GAME_SOUND.name(), gameSound);
		backgroundSound = prefs.getBoolean(PrefKey.BACKGROUND_SOUND.name(), backgroundSound);
		monochrome = prefs.getBoolean(PrefKey.MONOCHROME.name(), monochrome);
		themeReloadTime = prefs.getLong(PrefKey.THEME_RELOAD_TIME.name(), themeReloadTime);
		achievementReloadTime = prefs.getLong(PrefKey.ACHIEVEMENT_RELOAD_TIME.name(), achievementReloadTime);
		hintEarnTime = prefs.getLong(PrefKey.HINT_EARN_TIME.name(), hintEarnTime);
		appDbStarted = prefs.getBoolean(PrefKey.APP_DB_STARTED.name(), appDbStarted);
		appDbPrev = prefs.getBoolean(PrefKey.APP_DB_PREV.name(), appDbPrev);
		boardTooltip = prefs.getBoolean(PrefKey.BOARD_TOOLTIP.name(), boardTooltip);
		hintTooltip = prefs.getBoolean(PrefKey.HINT_TOOLTIP.name(), hintTooltip);
		appGcm = prefs.getBoolean(PrefKey.APP_GCM.name(), appGcm);
		bonusWordStatus = prefs.getBoolean(PrefKey.BONUS_WORD_STATUS.name(), bonusWordStatus);
		timerStatus = prefs.getBoolean(PrefKey.TIMER_STATUS.name(), timerStatus);
		adExpireTime = prefs.getLong(PrefKey.AD_EXPIRE_TIME.name(), adExpireTime);
		wordsearchReviewReminder = prefs.getLong(PrefKey.WORDSEARCH_REVIW_REMINDER.name(), wordsearchReviewReminder);
		facebookFriendlistPermission = prefs.getBoolean(PrefKey.FACEBOOK_FRIENDLIST_PREMISSION.name(), facebookFriendlistPermission);
		// Both fields read the same key, so right after construction they hold equal values;
		// afterwards only setLocaleLanguage changes currentLanguage.
		currentLanguage= prefs.getString(PrefKey.LOCALE_LANGUAGE.name(), currentLanguage);
		loadedLanguage= prefs.getString(PrefKey.LOCALE_LANGUAGE.name(), loadedLanguage);
		noThanks1= prefs.getLong(PrefKey.NO_THANKS1.name(),noThanks1 );
		noThanks2= prefs.getLong(PrefKey.NO_THANKS2.name(),noThanks2 );
		gameCount= prefs.getLong(PrefKey.GAME_COUNT.name(),gameCount);
		languageStatus= prefs.getBoolean(PrefKey.LANGUAGE_STATUS.name(),languageStatus);

	}

	/**
	 * Caches and persists the value; commit blocks until the write finishes, and a null argument
	 * would throw when unboxed.
	 */
	public void setThemeReloadTime(Long reloadTime) {
		SharedPreferences.Editor editor = prefs.edit();
		themeReloadTime = reloadTime;
		editor.putLong(PrefKey.THEME_RELOAD_TIME.name(), themeReloadTime);
		editor.commit();
	}

	// BACKGROUND AND SOUND
	// BACKGROUND AND SOUND
	// BACKGROUND AND SOUND

	public void startBackground() {
		// Precondition: backgroundPlayer must be non-null; stopAll sets it to null, and only
		// initBackgroundMusic creates a new one.
		backgroundPlayer.start();
	}

	public void pauseBackground() {
		// Any exception, including a null player after stopAll or an illegal player state, is
		// swallowed, so a failed pause does nothing.
		try {
			if (backgroundPlayer.isPlaying()) {
				backgroundPlayer.pause();
			}
		} catch (Exception e) {
			// No background to pause()
		}
	}

	public Long getAchievementReloadTime() {
		return achievementReloadTime;
	}

	public long getAdExpireTime() {
		return adExpireTime;
	}

	public boolean isAppDbStarted() {
		return appDbStarted;
	}

	public boolean isBackgroundSound() {
		return backgroundSound;
	}

	public boolean isBonusWordStatus() {
		return bonusWordStatus;
	}

	public long getGameCount() {
		return gameCount;
	}

	public boolean isGameSound() {
		return gameSound;
	}

	public boolean isAppGcm() {
		return appGcm;
	}

	public boolean isHintTooltip() {
		return hintTooltip;
	}

	public boolean isLanguageStatus() {

		// Re-reads the stored flag instead of trusting the cache, so a value committed through
		// another instance is seen; the cached field is refreshed as a side effect.
		return languageStatus= prefs.getBoolean(PrefKey.LANGUAGE_STATUS.name(),languageStatus);
	}

	public String getLocaleLanguage()
	{
		// Same re-read pattern as isLanguageStatus, using the current cached value as the default.
		return currentLanguage= prefs.getString(PrefKey.LOCALE_LANGUAGE.name(),currentLanguage);

	}

	public boolean isMonochrome() {
		return monochrome;
	}

	public Long getThemeReloadTime() {
		return themeReloadTime;
	}

	public boolean isTimerStatus() {
		return timerStatus;
	}

	public boolean hasPendingToken() {
		return (pendingToken != null);
	}


	public void initBackgroundMusic() {
		// Creates the player without starting it; startBackground does that. It loops forever at
		// half volume on both channels.
		backgroundPlayer = MediaPlayer.create(context, R.raw.background);
		backgroundPlayer.setLooping(true);
		backgroundPlayer.setVolume(0.5f, 0.5f);
	}
	public void playEffect(int effectId) {
		try {
			// With effects turned off, nothing new is created and an effect already playing keeps
			// going.
			if (!gameSound) {
				return;
			}
			// Releases the previous player before creating the next, so at most one effect plays
			// at a time and discarded players do not hold native resources.
			if (effectPlayer != null) {
				effectPlayer.stop();
				effectPlayer.reset();
				effectPlayer.release();
				effectPlayer = null;
			}

			// MediaPlayer.create returns null if the resource cannot be prepared; the
			// NullPointerException that follows is absorbed by the catch.
			effectPlayer = MediaPlayer.create(context, effectId);
			effectPlayer.setVolume(1.0f, 1.0f);
			effectPlayer.start();
		} catch (Exception e) {
			// Ignore player errors
		}
	}

	public void stopAll() {
		try {
			// One catch covers both players, so an exception while stopping the background leaves
			// the effect player untouched.
			if (backgroundPlayer != null) {
				backgroundPlayer.stop();
				backgroundPlayer.release();
				backgroundPlayer = null;
			}
			if (effectPlayer != null) {
				effectPlayer.stop();
				effectPlayer.reset();
				effectPlayer.release();
				effectPlayer = null;
			}
		} catch (Exception e) {
			// Ignore player errors
		}
	}

	/**
	 * All five flags go through one editor and one commit, so they are saved together.
	 */
	public void saveSoundSettings(boolean gameSound, boolean backgroundSound, boolean appGcm, boolean bonusWordStatus, boolean timerStatus) {
		SharedPreferences.Editor editor = prefs.edit();
		this.gameSound = gameSound;
		editor.putBoolean(PrefKey.GAME_SOUND.name(), this.gameSound);
		this.backgroundSound = backgroundSound;
		editor.putBoolean(PrefKey.BACKGROUND_SOUND.name(), this.backgroundSound);
		this.appGcm = appGcm;
		editor.putBoolean(PrefKey.APP_GCM.name(), this.appGcm);
		this.bonusWordStatus = bonusWordStatus;
		editor.putBoolean(PrefKey.BONUS_WORD_STATUS.name(), this.bonusWordStatus);
		this.timerStatus = timerStatus;
		editor.putBoolean(PrefKey.TIMER_STATUS.name(), this.timerStatus);
		editor.commit();
	}

	public void incrementGameCount() {
		// Counts up only while the value is at most 25, so it stops at 26: 25 becomes 26, and 26
		// stays 26. The value is committed on every call, even when unchanged.
		if(gameCount<=25){

		gameCount = gameCount+1;
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(PrefKey.GAME_COUNT.name(), gameCount);
		editor.commit();
	}

	public void setLanguageStatus(Boolean languageStatus){

		// A null Boolean argument throws here when unboxed.
		this.languageStatus = languageStatus;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(PrefKey.LANGUAGE_STATUS.name(), this.languageStatus);
		editor.commit();
	}
	public void setLocaleLanguage(String currentLanguage){

		// Changes only currentLanguage; loadedLanguage keeps the value read at construction.
		this.currentLanguage=currentLanguage;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PrefKey.LOCALE_LANGUAGE.name(), this.currentLanguage);
		editor.commit();

	}
	public void setAchievementReloadTime(Long reloadTime) {
		SharedPreferences.Editor editor = prefs.edit();
		achievementReloadTime = reloadTime;
		editor.putLong(PrefKey.ACHIEVEMENT_RELOAD_TIME.name(), achievementReloadTime);
		editor.commit();
	}

	public void setMonochrome(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		this.monochrome = value;
		editor.putBoolean(PrefKey.MONOCHROME.name(), monochrome);
		editor.commit();
	}

	public void setAppDbStarted(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		this.appDbStarted = value;
		editor.putBoolean(PrefKey.APP_DB_STARTED.name(), appDbStarted);
		editor.commit();
	}

	public void setHintEarnTime(Long value) {
		SharedPreferences.Editor editor = prefs.edit();
		hintEarnTime = value;
		editor.putLong(PrefKey.HINT_EARN_TIME.name(), hintEarnTime);
		editor.commit();
	}

	/**
	 * One-way: no method here turns the hint tooltip back on.
	 */
	public void disableHintTooltip() {
		SharedPreferences.Editor editor = prefs.edit();
		this.hintTooltip = false;
		editor.putBoolean(PrefKey.HINT_TOOLTIP.name(), hintTooltip);
		editor.commit();
	}

	public static class NetworkChecker {
		public static boolean isNetworkAvailable(Context context) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// True only when an active network exists and reports both available and connected; a
			// null result short-circuits to false before the later calls.
			return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable()
					&& connectivityManager.getActiveNetworkInfo().isConnected();
		}
	}
}
