/*
 * One shared navigator holds the current screen. create and getInstance both store into the same
 * static instance, and getInstance also swaps in the calling screen each time. navigate posts the
 * token to the main looper, so delivery is always asynchronous, even when called from the main
 * thread.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;

import com.garnera.dailywordpuzzle.BaseActivity;

/**
 * Moves between screens by token: a screen hands navigate a token, and the token is delivered to
 * the current screen's onTokenReceived on the main thread. MainActivity creates it with the ad
 * server url and the interstitial unit id used between screens; no ad ever fills, so neither is
 * kept and every token goes straight through.
 */
public class ScreenNavigator {

	static ScreenNavigator instance;

	BaseActivity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private ScreenNavigator(final BaseActivity activity) {
		this.activity = activity;
	}

	public static synchronized ScreenNavigator create(final BaseActivity activity, final String url, final String unitId) {
		// Replaces any navigator made earlier, including one that getInstance created on demand.
		instance = new ScreenNavigator(activity);
		return instance;
	}

	/**
	 * Makes the given screen the current one. A navigator exists even before MainActivity has
	 * created one, so no screen is left unable to go back.
	 */
	public static synchronized ScreenNavigator getInstance(final BaseActivity activity) {
		if (instance == null) {
			instance = new ScreenNavigator(activity);
		}
		instance.activity = activity;
		return instance;
	}

	public void navigate(final String token) {
		// The target is captured now, so the token reaches the screen that was current at the
		// call, even if getInstance switches screens before the post runs.
		final BaseActivity target = activity;
		handler.post(new Runnable() {
			@Override
			public void run() {
				target.onTokenReceived(token);
			}
		});
	}
}
