// Stand-in for the Google Mobile Ads SDK's InitializationStatus: handed over once initialization is done.
package com.google.android.gms.ads.initialization;

/**
 * Holds nothing here, whereas the real SDK's status maps each mediation adapter to its state.
 */
public class InitializationStatus {
}
