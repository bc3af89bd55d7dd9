/*
 * Keeps one process-wide record of the player's cube statistics: running totals, best times and
 * turn counts per cube size and mode, per-size finished flags, a win history and an achievements
 * manager. getStatisticsManager builds the single instance from local file storage or from
 * scratch. Game code feeds it through updateCommonStatistics and updateWinStatistics. The same
 * state is written to JSON for cloud sync, where a cloud copy is merged field by field. It is also
 * read to submit leaderboard scores and unlock achievements. The static context set by the loaders
 * is read by the getters, the score pushes and updateWinStatistics, and save() clears it.
 */
package com.alritec.cubicscube3dfullhd.controller;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.common.api.ResultCallback;
import com.google.example.games.basegameutils.GooglePlayServicesManager;
import com.alritec.cubicscube3dfullhd.R;
import com.alritec.cubicscube3dfullhd.cloud.GoogleCloudInfo;
import com.alritec.cubicscube3dfullhd.controller.achievements.AchevementsManager;
import com.alritec.cubicscube3dfullhd.controller.history.HistoryItem;
import com.alritec.cubicscube3dfullhd.controller.treasure.TreasureManger;
import com.alritec.cubicscube3dfullhd.core.controller.CubicsCubeSpinManager;
import com.alritec.cubicscube3dfullhd.utils.FilesUtility;
import com.alritec.cubicscube3dfullhd.utils.MathUtils;
import com.alritec.cubicscube3dfullhd.utils.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Serializable so the whole instance can be handed to FilesUtility.save; the cloud path
 * uses the hand-written JSON in toJSON and loadFromJson instead.
 */
public class StatisticsManager implements Serializable{

    /**
     * JSON keys shared by toJSON and loadFromJson; renaming one makes previously written blobs
     * fail to load, because loadFromJson reads every key with a throwing getter.
     */
    public static final String TOTAL_TIME_IN_GAME = "totalTimeInGame";
    public static final String TOTAL_TURNS = "totalTurns";
    public static final String COMPETITION_BEST_TIME_IN_MILLIS_2_X_2 = "competitionBestTimeInMillis2x2";
    public static final String COMPETITION_BEST_TURN_NUMBER_2_X_2 = "competitionBestTurnNumber2x2";
    public static final String COMPETITION_BEST_TIME_IN_MILLIS_3_X_3 = "competitionBestTimeInMillis3x3";
    public static final String COMPETITION_BEST_TURN_NUMBER_3_X_3 = "competitionBestTurnNumber3x3";
    public static final String COMPETITION_BEST_TIME_IN_MILLIS_4_X_4 = "competitionBestTimeInMillis4x4";
    public static final String COMPETITION_BEST_TURN_NUMBER_4_X_4 = "competitionBestTurnNumber4x4";
    public static final String COMPETITION_BEST_TIME_IN_MILLIS_5_X_5 = "competitionBestTimeInMillis5x5";
    public static final String COMPETITION_BEST_TURN_NUMBER_5_X_5 = "competitionBestTurnNumber5x5";
    public static final String LEARNING_BEST_TIME_IN_MILLIS = "learningBestTimeInMillis";
    public static final String LEARNING_BEST_TURN_NUMBER = "learningBestTurnNumber";
    public static final String TOTAL_FINISHED_CUBES = "totalFinishedCubes";
    public static final String HISTORY_ITEMS = "historyItems";
    public static final String CUBE_2_X_2_FINISHED = "cube_2x2_finished";
    public static final String CUBE_3_X_3_FINISHED = "cube_3x3_finished";
    public static final String CUBE_4_X_4_FINISHED = "cube_4x4_finished";
    public static final String CUBE_5_X_5_FINISHED = "cube_5x5_finished";
    public static final String ACHEVEMENTS_MANAGER = "achevementsManager";

    /**
     * loadFromJson only accepts a blob whose "version" value equals SERIAL_VERSION exactly; any
     * other value is rejected and the load yields null.
     */
    private static final String VERSION = "version";
    private static final String SERIAL_VERSION = "StatisticsManager_1.1";

    /**
     * The single shared instance; resolveStatisticsConflict may replace it with a merged copy.
     */
    private static StatisticsManager statisticsManager;

    /**
     * Persisted in its own file rather than inside this object's file, because save() nulls it
     * before serializing; it is null between save() and the next getStatisticsManager call.
     */
    private AchevementsManager achevementsManager;

    /**
     * Shared by every method that needs resources or other managers; only the first non-null
     * context passed to getStatisticsManager is kept, but loadFromJson overwrites it and save()
     * clears it.
     */
    private static Context context;

    /**
     * Lazily creates or reloads the singleton and then its achievements manager, so repeated calls
     * are cheap and also repair an instance whose manager was dropped by save().
     */
    public static StatisticsManager getStatisticsManager(Context aContext) {

        // A context is stored only when none is held, so later calls with a different context do
        // not replace it until save() clears it.
        if (context == null) {
            context = aContext;
        }

        // A failed or empty file load falls back to a fresh instance whose best values start at -1
        // and totals at 0.
        if (statisticsManager == null) {
            statisticsManager = (StatisticsManager) FilesUtility.load(StatisticsManager.class.getName(), context);
            if (statisticsManager == null) {
                statisticsManager = new StatisticsManager();
            }
        }

        // Checked on every call, not just on creation, because save() leaves the live instance
        // without its achievements manager.
        if (statisticsManager.achevementsManager == null) {
            statisticsManager.achevementsManager = (AchevementsManager) FilesUtility.load(AchevementsManager.class
                    .getName(), context);

            if (statisticsManager.achevementsManager == null) {
                statisticsManager.achevementsManager = new AchevementsManager(context);
            } else {
                // A manager restored from file is given the current context again, which a freshly
                // constructed one already receives in its constructor.
                statisticsManager.achevementsManager.setContext(context);
            }
        }
        return statisticsManager;
    }

