// Stand-in for Google Play Games' LeaderboardScore: the player's score on a leaderboard.
// Not the real library.
package com.google.android.gms.games.leaderboard;

public interface LeaderboardScore {
    long getRawScore();
}
