/*
 * Holds the filters for an order list query: start and end dates as text, store and store set ids,
 * since_order_id and pageStart, each stored and returned unchanged by its setter and getter.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Order;

import java.io.Serializable;

/**
 * Search params for order lists (statements, passbook, deliverer log), sent as search_params.
 */
public class OrderSearchParams implements Serializable {

    /**
     * The dates are plain strings with no parsing here, and both stay null when unset.
     */
    private String start_date;
    private String end_date;
    /**
     * Every id and pageStart is an int, so a filter that was never set reads 0 rather than null.
     */
    private int store_id;
    private int store_set_id;
    private int since_order_id;
    private int pageStart;

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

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

    public int getSince_order_id() {
        return since_order_id;
    }

    public void setSince_order_id(int since_order_id) {
        this.since_order_id = since_order_id;
    }

    public int getPageStart() {
        return pageStart;
    }

    public void setPageStart(int pageStart) {
        this.pageStart = pageStart;
    }
}
