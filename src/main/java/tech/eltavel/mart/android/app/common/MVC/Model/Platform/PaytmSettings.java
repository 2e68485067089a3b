/*
 * Holds a single is_live flag, read through a getter and false unless filled.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Platform;

import java.io.Serializable;

/**
 * Platform Paytm settings.
 */
public class PaytmSettings implements Serializable {

    private boolean is_live;

    public boolean isIs_live() {
        return is_live;
    }
}
