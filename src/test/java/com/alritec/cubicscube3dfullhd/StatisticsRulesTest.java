/*
 * Checks the statistics manager's rules directly rather than through screens: best records per
 * mode and size, running totals and history, merging with a copy loaded from cloud bytes, the byte
 * format's round trip and rejection of bad input, and achievement unlocks. Wins are filed under
 * the mode and cube number set on the user manager at the time of each update, so each test sets
 * these before calling. State is read through getters and through the JSON that toBytes produces,
 * and unlocks through a static set of ids kept on the Games class.
 */
package com.alritec.cubicscube3dfullhd;

import com.alritec.cubicscube3dfullhd.controller.StatisticsManager;
import com.alritec.cubicscube3dfullhd.controller.UserActivityManager;
import com.alritec.cubicscube3dfullhd.controller.UserActivityManager.Mode;
import com.alritec.cubicscube3dfullhd.controller.history.HistoryItem;
import com.alritec.cubicscube3dfullhd.ui.menues.MainMenuActivity;
import com.alritec.cubicscube3dfullhd.utils.TimeUtils;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GooglePlayServicesManager;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 3, 6, 8 and 12: the statistics rules (StatisticsManager) behind wins, results, cloud merge and achievements. */
public class StatisticsRulesTest extends AppTest {

    @Test
    public void winsKeepTheLowestRecordPerModeAndSize() throws Exception {
        UserActivityManager user = UserActivityManager.getUserActivityManager(app());
        StatisticsManager sm = StatisticsManager.getStatisticsManager(app());
        user.setMode(Mode.COMPETITION);
        user.setCurrentCompetitionLearningCubesNumber(2);
        // Time and turns are kept apart, each at its lowest over the three 2x2 wins: 4000 ms from
        // the third win and 20 turns from the second.
        sm.updateWinStatistics(5000, 30);
        sm.updateWinStatistics(6000, 20);
        sm.updateWinStatistics(4000, 25);
        user.setCurrentCompetitionLearningCubesNumber(5);
        sm.updateWinStatistics(9000, 50);
        // Learning mode keeps one record across sizes: the lower of its two wins in time (7000)
        // and in turns (35).
        user.setMode(Mode.LERNING);
        user.setCurrentCompetitionLearningCubesNumber(4);
        sm.updateWinStatistics(7000, 40);
        sm.updateWinStatistics(8000, 35);
        user.setMode(Mode.STORY);
        // Two story level steps come before the story win, whose history item then reports 3
        // cubes.
        user.increaseCurrentStoryLevel();
        user.increaseCurrentStoryLevel();
        sm.updateWinStatistics(3000, 12);
        // Common updates add to the totals, 1000 + 500 = 1500 ms and 10 + 5 = 15 turns, while
        // finished cubes and history entries count the seven win updates only.
        sm.updateCommonStatistics(1000, 10);
        sm.updateCommonStatistics(500, 5);

        assertEquals(4000, sm.getCompetitionBestTimeInMillis2x2());
        assertEquals(20, sm.getCompetitionBestTurnNumber2x2());
        assertEquals(9000, sm.getCompetitionBestTimeInMillis5x5());
        assertEquals(50, sm.getCompetitionBestTurnNumber5x5());
        // -1 marks a size with no competition record.
        assertEquals(-1, sm.getCompetitionBestTimeInMillis3x3());
        assertEquals(-1, sm.getCompetitionBestTurnNumber4x4());
        assertEquals(7000, sm.getLearningBestTimeInMillis());
        assertEquals(35, sm.getLearningBestTurnNumber());
        assertEquals(7, sm.getTotalFinishedCubes());
        assertEquals(1500, sm.getTotalTimeInGame());
        assertEquals(15, sm.getTotalTurns());
        assertEquals(7, sm.getHistoryItems().size());
        HistoryItem story = sm.getHistoryItems().get(6);
        assertEquals(Mode.STORY, story.getMode());
        assertEquals(3, story.getCubesNumber());
        assertEquals(3000, story.getWinTime());
        assertEquals(12, story.getTurns());
        // All four sizes end up marked finished, the story win counting for 3x3 and the learning
        // win for 4x4 beside the competition 2x2 and 5x5 wins.
        assertEquals(Arrays.asList(true, true, true, true), finished(json(sm)));
    }

