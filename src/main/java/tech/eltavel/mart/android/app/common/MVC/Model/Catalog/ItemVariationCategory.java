/*
 * Describes one group of variation choices for an item: its name, a display_type string, whether a
 * choice is required, whether it is excluded from discounts, and its list of
 * ItemVariationCategoryOption entries.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Catalog;

import java.io.Serializable;
import java.util.List;

/**
 * A category of item variations (shown as radio buttons or check boxes) with its options.
 */
public class ItemVariationCategory implements Serializable {

    private String name;
    /**
     * display_type is a free string. Nothing here limits it to the radio-button or check-box
     * kinds, so a reader must cope with other values.
     */
    private String display_type;
    private boolean required;
    private boolean is_not_discountable;
    /**
     * The options list is stored by reference and is null until set. An empty list means a
     * category with nothing to choose.
     */
    private List<ItemVariationCategoryOption> options;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplay_type() {
        return display_type;
    }

    public void setDisplay_type(String display_type) {
        this.display_type = display_type;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isIs_not_discountable() {
        return is_not_discountable;
    }

    public void setIs_not_discountable(boolean is_not_discountable) {
        this.is_not_discountable = is_not_discountable;
    }

    public List<ItemVariationCategoryOption> getOptions() {
        return options;
    }

    public void setOptions(List<ItemVariationCategoryOption> options) {
        this.options = options;
    }
}
