/*
 * requestAd asks AdColony for the rewarded interstitial, and onRequestFilled keeps the filled ad.
 * When a reward arrives and succeeds, the activity's earned hint count rises by the reward amount,
 * and then the activity is told how many were added.
 */
package app.ads;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.garnera.dailywordpuzzle.BaseActivity;

/**
 * Requests AdColony's rewarded ad and, as the reward listener, adds a granted reward to the earned
 * hints.
 */
public class AdColonyHandler extends AdColonyInterstitialListener implements AdColonyRewardListener {

	static final String ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";

	final BaseActivity activity;
	AdColonyInterstitial ad = null;

	public AdColonyHandler(final BaseActivity activity) {
		this.activity = activity;
	}

	public void requestAd() {
		AdColony.requestInterstitial(ZONE_ID, this);
	}

	@Override
	public void onRequestFilled(AdColonyInterstitial ad) {
		this.ad = ad;
	}

	@Override
	public void onReward(AdColonyReward reward) {
		if (reward.success()) {
			// Example: with 3 hints earned and a reward of 2, the count becomes 5 and
			// onHintChanged receives 2. An unsuccessful reward changes nothing.
			activity.setHintEarned(activity.getHintEarned() + reward.getRewardAmount());
			activity.onHintChanged(reward.getRewardAmount());
		}
	}
}
