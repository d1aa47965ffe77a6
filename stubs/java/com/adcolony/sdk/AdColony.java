// Stand-in for the AdColony SDK's AdColony entry point: configures, keeps the reward listener, and never fills a request.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class AdColony {
    private static String appId;
    private static AdColonyRewardListener rewardListener;

    private AdColony() {
    }

    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        // Only the app id is kept; the activity and zone ids are ignored, whereas the real SDK
        // uses them to start up and set up its zones.
        AdColony.appId = appId;
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    /** Refused before configure; otherwise the zone answers on the main thread with no ad. */
    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        if (appId == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestNotFilled(new AdColonyZone());
            }
        });
        return true;
    }
}
