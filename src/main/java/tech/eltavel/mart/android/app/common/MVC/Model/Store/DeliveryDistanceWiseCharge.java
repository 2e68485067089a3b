package tech.eltavel.mart.android.app.common.MVC.Model.Store;

import java.io.Serializable;

/**
 * One step of a store's distance-wise delivery charges: the charge for orders up to this distance.
 */
public class DeliveryDistanceWiseCharge implements Serializable {

    private double distance;
    private double delivery_charges_amount;

    public double getDistance() {
        return distance;
    }

    public double getDelivery_charges_amount() {
        return delivery_charges_amount;
    }
}
