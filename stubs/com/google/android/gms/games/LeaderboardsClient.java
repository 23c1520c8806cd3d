// Stand-in for Google Play Games' LeaderboardsClient: the player's best score per leaderboard is
// kept on this device (larger is better, one all-time score). Not the real library.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreEntity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {
    private final SharedPreferences prefs;

    LeaderboardsClient(Context context, GoogleSignInAccount account) {
        prefs = context.getSharedPreferences("com.google.android.gms.games.leaderboards", Context.MODE_PRIVATE);
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                .putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId));
    }

    public void submitScore(String leaderboardId, long score) {
        String key = "score." + leaderboardId;
        if (!prefs.contains(key) || prefs.getLong(key, 0) < score) {
            prefs.edit().putLong(key, score).commit();
        }
    }

    /** The result holds null while the player has no score on the leaderboard. */
    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId,
                                                                                  int span, int leaderboardCollection) {
        // leaderboardCollection is ignored too; public and friends collections get the same score.
        String key = "score." + leaderboardId;
        LeaderboardScore score = null;
        if (prefs.contains(key)) {
            score = new LeaderboardScoreEntity(prefs.getLong(key, 0));
        }
        return Tasks.forResult(new AnnotatedData<>(score, false));
    }
}
