/*
 * Holds one finished game as an immutable record (mode, cube size, win time, turns and timestamp)
 * and converts it to and from a flat JSON string. toJSON writes the five values under the public
 * key constants, and loadFromJson reads them back under the same keys. It rebuilds the mode with
 * Mode.valueOf, so the written mode text must be a constant name. equals and hashCode use all five
 * fields, so two records match only when every value matches.
 */
package com.alritec.cubicscube3dfullhd.controller.history;

import com.alritec.cubicscube3dfullhd.controller.UserActivityManager;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryItem implements Serializable {

    private UserActivityManager.Mode mode;
    private int cubesNumber;
    private long winTime;
    private int turns;
    private long timestamp;

    public HistoryItem(UserActivityManager.Mode mode, int cubesNumber, long winTime, int turns,
                       long timestamp) {
        this.mode = mode;
        this.cubesNumber = cubesNumber;
        this.winTime = winTime;
        this.turns = turns;
        this.timestamp = timestamp;
    }

    public UserActivityManager.Mode getMode() {
        return mode;
    }

    public int getCubesNumber() {
        return cubesNumber;
    }

    public long getWinTime() {
        return winTime;
    }

    public int getTurns() {
        return turns;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Shared by toJSON and loadFromJson; renaming one breaks reading strings written earlier.
     */
    public static final String MODE = "mode";
    public static final String CUBES_NUMBER = "cubesNumber";
    public static final String WIN_TIME = "winTime";
    public static final String TURNS = "turns";
    public static final String TIMESTAMP = "timestamp";

    /**
     * Errors are logged and rethrown unchecked, so callers get a string or an exception, never
     * null.
     */
    public String toJSON() {
        try {
            JSONObject obj = new JSONObject();
            obj.put(MODE, mode);
            obj.put(CUBES_NUMBER, cubesNumber);
            obj.put(WIN_TIME, winTime);
            obj.put(TURNS, turns);
            obj.put(TIMESTAMP, timestamp);

            return obj.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
            throw new RuntimeException("Error converting save data to JSON.", ex);
        }
    }

    /**
     * Returns null for null or blank input and for any parse failure: a missing key, a wrong type,
     * or a mode name that Mode.valueOf rejects.
     */
    public static HistoryItem loadFromJson(String json) {

        HistoryItem item = null;

        if ((json != null) && (!json.trim().equals(""))) {
            try {
                JSONObject obj  = new JSONObject(json);

                UserActivityManager.Mode mode = UserActivityManager.Mode.valueOf(obj.getString(MODE));
                int cubesNumber = obj.getInt(CUBES_NUMBER);
                long winTime = obj.getLong(WIN_TIME);
                int turns = obj.getInt(TURNS);
                long timestamp = obj.getLong(TIMESTAMP);

                item = new HistoryItem(mode, cubesNumber, winTime, turns, timestamp);
            } catch (Exception e) {
                e.printStackTrace();
                item = null;
            }
		}

        return item;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HistoryItem)) return false;

        HistoryItem that = (HistoryItem) o;

        if (cubesNumber != that.cubesNumber) return false;
        if (timestamp != that.timestamp) return false;
        if (turns != that.turns) return false;
        if (winTime != that.winTime) return false;
        if (mode != that.mode) return false;

        return true;
    }

    /**
     * Follows the 31-multiplier pattern; each long is folded to int by XORing its two halves, e.g.
     * winTime 0x100000005 gives (int)(0x100000005 ^ 1) = 4.
     */
    @Override
    public int hashCode() {
        int result = mode.hashCode();
        result = 31 * result + cubesNumber;
        result = 31 * result + (int) (winTime ^ (winTime >>> 32));
        result = 31 * result + turns;
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        return result;
    }
}
