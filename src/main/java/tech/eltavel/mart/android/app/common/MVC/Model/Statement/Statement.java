/*
 * Groups a statement's order list, its adjustment and chargeback lists and its summary totals,
 * with a getter and a setter for each.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Statement;

import java.io.Serializable;
import java.util.List;

import tech.eltavel.mart.android.app.common.MVC.Model.Order.Order;

/**
 * An order statement: its orders, adjustments, chargebacks and summary.
 */
public class Statement implements Serializable {

    /**
     * Each list is held by reference and is null until set, so callers should check before
     * iterating.
     */
    private List<Order> orders;
    /**
     * Adjustments and chargebacks share the Adjustment type and are told apart only by which list
     * holds them.
     */
    private List<Adjustment> adjustments;
    private List<Adjustment> chargebacks;
    private Summary summary;

    public List<Order> getOrders() {
        return orders;
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    public List<Adjustment> getAdjustments() {
        return adjustments;
    }

    public void setAdjustments(List<Adjustment> adjustments) {
        this.adjustments = adjustments;
    }

    public List<Adjustment> getChargebacks() {
        return chargebacks;
    }

    public void setChargebacks(List<Adjustment> chargebacks) {
        this.chargebacks = chargebacks;
    }

    public Summary getSummary() {
        return summary;
    }

    public void setSummary(Summary summary) {
        this.summary = summary;
    }
}
