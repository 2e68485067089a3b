/*
 * Carries the full money breakup of an order as doubles. It covers item totals, store and platform
 * discount percentages and amounts, delivery charges, tip, tax, platform commission, a payment
 * processing fee, and the net amounts split between store and platform. No arithmetic happens
 * here: every value is stored exactly as set, so the amounts only add up if whoever fills them
 * keeps that rule. Only the two item totals, the total discount pct and amount, the delivery
 * charge, the tip amount, the tax pct and amount, and net_amount can be read back. The rest have
 * setters only.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Order;

import java.io.Serializable;

/**
 * The amounts of an order, as Order.Breakup computes them.
 */
public class OrderBreakup implements Serializable {

    /**
     * All amounts are doubles, so sums such as 0.1 + 0.2 do not come out exactly 0.3. Round to the
     * currency's precision before showing or comparing them.
     */
    private double items_total_amount;
    private double items_total_discountable_amount;
    /**
     * Each discount comes as a nominal pct, an effective pct and an amount. These are separate
     * fields that nothing here keeps in step, so setting one leaves the others unchanged.
     */
    private double store_discount_pct;
    private double effective_store_discount_pct;
    private double store_discount_amount;
    private double platform_discount_pct;
    private double effective_platform_discount_pct;
    private double platform_discount_amount;
    /**
     * The total discount pct and amount are stored apart from the store and platform parts above.
     * Nothing checks that they equal the sum of those parts.
     */
    private double total_discount_pct;
    private double total_discount_amount;
    private double delivery_charges_amount;
    /**
     * tip_pct has a setter only, while tip_amount can be read back. Set both if the two must
     * agree.
     */
    private double tip_pct;
    private double tip_amount;
    private double tax_pct;
    private double tax_amount;
    private double platform_commission_pct;
    private double platform_commission_amount;
    /**
     * The processing fee formula is held as a double, not as text, so it can carry only a single
     * number.
     */
    private double payment_mode_processing_fee_formula;
    private double payment_mode_processing_fee_amount;
    /**
     * store_amount and the net_* fields through net_amount_due are write-only here. net_amount is
     * the only net figure with a getter.
     */
    private double store_amount;
    private double net_platform_amount;
    private double net_store_amount;
    private double net_amount_due_to_store;
    private double net_amount_due_to_platform;
    private double net_amount_due;
    private double net_amount;

    public double getItems_total_amount() {
        return items_total_amount;
    }

    public void setItems_total_amount(double items_total_amount) {
        this.items_total_amount = items_total_amount;
    }

    public double getItems_total_discountable_amount() {
        return items_total_discountable_amount;
    }

    public void setItems_total_discountable_amount(double items_total_discountable_amount) {
        this.items_total_discountable_amount = items_total_discountable_amount;
    }

    public void setStore_discount_pct(double store_discount_pct) {
        this.store_discount_pct = store_discount_pct;
    }

    public void setEffective_store_discount_pct(double effective_store_discount_pct) {
        this.effective_store_discount_pct = effective_store_discount_pct;
    }

    public void setStore_discount_amount(double store_discount_amount) {
        this.store_discount_amount = store_discount_amount;
    }

    public void setPlatform_discount_pct(double platform_discount_pct) {
        this.platform_discount_pct = platform_discount_pct;
    }

    public void setEffective_platform_discount_pct(double effective_platform_discount_pct) {
        this.effective_platform_discount_pct = effective_platform_discount_pct;
    }

    public void setPlatform_discount_amount(double platform_discount_amount) {
        this.platform_discount_amount = platform_discount_amount;
    }

    public double getTotal_discount_pct() {
        return total_discount_pct;
    }

    public void setTotal_discount_pct(double total_discount_pct) {
        this.total_discount_pct = total_discount_pct;
    }

    public double getTotal_discount_amount() {
        return total_discount_amount;
    }

    public void setTotal_discount_amount(double total_discount_amount) {
        this.total_discount_amount = total_discount_amount;
    }

    public double getDelivery_charges_amount() {
        return delivery_charges_amount;
    }

    public void setDelivery_charges_amount(double delivery_charges_amount) {
        this.delivery_charges_amount = delivery_charges_amount;
    }

    public void setTip_pct(double tip_pct) {
        this.tip_pct = tip_pct;
    }

    public double getTip_amount() {
        return tip_amount;
    }

    public void setTip_amount(double tip_amount) {
        this.tip_amount = tip_amount;
    }

    public double getTax_pct() {
        return tax_pct;
    }

    public void setTax_pct(double tax_pct) {
        this.tax_pct = tax_pct;
    }

    public double getTax_amount() {
        return tax_amount;
    }

    public void setTax_amount(double tax_amount) {
        this.tax_amount = tax_amount;
    }

    public void setPlatform_commission_pct(double platform_commission_pct) {
        this.platform_commission_pct = platform_commission_pct;
    }

    public void setPlatform_commission_amount(double platform_commission_amount) {
        this.platform_commission_amount = platform_commission_amount;
    }

    public void setPayment_mode_processing_fee_formula(double payment_mode_processing_fee_formula) {
        this.payment_mode_processing_fee_formula = payment_mode_processing_fee_formula;
    }

    public void setPayment_mode_processing_fee_amount(double payment_mode_processing_fee_amount) {
        this.payment_mode_processing_fee_amount = payment_mode_processing_fee_amount;
    }

    public void setStore_amount(double store_amount) {
        this.store_amount = store_amount;
    }

    public void setNet_platform_amount(double net_platform_amount) {
        this.net_platform_amount = net_platform_amount;
    }

    public void setNet_store_amount(double net_store_amount) {
        this.net_store_amount = net_store_amount;
    }

    public void setNet_amount_due_to_store(double net_amount_due_to_store) {
        this.net_amount_due_to_store = net_amount_due_to_store;
    }

    public void setNet_amount_due_to_platform(double net_amount_due_to_platform) {
        this.net_amount_due_to_platform = net_amount_due_to_platform;
    }

    public void setNet_amount_due(double net_amount_due) {
        this.net_amount_due = net_amount_due;
    }

    public double getNet_amount() {
        return net_amount;
    }

    public void setNet_amount(double net_amount) {
        this.net_amount = net_amount;
    }
}
