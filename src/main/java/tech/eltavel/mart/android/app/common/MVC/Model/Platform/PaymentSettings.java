/*
 * Holds a currency code and a list of per-method settings, read through getters only.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Platform;

import java.io.Serializable;
import java.util.List;
import tech.eltavel.mart.android.app.common.MVC.Model.Payment.PaymentMethodSettings;

/**
 * Platform payment settings: the currency and the payment methods.
 */
public class PaymentSettings implements Serializable {

    private String currency_code;
    /**
     * The getter returns the stored list object itself, or null if it was never filled.
     */
    private List<PaymentMethodSettings> payment_methods_settings;

    public String getCurrency_code() {
        return currency_code;
    }

    public List<PaymentMethodSettings> getPayment_methods_settings() {
        return payment_methods_settings;
    }
}
