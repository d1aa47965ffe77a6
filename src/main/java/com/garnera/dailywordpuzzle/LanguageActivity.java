/*
 * Presents a list of language rows and lets the user pick one, which sets the game locale, reloads
 * the game database on a background thread and then replaces this screen with MainActivity.
 * onCreate looks up the row views and registers the activity as their click listener. Each row's
 * tag carries its language code, which onClick checks against Constants.LANGUAGE_CODES before
 * passing it to selectLanguage. onReady styles the views, shows a one-button welcome dialog and
 * logs the screen. The back key and onStop both cancel any timer held in the timer field, and
 * onPreDestroy drops the view references.
 */
package com.garnera.dailywordpuzzle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnera.base.Constants;

import gamedb.GameDatabase;

import java.util.Arrays;
import java.util.Timer;

// Language display activity
public class LanguageActivity extends BaseActivity {

	/**
	 * Heading bar that applyLayoutStyle raises with the app bar elevation.
	 */
	private RelativeLayout headingLayout = null;
	private RelativeLayout usLayout = null;
	private RelativeLayout ukLayout = null;
	private RelativeLayout frLayout = null;
	private RelativeLayout itLayout = null;
	private RelativeLayout esLayout = null;
	private RelativeLayout deLayout = null;
	private RelativeLayout ruLayout = null;
	private RelativeLayout hiLayout = null;
	private RelativeLayout gjLayout = null;
	private RelativeLayout bnLayout = null;
	private RelativeLayout mrLayout = null;
	private LinearLayout logoLayout = null;
	private LinearLayout mainLayout = null;
	private TextView unusedLabel1 = null;
	private TextView unusedLabel2 = null;
	private TextView unusedLabel3 = null;
	private TextView unusedLabel4 = null;
	private TextView unusedLabel5 = null;
	private TextView unusedLabel6 = null;
	private TextView unusedLabel7 = null;
	private TextView gjTextView = null;
	/**
	 * Cancelled and set to null both on back press and in onStop, so each path checks for null
	 * first.
	 */
	Timer timer = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		this.setContentView(R.layout.activity_language);
		headingLayout = (RelativeLayout) findViewById(R.id.rlHeading);
		logoLayout = (LinearLayout) findViewById(R.id.viewLayoutunderLogo);
		mainLayout = (LinearLayout) findViewById(R.id.llMain);

		// get all layouts
		usLayout = (RelativeLayout) findViewById(R.id.rlMainUs);
		ukLayout = (RelativeLayout) findViewById(R.id.rlMainUk);
		frLayout = (RelativeLayout) findViewById(R.id.rlMainFr);
		itLayout = (RelativeLayout) findViewById(R.id.rlMainIt);
		esLayout = (RelativeLayout) findViewById(R.id.rlMainEs);
		deLayout = (RelativeLayout) findViewById(R.id.rlMainDe);
		ruLayout = (RelativeLayout) findViewById(R.id.rlMainRu);
		hiLayout = (RelativeLayout) findViewById(R.id.rlMainHi);
		gjLayout = (RelativeLayout) findViewById(R.id.rlMainGj);
		bnLayout = (RelativeLayout) findViewById(R.id.rlMainBn);
		mrLayout = (RelativeLayout) findViewById(R.id.rlMainMr);
		// The only text view looked up here; applyLayoutStyle later swaps its typeface.
		gjTextView = (TextView) findViewById(R.id.tvMainGj);

		// add listener to all layouts
		usLayout.setOnClickListener(this);
		ukLayout.setOnClickListener(this);
		frLayout.setOnClickListener(this);
		itLayout.setOnClickListener(this);
		esLayout.setOnClickListener(this);
		deLayout.setOnClickListener(this);
		ruLayout.setOnClickListener(this);
		hiLayout.setOnClickListener(this);
		gjLayout.setOnClickListener(this);
		bnLayout.setOnClickListener(this);
		mrLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// String.valueOf turns a missing tag into the text "null" instead of throwing, so the
		// membership check below still runs.
		String languageCode = String.valueOf(view.getTag());

		// fall back to US English for unknown tags
		if (!Arrays.asList(Constants.LANGUAGE_CODES).contains(languageCode)) {
			// Example: a tag of "xx" that is not found in LANGUAGE_CODES becomes "us".
			languageCode = "us";
		}

