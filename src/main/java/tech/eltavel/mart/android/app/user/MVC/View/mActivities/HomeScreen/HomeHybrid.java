/*
 * Runs the shopper's home screen. It binds the toolbar, drawer, search header and several lists,
 * then fills them from a chain of server calls whose replies all come back through OnPostExecute.
 * In the default mode the chain runs top-level categories, banners, featured stores, featured
 * catalog items and recently viewed items. When AppConstants.StoreDetailWithStoreSetId is set, the
 * chain starts with the store-set catalogs instead and the store section stays hidden. Whether the
 * cart already holds a saved search point decides if onResume asks for location permission, which
 * leads through GPS checks to getLocation saving a new point, or only refreshes the header. Many
 * views sit in public static fields, so they can be reached through the class name.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import me.angeldevil.autoscrollviewpager.AutoScrollViewPager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Controller.IAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Controller.ParserHelper;
import tech.eltavel.mart.android.app.common.MVC.Controller.asyncTask.ComonAsyncTaskFiles.CommonAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Model.BannerModels.BannerModel;
import tech.eltavel.mart.android.app.common.MVC.Model.BannerModels.BannerSearchParams;
import tech.eltavel.mart.android.app.common.MVC.Model.BannerModels.BannerType;
import tech.eltavel.mart.android.app.common.MVC.Model.Cart.Cart;
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.CatalogItem;
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.CatalogItemSearchParams;
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.SearchParams;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.DeliveryMode;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.Store;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreCatalog;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreCategory;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreWrapper;
import tech.eltavel.mart.android.app.common.MVC.Model.User;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.GPSTracker;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.BannerAdapterNew;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.CatagoryAdapter;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.CatalogImageAdapter;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.RecentViewAdapter;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.StoresAdapter;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.TopDealAdapter;
import tech.eltavel.mart.android.app.user.MVC.Model.FilterPrefrences;
import tech.eltavel.mart.android.app.user.MVC.Model.LocationPrefrences;
import tech.eltavel.mart.android.app.user.MVC.Model.WishListIdModel;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Account.NewLoginScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Cart.CartScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Common.AllCategoryScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.FilterActivity;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.ManualLocationScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.OfferScreen;
import tech.eltavel.mart.android.app.user.application.Global;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;
import tech.eltavel.mart.android.app.user.utils.ApplicationConstants;
import tech.eltavel.mart.android.app.user.utils.CustomAutoCompleteTextView_;
import tech.eltavel.mart.android.app.user.utils.Util;

/**
 * Acts as its own click listener, text watcher, Google API failure listener and IAsyncTask
 * callback target. Every request it starts passes `this`, and each reply arrives in OnPostExecute
 * keyed by the operation path string.
 */
public class HomeHybrid extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener, TextWatcher, IAsyncTask {


    /**
     * Set in onCreate and used as the Context for every helper call; because it is static, it
     * refers to the most recently created instance.
     */
    private static Activity mActivity;
    /**
     * Public static view references are assigned in assignId and point at the views of the most
     * recently set-up instance; code elsewhere can change them through the class name.
     */
    public static Toolbar toolbar;
    public static TextView header_title_tv;
    private TextView offerTextView;
    public static DrawerLayout drawer;
    private ActionBarDrawerToggle toggle;
    private RecyclerView store_recyclerview;
    private AutoScrollViewPager bannerViewPager;
    /**
     * Image URLs for the auto-scrolling banner pager, rebuilt from scratch on every successful
     * banner reply.
     */
    private List<String> bannerImageUrlList;
    private ImageView headerLogoImageView;
    private RecyclerView topDealRecyclerView;
    private RecyclerView recent_recyclerview;
    public static RelativeLayout header_address_rev;
    private Gson gson;
    private GPSTracker gps;
    public static TextView city_area_tv;
    public static TextView cityname_tv;
    private TextView noDealTextView;
    private TextView noRecentTextView;
    private TextView topDealTextView;
    private LinearLayout topDealLayout;
    private LinearLayout storeLayout;
    public static TextView baloonTextView;
    private RecyclerView dealsRecyclerView;
    private RecyclerView categoryRecyclerView;
    public static CustomAutoCompleteTextView_ search_textview;
    public static LinearLayout address_container;
    public static RelativeLayout search_rev;
    public static RelativeLayout filter_rev;
    public static RelativeLayout clear_rev;
    public static RelativeLayout filterCountRev;
    public static TextView filter_count_text;
    public static ImageView search_icon_image;
    public static RelativeLayout search_container;
    public static RelativeLayout sideMenuParentView;
    /**
     * Fetched lazily from the Global application in onResume and then kept across resumes and
     * instances; it is null until the first onResume, and signOut depends on it.
     */
    public static GoogleApiClient googleApiClient;
    private Cart currentCart = null;
    private boolean isContact = false;
    public static RelativeLayout headerLogoLayout;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private int LOCATION_PERMISSION_CODE = 2;
    /**
     * Becomes true once a permission request has been made; combined with a missing grant, it
     * stops requestLocationPermission from prompting again on this instance.
     */
    private boolean isLocationPermissionAsked = false;
    /**
     * Featured stores from the latest Store.Search reply. An empty reply keeps the old contents,
     * and its size then picks between the "No more" and "No" messages.
     */
    private ArrayList<Store> storesList = new ArrayList<>();
    private List<CatalogItem> catalogItemList = new ArrayList<>();
    private List<CatalogItem> recentViewCatalogItemList = new ArrayList<>();
    private TextView allStoreTextView;
    private TextView allCategorytextView;
    private TextView noStoreTextView;
    private LinearLayout recentLayout;
    private TextView storeLabel;
    /**
     * Cart read in onCreate and again on each resume. getAllDeals reads its search point, and
     * getLocation writes a new point into it before saving.
     */
    private Cart mCart;
    /**
     * Set from the store-set catalogs reply and also saved through CartHelper as the current store
     * wrapper.
     */
    public static StoreWrapper storeWrapper;
    private List<StoreCategory> storeCategoryList;
    private static User currentUser;
    /**
     * Loaded in onCreate and left null if that read throws JSONException; setScreenTour reads the
     * site name from it, and the deal and recent adapters receive it.
     */
    private PlatformSettings platformSettings = null;


