package com.garnera.dailywordpuzzle;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garnera.base.Constants;

import gamedb.GameDatabase;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Entry screen. It picks the next screen, prepares puzzle storage and moves on after a one-second
 * delay.
 */
public class SplashActivity extends BaseActivity {

    private ImageView splashImage1 = null;
    private ImageView splashImage2 = null;
    private ImageView splashImage3 = null;
    private ImageView iconImage = null;
    private RelativeLayout spareLayout1 = null;
    private RelativeLayout spareLayout2 = null;
    private RelativeLayout spareLayout3 = null;
    private RelativeLayout iconLayout = null;
    private FrameLayout rootFrame = null;
    private String launchData = null;
    Timer splashTimer = null;
    private Bitmap splashBitmap = null;

    /**
     * Prepares data on a background thread and schedules navigation to the next screen after a delay.
     */
    private void scheduleNavigation() {
        // Storage setup runs off the UI thread. Only the timer callback navigates afterwards. The
        // timer exists before the worker starts, so back or leaving the screen can cancel it while
        // storage is still being prepared.
        final Timer timer = splashTimer = new Timer();
        new Thread() {
            public void run() {
                try {
                    // Without a chosen language the player goes to language selection, and no
                    // database or puzzle lists are touched.
                    if (gameManager.isLanguageStatus()) {
                        updateJumbleKey();
                        Constants.nextActivity = MainActivity.class;
                        // The cached puzzle lists are emptied before a new GameDatabase is set.
                        if (appStorage.getItems() != null && appStorage.getItems().size() > 0)
                            appStorage.getItems().removeAllElements();
                        if (appStorage.getPurchases() != null && appStorage.getPurchases().size() > 0)
                            appStorage.getPurchases().removeAllElements();
                        appStorage.setGameDatabase(new GameDatabase(SplashActivity.this));
                    } else {
                        Constants.nextActivity = LanguageActivity.class;
                    }
                    // navigateToNext runs 1000 ms later on the Timer's own thread, not on the UI
                    // thread. A timer already cancelled refuses the task, so nothing navigates.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            navigateToNext();
                        }
                    }, 1000);
                } catch (Exception e) {
                    // If anything above throws before the timer is scheduled, no navigation is
                    // scheduled and the splash stays up (or has already been left).
                    logException(e);
                }
            }
        }.start();
    }

    /**
     * Applies responsive icon sizing on the UI thread.
     */
    private void applyIconSize() {
        runOnUiThread(new Thread() {
            public void run() {
                iconImage.getLayoutParams().height = scaleWidth(150);
                iconImage.getLayoutParams().width = scaleWidth(150);
                iconLayout.setElevation(getResources().getDimension(R.dimen.icon_elevation));
            }
        });
    }

    /**
     * Transitions from the splash screen to the target activity with sliding animation.
     */
    private void navigateToNext() {
        Constants.skipMusicPause = true;
        // Falls back to the main screen if no target was chosen or it has been cleared.
        if (Constants.nextActivity == null)
            Constants.nextActivity = MainActivity.class;
        launchIntent = new Intent(this, Constants.nextActivity);
        // CLEAR_TOP with NEW_TASK starts the target fresh. The launch "data" extra is passed on
        // unchanged, even if it is null.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        launchIntent.putExtra("data", launchData);
        startActivity(launchIntent);
        overridePendingTransition(R.anim.slideinfromright, R.anim.slideouttoleft);
        // finish() comes after the launch, so the splash is not left on the back stack.
        finish();
    }

    @Override
    public void onPreDestroy() {
        if (rootFrame != null) {
            rootFrame.removeAllViews();
            rootFrame = null;
        }
        spareLayout1 = null;
        splashImage1 = null;
        splashImage2 = null;
        if (splashBitmap != null) {
            splashBitmap.recycle();
            splashBitmap = null;
        }
        // The static target is cleared so the next splash chooses again.
        Constants.nextActivity = null;
        splashImage3 = null;
        spareLayout2 = null;
        launchData = null;
    }

    @Override
    public void onKeyPressed(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            appStorage.setExiting(true);
            // The pending timer is cancelled so navigation can't fire after back has closed the
            // app.
            if (splashTimer != null) {
                splashTimer.cancel();
                splashTimer = null;
            }
            finish();
        }
    }

    @Override
    public void onReady() {
        applyIconSize();
        scheduleNavigation();
        logSource("Splash");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchData = getIntent().getStringExtra("data");
        // Hardware acceleration is requested before setContentView inflates the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.splash_activity);
        // Launches that came from a notification are flagged and logged, and then all of the app's
        // shown notifications are cleared.
        if (getIntent().getStringExtra("notificationTrack") != null) {
            Constants.openedFromNotification = true;
            logAnalyticsEvent("Push_Notification", "Notification_Track");
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nm.cancelAll();
        }
        iconImage = findViewById(R.id.icon);
        iconLayout = findViewById(R.id.rlIcon);
    }

    @Override
    protected void onStop() {
        // Leaving the screen cancels any pending automatic navigation.
        if (splashTimer != null) {
            splashTimer.cancel();
            splashTimer = null;
        }
        super.onStop();
    }
}
