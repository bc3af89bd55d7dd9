/*
 * Pushes the player's local progress to Google Play services, but only when the player is signed
 * in: achievements are checked, scores go to leaderboards, statistics are synced, and the treasure
 * sync runs last and receives the listener. When not signed in, nothing runs and the listener is
 * never called.
 */
package com.alritec.cubicscube3dfullhd.cloud;

import android.app.Activity;

import com.google.example.games.basegameutils.GooglePlayServicesManager;
import com.alritec.cubicscube3dfullhd.controller.StatisticsManager;
import com.alritec.cubicscube3dfullhd.controller.treasure.TreasureManger;

public class CloudSyncHelper {
    public static void syncAll(final Activity activity, final SyncListener syncListener) {
        GooglePlayServicesManager gpm = GooglePlayServicesManager.getGooglePlayManager(activity);
        if (gpm.isSignedIn()) {
            StatisticsManager.getStatisticsManager(activity).checkForAchevements();
            StatisticsManager.getStatisticsManager(activity).pushScoresToLeaderboards();
            StatisticsManager.syncStatistics(activity);
            TreasureManger.syncTreasureWithAchievements(syncListener);
        }
    }

    /**
     * Convenience overload that passes a listener which does nothing on completion.
     */
    public static void syncAll(final Activity activity) {
        syncAll(activity, new SyncListener() {
            @Override
            public void onSyncCompleted() {

            }
        });
    }
}
