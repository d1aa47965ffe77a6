/*
 * Creates an AdMob banner inside a given layout, requests an ad for it and passes the load-success
 * event on to an AdLoadListener. showBanner must run first, because it builds the AdView that
 * loadAd and getAdHeight depend on. Each later call to showBanner tears down that view and
 * replaces it. The controller registers itself as the banner's AdListener, so only onAdLoaded
 * reaches the caller, and the other ad events are received and dropped.
 */
package app.ads;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.ads.mediation.facebook.FacebookMediationAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.garnera.dailywordpuzzle.BaseActivity;

public class BannerAdController extends AdListener {

	public AdView adView = null;
	private AdLoadListener listener = null;
	private BaseActivity activity = null;

	public BannerAdController(final BaseActivity activity,final AdLoadListener listener){
		
		this.activity = activity;
		this.listener = listener;
	}
	
	/**
	 * Returns the banner's laid-out height in pixels. The result is 0 before showBanner has
	 * created a view, or before that view has been measured.
	 */
	public int getAdHeight(){
		int h = 0;
		if(this.adView != null){
			h = this.adView.getHeight();
		}
		return h;
	}
	
	/**
	 * Builds a request with Facebook mediation extras. When the stored consent is
	 * non-personalized, it also adds the AdMob "npa" flag asking for non-personalized ads. Does
	 * nothing while adView is null.
	 */
	public void loadAd(){
		
		if(this.adView != null){
			
			AdRequest.Builder builder = new AdRequest.Builder();
			Bundle bundle = new Bundle();
			bundle.putString("placement_id", "YOUR_FACEBOOK_PLACEMENT_ID");
			builder.addNetworkExtrasBundle(FacebookMediationAdapter.class, bundle);

			if(ConsentInformation.getInstance(activity) != null
					&& ConsentInformation.getInstance(activity).getConsentStatus() == ConsentStatus.NON_PERSONALIZED ){
				Bundle extras = new Bundle();
				extras.putString("npa", "1");
				builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
			}

			this.adView.loadAd(builder.build());
		}

	}
	
	public void showBanner(LinearLayout parentView){
		
		try {
			
			// The old view is taken off its parent and destroyed before its replacement is created.
			if(this.adView!= null){
				if(this.adView.getParent() != null){
					((ViewGroup) this.adView.getParent()).removeView(this.adView);
				}
				this.adView.removeAllViews();
				this.adView.destroy();
			}
			
			// The new view has the fixed standard banner size and this controller as its listener.
			// It is attached to parentView before the request goes out, and any exception along
			// the way is only printed.
			this.adView = new AdView(this.activity);
			this.adView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
			this.adView.setAdSize(AdSize.BANNER);
		
			this.adView.setAdListener(this);
			parentView.addView(this.adView);
			loadAd();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAdLoaded() {
		if(this.listener != null){
			this.listener.onAdLoaded();
		}
	}

	@Override
	public void onAdFailedToLoad(LoadAdError loadAdError) {

	}

	@Override
	public void onAdOpened() {
	}

	@Override
	public void onAdClicked() {
	}

	@Override
	public void onAdClosed() {
	}

	@Override
	public void onAdImpression() {

	}
}
