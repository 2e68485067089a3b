/*
 * Holds one flag, use_miles, read through a getter; it is false unless filled.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Platform;

import java.io.Serializable;

/**
 * General platform settings.
 */
public class GeneralSettings implements Serializable {

    private boolean use_miles;

    public boolean isUse_miles() {
        return use_miles;
    }
}
