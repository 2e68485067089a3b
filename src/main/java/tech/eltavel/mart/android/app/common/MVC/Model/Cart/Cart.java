package tech.eltavel.mart.android.app.common.MVC.Model.Cart;

import java.io.Serializable;

import tech.eltavel.mart.android.app.common.MVC.Model.Order.OrderDetail;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.SearchParams;

/**
 * The app's cart: the order being built (items, store, delivery mode, breakup with tip and
 * discounts, coupon, instructions) and the store search params chosen with it (location, mode).
 */
public class Cart implements Serializable {

    private OrderDetail order_details;
    private SearchParams search_params;

    public OrderDetail getOrder_details() {
        return order_details;
    }

    public void setOrder_details(OrderDetail order_details) {
        this.order_details = order_details;
    }

    public SearchParams getSearch_params() {
        return search_params;
    }

    public void setSearch_params(SearchParams search_params) {
        this.search_params = search_params;
    }
}
