/*
 * Robolectric test of the language picker opened from the main and settings screens. pick()
 * launches a screen, opens the picker from its control, taps the option tagged with a language
 * code and returns the last activity the screen started. Every controller goes into the open list,
 * so tearDown can close them all and then stop the stub server and clear its property.
 */
package dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.garnera.dailywordpuzzle.BaseActivity;
import com.garnera.dailywordpuzzle.MainActivity;
import com.garnera.dailywordpuzzle.R;
import com.garnera.dailywordpuzzle.SettingsActivity;
import com.garnera.dailywordpuzzle.SplashActivity;
import com.garnera.support.ApplicationStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import gameserver.GameServer;
import testhost.Host;

@RunWith(RobolectricTestRunner.class)
public class LanguagePickerDialogTest {
    /**
     * Holds every built controller, including those made inside pick(), so none is left open after
     * a test.
     */
    final List<ActivityController<?>> open = new ArrayList<>();
    GameServer server;

    @After
    public void tearDown() {
        for (ActivityController<?> c : open) c.close();
        if (server != null) server.stop();
        System.clearProperty("dailywordpuzzle.server");
    }

    /** Opens the picker from the screen's control, picks the language and returns the last intent started. */
    Intent pick(Class<? extends BaseActivity> type, int control, String language) {
        ActivityController<? extends BaseActivity> c = Robolectric.buildActivity(type).setup();
        open.add(c);
        BaseActivity screen = c.get();
        Host.idle();
        screen.findViewById(control).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LanguagePickerDialog);
        assertEquals(screen.getString(R.string.language_title), dialog.getWindow().getAttributes().getTitle().toString());
        // Options are found by their tag, which is the language code.
        dialog.getWindow().getDecorView().findViewWithTag(language).performClick();
        assertEquals(language, screen.gameManager.getLocaleLanguage());
        // Picking finishes the screen so the app can restart in the new language.
        assertTrue(screen.isFinishing());
        Intent last = null;
        // Drains every started intent and returns only the last one, the restart.
        for (Intent i; (i = shadowOf(screen).getNextStartedActivity()) != null; ) last = i;
        return last;
    }

    @Test
    public void pickingALanguageStoresItAndReopensTheAppInIt() throws Exception {
        Host.registerSounds();
        Host.network(true);
        server = Host.startServer(new File("stubs/data"));
        Intent splash = pick(MainActivity.class, R.id.ivLang, "fr");
        // Runs the splash screen with the intent from the pick, following the restart.
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class, splash).setup();
        open.add(c);
        // Splash moves on only after asynchronous work, so this waits up to 5 s. Peeking leaves
        // the intent queued for the next assertion.
        Host.idleUntil(() -> shadowOf(c.get()).peekNextStartedActivity() != null, 5000);
        assertEquals(MainActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        // After picking fr, the database file in use is puzzles_fr.db, one file per language.
        assertTrue(ApplicationStorage.getInstance().getDatabase().getPath().endsWith("puzzles_fr.db"));
        // From settings, the restart is expected to go to the splash screen.
        assertEquals(SplashActivity.class.getName(), pick(SettingsActivity.class, R.id.rlMulti_Lang, "de").getComponent().getClassName());
    }
}
