/*
 * Carries one catalog a store offers, read from JSON by field name. It has only getters, so
 * deserialization is the one way its fields get set.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Store;

import java.io.Serializable;

/**
 * A catalog as a store offers it.
 */
public class StoreCatalog implements Serializable {

    private int store_catalog_id;
    private int catalog_id;
    private String name;
    private String icon_url;
    private String image_url;

    public int getStore_catalog_id() {
        return store_catalog_id;
    }

    public int getCatalog_id() {
        return catalog_id;
    }

    public String getName() {
        return name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getImage_url() {
        return image_url;
    }
}
