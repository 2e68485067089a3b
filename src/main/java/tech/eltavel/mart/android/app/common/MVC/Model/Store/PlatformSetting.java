/*
 * Holds one is_sponsored flag with a getter and a setter; it reads false until set to true.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Store;

import java.io.Serializable;

/**
 * The platform's settings for one store.
 */
public class PlatformSetting implements Serializable {

    private boolean is_sponsored;

    public boolean isIs_sponsored() {
        return is_sponsored;
    }

    public void setIs_sponsored(boolean is_sponsored) {
        this.is_sponsored = is_sponsored;
    }
}
