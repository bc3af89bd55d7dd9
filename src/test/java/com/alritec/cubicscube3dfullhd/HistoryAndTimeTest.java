/*
 * Checks two helpers. The first is HistoryItem's JSON form, which must load back into an equal
 * item for every mode and give null for bad input. The second is TimeUtils: its formatter shows
 * hours only from one hour up, and its span helpers return milliseconds.
 */
package com.alritec.cubicscube3dfullhd;

import com.alritec.cubicscube3dfullhd.controller.UserActivityManager.Mode;
import com.alritec.cubicscube3dfullhd.controller.history.HistoryItem;
import com.alritec.cubicscube3dfullhd.utils.TimeUtils;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Jobs 6, 8 and 12: a history entry's JSON (HistoryItem) and the times shown and counted (TimeUtils). */
public class HistoryAndTimeTest extends AppTest {

    @Test
    public void historyItemJsonRoundTripAndBadJsonGivesNull() throws Exception {
        for (Mode mode : Mode.values()) {
            // 3725000 ms is 1 h 2 min 5 s, the same span that the formatter test expects to show
            // as 01:02:05.
            HistoryItem item = new HistoryItem(mode, 4, 3725000L, 57, 1400000000000L);
            JSONObject json = new JSONObject(item.toJSON());
            assertEquals(mode.name(), json.getString(HistoryItem.MODE));
            assertEquals(item, HistoryItem.loadFromJson(item.toJSON()));
        }
        String json = new HistoryItem(Mode.STORY, 2, 1, 1, 1).toJSON();
        JSONObject missingKey = new JSONObject(json);
        missingKey.remove(HistoryItem.TURNS);
        // Each bad input must give null rather than throw: an unknown mode name, a missing turns
        // key, blank text, cut-off JSON and null.
        for (String bad : new String[]{json.replace("STORY", "ARCADE"), missingKey.toString(), " ", "{", null}) {
            assertNull(bad, HistoryItem.loadFromJson(bad));
        }
    }

    @Test
    public void timesFormatWithHoursOnlyWhenThereAreAnyAndSpansCountInMillis() {
        // Milliseconds below a whole second are dropped, so 999 ms shows as 00:00.
        assertEquals("00:00", TimeUtils.formatLongToTime(999));
        assertEquals("01:05", TimeUtils.formatLongToTime(65000));
        assertEquals("59:59", TimeUtils.formatLongToTime(3599999));
        assertEquals("01:00:00", TimeUtils.formatLongToTime(3600000));
        assertEquals("01:02:05", TimeUtils.formatLongToTime(3725000));
        assertEquals("12:34:56", TimeUtils.formatLongToTime(((12 * 60 + 34) * 60 + 56) * 1000L));

        assertEquals(86400000L, TimeUtils.getDays(1));
        assertEquals(864000000L, TimeUtils.getDays(10));
        // A month counts as 30 days: 30 × 86400000 = 2592000000.
        assertEquals(2592000000L, TimeUtils.getMonths(1));
        assertEquals(7200000L, TimeUtils.getHours(2));
        assertEquals(1800000L, TimeUtils.getMinutes(30));
    }
}
