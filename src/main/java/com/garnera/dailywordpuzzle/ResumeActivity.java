/*
 * Pause screen opened during a puzzle. It offers a back button, a dictionary field whose Done
 * action opens a web search, bonus-word text, a settings button and an exit-puzzle row. onCreate
 * binds the views and click listeners. onReady sizes and styles the views only while shouldRefresh
 * is true, and a restart clears that flag so only the texts are reset. Exiting the puzzle returns
 * RESULT_OK with an "isExistPuzzle" extra; back just finishes. onPreDestroy drops all view
 * references.
 */
package com.garnera.dailywordpuzzle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ads.ScreenNavigator;
import analytics.AnalyticsEvent;
import analytics.AnalyticsScreen;

import com.garnera.base.Constants;

public class ResumeActivity extends BaseActivity {
    // Information view section - layouts, labels, images
    private RelativeLayout headingLayout = null;
    private RelativeLayout dictionaryLayout = null;
    private RelativeLayout bonusWordsLayout = null;
    private RelativeLayout settingsLayout = null;
    private RelativeLayout exitLayout = null;
    private ImageView backIcon = null;
    private TextView settingsLabel = null;
    private TextView exitLabel = null;
    private TextView levelLabel = null;
    private TextView dictionaryLabel = null;
    private TextView dictionaryMsg = null;
    private TextView bonusWordsLabel = null;
    private TextView bonusDetailsLabel = null;
    private EditText dictionaryInput = null;
    private LinearLayout backButton = null;
    private LinearLayout settingsButton = null;
    private ScreenNavigator resumeState = null;
    /**
     * Starts true and is set false by the first onRestart, after which onReady no longer resizes
     * views.
     */
    private boolean shouldRefresh = true;
    /**
     * Fetched lazily in hideKeyboard and cleared in onPreDestroy.
     */
    private InputMethodManager inputManager = null;

