/*
 * Holds whether delivery is on, a minimum order amount, a flat delivery charge and a list of
 * distance-wise charges, all read through getters only.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Store;

import java.io.Serializable;
import java.util.List;

/**
 * A store's delivery settings.
 */
public class DeliverySettings implements Serializable {

    private boolean enabled;
    private double minimum_order_amount;
    private double delivery_charges_amount;
    /**
     * The list getter returns the stored list itself, or null if it was never filled.
     */
    private List<DeliveryDistanceWiseCharge> delivery_distance_wise_charges;

    public boolean isEnabled() {
        return enabled;
    }

    public double getMinimum_order_amount() {
        return minimum_order_amount;
    }

    public double getDelivery_charges_amount() {
        return delivery_charges_amount;
    }

    public List<DeliveryDistanceWiseCharge> getDelivery_distance_wise_charges() {
        return delivery_distance_wise_charges;
    }
}
