package tech.eltavel.mart.android.app.common.MVC.Model.Payment;

/**
 * Payment mode codes, as sent in payment_mode.
 */
public class PaymentMode {

    public static final int CashOnDelivery = 1;
    public static final int Card = 2;
}
