package tech.eltavel.mart.android.app.common.MVC.Model.Order;

import java.io.Serializable;

/**
 * The coupon applied to an order. The app sends only the code; the server answers with the rest of
 * the breakup.
 */
public class CouponDetail implements Serializable {

    private String coupon_code;

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }
}
