package tech.eltavel.mart.android.app.common.MVC.Model.Store;

import java.io.Serializable;
import tech.eltavel.mart.android.app.common.MVC.Model.DateTime.TimeRange;

/**
 * Fields the server works out for a store: open now, the current opening range, distance and address.
 */
public class StoreDerivedFields implements Serializable {

    private boolean isOpen;
    private TimeRange current_open_timing_range;
    private double distance;
    private String formatted_address;

    public boolean getIsOpen() {
        return isOpen;
    }

    public TimeRange getCurrent_open_timing_range() {
        return current_open_timing_range;
    }

    public double getDistance() {
        return distance;
    }

    public String getFormatted_address() {
        return formatted_address;
    }
}
