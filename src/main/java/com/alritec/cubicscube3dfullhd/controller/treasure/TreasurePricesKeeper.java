/*
 * Holds the shop's price catalogue as one lazily created shared instance: the point reward and
 * display name of each achievement, the fixed prices of the 2x2 to 5x5 cubes, and the purchasable
 * themes. The first call to getTreasurePricesKeeper builds all three maps in the constructor, and
 * later calls reuse them. Theme titles are read from string resources through the stored context
 * only during that build. After that the maps are only read through getters, except that the two
 * achievement getters hand out the live maps, so callers can change them.
 */
package com.alritec.cubicscube3dfullhd.controller.treasure;

import android.content.Context;

import com.alritec.cubicscube3dfullhd.R;
import com.alritec.cubicscube3dfullhd.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Each ITEM_ constant is both a key of themesToBuy and the item id that callers pass back to the
 * theme lookups; all twenty constants are registered in initThemesToBuy.
 */
public class TreasurePricesKeeper {
    public static final String ITEM_OLD_CUBE = "item_old_cube";
    public static final String ITEM_TURTLE_CUBE = "item_turtle_cube";
    public static final String ITEM_STONE_CUBE = "item_stone_cube";
    public static final String ITEM_COGWHEEL_CUBE = "item_cogwheel_cube";
    public static final String ITEM_BROKEN_GLASS_CUBE = "item_broken_glass_cube";
    public static final String ITEM_LOVE_CUBE = "item_love_cube";
    public static final String ITEM_SKIN_CUBE = "item_skin_cube";
    public static final String ITEM_METAL_CUBE = "item_metal_cube";
    public static final String ITEM_FUR_CUBE = "item_fur_cube";
    public static final String ITEM_BULLET_CUBE = "item_bullet_cube";
    public static final String ITEM_WATER_CUBE = "item_water_cube";
    public static final String ITEM_CHESS_CUBE = "item_chess_cube";
    public static final String ITEM_JUMPER_CUBE = "item_jumper_cube";
    public static final String ITEM_MACARONI_CUBE = "item_macaroni_cube";
    public static final String ITEM_MICRO_CHIP_CUBE = "item_micro_sheme_cube";
    public static final String ITEM_WOODEN_CUBE = "item_wooden cube";
    public static final String ITEM_HEXAGON_CUBE = "item_hexagon_cube";
    public static final String ITEM_MAGIC_MUSHROOMS = "item_magic_mushrooms";
    public static final String ITEM_PAPER_CUBE = "item_paper_cube";
    public static final String ITEM_MARS_CUBE = "item_mars_cube";
    /**
     * Static and shared by the single instance; it is read only while initThemesToBuy resolves
     * titles.
     */
    private static Context context;
    /**
     * The lazily created single instance; it stays null until the first getTreasurePricesKeeper
     * call.
     */
    private static TreasurePricesKeeper pointsKeeper;
    private Map<String, Integer> achievementsPoints;
    private Map<String, String> achievementsNames;
    private Map<String, ThemeToBuy> themesToBuy;
    /**
     * Prices rise by 5 per cube size (10, 15, 20, 25); no shown code changes them after
     * construction.
     */
    private int cube2x2price = 10;
    private int cube3x3price = 15;
    private int cube4x4price = 20;
    private int cube5x5price = 25;

    private TreasurePricesKeeper(Context context) {
        // This must run before initThemesToBuy, which reads the static context to resolve each
        // theme title.
        TreasurePricesKeeper.context = context;
        achievementsPoints = new HashMap<>();
        achievementsNames = new HashMap<>();
        themesToBuy = new HashMap<>();
        initAchievementsPointsMap();
        initAchievementsNamesMap();
        initThemesToBuy();
    }

    /**
     * Only the first call uses its context argument; later calls return the existing instance and
     * ignore the argument. To change the stored context afterwards, setContext must be used.
     */
    public static TreasurePricesKeeper getTreasurePricesKeeper(Context context) {
        if (pointsKeeper == null) {
            pointsKeeper = new TreasurePricesKeeper(context);
        }
        return pointsKeeper;
    }

    /**
     * The theme titles were already resolved at construction, so changing the context here does
     * not rebuild or re-translate them.
     */
    public static void setContext(Context context) {
        TreasurePricesKeeper.context = context;
    }

