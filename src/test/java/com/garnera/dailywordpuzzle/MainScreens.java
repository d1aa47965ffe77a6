package com.garnera.dailywordpuzzle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import testhost.Host;

/** Opens screens as the app does and reads the main screen's month tiles (shared by the screen tests). */
final class MainScreens {
    private final List<ActivityController<?>> open = new ArrayList<>();

    <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        open.add(c);
        return c.get();
    }

    void closeAll() {
        for (int k = open.size() - 1; k >= 0; k--)
            open.get(k).close();
        open.clear();
    }

    static Intent awaitStarted(Activity from) {
        Host.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 5000);
        return shadowOf(from).getNextStartedActivity();
    }

    /** First run: the language screen's row with this id is chosen and the main screen it opens is started. */
    MainActivity chooseLanguage(int rowId) {
        LanguageActivity lang = launch(LanguageActivity.class, null);
        lang.findViewById(rowId).performClick();
        return launch(MainActivity.class, awaitStarted(lang));
    }

    static String year(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tvPageYear)).getText().toString();
    }

    static void awaitYear(MainActivity main, String year) {
        Host.idleUntil(() -> year.equals(year(main)), 10000);
    }

    /** The shown page's tiles as "MONTH=label[ ring]": label "Play" or the unlock offer, ring when the progress ring shows. */
    static List<String> tiles(View root) {
        List<String> out = new ArrayList<>();
        if (root.getId() == R.id.llThemeElement)
            out.add(((TextView) root.findViewById(R.id.tvThemeMonthName)).getText() + "="
                    + ((TextView) root.findViewById(R.id.tvPlay)).getText()
                    + (root.findViewById(R.id.donut_progress).getVisibility() == View.VISIBLE ? " ring" : ""));
        else if (root instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) root).getChildCount(); k++)
                out.addAll(tiles(((ViewGroup) root).getChildAt(k)));
        return out;
    }

    static View tile(View root, String month) {
        for (View v : root.getTouchables())
            if (v.getId() == R.id.llThemeElement
                    && month.contentEquals(((TextView) v.findViewById(R.id.tvThemeMonthName)).getText()))
                return v;
        return null;
    }
}
