/*
 * Holds the filters for a store search: a name, an address and its coordinates, a delivery mode,
 * an open status, a distance, a paging start, several single ids, four id arrays and an optional
 * featured flag. Each setter stores its value unchanged and each getter returns it, with no
 * checks. This class shares its simple name with the reviews SearchParams in the Order package, so
 * code that uses both must qualify one of them.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Store;

import java.io.Serializable;

/**
 * Store search parameters, sent as search_params and kept in the cart.
 */
public class SearchParams implements Serializable {

    private String name;
    private String user_address;
    /**
     * Latitude and longitude are primitives, so an unset position reads 0.0, 0.0 and cannot be
     * told apart from a real point there.
     */
    private double latitude;
    private double longitude;
    /**
     * A DeliveryMode code; an unset value reads 0, the same as DeliveryMode.BOTH.
     */
    private int delivery_mode;
    private int store_open_status;
    /**
     * distance is an int, unlike the double distances in DeliveryDistanceWiseCharge, so a value
     * such as 2.5 must be cast or rounded by the caller before it is set.
     */
    private int distance;
    private int pageStart;
    private int store_set_id;
    private int store_id;
    private int store_catalog_id;
    private int store_catalog_section_id;
    /**
     * The arrays are stored by reference, not copied, so changing an array after setting it
     * changes this search; each array is null until set.
     */
    private int[] store_ids;
    private int[] store_category_ids;
    private int[] item_category_ids;
    private int[] service_area_ids;
    /**
     * featured is a Boolean object, so it has three states: null when unset, true or false.
     * Unboxing a null result into a boolean throws NullPointerException.
     */
    private Boolean featured;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUser_address() {
        return user_address;
    }

    public void setUser_address(String user_address) {
        this.user_address = user_address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getDelivery_mode() {
        return delivery_mode;
    }

    public void setDelivery_mode(int delivery_mode) {
        this.delivery_mode = delivery_mode;
    }

    public int getStore_open_status() {
        return store_open_status;
    }

    public void setStore_open_status(int store_open_status) {
        this.store_open_status = store_open_status;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getPageStart() {
        return pageStart;
    }

    public void setPageStart(int pageStart) {
        this.pageStart = pageStart;
    }

    public int getStore_set_id() {
        return store_set_id;
    }

    public void setStore_set_id(int store_set_id) {
        this.store_set_id = store_set_id;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public int getStore_catalog_id() {
        return store_catalog_id;
    }

    public void setStore_catalog_id(int store_catalog_id) {
        this.store_catalog_id = store_catalog_id;
    }

    public int getStore_catalog_section_id() {
        return store_catalog_section_id;
    }

    public void setStore_catalog_section_id(int store_catalog_section_id) {
        this.store_catalog_section_id = store_catalog_section_id;
    }

    public int[] getStore_ids() {
        return store_ids;
    }

    public void setStore_ids(int[] store_ids) {
        this.store_ids = store_ids;
    }

    public int[] getStore_category_ids() {
        return store_category_ids;
    }

    public void setStore_category_ids(int[] store_category_ids) {
        this.store_category_ids = store_category_ids;
    }

    public int[] getItem_category_ids() {
        return item_category_ids;
    }

    public void setItem_category_ids(int[] item_category_ids) {
        this.item_category_ids = item_category_ids;
    }

    public int[] getService_area_ids() {
        return service_area_ids;
    }

    public void setService_area_ids(int[] service_area_ids) {
        this.service_area_ids = service_area_ids;
    }

    public Boolean getFeatured() {
        return featured;
    }

    public void setFeatured(Boolean featured) {
        this.featured = featured;
    }
}
