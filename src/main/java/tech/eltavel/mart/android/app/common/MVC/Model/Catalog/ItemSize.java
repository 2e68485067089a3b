/*
 * Holds one size of an item: its name, its price, whether it is the default, and whether it is
 * excluded from discounts. The getter for is_default is named is_default() and does not follow the
 * isIs_ pattern that isIs_not_discountable uses.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Catalog;

import java.io.Serializable;

/**
 * One size of an item, with its price.
 */
public class ItemSize implements Serializable {

    private String name;
    /**
     * The size price is stored on its own. Nothing here relates it to the CatalogItem base price.
     */
    private double price;
    private boolean is_default;
    private boolean is_not_discountable;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public boolean is_default() {
        return is_default;
    }

    public void setIs_default(boolean is_default) {
        this.is_default = is_default;
    }

    public boolean isIs_not_discountable() {
        return is_not_discountable;
    }

    public void setIs_not_discountable(boolean is_not_discountable) {
        this.is_not_discountable = is_not_discountable;
    }
}
