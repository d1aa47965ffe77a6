// Stand-in for the Facebook mediation adapter; the app names its class to key that network's request extras.
package com.google.ads.mediation.facebook;

public final class FacebookMediationAdapter {
}