    /**
     * Chooses the layout, stores this instance as the shared activity, shows any pending
     * notification image, then loads the cart and platform settings before assignId binds views.
     * assignId must come after setContentView because it looks views up by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An "ItemSummary" row item type selects the second home layout; either layout must
        // declare every id that assignId looks up, or the later calls on those views fail.
        if (AppConstants.StoreCatalogRowItemType.equalsIgnoreCase("ItemSummary")) {
            setContentView(R.layout.activity_home_screen2);
        } else {
            setContentView(R.layout.activity_home_screen);
        }
        mActivity = this;
        gson = new Gson();
        // A stored notification image is shown in a dialog each time the screen is created.
        if (!CommonFunctions.isNullValue(SharedPrefrencesHelper.getNotificationImage(mActivity))) {
            CartHelper.showNotificationDailog(mActivity, SharedPrefrencesHelper.getNotificationImage(mActivity));
        }
        AppCommonFunctions.setStatusBarColor(this);
        // A JSONException here is only printed and leaves mCart or platformSettings null.
        try {
            mCart = CartHelper.getCurrentCart(mActivity);
            platformSettings = CartHelper.getPlatformSetting(mActivity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        assignId();

    }


    /**
     * Binds every view, sets up layout managers and the drawer toggle, fills label texts and
     * registers this activity as listener. Only the top-deal list depends on configuration:
     * "Double" gives a two-column grid, and any other value gives a vertical list.
     */
    private void assignId() {
        try {
            currentCart = CartHelper.getCurrentCart(mActivity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        sideMenuParentView = findViewById(R.id.sideMenuParentView);
        bannerViewPager = findViewById(R.id.bannerViewPager);
        baloonTextView = findViewById(R.id.baloonTextView);
        allCategorytextView = findViewById(R.id.allCategorytextView);
        search_icon_image = findViewById(R.id.search_icon_image);
        cityname_tv = findViewById(R.id.cityname_tv);
        city_area_tv = findViewById(R.id.city_area_tv);
        header_title_tv = findViewById(R.id.header_title_tv);
        drawer = findViewById(R.id.drawer_layout);
        header_address_rev = findViewById(R.id.header_address_rev);
        search_textview = findViewById(R.id.search_textview);
        search_container = findViewById(R.id.search_container);
        address_container = findViewById(R.id.address_container);
        search_rev = findViewById(R.id.search_rev);
        clear_rev = findViewById(R.id.clear_rev);
        filter_rev = findViewById(R.id.filter_rev);
        filter_count_text = findViewById(R.id.filterCountTV);
        filterCountRev = findViewById(R.id.filterCountRev);
        allStoreTextView = findViewById(R.id.allStoreTextView);
        offerTextView = findViewById(R.id.offerTextView);
        dealsRecyclerView = findViewById(R.id.dealsRecyclerView);
        // Hidden at setup; the deal replies fill the top-deal list instead.
        dealsRecyclerView.setVisibility(View.GONE);
        topDealRecyclerView = findViewById(R.id.topDealRecyclerView);
        topDealLayout = findViewById(R.id.topDealLayout);
        storeLayout = findViewById(R.id.storeLayout);
        noDealTextView = findViewById(R.id.noDealTextView);
        noStoreTextView = findViewById(R.id.noStoreTextView);
        storeLabel = findViewById(R.id.storeLabel);
        headerLogoLayout = findViewById(R.id.headerLogoLayout);
        headerLogoImageView = findViewById(R.id.headerLogoImageView);
        topDealTextView = findViewById(R.id.topDealTextView);
        recentLayout = findViewById(R.id.recentLayout);
        noRecentTextView = findViewById(R.id.noRecentTextView);
        recent_recyclerview = findViewById(R.id.recent_recyclerview);
        // These texts are built around whatever CartHelper returns for each placeholder token, so
        // the screen reads with the configured store or item wording.
        storeLabel.setText("Exclusive " + CartHelper.applyStoreLabel("@Stores", mActivity));
        allStoreTextView.setText("All " + CartHelper.applyStoreLabel("@Stores", mActivity));
        noStoreTextView.setText("Exclusive " + CartHelper.applyStoreLabel("@Stores", mActivity) + " Not Available");
        noDealTextView.setText("Top " + CartHelper.applyItemLabel("@Item ", mActivity) + " Not Available");
        allCategorytextView.setText(CartHelper.applyStoreCategoryLabel("@StoreCategories", mActivity));
        // Store-set mode labels the item section "Top Products"; otherwise it reads "Top Deals".
        if (AppConstants.StoreDetailWithStoreSetId) {
            topDealTextView.setText("Top Products");
        } else {
            topDealTextView.setText("Top Deals");
        }
        if (AppConstants.StoreCatalogRowItemCount.equalsIgnoreCase("Double")) {
            GridLayoutManager mLayoutManager2 = new GridLayoutManager(mActivity, 2);
            topDealRecyclerView.setLayoutManager(mLayoutManager2);
            topDealRecyclerView.setHasFixedSize(true);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
            topDealRecyclerView.setLayoutManager(layoutManager);
            topDealRecyclerView.setHasFixedSize(true);
        }
        categoryRecyclerView = findViewById(R.id.categoryRecyclerView);
        // The category row scrolls horizontally; in store-set mode the catalogs reply puts catalog
        // images into this same list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        categoryRecyclerView.setLayoutManager(layoutManager);
        categoryRecyclerView.setHasFixedSize(true);
        store_recyclerview = findViewById(R.id.store_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        store_recyclerview.setLayoutManager(linearLayoutManager);
        store_recyclerview.setHasFixedSize(true);
        // This vertical manager is replaced with a horizontal one each time setRecentViewAdapter
        // runs.
        LinearLayoutManager linearManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        recent_recyclerview.setLayoutManager(linearManager);
        recent_recyclerview.setHasFixedSize(true);
        // syncState draws the toggle's indicator, while the navigation click set below opens the
        // drawer from the start edge directly.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        toggle.syncState();
        search_rev.setOnClickListener(this);
        search_icon_image.setBackgroundResource(R.mipmap.n_header_search);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.START);
            }
        });
        // The menu bitmap is scaled to 50 by 62 pixels here; onResume swaps in a 46 by 45 version,
        // so after the first resume the smaller icon is the one shown.
        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.menu_icon)).getBitmap();
        Drawable drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, 50, 62, true));
        toolbar.setNavigationIcon(drawable);
        toolbar.setPadding(0, 0, 0, 0);
        // Clears the stored notification data each time the views are set up.
        SharedPrefrencesHelper.setNotificationData("", mActivity);
        search_textview.addTextChangedListener(this);
        clear_rev.setOnClickListener(this);
        filter_rev.setOnClickListener(this);
        search_rev.setOnClickListener(this);
        allStoreTextView.setOnClickListener(this);
        address_container.setOnClickListener(this);
        search_textview.addTextChangedListener(this);
        baloonTextView.setOnClickListener(this);
        offerTextView.setOnClickListener(this);
        allCategorytextView.setOnClickListener(this);
    }

    /**
     * Starts the default-mode chain by requesting top-level store categories with only the default
     * parameters; OnPostExecute handles the reply and then requests banners. Without a network,
     * only a toast appears and nothing is requested.
     */
    private void getCategory() {
        if (CommonFunctions.isNetWorking(mActivity)) {
            Hashtable<String, String> defaultParameters = CartHelper.getDefaultParameters(mActivity);
            CommonAsyncTask commonAsyncTask = new CommonAsyncTask(null, defaultParameters, "/mart/api/execute?op=StoreCategory.GetTopLevelStoreCategories", AppConstants.AppBaseURL, this);
            commonAsyncTask.execute();
        } else {
            CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
        }
    }

    /**
     * Required by IAsyncTask; the caller here is an activity, so there is no fragment to return.
     */
    @Override
    public Fragment getFragment() {
        return null;
    }

    /**
     * Asks for fine location with LOCATION_PERMISSION_CODE. It returns early only when a request
     * was already made and the permission is still missing, so a denying user is prompted at most
     * once per instance. When the permission is already granted, the request is sent again and the
     * result callback reports the grant.
     */
    private void requestLocationPermission() {
        if (isLocationPermissionAsked && ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        isLocationPermissionAsked = true;
        ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.ACCESS_FINE_LOCATION);
        //And finally ask for the permission
        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_CODE);
    }

    /**
     * Refreshes the side menu and starts loading content on every return to the screen, then uses
     * the cart's search point to decide whether to ask for location. A missing point, or one of
     * exactly 0.0, 0.0, counts as unset: latitude 0.0 with longitude 0.0 leads to
     * requestLocationPermission, while 12.9 with 77.6 goes straight to setScreenTour.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Marks Home as the selected screen on every resume; getLocation and the cart button
            // case set the same value.
            SharedPrefrencesHelper.setSelectedScreen("Home", mActivity);
            Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.menu_icon)).getBitmap();
            Drawable drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, 46, 45, true));
            toolbar.setNavigationIcon(drawable);
            toolbar.setPadding(0, 0, 0, 0);
            // The current user is read again from CartHelper on every resume.
            currentUser = CartHelper.getCurrentUser(mActivity);
            // The client is created once and then kept in the static field across resumes and
            // instances.
            if (googleApiClient == null) {
                googleApiClient = ((Global) getApplication()).getGoogleApiClient(this, this);
            }
            // The side menu is rebuilt on every resume from the drawer, the client and the parent
            // view.
            CartHelper.setSideMenuItemsNew(mActivity, drawer, googleApiClient, sideMenuParentView);
            // Posting to a Handler runs the load after onResume returns. Store-set mode loads
            // store catalogs and hides the store section, while the default mode shows it and
            // starts with categories. The loading dialog opened here is closed by the
            // recently-viewed reply or by OnErrorMessage.
            if (AppConstants.StoreDetailWithStoreSetId) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        AppCommonFunctions.showDialog(mActivity);
                        getStoreDetails();
                        storeLayout.setVisibility(View.GONE);
                    }
                });
            } else {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        storeLayout.setVisibility(View.VISIBLE);
                        AppCommonFunctions.showDialog(mActivity);
                        getCategory();
                    }
                });
            }
            try {
                // mCart is refreshed so that later getAllDeals and getLocation calls work on the
                // saved cart.
                mCart = CartHelper.getCurrentCart(mActivity);
                if (CartHelper.getCurrentCart(mActivity).getSearch_params() != null) {
                    if (CartHelper.getCurrentCart(mActivity).getSearch_params().getLatitude() == 0.000000 && CartHelper.getCurrentCart(mActivity).getSearch_params().getLongitude() == 0.000000) {
                        requestLocationPermission();
                    } else {
                        setScreenTour();
                    }
                } else {
                    requestLocationPermission();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the store set's catalogs with sections and items. A positive
     * AppConstants.storeSetId is sent as store_set_id; otherwise store_set_id is "0" and store_id
     * is empty. The search params carry currentItemsOnly false and travel as JSON under
     * "search_params".
     */
    private void getStoreDetails() {
        if (CommonFunctions.isNetWorking(mActivity)) {
            AppCommonFunctions.showDialog(mActivity);
            Hashtable<String, String> hashtable = new Hashtable<>();
            if (AppConstants.storeSetId > 0) {
                hashtable.put("store_set_id", String.valueOf(AppConstants.storeSetId));
            } else {
                hashtable.put("store_set_id", "0");
                hashtable.put("store_id", "");
            }
            SearchParams searchParams = new SearchParams();
            searchParams.setCurrentItemsOnly(false);
            String search_params = gson.toJson(searchParams);
            hashtable.put("search_params", search_params);
            Hashtable<String, String> defaultParameters = CartHelper.getDefaultParameters(mActivity);
            CommonAsyncTask commonAsyncTask = new CommonAsyncTask(hashtable, defaultParameters, "/mart/api/execute?op=Store.GetStoreCatalogsWithSectionsAndItemsByStoreSetId", AppConstants.AppBaseURL, this);
            commonAsyncTask.execute();
        } else {
            CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
        }
    }

    /**
     * Rebuilds the drawer menu the same way onResume does; because it is public, it can be called
     * on this activity from outside.
     */
    public void callSideMenu() {
        CartHelper.setSideMenuItemsNew(mActivity, drawer, googleApiClient, sideMenuParentView);
    }



    /**
     * Routes taps by view id; most cases open another screen with the slide-in animation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.allCategorytextView:
                mActivity.startActivity(new Intent(mActivity, AllCategoryScreen.class));
                mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                break;
            case R.id.allStoreTextView:
                // The all-stores link and the search button both set ApplicationConstants.HOME and
                // the first-call flag before opening ContainerScreen; only the all-stores link
                // passes key "home".
                ApplicationConstants.HOME = true;
                SharedPrefrencesHelper.setIsFirstCall(true, mActivity);
                mActivity.startActivity(new Intent(mActivity, ContainerScreen.class).putExtra("key", "home"));
                mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                break;
            case R.id.offerTextView:
                mActivity.startActivity(new Intent(mActivity, OfferScreen.class));
                mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                break;
            case R.id.filter_rev:
                // The filter button and the balloon open the same filter screen with key
                // "home_deal".
                mActivity.startActivity(new Intent(mActivity, FilterActivity.class).putExtra("key", "home_deal"));
                mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                break;
            case R.id.baloonTextView:
                mActivity.startActivity(new Intent(mActivity, FilterActivity.class).putExtra("key", "home_deal"));
                mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                break;
            case R.id.clear_rev:

                // Clearing empties the local store list and the saved search token and key. It
                // then puts ContainerScreen's static header views back in their unsearched state
                // and reloads featured items from page 0.
                storesList.clear();
                SharedPrefrencesHelper.setSearchToken("", mActivity);
                SharedPrefrencesHelper.setStoreSearchKey("", mActivity);
                ContainerScreen.search_rev.setVisibility(View.VISIBLE);
                ContainerScreen.filter_rev.setVisibility(View.VISIBLE);
                ContainerScreen.baloonTextView.setVisibility(View.GONE);
                ContainerScreen.clear_rev.setVisibility(View.GONE);
                ContainerScreen.search_textview.setText("");
                ContainerScreen.search_icon_image.setBackgroundResource(R.mipmap.n_cross);
                getAllDeals(0);
                break;
            case R.id.search_rev:
                SharedPrefrencesHelper.setIsFirstCall(true, mActivity);
                ApplicationConstants.HOME = true;
                // Opens ContainerScreen with no transition animation.
                startActivity(new Intent(mActivity, ContainerScreen.class));
                overridePendingTransition(0, 0);
                break;
            case R.id.address_container:
                // Lets the user pick a location by hand; the screen receives key "home_deal".
                mActivity.startActivity(new Intent(mActivity, ManualLocationScreen.class).putExtra("key", "home_deal"));
                mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                break;
            case R.id.floating_btn:
                SharedPrefrencesHelper.setSelectedScreen("Home", mActivity);
                mActivity.startActivity(new Intent(mActivity, CartScreen.class).putExtra("key", "home"));
                mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                break;
            default:
                break;
        }
    }

    /**
     * All three TextWatcher callbacks are empty, so the watchers added in assignId do nothing when
     * the user types.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * Closes the drawer when it is open; otherwise CartHelper shows an exit confirmation. The
     * drawer is looked up by id again rather than taken from the static field.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            CartHelper.customAlertDialog(mActivity,
                    null,
                    null,
                    "Are you sure you want to exit?",
                    "");
        }
    }

    /**
     * Google API connection failures are ignored.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Clears local utility data, then logs out of Facebook, clears the stored user id, email and
     * name, shows a toast and opens the login screen. When the Google client is connected, these
     * steps run only after Google sign-out reports back; otherwise they run at once. If onResume
     * has not yet set googleApiClient, isConnected throws and the outer catch ends the method
     * right after RemoveUtils.
     */
    public void signOut() {
        try {
            Util.RemoveUtils(mActivity);
            if (googleApiClient.isConnected()) {
                Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        try {
                            LoginManager.getInstance().logOut();
                            Util.setUserId(mActivity, null);
                            Util.setUserEMail(mActivity, null);
                            Util.setUserName(mActivity, null);
                            Toast.makeText(mActivity, "Logout Successfully", Toast.LENGTH_SHORT).show();
                            mActivity.startActivity(new Intent(mActivity, NewLoginScreen.class));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                try {
                    LoginManager.getInstance().logOut();
                    Util.setUserId(mActivity, null);
                    Util.setUserEMail(mActivity, null);
                    Util.setUserName(mActivity, null);
                    Toast.makeText(mActivity, "Logout Suceessful", Toast.LENGTH_SHORT).show();
                    mActivity.startActivity(new Intent(mActivity, NewLoginScreen.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on the location request code. A grant with a network goes on to
     * showLocationAndLoadWebView, and a grant without one only shows a toast. On denial, and only
     * while the cart has no usable point, the header switches to address mode with the hint
     * "Select Location" and hides the search, filter, balloon and clear buttons.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_CODE) {
            // An empty grantResults array, as Android delivers when the request is interrupted, is
            // handled like a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (CommonFunctions.isNetWorking(mActivity)) {
                    showLocationAndLoadWebView();
                } else {
                    CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
                }
            } else {
                try {
                    if (CartHelper.getCurrentCart(mActivity).getSearch_params() != null) {
                        if (CartHelper.getCurrentCart(mActivity).getSearch_params().getLatitude() == 0.000000 && CartHelper.getCurrentCart(mActivity).getSearch_params().getLongitude() == 0.000000) {
                            search_textview.setText("");
                            header_title_tv.setVisibility(View.GONE);
                            address_container.setVisibility(View.VISIBLE);
                            header_address_rev.setVisibility(View.VISIBLE);
                            search_container.setVisibility(View.GONE);
                            search_rev.setVisibility(View.GONE);
                            filter_rev.setVisibility(View.GONE);
                            baloonTextView.setVisibility(View.GONE);
                            clear_rev.setVisibility(View.GONE);
                            cityname_tv.setHint("Select Location");
                            city_area_tv.setVisibility(View.GONE);
                        }
                    } else {
                        search_textview.setText("");
                        header_title_tv.setVisibility(View.GONE);
                        address_container.setVisibility(View.VISIBLE);
                        header_address_rev.setVisibility(View.VISIBLE);
                        search_container.setVisibility(View.GONE);
                        search_rev.setVisibility(View.GONE);
                        filter_rev.setVisibility(View.GONE);
                        baloonTextView.setVisibility(View.GONE);
                        clear_rev.setVisibility(View.GONE);
                        cityname_tv.setHint("Select Location");
                        city_area_tv.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs after the permission is granted. With GPS on, an unset cart point leads to getLocation;
     * with GPS off, it leads to the settings prompt. A cart that already has a point only
     * refreshes the header through setScreenTour in either case.
     */
    private void showLocationAndLoadWebView() {
        if (CommonFunctions.CheckIsGpsEnable(mActivity)) {
            try {
                if (CartHelper.getCurrentCart(mActivity).getSearch_params() != null) {
                    if (CartHelper.getCurrentCart(mActivity).getSearch_params().getLatitude() == 0.000000 && CartHelper.getCurrentCart(mActivity).getSearch_params().getLongitude() == 0.000000) {
                        getLocation();
                    } else {
                        setScreenTour();
                    }
                } else {
                    getLocation();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (CartHelper.getCurrentCart(mActivity).getSearch_params() != null) {
                    if (CartHelper.getCurrentCart(mActivity).getSearch_params().getLatitude() == 0.000000 && CartHelper.getCurrentCart(mActivity).getSearch_params().getLongitude() == 0.000000) {
                        gpsAlertBox();
                    } else {
                        setScreenTour();
                    }
                } else {
                    gpsAlertBox();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Shows a prompt that cannot be cancelled: "ok" opens the system location settings, and "No"
     * only closes it. Coming back from settings resumes this activity, and onResume's point check
     * leads through the permission request back to showLocationAndLoadWebView.
     */
    private void gpsAlertBox() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
        alertDialog.setMessage("Your GPS is turned off. Please enable to find stores");
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("ok",new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                mActivity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton("No",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }


    /**
     * Resolves the device location. A fix reported as exactly 0.0, 0.0 is treated as no fix: the
     * header switches to "Select Location" and nothing is saved. A real fix becomes the cart's
     * search point.
     */
    public void getLocation() {
        // A new GPSTracker is created on every call.
        gps = new GPSTracker(mActivity);
        if (gps.canGetLocation()) {
            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();
            Location gpsLocation = gps.getLocation();
            // The address is looked up before the zero check, so the lookup also runs for a 0.0,
            // 0.0 fix.
            String currentAddress = CommonFunctions.AddressFromLocation(mActivity, gpsLocation);
            if (latitude == 0.000000 && longitude == 0.000000) {
                search_textview.setText("");
                header_title_tv.setVisibility(View.GONE);
                address_container.setVisibility(View.VISIBLE);
                header_address_rev.setVisibility(View.VISIBLE);
                search_container.setVisibility(View.GONE);
                // Unlike the denial path in onRequestPermissionsResult, search and filter stay
                // visible here.
                search_rev.setVisibility(View.VISIBLE);
                filter_rev.setVisibility(View.VISIBLE);
                baloonTextView.setVisibility(View.GONE);
                clear_rev.setVisibility(View.GONE);
                cityname_tv.setHint("Select Location");
                city_area_tv.setVisibility(View.GONE);
            } else {
                if (CommonFunctions.isNetWorking(mActivity)) {
                    try {
                        // The whole resolved address is stored as the city and the area is
                        // cleared, so setScreenTour fills one line and hides the area view.
                        LocationPrefrences.setCurrentAddressCity(currentAddress, mActivity);
                        LocationPrefrences.setCurrentAddressArea("", mActivity);

                        // Uses the Store SearchParams type that the cart holds, not the Catalog
                        // SearchParams imported at the top.
                        tech.eltavel.mart.android.app.common.MVC.Model.Store.SearchParams searchParams = new tech.eltavel.mart.android.app.common.MVC.Model.Store.SearchParams();
                        searchParams.setLatitude(latitude);
                        searchParams.setLongitude(longitude);
                        searchParams.setUser_address(currentAddress);
                        // Every new point is saved with delivery mode BOTH.
                        searchParams.setDelivery_mode(DeliveryMode.BOTH);

                        // mCart must be non-null here; it comes from onCreate or onResume.
                        mCart.setSearch_params(searchParams);
                        CartHelper.setCurrentCart(mCart, mActivity);

                        // Clearing the search key, token and filter preferences drops any search
                        // tied to the previous point.
                        SharedPrefrencesHelper.setStoreSearchKey("", mActivity);
                        SharedPrefrencesHelper.setSearchToken("", mActivity);
                        SharedPrefrencesHelper.setSelectedScreen("Home", mActivity);
                        SharedPrefrencesHelper.setIsFirstCall(true, mActivity);
                        FilterPrefrences.removeFilterPreferences(mActivity);

                        // setScreenTour runs after the city is saved, so the header shows the new
                        // address.
                        setScreenTour();
                        // Restarts the chain at featured stores, which goes on to featured items
                        // and recently viewed items; the network was checked just above, so the
                        // else branch runs only if the connection drops in between.
                        if (CommonFunctions.isNetWorking(mActivity)) {
                            getExclusiveStores();
                        } else {
                            CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
                }
            }
        } else {
            // When no location can be obtained, GPSTracker's own settings alert is shown and no
            // request is sent.
            gps.showSettingsAlert();
        }
    }

    /**
     * Puts the header into its normal state once a point is known: a logo or the site name, with
     * search and filter shown only outside store-set mode. The address container is hidden in both
     * branches, yet the city and area texts are still filled from LocationPrefrences, and an empty
     * area hides the area line. The site-name branch needs platformSettings to be loaded.
     */
    private void setScreenTour() {
        if (AppConstants.IsHeaderLogo) {
            address_container.setVisibility(View.GONE);
            header_title_tv.setVisibility(View.GONE);
            headerLogoLayout.setVisibility(View.VISIBLE);
            headerLogoImageView.setBackgroundResource(R.mipmap.header_logo);
        } else {
            headerLogoLayout.setVisibility(View.GONE);
            address_container.setVisibility(View.GONE);
            header_title_tv.setVisibility(View.VISIBLE);
            header_title_tv.setText(platformSettings.getDerived_settings().getSite_name());
        }
        if (AppConstants.StoreDetailWithStoreSetId) {
            filter_rev.setVisibility(View.GONE);
            search_rev.setVisibility(View.GONE);
        } else {
            filter_rev.setVisibility(View.VISIBLE);
            search_rev.setVisibility(View.VISIBLE);
        }
        search_container.setVisibility(View.GONE);
        cityname_tv.setText(LocationPrefrences.getCurrentAddressCity(mActivity));
        city_area_tv.setText(LocationPrefrences.getCurrentAddressArea(mActivity));
        if (LocationPrefrences.getCurrentAddressArea(mActivity).equalsIgnoreCase("")) {
            city_area_tv.setVisibility(View.GONE);
        } else {
            city_area_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Context handed to the async tasks through IAsyncTask.
     */
    @Override
    public Context getContext() {
        return mActivity;
    }

    /**
     * Nothing happens before a request starts; the callers show the loading dialog instead.
     */
    @Override
    public void OnPreExecute() {
    }

    /**
     * Dispatches each reply by its operation path, compared case-insensitively with the path that
     * started the request. Five branches start the next request and so form the load chain:
     * categories or store-set catalogs go to banners; banners go to featured stores, featured
     * items or recent items; stores go to items; and items go to recently viewed items. The
     * wish-list branches only show a toast.
     */
    @Override
    public void OnPostExecute(String operation, JSONObject jsonObject) {
        if (operation.equalsIgnoreCase("/mart/api/execute?op=StoreCategory.GetTopLevelStoreCategories")) {
            try {
                if (jsonObject.getBoolean("success")) {
                    // getJSONArray throws when "data" is missing or not an array; the catch then
                    // shows the exception text, and banners are still requested.
                    JSONArray jsonElements = jsonObject.getJSONArray("data");
                    if (!CommonFunctions.isNullValue(jsonObject.getString("data")) && jsonElements.length() > 0) {
                        categoryRecyclerView.setVisibility(View.VISIBLE);
                        // A fresh list is built for each non-empty reply; an empty array leaves
                        // the previous adapter in place.
                        storeCategoryList = new ArrayList<>();
                        storeCategoryList.clear();
                        for (int i = 0; i < jsonElements.length(); i++) {
                            StoreCategory storeCategory = ParserHelper.parseStoreCategory(jsonElements.getJSONObject(i));
                            storeCategoryList.add(storeCategory);
                        }
                        CatagoryAdapter adapter = new CatagoryAdapter(mActivity, storeCategoryList);
                        categoryRecyclerView.setAdapter(adapter);
                    }
                } else {
                    if (jsonObject.has("message")) {
                        CommonFunctions.showToast(mActivity, "" + jsonObject.getString("message"));
                    } else {
                        CommonFunctions.showToast(mActivity, "No category found");
                    }
                }
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
            // Sits after the try, so banners load even when the category request fails.
            getBanners();
        }
        else if (operation.equalsIgnoreCase("/mart/api/execute?op=Store.Search")) {
            try {
                if (jsonObject.getBoolean("success")) {
                    if (!CommonFunctions.isNullValue(jsonObject.getString("data"))) {
                        JSONArray jsonElements = jsonObject.getJSONArray("data");
                        // An empty page keeps any stores already shown: with three stores listed
                        // the toast says "No more", and with none the store section is hidden.
                        if (jsonElements.length() == 0) {
                            if (storesList.size() > 0) {
                                noStoreTextView.setVisibility(View.GONE);
                                storeLayout.setVisibility(View.VISIBLE);
                                store_recyclerview.setVisibility(View.VISIBLE);
                                CommonFunctions.showToast(mActivity, "No more " + CartHelper.applyStoreLabel("@Store", mActivity) + " found");
                            } else {
                                noStoreTextView.setVisibility(View.VISIBLE);
                                storeLayout.setVisibility(View.GONE);
                                store_recyclerview.setVisibility(View.GONE);
                                CommonFunctions.showToast(mActivity, "No " + CartHelper.applyStoreLabel("@Store", mActivity) + " found");
                            }

                        } else {
                            noStoreTextView.setVisibility(View.GONE);
                            storeLayout.setVisibility(View.VISIBLE);
                            store_recyclerview.setVisibility(View.VISIBLE);
                            // A non-empty reply replaces the list and is also saved through
                            // setSearchList.
                            storesList.clear();
                            for (int i = 0; i < jsonElements.length(); i++) {
                                Store store = ParserHelper.parseStore(jsonElements.getJSONObject(i));
                                storesList.add(store);
                            }
                            SharedPrefrencesHelper.setSearchList(storesList, mActivity);
                            setStoreAdapter(storesList, mActivity);
                        }
                    } else {
                        noStoreTextView.setVisibility(View.VISIBLE);
                        store_recyclerview.setVisibility(View.GONE);
                        storeLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (jsonObject.has("message")) {
                        String errorMessage = jsonObject.getString("message");
                        CommonFunctions.showToast(mActivity, "" + errorMessage);
                    } else {
                        CommonFunctions.showToast(mActivity, "No nearby " + CartHelper.applyStoreLabel("@Store", mActivity));
                    }
                }
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
            // Featured items always load next from page 0, whatever this reply held.
            getAllDeals(0);
        }
        else if (operation.equalsIgnoreCase("/mart/api/execute?op=Catalog.SearchCatalogItems")) {
            try {
                if (jsonObject.getBoolean("success")) {
                    if (!CommonFunctions.isNullValue(jsonObject.getString("data"))) {
                        JSONArray jsonElements = jsonObject.getJSONArray("data");
                        if (jsonElements.length() > 0) {
                            // Items replace the previous list, and a new adapter is built instead
                            // of updating the old one.
                            catalogItemList.clear();
                            noDealTextView.setVisibility(View.GONE);
                            topDealRecyclerView.setVisibility(View.VISIBLE);
                            for (int i = 0; i < jsonElements.length(); i++) {
                                CatalogItem catalogItem = ParserHelper.parseCatalogItem(jsonElements.getJSONObject(i));
                                catalogItemList.add(catalogItem);
                            }
                            setStoreAdapterNew(catalogItemList, mActivity);
                        } else {
                            noDealTextView.setVisibility(View.VISIBLE);
                            topDealRecyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        noDealTextView.setVisibility(View.VISIBLE);
                        topDealRecyclerView.setVisibility(View.GONE);
                    }
                } else {
                    if (jsonObject.has("message")) {
                        String errorMessage = jsonObject.getString("message");
                        CommonFunctions.showToast(mActivity, "" + errorMessage);
                    } else {
                        CommonFunctions.showToast(mActivity, "No " + CartHelper.applyItemLabel("@Item", mActivity));
                    }
                }
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
            getRecentViewItem();
        }
        else if (operation.equalsIgnoreCase("/mart/api/execute?op=User.GetRecentlyViewedItems")) {
            // This reply is the last step of the chain, so the loading dialog closes as soon as it
            // arrives.
            AppCommonFunctions.dismissDialog();
            try {
                if (jsonObject.getBoolean("success")) {
                    if (!CommonFunctions.isNullValue(jsonObject.getString("data"))) {
                        JSONArray jsonElements = jsonObject.getJSONArray("data");
                        if (jsonElements.length() > 0) {
                            // A non-empty reply shows the recent section; an empty one hides the
                            // whole section and shows the empty-state text.
                            recentLayout.setVisibility(View.VISIBLE);
                            recentViewCatalogItemList.clear();
                            noRecentTextView.setVisibility(View.GONE);
                            recent_recyclerview.setVisibility(View.VISIBLE);
                            for (int i = 0; i < jsonElements.length(); i++) {
                                CatalogItem catalogItem = ParserHelper.parseCatalogItem(jsonElements.getJSONObject(i));
                                recentViewCatalogItemList.add(catalogItem);
                            }
                            setRecentViewAdapter(recentViewCatalogItemList, mActivity);
                        } else {
                            noRecentTextView.setText("No recent" + CartHelper.applyItemLabel("@item", mActivity));
                            recentLayout.setVisibility(View.GONE);
                            noRecentTextView.setVisibility(View.VISIBLE);
                            recentLayout.setVisibility(View.GONE);
                        }
                    } else {
                        noRecentTextView.setText("No recent" + CartHelper.applyItemLabel("@item", mActivity));
                        recentLayout.setVisibility(View.GONE);
                        noRecentTextView.setVisibility(View.VISIBLE);
                        recentLayout.setVisibility(View.GONE);
                    }
                } else {
                    AppCommonFunctions.dismissDialog();
                    if (jsonObject.has("message")) {
                        String errorMessage = jsonObject.getString("message");
                        CommonFunctions.showToast(mActivity, "" + errorMessage);
                    } else {
                        CommonFunctions.showToast(mActivity, "No " + CartHelper.applyItemLabel("@Item", mActivity));
                    }
                    AppCommonFunctions.dismissDialog();
                }
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        }
        else if (operation.equalsIgnoreCase("/mart/api/execute?op=Store.GetStoreCatalogsWithSectionsAndItemsByStoreSetId")) {
            try {
                // success is read as a string and compared to "true", so both a JSON boolean true
                // and the text "true" pass.
                if (jsonObject.getString("success").equalsIgnoreCase("true")) {
                    if (!CommonFunctions.isNullValue(jsonObject.getString("data"))) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        // The parsed wrapper is kept in the static field and saved through
                        // CartHelper as both the current store and the current store wrapper.
                        storeWrapper = ParserHelper.parseStoreWrapper(jsonData);
                        CartHelper.setCurrentStore(storeWrapper.getStore(), mActivity);
                        CartHelper.setCurrentStoreWrapper(storeWrapper, mActivity);
                        List<StoreCatalog> storeCatalogs = storeWrapper.getStore_catalogs();
                        // Catalog images go into the category list and take the place of the
                        // category adapter used in the default mode.
                        CatalogImageAdapter adapter = new CatalogImageAdapter(mActivity, storeCatalogs);
                        categoryRecyclerView.setAdapter(adapter);
                    }else{
                        CommonFunctions.showToast(mActivity, "No " + CartHelper.applyItemLabel("@Item", mActivity) + " available");
                    }
                } else {
                    if (jsonObject.has("message")) {
                        CommonFunctions.showToast(mActivity, "" + jsonObject.getString("message"));
                    } else {
                        CommonFunctions.showToast(mActivity, "No " + CartHelper.applyItemLabel("@Item", mActivity) + " available");
                    }
                }
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
            getBanners();
        }
        else if (operation.equalsIgnoreCase("/mart/api/execute?op=User.EnsureWishListItem")) {
            try {
                // The dialog closes whether or not the change succeeded; only success shows a
                // toast, and the locally stored wish list is not changed here.
                AppCommonFunctions.dismissDialog();
                if (jsonObject.getBoolean("success")) {
                    CommonFunctions.showToast(mActivity, CartHelper.applyItemLabel("@Item", mActivity) + " add in Wish List");
                }
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        }
        else if (operation.equalsIgnoreCase("/mart/api/execute?op=User.RemoveWishListItem")) {
            try {
                AppCommonFunctions.dismissDialog();
                if (jsonObject.getBoolean("success")) {
                    CommonFunctions.showToast(mActivity, CartHelper.applyItemLabel("@Item", mActivity) + " remove from Wish List");
                }
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        }
        else if (operation.equalsIgnoreCase("/mart/api/execute?op=Marketing.GetBannersForCurrentUser")) {
            try {
                if (jsonObject.getBoolean("success")) {
                    // optJSONArray returns null for a missing or non-array "data", and the null
                    // check catches that before any parsing.
                    JSONArray jsonElements = jsonObject.optJSONArray("data");
                    if(jsonElements != null && !CommonFunctions.isNullValue(jsonObject.getString("data")) && jsonElements.length()>0){
                        bannerImageUrlList = new ArrayList<>();
                        bannerImageUrlList.clear();
                        for (int i = 0; i < jsonElements.length(); i++) {
                            BannerModel bannerModel = ParserHelper.parseBannerModel(jsonElements.getJSONObject(i));
                            bannerImageUrlList.add(bannerModel.getImage_url());
                        }
                        BannerAdapterNew bannerAdapter = new BannerAdapterNew(mActivity, bannerImageUrlList);
                        bannerViewPager.setAdapter(bannerAdapter);
                        // Pages advance automatically with an interval of 2000, and the swipe is
                        // scaled by a factor of 5.0.
                        bannerViewPager.setScrollFactor(5.0);
                        bannerViewPager.startAutoScroll(2000);
                    }
                } else {
                    if (jsonObject.has("message")) {
                        CommonFunctions.showToast(mActivity, "" + jsonObject.getString("message"));
                    } else {
                        CommonFunctions.showToast(mActivity, "No category found");
                    }
                }
                // The next step depends on the cart point. With a point, the default mode loads
                // featured stores and store-set mode goes straight to items; without one, only
                // recently viewed items load. Because this sits inside the try, an exception while
                // handling the banners skips it.
                if (CartHelper.getCurrentCart(mActivity).getSearch_params() != null) {
                    if (!AppConstants.StoreDetailWithStoreSetId) {
                        getExclusiveStores();
                    }else{
                        getAllDeals(0);
                    }
                } else {
                    getRecentViewItem();
                }
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        }
    }

    /**
     * Switches the recent list to horizontal and gives the adapter the stored wish-list item ids
     * as strings so it can mark liked items; when there is no stored wish list, the id list is
     * empty.
     */
    private void setRecentViewAdapter(List<CatalogItem> recentViewCatalogItemList, Activity mActivity) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        recent_recyclerview.setLayoutManager(layoutManager);
        ArrayList<String> isLikeStatusLiat = new ArrayList<>();
        isLikeStatusLiat.clear();
        if (SharedPrefrencesHelper.getWishList(mActivity) != null) {
            ArrayList<WishListIdModel> wishList = SharedPrefrencesHelper.getWishList(mActivity);
            if (wishList != null) {
                for (int i = 0; i < wishList.size(); i++) {
                    isLikeStatusLiat.add(String.valueOf(wishList.get(i).getStore_catalog_item_id()));
                }
            }
        }
        RecentViewAdapter adapter = new RecentViewAdapter(mActivity, recentViewCatalogItemList, platformSettings, isLikeStatusLiat);
        recent_recyclerview.setAdapter(adapter);
    }

    private void getRecentViewItem() {
        if (CommonFunctions.isNetWorking(mActivity)) {
            Hashtable<String, String> defaultParameters = CartHelper.getDefaultParameters(mActivity);
            CommonAsyncTask commonAsyncTask = new CommonAsyncTask(null, defaultParameters, "/mart/api/execute?op=User.GetRecentlyViewedItems", AppConstants.AppBaseURL, this);
            commonAsyncTask.execute();
        } else {
            CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
        }
    }


    /**
     * Builds the same wish-list id list as setRecentViewAdapter, this time for the top-deal list,
     * which keeps the layout manager chosen in assignId.
     */
    private void setStoreAdapterNew(List<CatalogItem> catalogItemList, Activity mActivity) {
        ArrayList<String> isLikeStatusLiat = new ArrayList<>();
        isLikeStatusLiat.clear();
        if (SharedPrefrencesHelper.getWishList(mActivity) != null) {
            ArrayList<WishListIdModel> wishList = SharedPrefrencesHelper.getWishList(mActivity);
            if (wishList != null) {
                for (int i = 0; i < wishList.size(); i++) {
                    isLikeStatusLiat.add(String.valueOf(wishList.get(i).getStore_catalog_item_id()));
                }
            }
        }
        TopDealAdapter adapter = new TopDealAdapter(mActivity, catalogItemList, platformSettings, isLikeStatusLiat);
        topDealRecyclerView.setAdapter(adapter);
    }

    /**
     * Requests featured catalog items near the cart's stored point, five per page starting at
     * pageStart. Order counts are requested only when the row item type is "Deal". The search
     * params are read from mCart, which getLocation updates with a new device location, so that
     * cart must carry search params before this runs.
     */
    private void getAllDeals(int pageStart) {
        if (CommonFunctions.isNetWorking(mActivity)) {
            tech.eltavel.mart.android.app.common.MVC.Model.Store.SearchParams searchParams = mCart.getSearch_params();
            Hashtable<String, String> defaultParameters = CartHelper.getDefaultParameters(mActivity);
            CatalogItemSearchParams catalogItemSearchParams = new CatalogItemSearchParams();
            catalogItemSearchParams.setFeatured(true);
            catalogItemSearchParams.setLatitude(searchParams.getLatitude());
            catalogItemSearchParams.setLongitude(searchParams.getLongitude());
            catalogItemSearchParams.setPageStart(pageStart);
            if (AppConstants.StoreCatalogRowItemType.equalsIgnoreCase("Deal")) {
                catalogItemSearchParams.setWith_user_order_counts(true);
            }
            // A page size of 5 with pageStart 0, which every shown caller passes, requests the
            // first five featured items.
            catalogItemSearchParams.setPageSize(5);
            String search_params = new Gson().toJson(catalogItemSearchParams);
            Hashtable<String, String> hashtable = new Hashtable<>();
            hashtable.put("search_params", search_params);
            CommonAsyncTask commonAsyncTask = new CommonAsyncTask(hashtable, defaultParameters, "/mart/api/execute?op=Catalog.SearchCatalogItems", AppConstants.AppBaseURL, this);
            commonAsyncTask.execute();
        } else {
            CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
        }
    }


    /**
     * Asks Store.Search for featured stores and adds store_set_id only when
     * AppConstants.storeSetId is positive; no coordinates go into these params. The reply fills
     * the store list and then triggers getAllDeals(0).
     */
    private void getExclusiveStores() {
        if (CommonFunctions.isNetWorking(mActivity)) {
            Hashtable<String, String> defaultParameters = CartHelper.getDefaultParameters(mActivity);
            tech.eltavel.mart.android.app.common.MVC.Model.Store.SearchParams searchParams = new tech.eltavel.mart.android.app.common.MVC.Model.Store.SearchParams();
            searchParams.setFeatured(true);
            if (AppConstants.storeSetId > 0) {
                searchParams.setStore_set_id(AppConstants.storeSetId);
            }
            String search_params = new Gson().toJson(searchParams);
            Hashtable<String, String> hashtable = new Hashtable<>();
            hashtable.put("search_params", search_params);
            CommonAsyncTask commonAsyncTask = new CommonAsyncTask(hashtable, defaultParameters, "/mart/api/execute?op=Store.Search", AppConstants.AppBaseURL, this);
            commonAsyncTask.execute();
        } else {
            CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
        }
    }

    /**
     * Requests primary1 banners for the current user, limited to the store set when its id is
     * positive; the reply fills the pager and chooses the next step of the chain.
     */
    private void getBanners() {
        if (CommonFunctions.isNetWorking(mActivity)) {
            Hashtable<String, String> defaultParameters = CartHelper.getDefaultParameters(mActivity);
            BannerSearchParams bannerSearchParams = new BannerSearchParams();
            bannerSearchParams.setBanner_type(BannerType.primary1);
            if (AppConstants.storeSetId > 0) {
                bannerSearchParams.setStore_set_id(AppConstants.storeSetId);
            }
            String search_params = new Gson().toJson(bannerSearchParams);
            Hashtable<String, String> hashtable = new Hashtable<>();
            hashtable.put("search_params", search_params);
            CommonAsyncTask commonAsyncTask = new CommonAsyncTask(hashtable, defaultParameters, "/mart/api/execute?op=Marketing.GetBannersForCurrentUser", AppConstants.AppBaseURL, this);
            commonAsyncTask.execute();
        } else {
            CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
        }
    }

    /**
     * A request error closes the loading dialog and shows the message; no further request follows,
     * so the chain stops at the step that failed.
     */
    @Override
    public void OnErrorMessage(String errorMessage) {
        AppCommonFunctions.dismissDialog();
        CommonFunctions.showToast(mActivity, "" + errorMessage);
    }


    /**
     * Hides the keyboard first; an empty list leaves the previous adapter in place.
     */
    private void setStoreAdapter(ArrayList<Store> storesList, Activity mActivity) {
        CommonFunctions.hideKeyboard(mActivity);
        if (storesList.size() > 0) {
            StoresAdapter adapter = new StoresAdapter(mActivity, storesList);
            store_recyclerview.setAdapter(adapter);
        }
    }


    /**
     * Adds an item to the server wish list by store catalog item id. Unlike the loaders, it checks
     * for no network and shows no dialog, although the EnsureWishListItem reply branch closes one.
     */
    public void addToWishList(int storeCatalogItemId) {
        Hashtable<String, String> defaultParameters = CartHelper.getDefaultParameters(mActivity);
        Hashtable<String, String> hashtable = new Hashtable<>();
        hashtable.put("store_catalog_item_id", String.valueOf(storeCatalogItemId));
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(hashtable, defaultParameters, "/mart/api/execute?op=User.EnsureWishListItem", AppConstants.AppBaseURL, this);
        commonAsyncTask.execute();
    }

    /**
     * Removes the item from the server wish list; the reply toast comes from the
     * RemoveWishListItem branch.
     */
    public void removeToWishList(int storeCatalogItemId) {
        Hashtable<String, String> defaultParameters = CartHelper.getDefaultParameters(mActivity);
        Hashtable<String, String> hashtable = new Hashtable<>();
        hashtable.put("store_catalog_item_id", String.valueOf(storeCatalogItemId));
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(hashtable, defaultParameters, "/mart/api/execute?op=User.RemoveWishListItem", AppConstants.AppBaseURL, this);
        commonAsyncTask.execute();
    }
}
