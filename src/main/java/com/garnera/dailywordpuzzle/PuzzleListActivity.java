/*
 * Shows the puzzles for one month in a vertical RecyclerView, with a styled header, a banner ad
 * placed at the top or bottom, and an in-house ad row when online. onCreate binds the views and
 * gets the ScreenNavigator. On the first onReady the month is read from the intent, the header is
 * styled, and the month's puzzles are loaded into appStorage's item vector on a background thread;
 * the list adapter is then built on the UI thread. Choosing a puzzle stores its details in fields
 * and sends a "goBoardScreen" token through the navigator. onTokenReceived handles that token and
 * starts the board with those fields as extras.
 */
package com.garnera.dailywordpuzzle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.garnera.base.Constants;

import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import app.ads.BannerAdController;
import app.ads.ScreenNavigator;
import app.ads.AdLoadListener;
import app.selbefen.SlideUpAnimation;

import com.google.android.gms.common.api.GoogleApiClient;

import network.ConnectivityChecker;

public class PuzzleListActivity extends BaseActivity {

    /**
     * Request codes let onActivityResult tell which child screen returned. Only BOARD_REQUEST_CODE
     * gets handling there.
     */
    private static final int SETTINGS_REQUEST_CODE = 10002;
    private static final int BOARD_REQUEST_CODE = 10003;

    private TextView headerText = null, backText = null, settingsText = null,
            likeText = null, puzzleTabText = null, friendTabText = null,
            likeTabText = null, settingsTabText = null, bodyText = null, friendLabel = null, titleText = null;
    private RelativeLayout headingLayout = null, puzzleTabBar = null, friendTabBar = null,
            likeTabBar = null, settingsTabBar = null, puzzleBar = null,
           mainContainer = null,bodyBar = null;
    private LinearLayout puzzleTab = null, friendTab = null, likeTab = null,
            settingsTab = null, unusedLayout1 = null, bodyTab = null, puzzleTabContainer = null, unusedLayout2 = null,
            unusedLayout3 = null, friendsRow = null, backLayout = null;
    private ImageView likeIcon = null, settingsIcon = null, unusedIcon1 = null,backIcon = null;
    /**
     * puzzleId and puzzleIndex hold the puzzle chosen by openPuzzle. The pending pair holds the
     * puzzle waiting on the redo dialog's answer.
     */
    int unusedCount = 0, puzzleId, puzzleIndex, pendingId, pendingIndex;
    private boolean unusedFlag1 = false;
    private boolean unusedFlag2 = false;
    private boolean unusedFlag3 = false;
    private boolean unusedFlag4 = false;
    boolean visibleFlag = true, launchingBoard = false;

    private GoogleApiClient apiClient = null;

    private ConnectionResult connectionResult = null;

    ScreenNavigator navigator;

    RecyclerView puzzleList = null;
    PuzzleRoomAdapter puzzleRoomAdapter;

    Context appContext;

    ConnectivityChecker connectivityChecker;

    InHouseAds inHouseAds;
    LinearLayout inHouseContainer, adLayout, underLogoLayout;
    RelativeLayout bodyContent;
    Activity activityRef;

    private RelativeLayout tabContainer;

    private RelativeLayout unusedLayout7 = null;

    private boolean unusedFlag5 = false;
    /**
     * Cleared in onRestart, so onReady runs its setup and data load only while the activity has
     * not been restarted.
     */
    private boolean firstRun=true;

    /**
     * puzzleDate and puzzleInfo are read back by the "goBoardScreen" token. yearMonth comes from
     * the intent and selects both the month title and which data is loaded.
     */
    String puzzleDate, yearMonth, puzzleInfo, pendingIdText, pendingInfo, pendingDate;

    private BannerAdController bannerController = null;

    private Timer refreshTimer = null;

    private SlideUpAnimation sessionTask = null;

    private AlertDialog.Builder dialogBuilder = null;

    private AlertDialog dialog = null;

    private Vector<String> puzzleCache = null;

    private LinearLayout listLayoutA = null, listLayoutB = null, listLayoutC = null;

    /**
     * Parsed from the position string in openPuzzle. A non-numeric position throws there before
     * any other state changes.
     */
    private int puzzleNumber = 0;

