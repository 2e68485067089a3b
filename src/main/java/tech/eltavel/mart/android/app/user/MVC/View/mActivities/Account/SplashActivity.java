/*
 * Acts as the launch screen: it sets up app-wide services, then decides where the user lands. On
 * each resume it looks for a pending push payload, first a JSON string kept in shared preferences
 * and then the launch intent's extras. Order notifications open order details. Marketing
 * notifications merge their search_params into the current cart's SearchParams through
 * setSearchParams and open the store screens. Other payloads go straight to the home screens. With
 * no payload, WellComeCall requests the effective platform settings, and OnPostExecute stores
 * them, routes by login state and configured home screen, then requests the wish list, whose reply
 * returns through the same callback.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Controller.IAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Controller.ParserHelper;
import tech.eltavel.mart.android.app.common.MVC.Controller.asyncTask.ComonAsyncTaskFiles.CommonAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Model.Cart.Cart;
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.CatalogItem;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.DerivedSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.DeliveryMode;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.SearchParams;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreOpenStatus;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper.AppDatabase;
import tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper.DbModel;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.CustomAlertDialog;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.Model.FilterPrefrences;
import tech.eltavel.mart.android.app.user.MVC.Model.WishListIdModel;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.ContainerScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.HomeHybrid;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.HomeWebViewScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.MenuScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Orders.OrderDetailsActivity;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.application.Global;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;
import tech.eltavel.mart.android.app.user.utils.ApplicationConstants;
import tech.eltavel.mart.android.app.user.utils.Util;

/**
 * Implements IAsyncTask so both server requests report back to this activity, and
 * CustomAlertDialog.MyDialogListener so taps on the error dialog's left button arrive in
 * onLeftClicked.
 */
