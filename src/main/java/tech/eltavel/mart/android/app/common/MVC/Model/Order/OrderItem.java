package tech.eltavel.mart.android.app.common.MVC.Model.Order;

import java.io.Serializable;

/**
 * One line of an order: a store catalog item, its quantity and its amounts.
 */
public class OrderItem implements Serializable {

    private int store_catalog_item_id;
    private int quantity;
    private double base_price;
    private double item_total_amount;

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
}
