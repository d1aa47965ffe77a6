/*
 * Callback interface for a banner reporting that its ad has loaded.
 */
package app.ads;

/**
 * Told by BannerAdController when its banner has loaded an ad.
 */
public interface AdLoadListener {
	void onAdLoaded();
}