    AlertDialog.Builder unusedBuilder = null;

    //handle incoming tokens
    @Override
    public void onTokenReceived(String token){
        // Tokens arrive from ScreenNavigator.navigate calls made in openPuzzle and navigateBack.
        // An unknown token matches no case and is ignored.
        switch(token){
            case "goBoardScreen":{
                //log event
                logAnalyticsEvent("Puzzle","Puzzle_"+yearMonth);
                // Constants.nextActivity is set before each launch, so other code reading it sees
                // the screen being opened.
                Constants.nextActivity = BoardActivity.class;
                launchIntent = new Intent(this, Constants.nextActivity);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // These extras were stored by openPuzzle, so that call must come before
                // the "goBoardScreen" token.
                launchIntent.putExtra("info",puzzleInfo);
                launchIntent.putExtra("id",puzzleId);
                launchIntent.putExtra("index",puzzleIndex);
                launchIntent.putExtra("puzzledate",puzzleDate);
                // The board is started for a result so that onActivityResult can refresh the list
                // when it returns.
                startActivityForResult(launchIntent, BOARD_REQUEST_CODE);
                overridePendingTransition(R.anim.slideinfromright, R.anim.slideouttoleft);
                break;
            }
            case "goHomeScreen":{
                //clear puzzle cache
                try{
                    // The shared item vector is emptied on a background thread, so finish() does
                    // not wait for it.
                    clearPuzzleCache();
                    finish();
                    overridePendingTransition(R.anim.slideinfromleft, R.anim.slideouttoright);
                    // Any exception from these steps is printed and swallowed, so the back action
                    // never crashes the screen.
                    launchingBoard=false;
                }catch(Exception e){
                    e.printStackTrace();
                }

                break;
            }
            case "goSettingScreen":{
                Constants.nextActivity = SettingsActivity.class;
                launchIntent = new Intent(this, Constants.nextActivity);
                // CLEAR_TOP removes activities above an existing settings instance;
                // REORDER_TO_FRONT is then added alongside it.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivityForResult(launchIntent, SETTINGS_REQUEST_CODE);
                overridePendingTransition(R.anim.slideinfromright, R.anim.slideouttoleft);
                break;
            }
        }
    }

    private void setupAds(){
        // Either value of adsRemoved leads to createBanner, so the banner is requested in both
        // cases.
        if(Constants.adsRemoved){
            createBanner();
        }else{
            createBanner();
        }
    }

    public long getLastDate(){
        SharedPreferences store = getSharedPreferences("Date",MODE_PRIVATE);
        // Returns 0 when no date has been saved yet. That makes the first comparison in
        // loadPuzzleList positive.
        return store.getLong("Last_Date", 0);
    }

    //puzzle stuff
    private String formatYearMonth(String yearMonth){
        String output = null;
        // Expects the year first and the month second, split on "-". For example, a value whose
        // second part is "07" maps to the july string, followed by a space and the first part.
        String[] split = yearMonth.split("-");
        if(split.length > 0){
            switch(split[1]){
                case "01":{
                    output = getResources().getString(R.string.january);
                    break;
                }
                case "02":{
                    output = getResources().getString(R.string.february);
                    break;
                }
                case "03":{
                    output = getResources().getString(R.string.march);
                    break;
                }
                case "04":{
                    output = getResources().getString(R.string.april);
                    break;
                }
                case "05":{
                    output = getResources().getString(R.string.may);
                    break;
                }
                case "06":{
                    output = getResources().getString(R.string.june);
                    break;
                }
                case "07":{
                    output = getResources().getString(R.string.july);
                    break;
                }
                case "08":{
                    output = getResources().getString(R.string.august);
                    break;
                }
                case "09":{
                    output = getResources().getString(R.string.september);
                    break;
                }
                case "10":{
                    output = getResources().getString(R.string.october);
                    break;
                }
                case "11":{
                    output = getResources().getString(R.string.november);
                    break;
                }
                case "12":{
                    output = getResources().getString(R.string.december);
                    break;
                }
            }
            output += " "+split[0];
        }
        return output;
    }

