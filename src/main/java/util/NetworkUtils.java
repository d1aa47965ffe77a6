/*
 * Forwards the network-availability test to AppSettings.NetworkChecker under a nested class of the
 * same name, so both entry points always give one answer.
 */
package util;

import android.content.Context;

import app.settings.AppSettings;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static class NetworkChecker {
        /**
         * The same rule as AppSettings.NetworkChecker: an active network that is available and connected.
         */
        public static boolean isNetworkAvailable(Context context) {
            return AppSettings.NetworkChecker.isNetworkAvailable(context);
        }
    }
}
