/*
 * Holds the app's shared configuration as static fields that any class can read, filled from the
 * app's string resources and, for the order prefix and currency symbol, from settings the platform
 * supplies. initializeWithPlatformSettings first calls setAppConstantValue to reload every
 * resource-backed field, then applies the platform overrides. Nothing else shown sets these
 * fields, and each call overwrites the previous values for the whole process.
 */
package tech.eltavel.mart.android.app.user.mUtilities;

import android.app.Activity;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.DerivedSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.OrderSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.user.R;

/**
 * Only static members, so there is one set of values per process and no instance state.
 */
public class AppConstants {
    /**
     * Fields with an initializer keep that default until setAppConstantValue runs; fields without
     * one start as null (Strings), false (booleans) or 0 (ints) until then.
     */
    public static boolean UseMiles = false;
    public static boolean disable_platform_deals = false;
    public static boolean disable_condiments = false;
    public static boolean disable_tip = false;
    public static boolean is_order_allowing = true;
    public static String OrderPrefix = "VP";
    public static String AppName;
    public static String AppId;
    public static String AppBaseURL;
    public static String GoogleApiKey;
    public static String GoogleClientId;
    public static boolean ShowLoginOnStartup = false;
    public static boolean IsHeaderLogo = false;
    public static boolean PasswordEnabled = false;
    public static boolean EnableOTPLogin = false;
    public static String CurrencySymbol;
    public static String DataBaseName;
    public static String MyOrderLabel;
    public static String CheckOutLabel;
    public static String StoreCatalogRowItemCount, StoreCatalogRowItemType, StoreListRowItemType;
    public static boolean IsMenuAsGrid = false;
    public static boolean ShowStoreDetailOnStartup;
    public static boolean ShowCatalogItemImage;
    public static String HomeScreen = "Hybrid";
    public static boolean StoreDetailWithStoreSetId = false;
    public static boolean registration_with_mobile = true;
    public static String payment_gate;
    public static String STRIPE_PAYMENT_KEY = "";
    public static int storeSetId;
    public static int since_order_id;

    /**
     * Requires non-null platformSettings and payment settings, because the currency code is read
     * through them without a check. Calling setAppConstantValue first means a reload from
     * resources cannot undo the prefix chosen below.
     */
    public static void initializeWithPlatformSettings(Activity context, PlatformSettings platformSettings) {
        setAppConstantValue(context);

        //order prefix from the platform's order settings, "VP" when none is set
        OrderSettings orderSettings = platformSettings.getOrder_settings();
        // A missing settings object and a null-valued prefix both fall back to "VP". So a prefix
        // from an earlier call never carries over when the platform stops sending one.
        if (orderSettings != null) {
            if (!CommonFunctions.isNullValue(orderSettings.getOrder_number_prefix())) {
                OrderPrefix = orderSettings.getOrder_number_prefix();
            } else {
                OrderPrefix = "VP";
            }
        } else {
            OrderPrefix = "VP";
        }

        //Setting currency symbol from the payment settings' currency code
        DerivedSettings derivedSettings = platformSettings.getDerived_settings();
        // Every currency-code call here must return non-null, and derivedSettings must be non-null
        // when a code matches. The rupee codes and "USD" match in any case.
        // Any other code leaves the derived symbol as it was. The CurrencySymbol field is not
        // touched here.
        if (platformSettings.getPayment_settings().getCurrency_code().equalsIgnoreCase("INR") ||
                platformSettings.getPayment_settings().getCurrency_code().equalsIgnoreCase("Rs") ||
                platformSettings.getPayment_settings().getCurrency_code().equalsIgnoreCase("Rs.")) {
            derivedSettings.setCurrency_symbol("\u20B9");//for rupees sign
            // Stores the same derivedSettings object that was just read back into
            // platformSettings. Callers that keep platformSettings see the new symbol through
            // getDerived_settings.
            platformSettings.setDerived_settings(derivedSettings);
        } else if (platformSettings.getPayment_settings().getCurrency_code().equalsIgnoreCase("USD")) {
            derivedSettings.setCurrency_symbol("$");//for dollar sign
            platformSettings.setDerived_settings(derivedSettings);
        }
    }

