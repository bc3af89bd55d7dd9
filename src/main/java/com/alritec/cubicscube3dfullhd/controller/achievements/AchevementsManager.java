/*
 * Keeps a fixed set of on/off achievement flags for the game and persists them. Two storage routes
 * exist: save() hands the whole object to FilesUtility with its Context taken out for the duration
 * of the call, while toJSON/toBytes and loadFromJson/loadFromBytes turn the flags into a versioned
 * JSON object and back. A copy built by the loaders has no Context, so setContext must be called
 * on it before save() does anything. mergeWithCloudAM folds another instance's flags into this one
 * by OR, so a flag set on either side stays set, and a flag never goes from true back to false
 * through any method here.
 */
package com.alritec.cubicscube3dfullhd.controller.achievements;

import android.content.Context;

import com.alritec.cubicscube3dfullhd.utils.FilesUtility;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds 23 boolean flags, each false in a new instance. Code outside this class can raise a flag
 * only through its no-argument setter, and can never lower one.
 */
public class AchevementsManager implements Serializable {

	/**
	 * The flags fall into four groups in this order: four cube sizes, eight time flags, four turn
	 * counts and seven in-game time flags. toJSON, loadFromJson and mergeWithCloudAM each list
	 * every flag separately. A new flag needs a field, a key constant, a getter/setter pair and a
	 * line in each of those three methods, or it will be dropped on save, load or merge.
	 */
	private boolean achievement_2x2_cube_completed_unlocked;
	private boolean achievement_3x3_cube_completed_unlocked;
	private boolean achievement_4x4_cube_completed_unlocked;
	private boolean achievement_5x5_cube_completed_unlocked;
	private boolean achievement_time_2_hours_unlocked;
	private boolean achievement_time_1_hour_unlocked;
	private boolean achievement_time_30_minutes_unlocked;
	private boolean achievement_time_15_minutes_unlocked;
	private boolean achievement_time_10_minutes_unlocked;
	private boolean achievement_time_5_minutes_unlocked;
	private boolean achievement_time_3_minutes_unlocked;
	private boolean achievement_time_1_minute_unlocked;
	private boolean achievement_50_turns_of_cubes_facets_unlocked;
	private boolean achievement_100_turns_of_cubes_facets_unlocked;
	private boolean achievement_500_turns_of_cubes_facets_unlocked;
	private boolean achievement_1000_turns_of_cubes_facets_unlocked;
	private boolean achievement_1_minute_in_game_unlocked;
	private boolean achievement_30_minutes_in_game_unlocked;
	private boolean achievement_1_hour_in_game_unlocked;
	private boolean achievement_6_hours_in_game_unlocked;
	private boolean achievement_1_day_in_game_unlocked;
	private boolean achievement_10_days_in_game_unlocked;
	private boolean achievement_1_month_in_game_unlocked;

	/**
	 * Set by the Context constructor or setContext, and left out of the saved file. Instances
	 * built any other way have none and cannot save themselves.
	 */
	private Context context;
	/**
	 * Written under the "version" key by toJSON. loadFromJson accepts only an exact string match,
	 * so changing this value makes every JSON text saved with the old value load as null.
	 */
	private static final String SERIAL_VERSION = "1.1";

	/**
	 * Each key string equals its field's name. loadFromJson requires every key, so renaming a key
	 * makes JSON written before the rename fail to load completely rather than lose just that
	 * flag.
	 */
	private static final String VERSION = "version";
	private static final String ACHIEVEMENT_2X2_CUBE_COMPLETED_UNLOCKED = "achievement_2x2_cube_completed_unlocked";
	private static final String ACHIEVEMENT_3X3_CUBE_COMPLETED_UNLOCKED = "achievement_3x3_cube_completed_unlocked";
	private static final String ACHIEVEMENT_4X4_CUBE_COMPLETED_UNLOCKED = "achievement_4x4_cube_completed_unlocked";
	private static final String ACHIEVEMENT_5X5_CUBE_COMPLETED_UNLOCKED = "achievement_5x5_cube_completed_unlocked";
	private static final String ACHIEVEMENT_TIME_2_HOURS_UNLOCKED = "achievement_time_2_hours_unlocked";

