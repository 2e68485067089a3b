/*
 * Holds one passbook voucher: its own id, the store and order it belongs to, an amount, comments
 * and a creation time, all stored and returned unchanged.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Passbook;

import java.io.Serializable;

/**
 * One passbook entry of a store (Partner.GetStoreAccountingVouchers).
 */
public class StoreAccountingVoucher implements Serializable {

    private int store_accounting_voucher_id;
    private int store_id;
    /**
     * An unset order_id reads 0, as do the other ids.
     */
    private int order_id;
    /**
     * The amount is a double with no rounding here, and its sign is kept as given.
     */
    private double amount;
    private String comments;
    /**
     * The creation time is text, kept exactly as received.
     */
    private String created_time;

    public int getStore_accounting_voucher_id() {
        return store_accounting_voucher_id;
    }

    public void setStore_accounting_voucher_id(int store_accounting_voucher_id) {
        this.store_accounting_voucher_id = store_accounting_voucher_id;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }
}
