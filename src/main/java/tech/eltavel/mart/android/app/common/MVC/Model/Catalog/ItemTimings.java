/*
 * Pairs a day name with a TimeRange for that day's opening hours. This mirrors one per-day entry
 * of the timings JSON text that CatalogItem keeps as a string.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Catalog;

import java.io.Serializable;
import tech.eltavel.mart.android.app.common.MVC.Model.DateTime.TimeRange;

/**
 * One day of opening hours.
 */
public class ItemTimings implements Serializable {

    private String day;
    /**
     * Null until set. Check it before calling getStart_time, getEnd_time or isIs_all_day.
     */
    private TimeRange open_timings;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public TimeRange getOpen_timings() {
        return open_timings;
    }

    public void setOpen_timings(TimeRange open_timings) {
        this.open_timings = open_timings;
    }
}
