/*
 * Base activity that sets up shared app state in onStart, then calls the onReady hook. It fetches
 * the ApplicationStorage singleton and its AppSettings (creating and storing one if absent),
 * applies first-launch defaults, and runs one-time setup (screen size, version, typefaces) while
 * the storage is not ready. onPause and onResume pause and restart background music, with the
 * static Constants.skipMusicPause flag letting one pause be skipped; onDestroy shuts shared state
 * down when the storage reports exiting. The other methods help subclasses: hint and purchase
 * flags in SharedPreferences, per-language preference keys and URLs, size scaling from the
 * measured screen, dialogs posted to the UI thread, and empty hooks. gameManager and appStorage
 * are only assigned in onStart, and most helpers dereference gameManager.
 */
package com.garnera.dailywordpuzzle;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;

import androidx.fragment.app.FragmentActivity;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garnera.base.Constants;
import com.garnera.support.ApplicationStorage;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import app.ads.ScreenNavigator;
import dialogs.LoadingDialog;
import dialogs.MessageDialog;
import app.settings.AppSettings;
import app.selbefen.TypefaceHolder;

/**
 * The lifecycle methods call the empty hooks (onPreDestroy, onBeforePause, onBeforeResume,
 * onKeyPressed, onReady) at fixed points, so subclasses override those rather than the lifecycle
 * methods.
 */
