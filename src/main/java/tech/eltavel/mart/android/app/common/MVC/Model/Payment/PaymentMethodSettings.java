/*
 * Pairs a payment method name with an on/off flag; the flag reads false until set, so a method
 * given no value counts as disabled.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Payment;

import java.io.Serializable;

/**
 * A payment method and whether it is enabled.
 */
public class PaymentMethodSettings implements Serializable {

    private String method;
    private boolean enabled;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
