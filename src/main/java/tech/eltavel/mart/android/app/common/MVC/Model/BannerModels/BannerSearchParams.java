/*
 * Callers only set values, then the object is serialized with its field names as the JSON keys;
 * nothing reads it back.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.BannerModels;

import java.io.Serializable;

/**
 * Banner search parameters, sent as search_params.
 */
public class BannerSearchParams implements Serializable {

    // BannerType
    private int banner_type;
    /**
     * Coordinates and store_set_id that are never set stay 0.
     */
    private double latitude;
    private double longitude;
    private int store_set_id;

    public void setBanner_type(int banner_type) {
        this.banner_type = banner_type;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setStore_set_id(int store_set_id) {
        this.store_set_id = store_set_id;
    }
}
