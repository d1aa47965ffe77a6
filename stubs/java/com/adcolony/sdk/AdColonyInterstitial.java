// Stand-in for the AdColony SDK's AdColonyInterstitial: a filled ad (never handed out here, as no request fills).
package com.adcolony.sdk;

public class AdColonyInterstitial {
    private boolean expired;

    AdColonyInterstitial() {
    }

    public boolean show() {
        if (expired) {
            return false;
        }
        expired = true;
        return true;
    }
}
