/*
 * Holds one server-derived value for an order: the creation time, already formatted as a string,
 * which this class neither parses nor checks.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Order;

import java.io.Serializable;

/**
 * Values the server derives for an order.
 */
public class OrderDerivedFields implements Serializable {

    private String created_time_formatted;

    public String getCreated_time_formatted() {
        return created_time_formatted;
    }

    public void setCreated_time_formatted(String created_time_formatted) {
        this.created_time_formatted = created_time_formatted;
    }
}
