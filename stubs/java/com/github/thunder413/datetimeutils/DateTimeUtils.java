// Stand-in for DateTimeUtils (com.github.thunder413:DateTimeUtils, not served here): a small
// working replacement for the date arithmetic the app calls.
package com.github.thunder413.datetimeutils;

import java.util.Date;

public class DateTimeUtils {

    private DateTimeUtils() {
    }

    /**
     * The total difference first minus second in the unit asked, cut towards zero: an hour and a
     * half is 1 in HOURS and 90 in MINUTES. It is positive when second is the earlier date.
     */
    public static long getDateDiff(Date first, Date second, DateTimeUnits unit) {
        return (first.getTime() - second.getTime()) / unit.getMillis();
    }
}
