/*
 * Keeps the app's working state in one private SharedPreferences file plus one AppDatabase row,
 * reached by every screen through static methods that take a Context. Reads throw JSONException
 * when stored text no longer fits its class, and most writes throw IOException when a commit
 * fails; a few wrappers print these errors instead. The seven apply*Label methods all run one
 * shared placeholder pass, and the deal methods share one best-percent search. The dialogs'
 * buttons call back into the screen that opened them by casting the activity, so each dialog must
 * be opened from the screen type its key expects.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Model.AddressModel;
import tech.eltavel.mart.android.app.common.MVC.Model.Cart.Cart;
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.CatalogItem;
import tech.eltavel.mart.android.app.common.MVC.Model.OptionModel;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.OrderItem;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.OrderSearchParams;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.LabelSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.DeliveryDistanceWiseCharge;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.DeliveryMode;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.SearchParams;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.Store;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreDeal;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreOpenStatus;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreWrapper;
import tech.eltavel.mart.android.app.common.MVC.Model.User;
import tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper.AccountDbHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper.AppDatabase;
import tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper.DbModel;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.SideMenuAdapter;
import tech.eltavel.mart.android.app.user.MVC.Model.Cart.PartnerCart;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Account.SignInActivity;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Cart.CartScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Orders.OrderDetailsActivity;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Partner.PassbookScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Partner.StatementsScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Partner.TakeOrderScreen;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.application.Global;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;
import tech.eltavel.mart.android.app.user.utils.ApplicationConstants;

/**
 * The app's state between screens and restarts: the current cart, user, stores, partner cart and
 * address are kept in preferences as Gson JSON and read back as fresh objects, and the platform
 * settings come from AppDatabase. It also builds the default request parameters, checks the
 * user's roles, puts the platform's labels into texts, builds the side menu and shows the
 * dialogs the screens share.
 */
public class CartHelper {

    /**
     * Every state key below lives in this one file, so two keys must not share a name or one value
     * would overwrite the other.
     */
    private static final String PREFERENCES_NAME = "cart_helper";
    private static final String CURRENT_CART = "current_cart";
    private static final String CURRENT_USER = "current_user";
    private static final String CURRENT_STORE = "current_store";
    /**
     * Kept apart from current_store_wrapper, so saving the browsed store never replaces the cart's
     * store and the other way round.
     */
    private static final String STORE_WRAPPER = "store_wrapper";
    private static final String CURRENT_STORE_WRAPPER = "current_store_wrapper";
    private static final String CURRENT_PARTNER_CART = "current_partner_cart";
    private static final String CURRENT_PARTNER_STORE_WRAPPER = "current_partner_store_wrapper";
    private static final String CURRENT_ADDRESS = "current_address";
    /**
     * An item key in the AppDatabase table, not in the preferences file. getPlatformSetting
     * compares it exactly, case included.
     */
    private static final String PLATFORM_SETTINGS_KEY = "PlatformSettings";

    // Role names as the server gives them in role_names; compared ignoring case.
    private static final String ROLE_PLATFORM = "platform";
    private static final String ROLE_PARTNER = "partner";
    private static final String ROLE_DELIVERER = "deliverer";

    private static SharedPreferences getPreferences(Context context) {
        // Going through the application context means every activity gets the same file.
        // MODE_PRIVATE keeps it to this app.
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null value removes the entry. A value that cannot be written is reported as IOException.
     */
    private static void putObject(String key, Object value, Context context) throws IOException {
        // Each call opens its own editor and commits at once, so one call writes exactly one key.
        // commit blocks until the write ends and reports failure by returning false, which apply
        // would not give.
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            // The whole object graph becomes one string, so nested lists such as a wrapper's
            // catalog items are saved along with it.
            editor.putString(key, new Gson().toJson(value));
        }
        if (!editor.commit()) {
            throw new IOException("Could not save " + key);
        }
    }

