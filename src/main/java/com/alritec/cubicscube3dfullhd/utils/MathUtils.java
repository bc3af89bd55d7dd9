package com.alritec.cubicscube3dfullhd.utils;

import java.util.ArrayList;

/**
 * Helpers for merging statistics, where -1 means "no record".
 */
public class MathUtils {

    public static long getStatisticsMin(long a, long b) {
        if (a == -1) return b;
        if (b == -1) return a;
        return Math.min(a, b);
    }

    public static int getStatisticsMin(int a, int b) {
        return (int) getStatisticsMin((long) a, (long) b);
    }

    /**
     * The smallest recorded value; with none recorded, Long.MAX_VALUE, which passes no threshold.
     */
    public static long min(long[] values) {
        long min = Long.MAX_VALUE;
        for (long value : values) {
            if (value != -1 && value < min) {
                min = value;
            }
        }
        return min;
    }

    /**
     * All of first, then the items of second that first does not hold.
     */
    public static <T> ArrayList<T> union(ArrayList<T> first, ArrayList<T> second) {
        ArrayList<T> result = new ArrayList<T>(first);
        for (T item : second) {
            if (!result.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }
}
