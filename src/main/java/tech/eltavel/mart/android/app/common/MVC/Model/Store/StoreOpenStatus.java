package tech.eltavel.mart.android.app.common.MVC.Model.Store;

/**
 * Store open status codes, as sent in store_open_status (StoreListFragment writes the same codes as
 * literals: open 1, close 2, both 0).
 */
public class StoreOpenStatus {

    public static final int Any = 0;
    public static final int Open = 1;
    public static final int Closed = 2;
}
