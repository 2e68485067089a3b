/*
 * Holds three boolean switches for a catalog fetch, all false by default and settable only, so an
 * instance is filled in and passed on whole. with_user_order_counts shares its name with the
 * switch in CatalogItemSearchParams.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Catalog;

import java.io.Serializable;

/**
 * Parameters for fetching store catalogs with their sections and items.
 */
public class SearchParams implements Serializable {

    private boolean currentItemsOnly;
    private boolean havingItemsOnly;
    private boolean with_user_order_counts;

    public void setCurrentItemsOnly(boolean currentItemsOnly) {
        this.currentItemsOnly = currentItemsOnly;
    }

    public void setHavingItemsOnly(boolean havingItemsOnly) {
        this.havingItemsOnly = havingItemsOnly;
    }

    public void setWith_user_order_counts(boolean with_user_order_counts) {
        this.with_user_order_counts = with_user_order_counts;
    }
}