    /**
     * Applies sizes, texts and typefaces to the layout elements on the UI thread.
     */
    private void applyLayoutSizes() {
        // Only the run method of this Thread object is used, as a Runnable posted to the UI
        // thread; no new thread is started.
        runOnUiThread(new Thread() {
            @Override
            public void run() {
                // Header height constant
                final int HEADER_HEIGHT = 45;
                // Margin between header and dictionary
                final int MARGIN_HEADER_TO_DICT = 14;
                // Dictionary hint text size
                final int DICT_HINT_SIZE = 12;
                // Dictionary input height
                final int DICT_INPUT_HEIGHT = 29;
                // Back icon width
                final int BACK_ICON_WIDTH = 36;
                // Back icon height
                final int BACK_ICON_HEIGHT = 32;
                // Level label text size
                final int LEVEL_TEXT_SIZE = 20;
                // Bonus word detail text size
                final int BONUS_DETAIL_SIZE = 14;
                // Exit button height
                final int EXIT_BTN_HEIGHT = 47;
                // Horizontal padding for dictionary section
                final int DICT_H_PADDING = 16;
                // Settings button dimensions
                final int SETTINGS_BTN_H = 48;
                final int SETTINGS_BTN_W = 192;
                // Settings label text size
                final int SETTINGS_LABEL_SIZE = 18;
                // Bottom margin below the dictionary title and input
                final int DICT_BOTTOM_MARGIN = 5;
                // Dictionary title text size
                final int DICT_TITLE_SIZE = 14;
                // Top padding for settings section
                final int SETTINGS_TOP_MARGIN = 50;
                // Exit label text size
                final int EXIT_LABEL_SIZE = 18;
                // Bonus words label text size
                final int BONUS_WORDS_SIZE = 14;
                // Drop shadow configuration
                final float SHADOW_RADIUS = 0.04f;
                final int SHADOW_DX = 2;
                final int SHADOW_DY = 2;
                final int SHADOW_COLOR = Color.rgb(0, 0, 0);

                // The header height also sets the back button's width and height, making the
                // button a square that fills the header.
                int headerHeight = scaleHeight(HEADER_HEIGHT);
                headingLayout.getLayoutParams().height = headerHeight;
                backButton.getLayoutParams().width = headerHeight;
                backButton.getLayoutParams().height = headerHeight;
                backIcon.getLayoutParams().width = scaleWidth(BACK_ICON_WIDTH);
                // The height also uses scaleWidth, so the icon keeps its 36:32 ratio whatever the
                // screen's aspect.
                backIcon.getLayoutParams().height = scaleWidth(BACK_ICON_HEIGHT);

                // COMPLEX_UNIT_PX treats the scaled float as raw pixels, so the system font scale
                // is not applied to any text on this screen.
                levelLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthFloat(LEVEL_TEXT_SIZE));
                levelLabel.setShadowLayer(SHADOW_RADIUS, SHADOW_DX, SHADOW_DY, SHADOW_COLOR);

                dictionaryLayout.setPadding(scaleWidth(DICT_H_PADDING), 0, scaleWidth(DICT_H_PADDING), 0);
                // The title is a fixed 18-unit scaled height. It gets the header gap above it and
                // DICT_BOTTOM_MARGIN below it.
                RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, scaleHeight(18));
                titleParams.setMargins(0, scaleHeight(MARGIN_HEADER_TO_DICT), 0, scaleHeight(DICT_BOTTOM_MARGIN));
                dictionaryLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthFloat(DICT_TITLE_SIZE));
                dictionaryLabel.setLayoutParams(titleParams);

                RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, scaleHeight(DICT_INPUT_HEIGHT));
                inputParams.setMargins(0, 0, 0, scaleHeight(DICT_BOTTOM_MARGIN));
                // The input is anchored below the dictionary title, so the title's bottom margin
                // is the gap between them.
                inputParams.addRule(RelativeLayout.BELOW, R.id.tv_dictionary);
                dictionaryInput.setLayoutParams(inputParams);
                // Only left padding is set, so text starts a few scaled units in from the edge.
                dictionaryInput.setPadding(scaleWidth(5), 0, 0, 0);
                // Without loaded typefaces, the input keeps the font from the layout.
                if (appStorage.getTypefaces() != null)
                    dictionaryInput.setTypeface(appStorage.getTypefaces().plainDefault);
                dictionaryInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthFloat(DICT_HINT_SIZE));

                // The same strings are set again in refreshTexts after a restart.
                dictionaryMsg.setText(R.string.look_words_n_improve_vocab);
                dictionaryMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthFloat(14));

                bonusWordsLayout.setPadding(scaleWidth(DICT_H_PADDING), scaleWidth(14), scaleWidth(DICT_H_PADDING), 0);
                bonusWordsLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthFloat(BONUS_WORDS_SIZE));

                bonusDetailsLabel.setText(R.string.find_bouns_words);
                bonusDetailsLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthFloat(BONUS_DETAIL_SIZE));

                // Top padding pushes the settings button down from the bonus-words section.
                settingsLayout.setPadding(0, scaleHeight(SETTINGS_TOP_MARGIN), 0, 0);
                settingsButton.getLayoutParams().height = scaleHeight(SETTINGS_BTN_H);
                settingsButton.getLayoutParams().width = scaleWidth(SETTINGS_BTN_W);
                settingsLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthFloat(SETTINGS_LABEL_SIZE));
                settingsLabel.setShadowLayer(SHADOW_RADIUS, SHADOW_DX, SHADOW_DY, SHADOW_COLOR);

                exitLayout.getLayoutParams().height = scaleHeight(EXIT_BTN_HEIGHT);
                exitLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthFloat(EXIT_LABEL_SIZE));
                exitLabel.setShadowLayer(SHADOW_RADIUS, SHADOW_DX, SHADOW_DY, SHADOW_COLOR);

                // Same null guard as above. If typefaces are missing, every label keeps its layout
                // font.
                if (appStorage.getTypefaces() != null) {
                    levelLabel.setTypeface(appStorage.getTypefaces().boldDefault, Typeface.BOLD);
                    dictionaryLabel.setTypeface(appStorage.getTypefaces().plainDefault);
                    bonusWordsLabel.setTypeface(appStorage.getTypefaces().plainDefault);
                    bonusDetailsLabel.setTypeface(appStorage.getTypefaces().plainDefault);
                    dictionaryMsg.setTypeface(appStorage.getTypefaces().plainDefault);
                    settingsLabel.setTypeface(appStorage.getTypefaces().boldDefault);
                    exitLabel.setTypeface(appStorage.getTypefaces().boldDefault);
                }
            }
        });
    }

    /**
     * Exits the resume screen with slide animation.
     */
    private void exitScreen() {
        Constants.skipMusicPause = true;
        // The keyboard is hidden before finish, while the input still has a window token.
        hideKeyboard(dictionaryInput);
        finish();
        // Slide direction is the reverse of openSettings, so leaving looks like moving back.
        overridePendingTransition(R.anim.slideinfromleft, R.anim.slideouttoright);
    }

    /**
     * Opens the settings activity with slide-right animation.
     */
    private void openSettings() {
        Constants.skipMusicPause = true;
        // The target class is also stored in the shared Constants.nextActivity.
        Constants.nextActivity = SettingsActivity.class;
        launchIntent = new Intent(this, Constants.nextActivity);
        // REORDER_TO_FRONT brings an existing settings activity forward rather than stacking a new
        // one.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The launch is tagged with request code 10002 for result handling.
        startActivityForResult(launchIntent, 10002);
        overridePendingTransition(R.anim.slideinfromright, R.anim.slideouttoleft);
    }

    /**
     * Nulls all view references.
     */
    private void clearViewRefs() {
        // After this, applyLayoutSizes, refreshTexts and hideKeyboard would hit null fields, so it
        // belongs only in teardown.
        headingLayout = null;
        dictionaryLayout = null;
        bonusWordsLayout = null;
        settingsLayout = null;
        exitLayout = null;
        backIcon = null;
        settingsLabel = null;
        exitLabel = null;
        levelLabel = null;
        dictionaryLabel = null;
        dictionaryMsg = null;
        bonusWordsLabel = null;
        bonusDetailsLabel = null;
        dictionaryInput = null;
        backButton = null;
        settingsButton = null;
    }

    /**
     * Refreshes dictionary and bonus word text views after returning from background.
     */
    private void refreshTexts() {
        // applyLayoutSizes is skipped once shouldRefresh is false, so these two strings are
        // reapplied here instead.
        dictionaryMsg.setText(R.string.look_words_n_improve_vocab);
        bonusDetailsLabel.setText(R.string.find_bouns_words);
    }

    @Override
    public void onPreDestroy() {
        // View references and the cached input manager are dropped together before destruction.
        clearViewRefs();
        inputManager = null;
    }

    /**
     * Hides software keyboard for the given EditText field.
     * @param editText The EditText to hide the keyboard for.
     */
    public void hideKeyboard(EditText editText) {
        // The service is looked up once and kept in the field for later calls.
        if (inputManager == null)
            inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the given field's window token; flags 0 means no special hide behaviour.
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void onKeyPressed(int keyCode, KeyEvent event) {
        // Only the back key is handled; other keys are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            exitScreen();
    }

    @Override
    public void onReady() {
        // After any restart this is false, so neither the splash check nor the resizing happens
        // again.
        if (shouldRefresh) {
            // A null game database sends the user to the splash screen instead of laying out this
            // screen.
            if (appStorage.getGameDatabase() == null)
                goToSplash();
            else
                applyLayoutSizes();
        }
    }

    @Override
    public void onClick(View view) {
        // The click sound plays for every click, including ids the switch does not handle.
        gameManager.playEffect(Constants.clickSound);
        switch (view.getId()) {
            case R.id.llBack:
                exitScreen();
                break;
            case R.id.llSettingBtn:
                openSettings();
                // The analytics event is logged after the settings launch has been requested.
                logAnalyticsEvent(AnalyticsScreen.PAUSE_SCREEN.name(),
                        AnalyticsEvent.PAUSE_SETTING.name());
                break;
            // The exit row and its label both get this activity as listener in onCreate, so either
            // one ends the puzzle.
            case R.id.rlexitpuzzle:
            case R.id.et_exitpuzzle:
                launchIntent = new Intent();
                // The caller receives RESULT_OK with isExistPuzzle set to true; the back path sets
                // no result.
                launchIntent.putExtra("isExistPuzzle", true);
                setResult(Activity.RESULT_OK, launchIntent);
                finishWithSlide();
                logAnalyticsEvent(AnalyticsScreen.PAUSE_SCREEN.name(),
                        AnalyticsEvent.PAUSE_END_ROUND.name());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume);
        headingLayout = findViewById(R.id.rlHeading);
        backButton = findViewById(R.id.llBack);
        backButton.setOnClickListener(this);
        backIcon = findViewById(R.id.ivBack);
        levelLabel = findViewById(R.id.tvLevel);
        dictionaryLayout = findViewById(R.id.rldictionary);
        dictionaryLabel = findViewById(R.id.tv_dictionary);
        dictionaryInput = findViewById(R.id.et_dictionary);
        // Only IME_ACTION_DONE opens the search, and returning true consumes that action. Any
        // other action returns false, leaving default handling.
        dictionaryInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The query combines the game's locale language with the URL-encoded input, so
                    // "red car" is sent as "red%20car" and an "&" cannot start a new parameter.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.lookup.example/?lang=" +
                                    gameManager.getLocaleLanguage() + "&search=" +
                                    Uri.encode(dictionaryInput.getText().toString())));
                    startActivity(browserIntent);
                    return true;
                }
                return false;
            }
        });
        dictionaryMsg = findViewById(R.id.tv_dictionary_msg);
        bonusWordsLayout = findViewById(R.id.rlbonouswords);
        bonusWordsLabel = findViewById(R.id.tvbonuswords);
        bonusDetailsLabel = findViewById(R.id.tv_bonous_detials);
        settingsLayout = findViewById(R.id.rlsetings);
        // Settings, back and both exit views share this activity's onClick, which dispatches on
        // view id.
        settingsButton = findViewById(R.id.llSettingBtn);
        settingsButton.setOnClickListener(this);
        settingsLabel = findViewById(R.id.setinggs);
        exitLayout = findViewById(R.id.rlexitpuzzle);
        exitLayout.setOnClickListener(this);
        exitLabel = findViewById(R.id.et_exitpuzzle);
        exitLabel.setOnClickListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clearing the flag here keeps onReady from resizing again, and refreshTexts restores the
        // two message strings.
        shouldRefresh = false;
        refreshTexts();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
