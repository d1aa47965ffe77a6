/*
 * Runs the home screen of a daily word puzzle. It shows a ViewPager of year pages, built from the
 * first entry of the stored purchase list or from the current month. It also holds header buttons
 * for sound, share, language, settings, achievements and leaderboards, a banner ad slot, and
 * sign-in to the Google Play Games API. onCreate binds views and starts consent and ad setup;
 * onReady, on its first run, chooses between a full puzzle sync, a timed resync or a local reload,
 * and on every run checks a daily visit streak. Sync results reach onSyncFinished, which reloads
 * progress or rebuilds the pager through loadDataAndSetup. Navigation goes through ScreenNavigator
 * tokens handled in onTokenReceived, and Games actions wait in pendingAction until onConnected
 * runs them.
 */
package com.garnera.dailywordpuzzle;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.adcolony.sdk.AdColony;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.garnera.base.Constants;
import com.garnera.billingAPI3.GooglePlayBillingAPI;
import com.garnera.fcm.WSDailyFirebaseMessagingService;
import com.viewpagerindicator.CirclePageIndicator;

import app.ads.AdColonyHandler;
import app.ads.AdLoadListener;
import app.ads.BannerAdController;
import app.ads.ConsentManager;
import app.ads.ScreenNavigator;
import dialogs.LanguagePickerDialog;
import app.pager.YearPagerAdapter;
import app.settings.AppSettings;
import app.selbefen.PuzzleSync;
import app.selbefen.SlideUpAnimation;
import app.selbefen.WordEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

/**
 * The activity implements the sync listener and both GoogleApiClient callback interfaces, so it
 * receives sync completion and Games connection events itself.
 */
