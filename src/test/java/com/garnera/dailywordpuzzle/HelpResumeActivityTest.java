/*
 * Opens the help and resume screens directly with Robolectric and presses their buttons, checking
 * the screen each click starts or the result it returns. Each test stores its controller in ctl so
 * that the shared tearDown can close it. The resume tests build the activity with create() only,
 * put a GameDatabase into ApplicationStorage, and only then run the later lifecycle steps.
 */
package com.garnera.dailywordpuzzle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.garnera.base.Constants;
import com.garnera.support.ApplicationStorage;

import gamedb.GameDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testhost.Host;

@RunWith(RobolectricTestRunner.class)
public class HelpResumeActivityTest {
    /**
     * Must be set by every test before it ends, because tearDown closes it.
     */
    ActivityController<?> ctl;

    @Before
    public void setUp() {
        Host.registerSounds();
    }

    @After
    public void tearDown() {
        ctl.close();
    }

    @Test
    public void helpShowsBoardImageAndGoesBack() {
        // The help screen reads its image from this shared bitmap, so it has to be set before the
        // activity is built.
        Constants.boardBitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        ActivityController<HelpActivity> c = Robolectric.buildActivity(HelpActivity.class, new Intent().putExtra("tinfo", "1"));
        ctl = c.setup();
        HelpActivity a = c.get();
        Host.idle();
        assertEquals(30, ((ImageView) a.findViewById(R.id.ivBodyImage)).getLayoutParams().width);
        a.findViewById(R.id.llBack).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void resumeSettingsLookupAndExit() {
        // Only create() runs at first, so that the database can be in place before start and
        // resume need it.
        ActivityController<ResumeActivity> c = Robolectric.buildActivity(ResumeActivity.class).create();
        ctl = c;
        ResumeActivity a = c.get();
        ApplicationStorage.getInstance().setGameDatabase(new GameDatabase(a));
        c.start().postCreate(null).resume().visible();
        Host.idle();
        assertFalse(a.isFinishing());
        a.findViewById(R.id.llSettingBtn).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        EditText in = a.findViewById(R.id.et_dictionary);
        in.setText("cat");
        in.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // IME_ACTION_DONE on the dictionary field starts a lookup whose data string ends in
        // "search=cat".
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().endsWith("search=cat"));
        // The exit row finishes the screen with RESULT_OK and an isExistPuzzle extra of true,
        // which the screen that opened it can read.
        a.findViewById(R.id.rlexitpuzzle).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("isExistPuzzle", false));
    }

    @Test
    public void resumeOpensWhileFontsAreNotLoaded() {
        ActivityController<ResumeActivity> c = Robolectric.buildActivity(ResumeActivity.class).create();
        ctl = c;
        ApplicationStorage storage = ApplicationStorage.getInstance();
        storage.setGameDatabase(new GameDatabase(c.get()));
        // Storage is marked ready while its typefaces are null, which covers the state where fonts
        // have not loaded; the screen must still lay out the dictionary field at full width.
        storage.setReady(true);
        storage.setTypefaces(null);
        c.start().postCreate(null).resume().visible();
        Host.idle();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, c.get().findViewById(R.id.et_dictionary).getLayoutParams().width);
    }
}
