/*
 * Holds one store's data for Gson, which CartHelper uses to map each JSON key to the field of the
 * same name, so renaming a field changes the key it is read from and saved under. A Store is saved
 * on its own under current_store and also travels inside each StoreWrapper. Nested settings,
 * deals, derived fields and payment settings are objects of their own, while timings stays raw
 * JSON text. Fields that have a getter but no setter are filled only by deserialization.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Store;

import java.io.Serializable;
import java.util.List;

/**
 * A store as the server sends it (Store.Search, the store wrapper) and as it is kept in the cart.
 */
public class Store implements Serializable {

    /**
     * A primitive, so it reads as 0 when the JSON leaves store_id out.
     */
    private int store_id;
    private String name;
    private String phone_number;
    private String fax_number;
    private String email;
    private String address_line1;
    private String city;
    /**
     * Latitude and longitude are plain doubles, so a missing position reads as 0.0 rather than
     * null.
     */
    private double latitude;
    private double longitude;
    private String about_detailed;
    private String speciality;
    /**
     * The derived_fields object has a distance field of its own. The two are separate, and setting
     * one leaves the other as it was.
     */
    private double distance;
    private String image_url;
    /**
     * CartHelper.IsItemEditAllow compares this exactly with a partner's user_id. A null owner
     * never matches, so no partner may edit that store's items.
     */
    private String owner_user_id;
    private double tax_pct;
    private int status;
    private int is_test;
    /**
     * The count and the total are kept apart and no average is derived in this class. A reader
     * dividing one by the other must handle a count of 0.
     */
    private int user_rating_count;
    private int user_rating_total;
    // JSON text: {"open_timings": {"monday": {"start_time": .., "end_time": .., "is_all_day": ..}, ..}}
    private String timings;
    private PlatformSetting platform_settings;
    private OrderTypeSettings order_types;
    /**
     * CartHelper.bestDealPercent scans this list for the highest discount the order amount
     * reaches. A null list counts as no deals.
     */
    private List<StoreDeal> deals;
    /**
     * Stays null when the reply has no derived_fields key, so readers must check it before use.
     */
    private StoreDerivedFields derived_fields;
    private UserPaymentSettings user_payment_settings;

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getFax_number() {
        return fax_number;
    }

    public void setFax_number(String fax_number) {
        this.fax_number = fax_number;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress_line1() {
        return address_line1;
    }

    public void setAddress_line1(String address_line1) {
        this.address_line1 = address_line1;
    }

    public String getCity() {
        return city;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAbout_detailed(String about_detailed) {
        this.about_detailed = about_detailed;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getOwner_user_id() {
        return owner_user_id;
    }

    public double getTax_pct() {
        return tax_pct;
    }

    public int getStatus() {
        return status;
    }

    public int getIs_test() {
        return is_test;
    }

    public int getUser_rating_count() {
        return user_rating_count;
    }

    public void setUser_rating_count(int user_rating_count) {
        this.user_rating_count = user_rating_count;
    }

    public int getUser_rating_total() {
        return user_rating_total;
    }

    public void setUser_rating_total(int user_rating_total) {
        this.user_rating_total = user_rating_total;
    }

    /**
     * Returns the JSON text as stored, unparsed. Callers parse it and must handle null or
     * malformed text themselves.
     */
    public String getTimings() {
        return timings;
    }

    public void setTimings(String timings) {
        this.timings = timings;
    }

    public PlatformSetting getPlatform_settings() {
        return platform_settings;
    }

    public void setPlatform_settings(PlatformSetting platform_settings) {
        this.platform_settings = platform_settings;
    }

    public OrderTypeSettings getOrder_types() {
        return order_types;
    }

    public void setOrder_types(OrderTypeSettings order_types) {
        this.order_types = order_types;
    }

    /**
     * Returns the held list itself, so adding or removing deals through it changes this store, and
     * the stored copy once it is saved.
     */
    public List<StoreDeal> getDeals() {
        return deals;
    }

    public void setDeals(List<StoreDeal> deals) {
        this.deals = deals;
    }

    public StoreDerivedFields getDerived_fields() {
        return derived_fields;
    }

    public void setDerived_fields(StoreDerivedFields derived_fields) {
        this.derived_fields = derived_fields;
    }

    public UserPaymentSettings getUser_payment_settings() {
        return user_payment_settings;
    }

    public void setUser_payment_settings(UserPaymentSettings user_payment_settings) {
        this.user_payment_settings = user_payment_settings;
    }
}
