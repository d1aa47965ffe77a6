/*
 * The message path keeps the last passed message and its time in a private preference file and
 * checks each new message against that pair. The listener path reads the intent's extras, then
 * strips them, before calling back.
 */
package com.garnera.dailywordpuzzle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Screens push notifications. Made with a message (by the messaging service), it sets blocked when
 * the message repeats the last one let through within the last day, so a redelivered message is not
 * posted twice. Made with a listener (by each screen on resume), it hands a notification's "action"
 * and "tracking_id" launch extras to the listener once, when the screen is of the target class.
 */
public class NotificationFilter {

	static final String PREFS = "notificationFilter";
	/**
	 * 24 hours in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	static final long REPEAT_WINDOW_MS = 24L * 60 * 60 * 1000;
	public static final String EXTRA_ACTION = "action";
	public static final String EXTRA_TRACKING_ID = "tracking_id";

	public boolean blocked = false;

	public interface NotificationListener {
		void onAction(String action);

		void onTrackingId(String tracking);
	}

	public NotificationFilter(Context context, Class<?> target, String message) {
		if (message == null) {
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		long now = System.currentTimeMillis();
		// Example: the same text 23 hours after it last passed is blocked, but after 25 hours it
		// passes and the stored time is renewed. A blocked message leaves the time unchanged, so
		// the window runs from the last message let through.
		blocked = message.equals(prefs.getString("last_message", null))
				&& now - prefs.getLong("last_time", 0) < REPEAT_WINDOW_MS;
		if (!blocked) {
			prefs.edit().putString("last_message", message).putLong("last_time", now).apply();
		}
	}

	public NotificationFilter(Activity activity, Class<?> target, NotificationListener listener) {
		if (!target.isInstance(activity)) {
			return;
		}
		Intent intent = activity.getIntent();
		if (intent == null) {
			return;
		}
		String action = intent.getStringExtra(EXTRA_ACTION);
		String tracking = intent.getStringExtra(EXTRA_TRACKING_ID);
		// Removed before the callbacks, so a later resume with this same intent finds nothing and
		// does not repeat the action.
		intent.removeExtra(EXTRA_ACTION);
		intent.removeExtra(EXTRA_TRACKING_ID);
		if (action != null) {
			listener.onAction(action);
		}
		if (tracking != null) {
			listener.onTrackingId(tracking);
		}
	}
}
