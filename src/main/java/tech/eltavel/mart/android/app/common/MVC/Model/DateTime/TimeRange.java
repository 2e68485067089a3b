/*
 * Holds a start and end time as strings, plus an all-day flag. The times are not parsed or
 * compared here, so nothing stops an end time that comes before its start. is_all_day is stored
 * alongside them without clearing or checking either time.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.DateTime;

import java.io.Serializable;

/**
 * A time range within a day.
 */
public class TimeRange implements Serializable {

    private String start_time;
    private String end_time;
    private boolean is_all_day;

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public boolean isIs_all_day() {
        return is_all_day;
    }

    public void setIs_all_day(boolean is_all_day) {
        this.is_all_day = is_all_day;
    }
}
