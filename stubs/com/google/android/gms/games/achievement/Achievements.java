// A stand-in for the Play Games achievements API; Games holds its in-memory server. No network.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.standin.ApiClient;

public interface Achievements {

    interface LoadAchievementsResult extends Result {
        AchievementBuffer getAchievements();
    }

    void unlock(ApiClient client, String id);

    PendingResult<LoadAchievementsResult> load(ApiClient client, boolean forceReload);

    Intent getAchievementsIntent(ApiClient client);
}
