/*
 * Holds one item category's id, name and status. Status is an int with a setter but no getter, so
 * it can be set on an instance but not read back through it.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Catalog;

import java.io.Serializable;

/**
 * An item category.
 */
public class Item_categories implements Serializable {

    private int item_category_id;
    private String name;
    private int status;

    public int getItem_category_id() {
        return item_category_id;
    }

    public void setItem_category_id(int item_category_id) {
        this.item_category_id = item_category_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
