/*
 * Receives the consent SDK's status update for a ConsentUpdateTask and acts on it only when the
 * request is located in the EEA or its location is unknown. Non-personalized consent is passed to
 * AdColony as GDPR options. Unknown consent opens the custom prompt path of showConsentForm. The
 * task's callback then runs whatever the region or status, and a failed update calls nothing.
 */
package app.ads;

import com.adcolony.sdk.AdColonyAppOptions;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter;

 class ConsentInfoListener implements ConsentInfoUpdateListener {


	final ConsentUpdateTask task;

	ConsentInfoListener(final ConsentUpdateTask task){
		this.task = task;
	}


	@Override
	public void onConsentInfoUpdated(ConsentStatus consentStatus) {
		boolean isEea = ConsentInformation.getInstance(task.activity).isRequestLocationInEeaOrUnknown();
		if(isEea){
			if (consentStatus == ConsentStatus.PERSONALIZED || consentStatus == ConsentStatus.NON_PERSONALIZED){
				// Only non-personalized consent sets the AdColony privacy options with the
				// "GDPR" key. Personalized consent changes nothing.
				if(consentStatus == ConsentStatus.NON_PERSONALIZED) {
					AdColonyAppOptions options = AdColonyMediationAdapter.getAppOptions();
					options.setPrivacyFrameworkRequired("GDPR", true);
					options.setPrivacyConsentString("GDPR", "1");
				}
			} else if (consentStatus == ConsentStatus.UNKNOWN){
				// Request consent
				task.manager.showConsentForm(task.activity,false);
			}
		}

		if(task.callback != null){
			task.callback.onConsentUpdated();
		}
	}

	@Override
	public void onFailedToUpdateConsentInfo(String errorDescription) {
	}
}
