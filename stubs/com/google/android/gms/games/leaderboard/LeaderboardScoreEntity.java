// Stand-in for Google Play Games' LeaderboardScoreEntity: a score kept on this device.
// Not the real library.
package com.google.android.gms.games.leaderboard;

public final class LeaderboardScoreEntity implements LeaderboardScore {
    private final long rawScore;

    public LeaderboardScoreEntity(long rawScore) {
        this.rawScore = rawScore;
    }

    public long getRawScore() {
        return rawScore;
    }
}
