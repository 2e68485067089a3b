/*
 * Holds a store id and pageStart for a reviews query; both are ints, so either one reads 0 if its
 * setter was never called.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Order;

import java.io.Serializable;

/**
 * Search params for a store's reviews, sent as search_params.
 */
public class SearchParams implements Serializable {

    private int store_id;
    private int pageStart;

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public int getPageStart() {
        return pageStart;
    }

    public void setPageStart(int pageStart) {
        this.pageStart = pageStart;
    }
}