	private static final String ACHIEVEMENT_TIME_1_HOUR_UNLOCKED = "achievement_time_1_hour_unlocked";
	private static final String ACHIEVEMENT_TIME_30_MINUTES_UNLOCKED = "achievement_time_30_minutes_unlocked";
	private static final String ACHIEVEMENT_TIME_15_MINUTES_UNLOCKED = "achievement_time_15_minutes_unlocked";
	private static final String ACHIEVEMENT_TIME_10_MINUTES_UNLOCKED = "achievement_time_10_minutes_unlocked";
	private static final String ACHIEVEMENT_TIME_5_MINUTES_UNLOCKED = "achievement_time_5_minutes_unlocked";
	private static final String ACHIEVEMENT_TIME_3_MINUTES_UNLOCKED = "achievement_time_3_minutes_unlocked";
	private static final String ACHIEVEMENT_TIME_1_MINUTE_UNLOCKED = "achievement_time_1_minute_unlocked";
	private static final String ACHIEVEMENT_50_TURNS_OF_CUBES_FACETS_UNLOCKED = "achievement_50_turns_of_cubes_facets_unlocked";
	private static final String ACHIEVEMENT_100_TURNS_OF_CUBES_FACETS_UNLOCKED = "achievement_100_turns_of_cubes_facets_unlocked";
	private static final String ACHIEVEMENT_500_TURNS_OF_CUBES_FACETS_UNLOCKED = "achievement_500_turns_of_cubes_facets_unlocked";
	private static final String ACHIEVEMENT_1000_TURNS_OF_CUBES_FACETS_UNLOCKED = "achievement_1000_turns_of_cubes_facets_unlocked";
	private static final String ACHIEVEMENT_1_MINUTE_IN_GAME_UNLOCKED = "achievement_1_minute_in_game_unlocked";
	private static final String ACHIEVEMENT_30_MINUTES_IN_GAME_UNLOCKED = "achievement_30_minutes_in_game_unlocked";
	private static final String ACHIEVEMENT_1_HOUR_IN_GAME_UNLOCKED = "achievement_1_hour_in_game_unlocked";
	private static final String ACHIEVEMENT_6_HOURS_IN_GAME_UNLOCKED = "achievement_6_hours_in_game_unlocked";
	private static final String ACHIEVEMENT_1_DAY_IN_GAME_UNLOCKED = "achievement_1_day_in_game_unlocked";
	private static final String ACHIEVEMENT_10_DAYS_IN_GAME_UNLOCKED = "achievement_10_days_in_game_unlocked";
	private static final String ACHIEVEMENT_1_MONTH_IN_GAME_UNLOCKED = "achievement_1_month_in_game_unlocked";

	/**
	 * Builds a live instance that can persist itself through save(), with all flags false.
	 */
	public AchevementsManager(Context context) {
		this.context = context;
	}

	/**
	 * Used by loadFromJson. The instance has no Context, so save() is a silent no-op until
	 * setContext is given one.
	 */
	public AchevementsManager() {

	}

	/**
	 * Does nothing, without any error, when no Context is set. Otherwise FilesUtility.save gets
	 * the fully qualified class name, this object and the Context.
	 */
	public void save() {
		if (context != null) {
			Context contextToSave = context;
			// Context is cleared while this object is handed to FilesUtility, so the stored
			// object carries no Context reference. It is restored afterwards, so later saves work.
			context = null;
			// If this call throws, the restore on the next line is skipped and the instance stays
			// without a Context until setContext is called again.
			FilesUtility.save(AchevementsManager.class.getName(), this, contextToSave);
			context = contextToSave;
		}
	}

	/**
	 * Gives a copy loaded from its file the context that save() needs.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Each is/set pair below follows one pattern. The getter returns its flag. The setter takes no
	 * argument and only sets the flag to true, so calling it again changes nothing and repeated
	 * unlocks are harmless.
	 */
	public boolean isAchievement_2x2_cube_completed_unlocked() {
		return achievement_2x2_cube_completed_unlocked;
	}

