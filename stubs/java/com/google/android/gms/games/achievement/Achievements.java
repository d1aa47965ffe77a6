// Stand-in for Play Games' Achievements: unlocks are recorded on this device; the intent opens the achievements screen.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class Achievements {
    public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";
    public static final String EXTRA_UNLOCKED = "com.google.android.gms.games.UNLOCKED";

    private final Set<String> unlocked = Collections.synchronizedSet(new LinkedHashSet<String>());

    public void unlock(GoogleApiClient client, String id) {
        // The client is ignored and the unlock stays here, whereas the real API sends it to Play
        // Games.
        unlocked.add(id);
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent(ACTION_VIEW_ACHIEVEMENTS).putStringArrayListExtra(EXTRA_UNLOCKED, new ArrayList<>(unlocked));
    }
}
