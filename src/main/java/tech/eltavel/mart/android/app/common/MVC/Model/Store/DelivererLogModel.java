/*
 * Holds one deliverer log record: the store, the order, the deliverer's id, name and owner role, a
 * log type, comments, a creation time and the order amount. Every field has a plain getter and
 * setter that store and return values unchanged.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Store;

import java.io.Serializable;

/**
 * One entry of a deliverer's log.
 */
public class DelivererLogModel implements Serializable {

    /**
     * Each id is an int, so one that was never set reads 0 rather than null.
     */
    private int deliverer_log_id;
    private int store_id;
    /**
     * The store name and the deliverer name are held here as text alongside their ids; nothing
     * links or checks the two.
     */
    private String store_name;
    private int order_id;
    private int deliverer_user_id;
    private String deliverer_user_name;
    private String deliverer_user_owner_role;
    /**
     * log_type is free text rather than an int code, so any value is accepted.
     */
    private String log_type;
    private String comments;
    /**
     * created_time is a string kept as received; it is not parsed or compared as a date here.
     */
    private String created_time;
    /**
     * order_amount is a double and reads 0.0 when unset.
     */
    private double order_amount;

    public int getDeliverer_log_id() {
        return deliverer_log_id;
    }

    public void setDeliverer_log_id(int deliverer_log_id) {
        this.deliverer_log_id = deliverer_log_id;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public int getDeliverer_user_id() {
        return deliverer_user_id;
    }

    public void setDeliverer_user_id(int deliverer_user_id) {
        this.deliverer_user_id = deliverer_user_id;
    }

    public String getDeliverer_user_name() {
        return deliverer_user_name;
    }

    public void setDeliverer_user_name(String deliverer_user_name) {
        this.deliverer_user_name = deliverer_user_name;
    }

    public String getDeliverer_user_owner_role() {
        return deliverer_user_owner_role;
    }

    public void setDeliverer_user_owner_role(String deliverer_user_owner_role) {
        this.deliverer_user_owner_role = deliverer_user_owner_role;
    }

    public String getLog_type() {
        return log_type;
    }

    public void setLog_type(String log_type) {
        this.log_type = log_type;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public double getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(double order_amount) {
        this.order_amount = order_amount;
    }
}
