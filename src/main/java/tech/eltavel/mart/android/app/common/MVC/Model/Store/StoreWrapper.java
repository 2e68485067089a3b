/*
 * Bundles a Store with its catalogs, sections and catalog items. CartHelper saves and reloads the
 * whole bundle as JSON under three separate keys. The getters hand out the held lists themselves,
 * so edits through them change this wrapper.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Store;

import java.io.Serializable;
import java.util.List;
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.CatalogItem;

/**
 * A store with its catalogs, catalog sections and catalog items.
 */
public class StoreWrapper implements Serializable {

    private Store store;
    private List<StoreCatalog> store_catalogs;
    private List<StoreCatalogSection> store_catalog_sections;
    private List<CatalogItem> store_catalog_items;

    public Store getStore() {
        return store;
    }

    public List<StoreCatalog> getStore_catalogs() {
        return store_catalogs;
    }

    public List<StoreCatalogSection> getStore_catalog_sections() {
        return store_catalog_sections;
    }

    public List<CatalogItem> getStore_catalog_items() {
        return store_catalog_items;
    }
}