	public void setAchievement_2x2_cube_completed_unlocked() {
		achievement_2x2_cube_completed_unlocked = true;
	}

	public boolean isAchievement_3x3_cube_completed_unlocked() {
		return achievement_3x3_cube_completed_unlocked;
	}

	public void setAchievement_3x3_cube_completed_unlocked() {
		achievement_3x3_cube_completed_unlocked = true;
	}

	public boolean isAchievement_4x4_cube_completed_unlocked() {
		return achievement_4x4_cube_completed_unlocked;
	}

	public void setAchievement_4x4_cube_completed_unlocked() {
		achievement_4x4_cube_completed_unlocked = true;
	}

	public boolean isAchievement_5x5_cube_completed_unlocked() {
		return achievement_5x5_cube_completed_unlocked;
	}

	public void setAchievement_5x5_cube_completed_unlocked() {
		achievement_5x5_cube_completed_unlocked = true;
	}

	/**
	 * The time flags are independent. Setting the 2-hour flag leaves the 1-hour and shorter flags
	 * as they were, so each one that applies has to be set by its own call.
	 */
	public boolean isAchievement_time_2_hours_unlocked() {
		return achievement_time_2_hours_unlocked;
	}

	public void setAchievement_time_2_hours_unlocked() {
		achievement_time_2_hours_unlocked = true;
	}

	public boolean isAchievement_time_1_hour_unlocked() {
		return achievement_time_1_hour_unlocked;
	}

	public void setAchievement_time_1_hour_unlocked() {
		achievement_time_1_hour_unlocked = true;
	}

	public boolean isAchievement_time_30_minutes_unlocked() {
		return achievement_time_30_minutes_unlocked;
	}

	public void setAchievement_time_30_minutes_unlocked() {
		achievement_time_30_minutes_unlocked = true;
	}

	public boolean isAchievement_time_15_minutes_unlocked() {
		return achievement_time_15_minutes_unlocked;
	}

	public void setAchievement_time_15_minutes_unlocked() {
		achievement_time_15_minutes_unlocked = true;
	}

	public boolean isAchievement_time_10_minutes_unlocked() {
		return achievement_time_10_minutes_unlocked;
	}

	public void setAchievement_time_10_minutes_unlocked() {
		achievement_time_10_minutes_unlocked = true;
	}

	public boolean isAchievement_time_5_minutes_unlocked() {
		return achievement_time_5_minutes_unlocked;
	}

	public void setAchievement_time_5_minutes_unlocked() {
		achievement_time_5_minutes_unlocked = true;
	}

	public boolean isAchievement_time_3_minutes_unlocked() {
		return achievement_time_3_minutes_unlocked;
	}

	public void setAchievement_time_3_minutes_unlocked() {
		achievement_time_3_minutes_unlocked = true;
	}

	public boolean isAchievement_time_1_minute_unlocked() {
		return achievement_time_1_minute_unlocked;
	}

	public void setAchievement_time_1_minute_unlocked() {
		achievement_time_1_minute_unlocked = true;
	}

	/**
	 * Turn-count thresholds do not imply each other either. For example, setting only the
	 * 1000-turn flag leaves the 50, 100 and 500 flags false in toJSON output.
	 */
	public boolean isAchievement_50_turns_of_cubes_facets_unlocked() {
		return achievement_50_turns_of_cubes_facets_unlocked;
	}

	public void setAchievement_50_turns_of_cubes_facets_unlocked() {
		achievement_50_turns_of_cubes_facets_unlocked = true;
	}

	public boolean isAchievement_100_turns_of_cubes_facets_unlocked() {
		return achievement_100_turns_of_cubes_facets_unlocked;
	}

	public void setAchievement_100_turns_of_cubes_facets_unlocked() {
		achievement_100_turns_of_cubes_facets_unlocked = true;
	}

