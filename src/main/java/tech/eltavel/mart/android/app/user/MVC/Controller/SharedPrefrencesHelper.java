/*
 * Every accessor goes through private helpers that open one private preferences file through the
 * application context and read or write a single key, committing each write on the calling thread.
 * Strings and flags are stored directly. Lists are written as JSON with Gson and parsed back with
 * a type token, because the element type is erased at run time. Each key is a distinct constant,
 * so values never overwrite one another, and clear drops every key in the file at once.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tech.eltavel.mart.android.app.common.MVC.Model.Coupon.Coupon;
import tech.eltavel.mart.android.app.common.MVC.Model.Location.FeaturedArea;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.Store;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreRating;
import tech.eltavel.mart.android.app.user.MVC.Model.WishListIdModel;

/**
 * The app's small state between screens: screen flags, search keys, the selected screen of the
 * side menu and cached lists. Everything lives in one preferences file, so removeAppPreferences
 * forgets all of it at sign-out. A string that was never set reads as "", a flag as false and a
 * list as null.
 */
public class SharedPrefrencesHelper {

    /**
     * Only this file is cleared by removeAppPreferences; TourPrefrences keeps its markers in a
     * file of its own.
     */
    private static final String PREFERENCES_NAME = "app_preferences";

    /**
     * Each key names one stored value; renaming a key leaves values saved under the old name
     * unreadable by the new code.
     */
    private static final String FCM_TOKEN = "fcm_token";
    private static final String NOTIFICATION_DATA = "notification_data";
    private static final String NOTIFICATION_IMAGE = "notification_image";
    private static final String CURRENT_ORDER_ID = "current_order_id";
    private static final String CURRENT_ADDRESS_ID = "current_address_id";
    private static final String CURRENT_ITEM = "current_item";
    private static final String OTP_ID = "otp_id";
    private static final String IS_FILTER = "is_filter";
    private static final String IS_FIRST_CALL = "is_first_call";
    private static final String IS_DETAIL_FIRST_CALL = "is_detail_first_call";
    private static final String IS_ORDER_FIRST_CALL = "is_order_first_call";
    private static final String IS_AREA_FIRST_CALL = "is_area_first_call";
    private static final String IS_NEW_STORE = "is_new_store";
    private static final String IS_CUSTOM_NOTIFICATION = "is_custom_notification";
    private static final String SELECTED_SCREEN = "selected_screen";
    private static final String SELECTED_BANNER = "selected_banner";
    private static final String SELECTED_WEB_TAB = "selected_web_tab";
    private static final String SELECTED_CATALOG = "selected_catalog";
    private static final String SELECTED_CATALOG_OPTION = "selected_catalog_option";
    private static final String SELECTED_ITEM_OPEN = "selected_item_open";
    private static final String SELECTED_RANDOM_NUMBER = "selected_random_number";
    private static final String STORE_SEARCH_KEY = "store_search_key";
    private static final String SEARCH_TOKEN = "search_token";
    private static final String STORE_SEARCH_TOKEN = "store_search_token";
    private static final String ORDER_SEARCH_KEY = "order_search_key";
    private static final String ORDER_SEARCH_TOKEN = "order_search_token";
    /**
     * These five keys hold JSON arrays written by putList.
     */
    private static final String WISH_LIST = "wish_list";
    private static final String SEARCH_LIST = "search_list";
    private static final String AREA_LIST = "area_list";
    private static final String REVIEW_LIST = "review_list";
    private static final String COUPON_LIST = "coupon_list";

    /**
     * Going through the application context lets any Context, a short-lived activity included, be
     * passed in.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static void putString(String key, String value, Context context) {
        // commit writes before returning, so a value set just before another screen starts is
        // there when that screen reads it; a null value is taken as a removal, so the getter
        // returns "" again.
        getPreferences(context).edit().putString(key, value).commit();
    }

    private static String getString(String key, Context context) {
        // A missing key reads as "", so callers can compare the result without a null check.
        return getPreferences(context).getString(key, "");
    }

    private static void putBoolean(String key, boolean value, Context context) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    private static boolean getBoolean(String key, Context context) {
        // A missing flag is false, so a fresh install or a cleared file acts as if every flag had
        // been set to false.
        return getPreferences(context).getBoolean(key, false);
    }

    /**
     * A null list removes the entry, so the getter gives null again.
     */
    private static void putList(String key, ArrayList<?> list, Context context) {
        if (list == null) {
            // Removing the key, rather than storing the JSON text "null", is what lets getList's
            // null default report the list as absent.
            getPreferences(context).edit().remove(key).commit();
        } else {
            // A new Gson per call; an empty list is stored as "[]" and reads back as an empty
            // list, which is not the same as null.
            putString(key, new Gson().toJson(list), context);
        }
    }

