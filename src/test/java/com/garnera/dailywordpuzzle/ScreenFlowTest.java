package com.garnera.dailywordpuzzle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.garnera.support.ApplicationStorage;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import gameserver.GameServer;
import testhost.Host;

@RunWith(RobolectricTestRunner.class)
public class ScreenFlowTest {
    GameServer server;
    ActivityController<?> c1, c2;

    @Before public void setUp() throws Exception {
        Host.registerSounds();
        server = Host.startServer(new File("stubs/data"));
    }

    @After public void tearDown() {
        if (c2 != null) c2.close();
        if (c1 != null) c1.close();
        server.stop();
        System.clearProperty("dailywordpuzzle.server");
    }

    @Test public void explore() {
        c1 = Robolectric.buildActivity(LanguageActivity.class).setup();
        LanguageActivity lang = (LanguageActivity) c1.get();
        lang.findViewById(R.id.rlMainFr).performClick();
        Host.idleUntil(() -> shadowOf(lang).peekNextStartedActivity() != null, 5000);
        Intent i = shadowOf(lang).getNextStartedActivity();
        System.out.println("NEXT " + i);
        c2 = Robolectric.buildActivity(MainActivity.class, i).setup();
        MainActivity main = (MainActivity) c2.get();
        Host.idleUntil(() -> ApplicationStorage.getInstance().getPurchases().size() > 0, 10000);
        Host.idle();
        System.out.println("MONTHS " + ApplicationStorage.getInstance().getPurchases());
        ViewPager vp = main.findViewById(R.id.viewPager);
        System.out.println("PAGES " + vp.getChildCount() + " year " + ((android.widget.TextView) main.findViewById(R.id.tvPageYear)).getText());
        dump(main.getWindow().getDecorView(), "");
    }

    static void dump(View v, String ind) {
        String s = ind + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + " vis=" + v.getVisibility();
        if (v instanceof android.widget.TextView) s += " '" + ((android.widget.TextView) v).getText() + "'";
        System.out.println(s);
        if (v instanceof android.view.ViewGroup) for (int k = 0; k < ((android.view.ViewGroup) v).getChildCount(); k++) dump(((android.view.ViewGroup) v).getChildAt(k), ind + " ");
    }
}
