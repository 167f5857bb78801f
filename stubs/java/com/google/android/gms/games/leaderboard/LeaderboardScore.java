/* Stand-in (stubs/) for a Google Play games leaderboard score. */
package com.google.android.gms.games.leaderboard;

public class LeaderboardScore {
    private final long score;

    public LeaderboardScore(long score) {
        this.score = score;
    }

    public long getRawScore() {
        return score;
    }
}
