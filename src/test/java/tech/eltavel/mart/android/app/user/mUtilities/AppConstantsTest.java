/*
 * Checks that AppConstants.initializeWithPlatformSettings copies the order-number prefix from
 * settings parsed out of JSON by ParserHelper, falling back to "VP" when the prefix is blank or
 * missing. It also checks that the currency code decides the derived currency symbol, whatever
 * symbol the JSON sent. Because OrderPrefix is a static field that lasts between calls, the tests
 * preset it before each call to show that the call overwrites it.
 */
package tech.eltavel.mart.android.app.user.mUtilities;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tech.eltavel.mart.android.app.common.MVC.Controller.ParserHelper;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppConstantsTest {

    private Activity mActivity;

    @Before
    public void setUp() {
        // A bare Activity built by Robolectric serves only as the Context the initializer takes.
        mActivity = Robolectric.buildActivity(Activity.class).get();
    }

    private PlatformSettings settings(String json) throws Exception {
        return ParserHelper.parsePlatformSetting(new JSONObject(json));
    }

    @Test
    public void readsResourcesThenPrefixAndRupeeSymbolFromSettings() throws Exception {
        PlatformSettings platformSettings = settings("{\"order_settings\":{\"order_number_prefix\":\"MT\"},"
                + "\"payment_settings\":{\"currency_code\":\"rs.\"},\"derived_settings\":{\"currency_symbol\":\"?\"}}");
        // Presetting "XX" shows that the call replaces the prefix with "MT" and does not keep the
        // old value.
        AppConstants.OrderPrefix = "XX";
        AppConstants.initializeWithPlatformSettings(mActivity, platformSettings);

        assertEquals("MT", AppConstants.OrderPrefix);
        // The "rs." code replaces the "?" symbol with the rupee sign.
        assertEquals("\u20B9", platformSettings.getDerived_settings().getCurrency_symbol());
        assertTrue(AppConstants.is_order_allowing);
    }

    @Test
    public void missingPrefixFallsBackAndUsdInAnyCaseGetsDollar() throws Exception {
        PlatformSettings blankPrefix = settings("{\"order_settings\":{\"order_number_prefix\":\"\"},"
                + "\"payment_settings\":{\"currency_code\":\"USD\"},\"derived_settings\":{}}");
        AppConstants.initializeWithPlatformSettings(mActivity, blankPrefix);
        assertEquals("VP", AppConstants.OrderPrefix);
        assertEquals("$", blankPrefix.getDerived_settings().getCurrency_symbol());

        PlatformSettings noOrderSettings = settings("{\"payment_settings\":{\"currency_code\":\"usd\"},"
                + "\"derived_settings\":{\"currency_symbol\":\"US$\"}}");
        // Without this reset the "VP" left by the blank-prefix case would pass the next check on
        // its own, so "MT" proves the fallback is applied again.
        AppConstants.OrderPrefix = "MT";
        AppConstants.initializeWithPlatformSettings(mActivity, noOrderSettings);
        assertEquals("VP", AppConstants.OrderPrefix);
        // Lowercase "usd" still gives "$", overriding the "US$" that the JSON supplied.
        assertEquals("$", noOrderSettings.getDerived_settings().getCurrency_symbol());
    }
}