public class MainActivity extends BaseActivity implements PuzzleSync.SyncListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Static reference to the live screen, passed to PuzzleGroupFragment when the pager is built;
     * onPreDestroy clears it only while it still points at this instance, so a newer screen's
     * value survives.
     */
    static  BaseActivity activeInstance ;
    private TextView titleView= null;
    private TextView pageYearText= null;
    private RelativeLayout headingLayout=null;
    private RelativeLayout mainContainer=null;
    private RelativeLayout subHeadingLayout=null;
    private RelativeLayout viewPagerLayout=null;
    private RelativeLayout pageIndicatorLayout=null;
    private RelativeLayout noPuzzleLayout=null;
    private LinearLayout extraLayout=null;
    private LinearLayout shareLayout=null;
    private LinearLayout soundLayout=null;
    private LinearLayout pageYearLayout=null;
    private LinearLayout lacLayout=null;
    private ImageView soundToggleIcon= null;
    private ImageView shareIcon= null;
    private ImageView prevButton= null;
    private ImageView nextButton= null;
    private ImageView languageButton= null;

    private ViewPager viewPager=null;
    private Button retryButton=null;
    /**
     * resolutionPending is true while a resolution started by resolveConnectionError is open and
     * makes onConnectionFailed ignore failures meanwhile; awaitingResolution is set by
     * connectGoogleApi, cleared when a resolution returns without RESULT_OK, and gates whether a
     * failure is acted on at all.
     */
    private  boolean resolutionPending =false, awaitingResolution =false;
    /**
     * Guards addPromoLayout so the wrapper is added to addContainer at most once; it flips to
     * false on the first add.
     */
    boolean layoutAttached= true;
    private GoogleApiClient apiClient =null;
    private ConnectionResult connectionResult =null;
    /**
     * Games action to run once connected: 0 opens leaderboards, 1 opens achievements, 2 unlocks
     * the daily-fix achievement; -1 means nothing has been requested yet.
     */
    int pendingAction=-1;

    /**
     * Year-month string last picked in openMonth, forwarded to PuzzleListActivity with the
     * gotoPuzzleList token.
     */
    String yearMonth;
    YearPagerAdapter pagerAdapter;
    /**
     * Streak of day-apart visits, persisted in MyPrefsFile as dailyFixcounter; reaching 5 queues
     * the achievement in onReady.
     */
    int dailyFixCounter=1;
    /**
     * Persisted as getfiveDachivement; once it reads done, the streak block at the end of onReady
     * no longer runs.
     */
    String  fiveDayAchievementState="NotDone";
    private int counter = 0;
    ScreenNavigator navigator;
    /**
     * Sound pair shown on the toggle: 1 is game sound on and music off, 2 game sound off and music
     * on, 3 both on, 4 both off; each click moves to the next state in the cycle 1, 2, 3, 4, 1.
     */
    int toggleState=1;
    boolean soundOn=false,musicOn=false;
    TextView messageView= null;
    boolean pendingRefresh=false;
    private RelativeLayout unusedLayout=null;
    private boolean forceReload =false;
    /**
     * True until onRestart runs, so the one-time setup block in onReady happens only on the first
     * showing.
     */
    private boolean firstResume =true;
    private BannerAdController bannerController =null;
    /**
     * Single sync object that startPuzzleSync creates once and restarts on later calls.
     */
    private PuzzleSync puzzleSync =null;
    private boolean loadingFlag =false;

    LinearLayout underLogoLayout;
    RelativeLayout bodyContent;
    private Timer timer=null;

    private SlideUpAnimation sessionHelper =null;
    private AlertDialog.Builder dialogBuilder=null;
    private AlertDialog dialog=null;
    private Vector<String> cachedLinks=null;

    String boardInfo;
    int boardId,boardIndex;
    String puzzleDate;
    /**
     * promoContainer receives the banner and sits inside promoWrapper, which stays hidden until a
     * banner reports a load.
     */
    private LinearLayout promoContainer=null,promoWrapper=null,promoExtra=null;
    private int unusedIndex=0;
    RelativeLayout leaderboardButton;
    RelativeLayout achievementButton;
    RelativeLayout settingsButton;
    AlertDialog.Builder alertBuilder=null;
    /**
     * Number of year pages, one per year from FIRST_PUZZLE_YEAR up to yearValue inclusive.
     */
    int pageCount=0;
    ArrayList<Fragment> fragments=new ArrayList<Fragment>();
    private boolean notificationAsked = false;
    /**
     * Both come from parseYearMonth; monthIndex is -1 when the month text is not in
     * ThemeAdapter.monthCodes.
     */
    private int monthIndex = 0;
    private int yearValue = 0;
    /**
     * Pager position; page 0 is yearValue and page i is yearValue minus i.
     */
    int currentPage = 0;
    /**
     * Year of the page on screen, appended to the next and prev analytics event names.
     */
    private int displayedYear = 0;
    LinearLayout addContainer;
    /**
     * Finds the locale's position in LANGUAGE_CODES and uses the same position in LANGUAGE_ICONS;
     * an unknown locale gives -1, which falls back to icon 0.
     */
    private void updateLanguageIcon() {
        String localeLanguage = gameManager.getLocaleLanguage();
        int index = Arrays.asList(Constants.LANGUAGE_CODES).indexOf(localeLanguage);
        languageButton.setBackgroundResource(Constants.LANGUAGE_ICONS[index < 0 ? 0 : index]);

    }
    /**
     * Called from the banner load callback. A null wrapper, as before addPromoLayout runs or after
     * onPreDestroy, throws inside the try and is ignored.
     */
    private void setPromoVisible(boolean visible) {
        try {
            promoWrapper.setVisibility(visible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Configures the AdColony SDK with this handler as its reward listener, then asks the handler
     * for an ad; it runs only from the consent callback in onCreate.
     */
    private void initAdSdk() {
        AdColonyHandler adColonyHandler = new AdColonyHandler(this);
        AdColony.configure(this, "YOUR_ADCOLONY_APP_ID");
        AdColony.setRewardListener(adColonyHandler);
        adColonyHandler.requestAd();
    }

    /**
     * Acts only on Android 13 (TIRAMISU) and later, and only while the permission is not granted.
     * When the system asks for a rationale, a dialog explains first and its OK button makes the
     * request; otherwise the request is made at once. Request code 57 is matched in
     * onRequestPermissionsResult.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.notification_dialog_title));
                builder.setMessage(getResources().getString(R.string.notification_dialog_desc));
                builder.setPositiveButton(
                        getResources().getString(R.string.ok_continue),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ActivityCompat.requestPermissions(
                                        MainActivity.this,
                                        new String[]{android.Manifest.permission.POST_NOTIFICATIONS},
                                        57
                                );
                            }
                        }
                );
                builder.show();
            } else {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{android.Manifest.permission.POST_NOTIFICATIONS},
                        57
                );
            }
        }
    }

    /**
     * Ad setup for each pager load is just a new banner; called from loadDataAndSetup.
     */
    private void setupAds() {
        createBanner();
    }

    /**
     * Reuses the billing object kept in appStorage, creating it only when absent, then points it
     * at this activity and a fresh callback. The Thread object serves only as a Runnable:
     * runOnUiThread runs it on the UI thread and no new thread starts.
     */
    private void initBilling() {
        runOnUiThread(
                new Thread() {
                    @Override
                    public void run() {
                        if (MainActivity.this.appStorage.getBillingApi() == null) {
                            MainActivity.this.appStorage.setBillingApi(new GooglePlayBillingAPI(MainActivity.this));
                        }
                        MainActivity.this.appStorage.getBillingApi().setActivity(MainActivity.this);
                        MainActivity.this.appStorage.getBillingApi().setCallback(new GooglePlayBillingAPI.PurchaseCallback() {
                            @Override
                            public void onFailure() {
                            }

                            @Override
                            public void onSuccess(String str) {
                                // Only the archive-unlock product reacts, starting the sync in
                                // onSetupHook; other product ids and failures do nothing.
                                if (str.equalsIgnoreCase("dwp_unlock_archive")) {
                                    MainActivity.this.onSetupHook();
                                }
                            }
                        });
                    }
                }
        );
    }

    /**
     * Rebuilds the year pager from scratch: parse year and month, count pages, make one
     * PuzzleGroupFragment per year, then attach the adapter and indicator. Any exception is
     * printed and stops the build where it happened. Called from loadDataAndSetup and after
     * returning from the puzzle list.
     */
    private  void setupPuzzlePager(){
        try{
            parseYearMonth();
            // Example: with yearValue three years after FIRST_PUZZLE_YEAR, pageCount is 4. When
            // the two are equal, pageCount is 1 and the test below shows the no-puzzle layout.
            pageCount=yearValue-Constants.FIRST_PUZZLE_YEAR + 1;
            // The year text, the hidden empty state and the next arrow need both more than one
            // year and a non-empty purchase list; otherwise the no-puzzle layout shows and next is
            // hidden.
            if(pageCount>1 && !appStorage.getPurchases().isEmpty()){
                pageYearText.setText(String.valueOf(yearValue));
                noPuzzleLayout.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
            }else{
                noPuzzleLayout.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
            }
            // Only the construction counts here; the instance is not kept. It receives this
            // screen, the year and the month index before the per-page instances are made.
            new PuzzleGroupFragment(activeInstance,yearValue,monthIndex);
            // A new list each time, so pages from an earlier build are not carried into the new
            // adapter.
            fragments=new ArrayList<Fragment>();
            for(int i=0;i<pageCount;i++){
                fragments.add(PuzzleGroupFragment.newInstance(i));
            }
            pagerAdapter = new YearPagerAdapter(
                    getSupportFragmentManager(), fragments,this);
            viewPager.setAdapter(pagerAdapter);
            //--Indicator--
            CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.pageIndicator);

            indicator.setViewPager(viewPager);
            // The pager starts on page 0, the newest year, where there is no previous page.
            prevButton.setVisibility(View.INVISIBLE);
            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Page i shows year yearValue minus i: with yearValue Y, selecting page 2
                    // shows Y-2. The index is committed synchronously to MyPrefsFile as
                    // pageNavIndex, so onActivityResult can restore it after a rebuild.
                    currentPage=position;
                    String pageYear=String.valueOf(yearValue-currentPage);
                    displayedYear=Integer.parseInt(pageYear);
                    pageYearText.setText(pageYear);
                    SharedPreferences preferences = getSharedPreferences("MyPrefsFile",MODE_PRIVATE);
                    preferences.edit().putInt("pageNavIndex",currentPage).commit();
                    // Arrow rule: the last page hides next, page 0 hides prev, and any page
                    // between shows both.
                    if(currentPage==(pageCount-1)){
                        prevButton.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.INVISIBLE);
                    }else if(currentPage==0){
                        nextButton.setVisibility(View.VISIBLE);
                        prevButton.setVisibility(View.INVISIBLE);
                    }else{
                        nextButton.setVisibility(View.VISIBLE);
                        prevButton.setVisibility(View.VISIBLE);
                    }
                }
            });
            //--Indicator and Pager end--
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Called when a Games action finds the client missing or disconnected, and from onReady's
     * first run; pendingAction has to be set beforehand for onConnected to know what to run.
     */
    private void connectGoogleApi(){
        try{
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
            if (apiClient == null) apiClient = builder.addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(Games.API).addScope(Games.SCOPE_GAMES).build();
            // The client is built on the first call and reused; onPreDestroy disconnects it. With
            // no stored ConnectionResult, resolveConnectionError simply calls connect().
            if (!apiClient.isConnecting()) {
                // Set before resolving because onConnectionFailed does nothing while this is
                // false; with it set, a failure is stored and then retried or turned into the
                // popup.
                awaitingResolution =true;
                resolveConnectionError();
            }
        }catch (Exception e){

        }

    }
    /**
     * Posts the header wiring: elevations, the sound toggle, the share action and the language
     * icon. Called once, from the first-run block of onReady.
     */
    private void setupHeaderButtons() {
        runOnUiThread(new Thread(){
            public  void run(){
                headingLayout.setElevation(getResources().getDimension(R.dimen.app_bar_elevation));
                subHeadingLayout.setElevation(getResources().getDimension(R.dimen.cardview_elevation));
                soundLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each case paints the icon of the next state, stores that state and saves
                        // its pair as game sound then background sound: 1 to 2 saves (false,
                        // true), 2 to 3 (true, true), 3 to 4 (false, false), 4 to 1 (true, false).
                        // Background music starts when the new state has it on and pauses
                        // otherwise.
                        switch (toggleState) {
                            case 1:
                                soundToggleIcon.setBackgroundResource(R.drawable.foreoffbackonwhite);
                                toggleState = 2;

                                gameManager.startBackground();

                                // The other three settings are read back and saved unchanged.
                                gameManager.saveSoundSettings(false,true,gameManager.isAppGcm(),gameManager.isBonusWordStatus(),gameManager.isTimerStatus());
                                break;
                            case 2:
                                soundToggleIcon.setBackgroundResource(R.drawable.forenbackonwhite);
                                toggleState = 3;

                                gameManager.startBackground();

                                gameManager.saveSoundSettings(true,true,gameManager.isAppGcm(),gameManager.isBonusWordStatus(),gameManager.isTimerStatus());
                                break;

                            case 3:
                                soundToggleIcon.setBackgroundResource(R.drawable.forenbackoffwhite);
                                toggleState = 4;

                                gameManager.pauseBackground();

                                gameManager.saveSoundSettings(false,false,gameManager.isAppGcm(),gameManager.isBonusWordStatus(),gameManager.isTimerStatus());

                                break;
                            case 4:
                                soundToggleIcon.setBackgroundResource(R.drawable.foreonbackoffwhite);
                                toggleState = 1;

                                gameManager.pauseBackground();

                                gameManager.saveSoundSettings(true,false,gameManager.isAppGcm(),gameManager.isBonusWordStatus(),gameManager.isTimerStatus());


                                break;
                            default:
                                break;
                        }

                    }
                });
                shareLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Plain-text share of the store link through the system chooser, with the
                        // app name as subject, followed by an analytics event.
                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        String shareBody =getResources().getString(R.string.share_message)+
                                " https://play.google.com/store/apps/details?id=com.garnera.dailywordpuzzle";
                        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,getResources().getString(R.string.app_name));
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                        startActivity(Intent.createChooser(sharingIntent, "Share via"));
                        logAnalyticsEvent("Theme","Share");
                    }
                });
                updateLanguageIcon();
            }
        });
    }

    /**
     * When a navigator exists it is refreshed and sent onAppExit, which onTokenReceived turns into
     * opening AppExit and finishing.
     */
    private void exitApp() {
        if(navigator !=null){
            navigator = ScreenNavigator.getInstance(this);
        }
        if(navigator !=null){
            navigator.navigate("onAppExit");
        }else{
            finish();
        }

    }

    /**
     * Recomputes theme percentages on a background thread and returns at once; callers do not wait
     * for it.
     */
    private void refreshPuzzleData() {
        Thread refreshThread = new Thread() {

            @Override
            public void run() {
                // This runs off the UI thread. monthProgress is empty from the clear until
                // computeThemePercentages refills it.
                monthProgress.clear();
                appStorage.getGameDatabase().computeThemePercentages();

            }
        };
        refreshThread.start();
    }

    /**
     * Submits the average time per completed puzzle to the fastest-time leaderboard and returns
     * it, or returns 0 when nothing is completed or the call throws.
     */
    private int submitFastestTime() {
        int avgTime=0;
        try{
            int time = appStorage.getGameDatabase().getTotalTimeTaken();
            int puzzlesCompleted = appStorage.getGameDatabase().getTotalPuzzlesCompleted();
            if(puzzlesCompleted != 0){
                // Integer division comes before scaling: time 125 over 4 puzzles gives 31,
                // submitted as 31000, so the 0.25 is dropped.
                avgTime= (time/puzzlesCompleted)*1000 ;
                Games.Leaderboards.submitScore(apiClient, getString(R.string.leaderboard_fastest_time_to_solution), avgTime);
            }
        }catch(Exception e){
            logException(e);
        }
        return avgTime;
    }

    /**
     * Posts the daily date stamp, a new banner and a pager rebuild to the UI thread; reached from
     * reloadProgress and from a failed sync. Exceptions are swallowed.
     */
    private void loadDataAndSetup() {

        runOnUiThread(new Thread() {
            public void run() {
                try {
                    long lastDate = getLastDate();


                    // saveLastDate stores now plus one day, so this passes only once that moment
                    // is past, or on first use when getLastDate returns 0; SKIP_LAST_DATE turns
                    // the stamp off.
                    if (!Constants.SKIP_LAST_DATE && System.currentTimeMillis() - lastDate > 0) {
                        saveLastDate();

                    }
                    setupAds();
                    setupPuzzlePager();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Opens settings through the navigator's goSettingScreen token.
     */
    private void openSettings(){
        if(navigator !=null){
            navigator = ScreenNavigator.getInstance(this);
        }
        if(navigator !=null){
            navigator.navigate("goSettingScreen");
        }
    }

   /**
    * Runs off the UI thread: empties the purchase list, reloads theme months from the database,
    * then posts the pager setup and dismisses the loading dialog shown in onReady. Any exception
    * ends it silently.
    */
   private void reloadProgress() {
        Thread loadThread = new Thread() {

            @Override
            public void run() {
                try {
                    // parseYearMonth reads the first entry of this list, so the pager year depends
                    // on its contents after loadThemeMonths; an empty list falls back to the
                    // current month.
                    appStorage.getPurchases().removeAllElements();
                    appStorage.getGameDatabase().loadThemeMonths();
                    loadDataAndSetup();
                    dismissLoadingDialogOnUi();
                } catch (Exception e) {
                }
            }
        };
        loadThread.start();
    }

    /**
     * Builds the ad slot: promoContainer holds the banner inside promoWrapper, which goes into
     * addContainer. onCreate calls this on the UI thread, so the container exists before onReady's
     * path reaches createBanner.
     */
    private void addPromoLayout(){
        runOnUiThread(
                new Thread() {
                    public void run() {
                        promoContainer = new LinearLayout(MainActivity.this);
                        LinearLayout.LayoutParams adContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        promoWrapper = new LinearLayout(MainActivity.this);
                        // The wrapper stays hidden until the banner reports it has loaded (see
                        // createBanner).
                        promoWrapper.setVisibility(View.GONE);
                        promoWrapper.setLayoutParams(adContainerParams);
                        promoWrapper.setOrientation(LinearLayout.VERTICAL);
                        LinearLayout.LayoutParams wrapperParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        wrapperParams.gravity = Gravity.RIGHT;
                        canShowAds();
                        if (layoutAttached) {
                            layoutAttached = false;
                            promoWrapper.addView(promoContainer);
                            addContainer.addView(promoWrapper);
                        }
                    }
                });
    }
    /**
     * Creates a fresh banner controller on each call and shows it in promoContainer; the wrapper
     * becomes visible only when onAdLoaded fires. The consent callback in onCreate calls loadAd on
     * whichever controller exists at that time.
     */
    private void createBanner() {
        runOnUiThread(
                new Thread() {
                    public void run() {
                        bannerController = new BannerAdController(
                                MainActivity.this,
                                new AdLoadListener() {
                                    @Override
                                    public void onAdLoaded() {
                                        setPromoVisible(true);
                                    }
                                }
                        );
                        bannerController.showBanner(promoContainer);
                    }
                }
        );
    }
   /**
    * Bottom variant: the ad container sits at the parent's bottom and the sub heading at its top.
    */
   private void alignHeaderBottom() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) addContainer.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addContainer.setLayoutParams(lp);
        lp = (RelativeLayout.LayoutParams) subHeadingLayout.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        subHeadingLayout.setLayoutParams(lp);

    }
    /**
     * Top variant: the ad container goes below the sub heading, the pager below the ad container,
     * and the page indicator to the parent's bottom.
     */
    private void alignHeaderTop() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) addContainer.getLayoutParams();
        // A rule subject of 0 removes ALIGN_PARENT_BOTTOM, the rule alignHeaderBottom sets on this container.
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        lp.addRule(RelativeLayout.BELOW, R.id.rlSubHeading);
        addContainer.setLayoutParams(lp);
        lp = (RelativeLayout.LayoutParams) viewPagerLayout.getLayoutParams();
        lp.addRule(RelativeLayout.BELOW, R.id.forAdd);
        viewPagerLayout.setLayoutParams(lp);
        lp = (RelativeLayout.LayoutParams) pageIndicatorLayout.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pageIndicatorLayout.setLayoutParams(lp);
    }
    /**
     * Drops the three layout references for onPreDestroy.
     */
    private void clearViewRefs(){
        headingLayout=null;
        subHeadingLayout=null;
        viewPagerLayout=null;
    }

    // Places the ad container either below the sub heading or at the bottom, at random.
    private void randomizeLayout() {
        Random random= new Random();
        // nextInt(100) yields 0 to 99 and only 51 to 99 pass, so the top variant comes up 49 times
        // in 100 and the bottom one 51.
        if(random.nextInt(100)>50){
            alignHeaderTop();
        }else{
            alignHeaderBottom();
        }

    }

    /**
     * With a stored result that has a resolution, this launches it with request code 0, which
     * onActivityResult handles. If launching throws, or there is no usable result, it clears
     * resolutionPending and falls back to a plain connect.
     */
    private void resolveConnectionError() {
        if (connectionResult != null && connectionResult.hasResolution()) {
            try {
                resolutionPending =true;

                startIntentSenderForResult(connectionResult.getResolution().getIntentSender(), 0, null, 0, 0, 0);
            } catch (Exception e) {
                resolutionPending =false;

                apiClient.connect();
            }
        } else {
            resolutionPending =false;
            apiClient.connect();
        }
    }

    /**
     * Sets yearValue, monthIndex and displayedYear from a yyyy-MM string: the current month when
     * the purchase list is empty, else the word of its first entry. Example: Y-07 gives yearValue
     * Y and monthIndex equal to the position of 07 in ThemeAdapter.monthCodes, or -1 if absent.
     * Parse errors are logged.
     */
    private  void parseYearMonth(){
        try{
            String monthYearString=null;
            if(appStorage.getPurchases().isEmpty()){
                Calendar cal=Calendar.getInstance();
                Date date=cal.getTime();

                SimpleDateFormat df=new SimpleDateFormat("yyyy-MM");
                monthYearString=df.format(date);
            }else {
                monthYearString= appStorage.getPurchases().get(0).word;
            }

            String[] pieces = monthYearString.split("-");
            if(pieces.length>0){
                yearValue=Integer.parseInt(pieces[0]);
                monthIndex=Arrays.asList(ThemeAdapter.monthCodes).indexOf(pieces[1]);
                displayedYear=yearValue;
            }
        }catch (Exception e){
            logException(e);
        }

    }
    /**
     * Turns navigator tokens into screen launches, each with a slide-in-from-right transition
     * except onAppExit; the settings and board launches also record their class in
     * Constants.nextActivity.
     */
    @Override
    public void onTokenReceived(String token) {
        Class<?> cls = null;
        // Tokens are the strings handed to navigator.navigate, and unknown tokens are ignored.
        // Only request code 10007 is handled in onActivityResult.
        switch (token){
            case "goSettingScreen":

                cls = Constants.nextActivity =  SettingsActivity.class;
                launchIntent = new Intent(this,cls);
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivityForResult(launchIntent, 10002);
                overridePendingTransition(R.anim.slideinfromright,R.anim.slideouttoleft);
                break;
            case "gotoPuzzleList":


                launchIntent = new Intent(this,PuzzleListActivity.class);
                // yearMonth is the value last stored by openMonth.
                launchIntent.putExtra("yearMonth",yearMonth);
                startActivityForResult(launchIntent, 10007);
                overridePendingTransition(R.anim.slideinfromright, R.anim.slideouttoleft);
                break;
            case "goBoardScreen":
                cls = Constants.nextActivity =  BoardActivity.class;
                launchIntent = new Intent(this,cls);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // The board screen receives boardInfo, boardId, boardIndex and puzzleDate as they
                // stand when the token arrives.
                launchIntent.putExtra("info",boardInfo);
                launchIntent.putExtra("id",boardId);
                launchIntent.putExtra("index",boardIndex);
                launchIntent.putExtra("puzzledate",puzzleDate);
                startActivityForResult(launchIntent, 10003);
                overridePendingTransition(R.anim.slideinfromright,R.anim.slideouttoleft);
                break;
            // Exit opens the AppExit screen and finishes this one.
            case "onAppExit":
                startActivity(new Intent(this, AppExit.class));
                finish();
                break;
        }

    }

    /**
     * Releases what this screen holds: view, ad, dialog and promo references are nulled, the
     * cached link vector is emptied, and the Games client is disconnected.
     */
    @Override
    public void onPreDestroy() {

        clearViewRefs();


        sessionHelper=null;

        timer=null;
        bannerController =null;
        dialogBuilder=null;
        dialog=null;
        if(cachedLinks !=null){
            cachedLinks.removeAllElements();
            cachedLinks =null;
        }
        promoContainer=null;
        promoWrapper=null;
        promoExtra=null;
        if (apiClient != null) apiClient.disconnect();
        // The statics the year pages share must not keep this screen once it is gone.
        if (PuzzleGroupFragment.activity == this) {
            PuzzleGroupFragment.activity = null;
            PuzzleGroupFragment.pageView = null;
            PuzzleGroupFragment.adapter = null;
        }
        if (activeInstance == this) activeInstance = null;
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }
    @Override
    public void onSetupHook() {
        runOnUiThread(new Runnable() {
            public void run() {
                Constants.SYNC_REQUESTED = false;
                // This sync passes true as its third argument, while startPuzzleSync passes false.
                // SYNC_REQUESTED is cleared first.
                PuzzleSync PuzzleSync = new PuzzleSync(MainActivity.this, MainActivity.this, true);
                PuzzleSync.startSync();

            }
        });
    }


    public void applyHeadingColor(){

        headingLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                R.color.primary));
    }
    /**
     * Failures are ignored while a resolution is open. Otherwise the result is stored for
     * resolveConnectionError, and the screen reacts only if awaitingResolution is set: for the
     * daily-fix action it shows the claim popup, for any other it tries to resolve at once.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (! resolutionPending) {
            connectionResult = result;
            if (awaitingResolution) {
                if(pendingAction == 2){
                    showAchievementPopup();
                }else{
                    resolveConnectionError();
                }
            }
        }
    }

    /**
     * true marks the puzzle as purchased in Constants and through setPuzzlePurchased, then reloads
     * progress off the UI thread; false only rebuilds the pager from data already loaded.
     */
    @Override
    public void onSyncFinished(boolean status) {
        if (status) {
            Constants.PURCHASED = true;
            setPuzzlePurchased(true);
            reloadProgress();
        } else {
            loadDataAndSetup();
        }
    }

    /**
     * Records Leaderboard under buttonName, then runs the action in pendingAction. pendingAction
     * keeps its value afterwards, so a later onConnected runs the same action again. An exception
     * dismisses the loading dialog.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        try {
            SharedPreferences Prefs = getSharedPreferences("MyPrefsFile",MODE_PRIVATE);

            SharedPreferences.Editor EditorBoard = Prefs.edit();
            EditorBoard.putString("buttonName", "Leaderboard");
            EditorBoard.commit();
            if(pendingAction == 0){
                openLeaderboard();
            }
            if(pendingAction == 1){
                openAchievements();
            }
            if(pendingAction == 2){
                submitDailyFixAchievement();
            }

        } catch (Exception e) {
            dismissLoadingDialogOnUi();
        }

    }

    /**
     * Stores the chosen month for the gotoPuzzleList launch, then navigates; with no navigator
     * yet, nothing opens.
     */
    @Override
    public void openMonth(String yearMonth) {
        this.yearMonth=yearMonth;

        if(navigator !=null){
            navigator = ScreenNavigator.getInstance(this);
        }
        if(navigator !=null){
            navigator.navigate("gotoPuzzleList");
        }

    }

    /**
     * Needs a connected apiClient; callers either check it first or reach this through
     * onConnected.
     */
    public void submitDailyFixAchievement() {
        Games.Achievements.unlock(apiClient,
                getString(R.string.achievement_this_is_my_daily_fix));
    }
    /**
     * Back press exits through exitApp; other keys are ignored here.
     */
    @Override
    public void onKeyPressed(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitApp();
        }
    }

    /**
     * Returns the stored stamp, or 0 when none has been saved.
     */
    public long getLastDate() {
        SharedPreferences saves = getSharedPreferences("Date", MODE_PRIVATE);
        return saves.getLong("Last_Date", 0);
    }

    /**
     * Per-showing setup: billing is re-bound, the streak values and sound settings are read, and
     * the toggle is set to match. On the first showing only, it also wires the header, connects
     * Games, picks the puzzle data path and asks for notifications. The streak check at the end
     * runs on every call that gets past the database test.
     */
    @Override
    public void onReady() {
        initBilling();
        dailyFixCounter = getSharedPreferences("MyPrefsFile", MODE_PRIVATE).getInt("dailyFixcounter", 1);
        fiveDayAchievementState = getSharedPreferences("MyPrefsFile", MODE_PRIVATE).getString("getfiveDachivement", "NotDone");
        soundOn = gameManager.isGameSound();
        musicOn = gameManager.isBackgroundSound();
        // The four tests cover each sound and music pair once, so exactly one applies; it sets the
        // matching toggleState and re-saves that pair.
        if (!soundOn && !musicOn) {
            soundToggleIcon.setBackgroundResource(R.drawable.forenbackoffwhite);
            toggleState = 4;
            gameManager.saveSoundSettings(false, false, gameManager.isAppGcm(), gameManager.isBonusWordStatus(), gameManager.isTimerStatus());
        }
        if (soundOn && musicOn) {
            soundToggleIcon.setBackgroundResource(R.drawable.forenbackonwhite);
            toggleState = 3;
            gameManager.saveSoundSettings(true, true, gameManager.isAppGcm(), gameManager.isBonusWordStatus(), gameManager.isTimerStatus());
        }
        if (!soundOn && musicOn) {
            soundToggleIcon.setBackgroundResource(R.drawable.foreoffbackonwhite);
            toggleState = 2;
            gameManager.saveSoundSettings(false, true, gameManager.isAppGcm(), gameManager.isBonusWordStatus(), gameManager.isTimerStatus());
        }
        if (soundOn && !musicOn) {
            soundToggleIcon.setBackgroundResource(R.drawable.foreonbackoffwhite);
            toggleState = 1;
            gameManager.saveSoundSettings(true, false, gameManager.isAppGcm(), gameManager.isBonusWordStatus(), gameManager.isTimerStatus());
        }
        if (firstResume) {
            WSDailyFirebaseMessagingService.registerPinIfNeeded(MainActivity.this);
            randomizeLayout();
            setupHeaderButtons();
            // Without a game database the screen hands off to the splash screen and returns,
            // skipping the rest including the streak check.
            if (appStorage.getGameDatabase() == null) {
                goToSplash();
                return;
            }
            // Equivalent to connecting whenever the client is missing or not connected.
            if ((apiClient != null && !apiClient.isConnected()) || apiClient == null) {
                connectGoogleApi();
            }
            // Data path: the first start with a network reloads theme months and syncs; otherwise
            // a network plus at least 24 hours (86,400,000 ms) since the last theme reload
            // triggers a sync; otherwise local data is reloaded or a pending request is served.
            if (!gameManager.isAppDbStarted() && AppSettings.NetworkChecker.isNetworkAvailable(getApplicationContext())) {
                Constants.SYNC_REQUESTED = false;
                appStorage.getGameDatabase().loadThemeMonths();
                startPuzzleSync();
                gameManager.setAppDbStarted(true);
                gameManager.setThemeReloadTime(System.currentTimeMillis());
            } else if (System.currentTimeMillis() - gameManager.getThemeReloadTime() >= 24 * 60 * 60 * 1000 && AppSettings.NetworkChecker.isNetworkAvailable(getApplicationContext())) {
                Constants.SYNC_REQUESTED = false;
                startPuzzleSync();
                gameManager.setThemeReloadTime(System.currentTimeMillis());
            } else {
                // && binds tighter than ||, so the local reload runs when no reload, sync or retry
                // request is pending, or when there is no network at all. Otherwise each set flag
                // is cleared and a sync starts.
                if (!Constants.RELOAD_REQUESTED && !Constants.SYNC_REQUESTED && !Constants.RETRY_DOWNLOAD || !AppSettings.NetworkChecker.isNetworkAvailable(getApplicationContext())) {
                    showLoadingDialog();
                    reloadProgress();
                } else {
                    if (Constants.RELOAD_REQUESTED) {
                        Constants.RELOAD_REQUESTED = false;
                    }
                    if (Constants.SYNC_REQUESTED) {
                        Constants.SYNC_REQUESTED = false;
                    }
                    if (Constants.RETRY_DOWNLOAD) {
                        Constants.RETRY_DOWNLOAD = false;
                    }
                    startPuzzleSync();
                }
            }
            // Both run on every first showing, whichever branch above was taken.
            refreshPuzzleData();
            requestNotificationPermission();
        }
        // Streak rule: a visit at least 24 hours after the last recorded one counts; 48 hours or
        // more resets the counter to 1, less adds 1. Example: counter 4 and a visit 30 hours later
        // gives 5, which queues the achievement, while a visit 50 hours later gives 1. Visits
        // within 24 hours change nothing.
        if (System.currentTimeMillis() - gameManager.getAchievementReloadTime() >= 24 * 60 * 60 * 1000 && fiveDayAchievementState.equalsIgnoreCase("NotDone")) {
            if (System.currentTimeMillis() - gameManager.getAchievementReloadTime() >= 48 * 60 * 60 * 1000) {
                dailyFixCounter = 1;
            } else {
                dailyFixCounter++;
            }
            gameManager.setAchievementReloadTime(System.currentTimeMillis());
            // The achievement is queued as pendingAction 2 and sent now if connected, else after
            // connecting; the state is marked done and saved right away, whether or not the unlock
            // succeeds.
            if (dailyFixCounter == 5) {
                pendingAction = 2;
                if (apiClient != null && apiClient.isConnected()) {
                    submitDailyFixAchievement();
                } else {
                    connectGoogleApi();
                }
                fiveDayAchievementState = "done";
                SharedPreferences myPrefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = myPrefs.edit();
                prefsEditor.putString("getfiveDachivement", fiveDayAchievementState);
                prefsEditor.commit();
            }
            // The counter is committed on every counted visit, including the one that reaches 5.
            SharedPreferences myPrefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = myPrefs.edit();
            prefsEditor.putInt("dailyFixcounter", dailyFixCounter);

            prefsEditor.commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode,
                                    Intent intent) {
        try{
            super.onActivityResult(requestCode, responseCode, intent);
            // Back from the puzzle list: recompute progress, re-find the pager, rebuild it and
            // restore the page saved by onPageSelected. Errors here are swallowed, so the Games
            // handling below still runs.
            if(requestCode == 10007){
                refreshPuzzleData();

                if(viewPager != null){
                    viewPager = null;
                    viewPager = (ViewPager)findViewById(R.id.viewPager);
                }
                setupPuzzlePager();
                int index  =getSharedPreferences("MyPrefsFile",MODE_PRIVATE).getInt("pageNavIndex",0);
                if(viewPager != null){
                    viewPager.setCurrentItem(index);
                }

            }
        }catch(Exception e){}

        // Result of the resolution started with request code 0: a non-OK result clears
        // awaitingResolution so later failures are no longer acted on, and either way a connect is
        // retried if none is running.
        if (requestCode == 0) {
            if (responseCode != RESULT_OK) {
                awaitingResolution =false;
            }
            resolutionPending =false;
            if (apiClient!=null && !apiClient.isConnecting()) {
                apiClient.connect();
            }
        }


    }

    /**
     * Every click plays the click sound first. The Games buttons set pendingAction and then act at
     * once or connect, and the year label shares the language picker case.
     */
    @Override
    public void onClick(View v) {
        gameManager.playEffect(Constants.clickSound);
        String cardeventName="Theme";
        switch (v.getId()) {

            case R.id.rlSettings:
                openSettings();
                break;
            case R.id.rlAchievement:
                try{
                    String buttonName= getSharedPreferences("MyPrefsFile", MODE_PRIVATE).getString("buttonName", "others");
                    pendingAction = 1;
                    if(apiClient != null && apiClient.isConnected()){
                        openAchievements();
                    } else{
                        connectGoogleApi();
                    }
                }catch(Exception e){
                    connectGoogleApi();
                }

                logAnalyticsEvent(cardeventName,"Achievement");
                break;
            case R.id.rlLeaderboard:
                try{
                    pendingAction = 0;
                    String buttonName= getSharedPreferences("MyPrefsFile", MODE_PRIVATE).getString("buttonName", "others");
                    if (apiClient != null && apiClient.isConnected()) {
                        openLeaderboard();
                    } else{
                        connectGoogleApi();
                    }
                }catch(Exception e){

                    connectGoogleApi();

                }
                logAnalyticsEvent(cardeventName,"Leader_Board");
                break;
            // Next moves one page toward older years, since page i shows yearValue minus i; prev
            // moves toward newer ones.
            case R.id.ivNext:
                logAnalyticsEvent(cardeventName,"Theme_Year_Next_"+displayedYear);
                if(currentPage !=pageCount)viewPager.setCurrentItem(currentPage+1);
                break;
            case R.id.ivPrev:

                logAnalyticsEvent(cardeventName,"Theme_Year_Prev_"+displayedYear);
                if(currentPage !=0)viewPager.setCurrentItem(currentPage-1);
                break;
            // RETRY_DOWNLOAD is read in onReady's first-run branch, which clears it and starts a
            // sync when the network is available.
            case R.id.btnNoPuzzle:
                Constants.RETRY_DOWNLOAD=true;
                logAnalyticsEvent(cardeventName,"Retry_Theme_Download");
                restartActivity();
                break;
            case R.id.llPageYear:
            case R.id.ivLang:
                new LanguagePickerDialog(this).show();
                logAnalyticsEvent(cardeventName,"Language");
                break;

            default:
                break;
        }
    }

    /**
     * Binds views, builds the ad slot, starts the consent flow and registers click handlers;
     * loading puzzle data happens in onReady.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_main);
        mainContainer = (RelativeLayout)findViewById(R.id.rlMAinContainer);
        addContainer =(LinearLayout)findViewById(R.id.forAdd);
        // Starting purchase flag from storage; onSyncFinished can later set it to true.
        Constants.PURCHASED = isPuzzlePurchased();

        underLogoLayout = (LinearLayout)findViewById(R.id.viewLayoutunderLogo);
        ViewGroup.LayoutParams defaultParams = underLogoLayout.getLayoutParams();
        defaultParams.height = scaleHeight(2);
        soundLayout = (LinearLayout)findViewById(R.id.soundLayout);
        shareLayout = (LinearLayout)findViewById(R.id.shareOnekyLayout);
        headingLayout = (RelativeLayout)findViewById(R.id.rlHeading);
        bodyContent = (RelativeLayout)findViewById(R.id.rlBodyContent);
        soundToggleIcon = (ImageView)findViewById(R.id.bgoff);
        shareIcon = (ImageView)findViewById(R.id.shareOneky);
        addPromoLayout();
        // Ad SDKs are started only after the consent update finishes. navigator is null until
        // then, so openSettings and openMonth do nothing and exitApp finishes directly.
        ConsentManager.getInstance().requestConsentUpdate(this, new ConsentManager.ConsentUpdateCallback() {
            @Override
            public void onConsentUpdated() {
                ConsentManager.getInstance().initializeAds(MainActivity.this, new ConsentManager.ConsentInitCallback() {

                    @Override
                    public void onInitialized() {
                        // The banner created in createBanner may not exist yet when ads
                        // finish initialising. Its load is then left to that later call.
                        if(bannerController != null){
                            bannerController.loadAd();
                        }
                    }
                });
                initAdSdk();
                navigator =ScreenNavigator.create(MainActivity.this ,"https://network.example/index.php","YOUR_ADMOB_AD_UNIT_ID");
            }
        });

        // setupPuzzlePager passes activeInstance to PuzzleGroupFragment, so it must be set before the
        // pager is built.
        applyHeadingColor(); activeInstance=this;
        viewPager = (ViewPager)findViewById(R.id.viewPager);
        subHeadingLayout= (RelativeLayout)findViewById(R.id.rlSubHeading);
        viewPagerLayout= (RelativeLayout)findViewById(R.id.rlViewPager);
        pageYearLayout= (LinearLayout)findViewById(R.id.llPageYear);
        lacLayout= (LinearLayout)findViewById(R.id.llLAC);
        pageYearText= (TextView)findViewById(R.id.tvPageYear);
        prevButton= (ImageView)findViewById(R.id.ivPrev);
        prevButton.setOnClickListener(this);
        nextButton= (ImageView)findViewById(R.id.ivNext);
        nextButton.setOnClickListener(this);
        languageButton= (ImageView)findViewById(R.id.ivLang);
        languageButton.setOnClickListener(this);
        noPuzzleLayout= (RelativeLayout) findViewById(R.id.rlNoPuzzle);
        retryButton = (Button) findViewById(R.id.btnNoPuzzle);
        retryButton.setOnClickListener(this);
        pageIndicatorLayout= (RelativeLayout)findViewById(R.id.rlPageIndicator);
        leaderboardButton = (RelativeLayout) findViewById(R.id.rlLeaderboard);
        leaderboardButton.setOnClickListener(this);
        achievementButton = (RelativeLayout) findViewById(R.id.rlAchievement);
        achievementButton.setOnClickListener(this);
        settingsButton = (RelativeLayout) findViewById(R.id.rlSettings);
        settingsButton.setOnClickListener(this);
        // The year label opens the language picker through the same onClick case as ivLang.
        pageYearLayout.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 57 is the code used by requestNotificationPermission; other codes return after the
        // superclass call.
        if (requestCode != 57) {
            return;
        }
        // The outcome of the notification permission request is not acted on.
    }

    /**
     * Marks later onReady calls as not the first showing, so the one-time setup does not repeat
     * when the user returns to this screen.
     */
    @Override
    protected void onRestart() {
        gameManager.incrementGameCount();
        super.onRestart();
        firstResume =false;

    }

    @Override protected void onResume() {

        super.onResume();
        gameManager.incrementGameCount();
    }

    /**
     * Keeps one PuzzleSync for the screen and restarts it on each call, setting an empty callback
     * first.
     */
    public void startPuzzleSync() {
        if (puzzleSync == null) {
            puzzleSync = new PuzzleSync(this, this, false);
        }
        puzzleSync.setCallback(new PuzzleSync.SyncCallback() {
        });
        puzzleSync.startSync();

    }
    /**
     * Opens the achievements screen with request code 10, which onActivityResult does not handle.
     */
    public void openAchievements() {
        startActivityForResult(Games.Achievements.getAchievementsIntent(apiClient), 10);
    }
    /**
     * Pushes the found-word total and the completed-puzzle count to their leaderboards before the
     * average time.
     */
    public void openLeaderboard(){
        int wordsFound = appStorage.getGameDatabase().getTotalFound();
        Games.Leaderboards.submitScore(apiClient, getString(R.string.leaderboard_most_words_found), wordsFound);
        int solvedPuzzles = appStorage.getGameDatabase().getTotalPuzzlesCompleted();
        Games.Leaderboards.submitScore(apiClient, getString(R.string.leaderboard_most_puzzles_completed), solvedPuzzles);
        // submitFastestTime submits the average time itself, and only once a puzzle is complete.
        submitFastestTime();
        // The scores are submitted before the all-leaderboards screen opens. 30001 is its
        // request code.
        startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(apiClient), 30001);

    }
    /**
     * Shows the daily-fix claim popup when sign-in failed while that achievement was pending, with
     * sizes scaled through scaleWidth and scaleHeight. Claim retries connectGoogleApi, which
     * starts the stored resolution; no thanks and any cancel drop the stored result so it is not
     * reused.
     */
    public  void showAchievementPopup(){
        final Dialog popupDialog = new Dialog(this);
        popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popupDialog.setContentView(R.layout.achivementpopup);

        LinearLayout dialogLayout = (LinearLayout)popupDialog.findViewById(R.id.achvementPopup);
        LinearLayout iconHolderLayout = (LinearLayout)popupDialog.findViewById(R.id.achvIconLinear);
        ImageView icon = (ImageView)popupDialog.findViewById(R.id.achvIcon);
        icon.setBackgroundResource(R.drawable.dailyfix);
        TextView message = (TextView)popupDialog.findViewById(R.id.achvText);
        TextView noButtonBt=(TextView)popupDialog.findViewById(R.id.noThanks);
        TextView yesButtonBt=(TextView)popupDialog.findViewById(R.id.claimIt);
        dialogLayout.getLayoutParams().height=scaleWidth(180);
        dialogLayout.getLayoutParams().width=scaleWidth(280);
        iconHolderLayout.setPadding(0, scaleHeight(20), 0, 0);
        icon.getLayoutParams().height=scaleWidth(60);
        icon.getLayoutParams().width=scaleWidth(60);
        Typeface typeface=Typeface.defaultFromStyle(Typeface.NORMAL);
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthFloat(16));
        message.setTypeface(typeface);
        message.setPadding(0, scaleHeight(5), 0, scaleHeight(10));
        noButtonBt.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthFloat(18));
        noButtonBt.setTypeface(typeface);
        noButtonBt.setPadding(0, scaleHeight(5), 0, scaleHeight(5));
        noButtonBt.getLayoutParams().width=scaleWidth(140);

        noButtonBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog.cancel();
                connectionResult = null;
            }
        });

        yesButtonBt.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthFloat(18));
        yesButtonBt.setTypeface(typeface);
        yesButtonBt.setPadding(0, scaleHeight(5), 0, scaleHeight(5));
        yesButtonBt.getLayoutParams().width=scaleWidth(145);
        // connectGoogleApi runs before cancel because the cancel listener below nulls
        // connectionResult, which resolveConnectionError reads during that call.
        yesButtonBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectGoogleApi();
                popupDialog.cancel();
            }
        });

        popupDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                connectionResult = null;

            }
        });
        popupDialog.show();

    }
    /**
     * Stores now plus 24 hours (86,400,000 ms, which fits in an int before the long addition), so
     * the date check in loadDataAndSetup stays false for a day after saving.
     */
    public void saveLastDate() {
        SharedPreferences date = getSharedPreferences("Date", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = date.edit();
        prefsEditor.putLong("Last_Date", System.currentTimeMillis() + 24 * 60 * 60 * 1000);
        prefsEditor.commit();
    }
}
