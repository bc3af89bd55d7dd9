/*
 * Converts counts of months, days, hours, minutes and seconds to milliseconds and formats
 * durations and dates as text. The conversions multiply by fixed constants, with a month counted
 * as 30 days.
 */
package com.alritec.cubicscube3dfullhd.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    public static final long MILLIS_IN_SECOND = 1000;
    public static final long MILLIS_IN_MINUTE = 60000;
    public static final long MILLIS_IN_HOUR = 3600000;
    public static final long MILLIS_IN_DAY = 86400000;
    public static long getMonths(int months){
        // months*30*24 is computed in int before widening to long; getMonths(2) gives
        // 5,184,000,000.
        return months*30*24*MILLIS_IN_HOUR;
    }
    public static long getDays(int days){
        return days*24*MILLIS_IN_HOUR;
    }
    public static long getHours(int hours){
        return hours*MILLIS_IN_HOUR;
    }
    public static long getMinutes(int minutes){
        return minutes*MILLIS_IN_MINUTE;
    }
    public static long getSeconds(int seconds){
        return seconds*MILLIS_IN_SECOND;
    }

    // format this duration as mm:ss, or hh:mm:ss when it has hours
    public static String formatLongToTime(long millis) {
        // 3,725,000 ms gives hours 1, minutes 125,000/60,000 = 2, seconds 5,000/1,000 = 5, so
        // "01:02:05"; 65,000 ms gives "01:05".
        int hours = (int) (millis / MILLIS_IN_HOUR);
        int minutes = (int) ((millis - hours * MILLIS_IN_HOUR) / MILLIS_IN_MINUTE);
        int seconds = (int) ((millis - hours * MILLIS_IN_HOUR - minutes * MILLIS_IN_MINUTE) / MILLIS_IN_SECOND);
        String hoursString=hours==0?"":getFormatedTime(hours)+":";
        String minutesString= getFormatedTime(minutes)+":";
        String secondsString= getFormatedTime(seconds);
        return hoursString + minutesString + secondsString;
    }

    private static String getFormatedTime(int value) {
        // Pads only single digits: 7 becomes "07" and 12 stays "12".
        return value>9? value+"":"0"+value;
    }

    public static String getDate(long milliSeconds) {
        Date date = new Date(milliSeconds);
        // Uses the device's default time zone and locale, and separates the fields with colons,
        // for example "2024:03:09" style output.
        DateFormat formatter = new SimpleDateFormat("yyyy:MM:dd");
        return formatter.format(date);
    }
}
