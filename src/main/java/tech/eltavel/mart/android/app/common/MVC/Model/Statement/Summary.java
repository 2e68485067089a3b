/*
 * Holds a statement's totals as one count and ten amounts in doubles, as filled from outside;
 * nothing here adds them up or checks that they agree.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Statement;

import java.io.Serializable;

/**
 * The totals of a statement.
 */
public class Summary implements Serializable {

    /**
     * count has only a getter, so this class can only read it, and it stays 0 unless filled.
     */
    private int count;
    /**
     * All amounts are doubles kept as given, so sums that callers make from them can carry binary
     * rounding error, for example 0.1 + 0.2 giving 0.30000000000000004.
     */
    private double items_total_amount;
    private double store_discount_amount;
    private double platform_discount_amount;
    private double tax_amount;
    private double tip_amount;
    private double net_amount;
    /**
     * Unlike the other amounts, net_amount_online and net_amount_cash have no setters, so code
     * that rewrites totals through setters cannot change these two.
     */
    private double net_amount_online;
    private double net_amount_cash;
    private double platform_commission_amount;
    /**
     * net_amount_due is stored on its own; setting the other amounts does not update it.
     */
    private double net_amount_due;

    public int getCount() {
        return count;
    }

    public double getItems_total_amount() {
        return items_total_amount;
    }

    public void setItems_total_amount(double items_total_amount) {
        this.items_total_amount = items_total_amount;
    }

    public double getStore_discount_amount() {
        return store_discount_amount;
    }

    public void setStore_discount_amount(double store_discount_amount) {
        this.store_discount_amount = store_discount_amount;
    }

    public double getPlatform_discount_amount() {
        return platform_discount_amount;
    }

    public void setPlatform_discount_amount(double platform_discount_amount) {
        this.platform_discount_amount = platform_discount_amount;
    }

    public double getTax_amount() {
        return tax_amount;
    }

    public void setTax_amount(double tax_amount) {
        this.tax_amount = tax_amount;
    }

    public double getTip_amount() {
        return tip_amount;
    }

    public void setTip_amount(double tip_amount) {
        this.tip_amount = tip_amount;
    }

    public double getNet_amount() {
        return net_amount;
    }

    public void setNet_amount(double net_amount) {
        this.net_amount = net_amount;
    }

    public double getNet_amount_online() {
        return net_amount_online;
    }

    public double getNet_amount_cash() {
        return net_amount_cash;
    }

    public double getPlatform_commission_amount() {
        return platform_commission_amount;
    }

    public void setPlatform_commission_amount(double platform_commission_amount) {
        this.platform_commission_amount = platform_commission_amount;
    }

    public double getNet_amount_due() {
        return net_amount_due;
    }

    public void setNet_amount_due(double net_amount_due) {
        this.net_amount_due = net_amount_due;
    }
}