    /**
     * Reads one string resource per field, in a fixed order, and overwrites every field except
     * OrderPrefix. Boolean and int fields are parsed from resource text, so an exception part-way
     * leaves the earlier fields updated and the later ones unchanged.
     */
    public static void setAppConstantValue(Activity context) {
        AppId = context.getString(R.string.AppId);
        AppName = context.getString(R.string.AppName);
        AppBaseURL = context.getString(R.string.AppBaseUrl);
        GoogleApiKey = context.getString(R.string.GoogleApiKey);
        GoogleClientId = context.getString(R.string.GoogleClientId);
        DataBaseName = context.getString(R.string.DataBaseName);
        CurrencySymbol = context.getString(R.string.CurrencySymbol);
        MyOrderLabel = context.getString(R.string.MyOrderLabel);
        CheckOutLabel = context.getString(R.string.CheckOutLabel);
        StoreCatalogRowItemCount = context.getString(R.string.StoreCatalogRowItemCount);
        StoreCatalogRowItemType = context.getString(R.string.StoreCatalogRowItemType);
        StoreListRowItemType = context.getString(R.string.StoreListRowItemType);

        // Boolean.parseBoolean gives true only for "true" in any letter case. So "TRUE" turns a
        // flag on, while "yes" or "1" turns it off.
        UseMiles = Boolean.parseBoolean(context.getString(R.string.IsMiles));
        IsMenuAsGrid = Boolean.parseBoolean(context.getString(R.string.IsMenuAsGrid));

        disable_platform_deals = Boolean.parseBoolean(context.getString(R.string
                .DisablePlatformDeals));
        disable_condiments = Boolean.parseBoolean(context.getString(R.string.DisableCondiments));
        disable_tip = Boolean.parseBoolean(context.getString(R.string.DisableTip));
        is_order_allowing = Boolean.parseBoolean(context.getString(R.string.AllowOrdering));

        ShowStoreDetailOnStartup = Boolean.parseBoolean(context.getString(R.string.ShowStoreDetailsOnStartup));
        ShowCatalogItemImage = Boolean.parseBoolean(context.getString(R.string.ShowCatalogItemImage));
        PasswordEnabled = Boolean.parseBoolean(context.getString(R.string.PasswordEnabled));
        EnableOTPLogin = Boolean.parseBoolean(context.getString(R.string.EnableOTPLogin));
        ShowLoginOnStartup = Boolean.parseBoolean(context.getString(R.string.ShowLoginOnStartup));
        // Taken as raw text, so the "Hybrid" default is replaced by whatever the resource holds,
        // including an empty string.
        HomeScreen = context.getString(R.string.HomeScreen);
        IsHeaderLogo = Boolean.parseBoolean(context.getString(R.string.IsHeaderLogo));
        StoreDetailWithStoreSetId = Boolean.parseBoolean(context.getString(R.string.StoreDetailWithStoreSetId));

        registration_with_mobile = Boolean.parseBoolean(context.getString(R.string.EnableMobileRegistration));
        payment_gate = context.getString(R.string.PaymentGateWay);
        // Replaces the empty-string default. Until this runs, STRIPE_PAYMENT_KEY is "".
        STRIPE_PAYMENT_KEY = context.getString(R.string.StripPaymentKey);
        // Integer.parseInt throws NumberFormatException unless the resource is a plain decimal
        // int. For example, "12" gives 12, while "" or " 12" throws, and since_order_id is then
        // not updated.
        storeSetId = Integer.parseInt(context.getString(R.string.StoreSetId));
        since_order_id = Integer.parseInt(context.getString(R.string.SinceOrderId));


    }
}
