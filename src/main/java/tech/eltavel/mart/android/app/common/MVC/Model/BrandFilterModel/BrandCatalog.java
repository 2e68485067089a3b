/*
 * Read-only: it has no setters, so its values come only from the server's JSON through
 * ParserHelper.parseBrandCatalogModel.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.BrandFilterModel;

import java.io.Serializable;
import java.util.List;
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.ItemVariationCategoryOption;

/**
 * A variation category of a catalog's items (a brand) with its options (Catalog.GetCatalogItemVariations).
 */
public class BrandCatalog implements Serializable {

    private int catalog_item_category_id;
    private String name;
    /**
     * Null, not an empty list, when the reply has no options key, so getOptions can return null.
     */
    private List<ItemVariationCategoryOption> options;

    public int getCatalog_item_category_id() {
        return catalog_item_category_id;
    }

    public String getName() {
        return name;
    }

    public List<ItemVariationCategoryOption> getOptions() {
        return options;
    }
}
