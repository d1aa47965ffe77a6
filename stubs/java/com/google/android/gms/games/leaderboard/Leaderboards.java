// Stand-in for Play Games' Leaderboards: submitted scores are recorded on this device; the intent opens the leaderboards screen.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.LinkedHashMap;
import java.util.Map;

public class Leaderboards {
    public static final String ACTION_VIEW_LEADERBOARDS = "com.google.android.gms.games.VIEW_LEADERBOARDS";

    private final Map<String, Long> scores = new LinkedHashMap<>();

    public synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        // Keeps the last score, even a worse one, whereas Play Games itself keeps each player's
        // best.
        scores.put(leaderboardId, score);
    }

    public synchronized Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        Intent intent = new Intent(ACTION_VIEW_LEADERBOARDS);
        for (Map.Entry<String, Long> entry : scores.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue().longValue());
        }
        return intent;
    }
}