    private static <T> ArrayList<T> getList(String key, Type type, Context context) {
        // Reads with a null default instead of going through getString, whose default is "", so an
        // absent list can be told apart from a stored one.
        String json = getPreferences(context).getString(key, null);
        if (json == null) {
            return null;
        }
        // The type keeps the element class, so Store entries come back as Store objects and not as
        // Gson's generic maps; text that isn't valid JSON for that type makes Gson throw.
        return new Gson().fromJson(json, type);
    }

    public static void removeAppPreferences(Context context) {
        // Drops every key in this file in one commit, lists, tokens and flags alike; after it each
        // getter returns its default.
        getPreferences(context).edit().clear().commit();
    }

    public static void setFcmToken(String token, Context context) {
        // The token is kept as plain text under its own key; setting it again replaces the old
        // one.
        putString(FCM_TOKEN, token, context);
    }

    public static String getFcmToken(Context context) {
        return getString(FCM_TOKEN, context);
    }

    /**
     * Stored exactly as given; the getter returns the same text, or "" when nothing was set.
     */
    public static void setNotificationData(String data, Context context) {
        putString(NOTIFICATION_DATA, data, context);
    }

    public static String getNotificationData(Context context) {
        return getString(NOTIFICATION_DATA, context);
    }

    /**
     * Kept under its own key, so setting the data leaves the image as it was, and the other way
     * round.
     */
    public static void setNotificationImage(String imageUrl, Context context) {
        putString(NOTIFICATION_IMAGE, imageUrl, context);
    }

    public static String getNotificationImage(Context context) {
        return getString(NOTIFICATION_IMAGE, context);
    }

    /**
     * Holds one order id at a time; a later call replaces the earlier one.
     */
    public static void setCurrentOrderID(String orderId, Context context) {
        putString(CURRENT_ORDER_ID, orderId, context);
    }

    public static String getCurrentOrderID(Context context) {
        return getString(CURRENT_ORDER_ID, context);
    }

    public static void setCurrentAddressID(String addressId, Context context) {
        putString(CURRENT_ADDRESS_ID, addressId, context);
    }

    public static String getCurrentAddressID(Context context) {
        return getString(CURRENT_ADDRESS_ID, context);
    }

    /**
     * The catalog item being edited, as JSON; "" when a new item is added.
     */
    public static void setCurrentItem(String itemJson, Context context) {
        // Kept as raw text; turning it back into an item is up to the reader.
        putString(CURRENT_ITEM, itemJson, context);
    }

    public static String getCurrentItem(Context context) {
        return getString(CURRENT_ITEM, context);
    }

    /**
     * Holds one id; a later call replaces it, and "" means none has been set since the file was
     * last cleared.
     */
    public static void setOtpID(String otpId, Context context) {
        putString(OTP_ID, otpId, context);
    }

    public static String getOtpID(Context context) {
        return getString(OTP_ID, context);
    }

    public static void setIsFilter(boolean isFilter, Context context) {
        putBoolean(IS_FILTER, isFilter, context);
    }

    public static boolean getIsFilter(Context context) {
        return getBoolean(IS_FILTER, context);
    }

    /**
     * The four first-call flags each have their own key, so setting one leaves the others as they
     * were.
     */
    public static void setIsFirstCall(boolean isFirstCall, Context context) {
        putBoolean(IS_FIRST_CALL, isFirstCall, context);
    }

    public static boolean getIsFirstCall(Context context) {
        return getBoolean(IS_FIRST_CALL, context);
    }

    public static void setIsDetailFirstCall(boolean isFirstCall, Context context) {
        putBoolean(IS_DETAIL_FIRST_CALL, isFirstCall, context);
    }

    public static boolean getIsDetailFirstCall(Context context) {
        return getBoolean(IS_DETAIL_FIRST_CALL, context);
    }

    public static void setIsOrderFirstCall(boolean isFirstCall, Context context) {
        putBoolean(IS_ORDER_FIRST_CALL, isFirstCall, context);
    }

    public static boolean getIsOrderFirstCall(Context context) {
        return getBoolean(IS_ORDER_FIRST_CALL, context);
    }

    public static void setIsAreaFirstCall(boolean isFirstCall, Context context) {
        putBoolean(IS_AREA_FIRST_CALL, isFirstCall, context);
    }

    public static boolean getIsAreaFirstCall(Context context) {
        return getBoolean(IS_AREA_FIRST_CALL, context);
    }

    /**
     * Flags here are stored as booleans, unlike TourPrefrences, which keeps its markers as
     * strings.
     */
    public static void setIsNewStore(boolean isNewStore, Context context) {
        putBoolean(IS_NEW_STORE, isNewStore, context);
    }

    public static boolean getIsNewStore(Context context) {
        return getBoolean(IS_NEW_STORE, context);
    }

    public static void setIsCustomNotification(boolean isCustom, Context context) {
        putBoolean(IS_CUSTOM_NOTIFICATION, isCustom, context);
    }

    public static boolean getIsCustomNotification(Context context) {
        return getBoolean(IS_CUSTOM_NOTIFICATION, context);
    }

