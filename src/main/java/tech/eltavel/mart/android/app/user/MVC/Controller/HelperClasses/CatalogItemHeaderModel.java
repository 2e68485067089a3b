/*
 * Plain Serializable holder that pairs a section's id and name with its items; all three fields
 * are set and read through getters and setters.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses;

import java.io.Serializable;
import java.util.ArrayList;

import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.CatalogItem;

/**
 * One section of a store's menu with the catalog items under it, as the item lists show them.
 */
public class CatalogItemHeaderModel implements Serializable {

    private int store_catalog_section_id;
    private String name;
    /**
     * Stays null until setCatalogItems is called; the setter keeps the caller's list itself, so
     * later changes to that list show here.
     */
    private ArrayList<CatalogItem> catalogItems;

    public int getStore_catalog_section_id() {
        return store_catalog_section_id;
    }

    public void setStore_catalog_section_id(int store_catalog_section_id) {
        this.store_catalog_section_id = store_catalog_section_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<CatalogItem> getCatalogItems() {
        return catalogItems;
    }

    public void setCatalogItems(ArrayList<CatalogItem> catalogItems) {
        this.catalogItems = catalogItems;
    }
}
