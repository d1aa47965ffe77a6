/*
 * Robolectric tests of the push messaging service. Messages go to onMessageReceived as
 * RemoteMessage bundles and are checked through posted notifications and the earned-hint count in
 * shared preferences. New tokens are checked through a stored sent flag, against a stub server
 * that is started or stopped. tearDown stops the server and clears its system property so no test
 * inherits it.
 */
package com.garnera.fcm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garnera.base.Constants;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;
import prefs.AppPrefs;
import testhost.Host;

@RunWith(RobolectricTestRunner.class)
public class WSDailyFirebaseMessagingServiceTest {
    /**
     * Preference key of the flag that records whether the token reached the server.
     */
    static final String SENT = "is_fire_base_pin_send_to_server";
    final WSDailyFirebaseMessagingService service = Robolectric.setupService(WSDailyFirebaseMessagingService.class);
    GameServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
        System.clearProperty("dailywordpuzzle.server");
    }

    List<Notification> receive(String message, String url) {
        Bundle b = new Bundle();
        b.putString("from", "sender");
        if (message != null) b.putString("message", message);
        if (url != null) b.putString("url", url);
        service.onMessageReceived(new RemoteMessage(b));
        // The list holds every notification still posted in this test, so later calls return
        // running totals.
        return shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    int hints() {
        // Earned hints add up in the "Date" preferences under Hint_earn; an absent entry reads as
        // 0.
        return service.getSharedPreferences("Date", 0).getInt("Hint_earn", 0);
    }

    static String text(Notification n) {
        // String.valueOf turns a missing text into "null", so the assertion reports it instead of
        // throwing.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void newTokenIsSentAndFlaggedOnlyOnSuccess() throws Exception {
        server = Host.startServer(new File("stubs/data"));
        // Started and then stopped at once, so the token upload meets a dead server.
        server.stop();
        service.onNewToken("down-token");
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) Host.idle();
        // With a default of true, the assertion passes only if false was actually stored, not
        // merely left unset.
        assertFalse(AppPrefs.getBoolean(service, SENT, true));

        server = Host.startServer(new File("stubs/data"));
        service.onNewToken("new-token");
        // With a default of false, the wait ends only once a successful upload has stored true.
        Host.idleUntil(() -> AppPrefs.getBoolean(service, SENT, false), 5000);
    }

    @Test
    public void freeHintsMessageAddsHintsAndNotifies() {
        List<Notification> posted = receive("FreeHints 3", null);
        assertEquals(3, hints());
        assertEquals(1, posted.size());
        // The count 3 is parsed from the message, added to the hints and used in the plural text.
        assertEquals("You have received 3 free hints. Claim them now!", text(posted.get(0)));
    }

    @Test
    public void withNotificationsOffOnlyUrlMessagesNotify() {
        // commit() writes synchronously, so the switch is off before the message arrives.
        service.getSharedPreferences(Constants.PrefKey.APP_PROPERTY.name(), 0).edit()
                .putBoolean(Constants.PrefKey.APP_GCM.name(), false).commit();
        List<Notification> posted = receive("New puzzles", "https://puzzles.example/new");
        assertEquals(1, posted.size());
        Intent[] opened = shadowOf(posted.get(0).contentIntent).getSavedIntents();
        // A PendingIntent can carry several intents; the last one is the view of the url.
        Intent last = opened[opened.length - 1];
        assertEquals(Intent.ACTION_VIEW, last.getAction());
        assertEquals("https://puzzles.example/new", last.getDataString());

        // Still 1: while notifications are off, a message without a url posts nothing.
        assertEquals(1, receive("Plain news", null).size());
    }

    @Test
    public void freeHintsMessageParsing() {
        List<Notification> posted = receive("FreeHints 1", null);
        assertEquals(1, hints());
        // A count of 1 switches the text to the singular "hint".
        assertEquals("You have received 1 free hint. Claim them now!", text(posted.get(0)));

        receive("FreeHints 200", null);
        // Counts accumulate: 1 + 200 gives 201.
        assertEquals(201, hints());

        // Three messages leave two notifications in all, and a count that is not a number leaves
        // the hints at 201.
        assertEquals(2, receive("FreeHints many", null).size());
        assertEquals(201, hints());
    }
}
