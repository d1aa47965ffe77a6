/*
 * Handles Firebase Cloud Messaging for the app by registering the device's FCM token with the game
 * server and turning incoming data messages into system notifications. A token reaches
 * sendPinToServer either from onNewToken or from registerPinIfNeeded, which an activity calls.
 * Both paths share the boolean preference is_fire_base_pin_send_to_server, which is cleared when a
 * new token arrives and set only after the server replies with check equal to success. Incoming
 * data payloads pass through NotificationFilter first. showNotification then builds the intent a
 * tap will open, may rewrite a free-hints message and credit the hints, and posts the
 * notification.
 */
package com.garnera.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.garnera.base.Constants;
import com.garnera.dailywordpuzzle.BaseActivity;
import com.garnera.dailywordpuzzle.NotificationFilter;
import com.garnera.dailywordpuzzle.R;
import com.garnera.dailywordpuzzle.SplashActivity;

import java.util.Random;

import network.ApiClient;

import prefs.AppPrefs;

import org.json.JSONObject;

public class WSDailyFirebaseMessagingService extends FirebaseMessagingService {

	/**
	 * Assigned only in onMessageReceived, from the APP_GCM preference, and read there when
	 * deciding whether to show a message that has no url.
	 */
	public Boolean notificationsEnabled;

	@Override
	public void onNewToken(String pin) {
		Log.d("WSDMessagingService", "Refreshed token: " + pin);
		// Mark the token as not yet sent, then send the new one to the app server.
		AppPrefs.putBoolean(this.getApplicationContext(), "is_fire_base_pin_send_to_server", false);
		sendPinToServer(this, pin);
	}

	/**
	 * Posts the token with action insert_pin, device AP and the app version, on a background
	 * thread. The flag is set, on a further thread, only when the response object is non-null and
	 * its check field equals success. Any other reply, a missing check field or an exception
	 * leaves the flag false, so a later registerPinIfNeeded call sends the token again.
	 */
	private static void sendPinToServer(final Context context, final String pin) {
		(new Thread() {
			@Override
			public void run() {
				JSONObject params = new JSONObject();
				try {
					params.put("action", "insert_pin");
					params.put("device", "AP");
					params.put("pin", pin);
					params.put("ver", Constants.APP_VERSION);

					ApiClient.getInstance().post("https://www.game-server.example/engine/index.php", context, params, new ApiClient.ApiCallback() {
						@Override
						public void onResponse(boolean ok, JSONObject result) {
							(new Thread() {
								@Override
								public void run() {
									try {
										if (result != null) {
											if (result.getString("check").equals("success"))
												AppPrefs.putBoolean(context, "is_fire_base_pin_send_to_server", true);
										}
									} catch (Exception ex) {
										BaseActivity.logException(ex);
										ex.printStackTrace();
									}
								}
							}).start();
						}
					});
				} catch (Exception ex) {
					BaseActivity.logException(ex);
				}
			}
		}).start();
	}

	/**
	 * Runs off the calling thread and does nothing when the flag says the token already reached
	 * the server. Otherwise it fetches the current token and sends it. A failed token task is
	 * ignored, which leaves the flag false so the next call tries again.
	 */
	public static void registerPinIfNeeded(final BaseActivity activity) {
		(new Thread() {
			@Override
			public void run() {
				boolean send = AppPrefs.getBoolean(activity, "is_fire_base_pin_send_to_server", false);
				if (!send) {
					FirebaseMessaging.getInstance().getToken()
							.addOnCompleteListener(new OnCompleteListener<String>() {
								@Override
								public void onComplete(Task<String> task) {
									if (!task.isSuccessful())
										return;
									// Get new FCM registration token
									String pin = task.getResult();
									sendPinToServer(activity, pin);
								}
							});
				}
			}
		}).start();
	}

	@Override
	public void onMessageReceived(RemoteMessage message) {
		String TAG = "WSDMessagingService";
		Log.d(TAG, "From: " + message.getFrom());

		// Check if message contains a data payload.
		if (message.getData().size() > 0) {
			Log.d(TAG, "Message data payload: " + message.getData());
			if (message.getData() == null)
				return;
			String msgUrl = message.getData().get("url");
			String msg = message.getData().get("message");
			String msgData = message.getData().get("data");

			NotificationFilter filter = new NotificationFilter(this.getApplicationContext(), SplashActivity.class, msg);
			if (!filter.blocked) {
				try {
					// A failure reading the preference is swallowed, which leaves the field with
					// whatever value it held before.
					notificationsEnabled = getSharedPreferences(Constants.PrefKey.APP_PROPERTY.name(), Context.MODE_PRIVATE).getBoolean(Constants.PrefKey.APP_GCM.name(), true);
				} catch (Exception e) {
				}
	
				if (msgUrl == null || msgUrl.equals("")) {
					if (msg != null) {
						if (notificationsEnabled)
							showNotification(this, msg, msgUrl, msgData);
					}
				} else {
					showNotification(this, msg, msgUrl, msgData);
				}
			}
		}

		// Check if message contains a notification payload.
		if (message.getNotification() != null) {
			Log.d(TAG, "Message Notification Body: " + message.getNotification().getBody());
			Log.d(TAG, "Message Notification getData: " + message.getData());
		}
	}