    /**
     * Returns null both for null bytes and for any blob loadFromJson rejects, so callers test a
     * single null case.
     */
    public static StatisticsManager loadFromBytes(byte[] bytesFromCloud, Activity activity) {
        StatisticsManager resultedSM = null;
        if (bytesFromCloud != null) {
            // Decodes with the platform default charset, the same one toBytes uses to encode.
            resultedSM = loadFromJson(new String(bytesFromCloud), activity);
        }
        return resultedSM;
    }

    /**
     * Parses a blob into a new, unshared instance; returns null on null, blank or whitespace-only
     * text, a version mismatch, any missing key or any parse error, never a half-filled object.
     */
    public static StatisticsManager loadFromJson(String json, Activity activity) {
        StatisticsManager resultedSM = new StatisticsManager();
        // Overwrites the shared static context as a side effect, even when parsing later fails.
        context = activity;
        // Blank input skips parsing entirely; for example "   " trims to an empty string and
        // yields null.
        if (json != null && !json.trim().equals("")) {
            try {
                JSONObject obj = new JSONObject(json);
                String format = obj.getString(VERSION);
                // Every field is read with a throwing getter, so a blob missing even one key ends
                // in the catch block and returns null.
                if (format.equals(SERIAL_VERSION))
                {
                    resultedSM.competitionBestTimeInMillis2x2 = obj.getLong(COMPETITION_BEST_TIME_IN_MILLIS_2_X_2);
                    resultedSM.competitionBestTurnNumber2x2 = obj.getInt(COMPETITION_BEST_TURN_NUMBER_2_X_2);
                    resultedSM.competitionBestTimeInMillis3x3 = obj.getLong(COMPETITION_BEST_TIME_IN_MILLIS_3_X_3);
                    resultedSM.competitionBestTurnNumber3x3 = obj.getInt(COMPETITION_BEST_TURN_NUMBER_3_X_3);
                    resultedSM.competitionBestTimeInMillis4x4 = obj.getLong(COMPETITION_BEST_TIME_IN_MILLIS_4_X_4);
                    resultedSM.competitionBestTurnNumber4x4 = obj.getInt(COMPETITION_BEST_TURN_NUMBER_4_X_4);
                    resultedSM.competitionBestTimeInMillis5x5 = obj.getLong(COMPETITION_BEST_TIME_IN_MILLIS_5_X_5);
                    resultedSM.competitionBestTurnNumber5x5 = obj.getInt(COMPETITION_BEST_TURN_NUMBER_5_X_5);
                    resultedSM.learningBestTimeInMillis = obj.getLong(LEARNING_BEST_TIME_IN_MILLIS);
                    resultedSM.learningBestTurnNumber = obj.getInt(LEARNING_BEST_TURN_NUMBER);
                    resultedSM.totalTimeInGame = obj.getLong(TOTAL_TIME_IN_GAME);
                    resultedSM.totalFinishedCubes = obj.getInt(TOTAL_FINISHED_CUBES);
                    resultedSM.totalTurns = obj.getInt(TOTAL_TURNS);
                    resultedSM.cube_2x2_finished = obj.getBoolean(CUBE_2_X_2_FINISHED);
                    resultedSM.cube_3x3_finished = obj.getBoolean(CUBE_3_X_3_FINISHED);
                    resultedSM.cube_4x4_finished = obj.getBoolean(CUBE_4_X_4_FINISHED);
                    resultedSM.cube_5x5_finished = obj.getBoolean(CUBE_5_X_5_FINISHED);

                    // History items are stored as a nested object keyed by list index strings;
                    // every key is visited, whatever its number, so gaps left by skipped null
                    // items do not matter.
                    JSONObject historyItemsJSON = obj.getJSONObject(HISTORY_ITEMS);
                    Iterator<String> iter = historyItemsJSON.keys();
                    while(iter.hasNext()) {
                        String itemId = iter.next();
                        HistoryItem historyItem = HistoryItem.loadFromJson(historyItemsJSON.getString(itemId));
                        if (historyItem != null) {
                            resultedSM.historyItems.add(historyItem);
                        }
                    }

                    // The achievements manager is stored as a string value and parsed by its own
                    // loader; it is not given a context here.
                    AchevementsManager resultedAM = AchevementsManager.loadFromJson(obj.getString(ACHEVEMENTS_MANAGER));
                    resultedSM.achevementsManager = resultedAM;
                } else {
                    // Thrown inside the try so the catch below turns a version mismatch into a
                    // null result, like any other parse failure.
                    throw new RuntimeException("Unexpected loot format " + format);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                // Discards the partially filled instance so callers never see a mix of parsed
                // values and defaults.
                resultedSM = null;
            }
        } else {
            resultedSM = null;
        }

        return resultedSM;
    }

    /**
     * Loads the statistics key from the cloud and merges it into the local statistics. The work happens
     * asynchronously in the callback, not in this method.
     */
    public static void syncStatistics(final Activity activity) {
        // Runs when the cloud load (and any later conflict resolution) reports back; the same
        // callback object is handed on to conflict resolution, so its result comes back through
        // this method.
        ResultCallback<AppStateManager.StateResult> mResultCallback = new ResultCallback<AppStateManager.StateResult>() {

            @Override
            public void onResult(final AppStateManager.StateResult result) {

                // A result carries either loaded data or a conflict; the branches below handle
                // each, and if neither is present only the upload after them runs.
                AppStateManager.StateConflictResult conflictResult = result.getConflictResult();
                AppStateManager.StateLoadedResult loadedResult = result.getLoadedResult();

                // Retrieve the latest version of the statistic.
                StatisticsManager localSM = getStatisticsManager(activity);
                // Loaded data is merged into the live singleton in place; a blob that fails to
                // parse leaves local statistics unchanged.
                if (loadedResult != null) {


                    mergeStatistics(loadedResult.getLocalData(), localSM, activity);
                } else if (conflictResult != null) {
                    // Passes this callback so the outcome of the conflict resolution is delivered
                    // back here again.
                    resolveStatisticsConflict(conflictResult, this, activity);
                }

                // Runs after either branch and uploads the local singleton's state under the same
                // key that loadFromCloud reads below.
                GooglePlayServicesManager.getGooglePlayManager(activity).saveToCloud(localSM.toBytes(),
                        GoogleCloudInfo.STATISTICS_STATE_KEY);
            }

        };

        // Starts the asynchronous load; this method returns before any merge or upload has
        // happened.
        GooglePlayServicesManager.getGooglePlayManager(activity).loadFromCloud(mResultCallback, GoogleCloudInfo.STATISTICS_STATE_KEY);
    }

    /**
     * Parses both sides of a conflict, merges the cloud side into the local side, makes the merged
     * copy the live singleton and sends it as the resolved state.
     */
    private static void resolveStatisticsConflict(AppStateManager.StateConflictResult conflictResult,
                                                  ResultCallback<AppStateManager.StateResult> mResultCallback, Activity activity) {
        // Two versions of the state are in conflict.
        byte[] serverData = conflictResult.getServerData();
        byte[] localData = conflictResult.getLocalData();
        // Both blobs are decoded with loadFromJson, which also resets the static context to this
        // activity.
        StatisticsManager localSM = loadFromBytes(localData, activity);
        StatisticsManager cloudSM = loadFromBytes(serverData, activity);

        // The merge is only attempted when both sides parsed; if either is null the current
        // singleton is sent unchanged, so a corrupt server copy is replaced rather than merged.
        if (localSM != null && cloudSM != null) {
            localSM.mergeWithCloudSM(cloudSM);
            // Replaces the singleton so later getStatisticsManager calls return the merged state;
            // the merged copy's achievements manager is the one parsed from the local blob.
            statisticsManager = localSM;
            GooglePlayServicesManager.getGooglePlayManager(activity).resolveConflict(localSM.toBytes(), conflictResult,
                    mResultCallback);
        } else {
            // Error while parsing. Resolve the conflict by overwriting with the current statistics.
            GooglePlayServicesManager.getGooglePlayManager(activity).resolveConflict(statisticsManager.toBytes(),
                    conflictResult, mResultCallback);
        }
    }

    /**
     * Merges a cloud blob into the given local instance; nothing changes when the blob is null or
     * fails to parse.
     */
    private static void mergeStatistics(byte[] bytesFromCloud, StatisticsManager localSM, Activity activity) {

        StatisticsManager cloudSM = loadFromBytes(bytesFromCloud, activity);
        if (cloudSM != null) {
          localSM.mergeWithCloudSM(cloudSM);
        }
    }

    /**
     * The best-value updaters below share one rule: -1 means no record yet, so the first value is
     * always taken and later ones only when strictly smaller; e.g. -1 then 95000 gives 95000, then
     * 120000 leaves 95000, then 80000 gives 80000.
     */
    private void updateCompetitionBestTimeInMillis2x2(long time) {
        if (competitionBestTimeInMillis2x2 == -1 || time < competitionBestTimeInMillis2x2) {
            competitionBestTimeInMillis2x2 = time;
        }
    }

    private void updateCompetitionBestTimeInMillis3x3(long time) {
        if (competitionBestTimeInMillis3x3 == -1 || time < competitionBestTimeInMillis3x3) {
            competitionBestTimeInMillis3x3 = time;
        }
    }

    private void updateCompetitionBestTimeInMillis4x4(long time) {
        if (competitionBestTimeInMillis4x4 == -1 || time < competitionBestTimeInMillis4x4) {
            competitionBestTimeInMillis4x4 = time;
        }
    }

    private void updateCompetitionBestTimeInMillis5x5(long time) {
        if (competitionBestTimeInMillis5x5 == -1 || time < competitionBestTimeInMillis5x5) {
            competitionBestTimeInMillis5x5 = time;
        }
    }

    private void updateLearningBestTimeInMillis(long time) {
        if (learningBestTimeInMillis == -1 || time < learningBestTimeInMillis) {
            learningBestTimeInMillis = time;
        }
    }

    /**
     * The turn-count updaters use the same -1 sentinel and strictly-smaller rule as the time
     * updaters above.
     */
    private void updateCompetitionBestTurnNumber2x2(int turns) {
        if (competitionBestTurnNumber2x2 == -1 || turns < competitionBestTurnNumber2x2) {
            competitionBestTurnNumber2x2 = turns;
        }
    }

    private void updateCompetitionBestTurnNumber3x3(int turns) {
        if (competitionBestTurnNumber3x3 == -1 || turns < competitionBestTurnNumber3x3) {
            competitionBestTurnNumber3x3 = turns;
        }
    }

    private void updateCompetitionBestTurnNumber4x4(int turns) {
        if (competitionBestTurnNumber4x4 == -1 || turns < competitionBestTurnNumber4x4) {
            competitionBestTurnNumber4x4 = turns;
        }
    }

    private void updateCompetitionBestTurnNumber5x5(int turns) {
        if (competitionBestTurnNumber5x5 == -1 || turns < competitionBestTurnNumber5x5) {
            competitionBestTurnNumber5x5 = turns;
        }
    }

    private void updateLearningBestTurnNumber(int turns) {
        if (learningBestTurnNumber == -1 || turns < learningBestTurnNumber) {
            learningBestTurnNumber = turns;
        }
    }

    /**
     * Totals only grow here; no overflow check is made on the long or int sums.
     */
    private void increaseTotalTimeInGame(long totalTimeInGame) {
        this.totalTimeInGame += totalTimeInGame;
    }

    private void increaseTotalFinishedCubes() {
        totalFinishedCubes++;
    }

    private void increaseTotalTurns(int totalTurns) {
        this.totalTurns += totalTurns;
    }

    /**
     * Adds a game's time and turns to the lifetime totals; called separately from
     * updateWinStatistics, which does not touch these two totals.
     */
    public void updateCommonStatistics(long time, int turns) {
        increaseTotalTimeInGame(time);
        increaseTotalTurns(turns);
    }

    /**
     * Records a win using the mode and cube size from UserActivityManager: updates per-size or
     * learning records, appends a history entry, sets the finished flag and counts the cube.
     */
    public void updateWinStatistics(long time, int turns) {

        UserActivityManager userActivityManager = UserActivityManager.getUserActivityManager(context);
        UserActivityManager.Mode mode = userActivityManager.getMode();

        int cubeNumber;
        // In story mode the cube size is derived from the level, e.g. story level 4 gives
        // cubeNumber 3, which marks the 3x3 as finished but updates no competition record.
        if (mode == UserActivityManager.Mode.STORY) {
            cubeNumber = userActivityManager.getCurrentStoryLevel() - 1;
        } else {
            cubeNumber = userActivityManager.getCurrentCompetitionLearningCubesNumber();
        }

        // Called before the new history entry is appended below, so the treasure manager sees the
        // history without this win.
        TreasureManger.getTreasureManager(context).updateCubesInfo(cubeNumber, historyItems);

        // Only competition wins on sizes 2 to 5 update the per-size records; any other size falls
        // through to the default and changes no record.
        if(mode.equals(UserActivityManager.Mode.COMPETITION)) {
            switch (cubeNumber) {
                case 2:
                    updateCompetitionBestTimeInMillis2x2(time);
                    updateCompetitionBestTurnNumber2x2(turns);
                    break;

                case 3:
                    updateCompetitionBestTimeInMillis3x3(time);
                    updateCompetitionBestTurnNumber3x3(turns);
                    break;

                case 4:
                    updateCompetitionBestTimeInMillis4x4(time);
                    updateCompetitionBestTurnNumber4x4(turns);
                    break;

                case 5:
                    updateCompetitionBestTimeInMillis5x5(time);
                    updateCompetitionBestTurnNumber5x5(turns);
                    break;

                default:
                    break;
            }
        }


        // Learning records are a single pair, not per size, so a learning win of any size can
        // replace them.
        if(mode.equals(UserActivityManager.Mode.LERNING)) {
            updateLearningBestTimeInMillis(time);
            updateLearningBestTurnNumber(turns);
        }

        // Each win adds one entry stamped with the current wall-clock time in milliseconds.
        historyItems.add(new HistoryItem(mode, cubeNumber, time, turns, System.currentTimeMillis()));

        // Sizes outside 2 to 5 leave every finished flag unchanged, yet the win is still counted
        // in totalFinishedCubes below.
        markFinishedCube(cubeNumber);

        increaseTotalFinishedCubes();
    }

    /**
     * Sets the flag for sizes 2 to 5; the flags are never cleared here, only set.
     */
    private void markFinishedCube(int cubeNumber) {
        switch(cubeNumber) {
            case 2: {
                cube_2x2_finished = true;
                break;
            }
            case 3: {
                cube_3x3_finished = true;
                break;
            }
            case 4: {
                cube_4x4_finished = true;
                break;
            }
            case 5: {
                cube_5x5_finished = true;
                break;
            }
        }
    }

    /**
     * Submits scores only while signed in; the totals include time and turns of any game still in
     * progress.
     */
    public void pushScoresToLeaderboards() {

    	if (GooglePlayServicesManager.getGooglePlayManager().isSignedIn()) {
            // A best time still at the -1 sentinel is skipped, so boards only receive real
            // records.
            if(competitionBestTimeInMillis2x2 >= 0) {
                pushScoreToBestTime2x2Leaderboard(competitionBestTimeInMillis2x2);
            }
            if(competitionBestTimeInMillis3x3 >= 0) {
                pushScoreToBestTime3x3Leaderboard(competitionBestTimeInMillis3x3);
            }
            if(competitionBestTimeInMillis4x4 >= 0) {
                pushScoreToBestTime4x4Leaderboard(competitionBestTimeInMillis4x4);
            }
            if(competitionBestTimeInMillis5x5 >= 0) {
                pushScoreToBestTime5x5Leaderboard(competitionBestTimeInMillis5x5);
            }

            // Uses the getters rather than the fields so an unfinished game's time and turns are
            // added to the totals.
            pushScoreToMaxTimeInGameLeaderboard(getTotalTimeInGame());
            pushScoreToMaxTurnsLeaderboard(getTotalTurns());
        }
    }


    /**
     * Each leaderboard push looks up its leaderboard id from string resources through the static
     * context, which must be non-null when called.
     */
    public void pushScoreToBestTime2x2Leaderboard(long score) {
        GooglePlayServicesManager playServicesManager = GooglePlayServicesManager.getGooglePlayManager();
        playServicesManager.submitScore(context.getString(R.string.leaderboard_best_time_2x2), score);
    }

    /**
     * Reads the static playServicesManager field directly instead of calling getGooglePlayManager
     * as the 2x2 method does.
     */
    public void pushScoreToBestTime3x3Leaderboard(long score) {
        GooglePlayServicesManager.playServicesManager.submitScore(context.getString(R.string.leaderboard_best_time_3x3), score);
    }

    public void pushScoreToBestTime4x4Leaderboard(long score) {
        GooglePlayServicesManager.playServicesManager.submitScore(context.getString(R.string.leaderboard_best_time_4x4), score);
    }

    public void pushScoreToBestTime5x5Leaderboard(long score) {
        GooglePlayServicesManager.playServicesManager.submitScore(context.getString(R.string.leaderboard_best_time_5x5), score);
    }

    public void pushScoreToMaxTimeInGameLeaderboard(long score) {
        GooglePlayServicesManager.playServicesManager.submitScore(context.getString(R.string.leaderboard_max_time_in_game), score);
    }

    public void pushScoreToMaxTurnsLeaderboard(long score) {
        GooglePlayServicesManager.playServicesManager.submitScore(context.getString(R.string.leaderboard_max_turns), score);
    }

    /**
     * Runs all achievement checks only while signed in; each check unlocks an achievement once and
     * records that in achevementsManager so later calls skip it.
     */
    public void checkForAchevements() {
        if (GooglePlayServicesManager.getGooglePlayManager().isSignedIn()) {
            checkForNxNCubesAchevements();
            checkForWinTimeAchevements();
            checkForTurnsNumberAchevements();
            checkForTimeInGameAchevements();
        }
    }

    /**
     * An achievement is unlocked only if a size's finished flag is set and the manager has not
     * marked it yet; the mark is set right after the unlock request.
     */
    private void checkForNxNCubesAchevements() {
        if (!achevementsManager.isAchievement_2x2_cube_completed_unlocked() && cube_2x2_finished) {
            GooglePlayServicesManager.getGooglePlayManager().unlockAchievement(R.string.achievement_2x2_cube_completed);
            achevementsManager.setAchievement_2x2_cube_completed_unlocked();
        }

        if (!achevementsManager.isAchievement_3x3_cube_completed_unlocked() && cube_3x3_finished) {
            GooglePlayServicesManager.getGooglePlayManager().unlockAchievement(R.string.achievement_3x3_cube_completed);
            achevementsManager.setAchievement_3x3_cube_completed_unlocked();
        }

        if (!achevementsManager.isAchievement_4x4_cube_completed_unlocked() && cube_4x4_finished) {
            GooglePlayServicesManager.getGooglePlayManager().unlockAchievement(R.string.achievement_4x4_cube_completed);
            achevementsManager.setAchievement_4x4_cube_completed_unlocked();
        }

        if (!achevementsManager.isAchievement_5x5_cube_completed_unlocked() && cube_5x5_finished) {
            GooglePlayServicesManager.getGooglePlayManager().unlockAchievement(R.string.achievement_5x5_cube_completed);
            achevementsManager.setAchievement_5x5_cube_completed_unlocked();
        }
    }

    /**
     * Compares one best time across all competition sizes and learning, computed by MathUtils.min,
     * against descending thresholds, so a single fast record can unlock several tiers in one call.
     */
    private void checkForWinTimeAchevements() {
        long bestTime = MathUtils.min(new long[]{competitionBestTimeInMillis2x2, competitionBestTimeInMillis3x3, competitionBestTimeInMillis4x4, competitionBestTimeInMillis5x5, learningBestTimeInMillis});

        // Checks are independent, so a best time below the 5-minute bound but not the 3-minute
        // bound unlocks the 2-hour, 30, 15, 10 and 5-minute tiers together.
        if (!achevementsManager.isAchievement_time_2_hours_unlocked() && bestTime < TimeUtils.getHours(2)) {
            GooglePlayServicesManager.getGooglePlayManager().unlockAchievement(R.string.achievement_time__2_hours);
            achevementsManager.setAchievement_time_2_hours_unlocked();
        }

        if (!achevementsManager.isAchievement_time_30_minutes_unlocked() && bestTime < TimeUtils.getMinutes(30)) {
            GooglePlayServicesManager.getGooglePlayManager().unlockAchievement(R.string.achievement_time___30_minutes);
            achevementsManager.setAchievement_time_30_minutes_unlocked();
        }

        if (!achevementsManager.isAchievement_time_15_minutes_unlocked() && bestTime < TimeUtils.getMinutes(15)) {
            GooglePlayServicesManager.getGooglePlayManager().unlockAchievement(R.string.achievement_time___15_minutes);
            achevementsManager.setAchievement_time_15_minutes_unlocked();
        }

        if (!achevementsManager.isAchievement_time_10_minutes_unlocked() && bestTime < TimeUtils.getMinutes(10)) {
            GooglePlayServicesManager.getGooglePlayManager().unlockAchievement(R.string.achievement_time___10_minutes);
            achevementsManager.setAchievement_time_10_minutes_unlocked();
        }

        if (!achevementsManager.isAchievement_time_5_minutes_unlocked() && bestTime < TimeUtils.getMinutes(5)) {
            GooglePlayServicesManager.getGooglePlayManager().unlockAchievement(R.string.achievement_time___5_minutes);
            achevementsManager.setAchievement_time_5_minutes_unlocked();
        }

        if (!achevementsManager.isAchievement_time_3_minutes_unlocked() && bestTime < TimeUtils.getMinutes(3)) {
            GooglePlayServicesManager.getGooglePlayManager().unlockAchievement(R.string.achievement_time___3_minutes);
            achevementsManager.setAchievement_time_3_minutes_unlocked();
        }

        if (!achevementsManager.isAchievement_time_1_minute_unlocked() && bestTime < TimeUtils.getMinutes(1)) {
            GooglePlayServicesManager.getGooglePlayManager().unlockAchievement(R.string.achievement_time___1_minute);
            achevementsManager.setAchievement_time_1_minute_unlocked();
        }
    }

    /**
     * Uses lifetime turns including an in-progress game; thresholds are strict, so exactly 50
     * turns does not unlock the 50-turn achievement.
     */
    private void checkForTurnsNumberAchevements() {
        int turns = getTotalTurns();

        // For example 120 total turns unlocks the 50 and 100 tiers and leaves 500 and 1000 locked.
        if (!achevementsManager.isAchievement_50_turns_of_cubes_facets_unlocked() && turns > 50) {
            GooglePlayServicesManager.getGooglePlayManager().unlockAchievement(R.string.achievement_50_turns_of_cubes_facets);
            achevementsManager.setAchievement_50_turns_of_cubes_facets_unlocked();
        }

        if (!achevementsManager.isAchievement_100_turns_of_cubes_facets_unlocked() && turns > 100) {
            GooglePlayServicesManager.getGooglePlayManager().unlockAchievement(R.string.achievement_100_turns_of_cubes_facets);
            achevementsManager.setAchievement_100_turns_of_cubes_facets_unlocked();
        }

        if (!achevementsManager.isAchievement_500_turns_of_cubes_facets_unlocked() && turns > 500) {
            GooglePlayServicesManager.getGooglePlayManager().unlockAchievement(R.string.achievement_500_turns_of_cubes_facets);
            achevementsManager.setAchievement_500_turns_of_cubes_facets_unlocked();
        }

        if (!achevementsManager.isAchievement_1000_turns_of_cubes_facets_unlocked() && turns > 1000) {
            GooglePlayServicesManager.getGooglePlayManager().unlockAchievement(R.string.achievement_1000_turns_of_cubes_facets);
            achevementsManager.setAchievement_1000_turns_of_cubes_facets_unlocked();
        }
    }

    /**
     * Compares total time in game, including an unfinished game, against strictly exceeded bounds
     * from TimeUtils for 1 minute up to 1 month.
     */
    private void checkForTimeInGameAchevements() {
        long timeInGame = getTotalTimeInGame();

        if (!achevementsManager.isAchievement_1_minute_in_game_unlocked() && timeInGame > TimeUtils.getMinutes(1)) {
            GooglePlayServicesManager.getGooglePlayManager().unlockAchievement(R.string.achievement_1_minute_in_game);
            achevementsManager.setAchievement_1_minute_in_game_unlocked();
        }

        if (!achevementsManager.isAchievement_1_hour_in_game_unlocked() && timeInGame > TimeUtils.getHours(1)) {
            GooglePlayServicesManager.getGooglePlayManager().unlockAchievement(R.string.achievement_1_hour_in_game);
            achevementsManager.setAchievement_1_hour_in_game_unlocked();
        }

        if (!achevementsManager.isAchievement_6_hours_in_game_unlocked() && timeInGame > TimeUtils.getHours(6)) {
            GooglePlayServicesManager.getGooglePlayManager().unlockAchievement(R.string.achievement_6_hour_in_game);
            achevementsManager.setAchievement_6_hours_in_game_unlocked();
        }

        if (!achevementsManager.isAchievement_1_day_in_game_unlocked() && timeInGame > TimeUtils.getDays(1)) {
            GooglePlayServicesManager.getGooglePlayManager().unlockAchievement(R.string.achievement_1_day_in_game);
            achevementsManager.setAchievement_1_day_in_game_unlocked();
        }

        if (!achevementsManager.isAchievement_10_days_in_game_unlocked() && timeInGame > TimeUtils.getDays(10)) {
            GooglePlayServicesManager.getGooglePlayManager().unlockAchievement(R.string.achievement_10_day_in_game);
            achevementsManager.setAchievement_10_days_in_game_unlocked();
        }

        if (!achevementsManager.isAchievement_1_month_in_game_unlocked() && timeInGame > TimeUtils.getMonths(1)) {
            GooglePlayServicesManager.getGooglePlayManager().unlockAchievement(R.string.achievement_1_month_in_game);
            achevementsManager.setAchievement_1_month_in_game_unlocked();
        }
    }

    /**
     * Persists the achievements manager to its own file, then this object without its context and
     * achievements manager; does nothing when no context is held.
     */
    public void save() {
        if (context != null) {
            // Saved first, while the reference still exists, because it is dropped from this
            // object below.
            achevementsManager.save();
            Context savedContext = context;
            // Clearing both fields keeps them out of the serialized object; afterwards
            // getStatisticsManager must be called again before any method that needs the context
            // or the achievements manager.
            context = null;
            achevementsManager = null;
            FilesUtility.save(StatisticsManager.class.getName(), this, savedContext);
        }
    }

    /**
     * Adds the running game's elapsed time to the stored total without storing it, e.g. 60000
     * saved plus 15000 in progress returns 75000.
     */
    public long getTotalTimeInGame() {
        long timeInGame = totalTimeInGame;
        // Needs the static context to reach the spin manager, so it is meant to be called after
        // getStatisticsManager.
        if (CubicsCubeSpinManager.getSpinManager(context).isGameInProgress()) {
            timeInGame += CubicsCubeSpinManager.getSpinManager(context).getCurrentGameTimeInMillis();
        }
        return timeInGame;
    }

    /**
     * Like getTotalTimeInGame, adds the running game's turn count without changing the stored
     * total.
     */
    public int getTotalTurns() {
        int turns = totalTurns;
        if (CubicsCubeSpinManager.getSpinManager(context).isGameInProgress()) {
            turns += CubicsCubeSpinManager.getSpinManager(context).getCurrentTurnNumber();
        }
        return turns;
    }

    /**
     * The best-value getters return -1 when no record exists yet.
     */
    public long getCompetitionBestTimeInMillis2x2() {
        return competitionBestTimeInMillis2x2;
    }

    public int getCompetitionBestTurnNumber2x2() {
        return competitionBestTurnNumber2x2;
    }

    public long getCompetitionBestTimeInMillis3x3() {
        return competitionBestTimeInMillis3x3;
    }

    public int getCompetitionBestTurnNumber3x3() {
        return competitionBestTurnNumber3x3;
    }

    public long getCompetitionBestTimeInMillis4x4() {
        return competitionBestTimeInMillis4x4;
    }

    public int getCompetitionBestTurnNumber4x4() {
        return competitionBestTurnNumber4x4;
    }

    public long getCompetitionBestTimeInMillis5x5() {
        return competitionBestTimeInMillis5x5;
    }

    public int getCompetitionBestTurnNumber5x5() {
        return competitionBestTurnNumber5x5;
    }

    public long getLearningBestTimeInMillis() {
        return learningBestTimeInMillis;
    }

    public int getLearningBestTurnNumber() {
        return learningBestTurnNumber;
    }

    // table variables
    private long totalTimeInGame;
    /**
     * Lifetime counters start at 0 and only grow locally; a cloud merge can raise them to the
     * cloud's larger value.
     */
    private int totalFinishedCubes;
    private int totalTurns;
    /**
     * -1 marks no recorded best; the update and merge methods treat it as empty rather than as a
     * real value.
     */
    private long competitionBestTimeInMillis2x2 = -1;
    private int competitionBestTurnNumber2x2 = -1;
    private long competitionBestTimeInMillis3x3 = -1;
    private int competitionBestTurnNumber3x3 = -1;
    private long competitionBestTimeInMillis4x4 = -1;
    private int competitionBestTurnNumber4x4 = -1;
    private long competitionBestTimeInMillis5x5 = -1;
    private int competitionBestTurnNumber5x5 = -1;
    private long learningBestTimeInMillis = -1;
    private int learningBestTurnNumber = -1;

    /**
     * Win history in insertion order; toJSON uses the list positions as JSON keys.
     */
    private ArrayList<HistoryItem> historyItems = new ArrayList<>();

    public int getTotalFinishedCubes() {
        return totalFinishedCubes;
    }

    /**
     * Returns the live list itself, so changes made by callers alter the statistics directly.
     */
    public ArrayList<HistoryItem> getHistoryItems() {
        return historyItems;
    }

    /**
     * Per-size completion flags, set by markFinishedCube and by merging; nothing in this class
     * sets them back to false.
     */
    private boolean cube_2x2_finished;
    private boolean cube_3x3_finished;
    private boolean cube_4x4_finished;
    private boolean cube_5x5_finished;

    /**
     * Merges cloud values into this instance in place: best values through
     * MathUtils.getStatisticsMin, totals by maximum, flags by OR, history by union, achievements
     * by the manager's own merge.
     */
    public void mergeWithCloudSM(StatisticsManager cloudSM) {
        // Best times and turns go through getStatisticsMin rather than plain Math.min, since -1
        // here means no record.
        competitionBestTimeInMillis2x2 = MathUtils.getStatisticsMin(competitionBestTimeInMillis2x2, cloudSM.competitionBestTimeInMillis2x2);
        competitionBestTurnNumber2x2 = MathUtils.getStatisticsMin(competitionBestTurnNumber2x2, cloudSM.competitionBestTurnNumber2x2);
        competitionBestTimeInMillis3x3 = MathUtils.getStatisticsMin(competitionBestTimeInMillis3x3, cloudSM.competitionBestTimeInMillis3x3);
        competitionBestTurnNumber3x3 = MathUtils.getStatisticsMin(competitionBestTurnNumber3x3, cloudSM.competitionBestTurnNumber3x3);
        competitionBestTimeInMillis4x4 = MathUtils.getStatisticsMin(competitionBestTimeInMillis4x4, cloudSM.competitionBestTimeInMillis4x4);
        competitionBestTurnNumber4x4 = MathUtils.getStatisticsMin(competitionBestTurnNumber4x4, cloudSM.competitionBestTurnNumber4x4);
        competitionBestTimeInMillis5x5 = MathUtils.getStatisticsMin(competitionBestTimeInMillis5x5, cloudSM.competitionBestTimeInMillis5x5);
        competitionBestTurnNumber5x5 = MathUtils.getStatisticsMin(competitionBestTurnNumber5x5, cloudSM.competitionBestTurnNumber5x5);
        learningBestTimeInMillis = MathUtils.getStatisticsMin(learningBestTimeInMillis, cloudSM.learningBestTimeInMillis);
        learningBestTurnNumber = MathUtils.getStatisticsMin(learningBestTurnNumber, cloudSM.learningBestTurnNumber);

        // Totals take the larger value, not the sum, e.g. 300 local and 450 cloud become 450.
        totalTimeInGame = Math.max(totalTimeInGame, cloudSM.totalTimeInGame);
        totalFinishedCubes = Math.max(totalFinishedCubes, cloudSM.totalFinishedCubes);
        totalTurns = Math.max(totalTurns, cloudSM.totalTurns);

        // A flag set on either side stays set after the merge.
        cube_2x2_finished |= cloudSM.cube_2x2_finished;
        cube_3x3_finished |= cloudSM.cube_3x3_finished;
        cube_4x4_finished |= cloudSM.cube_4x4_finished;
        cube_5x5_finished |= cloudSM.cube_5x5_finished;

        // The history list is replaced by the list MathUtils.union returns.
        historyItems = MathUtils.union(historyItems, cloudSM.historyItems);

        // Requires this instance's achievements manager to be non-null.
        achevementsManager.mergeWithCloudAM(cloudSM.achevementsManager);
    }

    /**
     * Encodes with the platform default charset; loadFromBytes decodes the same way.
     */
    public byte[] toBytes() {
        return toJSON().getBytes();
    }

    /**
     * Writes every key that loadFromJson requires, so a blob from here parses back in full; a JSON
     * error is rethrown unchecked instead of returning partial output.
     */
    private String toJSON() {
        try {
            JSONObject obj = new JSONObject();
            // The version tag written here is the exact value loadFromJson checks before reading
            // anything else.
            obj.put(VERSION, SERIAL_VERSION);

            obj.put(COMPETITION_BEST_TIME_IN_MILLIS_2_X_2, competitionBestTimeInMillis2x2);
            obj.put(COMPETITION_BEST_TURN_NUMBER_2_X_2, competitionBestTurnNumber2x2);
            obj.put(COMPETITION_BEST_TIME_IN_MILLIS_3_X_3, competitionBestTimeInMillis3x3);
            obj.put(COMPETITION_BEST_TURN_NUMBER_3_X_3, competitionBestTurnNumber3x3);
            obj.put(COMPETITION_BEST_TIME_IN_MILLIS_4_X_4, competitionBestTimeInMillis4x4);
            obj.put(COMPETITION_BEST_TURN_NUMBER_4_X_4, competitionBestTurnNumber4x4);
            obj.put(COMPETITION_BEST_TIME_IN_MILLIS_5_X_5, competitionBestTimeInMillis5x5);
            obj.put(COMPETITION_BEST_TURN_NUMBER_5_X_5, competitionBestTurnNumber5x5);

            obj.put(LEARNING_BEST_TIME_IN_MILLIS, learningBestTimeInMillis);
            obj.put(LEARNING_BEST_TURN_NUMBER, learningBestTurnNumber);
            obj.put(TOTAL_TIME_IN_GAME, totalTimeInGame);
            obj.put(TOTAL_FINISHED_CUBES, totalFinishedCubes);
            obj.put(TOTAL_TURNS, totalTurns);
            obj.put(CUBE_2_X_2_FINISHED, cube_2x2_finished);
            obj.put(CUBE_3_X_3_FINISHED, cube_3x3_finished);
            obj.put(CUBE_4_X_4_FINISHED, cube_4x4_finished);
            obj.put(CUBE_5_X_5_FINISHED, cube_5x5_finished);

            // History is written as an object keyed "0", "1", ... by list position; a null entry
            // is skipped, leaving a gap in the keys.
            JSONObject historyItemsJSON = new JSONObject();
            for(Integer i = 0; i < historyItems.size(); i++) {
                HistoryItem hi = historyItems.get(i);
                if (hi != null) {
                    historyItemsJSON.put(i.toString(), hi.toJSON());
                }
            }
            obj.put(HISTORY_ITEMS, historyItemsJSON);

            // Needs a non-null achievements manager, so calling toBytes after save() without a new
            // getStatisticsManager call fails here.
            obj.put(ACHEVEMENTS_MANAGER, achevementsManager.toJSON());

            return obj.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
            // Wraps the checked JSONException so toBytes and its callers need no checked exception
            // handling.
            throw new RuntimeException("Error converting save data to JSON.", ex);
        }
    }
}
