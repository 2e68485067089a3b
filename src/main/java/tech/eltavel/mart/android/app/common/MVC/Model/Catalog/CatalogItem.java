/*
 * Describes one item in a store's catalog. It records where the item sits (store, store catalog,
 * section, catalog and category ids, with the section and catalog names kept alongside), who owns
 * it, its base price, status, discount flag and image. Nested ItemVariations and DateModel objects
 * hold its sizes, options and offer dates. Timings stay a raw JSON string, while CatalogItem1
 * wraps the same text in ItemTimings2. Every field is a plain holder, and nothing here validates
 * or derives values, so an item can hold ids that point nowhere or a null name.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Catalog;

import java.io.Serializable;

/**
 * An item of a store catalog.
 */
public class CatalogItem implements Serializable {

    private int store_catalog_item_id;
    private int store_id;
    private int store_catalog_id;
    private int store_catalog_section_id;
    /**
     * The section and catalog names sit next to their ids but are set separately. Nothing keeps a
     * name in step with its id when one of them changes.
     */
    private String store_catalog_section_name;
    private int catalog_id;
    private String catalog_name;
    private int item_category_id;
    private int owner_user_id;
    private String name;
    private String description;
    /**
     * The base price is a double. Size and option prices in ItemVariations are held apart from it,
     * and nothing in this class adds them together.
     */
    private double price;
    /**
     * Status is an int here, while Catalog keeps its status as a String. Code that copies between
     * the two must convert.
     */
    private int status;
    /**
     * The discount flag is an int rather than a boolean, unlike the is_not_discountable booleans
     * in ItemSize and the variation classes. It reads back as 0 when never set.
     */
    private int is_non_discountable;
    /**
     * image_fid and image_url have getters but no setters, so code building an item by hand cannot
     * fill them. They read back as 0 and null until filled some other way.
     */
    private int image_fid;
    private String image_url;
    /**
     * Nested objects are null until set. Callers should null-check getVariations and getDates
     * before reading sizes, categories or open dates.
     */
    private ItemVariations variations;
    private DateModel dates;
    // JSON text: {"open_timings": {"monday": {"start_time": .., "end_time": ..}, ..}}
    private String timings;

    public int getStore_catalog_item_id() {
        return store_catalog_item_id;
    }

    public void setStore_catalog_item_id(int store_catalog_item_id) {
        this.store_catalog_item_id = store_catalog_item_id;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public int getStore_catalog_id() {
        return store_catalog_id;
    }

    public void setStore_catalog_id(int store_catalog_id) {
        this.store_catalog_id = store_catalog_id;
    }

    public int getStore_catalog_section_id() {
        return store_catalog_section_id;
    }

    public void setStore_catalog_section_id(int store_catalog_section_id) {
        this.store_catalog_section_id = store_catalog_section_id;
    }

    public String getStore_catalog_section_name() {
        return store_catalog_section_name;
    }

    public void setStore_catalog_section_name(String store_catalog_section_name) {
        this.store_catalog_section_name = store_catalog_section_name;
    }

    public int getCatalog_id() {
        return catalog_id;
    }

    public void setCatalog_id(int catalog_id) {
        this.catalog_id = catalog_id;
    }

    public String getCatalog_name() {
        return catalog_name;
    }

    public void setCatalog_name(String catalog_name) {
        this.catalog_name = catalog_name;
    }

    public int getItem_category_id() {
        return item_category_id;
    }

    public void setItem_category_id(int item_category_id) {
        this.item_category_id = item_category_id;
    }

    public int getOwner_user_id() {
        return owner_user_id;
    }

    public void setOwner_user_id(int owner_user_id) {
        this.owner_user_id = owner_user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIs_non_discountable() {
        return is_non_discountable;
    }

    public void setIs_non_discountable(int is_non_discountable) {
        this.is_non_discountable = is_non_discountable;
    }

    public int getImage_fid() {
        return image_fid;
    }

    public String getImage_url() {
        return image_url;
    }

    public ItemVariations getVariations() {
        return variations;
    }

    public void setVariations(ItemVariations variations) {
        this.variations = variations;
    }

    public DateModel getDates() {
        return dates;
    }

    public void setDates(DateModel dates) {
        this.dates = dates;
    }

    /**
     * Returns the timings JSON text exactly as held. It is not parsed or checked here, so
     * malformed JSON only shows up where the text is read.
     */
    public String getTimings() {
        return timings;
    }

    public void setTimings(String timings) {
        this.timings = timings;
    }
}
