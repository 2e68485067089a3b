/*
 * Holds a single enabled flag for pickup, false unless filled, read through a getter.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Store;

import java.io.Serializable;

/**
 * A store's pickup settings.
 */
public class PickupSettings implements Serializable {

    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
