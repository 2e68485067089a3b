package tech.eltavel.mart.android.app.common.MVC.Model.BannerModels;

/**
 * Banner type codes, as sent in banner_type.
 */
public class BannerType {

    public static final int primary1 = 1;
}
