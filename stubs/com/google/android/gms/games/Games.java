// A stand-in for Play Games services: it plays the game's server in memory for this process,
// keeping the unlocked achievement ids and each leaderboard's best score. No network.
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.standin.ApiClient;
import com.google.android.gms.standin.ReadyResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class Games {
    private static final Set<String> unlockedIds = new LinkedHashSet<String>();
    private static final Map<String, Long> bestScores = new HashMap<String, Long>();

    public static final Achievements Achievements = new Achievements() {
        @Override
        public void unlock(ApiClient client, String id) {
            unlockedIds.add(id);
        }

        @Override
        public PendingResult<LoadAchievementsResult> load(ApiClient client, boolean forceReload) {
            // Only unlocked ids are returned, all as unlocked, whereas the real load returns every
            // achievement of the game, locked ones included with their own states.
            ArrayList<Achievement> achievements = new ArrayList<Achievement>();
            for (String id : unlockedIds) {
                achievements.add(new Achievement(id, Achievement.STATE_UNLOCKED));
            }
            final AchievementBuffer buffer = new AchievementBuffer(achievements);
            return new ReadyResult<LoadAchievementsResult>(new LoadAchievementsResult() {
                @Override
                public AchievementBuffer getAchievements() {
                    return buffer;
                }

                @Override
                public Status getStatus() {
                    return new Status(GamesStatusCodes.STATUS_OK);
                }
            });
        }

        @Override
        public Intent getAchievementsIntent(ApiClient client) {
            return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS")
                    .putStringArrayListExtra("unlocked", new ArrayList<String>(unlockedIds));
        }
    };

    // Without a console to set each board's order, every board keeps its largest score.
    public static final Leaderboards Leaderboards = new Leaderboards() {
        @Override
        public void submitScore(ApiClient client, String leaderboardId, long score) {
            Long best = bestScores.get(leaderboardId);
            if (best == null || score > best) {
                bestScores.put(leaderboardId, score);
            }
        }

        @Override
        public Intent getAllLeaderboardsIntent(ApiClient client) {
            Bundle scores = new Bundle();
            for (Map.Entry<String, Long> entry : bestScores.entrySet()) {
                scores.putLong(entry.getKey(), entry.getValue());
            }
            return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS").putExtra("best_scores", scores);
        }
    };
}
