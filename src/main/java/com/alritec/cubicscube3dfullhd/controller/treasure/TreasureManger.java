/*
 * Keeps the player's coin economy as one shared instance: counts of solved cubes per size, Tapjoy
 * coins, earned achievement ids and purchased item ids, from which the coin totals are derived.
 * getTreasureManager(Context) must run first; it loads the instance from a file through
 * FilesUtility or creates a fresh one, and save writes it back. For cloud sync,
 * syncTreasureWithAchievements gathers unlocked achievement ids, and syncTreasure loads the cloud
 * copy and the Tapjoy balance. mergeWithCloudTM then takes maxima and unions and recomputes
 * earned, spent and current coins from prices. toJSON and loadFromJson define the versioned cloud
 * format.
 */
package com.alritec.cubicscube3dfullhd.controller.treasure;

import android.content.Context;

import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.example.games.basegameutils.GooglePlayServicesManager;
import com.alritec.cubicscube3dfullhd.ads.TapJoyHelper;
import com.alritec.cubicscube3dfullhd.cloud.GoogleCloudInfo;
import com.alritec.cubicscube3dfullhd.cloud.SyncListener;
import com.alritec.cubicscube3dfullhd.controller.StatisticsManager;
import com.alritec.cubicscube3dfullhd.controller.history.HistoryItem;
import com.alritec.cubicscube3dfullhd.utils.FilesUtility;
import com.alritec.cubicscube3dfullhd.utils.MathUtils;
import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class TreasureManger implements Serializable {

    /**
     * JSON keys for the cloud format; toJSON and loadFromJson must use the same strings.
     */
    private static final String CUBE_2_X_2_COLLECTING_NUMBER = "cube2x2CollectingNumber";
    private static final String CUBE_3_X_3_COLLECTING_NUMBER = "cube3\u04453CollectingNumber";
    private static final String CUBE_4_X_4_COLLECTING_NUMBER = "cube4\u04454CollectingNumber";
    private static final String CUBE_5_X_5_COLLECTING_NUMBER = "cube5\u04455CollectingNumber";
    private static final String VERSION = "version";
    private static final String CURRENT_COINS_NUMBER = "currentCoins";
    private static final String TOTAL_EARNED_COINS = "totalEarnedCoins";
    private static final String TOTAL_LOSTED_COINS = "totalLostedCoins";
    private static final String PURCHASED_ITEMS_TO_BUY = "purchasedItemsToBuy";
    private static final String EARNED_ACHIVEMENTS = "earnedAchivements";
    public static final String COINS_FROM_TAP_JOY = "coinsFromTapJoy";
    public static final String IS_NEED_SYNC_HISTORY = "isNeedSyncHistory";
    /**
     * Written by toJSON; loadFromJson rejects any document whose version differs, so changing the
     * format means changing this value.
     */
    private static final String SERIAL_VERSION = "TREASURE_1.1";

    /**
     * The shared instance; it stays null until getTreasureManager(Context) runs.
     */
    private static TreasureManger treasureManger;
    /**
     * Static and not serialized. It is set only while null, so later getTreasureManager(Context)
     * calls keep the first context.
     */
    private static Context context;

    private Integer currentCoins;
    private Integer totalEarnedCoins;
    private Integer totalLostedCoins;

    private Integer cube2x2CollectingNumber;
    /**
     * The 'x' in these three names is a Cyrillic letter. Saved files hold the field names, so
     * they keep it.
     */
    private Integer cube3х3CollectingNumber;
    private Integer cube4х4CollectingNumber;
    private Integer cube5х5CollectingNumber;

    /**
     * True until syncPreviousCubesCompletements has counted the history once; it is stored both in
     * the file and in the JSON.
     */
    private boolean isNeedSyncHistory = true;

    private ArrayList<String> earnedAchivements = new ArrayList<String>();
    private ArrayList<String> purchasedItemsToBuy = new ArrayList<String>();

    /**
     * Highest Tapjoy coin count recorded; merging awards the difference back when the live Tapjoy
     * balance is lower.
     */
    private Integer coinsFromTapJoy;

    /**
     * Fresh state: all counts are zero and the default paper cube item is already owned.
     * loadFromJson also starts from this, so loaded items are appended after that default entry.
     */
    public TreasureManger() {
        purchasedItemsToBuy.add("item_paper_cube");
        currentCoins = 0;
        totalEarnedCoins = 0;
        totalLostedCoins = 0;
        cube2x2CollectingNumber = 0;
        cube3х3CollectingNumber = 0;
        cube4х4CollectingNumber = 0;
        cube5х5CollectingNumber = 0;
        coinsFromTapJoy = 0;
    }

    /**
     * On the first call it loads from a file named after the class and falls back to a new
     * instance when nothing loads. Later calls return the same object, and the argument is ignored
     * once a context is set.
     */
    public static TreasureManger getTreasureManager(Context aContext) {
        if (context == null) {
            context = aContext;
        }

        if (treasureManger == null) {
            treasureManger = (TreasureManger) FilesUtility.load(TreasureManger.class.getName(),
                    context);
            if (treasureManger == null) {
                treasureManger = new TreasureManger();
            }
        }

        return treasureManger;
    }

    /**
     * Returns null until the Context overload has created the instance; the sync callbacks use
     * this form.
     */
    public static TreasureManger getTreasureManager() {
        return treasureManger;
    }

    /**
     * Decodes with the platform default charset, matching toBytes; null bytes give null.
     */
    public static TreasureManger loadFromBytes(byte[] bytes) {

        TreasureManger resultManager = null;

        if (bytes != null) {
            resultManager = loadFromJson(new String(bytes));
        }

        return resultManager;
    }

    /**
     * Returns null for null or blank input, for a version other than SERIAL_VERSION, or for any
     * missing or mistyped key, since every failure is caught. The two lists are stored as JSON
     * objects keyed by index; only the values are read and the keys are ignored.
     */
    public static TreasureManger loadFromJson(String json) {

        TreasureManger resultManager = new TreasureManger();

        if ((json != null) && (!json.trim().equals(""))) {
            try {
                JSONObject obj  = new JSONObject(json);

                String format = obj.getString(VERSION);

                if (!format.equals(SERIAL_VERSION)) {
                    throw new RuntimeException("Unexpected loot format " + format);
                }

                resultManager.currentCoins = obj.getInt(CURRENT_COINS_NUMBER);
                resultManager.totalEarnedCoins = obj.getInt(TOTAL_EARNED_COINS);
                resultManager.totalLostedCoins = obj.getInt(TOTAL_LOSTED_COINS);

                resultManager.cube2x2CollectingNumber = obj.getInt(CUBE_2_X_2_COLLECTING_NUMBER);
                resultManager.cube3х3CollectingNumber = obj.getInt(CUBE_3_X_3_COLLECTING_NUMBER);
                resultManager.cube4х4CollectingNumber = obj.getInt(CUBE_4_X_4_COLLECTING_NUMBER);
                resultManager.cube5х5CollectingNumber = obj.getInt(CUBE_5_X_5_COLLECTING_NUMBER);
                resultManager.coinsFromTapJoy = obj.getInt(COINS_FROM_TAP_JOY);
                resultManager.isNeedSyncHistory = obj.getBoolean(IS_NEED_SYNC_HISTORY);

                JSONObject earnedAchivementsJSON = obj.getJSONObject(EARNED_ACHIVEMENTS);
                Iterator<String> keys = earnedAchivementsJSON.keys();
                while (keys.hasNext()) {
                    String achievementId = keys.next();
                    resultManager.earnedAchivements.add(earnedAchivementsJSON.getString(achievementId));
                }

                JSONObject purchasedItemsToBuyJSON = obj.getJSONObject(PURCHASED_ITEMS_TO_BUY);
                keys = purchasedItemsToBuyJSON.keys();
                while (keys.hasNext()) {
                    String itemId = keys.next();
                    resultManager.purchasedItemsToBuy.add(purchasedItemsToBuyJSON.getString(itemId));
                }

            } catch (Exception e) {
                e.printStackTrace();
                resultManager = null;
            }
        } else {
            resultManager = null;
        }

        return resultManager;
    }

    /**
     * Does nothing, and never calls the listener, when the player is not signed in. The load is
     * asynchronous: on success the unlocked achievement ids are handed to syncTreasure, while a
     * failed status ends the chain without reaching the listener.
     */
    public static void syncTreasureWithAchievements(final SyncListener syncListener) {
        if (GooglePlayServicesManager.getGooglePlayManager().isSignedIn()) {
            ResultCallback<Achievements.LoadAchievementsResult> mResultCallbackAchievements =
                    new ResultCallback<Achievements.LoadAchievementsResult>() {
                        @Override
                        public void onResult(Achievements.LoadAchievementsResult loadAchievementsResult) {
                            AchievementBuffer buffer = loadAchievementsResult.getAchievements();
                            int statusCode = loadAchievementsResult.getStatus().getStatusCode();
                            if (statusCode == com.google.android.gms.games.GamesStatusCodes.STATUS_OK) {
                                ArrayList<String> achievementsPointsList = new ArrayList<String>();

                                for (int i = 0; i < buffer.getCount(); i++) {
                                    Achievement achievement = buffer.get(i);
                                    if (achievement.getState() == Achievement.STATE_UNLOCKED) {
                                        achievementsPointsList.add(achievement.getAchievementId());
                                    }
                                }

                                TreasureManger.syncTreasure(achievementsPointsList, syncListener);
                            }

                            // Closed on both paths, after the ids have been copied out as strings.
                            buffer.close();
                        }
                    };
            GooglePlayServicesManager.getGooglePlayManager()
                    .loadAchievements(mResultCallbackAchievements, true);
        }
    }

    /**
     * Order: load the treasure key from the cloud, query the Tapjoy balance, merge, then upload or resolve the
     * conflict, then notify. A failed balance query is passed on as 0.
     */
    public static void syncTreasure(final ArrayList<String> achievementsPointsList,
                                    final SyncListener syncListener) {

        final ResultCallback<AppStateManager.StateResult> mResultCallback =
                new ResultCallback<AppStateManager.StateResult>()
        {
            @Override
            public void onResult(final AppStateManager.StateResult result) {
                TapjoyConnect.getTapjoyConnectInstance()
                        .getTapPoints(new TapjoyNotifier() {
                            @Override
                            public void getUpdatePoints(String s, int i) {
                                completeSyncing(result, i);
                            }

                            @Override
                            public void getUpdatePointsFailed(String s) {
                                completeSyncing(result, 0);
                            }
                        });
            }

            // Runs from the Tapjoy callback. A loaded cloud copy is merged into the shared
            // instance, which is then uploaded even when the cloud bytes did not parse; a conflict
            // is resolved instead. The listener is called after either branch, and also when
            // neither result is set.
            private void completeSyncing(AppStateManager.StateResult result, final int tapjoyCoins) {

                AppStateManager.StateConflictResult conflictResult = result.getConflictResult();
                AppStateManager.StateLoadedResult loadedResult = result.getLoadedResult();

                // Null if getTreasureManager(Context) has not run in this process.
                final TreasureManger localTreasureManager = TreasureManger.getTreasureManager();

                if (loadedResult != null) {
                    byte[] bytesFromCloud = loadedResult.getLocalData();
                    mergeTreasure(bytesFromCloud, localTreasureManager, achievementsPointsList,
                            tapjoyCoins);
                    GooglePlayServicesManager.getGooglePlayManager()
                            .saveToCloud(localTreasureManager.toBytes(), GoogleCloudInfo.TREASURE_STATE_KEY);
                } else if (conflictResult != null) {
                    // This same callback object is handed on to resolveConflict along with the
                    // data.
                    resolveTreasureConflict(conflictResult, this, achievementsPointsList,
                            tapjoyCoins);
                }
                if (syncListener != null) {
                    syncListener.onSyncCompleted();
                }
            }
        };

        GooglePlayServicesManager.getGooglePlayManager().loadFromCloud(mResultCallback, GoogleCloudInfo.TREASURE_STATE_KEY);
    }

    /**
     * When both copies parse, the local copy from the conflict is merged with the server copy and
     * replaces the shared instance before its bytes are sent. Otherwise the current shared
     * instance is sent unmerged, so achievement and Tapjoy changes are not applied in that case.
     */
    private static void resolveTreasureConflict(AppStateManager.StateConflictResult conflictResult,
                                                ResultCallback<AppStateManager.StateResult> mResultCallback,
                                                ArrayList<String> achievementsPointsList,
                                                int tapjoyCoins) {
        byte[] serverData = conflictResult.getServerData();
        byte[] localData = conflictResult.getLocalData();

        TreasureManger localTM = TreasureManger.loadFromBytes(localData);
        TreasureManger cloudTM = TreasureManger.loadFromBytes(serverData);

        if ((localTM != null) && (cloudTM != null)) {

            localTM.mergeWithCloudTM(cloudTM, achievementsPointsList, tapjoyCoins);
            treasureManger = localTM;

            GooglePlayServicesManager.getGooglePlayManager().resolveConflict(
                    localTM.toBytes(), conflictResult, mResultCallback);
        } else {
            GooglePlayServicesManager.getGooglePlayManager().resolveConflict(
                    treasureManger.toBytes(), conflictResult, mResultCallback);
        }
    }

    /**
     * Leaves the local instance unchanged when the cloud bytes are null or do not parse.
     */
    private static void mergeTreasure(byte[] bytesFromCloud, TreasureManger localTM,
                                      ArrayList<String> achievementsPointsList, int tapjoyCoins) {
        TreasureManger cloudTM = TreasureManger.loadFromBytes(bytesFromCloud);

        if (cloudTM != null) {
            localTM.mergeWithCloudTM(cloudTM, achievementsPointsList, tapjoyCoins);
        }
    }

    /**
     * Replaces the static context unconditionally, unlike getTreasureManager(Context).
     */
    public static void setContext(Context context) {
        TreasureManger.context = context;
    }

    /**
     * Merges in place: counts and Tapjoy coins take the larger of the local and cloud values,
     * purchases take a union, and achievements are replaced by the given list. The coin totals are
     * then rebuilt from prices, so the stored balances on either side are not used. Example: local
     * Tapjoy 30, cloud 50 and live balance 20 give coinsFromTapJoy 50 and an award of 30.
     */
    public void mergeWithCloudTM(TreasureManger cloudTM, ArrayList<String> achievementsPointsList,
                                 int tapjoyCoins) {

        // The list is kept by reference, not copied, so later changes by the caller show up here.
        earnedAchivements = achievementsPointsList;

        cube2x2CollectingNumber = Math.max(cube2x2CollectingNumber, cloudTM.cube2x2CollectingNumber);
        cube3х3CollectingNumber = Math.max(cube3х3CollectingNumber, cloudTM.cube3х3CollectingNumber);
        cube4х4CollectingNumber = Math.max(cube4х4CollectingNumber, cloudTM.cube4х4CollectingNumber);
        cube5х5CollectingNumber = Math.max(cube5х5CollectingNumber, cloudTM.cube5х5CollectingNumber);
        coinsFromTapJoy = Math.max(coinsFromTapJoy, cloudTM.coinsFromTapJoy);
        // Award responses are ignored, and the recorded count is not lowered if the award fails.
        if (coinsFromTapJoy > tapjoyCoins) {
            TapJoyHelper.awardCoins(coinsFromTapJoy - tapjoyCoins, new TapjoyAwardPointsNotifier() {
                @Override
                public void getAwardPointsResponse(String s, int i) {

                }

                @Override
                public void getAwardPointsResponseFailed(String s) {

                }
            });
        }

        purchasedItemsToBuy = MathUtils.union(purchasedItemsToBuy, cloudTM.purchasedItemsToBuy);

        // Prices are looked up with the static context.
        TreasurePricesKeeper treasurePK = TreasurePricesKeeper.getTreasurePricesKeeper(context);

        // Earned coins restart from the cube counts; e.g. three 2x2 solves at a price of 10 and
        // one 3x3 solve at 20, with no others, give 50.
        totalEarnedCoins = cube2x2CollectingNumber *
                    treasurePK.getCube2x2price() +
                cube3х3CollectingNumber *
                        treasurePK.getCube3x3price() +
                cube4х4CollectingNumber *
                        treasurePK.getCube4x4price() +
                cube5х5CollectingNumber *
                        treasurePK.getCube5x5price();

        // Adds the prices keeper's points for each achievement id in the list.
        for (String achievementId: earnedAchivements) {
            totalEarnedCoins +=  TreasurePricesKeeper.getTreasurePricesKeeper(context)
                    .getAchievementPoints(achievementId);
        }

        totalEarnedCoins = totalEarnedCoins + coinsFromTapJoy;

        // Spent coins are rebuilt from scratch as the sum of the theme prices of every purchased
        // id, including any default item.
        totalLostedCoins = 0;
        for (String itemId: purchasedItemsToBuy) {
            totalLostedCoins += TreasurePricesKeeper.getTreasurePricesKeeper(context)
                    .getThemePrice(itemId);
        }

        // No lower bound is applied; the result is negative whenever spent exceeds earned.
        currentCoins = totalEarnedCoins - totalLostedCoins;
    }

    /**
     * Does nothing until setContext or getTreasureManager(Context) supplies a context.
     */
    public void save() {
        // The context is static, so it is not written with this object and stays set.
        if (context != null) {
            FilesUtility.save(TreasureManger.class.getName(), this,
                    context);
        }
    }

    /**
     * Writes every field plus the version marker; each list becomes an object keyed by its index
     * as a string, e.g. [a, b] becomes {"0":a,"1":b}. Failures are rethrown unchecked.
     */
    public String toJSON() {
        try {
            JSONObject obj = new JSONObject();
            obj.put(VERSION, SERIAL_VERSION);
            obj.put(CURRENT_COINS_NUMBER, currentCoins);
            obj.put(TOTAL_EARNED_COINS, totalEarnedCoins);
            obj.put(TOTAL_LOSTED_COINS, totalLostedCoins);
            obj.put(CUBE_2_X_2_COLLECTING_NUMBER, cube2x2CollectingNumber);
            obj.put(CUBE_3_X_3_COLLECTING_NUMBER, cube3х3CollectingNumber);
            obj.put(CUBE_4_X_4_COLLECTING_NUMBER, cube4х4CollectingNumber);
            obj.put(CUBE_5_X_5_COLLECTING_NUMBER, cube5х5CollectingNumber);
            obj.put(COINS_FROM_TAP_JOY, coinsFromTapJoy);
            obj.put(IS_NEED_SYNC_HISTORY, isNeedSyncHistory);

            JSONObject earnedAchivementsJSON = new JSONObject();
            for (Integer i = 0; i < earnedAchivements.size(); i++) {
                String achievementId = earnedAchivements.get(i);
                earnedAchivementsJSON.put(i.toString(), achievementId);
            }

            JSONObject purchasedItemsToBuyJSON = new JSONObject();
            for (Integer i = 0; i < purchasedItemsToBuy.size(); i++) {
                String itemId = purchasedItemsToBuy.get(i);
                purchasedItemsToBuyJSON.put(i.toString(), itemId);
            }

            obj.put(EARNED_ACHIVEMENTS, earnedAchivementsJSON);
            obj.put(PURCHASED_ITEMS_TO_BUY, purchasedItemsToBuyJSON);

            return obj.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
            throw new RuntimeException("Error converting save data to JSON.", ex);
        }
    }

    /**
     * Encodes with the platform default charset, which loadFromBytes uses to decode.
     */
    public byte[] toBytes() {
        return toJSON().getBytes();
    }

    /**
     * Counts the stored history first, only while isNeedSyncHistory is set, then the new solve of
     * size n. save is not called here.
     */
    public void updateCubesInfo(int n, ArrayList<HistoryItem> historyItems) {
        syncPreviousCubesCompletements(historyItems);
        updateCubeInfo(n);
    }

    /**
     * Reads the history through the static context, so a context must have been set first.
     */
    public void updatePreviousCubesInfo() {
        StatisticsManager statisticsManager = StatisticsManager.getStatisticsManager(context);
        syncPreviousCubesCompletements(statisticsManager.getHistoryItems());
    }

    /**
     * Runs at most once, until the flag is cleared: e.g. history sizes 3, 3 and 4 add 2 to the 3x3
     * count and 1 to the 4x4 count, then clear the flag.
     */
    private void syncPreviousCubesCompletements(ArrayList<HistoryItem> historyItems) {
        if (isNeedSyncHistory) {
            for (HistoryItem item : historyItems) {
                updateCubeInfo(item.getCubesNumber());
            }
            isNeedSyncHistory = false;
        }
    }

    /**
     * Sizes other than 2 to 5 are ignored.
     */
    private void updateCubeInfo(int n) {
        switch (n) {
            case 2 :
                cube2x2CollectingNumber++;
                break;
            case 3 :
                cube3х3CollectingNumber++;
                break;
            case 4 :
                cube4х4CollectingNumber++;
                break;
            case 5 :
                cube5х5CollectingNumber++;
                break;
        }
    }

    public ArrayList<String> getEarnedAchivements() {
        return earnedAchivements;
    }

    public Integer getCurrentCoins() {
        return currentCoins;
    }

    /**
     * A null count reads as 0.
     */
    public Integer getCube2x2CollectingNumber() {
        return (cube2x2CollectingNumber != null ? cube2x2CollectingNumber : 0);
    }

    public Integer getCube3x3CollectingNumber() {
        return (cube3х3CollectingNumber != null ? cube3х3CollectingNumber : 0);
    }

    public Integer getCube4x4CollectingNumber() {
        return (cube4х4CollectingNumber != null ? cube4х4CollectingNumber : 0);
    }

    public Integer getCube5x5CollectingNumber() {
        return (cube5х5CollectingNumber != null ? cube5х5CollectingNumber : 0);
    }

    /**
     * Records the id once; the coin totals are not touched here and are recomputed only by
     * mergeWithCloudTM.
     */
    public void markItemAsBuyed(String id) {
        if (!purchasedItemsToBuy.contains(id)) {
            purchasedItemsToBuy.add(id);
        }
    }

    public boolean isItemBuyed(String id) {
        return purchasedItemsToBuy.contains(id);
    }

    /**
     * Returns the live list, so changes by the caller alter this state.
     */
    public ArrayList<String> getPurchasedItemsToBuy() {
        return purchasedItemsToBuy;
    }

    public Integer getCoinsFromTapJoy() {
        return coinsFromTapJoy;
    }

    /**
     * Not checked against the live Tapjoy balance; the next merge compares the two.
     */
    public void setCoinsFromTapJoy(Integer coinsFromTapJoy) {
        this.coinsFromTapJoy = coinsFromTapJoy;
    }
}
