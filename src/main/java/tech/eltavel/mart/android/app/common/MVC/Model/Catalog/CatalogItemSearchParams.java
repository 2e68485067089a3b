/*
 * Collects the filters for a catalog item search. These are a location, a page window, store-set,
 * catalog and section scopes, category and option id arrays, an open-time type and several boolean
 * switches. Only setters exist, so an instance is filled in and handed on whole. Unset ints stay
 * 0, and the arrays and featured stay null.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Catalog;

import java.io.Serializable;

/**
 * Catalog item search parameters, sent as search_params.
 */
public class CatalogItemSearchParams implements Serializable {

    private double latitude;
    private double longitude;
    private int pageStart;
    private int pageSize;
    private int store_set_id;
    private int store_catalog_id;
    private int store_catalog_section_id;
    /**
     * The id arrays are kept by reference, not copied. Changing an array after the setter call
     * changes what this object holds.
     */
    private int[] store_category_ids;
    private int[] catalog_item_category_option_ids;
    // OpenTimeType
    private int open_time_type;
    /**
     * featured is a boxed Boolean, unlike the other switches, so it can stay null as a third state
     * besides true and false. The primitive booleans below default to false.
     */
    private Boolean featured;
    private boolean store_status;
    private boolean with_user_order_counts;
    private boolean only_max_discount_item_per_store;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPageStart(int pageStart) {
        this.pageStart = pageStart;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setStore_set_id(int store_set_id) {
        this.store_set_id = store_set_id;
    }

    public void setStore_catalog_id(int store_catalog_id) {
        this.store_catalog_id = store_catalog_id;
    }

    public void setStore_catalog_section_id(int store_catalog_section_id) {
        this.store_catalog_section_id = store_catalog_section_id;
    }

    public void setStore_category_ids(int[] store_category_ids) {
        this.store_category_ids = store_category_ids;
    }

    public void setCatalog_item_category_option_ids(int[] catalog_item_category_option_ids) {
        this.catalog_item_category_option_ids = catalog_item_category_option_ids;
    }

    public void setOpen_time_type(int open_time_type) {
        this.open_time_type = open_time_type;
    }

    public void setFeatured(Boolean featured) {
        this.featured = featured;
    }

    public void setStore_status(boolean store_status) {
        this.store_status = store_status;
    }

    public void setWith_user_order_counts(boolean with_user_order_counts) {
        this.with_user_order_counts = with_user_order_counts;
    }

    public void setOnly_max_discount_item_per_store(boolean only_max_discount_item_per_store) {
        this.only_max_discount_item_per_store = only_max_discount_item_per_store;
    }
}