	public boolean isAchievement_500_turns_of_cubes_facets_unlocked() {
		return achievement_500_turns_of_cubes_facets_unlocked;
	}

	public void setAchievement_500_turns_of_cubes_facets_unlocked() {
		achievement_500_turns_of_cubes_facets_unlocked = true;
	}

	public boolean isAchievement_1000_turns_of_cubes_facets_unlocked() {
		return achievement_1000_turns_of_cubes_facets_unlocked;
	}

	public void setAchievement_1000_turns_of_cubes_facets_unlocked() {
		achievement_1000_turns_of_cubes_facets_unlocked = true;
	}

	/**
	 * The in-game time flags work the same way. A caller that passes 6 hours must set the
	 * 1-minute, 30-minute, 1-hour and 6-hour flags separately.
	 */
	public boolean isAchievement_1_minute_in_game_unlocked() {
		return achievement_1_minute_in_game_unlocked;
	}

	public void setAchievement_1_minute_in_game_unlocked() {
		achievement_1_minute_in_game_unlocked = true;
	}

	public boolean isAchievement_30_minutes_in_game_unlocked() {
		return achievement_30_minutes_in_game_unlocked;
	}

	public void setAchievement_30_minutes_in_game_unlocked() {
		achievement_30_minutes_in_game_unlocked = true;
	}

	public boolean isAchievement_1_hour_in_game_unlocked() {
		return achievement_1_hour_in_game_unlocked;
	}

	public void setAchievement_1_hour_in_game_unlocked() {
		achievement_1_hour_in_game_unlocked = true;
	}

	public boolean isAchievement_6_hours_in_game_unlocked() {
		return achievement_6_hours_in_game_unlocked;
	}

	public void setAchievement_6_hours_in_game_unlocked() {
		achievement_6_hours_in_game_unlocked = true;
	}

	public boolean isAchievement_1_day_in_game_unlocked() {
		return achievement_1_day_in_game_unlocked;
	}

	public void setAchievement_1_day_in_game_unlocked() {
		achievement_1_day_in_game_unlocked = true;
	}

	public boolean isAchievement_10_days_in_game_unlocked() {
		return achievement_10_days_in_game_unlocked;
	}

	public void setAchievement_10_days_in_game_unlocked() {
		achievement_10_days_in_game_unlocked = true;
	}

	public boolean isAchievement_1_month_in_game_unlocked() {
		return achievement_1_month_in_game_unlocked;
	}

	public void setAchievement_1_month_in_game_unlocked() {
		achievement_1_month_in_game_unlocked = true;
	}