    @Test
    public void cloudMergeKeepsBestRecordsMaxTotalsAndUnions() throws Exception {
        MainMenuActivity menu = openMainMenu();
        UserActivityManager user = UserActivityManager.getUserActivityManager(menu);
        StatisticsManager local = StatisticsManager.getStatisticsManager(menu);
        user.setMode(Mode.COMPETITION);
        user.setCurrentCompetitionLearningCubesNumber(2);
        local.updateWinStatistics(5000, 30);
        user.setMode(Mode.LERNING);
        user.setCurrentCompetitionLearningCubesNumber(3);
        local.updateWinStatistics(6000, 50);
        local.updateCommonStatistics(1000, 100);

        // The cloud copy starts as the local JSON, and chosen keys are overwritten with different
        // values.
        JSONObject cloud = json(local);
        // For 2x2 the merge takes the cloud's lower time, 4000 against 5000, but keeps the local
        // lower turns, 30 against 40.
        cloud.put(StatisticsManager.COMPETITION_BEST_TIME_IN_MILLIS_2_X_2, 4000);
        cloud.put(StatisticsManager.COMPETITION_BEST_TURN_NUMBER_2_X_2, 40);
        cloud.put(StatisticsManager.COMPETITION_BEST_TIME_IN_MILLIS_3_X_3, 7000);
        cloud.put(StatisticsManager.COMPETITION_BEST_TURN_NUMBER_3_X_3, 45);
        // -1 in the cloud means no record, so the local learning record of 6000 ms and 50 turns
        // survives.
        cloud.put(StatisticsManager.LEARNING_BEST_TIME_IN_MILLIS, -1);
        cloud.put(StatisticsManager.LEARNING_BEST_TURN_NUMBER, -1);
        // Totals take the larger side: 5000 ms over the local 1000, 100 turns over the cloud's 80,
        // and 2 finished cubes over 1.
        cloud.put(StatisticsManager.TOTAL_TIME_IN_GAME, 5000);
        cloud.put(StatisticsManager.TOTAL_TURNS, 80);
        cloud.put(StatisticsManager.TOTAL_FINISHED_CUBES, 1);
        // Finished flags are joined with or: the local 2x2 and 3x3 stay true despite the cloud's
        // false, the cloud adds 5x5, and 4x4, false on both sides, stays false.
        cloud.put(StatisticsManager.CUBE_2_X_2_FINISHED, false);
        cloud.put(StatisticsManager.CUBE_5_X_5_FINISHED, true);
        HistoryItem fromCloud = new HistoryItem(Mode.STORY, 5, 20000, 90, 12345);
        // The cloud's history item under key "2" sits beside the two local entries, so the merged
        // history holds three, the cloud item at index 2.
        cloud.getJSONObject(StatisticsManager.HISTORY_ITEMS).put("2", fromCloud.toJSON());
        // Achievements are stored as a JSON string nested in the statistics; an unlock present
        // only in the cloud survives the merge, and a lock on both sides stays locked.
        JSONObject achievements = new JSONObject(cloud.getString(StatisticsManager.ACHEVEMENTS_MANAGER));
        achievements.put("achievement_time_5_minutes_unlocked", true);
        cloud.put(StatisticsManager.ACHEVEMENTS_MANAGER, achievements.toString());

        local.mergeWithCloudSM(StatisticsManager.loadFromBytes(cloud.toString().getBytes(), menu));

        assertEquals(4000, local.getCompetitionBestTimeInMillis2x2());
        assertEquals(30, local.getCompetitionBestTurnNumber2x2());
        assertEquals(7000, local.getCompetitionBestTimeInMillis3x3());
        assertEquals(45, local.getCompetitionBestTurnNumber3x3());
        assertEquals(-1, local.getCompetitionBestTimeInMillis4x4());
        assertEquals(6000, local.getLearningBestTimeInMillis());
        assertEquals(50, local.getLearningBestTurnNumber());
        assertEquals(5000, local.getTotalTimeInGame());
        assertEquals(100, local.getTotalTurns());
        assertEquals(2, local.getTotalFinishedCubes());
        JSONObject merged = json(local);
        assertEquals(Arrays.asList(true, true, false, true), finished(merged));
        assertEquals(3, local.getHistoryItems().size());
        assertEquals(fromCloud, local.getHistoryItems().get(2));
        JSONObject mergedAchievements = new JSONObject(merged.getString(StatisticsManager.ACHEVEMENTS_MANAGER));
        assertTrue(mergedAchievements.getBoolean("achievement_time_5_minutes_unlocked"));
        assertFalse(mergedAchievements.getBoolean("achievement_time_3_minutes_unlocked"));
    }

