/*
 * Holds one statement adjustment line: an order id, an amount, comments and a creation time, each
 * stored and returned unchanged.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Statement;

import java.io.Serializable;

/**
 * An adjustment or chargeback line of a statement.
 */
public class Adjustment implements Serializable {

    private int order_id;
    /**
     * The amount is a double kept as given. Statement uses this same type for both adjustments and
     * chargebacks, and nothing here tells the two apart.
     */
    private double amount;
    private String comments;
    private String created_time;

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
