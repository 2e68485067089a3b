package tech.eltavel.mart.android.app.user.MVC.Model.Cart;

import java.io.Serializable;

import tech.eltavel.mart.android.app.common.MVC.Model.Store.SearchParams;
import tech.eltavel.mart.android.app.user.MVC.Model.Order.PartnerOrderDetail;

/**
 * The cart of an order a partner takes for a customer (TakeOrderScreen), kept apart from the
 * user's own cart.
 */
public class PartnerCart implements Serializable {

    private PartnerOrderDetail order_details;
    private SearchParams search_params;

    public PartnerOrderDetail getOrder_details() {
        return order_details;
    }

    public void setOrder_details(PartnerOrderDetail order_details) {
        this.order_details = order_details;
    }

    public SearchParams getSearch_params() {
        return search_params;
    }

    public void setSearch_params(SearchParams search_params) {
        this.search_params = search_params;
    }
}