		selectLanguage(languageCode);
	}

	// apply styles, show the first install dialog and log the screen
	@Override
	public void onReady() {
		applyLayoutStyle();
		showFirstInstallDialog();
		logSource("Language");
	}

	// key press handler
	@Override
	public void onKeyPressed(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The exiting flag is set in shared storage before finish. Keys other than back are
			// ignored here.
			appStorage.setExiting(true);
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			finish();
		}
	}

	@Override
	protected void onStop() {
		// Cancelling stops any pending timer tasks once the screen is no longer visible, and
		// nulling lets onKeyPressed skip the timer.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onStop();
	}

	@Override
	public void onPreDestroy() {
		// Releases view references so the layout is no longer reachable through this activity
		// after teardown.
		headingLayout = null;
		usLayout = null;
		ukLayout = null;
		frLayout = null;
		itLayout = null;
		esLayout = null;
		deLayout = null;
		ruLayout = null;
		hiLayout = null;
		gjLayout = null;
		bnLayout = null;
		mrLayout = null;
		gjTextView = null;
		logoLayout = null;
		mainLayout = null;
	}

	private void loadLanguageData() {
		// Database construction runs off the UI thread. openMainActivity is then called from this
		// background thread.
		new Thread()
		{
			public void run() {
				try {
					// Both checks guard against an absent or already empty list. A populated list
					// is emptied so items from the previous language are not kept.
					if (appStorage.getItems() != null) {
						if (appStorage.getItems().size() > 0) {
							appStorage.getItems().removeAllElements();
						}
					}

					// The new database is stored before openMainActivity runs, so it is in place
					// when the next screen is launched.
					appStorage.setGameDatabase(new GameDatabase(LanguageActivity.this));
					openMainActivity();
				} catch (Exception ex) {
				}
			}
		}.start();
	}

	// apply elevation and the Gujarati typeface
	private void applyLayoutStyle() {
		// Only run() executes, on the UI thread. The Thread object is never started and serves
		// only as a Runnable.
		runOnUiThread(new Thread() {
			public void run() {
				headingLayout.setElevation(getResources().getDimension(R.dimen.app_bar_elevation));
				mainLayout.setElevation(getResources().getDimension(R.dimen.cardview_elevation));
				// With no typefaces loaded, the text keeps its default font.
				if (appStorage.getTypefaces() != null) {
					gjTextView.setTypeface(appStorage.getTypefaces().shrutiTypeface);
				}
			}
		});
	}

	// close activity and open main activity
	private void openMainActivity() {
		// Static fields in Constants record that navigation came from this screen and which
		// activity comes next.
		Constants.fromLanguageScreen = true;
		Constants.nextActivity = MainActivity.class;
		launchIntent = new Intent(LanguageActivity.this, Constants.nextActivity);
		// CLEAR_TOP brings an existing MainActivity forward by removing any activities above it.
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(launchIntent);
		overridePendingTransition(R.anim.slideinfromright, R.anim.slideouttoleft);
		// finish removes this screen, so pressing back from MainActivity does not return here.
		finish();
	}

	// on language selected load game data from database
	private void selectLanguage(String languageCode) {
		// The locale is set first, then the jumble key is updated, and then the language-chosen
		// flag and the reload request are set before the data load starts.
		gameManager.setLocaleLanguage(languageCode);
		updateJumbleKey();

		gameManager.setLanguageStatus(Boolean.TRUE);
		Constants.RELOAD_REQUESTED = true;
		loadLanguageData();
	}

	// first install dialog
	private void showFirstInstallDialog() {
		String suggestionTitle = getResources().getString(R.string.dialog_title_first_install);
		String suggestionMessage = getResources().getString(R.string.dialog_message_first_install);
		String closeMessage = getResources().getString(R.string.dialog_btn_close);
		try {
			AlertDialog.Builder dlgBuildSuggestion = new AlertDialog.Builder(this);
			dlgBuildSuggestion.setTitle(suggestionTitle);
			dlgBuildSuggestion.setMessage(suggestionMessage);
			// The single button just cancels the dialog, and no other action follows.
			dlgBuildSuggestion.setPositiveButton(closeMessage, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			// onReady calls this method unconditionally, so the dialog appears each time onReady
			// runs. The analytics event below is logged even if building or showing the dialog
			// throws.
			dlgBuildSuggestion.show();
		} catch (Exception ex) {
		}
		// analytics logging event
		BaseActivity.logAnalyticsEvent("Language", "First_Time_Popup");
	}
}