	// Save functions
	public String toJSON() {
		// Builds a flat JSON object holding "version" plus all 23 flags, so a fresh instance gives
		// text such as {"version":"1.1","achievement_2x2_cube_completed_unlocked":false,...}. This
		// is the exact shape loadFromJson requires. The Context is never written.
		try {
			JSONObject obj = new JSONObject();
			////////////// Version
			obj.put(VERSION, SERIAL_VERSION);

			// achievements
			obj.put(ACHIEVEMENT_2X2_CUBE_COMPLETED_UNLOCKED, achievement_2x2_cube_completed_unlocked);
			obj.put(ACHIEVEMENT_3X3_CUBE_COMPLETED_UNLOCKED, achievement_3x3_cube_completed_unlocked);
			obj.put(ACHIEVEMENT_4X4_CUBE_COMPLETED_UNLOCKED, achievement_4x4_cube_completed_unlocked);
			obj.put(ACHIEVEMENT_5X5_CUBE_COMPLETED_UNLOCKED, achievement_5x5_cube_completed_unlocked);
			obj.put(ACHIEVEMENT_TIME_2_HOURS_UNLOCKED, achievement_time_2_hours_unlocked);
			obj.put(ACHIEVEMENT_TIME_1_HOUR_UNLOCKED, achievement_time_1_hour_unlocked);
			obj.put(ACHIEVEMENT_TIME_30_MINUTES_UNLOCKED, achievement_time_30_minutes_unlocked);
			obj.put(ACHIEVEMENT_TIME_15_MINUTES_UNLOCKED, achievement_time_15_minutes_unlocked);
			obj.put(ACHIEVEMENT_TIME_10_MINUTES_UNLOCKED, achievement_time_10_minutes_unlocked);
			obj.put(ACHIEVEMENT_TIME_5_MINUTES_UNLOCKED, achievement_time_5_minutes_unlocked);
			obj.put(ACHIEVEMENT_TIME_3_MINUTES_UNLOCKED, achievement_time_3_minutes_unlocked);
			obj.put(ACHIEVEMENT_TIME_1_MINUTE_UNLOCKED, achievement_time_1_minute_unlocked);
			obj.put(ACHIEVEMENT_50_TURNS_OF_CUBES_FACETS_UNLOCKED, achievement_50_turns_of_cubes_facets_unlocked);
			obj.put(ACHIEVEMENT_100_TURNS_OF_CUBES_FACETS_UNLOCKED, achievement_100_turns_of_cubes_facets_unlocked);
			obj.put(ACHIEVEMENT_500_TURNS_OF_CUBES_FACETS_UNLOCKED, achievement_500_turns_of_cubes_facets_unlocked);
			obj.put(ACHIEVEMENT_1000_TURNS_OF_CUBES_FACETS_UNLOCKED, achievement_1000_turns_of_cubes_facets_unlocked);
			obj.put(ACHIEVEMENT_1_MINUTE_IN_GAME_UNLOCKED, achievement_1_minute_in_game_unlocked);
			obj.put(ACHIEVEMENT_30_MINUTES_IN_GAME_UNLOCKED, achievement_30_minutes_in_game_unlocked);
			obj.put(ACHIEVEMENT_1_HOUR_IN_GAME_UNLOCKED, achievement_1_hour_in_game_unlocked);
			obj.put(ACHIEVEMENT_6_HOURS_IN_GAME_UNLOCKED, achievement_6_hours_in_game_unlocked);
			obj.put(ACHIEVEMENT_1_DAY_IN_GAME_UNLOCKED, achievement_1_day_in_game_unlocked);
			obj.put(ACHIEVEMENT_10_DAYS_IN_GAME_UNLOCKED, achievement_10_days_in_game_unlocked);
			obj.put(ACHIEVEMENT_1_MONTH_IN_GAME_UNLOCKED, achievement_1_month_in_game_unlocked);

			// The result is compact single-line text. loadFromJson reads it back, so any key added
			// here must also be read there, and the other way round.
			return obj.toString();
		} catch (JSONException ex) {
			ex.printStackTrace();
			// The checked JSONException is wrapped in an unchecked exception, so toJSON and
			// toBytes declare nothing and callers see a RuntimeException instead.
			throw new RuntimeException("Error converting save data to JSON.", ex);
		}
	}

	public byte[] toBytes() {
		// getBytes() and loadFromBytes' new String(bytes) both use the platform default charset.
		// The text is ASCII only, since the keys, "1.1", true and false are all ASCII, so the
		// round trip keeps every character.
		return toJSON().getBytes();
	}

	public static AchevementsManager loadFromBytes(byte[] bytes) {
		// A null array gives null without parsing. An empty array becomes "" and is rejected by
		// loadFromJson, so it also gives null.
		return (bytes != null) ? loadFromJson(new String(bytes)) : null;
	}

