/*
 * Holds one named section of a store catalog, with the catalog and store ids it belongs to. Gson
 * fills it by field name, and StoreWrapper carries a list of them. store_id can be set but has no
 * getter in this class, so nothing here reads it back.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Store;

import java.io.Serializable;

/**
 * A section of a store catalog.
 */
public class StoreCatalogSection implements Serializable {

    private int store_catalog_section_id;
    private int store_catalog_id;
    private int catalog_id;
    private int store_id;
    private String name;

    public int getStore_catalog_section_id() {
        return store_catalog_section_id;
    }

    public void setStore_catalog_section_id(int store_catalog_section_id) {
        this.store_catalog_section_id = store_catalog_section_id;
    }

    public int getStore_catalog_id() {
        return store_catalog_id;
    }

    public void setStore_catalog_id(int store_catalog_id) {
        this.store_catalog_id = store_catalog_id;
    }

    public int getCatalog_id() {
        return catalog_id;
    }

    public void setCatalog_id(int catalog_id) {
        this.catalog_id = catalog_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
