package com.alritec.cubicscube3dfullhd;

import com.alritec.cubicscube3dfullhd.controller.StatisticsManager;
import com.alritec.cubicscube3dfullhd.controller.UserActivityManager;
import com.alritec.cubicscube3dfullhd.controller.treasure.TreasureManger;
import com.alritec.cubicscube3dfullhd.ui.menues.MainMenuActivity;
import com.alritec.cubicscube3dfullhd.ui.menues.ResultsActivity;
import com.google.android.gms.appstate.AppStateManager;
import com.tapjoy.TapjoyConnect;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Job 12: statistics and treasure merge with the saved cloud copy by their rules. */
public class CloudSyncTest extends AppTest {

    private static final int TREASURE = 0;
    private static final int STATISTICS = 1;

    @Test
    public void statisticsAndTreasureMergeWithCloudCopy() throws Exception {
        // Another device: a 2x2 competition win in 40 s with 30 turns, a 4x4 learning win in
        // 45 s with 25 turns, the macaroni theme bought and 7 Tapjoy points; its copy is in the cloud.
        win(UserActivityManager.Mode.COMPETITION, 2, 40000, 30);
        win(UserActivityManager.Mode.LERNING, 4, 45000, 25);
        TreasureManger otherTreasure = TreasureManger.getTreasureManager(app());
        otherTreasure.markItemAsBuyed("item_macaroni_cube");
        otherTreasure.setCoinsFromTapJoy(7);
        AppStateManager.update(null, TREASURE, otherTreasure.toBytes());
        AppStateManager.update(null, STATISTICS, StatisticsManager.getStatisticsManager(app()).toBytes());

        // This device: a new install with a 2x2 competition win in 50 s with 20 turns.
        restartApp();
        win(UserActivityManager.Mode.COMPETITION, 2, 50000, 20);
        ResultsActivity results = syncFromResults();

        StatisticsManager stats = StatisticsManager.getStatisticsManager(results);
        assertEquals(40000, stats.getCompetitionBestTimeInMillis2x2());
        assertEquals(20, stats.getCompetitionBestTurnNumber2x2());
        assertEquals(45000, stats.getLearningBestTimeInMillis());
        assertEquals(85000, stats.getTotalTimeInGame());
        assertEquals(55, stats.getTotalTurns());
        assertEquals(2, stats.getTotalFinishedCubes());
        assertEquals(3, stats.getHistoryItems().size());

        TreasureManger treasure = TreasureManger.getTreasureManager(results);
        assertEquals(1, treasure.getCube2x2CollectingNumber().intValue());
        assertEquals(1, treasure.getCube4x4CollectingNumber().intValue());
        assertEquals(Arrays.asList("item_paper_cube", "item_macaroni_cube"), treasure.getPurchasedItemsToBuy());
        assertEquals(7, treasure.getCoinsFromTapJoy().intValue());
        assertEquals(7, staticField(TapjoyConnect.class, "points"));
        // Unlocked here after the merges: 2x2 (5) and 4x4 (15) completed, the win times under
        // 2 hours to 1 minute (220), over 50 turns (5), over a minute in game (5).
        assertEquals(Arrays.asList("CgkI3ue375cXEAIQAQ", "CgkI3ue375cXEAIQBg", "CgkI3ue375cXEAIQCA",
                "CgkI3ue375cXEAIQCQ", "CgkI3ue375cXEAIQCg", "CgkI3ue375cXEAIQCw", "CgkI3ue375cXEAIQDA",
                "CgkI3ue375cXEAIQDg", "CgkI3ue375cXEAIQAw", "CgkI3ue375cXEAIQDw", "CgkI3ue375cXEAIQEw"),
                treasure.getEarnedAchivements());
        // 2x2 10 + 4x4 20 + achievements 250 + Tapjoy 7 - macaroni 70.
        assertEquals(217, treasure.getCurrentCoins().intValue());

        assertEquals(217, TreasureManger.loadFromBytes(cloud(TREASURE)).getCurrentCoins().intValue());
        assertEquals(3, StatisticsManager.loadFromBytes(cloud(STATISTICS), results).getHistoryItems().size());
    }

    @Test
    public void cloudCopyOfAnotherFormatIsReplacedByLocalCopy() throws Exception {
        AppStateManager.update(null, TREASURE, new TreasureManger().toJSON()
                .replace("TREASURE_1.1", "TREASURE_1.0").getBytes());
        AppStateManager.update(null, STATISTICS, "{\"version\":\"StatisticsManager_1.0\"}".getBytes());
        win(UserActivityManager.Mode.COMPETITION, 3, 50000, 20);
        ResultsActivity results = syncFromResults();

        StatisticsManager cloudStats = StatisticsManager.loadFromBytes(cloud(STATISTICS), results);
        assertEquals(50000, cloudStats.getCompetitionBestTimeInMillis3x3());
        assertEquals(1, cloudStats.getHistoryItems().size());
        TreasureManger cloudTreasure = TreasureManger.loadFromBytes(cloud(TREASURE));
        assertEquals(1, cloudTreasure.getCube3x3CollectingNumber().intValue());
        // Nothing was merged, so no coins were counted.
        assertEquals(0, TreasureManger.getTreasureManager(results).getCurrentCoins().intValue());
    }

    /** Records a win as the game screen does when the cube is solved. */
    private static void win(UserActivityManager.Mode mode, int size, long time, int turns) {
        UserActivityManager user = UserActivityManager.getUserActivityManager(app());
        user.setMode(mode);
        user.setCurrentCompetitionLearningCubesNumber(size);
        StatisticsManager stats = StatisticsManager.getStatisticsManager(app());
        stats.updateWinStatistics(time, turns);
        stats.updateCommonStatistics(time, turns);
    }

    /** Signs in on the main menu and opens Results, whose opening runs CloudSyncHelper.syncAll. */
    private static ResultsActivity syncFromResults() {
        MainMenuActivity menu = openMainMenu();
        menu.findViewById(R.id.results_button).performClick();
        return follow(menu, ResultsActivity.class);
    }

    private static byte[] cloud(int key) throws Exception {
        return (byte[]) ((Map<?, ?>) staticField(AppStateManager.class, "states")).get(key);
    }
}
