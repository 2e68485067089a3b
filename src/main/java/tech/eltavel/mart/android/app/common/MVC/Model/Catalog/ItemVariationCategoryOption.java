/*
 * Holds one selectable option of a variation category: its id, name, price, a second
 * price_formatted number, and flags for default choice, percentage pricing and discount exclusion.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Catalog;

import java.io.Serializable;

/**
 * One option of a variation category.
 */
public class ItemVariationCategoryOption implements Serializable {

    /**
     * The option id has a getter but no setter, so it cannot be assigned by hand. It reads back as
     * 0 until filled some other way.
     */
    private int catalog_item_category_option_id;
    private String name;
    private double price;
    /**
     * price_formatted is a double with a setter only. It is never read back through this class.
     */
    private double price_formatted;
    private boolean is_default;
    /**
     * is_price_pct is only stored. This class never combines it with price, so any pricing rule it
     * selects is applied by whoever reads both values.
     */
    private boolean is_price_pct;
    private boolean is_not_discountable;

    public int getCatalog_item_category_option_id() {
        return catalog_item_category_option_id;
    }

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

    public void setPrice_formatted(double price_formatted) {
        this.price_formatted = price_formatted;
    }

    /**
     * These flag getters use a get prefix, unlike isIs_not_discountable. Look for both forms when
     * searching for callers.
     */
    public boolean getIs_default() {
        return is_default;
    }

    public void setIs_default(boolean is_default) {
        this.is_default = is_default;
    }

    public boolean getIs_price_pct() {
        return is_price_pct;
    }

    public void setIs_price_pct(boolean is_price_pct) {
        this.is_price_pct = is_price_pct;
    }

    public boolean isIs_not_discountable() {
        return is_not_discountable;
    }

    public void setIs_not_discountable(boolean is_not_discountable) {
        this.is_not_discountable = is_not_discountable;
    }
}
