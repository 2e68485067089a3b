package tech.eltavel.mart.android.app.user.MVC.Model;

import java.io.Serializable;

/**
 * The id of one catalog item on the user's wish list, kept in preferences so that screens can
 * mark the items already liked.
 */
public class WishListIdModel implements Serializable {

    private String store_catalog_item_id;

    public String getStore_catalog_item_id() {
        return store_catalog_item_id;
    }

    public void setStore_catalog_item_id(String store_catalog_item_id) {
        this.store_catalog_item_id = store_catalog_item_id;
    }
}
