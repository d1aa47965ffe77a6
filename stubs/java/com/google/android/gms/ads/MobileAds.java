// Stand-in for the Google Mobile Ads SDK's MobileAds: initialization that completes on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    private static InitializationStatus status;

    private MobileAds() {
    }

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        // The context is ignored and no mediation adapters start, unlike the real SDK.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (status == null) {
                    status = new InitializationStatus();
                }
                if (listener != null) {
                    listener.onInitializationComplete(status);
                }
            }
        });
    }
}
