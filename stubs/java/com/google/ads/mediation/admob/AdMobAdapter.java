// Stand-in for the AdMob mediation adapter; the app names its class to key AdMob's request extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
