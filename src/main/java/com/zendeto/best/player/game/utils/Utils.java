/*
 * Truncates an epoch-millisecond time to midnight of its day in the default time zone; clearing
 * hour of day, minute, second and millisecond leaves only the date.
 */
package com.zendeto.best.player.game.utils;

import java.util.Calendar;

public class Utils {

    /**
     * @return 当天零点的时间戳（本地时区）
     */
    public static long getZeroClockTimestamp(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
