package tech.eltavel.mart.android.app.common.MVC.Model.Coupon;

import java.io.Serializable;

/**
 * Search params for Coupon.Find: a store, or a whole store set with store_id 0.
 */
public class CouponParams implements Serializable {

    private int store_id;
    private int store_set_id;

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public int getStore_set_id() {
        return store_set_id;
    }

    public void setStore_set_id(int store_set_id) {
        this.store_set_id = store_set_id;
    }
}