    /**
     * Null when nothing is stored; stored text that is not the expected JSON is reported as
     * JSONException.
     */
    private static <T> T getObject(String key, Class<T> type, Context context) throws JSONException {
        // A missing key gives null here, and getObject passes that on as a null result, not as an
        // error.
        String json = getPreferences(context).getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            // Each read builds a new object from the text, so a caller's changes reach storage
            // only through the matching set method.
            return new Gson().fromJson(json, type);
        } catch (JsonSyntaxException e) {
            // The bad text stays stored, so every later read throws again until the key is
            // overwritten or removed.
            throw new JSONException("Stored " + key + " is not readable: " + e.getMessage());
        }
    }

    // ---- state ----

    /**
     * The cart, never null: a new empty cart (no items, no search params) until one is saved.
     */
    public static Cart getCurrentCart(Context context) throws JSONException {
        // The fresh empty cart is not saved here, so repeated reads before any save each give a
        // new empty cart.
        Cart cart = getObject(CURRENT_CART, Cart.class, context);
        if (cart == null) {
            cart = new Cart();
        }
        return cart;
    }

    public static void setCurrentCart(Cart cart, Context context) throws IOException {
        // Passing null removes the entry, after which getCurrentCart falls back to an empty cart
        // again.
        putObject(CURRENT_CART, cart, context);
    }

    /**
     * The partner's cart, never null: a new empty one until one is saved.
     */
    public static PartnerCart getCurrentPartnerCart(Context context) throws JSONException {
        // Uses the same fallback as the user's cart but its own key, so the partner's order and
        // the customer's cart never overwrite each other.
        PartnerCart cart = getObject(CURRENT_PARTNER_CART, PartnerCart.class, context);
        if (cart == null) {
            cart = new PartnerCart();
        }
        return cart;
    }

    public static void setCurrentPartnerCart(PartnerCart cart, Context context) throws IOException {
        putObject(CURRENT_PARTNER_CART, cart, context);
    }

    /**
     * The signed-in user, or null.
     */
    public static User getCurrentUser(Context context) throws JSONException {
        // Gives null both for a guest and after clearCurrentUser. Every role check treats a null
        // user as holding no role.
        return getObject(CURRENT_USER, User.class, context);
    }

    public static void setCurrentUser(User user, Context context) {
        // A failed commit is printed and not passed on, so the call returns normally either way.
        try {
            putObject(CURRENT_USER, user, context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void clearCurrentUser(Context context) {
        // Writing null removes only the current_user entry. Accounts kept by AccountDbHelper, the
        // carts and the address stay as they are.
        setCurrentUser(null, context);
    }

    public static Store getCurrentStore(Context context) throws JSONException {
        // Null until a store is saved. There is no empty default here, unlike the two carts.
        return getObject(CURRENT_STORE, Store.class, context);
    }

    public static void setCurrentStore(Store store, Context context) throws IOException {
        putObject(CURRENT_STORE, store, context);
    }

    /**
     * The store being browsed, with its catalogs, sections and items.
     */
    public static StoreWrapper getStoreWrapper(Context context) throws JSONException {
        return getObject(STORE_WRAPPER, StoreWrapper.class, context);
    }

    public static void setStoreWrapper(StoreWrapper storeWrapper, Context context) throws IOException {
        putObject(STORE_WRAPPER, storeWrapper, context);
    }

    /**
     * The store of the current cart, with its catalogs, sections and items.
     */
    public static StoreWrapper getCurrentStoreWrapper(Context context) throws JSONException {
        return getObject(CURRENT_STORE_WRAPPER, StoreWrapper.class, context);
    }

    public static void setCurrentStoreWrapper(StoreWrapper storeWrapper, Context context) throws IOException {
        putObject(CURRENT_STORE_WRAPPER, storeWrapper, context);
    }

    /**
     * The store a partner takes orders for.
     */
    public static StoreWrapper getCurrentPatnerStoreWrapper(Context context) throws JSONException {
        // Null until setCurrentPatnerStoreWrapper has saved one.
        return getObject(CURRENT_PARTNER_STORE_WRAPPER, StoreWrapper.class, context);
    }

    public static void setCurrentPatnerStoreWrapper(StoreWrapper storeWrapper, Context context) {
        try {
            putObject(CURRENT_PARTNER_STORE_WRAPPER, storeWrapper, context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The delivery address chosen for the cart, or null.
     */
    public static AddressModel getCurrentAddress(Context context) throws JSONException {
        return getObject(CURRENT_ADDRESS, AddressModel.class, context);
    }

    public static void setCurrentAddress(AddressModel address, Context context) {
        try {
            putObject(CURRENT_ADDRESS, address, context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The platform settings the screens stored in AppDatabase under "PlatformSettings", or null
     * before the first App.EffectivePlatformSettings reply.
     */
    public static PlatformSettings getPlatformSetting(Context context) throws JSONException {
        // Opens a new AppDatabase on each call and closes it in finally even when reading fails.
        // The returned list is then searched after the database is closed.
        AppDatabase appDatabase = new AppDatabase(context);
        List<DbModel> values;
        try {
            // Reads every stored row and searches the list here, rather than asking the database
            // for the one key.
            values = appDatabase.getAllValueInDb();
        } finally {
            appDatabase.close();
        }
        for (int i = 0; i < values.size(); i++) {
            // The first row whose key matches wins.
            if (PLATFORM_SETTINGS_KEY.equals(values.get(i).getItemKey())) {
                try {
                    // The JSON is parsed anew on each call. A caller such as applyLabels therefore
                    // pays one database read and one parse for every text it handles.
                    return new Gson().fromJson(values.get(i).getItemValue(), PlatformSettings.class);
                } catch (JsonSyntaxException e) {
                    throw new JSONException("Stored platform settings are not readable: " + e.getMessage());
                }
            }
        }
        // No matching row means no settings yet. getAppName, applyLabels and the currency lookups
        // then fall back to their defaults.
        return null;
    }

    /**
     * Keeps only the location and the address of the cart's search params, dropping the filters.
     * A cart without search params is left as it is.
     */
    public static void setSearchParamsAfterClear(Activity activity) {
        // For example, params holding a latitude, a longitude, a user address and two store
        // category ids become params with the same three location values and no category ids.
        // Every other field takes the value a new SearchParams starts with.
        try {
            Cart cart = getCurrentCart(activity);
            SearchParams searchParams = cart.getSearch_params();
            if (searchParams != null) {
                SearchParams newSearchParams = new SearchParams();
                newSearchParams.setLatitude(searchParams.getLatitude());
                newSearchParams.setLongitude(searchParams.getLongitude());
                newSearchParams.setUser_address(searchParams.getUser_address());
                cart.setSearch_params(newSearchParams);
                // The cart is saved only when it had params. Without this write the trimmed params
                // would be lost, since getCurrentCart hands back a fresh copy.
                setCurrentCart(cart, activity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The number of lines in the cart.
     */
    public static int showCartCount(Context context) throws JSONException {
        // Counts order lines, not quantities: two lines of quantity 3 each give 2.
        Cart cart = getCurrentCart(context);
        // A cart whose order_details is null counts 0. showCustomizationDialog leaves a cart that
        // way after removing its last line.
        if (cart.getOrder_details() == null || cart.getOrder_details().getItems() == null) {
            return 0;
        }
        return cart.getOrder_details().getItems().size();
    }

    /**
     * How many store filters the search params hold: each chosen store category and item
     * category, plus one for a delivery mode and one for an open status.
     */
    public static int getFilterCount(Activity activity, SearchParams searchParams) throws JSONException {
        // Worked example: two store category ids, one item category id, a delivery mode other than
        // BOTH and store_open_status Open give 2 + 1 + 1 + 1 = 5. Null params give 0, and the
        // activity is never read.
        int count = 0;
        if (searchParams != null) {
            if (searchParams.getStore_category_ids() != null) {
                count = count + searchParams.getStore_category_ids().length;
            }
            if (searchParams.getItem_category_ids() != null) {
                count = count + searchParams.getItem_category_ids().length;
            }
            // Any mode other than BOTH counts as one filter; BOTH adds nothing.
            if (searchParams.getDelivery_mode() != DeliveryMode.BOTH) {
                count++;
            }
            // StoreOpenStatus.Any (0) adds nothing, while Open (1) or Closed (2) adds one.
            if (searchParams.getStore_open_status() != StoreOpenStatus.Any) {
                count++;
            }
        }
        return count;
    }

    // ---- requests ----

    /**
     * The device the requests come from: its id, type, OS version and push token.
     */
    public static Hashtable<String, String> getCurrentDeviceInfo(Context context) {
        // A Hashtable refuses null values, so a missing ANDROID_ID or push token is stored as an
        // empty string rather than left out.
        Hashtable<String, String> deviceInfo = new Hashtable<String, String>();
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceInfo.put("device_id", deviceId == null ? "" : deviceId);
        deviceInfo.put("device_type", "android");
        // Sends the SDK level number, not the release name.
        deviceInfo.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
        String deviceToken = SharedPrefrencesHelper.getFcmToken(context);
        deviceInfo.put("device_token", deviceToken == null ? "" : deviceToken);
        return deviceInfo;
    }

    /**
     * The parameters every request carries, built as User.Ping's are: device_info, user_info
     * (the signed-in user's username and token; left out for a guest) and store_set_id.
     */
    public static Hashtable<String, String> getDefaultParameters(Context context) {
        // Each nested table is written as its own JSON string, so device_info and user_info reach
        // the server as text values inside a flat parameter map.
        Gson gson = new Gson();
        Hashtable<String, String> parameters = new Hashtable<String, String>();
        parameters.put("device_info", gson.toJson(getCurrentDeviceInfo(context)));
        try {
            // A stored user that cannot be read is printed, and the request goes on as a guest's,
            // without user_info.
            User user = getCurrentUser(context);
            if (user != null) {
                Hashtable<String, String> userInfo = new Hashtable<String, String>();
                // Empty strings again stand in for null, because Hashtable would throw on a null
                // value.
                userInfo.put("username", user.getUsername() == null ? "" : user.getUsername());
                userInfo.put("token", user.getToken() == null ? "" : user.getToken());
                parameters.put("user_info", gson.toJson(userInfo));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // store_set_id comes from AppConstants, not from the cart or the current store, so it is
        // the same in every request.
        parameters.put("store_set_id", String.valueOf(AppConstants.storeSetId));
        return parameters;
    }

    // ---- roles ----

    private static boolean hasRole(User user, String role) {
        // A null user or a null role list means no role. Because the comparison ignores case,
        // "Partner" and "PARTNER" both match partner.
        if (user == null || user.getRole_names() == null) {
            return false;
        }
        for (int i = 0; i < user.getRole_names().length; i++) {
            if (role.equalsIgnoreCase(user.getRole_names()[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * A stored user that cannot be read counts as holding no role, rather than failing the caller.
     */
    private static boolean currentUserHasRole(Activity activity, String role) {
        try {
            return hasRole(getCurrentUser(activity), role);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isPlatform(Activity activity) {
        return currentUserHasRole(activity, ROLE_PLATFORM);
    }

    public static boolean isPatner(Activity activity) {
        return currentUserHasRole(activity, ROLE_PARTNER);
    }

    public static boolean isDeliverer(Activity activity) {
        return currentUserHasRole(activity, ROLE_DELIVERER);
    }

    /**
     * Each check reads and parses the stored user again, so one call may read the preferences
     * three times.
     */
    public static boolean isPlatformOrPatnerOrDelivery(Activity activity) {
        return isPlatform(activity) || isPatner(activity) || isDeliverer(activity);
    }

    /**
     * A signed-in customer: a user who holds none of the platform, partner and deliverer roles.
     */
    public static boolean isAuthenticatedUser(Activity activity) {
        try {
            // Both a guest and a user holding any of the three roles give false. A user whose
            // role_names is null counts as a customer.
            return getCurrentUser(activity) != null && !isPlatformOrPatnerOrDelivery(activity);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Platform users may edit any store's items, partners those of the stores they own.
     */
    public static boolean IsItemEditAllow(Store store, User user) {
        // A platform user may always edit, whatever the store, even a null one.
        if (hasRole(user, ROLE_PLATFORM)) {
            return true;
        }
        // A partner also needs a store and must own it. user_id "42" against owner_user_id "42"
        // allows the edit; against "7" or null it denies it. A null user stops at hasRole before
        // user is dereferenced.
        return hasRole(user, ROLE_PARTNER) && store != null && user.getUser_id() != null
                && user.getUser_id().equals(store.getOwner_user_id());
    }

    // ---- names ----

    /**
     * First and last name joined by a space; "" when both are missing.
     */
    public static String userFormattedName(User user) {
        // Starts empty, so a null user or a user with neither name gives "".
        String name = "";
        if (user != null) {
            if (!CommonFunctions.isNullValue(user.getUser_first_name())) {
                name = user.getUser_first_name();
            }
            if (!CommonFunctions.isNullValue(user.getUser_last_name())) {
                // trim drops the leading space added when there was no first name, so a last name
                // alone comes back bare.
                name = (name + " " + user.getUser_last_name()).trim();
            }
        }
        return name;
    }

    /**
     * The user's formatted name, or the username when there is none.
     */
    public static String userName(User user) {
        String name = userFormattedName(user);
        // Falls back only when the formatted name is empty. A null user still gives "".
        if (CommonFunctions.isNullValue(name) && user != null && user.getUsername() != null) {
            name = user.getUsername();
        }
        return name;
    }

    /**
     * The platform's site name, or the app name of the resources before the settings arrive.
     */
    public static String getAppName(Activity activity) {
        try {
            // Reads the settings from the database on each call. A missing, empty or unreadable
            // site name falls back to R.string.AppName.
            PlatformSettings platformSettings = getPlatformSetting(activity);
            if (platformSettings != null && platformSettings.getDerived_settings() != null
                    && !CommonFunctions.isNullValue(platformSettings.getDerived_settings().getSite_name())) {
                return platformSettings.getDerived_settings().getSite_name();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return activity.getString(R.string.AppName);
    }

    // ---- labels ----

    private static String label(String value, String fallback) {
        // A label that CommonFunctions.isNullValue rejects counts as unset, so the default word is
        // used.
        return CommonFunctions.isNullValue(value) ? fallback : value;
    }

    /**
     * Store -> Stores, Category -> Categories, Dish -> Dishes.
     */
    private static String plural(String word) {
        // Lower-cased in Locale.US only for the ending tests, so the returned word keeps its own
        // case. "Item Category" becomes "Item Categories", "Day" becomes "Days" and "Box" becomes
        // "Boxes".
        String lower = word.toLowerCase(Locale.US);
        if (lower.endsWith("y") && !lower.endsWith("ay") && !lower.endsWith("ey") && !lower.endsWith("oy")) {
            // Only the final letter is cut: "City" becomes "Cit" plus "ies".
            return word.substring(0, word.length() - 1) + "ies";
        }
        if (lower.endsWith("s") || lower.endsWith("x") || lower.endsWith("ch") || lower.endsWith("sh")) {
            return word + "es";
        }
        return word + "s";
    }

    /**
     * Puts the platform's labels in place of the placeholders, ignoring case: @Stores, @Store,
     * @CartLabel, @items, @Item, @StoreCategories, @StoreCategory, @Catalogs, @Catalog,
     * @OrderLabel, @ItemCategories and @ItemCategorie. A placeholder written with a small first
     * letter (@store, @cartLabel) gets the label in small letters, for use inside a sentence.
     * Labels the platform leaves unset read Store, Cart, Item, Category, Catalog, Order and
     * Item Category. Every apply method replaces all of them, so a text mixing them reads right
     * whichever method it goes through.
     */
    private static String applyLabels(String text, Context context) {
        // A null text stays null, so callers can pass an unset string straight through.
        if (text == null) {
            return null;
        }
        LabelSettings labels = null;
        try {
            // The settings are read once per call and then used for all twelve placeholders.
            PlatformSettings platformSettings = getPlatformSetting(context);
            if (platformSettings != null) {
                labels = platformSettings.getLabel_settings();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each label falls back to its own default word when the settings, their label_settings or
        // that one label is missing.
        String store = label(labels == null ? null : labels.getStore_label(), "Store");
        String cart = label(labels == null ? null : labels.getCart_label(), "Cart");
        String item = label(labels == null ? null : labels.getItem_label(), "Item");
        String storeCategory = label(labels == null ? null : labels.getStore_category_label(), "Category");
        String catalog = label(labels == null ? null : labels.getCatalog_label(), "Catalog");
        String order = label(labels == null ? null : labels.getOrder_label(), "Order");
        String itemCategory = label(labels == null ? null : labels.getItem_category_label(), "Item Category");

        // Longer placeholders first, so that @Stores is not read as @Store followed by "s".
        String[][] placeholders = {
                {"@StoreCategories", plural(storeCategory)},
                {"@StoreCategory", storeCategory},
                {"@ItemCategories", plural(itemCategory)},
                {"@ItemCategorie", itemCategory},
                {"@CartLabel", cart},
                {"@OrderLabel", order},
                {"@Catalogs", plural(catalog)},
                {"@Catalog", catalog},
                {"@Stores", plural(store)},
                {"@Store", store},
                {"@Items", plural(item)},
                {"@Item", item}};
        // Each pass works on the result of the one before, so order matters. @StoreCategory runs
        // before @Store, or it would become the store label followed by "Category".
        // @ItemCategories runs before @ItemCategorie, which is its prefix. A label value that
        // itself holds a placeholder from a later pass is replaced as well.
        for (int i = 0; i < placeholders.length; i++) {
            text = replacePlaceholder(text, placeholders[i][0], placeholders[i][1]);
        }
        return text;
    }

    private static String replacePlaceholder(String text, String placeholder, String value) {
        // Pattern.quote makes the placeholder literal, and CASE_INSENSITIVE lets "@store",
        // "@STORE" and "@Store" all match.
        Matcher matcher = Pattern.compile(Pattern.quote(placeholder), Pattern.CASE_INSENSITIVE).matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            // Only the letter after @ decides the case. With the label "Outlet", "@store" and
            // "@sTORE" give "outlet", while "@STORE" gives "Outlet".
            String replacement = Character.isLowerCase(matcher.group().charAt(1)) ? value.toLowerCase(Locale.US) : value;
            // quoteReplacement stops a $ or a backslash in a label from being read as a group
            // reference by appendReplacement.
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        // Copies the text after the last match. With no match at all, the whole text comes back
        // unchanged.
        matcher.appendTail(result);
        return result.toString();
    }

    /**
     * Every apply method runs the same full pass. The method name shows only which placeholder the
     * caller means the text to hold.
     */
    public static String applyStoreLabel(String text, Context context) {
        return applyLabels(text, context);
    }

    public static String applyCartLabel(String text, Context context) {
        return applyLabels(text, context);
    }

    public static String applyItemLabel(String text, Context context) {
        return applyLabels(text, context);
    }

    public static String applyStoreCategoryLabel(String text, Context context) {
        return applyLabels(text, context);
    }

    public static String applyCatalogLabel(String text, Context context) {
        return applyLabels(text, context);
    }

    public static String applyOrderLabel(String text, Context context) {
        return applyLabels(text, context);
    }

    public static String applyItemCategoryLabel(String text, Context context) {
        return applyLabels(text, context);
    }

    // ---- deals ----

    /**
     * The highest discount percent among the deals whose minimum order amount the amount
     * reaches; 0 when none does.
     */
    private static double bestDealPercent(List<StoreDeal> deals, double amount) {
        // Example: deals of 5% from 100 and 10% from 250 give 10 for an amount of 300, 5 for 200
        // and 0 for 50. The deals' delivery_modes are not checked here.
        double best = 0;
        if (deals != null) {
            for (int i = 0; i < deals.size(); i++) {
                // The minimum is inclusive, so an amount of exactly 250 reaches the 250 deal. When
                // two deals tie on percent, the first one found is kept.
                if (amount >= deals.get(i).getMin_order_amount() && deals.get(i).getDiscount_pct() > best) {
                    best = deals.get(i).getDiscount_pct();
                }
            }
        }
        return best;
    }

    /**
     * The store's deal percent for an order amount, as whole-number text ("10").
     */
    public static String getStoreDiscountValue(List<StoreDeal> deals, double amount) {
        // The cast drops any fraction, so 12.5 shows as "12".
        return String.valueOf((int) bestDealPercent(deals, amount));
    }

    /**
     * The store's deal percent for an order amount given as text ("250.0").
     */
    public static double platefromDiscount(List<StoreDeal> deals, String amount) {
        // Trimmed before parsing, so " 250.0 " works. Text that is not a number throws
        // NumberFormatException, and a null amount throws before any parsing.
        return bestDealPercent(deals, Double.parseDouble(amount.trim()));
    }

    // ---- side menu ----

    private static void addOption(List<OptionModel> options, String tabName, int selectedImage, int unselectedImage) {
        // The order of calls is the menu's row order, so where a row is added is where it appears.
        options.add(new OptionModel(tabName, selectedImage, unselectedImage));
    }

    /**
     * The side menu's rows for the signed-in user's roles, named as SideMenuAdapter matches them.
     * The clear row shows only while the cart holds items.
     */
    public static List<OptionModel> sideMenuActions(Activity activity) throws JSONException {
        // The stored user is read once here and passed to every hasRole check, so all role rows
        // follow the same user.
        User user = getCurrentUser(activity);
        // For example, a guest with an empty cart gets seven rows: Home, Stores, the category row,
        // Expired Deals, Upcoming Deals, Rate Us and About Us.
        List<OptionModel> options = new ArrayList<OptionModel>();
        addOption(options, "Home", R.mipmap.n_home_blue, R.mipmap.n_home_grey);
        addOption(options, "Stores", R.mipmap.n_menu_blue, R.mipmap.n_menu);
        // This row's name is the platform's category label, so it changes with the label settings.
        addOption(options, applyStoreCategoryLabel("@StoreCategory", activity), R.mipmap.categoery_blue1, R.mipmap.categoery_gray1);
        // showCartCount reads the cart again. A cart whose order_details holds no lines gets no
        // clear row.
        if (showCartCount(activity) > 0) {
            addOption(options, "Clear " + applyCartLabel("@CartLabel", activity), R.mipmap.n_clearplate_blue, R.mipmap.n_clearplategray);
        }
        if (user != null) {
            // These rows are only for a signed-in user. A guest's menu goes from the category and
            // clear rows straight to the deal rows.
            addOption(options, AppConstants.MyOrderLabel, R.mipmap.n_order_blue, R.mipmap.n_order_grey);
            addOption(options, "Wish List", R.mipmap.wish_list_blue, R.mipmap.wish_list_gray);
            addOption(options, "My Account", R.mipmap.n_account_blue, R.mipmap.n_account);
            // Platform users and partners both get the three order tools. A deliverer without
            // either role gets only Deliverer Logs below.
            if (hasRole(user, ROLE_PLATFORM) || hasRole(user, ROLE_PARTNER)) {
                addOption(options, "Take Order", R.mipmap.quick_orange, R.mipmap.quick_gray);
                addOption(options, applyOrderLabel("@OrderLabel", activity) + " Statement", R.mipmap.statements_blue, R.mipmap.statements_grey);
                addOption(options, "Passbook", R.mipmap.passbook_blue, R.mipmap.passbook_grey);
            }
            if (hasRole(user, ROLE_PLATFORM) || hasRole(user, ROLE_PARTNER) || hasRole(user, ROLE_DELIVERER)) {
                addOption(options, "Deliverer Logs", R.mipmap.delivery_orange, R.mipmap.delivery_gray);
            }
        }
        addOption(options, "Expired Deals", R.mipmap.expired_deals_blue, R.mipmap.expired_deals_gray);
        addOption(options, "Upcoming Deals", R.mipmap.upcoming_deal_blue, R.mipmap.upcoming_deal_gray);
        if (user != null) {
            addOption(options, "Feedback", R.mipmap.feedback_blue, R.mipmap.feedback_gray);
        }
        addOption(options, "Rate Us", R.mipmap.n_rate_us_blue, R.mipmap.n_rate_us_grey);
        addOption(options, "About Us", R.mipmap.n_about_blue, R.mipmap.n_about_grey);
        if (user != null) {
            // Reset Password needs both a signed-in user and the PasswordEnabled switch.
            if (AppConstants.PasswordEnabled) {
                addOption(options, "Reset Password", R.mipmap.n_account_blue, R.mipmap.n_account);
            }
            // When present, Sign Out is the last row.
            addOption(options, "Sign Out", R.mipmap.n_sign_out_blue, R.mipmap.n_sign_out_grey);
        }
        return options;
    }

    /**
     * Builds the drawer's content in sideMenuParentView, replacing what was there: the user's
     * name, email and picture (or a Login button for a guest), the other accounts signed in on
     * this device (a tap switches to one) with "Add account", the menu rows through
     * SideMenuAdapter, and the app version.
     */
    public static void setSideMenuItemsNew(final Activity activity, final DrawerLayout drawer, final GoogleApiClient googleApiClient,
                                           final RelativeLayout sideMenuParentView) {
        // With a null parent nothing is built, and the drawer keeps whatever it showed.
        if (sideMenuParentView == null) {
            return;
        }
        // Clearing first lets the method run again, as AccountAdapter does after an account
        // switch, without stacking two menus.
        sideMenuParentView.removeAllViews();
        // Inflated with attachToRoot false and added by hand after its views are looked up.
        View sideMenuView = LayoutInflater.from(activity).inflate(R.layout.content_layout_side_menu, sideMenuParentView, false);
        RecyclerView accountListview = (RecyclerView) sideMenuView.findViewById(R.id.accountListview);
        RecyclerView optionsListView = (RecyclerView) sideMenuView.findViewById(R.id.optionsListView);
        TextView tvLogin = (TextView) sideMenuView.findViewById(R.id.tvLogin);
        TextView tvEmail = (TextView) sideMenuView.findViewById(R.id.tvEmail);
        TextView version_number = (TextView) sideMenuView.findViewById(R.id.version_number);
        ImageView userCirleProfileIV = (ImageView) sideMenuView.findViewById(R.id.userCirleProfileIV);
        LinearLayout multiple_ac_rev = (LinearLayout) sideMenuView.findViewById(R.id.multiple_account_rev);
        RelativeLayout add_account_rev = (RelativeLayout) sideMenuView.findViewById(R.id.add_account_rev);
        sideMenuParentView.addView(sideMenuView);

        try {
            // The IsMenuAsGrid switch chooses between a three-column grid and a single list.
            if (AppConstants.IsMenuAsGrid) {
                optionsListView.setLayoutManager(new GridLayoutManager(activity, 3));
            } else {
                optionsListView.setLayoutManager(new LinearLayoutManager(activity));
            }
            // The profile ImageView is handed to SideMenuAdapter. This method sets a picture on it
            // only for a guest.
            optionsListView.setAdapter(new SideMenuAdapter(activity, drawer, sideMenuActions(activity), googleApiClient, userCirleProfileIV));

            // A JSONException here or in sideMenuActions skips the rest of this block and shows
            // its message as a toast. The version line below still runs.
            User currentUser = getCurrentUser(activity);
            if (currentUser != null) {
                // The name line shows the formatted name if there is one, else the username; with
                // neither, the line is hidden.
                if (!CommonFunctions.isNullValue(userFormattedName(currentUser))) {
                    tvLogin.setText(userFormattedName(currentUser));
                } else if (!CommonFunctions.isNullValue(currentUser.getUsername())) {
                    tvLogin.setText(currentUser.getUsername());
                } else {
                    tvLogin.setVisibility(View.GONE);
                }
                if (!CommonFunctions.isNullValue(currentUser.getEmail())) {
                    tvEmail.setVisibility(View.VISIBLE);
                    tvEmail.setText(currentUser.getEmail());
                } else {
                    tvEmail.setVisibility(View.GONE);
                }

                List<User> otherAccounts = new ArrayList<User>();
                AccountDbHelper accountDbHelper = new AccountDbHelper(activity);
                // These accounts come from the AccountDbHelper table, which is kept apart from
                // current_user in the preferences.
                List<User> accounts = accountDbHelper.getAllValueInDb();
                accountDbHelper.close();
                for (int i = 0; i < accounts.size(); i++) {
                    // Rows with a null user_id and the current user's own row are left out, so
                    // only accounts to switch to are listed.
                    if (accounts.get(i).getUser_id() != null && !accounts.get(i).getUser_id().equals(currentUser.getUser_id())) {
                        otherAccounts.add(accounts.get(i));
                    }
                }
                // The accounts block is made visible even when otherAccounts is empty.
                multiple_ac_rev.setVisibility(View.VISIBLE);
                accountListview.setLayoutManager(new LinearLayoutManager(activity));
                accountListview.setAdapter(new AccountAdapter(activity, otherAccounts, drawer, googleApiClient, sideMenuParentView));
                add_account_rev.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is set before SignInActivity starts, so that screen can read it
                        // when it opens.
                        ApplicationConstants.IS_ACCOUNT_SWITCH = true;
                        // Both routes to SignInActivity pass the same "key" extra, "backpress".
                        activity.startActivity(new Intent(activity, SignInActivity.class).putExtra("key", "backpress"));
                        activity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                    }
                });
            } else {
                tvLogin.setText("Login");
                tvLogin.setBackgroundResource(R.drawable.solid_blue_back);
                userCirleProfileIV.setImageResource(R.mipmap.default_profile);
                tvEmail.setVisibility(View.GONE);
                multiple_ac_rev.setVisibility(View.GONE);
                tvLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the guest route closes the drawer before leaving, and a null drawer
                        // is allowed.
                        if (drawer != null) {
                            drawer.closeDrawers();
                        }
                        activity.startActivity(new Intent(activity, SignInActivity.class).putExtra("key", "backpress"));
                        activity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                    }
                });
            }
        } catch (JSONException e) {
            CommonFunctions.showToast(activity, "" + e.getMessage());
        }

        // Runs after the try, so the version shows even when the user data could not be read. The
        // cast requires the application object to be Global.
        String versionName = ((Global) activity.getApplication()).getVersionCode();
        if (!CommonFunctions.isNullValue(versionName)) {
            version_number.setText("Version " + versionName);
        }
    }

    /**
     * The other accounts in the side menu. A tap makes that account the current user and builds
     * the menu again for it.
     */
    private static class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.AccountHolder> {

        /**
         * The fields keep what setSideMenuItemsNew was given, so a tap can rebuild that same
         * drawer.
         */
        private Activity mActivity;
        private List<User> mAccounts;
        private DrawerLayout mDrawer;
        private GoogleApiClient mGoogleApiClient;
        private RelativeLayout mSideMenuParentView;

        AccountAdapter(Activity activity, List<User> accounts, DrawerLayout drawer, GoogleApiClient googleApiClient,
                       RelativeLayout sideMenuParentView) {
            mActivity = activity;
            // Keeps the caller's list as given; it is not copied.
            mAccounts = accounts;
            mDrawer = drawer;
            mGoogleApiClient = googleApiClient;
            mSideMenuParentView = sideMenuParentView;
        }

        @Override
        public AccountHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_side_menu_account, parent, false);
            return new AccountHolder(view);
        }

        @Override
        public void onBindViewHolder(AccountHolder holder, int position) {
            final User user = mAccounts.get(position);
            String name = userName(user);
            // An account with neither a formatted name nor a username is shown by its email.
            holder.accountNameTextView.setText(CommonFunctions.isNullValue(name) ? user.getEmail() : name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only current_user changes. The carts, stores and address stay as they were
                    // for the previous account.
                    setCurrentUser(user, mActivity);
                    CommonFunctions.showToast(mActivity, "Signed in as " + userName(user));
                    // Rebuilding removes the parent's views first, so this adapter is replaced by
                    // a new one for the newly chosen user.
                    setSideMenuItemsNew(mActivity, mDrawer, mGoogleApiClient, mSideMenuParentView);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mAccounts.size();
        }

        static class AccountHolder extends RecyclerView.ViewHolder {
            TextView accountNameTextView;

            AccountHolder(View itemView) {
                super(itemView);
                accountNameTextView = (TextView) itemView.findViewById(R.id.accountNameTextView);
            }
        }
    }

    // ---- dialogs ----

    private static Dialog newDialog(Activity activity, int layout) {
        // The transparent window background lets the layout's own shape show without the default
        // dialog frame behind it.
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return dialog;
    }

    /**
     * Asks with Yes and No; Yes runs the action named by key: logOut and clearCart through
     * SideMenuAdapter, repeatOrder, completeOrder, confirmOrder, block, unblock, mark and unmark on
     * the OrderDetailsActivity that asks, and any other key (exit, "") sends the app to the
     * background. yesLabel and noLabel replace the buttons' texts when given.
     */
    public static void customAlertDialog(final Activity activity, String yesLabel, String noLabel, String message, final String key) {
        final Dialog dialog = newDialog(activity, R.layout.confirmation_dailog);
        // Back presses and outside taps cannot close it, so the user must pick Yes or No.
        dialog.setCancelable(false);
        TextView noTextView = (TextView) dialog.findViewById(R.id.NoTextView);
        TextView yesTextView = (TextView) dialog.findViewById(R.id.yesTextView);
        TextView messageTextView = (TextView) dialog.findViewById(R.id.textView15);
        messageTextView.setText(message);
        // A null label keeps the layout's own text for that button.
        if (yesLabel != null) {
            yesTextView.setText(yesLabel);
        }
        if (noLabel != null) {
            noTextView.setText(noLabel);
        }
        noTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        yesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the action runs, so whatever the action opens is
                // not covered by it.
                dialog.dismiss();
                // Keys are compared ignoring case. For the order keys the activity must be an
                // OrderDetailsActivity, or the cast throws ClassCastException.
                if (key.equalsIgnoreCase("logOut")) {
                    SideMenuAdapter.callLogoutApi();
                } else if (key.equalsIgnoreCase("clearCart")) {
                    SideMenuAdapter.clearCart(activity);
                } else if (key.equalsIgnoreCase("repeatOrder")) {
                    ((OrderDetailsActivity) activity).repeatOrder(activity);
                } else if (key.equalsIgnoreCase("completeOrder")) {
                    ((OrderDetailsActivity) activity).completeOrder(activity);
                } else if (key.equalsIgnoreCase("confirmOrder")) {
                    ((OrderDetailsActivity) activity).ConfirmOrder(activity);
                } else if (key.equalsIgnoreCase("block")) {
                    ((OrderDetailsActivity) activity).blockUserApiCall();
                } else if (key.equalsIgnoreCase("unblock")) {
                    ((OrderDetailsActivity) activity).unBlockUserApiCall();
                } else if (key.equalsIgnoreCase("mark") || key.equalsIgnoreCase("unmark")) {
                    ((OrderDetailsActivity) activity).markUnmarkTestOrderApi();
                } else {
                    // Moves the whole task to the background; the activity is not finished.
                    activity.moveTaskToBack(true);
                }
            }
        });
        dialog.show();
    }

    /**
     * Shows a marketing notification's picture. Closing it forgets the picture, so it shows once.
     */
    public static void showNotificationDailog(final Activity activity, String imageUrl) {
        final Dialog dialog = newDialog(activity, R.layout.notification_image_dialog);
        ImageView notificationImageView = (ImageView) dialog.findViewById(R.id.notificationImageView);
        TextView closeTextView = (TextView) dialog.findViewById(R.id.closeTextView);
        // The placeholder picture shows while the image loads and also when the URL fails.
        Glide.with(activity).load(imageUrl).placeholder(R.mipmap.place_holder).error(R.mipmap.place_holder).into(notificationImageView);
        closeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the close button clears the stored picture. Cancelling the dialog with back
                // leaves the picture stored.
                SharedPrefrencesHelper.setNotificationImage("", activity);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The store's distance-wise delivery charges, one row per step.
     */
    public static void showDeliveryCharges(Activity activity, List<DeliveryDistanceWiseCharge> charges) {
        final Dialog dialog = newDialog(activity, R.layout.delivery_charges_dialog);
        LinearLayout chargesLayout = (LinearLayout) dialog.findViewById(R.id.chargesLayout);
        TextView closeTextView = (TextView) dialog.findViewById(R.id.closeTextView);
        // Falls back to no symbol when the settings or the symbol are missing or unreadable.
        String currencySymbol = "";
        try {
            PlatformSettings platformSettings = getPlatformSetting(activity);
            if (platformSettings != null && platformSettings.getDerived_settings() != null
                    && platformSettings.getDerived_settings().getCurrency_symbol() != null) {
                currencySymbol = platformSettings.getDerived_settings().getCurrency_symbol();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the unit word changes; distances are shown as sent, not converted.
        String unit = AppConstants.UseMiles ? "miles" : "km";
        // A null list gives a dialog with no rows.
        if (charges != null) {
            for (int i = 0; i < charges.size(); i++) {
                TextView row = (TextView) LayoutInflater.from(activity).inflate(R.layout.row_delivery_charge, chargesLayout, false);
                // The numbers are joined as plain text without formatting, so they print as Java's
                // string conversion of their values.
                row.setText("Up to " + charges.get(i).getDistance() + " " + unit + " : " + currencySymbol + charges.get(i).getDelivery_charges_amount());
                chargesLayout.addView(row);
            }
        }
        closeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Picks the date range of a passbook or statement ("yyyy-MM-dd", as CommonFunctions writes
     * dates) and hands params with that range and the same store to the screen that asks (key
     * "passbook" or "statement").
     */
    public static void showFilterDailog(final Activity activity, final OrderSearchParams orderSearchParams, final String key) {
        final Dialog dialog = newDialog(activity, R.layout.statement_filter_dialog);
        final TextView startDateTextView = (TextView) dialog.findViewById(R.id.startDateTextView);
        final TextView endDateTextView = (TextView) dialog.findViewById(R.id.endDateTextView);
        TextView applyTextView = (TextView) dialog.findViewById(R.id.applyTextView);
        TextView cancelTextView = (TextView) dialog.findViewById(R.id.cancelTextView);
        // An empty start date shows the date 30 days back and an empty end date shows today, both
        // from CommonFunctions.
        startDateTextView.setText(CommonFunctions.isNullValue(orderSearchParams.getStart_date())
                ? CommonFunctions.get30DaysBeforeDate() : orderSearchParams.getStart_date());
        endDateTextView.setText(CommonFunctions.isNullValue(orderSearchParams.getEnd_date())
                ? CommonFunctions.getCuurentDate() : orderSearchParams.getEnd_date());
        startDateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(activity, startDateTextView);
            }
        });
        endDateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(activity, endDateTextView);
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        applyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dates are read from the views as the user left them. Equal start and end
                // dates pass; only a start later than the end is refused.
                String startDate = startDateTextView.getText().toString();
                String endDate = endDateTextView.getText().toString();
                // The dates are "yyyy-MM-dd", so text order is date order.
                if (startDate.compareTo(endDate) > 0) {
                    CommonFunctions.showToast(activity, "Start date must not be after end date");
                    // Returning before dismiss keeps the dialog open for another pick.
                    return;
                }
                dialog.dismiss();
                // The new params carry only the store, the store set, the since order id and the
                // two dates. Any other filter in the old params is dropped.
                OrderSearchParams searchParams = new OrderSearchParams();
                searchParams.setStore_id(orderSearchParams.getStore_id());
                searchParams.setStore_set_id(orderSearchParams.getStore_set_id());
                searchParams.setSince_order_id(orderSearchParams.getSince_order_id());
                searchParams.setStart_date(startDate);
                searchParams.setEnd_date(endDate);
                // Key "passbook" needs a PassbookScreen, and any other key casts to
                // StatementsScreen.
                if (key.equalsIgnoreCase("passbook")) {
                    ((PassbookScreen) activity).setSearchParams(searchParams);
                } else {
                    ((StatementsScreen) activity).setSearchParams(searchParams);
                }
            }
        });
        dialog.show();
    }

    private static void pickDate(Activity activity, final TextView dateTextView) {
        // Same pattern as the dates shown. Locale.US keeps the text independent of the device
        // locale.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        try {
            // Text that does not parse leaves the picker on today, since the calendar keeps the
            // current time.
            calendar.setTime(format.parse(dateTextView.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // DatePicker and Calendar both count months from zero, so the month passes
                // straight through. The time of day stays at now, and the day-only format drops
                // it.
                picked.set(year, month, dayOfMonth);
                dateTextView.setText(format.format(picked.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * A catalog item's picture, name, description and price.
     */
    public static void itemDetailtDialog(Activity activity, CatalogItem catalogItem, Store store, StoreWrapper storeWrapper) {
        final Dialog dialog = newDialog(activity, R.layout.item_detail_dialog);
        ImageView itemImageView = (ImageView) dialog.findViewById(R.id.itemImageView);
        TextView itemNameTextView = (TextView) dialog.findViewById(R.id.itemNameTextView);
        TextView storeNameTextView = (TextView) dialog.findViewById(R.id.storeNameTextView);
        TextView descriptionTextView = (TextView) dialog.findViewById(R.id.descriptionTextView);
        TextView priceTextView = (TextView) dialog.findViewById(R.id.priceTextView);
        TextView closeTextView = (TextView) dialog.findViewById(R.id.closeTextView);
        Glide.with(activity).load(catalogItem.getImage_url()).placeholder(R.mipmap.place_holder).error(R.mipmap.place_holder).into(itemImageView);
        itemNameTextView.setText(catalogItem.getName());
        // A null store shows an empty store name.
        storeNameTextView.setText(store == null ? "" : store.getName());
        descriptionTextView.setText(CommonFunctions.isNullValue(catalogItem.getDescription()) ? "" : catalogItem.getDescription());
        // The price is joined to the symbol without formatting.
        priceTextView.setText(currencySymbol(activity) + catalogItem.getPrice());
        closeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reads the settings on each call. Missing or unreadable settings give "".
     */
    private static String currencySymbol(Activity activity) {
        try {
            PlatformSettings platformSettings = getPlatformSetting(activity);
            if (platformSettings != null && platformSettings.getDerived_settings() != null
                    && platformSettings.getDerived_settings().getCurrency_symbol() != null) {
                return platformSettings.getDerived_settings().getCurrency_symbol();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Changes the quantity of one cart line (position) of catalogItem: 0 removes the line. key
     * "edit" edits the partner's cart on TakeOrderScreen, any other key the user's cart on
     * CartScreen; the screen then shows the cart again and prices it anew. message is shown once
     * the change is saved. The last two parameters are passed as null by every caller and are not
     * read.
     */
    public static void showCustomizationDialog(final Activity activity, final int position, CatalogItem catalogItem, OrderItem orderItem,
                                               PlatformSettings platformSettings, OrderItem currentOrderItem, int deviceHeight,
                                               final String key, StoreWrapper storeWrapper, final String message,
                                               Object extraFirst, Object extraSecond) {
        final Dialog dialog = newDialog(activity, R.layout.customization_dialog);
        TextView itemNameTextView = (TextView) dialog.findViewById(R.id.itemNameTextView);
        TextView priceTextView = (TextView) dialog.findViewById(R.id.priceTextView);
        final TextView quantityTextView = (TextView) dialog.findViewById(R.id.quantityTextView);
        TextView minusTextView = (TextView) dialog.findViewById(R.id.minusTextView);
        TextView plusTextView = (TextView) dialog.findViewById(R.id.plusTextView);
        TextView updateTextView = (TextView) dialog.findViewById(R.id.updateTextView);
        TextView closeTextView = (TextView) dialog.findViewById(R.id.closeTextView);

        // A one-element array lets the click listeners change the count, since anonymous classes
        // may only capture final locals.
        final int[] quantity = {currentOrderItem.getQuantity()};
        // The unit price is fixed when the dialog opens. The new line total is this price times
        // the chosen quantity, so a base of 40 and a quantity of 3 give 120.
        final double unitPrice = currentOrderItem.getBase_price();
        String symbol = platformSettings != null && platformSettings.getDerived_settings() != null
                && platformSettings.getDerived_settings().getCurrency_symbol() != null
                ? platformSettings.getDerived_settings().getCurrency_symbol() : "";
        itemNameTextView.setText(catalogItem != null ? catalogItem.getName() : "");
        priceTextView.setText(symbol + unitPrice);
        quantityTextView.setText(String.valueOf(quantity[0]));
        minusTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus stops at 0, the value that removes the line on update.
                if (quantity[0] > 0) {
                    quantity[0]--;
                    quantityTextView.setText(String.valueOf(quantity[0]));
                }
            }
        });
        plusTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plus has no upper bound.
                quantity[0]++;
                quantityTextView.setText(String.valueOf(quantity[0]));
            }
        });
        closeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        updateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before saving, so any error shows as a toast after it is gone.
                dialog.dismiss();
                try {
                    if (key.equalsIgnoreCase("edit")) {
                        PartnerCart partnerCart = getCurrentPartnerCart(activity);
                        // position indexes the list as it is stored now. The change is made on
                        // that freshly read cart and then saved whole.
                        List<OrderItem> items = partnerCart.getOrder_details().getItems();
                        List<CatalogItem> catalogItems = partnerCart.getOrder_details().getCatalogItems();
                        if (quantity[0] == 0) {
                            items.remove(position);
                            // catalogItems is trimmed alongside only when it has an entry at
                            // position, keeping the two lists aligned by index.
                            if (catalogItems != null && catalogItems.size() > position) {
                                catalogItems.remove(position);
                            }
                        } else {
                            items.get(position).setQuantity(quantity[0]);
                            items.get(position).setItem_total_amount(unitPrice * quantity[0]);
                        }
                        // Saved before the screen redraws, so populateOrderItems reads the updated
                        // partner cart.
                        setCurrentPartnerCart(partnerCart, activity);
                        ((TakeOrderScreen) activity).populateOrderItems();
                    } else {
                        Cart cart = getCurrentCart(activity);
                        List<OrderItem> items = cart.getOrder_details().getItems();
                        if (quantity[0] == 0) {
                            items.remove(position);
                        } else {
                            items.get(position).setQuantity(quantity[0]);
                            items.get(position).setItem_total_amount(unitPrice * quantity[0]);
                        }
                        // Removing the last line clears order_details, so showCartCount then gives
                        // 0 and the side menu drops its clear row.
                        if (items.size() == 0) {
                            cart.setOrder_details(null);
                        }
                        setCurrentCart(cart, activity);
                        // items still refers to the now-empty list after order_details is cleared,
                        // so this check still sees size 0.
                        if (items.size() == 0) {
                            ((CartScreen) activity).emptyCase();
                        } else {
                            ((CartScreen) activity).setAdapatere(items);
                        }
                    }
                    // The message shows only after a save that raised no error.
                    if (!CommonFunctions.isNullValue(message)) {
                        CommonFunctions.showToast(activity, message);
                    }
                } catch (JSONException e) {
                    CommonFunctions.showToast(activity, "" + e.getMessage());
                } catch (IOException e) {
                    CommonFunctions.showToast(activity, "" + e.getMessage());
                }
            }
        });
        dialog.show();
    }
}
