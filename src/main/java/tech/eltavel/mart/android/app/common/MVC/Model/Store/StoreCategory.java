/*
 * Holds one store category's id, name and picture URL. Gson reads them by field name, and with
 * only getters nothing else sets them.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Store;

import java.io.Serializable;

/**
 * A store category (cuisine).
 */
public class StoreCategory implements Serializable {

    private int store_category_id;
    private String name;
    private String image_url;

    public int getStore_category_id() {
        return store_category_id;
    }

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }
}
