/*
 * Lets the user choose store-search filters (store categories, item categories, one order type and
 * one store open status) and drop store-name or location limits, then writes the choices into the
 * current cart's search parameters and opens the next screen. The two category lists come from
 * server calls whose replies reach OnPostExecute and are kept in static lists, so a later visit
 * rebuilds the grids from memory and only re-marks which entries are selected, using
 * FilterPrefrences. Toggle choices go to FilterPrefrences and Global as soon as they change, and
 * showStores later reads them back, turns them into numeric search fields and saves the cart
 * through CartHelper. Saved filters are loaded before assignIds, and assignIds restores toggle
 * states before listners attaches the change listener, so restoring a state does not run the save
 * logic. Static fields hold the activity, cart and count label so the static setFilterCount can
 * reach them.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Controller.IAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Controller.asyncTask.ComonAsyncTaskFiles.CommonAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Model.Cart.Cart;
import tech.eltavel.mart.android.app.common.MVC.Model.Payment.PaymentMethodSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.OrderTypeSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.PlatformSetting;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.SearchParams;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.Store;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreDeal;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreDerivedFields;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.UserPaymentSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.User;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper.AccountDbHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.NonScrollabeleLayoutManager;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.mFilterAdapters.DishFilterAdapter;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.mFilterAdapters.FilterAdapter;
import tech.eltavel.mart.android.app.user.MVC.Model.FilterPrefrences;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.ContainerScreen;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.application.Global;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;
import tech.eltavel.mart.android.app.user.utils.ApplicationConstants;

/**
 * Screen controller that is also the callback for its own server requests (IAsyncTask), for
 * clicks, for toggle changes, and for Google API connection failures. The failure handler does
 * nothing.
 */
