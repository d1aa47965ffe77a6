/*
 * Keeps at most one filled AdColony interstitial for the board's rewarded video. Construction
 * requests the first ad, and onRequestFilled stores it. isLoaded reports whether one is waiting,
 * and show plays it and at once asks for the next.
 */
package ads;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.garnera.dailywordpuzzle.BaseActivity;

/**
 * The board's rewarded video: requested from AdColony when made, shown on demand once loaded. The
 * reward itself reaches the app through AdColony's reward listener (app.ads.AdColonyHandler).
 */
public class RewardedVideo extends AdColonyInterstitialListener {

	static final String ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";

	final BaseActivity activity;
	AdColonyInterstitial ad = null;

	public RewardedVideo(final BaseActivity activity) {
		this.activity = activity;
		AdColony.requestInterstitial(ZONE_ID, this);
	}

	@Override
	public void onRequestFilled(AdColonyInterstitial ad) {
		this.ad = ad;
	}

	public boolean isLoaded() {
		return ad != null;
	}

	/** Shows the loaded video once, then requests the next one. */
	public void show() {
		if (ad != null) {
			ad.show();
			// Cleared before the new request, so isLoaded stays false until that request fills,
			// and a second show call meanwhile does nothing.
			ad = null;
			AdColony.requestInterstitial(ZONE_ID, this);
		}
	}
}
