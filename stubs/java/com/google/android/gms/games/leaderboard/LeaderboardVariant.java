/* Stand-in (stubs/) for Google Play games leaderboard variants. */
package com.google.android.gms.games.leaderboard;

public final class LeaderboardVariant {
    public static final int TIME_SPAN_ALL_TIME = 2;
    public static final int COLLECTION_SOCIAL = 1;

    private LeaderboardVariant() {
    }
}
