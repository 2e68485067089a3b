package tech.eltavel.mart.android.app.common.MVC.Model.Catalog;

import java.io.Serializable;

/**
 * Holds an item's timings JSON text under open_timings.
 */
public class ItemTimings2 implements Serializable {

    private String open_timings;

    public void setOpen_timings(String open_timings) {
        this.open_timings = open_timings;
    }
}
