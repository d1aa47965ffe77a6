/*
 * Application subclass that holds app-wide state for the rest of the code: settings, database
 * handles, the billing API, typefaces, an activity holder, the puzzle and purchase lists and a
 * shared cache. Other code reaches this object through the static getInstance. onCreate records
 * the running application as the instance and creates the empty collections. The other objects
 * start as null and are supplied through setters. onTerminate clears and drops all of it, closes
 * the game database and resets the related session fields in Constants.
 */
package com.garnera.support;

import android.database.sqlite.SQLiteDatabase;

import androidx.multidex.MultiDexApplication;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garnera.base.Constants;
import com.garnera.billingAPI3.GooglePlayBillingAPI;

import gamedb.GameDatabase;

import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import app.selbefen.ActivityHolder;
import app.selbefen.TypefaceHolder;
import app.selbefen.WordEntry;
import app.selbefen.PuzzleRoom;

import app.settings.AppSettings;

public class ApplicationStorage extends MultiDexApplication {
	private boolean ready = false;
	private boolean exiting = false;
	private AppSettings settings = null;
	private Vector<Object> pendingObjects = null;
	private Vector<Object> pendingResults = null;
	private Vector<PuzzleRoom> items = null;
	public HashMap<String, Object> cache = null;
	private FirebaseAnalytics analytics = null;
	/**
	 * Assigned in onCreate; getInstance creates a new object only while this is still null.
	 */
	private static ApplicationStorage instance = null;
	private TypefaceHolder typefaces = null;
	private GameDatabase gameDatabase = null;
	private ActivityHolder repository = null;
	private SQLiteDatabase database = null;
	private Locale locale = null;
	private GooglePlayBillingAPI billingApi = null;
	private Vector<WordEntry> purchases = null;

	public static ApplicationStorage getInstance() {
		if (instance == null)
			instance = new ApplicationStorage();
		return instance;
	}

	public GooglePlayBillingAPI getBillingApi() {
		return billingApi;
	}

	public AppSettings getSettings() {
		return settings;
	}

	public GameDatabase getGameDatabase() {
		return gameDatabase;
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public ActivityHolder getRepository() {
		return repository;
	}

	public TypefaceHolder getTypefaces() {
		return typefaces;
	}

	public Vector<WordEntry> getPurchases() {
		return purchases;
	}

	public Vector<PuzzleRoom> getItems() {
		return items;
	}

	/**
	 * Created on first use. The method is synchronized so that concurrent first calls share one
	 * instance.
	 */
	public synchronized FirebaseAnalytics getAnalytics() {
		if (analytics == null)
			analytics = FirebaseAnalytics.getInstance(this);
		return analytics;
	}

	public boolean isExiting() {
		return exiting;
	}

	public boolean isReady() {
		return ready;
	}

	public void setBillingApi(GooglePlayBillingAPI billingApi) {
		this.billingApi = billingApi;
	}

	public void setSettings(AppSettings settings) {
		this.settings = settings;
	}

	/**
	 * Keeps database in step with the game database: passing null clears database as well, and
	 * otherwise database takes that object's SQLite handle. setDatabase can replace the handle on
	 * its own afterwards.
	 */
	public void setGameDatabase(GameDatabase gameDatabase) {
		this.gameDatabase = gameDatabase;
		this.database = gameDatabase == null ? null : gameDatabase.getDatabase();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the collections are created, so getInstance returns this application from
		// this point on.
		instance = this;
		this.pendingObjects = new Vector<Object>();
		this.pendingResults = new Vector<Object>();
		this.cache = new HashMap<String, Object>();
		this.items = new Vector<PuzzleRoom>();
		this.purchases = new Vector<WordEntry>();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		if (this.pendingObjects != null)
			this.pendingObjects.removeAllElements();
		this.pendingObjects = null;
		if (this.pendingResults != null)
			this.pendingResults.removeAllElements();
		this.pendingResults = null;
		if (this.cache != null)
			this.cache.clear();
		this.cache = null;
		if (this.items != null) {
			this.items.removeAllElements();
			this.items = null;
		}
		if (this.purchases != null) {
			this.purchases.removeAllElements();
			this.purchases = null;
		}
		this.typefaces = null;
		// The game database is closed before its reference is dropped.
		if (this.gameDatabase != null)
			this.gameDatabase.close();
		this.gameDatabase = null;
		this.repository = null;
		Constants.sessionCache = null;
		Constants.sessionData = null;
		Constants.sessionState = null;
		Constants.sessionList = null;
		Constants.sessionMap = null;
		Constants.sessionRecord = null;
		// The flags go back to their starting values, and Constants is marked as first run, with
		// the session not started, not paused and not loaded.
		this.exiting = false;
		this.ready = false;
		this.settings = null;
		Constants.sessionStarted = false;
		Constants.firstRun = true;
		Constants.sessionPaused = false;
		Constants.sessionLoaded = false;
	}

	public void setExiting(boolean exiting) {
		this.exiting = exiting;
	}

	public void setDatabase(SQLiteDatabase database) {
		this.database = database;
	}

	public void setRepository(ActivityHolder repository) {
		this.repository = repository;
	}

	public void setTypefaces(TypefaceHolder typefaces) {
		this.typefaces = typefaces;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}
}
