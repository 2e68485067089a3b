/*
 * Holds whether dine-in is on and its minimum order amount, false and 0.0 unless filled, with
 * getters only.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Store;

import java.io.Serializable;

/**
 * A store's dine-in settings.
 */
public class DineinSettings implements Serializable {

    private boolean enabled;
    private double minimum_order_amount;

    public boolean isEnabled() {
        return enabled;
    }

    public double getMinimum_order_amount() {
        return minimum_order_amount;
    }
}