	/**
	 * Returns a new instance with no Context, or null. It returns null for null or blank text,
	 * malformed JSON, a missing or different version, a missing flag key, or a value that
	 * getBoolean cannot read as a boolean.
	 */
	public static AchevementsManager loadFromJson(String json) {
		AchevementsManager resultedAM = null;

		// Whitespace-only input such as "   " trims to "" and returns null at once, without
		// creating an instance or printing anything.
		if (json != null && !json.trim().equals(""))
			try {
				// The instance is created before any parsing. On every failure the catch below
				// sets it back to null, so a half-filled object is never returned.
				resultedAM = new AchevementsManager();
				JSONObject obj = new JSONObject(json);
				// getString throws JSONException when "version" is absent. The catch below turns
				// that into a null result.
				String format = obj.getString(VERSION);

				// This is a plain string comparison, so "1.0" or "1.10" is rejected even though
				// both look like versions.
				if (format.equals(SERIAL_VERSION)) {

					// Achievements
					resultedAM.achievement_2x2_cube_completed_unlocked = obj.getBoolean(ACHIEVEMENT_2X2_CUBE_COMPLETED_UNLOCKED);
					// Every flag key is required. getBoolean throws on a missing key, so JSON
					// lacking even one flag loads as null instead of filling that flag with false.
					resultedAM.achievement_3x3_cube_completed_unlocked = obj.getBoolean(ACHIEVEMENT_3X3_CUBE_COMPLETED_UNLOCKED);
					resultedAM.achievement_4x4_cube_completed_unlocked = obj.getBoolean(ACHIEVEMENT_4X4_CUBE_COMPLETED_UNLOCKED);
					resultedAM.achievement_5x5_cube_completed_unlocked = obj.getBoolean(ACHIEVEMENT_5X5_CUBE_COMPLETED_UNLOCKED);
					resultedAM.achievement_time_2_hours_unlocked = obj.getBoolean(ACHIEVEMENT_TIME_2_HOURS_UNLOCKED);
					resultedAM.achievement_time_1_hour_unlocked = obj.getBoolean(ACHIEVEMENT_TIME_1_HOUR_UNLOCKED);
					resultedAM.achievement_time_30_minutes_unlocked = obj.getBoolean(ACHIEVEMENT_TIME_30_MINUTES_UNLOCKED);
					resultedAM.achievement_time_15_minutes_unlocked = obj.getBoolean(ACHIEVEMENT_TIME_15_MINUTES_UNLOCKED);
					resultedAM.achievement_time_10_minutes_unlocked = obj.getBoolean(ACHIEVEMENT_TIME_10_MINUTES_UNLOCKED);
					resultedAM.achievement_time_5_minutes_unlocked = obj.getBoolean(ACHIEVEMENT_TIME_5_MINUTES_UNLOCKED);
					resultedAM.achievement_time_3_minutes_unlocked = obj.getBoolean(ACHIEVEMENT_TIME_3_MINUTES_UNLOCKED);
					resultedAM.achievement_time_1_minute_unlocked = obj.getBoolean(ACHIEVEMENT_TIME_1_MINUTE_UNLOCKED);
					resultedAM.achievement_50_turns_of_cubes_facets_unlocked = obj.getBoolean(ACHIEVEMENT_50_TURNS_OF_CUBES_FACETS_UNLOCKED);
					resultedAM.achievement_100_turns_of_cubes_facets_unlocked = obj.getBoolean(ACHIEVEMENT_100_TURNS_OF_CUBES_FACETS_UNLOCKED);
					resultedAM.achievement_500_turns_of_cubes_facets_unlocked = obj.getBoolean(ACHIEVEMENT_500_TURNS_OF_CUBES_FACETS_UNLOCKED);
					resultedAM.achievement_1000_turns_of_cubes_facets_unlocked = obj.getBoolean(ACHIEVEMENT_1000_TURNS_OF_CUBES_FACETS_UNLOCKED);
					resultedAM.achievement_1_minute_in_game_unlocked = obj.getBoolean(ACHIEVEMENT_1_MINUTE_IN_GAME_UNLOCKED);
					resultedAM.achievement_30_minutes_in_game_unlocked = obj.getBoolean(ACHIEVEMENT_30_MINUTES_IN_GAME_UNLOCKED);
					resultedAM.achievement_1_hour_in_game_unlocked = obj.getBoolean(ACHIEVEMENT_1_HOUR_IN_GAME_UNLOCKED);
					resultedAM.achievement_6_hours_in_game_unlocked = obj.getBoolean(ACHIEVEMENT_6_HOURS_IN_GAME_UNLOCKED);
					resultedAM.achievement_1_day_in_game_unlocked = obj.getBoolean(ACHIEVEMENT_1_DAY_IN_GAME_UNLOCKED);
					resultedAM.achievement_10_days_in_game_unlocked = obj.getBoolean(ACHIEVEMENT_10_DAYS_IN_GAME_UNLOCKED);
					resultedAM.achievement_1_month_in_game_unlocked = obj.getBoolean(ACHIEVEMENT_1_MONTH_IN_GAME_UNLOCKED);
				} else
					throw new RuntimeException("Unexpected loot format " + format);
			} catch (Exception ex) {
				// Catches everything, both the JSON errors and the version-mismatch
				// RuntimeException above. It prints the stack trace and returns null, so callers
				// must check for null before using the result.
				ex.printStackTrace();
				resultedAM = null;
			}

		return resultedAM;
	}

