/*
 * Robolectric tests of the settings screen. setUp builds a base activity, gives the singleton a
 * fresh GameDatabase, stores a locale and opens SettingsActivity. Each test clicks rows by id
 * through click(), which idles the main looper so posted work runs. It then checks both the
 * visible switch and a newly built AppSettings, which reads what was persisted rather than the
 * screen's in-memory copy. Closing ctl and calling open() again checks that switches are restored
 * from storage.
 */
package com.garnera.dailywordpuzzle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.garnera.support.ApplicationStorage;

import app.ads.BannerAdController;
import app.ads.ConsentManager;
import app.settings.AppSettings;
import dialogs.LanguagePickerDialog;
import gamedb.GameDatabase;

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

/** Settings screen (issue 5). */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    ActivityController<BaseActivity> base;
    ActivityController<SettingsActivity> ctl;
    SettingsActivity act;

    @Before
    public void setUp() {
        Host.registerSounds();
        base = Robolectric.buildActivity(BaseActivity.class).setup();
        ApplicationStorage.getInstance().setGameDatabase(new GameDatabase(base.get()));
        base.get().gameManager.setLocaleLanguage("us"); // chosen on the language screen
        open();
    }

    @After
    public void tearDown() {
        ctl.close();
        base.close();
    }

    void open() {
        ctl = Robolectric.buildActivity(SettingsActivity.class).setup();
        act = ctl.get();
        // Idles so work posted during setup finishes before tests read any view.
        Host.idle();
    }

    void click(int id) {
        act.findViewById(id).performClick();
        Host.idle();
    }

    boolean on(int id) {
        return ((CompoundButton) act.findViewById(id)).isChecked();
    }

    AppSettings stored() {
        // A new AppSettings on every call, so values come from storage and not from
        // act.gameManager.
        return new AppSettings(act);
    }

    @Test
    public void switchesAreStoredAndReadBack() {
        AppSettings s = act.gameManager;
        // The starting values are captured first, so the test works whatever they are; each click
        // is then expected to flip one of them.
        boolean snd = s.isGameSound(), gcm = s.isAppGcm(), bonus = s.isBonusWordStatus();
        click(R.id.rlSoundProperty);
        click(R.id.notification);
        click(R.id.rlBonusWords);
        click(R.id.rlMonochromeProperty);
        // Monochrome is asserted true outright after one click, so it is expected to start off.
        assertTrue(stored().isMonochrome());
        assertEquals(!snd, stored().isGameSound());
        assertEquals(!gcm, stored().isAppGcm());
        assertEquals(!bonus, stored().isBonusWordStatus());
        // Closing and reopening the screen shows the switches are read back from storage, not kept
        // by the old activity.
        ctl.close();
        open();
        assertEquals(!snd, on(R.id.btnSwitchSound));
        assertEquals(!gcm, on(R.id.btnSwitchGcm));
        assertEquals(!bonus, on(R.id.btnSwitchBonus));
        click(R.id.rlMonochromeProperty);
        assertFalse(stored().isMonochrome());
        act.gameManager.disableHintTooltip(); // the board's tutorial, once shown
        assertFalse(stored().isHintTooltip());
    }

    @Test
    public void bannerShownAgainReplacesTheOldOne() {
        LinearLayout parent = new LinearLayout(act);
        BannerAdController banner = new BannerAdController(act, null);
        // Showing twice into the same parent must leave one child, the controller's own adView, so
        // a repeated call replaces the banner instead of stacking a second one.
        banner.showBanner(parent);
        banner.showBanner(parent);
        assertEquals(1, parent.getChildCount());
        assertSame(banner.adView, parent.getChildAt(0));
    }

    @Test
    public void musicStartsAndPausesAtOnce() {
        click(R.id.rlBGSoundProperty);
        assertTrue(stored().isBackgroundSound());
        // The player has to change state during the click itself, not on some later screen.
        assertTrue(act.gameManager.backgroundPlayer.isPlaying());
        click(R.id.rlBGSoundProperty);
        assertFalse(stored().isBackgroundSound());
        assertFalse(act.gameManager.backgroundPlayer.isPlaying());
    }

    @Test
    public void timerAsksFirstAndCancelTurnsItBackOff() {
        click(R.id.rlTimer);
        // The timer row asks for confirmation first; Cancel must leave both the switch and the
        // stored value off.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertFalse(on(R.id.btnSwitchTimer));
        assertFalse(stored().isTimerStatus());
        click(R.id.rlTimer);
        AlertDialog ok = ShadowAlertDialog.getLatestAlertDialog();
        ok.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(stored().isTimerStatus());
        ctl.close();
        open();
        assertTrue(on(R.id.btnSwitchTimer));
        // Reopening with the timer already on shows no new dialog: the latest dialog is still the
        // one confirmed earlier.
        assertSame(ok, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void languageRowPicksOnlineAndWarnsOffline() {
        Host.network(true);
        click(R.id.rlMulti_Lang);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LanguagePickerDialog);
        // Dismissed so the next check sees only the dialog created by the offline click.
        ShadowDialog.getLatestDialog().dismiss();
        Host.network(false);
        click(R.id.rlMulti_Lang);
        // When offline, the row shows the network error alert instead of the picker.
        assertEquals(act.getString(R.string.alert_Network_Error_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void faqAndContactOpenTheirIntents() {
        click(R.id.rlFaqs);
        Intent faq = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertTrue(faq.getDataString().startsWith("https://"));
        click(R.id.llContactus);
        // The contact row starts a chooser whose EXTRA_INTENT carries the mail send intent with
        // the message/rfc822 type.
        Intent mail = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
    }

    @Test
    public void consentRowShownAndOpensForm() {
        assertEquals(View.VISIBLE, act.findViewById(R.id.rlUserConsent).getVisibility());
        click(R.id.rlUserConsent);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Opening the form is expected to leave it on the ConsentManager singleton.
        assertNotNull(ConsentManager.getInstance().consentForm);
    }
}
