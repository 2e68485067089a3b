/*
 * Groups the delivery, pickup and dine-in settings objects. Each is returned by a getter and is
 * null if never filled, so each must be checked before its enabled flag is read.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Store;

import java.io.Serializable;

/**
 * The order types a store takes: delivery, pickup and dine-in.
 */
public class OrderTypeSettings implements Serializable {

    private DeliverySettings delivery_settings;
    private PickupSettings pickup_settings;
    private DineinSettings dinein_settings;

    public DeliverySettings getDelivery_settings() {
        return delivery_settings;
    }

    public PickupSettings getPickup_settings() {
        return pickup_settings;
    }

    public DineinSettings getDinein_settings() {
        return dinein_settings;
    }
}
