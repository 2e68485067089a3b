package tech.eltavel.mart.android.app.common.MVC.Model.Order;

import java.io.Serializable;

import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.ItemSize;
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.ItemVariations;

/**
 * One line of an order: a store catalog item, its quantity and its amounts, with the size and
 * the variation options chosen for it, if any, and the item's name once the server has priced it.
 */
public class OrderItem implements Serializable {

    private int store_catalog_item_id;
    private int quantity;
    private double base_price;
    private double item_total_amount;
    private ItemSize size;
    private ItemVariations variations;
    private String name;

    public int getStore_catalog_item_id() {
        return store_catalog_item_id;
    }

    public void setStore_catalog_item_id(int store_catalog_item_id) {
        this.store_catalog_item_id = store_catalog_item_id;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getBase_price() {
        return base_price;
    }

    public void setBase_price(double base_price) {
        this.base_price = base_price;
    }

    public double getItem_total_amount() {
        return item_total_amount;
    }

    public void setItem_total_amount(double item_total_amount) {
        this.item_total_amount = item_total_amount;
    }

    public ItemSize getSize() {
        return size;
    }

    public void setSize(ItemSize size) {
        this.size = size;
    }

    public ItemVariations getVariations() {
        return variations;
    }

    public void setVariations(ItemVariations variations) {
        this.variations = variations;
    }

    public String getName() {
        return name;
    }
}
