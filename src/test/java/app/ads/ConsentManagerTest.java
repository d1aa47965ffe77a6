/*
 * Robolectric tests of the consent flow, each on a freshly set-up BaseActivity that is closed
 * after the test. The update helper runs ConsentManager's update and waits for its completion
 * callback. It returns the dialog only if it is a new, showing ConsentDialog. A test can then
 * press the dialog's buttons and run the update again to see whether the answer was remembered.
 */
package app.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.garnera.dailywordpuzzle.BaseActivity;
import com.garnera.dailywordpuzzle.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import testhost.Host;

@RunWith(RobolectricTestRunner.class)
public class ConsentManagerTest {
    ActivityController<BaseActivity> controller;
    BaseActivity activity;

    @Before
    public void setUp() {
        Host.registerSounds();
        controller = Robolectric.buildActivity(BaseActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.close();
    }

    /** Runs the consent update as MainActivity does and returns the consent dialog shown, if any. */
    ConsentDialog update() {
        Dialog before = ShadowDialog.getLatestDialog();
        // A one-element array lets the lambda flip a flag even though captured locals must be
        // effectively final.
        boolean[] done = {false};
        ConsentManager.getInstance().requestConsentUpdate(activity, () -> done[0] = true);
        // Polling stops once the callback has run; the extra idle then lets posted UI work, such
        // as showing the dialog, finish.
        Host.idleUntil(() -> done[0], 5000);
        Host.idle();
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != before && latest instanceof ConsentDialog && latest.isShowing() ? (ConsentDialog) latest : null;
    }

    @Test
    public void firstRunShowsDialogAndOkOpensTheForm() {
        ConsentDialog dialog = update();
        assertNotNull(dialog);
        dialog.okButton.performClick();
        Host.idle();
        assertFalse(dialog.isShowing());
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(form);
        assertTrue(form.isShowing());
    }

    @Test
    public void cancelAndCloseAreRemembered() {
        for (int id : new int[] {R.id.btnCancel, R.id.closeButton}) {
            // Clearing gdprPref before each button makes the next update behave as a first run
            // again.
            activity.getSharedPreferences("gdprPref", 0).edit().clear().commit();
            ConsentDialog dialog = update();
            dialog.contentView.findViewById(id).performClick();
            assertFalse(dialog.isShowing());
            // A second update must show no dialog, which shows the dismissal was stored.
            assertNull(update());
        }
    }

    @Test
    public void privacyLinkOpensIt() {
        update().privacyView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.puzzles.example/privacypolicy.htm", opened.getDataString());
    }
}