    /**
     * Each entry stores, under its item key, a style resource, a price, a radio button resource
     * and a localized title. A later put with the same key would replace the earlier entry, so
     * keys must stay distinct.
     */
    private void initThemesToBuy() {
        // The fallback applies only when the instance was created with a null context. Without it,
        // getString below would fail on a null context.
        if (context == null) {
            context = ActivityUtils.getDefault_activity();
        }
        themesToBuy.put(ITEM_MAGIC_MUSHROOMS,
                new ThemeToBuy(ITEM_MAGIC_MUSHROOMS, R.style.AppTheme_magicMushrooms, 1,
                        R.id.magic_mushrooms_theme_radioButton, context.getString(R.string.magic_мushrooms_title)));
        themesToBuy.put(ITEM_WOODEN_CUBE,
                new ThemeToBuy(ITEM_WOODEN_CUBE, R.style.AppTheme_woodenCube, 99,
                        R.id.wooden_cube_radioButton, context.getString(R.string.wooden_cube_title)));
        themesToBuy.put(ITEM_JUMPER_CUBE,
                new ThemeToBuy(ITEM_JUMPER_CUBE, R.style.AppTheme_jumperCube, 75,
                        R.id.jumper_cube_radioButton, context.getString(R.string.jumper_cube_title)));
        themesToBuy.put(ITEM_STONE_CUBE,
                new ThemeToBuy(ITEM_STONE_CUBE, R.style.AppTheme_stoneCube, 99,
                        R.id.stone_cube_radioButton, context.getString(R.string.stone_cube_title)));
        themesToBuy.put(ITEM_LOVE_CUBE,
                new ThemeToBuy(ITEM_LOVE_CUBE, R.style.AppTheme_loveCube, 170,
                        R.id.love_cube_radioButton, context.getString(R.string.love_cube_title)));
        themesToBuy.put(ITEM_FUR_CUBE,
                new ThemeToBuy(ITEM_FUR_CUBE, R.style.AppTheme_furCube, 99,
                        R.id.fur_cube_radioButton, context.getString(R.string.fur_cube_title)));
        themesToBuy.put(ITEM_TURTLE_CUBE,
                new ThemeToBuy(ITEM_TURTLE_CUBE, R.style.AppTheme_turtleCube, 150,
                        R.id.turtle_cube_radioButton, context.getString(R.string.turtle_cube_title)));
        themesToBuy.put(ITEM_HEXAGON_CUBE,
                new ThemeToBuy(ITEM_HEXAGON_CUBE, R.style.AppTheme_hexagonCube, 99,
                        R.id.hexagon_cube_radioButton, context.getString(R.string.hexagon_cube_title)));
        themesToBuy.put(ITEM_METAL_CUBE,
                new ThemeToBuy(ITEM_METAL_CUBE, R.style.AppTheme_metalCube, 99,
                        R.id.metal_cube_radioButton, context.getString(R.string.metal_cube_title)));
        themesToBuy.put(ITEM_MACARONI_CUBE,
                new ThemeToBuy(ITEM_MACARONI_CUBE, R.style.AppTheme_macaroniCube, 70,
                        R.id.macaroni_cube_radioButton, context.getString(R.string.macaroni_cube_title)));
        themesToBuy.put(ITEM_OLD_CUBE,
                new ThemeToBuy(ITEM_OLD_CUBE, R.style.AppTheme_oldCube, 99,
                        R.id.old_cube_radioButton, context.getString(R.string.old_cube_title)));
        themesToBuy.put(ITEM_CHESS_CUBE,
                new ThemeToBuy(ITEM_CHESS_CUBE, R.style.AppTheme_chessCube, 99,
                        R.id.chess_cube_radioButton, context.getString(R.string.alice_in_wonderland_cube_title)));
        themesToBuy.put(ITEM_MICRO_CHIP_CUBE,
                new ThemeToBuy(ITEM_MICRO_CHIP_CUBE, R.style.AppTheme_micro_shemeCube, 99,
                        R.id.micro_sheme_cube_radioButton, context.getString(R.string.micro_chip_cube_title)));
        // This theme costs 0, so getThemePrice returns 0 both for this theme and for an unknown
        // id; callers cannot tell the two apart from the price alone.
        themesToBuy.put(ITEM_PAPER_CUBE,
                new ThemeToBuy(ITEM_PAPER_CUBE, R.style.AppTheme_paperCube, 0,
                        R.id.paper_cube_radioButton, context.getString(R.string.paper_cube_title)));
        themesToBuy.put(ITEM_WATER_CUBE,
                new ThemeToBuy(ITEM_WATER_CUBE, R.style.AppTheme_waterCube, 99,
                        R.id.water_cube_radioButton, context.getString(R.string.water_cube_title)));
        themesToBuy.put(ITEM_SKIN_CUBE,
                new ThemeToBuy(ITEM_SKIN_CUBE, R.style.AppTheme_skinCube, 150,
                        R.id.skin_cube_radioButton, context.getString(R.string.skin_cube_title)));
        themesToBuy.put(ITEM_COGWHEEL_CUBE,
                new ThemeToBuy(ITEM_COGWHEEL_CUBE, R.style.AppTheme_cogwheelCube, 99,
                        R.id.cogwheel_cube_radioButton, context.getString(R.string.cogwheel_cube_title)));
        themesToBuy.put(ITEM_MARS_CUBE,
                new ThemeToBuy(ITEM_MARS_CUBE, R.style.AppTheme_marsCube, 130,
                        R.id.mars_cube_radioButton, context.getString(R.string.mars_cube_title)));
        themesToBuy.put(ITEM_BROKEN_GLASS_CUBE,
                new ThemeToBuy(ITEM_BROKEN_GLASS_CUBE, R.style.AppTheme_broken_glassCube, 99,
                        R.id.broken_glass_cube_radioButton, context.getString(R.string.broken_glass_cube_title)));
        themesToBuy.put(ITEM_BULLET_CUBE,
                new ThemeToBuy(ITEM_BULLET_CUBE, R.style.AppTheme_bulletCube, 160,
                        R.id.bullet_cube_radioButton, context.getString(R.string.bullet_cube_title)));
    }

