package tech.eltavel.mart.android.app.common.MVC.Model.Store;

import java.io.Serializable;

/**
 * A store deal: a discount from a minimum order amount, for the delivery modes listed.
 */
public class StoreDeal implements Serializable {

    private double discount_pct;
    private double min_order_amount;
    private int[] delivery_modes;

    public double getDiscount_pct() {
        return discount_pct;
    }

    public double getMin_order_amount() {
        return min_order_amount;
    }

    public int[] getDelivery_modes() {
        return delivery_modes;
    }
}
