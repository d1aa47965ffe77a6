/*
 * Wraps a context so callers can ask about connectivity without holding one. Each call asks
 * AppSettings.NetworkChecker again, with no caching.
 */
package network;

import android.content.Context;

import app.settings.AppSettings;

/**
 * Answers whether the device has a usable connection (AppSettings.NetworkChecker's rule).
 */
public class ConnectivityChecker {
    private final Context context;

    public ConnectivityChecker(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        return AppSettings.NetworkChecker.isNetworkAvailable(context);
    }
}
