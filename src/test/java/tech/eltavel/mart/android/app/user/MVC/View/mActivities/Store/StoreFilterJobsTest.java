/*
 * Robolectric tests that reach the store and offer lists as a guest or from the splash screen,
 * then drive the filter, brand-filter and location screens. Each step either taps by visible text
 * through Steps or clicks a view id through Host, then takes the screen that opened from
 * Host.followAll. Assertions check the texts gathered from that screen. The location, saved filter
 * and brand choice set in one step decide what later screens in the same test list.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import tech.eltavel.mart.android.app.user.Host;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Account.SplashActivity;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.ContainerScreen;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.Steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Offers and stores narrowed by the filter screens, offers loading their next page, and the ways
 * to choose a location: a featured area, the device's location, a city typed.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreFilterJobsTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test starts after a Host.freshServer call rather than
        // from what an earlier test left behind.
        Host.freshServer();
    }

    /** Opens the filter screen from the header, taps a category and shows the results. */
    private static Activity filterBy(Activity from, String category) {
        Host.click(from, R.id.filter_rev);
        // The click only starts the filter screen; followAll hands back that new activity so the
        // category can be tapped on it.
        Activity filter = Host.followAll(from);
        Steps.tap(filter, category);
        Host.click(filter, R.id.showRestautantsButton);
        // Which screen comes back depends on the caller: from the offers it is an OfferScreen, and
        // from the store list it is a ContainerScreen.
        return Host.followAll(filter);
    }

    @Test
    public void offersFilteredByCategory() {
        Activity stores = Steps.guestIn("MG Road");
        Steps.tap(stores, "Offers");
        Activity offers = Host.followAll(stores);
        List<String> all = Steps.texts(offers);
        // Before any filter the offers hold items from all three kinds, so the later absence of
        // two of them shows the filter worked.
        assertTrue(all.toString(), all.contains("Paneer Tikka") && all.contains("Black Forest Cake") && all.contains("Bananas (1 dozen)"));

        Activity filtered = filterBy(offers, "Bakery");
        assertTrue(Host.screen(filtered), filtered instanceof OfferScreen);
        List<String> cakes = Steps.texts(filtered);
        assertTrue(cakes.toString(), cakes.contains("Black Forest Cake") && cakes.contains("1"));
        // After Bakery only the cake is left, and the other two items must be gone.
        assertFalse(cakes.toString(), cakes.contains("Paneer Tikka") || cakes.contains("Bananas (1 dozen)"));
    }

    @Test
    public void offersLoadTheNextPageWhenScrolledToTheirEnd() {
        // With the device location set before launch, the splash screen leads straight to the
        // store list, unlike in locationFromAFeaturedAreaOrTheDevice, where Home must be picked
        // from the menu.
        Host.deviceAt(12.3051, 76.6551, "Sayyaji Rao Road, Mysuru");
        Activity stores = Host.followAll(Host.launch(SplashActivity.class, null));
        Steps.tap(stores, "Offers");
        Activity offers = Host.followAll(stores);
        RecyclerView list = (RecyclerView) offers.findViewById(R.id.dealsRecyclerView);
        assertEquals(10, list.getAdapter().getItemCount());
        // Scrolling to index 9, the last of the ten first-page items, is what asks for the next
        // page; after settling the count grows from 10 to 12.
        list.scrollToPosition(9);
        Host.settle();
        assertEquals(12, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        // A tall exact layout makes the list bind all twelve rows as children, so visibleTexts can
        // read every one of them.
        list.layout(0, 0, 800, 20000);
        List<String> shown = Host.visibleTexts(list);
        // One item from each of the twelve Mysuru stores, each once.
        for (String item : Arrays.asList("Tandoori Roti", "Filter Coffee", "Idli Vada", "Rava Dosa", "Green Salad", "Mylari Dosa",
                "Honey Cake", "Mysore Pak", "Veg Hakka Noodles", "Chilli Paneer", "Chicken Biryani", "Ramen Bowl")) {
            // indexOf equal to lastIndexOf means the item appears only once, so the second page
            // was added to the first and did not repeat it.
            assertTrue(shown.toString(), shown.contains(item) && shown.indexOf(item) == shown.lastIndexOf(item));
        }
    }

    @Test
    public void filterIsSavedAndAppliedToTheStoreList() {
        Activity filtered = filterBy(Steps.guestIn("MG Road"), "Bakery");
        assertTrue(Host.screen(filtered), filtered instanceof ContainerScreen);
        List<String> shown = Steps.texts(filtered);
        // The singular "1 Store" and the missing kitchen show that the store list, too, is
        // narrowed to the bakery.
        assertTrue(shown.toString(), shown.contains("1 Store") && shown.contains("Fresh Bakes Cafe"));
        assertFalse(shown.toString(), shown.contains("Spice Garden Kitchen"));

        Host.click(filtered, R.id.filter_rev);
        Activity again = Host.followAll(filtered);
        // Reopening the filter shows "(1)", the one category still chosen from before.
        assertEquals("(1)", ((TextView) again.findViewById(R.id.filter_count_text)).getText().toString());
        Host.click(again, R.id.clearAllTextView);
        Host.click(again, R.id.showRestautantsButton);
        // Clearing all choices and showing results brings the count back to "3 Stores".
        assertTrue(Steps.texts(Host.followAll(again)).contains("3 Stores"));
    }

    @Test
    public void brandFilterNarrowsOffersToItemsWithTheOption() {
        // The store list is opened first, so the Offers tap further down has a screen to start
        // from after the brand screen closes.
        Activity stores = Steps.guestIn("MG Road");
        // OfferScreen opens the brand filter (in the store-set build) for its catalog thus.
        Activity brand = Host.launch(BrandFilterScreen.class, new Intent().putExtra("catalog_id", "1"));
        assertTrue(Steps.texts(brand).containsAll(Arrays.asList("Add-ons", "Extra Cheese")));
        Steps.tap(brand, "Extra Cheese");
        assertTrue(Steps.texts(brand).contains("(1)"));
        Host.click(brand, R.id.showRestautantsButton);
        // The show button closes the brand screen. The Extra Cheese choice still applies when the
        // offers open, leaving Paneer Tikka as the only item.
        assertTrue(brand.isFinishing());

        Steps.tap(stores, "Offers");
        List<String> offers = Steps.texts(Host.followAll(stores));
        assertTrue(offers.toString(), offers.contains("Paneer Tikka") && offers.contains("1"));
        assertFalse(offers.toString(), offers.contains("Black Forest Cake") || offers.contains("Bananas (1 dozen)"));
    }

    @Test
    public void locationFromAFeaturedAreaOrTheDevice() {
        Activity home = Host.followAll(Host.launch(SplashActivity.class, null));
        Activity where = Steps.menu(home, "Home");
        // With no location chosen yet, Home from the menu leads to the location screen.
        assertTrue(Host.screen(where), where instanceof LocationSelectionScreen);
        assertTrue(Steps.texts(where).containsAll(Arrays.asList("MG Road", "Indiranagar", "Koramangala")));
        assertFalse(Steps.texts(where).contains("Whitefield"));

        Steps.tap(where, "Indiranagar");
        List<String> area = Steps.texts(Host.followAll(where));
        assertTrue(area.toString(), area.contains("Indiranagar, Bengaluru") && area.contains("Daily Needs Mart"));

        // The same location screen is reused after the featured-area pick. The device position is
        // set only now, so the button reads this new place.
        Host.deviceAt(12.9716, 77.5946, "Residency Road, Bengaluru");
        Host.click(where, R.id.use_my_location_btn);
        List<String> here = Steps.texts(Host.followAll(where));
        assertTrue(here.toString(), here.contains("Residency Road, Bengaluru") && here.contains("3 Stores")
                && here.contains("Spice Garden Kitchen") && here.contains("0.307 Km"));
    }

    @Test
    public void cityTypedAsksTheOutsidePlacesService() {
        Activity stores = Steps.guestIn("MG Road");
        Host.click(stores, R.id.address_container);
        Activity manual = Host.followAll(stores);
        Host.type(manual, R.id.atv_places, "Benga");
        Host.settle();
        // The city suggestions come from Google's Places service, which is not reachable here.
        assertEquals(View.VISIBLE, manual.findViewById(R.id.cancel_btn).getVisibility());
        RecyclerView cities = (RecyclerView) manual.findViewById(R.id.city_recyclerView);
        assertTrue(cities.getAdapter() == null || cities.getAdapter().getItemCount() == 0);
        Host.click(manual, R.id.cancel_btn);
        // Cancel empties the typed text.
        assertEquals("", ((TextView) manual.findViewById(R.id.atv_places)).getText().toString());
    }
}
