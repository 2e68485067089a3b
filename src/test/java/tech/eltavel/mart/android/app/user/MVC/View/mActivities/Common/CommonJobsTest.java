/*
 * Exercises the browse, deal, wish list, feedback, map, settings and web page screens under
 * Robolectric. Each test starts from Host.freshServer and a guest start through Steps.guestIn.
 * Screens are reached by tapping shown text with the open helper or through Steps.menu, and
 * results are checked as lists of visible texts. One test sets the static
 * AppConstants.StoreDetailWithStoreSetId and puts it back in a finally block. Another reads the
 * web screen's last loaded URL and fetches that page from the stub server directly.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Common;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import tech.eltavel.mart.android.app.user.Host;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.MenuScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.OfferScreen;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;
import tech.eltavel.mart.android.app.user.Steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Common screens' jobs: categories on to offers, expired and upcoming deals, the wish list,
 * feedback, the map of nearby stores, settings and the web page screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonJobsTest {

    @Before
    public void setUp() {
        Host.freshServer();
    }

    /**
     * Taps whatever shows this text and returns the activity Host.followAll reaches from the
     * tapped screen.
     */
    private static Activity open(Activity from, String text) {
        Steps.tap(from, text);
        return Host.followAll(from);
    }

    @Test
    public void categoryWithoutSubCategoriesOpensItsOffers() {
        Activity offers = open(Steps.guestIn("MG Road"), "Offers");
        // Back from the offers; Categories is then opened from the screen left showing.
        offers.onBackPressed();
        Activity all = open(Host.followAll(offers), "Categories");
        assertTrue(Steps.texts(all).containsAll(Arrays.asList("Restaurants", "Bakery", "Grocery")));

        Activity sub = open(all, "Restaurants");
        List<String> children = Steps.texts(sub);
        // The parent category lists only its own children, not the top-level category beside it.
        assertTrue(children.toString(), children.contains("North Indian") && children.contains("South Indian"));
        assertFalse(children.toString(), children.contains("Bakery"));

        Activity catOffers = open(sub, "North Indian");
        // A category with no children goes straight to OfferScreen, which lists only that
        // category's items.
        assertTrue(Host.screen(catOffers), catOffers instanceof OfferScreen);
        List<String> items = Steps.texts(catOffers);
        assertTrue(items.toString(), items.contains("Paneer Tikka"));
        assertFalse(items.toString(), items.contains("Black Forest Cake") || items.contains("Bananas (1 dozen)"));
    }

    @Test
    public void storeSetSectionOpensItsOffersAndTheNextOffersAreNotKeptToIt() {
        Activity offers = open(Steps.guestIn("MG Road"), "Offers");
        // The store-set build, as its StoreDetailWithStoreSetId setting gives it.
        AppConstants.StoreDetailWithStoreSetId = true;
        try {
            offers.onBackPressed();
            Activity home = Host.followAll(offers);
            Activity sections = open(home, "Food Menu");
            Activity starters = open(sections, "Starters");
            List<String> items = Steps.texts(starters);
            assertTrue(items.toString(), items.contains("Paneer Tikka") && !items.contains("Veg Biryani"));
            // Tapping another section on the same screen swaps the item list in place.
            Steps.tap(starters, "Main Course");
            Host.settle();
            items = Steps.texts(starters);
            assertTrue(items.toString(), items.contains("Veg Biryani") && !items.contains("Paneer Tikka"));
            starters.onBackPressed();
            sections.onBackPressed();

            // The offers opened from home after leaving the store-set screens include grocery
            // items, so they are not limited to that store set.
            Host.click(home, R.id.offerTextView);
            items = Steps.texts(Host.followAll(home));
            assertTrue(items.toString(), items.contains("Bananas (1 dozen)"));
        } finally {
            // Put back in finally, so the flag does not stay set for later tests when an assertion
            // fails.
            AppConstants.StoreDetailWithStoreSetId = false;
        }
    }

    @Test
    public void expiredAndUpcomingDealsListTheirItems() {
        Activity stores = Steps.guestIn("MG Road");
        List<String> expired = Steps.texts(Steps.menu(stores, "Expired Deals"));
        assertTrue(expired.toString(), expired.contains("Expired Deals") && expired.contains("Festival Thali")
                && expired.contains("Christmas Plum Cake") && expired.contains("Summer Watermelon"));
        // Each list holds only its own deals: no upcoming deal and no regular menu item.
        assertFalse(expired.toString(), expired.contains("New Year Cake") || expired.contains("Paneer Tikka"));

        List<String> upcoming = Steps.texts(Steps.menu(stores, "Upcoming Deals"));
        assertTrue(upcoming.toString(), upcoming.contains("Upcoming Deals") && upcoming.contains("New Year Cake")
                && upcoming.contains("Weekend Special Biryani") && upcoming.contains("Monsoon Mango Box"));
        assertFalse(upcoming.toString(), upcoming.contains("Festival Thali") || upcoming.contains("Paneer Tikka"));
    }

    @Test
    public void wishListListsLikedItemsAndRemovesOne() {
        Steps.guestIn("MG Road");
        Activity home = Host.signIn("9876543210", "secret1");
        // Each tap on a home row's heart adds that item to the wish list.
        Steps.row(home, "Paneer Tikka").findViewById(R.id.wishListImageView).performClick();
        Host.settle();
        assertEquals("Item add in Wish List", ShadowToast.getTextOfLatestToast());
        Steps.row(home, "Black Forest Cake").findViewById(R.id.wishListImageView).performClick();
        Host.settle();

        Activity wish = Steps.menu(home, "Wish List");
        List<String> listed = Steps.texts(wish);
        assertTrue(listed.toString(), listed.contains("Paneer Tikka") && listed.contains("Black Forest Cake"));

        // Tapping the heart again on the wish list removes the item. The list is then reopened to
        // read it fresh.
        Steps.row(wish, "Paneer Tikka").findViewById(R.id.wishListImageView).performClick();
        Host.settle();
        assertEquals("Item removed successfully from Wish List", ShadowToast.getTextOfLatestToast());
        listed = Steps.texts(Steps.menu(wish, "Wish List"));
        assertTrue(listed.toString(), listed.contains("Black Forest Cake") && !listed.contains("Paneer Tikka"));
    }

    @Test
    public void feedbackIsSentAndEmptyFieldsAreRefused() {
        Activity guest = Steps.guestIn("MG Road");
        // The form is filled from the signed-in user's profile: a guest is not offered it.
        assertFalse(Steps.menuLabels(guest).contains("Feedback"));

        Activity feedback = Steps.menu(Host.signIn("9876543210", "secret1"), "Feedback");
        // The form is filled from the signed-in profile's name, phone and email.
        assertTrue(Steps.texts(feedback).containsAll(Arrays.asList("Asha", "9876543210", "customer@example.com")));
        // The checks run in order: subject, then message, then name. A cleared name is reported
        // only once subject and message are filled.
        Host.click(feedback, R.id.submit_btn);
        assertEquals("Please enter subject", ShadowToast.getTextOfLatestToast());
        Host.type(feedback, R.id.subjectEditText, "Late delivery");
        Host.click(feedback, R.id.submit_btn);
        assertEquals("Please enter mesage", ShadowToast.getTextOfLatestToast());
        Host.type(feedback, R.id.nameEditText, "");
        Host.type(feedback, R.id.messageEditText, "My order came an hour late.");
        Host.click(feedback, R.id.submit_btn);
        assertEquals("Please enter name", ShadowToast.getTextOfLatestToast());

        Host.type(feedback, R.id.nameEditText, "Asha");
        Host.click(feedback, R.id.submit_btn);
        assertEquals("Thank you, your feedback has been sent.", ShadowToast.getTextOfLatestToast());
        // After sending, the typed subject is no longer shown.
        assertFalse(Steps.texts(feedback).contains("Late delivery"));
    }

    @Test
    public void mapListsNearbyStoresAndOpensTheTappedOne() {
        Activity stores = Steps.guestIn("Koramangala");
        // Moving the device after the guest start puts the map on this new place, and the listed
        // distances are measured from it.
        Host.deviceAt(12.9716, 77.5946, "Residency Road, Bengaluru");
        Activity map = open(stores, "Map");
        // The stores around the map's centre come a moment after it settles on the device's place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Host.settle();
        List<String> near = Steps.texts(map);
        assertTrue(near.toString(), near.contains("Spice Garden Kitchen") && near.contains("0.307 Km")
                && near.contains("Fresh Bakes Cafe") && near.contains("0.939 Km"));

        // Tapping a store's info window opens that store's menu screen.
        Host.tapInfoWindow(map, "Fresh Bakes Cafe");
        Activity menu = Host.followAll(map);
        assertTrue(Host.screen(menu), menu instanceof MenuScreen);
        List<String> shown = Steps.texts(menu);
        assertTrue(shown.toString(), shown.contains("Fresh Bakes Cafe") && shown.contains("Black Forest Cake"));
    }

    @Test
    public void settingsPermissionButtonAndAboutPage() throws Exception {
        Steps.guestIn("MG Road");
        Activity account = Steps.menu(Host.signIn("9876543210", "secret1"), "My Account");
        Host.click(account, R.id.settingTextView);
        Activity settings = Host.followAll(account);
        assertTrue(Host.screen(settings), settings instanceof SettingScreen);
        // This device has no maker's auto-start setting, so the button opens nothing.
        Host.click(settings, R.id.openPermissionButton);
        // A null from Host.follow means the button started no activity, and the settings screen
        // stays open.
        assertNull(Host.follow());
        assertFalse(settings.isFinishing());

        settings.onBackPressed();
        Activity about = Steps.menu(account, "About Us");
        Host.click(about, R.id.aboutTextView);
        Activity web = Host.followAll(about);
        assertTrue(Steps.texts(web).contains("About Us"));
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:18080/pages/about", url);
        // Fetches the page itself to check that the stub server serves it with status 200.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        InputStream body = page.getInputStream();
        // The "\\A" delimiter makes Scanner return the whole body as one token.
        assertTrue(new Scanner(body, "UTF-8").useDelimiter("\\A").next().contains("About Us"));
        body.close();
    }
}
