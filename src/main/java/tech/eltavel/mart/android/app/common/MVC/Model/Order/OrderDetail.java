/*
 * Holds one order's content and its delivery, payment, customer and scheduling data as plain
 * fields. Each field is read and written through its own getter and setter, with no checks and no
 * copies. Unset int and double fields stay 0, strings, lists and nested objects stay null, and the
 * boolean stays false. The static getPaymentModeStr turns the stored payment_mode code into
 * display text. Java serialization of an instance succeeds only if every non-null field value it
 * reaches is itself serializable.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Order;

import java.io.Serializable;
import java.util.List;

import tech.eltavel.mart.android.app.common.MVC.Model.Payment.PaymentMode;

/**
 * The order details: sent as order_details to Order.Breakup, Order.Validate and Order.Place, and
 * kept in the cart.
 */
public class OrderDetail implements Serializable {

    /**
     * The setter keeps the caller's list reference and the getter hands the same object back, so
     * adding or removing items through either one changes what this order holds.
     */
    private List<OrderItem> items;
    private int store_id;
    private String session_id;
    /**
     * A DeliveryMode code; left unset it reads 0, which equals DeliveryMode.BOTH.
     */
    private int delivery_mode;
    /**
     * A PaymentMode code; left unset it reads 0, which matches neither CashOnDelivery (1) nor Card
     * (2), so getPaymentModeStr gives an empty string for it.
     */
    private int payment_mode;
    private String payment_method;
    private String payment_auth_token;
    /**
     * breakup and coupon_detail are null until a setter stores an object, and the getters return
     * them as they are, so callers must check for null before use.
     */
    private OrderBreakup breakup;
    private CouponDetail coupon_detail;
    private String user_name;
    private String user_phone;
    /**
     * The id and the coordinates are primitives, so an address that was never set reads as id 0 at
     * latitude 0.0, longitude 0.0 rather than as missing.
     */
    private int user_address_id;
    private double user_address_latitude;
    private double user_address_longitude;
    private String user_address;
    private String user_apartment_number;
    private String user_organization_name;
    private String user_tax_id;
    private int num_people;
    private String instructions;
    /**
     * Condiments are plain strings, and as with items the list is held by reference.
     */
    private List<String> condiments;
    /**
     * Date and time are held as text exactly as set; nothing here parses or checks their format.
     */
    private String schedule_date;
    private String schedule_time;
    /**
     * The deliverer's id and owner role are set separately, so nothing here keeps the two in step.
     */
    private int deliverer_user_id;
    private String deliverer_user_owner_role;
    private boolean is_partner_order;

    public List<OrderItem> getItems() {
        return items;
    }

    public void setItems(List<OrderItem> items) {
        this.items = items;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public int getDelivery_mode() {
        return delivery_mode;
    }

    public void setDelivery_mode(int delivery_mode) {
        this.delivery_mode = delivery_mode;
    }

    public int getPayment_mode() {
        return payment_mode;
    }

    public void setPayment_mode(int payment_mode) {
        this.payment_mode = payment_mode;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    public String getPayment_auth_token() {
        return payment_auth_token;
    }

    public void setPayment_auth_token(String payment_auth_token) {
        this.payment_auth_token = payment_auth_token;
    }

    public OrderBreakup getBreakup() {
        return breakup;
    }

    public void setBreakup(OrderBreakup breakup) {
        this.breakup = breakup;
    }

    public CouponDetail getCoupon_detail() {
        return coupon_detail;
    }

    public void setCoupon_detail(CouponDetail coupon_detail) {
        this.coupon_detail = coupon_detail;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public int getUser_address_id() {
        return user_address_id;
    }

    public void setUser_address_id(int user_address_id) {
        this.user_address_id = user_address_id;
    }

    public double getUser_address_latitude() {
        return user_address_latitude;
    }

    public void setUser_address_latitude(double user_address_latitude) {
        this.user_address_latitude = user_address_latitude;
    }

    public double getUser_address_longitude() {
        return user_address_longitude;
    }

    public void setUser_address_longitude(double user_address_longitude) {
        this.user_address_longitude = user_address_longitude;
    }

    public String getUser_address() {
        return user_address;
    }

    public void setUser_address(String user_address) {
        this.user_address = user_address;
    }

    public String getUser_apartment_number() {
        return user_apartment_number;
    }

    public void setUser_apartment_number(String user_apartment_number) {
        this.user_apartment_number = user_apartment_number;
    }

    public String getUser_organization_name() {
        return user_organization_name;
    }

    public void setUser_organization_name(String user_organization_name) {
        this.user_organization_name = user_organization_name;
    }

    public String getUser_tax_id() {
        return user_tax_id;
    }

    public void setUser_tax_id(String user_tax_id) {
        this.user_tax_id = user_tax_id;
    }

    public int getNum_people() {
        return num_people;
    }

    public void setNum_people(int num_people) {
        this.num_people = num_people;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public List<String> getCondiments() {
        return condiments;
    }

    public void setCondiments(List<String> condiments) {
        this.condiments = condiments;
    }

    public String getSchedule_date() {
        return schedule_date;
    }

    public void setSchedule_date(String schedule_date) {
        this.schedule_date = schedule_date;
    }

    public String getSchedule_time() {
        return schedule_time;
    }

    public void setSchedule_time(String schedule_time) {
        this.schedule_time = schedule_time;
    }

    public int getDeliverer_user_id() {
        return deliverer_user_id;
    }

    public void setDeliverer_user_id(int deliverer_user_id) {
        this.deliverer_user_id = deliverer_user_id;
    }

    public String getDeliverer_user_owner_role() {
        return deliverer_user_owner_role;
    }

    public void setDeliverer_user_owner_role(String deliverer_user_owner_role) {
        this.deliverer_user_owner_role = deliverer_user_owner_role;
    }

    public boolean isIs_partner_order() {
        return is_partner_order;
    }

    public void setIs_partner_order(boolean is_partner_order) {
        this.is_partner_order = is_partner_order;
    }

    /**
     * The payment mode as shown to the user.
     */
    public static String getPaymentModeStr(OrderDetail orderDetail) {
        // Compares the stored code with the PaymentMode constants: payment_mode 1 gives "Cash on
        // delivery" and 2 gives "Online". A null argument throws NullPointerException here.
        if (orderDetail.getPayment_mode() == PaymentMode.CashOnDelivery) {
            return "Cash on delivery";
        } else if (orderDetail.getPayment_mode() == PaymentMode.Card) {
            return "Online";
        }
        // Any other code, such as 0 from an unset field or 3, falls through to the empty string
        // rather than failing.
        return "";
    }
}
