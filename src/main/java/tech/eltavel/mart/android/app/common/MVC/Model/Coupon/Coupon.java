/*
 * Holds a listed coupon's numeric id, its code string and a description, each with a getter and
 * setter. No field is checked, so a coupon with a null or empty code can exist.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Coupon;

import java.io.Serializable;

/**
 * A coupon as Coupon.Find lists it.
 */
public class Coupon implements Serializable {

    private int mart_coupon_id;
    /**
     * The code is kept as a String, the same type CouponDetail carries when a coupon is applied to
     * an order.
     */
    private String coupon_code;
    private String description;

    public int getMart_coupon_id() {
        return mart_coupon_id;
    }

    public void setMart_coupon_id(int mart_coupon_id) {
        this.mart_coupon_id = mart_coupon_id;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
