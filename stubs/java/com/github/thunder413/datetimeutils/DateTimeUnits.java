// Stand-in for DateTimeUnits (com.github.thunder413:DateTimeUtils, not served here): the units a
// date difference is given in, each with its length in milliseconds.
package com.github.thunder413.datetimeutils;

public enum DateTimeUnits {

    DAYS(24L * 60 * 60 * 1000),
    HOURS(60L * 60 * 1000),
    MINUTES(60L * 1000),
    MILLISECONDS(1L);

    private final long mMillis;

    DateTimeUnits(long millis) {
        mMillis = millis;
    }

    long getMillis() {
        return mMillis;
    }
}
