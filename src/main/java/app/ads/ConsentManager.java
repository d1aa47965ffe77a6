/*
 * Holds the app-wide consent and ad-setup entry points: a lazily created singleton, a background
 * consent lookup, an EEA check, AdMob initialization and the consent form flow.
 * requestConsentUpdate hands off to ConsentUpdateTask on a new thread, and that task's listener
 * may call back into showConsentForm. A "custom_dialog_show" flag in the "gdprPref" preferences
 * decides whether the app's own ConsentDialog appears before the SDK form. The flag is true by
 * default and is set to false by markCustomDialogShown.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.garnera.dailywordpuzzle.BaseActivity;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentManager {

	public ConsentForm consentForm;
	
	private boolean shouldShowCustomDialog(final Context context) {
		SharedPreferences shared =
				context.getSharedPreferences("gdprPref", Context.MODE_PRIVATE);
		return (shared.getBoolean("custom_dialog_show", true));
	}

	
	static ConsentManager instance;
	public static ConsentManager getInstance(){
		if(instance == null) {
			instance = new ConsentManager();
		}
		return instance;
	}
	
	public void requestConsentUpdate(final BaseActivity activity,ConsentUpdateCallback callback){
		Thread thread = new Thread(new ConsentUpdateTask(this,activity,callback));
		thread.start();
	}
	
	/**
	 * Falls back to false when getInstance yields null.
	 */
	public boolean isEeaOrUnknown(final BaseActivity activity){
		Boolean b = false;
		boolean isEea = false;
		if (ConsentInformation.getInstance(activity) != null) {
			b = ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown();
			if (b != null) {
				isEea = b;
			}
		}
		return isEea;
	}

	public void initializeAds(final BaseActivity activity,final ConsentInitCallback callback){
		MobileAds.initialize(activity, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
				if(callback!=null) callback.onInitialized();
			}
		});
	};

	/**
	 * Builds a consent form that offers personalized and non-personalized ads and starts loading
	 * it; nothing appears until loading finishes. With showImmediately, the SDK form opens
	 * directly. Otherwise a ConsentDialog is built and shown only while the preference flag is
	 * true. Its OK button dismisses the dialog, opens the SDK form and logs the choice.
	 */
	public void showConsentForm(final BaseActivity activity,boolean showImmediately) {
		URL privacyUrl = null;

		// On a malformed URL the error is printed and the builder receives null.
		try {
			privacyUrl = new URL("https://www.puzzles.example/privacypolicy.htm");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		consentForm = new ConsentForm.Builder(activity, privacyUrl)
				.withListener(new ConsentFormListener() {
					@Override
					public void onConsentFormLoaded() {
						// Consent form loaded successfully.
						if(showImmediately){
							consentForm.show();
						}
						else {
							final ConsentDialog dialog = new ConsentDialog(activity);
							// The dialog is built even when the flag is false. It then stays
							// hidden and its OK listener is never reached.
							if(shouldShowCustomDialog(activity))
								dialog.show();
							dialog.okButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									dialog.dismiss();
									consentForm.show();
									BaseActivity.logAnalyticsEvent("GDPR","GDPR_Popup_OK");
								}
							});
						}
					}

					@Override
					public void onConsentFormOpened() {
						// Consent form was displayed.
					}

					@Override
					public void onConsentFormClosed(
							ConsentStatus consentStatus, Boolean userPrefersAdFree) {
						// Consent form was closed.
					}

					@Override
					public void onConsentFormError(String errorDescription) {
						// Consent form error.
					}
				})
				.withPersonalizedAdsOption()
				.withNonPersonalizedAdsOption()
				.build();

		consentForm.load();
	}

	public void markCustomDialogShown(final Context context){
		SharedPreferences shared =
				context.getSharedPreferences("gdprPref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putBoolean("custom_dialog_show", false);
		editor.apply();
	}
	
	
	public interface ConsentUpdateCallback{
		public void onConsentUpdated();
	}

	public interface ConsentInitCallback{
		public void onInitialized();
	}

}
