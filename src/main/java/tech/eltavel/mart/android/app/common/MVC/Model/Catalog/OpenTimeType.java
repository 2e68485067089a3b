package tech.eltavel.mart.android.app.common.MVC.Model.Catalog;

/**
 * Which items a catalog item search asks for by their open dates, as sent in open_time_type.
 * Left at 0, the search asks for the items on offer now.
 */
public class OpenTimeType {

    public static final int Expired = 1;
    public static final int Future = 2;
}
