// A stand-in for the Play Games leaderboards API; Games holds its in-memory server. No network.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.standin.ApiClient;

public interface Leaderboards {

    void submitScore(ApiClient client, String leaderboardId, long score);

    Intent getAllLeaderboardsIntent(ApiClient client);
}
