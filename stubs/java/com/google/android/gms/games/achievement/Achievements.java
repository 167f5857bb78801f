/* Stand-in (stubs/) for Google Play games achievements. */
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public interface Achievements {
    interface LoadAchievementsResult extends Result {
        AchievementBuffer getAchievements();
    }

    PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload);

    void unlock(GoogleApiClient client, String id);
}
