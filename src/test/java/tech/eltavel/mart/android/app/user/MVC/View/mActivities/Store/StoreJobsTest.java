/*
 * Robolectric test that opens a store's menu through HomeJobsTest.openStore, then its details, its
 * web pages and its item list, checking each screen's texts. assertShows reports the screen on
 * failure, and pageOf checks which address the web view last loaded.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import tech.eltavel.mart.android.app.user.Host;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.Steps;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.HomeJobsTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A store's own pages: its details with reviews, its web pages, and its item list.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

    @Before
    public void setUp() {
        Host.freshServer();
    }

    private static void assertShows(Activity activity, String... texts) {
        List<String> shown = Steps.texts(activity);
        // containsAll ignores order and any extra text, so the check passes as long as every
        // listed text is somewhere on the screen.
        assertTrue(Host.screen(activity), shown.containsAll(Arrays.asList(texts)));
    }

    private static String pageOf(Activity activity) {
        // Uses Robolectric's WebView shadow to read the last URL loaded, which stands for the page
        // that a tap showed.
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void storeDetailsWebPagesAndItemList() {
        Activity menu = HomeJobsTest.openStore("Spice Garden Kitchen");
        Host.click(menu, R.id.aboutTextView);
        Activity details = Host.followAll(menu);
        assertTrue(Host.screen(details), details instanceof StoresDetailActivity);
        assertShows(details, "Spice Garden Kitchen", "3 ratings", "Monday", "08041000001", "store1@example.com",
                "Customer Ratings (3)", "Good food.", "Best paneer tikka in town.");
        Host.click(details, R.id.see_more_rating);
        // All three ratings are already listed, so asking for more only raises this toast.
        assertEquals("No More Reviews Available.", ShadowToast.getTextOfLatestToast());

        Host.click(details, R.id.storeWebFloatBtn);
        // The float button shows the page titles; tapping one opens the web-page screen on that
        // page.
        Steps.tap(details, "Allergy Information");
        Activity pages = Host.followAll(details);
        assertTrue(Host.screen(pages), pages instanceof StoreWebPageScreen);
        assertShows(pages, "About Us", "Allergy Information");
        assertEquals("http://127.0.0.1:18080/store-pages/1/allergy", pageOf(pages));
        Steps.tap(pages, "About Us");
        // Tapping the other title reloads the web view on the same screen, with the store's about
        // page.
        assertEquals("http://127.0.0.1:18080/store-pages/1/about", pageOf(pages));

        // Nothing in the app starts the item list; it is opened here as the store's own list would be.
        Activity items = Host.launch(ItemListScreen.class, new Intent().putExtra("key", "store"));
        assertShows(items, "Spice Garden Kitchen", "₹200.0", "Food Menu", "Beverages", "Paneer Tikka", "Masala Chai");
    }
}