public class FilterActivity extends AppCompatActivity implements View.OnClickListener, IAsyncTask, CompoundButton.OnCheckedChangeListener, GoogleApiClient.OnConnectionFailedListener {
    private Toolbar toolbar;
    /**
     * Set in onCreate and used as the Context for every helper call. It is static so that the
     * static setFilterCount can reach it, and getContext returns it to the async task.
     */
    private static Activity mActivity;
    private RelativeLayout storeFilterLayout;
    private RelativeLayout storeFilterClearBtn;
    private RelativeLayout locationFilterLayout;
    private RelativeLayout locationFilterClearBtn;
    RelativeLayout clearAllTextView;
    RelativeLayout sideMenuParentView;
    /**
     * Store categories shown in the first grid, one map per entry with the string keys "name",
     * "id" and "selected" ("true" or "false"). Being static, the list outlives this activity, and
     * OnPostExecute adds to it. When it is not empty, setExsistingFilters reuses it and does not
     * fetch it again.
     */
    private static ArrayList<HashMap<String, String>> cuisineFilterlist = new ArrayList<>();
    /**
     * Item categories for the second grid, with the same "name", "id" and "selected" map layout as
     * the store category list. It is filled by the ItemCategory reply and reused across visits in
     * the same way.
     */
    private static ArrayList<HashMap<String, String>> dishFilterList = new ArrayList<>();
    /**
     * Chosen order type. After a toggle handler runs it holds at most one of "delivery", "pickup",
     * "dinein" or "both". onCreate replaces it with whatever FilterPrefrences returns, which the
     * handlers allow to be null.
     */
    private static ArrayList<String> orderFilterList = new ArrayList<>();
    /**
     * Chosen store open status, holding at most one of "open", "close" or "both" after a toggle
     * handler runs. It is loaded from FilterPrefrences in onCreate like the order list.
     */
    private static ArrayList<String> storeFilterList = new ArrayList<>();
    private RecyclerView filterGridView, dishGridView;
    private NonScrollabeleLayoutManager gridLayoutManager, gridLayoutManager1;
    private LinearLayout cuisine_layout, dish_layout;
    private PlatformSettings platformSettings;
    /**
     * Built on resume through Global and released on pause. While the activity is visible it is
     * passed to CartHelper to set up the side menu.
     */
    public static GoogleApiClient googleApiClient;
    private static Global global;
    private ToggleButton delivery_toggle, pickup_toggle, both_toggle, open_toggle, close_toggle, s_both_toggle, dinein_toggle;
    private TextView deliver_textView, pickup_textView, both_textView, open_textView, close_textView, s_both_textView, dinin_textView;
    private TextView store_title, hideTextView, storeTextView, byNameLabel, specificStoreLabel;
    private TextView specificLocationLabel;
    private TextView distanceLabel;
    private TextView store_category_textview, dish_textView;
    private AccountDbHelper accountDbHelper;
    /**
     * Cart loaded in onCreate and replaced by setSearchParamsAfterClear. The clear buttons and
     * setFilterCount read its search parameters, and showStores reads a fresh cart from CartHelper
     * instead.
     */
    private static Cart currentCart = null;
    private static User currentUser;
    private TextView showRestautantsButton;
    /**
     * Shows the active filter count as "(n)". It is static so that setFilterCount can be static.
     */
    public static TextView filter_count_text;
    public static DrawerLayout drawer;
    /**
     * Intent extra that selects where showStores and the Store.Search reply go next: "home_deal"
     * opens OfferScreen, "sub" returns to the calling screen, and any other value opens
     * ContainerScreen.
     */
    private String key = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_layout);
        mActivity = this;
        // Read before anything else, because the back button, the home button and the show button
        // all pass through showStores, which compares this value.
        key = getIntent().getStringExtra("key");
        accountDbHelper = new AccountDbHelper(mActivity);
        AppCommonFunctions.setStatusBarColor(mActivity);
        global = (Global) getApplicationContext();
        // Both lists are loaded before assignIds, because setExsistingFilters reads their first
        // entries to restore the toggles.
        orderFilterList = FilterPrefrences.getOrderTypeFilter(mActivity);
        storeFilterList = FilterPrefrences.getStoreTypeFilter(mActivity);
        try {
            // If either call throws, the exception is only printed, platformSettings stays unset
            // and currentCart keeps whatever value the static field already had.
            platformSettings = CartHelper.getPlatformSetting(mActivity);
            currentCart = CartHelper.getCurrentCart(mActivity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Views are looked up and restored first, and only then are the listeners attached.
        // Restoring a toggle with setChecked therefore does not run onCheckedChanged, which would
        // write the filters back and refresh the count.
        assignIds();
        listners();
    }

    /**
     * One handler serves every toggle. onCheckedChanged tells them apart by view id, so adding a
     * toggle means adding a case there as well as registering it here.
     */
    private void listners() {
        clearAllTextView.setOnClickListener(this);
        showRestautantsButton.setOnClickListener(this);
        delivery_toggle.setOnCheckedChangeListener(this);
        pickup_toggle.setOnCheckedChangeListener(this);
        both_toggle.setOnCheckedChangeListener(this);
        dinein_toggle.setOnCheckedChangeListener(this);
        open_toggle.setOnCheckedChangeListener(this);
        close_toggle.setOnCheckedChangeListener(this);
        s_both_toggle.setOnCheckedChangeListener(this);
    }

    /**
     * Beyond finding views, this fills the labels, builds both grids, restores every saved filter
     * through setExsistingFilters and shows the first count. The two clear buttons get their click
     * listener here, after restoring, and not in listners.
     */
    private void assignIds() {
        drawer = findViewById(R.id.drawer_layout);
        filter_count_text = findViewById(R.id.filter_count_text);
        clearAllTextView = findViewById(R.id.clearAllTextView);
        sideMenuParentView = findViewById(R.id.sideMenuParentView);
        store_category_textview = findViewById(R.id.store_category_textview1);
        dish_textView = findViewById(R.id.dish_textView);
        // CartHelper replaces the "@..." placeholders with the platform's wording for item
        // categories and store categories.
        dish_textView.setText(CartHelper.applyItemCategoryLabel("@ItemCategories",mActivity));
        store_category_textview.setText(CartHelper.applyStoreCategoryLabel("@StoreCategories",mActivity));
        showRestautantsButton = findViewById(R.id.showRestautantsButton);
        filterGridView = findViewById(R.id.filterGridView);
        dishGridView = findViewById(R.id.dishGridView);
        // filterGridView gets a plain three-column GridLayoutManager, while dishGridView uses the
        // three-column NonScrollabeleLayoutManager created two lines below. Both grids are three
        // items wide.
        gridLayoutManager = new NonScrollabeleLayoutManager(mActivity, 3);
        filterGridView.setLayoutManager(new GridLayoutManager(mActivity, 3));
        filterGridView.setHasFixedSize(true);
        gridLayoutManager1 = new NonScrollabeleLayoutManager(mActivity, 3);
        dishGridView.setLayoutManager(gridLayoutManager1);
        dishGridView.setHasFixedSize(true);
        cuisine_layout = findViewById(R.id.cuisine_layout);
        dish_layout = findViewById(R.id.dish_layout);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow. Tapping it reaches onOptionsItemSelected, which calls showStores
        // instead of simply finishing.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        delivery_toggle = findViewById(R.id.delivery_toggle);
        pickup_toggle = findViewById(R.id.pickup_toggle);
        both_toggle = findViewById(R.id.both_toggle);
        deliver_textView = findViewById(R.id.deliver_textView);
        pickup_textView = findViewById(R.id.pickup_textView);
        both_textView = findViewById(R.id.both_textView);
        open_toggle = findViewById(R.id.open_toggle);
        close_toggle = findViewById(R.id.close_toggle);
        s_both_toggle = findViewById(R.id.s_both_toggle);
        open_textView = findViewById(R.id.open_textView);
        close_textView = findViewById(R.id.close_textView);
        s_both_textView = findViewById(R.id.s_both_textView);
        store_title = findViewById(R.id.store_title);
        hideTextView = findViewById(R.id.hideTextView);
        dinein_toggle = findViewById(R.id.dinein_toggle);
        dinin_textView = findViewById(R.id.dinin_textView);
        storeFilterLayout = findViewById(R.id.storeFilterLayout);
        storeFilterClearBtn = findViewById(R.id.storeFilterClearBtn);
        locationFilterLayout = findViewById(R.id.locationFilterLayout);
        locationFilterClearBtn = findViewById(R.id.locationFilterClearBtn);
        specificLocationLabel = findViewById(R.id.specificLocationLabel);
        distanceLabel = findViewById(R.id.distanceLabel);
        storeTextView = findViewById(R.id.storeTextView);
        storeTextView.setText(CartHelper.applyStoreLabel("@Store",mActivity));
        byNameLabel = findViewById(R.id.byNameLabel);
        specificStoreLabel = findViewById(R.id.specificStoreLabel);
        // For example, if the store label is "Store", the title reads "Store Status".
        store_title.setText(CartHelper.applyStoreLabel("@Store",mActivity)+" Status");
        // This runs before listners(), so the setChecked calls inside it only change the visual
        // state and persist nothing.
        setExsistingFilters();
        setFilterCount();
        storeFilterClearBtn.setOnClickListener(this);
        locationFilterClearBtn.setOnClickListener(this);
    }


    /**
     * Restores the screen from saved state in four parts: category grids (from cache or network),
     * order type toggle, store status toggle, and the store and location notes. The notes come
     * from currentCart's search parameters.
     */
    private void setExsistingFilters() {
        // Cached path: the static list survives from an earlier visit, so each entry's "selected"
        // flag is recomputed from the saved item-category ids and no request is sent.
        if (dishFilterList.size() > 0) {
            for (int i = 0; i < dishFilterList.size(); i++) {
                String dish_id = "";
                dish_id = dishFilterList.get(i).get("id");
                HashMap<String, String> updatedHashMap = dishFilterList.get(i);
                // The saved id list is read again on each check. A null list, an empty list and an
                // id missing from the list all end in "selected"="false".
                if (FilterPrefrences.getDishFilterList(mActivity) != null) {
                    if (FilterPrefrences.getDishFilterList(mActivity).size() > 0) {
                        // Ids are compared as strings. For example, a saved list ["3","7"] marks
                        // the entry with id "7" as selected and the entry with id "8" as not
                        // selected.
                        if (FilterPrefrences.getDishFilterList(mActivity).contains(dish_id)) {
                            updatedHashMap.put("selected", "true");
                        } else {
                            updatedHashMap.put("selected", "false");
                        }
                    } else {
                        updatedHashMap.put("selected", "false");
                    }
                } else {
                    updatedHashMap.put("selected", "false");
                }
            }
            // The adapter is rebuilt around the same list, so the updated flags appear at once.
            setDishAdapterOnGridView(dishFilterList);
        } else {
            // An empty cache means a first visit. The grid is filled later by the ItemCategory
            // reply in OnPostExecute. Offline, only a toast is shown and the item section keeps
            // its layout default.
            if (CommonFunctions.isNetWorking(mActivity)) {
                getDishList();
            } else {
                Toast.makeText(mActivity, "" + getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
            }
        }

        // Same restore logic for store categories, using the cuisine preference list and
        // getFilterData when the cache is empty.
        if (cuisineFilterlist.size() > 0) {
            for (int i = 0; i < cuisineFilterlist.size(); i++) {
                String cusisine_id = "";
                cusisine_id = cuisineFilterlist.get(i).get("id");
                HashMap<String, String> updatedHashMap = cuisineFilterlist.get(i);
                if (FilterPrefrences.getCuisineFilterList(mActivity) != null) {
                    if (FilterPrefrences.getCuisineFilterList(mActivity).size() > 0) {
                        if (FilterPrefrences.getCuisineFilterList(mActivity).contains(cusisine_id)) {
                            updatedHashMap.put("selected", "true");
                        } else {
                            updatedHashMap.put("selected", "false");
                        }
                    } else {
                        updatedHashMap.put("selected", "false");
                    }
                } else {
                    updatedHashMap.put("selected", "false");
                }
            }
            setAdapterOnGridView(cuisineFilterlist);
        } else {
            if (CommonFunctions.isNetWorking(mActivity)) {
                getFilterData();
            } else {
                Toast.makeText(mActivity, "" + getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
            }
        }
        // Only the first saved entry is used, since the toggle handlers keep one value at most.
        // Matching ignores case, and an unknown value leaves every order toggle unchecked.
        if (orderFilterList != null && orderFilterList.size() > 0) {
            String orderType = orderFilterList.get(0);
            if (orderType.equalsIgnoreCase("delivery")) {
                delivery_toggle.setChecked(true);
                // A checked toggle shows its label in white. The handlers and clearAllFilters
                // switch it back to text_dark_gray when it is unchecked.
                deliver_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));

            } else if (orderType.equalsIgnoreCase("pickup")) {
                pickup_toggle.setChecked(true);
                pickup_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            } else if (orderType.equalsIgnoreCase("dinein")) {
                dinein_toggle.setChecked(true);
                dinin_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            } else if (orderType.equalsIgnoreCase("both")) {
                both_toggle.setChecked(true);
                both_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));

            }
        }
        // Same restore for the store open status, where "close" and "both" map to close_toggle and
        // s_both_toggle.
        if (storeFilterList != null && storeFilterList.size() > 0) {
            String storeType = storeFilterList.get(0);
            if (storeType.equalsIgnoreCase("open")) {
                open_toggle.setChecked(true);
                open_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));

            } else if (storeType.equalsIgnoreCase("close")) {
                close_toggle.setChecked(true);
                close_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            } else if (storeType.equalsIgnoreCase("both")) {
                s_both_toggle.setChecked(true);
                s_both_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));

            }
        }
        // The store note depends on a name filter (store_id above 0) and a list filter (non-null
        // store_ids). For example, store_id 0 with store_ids [4,9] shows only the specific-stores
        // line. store_id 12 with null store_ids shows only the by-name line. Both set shows both
        // lines. Neither set hides the whole block.
        SearchParams search_params = currentCart.getSearch_params();
        int store_id = search_params.getStore_id();
        int[] store_ids = search_params.getStore_ids();
        // A non-null but empty store_ids array with store_id 0 counts as no filter and hides the
        // block.
        if (store_id == 0 && store_ids != null) {
            if (store_ids.length > 0) {
                storeFilterLayout.setVisibility(View.VISIBLE);
                specificStoreLabel.setText("Results are filtered by specific "+CartHelper.applyStoreLabel("@Stores",mActivity));
                byNameLabel.setVisibility(View.GONE);
            } else {
                storeFilterLayout.setVisibility(View.GONE);
            }
        } else if (store_id > 0 && store_ids == null) {
            storeFilterLayout.setVisibility(View.VISIBLE);
            byNameLabel.setText(""+CartHelper.applyStoreLabel("@Stores",mActivity)+" are filtered by name " + search_params.getName());
            specificStoreLabel.setVisibility(View.GONE);
        } else if (store_id > 0 && store_ids != null) {
            storeFilterLayout.setVisibility(View.VISIBLE);
            if (store_ids.length > 0) {
                specificStoreLabel.setVisibility(View.VISIBLE);
                specificStoreLabel.setText("Results are filtered by specific "+CartHelper.applyStoreLabel("@Stores",mActivity));
            } else {
                specificStoreLabel.setVisibility(View.GONE);
            }
            byNameLabel.setVisibility(View.VISIBLE);
            byNameLabel.setText(""+CartHelper.applyStoreLabel("@Stores",mActivity)+" are filtered by name " + search_params.getName());
        } else if (store_id == 0 && store_ids == null) {
            storeFilterLayout.setVisibility(View.GONE);
        }
        // Same four-way logic for location, with distance in place of store_id and
        // service_area_ids in place of store_ids.
        int[] service_area_ids = search_params.getService_area_ids();
        int distance = search_params.getDistance();
        // The unit word comes from the platform general settings. For example, distance 5 with
        // use_miles true gives "Results are filtered to 5 Miles to " followed by the CartHelper
        // label.
        String distanceType = platformSettings.getGeneral_settings().isUse_miles() ? " Miles" : " Km";
        if (distance == 0 && service_area_ids != null) {
            if (service_area_ids.length > 0) {
                locationFilterLayout.setVisibility(View.VISIBLE);
                specificLocationLabel.setText("Results are filtered to specific Locations");
                distanceLabel.setVisibility(View.GONE);
            } else {
                locationFilterLayout.setVisibility(View.GONE);
            }

        } else if (distance > 0 && service_area_ids == null) {
            locationFilterLayout.setVisibility(View.VISIBLE);
            distanceLabel.setText("Results are filtered to " + String.valueOf(distance) +
                    distanceType + " to "+CartHelper.applyCartLabel("@Stores",mActivity));
            specificLocationLabel.setVisibility(View.GONE);
        } else if (distance > 0 && service_area_ids != null) {
            locationFilterLayout.setVisibility(View.VISIBLE);
            if (service_area_ids.length > 0) {
                specificLocationLabel.setVisibility(View.VISIBLE);
                specificLocationLabel.setText("Results are filtered to specific Locations");
            } else {
                specificLocationLabel.setVisibility(View.GONE);
            }
            distanceLabel.setVisibility(View.VISIBLE);
            distanceLabel.setText("Results are filtered to " + String.valueOf(distance) +
                    distanceType + " to "+CartHelper.applyCartLabel("@Stores",mActivity));
        } else if (distance == 0 && service_area_ids == null) {
            locationFilterLayout.setVisibility(View.GONE);
        }
        // Makes the hidden text view focusable after the screen is built.
        hideTextView.setFocusable(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The client is stopped, disconnected and set to null, so onResume always builds a new one
        // after a pause.
        if (googleApiClient != null) {
            googleApiClient.stopAutoManage(this);
            googleApiClient.disconnect();
            googleApiClient = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The current user is reloaded on each resume. The value goes into the static field,
            // and a JSONException here also skips building the client.
            currentUser = CartHelper.getCurrentUser(mActivity);
            // The client is created whenever the static field is null, which includes every
            // resume after onPause released it.
            if (googleApiClient == null) {
                googleApiClient = ((Global) this.getApplication()).getGoogleApiClient(this, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The side menu is rebuilt on each resume with the drawer and the current client, which
        // can be null if the try block above failed.
        CartHelper.setSideMenuItemsNew(mActivity, drawer, googleApiClient, sideMenuParentView);
    }

    /**
     * Static so that code without an instance can refresh the label. It relies on onCreate having
     * set mActivity, currentCart and filter_count_text. For example, a count of 3 shows "(3)".
     */
    public static void setFilterCount() {
        try {
            int filterCount = CartHelper.getFilterCount(mActivity, currentCart.getSearch_params());
            filter_count_text.setText("(" + String.valueOf(filterCount) + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow leads to the same save-and-navigate step as the show button. super is still
        // called afterwards and its result is returned.
        if (item.getItemId() == android.R.id.home) {
            showStores();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        showStores();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The filter-changed flag is set before every change made on this screen, here and in
            // each toggle handler.
            case R.id.clearAllTextView:
                SharedPrefrencesHelper.setIsFilter(true, mActivity);
                clearAllFilters();
                break;
            // Drops the store limits (store_id 0, store_ids null, empty name) on the cached cart,
            // saves it through CartHelper, hides the store note and recounts from the updated
            // parameters.
            case R.id.storeFilterClearBtn:
                try {
                    SharedPrefrencesHelper.setIsFilter(true, mActivity);
                    SearchParams search_params = currentCart.getSearch_params();
                    search_params.setStore_id(0);
                    search_params.setStore_ids(null);
                    search_params.setName("");
                    currentCart.setSearch_params(search_params);
                    CartHelper.setCurrentCart(currentCart, mActivity);
                    storeFilterLayout.setVisibility(View.GONE);
                    setFilterCount();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            // Drops the location limits (distance 0, service_area_ids null) and keeps the user's
            // coordinates. The cart is saved, the location note is hidden and the count is
            // refreshed.
            case R.id.locationFilterClearBtn:
                try {
                    SharedPrefrencesHelper.setIsFilter(true, mActivity);
                    SearchParams search_params = currentCart.getSearch_params();
                    search_params.setDistance(0);
                    search_params.setService_area_ids(null);
                    currentCart.setSearch_params(search_params);
                    CartHelper.setCurrentCart(currentCart, mActivity);
                    locationFilterLayout.setVisibility(View.GONE);
                    setFilterCount();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            // Same path as the back button and the up arrow: save the filters, then open the next
            // screen.
            case R.id.showRestautantsButton:
                showStores();
                break;
        }
    }

    /**
     * Resets every filter in memory, in Global, in FilterPrefrences and in the cart, and updates
     * the grids, toggles, notes and count to match.
     */
    private void clearAllFilters() {
        // One empty list is given to Global for both the store category list and the item category
        // list.
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i < cuisineFilterlist.size(); i++) {
            HashMap<String, String> map = cuisineFilterlist.get(i);
            map.put("selected", "false");
            // The same map is removed and inserted again at the same index, so the list keeps its
            // order and size while each entry is marked unselected.
            cuisineFilterlist.remove(i);
            cuisineFilterlist.add(i, map);
        }
        global.setCuisineFilterList(arrayList);
        // The adapters' static selection lists are emptied, and new adapters are then built over
        // the unselected maps.
        FilterAdapter.selectearrayIDS.clear();
        setAdapterOnGridView(cuisineFilterlist);

        for (int i = 0; i < dishFilterList.size(); i++) {
            HashMap<String, String> map = dishFilterList.get(i);
            map.put("selected", "false");
            dishFilterList.remove(i);
            dishFilterList.add(i, map);
        }
        DishFilterAdapter.selectearrayIDS.clear();
        global.setDishFilterList(arrayList);
        setDishAdapterOnGridView(dishFilterList);

        // The order-type list is cleared here, before the toggles below are unchecked.
        global.setOrderFilterList(null);
        if (orderFilterList != null && orderFilterList.size() > 0) {
            orderFilterList.clear();
        }
        FilterPrefrences.setOrderTypeFilter(null, mActivity);
        // The change listener is attached by now, so unchecking a toggle that was checked runs its
        // onCheckedChanged branch. With no other toggle checked, that branch clears the list
        // again, sets Global to null, saves the empty list and recounts. The count label is
        // overwritten below afterwards.
        delivery_toggle.setChecked(false);
        deliver_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
        pickup_toggle.setChecked(false);
        pickup_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
        both_toggle.setChecked(false);
        both_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
        dinein_toggle.setChecked(false);
        dinin_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
        open_toggle.setChecked(false);
        open_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
        close_toggle.setChecked(false);
        close_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
        s_both_toggle.setChecked(false);
        s_both_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
        global.setStoreFilterList(null);
        if (storeFilterList != null && storeFilterList.size() > 0) {
            storeFilterList.clear();
        }
        FilterPrefrences.setStoreTypeFilter(null, mActivity);
        // Both category preference lists are saved as empty lists rather than null. showStores
        // treats empty and null the same way and sends null ids.
        FilterPrefrences.setCuisineFilterList(new ArrayList<>(), mActivity);
        FilterPrefrences.setDishFilterList(new ArrayList<>(), mActivity);
        // Written directly rather than through setFilterCount, since the static currentCart is
        // only updated by setSearchParamsAfterClear below.
        filter_count_text.setText("(0)");
        storeFilterLayout.setVisibility(View.GONE);
        locationFilterLayout.setVisibility(View.GONE);
        // This has to run last, because it replaces the static cart. Until then, the count
        // refreshes triggered by the toggles read the old parameters.
        setSearchParamsAfterClear();


    }

    /**
     * Works on the cart re-read from CartHelper, then keeps it as the static currentCart.
     */
    private void setSearchParamsAfterClear() {
        try {
            // Keep only the user's location; every other search parameter is reset
            Cart cart = CartHelper.getCurrentCart(mActivity);
            SearchParams search_params = cart.getSearch_params();
            // Only longitude, latitude and user_address are copied, so every other field,
            // including page start, delivery mode and open status, keeps the SearchParams default.
            SearchParams searchParams = new SearchParams();
            searchParams.setLongitude(search_params.getLongitude());
            searchParams.setLatitude(search_params.getLatitude());
            searchParams.setUser_address(search_params.getUser_address());
            cart.setSearch_params(searchParams);
            CartHelper.setCurrentCart(cart, mActivity);
            // The static field now points to the saved cart, so later clear buttons and count
            // refreshes read the reset parameters.
            currentCart = cart;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the saved filter preferences into a freshly read cart's search parameters, saves the
     * cart and then navigates. Any exception, including a non-numeric id, is only printed; in that
     * case the cart is not saved and the screen stays where it is.
     */
    private void showStores() {
        try {
            // The selected banner is set to an empty string before the cart is read, and again
            // after each screen change below.
            SharedPrefrencesHelper.setSelectedBanner("",mActivity);
            Cart cart = CartHelper.getCurrentCart(mActivity);
            SearchParams search_params = cart.getSearch_params();
            // Store category ids are saved as strings and become an int array. A null or empty
            // preference list gives null. For example, ["4","9"] becomes store_category_ids [4,9].
            if (FilterPrefrences.getCuisineFilterList(mActivity) != null) {
                JSONArray Js = new JSONArray();
                if (FilterPrefrences.getCuisineFilterList(mActivity).size() > 0) {
                    for (int i = 0; i < FilterPrefrences.getCuisineFilterList(mActivity).size(); i++) {
                        Js.put(FilterPrefrences.getCuisineFilterList(mActivity).get(i));
                    }
                    // The JSONArray only acts as a holding copy of the strings, and its length
                    // sets the array size.
                    int[] ints = new int[Js.length()];
                    for (int i = 0; i < Js.length(); i++) {
                        // A value that is not a whole number throws NumberFormatException here,
                        // which goes to the catch at the end of the method before the cart is
                        // saved.
                        ints[i] = Integer.parseInt(Js.getString(i));
                    }
                    search_params.setStore_category_ids(ints);
                } else {
                    search_params.setStore_category_ids(null);
                }

            } else {
                search_params.setStore_category_ids(null);
            }

            // Same conversion for item category ids into item_category_ids, with null for a
            // missing or empty list.
            if (FilterPrefrences.getDishFilterList(mActivity) != null) {
                JSONArray Js = new JSONArray();
                if (FilterPrefrences.getDishFilterList(mActivity).size() > 0) {
                    for (int i = 0; i < FilterPrefrences.getDishFilterList(mActivity).size(); i++) {
                        Js.put(FilterPrefrences.getDishFilterList(mActivity).get(i));
                    }
                    int[] ints = new int[Js.length()];
                    for (int i = 0; i < Js.length(); i++) {
                        ints[i] = Integer.parseInt(Js.getString(i));
                    }
                    search_params.setItem_category_ids(ints);
                } else {
                    search_params.setItem_category_ids(null);
                }

            } else {
                search_params.setItem_category_ids(null);
            }
            // Maps the order type to delivery_mode: "delivery" 1, "pickup" 2, "dinein" 3, and
            // "both", a missing value or an empty list 0. An unknown string keeps the mode the
            // cart already had.
            if (FilterPrefrences.getOrderTypeFilter(mActivity) != null) {
                if (FilterPrefrences.getOrderTypeFilter(mActivity).size() > 0) {
                    ArrayList<String> orderTypeFilter = FilterPrefrences.getOrderTypeFilter(mActivity);
                    if (orderTypeFilter.get(0).equalsIgnoreCase("delivery")) {
                        search_params.setDelivery_mode(1);
                    } else if (orderTypeFilter.get(0).equalsIgnoreCase("pickup")) {
                        search_params.setDelivery_mode(2);
                    } else if (orderTypeFilter.get(0).equalsIgnoreCase("dinein")) {
                        search_params.setDelivery_mode(3);
                    } else if (orderTypeFilter.get(0).equalsIgnoreCase("both")) {
                        search_params.setDelivery_mode(0);
                    }
                } else {
                    search_params.setDelivery_mode(0);
                }
            } else {
                search_params.setDelivery_mode(0);
            }
            // Maps the store status to store_open_status: "open" 1, "close" 2, and "both", missing
            // or empty 0. As above, an unknown string leaves the old value.
            if (FilterPrefrences.getStoreTypeFilter(mActivity) != null) {
                if (FilterPrefrences.getStoreTypeFilter(mActivity).size() > 0) {
                    ArrayList<String> storeTypeFilter = FilterPrefrences.getStoreTypeFilter(mActivity);
                    if (storeTypeFilter.get(0).equalsIgnoreCase("open")) {
                        search_params.setStore_open_status(1);
                    } else if (storeTypeFilter.get(0).equalsIgnoreCase("close")) {
                        search_params.setStore_open_status(2);
                    } else if (storeTypeFilter.get(0).equalsIgnoreCase("both")) {
                        search_params.setStore_open_status(0);
                    }
                } else {
                    search_params.setStore_open_status(0);
                }
            } else {
                search_params.setStore_open_status(0);
            }
            Gson gson = new Gson();
            // Paging starts again from the first page, because the filters may have changed the
            // results.
            search_params.setPageStart(0);
            cart.setSearch_params(search_params);
            // The cart is saved before navigating, so the next screen reads the updated parameters
            // through CartHelper.
            CartHelper.setCurrentCart(cart, mActivity);
            if (key.equalsIgnoreCase("home_deal")) {
                Intent intent = new Intent(mActivity, OfferScreen.class);
                intent.putExtra("key", "home_deal");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                SharedPrefrencesHelper.setSelectedBanner("",mActivity);
            } else if (key.equalsIgnoreCase("sub")) {
                // "sub" runs the framework back behaviour, which this class's own onBackPressed
                // override would otherwise bypass, so the calling screen reappears with the saved
                // cart.
                super.onBackPressed();
            } else {
                // The shared flag is set before ContainerScreen opens with key "home".
                ApplicationConstants.HOME = true;
                Intent intent = new Intent(mActivity, ContainerScreen.class);
                intent.putExtra("key", "home");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                SharedPrefrencesHelper.setSelectedBanner("",mActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Context getContext() {
        // The async task uses this as its Context.
        return mActivity;
    }

    @Override
    public Fragment getFragment() {
        return null;
    }

    @Override
    public void OnPreExecute() {
        // Shows the progress dialog before each request. OnPostExecute and OnErrorMessage dismiss
        // it.
        AppCommonFunctions.showDialog(mActivity);
    }

    @Override
    public void OnPostExecute(String final_url, JSONObject Response) {
        // The dialog is dismissed first, whichever path the reply takes. The reply is then routed
        // by comparing the request path, ignoring case.
        AppCommonFunctions.dismissDialog();
        // Store search reply: builds one Store per entry in "data", saves the list through
        // SharedPrefrencesHelper and opens the same destination that showStores would choose for
        // key values other than "sub".
        if (final_url.equalsIgnoreCase("/mart/api/execute?op=Store.Search")) {
            try {
                // A missing "success" key throws JSONException, which the outer catch turns into a
                // toast with the exception message.
                if (Response.getBoolean("success")) {
                    ArrayList<Store> searchList = new ArrayList<>();
                    JSONArray Js = Response.getJSONArray("data");
                    // An empty "data" array saves nothing and only shows the "No nearby" toast.
                    if (Js.length() != 0) {
                        for (int i = 0; i < Js.length(); i++) {
                            JSONObject json = Js.getJSONObject(i);
                            Store store = new Store();
                            // These fields are read with strict getters, so a missing key or wrong
                            // type throws. The outer catch then drops the whole reply, and no list
                            // is saved.
                            int store_id = json.getInt("store_id");
                            String name = json.getString("name");
                            String phone_number = json.getString("phone_number");
                            String fax_number = json.getString("fax_number");
                            String email = json.getString("email");
                            String address_line1 = json.getString("address_line1");
                            double latitude = json.getDouble("latitude");
                            double longitude = json.getDouble("longitude");
                            String about_detailed = json.getString("about_detailed");
                            String speciality = json.getString("speciality");
                            // Rating fields are optional. When user_rating_count is absent, count
                            // and total are both 0, and if it is present, user_rating_total must
                            // be present too.
                            if (json.has("user_rating_count")) {
                                store.setUser_rating_count(json.getInt("user_rating_count"));
                                store.setUser_rating_total(json.getInt("user_rating_total"));
                            } else {
                                store.setUser_rating_count(0);
                                store.setUser_rating_total(0);
                            }
                            JSONObject platform_settingObject = json.getJSONObject("platform_settings");
                            PlatformSetting platformSetting = new PlatformSetting();
                            // The flag is first read as a string. The text "null" (as getString
                            // renders JSON null) sets false, and otherwise the value must parse as
                            // a boolean.
                            if (!platform_settingObject.getString("is_sponsored").equalsIgnoreCase("null") && platform_settingObject.getString("is_sponsored") != null) {
                                if (platform_settingObject.getBoolean("is_sponsored")) {
                                    platformSetting.setIs_sponsored(true);
                                } else {
                                    platformSetting.setIs_sponsored(false);
                                }
                            } else {
                                platformSetting.setIs_sponsored(false);
                            }
                            store.setPlatform_settings(platformSetting);
                            JSONObject order_typesObejct = json.getJSONObject("order_types");
                            // Order types, deals and derived fields are mapped with Gson from each
                            // sub-object's JSON text, while the other fields are set one at a
                            // time.
                            store.setOrder_types(new Gson().fromJson(order_typesObejct.toString(), OrderTypeSettings.class));
                            Gson gson = new Gson();
                            String timings = json.getString("timings");
                            store.setTimings(timings);
                            // A missing "deals" array throws like the required fields above. An
                            // empty array gives an empty deal list.
                            JSONArray Js_deals = json.getJSONArray("deals");
                            List<StoreDeal> storeDeals = new ArrayList<>();
                            for (int j = 0; j < Js_deals.length(); j++) {
                                JSONObject json_deal = Js_deals.getJSONObject(j);
                                Gson dealGson = new Gson();
                                storeDeals.add(dealGson.fromJson(json_deal.toString(), StoreDeal.class));
                            }
                            store.setDeals(storeDeals);
                            double distance = json.getDouble("distance");
                            String image_url = "";
                            // image_url is optional and defaults to an empty string.
                            if (json.has("image_url")) {
                                image_url = json.getString("image_url");
                            }
                            JSONObject derivedFieldsobject = json.getJSONObject("derived_fields");
                            Gson gson1 = new Gson();
                            StoreDerivedFields storeDerivedFields = gson1.fromJson(derivedFieldsobject.toString(), StoreDerivedFields.class);

                            store.setStore_id(store_id);
                            store.setName(name);
                            store.setPhone_number(phone_number);
                            store.setFax_number(fax_number);
                            store.setEmail(email);
                            store.setAddress_line1(address_line1);
                            store.setLatitude(latitude);
                            store.setLongitude(longitude);

                            store.setAbout_detailed(about_detailed);
                            store.setSpeciality(speciality);
                            store.setDistance(distance);
                            store.setImage_url(image_url);
                            store.setDerived_fields(storeDerivedFields);
                            // Payment settings are optional. Parse errors inside this block only
                            // set the store's payment settings to null and do not abandon the
                            // store.
                            if (json.has("user_payment_settings")) {
                                if (json.get("user_payment_settings") != null) {
                                    try {
                                        JSONObject paymentSettings = json.getJSONObject("user_payment_settings");
                                        if (paymentSettings != null) {

                                            // A JSON null list, which getString renders as "null",
                                            // becomes settings with a null method list rather than
                                            // no settings object.
                                            if (paymentSettings.getString("payment_methods_settings").equalsIgnoreCase("null")) {
                                                UserPaymentSettings payment_methods_settings = new UserPaymentSettings();
                                                payment_methods_settings.setPayment_methods_settings(null);
                                                store.setUser_payment_settings(payment_methods_settings);

                                            } else {
                                                // Each method entry needs "enabled" and "method". A
                                                // missing key jumps to the JSONException catch
                                                // below, and the whole payment settings become null.
                                                JSONArray paymentMethods = paymentSettings.getJSONArray("payment_methods_settings");
                                                List<PaymentMethodSettings> paymentMethodSettings = new ArrayList<>();
                                                for (int k = 0; k < paymentMethods.length(); k++) {

                                                    JSONObject jsonObject = paymentMethods.getJSONObject(k);
                                                    PaymentMethodSettings paymentMethodSetting = new PaymentMethodSettings();
                                                    paymentMethodSetting.setEnabled(jsonObject.getBoolean("enabled"));
                                                    paymentMethodSetting.setMethod(jsonObject.getString("method"));
                                                    paymentMethodSettings.add(paymentMethodSetting);
                                                }
                                                UserPaymentSettings payment_methods_settings = new UserPaymentSettings();
                                                payment_methods_settings.setPayment_methods_settings(paymentMethodSettings);
                                                store.setUser_payment_settings(payment_methods_settings);
                                            }
                                        }

                                    } catch (JSONException e) {
                                        store.setUser_payment_settings(null);

                                        e.printStackTrace();
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                        store.setUser_payment_settings(null);
                                    }


                                }
                            } else {
                                store.setUser_payment_settings(null);
                            }
                            searchList.add(store);
                        }
                        // The list is saved so the next screen can read it. The read-back result
                        // on the following line is discarded.
                        SharedPrefrencesHelper.setSearchList(searchList, mActivity);
                        SharedPrefrencesHelper.getSearchList(mActivity);
                        if (key.equalsIgnoreCase("home_deal")) {
                            Intent intent = new Intent(mActivity, OfferScreen.class);
                            intent.putExtra("key", "home_deal");
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                            AppCommonFunctions.dismissDialog();
                        } else {
                            ApplicationConstants.HOME = true;
                            Intent intent = new Intent(mActivity, ContainerScreen.class);
                            intent.putExtra("key", "home");
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                            AppCommonFunctions.dismissDialog();
                        }
                        // Success returns here. The dismiss and toast paths below run only for an
                        // empty list or a failed reply.
                        return;
                    } else {
                        CommonFunctions.showToast(mActivity, "No nearby "+CartHelper.applyStoreLabel("@Store",mActivity));
                    }
                } else {
                    // A failed search shows the server's message if there is one, and otherwise a
                    // fixed text using the store label.
                    if (Response.has("message")) {
                        CommonFunctions.showToast(mActivity, "" + Response.getString("message"));
                    } else {
                        CommonFunctions.showToast(mActivity, "No "+CartHelper.applyStoreLabel("@Store",mActivity)+" find with selected filter.");
                    }
                }
                AppCommonFunctions.dismissDialog();
            } catch (Exception e) {
                // Shows the exception's message, for example the one produced by a missing
                // required key above.
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        } else if (final_url.equalsIgnoreCase("/mart/api/execute?op=StoreCategory.GetAllStoreCategories")) {
            try {
                if (Response.getString("success").equalsIgnoreCase("true")) {
                    JSONArray Js = Response.getJSONArray("data");
                    // An empty "data" array hides the store category section.
                    if (Js != null && Js.length() != 0) {
                        cuisine_layout.setVisibility(View.VISIBLE);
                        for (int i = 0; i < Js.length(); i++) {
                            HashMap<String, String> map = new HashMap<>();
                            JSONObject cusineObject = Js.getJSONObject(i);
                            String name = cusineObject.getString("name");
                            String id = cusineObject.getString("store_category_id");
                            map.put("name", name);
                            map.put("id", id);
                            FilterPrefrences.getCuisineFilterList(mActivity);
                            // The saved store-category ids decide each new entry's flag, using the
                            // same string match as setExsistingFilters.
                            if (FilterPrefrences.getCuisineFilterList(mActivity) != null) {
                                if (FilterPrefrences.getCuisineFilterList(mActivity).size() > 0) {
                                    if (FilterPrefrences.getCuisineFilterList(mActivity).contains(id)) {
                                        map.put("selected", "true");
                                    } else {
                                        map.put("selected", "false");
                                    }
                                } else {
                                    map.put("selected", "false");
                                }
                            } else {
                                map.put("selected", "false");
                            }

                            // Entries are appended without checking what the static list already
                            // holds.
                            cuisineFilterlist.add(map);
                        }
                        // The list is non-empty at this point because at least one entry was just
                        // added, so the adapter is set.
                        if (cuisineFilterlist.size() > 0) {
                            setAdapterOnGridView(cuisineFilterlist);
                        } else {
                            Toast.makeText(mActivity, "No Filter Available", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        cuisine_layout.setVisibility(View.GONE);
                    }
                } else {
                    if (Response.has("message")) {
                        String message = Response.getString("message");
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mActivity, "An error occurred, please try later.", Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (final_url.equalsIgnoreCase("/mart/api/execute?op=ItemCategory.GetAllItemCategories")) {
            try {
                if (Response.getString("success").equalsIgnoreCase("true")) {
                    JSONArray Js = Response.getJSONArray("data");
                    if (Js != null && Js.length() != 0) {
                        dish_layout.setVisibility(View.VISIBLE);
                        for (int i = 0; i < Js.length(); i++) {
                            HashMap<String, String> map = new HashMap<>();
                            JSONObject cusineObject = Js.getJSONObject(i);
                            String name = cusineObject.getString("name");
                            String id = cusineObject.getString("item_category_id");
                            map.put("name", name);
                            map.put("id", id);
                            if (FilterPrefrences.getDishFilterList(mActivity) != null) {
                                if (FilterPrefrences.getDishFilterList(mActivity).size() > 0) {
                                    if (FilterPrefrences.getDishFilterList(mActivity).contains(id)) {
                                        map.put("selected", "true");
                                    } else {
                                        map.put("selected", "false");
                                    }
                                } else {
                                    map.put("selected", "false");
                                }
                            } else {
                                map.put("selected", "false");
                            }

                            dishFilterList.add(map);
                        }
                        if (dishFilterList.size() > 0) {
                            setDishAdapterOnGridView(dishFilterList);
                        } else {
                            Toast.makeText(mActivity, "No Filter Available", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // An empty "data" array hides the item section.
                        dish_layout.setVisibility(View.GONE);
                    }
                } else {
                    if (Response.has("message")) {
                        String message = Response.getString("message");
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mActivity, "An error occurred, please try later.", Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (Exception ex) {
                // Parse errors in the category replies are only printed, and the grid keeps its
                // previous adapter.
                ex.printStackTrace();
            }
        }
    }

    /**
     * A new adapter is built on each call around the given list. The adapter may change the maps'
     * selection as the user taps.
     */
    private void setAdapterOnGridView(ArrayList<HashMap<String, String>> list) {
        FilterAdapter filterAdapter = new FilterAdapter(list, mActivity);
        filterGridView.setAdapter(filterAdapter);
        filterGridView.setHasFixedSize(true);
        ViewCompat.setNestedScrollingEnabled(filterGridView, false);
    }

    /**
     * Same as for store categories, for the item grid. This method does not set fixed size or
     * nested scrolling; assignIds already set fixed size.
     */
    private void setDishAdapterOnGridView(ArrayList<HashMap<String, String>> list) {
        DishFilterAdapter filterAdapter = new DishFilterAdapter(list, mActivity);
        dishGridView.setAdapter(filterAdapter);
    }

    @Override
    public void OnErrorMessage(String message) {
        // Request failures dismiss the dialog and show the message as a long toast. Category grids
        // stay empty until the next visit retries.
        AppCommonFunctions.dismissDialog();
        Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
    }

    private void getFilterData() {
        // The request uses the default parameters from CartHelper. The reply comes back to
        // OnPostExecute with this path as final_url.
        Hashtable<String, String> params = CartHelper.getDefaultParameters(mActivity);
        CommonAsyncTask task = new CommonAsyncTask(null, params, "/mart/api/execute?op=StoreCategory.GetAllStoreCategories", AppConstants.AppBaseURL, this);
        task.execute();
    }

    private void getDishList() {
        // Same request pattern for item categories. The reply is matched on its own path in
        // OnPostExecute.
        Hashtable<String, String> params = CartHelper.getDefaultParameters(mActivity);
        CommonAsyncTask task = new CommonAsyncTask(null, params, "/mart/api/execute?op=ItemCategory.GetAllItemCategories", AppConstants.AppBaseURL, this);
        task.execute();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            // Example: pickup is checked while delivery is on. The list becomes ["pickup"] and is
            // saved. Then delivery_toggle.setChecked(false) runs the delivery branch with b false,
            // which sees pickup still checked and keeps the list. pickup_toggle.setChecked(true)
            // changes nothing, so no callback follows.
            case R.id.pickup_toggle: {
                SharedPrefrencesHelper.setIsFilter(true, mActivity);
                if (b) {
                    // After onCreate the list can be null, because it comes straight from
                    // FilterPrefrences, so a new one is created then.
                    if (orderFilterList != null) {
                        orderFilterList.clear();
                        orderFilterList.add("pickup");
                    } else {
                        orderFilterList = new ArrayList<>();
                        orderFilterList.add("pickup");
                    }
                    // Global and FilterPrefrences both receive the one-entry list. showStores
                    // reads the preference copy.
                    global.setOrderFilterList(orderFilterList);
                    FilterPrefrences.setOrderTypeFilter(orderFilterList, mActivity);
                    delivery_toggle.setChecked(false);
                    pickup_toggle.setChecked(true);
                    both_toggle.setChecked(false);
                    dinein_toggle.setChecked(false);
                    dinin_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
                    deliver_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
                    pickup_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                    both_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
                    setFilterCount();
                } else {
                    // The list is cleared only if no other order toggle is checked. This check is
                    // why the nested callbacks started by checking another toggle do not erase the
                    // value that was just saved.
                    if (!delivery_toggle.isChecked() && !both_toggle.isChecked() && !dinein_toggle.isChecked()) {
                        if (orderFilterList != null) {
                            orderFilterList.clear();
                            global.setOrderFilterList(null);
                            // Global gets null but the preferences get the now-empty list.
                            // showStores treats both as delivery_mode 0.
                            FilterPrefrences.setOrderTypeFilter(orderFilterList, mActivity);
                        }
                    }
                    pickup_toggle.setChecked(false);
                    pickup_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
                    setFilterCount();
                }
                break;
            }
            // Same pattern for "both", which showStores maps to delivery_mode 0, the same value as
            // no order filter.
            case R.id.both_toggle: {
                SharedPrefrencesHelper.setIsFilter(true, mActivity);
                if (b) {
                    if (orderFilterList != null) {
                        orderFilterList.clear();
                        orderFilterList.add("both");
                    } else {
                        orderFilterList = new ArrayList<>();
                        orderFilterList.add("both");
                    }
                    global.setOrderFilterList(orderFilterList);
                    FilterPrefrences.setOrderTypeFilter(orderFilterList, mActivity);
                    delivery_toggle.setChecked(false);
                    pickup_toggle.setChecked(false);
                    both_toggle.setChecked(true);
                    dinein_toggle.setChecked(false);
                    dinin_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
                    deliver_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
                    pickup_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
                    both_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                    setFilterCount();
                } else {
                    if (!delivery_toggle.isChecked() && !pickup_toggle.isChecked() && !dinein_toggle.isChecked()) {
                        if (orderFilterList != null) {
                            orderFilterList.clear();
                            global.setOrderFilterList(null);
                            FilterPrefrences.setOrderTypeFilter(orderFilterList, mActivity);
                        }
                    }
                    both_toggle.setChecked(false);
                    both_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
                    setFilterCount();
                }
                break;
            }
            // Same pattern for "dinein", which showStores maps to delivery_mode 3.
            case R.id.dinein_toggle: {
                SharedPrefrencesHelper.setIsFilter(true, mActivity);
                if (b) {
                    if (orderFilterList != null) {
                        orderFilterList.clear();
                        orderFilterList.add("dinein");
                    } else {
                        orderFilterList = new ArrayList<>();
                        orderFilterList.add("dinein");
                    }
                    global.setOrderFilterList(orderFilterList);
                    FilterPrefrences.setOrderTypeFilter(orderFilterList, mActivity);
                    delivery_toggle.setChecked(false);
                    pickup_toggle.setChecked(false);
                    both_toggle.setChecked(false);
                    dinein_toggle.setChecked(true);
                    dinin_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                    deliver_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
                    pickup_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
                    both_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
                    setFilterCount();
                } else {
                    if (!delivery_toggle.isChecked() && !pickup_toggle.isChecked() && !both_toggle.isChecked()) {
                        if (orderFilterList != null) {
                            orderFilterList.clear();
                            global.setOrderFilterList(null);
                            FilterPrefrences.setOrderTypeFilter(orderFilterList, mActivity);
                        }
                    }
                    dinein_toggle.setChecked(false);
                    dinin_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
                    setFilterCount();
                }
                break;
            }
            // Same pattern for "delivery" (mode 1). Here the preferences are saved before Global,
            // the reverse of the other branches, which makes no difference to either stored value.
            case R.id.delivery_toggle: {
                SharedPrefrencesHelper.setIsFilter(true, mActivity);

                if (b) {
                    if (orderFilterList != null) {
                        orderFilterList.clear();
                        orderFilterList.add("delivery");
                    } else {
                        orderFilterList = new ArrayList<>();
                        orderFilterList.add("delivery");
                    }
                    FilterPrefrences.setOrderTypeFilter(orderFilterList, mActivity);
                    global.setOrderFilterList(orderFilterList);
                    delivery_toggle.setChecked(true);
                    pickup_toggle.setChecked(false);
                    both_toggle.setChecked(false);
                    dinein_toggle.setChecked(false);
                    dinin_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
                    deliver_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                    pickup_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
                    both_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
                    setFilterCount();
                } else {
                    if (!pickup_toggle.isChecked() && !both_toggle.isChecked() && !dinein_toggle.isChecked()) {
                        if (orderFilterList != null) {
                            orderFilterList.clear();
                            global.setOrderFilterList(null);
                            FilterPrefrences.setOrderTypeFilter(orderFilterList, mActivity);
                        }
                    }
                    delivery_toggle.setChecked(false);
                    deliver_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
                    setFilterCount();
                }
                break;
            }
            // Store status group: same single-choice logic as the order types but over
            // open_toggle, close_toggle and s_both_toggle, and with storeFilterList. "both" maps
            // to store_open_status 0.
            case R.id.s_both_toggle: {
                SharedPrefrencesHelper.setIsFilter(true, mActivity);
                if (b) {
                    if (storeFilterList != null) {
                        storeFilterList.clear();
                        storeFilterList.add("both");
                    } else {
                        storeFilterList = new ArrayList<>();
                        storeFilterList.add("both");
                    }
                    global.setStoreFilterList(storeFilterList);
                    FilterPrefrences.setStoreTypeFilter(storeFilterList, mActivity);
                    open_toggle.setChecked(false);
                    close_toggle.setChecked(false);
                    s_both_toggle.setChecked(true);
                    open_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
                    close_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
                    s_both_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                    setFilterCount();
                } else {
                    // The store list is cleared only when neither of the other two status toggles
                    // is checked.
                    if (!close_toggle.isChecked() && !open_toggle.isChecked()) {
                        if (storeFilterList != null) {
                            storeFilterList.clear();
                            global.setStoreFilterList(null);
                            FilterPrefrences.setStoreTypeFilter(storeFilterList, mActivity);
                        }
                    }
                    s_both_toggle.setChecked(false);
                    s_both_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
                    setFilterCount();
                }
                break;
            }
            // "close" maps to store_open_status 2 in showStores.
            case R.id.close_toggle: {
                SharedPrefrencesHelper.setIsFilter(true, mActivity);
                if (b) {
                    if (storeFilterList != null) {
                        storeFilterList.clear();
                        storeFilterList.add("close");
                    } else {
                        storeFilterList = new ArrayList<>();
                        storeFilterList.add("close");
                    }
                    global.setStoreFilterList(storeFilterList);
                    FilterPrefrences.setStoreTypeFilter(storeFilterList, mActivity);
                    open_toggle.setChecked(false);
                    close_toggle.setChecked(true);
                    s_both_toggle.setChecked(false);
                    open_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
                    close_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                    s_both_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
                    setFilterCount();
                } else {
                    if (!open_toggle.isChecked() && !s_both_toggle.isChecked()) {
                        if (storeFilterList != null) {
                            storeFilterList.clear();
                            global.setStoreFilterList(null);
                            FilterPrefrences.setStoreTypeFilter(storeFilterList, mActivity);
                        }
                    }
                    close_toggle.setChecked(false);
                    close_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
                    setFilterCount();
                }
                break;
            }
            // "open" maps to store_open_status 1 in showStores.
            case R.id.open_toggle: {
                SharedPrefrencesHelper.setIsFilter(true, mActivity);
                if (b) {
                    if (storeFilterList != null) {
                        storeFilterList.clear();
                        storeFilterList.add("open");
                    } else {
                        storeFilterList = new ArrayList<>();
                        storeFilterList.add("open");
                    }
                    global.setStoreFilterList(storeFilterList);
                    FilterPrefrences.setStoreTypeFilter(storeFilterList, mActivity);
                    open_toggle.setChecked(true);
                    close_toggle.setChecked(false);
                    s_both_toggle.setChecked(false);
                    open_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                    close_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
                    s_both_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
                    setFilterCount();
                } else {
                    if (!close_toggle.isChecked() && !s_both_toggle.isChecked()) {
                        if (storeFilterList != null) {
                            storeFilterList.clear();
                            global.setStoreFilterList(null);
                            FilterPrefrences.setStoreTypeFilter(storeFilterList, mActivity);
                        }
                    }
                    open_toggle.setChecked(false);
                    open_textView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
                    setFilterCount();
                }
                break;
            }
            // Other views fire nothing, because only the seven toggles registered in listners use
            // this listener.
            default:
                break;
        }
    }

    /**
     * Required by OnConnectionFailedListener, since Global builds the client with this activity as
     * the listener. The body is empty, so connection failures have no effect on this screen.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}