public class BaseActivity extends FragmentActivity implements
        View.OnClickListener
{
    /**
     * Static, so a single map is shared by every instance of this class and its subclasses.
     */
    public static HashMap<String, Integer> monthProgress = new HashMap<String, Integer>();

    /**
     * Assigned by goToSplash and reset to null in onDestroy.
     */
    public Intent launchIntent = null;

    static int i;
    /**
     * Both fields hold the shared singletons fetched in onStart and stay null before then;
     * onDestroy sets appStorage back to null when the app is exiting.
     */
    public ApplicationStorage appStorage = null;
    public AppSettings gameManager = null;
    private ScreenNavigator pushHandler = null;
    /**
     * At most one loading dialog at a time: null means none is showing, and dismissLoadingDialog
     * sets it back to null.
     */
    private LoadingDialog loadingDialog = null;
    private MessageDialog messageDialog = null;
    String versionName;

    /**
     * Called once from onStart's one-time setup, so Constants.APP_VERSION is filled before onReady
     * runs.
     */
    public void loadVersionName()
    {
        // On failure, versionName and Constants.APP_VERSION keep their previous values.
        try
        {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            Constants.APP_VERSION = versionName;

        }
        catch (Exception exe)
        {
        }

    }

    /**
     * Returns true unconditionally in this class.
     */
    public boolean canShowAds()
    {
        return true;
    }

    /**
     * Static so that static code and anonymous listeners, such as the install-referrer callback,
     * can report exceptions.
     */
    public static void logException(Exception e)
    {
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    public static void logAnalyticsEvent(String title, String eventName)
    {
        try
        {
            // The eventName string becomes the event name, and the title goes under "value". Failures
            // are sent to Crashlytics.
            Bundle params = new Bundle();
            params.putString("value", title);
            ApplicationStorage.getInstance().getAnalytics().logEvent(eventName, params);
        }
        catch (Exception exe)
        {
            logException(exe);
        }

    }

    /**
     * commit writes synchronously, so a getHintEarned right after this sees the new value; onStart
     * calls this with 2 on first launch.
     */
    public void setHintEarned(int earn)
    {
        // Hint and purchase values live in the "Date" file.
        SharedPreferences settings = getSharedPreferences("Date", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("Hint_earn", earn);
        editor.commit();
    }

    /**
     * Mode 0 equals MODE_PRIVATE, so this reads the same "Date" file as the other hint and
     * purchase methods.
     */
    public boolean isHintPurchased()
    {
        SharedPreferences settings = getSharedPreferences("Date", 0);
        return settings.getBoolean("Hint_Purches_Flag", false);
    }

    /**
     * A stored negative count is clamped: if -3 is stored, it is overwritten with 0 and 0 is
     * returned, so callers never see a negative value.
     */
    public int getHintEarned()
    {
        SharedPreferences settings = getSharedPreferences("Date", MODE_PRIVATE);
        int hint = settings.getInt("Hint_earn", 0);
        if (hint < 0)
        {
            hint = 0;
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("Hint_earn", hint);
            editor.commit();
        }
        return hint;
    }

    /**
     * Always stores the flag. Only when it is true and the locale is in Constants.LANGUAGE_CODES
     * does it also set a per-language "checkLink" key to 1 in "MyPrefsFile". Needs gameManager, so
     * it must run after onStart.
     */
    public void setPuzzlePurchased(boolean puzzle)
    {
        SharedPreferences settings = getSharedPreferences("Date", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("PUZZLE_Purches_Flag", puzzle);
        editor.commit();
        if (puzzle && Arrays.asList(Constants.LANGUAGE_CODES).contains(gameManager.getLocaleLanguage()))
        {
            // Key rule shared with updateJumbleKey and saveUpdateDate: "us" keeps the bare name
            // ("checkLink"), and any other listed code gets an underscore suffix, so a listed "ca"
            // gives "checkLink_ca".
            String itemName = "checkLink" + ((!gameManager.getLocaleLanguage().equalsIgnoreCase("us") ? "_" + gameManager.getLocaleLanguage() : ""));
            SharedPreferences preferences = getSharedPreferences("MyPrefsFile",
                    MODE_PRIVATE);
            editor = preferences.edit();
            editor.putInt(itemName, 1);
            editor.commit();
        }
    }

    /**
     * onStart copies this into Constants.PURCHASED on every start.
     */
    public boolean isPuzzlePurchased()
    {
        SharedPreferences settings = getSharedPreferences("Date", 0);
        return settings.getBoolean("PUZZLE_Purches_Flag", false);
    }

    public String getIndexUrl()
    {

        String url = "index.php";
        if (gameManager != null)
        {
            // If Constants.LANGUAGE_CODES contains "ca", this gives ca/index.php. For us, or an unlisted or null-manager
            // case, it stays index.php.
            if (Arrays.asList(Constants.LANGUAGE_CODES).contains(gameManager.getLocaleLanguage()) && !gameManager.getLocaleLanguage().equalsIgnoreCase("us"))
            {
                url = gameManager.getLocaleLanguage() + "/" + url;
            }
        }
        return url;
    }

    /**
     * Resets the global key to the base name first, so an unlisted locale or "us" ends with
     * "jumbleWordSearch", and a listed other code such as "ca" ends with "jumbleWordSearch_ca".
     */
    public void updateJumbleKey()
    {
        Constants.jumbleKey = "jumbleWordSearch";
        if (Arrays.asList(Constants.LANGUAGE_CODES).contains(gameManager.getLocaleLanguage()))
        {
            Constants.jumbleKey = "jumbleWordSearch" + ((!gameManager.getLocaleLanguage().equalsIgnoreCase("us") ? "_" + gameManager.getLocaleLanguage() : ""));
        }
    }

    /**
     * On a 1080 px display, 100 becomes 337.5, where scaleWidth would give 337.
     */
    public float scaleWidthFloat(int width)
    {

        // This is the same as scaleWidth without truncation, so the result is only exactly 0 when
        // width or Constants.screenWidth is 0.
        float scaledWidth = (float) (((double) width / (double) 320) * Constants.screenWidth);
        if (scaledWidth == 0)
        {
            scaledWidth = 1;
        }
        return scaledWidth;
    }

    public int scaleWidth(int width)
    {

        // Width is scaled against a 320-unit base by Constants.screenWidth, which onStart sets to the
        // display width in pixels. On a 1080 px display, 160 becomes 540. A result truncated to 0
        // is raised to 1, so no view ever gets a zero size.
        int scaledWidth = (int) (((double) width / (double) 320) * Constants.screenWidth);
        if (scaledWidth == 0)
        {
            scaledWidth = 1;
        }
        return scaledWidth;
    }

    public int scaleHeight(int height)
    {

        // Height is scaled against a 480-unit base by Constants.screenHeight, the display height in pixels
        // set in onStart. On a 1920 px display, 240 becomes 960. A truncated 0 is raised to 1.
        int scaledHeight = (int) (((double) height / (double) 480) * Constants.screenHeight);
        if (scaledHeight == 0)
        {
            scaledHeight = 1;
        }
        return scaledHeight;
    }

    /**
     * The source string becomes the event name and is also put under "source". Unlike
     * logAnalyticsEvent, failures here are dropped without reaching Crashlytics.
     */
    public void logSource(String source)
    {
        try
        {
            Bundle params = new Bundle();
            params.putString("source", source);
            ApplicationStorage.getInstance().getAnalytics().logEvent(source, params);
        }
        catch (Exception exe)
        {
        }

    }

    /**
     * Truncates toward zero: at density 2.75, 10 dp gives 27.5 and returns 27.
     */
    public int dpToPx(int dp)
    {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    @Override
    public void onClick(View v)
    {
    }

    /**
     * Setting skipMusicPause before finish makes the onPause that follows leave background music
     * playing across the transition; onPause then clears the flag.
     */
    public void finishWithSlide()
    {
        Constants.skipMusicPause = true;
        finish();
        overridePendingTransition(R.anim.slideinfromleft,
                R.anim.slideouttoright);
    }

    /**
     * deleteRecursive also deletes the cache directory itself, not only its contents. Any
     * exception is swallowed, so a partial delete is not reported.
     */
    public void clearCache(Context context)
    {
        try
        {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory())
            {
                deleteRecursive(dir);
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Does nothing when no dialog is showing. dismissLoadingDialogOnUi posts this call to the UI
     * thread for callers on other threads.
     */
    protected void dismissLoadingDialog()
    {
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Depth-first: children are deleted before their directory, and the loop stops at the first
     * child that cannot be deleted. The directory's own delete then returns false because it is
     * still non-empty. A null argument or a null list() result throws inside the try, so false is
     * returned.
     */
    public boolean deleteRecursive(File fileOrDirectory)
    {
        boolean isDeleted = false;
        try
        {
            if (fileOrDirectory != null && fileOrDirectory.isDirectory())
            {
                for (String child : fileOrDirectory.list())
                {
                    isDeleted = deleteRecursive(new File(fileOrDirectory, child));
                    if (!isDeleted)
                    {
                        break;
                    }

                }
            }
            return fileOrDirectory.delete();
        }
        catch (Exception ex) {

        }
        return isDeleted;
    }

    /**
     * Only networks of type WIFI or MOBILE that report isConnected count; a connected network of
     * any other type leaves the result false.
     */
    @SuppressLint("MissingPermission")
    public boolean isNetworkAvailable()
    {
        boolean connected = false;
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = connManager.getAllNetworkInfo();
        boolean mobile = false, wifi = false;
        for (NetworkInfo network : info)
        {

            if (network.getTypeName().equalsIgnoreCase("WIFI"))
            {
                if (network.isConnected())
                {
                    wifi = true;
                }
            }
            if (network.getTypeName().equalsIgnoreCase("MOBILE"))
            {
                if (network.isConnected())
                {
                    mobile = true;
                }
            }
        }
        if (wifi || mobile)
        {
            connected = true;
        }
        return connected;
    }

    /**
     * Built on this activity, so it must be called on the UI thread; the OK button just cancels
     * the dialog.
     */
    public void showNetworkErrorDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
        builder.setMessage(R.string.alert_Network_Error_message);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();

            }
        });
        builder.show();
    }

    /**
     * onPreDestroy runs before any teardown, so subclasses can still use gameManager and
     * appStorage there. appStorage must have been set by onStart, because it is dereferenced
     * without a null check.
     */
    @Override
    public void onDestroy()
    {
        onPreDestroy();
        // Shared sound and storage are torn down only when appStorage reports exiting. appStorage
        // is null afterwards.
        if (appStorage.isExiting())
        {
            // Background music is paused only if game sound is on, but stopAll runs regardless,
            // before the settings are detached from storage.
            if (gameManager.isGameSound())
            {
                gameManager.pauseBackground();
            }
            gameManager.stopAll();
            appStorage.setSettings(null);
            appStorage.onTerminate();
            appStorage = null;
            clearCache(BaseActivity.this);
        }
        launchIntent = null;
        System.gc();
        super.onDestroy();
    }

    public void onPreDestroy()
    {

    }

    public void onSetupHook()
    {
    }

    public void onHintChanged(int hintEarned)
    {
    }

    public void onReady()
    {
    }

    /**
     * Every key except volume up and down goes to onKeyPressed and is reported as not handled.
     * Volume keys take the default path, so system volume control keeps working.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (!(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP))
        {
            onKeyPressed(keyCode, event);
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void onKeyPressed(int keyCode, KeyEvent event)
    {

    }

    /**
     * onBeforePause runs first. The skip flag is used once: when set, this pause leaves music
     * playing and clears the flag, so only the next pause is skipped.
     */
    @Override
    protected void onPause()
    {
        onBeforePause();
        if (Constants.skipMusicPause)
        {
            Constants.skipMusicPause = false;
        }
        else
        {
            gameManager.pauseBackground();
        }

        super.onPause();
    }

    /**
     * Empty in this class, like openPuzzle, openMonth and onTokenReceived; subclasses supply the
     * behaviour.
     */
    public void confirmRedo(int id, String position, int index, String puzzleDate)
    {

    }

    public void openPuzzle(String position, int id, int index, String puzzleDate)
    {

    }

    /**
     * Starts the package's launch activity with FLAG_ACTIVITY_CLEAR_TOP; this activity is not
     * finished here.
     */
    public void restartApp()
    {

        Intent mStartActivity = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mStartActivity);
    }

    public void onBeforePause()
    {

    }

    /**
     * onBeforeResume runs first. A new NotificationFilter with its listener is built on every
     * resume, then background music is started if needed.
     */
    @Override
    protected void onResume()
    {
        onBeforeResume();
        new NotificationFilter(this, MainActivity.class, new NotificationFilter.NotificationListener()
        {

            @Override
            public void onAction(String action)
            {
                System.out.println("action = [" + action + "]");
                // Only actions that URLUtil accepts as URLs are opened, through an ACTION_VIEW
                // intent; any other action is ignored.
                if (URLUtil.isValidUrl(action))
                {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
                    startActivity(i);
                }
            }

            @Override
            public void onTrackingId(String tracking)
            {
                // The event name stays fixed (analytics takes no spaces there); the id goes in the value.
                logAnalyticsEvent("Push_Notification " + tracking, "Tracking_Id");

            }
        });
        // Music starts only if there is no player or it is not playing, and background sound is
        // enabled. Clearing skipMusicPause here keeps a stale flag from suppressing the next
        // pause.
        if (gameManager.backgroundPlayer == null || !gameManager.backgroundPlayer.isPlaying())
        {
            if (gameManager.isBackgroundSound())
            {
                gameManager.startBackground();
                Constants.skipMusicPause = false;
            }
        }
        super.onResume();
    }

    public void onBeforeResume()
    {

    }

    /**
     * Fullscreen applies to every activity except SplashActivity. The AppSettings object is
     * created only if storage has none, so all activities share one instance.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        if (!(this instanceof SplashActivity))
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        appStorage = ApplicationStorage.getInstance();
        gameManager = appStorage.getSettings();
        if (gameManager == null)
        {
            gameManager = new AppSettings(this);
            appStorage.setSettings(gameManager);
        }
        SharedPreferences preferences = getSharedPreferences("MyPrefsFile",
                MODE_PRIVATE);
        // "my_first_time" defaults to true, so this block runs once per install: it writes false,
        // grants 2 hints, records the hint-earn time and requests the install referrer.
        boolean firstLaunch = preferences.getBoolean("my_first_time", true);
        if (firstLaunch)
        {
            try
            {
                gameManager.pauseBackground();
                gameManager.saveSoundSettings(
                        true, false, gameManager.isAppGcm(), gameManager.isBonusWordStatus(), gameManager.isTimerStatus());
            }
            catch (Exception exe)
            {
            }
            preferences.edit().putBoolean("my_first_time", false).commit();
            setHintEarned(2);
            gameManager.setHintEarnTime(System.currentTimeMillis());
            requestInstallReferrer();
        }
        // One-time setup runs whenever storage is not ready, then marks it ready, so it repeats
        // only after storage is reset.
        if (!appStorage.isReady())
        {
            // The counter is capped: values below 12 are incremented, so it stays at 12 once
            // reached.
            if (gameManager.getGameCount() < 12)
            {
                gameManager.incrementGameCount();
            }
            appStorage.onCreate();
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            window.getDefaultDisplay().getMetrics(metrics);
            // These globals feed scaleWidth, scaleWidthFloat and scaleHeight, so scaling before
            // this first setup uses whatever values Constants held before.
            Constants.screenWidth = metrics.widthPixels;
            Constants.screenHeight = metrics.heightPixels;
            loadVersionName();
            appStorage.setTypefaces(new TypefaceHolder(this));
            appStorage.setReady(true);
        }
        // Constants.PURCHASED is refreshed from the stored purchase flag on every start. onReady runs
        // last, so subclasses see finished setup.
        Constants.PURCHASED = isPuzzlePurchased();
        onReady();
    }

    /**
     * The connection is asynchronous. On an OK response the referrer details are read, any
     * exception goes to Crashlytics, and the connection is then ended.
     */
    public void requestInstallReferrer()
    {
        final InstallReferrerClient manager = InstallReferrerClient.newBuilder(this).build();
        manager.startConnection(new InstallReferrerStateListener()
        {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode)
            {
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK)
                {
                    try
                    {
                        manager.getInstallReferrer().getInstallReferrer();
                    }
                    catch (Exception exe)
                    {
                        logException(exe);
                    }

                    if (manager != null)
                    {
                        manager.endConnection();
                    }
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected()
            {

            }
        });
    }

    public void openMonth(String yearMonth)
    {

    }

    public void onTokenReceived(String token)
    {

    }

    /**
     * This activity is finished before the splash starts. REORDER_TO_FRONT brings an existing
     * splash instance forward instead of creating a new one.
     */
    public void goToSplash()
    {
        // The splash class is also stored in Constants.nextActivity before launching.
        finish();
        Constants.nextActivity = SplashActivity.class;
        launchIntent = new Intent(BaseActivity.this, Constants.nextActivity);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(launchIntent);
        overridePendingTransition(R.anim.slideinfromleft, R.anim.slideouttoright);
    }

    /**
     * Re-launches this activity with its own intent and no transition animation, which recreates
     * it with the same extras.
     */
    public void restartActivity()
    {
        Intent intent = getIntent();
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    /**
     * Stores the date only for a locale in Constants.LANGUAGE_CODES, under the shared key rule:
     * "us" uses "updateDate", and another listed code such as "ca" uses "updateDate_ca".
     */
    public void saveUpdateDate(String date)
    {
        if (Arrays.asList(Constants.LANGUAGE_CODES).contains(gameManager.getLocaleLanguage()))
        {
            String itemName = "updateDate" + ((!gameManager.getLocaleLanguage().equalsIgnoreCase("us") ? "_" + gameManager.getLocaleLanguage() : ""));
            SharedPreferences preferences = getSharedPreferences("MyPrefsFile",
                    MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(itemName, date);
            editor.commit();
        }
    }

    /**
     * The Thread object is used only as a Runnable and is never started, so run executes on the UI
     * thread. Because of the null check, repeated calls show a single dialog until it is
     * dismissed.
     */
    public void showLoadingDialog()
    {
        runOnUiThread(new Thread()
        {

            @Override
            public void run()
            {
                try
                {
                    if (loadingDialog == null)
                    {
                        loadingDialog = new LoadingDialog(BaseActivity.this);
                        loadingDialog.show();
                    }
                }
                catch (Exception e)
                {
                }
            }
        });

    }

    /**
     * Posted to the UI thread like showLoadingDialog; the finally block sets the field back to
     * null after each run.
     */
    public void showMessageDialog(String message)
    {
        runOnUiThread(new Thread()
        {

            @Override
            public void run()
            {
                try
                {
                    if (messageDialog == null)
                    {
                        messageDialog = new MessageDialog(BaseActivity.this, message);
                        messageDialog.show();
                    }
                }
                catch (Exception e)
                {
                }
                finally
                {
                    messageDialog = null;
                }
            }
        });

    }

    /**
     * Lets a background thread close the loading dialog by posting dismissLoadingDialog to the UI
     * thread, where any exception is swallowed.
     */
    public void dismissLoadingDialogOnUi()
    {
        runOnUiThread(new Thread()
        {

            @Override
            public void run()
            {
                try
                {
                    dismissLoadingDialog();
                }
                catch (Exception e)
                {
                }
            }
        });

    }

}
