/*
 * Shows dictionary definitions for a word and lets the user look up other words. onCreate scales
 * the views and lists the meanings passed in the launching intent. The search button runs the
 * Search task, which POSTs the word to a dictionary endpoint; its callback replaces the list on
 * the UI thread. Back presses go through ScreenNavigator as the "goBack" token, and
 * onTokenReceived finishes the screen or opens another one. onReady places the ad tab at the top
 * or bottom at random, and on its first call it may show a banner.
 */
package com.garnera.dailywordpuzzle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ads.AdLoadListener;
import app.ads.BannerAdController;
import app.ads.ScreenNavigator;
import app.settings.AppSettings;

import com.garnera.base.Constants;

import java.util.Random;

import network.ApiClient;
import dialogs.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class Check extends BaseActivity{

	EditText search;
	/**
	 * The "word" extra from the launching intent; the value "call from search" means no word was
	 * preset.
	 */
	String searchWord;
	ScreenNavigator navigator;

	private LinearLayout adLay = null;
    private LinearLayout contentFrame = null;
    private RelativeLayout rlADTabLayout = null;


    TextView wordTv;
	private LinearLayout linearLay;
	TextView meaningTv;
	RelativeLayout parent;
	/**
	 * The "data" extra from the launching intent, passed unchanged to MainActivity when the
	 * "goBackScreen" token is handled.
	 */
	private String data = null;
	/**
	 * Lets only the first onReady call try to show an ad; later calls only reposition the ad tab.
	 */
	boolean firstLaunch = true;
	/**
	 * When true, the next "goBack" token only clears this flag instead of finishing the screen.
	 */
	boolean goBack = false;

    private BannerAdController adController = null;

    /**
     * Shows a banner unless ads were removed. A positive expiry time delays the ad until that
     * moment has passed; zero or less shows it at once. Example: an expiry 5000 ms in the future
     * gives timeleft 5000 > 0, so no ad is shown.
     */
    private void maybeShowAd() {
	    if(!Constants.adsRemoved) {
            if (gameManager.getAdExpireTime() > 0) {
                long timeleft = gameManager.getAdExpireTime() - System.currentTimeMillis();
                if (timeleft <= 0) {
                    showAd();
                }
            } else {
                showAd();
            }
        }
    }

    private void moveAdTabToBottom() {
        // The tab must be detached first, because adding a view that still has a parent throws
        // IllegalStateException.
        contentFrame.removeView(rlADTabLayout);
        contentFrame.addView(rlADTabLayout);
    }

    private void moveAdTabToTop() {
        contentFrame.removeView(rlADTabLayout);
        contentFrame.addView(rlADTabLayout, 0);
    }

    private void randomizeAdTabPosition() {
        Random rand = new Random();
        // nextInt(100) yields 0..99, so values 51..99 (49 of 100) put the tab on top and 0..50 (51
        // of 100) put it at the bottom.
        int randomValue = rand.nextInt(100);
        if(randomValue > 50) {
            moveAdTabToTop();
        } else {
            moveAdTabToBottom();
        }
    }
    public void showLookupError() {
		// Posted to the UI thread so it can be called from the background catch in doInBackground
		// and from the response callback.
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(Check.this);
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
	
	public void handleBack() {
		// The navigator is fetched again only when one is already held; if the field is null,
		// nothing is sent.
		if(navigator != null) {
			navigator = ScreenNavigator.getInstance(this);
		}
		if(navigator != null) {
			// Sends the same "goBack" token that onTokenReceived handles.
			navigator.navigate("goBack");
		}
	}

	/**
	 * Looks up one word on the dictionary service; the word is passed as the first execute
	 * argument.
	 */
	private class Search extends AsyncTask<String, String, String> {

		String urlString = "https://api.lexicon.example/engine/dictionary_search.php";
		String readWord;
		LoadingDialog loader = new LoadingDialog(Check.this);
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread, so the loading dialog appears before the request
			// starts.
			showLoadingDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			// Kept in a field because the response callback uses the exact word as the key into
			// the "meaning" object.
			readWord = params[0];
			JSONObject postData = new JSONObject();
			try {
				postData.put("mobile", "y");
				postData.put("meaning", "y");
				postData.put("dic", "twl");
				postData.put("word", readWord);
				// The request is handed off with a callback, so doInBackground returns "" right
				// away and the list is filled later from onResponse.
				ApiClient.getInstance().post(urlString, Check.this, postData, new ApiClient.ApiCallback() {
					public void onResponse(boolean success, final JSONObject resp) {
						// The callback touches views, so all of its work is posted to the UI
						// thread.
						runOnUiThread(new Runnable() {
							public void run() {
								try {
									JSONObject jObj;
									JSONArray jAry;
									// The success flag is not read; a failed call is detected only
									// when parsing throws below.
									dismissLoadingDialogOnUi();
									// Expects a response like {"meaning": {word: [{"description":
									// ...}, ...]}}.
									jObj = resp.getJSONObject("meaning");
									jAry = jObj.getJSONArray(readWord);
									int meaningSize = jAry.length();
									// The array has one slot more than there are descriptions, and
									// the loop below stops before that last slot, so only filled
									// entries are shown. Example: 3 descriptions give an array of
									// 4, and k runs from 0 to 2.
									String[] str_meaning = new String[meaningSize + 1];
									for (int j = 0; j < jAry.length(); j++) {
										JSONObject ob = jAry.getJSONObject(j);
										str_meaning[j] = ob.getString("description");
									}
									// Clears the previous definitions, including those that came
									// from the intent.
									linearLay.removeAllViews();
									for (int k = 0; k < str_meaning.length - 1; k++) {
										meaningTv = new TextView(getApplicationContext());
										Typeface tf = Typeface.defaultFromStyle(Typeface.NORMAL);
										meaningTv.setText("- "+str_meaning[k]);
										meaningTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthFloat(14));
										meaningTv.setTypeface(tf);
										linearLay.addView(meaningTv);
										meaningTv.setTextColor(Color.parseColor("#ff2746ff"));
									}
								} catch (Exception e) {
									e.printStackTrace();
									dismissLoadingDialogOnUi();
									showLookupError();
									wordTv.setTextColor(Color.parseColor("#e92066"));
									linearLay.removeAllViews();
								}
							}
						});
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
				dismissLoadingDialogOnUi();
				showLookupError();
			}

			return "";
		}
	}

	/**
	 * The arguments are string resource ids; the search button uses this for the no-network
	 * warning.
	 */
	public void showAlert(int title, int msg, int okLbl) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(okLbl, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	// Scales a size given for a 320px-wide screen to this screen's width.
	@Override
	public float scaleWidthFloat(int width) {

		DisplayMetrics dm = getResources().getDisplayMetrics();
		double x = (double) dm.widthPixels/dm.densityDpi, y = (double) dm.heightPixels/dm.densityDpi;
		double screenInches = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));

		// Example: width 14 on a 1080 px wide screen gives 14 / 320 * 1080 = 47.25 px.
		float scaled = (float) ((width / 320.0) * dm.widthPixels);
		// A zero result is replaced by 1, so a text size set from it is never 0; this happens when
		// width is 0 or the screen width reads 0.
		if (scaled == 0) return 1;
		return scaled;
	}

    @Override
    public void onKeyPressed(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The hardware back key takes the same path as the on-screen back arrow.
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                break;
        }
    }

	void showAd() {
        // A new controller is created on each call and replaces the one held in adController.
        adController = new BannerAdController(this, new AdLoadListener() {
            @Override
            public void onAdLoaded() {
                int count = counter;
                adController.getAdHeight();
            }
        });
        // adLay is only assigned at the end of onCreate, so this relies on showAd running after
        // onCreate.
        adController.showBanner(adLay);
    }

    private int counter = 0;

    @Override
    public void onReady() {
        // Runs on every onReady call, so the tab can change sides each time the screen becomes
        // ready.
        randomizeAdTabPosition();
	    if(firstLaunch) {
	        maybeShowAd();
        }
        firstLaunch = false;
	    // Keeps the soft keyboard closed when the screen appears, even though the search field is
	    // on it.
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        logSource("Dictionary");
    }

    @Override
	public void onTokenReceived(String token) {
		switch (token) {
            case "goBack":
                if(!goBack) {
                    finish();
                    overridePendingTransition(R.anim.slideinfromleft,
                            R.anim.slideouttoright);
                } else {
                    goBack = false;
                }
                break;
			// Sets the shared Constants.nextActivity, then starts MainActivity above a cleared
			// stack and hands back the "data" extra that this screen received.
			case "goBackScreen": {
				Constants.nextActivity = MainActivity.class;
				launchIntent = new Intent(this, Constants.nextActivity);
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				launchIntent.putExtra("data", data);
				startActivity(launchIntent);
				overridePendingTransition(R.anim.slideinfromleft,
                        R.anim.slideouttoright);
				goBack = false;
                logAnalyticsEvent("Dictionary", "Back_Button");
				break;
			}
			case "goSettingScreen": {
				Constants.nextActivity = SettingsActivity.class;
				launchIntent = new Intent(this, Constants.nextActivity);
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// setFlags replaces the REORDER_TO_FRONT flag added above, so only CLEAR_TOP and
				// then NO_ANIMATION remain.
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				// Started for a result with request code 10002.
				startActivityForResult(launchIntent, 10002);
				overridePendingTransition(R.anim.slideinfromright, R.anim.slideouttoleft);
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		setContentView(R.layout.activity_check);
		// Saved so that the "goBackScreen" branch can send it back to MainActivity.
		data = getIntent().getStringExtra("data");
		navigator = ScreenNavigator.getInstance(this);
		Typeface tf = Typeface.defaultFromStyle(Typeface.NORMAL);
		wordTv = (TextView) findViewById(R.id.word_tv);
        contentFrame = (LinearLayout) findViewById(R.id.content_frame);
        rlADTabLayout = (RelativeLayout) findViewById(R.id.rlDictionarypageADTab);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		double x = (double) dm.widthPixels/dm.densityDpi, y = (double) dm.heightPixels/dm.densityDpi;
		double screenInches = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));


		parent=(RelativeLayout)findViewById(R.id.parentrl);


		linearLay=(LinearLayout)findViewById(R.id.linearLay);
		search=(EditText)findViewById(R.id.textView2);


		ViewGroup.LayoutParams searchParams = search
				.getLayoutParams();
		// The layout params are changed in place before the first layout pass, so no
		// setLayoutParams call is needed.
		searchParams.width = scaleWidth(200);
		searchParams.height = scaleWidth(25);

		Intent recv = getIntent();

		  // The launching intent must carry a "word" extra, because equalsIgnoreCase is called on
		  // it directly.
		  searchWord = recv.getStringExtra("word");
		// The "call from search" value hides the heading and skips filling the field and the
		// preset meanings.
		if(searchWord.equalsIgnoreCase("call from search")){
			wordTv.setVisibility(View.INVISIBLE);
		}else{
		search.setText(searchWord);
		search.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthFloat(12));
		search.setPadding(scaleWidth(7), 0,0, 0);
		search.setTypeface(tf);
		// Reads the extras "mean0" to "mean{size-1}". Example: size 3 reads mean0, mean1 and
		// mean2; without a "size" extra, two are read.
		int meaningSize = recv.getIntExtra("size", 2);
		String[] str_meaning = new String[meaningSize];
		for (int k = 0; k < meaningSize; k++) {
			str_meaning[k] = recv.getStringExtra("mean" + k);
		}
		for (int l = 0; l < str_meaning.length; l++) {
			meaningTv = new TextView(this);
			meaningTv.setText("-"+str_meaning[l]);
			meaningTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthFloat(14));
			meaningTv.setTextColor(Color.parseColor("#ff2746ff"));
			meaningTv.setTypeface(tf);
			linearLay.addView(meaningTv);
			linearLay.setPadding(scaleWidth(18), 0, scaleWidth(20), scaleHeight(5));
		}
	}
		RelativeLayout headLayout = (RelativeLayout) findViewById(R.id.rlHeading);
		LinearLayout logoUnderLayout=(LinearLayout)findViewById(R.id.viewLayoutunderLogo);
		logoUnderLayout.getLayoutParams().height = scaleHeight(2);
		ImageView back = (ImageView) findViewById(R.id.ivBack);
		back.getLayoutParams().width = scaleWidth(36);
		back.getLayoutParams().height = scaleWidth(32);
		// The on-screen arrow and the hardware back key both go through handleBack.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBack();

			}
		});
		RelativeLayout editTextLayout=(RelativeLayout)findViewById(R.id.editTextLinearlayout);
		editTextLayout.setPadding(0, scaleHeight(10), 0, 0);

		final Button button = (Button) findViewById(R.id.buttonSrch);
		RelativeLayout rlsearch=(RelativeLayout)findViewById(R.id.search_button);
		button.getLayoutParams().height = scaleHeight(23);
		button.getLayoutParams().width = scaleWidth(77);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthFloat(13));

		button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
			// Input made only of whitespace counts as empty: the list is cleared and a prompt is
			// shown instead of running a search.
			if(search.getText().toString().trim().length() == 0) {
				wordTv.setText("Please insert a word!");
				linearLay.removeAllViews();
				wordTv.setVisibility(View.VISIBLE);
				wordTv.setTextColor(Color.parseColor("#4eaf50"));

			}else{
				wordTv.setVisibility(View.VISIBLE);
				wordTv.setText("Definitions of the word \"" + search.getText()
						+ "\"");
				wordTv.setTextColor(Color.parseColor("#4eaf50"));
				if (AppSettings.NetworkChecker.isNetworkAvailable(getApplicationContext())) {
					// A new Search is created on each click because an AsyncTask instance can be
					// executed only once.
					new Search().execute(search.getText().toString());
				} else {
					// show alert
					showAlert(R.string.warning, R.string.mtr, R.string.ok);
				}
			}
                // Logged on every click, including clicks with empty input or no network.
                logAnalyticsEvent("Dictionary", "Dictionary_search");
			}
		});
		// Replaces the layout's own params so the search button sits at a scaled 209 px offset
		// from the left.
		RelativeLayout.LayoutParams rl=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl.setMargins(scaleWidth(209), 0, 0,0);
		rlsearch.setLayoutParams(rl);

		RelativeLayout wordLineLayout=(RelativeLayout)findViewById(R.id.wordLine);
		wordLineLayout.getLayoutParams().height = scaleHeight(50);

		wordTv.getLayoutParams().width = scaleWidth(268);
		wordTv.setPadding(scaleWidth(16), scaleHeight(17), 0, 0);
		wordTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthFloat(14));
		wordTv.setText("Definitions of the word \"" + search.getText()
				+ "\"");
		wordTv.setTextColor(Color.parseColor("#4eaf50"));


		// Assigned last in onCreate; showAd places the banner into this layout.
		adLay = (LinearLayout) findViewById(R.id.llGameBoardAdTab1);
		float elevation = getResources().getDimension(R.dimen.app_bar_elevation);
		headLayout.setElevation(elevation);
	}

}
