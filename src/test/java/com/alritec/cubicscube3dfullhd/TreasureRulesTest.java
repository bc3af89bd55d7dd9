/*
 * Checks TreasureManger's coin bookkeeping through four JUnit tests built on AppTest's helpers
 * openMainMenu, app and restartApp. One test merges an edited cloud copy into the local manager,
 * then checks cube counts, purchases, achievements, coins and the Tapjoy balance, which it reads
 * from the in-memory TapjoyConnect. The other three check that repeated history and purchases
 * count once, that a second save survives a restart, and that JSON and byte round trips keep each
 * field while malformed input loads as null.
 */
package com.alritec.cubicscube3dfullhd;

import com.alritec.cubicscube3dfullhd.controller.UserActivityManager.Mode;
import com.alritec.cubicscube3dfullhd.controller.history.HistoryItem;
import com.alritec.cubicscube3dfullhd.controller.treasure.TreasureManger;
import com.alritec.cubicscube3dfullhd.controller.treasure.TreasurePricesKeeper;
import com.alritec.cubicscube3dfullhd.ui.menues.MainMenuActivity;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 9 and 12: the coin rules (TreasureManger) behind the shop's balance, the cloud merge and the Tapjoy top-up. */
public class TreasureRulesTest extends AppTest {

    @Test
    public void cloudMergeRebuildsCoinsAndTopsUpTapjoy() throws Exception {
        MainMenuActivity menu = openMainMenu();
        TreasureManger local = TreasureManger.getTreasureManager(menu);
        ArrayList<HistoryItem> none = new ArrayList<HistoryItem>();
        // Each call with empty history adds one cube of that size, so locally 2x2 is 3, 3x3 is 1,
        // and 4x4 and 5x5 are 0.
        for (int size : new int[]{2, 2, 2, 3}) {
            local.updateCubesInfo(size, none);
        }
        local.markItemAsBuyed(TreasurePricesKeeper.ITEM_MAGIC_MUSHROOMS);

        // The cloud copy starts from the local JSON, so it carries every local field, including
        // the magic mushrooms purchase; only the keys put below differ.
        JSONObject cloud = new JSONObject(local.toJSON());
        cloud.put("cube2x2CollectingNumber", 1);
        cloud.put("cube3\u04453CollectingNumber", 4);
        cloud.put("cube5\u04455CollectingNumber", 2);
        cloud.put(TreasureManger.COINS_FROM_TAP_JOY, 50);
        cloud.put("purchasedItemsToBuy", new JSONObject().put("0", TreasurePricesKeeper.ITEM_MACARONI_CUBE));
        cloud.put("earnedAchivements", new JSONObject().put("0", "CgkI3ue375cXEAIQGQ"));
        ArrayList<String> achievements = new ArrayList<String>(Arrays.asList("CgkI3ue375cXEAIQAQ", "CgqU4ln430rZKICVTv"));

        // The last argument is 30 against the cloud's 50 Tapjoy coins, and the balance is expected
        // to rise from the stub's 0 by the difference, 20.
        local.mergeWithCloudTM(TreasureManger.loadFromJson(cloud.toString()), achievements, 30);

        // Each size keeps the larger of the local and cloud counts: 2x2 keeps local 3 over cloud
        // 1, 3x3 takes cloud 4 over local 1, and 5x5 takes cloud 2 over local 0.
        assertEquals(3, (int) local.getCube2x2CollectingNumber());
        assertEquals(4, (int) local.getCube3x3CollectingNumber());
        assertEquals(0, (int) local.getCube4x4CollectingNumber());
        assertEquals(2, (int) local.getCube5x5CollectingNumber());
        assertEquals(50, (int) local.getCoinsFromTapJoy());
        // The passed list wins, so the cloud's own achievement id is not kept.
        assertEquals(achievements, local.getEarnedAchivements());
        assertEquals(new HashSet<String>(Arrays.asList(TreasurePricesKeeper.ITEM_PAPER_CUBE,
                        TreasurePricesKeeper.ITEM_MAGIC_MUSHROOMS, TreasurePricesKeeper.ITEM_MACARONI_CUBE)),
                new HashSet<String>(local.getPurchasedItemsToBuy()));
        // 3x10 + 4x15 + 2x25 by size, 5 + 40 for the achievements, 50 from Tapjoy; less 1 + 70 for the themes.
        assertEquals(164, (int) local.getCurrentCoins());
        assertEquals(20, tapjoyBalance());

        // Merging the same cloud again with 50 leaves nothing to top up (50 less 50), and the
        // coins must not be counted twice.
        local.mergeWithCloudTM(TreasureManger.loadFromJson(cloud.toString()), achievements, 50);
        assertEquals(164, (int) local.getCurrentCoins());
        assertEquals(20, tapjoyBalance());
    }

