package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Play Games' leaderboards (no Play services here): each leaderboard keeps the best
 * score submitted to it; the leaderboards screen is an intent with the ids in it.
 */
public final class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
    /** Best score per leaderboard id. */
    public static final Map<String, Long> scores = new ConcurrentHashMap<>();

    LeaderboardsClient() {
    }

    public void submitScore(String leaderboardId, long score) {
        // Only the higher score is kept, where Play Games keeps the lower one for boards set as
        // smaller-is-better.
        scores.merge(leaderboardId, score, Math::max);
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARDS)
                .putExtra("leaderboard_ids", scores.keySet().toArray(new String[0])));
    }
}
