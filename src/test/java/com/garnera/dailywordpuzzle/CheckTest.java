/*
 * Drives the dictionary screen by typing into its search field and pressing its button, against a
 * local game server started over the sample data directory, then reads the heading, the meanings
 * list and the newest alert dialog. Each test gets a fresh server and activity from setUp.
 * tearDown closes the activity before stopping the server and clearing the server address
 * property, so nothing carries over into the next test. The search helper always idles the main
 * looper after the click, and answers from the server are awaited with Host.idleUntil because they
 * arrive later.
 */
package com.garnera.dailywordpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import gameserver.GameServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import testhost.Host;

/** The dictionary screen: searches the server stand-in's sample dictionary (stubs/data). */
@RunWith(RobolectricTestRunner.class)
public class CheckTest {
    private GameServer server;
    private ActivityController<Check> controller;
    private Check check;

    @Before
    public void setUp() throws Exception {
        Host.registerSounds();
        server = Host.startServer(new File("stubs/data"));
        // The screen is opened as if from a search, with a "word" extra already set; the tests
        // then search for their own words.
        Intent intent = new Intent().putExtra("word", "call from search");
        controller = Robolectric.buildActivity(Check.class, intent).setup();
        check = controller.get();
    }

    @After
    public void tearDown() {
        controller.close();
        server.stop();
        System.clearProperty("dailywordpuzzle.server");
    }

    private void search(String word) {
        ((EditText) check.findViewById(R.id.textView2)).setText(word);
        check.findViewById(R.id.buttonSrch).performClick();
        Host.idle();
    }

    /**
     * Returns null when no alert dialog has been shown, which lets a test assert that a search
     * raised none.
     */
    private String latestDialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    @Test
    public void emptySearchPromptsAndOfflineSearchWarns() {
        TextView heading = check.findViewById(R.id.word_tv);
        // Blank input counts as empty: only the heading changes and no dialog appears.
        search("   ");
        assertEquals("Please insert a word!", heading.getText().toString());
        assertEquals(null, latestDialogMessage());

        ConnectivityManager cm = (ConnectivityManager) check.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the search is refused with the mtr string in a dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        search("storm");
        assertEquals(check.getString(R.string.mtr), latestDialogMessage());
    }

    @Test
    public void onlineSearchListsMeaningsAndUnknownWordShowsError() {
        LinearLayout meanings = check.findViewById(R.id.linearLay);
        search("storm");
        // Three child views appear once the meanings have loaded; the one at index 1 holds the
        // first definition.
        Host.idleUntil(() -> meanings.getChildCount() == 3, 10000);
        assertEquals("- A tumultuous reaction; an uproar.", ((TextView) meanings.getChildAt(1)).getText().toString());
        assertEquals("Definitions of the word \"storm\"", ((TextView) check.findViewById(R.id.word_tv)).getText().toString());

        search("qzxv");
        Host.idleUntil(() -> latestDialogMessage() != null, 10000);
        assertTrue(latestDialogMessage().startsWith("There was a problem in retrieving the dictionary meaning"));
        // An unknown word clears the earlier word's meanings and turns the heading to the error
        // colour.
        assertEquals(0, meanings.getChildCount());
        assertEquals(Color.parseColor("#e92066"), ((TextView) check.findViewById(R.id.word_tv)).getCurrentTextColor());
    }
}
