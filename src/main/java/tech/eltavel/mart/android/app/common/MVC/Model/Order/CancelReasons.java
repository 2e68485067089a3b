/*
 * Pairs a cancellation reason's numeric id with its text, each with a getter and setter. One
 * instance stands for one reason the user can choose.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Order;

import java.io.Serializable;

/**
 * A reason offered when an order is cancelled (Order.GetCancellationReasons).
 */
public class CancelReasons implements Serializable {

    private int reason_id;
    private String reason;

    public int getReason_id() {
        return reason_id;
    }

    public void setReason_id(int reason_id) {
        this.reason_id = reason_id;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
