/*
 * Drives the customer's screens end to end under Robolectric and checks what each one shows. Each
 * test reaches a screen through the Host and Steps helpers: launching the splash screen at a set
 * device location, signing in, tapping rows and side-menu entries. It then asserts on texts,
 * toasts, dialogs, drawables and adapter counts. The private helpers build on one another.
 * storesNearMgRoad leads to the store list, openStore and homeFrom go one screen further, and
 * choicesOf, in and tapIn work inside the dialogs those screens open. Most actions are followed by
 * Host.settle() before anything is read back.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import tech.eltavel.mart.android.app.user.Host;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.Steps;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Account.SplashActivity;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Common.WishListScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screens' jobs: HomeHybrid after sign-in, the store list (ContainerScreen), the web home,
 * the side menu with its account tabs, and a store's menu (MenuScreen).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Before
    public void setUp() {
        Host.freshServer();
    }

    /** The app started on a device near MG Road: the store list for that place. */
    private static Activity storesNearMgRoad() {
        // The location is set before the launch because the store list reached from the splash
        // screen is asserted to show this place and its nearby stores.
        Host.deviceAt(12.9716, 77.5946, "MG Road, Bengaluru");
        return Host.followAll(Host.launch(SplashActivity.class, null));
    }

    /** Opens a store's menu from the store list near MG Road. */
    public static Activity openStore(String name) {
        Activity stores = storesNearMgRoad();
        // The tap happens on the list, and followAll on that same list returns the screen it
        // opened, which the tests expect to be a MenuScreen.
        Steps.tap(stores, name);
        return Host.followAll(stores);
    }

    /** Taps what shows this text inside a dialog or other view tree. */
    private static void tapIn(View root, String text) {
        // The matched view is often a label inside a clickable row or button, so the loop climbs
        // to the nearest ancestor with a click listener. The text must therefore sit under such an
        // ancestor before the climb leaves the view tree.
        View view = Steps.shown(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        Host.settle();
    }

    /** Presses ADD on an item of the menu: the dialog of its choices opens. */
    private static Dialog choicesOf(Activity menu, String item) {
        // The ADD view is looked up inside the item's own row, so an ADD on another row is never
        // pressed by mistake.
        Steps.row(menu, item).findViewById(R.id.addTextView).performClick();
        Host.settle();
        // Returns whichever dialog was shown last, so this is right only when the ADD press opens
        // one; otherwise an older dialog comes back.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The decor view is the root of the dialog's own window, so Steps.shown and Host.visibleTexts
     * search the dialog rather than the activity behind it.
     */
    private static View in(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    private static void assertShows(Activity activity, String... texts) {
        List<String> shown = Steps.texts(activity);
        // containsAll ignores order and duplicates, so a short text such as "1" passes if any view
        // shows it. On failure, Host.screen(activity) is the assertion message.
        assertTrue(Host.screen(activity), shown.containsAll(Arrays.asList(texts)));
    }

    /** Lets the store list's two-second search countdown run out, then waits for the reply. */
    private static void searchFor(Activity stores, String text) {
        Host.type(stores, R.id.search_textview, text);
        // 2100 ms is the two-second countdown plus 100 ms, so the search fires before
        // Host.settle() waits for its reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Host.settle();
    }

    private static int heartOf(View row) {
        // Reads which resource the heart's drawable was created from, so a test can tell the blue
        // mipmap from the gray one without comparing pixels.
        return shadowOf(((ImageView) row.findViewById(R.id.wishListImageView)).getDrawable()).getCreatedFromResId();
    }

    /** Opens Offers from the store list and goes back: the hybrid home opens. */
    private static Activity homeFrom(Activity stores) {
        Steps.tap(stores, "Offers");
        Activity offers = Host.followAll(stores);
        // Pressing back on Offers is what lands on HomeHybrid, which is the only route to the
        // hybrid home these tests use.
        offers.onBackPressed();
        return Host.followAll(offers);
    }

    @Test
    public void homeShowsTheSeededCategoriesBannersStoresAndDealsAndAHeartToggles() {
        // A guest is offered no hearts.
        Activity guestHome = homeFrom(storesNearMgRoad());
        assertTrue(Host.screen(guestHome), guestHome instanceof HomeHybrid);
        assertEquals(View.GONE, Steps.row(guestHome, "Paneer Tikka").findViewById(R.id.wishListImageView).getVisibility());

        Activity home = Host.signIn("9876543210", "secret1");
        assertTrue(Host.screen(home), home instanceof HomeHybrid);
        assertShows(home, "Restaurants", "Bakery", "Grocery", "Spice Garden Kitchen", "Fresh Bakes Cafe",
                "Paneer Tikka", "₹220.0", "Black Forest Cake");
        assertFalse(Steps.texts(home).contains("Daily Needs Mart"));
        // The banner pager is checked by its adapter's count of 3 rather than by texts, since only
        // the visible page is laid out.
        assertEquals(3, ((ViewPager) home.findViewById(R.id.bannerViewPager)).getAdapter().getCount());

        // The heart is clicked inside the row found by the item's name, so the toggle applies to
        // that item only.
        Steps.row(home, "Paneer Tikka").findViewById(R.id.wishListImageView).performClick();
        Host.settle();
        assertEquals("Item add in Wish List", ShadowToast.getTextOfLatestToast());
        // After adding, the heart's drawable is the blue mipmap; the same click again swaps it
        // back to gray further down.
        assertEquals(R.mipmap.wish_list_blue, heartOf(Steps.row(home, "Paneer Tikka")));
        // A home opened again keeps the heart.
        home = homeFrom(Steps.menu(home, "Stores"));
        assertEquals(R.mipmap.wish_list_blue, heartOf(Steps.row(home, "Paneer Tikka")));
        // The wish list opened from the home's side menu must list the item just hearted.
        Activity wishList = Steps.menu(home, "Wish List");
        assertTrue(Host.screen(wishList), wishList instanceof WishListScreen);
        assertShows(wishList, "Paneer Tikka");

        // The same home is reused after visiting the wish list, so this second click on the same
        // heart is the toggle back to gray.
        Steps.row(home, "Paneer Tikka").findViewById(R.id.wishListImageView).performClick();
        Host.settle();
        assertEquals("Item remove from Wish List", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.wish_list_gray, heartOf(Steps.row(home, "Paneer Tikka")));
        // After removal, a fresh wish list opened from the side menu no longer lists the item.
        assertFalse(Steps.texts(Steps.menu(home, "Wish List")).contains("Paneer Tikka"));
    }

    @Test
    public void storeListShowsTheStoresNearAndSearchesThemByNameAndOpensOne() {
        Activity stores = storesNearMgRoad();
        assertTrue(Host.screen(stores), stores instanceof ContainerScreen);
        // The count label is plural here ("3 Stores") and singular for one result ("1 Store"), and
        // the distance is shown to three decimals in kilometres.
        assertShows(stores, "MG Road, Bengaluru", "3 Stores", "Spice Garden Kitchen", "0.307 Km", "Fresh Bakes Cafe");

        // The search bar is opened before typing; searchFor types into search_textview, which this
        // click reveals.
        Host.click(stores, R.id.search_rev);
        searchFor(stores, "bakes");
        assertShows(stores, "1 Store", "Fresh Bakes Cafe");
        assertFalse(Steps.texts(stores).contains("Spice Garden Kitchen"));
        searchFor(stores, "pizza");
        // An empty result gives both a list text and a toast, and both are asserted.
        assertShows(stores, "No Store found.");
        assertEquals("No nearby Store", ShadowToast.getTextOfLatestToast());

        // The list is narrowed first so that the tapped name opens that store's menu.
        searchFor(stores, "kitchen");
        Steps.tap(stores, "Spice Garden Kitchen");
        Activity menu = Host.followAll(stores);
        assertTrue(Host.screen(menu), menu instanceof MenuScreen);
        assertShows(menu, "Spice Garden Kitchen", "Paneer Tikka");
    }

    @Test
    public void storeListLoadsTheNextPageWhenScrolledToItsEnd() {
        Host.deviceAt(12.3051, 76.6551, "Sayyaji Rao Road, Mysuru");
        Activity stores = Host.followAll(Host.launch(SplashActivity.class, null));
        // Ten stores form the first page. Scrolling to index 9, the last of them, loads the next
        // page, making 12. Scrolling to index 11 then finds nothing more, so it only toasts and
        // the count stays at 12.
        assertShows(stores, "10 Stores");
        RecyclerView list = (RecyclerView) stores.findViewById(R.id.store_recyclerview);
        list.scrollToPosition(9);
        Host.settle();
        assertShows(stores, "12 Stores");
        assertEquals(12, list.getAdapter().getItemCount());
        list.scrollToPosition(11);
        Host.settle();
        assertEquals("No more Store", ShadowToast.getTextOfLatestToast());
        assertEquals(12, list.getAdapter().getItemCount());

        // A new search starts again from the first page.
        Host.click(stores, R.id.search_rev);
        searchFor(stores, "noodles");
        assertShows(stores, "1 Store", "Zen Noodles");
        // The adapter itself holds only the one result, so the earlier 12 rows were dropped rather
        // than merely hidden.
        assertEquals(1, list.getAdapter().getItemCount());

        // Emptied and typed again, the same search asks the server again.
        searchFor(stores, "");
        searchFor(stores, "noodles");
        assertShows(stores, "1 Store", "Zen Noodles");
    }

    @Test
    public void webHomeLoadsThePlatformPageAndItsTilesOpenAStoreAndACategory() throws Exception {
        Activity stores = storesNearMgRoad();
        Activity web = Steps.menu(stores, "Home");
        assertTrue(Host.screen(web), web instanceof HomeWebViewScreen);
        assertShows(web, "MG Road, Bengaluru");
        // One second of main-looper time passes before the page view is checked as visible and its
        // last loaded URL is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WebView page = (WebView) web.findViewById(R.id.webView);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals("http://127.0.0.1:18080/pages/home", shadowOf(page).getLastLoadedUrl());

        // A tapped tile: the page's script hands the tile's attributes to the app's "ok" bridge.
        Object bridge = shadowOf(page).getJavascriptInterface("ok");
        Method performClick = bridge.getClass().getMethod("performClick", String.class);
        // getMethod finds only public methods, and invoking one declared on a class that is not
        // public from this package needs setAccessible(true), or invoke throws
        // IllegalAccessException.
        performClick.setAccessible(true);
        // A tile carrying data-store_id leads to that store's menu; with id 2 the menu shown is
        // the bakery's.
        performClick.invoke(bridge, "class=\"tile\" data-store_id=\"2\" onclick=\"tap(this)\"");
        Host.settle();
        Activity store = Host.followAll(web);
        assertTrue(Host.screen(store), store instanceof MenuScreen);
        assertShows(store, "Fresh Bakes Cafe", "Black Forest Cake");

        // A tile carrying data-store_category_id instead leads to a store list filtered to that
        // category; here the list holds one store.
        performClick.invoke(bridge, "class=\"tile\" data-store_category_id=\"2\" onclick=\"tap(this)\"");
        Host.settle();
        Activity bakeries = Host.followAll(web);
        assertTrue(Host.screen(bakeries), bakeries instanceof ContainerScreen);
        assertShows(bakeries, "1 Store", "Fresh Bakes Cafe");
    }

    @Test
    public void sideMenuRowOpensItsScreenClearsTheCartAndSignsOut() {
        Host.deviceAt(12.9716, 77.5946, "MG Road, Bengaluru");
        Activity home = Host.signIn("9876543210", "secret1");
        Activity stores = Steps.menu(home, "Stores");
        assertTrue(Host.screen(stores), stores instanceof ContainerScreen);
        Steps.tap(stores, "Spice Garden Kitchen");
        Activity menu = Host.followAll(stores);
        // The ADD inside the choices dialog adds the item straight away, since this item needs no
        // choice picked first.
        choicesOf(menu, "Chicken 65").findViewById(R.id.addTextView).performClick();
        Host.settle();
        menu.onBackPressed();
        stores = Host.followAll(menu);
        // Back on the store list, the side menu shows a Cart entry with a count of 1.
        assertShows(stores, "Cart", "1");

        // Declining the clear keeps the cart, and the next row opens its own screen.
        Steps.menu(stores, "Clear Cart");
        // Clear Cart opens a confirmation dialog rather than a screen, so the answer is tapped
        // inside the latest dialog.
        tapIn(in(ShadowDialog.getLatestDialog()), "No");
        // The next side-menu row still opens its own screen after the declined dialog, here the
        // account screen showing the signed-in name.
        assertShows(Steps.menu(stores, "My Account"), "Asha Rao");
        stores = Steps.menu(stores, "Stores");
        assertShows(stores, "Cart", "1");

        Steps.menu(stores, "Clear Cart");
        tapIn(in(ShadowDialog.getLatestDialog()), "Yes");
        // Confirming the clear opens a new screen, which is followed before its texts are read.
        stores = Host.followAll(stores);
        assertEquals("Cart cleared successfully", ShadowToast.getTextOfLatestToast());
        // With the cart empty, no Cart entry is shown at all, not a count of 0.
        assertFalse(Steps.texts(stores).contains("Cart"));

        // Signing out from another screen's side menu: the Reset Password screen.
        Activity reset = Steps.menu(stores, "Reset Password");
        Steps.menu(reset, "Sign Out");
        // Sign Out asks for confirmation as well, and confirming returns to the store list with a
        // Login label in place of the account.
        tapIn(in(ShadowDialog.getLatestDialog()), "Yes");
        Activity start = Host.followAll(reset);
        assertEquals("Signout Suceessful", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.screen(start), start instanceof ContainerScreen);
        assertEquals("Login", ((TextView) start.findViewById(R.id.tvLogin)).getText().toString());
    }

    @Test
    public void myOrdersMyAccountAndAboutUs() {
        Host.deviceAt(12.9716, 77.5946, "MG Road, Bengaluru");
        Activity home = Host.signIn("9876543210", "secret1");
        // Lists orders of both states, a confirmed one and a completed one, for the signed-in
        // customer.
        assertShows(Steps.menu(home, "My Orders"), "My Orders", "Order ID 1004", "Confirmed", "Order ID 1002", "Completed");
        assertShows(Steps.menu(home, "My Account"), "Asha Rao", "customer@example.com", "9876543210");
        Activity about = Steps.menu(home, "About Us");
        assertShows(about, "About us");
        // About Us pages its categories in a pager; the adapter's count of 3 is checked because
        // only one page is laid out.
        assertEquals(3, ((ViewPager) about.findViewById(R.id.categoryViewPager)).getAdapter().getCount());
    }

    @Test
    public void storeMenuSectionsItemSearchAnItemWithSizeAndOptionsAndCoupons() {
        Activity menu = openStore("Spice Garden Kitchen");
        assertShows(menu, "Food Menu", "Beverages", "Starters", "Paneer Tikka", "Hot Drinks", "Masala Chai");

        Host.click(menu, R.id.search_btn);
        // Unlike the store list, the menu's item search is not waited out with a countdown;
        // Host.settle() alone is enough for the rows to filter.
        Host.type(menu, R.id.search_textview, "biryani");
        Host.settle();
        assertShows(menu, "Veg Biryani");
        assertFalse(Steps.texts(menu).contains("Paneer Tikka"));
        // A required choice left empty is refused.
        Dialog choices = choicesOf(menu, "Veg Biryani");
        // One choice tapped still leaves the required one empty, so the ADD is refused with a
        // toast and the dialog stays open for another try.
        tapIn(in(choices), "Mild");
        choices.findViewById(R.id.addTextView).performClick();
        assertEquals("Please choose a Spice Level.", ShadowToast.getTextOfLatestToast());
        assertTrue(choices.isShowing());
        choices.dismiss();
        Host.click(menu, R.id.closeDialogBtn);

        Host.click(menu, R.id.offerLayout);
        Dialog offers = ShadowDialog.getLatestDialog();
        // The offers dialog opens on its discount tab; tapping Coupons switches it. Two codes must
        // then be listed and two must not.
        assertTrue(Host.visibleTexts(in(offers)).contains("10.0% off"));
        tapIn(in(offers), "Coupons");
        List<String> coupons = Host.visibleTexts(in(offers));
        assertTrue(coupons.toString(), coupons.containsAll(Arrays.asList("WELCOME20", "SPICE10")));
        assertFalse(coupons.toString(), coupons.contains("CAKE15") || coupons.contains("OLD50"));
        offers.findViewById(R.id.cancelImageView).performClick();

        choices = choicesOf(menu, "Paneer Tikka");
        // Full is chosen at 380.0 and Extra Cheese adds 30.0, so the dialog shows 410.0 before
        // ADD.
        tapIn(in(choices), "Full");
        tapIn(in(choices), "Extra Cheese");
        assertTrue(Host.visibleTexts(in(choices)).contains("₹410.0"));
        choices.findViewById(R.id.addTextView).performClick();
        Host.settle();
        assertEquals("Paneer Tikka added to your Cart.", ShadowToast.getTextOfLatestToast());
        assertEquals("1", ((TextView) menu.findViewById(R.id.countTextView)).getText().toString());
        assertShows(menu, "₹410.0", "Checkout Cart");
        Host.click(menu, R.id.item_count_layout);
        // The cart shows the size in the item's name, the base price per unit as "1 x ₹380.0", and
        // the subtotal as ₹410 with the option included.
        assertShows(Host.followAll(menu), "Paneer Tikka (Full)", "1 x ₹380.0", "Subtotal", "₹410");
    }
}
