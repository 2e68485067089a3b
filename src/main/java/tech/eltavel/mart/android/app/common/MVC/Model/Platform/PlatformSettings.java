/*
 * Groups the platform's settings into seven nested objects, one per area: derived, general, order,
 * payment, Paytm, label and API settings. Only derived_settings has a setter; the rest can only be
 * read from here.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Platform;

import java.io.Serializable;

/**
 * The platform's settings (App.EffectivePlatformSettings).
 */
public class PlatformSettings implements Serializable {

    /**
     * Each nested object is null until filled, so a caller must check it before reaching into it,
     * for example before calling getPayment_settings().getPayment_methods_settings().
     */
    private DerivedSettings derived_settings;
    private GeneralSettings general_settings;
    private OrderSettings order_settings;
    private PaymentSettings payment_settings;
    private PaytmSettings paytm_settings;
    private LabelSettings label_settings;
    private ApiSettings api_settings;

    public DerivedSettings getDerived_settings() {
        return derived_settings;
    }

    public void setDerived_settings(DerivedSettings derived_settings) {
        this.derived_settings = derived_settings;
    }

    public GeneralSettings getGeneral_settings() {
        return general_settings;
    }

    public OrderSettings getOrder_settings() {
        return order_settings;
    }

    public PaymentSettings getPayment_settings() {
        return payment_settings;
    }

    public PaytmSettings getPaytm_settings() {
        return paytm_settings;
    }

    public LabelSettings getLabel_settings() {
        return label_settings;
    }

    public ApiSettings getApi_settings() {
        return api_settings;
    }
}