    @Test
    public void bytesRoundTripAndBadBlobsGiveNull() throws Exception {
        MainMenuActivity menu = openMainMenu();
        UserActivityManager user = UserActivityManager.getUserActivityManager(menu);
        StatisticsManager sm = StatisticsManager.getStatisticsManager(menu);
        user.setMode(Mode.COMPETITION);
        sm.updateWinStatistics(5000, 30);
        user.setMode(Mode.LERNING);
        user.setCurrentCompetitionLearningCubesNumber(5);
        sm.updateWinStatistics(80000, 70);
        sm.updateCommonStatistics(85000, 100);
        sm.checkForAchevements();
        // Serialising, loading and serialising again must give the identical string.
        String saved = new String(sm.toBytes());
        assertEquals(saved, new String(StatisticsManager.loadFromBytes(saved.getBytes(), menu).toBytes()));

        // Each blob must load as null: a different version string, a missing required key, blank
        // text, truncated JSON, and null bytes as well.
        JSONObject otherVersion = new JSONObject(saved).put("version", "StatisticsManager_1.0");
        JSONObject missingKey = new JSONObject(saved);
        missingKey.remove(StatisticsManager.TOTAL_TURNS);
        for (String bad : new String[]{otherVersion.toString(), missingKey.toString(), " ", "{"}) {
            assertNull(bad, StatisticsManager.loadFromBytes(bad.getBytes(), menu));
        }
        assertNull(StatisticsManager.loadFromBytes(null, menu));
    }

    @Test
    public void achievementsUnlockPastStrictThresholdsWhenSignedIn() throws Exception {
        MainMenuActivity menu = openMainMenu();
        // Unlocks are reported only while signed in, which the main menu provides here.
        assertTrue(GooglePlayServicesManager.getGooglePlayManager(menu).isSignedIn());
        UserActivityManager user = UserActivityManager.getUserActivityManager(menu);
        StatisticsManager sm = StatisticsManager.getStatisticsManager(menu);
        // Exactly one minute and 50 turns unlock nothing, as the thresholds must be passed, not
        // met; one more millisecond and one more turn unlock both.
        sm.updateCommonStatistics(TimeUtils.getMinutes(1), 50);
        sm.checkForAchevements();
        assertEquals(ids(), unlocked());

        sm.updateCommonStatistics(1, 1);
        user.setMode(Mode.COMPETITION);
        // With the cube number left unset, this five-minute win counts for 3x3 and passes the time
        // thresholds from 2 hours down to 10 minutes, but not the 5-minute one, which it only
        // equals.
        sm.updateWinStatistics(TimeUtils.getMinutes(5), 10);
        sm.checkForAchevements();
        assertEquals(ids(R.string.achievement_50_turns_of_cubes_facets, R.string.achievement_1_minute_in_game,
                R.string.achievement_3x3_cube_completed, R.string.achievement_time__2_hours,
                R.string.achievement_time___30_minutes, R.string.achievement_time___15_minutes,
                R.string.achievement_time___10_minutes), unlocked());

        user.setMode(Mode.LERNING);
        user.setCurrentCompetitionLearningCubesNumber(2);
        // Three minutes less 1 ms passes both the 5- and 3-minute thresholds, and the 2x2 win adds
        // its own achievement: 7 + 3 = 10 unlocked.
        sm.updateWinStatistics(TimeUtils.getMinutes(3) - 1, 10);
        sm.checkForAchevements();
        assertEquals(10, unlocked().size());
        assertTrue(unlocked().containsAll(ids(R.string.achievement_2x2_cube_completed,
                R.string.achievement_time___5_minutes, R.string.achievement_time___3_minutes)));

        // After signing out, even two more hours and 100 turns unlock nothing further, so the
        // count stays at 10.
        GooglePlayServicesManager.getGooglePlayManager(menu).signOut();
        sm.updateCommonStatistics(TimeUtils.getHours(2), 100);
        sm.checkForAchevements();
        assertEquals(10, unlocked().size());
    }

    /**
     * Parses the manager's toBytes output back into JSON, so saved keys can be read or changed
     * directly.
     */
    private static JSONObject json(StatisticsManager sm) throws Exception {
        return new JSONObject(new String(sm.toBytes()));
    }

    private static List<Boolean> finished(JSONObject obj) throws Exception {
        return Arrays.asList(obj.getBoolean(StatisticsManager.CUBE_2_X_2_FINISHED),
                obj.getBoolean(StatisticsManager.CUBE_3_X_3_FINISHED),
                obj.getBoolean(StatisticsManager.CUBE_4_X_4_FINISHED),
                obj.getBoolean(StatisticsManager.CUBE_5_X_5_FINISHED));
    }

    /**
     * Turns achievement string resources into the id strings that unlocks are recorded under.
     */
    private static Set<String> ids(int... resources) {
        Set<String> out = new HashSet<String>();
        for (int id : resources) {
            out.add(app().getString(id));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Set<String> unlocked() throws Exception {
        return new HashSet<String>((Set<String>) staticField(Games.class, "unlockedIds"));
    }
}
