/*
 * Mirrors CatalogItem field for field. The one difference is that timings is an ItemTimings2
 * object instead of a JSON string, so the same text sits one level deeper under open_timings.
 * Every member is a setter, so the class only assembles an item to be handed on, and values to
 * read back must come from a CatalogItem. Unlike CatalogItem, it can set image_fid and image_url.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Catalog;

import java.io.Serializable;

/**
 * A catalog item as EditItemScreen sends it: the same fields, with the timings wrapped in ItemTimings2.
 */
public class CatalogItem1 implements Serializable {

    private int store_catalog_item_id;
    private int store_id;
    private int store_catalog_id;
    private int store_catalog_section_id;
    private String store_catalog_section_name;
    private int catalog_id;
    private String catalog_name;
    private int item_category_id;
    private int owner_user_id;
    private String name;
    private String description;
    private double price;
    private int status;
    private int is_non_discountable;
    private int image_fid;
    private String image_url;
    private ItemVariations variations;
    private DateModel dates;
    /**
     * Wrapping the timings string in ItemTimings2 puts it under an open_timings field instead of
     * leaving it bare. The text from a CatalogItem's getTimings can be passed to
     * ItemTimings2.setOpen_timings and then set here.
     */
    private ItemTimings2 timings;

    public void setStore_catalog_item_id(int store_catalog_item_id) {
        this.store_catalog_item_id = store_catalog_item_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public void setStore_catalog_id(int store_catalog_id) {
        this.store_catalog_id = store_catalog_id;
    }

    public void setStore_catalog_section_id(int store_catalog_section_id) {
        this.store_catalog_section_id = store_catalog_section_id;
    }

    public void setStore_catalog_section_name(String store_catalog_section_name) {
        this.store_catalog_section_name = store_catalog_section_name;
    }

    public void setCatalog_id(int catalog_id) {
        this.catalog_id = catalog_id;
    }

    public void setCatalog_name(String catalog_name) {
        this.catalog_name = catalog_name;
    }

    public void setItem_category_id(int item_category_id) {
        this.item_category_id = item_category_id;
    }

    public void setOwner_user_id(int owner_user_id) {
        this.owner_user_id = owner_user_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setIs_non_discountable(int is_non_discountable) {
        this.is_non_discountable = is_non_discountable;
    }

    /**
     * These two setters exist here but not in CatalogItem. An image chosen while editing can
     * therefore be carried into this object.
     */
    public void setImage_fid(int image_fid) {
        this.image_fid = image_fid;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setVariations(ItemVariations variations) {
        this.variations = variations;
    }

    public void setDates(DateModel dates) {
        this.dates = dates;
    }

    public void setTimings(ItemTimings2 timings) {
        this.timings = timings;
    }
}
