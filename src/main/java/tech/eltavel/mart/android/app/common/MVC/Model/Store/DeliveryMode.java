package tech.eltavel.mart.android.app.common.MVC.Model.Store;

/**
 * Delivery mode codes, as sent in delivery_mode (FilterActivity writes the same codes as literals).
 */
public class DeliveryMode {

    public static final int BOTH = 0;
    public static final int Delivery = 1;
    public static final int Pickup = 2;
    public static final int Dinein = 3;
}
