package tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper;

import java.io.Serializable;

/**
 * One saved draft of a partner's order: who saved it for which store and when, and the order
 * itself as JSON (a PartnerOrderDetail). cart_id is the row's key, given when it is added.
 */
public class DraftOrderModel implements Serializable {

    private int cart_id;
    private String type;
    private int store_id;
    private int user_id;
    private String store_name;
    private String save_time;
    private String cart_json;

    public int getCart_id() {
        return cart_id;
    }

    public void setCart_id(int cart_id) {
        this.cart_id = cart_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getSave_time() {
        return save_time;
    }

    public void setSave_time(String save_time) {
        this.save_time = save_time;
    }

    public String getCart_json() {
        return cart_json;
    }

    public void setCart_json(String cart_json) {
        this.cart_json = cart_json;
    }
}