    @Test
    public void historyIsCountedOnceAndPurchasesOnce() {
        TreasureManger tm = new TreasureManger();
        ArrayList<HistoryItem> history = new ArrayList<HistoryItem>();
        for (int size : new int[]{2, 3, 3, 7}) {
            history.add(new HistoryItem(Mode.COMPETITION, size, 1000, 10, size));
        }
        // Two calls with the same history: 2x2 and 3x3 count the history once, while 4x4 gets one
        // per call. The size-7 entry lands in none of the four counts read here.
        tm.updateCubesInfo(4, history);
        tm.updateCubesInfo(4, history);
        assertEquals(1, (int) tm.getCube2x2CollectingNumber());
        assertEquals(2, (int) tm.getCube3x3CollectingNumber());
        assertEquals(2, (int) tm.getCube4x4CollectingNumber());
        assertEquals(0, (int) tm.getCube5x5CollectingNumber());

        assertFalse(tm.isItemBuyed(TreasurePricesKeeper.ITEM_MARS_CUBE));
        tm.markItemAsBuyed(TreasurePricesKeeper.ITEM_MARS_CUBE);
        tm.markItemAsBuyed(TreasurePricesKeeper.ITEM_MARS_CUBE);
        assertTrue(tm.isItemBuyed(TreasurePricesKeeper.ITEM_MARS_CUBE));
        // The paper cube is on the list of a new manager before any purchase, and the second mark
        // adds no duplicate.
        assertEquals(Arrays.asList(TreasurePricesKeeper.ITEM_PAPER_CUBE, TreasurePricesKeeper.ITEM_MARS_CUBE),
                tm.getPurchasedItemsToBuy());
    }

    @Test
    public void aSecondSaveIsKeptToo() throws Exception {
        TreasureManger.getTreasureManager(app()).save();
        TreasureManger.getTreasureManager().markItemAsBuyed(TreasurePricesKeeper.ITEM_MARS_CUBE);
        // The second save must replace the first on disk, or the restarted manager would not see
        // the purchase.
        TreasureManger.getTreasureManager().save();
        restartApp();
        assertTrue(TreasureManger.getTreasureManager(app()).isItemBuyed(TreasurePricesKeeper.ITEM_MARS_CUBE));
    }

    @Test
    public void jsonRoundTripAndBadJsonGivesNull() throws Exception {
        TreasureManger tm = new TreasureManger();
        tm.updateCubesInfo(5, new ArrayList<HistoryItem>());
        tm.setCoinsFromTapJoy(7);
        tm.markItemAsBuyed(TreasurePricesKeeper.ITEM_WOODEN_CUBE);
        tm.getEarnedAchivements().add("CgkI3ue375cXEAIQAg");
        JSONObject saved = new JSONObject(tm.toJSON());

        JSONObject loaded = new JSONObject(TreasureManger.loadFromBytes(tm.toBytes()).toJSON());
        for (String key : new String[]{"currentCoins", "totalEarnedCoins", "totalLostedCoins", "cube2x2CollectingNumber",
                "cube5\u04455CollectingNumber", TreasureManger.COINS_FROM_TAP_JOY, TreasureManger.IS_NEED_SYNC_HISTORY,
                "earnedAchivements"}) {
            assertEquals(key, saved.get(key).toString(), loaded.get(key).toString());
        }
        // Compared as sets because the reload need not keep the list's order.
        assertEquals(new HashSet<String>(tm.getPurchasedItemsToBuy()),
                new HashSet<String>(TreasureManger.loadFromJson(saved.toString()).getPurchasedItemsToBuy()));

        JSONObject otherVersion = new JSONObject(saved.toString()).put("version", "TREASURE_1.0");
        JSONObject missingKey = new JSONObject(saved.toString());
        missingKey.remove(TreasureManger.COINS_FROM_TAP_JOY);
        // A mismatched version field, a missing Tapjoy key, blank text and a JSON array are each
        // expected to load as null rather than throw.
        for (String bad : new String[]{otherVersion.toString(), missingKey.toString(), "  ", "[]"}) {
            assertNull(bad, TreasureManger.loadFromJson(bad));
        }
        assertNull(TreasureManger.loadFromBytes(null));
    }

    /**
     * The -1 survives only if the callback never runs. The answer is there on return because the
     * stub TapjoyConnect calls getUpdatePoints before getTapPoints returns. The static instance
     * exists only after requestTapjoyConnect has run.
     */
    private static int tapjoyBalance() {
        final int[] balance = {-1};
        TapjoyConnect.getTapjoyConnectInstance().getTapPoints(new TapjoyNotifier() {
            @Override
            public void getUpdatePoints(String currency, int points) {
                balance[0] = points;
            }

            @Override
            public void getUpdatePointsFailed(String error) {
            }
        });
        return balance[0];
    }
}
