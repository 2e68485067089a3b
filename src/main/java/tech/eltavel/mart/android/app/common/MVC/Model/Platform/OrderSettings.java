/*
 * Holds an order number prefix string and a flag for platform deals, read through getters only;
 * the flag is false unless filled.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Platform;

import java.io.Serializable;

/**
 * Platform order settings.
 */
public class OrderSettings implements Serializable {

    private String order_number_prefix;
    private boolean disable_platform_deals;

    public String getOrder_number_prefix() {
        return order_number_prefix;
    }

    public boolean isDisable_platform_deals() {
        return disable_platform_deals;
    }
}