public class SplashActivity extends FragmentActivity implements IAsyncTask, CustomAlertDialog.MyDialogListener {
    /**
     * Same object as this, kept so the many helper calls and callbacks can take the activity as a
     * plain Activity.
     */
    private Activity mActivity;
    /**
     * Application object, cast from the application context in onCreate and passed to
     * AppCommonFunctions.getVersionCode.
     */
    private Global global;
    /**
     * Reused by every notification route in onResume and setSearchParams; each route overwrites it
     * before starting the next activity.
     */
    private Intent myIntent;
    private AppDatabase appDatabase;
    /**
     * Serialises the parsed PlatformSettings into the JSON text stored in AppDatabase.
     */
    private Gson gson;
    /**
     * Stage of the error-dialog retry: "1" means the next left tap shows the network message and
     * switches to "0"; "0" means the next tap resends the settings request. A failed settings
     * reply sets it back to "1".
     */
    private String key = "1";
    /**
     * Base address for the settings request, read from the AppBaseUrl string resource in onCreate;
     * the wish-list request uses AppConstants.AppBaseURL instead.
     */
    private String AppBaseURL = "";
    private PlatformSettings platformSettings;
    private Handler handler;
    /**
     * Static, so other screens can see that the app was opened from an order notification; each
     * order route sets it to true and nothing in this class clears it.
     */
    public static boolean isNotification = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mActivity = this;
        // Runs first in onCreate, ahead of onResume, which reads AppConstants fields such as
        // OrderPrefix and ShowStoreDetailOnStartup.
        AppConstants.setAppConstantValue(mActivity);
        AppBaseURL = getString(R.string.AppBaseUrl);
        // The cast succeeds only when the application class is Global; any other class makes it
        // throw ClassCastException and ends onCreate.
        global = (Global) getApplicationContext();
        AppCommonFunctions.setStatusBarColor(mActivity);
        Fabric.with(new Fabric.Builder(this).kits(new Crashlytics()).debuggable(true).build());
        gson = new Gson();
        AppCommonFunctions.getVersionCode(mActivity, global);
        CommonFunctions.printKeyHash(this);
        // Opened once per activity instance; OnPostExecute writes the platform settings through
        // it.
        appDatabase = new AppDatabase(mActivity);
        // The token can still be missing on a first launch, so OnPostExecute reads and stores it
        // again after the settings request returns.
        String token = FirebaseInstanceId.getInstance().getToken();
        SharedPrefrencesHelper.setFcmToken(token, mActivity);
        Log.e("FCM Token", "" + token);
        // Any exception from Util.setMethod is shown as a toast, and startup continues.
        try {
            Util.setMethod(mActivity, 0);

        } catch (Exception eee) {
            CommonFunctions.showToast(mActivity, "" + eee.getMessage());
        }
    }

    /**
     * Routing lives in onResume, not onCreate, so it runs again whenever the splash comes back to
     * the foreground without having finished.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Stored notification data takes priority over intent extras; an empty string means
        // nothing is pending.
        String notificationData = SharedPrefrencesHelper.getNotificationData(mActivity);
        if (notificationData.equalsIgnoreCase("")) {
            // Reached when nothing is stored: the payload may arrive on the launch intent, where
            // type, title, image_url and search_params are read as separate string extras.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // A launch without extras, or without a type extra, counts as a normal start, and
                // WellComeCall fetches the platform settings.
                if (bundle.containsKey("type")) {
                    // Four order status types share one route to OrderDetailsActivity, and each
                    // type comparison ignores case.
                    if (bundle.getString("type").equalsIgnoreCase("order_submission_notification") || bundle.getString("type").equalsIgnoreCase("order_confirmation_notification") || bundle.getString("type").equalsIgnoreCase("order_completed_notification") || bundle.getString("type").equalsIgnoreCase("order_cancellation_notification")) {
                        isNotification = true;
                        myIntent = new Intent(SplashActivity.this, OrderDetailsActivity.class);
                        String OrderId = "";
                        // The order number is the title with the prefix and "#" removed: prefix
                        // "AB" and title "AB#1042" give "1042". replace removes every occurrence,
                        // not only a leading one, and trim drops surrounding spaces.
                        if (AppConstants.OrderPrefix.equalsIgnoreCase("VP")) {
                            OrderId = bundle.getString("title").replace("VP#", "").trim();
                        } else {
                            OrderId = bundle.getString("title").replace(AppConstants.OrderPrefix + "#", "").trim();
                        }
                        // The id reaches the next screen through shared preferences, not as an
                        // Intent extra, and is written before that activity starts.
                        SharedPrefrencesHelper.setCurrentOrderID(OrderId, mActivity);
                        startActivity(myIntent);
                        overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                        // finish takes the splash off the back stack, so Back from the target
                        // screen does not return here.
                        finish();
                    } else if (bundle.getString("type").equalsIgnoreCase("marketing_user_notification")) {
                        // A missing or null image URL is stored as an empty string, which
                        // overwrites any image saved from an earlier notification.
                        String notificatioImage = bundle.getString("image_url");
                        if (!CommonFunctions.isNullValue(notificatioImage)) {
                            SharedPrefrencesHelper.setNotificationImage(notificatioImage, mActivity);
                        } else {
                            SharedPrefrencesHelper.setNotificationImage("", mActivity);
                        }
                        // search_params may hold a JSON object wrapped in quotes, and the two
                        // replacements unwrap it: "{"distance":"5"}" with its outer quotes becomes
                        // {"distance":"5"}. Only the quote-brace-quote sequences change.
                        String value = bundle.getString("search_params");
                        value = value.replaceAll("(\"\\{\")", "\\{\"");
                        value = value.replaceAll("(\"\\}\")", "\"\\}");
                        try {
                            // On success setSearchParams starts the next screen and finishes this
                            // one; on a parse failure only a toast appears, and the splash stays
                            // open with no further navigation.
                            setSearchParams(new JSONObject(value));
                        } catch (JSONException e) {
                            CommonFunctions.showToast(mActivity, "" + e.getMessage());
                        } catch (IOException e) {
                            CommonFunctions.showToast(mActivity, "" + e.getMessage());
                        }
                    } else {
                        // Any other type opens the store detail screen or the home container
                        // directly, without requesting platform settings.
                        SharedPrefrencesHelper.setNotificationData("", mActivity);
                        // ShowStoreDetailOnStartup selects MenuScreen with key "exit"; otherwise
                        // ApplicationConstants.HOME is set and ContainerScreen opens.
                        if (AppConstants.ShowStoreDetailOnStartup) {
                            myIntent = new Intent(SplashActivity.this, MenuScreen.class)
                                    .putExtra("key", "exit");
                            startActivity(myIntent);
                            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                            finish();
                        } else {
                            ApplicationConstants.HOME = true;
                            myIntent = new Intent(SplashActivity.this, ContainerScreen.class);
                            startActivity(myIntent);
                            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                            finish();
                        }
                    }

                } else {
                    WellComeCall();
                }
            } else {
                WellComeCall();
            }
        } else {
            // Stored data is one JSON object; getString throws JSONException when type is absent,
            // and the outer catch turns that into a normal startup.
            try {
                JSONObject jsonObject = new JSONObject(notificationData);
                // The image_url checks only change which branch runs; every branch routes by type
                // in the same way, so a marketing payload gets its search parameters applied
                // whether or not it carries an image.
                if (jsonObject.has("image_url")) {
                    if (!CommonFunctions.isNullValue(jsonObject.getString("image_url")) && jsonObject.getString("type").equalsIgnoreCase("marketing_user_notification")) {
                        if (jsonObject.getString("type").equalsIgnoreCase("marketing_user_notification")) {
                            if (jsonObject.has("image_url")) {
                                String notificatioImage = jsonObject.getString("image_url");
                                if (!CommonFunctions.isNullValue(notificatioImage)) {
                                    SharedPrefrencesHelper.setNotificationImage(notificatioImage, mActivity);
                                } else {
                                    SharedPrefrencesHelper.setNotificationImage("", mActivity);
                                }
                            }
                            // Only JSONException from setSearchParams is caught here; an
                            // IOException passes to the outer handler, which shows a toast but
                            // keeps the stored data.
                            String value = jsonObject.getString("search_params");
                            value = value.replaceAll("(\"\\{\")", "\\{\"");
                            value = value.replaceAll("(\"\\}\")", "\"\\}");
                            try {
                                setSearchParams(new JSONObject(value));
                            } catch (JSONException e) {
                                CommonFunctions.showToast(mActivity, "" + e.getMessage());
                            }
                        }

                    } else {
                        // Same order route as for intent extras; unlike the other routes in this
                        // block, it leaves the stored notification data in place.
                        if (jsonObject.getString("type").equalsIgnoreCase("order_submission_notification") || jsonObject.getString("type").equalsIgnoreCase("order_confirmation_notification") || jsonObject.getString("type").equalsIgnoreCase("order_completed_notification") || jsonObject.getString("type").equalsIgnoreCase("order_cancellation_notification")) {
                            isNotification = true;
                            myIntent = new Intent(SplashActivity.this, OrderDetailsActivity.class);
                            String OrderId = "";
                            if (AppConstants.OrderPrefix.equalsIgnoreCase("VP")) {
                                OrderId = jsonObject.getString("title").replace("VP#", "").trim();
                            } else {
                                OrderId = jsonObject.getString("title").replace(AppConstants.OrderPrefix + "#", "").trim();
                            }
                            SharedPrefrencesHelper.setCurrentOrderID(OrderId, mActivity);
                            startActivity(myIntent);
                            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                            finish();
                        } else if (jsonObject.getString("type").equalsIgnoreCase("marketing_user_notification")) {
                            if (jsonObject.has("image_url")) {
                                String notificatioImage = jsonObject.getString("image_url");
                                if (!CommonFunctions.isNullValue(notificatioImage)) {
                                    SharedPrefrencesHelper.setNotificationImage(notificatioImage, mActivity);
                                } else {
                                    SharedPrefrencesHelper.setNotificationImage("", mActivity);
                                }
                            }
                            String value = jsonObject.getString("search_params");
                            value = value.replaceAll("(\"\\{\")", "\\{\"");
                            value = value.replaceAll("(\"\\}\")", "\"\\}");
                            try {
                                setSearchParams(new JSONObject(value));
                            } catch (JSONException e) {
                                CommonFunctions.showToast(mActivity, "" + e.getMessage());
                            }
                        } else {
                            // Unknown types discard the stored payload before leaving, so the next
                            // resume reads intent extras or starts normally.
                            SharedPrefrencesHelper.setNotificationData("", mActivity);
                            if (AppConstants.ShowStoreDetailOnStartup) {
                                myIntent = new Intent(SplashActivity.this, MenuScreen.class)
                                        .putExtra("key", "exit");
                                startActivity(myIntent);
                                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                                finish();
                            } else {
                                ApplicationConstants.HOME = true;
                                myIntent = new Intent(SplashActivity.this, ContainerScreen.class);
                                startActivity(myIntent);
                                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                                finish();
                            }
                        }
                    }
                } else {
                    // Payload without image_url: the same three-way routing on type as in the
                    // branches above.
                    if (jsonObject.getString("type").equalsIgnoreCase("order_submission_notification") || jsonObject.getString("type").equalsIgnoreCase("order_confirmation_notification") || jsonObject.getString("type").equalsIgnoreCase("order_completed_notification") || jsonObject.getString("type").equalsIgnoreCase("order_cancellation_notification")) {
                        isNotification = true;
                        myIntent = new Intent(SplashActivity.this, OrderDetailsActivity.class);
                        String OrderId = "";
                        if (AppConstants.OrderPrefix.equalsIgnoreCase("VP")) {
                            OrderId = jsonObject.getString("title").replace("VP#", "").trim();
                        } else {
                            OrderId = jsonObject.getString("title").replace(AppConstants.OrderPrefix + "#", "").trim();
                        }
                        SharedPrefrencesHelper.setCurrentOrderID(OrderId, mActivity);
                        startActivity(myIntent);
                        overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                        finish();
                    } else if (jsonObject.getString("type").equalsIgnoreCase("marketing_user_notification")) {
                        if (jsonObject.has("image_url")) {
                            String notificatioImage = jsonObject.getString("image_url");
                            if (!CommonFunctions.isNullValue(notificatioImage)) {
                                SharedPrefrencesHelper.setNotificationImage(notificatioImage, mActivity);
                            } else {
                                SharedPrefrencesHelper.setNotificationImage("", mActivity);
                            }
                        }
                        String value = jsonObject.getString("search_params");
                        value = value.replaceAll("(\"\\{\")", "\\{\"");
                        value = value.replaceAll("(\"\\}\")", "\"\\}");
                        try {
                            setSearchParams(new JSONObject(value));
                        } catch (JSONException e) {
                            CommonFunctions.showToast(mActivity, "" + e.getMessage());
                        }
                    } else {
                        SharedPrefrencesHelper.setNotificationData("", mActivity);
                        if (AppConstants.ShowStoreDetailOnStartup) {
                            myIntent = new Intent(SplashActivity.this, MenuScreen.class)
                                    .putExtra("key", "exit");
                            startActivity(myIntent);
                            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                            finish();
                        } else {
                            ApplicationConstants.HOME = true;
                            myIntent = new Intent(SplashActivity.this, ContainerScreen.class);
                            startActivity(myIntent);
                            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                            finish();
                        }

                    }
                }
            } catch (JSONException e) {
                // A malformed stored payload is discarded and startup falls back to the settings
                // request, so it is not read again on later resumes.
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
                SharedPrefrencesHelper.setNotificationData("", mActivity);
                WellComeCall();
            } catch (IOException e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
                e.printStackTrace();
            }

        }
    }

    /**
     * Merges a marketing notification's search filters into the current cart's SearchParams and
     * mirrors several of them into FilterPrefrences, then saves the cart and leaves the splash. An
     * absent key leaves the existing value untouched, except delivery_mode and distance, which
     * fall back to BOTH and 0.
     */
    private void setSearchParams(JSONObject jsonObject) throws JSONException, IOException {
        Cart cart = CartHelper.getCurrentCart(mActivity);
        SearchParams params = cart.getSearch_params();
        // A cart without search parameters gets a fresh SearchParams, so its fields start from the
        // SearchParams defaults.
        if (params == null) {
            params = new SearchParams();
        }
        // store_ids is read as text holding a JSON array: ["3","7"] and [3,7] both give {3,7}. A
        // non-numeric entry makes Integer.parseInt throw NumberFormatException.
        if (jsonObject.has("store_ids")) {
            String store = jsonObject.getString("store_ids");
            if (!CommonFunctions.isNullValue(store)) {
                JSONArray array = new JSONArray(store);
                int[] Ids = new int[array.length()];
                for (int j = 0; j < array.length(); j++) {
                    Ids[j] = Integer.parseInt(array.getString(j));
                }
                params.setStore_ids(Ids);
            } else {
                // A null value removes the store restriction by storing a null array.
                int[] Ids = null;
                params.setStore_ids(Ids);
            }
        }
        // user_address and name store an empty string when the value is null.
        if (jsonObject.has("user_address")) {
            if (!CommonFunctions.isNullValue(jsonObject.getString("user_address"))) {
                params.setUser_address(jsonObject.getString("user_address"));
            } else {
                params.setUser_address("");
            }
        }
        // A zero latitude or longitude is skipped and the cart keeps its previous coordinate;
        // getDouble also accepts numeric strings such as "12.5".
        if (jsonObject.has("latitude")) {
            if (!CommonFunctions.isNullValue(jsonObject.getString("latitude"))) {
                double latitude = jsonObject.getDouble("latitude");
                if (latitude != 0) {
                    params.setLatitude(latitude);
                }
            }
        }
        if (jsonObject.has("longitude")) {
            if (!CommonFunctions.isNullValue(jsonObject.getString("longitude"))) {
                double longitude = jsonObject.getDouble("longitude");
                if (longitude != 0) {
                    params.setLongitude(longitude);
                }
            }
        }
        // delivery_mode is parsed once for the params and compared again for the filter label.
        // Pickup, Delivery and Dinein map to their names and any other number maps to "both", so
        // an unknown 9 stores 9 in params but shows "both". Every parsed value marks the filter as
        // active.
        if (jsonObject.has("delivery_mode")) {
            if (!CommonFunctions.isNullValue(jsonObject.getString("delivery_mode"))) {
                String delivery_mode = jsonObject.getString("delivery_mode");
                params.setDelivery_mode(Integer.parseInt(delivery_mode));

                ArrayList<String> filterList = new ArrayList<>();
                if (Integer.parseInt(delivery_mode) == DeliveryMode.Pickup) {
                    filterList.add("pickup");
                    SharedPrefrencesHelper.setIsFilter(true, mActivity);
                } else if (Integer.parseInt(delivery_mode) == DeliveryMode.Delivery) {
                    filterList.add("delivery");
                    SharedPrefrencesHelper.setIsFilter(true, mActivity);
                } else if (Integer.parseInt(delivery_mode) == DeliveryMode.Dinein) {
                    filterList.add("dinein");
                    SharedPrefrencesHelper.setIsFilter(true, mActivity);
                } else {
                    filterList.add("both");
                    SharedPrefrencesHelper.setIsFilter(true, mActivity);
                }
                FilterPrefrences.setOrderTypeFilter(filterList, mActivity);
            } else {
                // A null delivery mode and a missing one both reset to BOTH and clear the order
                // type filter.
                FilterPrefrences.setOrderTypeFilter(null, mActivity);
                params.setDelivery_mode(DeliveryMode.BOTH);
            }
        } else {
            FilterPrefrences.setOrderTypeFilter(null, mActivity);
            params.setDelivery_mode(DeliveryMode.BOTH);
        }
        // Distance is parsed as an integer, so a decimal string such as "2.5" makes parseInt
        // throw; a null or absent value means 0.
        if (jsonObject.has("distance")) {
            if (!CommonFunctions.isNullValue(jsonObject.getString("distance"))) {
                params.setDistance(Integer.parseInt(jsonObject.getString("distance")));
            } else {
                params.setDistance(0);
            }
        } else {
            params.setDistance(0);
        }
        // Each category id goes to two places: as an int in the params and as its original string
        // in the cuisine filter list. ["4","9"] gives {4,9} and the list "4","9".
        if (jsonObject.has("store_category_ids")) {
            String store_cat_id = jsonObject.getString("store_category_ids");
            if (!CommonFunctions.isNullValue(store_cat_id)) {
                JSONArray array = new JSONArray(store_cat_id);
                int[] Ids = new int[array.length()];
                ArrayList<String> filterCuisne = new ArrayList<>();
                for (int j = 0; j < array.length(); j++) {
                    Ids[j] = Integer.parseInt(array.getString(j));
                    filterCuisne.add(array.getString(j));
                }
                FilterPrefrences.setCuisineFilterList(filterCuisne, mActivity);
                params.setStore_category_ids(Ids);
                SharedPrefrencesHelper.setIsFilter(true, mActivity);
            } else {
                // Null clears the cuisine filter with null, while the dish filter below is cleared
                // with an empty list.
                FilterPrefrences.setCuisineFilterList(null, mActivity);
                int[] Ids = null;
                params.setStore_category_ids(Ids);
            }
        }
        if (jsonObject.has("item_category_ids")) {
            String item_cat_id = jsonObject.getString("item_category_ids");
            if (!CommonFunctions.isNullValue(item_cat_id)) {
                JSONArray array = new JSONArray(item_cat_id);
                int[] Ids = new int[array.length()];
                ArrayList<String> filterDish = new ArrayList<>();
                for (int j = 0; j < array.length(); j++) {
                    Ids[j] = Integer.parseInt(array.getString(j));
                    filterDish.add(array.getString(j));
                }
                params.setItem_category_ids(Ids);
                FilterPrefrences.setDishFilterList(filterDish, mActivity);
                SharedPrefrencesHelper.setIsFilter(true, mActivity);
            } else {
                FilterPrefrences.setDishFilterList(new ArrayList<String>(), mActivity);
                int[] Ids = null;
                params.setItem_category_ids(Ids);
            }
        }
        // Same pattern as delivery_mode: Open and Closed map to "open" and "close", any other
        // number maps to "both", and every parsed case sets the filter flag. A null value stores 0
        // and clears the store type filter.
        if (jsonObject.has("store_open_status")) {
            if (!CommonFunctions.isNullValue(jsonObject.getString("store_open_status"))) {
                String store_open_status = jsonObject.getString("store_open_status");
                params.setStore_open_status(Integer.parseInt(store_open_status));
                ArrayList<String> filterList = new ArrayList<>();
                if (Integer.parseInt(store_open_status) == StoreOpenStatus.Open) {
                    filterList.add("open");
                    SharedPrefrencesHelper.setIsFilter(true, mActivity);
                } else if (Integer.parseInt(store_open_status) == StoreOpenStatus.Closed) {
                    filterList.add("close");
                    SharedPrefrencesHelper.setIsFilter(true, mActivity);
                } else {
                    SharedPrefrencesHelper.setIsFilter(true, mActivity);
                    filterList.add("both");
                }
                FilterPrefrences.setStoreTypeFilter(filterList, mActivity);
            } else {
                params.setStore_open_status(0);
                FilterPrefrences.setStoreTypeFilter(null, mActivity);
            }
        }
        // pageStart and name are copied as given; null values become 0 and the empty string.
        if (jsonObject.has("pageStart")) {
            if (!CommonFunctions.isNullValue(jsonObject.getString("pageStart"))) {
                params.setPageStart(Integer.parseInt(jsonObject.getString("pageStart")));
            } else {
                params.setPageStart(0);
            }
        }
        if (jsonObject.has("name")) {
            if (!CommonFunctions.isNullValue(jsonObject.getString("name"))) {
                params.setName(jsonObject.getString("name"));
            } else {
                params.setName("");
            }
        }
        // service_area_ids follows the store_ids rules but has no filter counterpart.
        if (jsonObject.has("service_area_ids")) {
            String servicearea = jsonObject.getString("service_area_ids");
            if (!CommonFunctions.isNullValue(servicearea)) {
                JSONArray array = new JSONArray(servicearea);
                int[] Ids = new int[array.length()];
                for (int j = 0; j < array.length(); j++) {
                    Ids[j] = Integer.parseInt(array.getString(j));
                }
                params.setService_area_ids(Ids);
            } else {
                int[] Ids = null;
                params.setService_area_ids(Ids);
            }
        }
        // Clears the stored payload so the next onResume does not apply the same filters again,
        // and sets the first-call flag before the cart is saved and the next screen opens.
        SharedPrefrencesHelper.setNotificationData("", mActivity);
        SharedPrefrencesHelper.setIsFirstCall(true, mActivity);
        // The updated params are attached to the cart, and the cart is saved as a whole.
        cart.setSearch_params(params);
        CartHelper.setCurrentCart(cart, mActivity);

        // Same destination choice as for non-marketing notifications, made without requesting
        // platform settings.
        if (AppConstants.ShowStoreDetailOnStartup) {
            myIntent = new Intent(SplashActivity.this, MenuScreen.class)
                    .putExtra("key", "exit");
            startActivity(myIntent);
            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            finish();
        } else {
            ApplicationConstants.HOME = true;
            myIntent = new Intent(SplashActivity.this, ContainerScreen.class);
            startActivity(myIntent);
            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            finish();
        }
    }

    /**
     * Starts the platform settings request when a network is available. The task gets this
     * activity as its IAsyncTask, and OnPostExecute recognises the reply by comparing methodName
     * with this same path.
     */
    private void WellComeCall() {
        if (CommonFunctions.isNetWorking(mActivity)) {
            Hashtable<String, String> urlParams = CartHelper.getDefaultParameters(mActivity);
            CommonAsyncTask asyncTask = new CommonAsyncTask(null, urlParams, "/mart/api/execute?op=App.EffectivePlatformSettings", AppBaseURL, this);
            asyncTask.execute();
        } else {
            // Offline, only a toast is shown and nothing retries; the splash stays until it is
            // resumed again, which calls this method once more.
            CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
        }
    }

    /**
     * Hands the activity to the request machinery as its Context.
     */
    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public void OnPreExecute() {
        // No progress dialog is shown when the configured home screen is HomeHybrid, yet
        // OnPostExecute and OnErrorMessage dismiss it in every case.
        if (!AppConstants.HomeScreen.equalsIgnoreCase("HomeHybrid")) {
            AppCommonFunctions.showDialog(mActivity);
        }
    }

    @Override
    public void OnPostExecute(String methodName, JSONObject response) {
        // Dismissed for both replies, including the wish-list reply, which arrives after
        // navigation has started.
        AppCommonFunctions.dismissDialog();
        // The FCM token is read again after the network round trip and overwrites the value saved
        // in onCreate.
        String token = FirebaseInstanceId.getInstance().getToken();
        SharedPrefrencesHelper.setFcmToken(token, mActivity);
        Log.e("FCM Token", "" + token);
        // Any other method name is treated as the wish-list reply.
        if (methodName.equalsIgnoreCase("/mart/api/execute?op=App.EffectivePlatformSettings")) {
            try {
                // getBoolean throws when success is missing; the catch below shows that as a
                // toast, with no retry dialog.
                if (response.getBoolean("success")) {
                    JSONObject object = response.getJSONObject("data");
                    PlatformSettings settings = ParserHelper.parsePlatformSetting(object);
                    DerivedSettings derivedSettings = settings.getDerived_settings();
                    // Currency symbols INR, Rs and Rs., in any letter case, become the single
                    // Unicode character on the next line. Otherwise a payment currency code of
                    // exactly "USD" becomes "$ " with a trailing space, and other codes keep the
                    // server's symbol.
                    if (derivedSettings.getCurrency_symbol().equalsIgnoreCase("INR") || derivedSettings.getCurrency_symbol().equalsIgnoreCase("Rs") || derivedSettings.getCurrency_symbol().equalsIgnoreCase("Rs.")) {
                        derivedSettings.setCurrency_symbol("\u20B9");
                        settings.setDerived_settings(derivedSettings);
                    } else if ("USD".equals(settings.getPayment_settings().getCurrency_code()))
                    {
                        derivedSettings.setCurrency_symbol("$ ");
                        settings.setDerived_settings(derivedSettings);
                    }
                    // Settings are stored as one Gson JSON row under the key PlatformSettings. The
                    // choice between update and insert looks only at whether the database holds
                    // any row at all, not at this key.
                    DbModel dbModel = new DbModel();
                    dbModel.setItemKey("PlatformSettings");
                    dbModel.setItemValue(gson.toJson(settings));
                    if (appDatabase.getAllValueInDb().size() > 0) {
                        appDatabase.updateByKey(dbModel, "PlatformSettings");
                    } else {
                        appDatabase.addValueInDb(dbModel);
                    }
                    // Runs before the AppConstants flags HomeScreen, ShowStoreDetailOnStartup and
                    // ShowLoginOnStartup are read for routing below.
                    AppConstants.initializeWithPlatformSettings(mActivity, settings);

                    // Routing for a signed-in user: StoreSearch opens MenuScreen when store detail
                    // is shown on startup, otherwise ContainerScreen with key "home". HomeWebView
                    // and HomeHybrid open their own screens, and any other value falls back to
                    // ContainerScreen. Unlike the notification routes, none of these branches
                    // calls finish.
                    if (CartHelper.getCurrentUser(mActivity) != null) {
                        if (AppConstants.HomeScreen.equalsIgnoreCase("StoreSearch")) {
                            if (AppConstants.ShowStoreDetailOnStartup) {
                                // The detail first-call flag goes with MenuScreen, and the plain
                                // first-call flag goes with ContainerScreen.
                                SharedPrefrencesHelper.setIsDetailFirstCall(true, mActivity);
                                Intent intent = new Intent(mActivity, MenuScreen.class);
                                intent.putExtra("key", "exit");
                                mActivity.startActivity(intent);
                                mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                            } else {
                                SharedPrefrencesHelper.setIsFirstCall(true, mActivity);
                                ApplicationConstants.HOME = true;
                                Intent intent = new Intent(mActivity, ContainerScreen.class);
                                intent.putExtra("key", "home");
                                mActivity.startActivity(intent);
                                mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                            }
                        } else if (AppConstants.HomeScreen.equalsIgnoreCase("HomeWebView")) {
                            Intent intent = new Intent(mActivity, HomeWebViewScreen.class);
                            mActivity.startActivity(intent);
                            mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                        } else if (AppConstants.HomeScreen.equalsIgnoreCase("HomeHybrid")) {
                            Intent intent = new Intent(mActivity, HomeHybrid.class);
                            mActivity.startActivity(intent);
                            mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                        } else {
                            SharedPrefrencesHelper.setIsFirstCall(true, mActivity);
                            ApplicationConstants.HOME = true;
                            Intent intent = new Intent(mActivity, ContainerScreen.class);
                            intent.putExtra("key", "home");
                            mActivity.startActivity(intent);
                            mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                        }
                        // Only a signed-in user triggers the wish-list request, sent after
                        // navigation has started; its reply reaches the else branch below.
                        getWishList(0);
                    } else {
                        // Guests see NewLoginScreen when ShowLoginOnStartup is set. Otherwise they
                        // follow the same routing as signed-in users, except that HomeHybrid also
                        // sends them to NewLoginScreen.
                        if (AppConstants.ShowLoginOnStartup) {
                            Intent intent = new Intent(mActivity, NewLoginScreen.class);
                            mActivity.startActivity(intent);
                            mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                        } else {
                            if (AppConstants.HomeScreen.equalsIgnoreCase("StoreSearch")) {
                                if (AppConstants.ShowStoreDetailOnStartup) {
                                    SharedPrefrencesHelper.setIsDetailFirstCall(true, mActivity);
                                    Intent intent = new Intent(mActivity, MenuScreen.class);
                                    intent.putExtra("key", "exit");
                                    mActivity.startActivity(intent);
                                    mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                                } else {
                                    SharedPrefrencesHelper.setIsFirstCall(true, mActivity);
                                    ApplicationConstants.HOME = true;
                                    Intent intent = new Intent(mActivity, ContainerScreen.class);
                                    intent.putExtra("key", "home");
                                    mActivity.startActivity(intent);
                                    mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                                }
                            } else if (AppConstants.HomeScreen.equalsIgnoreCase("HomeWebView")) {
                                Intent intent = new Intent(mActivity, HomeWebViewScreen.class);
                                mActivity.startActivity(intent);
                                mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                            } else if (AppConstants.HomeScreen.equalsIgnoreCase("HomeHybrid")) {
                                Intent intent = new Intent(mActivity, NewLoginScreen.class);
                                mActivity.startActivity(intent);
                                mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                            } else {
                                SharedPrefrencesHelper.setIsFirstCall(true, mActivity);
                                ApplicationConstants.HOME = true;
                                Intent intent = new Intent(mActivity, ContainerScreen.class);
                                intent.putExtra("key", "home");
                                mActivity.startActivity(intent);
                                mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                            }
                        }
                    }
                } else {
                    // A failed reply resets the retry stage, so the first left tap on the dialog
                    // shows the network message instead of retrying at once.
                    key = "1";
                    if (response.has("message")) {
                        showAlertDialog("" + response.getString("message"));
                    } else {
                        showAlertDialog("Please restart app again.");
                    }
                }
            } catch (Exception e) {
                // Any exception here, such as a missing field in the settings, only shows a toast
                // and offers no retry.
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        } else {
            try {
                // A reply with success false leaves the stored wish list unchanged.
                if (response.getBoolean("success")) {
                    // data is first read as a string to test it with isNullValue, and only then
                    // read as an array of catalog items.
                    if (!CommonFunctions.isNullValue(response.getString("data"))) {
                        JSONArray data = response.getJSONArray("data");
                        ArrayList<WishListIdModel> wishListIdModels = new ArrayList<>();
                        wishListIdModels.clear();
                        if (data.length() > 0) {
                            for (int i = 0; i < data.length(); i++) {
                                // Only each item's store_catalog_item_id is kept, as text, so id
                                // 57 becomes "57"; an empty array stores null instead of an empty
                                // list.
                                CatalogItem item = ParserHelper.parseCatalogItem(data.getJSONObject(i));
                                WishListIdModel wishListIdModel = new WishListIdModel();
                                wishListIdModel.setStore_catalog_item_id(String.valueOf(item.getStore_catalog_item_id()));
                                wishListIdModels.add(wishListIdModel);
                            }
                            SharedPrefrencesHelper.setWishList(wishListIdModels, mActivity);
                        } else {
                            SharedPrefrencesHelper.setWishList(null, mActivity);
                        }
                    } else {
                        SharedPrefrencesHelper.setWishList(null, mActivity);
                    }
                }
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        }
    }

    /**
     * Request errors close the progress dialog and show the message; unlike a failed settings
     * reply, no retry dialog is offered.
     */
    @Override
    public void OnErrorMessage(String msg) {
        AppCommonFunctions.dismissDialog();
        CommonFunctions.showToast(mActivity, "" + msg);
    }

    /**
     * Sends the wish-list request to AppConstants.AppBaseURL, not to the string resource used by
     * WellComeCall.
     */
    private void getWishList(int pageStart) {
        Hashtable<String, String> urlParams = CartHelper.getDefaultParameters(mActivity);
        CommonAsyncTask asyncTask = new CommonAsyncTask(null, urlParams, "/mart/api/execute?op=User.GetWishListItems", AppConstants.AppBaseURL, this);
        asyncTask.execute();
    }

    /**
     * The dialog has an empty title; button taps come back through the MyDialogListener methods
     * this activity implements, such as onLeftClicked.
     */
    private void showAlertDialog(String message) {
        FragmentManager fm = getSupportFragmentManager();
        CustomAlertDialog alertDialog = CustomAlertDialog.newInstance("", "" + message);
        alertDialog.show(fm, "fragment_alert");
    }

    /**
     * Two-stage retry: after a failed reply key is "1", so the first tap switches it to "0" and
     * shows a second dialog with the network message. The next tap sends the settings request
     * again without the connectivity check WellComeCall makes.
     */
    @Override
    public void onLeftClicked(DialogFragment dialog) {
        if (key.equalsIgnoreCase("1")) {
            key = "0";
            showAlertDialog("An error occurred trying to connect to the server. Please verify your network settings and tap OK.");
        } else {
            Hashtable<String, String> urlParams = CartHelper.getDefaultParameters(mActivity);
            CommonAsyncTask asyncTask = new CommonAsyncTask(null, urlParams, "/mart/api/execute?op=App.EffectivePlatformSettings", AppBaseURL, this);
            asyncTask.execute();
        }
    }

    /**
     * This screen involves no fragment, so none is returned.
     */
    @Override
    public Fragment getFragment() {
        return null;
    }
}
