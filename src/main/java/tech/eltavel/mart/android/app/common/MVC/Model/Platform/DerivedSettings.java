package tech.eltavel.mart.android.app.common.MVC.Model.Platform;

import java.io.Serializable;

/**
 * Settings the server works out: the site name and the currency symbol.
 */
public class DerivedSettings implements Serializable {

    private String site_name;
    private String currency_symbol;

    public String getSite_name() {
        return site_name;
    }

    public String getCurrency_symbol() {
        return currency_symbol;
    }

    public void setCurrency_symbol(String currency_symbol) {
        this.currency_symbol = currency_symbol;
    }
}
