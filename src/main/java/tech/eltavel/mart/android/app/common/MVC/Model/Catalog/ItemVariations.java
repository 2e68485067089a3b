/*
 * Groups an item's sizes and variation categories as two lists, and CatalogItem and CatalogItem1
 * each hold one of these. Both lists start null and are kept by reference, so callers should check
 * for null before iterating.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Catalog;

import java.io.Serializable;
import java.util.List;

/**
 * An item's sizes and variation categories.
 */
public class ItemVariations implements Serializable {

    private List<ItemSize> sizes;
    private List<ItemVariationCategory> categories;

    public List<ItemSize> getSizes() {
        return sizes;
    }

    public void setSizes(List<ItemSize> sizes) {
        this.sizes = sizes;
    }

    public List<ItemVariationCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<ItemVariationCategory> categories) {
        this.categories = categories;
    }
}
