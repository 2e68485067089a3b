/*
 * Checks under Robolectric that CartHelper's label methods replace @-placeholders with the
 * platform's configured nouns, and that its role checks follow the roles of the current user. Each
 * test uses a bare Activity as the Context for both the database and CartHelper, and setUp names
 * the database in AppConstants before any helper opens it. The label methods read their words from
 * a "PlatformSettings" row, so the assertions before and after storePlatformSettings show the
 * default wording and then the configured wording. The role test swaps the current user with
 * setCurrentUser and checks every predicate after each swap.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller;

import android.app.Activity;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tech.eltavel.mart.android.app.common.MVC.Model.Store.Store;
import tech.eltavel.mart.android.app.common.MVC.Model.User;
import tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper.AppDatabase;
import tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper.DbModel;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * CartHelper's label rules and role checks.
 */
@RunWith(RobolectricTestRunner.class)
public class CartHelperTest {

    /**
     * A fresh activity for each test, passed as the Context to AppDatabase and to every CartHelper
     * call.
     */
    private Activity mActivity;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).create().get();
        // AppDatabase and CartHelper read the database name from this static field, so it is set
        // from the app's string resource before anything opens the database.
        AppConstants.DataBaseName = mActivity.getString(R.string.DataBaseName);
    }

    /**
     * Writes the JSON under the "PlatformSettings" key, where the label methods look up their
     * words. Before any such row exists, they produce the default words that the first two
     * assertions expect.
     */
    private void storePlatformSettings(String json) {
        DbModel dbModel = new DbModel();
        dbModel.setItemKey("PlatformSettings");
        dbModel.setItemValue(json);
        new AppDatabase(mActivity).addValueInDb(dbModel);
    }

    private static User user(String userId, String... roles) {
        User user = new User();
        user.setUser_id(userId);
        user.setUsername("user" + userId + "@example.com");
        user.setToken("token" + userId);
        user.setRole_names(roles.length == 0 ? null : roles);
        return user;
    }

    @Test
    public void labelsComeFromThePlatformWithPluralsAndSmallLetters() {
        // No settings row exists yet, so "@Stores" falls back to the default word "Stores".
        assertEquals("Stores near you", CartHelper.applyStoreLabel("@Stores near you", mActivity));
        assertEquals("Clear Cart", CartHelper.applyCartLabel("Clear @CartLabel", mActivity));

        // Each key under label_settings feeds one apply method. Only the singular word is
        // configured, and the assertions below show it turned plural or lower-case to match the
        // form of the placeholder.
        storePlatformSettings("{\"label_settings\": {\"store_label\": \"Restaurant\", \"cart_label\": \"Plate\","
                + " \"item_label\": \"Dish\", \"store_category_label\": \"Cuisine\", \"catalog_label\": \"Menu\","
                + " \"order_label\": \"Booking\", \"item_category_label\": \"Category\"}}");

        // "@Stores" with the label "Restaurant" becomes "Restaurants": a plural placeholder gives
        // the plural word, and the capital letter is kept.
        assertEquals("Restaurants near you", CartHelper.applyStoreLabel("@Stores near you", mActivity));
        // A placeholder written in lower case, "@store", gives the lower-case "restaurant".
        assertEquals("Select own restaurant", CartHelper.applyStoreLabel("Select own @store", mActivity));
        assertEquals("Clear Plate", CartHelper.applyCartLabel("Clear @CartLabel", mActivity));
        // A lower-case first letter in "@cartLabel" likewise gives "plate" rather than "Plate".
        assertEquals("your plate amount", CartHelper.applyCartLabel("your @cartLabel amount", mActivity));
        assertEquals("add dishes", CartHelper.applyItemLabel("add @items", mActivity));
        assertEquals("No Dish", CartHelper.applyItemLabel("No @Item", mActivity));
        assertEquals("Cuisines", CartHelper.applyStoreCategoryLabel("@StoreCategories", mActivity));
        assertEquals("Cuisine", CartHelper.applyStoreCategoryLabel("@StoreCategory", mActivity));
        assertEquals("Menus", CartHelper.applyCatalogLabel("@Catalogs", mActivity));
        assertEquals("Booking Statement", CartHelper.applyOrderLabel("@OrderLabel Statement", mActivity));
        // The singular "@ItemCategorie" gives "Category", while "@ItemCategories" gives
        // "Categories", so a word ending in y takes the -ies plural.
        assertEquals("Search your Category", CartHelper.applyItemCategoryLabel("Search your @ItemCategorie", mActivity));
        assertEquals("Categories", CartHelper.applyItemCategoryLabel("@ItemCategories", mActivity));
        // A placeholder reads right whichever apply method it goes through.
        assertEquals("5 km to Restaurants", CartHelper.applyCartLabel("5 km to @Stores", mActivity));
        // Text with no @ placeholder comes back unchanged, even when it contains a configurable
        // word.
        assertEquals("Store", CartHelper.applyStoreCategoryLabel("Store", mActivity));
    }

    @Test
    public void roleChecksFollowTheUsersRoles() {
        // Gson fills only the id and the owner. Owner "7" matches the partner created below; owner
        // "8" matches no user in this test.
        Store ownStore = new Gson().fromJson("{\"store_id\": 3, \"owner_user_id\": \"7\"}", Store.class);
        Store otherStore = new Gson().fromJson("{\"store_id\": 4, \"owner_user_id\": \"8\"}", Store.class);

        // Before setCurrentUser is called nobody is signed in, so neither the customer check nor
        // the staff check holds.
        assertFalse(CartHelper.isAuthenticatedUser(mActivity));
        assertFalse(CartHelper.isPlatformOrPatnerOrDelivery(mActivity));

        // A user with a null role list counts as an authenticated customer, but may not edit items
        // in store 3.
        User customer = user("5");
        CartHelper.setCurrentUser(customer, mActivity);
        assertTrue(CartHelper.isAuthenticatedUser(mActivity));
        assertFalse(CartHelper.isPlatformOrPatnerOrDelivery(mActivity));
        assertFalse(CartHelper.IsItemEditAllow(ownStore, customer));

        // Holding "authenticated user" alongside "Platform" still makes isAuthenticatedUser false,
        // so a staff role overrides the customer check.
        User platform = user("1", "authenticated user", "Platform");
        CartHelper.setCurrentUser(platform, mActivity);
        assertTrue(CartHelper.isPlatform(mActivity));
        assertFalse(CartHelper.isPatner(mActivity));
        assertTrue(CartHelper.isPlatformOrPatnerOrDelivery(mActivity));
        assertFalse(CartHelper.isAuthenticatedUser(mActivity));
        // A platform user may edit items in store 4, which it does not own.
        assertTrue(CartHelper.IsItemEditAllow(otherStore, platform));

        // Partner "7" owns store 3 and may edit there, but not in store 4, which is owned by "8".
        User partner = user("7", "partner");
        CartHelper.setCurrentUser(partner, mActivity);
        assertTrue(CartHelper.isPatner(mActivity));
        assertFalse(CartHelper.isPlatform(mActivity));
        assertFalse(CartHelper.isDeliverer(mActivity));
        assertTrue(CartHelper.IsItemEditAllow(ownStore, partner));
        assertFalse(CartHelper.IsItemEditAllow(otherStore, partner));

        // A deliverer counts as staff for isPlatformOrPatnerOrDelivery, but not as an
        // authenticated customer.
        CartHelper.setCurrentUser(user("9", "deliverer"), mActivity);
        assertTrue(CartHelper.isDeliverer(mActivity));
        assertTrue(CartHelper.isPlatformOrPatnerOrDelivery(mActivity));
        assertFalse(CartHelper.isAuthenticatedUser(mActivity));
    }
}
