package tech.eltavel.mart.android.app.common.MVC.Model.Order;

/**
 * Order status codes, as sent in status. Any other code is a cancelled order.
 */
public class OrderStatus {
    public static final int Pending = 1;
    public static final int Confirmed = 2;
    public static final int Completed = 3;
}
