/*
 * Wraps the list of payment method settings a store carries in Store.user_payment_settings. The
 * getter returns the held list itself, and the setter keeps the caller's list without copying it.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Store;

import java.io.Serializable;
import java.util.List;
import tech.eltavel.mart.android.app.common.MVC.Model.Payment.PaymentMethodSettings;

/**
 * The payment methods a store accepts.
 */
public class UserPaymentSettings implements Serializable {

    private List<PaymentMethodSettings> payment_methods_settings;

    public List<PaymentMethodSettings> getPayment_methods_settings() {
        return payment_methods_settings;
    }

    public void setPayment_methods_settings(List<PaymentMethodSettings> payment_methods_settings) {
        this.payment_methods_settings = payment_methods_settings;
    }
}