    // Points rewarded per achievement, keyed by achievement id
    private void initAchievementsPointsMap() {
        achievementsPoints.put("CgkI3ue375cXEAIQAQ", 5);
        achievementsPoints.put("CgkI3ue375cXEAIQAg", 10);
        achievementsPoints.put("CgkI3ue375cXEAIQAw", 15);
        achievementsPoints.put("CgkI3ue375cXEAIQBA", 20);
        achievementsPoints.put("CgkI3ue375cXEAIQBg", 5);
        achievementsPoints.put("CgkI3ue375cXEAIQBw", 10);
        achievementsPoints.put("CgkI3ue375cXEAIQCA", 15);
        achievementsPoints.put("CgkI3ue375cXEAIQCQ", 20);
        achievementsPoints.put("CgkI3ue375cXEAIQCg", 30);
        achievementsPoints.put("CgkI3ue375cXEAIQCw", 40);
        achievementsPoints.put("CgkI3ue375cXEAIQDA", 50);
        achievementsPoints.put("CgkI3ue375cXEAIQDg", 60);
        achievementsPoints.put("CgkI3ue375cXEAIQDw", 5);
        achievementsPoints.put("CgkI3ue375cXEAIQEA", 10);
        achievementsPoints.put("CgkI3ue375cXEAIQEQ", 15);
        achievementsPoints.put("CgkI3ue375cXEAIQEg", 20);
        achievementsPoints.put("CgkI3ue375cXEAIQEw", 5);
        achievementsPoints.put("CgkI3ue375cXEAIQFA", 10);
        achievementsPoints.put("CgkI3ue375cXEAIQFQ", 15);
        achievementsPoints.put("CgkI3ue375cXEAIQFg", 20);
        achievementsPoints.put("CgkI3ue375cXEAIQFw", 30);
        achievementsPoints.put("CgkI3ue375cXEAIQGA", 50);
        achievementsPoints.put("CgkI3ue375cXEAIQGQ", 100);
    }

