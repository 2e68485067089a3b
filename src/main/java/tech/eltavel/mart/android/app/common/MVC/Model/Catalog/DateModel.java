package tech.eltavel.mart.android.app.common.MVC.Model.Catalog;

import java.io.Serializable;
import java.util.List;

/**
 * The dates on which an item is on offer (yyyy-MM-dd).
 */
public class DateModel implements Serializable {

    private List<String> open_dates;

    public List<String> getOpen_dates() {
        return open_dates;
    }

    public void setOpen_dates(List<String> open_dates) {
        this.open_dates = open_dates;
    }
}
