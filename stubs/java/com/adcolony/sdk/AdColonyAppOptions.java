// Stand-in for the AdColony SDK's AdColonyAppOptions: privacy settings per framework.
package com.adcolony.sdk;

import java.util.HashMap;
import java.util.Map;

public class AdColonyAppOptions {
    private final Map<String, Boolean> privacyRequired = new HashMap<>();
    private final Map<String, String> privacyConsent = new HashMap<>();

    /**
     * These privacy settings are only stored; no code here ever reads the maps back.
     */
    public AdColonyAppOptions setPrivacyFrameworkRequired(String framework, boolean required) {
        privacyRequired.put(framework, required);
        return this;
    }

    public AdColonyAppOptions setPrivacyConsentString(String framework, String consent) {
        privacyConsent.put(framework, consent);
        return this;
    }
}
