/*
 * Holds one placed order. It carries its ids (order, cart, payment, user, store), a status code,
 * an is_test string, the user's rating and comment, and three nested objects for the order
 * details, the Store and the server-derived fields. The nested objects are null until set. store,
 * payment_id and is_test have getters only, so they can be read but not assigned by hand. Because
 * is_test is a String, compare it with equals, not ==.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Order;

import java.io.Serializable;

import tech.eltavel.mart.android.app.common.MVC.Model.Store.Store;

/**
 * A placed order, as Order.GetOrderByOrderId and Partner.GetOrderStatement give it. status is one
 * of OrderStatus; is_test is "0" for a real order.
 */
public class Order implements Serializable {

    private int order_id;
    private String cart_id;
    private String payment_id;
    private int user_id;
    private int store_id;
    /**
     * status is a plain int. Nothing here ties it to the OrderStatus values, so an unknown code is
     * stored as given.
     */
    private int status;
    private String is_test;
    /**
     * user_rating reads 0 when never set, so an unset rating looks the same as a rating of 0.
     */
    private int user_rating;
    private String user_rating_comments;
    private OrderDetail order_details;
    private Store store;
    private OrderDerivedFields derived_fields;

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getCart_id() {
        return cart_id;
    }

    public void setCart_id(String cart_id) {
        this.cart_id = cart_id;
    }

    public String getPayment_id() {
        return payment_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getIs_test() {
        return is_test;
    }

    public int getUser_rating() {
        return user_rating;
    }

    public void setUser_rating(int user_rating) {
        this.user_rating = user_rating;
    }

    public String getUser_rating_comments() {
        return user_rating_comments;
    }

    public void setUser_rating_comments(String user_rating_comments) {
        this.user_rating_comments = user_rating_comments;
    }

    public OrderDetail getOrder_details() {
        return order_details;
    }

    public void setOrder_details(OrderDetail order_details) {
        this.order_details = order_details;
    }

    public Store getStore() {
        return store;
    }

    public OrderDerivedFields getDerived_fields() {
        return derived_fields;
    }

    public void setDerived_fields(OrderDerivedFields derived_fields) {
        this.derived_fields = derived_fields;
    }
}
