/*
 * A Runnable that ConsentManager.requestConsentUpdate starts on its own thread. It asks the
 * consent SDK to refresh the status for the publisher id stored in string resources. It hands
 * itself to ConsentInfoListener, which reads its manager, activity and callback when the answer
 * arrives.
 */
package app.ads;

import com.google.ads.consent.ConsentInformation;
import com.garnera.dailywordpuzzle.BaseActivity;
import com.garnera.dailywordpuzzle.R;

class ConsentUpdateTask implements Runnable {

	final ConsentManager manager;
	final BaseActivity activity;
	final ConsentManager.ConsentUpdateCallback callback;

	ConsentUpdateTask(final ConsentManager manager,
					  final BaseActivity activity, final ConsentManager.ConsentUpdateCallback callback){
		this.manager = manager;
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void run() {
		ConsentInformation consentInformation = ConsentInformation.getInstance(activity);
		String[] publisherIds = {activity.getResources().getString(R.string.admob_ads_publisher_id)};
		consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoListener(this));
	}
}