    @Override
    public void confirmRedo(int id, String position, final int vectorIdx, final String puzzleDate){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String message = getResources().getString(R.string.redo_popup_message);
        String yes = getResources().getString(R.string.yes1);
        String no = getResources().getString(R.string.no);
        pendingId = id;
        pendingIndex = vectorIdx;
        pendingInfo = position;
        pendingDate = puzzleDate;
        pendingIdText = String.valueOf(id);
        builder.setMessage(message);
        builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // On "yes", the puzzle's completion data is reset by its id in text form
                        // before it is reopened. Any failure in either step is swallowed, so
                        // nothing opens.
                        dialog.dismiss();
                        try{
                            appStorage.getGameDatabase().resetCompletedDetails(pendingIdText);
                            // The captured puzzleDate parameter is passed here rather than
                            // pendingDate. Both hold the same value for this call.
                            openPuzzle(pendingInfo, pendingId,pendingIndex,puzzleDate);
                        }catch(Exception e){}
                    }
                });

        builder.show();
    }


    @Override
    public void openPuzzle(String position, int id,int vectorIdx, String puzzleDate){
        // position must be a decimal number string. Otherwise parseInt throws before any field is
        // set, so nothing is stored and no navigation happens.
        puzzleNumber = Integer.parseInt(position);
        puzzleInfo = position;
        puzzleId = id;
        puzzleIndex = vectorIdx;
        this.puzzleDate = puzzleDate;
        // Navigation happens only when navigator is already non-null; onCreate sets it. When it is
        // null, the puzzle fields are still stored but no token is sent.
        if(navigator != null){
            navigator = ScreenNavigator.getInstance(this);
        }
        if(navigator != null){
            navigator.navigate("goBoardScreen");
        }
    }

    /**
     * Used by both the on-screen back control and the hardware back key. It sends "goHomeScreen",
     * which clears the cache and finishes this screen.
     */
    public void navigateBack(){
        if(navigator != null){
            navigator = ScreenNavigator.getInstance(this);
        }
        if(navigator != null){
            navigator.navigate("goHomeScreen");
        }
    }

    public void setHeadingColor(){
        headingLayout.setBackgroundColor(getResources().getColor(R.color.primary));
    }

    public void saveNextDate(){
        SharedPreferences settings = getSharedPreferences("Date", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Stores now plus 86400000 ms, which is 24 × 60 × 60 × 1000, so the next date is exactly
        // one day ahead.
        editor.putLong("Last_Date", (System.currentTimeMillis() + 86400000L));
        editor.commit();
    }

    private void clearPuzzleCache(){
        // Runs off the UI thread. Emptying happens only when the vector exists and has items, and
        // any exception is ignored.
        Thread t = new Thread(){
            public void run() {
                try{
                    if(appStorage.getItems() != null && appStorage.getItems().size() > 0){
                        appStorage.getItems().removeAllElements();
                    }
                }catch(Exception e){}
            }
        };
        t.start();
    }


    @Override
    public void onClick(View v){
        //track
        gameManager.playEffect(Constants.clickSound);

        if(v.getId() == R.id.llBack){
            navigateBack();
            logAnalyticsEvent("Puzzle","Back_Button");
        }
    }


    private void readIntentExtras(){
        try{
            // A "themeupdate" value, in any letter case, resets the theme reload time to 0. A
            // missing yearMonth extra leaves the field null, and styleHeader and loadPuzzleData
            // then use that null.
            String data = getIntent().getStringExtra("data");
            if(data != null && data.equalsIgnoreCase("themeupdate")){
                //reset the theme update time
                gameManager.setThemeReloadTime(0L);
            }
            yearMonth = getIntent().getStringExtra("yearMonth");

        }catch(Exception e){}
    }

    private void styleHeader(){
        // A Thread is used only as a Runnable: runOnUiThread calls its run() on the UI thread and
        // never starts it as a separate thread.
        runOnUiThread(new Thread(){
            public void run(){
                //HEADER HERE
                headingLayout.setElevation(getResources().getDimension(R.dimen.app_bar_elevation));

                //back icon
                backIcon.getLayoutParams().width = scaleWidth(36);
                backIcon.getLayoutParams().height = scaleWidth(32);


                //month
                titleText.setText(formatYearMonth(yearMonth));

                //Body tab
                bodyTab.getLayoutParams().height = scaleWidth(34);
                bodyTab.setBackgroundColor(Color.rgb(26, 188, 156));
                puzzleTab.getLayoutParams().width = scaleWidth(107);
                puzzleTab.setBackgroundColor(Color.rgb(22, 160, 133));
                puzzleTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthFloat(16));
                if(appStorage.getTypefaces() != null){
                    puzzleTabText.setTypeface(appStorage.getTypefaces().boldDefault);
                }
                appStorage.getTypefaces();
                appStorage.getTypefaces();
                settingsIcon.getLayoutParams().height = scaleWidth(32);

                //body content
                ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(scaleWidth(190), scaleWidth(43));
                params.setMargins(0, scaleHeight(64), 0, scaleHeight(26));


                // Splits the screen into five equal tabs with integer division. For example, a
                // width of 1080 gives 216, and a width of 1081 still gives 216.
                Constants.tabWidth = (Constants.screenWidth / 5);

                params = new LinearLayout.LayoutParams(Constants.tabWidth, scaleHeight(34));

                Resources res = getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                String[] labels = getResources().getStringArray(R.array.friends_tab);
                // Five rows are built, but index 0 gets no label. Indexes 1 to 4 read labels[0] to
                // labels[3], so the friends_tab array needs at least four entries.
                for( int x = 0; x < 5; x++){
                    friendsRow = new LinearLayout(PuzzleListActivity.this);
                    friendsRow.setGravity(Gravity.CENTER);
                    if(x != 0){
                        //tab label
                        friendLabel = new TextView(PuzzleListActivity.this);
                        friendLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthFloat(10));
                        friendLabel.setTextColor(Color.rgb(68,68,68));
                        if(appStorage.getTypefaces() != null) friendLabel.setTypeface(appStorage.getTypefaces().plainDefault);
                        friendLabel.setText(labels[x - 1]);
                        friendsRow.addView(friendLabel);
                    }
                }
                // The shared fields are nulled after the loop so they do not keep the last created
                // views.
                friendLabel = null;
                friendsRow = null;

                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, scaleHeight(88));
            }
        });
    }

    private void loadPuzzleList(){
        appContext = getApplicationContext();
        // Posted to the UI thread because this is called from loadPuzzleData's background thread,
        // and views may only be touched on the UI thread.
        runOnUiThread(new Thread(){
            public void run(){
                try{
                    //log event
                    logSource("Puzzle");

                    long currentDateTime=System.currentTimeMillis();
                    long lastDate = getLastDate();
                    //advance the next date once the last one has passed
                    if(!Constants.SKIP_LAST_DATE){
                        // With a stored value of 0, or any past time, the difference is positive
                        // and the next date is moved to one day from now. While the stored time is
                        // still ahead, nothing changes.
                        if((currentDateTime - lastDate) > 0){
                            //update next date
                            saveNextDate();
                        }
                    }

                    puzzleList = (RecyclerView)findViewById(R.id.themeList);
                    // The adapter is built after the month's data is in appStorage, and
                    // notifyDataSetChanged makes the list draw it.
                    puzzleRoomAdapter = new PuzzleRoomAdapter(activityRef);

                    puzzleList.setAdapter(puzzleRoomAdapter);
                    puzzleRoomAdapter.notifyDataSetChanged();

                    // The in-house ad view is added only when the device reports a connection. Any
                    // exception in this block, including a missing view, is swallowed.
                    if(connectivityChecker.isConnected()){
                        //in house
                        inHouseContainer = (LinearLayout)findViewById(R.id.inHouse);
                        inHouseContainer.addView(inHouseAds.buildView());
                    }
                }catch(Exception e){}
            }
        });
    }

    private void loadPuzzleData(){
        // Runs the database load off the UI thread. Clearing first keeps items from a previous
        // month out of this month's list.
        Thread t = new Thread(){
            public void run(){
                try{
                    //trim old data if any to be safe
                    appStorage.getItems().removeAllElements();
                    //load disk data
                    appStorage.getGameDatabase().loadThemesForMonth(yearMonth);
                    //load list
                    loadPuzzleList();
                    // loadPuzzleList only posts its work, so the loading dialog is dismissed right
                    // after the UI work is queued, not after it finishes.
                    dismissLoadingDialogOnUi();

                }catch(Exception e){

                    // Any failure while loading the month's data restarts the app instead of
                    // leaving a partly filled list.
                    restartApp();
                }
            }
        };
        t.start();
    }

    private void createBanner(){
        runOnUiThread(new Thread(){
            public void run(){
                appContext = getApplicationContext();
                // The ad area is made visible only from the load callback, so an ad that never
                // loads leaves it as it was.
                bannerController = new BannerAdController(PuzzleListActivity.this, new AdLoadListener(){
                    @Override
                    public void onAdLoaded(){
                        setAdVisible(true);
                    }
                });
                bannerController.showBanner(adLayout);
            }
        });
    }

    private void alignAdBottom(){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)adLayout.getLayoutParams();
        // Only adds the bottom rule. The default layout is left to keep the list container in
        // place.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adLayout.setLayoutParams(params);

    }

    private void alignAdTop(){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)adLayout.getLayoutParams();
        // Passing 0 removes the bottom rule so it cannot conflict with ALIGN_PARENT_TOP.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adLayout.setLayoutParams(params);
        //re-position main
        params = (RelativeLayout.LayoutParams)puzzleTabContainer.getLayoutParams();
        // The list container drops its ABOVE rule and is placed BELOW the ad view (forAdd), so the
        // two do not overlap.
        params.addRule(RelativeLayout.ABOVE, 0);
        params.addRule(RelativeLayout.BELOW, R.id.forAdd);
        puzzleTabContainer.setLayoutParams(params);
    }

    private void randomizeAdPosition(){
        Random r = new Random();
        // nextInt(100) gives 0 to 99. Values 51 to 99 (49 of 100) put the ad on top, and 0 to 50
        // (51 of 100) put it at the bottom.
        int choice = r.nextInt(100);
        if(choice > 50){
            //top
            alignAdTop();
        }else{
            //bottom
            alignAdBottom();
        }
    }

    private void setAdVisible(boolean visible){
        // Exceptions are swallowed, so a call after onPreDestroy has nulled these views is ignored
        // instead of crashing.
        try{
            adLayout.setVisibility((visible) ? View.VISIBLE : View.GONE);
            listLayoutB.setVisibility((visible) ? View.VISIBLE : View.GONE);
        }catch(Exception e){}
    }


    @Override
    public void onKeyPressed(int keyCode, KeyEvent event){
        switch(keyCode){
            // The hardware back key takes the same path as the on-screen back control. Other keys
            // are ignored.
            case KeyEvent.KEYCODE_BACK:{
                navigateBack();
                break;
            }
        }
    }

    @Override
    public void onBeforePause(){

    }

    @Override
    public void onPreDestroy(){
        // Drops references to views and helpers so the finished activity does not keep them. Most
        // of them are not needed again after destroy.
        clearViews();
        sessionTask = null;
        refreshTimer = null;
        bannerController = null;
        dialogBuilder = null;
        dialog = null;
        // The cache vector is emptied before its reference is dropped.
        if(puzzleCache != null){
            puzzleCache.removeAllElements();
            puzzleCache = null;
        }
        listLayoutA = null;
        listLayoutB = null;
        listLayoutC = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {

            case BOARD_REQUEST_CODE : {
                //board refresh
                if(puzzleRoomAdapter != null){
                    // Redraws the list after the board returns, so completion changes made there
                    // show without reloading the month.
                    puzzleRoomAdapter.notifyDataSetChanged();
                }
                break;
            }
            // Request code 0 resets the two flags and reconnects the API client unless a
            // connection is already in progress.
            case 0: {
                if (resultCode != Activity.RESULT_OK) {
                    unusedFlag4 = false;
                }

                unusedFlag3 = false;

                if (apiClient != null) {
                    if (!apiClient.isConnecting()) {
                        apiClient.connect();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onReady(){

        // Order matters: readIntentExtras must run first because styleHeader and loadPuzzleData
        // read yearMonth. The ad position is fixed before setupAds asks for a banner.
        if (firstRun) {

            readIntentExtras();
            randomizeAdPosition();
            styleHeader();
            setupAds();
            // Without a database there is nothing to load, so control goes to the splash screen
            // instead of showing the loading dialog.
            if (appStorage.getDatabase() == null) {
                goToSplash();
            } else {
                showLoadingDialog();
                loadPuzzleData();
            }
        }
    }

    @Override
    protected void onRestart() {
        // When the screen comes back from a child, onRestart and then onResume both run. Each adds
        // to the game count, so one return adds 2.
        gameManager.incrementGameCount();
        super.onRestart();
        firstRun=false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        gameManager.incrementGameCount();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables hardware acceleration for this window, which animated and ad views draw with.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.puzzle_list);
        mainContainer = (RelativeLayout) findViewById(R.id.rlMAinContainer);
        adLayout = (LinearLayout) findViewById(R.id.forAdd);
        SharedPreferences sharedPreference =
                getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

        String restoredText = sharedPreference.getString("buttonName", "Sign up");

        underLogoLayout = (LinearLayout)findViewById(R.id.viewLayoutunderLogo);
        underLogoLayout.getLayoutParams().height = scaleHeight(2);


        bodyContent = (RelativeLayout)findViewById(R.id.rlBodyContent);
        connectivityChecker = new ConnectivityChecker(getApplicationContext());
        //inhouse
        inHouseAds = new InHouseAds(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(scaleWidth(10), 0, 0, 0);
        activityRef = PuzzleListActivity.this;
        // The layout manager is set here, once; loadPuzzleList later only attaches a new adapter.
        puzzleList = (RecyclerView) findViewById(R.id.themeList);
        LinearLayoutManager llm = new LinearLayoutManager(activityRef);
        llm.setOrientation(RecyclerView.VERTICAL);
        puzzleList.setLayoutManager(llm);





        //tab bar
        tabContainer = (RelativeLayout) findViewById(R.id.rlPuzzleTabContainer);
        //heading layout
        headingLayout = (RelativeLayout) findViewById(R.id.rlHeading);
        titleText = (TextView)findViewById(R.id.tvTitle);
        //back action layout
        backLayout = (LinearLayout)findViewById(R.id.llBack);
        // Only the back layout triggers navigation in onClick. The tab listeners below reach
        // onClick but only play the sound.
        backLayout.setOnClickListener(this);
        backIcon = (ImageView)findViewById(R.id.ivBack);
        //tabs
        puzzleTab = (LinearLayout)findViewById(R.id.llPuzzleTab);
        puzzleTab.setOnClickListener(this);
        friendTab = (LinearLayout)findViewById(R.id.llFriendTab);
        friendTab.setOnClickListener(this);
        likeTab = (LinearLayout)findViewById(R.id.llLikeTab);
        likeTab.setOnClickListener(this);
        settingsTab = (LinearLayout)findViewById(R.id.llSettingsTab);
        settingsTab.setOnClickListener(this);
        bodyTab = (LinearLayout)findViewById(R.id.llBodyTab);
        puzzleTabText = (TextView)findViewById(R.id.tvPuzzle);
        friendTabText  = (TextView)findViewById(R.id.tvFriend);
        likeIcon = (ImageView)findViewById(R.id.ivLike);
        settingsIcon  = (ImageView)findViewById(R.id.ivSettings);

        puzzleTabContainer = (LinearLayout)findViewById(R.id.llPuzzleTabContainer);
        // Fetched once here. openPuzzle and navigateBack rely on this non-null value to send their
        // tokens.
        navigator = ScreenNavigator.getInstance(this);

        setHeadingColor();

    }


    /**
     * Nulls the view fields used by this screen. setAdVisible and other later callers must handle
     * the resulting nulls.
     */
    private void clearViews() {
        headerText = null;
        backText = null;
        settingsText = null;
        likeText = null;
        puzzleTabText = null;
        friendTabText = null;
        headingLayout = null;
        puzzleTabBar= null;
        friendTabBar= null;
        likeTabBar  = null;
        settingsTabBar  = null;
        bodyBar = null;
        puzzleBar = null;
        puzzleTab = null;
        friendTab = null;
        likeTab = null;
        settingsTab = null;
        unusedLayout1 = null;
        bodyTab= null;
        likeIcon  = null;
        settingsIcon  = null;
        unusedIcon1 = null;
        backLayout = null;
        backIcon = null;

    }




}
