package tech.eltavel.mart.android.app.common.MVC.Model.Cart;

import java.io.Serializable;

/**
 * Options sent as config with Order.Breakup and Order.Validate.
 */
public class BreakupConfig implements Serializable {

    private boolean silent;

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }
}