    /**
     * The side menu label of the screen on show; SideMenuAdapter highlights the row that shows
     * this text.
     */
    public static void setSelectedScreen(String screen, Context context) {
        putString(SELECTED_SCREEN, screen, context);
    }

    public static String getSelectedScreen(Context context) {
        return getString(SELECTED_SCREEN, context);
    }

    public static void setSelectedBanner(String banner, Context context) {
        putString(SELECTED_BANNER, banner, context);
    }

    /**
     * Stored as the tab's title text, so the getter gives back that title, not a tab position.
     */
    public static void setSelectedWebTab(String title, Context context) {
        putString(SELECTED_WEB_TAB, title, context);
    }

    public static String getSelectedWebTab(Context context) {
        return getString(SELECTED_WEB_TAB, context);
    }

    /**
     * Stored as one string, in whatever form the caller passes the catalog ids.
     */
    public static void setSelectedCatalog(String catalogIds, Context context) {
        putString(SELECTED_CATALOG, catalogIds, context);
    }

    /**
     * The chosen brand options as comma-separated ids, for example "4,12".
     */
    public static void setSelectedCatalogOption(String optionIds, Context context) {
        // The format is not checked: "4,12" reads back as "4,12", and splitting it into ids is
        // left to the reader.
        putString(SELECTED_CATALOG_OPTION, optionIds, context);
    }

    public static String getSelectedCatalogOption(Context context) {
        return getString(SELECTED_CATALOG_OPTION, context);
    }

    public static void setSelectedItemOpen(String itemId, Context context) {
        putString(SELECTED_ITEM_OPEN, itemId, context);
    }

    public static String getSelectedItemOpen(Context context) {
        return getString(SELECTED_ITEM_OPEN, context);
    }

    /**
     * A number kept as text; the getter returns "" when nothing was set, so a reader that parses
     * it has to handle that case.
     */
    public static void setSelectedRandomNumber(String number, Context context) {
        putString(SELECTED_RANDOM_NUMBER, number, context);
    }

    public static String getSelectedRandomNumber(Context context) {
        return getString(SELECTED_RANDOM_NUMBER, context);
    }

    /**
     * Store search and order search keep separate key and token entries, so setting one search
     * leaves the other's values in place.
     */
    public static void setStoreSearchKey(String key, Context context) {
        putString(STORE_SEARCH_KEY, key, context);
    }

    public static String getStoreSearchKey(Context context) {
        return getString(STORE_SEARCH_KEY, context);
    }

    public static void setSearchToken(String token, Context context) {
        putString(SEARCH_TOKEN, token, context);
    }

    public static String getSearchToken(Context context) {
        return getString(SEARCH_TOKEN, context);
    }

    public static void setStoreSearchToken(String token, Context context) {
        putString(STORE_SEARCH_TOKEN, token, context);
    }

    public static String getStoreSearchToken(Context context) {
        return getString(STORE_SEARCH_TOKEN, context);
    }

    public static void setOrderSearchKey(String key, Context context) {
        putString(ORDER_SEARCH_KEY, key, context);
    }

    public static void setOrderSearchToken(String token, Context context) {
        putString(ORDER_SEARCH_TOKEN, token, context);
    }

    /**
     * The whole list is written as one JSON array, so changing one entry means reading the list,
     * changing it and writing all of it back.
     */
    public static void setWishList(ArrayList<WishListIdModel> wishList, Context context) {
        putList(WISH_LIST, wishList, context);
    }

    public static ArrayList<WishListIdModel> getWishList(Context context) {
        // The anonymous TypeToken subclass captures ArrayList<WishListIdModel>, so Gson builds
        // WishListIdModel elements; each call parses a new list, so changes to it reach storage
        // only through setWishList.
        return getList(WISH_LIST, new TypeToken<ArrayList<WishListIdModel>>() {
        }.getType(), context);
    }

    public static void setSearchList(ArrayList<Store> stores, Context context) {
        putList(SEARCH_LIST, stores, context);
    }

    public static ArrayList<Store> getSearchList(Context context) {
        // Decoded the same way as the wish list, with Store as the element type.
        return getList(SEARCH_LIST, new TypeToken<ArrayList<Store>>() {
        }.getType(), context);
    }

    public static void setAreaList(ArrayList<FeaturedArea> areas, Context context) {
        putList(AREA_LIST, areas, context);
    }

    public static ArrayList<FeaturedArea> getAreaList(Context context) {
        return getList(AREA_LIST, new TypeToken<ArrayList<FeaturedArea>>() {
        }.getType(), context);
    }

    /**
     * Reviews and coupons use the same JSON encoding and the same null-removes rule as the other
     * lists.
     */
    public static void setReviewList(ArrayList<StoreRating> reviews, Context context) {
        putList(REVIEW_LIST, reviews, context);
    }

    public static void setCouponList(ArrayList<Coupon> coupons, Context context) {
        putList(COUPON_LIST, coupons, context);
    }
}