	/**
	 * ORs each of the other instance's flags into this one. Local true with cloud false stays
	 * true, local false with cloud true becomes true, and only both false stays false. A null
	 * argument throws NullPointerException on the first line. The Context is left alone and
	 * nothing is persisted here, so save() must follow for the merged flags to reach the file.
	 */
	public void mergeWithCloudAM(AchevementsManager cloudAM) {
		this.achievement_2x2_cube_completed_unlocked |= cloudAM.achievement_2x2_cube_completed_unlocked;
		this.achievement_3x3_cube_completed_unlocked |= cloudAM.achievement_3x3_cube_completed_unlocked;
		this.achievement_4x4_cube_completed_unlocked |= cloudAM.achievement_4x4_cube_completed_unlocked;
		this.achievement_5x5_cube_completed_unlocked |= cloudAM.achievement_5x5_cube_completed_unlocked;
		this.achievement_time_2_hours_unlocked |= cloudAM.achievement_time_2_hours_unlocked;
		this.achievement_time_1_hour_unlocked |= cloudAM.achievement_time_1_hour_unlocked;
		this.achievement_time_30_minutes_unlocked |= cloudAM.achievement_time_30_minutes_unlocked;
		this.achievement_time_15_minutes_unlocked |= cloudAM.achievement_time_15_minutes_unlocked;
		this.achievement_time_10_minutes_unlocked |= cloudAM.achievement_time_10_minutes_unlocked;
		this.achievement_time_5_minutes_unlocked |= cloudAM.achievement_time_5_minutes_unlocked;
		this.achievement_time_3_minutes_unlocked |= cloudAM.achievement_time_3_minutes_unlocked;
		this.achievement_time_1_minute_unlocked |= cloudAM.achievement_time_1_minute_unlocked;
		this.achievement_50_turns_of_cubes_facets_unlocked |= cloudAM.achievement_50_turns_of_cubes_facets_unlocked;
		this.achievement_100_turns_of_cubes_facets_unlocked |= cloudAM.achievement_100_turns_of_cubes_facets_unlocked;
		this.achievement_500_turns_of_cubes_facets_unlocked |= cloudAM.achievement_500_turns_of_cubes_facets_unlocked;
		this.achievement_1000_turns_of_cubes_facets_unlocked |= cloudAM.achievement_1000_turns_of_cubes_facets_unlocked;
		this.achievement_1_minute_in_game_unlocked |= cloudAM.achievement_1_minute_in_game_unlocked;
		this.achievement_30_minutes_in_game_unlocked |= cloudAM.achievement_30_minutes_in_game_unlocked;
		this.achievement_1_hour_in_game_unlocked |= cloudAM.achievement_1_hour_in_game_unlocked;
		this.achievement_6_hours_in_game_unlocked |= cloudAM.achievement_6_hours_in_game_unlocked;
		this.achievement_1_day_in_game_unlocked |= cloudAM.achievement_1_day_in_game_unlocked;
		this.achievement_10_days_in_game_unlocked |= cloudAM.achievement_10_days_in_game_unlocked;
		// The last flag merged. Like the others, it can only change from false to true here, so
		// merging the same cloud data twice gives the same result as merging it once.
		this.achievement_1_month_in_game_unlocked |= cloudAM.achievement_1_month_in_game_unlocked;
	}
}
