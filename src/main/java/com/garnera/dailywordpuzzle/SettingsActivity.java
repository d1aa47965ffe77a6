/*
 * Shows the game's settings screen, where the player toggles sound, background music,
 * notifications, bonus words, timer and monochrome, and can open the language picker, consent
 * form, FAQ page and a feedback mail. onCreate binds the views and registers this activity as
 * click and checked-change listener. onReady then places the banner slot, applies text, sizes and
 * fonts, and loads the switch states from gameManager. Row taps flip a local flag and call
 * setChecked, and onCheckedChanged persists the change through gameManager.saveSoundSettings. The
 * activity's boolean fields mirror the switches so that the row handlers and the timer dialog can
 * read the current state.
 */
package com.garnera.dailywordpuzzle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.ads.AdLoadListener;
import app.ads.BannerAdController;
import app.ads.ConsentManager;
import app.ads.ScreenNavigator;

import com.garnera.base.Constants;

import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

import dialogs.LanguagePickerDialog;

public class SettingsActivity extends BaseActivity implements
CompoundButton.OnCheckedChangeListener 
{
	private RelativeLayout 	parentLayout  	    	= null;
	private RelativeLayout 	headingLayout  	    	= null;
	private RelativeLayout 	soundPropertyLayout    	= null;
	private RelativeLayout 	bgSoundPropertyLayout  	= null;
	private RelativeLayout 	monochromePropertyLayout = null;
	private RelativeLayout 	faqsLayout   	    	= null;
	private RelativeLayout 	multiLangLayout 	    = null;
	private RelativeLayout 	notificationLayout      = null;
	private RelativeLayout  bonusWordsLayout        = null;
	private RelativeLayout  timerLayout             = null;
	private RelativeLayout userConsentLayout 		= null;
	private ImageView       backIcon         	    = null;
	private TextView  	    soundMainText    	    = null;
	private TextView  	    soundSubText     	    = null;
	private TextView 	    bgSoundMainText  	    = null;
	private TextView 	    bgSoundSubText   	    = null;
	private TextView 	    monochromeMainText 	    = null;
	private TextView 	    monochromeSubText  	    = null;
	private TextView  	    faqsText         	    = null;
	private TextView        multiLangMainText       = null;
	private TextView        multiLangSubText        = null;
	private TextView		notificationSubText      = null;
	private TextView userConsentText 				= null;
	private LinearLayout 	contactUsLayout 	    = null;
	private LinearLayout 	soundTextLayout  	    = null;
	private LinearLayout 	soundButtonLayout    	= null;
	private LinearLayout 	logoUnderLayout			= null;
	private LinearLayout 	bgSoundTextLayout       = null;
	private LinearLayout 	bgSoundButtonLayout  	= null;
	private LinearLayout    adTabLayout			    = null;
	private LinearLayout 	monochromeLayout        = null;
	private LinearLayout 	monochromeTextLayout    = null;
	private LinearLayout 	monochromeButtonLayout  = null;
	private LinearLayout 	backLayout  	    	= null;
	private LinearLayout 	logoLayout          	= null;
	private LinearLayout 	multiLangTextLayout 	= null;
	private LinearLayout    bonusTextLayout         = null;
	private LinearLayout    notificationButtonLayout       = null;
	private LinearLayout    notificationTextLayout         = null;
	
	private TextView        monochromeButtonText    = null;
	private TextView        multiLangButtonText     = null;
	private TextView        notificationMainText    = null;
	
	private View            soundDivider            = null;
	private View 			bgSoundDivider          = null;
	private View 			monochromeDivider       = null;
	private View 			multiLangDivider    	= null;
	private View 			notificationDivider     = null;
	private View 			bonusDivider            = null;
	private View 			timerDivider            = null;
	private View 			userConsentDivider 		= null;
	
	private String launchData                   = null;
	private ScrollView settingsScroll           = null;
	String  onLabel                             = "On";
	ScreenNavigator navigator;
	boolean firstStart                          = true;
	private BannerAdController bannerAd			= null;

	private int adCounter = 0;

	private boolean firstResume					= true;
	SwitchCompat 	soundSwitch;
	SwitchCompat 	bgSoundSwitch;
	SwitchCompat 	notificationSwitch;
	SwitchCompat      bonusSwitch;
	SwitchCompat      timerSwitch;
	private Vector<String> pendingItems                       = null;
	private AlertDialog.Builder dialogBuilder				  = null;
	private AlertDialog dialog								  = null;
	/**
	 * Local mirrors of the persisted flags. onClick flips them before it calls setChecked, and the
	 * timer dialog's OK button saves all five of them together.
	 */
	private boolean soundOn									  = false, bgSoundOn = false;
	private boolean monochromeOn							  = false;
	private boolean notificationOn                            = false;
	private boolean bonusOn                                   = false;
	private boolean timerOn                                   = false;
	/**
	 * A banner is shown unless ads are removed. It is also held back while the stored expiry time
	 * is still in the future; for example, an expiry 1000 ms from now shows nothing, while an
	 * expiry of 0 or any past time shows the banner.
	 */
	private void showAdIfTimerExpired() 
	{
		if(!Constants.adsRemoved)
		{
			if(gameManager.getAdExpireTime()>0)
			{
				if(gameManager.getAdExpireTime()-System.currentTimeMillis()<=0)
				{
					showBannerAd();
				}
			}
			else
			{
				showBannerAd();
			}
		}
	}


	/**
	 * Applies strings, scaled sizes and fonts to the settings rows. The Thread object serves only
	 * as a Runnable here, so its body runs on the UI thread and no new thread is started.
	 */
	private void applyTextAndLayout() 
	{
		runOnUiThread(new Thread() 
		{
			@Override
			public void run()
			{
				
				// Dividers get a one-unit scaled height and the FAQ row a 44-unit height, so the
				// rows keep the same proportions on any screen size.
				headingLayout.setElevation(getResources().getDimension(R.dimen.app_bar_elevation));
				
				backIcon.getLayoutParams().width 	= scaleWidth(36);
				backIcon.getLayoutParams().height 	= scaleWidth(32);
				
				
				notificationMainText.setText(R.string.notofication_mtr);
				notificationSubText.setText(R.string.notification_sub);
				
				
				soundMainText.setText(R.string.sounds);
				soundSubText.setText(R.string.alert_onword_made);
				
				soundDivider.getLayoutParams().height=scaleHeight(1);
				notificationDivider.getLayoutParams().height=scaleHeight(1);
				bonusDivider.getLayoutParams().height=scaleHeight(1);
				timerDivider.getLayoutParams().height=scaleHeight(1);
				
				monochromeMainText.setText(R.string.monochrome);
				monochromeSubText.setText(R.string.turn_off_colours_when_finding_words);
				
				bgSoundDivider.getLayoutParams().height=scaleHeight(1);
				
				bgSoundMainText.setText(R.string.bck_music);
				bgSoundSubText.setText(R.string.turn_off_listen_music);
				
				monochromeDivider.getLayoutParams().height=scaleHeight(1);
				multiLangDivider.getLayoutParams().height=scaleHeight(1);
				userConsentDivider.getLayoutParams().height=scaleHeight(1);
				
				faqsLayout.getLayoutParams().height=scaleHeight(44);
				
				faqsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthFloat(20));
				faqsText.setShadowLayer(0.4f, 2, 2, Color.rgb(0, 0, 0));
				faqsText.setText(R.string.faq);
				// Fonts and the language subtitle are set only when typefaces are loaded.
				// Otherwise the subtitle keeps whatever text the layout gives it.
				if (appStorage.getTypefaces() != null) {
					
					soundMainText.setTypeface(appStorage.getTypefaces().plainDefault);
					soundSubText.setTypeface(appStorage.getTypefaces().plainDefault);
					
					bgSoundMainText.setTypeface(appStorage.getTypefaces().plainDefault);
					bgSoundSubText.setTypeface(appStorage.getTypefaces().plainDefault);
					
					monochromeMainText.setTypeface(appStorage.getTypefaces().plainDefault);
					monochromeSubText.setTypeface(appStorage.getTypefaces().plainDefault);
					monochromeButtonText.setTypeface(appStorage.getTypefaces().plainDefault);
					
					multiLangMainText.setTypeface(appStorage.getTypefaces().plainDefault);
					multiLangSubText.setTypeface(appStorage.getTypefaces().plainDefault);
					multiLangButtonText.setTypeface(appStorage.getTypefaces().plainDefault);
					userConsentText.setTypeface(appStorage.getTypefaces().plainDefault);
					
					notificationMainText.setTypeface(appStorage.getTypefaces().plainDefault);
					notificationSubText.setTypeface(appStorage.getTypefaces().plainDefault);
					faqsText.setTypeface(appStorage.getTypefaces().plainDefault);
					
					// Set after the regular font so it overrides it on the subtitle. It applies
					// only when "gj" is also in Constants.LANGUAGE_CODES.
					if(Arrays.asList(Constants.LANGUAGE_CODES).contains(gameManager.getLocaleLanguage()) && gameManager.getLocaleLanguage().equalsIgnoreCase("gj"))
					{
						multiLangSubText.setTypeface(appStorage.getTypefaces().shrutiTypeface);
					}
					// getCurrentLanguageName needs the locale code to be in LANGUAGE_CODES;
					// otherwise indexOf returns -1 and the array access throws.
					String currentLang = getCurrentLanguageName();
					multiLangSubText.setText(getString(R.string.play_in_lang, currentLang));
				}
				// The consent row and its divider are made visible only for EEA-or-unknown users.
				// A failure in the consent check is logged and does not stop the rest of the
				// setup.
				try {
					if (ConsentManager.getInstance().isEeaOrUnknown(SettingsActivity.this)) {
						userConsentLayout.setVisibility(View.VISIBLE);
						userConsentDivider.setVisibility(View.VISIBLE);

					}
				}
					catch(Exception e)
					{
						logException(e);
					}
			}
		});
	}

	/**
	 * Requires the locale language to be in Constants.LANGUAGE_CODES. Its index is used directly as
	 * the index into Constants.languageNameIds, so both arrays must be in the same order.
	 */
	private String getCurrentLanguageName() {
		int langIndex = Arrays.asList(Constants.LANGUAGE_CODES).indexOf(gameManager.getLocaleLanguage());
		String languageName = getResources().getString(Constants.languageNameIds[langIndex]);
		return languageName;
	}

	/**
	 * Each setChecked call that changes a switch's state fires onCheckedChanged, which saves back
	 * the values just read. For the timer, no dialog appears at this point, because gameManager
	 * already reports the timer as on when its switch is set to true.
	 */
	private void loadSwitchStates() 
	{
		soundOn = gameManager.isGameSound();;
		soundSwitch.setChecked(soundOn);
		bgSoundOn = gameManager.isBackgroundSound();
		bgSoundSwitch.setChecked(bgSoundOn);
		// Monochrome has no switch. Only the flag is loaded here, and onClick toggles it directly
		// through gameManager.setMonochrome.
		monochromeOn = gameManager.isMonochrome();
		notificationOn = gameManager.isAppGcm();
		notificationSwitch.setChecked(notificationOn);
		bonusOn = gameManager.isBonusWordStatus();
		bonusSwitch.setChecked(bonusOn);
		timerOn = gameManager.isTimerStatus();
		timerSwitch.setChecked(timerOn);
	}

	private void goBack() 
	{
		// The shared skipMusicPause flag is set before navigation starts, so it is already in
		// place while this screen is being left.
		Constants.skipMusicPause=true;
		
		if(navigator!=null)
		{
			navigator = ScreenNavigator.getInstance(this);
		}
		if (navigator != null) 
		{
			navigator.navigate("goBackScreen");
		}
	}

	/**
	 * Pins the ad slot to the bottom of the parent and lays the scroll view out above it, so the
	 * ad never covers the settings list.
	 */
	private void placeAdAtBottom() 
	{
		RelativeLayout.LayoutParams adTabParentParams = (RelativeLayout.LayoutParams) adTabLayout.getLayoutParams();
		adTabParentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adTabLayout.setLayoutParams(adTabParentParams);

		RelativeLayout.LayoutParams scrollViewParentParams = (RelativeLayout.LayoutParams) settingsScroll.getLayoutParams();
		scrollViewParentParams.addRule(RelativeLayout.ABOVE, R.id.llSettingpageAdTab1);
		settingsScroll.setLayoutParams(scrollViewParentParams);
	}

	/**
	 * Moves the ad slot under the logo divider. Passing 0 to addRule removes a rule, so the bottom
	 * alignment is cleared first, and the scroll view's BELOW rule is cleared and then pointed at
	 * the ad slot.
	 */
	private void placeAdUnderLogo() 
	{
		RelativeLayout.LayoutParams adTabParentParams = (RelativeLayout.LayoutParams) adTabLayout.getLayoutParams();
		adTabParentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
		adTabParentParams.addRule(RelativeLayout.BELOW, R.id.viewLayoutunderLogo);
		adTabLayout.setLayoutParams(adTabParentParams);

		RelativeLayout.LayoutParams scrollViewParentParams = (RelativeLayout.LayoutParams) settingsScroll.getLayoutParams();
		scrollViewParentParams.addRule(RelativeLayout.BELOW, 0);
		scrollViewParentParams.addRule(RelativeLayout.BELOW, R.id.llSettingpageAdTab1);
		settingsScroll.setLayoutParams(scrollViewParentParams);
	}

	/**
	 * Handles navigation tokens. Both tokens close the screen, but only goBackScreen adds the
	 * slide-in-from-left transition to match a backward move.
	 */
	@Override
	public void onTokenReceived(String token) 
	{
		switch (token) 
		{
		case "goBoardScreen":

			finish();
			break;
			
			case "goBackScreen":

				finish();

				overridePendingTransition(R.anim.slideinfromleft, R.anim.slideouttoright);

			break;
		
		}
	}

	/**
	 * Drops references to the views so that they are not kept reachable through this activity once
	 * it is being destroyed.
	 */
	private void releaseViews() 
	{
		headingLayout=null;
		soundPropertyLayout=null;
		bgSoundPropertyLayout=null;
		monochromePropertyLayout=null;
		faqsLayout=null;
		contactUsLayout=null;
		backLayout=null;
		backIcon=null;
		soundMainText=null;
		soundSubText=null;
		bgSoundMainText=null;
		bgSoundSubText=null;
		monochromeMainText=null;
		monochromeSubText=null;
		faqsText=null;
		soundTextLayout=null;
		soundButtonLayout=null;
		bgSoundTextLayout=null;
		bgSoundButtonLayout=null;
		monochromeLayout=null;
		monochromeTextLayout=null;
		monochromeButtonLayout=null;
		notificationTextLayout=null;
		monochromeButtonText=null;
		
		soundDivider=null;
		bgSoundDivider=null;
		monochromeDivider=null;
		notificationDivider=null;
		bonusDivider=null;
		timerDivider=null;
	}

	@Override
	public void onPreDestroy() 
	{
		releaseViews();
	}

	/**
	 * The hardware back key takes the same path as the on-screen back row, goBack.
	 */
	@Override
	public void onKeyPressed(int keyCode, KeyEvent event) 
	{
		switch (keyCode) 
		{
		case KeyEvent.KEYCODE_BACK:
			
			goBack();
			break;

			
		}
	}

	/**
	 * firstResume is cleared only in onRestart, so the layout and switch setup runs until the
	 * activity has been restarted. firstStart is cleared after the first pass, so this path tries
	 * the banner only once per instance.
	 */
	@Override
	public void onReady() 
	{
		logSource("Setting");
		
		if (firstResume) 
		{
			// Without a loaded game database, gameManager's settings cannot be read. The screen
			// then returns to the splash screen, and it returns before firstStart is cleared.
			if (appStorage.getGameDatabase() == null) 
			{
				goToSplash();
				return;
			}
			
			chooseAdPlacement();
			applyTextAndLayout();
			loadSwitchStates();
		}
		
		if (firstStart) 
		{
			showAdIfTimerExpired();
		}
		firstStart = false;
		
	}

	/**
	 * Opens the language picker dialog. onClick calls this only when a network connection is
	 * available.
	 */
	private void showLanguagePicker() {
		LanguagePickerDialog dialog = new LanguagePickerDialog(this);
		dialog.show();
	}

	/**
	 * Picks one of the two ad layouts at random. nextInt(100) yields 0 to 99, so 51 to 99 (49
	 * values) place the ad under the logo and 0 to 50 (51 values) place it at the bottom, which
	 * slightly favours the bottom.
	 */
	private void chooseAdPlacement() 
	{
		Random random = new Random();
		int percent = random.nextInt(100);
		if (percent > 50) 
		{
			placeAdUnderLogo();
		} 
		else 
		{
			placeAdAtBottom();
		}
	}

	/**
	 * Creates a new controller on each call and loads the banner into adTabLayout. The slot is
	 * made visible only after the ad has loaded.
	 */
	void showBannerAd() 
	{
		bannerAd = new BannerAdController(this, new AdLoadListener() {
			@Override
			public void onAdLoaded() {
				adTabLayout.setVisibility(View.VISIBLE);
				int count = adCounter;
				bannerAd.getAdHeight();
			}
		});
		bannerAd.showBanner(adTabLayout);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Shows the loading dialog only for this one request code, and only when the result is
		// RESULT_OK. Any other result is passed to the superclass and otherwise ignored.
		if (requestCode == 64206&&resultCode==RESULT_OK) 
		{
			showLoadingDialog();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		firstResume=false;
	}

	/**
	 * Persists the switch that changed. Each case passes gameManager's stored values for the other
	 * four flags, so only the one setting changes; for example, turning sound off saves (false,
	 * stored music, stored notification, stored bonus, stored timer).
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) 
		{
		
		case R.id.btnSwitchSound:

			soundOn=isChecked;
			gameManager.saveSoundSettings(isChecked, gameManager.isBackgroundSound(), gameManager.isAppGcm(), gameManager.isBonusWordStatus(), gameManager.isTimerStatus());
			break;
			
		case R.id.btnSwitchBgSound:
			
			bgSoundOn = isChecked;
			gameManager.saveSoundSettings(gameManager.isGameSound(), bgSoundOn, gameManager.isAppGcm(), gameManager.isBonusWordStatus(), gameManager.isTimerStatus());
			// Music starts or pauses right away, so the change is heard without leaving the
			// screen.
			if (bgSoundOn) 
			{
				gameManager.startBackground();
			} 
			else 
			{
				gameManager.pauseBackground();
			}
			break;
		
		case R.id.btnSwitchGcm:
			
			notificationOn=isChecked;
			gameManager.saveSoundSettings(gameManager.isGameSound(), gameManager.isBackgroundSound(), notificationOn, gameManager.isBonusWordStatus(), gameManager.isTimerStatus());
			break;
			
		case R.id.btnSwitchBonus:

			bonusOn=isChecked;
			gameManager.saveSoundSettings(gameManager.isGameSound(), gameManager.isBackgroundSound(), gameManager.isAppGcm(), bonusOn, gameManager.isTimerStatus());
			break;

		// Turning the timer on is not saved here: a confirmation dialog appears only when the
		// stored status is off and the activity is not finishing, and the save happens on OK.
		// Turning it off is saved at once and logged as Disable_Timer_Off.
		case R.id.btnSwitchTimer:
			timerOn = isChecked;
			if(isChecked)
			{
				if(!isFinishing() && !gameManager.isTimerStatus())
				{
					showDisableTimerDialog();
				}
			}
			else
			{
				gameManager.saveSoundSettings(gameManager.isGameSound(), gameManager.isBackgroundSound(), gameManager.isAppGcm(), gameManager.isBonusWordStatus(), timerOn);
				BaseActivity.logAnalyticsEvent("Setting", "Disable_Timer_Off");
			}
			break;
	}
		}

	/**
	 * On OK, the dialog saves the five local flags, with timerOn already true from
	 * onCheckedChanged. Cancel, or dismissing the dialog, unchecks the switch; that change comes
	 * back through onCheckedChanged as false, which saves the timer as off and logs that event.
	 */
	private void showDisableTimerDialog() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.disable_timer_dialog_title);
		builder.setMessage(R.string.disable_timer_dialog_msg);
		
		//Set up the buttons
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
        	gameManager.saveSoundSettings(soundOn, bgSoundOn, notificationOn, bonusOn, timerOn);
        	BaseActivity.logAnalyticsEvent("Setting", "Disable_Timer_On");
        }
	});

        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // cancel() fires the cancel listener below, so the Cancel button and a dismissal both
            // reset the switch in one place.
            dialog.cancel();
        }
        });
        
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() 
        {
			@Override
			public void onCancel(DialogInterface dialog)
			{
				timerSwitch.setChecked(false);
			}
		});
        builder.show();
	}

	@Override
	public void onClick(View v) 
	{
		// The click sound plays for every tap, including taps that only navigate.
		gameManager.playEffect(Constants.clickSound);
		boolean newState;
		switch (v.getId()) 
		{
		
		// Row taps only flip the local flag and the switch; saving happens in onCheckedChanged,
		// which setChecked triggers when the state changes.
		case R.id.rlSoundProperty:
			newState = !soundOn;
			soundOn=newState;
			soundSwitch.setChecked(newState);
			break;
		
		case R.id.rlBGSoundProperty:
			
			newState = !bgSoundOn;
			bgSoundOn=newState;
			bgSoundSwitch.setChecked(newState);
			
			break;
		
		case R.id.llBack:
            
			goBack();
			break;

		case R.id.rlMonochromeProperty:
		
			newState = !monochromeOn;
			monochromeOn = newState;
			gameManager.setMonochrome(newState);
			break;
			
		case R.id.notification:
			newState=!notificationOn;
			notificationOn=newState;
			notificationSwitch.setChecked(newState);
			break;
			
		case R.id.rlBonusWords:
			newState=!bonusOn;
			bonusOn=newState;
			bonusSwitch.setChecked(newState);
			break;
			
		// The timer row goes through the same switch path, so turning the timer on from the row
		// also shows the confirmation dialog.
		case R.id.rlTimer:
			
			newState=!timerOn;
			timerOn = newState;
			timerSwitch.setChecked(newState);
			break;

		case R.id.rlFaqs:

			// Opens the FAQ page in any app that handles ACTION_VIEW for a web URI.
			launchIntent = new Intent(Intent.ACTION_VIEW);
			launchIntent.setData(Uri.parse("https://www.helpdesk.example/help/?faqs"));
			
			startActivity(launchIntent);
			break;

		case R.id.llContactus:

			// The message/rfc822 type limits the chooser to apps that handle mail messages; the
			// recipient and the subject are filled in as extras.
			Intent intent=new Intent(Intent.ACTION_SEND);
	        intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@helpdesk.example" });
			intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
			startActivity(Intent.createChooser(intent, "Daily Word Search Feedback Mail"));
			BaseActivity.logAnalyticsEvent("Setting", "Contact_Us");
			break;
			
			case R.id.rlMulti_Lang:
				// The language picker is offered only while a network is available; otherwise an
				// error dialog is shown instead.
				if(isNetworkAvailable()) 
				{
					showLanguagePicker();
				}
				else 
				{
					showNetworkErrorDialog();
				}
				break;
			
			// The consent form is shown only when a ConsentManager instance exists.
			case R.id.rlUserConsent:
				if(ConsentManager.getInstance()!=null) {
					ConsentManager.getInstance().showConsentForm(this, true);
				}
				break;
				

	   }
	}

	/**
	 * Binds the views and registers the listeners. Because the checked-change listeners are set
	 * here, later setChecked calls also reach onCheckedChanged, including the ones in
	 * loadSwitchStates.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		setContentView(R.layout.activity_settings);
		navigator = ScreenNavigator.getInstance(this);
		// Holds the optional "data" string extra from the launching intent; it is null when the
		// intent has none.
		launchData = getIntent().getStringExtra("data");
		
		parentLayout = (RelativeLayout) findViewById(R.id.parentrl);
		headingLayout = (RelativeLayout) findViewById(R.id.rlHeading);
		adTabLayout = (LinearLayout) findViewById(R.id.llSettingpageAdTab1);
		backLayout = (LinearLayout) findViewById(R.id.llBack);
		backLayout.setOnClickListener(this);
		backIcon = (ImageView) findViewById(R.id.ivBack);
		settingsScroll = (ScrollView) findViewById(R.id.scrollView3);
		logoUnderLayout = (LinearLayout) findViewById(R.id.viewLayoutunderLogo);
		// The divider under the logo gets a one-unit scaled height. The ad slot can also be placed
		// directly below it by placeAdUnderLogo.
		logoUnderLayout.getLayoutParams().height = scaleHeight(1);
		
		soundPropertyLayout = (RelativeLayout) findViewById(R.id.rlSoundProperty);
		soundPropertyLayout.setOnClickListener(this);
		soundTextLayout = (LinearLayout) findViewById(R.id.llSoundPropertyTxt);
		notificationButtonLayout = (LinearLayout) findViewById(R.id.notificationBtnlayout);
		soundMainText = (TextView) findViewById(R.id.tvSoundPropertyMainTxt);
		soundSubText = (TextView) findViewById(R.id.tvSoundPropertySubTxt);
		notificationMainText = (TextView) findViewById(R.id.notificationMainTxt);
		notificationSubText = (TextView) findViewById(R.id.notificationsubTxt);
		soundButtonLayout = (LinearLayout) findViewById(R.id.llSoundPropertyBtn);
		soundDivider = findViewById(R.id.vView);
		
		bgSoundPropertyLayout = (RelativeLayout) findViewById(R.id.rlBGSoundProperty);
		bgSoundTextLayout = (LinearLayout) findViewById(R.id.llBGSoundPropertyTxt);
		bgSoundMainText = (TextView) findViewById(R.id.tvBGSoundPropertyMainTxt);
		bgSoundSubText = (TextView) findViewById(R.id.tvBGSoundPropertySubTxt);
		bgSoundButtonLayout = (LinearLayout) findViewById(R.id.llBGSoundPropertyBtn);
		bgSoundDivider = findViewById(R.id.vView1);
		
		monochromePropertyLayout = (RelativeLayout) findViewById(R.id.rlMonochromeProperty);
		monochromePropertyLayout.setOnClickListener(this);
		monochromeLayout = (LinearLayout) findViewById(R.id.llMonochromeProperty);
		monochromeTextLayout = (LinearLayout) findViewById(R.id.llMonochromePropertyTxt);
		notificationTextLayout = (LinearLayout) findViewById(R.id.notificationTxt);
		monochromeMainText = (TextView) findViewById(R.id.tvMonochromePropertyMainTxt);
		monochromeSubText = (TextView) findViewById(R.id.tvMonochromePropertySubTxt);
		monochromeButtonLayout = (LinearLayout) findViewById(R.id.llMonochromePropertyBtn);
		monochromeButtonText = (TextView) findViewById(R.id.tvMonochromeBtn);
		monochromeDivider = findViewById(R.id.vView2);
		
		notificationLayout = (RelativeLayout) findViewById(R.id.notification);
		notificationLayout.setOnClickListener(this);
		notificationDivider = findViewById(R.id.viewNoti);
		
		bonusWordsLayout = (RelativeLayout) findViewById(R.id.rlBonusWords);
		bonusWordsLayout.setOnClickListener(this);
		bonusDivider = findViewById(R.id.viewBonus);
		
		timerLayout = (RelativeLayout) findViewById(R.id.rlTimer);
		timerLayout.setOnClickListener(this);
		timerDivider = findViewById(R.id.viewTimer);
		
		multiLangLayout = (RelativeLayout) findViewById(R.id.rlMulti_Lang);
		multiLangLayout.setOnClickListener(this);
		multiLangTextLayout = (LinearLayout) findViewById(R.id.llMulti_LangTxt);
		multiLangMainText = (TextView) findViewById(R.id.tvMulti_LangMainTxt);
		multiLangSubText = (TextView) findViewById(R.id.tvMulti_LangSubTxt);
		multiLangButtonText = (TextView) findViewById(R.id.tvMulti_LangBtn);
		multiLangDivider = findViewById(R.id.vView3);
		
		bgSoundPropertyLayout.setOnClickListener(this);
		
		userConsentLayout = (RelativeLayout) findViewById(R.id.rlUserConsent);
		userConsentLayout.setOnClickListener(this);
		userConsentText = (TextView) findViewById(R.id.tvUserConsentMainTxt);
		userConsentDivider = findViewById(R.id.vView4);
		notificationMainText = (TextView) findViewById(R.id.notificationMainTxt);
		
		faqsLayout = (RelativeLayout) findViewById(R.id.rlFaqs);
		faqsLayout.setOnClickListener(this);
		contactUsLayout = (LinearLayout) findViewById(R.id.llContactus);
		contactUsLayout.setOnClickListener(this);
		faqsText = (TextView) findViewById(R.id.tvFaqs);
		
		soundSwitch = (SwitchCompat) findViewById(R.id.btnSwitchSound);
		bgSoundSwitch = (SwitchCompat) findViewById(R.id.btnSwitchBgSound);
		notificationSwitch = (SwitchCompat) findViewById(R.id.btnSwitchGcm);
		bonusSwitch = (SwitchCompat) findViewById(R.id.btnSwitchBonus);
		timerSwitch = (SwitchCompat) findViewById(R.id.btnSwitchTimer);
		soundSwitch.setOnCheckedChangeListener(this);
		bgSoundSwitch.setOnCheckedChangeListener(this);
		notificationSwitch.setOnCheckedChangeListener(this);
		bonusSwitch.setOnCheckedChangeListener(this);
		timerSwitch.setOnCheckedChangeListener(this);
	}
}