    // Display names per achievement, keyed by achievement id
    private void initAchievementsNamesMap() {
        achievementsNames.put("CgkI3ue375cXEAIQAQ", "2x2 Cube Completed");
        achievementsNames.put("CgkI3ue375cXEAIQAg", "3x3 Cube Completed");
        achievementsNames.put("CgkI3ue375cXEAIQAw", "4x4 Cube Completed");
        achievementsNames.put("CgkI3ue375cXEAIQBA", "5x5 Cube Completed");
        achievementsNames.put("CgkI3ue375cXEAIQBg", "Win Time 2 Hours" );
        achievementsNames.put("CgkI3ue375cXEAIQBw", "Win Time 1 Hours" );
        achievementsNames.put("CgkI3ue375cXEAIQCA", "Cube Newbie"      );
        achievementsNames.put("CgkI3ue375cXEAIQCQ", "Win Time 15 Minutes");
        achievementsNames.put("CgkI3ue375cXEAIQCg", "Win Time 10 Minutes");
        achievementsNames.put("CgkI3ue375cXEAIQCw", "Win Time 5 Minutes" );
        achievementsNames.put("CgkI3ue375cXEAIQDA", "Cube Warrior"       );
        achievementsNames.put("CgkI3ue375cXEAIQDg", "Cube Master"        );
        achievementsNames.put("CgkI3ue375cXEAIQDw", "Tenacity Newbie"    );
        achievementsNames.put("CgkI3ue375cXEAIQEA", "Tenacity 100"       );
        achievementsNames.put("CgkI3ue375cXEAIQEQ", "Tenacity 200"       );
        achievementsNames.put("CgkI3ue375cXEAIQEg", "Tenacity Master"    );
        achievementsNames.put("CgkI3ue375cXEAIQEw", "1 Minute In Game"   );
        achievementsNames.put("CgkI3ue375cXEAIQFA", "30 Minutes In Game" );
        achievementsNames.put("CgkI3ue375cXEAIQFQ", "1 Hour In Game"     );
        achievementsNames.put("CgkI3ue375cXEAIQFg", "6 Hours In Game"    );
        achievementsNames.put("CgkI3ue375cXEAIQFw", "1 Day In Game"      );
        achievementsNames.put("CgkI3ue375cXEAIQGA", "10 Days In Game"    );
        achievementsNames.put("CgkI3ue375cXEAIQGQ", "1 Month In Game"    );
    }

    /**
     * HashMap.get returns null for an id that is not one of the 23 registered keys, so callers
     * unboxing to int must check for null first.
     */
    public Integer getAchievementPoints(String achievementId) {
        return achievementsPoints.get(achievementId);
    }

    /**
     * Like getAchievementPoints, this returns null for an unregistered id. Both maps use the same
     * 23 keys, so an id has either both a name and points or neither.
     */
    public String getAchievementName(String achievementId) {
        return achievementsNames.get(achievementId);
    }

    /**
     * Unlike the other theme lookups, this one tolerates an unknown id and returns 0 instead of
     * throwing.
     */
    public Integer getThemePrice(String themeId) {
        ThemeToBuy themeToBuy = themesToBuy.get(themeId);
        return themeToBuy != null ? themeToBuy.getPrice().intValue() : 0;
    }

    public int getCube2x2price() {
        return cube2x2price;
    }

    public int getCube3x3price() {
        return cube3x3price;
    }

    public int getCube4x4price() {
        return cube4x4price;
    }

    public int getCube5x5price() {
        return cube5x5price;
    }

    /**
     * The id must be a key of themesToBuy; otherwise get returns null and the call on it throws
     * NullPointerException. Callers can check first with isThemesToBuyContainsId.
     */
    public int getThemeIdByItemId(String id) {
        return themesToBuy.get(id).getThemeId();
    }

    /**
     * Same precondition as getThemeIdByItemId: the id must be a key of themesToBuy.
     */
    public int getThemeRadioButtonId(String id) {
        return themesToBuy.get(id).getRadioButtonId();
    }

    public boolean isThemesToBuyContainsId(String id) {
        return themesToBuy.containsKey(id);
    }

    /**
     * Returns null for an unknown id rather than throwing.
     */
    public ThemeToBuy getThemeToBuy(String id) {
        return themesToBuy.get(id);
    }

    /**
     * Copies the keys into a list so that one can be picked by index. Each of the 20 themes is
     * equally likely, including the free one.
     */
    public ThemeToBuy getRundomTheme() {
        Random random = new Random();
        List<String> keys = new ArrayList<>(themesToBuy.keySet());
        // nextInt(size) returns 0 to size-1; with 20 keys that is 0..19. The map is filled in the
        // constructor, so size is never 0 here and nextInt never gets the zero bound it rejects.
        String randomKey = keys.get(random.nextInt(keys.size()));
        return themesToBuy.get(randomKey);
    }

    /**
     * Returns the backing map itself, not a copy, so any change a caller makes is seen by
     * getAchievementName.
     */
    public Map<String, String> getAchievementsNames() {
        return achievementsNames;
    }

    /**
     * Also the backing map itself; changes made through it affect getAchievementPoints.
     */
    public Map<String, Integer> getAchievementsPoints() {
        return achievementsPoints;
    }
}
