package tech.eltavel.mart.android.app.common.MVC.Model.Platform;

import java.io.Serializable;

/**
 * Labels the platform uses for its things.
 */
public class LabelSettings implements Serializable {

    private String order_label;
    // The other labels CartHelper's label rules put in place of @Store, @CartLabel, @Item,
    // @StoreCategory, @Catalog and @ItemCategorie (singular; the rules make the plurals).
    private String store_label;
    private String cart_label;
    private String item_label;
    private String store_category_label;
    private String catalog_label;
    private String item_category_label;

    public String getOrder_label() {
        return order_label;
    }

    public String getStore_label() {
        return store_label;
    }

    public String getCart_label() {
        return cart_label;
    }

    public String getItem_label() {
        return item_label;
    }

    public String getStore_category_label() {
        return store_category_label;
    }

    public String getCatalog_label() {
        return catalog_label;
    }

    public String getItem_category_label() {
        return item_category_label;
    }
}
