package tech.eltavel.mart.android.app.user.MVC.Controller;

import android.app.Activity;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import tech.eltavel.mart.android.app.common.MVC.Model.Cart.Cart;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.OrderDetail;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.OrderItem;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.SearchParams;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.Store;
import tech.eltavel.mart.android.app.common.MVC.Model.User;
import tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper.AppDatabase;
import tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper.DbModel;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * CartHelper's label rules, role checks and the cart and user kept between screens.
 */
@RunWith(RobolectricTestRunner.class)
public class CartHelperTest {

    private Activity mActivity;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).create().get();
        AppConstants.DataBaseName = mActivity.getString(R.string.DataBaseName);
    }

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
        assertEquals("Stores near you", CartHelper.applyStoreLabel("@Stores near you", mActivity));
        assertEquals("Clear Cart", CartHelper.applyCartLabel("Clear @CartLabel", mActivity));

        storePlatformSettings("{\"label_settings\": {\"store_label\": \"Restaurant\", \"cart_label\": \"Plate\","
                + " \"item_label\": \"Dish\", \"store_category_label\": \"Cuisine\", \"catalog_label\": \"Menu\","
                + " \"order_label\": \"Booking\", \"item_category_label\": \"Category\"}}");

        assertEquals("Restaurants near you", CartHelper.applyStoreLabel("@Stores near you", mActivity));
        assertEquals("Select own restaurant", CartHelper.applyStoreLabel("Select own @store", mActivity));
        assertEquals("Clear Plate", CartHelper.applyCartLabel("Clear @CartLabel", mActivity));
        assertEquals("your plate amount", CartHelper.applyCartLabel("your @cartLabel amount", mActivity));
        assertEquals("add dishes", CartHelper.applyItemLabel("add @items", mActivity));
        assertEquals("No Dish", CartHelper.applyItemLabel("No @Item", mActivity));
        assertEquals("Cuisines", CartHelper.applyStoreCategoryLabel("@StoreCategories", mActivity));
        assertEquals("Cuisine", CartHelper.applyStoreCategoryLabel("@StoreCategory", mActivity));
        assertEquals("Menus", CartHelper.applyCatalogLabel("@Catalogs", mActivity));
        assertEquals("Booking Statement", CartHelper.applyOrderLabel("@OrderLabel Statement", mActivity));
        assertEquals("Search your Category", CartHelper.applyItemCategoryLabel("Search your @ItemCategorie", mActivity));
        assertEquals("Categories", CartHelper.applyItemCategoryLabel("@ItemCategories", mActivity));
        // A placeholder reads right whichever apply method it goes through.
        assertEquals("5 km to Restaurants", CartHelper.applyCartLabel("5 km to @Stores", mActivity));
        assertEquals("Store", CartHelper.applyStoreCategoryLabel("Store", mActivity));
    }

    @Test
    public void roleChecksFollowTheUsersRoles() {
        Store ownStore = new Gson().fromJson("{\"store_id\": 3, \"owner_user_id\": \"7\"}", Store.class);
        Store otherStore = new Gson().fromJson("{\"store_id\": 4, \"owner_user_id\": \"8\"}", Store.class);

        assertFalse(CartHelper.isAuthenticatedUser(mActivity));
        assertFalse(CartHelper.isPlatformOrPatnerOrDelivery(mActivity));

        User customer = user("5");
        CartHelper.setCurrentUser(customer, mActivity);
        assertTrue(CartHelper.isAuthenticatedUser(mActivity));
        assertFalse(CartHelper.isPlatformOrPatnerOrDelivery(mActivity));
        assertFalse(CartHelper.IsItemEditAllow(ownStore, customer));

        User platform = user("1", "authenticated user", "Platform");
        CartHelper.setCurrentUser(platform, mActivity);
        assertTrue(CartHelper.isPlatform(mActivity));
        assertFalse(CartHelper.isPatner(mActivity));
        assertTrue(CartHelper.isPlatformOrPatnerOrDelivery(mActivity));
        assertFalse(CartHelper.isAuthenticatedUser(mActivity));
        assertTrue(CartHelper.IsItemEditAllow(otherStore, platform));

        User partner = user("7", "partner");
        CartHelper.setCurrentUser(partner, mActivity);
        assertTrue(CartHelper.isPatner(mActivity));
        assertFalse(CartHelper.isPlatform(mActivity));
        assertFalse(CartHelper.isDeliverer(mActivity));
        assertTrue(CartHelper.IsItemEditAllow(ownStore, partner));
        assertFalse(CartHelper.IsItemEditAllow(otherStore, partner));

        CartHelper.setCurrentUser(user("9", "deliverer"), mActivity);
        assertTrue(CartHelper.isDeliverer(mActivity));
        assertTrue(CartHelper.isPlatformOrPatnerOrDelivery(mActivity));
        assertFalse(CartHelper.isAuthenticatedUser(mActivity));
    }

    @Test
    public void cartAndUserAreKeptAndReadBack() throws Exception {
        Cart empty = CartHelper.getCurrentCart(mActivity);
        assertNotNull(empty);
        assertNull(empty.getOrder_details());
        assertEquals(0, CartHelper.showCartCount(mActivity));

        Cart cart = new Cart();
        SearchParams searchParams = new SearchParams();
        searchParams.setLatitude(18.52);
        searchParams.setLongitude(73.85);
        searchParams.setUser_address("MG Road");
        cart.setSearch_params(searchParams);
        OrderItem item = new OrderItem();
        item.setStore_catalog_item_id(101);
        item.setQuantity(2);
        item.setBase_price(20.5);
        List<OrderItem> items = new ArrayList<OrderItem>();
        items.add(item);
        OrderDetail orderDetail = new OrderDetail();
        orderDetail.setItems(items);
        orderDetail.setStore_id(3);
        cart.setOrder_details(orderDetail);
        CartHelper.setCurrentCart(cart, mActivity);

        Cart readBack = CartHelper.getCurrentCart(mActivity);
        assertNotSame(cart, readBack);
        assertEquals(18.52, readBack.getSearch_params().getLatitude(), 0.0);
        assertEquals("MG Road", readBack.getSearch_params().getUser_address());
        assertEquals(3, readBack.getOrder_details().getStore_id());
        assertEquals(101, readBack.getOrder_details().getItems().get(0).getStore_catalog_item_id());
        assertEquals(2, readBack.getOrder_details().getItems().get(0).getQuantity());
        assertEquals(1, CartHelper.showCartCount(mActivity));

        CartHelper.setSearchParamsAfterClear(mActivity);
        assertEquals("MG Road", CartHelper.getCurrentCart(mActivity).getSearch_params().getUser_address());
        CartHelper.setCurrentCart(null, mActivity);
        assertNull(CartHelper.getCurrentCart(mActivity).getOrder_details());

        assertNull(CartHelper.getCurrentUser(mActivity));
        assertFalse(CartHelper.getDefaultParameters(mActivity).containsKey("user_info"));
        CartHelper.setCurrentUser(user("7", "partner"), mActivity);
        User user = CartHelper.getCurrentUser(mActivity);
        assertEquals("7", user.getUser_id());
        assertEquals("partner", user.getRole_names()[0]);

        Hashtable<String, String> parameters = CartHelper.getDefaultParameters(mActivity);
        JSONObject userInfo = new JSONObject(parameters.get("user_info"));
        assertEquals("user7@example.com", userInfo.getString("username"));
        assertEquals("token7", userInfo.getString("token"));
        assertEquals(String.valueOf(AppConstants.storeSetId), parameters.get("store_set_id"));
        assertEquals("android", new JSONObject(parameters.get("device_info")).getString("device_type"));

        CartHelper.clearCurrentUser(mActivity);
        assertNull(CartHelper.getCurrentUser(mActivity));
    }
}