	/**
	 * With no url, a tap opens SplashActivity with a notificationTrack extra; with a url, a tap
	 * opens that url through ACTION_VIEW. Any exception in the url-less branch cancels the
	 * notification rather than posting it.
	 */
	private void showNotification(Context context, String msg, String msgUrl, String data) {
		Intent intent = null;
		PendingIntent pendingIntent;
		// redirection on blank url case
		boolean fireNotification = true;
		if (msgUrl == null || msgUrl.equals("")) {
			try {
				intent = new Intent(this, SplashActivity.class);
				intent.putExtra("notificationTrack", "callfromnotification");
				// A message containing the free-hints marker carries the hint count as its second
				// space-separated word. If that word is 3, the text becomes the plural
				// received-hints wording with 3 in it and 3 hints are credited; a count of 1 uses
				// the singular wording. A non-numeric second word throws before the credit, which
				// also cancels the notification.
				if (msg.contains(getString(R.string.txt_free_hints_admin))) {
					String[] words = msg.split(" ");
					if (words.length > 1) {
						int noOfHints = Integer.parseInt(words[1]);
						if (noOfHints > 1)
							msg = getResources().getString(R.string.txt_you_have_received) + " " + words[1] + " "
									+ getResources().getString(R.string.txt_free_hints_msg) + " "
									+ getResources().getString(R.string.txt_claim_now);
						else
							msg = getResources().getString(R.string.txt_you_have_received) + " " + words[1] + " "
									+ getResources().getString(R.string.txt_free_hint_msg) + " "
									+ getResources().getString(R.string.txt_claim_now);
						BaseActivity.logAnalyticsEvent("Push_Notification", "Free_Hints");
						addEarnedHints(words[1]);
					}
				}
			} catch (Exception e) {
				BaseActivity.logException(e);
				fireNotification = false;
			}
		} else {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(msgUrl));
		}

		if (fireNotification) {
			// Both values fall in the range 0 to 999. m is the notification id, so separate
			// messages usually don't replace one another, and n is the PendingIntent request code,
			// so each notification usually keeps its own intent.
			Random random = new Random();
			int m = random.nextInt(1000);
			int n = random.nextInt(1000);
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
			// Adds the back stack for the Intent (but not the Intent itself)
			stackBuilder.addParentStack(SplashActivity.class);
			stackBuilder.addNextIntent(intent);
			// FLAG_ONE_SHOT lets the pending intent fire only once, and FLAG_IMMUTABLE stops its
			// contents from being changed by whoever sends it.
			pendingIntent = stackBuilder.getPendingIntent(n, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			// create channel if needed
			String channelId = "Dailywordpuzzle_Notification_Channel";

			NotificationCompat.Builder builder;
			// From Android O, a notification must name a channel. The channel is created on every
			// call, and recreating a channel with an existing id keeps the user's settings for it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				builder = new NotificationCompat.Builder(this, channelId);
				NotificationChannel mChannel = new NotificationChannel(channelId,
						"com_dailywordpuzzle_Dailywordpuzzle_channel",
						NotificationManager.IMPORTANCE_DEFAULT);
				if (notificationManager != null)
					notificationManager.createNotificationChannel(mChannel);
				builder.setChannelId(channelId);
			} else
				builder = new NotificationCompat.Builder(this);

			builder.setSmallIcon(R.drawable.notificationdailywordpuzzle)
					.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
					.setContentTitle(getResources().getString(R.string.app_name))
					.setContentText(msg)
					.setAutoCancel(true)
					.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			builder.setContentIntent(pendingIntent);

			if (notificationManager != null)
				notificationManager.notify(m, builder.build());
		}
	}

	/**
	 * Adds the parsed count to Hint_earn in the Date preferences file, and commit writes the
	 * change before returning. A non-numeric value or any other failure is logged and leaves the
	 * stored total unchanged.
	 */
	private void addEarnedHints(String val) {
		try {
			SharedPreferences prefHints = getSharedPreferences("Date", Context.MODE_PRIVATE);
			SharedPreferences.Editor editHints = prefHints.edit();
			int newHints = prefHints.getInt("Hint_earn", 0) + Integer.parseInt(val);
			editHints.putInt("Hint_earn", newHints);
			editHints.commit();
		} catch (Exception ex) {
			BaseActivity.logException(ex);
		}
	}
}
