/*
 * Shows one store's menu screen: a header with the store's details, one tab per catalog backed by
 * StoreMenuFragment pages, a search list that filters items across catalogs and sections, a cart
 * summary bar, and a dialog with deals and coupons. onCreate reads the intent "key" and calls
 * assignId, which binds the views and, after a 270 ms delay, loads the platform settings and
 * either fetches the store catalog or reuses the StoreWrapper cached through CartHelper. Every
 * request runs through CommonAsyncTask with this activity as the callback, and OnPostExecute
 * dispatches on the request path. The catalog reply caches the wrapper and runs setStoreDetails,
 * which then runs setStoreItems and getCoupon. Many fields are public static, so one set of values
 * is shared by the whole class and outlives any one instance.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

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
import tech.eltavel.mart.android.app.common.MVC.Controller.ParserHelper;
import tech.eltavel.mart.android.app.common.MVC.Controller.asyncTask.ComonAsyncTaskFiles.CommonAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Model.Cart.Cart;
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.CatalogItem;
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.SearchParams;
import tech.eltavel.mart.android.app.common.MVC.Model.Coupon.Coupon;
import tech.eltavel.mart.android.app.common.MVC.Model.Coupon.CouponParams;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.OrderDetail;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.OrderItem;
import tech.eltavel.mart.android.app.common.MVC.Model.Payment.PaymentMode;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.DeliveryMode;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.Store;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreCatalog;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreCatalogSection;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreDeal;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreRating;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreWrapper;
import tech.eltavel.mart.android.app.common.MVC.Model.User;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper.AppDatabase;
import tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper.DbModel;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.CatalogItemHeaderModel;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.DealsDetailsAdapter;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.ItemListAdapter;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.mFilterAdapters.CouponAdapter;
import tech.eltavel.mart.android.app.user.MVC.View.fragment.StoreMenuFragment;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Cart.CartScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Cart.PickupDetailsActivity;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Orders.OrderSummaryScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.EditItemScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.StoresDetailActivity;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.application.Global;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;
import tech.eltavel.mart.android.app.user.utils.ApplicationConstants;
import tech.eltavel.mart.android.app.user.utils.CustomAutoCompleteTextView_;

/**
 * Implements IAsyncTask so that each CommonAsyncTask started here reports back through
 * OnPostExecute or OnErrorMessage. View.OnClickListener sends header, search and cart clicks
 * through one switch in onClick. OnConnectionFailedListener is needed because this activity is
 * passed as the failure listener when the shared GoogleApiClient is obtained in onResume.
 */
public class MenuScreen extends AppCompatActivity implements View.OnClickListener, IAsyncTask, GoogleApiClient.OnConnectionFailedListener {
    private RelativeLayout back_btn, search_btn, search_btn2, clear_rev, closeDialogBtn, parentView, offerLayout, offerLayout2, floating_btn;
    private TextView header_title, offerTextView, distanceTextView2, aboutTextView, aboutTextView2;
    /**
     * Its text drives filter through the TextWatcher in assignId. The app bar touch handler and
     * the tab-select handler hide the search panel only while this text is empty, so a typed query
     * is never thrown away by those gestures.
     */
    public static CustomAutoCompleteTextView_ search_textview;
    private ImageView storeImage, rating_star1, rating_star2;
    private ImageView rating_star3, rating_star4, rating_star5, icon_image;
    private TextView storeNameTextView, specialTextView;
    // Static variables
    public static RelativeLayout titleLayout, searchLayout;
    public static TextView minOrderLable;
    /**
     * Set in setStoreDetails from storeWrapper.getStore(). The store-detail and phone clicks,
     * getCoupon and showDealsDialog all read it, so they can only work after store details have
     * been applied.
     */
    public static Store store;
    /**
     * Chosen in setStoreDetails from either the freshly fetched wrapper or the current one,
     * depending on key and the IsNewStore flag. filter, sortSearchCatalogDate, setStoreItems and
     * TabsAdapter.getItem all read this field.
     */
    public static StoreWrapper storeWrapper;
    /**
     * Filled in setStoreItems with the store's items that are open today (or carry no open dates);
     * it is the source of the unfiltered grouped list given to itemListAdapter.
     */
    public static List<CatalogItem> catalogItemArrayList;
    /**
     * Holds the currency symbol followed by the cart total, written by ShowCountLayout. The
     * checkout click and the Order.Breakup reply strip the symbol and parse the rest as a double,
     * so the text must keep that exact form.
     */
    public static TextView net_amount_text;
    /**
     * Mirror of the stored cart's items. When it is empty ShowCountLayout takes its first branch
     * and asks CartHelper for the count; otherwise it reloads the items straight from the stored
     * cart.
     */
    public static List<OrderItem> currentItemsList = new ArrayList<>();
    /**
     * store_catalog_item_id of each cart item, appended by ShowCountLayout as it sums the total.
     */
    public static List<Integer> currentItemsId = new ArrayList<>();
    /**
     * Rebuilt by setStoreItems for each loaded store; filter replaces its contents with the
     * grouped search results.
     */
    public static ItemListAdapter itemListAdapter;

    private Cart currentCart = null;
    private Activity mActivity;
    private TabLayout tabLayout;
    private ViewPager viewpager;
    private TabsAdapter tabsAdapter;
    private RecyclerView filterrecyclerview;
    /**
     * One map per catalog that has at least one section, with keys "catalogId" and "catalogName";
     * TabsAdapter turns each entry into a page and a tab title.
     */
    private ArrayList<HashMap<String, String>> storeMenuList = new ArrayList<>();
    /**
     * key comes from the intent and decides where the store id comes from, which cached wrapper
     * setStoreDetails uses and where back navigation goes. A store_id of "" or "0" makes
     * getStoreDetails call the store-set endpoint.
     */
    private String key = "", store_id = "";
    public static DrawerLayout drawer;
    public static GoogleApiClient googleApiClient;
    /**
     * One map per store deal with "percent", "min_amount" and "mode" entries, rebuilt at the end
     * of setStoreItems.
     */
    private ArrayList<HashMap<String, String>> hashMapArrayList = new ArrayList<>();
    private String flag = "1";
    private RelativeLayout sideMenuParentView;
    private Gson gson;
    public static List<CatalogItem> store_catalog_items;
    private TextView minOrderTextView, deliveryTimeTextView, distanceTextView, item_count_textview, countTextView, openNowTextView, openTimingTextView, checkout_title_text;
    private LinearLayout infoLayout, item_count_layout;
    public static List<StoreCatalog> store_catalogs;
    public static List<StoreCatalogSection> store_catalog_sections;
    private AppBarLayout appbar;
    private CoordinatorLayout coordinateLayout;
    private TextView rating_title;
    private User currentUser;
    private ArrayList<StoreRating> ratingArrayList = new ArrayList<>();
    /**
     * Filled by the Coupon.Find reply. The coupon tab of the deals dialog reads it, so it shows
     * "No coupons available" until that reply has arrived.
     */
    private ArrayList<Coupon> couponArrayList = new ArrayList<>();
    private ImageView image_back;
    private Toolbar toolbar;
    /**
     * Read from the cache in the delayed startup runnable, or set by the
     * App.EffectivePlatformSettings reply when nothing was cached. It supplies the currency symbol
     * and the miles-or-kilometres choice.
     */
    private PlatformSettings platformSettings;
    /**
     * Screen height in pixels, taken in onCreate; a value above 2000 selects the larger menu icon
     * size in the startup runnable.
     */
    private int height = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_screen);
        mActivity = this;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        (this).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;

        // May be null when the intent has no "key" extra; onBackPressed checks it with
        // isNullValue, and most comparisons here put the literal first, as in
        // "deal".equalsIgnoreCase(key), so a null key does not throw.
        key = getIntent().getStringExtra("key");
        gson = new Gson();
        // All view lookups happen in assignId, so it must run after setContentView has inflated
        // the layout, or findViewById returns null.
        assignId();



    }

    // Assign Id
    private void assignId() {
        // Records "Home" as the selected screen in shared preferences.
        SharedPrefrencesHelper.setSelectedScreen("Home",mActivity);
        // Both static cart mirrors are emptied so the first ShowCountLayout call takes its count
        // branch and rebuilds them from the stored cart.
        currentItemsList.clear();
        currentItemsId.clear();
        toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        coordinateLayout = findViewById(R.id.coordinateLayout);

        infoLayout = findViewById(R.id.infoLayout);
        offerLayout2 = findViewById(R.id.offerLayout2);
        distanceTextView2 = findViewById(R.id.distanceTextView2);
        aboutTextView2 = findViewById(R.id.aboutTextView2);
        // The info row with phone and about links is shown only when the home screen mode is
        // "HomeHybrid".
        if(AppConstants.HomeScreen.equalsIgnoreCase("HomeHybrid")) {
            infoLayout.setVisibility(View.VISIBLE);
        }else{
            infoLayout.setVisibility(View.GONE);
        }
        icon_image = findViewById(R.id.icon_image);
        floating_btn = findViewById(R.id.floating_btn);
        // Hidden at start; setStoreDetails shows it only when a user is signed in and
        // CartHelper.IsItemEditAllow permits editing items in this store.
        floating_btn.setVisibility(View.GONE);
        appbar = findViewById(R.id.appbar);
        parentView = findViewById(R.id.parentView);

        header_title = findViewById(R.id.header_title);
        back_btn = findViewById(R.id.back_btn);
        drawer = findViewById(R.id.drawer_layout);
        titleLayout = findViewById(R.id.titleLayout);
        sideMenuParentView = findViewById(R.id.sideMenuParentView);
        item_count_textview = findViewById(R.id.item_count_textview);
        image_back = findViewById(R.id.image_back);
        checkout_title_text = findViewById(R.id.checkout_title_text);
        offerTextView = findViewById(R.id.offerTextView);

        // Search
        search_textview = findViewById(R.id.search_textview);
        searchLayout = findViewById(R.id.searchLayout);
        closeDialogBtn = findViewById(R.id.closeDialogBtn);
        clear_rev = findViewById(R.id.clear_rev);
        search_btn = findViewById(R.id.search_btn);
        search_btn2 = findViewById(R.id.search_btn2);

        storeImage = findViewById(R.id.storeImage);
        storeNameTextView = findViewById(R.id.storeNameTextView);
        offerLayout = findViewById(R.id.offerLayout);
        specialTextView = findViewById(R.id.specialTextView);
        rating_title = findViewById(R.id.rating_title);
        aboutTextView = findViewById(R.id.aboutTextView);
        openNowTextView = findViewById(R.id.openNowTextView);
        openTimingTextView = findViewById(R.id.openTimingTextView);

        rating_star1 = findViewById(R.id.rating_star1);
        rating_star2 = findViewById(R.id.rating_star2);
        rating_star3 = findViewById(R.id.rating_star3);
        rating_star4 = findViewById(R.id.rating_star4);
        rating_star5 = findViewById(R.id.rating_star5);
        minOrderTextView = findViewById(R.id.minOrderTextView);
        deliveryTimeTextView = findViewById(R.id.deliveryTimeTextView);
        distanceTextView = findViewById(R.id.distanceTextView);
        minOrderLable = findViewById(R.id.minOrderLable);
        //Store Menu
         viewpager = findViewById(R.id.viewpager);
         tabLayout =  findViewById(R.id.materialup_tabs1);
        filterrecyclerview = findViewById(R.id.filterrecyclerview);
        // The search results list scrolls vertically and is shown only while the search box has
        // text.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        filterrecyclerview.setLayoutManager(linearLayoutManager);
        filterrecyclerview.hasFixedSize();
        // Item count section
        countTextView = findViewById(R.id.countTextView);
        net_amount_text = findViewById(R.id.net_amount_text);
        item_count_layout = findViewById(R.id.item_count_layout);
        // The checkout label is the configured checkout text, a space, then the cart label that
        // CartHelper substitutes for "@CartLabel".
        item_count_textview.setVisibility(View.GONE);
        checkout_title_text.setText(AppConstants.CheckOutLabel + " " + CartHelper.applyCartLabel("@CartLabel", mActivity));
        // Returns true for every ACTION_DOWN, so the app bar consumes that touch whether or not
        // the panel was hidden; other actions return false.
        appbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The search panel is closed, with the slide_down2 animation and the keyboard
                    // hidden, only when it is visible and its text is empty.
                    if (searchLayout.getVisibility() == View.VISIBLE && search_textview.getText().toString().length() == 0) {
                        Animation hideSet = AnimationUtils.loadAnimation(mActivity, R.anim.slide_down2);
                        searchLayout.setAnimation(hideSet);
                        searchLayout.setVisibility(View.GONE);
                        CommonFunctions.hideKeyboard(mActivity);
                    }
                    return true;
                }
                return false;
            }
        });

        // Switching tabs applies the same rule as touching the app bar: an open but empty search
        // panel slides away and the keyboard closes.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (searchLayout.getVisibility() == View.VISIBLE && search_textview.getText().toString().length() == 0) {
                    Animation hideSet = AnimationUtils.loadAnimation(mActivity, R.anim.slide_down2);
                    searchLayout.setAnimation(hideSet);
                    searchLayout.setVisibility(View.GONE);
                    CommonFunctions.hideKeyboard(mActivity);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Searching
        search_textview.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Non-empty text swaps the tabs for the filtered list, and empty text brings the
                // tabs back. The cart bar is hidden while text is present, and empty text
                // restores it through ShowCountLayout.
                if (s.length() > 0) {
                    // Matching is a case-insensitive substring test on item, section and catalog
                    // names; typing "ch" keeps any item whose name, section name or catalog name
                    // contains "ch".
                    filter(s.toString());
                    coordinateLayout.setVisibility(View.GONE);
                    item_count_layout.setVisibility(View.GONE);
                    clear_rev.setVisibility(View.VISIBLE);
                    filterrecyclerview.setVisibility(View.VISIBLE);
                } else {
                    clear_rev.setVisibility(View.GONE);
                    coordinateLayout.setVisibility(View.VISIBLE);
                    // The cart bar is not simply made visible again; ShowCountLayout decides, so
                    // it stays hidden when ordering is off or the cart is empty.
                    ShowCountLayout();
                    filterrecyclerview.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });



        // Set store Details
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {

                    // Sets the custom notification flag in preferences to whatever
                    // CartHelper.isPlatformOrPatnerOrDelivery reports for this app.
                    if(CartHelper.isPlatformOrPatnerOrDelivery(mActivity)) {
                        SharedPrefrencesHelper.setIsCustomNotification(true,mActivity);
                    }else {
                        SharedPrefrencesHelper.setIsCustomNotification(false,mActivity);

                    }

                    // The settings are taken from the cache. When none are cached, a request is
                    // sent, and its reply (OnPostExecute) sets this field and fills the cache.
                    platformSettings = CartHelper.getPlatformSetting(mActivity);
                    if(platformSettings==null) {
                        Hashtable<String, String> parameters = CartHelper.getDefaultParameters(mActivity);
                        String url = "/mart/api/execute?op=App.EffectivePlatformSettings";
                        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(null, parameters, url, AppConstants.AppBaseURL, MenuScreen.this);
                        commonAsyncTask.execute();
                    }
                    // currentUser stays null when nobody is signed in; setStoreDetails then keeps
                    // the add-item button hidden and the zero-total checkout skips filling name
                    // and phone.
                    currentUser = CartHelper.getCurrentUser(mActivity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // When the store detail opens at startup, the navigation icon is the menu icon and
                // the home action opens the drawer (see onOptionsItemSelected); otherwise it is a
                // back arrow and the home action goes back.
                if(AppConstants.ShowStoreDetailOnStartup) {
                    Bitmap ab = ((BitmapDrawable) getResources().getDrawable(R.mipmap.menu_icon)).getBitmap();
                    BitmapDrawable dr = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(ab, 45, 50, true));
                    toolbar.setNavigationIcon(dr);
                    image_back.setBackgroundResource(R.mipmap.menu_icon);
                    RelativeLayout.LayoutParams params;
                    // LayoutParams take pixels, so tall screens (more than 2000 px high) get a
                    // 62×68 icon with margins 40 and 38, and others get 45×50 with margins 30 and
                    // 25.
                    if(height >2000) {
                        params = new RelativeLayout.LayoutParams(62, 68);
                        params.setMargins(40, 38, 0, 0);
                    }else {
                        params = new RelativeLayout.LayoutParams(45, 50);
                        params.setMargins(30, 25, 0, 0);
                    }
                    image_back.setLayoutParams(params);
                }else {
                    Bitmap ab = ((BitmapDrawable) getResources().getDrawable(R.mipmap.n_back)).getBitmap();
                    BitmapDrawable dr = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(ab, 47, 49, true));
                    toolbar.setNavigationIcon(dr);
                    image_back.setBackgroundResource(R.mipmap.n_back);
                }

                try {
                    // Only the first entry fetches from the network. The flag is cleared before
                    // the fetch, so later entries reuse the cached wrapper, and they fetch again
                    // only when no wrapper is cached.
                    if (SharedPrefrencesHelper.getIsDetailFirstCall(mActivity)) {
                        SharedPrefrencesHelper.setIsDetailFirstCall(false, mActivity);
                        ratingArrayList.clear();
                        // With "deal", "list", "map" or "HomeWebView" the id always comes from the intent. Otherwise a
                        // positive storeSetId sets "0", which makes getStoreDetails use the
                        // store-set endpoint.
                        if("deal".equalsIgnoreCase(key)||"list".equalsIgnoreCase(key)||"map".equalsIgnoreCase(key)||"HomeWebView".equalsIgnoreCase(key)) {
                            store_id = getIntent().getStringExtra("storeID");
                        }else {
                            if(AppConstants.storeSetId>0) {
                                store_id = "0";
                            }else{
                                store_id = getIntent().getStringExtra("storeID");
                            }
                        }

                        getStoreDetails();
                    } else {
                        // A cached wrapper is applied directly, with no network request and no
                        // progress dialog.
                        if (CartHelper.getStoreWrapper(mActivity)!=null) {
                            setStoreDetails();
                        } else {
                            // Unlike the first-call path, the intent keys are not checked here:
                            // any positive storeSetId forces "0", and so the store-set endpoint.
                            if(AppConstants.storeSetId>0) {
                                store_id = "0";
                            }else{
                                store_id = getIntent().getStringExtra("storeID");
                            }
                            getStoreDetails();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 270);

        // Set Click Listener
        back_btn.setOnClickListener(this);
        // Every clickable header, search and cart view goes to the shared onClick switch.
        offerLayout.setOnClickListener(this);
        aboutTextView.setOnClickListener(this);
        offerLayout2.setOnClickListener(this);
        aboutTextView2.setOnClickListener(this);
        item_count_layout.setOnClickListener(this);
        search_btn.setOnClickListener(this);
        search_btn2.setOnClickListener(this);
        clear_rev.setOnClickListener(this);
        closeDialogBtn.setOnClickListener(this);
        floating_btn.setOnClickListener(this);
        distanceTextView2.setOnClickListener(this);
        icon_image.setBackgroundResource(R.mipmap.white_plus);
        floating_btn.setBackgroundResource(R.drawable.rounded_filter_icon);
        // In "Deal" row mode the offer button reads "Coupons", and getStoreDetails also asks for
        // user order counts; otherwise the button reads "Offers".
        if(AppConstants.StoreCatalogRowItemType.equalsIgnoreCase("Deal")){
            offerTextView.setText("  Coupons  ");
        }else {
            offerTextView.setText("  Offers  ");
            
        }
    }





    // On Resume
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the cart bar reflects changes made in item, cart
        // or edit screens.
        ShowCountLayout();
        // googleApiClient is static, so once one is obtained from Global it is reused by every
        // later instance instead of being requested again.
        if (googleApiClient == null) {
            googleApiClient = ((Global) getApplication()).getGoogleApiClient(this,this);
        }

        // The side menu is rebuilt on every resume with the current drawer and client.
        CartHelper.setSideMenuItemsNew(mActivity, drawer, googleApiClient,sideMenuParentView);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's home/up action opens the drawer from the left when the menu icon is in
        // use, and otherwise behaves like the back button.
        if (id == android.R.id.home) {
            if(AppConstants.ShowStoreDetailOnStartup) {
                drawer.openDrawer(Gravity.LEFT);
            }else {
                onBackPressed();
            }
        }

        // The item is still passed to the base class after it has been handled, whatever its id.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public Fragment getFragment() {
        return null;
    }


    // Store Details
    private void getStoreDetails() {
        if (CommonFunctions.isNetWorking(mActivity)) {
            AppCommonFunctions.showDialog(mActivity);
            Hashtable<String, String> hashtable = new Hashtable<>();
            // For keys "deal", "list", "map" and "HomeWebView" the request is always for a single
            // store: store_set_id "0" plus the store_id from the intent.
            if("deal".equalsIgnoreCase(key)||"list".equalsIgnoreCase(key)||"map".equalsIgnoreCase(key)||"HomeWebView".equalsIgnoreCase(key)) {
                hashtable.put("store_set_id", "0");
                hashtable.put("store_id", store_id);
            }else {
                // Otherwise a positive storeSetId sends only store_set_id, for example "5" with no
                // store_id; a zero or negative one falls back to the single-store form.
                if (AppConstants.storeSetId > 0) {
                    hashtable.put("store_set_id", String.valueOf(AppConstants.storeSetId));
                } else {
                    hashtable.put("store_set_id", "0");
                    hashtable.put("store_id", store_id);
                }
            }
            SearchParams searchParams = new SearchParams();
            // Asks for all items rather than current ones only, and only for catalogs that have
            // items.
            searchParams.setCurrentItemsOnly(false);
            searchParams.setHavingItemsOnly(true);
            if (AppConstants.StoreCatalogRowItemType.equalsIgnoreCase("Deal")) {
                searchParams.setWith_user_order_counts(true);
            }
            // The SearchParams object travels as a JSON string under "search_params", next to the
            // default parameters from CartHelper.
            String jsonData = gson.toJson(searchParams);
            hashtable.put("search_params", jsonData);
            Hashtable<String, String> parms = CartHelper.getDefaultParameters(mActivity);
            CommonAsyncTask commonAsyncTask;
            // The endpoint follows store_id. With storeSetId 5 and key "plate" the runnable sets
            // store_id "0", so the store-set endpoint is used. With key "list" and intent storeID
            // "12", GetStoreCatalogs is used. Both replies go to the same branch of OnPostExecute.
            if (store_id.equalsIgnoreCase("") || store_id.equalsIgnoreCase("0")) {
                commonAsyncTask = new CommonAsyncTask(hashtable, parms, "/mart/api/execute?op=Store.GetStoreCatalogsWithSectionsAndItemsByStoreSetId", AppConstants.AppBaseURL, this);
            } else {
                commonAsyncTask = new CommonAsyncTask(hashtable, parms, "/mart/api/execute?op=Store.GetStoreCatalogs", AppConstants.AppBaseURL, this);
            }

            commonAsyncTask.execute();

        } else {
            CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));

        }
    }

    // Fetch coupon
    private void getCoupon() {
        if (CommonFunctions.isNetWorking(mActivity)) {
            Hashtable<String, String> hashtable = new Hashtable<>();
            CouponParams params = new CouponParams();
            if(AppConstants.ShowStoreDetailOnStartup) {
                params.setStore_set_id(AppConstants.storeSetId);
                params.setStore_id(0);
            }else {
                params.setStore_id(store.getStore_id());
            }
            String data = new Gson().toJson(params);
            hashtable.put("search_params", data);
            Hashtable<String, String> parms = CartHelper.getDefaultParameters(mActivity);
            CommonAsyncTask commonAsyncTask = new CommonAsyncTask(hashtable, parms, "/mart/api/execute?op=Coupon.Find", AppConstants.AppBaseURL, MenuScreen.this);
            commonAsyncTask.execute();

        }
    }

    // Filter List
    public void filter(String text) {
        // An empty text returns without touching the adapter. The TextWatcher only calls this for
        // non-empty text; the empty case is handled there by showing the tabs again.
        List<CatalogItem> filterdNames = new ArrayList<>();
        if (!text.equalsIgnoreCase("")) {
            List<CatalogItem> catalogItems = sortSearchCatalogDate();
            if (catalogItems != null) {

                // For each candidate item, its catalog and section are found by linear scans over
                // the wrapper's lists, so the cost grows with items × (catalogs + sections) on
                // every keystroke.
                for (int i = 0; i < catalogItems.size(); i++) {
                    CatalogItem item = catalogItems.get(i);
                    StoreCatalog catalog = null;
                    for (int j = 0; j < storeWrapper.getStore_catalogs().size(); j++) {
                        if (storeWrapper.getStore_catalogs().get(j).getStore_catalog_id() == item.getStore_catalog_id()) {
                            catalog = storeWrapper.getStore_catalogs().get(j);
                            break;
                        }
                    }

                    StoreCatalogSection storeCatalogSection = null;
                    for (int k = 0; k < storeWrapper.getStore_catalog_sections().size(); k++) {
                        if (storeWrapper.getStore_catalog_sections().get(k).getStore_catalog_section_id() == item.getStore_catalog_section_id()) {
                            storeCatalogSection = storeWrapper.getStore_catalog_sections().get(k);
                            break;
                        }
                    }

                    // With a matching catalog, its name is also tested; without one, only the item
                    // and section names are.
                    if (catalog != null) {
                        if (item.getName().toLowerCase().contains(text.toLowerCase()) || storeCatalogSection.getName().toLowerCase().contains(text.toLowerCase()) || catalog.getName().toLowerCase().contains(text.toLowerCase())) {
                            filterdNames.add(catalogItems.get(i));
                        }
                    } else {
                        if (storeCatalogSection != null) {
                            if (item.getName().toLowerCase().contains(text.toLowerCase()) || storeCatalogSection.getName().toLowerCase().contains(text.toLowerCase())) {
                                filterdNames.add(catalogItems.get(i));
                            }
                        } else {
                            if (item.getName().toLowerCase().contains(text.toLowerCase()) || storeCatalogSection.getName().toLowerCase().contains(text.toLowerCase())) {
                                filterdNames.add(catalogItems.get(i));
                            }

                        }
                    }
                }
                // Matches are grouped under their section headers in section order, and filterList
                // replaces what the search list shows.
                ArrayList<CatalogItemHeaderModel> itemHeaderList = getListWithHeader(filterdNames,storeWrapper.getStore_catalog_sections());
                itemListAdapter.filterList(itemHeaderList);
            }
        }
    }

    // Store catalog Search
    private List<CatalogItem> sortSearchCatalogDate() {
        // Returns the wrapper's items ordered by section: the outer loop walks sections and the
        // inner loop collects that section's items in their stored order. Sections [A, B] with
        // items x(B), y(A), z(B) give [y, x, z]. Items whose section id matches no section are
        // left out. It reads the full item list, not the open-date list in catalogItemArrayList.
        // With no wrapper the list is empty.
        List<CatalogItem> catalogItems = new ArrayList<>();
        if (storeWrapper != null) {
            for (int i = 0; i < storeWrapper.getStore_catalog_sections().size(); i++) {
                StoreCatalogSection storeCatalogSection = storeWrapper.getStore_catalog_sections().get(i);
                for (int j = 0; j < storeWrapper.getStore_catalog_items().size(); j++) {
                    CatalogItem catalogItem = storeWrapper.getStore_catalog_items().get(j);
                    if (storeCatalogSection.getStore_catalog_section_id() == catalogItem.getStore_catalog_section_id()) {
                        catalogItems.add(catalogItem);
                    }
                }
            }
        }
        return catalogItems;
    }

    // Onclick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.aboutTextView:
                // Both about links open StoresDetailActivity with the store id as a string extra
                // and a slide-in transition.
                startActivity(new Intent(mActivity, StoresDetailActivity.class).putExtra("storeID", String.valueOf(store.getStore_id())));
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                break;

            case R.id.aboutTextView2:
                startActivity(new Intent(mActivity, StoresDetailActivity.class).putExtra("storeID", String.valueOf(store.getStore_id())));
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                break;

            case R.id.back_btn:
                onBackPressed();
                break;

            // Clearing the text fires the TextWatcher's empty branch, which brings back the tabs
            // and the cart bar and hides the search list.
            case R.id.clear_rev:
                search_textview.setText("");
                break;

            // Same as clearing, plus sliding the panel away and hiding the keyboard.
            case R.id.closeDialogBtn:
                search_textview.setText("");
                Animation hideSet = AnimationUtils.loadAnimation(mActivity, R.anim.slide_down2);
                searchLayout.setAnimation(hideSet);
                searchLayout.setVisibility(View.GONE);
                CommonFunctions.hideKeyboard(mActivity);
                break;

            case R.id.distanceTextView2:
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                if (!CommonFunctions.isNullValue(store.getPhone_number())) {
                    Uri call = Uri.parse("tel:" + store.getPhone_number());
                    Intent surf = new Intent(Intent.ACTION_DIAL, call);
                    startActivity(surf);
                } else {
                    CommonFunctions.showToast(mActivity, "Phone number not available.");
                }
                break;

            case R.id.floating_btn:
                // The stored current item is cleared so EditItemScreen, started with key "add",
                // begins with no item.
                SharedPrefrencesHelper.setCurrentItem("",mActivity);
                startActivity(new Intent(mActivity, EditItemScreen.class).putExtra("key", "add"));
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                break;


            case R.id.item_count_layout:


                // Strips the currency symbol from the shown total and parses the rest. With symbol
                // "$", the text "$0.0" parses to 0, so the cart is set to pickup and cash on
                // delivery with method "mart_cod_default", filled with the user's name and phone
                // when signed in, saved, and sent to Order.Breakup without passing through
                // CartScreen. The text "$12.5" goes to CartScreen instead.
                if ((Double.parseDouble((net_amount_text.getText().toString().replace(platformSettings.getDerived_settings().getCurrency_symbol(), ""))) == 0)) {
                    try {
                        Cart cart = CartHelper.getCurrentCart(mActivity);
                        OrderDetail orderDetail = cart.getOrder_details();
                        orderDetail.setDelivery_mode(DeliveryMode.Pickup);
                        orderDetail.setPayment_mode(PaymentMode.CashOnDelivery);
                        orderDetail.setPayment_method("mart_cod_default");
                        if (currentUser != null) {
                            orderDetail.setUser_name(currentUser.getUser_first_name());
                            orderDetail.setUser_phone(currentUser.getField_phone_number());
                        }
                        cart.setOrder_details(orderDetail);
                        CartHelper.setCurrentCart(cart, mActivity);

                        breakUpCall(orderDetail);
                    }catch (JSONException e){
                        CommonFunctions.showToast(mActivity,""+e.getMessage());


                    }catch (IOException e){
                        CommonFunctions.showToast(mActivity,""+e.getMessage());


                    }

                }else {
                    if (CommonFunctions.isNetWorking(mActivity)) {
                        // Opens the cart with key "item" and this store id, and finishes this
                        // activity.
                        startActivity(new Intent(mActivity, CartScreen.class).putExtra("key", "item").putExtra("storeId", store_id));
                        overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                        finish();
                    } else {
                        CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));

                    }
                }
                break;

            case R.id.offerLayout:

                showDealsDialog();

                break;

            case R.id.offerLayout2:
                showDealsDialog();

                break;

            case R.id.search_btn:
                searchDailog();
                break;

            case R.id.search_btn2:
                searchDailog();
                break;


        }
    }

    /**
     * Shows the progress dialog before the network check. The Order.Breakup branch of
     * OnPostExecute closes it, and the offline path closes it at once.
     */
    private void breakUpCall(OrderDetail orderDetail) {
        AppCommonFunctions.showDialog(mActivity);
        if (CommonFunctions.isNetWorking(mActivity)) {

            // The whole order detail is sent as JSON under "order_details"; the reply is handled
            // by the Order.Breakup branch of OnPostExecute.
            String data = new Gson().toJson(orderDetail);
            Hashtable<String, String> hashtable = new Hashtable<>();
            hashtable.put("order_details", data);

            Hashtable<String, String> parms = CartHelper.getDefaultParameters(mActivity);
            CommonAsyncTask commonAsyncTask = new CommonAsyncTask(hashtable, parms, "/mart/api/execute?op=Order.Breakup", AppConstants.AppBaseURL, this);
            commonAsyncTask.execute();
        } else {
            AppCommonFunctions.dismissDialog();
            CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));

        }
    }

    // Search dailog
    private void searchDailog() {
        // Focuses the search box and opens the keyboard, then slides the panel up.
        search_textview.requestFocus();
        CommonFunctions.showKeyboard(mActivity);
        Animation showSet = AnimationUtils.loadAnimation(mActivity, R.anim.slide_up);
        searchLayout.setAnimation(showSet);
        searchLayout.setVisibility(View.VISIBLE);
    }


    // Success Response
    @Override
    public void OnPostExecute(String url, JSONObject jsonObject) {
        // Replies are matched by comparing the path, ignoring case, with the one each request was
        // created with, so a path changed in a request method must be changed here too.
        if (url.equalsIgnoreCase("/mart/api/execute?op=Coupon.Find")) {
            try {
                // On success with a non-empty list, the coupons replace the previous list and are
                // saved to preferences; an empty list keeps the earlier coupons; a failure resets
                // the list to empty.
                if(jsonObject.getBoolean("success")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    if (jsonArray.length() > 0) {
                        couponArrayList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            Coupon coupon = new Coupon();
                            coupon.setMart_coupon_id(jsonObject1.getInt("mart_coupon_id"));
                            coupon.setCoupon_code(jsonObject1.getString("coupon_code"));
                            coupon.setDescription(jsonObject1.getString("description"));
                            couponArrayList.add(coupon);
                        }
                        SharedPrefrencesHelper.setCouponList(couponArrayList, mActivity);
                    }
                }else{
                    couponArrayList =new ArrayList<>();
                }
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        } else if (url.equalsIgnoreCase("/mart/api/execute?op=User.EnsureWishListItem")) {
            try {
                AppCommonFunctions.dismissDialog();
                if (jsonObject.getBoolean("success")) {
                   CommonFunctions.showToast(mActivity,CartHelper.applyItemLabel("@Item",mActivity)+" add in Wish List");

                }
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        } else if (url.equalsIgnoreCase("/mart/api/execute?op=User.RemoveWishListItem")) {
            try {
                AppCommonFunctions.dismissDialog();
                if (jsonObject.getBoolean("success")) {
                    CommonFunctions.showToast(mActivity,CartHelper.applyItemLabel("@Item",mActivity)+" remove from Wish List");
                }
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }

        } else if (url.equalsIgnoreCase("/mart/api/execute?op=Store.GetStoreCatalogs")||url.equalsIgnoreCase("/mart/api/execute?op=Store.GetStoreCatalogsWithSectionsAndItemsByStoreSetId")) {

            try {

                // success is read as a string and compared with "true", which matches both a JSON
                // boolean and a string value.
                if (jsonObject.getString("success").equalsIgnoreCase("true")) {
                    if (!CommonFunctions.isNullValue(jsonObject.getString("data"))) {


                        // The parsed wrapper is cached both as the current store and as the store
                        // wrapper, and IsNewStore is set, so setStoreDetails picks this new
                        // wrapper for keys other than "plate". The progress dialog stays open
                        // until setStoreItems closes it.
                        StoreWrapper store_wrapper = ParserHelper.parseStoreWrapper(jsonObject.getJSONObject("data"));
                        CartHelper.setCurrentStore(store_wrapper.getStore(), mActivity);
                        CartHelper.setStoreWrapper(store_wrapper, mActivity);
                        SharedPrefrencesHelper.setIsNewStore(true, mActivity);
                        setStoreDetails();
                    } else {
                        AppCommonFunctions.dismissDialog();
                        CommonFunctions.showToast(mActivity, "No "+CartHelper.applyItemLabel("@Item",mActivity) + " available");
                    }
                } else {
                    // On failure the dialog closes and the server's message is shown when present;
                    // otherwise a generic message with the item label.
                    AppCommonFunctions.dismissDialog();
                    if(jsonObject.has("message")) {
                        CommonFunctions.showToast(mActivity, ""+jsonObject.getString("message"));
                    }else {
                        CommonFunctions.showToast(mActivity, "No " + CartHelper.applyItemLabel("@Item", mActivity) + " available");
                    }

                }


            } catch (Exception e) {
                // Any parse or view error in this branch also closes the dialog, so the spinner
                // does not stay up.
                AppCommonFunctions.dismissDialog();
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }

        } else if (url.equalsIgnoreCase("/mart/api/execute?op=User.RecordRecentlyViewedItem")) {

            try {
                // The recently viewed reply is only parsed for "success"; its value is not used,
                // and only a parse error shows a toast.
                jsonObject.getBoolean("success");
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }

        } else if (url.equalsIgnoreCase("/mart/api/execute?op=App.EffectivePlatformSettings")) {
            try {
                if (jsonObject.getBoolean("success")) {
                    Gson gson = new Gson();
                    // The settings become the field's value and are stored in AppDatabase under
                    // the key "PlatformSettings". The row is updated by key when the table holds
                    // any row at all, and inserted only when the table is empty.
                    platformSettings = gson.fromJson(jsonObject.getJSONObject("data").toString(), PlatformSettings.class);
                    DbModel dbModel = new DbModel();
                    dbModel.setItemKey("PlatformSettings");
                    dbModel.setItemValue(gson.toJson(platformSettings));
                    AppDatabase appDatabase = new AppDatabase(mActivity);
                    if (appDatabase.getAllValueInDb().size() > 0) {
                        appDatabase.updateByKey(dbModel, "PlatformSettings");
                    } else {
                        appDatabase.addValueInDb(dbModel);
                    }
                    appDatabase.close();
                }
            } catch (JSONException e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }

        } else if (url.equalsIgnoreCase("/mart/api/execute?op=Order.Breakup")) {
            // The dialog opened by breakUpCall is closed before the reply is read, whatever its
            // outcome.
            AppCommonFunctions.dismissDialog();

            try {

                if (jsonObject.getBoolean("success")) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    Cart cart = CartHelper.getCurrentCart(mActivity);

                    Gson gson = new Gson();
                    // The server's order detail replaces the cart's, and the cart is saved before
                    // leaving this screen.
                    OrderDetail orderDetail = gson.fromJson(jsonObject1.toString(), OrderDetail.class);


                    cart.setOrder_details(orderDetail);
                    CartHelper.setCurrentCart(cart, mActivity);
                    // The total is read again at reply time. When it is zero and the order has a
                    // phone number, the order summary opens; with no phone, PickupDetailsActivity
                    // opens with key "menu" to collect one. A nonzero total always goes to the
                    // summary.
                    if ((Double.parseDouble((net_amount_text.getText().toString().replace(platformSettings.getDerived_settings().getCurrency_symbol(), ""))) == 0)) {
                        if (!CommonFunctions.isNullValue(orderDetail.getUser_phone())) {

                            startActivity(new Intent(mActivity, OrderSummaryScreen.class).putExtra("type", "cart"));
                            overridePendingTransition(0, 0);
                        } else {
                            startActivity(new Intent(mActivity, PickupDetailsActivity.class).putExtra("key", "menu"));
                            overridePendingTransition(0, 0);
                        }
                    }else {
                        startActivity(new Intent(mActivity, OrderSummaryScreen.class).putExtra("type", "cart"));
                        overridePendingTransition(0, 0);
                    }


                } else {

                    // A failed breakup shows the server's message, or a generic retry message.
                    if (jsonObject.has("message")) {
                        String message = jsonObject.getString("message");
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mActivity, "An error occurred, please try later.", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }

        }
    }

    @Override
    public void OnPreExecute() {

    }

    @Override
    public void OnErrorMessage(String s) {
        // Any failed request closes the progress dialog and shows the error text; the dismiss
        // applies even to requests that never opened one.
        AppCommonFunctions.dismissDialog();
        CommonFunctions.showToast(mActivity, "" + s);
    }

    // On Back Pressed
    @Override
    public void onBackPressed() {

        // A key of "exit" asks for confirmation before leaving; any other non-empty key goes
        // through backRedirect.
        if(!CommonFunctions.isNullValue(key)) {
            if(key.equalsIgnoreCase("exit")){
                CartHelper.customAlertDialog(mActivity, null, null, "Are you sure you want to exit?", "exit");
            }else {
                backRedirect();
            }
        }else{
                // With no key, one specific app name returns to ContainerScreen with the home flag
                // set and the first-call and filter flags cleared; every other app returns to
                // HomeWebViewScreen.
                if(CartHelper.getAppName(mActivity).equalsIgnoreCase("Veg Platter")){
                    ApplicationConstants.HOME = true;
                    SharedPrefrencesHelper.setIsFirstCall(false, mActivity);
                    SharedPrefrencesHelper.setIsFilter(false, mActivity);
                    startActivity(new Intent(mActivity, ContainerScreen.class));
                    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                    finish();
                }else{
                startActivity(new Intent(mActivity, HomeWebViewScreen.class));
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                finish();
                }
        }




    }

    private void backRedirect() {
        // The selected banner is cleared on every redirect. Keys map to targets: "HomeWebView"
        // goes to HomeWebViewScreen; "list" or "deal" go to HomeHybrid in that mode, otherwise to
        // ContainerScreen with IsFirstCall true; any other key, for example "map" or "plate", goes
        // to ContainerScreen with IsFirstCall and IsFilter false. Each path finishes this
        // activity.
        SharedPrefrencesHelper.setSelectedBanner("",mActivity);
        if(key.equalsIgnoreCase("HomeWebView")){

            startActivity(new Intent(mActivity, HomeWebViewScreen.class));
            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            finish();

        }else if(!key.equalsIgnoreCase("exit")){
            if(key.equalsIgnoreCase("list")||key.equalsIgnoreCase("deal")) {
                if(AppConstants.HomeScreen.equalsIgnoreCase("HomeHybrid")){
                    startActivity(new Intent(mActivity, HomeHybrid.class));
                    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                    finish();
                }else{
                    ApplicationConstants.HOME = true;
                    SharedPrefrencesHelper.setIsFirstCall(true, mActivity);
                    startActivity(new Intent(mActivity, ContainerScreen.class));
                    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                    finish();
                }

            } else {
                ApplicationConstants.HOME = true;
                SharedPrefrencesHelper.setIsFirstCall(false, mActivity);
                SharedPrefrencesHelper.setIsFilter(false, mActivity);
                startActivity(new Intent(mActivity, ContainerScreen.class));
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                finish();
            }
         }
    }

    // Store Details
    public void setStoreDetails() throws JSONException {
        // Declares JSONException so its callers, the startup runnable and OnPostExecute, handle
        // it. Only NumberFormatException and IOException are caught here, and the minimum order
        // part and setStoreItems run after this try block.
        try {
            // Key "plate" uses the current store wrapper and clears IsNewStore; "list" and "deal"
            // use the newly fetched wrapper and set IsNewStore; other keys follow the IsNewStore
            // flag as it stands.
            if ("plate".equalsIgnoreCase(key)) {

                SharedPrefrencesHelper.setIsNewStore(false, mActivity);
                storeWrapper = CartHelper.getCurrentStoreWrapper(mActivity);

            } else if ("list".equalsIgnoreCase(key) || "deal".equalsIgnoreCase(key)) {

                SharedPrefrencesHelper.setIsNewStore(true, mActivity);
                storeWrapper = CartHelper.getStoreWrapper(mActivity);

            } else {

                if (SharedPrefrencesHelper.getIsNewStore(mActivity)) {
                    storeWrapper = CartHelper.getStoreWrapper(mActivity);
                } else {
                    storeWrapper = CartHelper.getCurrentStoreWrapper(mActivity);
                }


            }
            store = storeWrapper.getStore();
            // The phone number fills the info row's link, or "  N/A  " when missing; the dial
            // click checks the number again.
            if (!CommonFunctions.isNullValue(store.getPhone_number())) {
                distanceTextView2.setText(store.getPhone_number());
            } else {
                distanceTextView2.setText("  N/A  ");
            }

            if(currentUser==null){
                floating_btn.setVisibility(View.GONE);
            }else{
                if (CartHelper.IsItemEditAllow(storeWrapper.getStore(), currentUser)) {
                    floating_btn.setVisibility(View.VISIBLE);
                } else {
                    floating_btn.setVisibility(View.GONE);
                }
            }


            // Distance is computed only when the cart has search params with a nonzero latitude
            // and longitude.
            // Units follow the platform's use_miles setting.
            Cart cart = CartHelper.getCurrentCart(mActivity);
            // The cart's search params come from the Store model package, a different class from
            // the Catalog SearchParams imported at the top, so the full name is written out.
            tech.eltavel.mart.android.app.common.MVC.Model.Store.SearchParams searchParams = cart.getSearch_params();
            if (searchParams != null) {
                if (!(searchParams.getLatitude() == 0) && !(searchParams.getLongitude() == 0)) {


                    double mlatitude = searchParams.getLatitude();
                    double mlongitude = searchParams.getLongitude();
                    double splatitude = store.getLatitude();
                    double splongitude = store.getLongitude();
                    LatLng myPoint = new LatLng(mlatitude, mlongitude);
                    LatLng storePoint = new LatLng(splatitude, splongitude);
                    double distance = AppCommonFunctions.calCulateDistance(myPoint, storePoint);
                    // The distance from calCulateDistance is shown as it comes back, followed by "
                    // Miles" or " Km" according to the platform's use_miles setting.
                    if (platformSettings.getGeneral_settings().isUse_miles()) {
                        distanceTextView.setText(String.valueOf(distance) + " Miles");
                    } else {
                        distanceTextView.setText(String.valueOf(distance) + " Km");
                    }

                } else {
                    distanceTextView.setText("N/A");
                }

            } else {
                // A cart with no search params gets new pickup-mode params and is saved, so later
                // reads find them set.
                tech.eltavel.mart.android.app.common.MVC.Model.Store.SearchParams param = new tech.eltavel.mart.android.app.common.MVC.Model.Store.SearchParams();
                param.setDelivery_mode(DeliveryMode.Pickup);
                cart.setSearch_params(param);
                CartHelper.setCurrentCart(cart, mActivity);
                distanceTextView.setText("N/A");
            }


            appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                    // An offset of 0 means the app bar is fully expanded: the large search button
                    // shows and the toolbar and title hide. Any other offset shows the toolbar,
                    // the small search button and the title with the store name, brought to the
                    // front.
                    if (i == 0) {
                        toolbar.setVisibility(View.GONE);
                        search_btn2.setVisibility(View.GONE);
                        search_btn.setVisibility(View.VISIBLE);
                        titleLayout.setVisibility(View.GONE);
                    } else {

                        AppCommonFunctions.setStatusBarColor(mActivity);
                        toolbar.setVisibility(View.VISIBLE);
                        search_btn2.setVisibility(View.VISIBLE);
                        search_btn.setVisibility(View.GONE);
                        titleLayout.setVisibility(View.VISIBLE);
                        titleLayout.bringToFront();
                        if (store != null) {
                            header_title.setText(store.getName());
                        }

                    }
                }
            });

            // The open flag comes from the store's derived fields: primary colour and "Open : "
            // when open, red and "Closed" otherwise.
            if (store.getDerived_fields().getIsOpen()) {
                openNowTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
                openNowTextView.setText("Open : ");
            } else {
                openNowTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.circle_red_bg));
                openNowTextView.setText("Closed");
            }


            // Glide loads the store image with the disk cache off and the memory cache on, fitted
            // to the view, with a placeholder while loading.
            Glide.with(getApplicationContext()).load(String.valueOf(store.getImage_url())).diskCacheStrategy(DiskCacheStrategy.NONE).

                    skipMemoryCache(false).

                    fitCenter().

                    placeholder(R.mipmap.place_holder).

                    into(storeImage);
            storeNameTextView.setText(store.getName());


            // An all-day range shows "24 hrs", otherwise "start - end"; when the store has no
            // current range the timing text is left unchanged.
            if (store.getDerived_fields().getCurrent_open_timing_range() != null) {
                if (store.getDerived_fields().getCurrent_open_timing_range().isIs_all_day()) {
                    openTimingTextView.setText("24 hrs");
                } else {
                    String time = store.getDerived_fields().getCurrent_open_timing_range().getStart_time() + " - " + store.getDerived_fields().getCurrent_open_timing_range().getEnd_time();
                    openTimingTextView.setText(time);
                }
            }

            // A rounded count above zero shows, for example, "(12 people rated)"; zero shows
            // "N/A".
            int count = Math.round(store.getUser_rating_count());
            if (count > 0) {
                rating_title.setText("(" + String.valueOf(count) + " people rated)");
            } else {
                rating_title.setText("N/A");

            }


            if (store.getUser_rating_total() > 0) {
                // The average is total divided by count, rounded: a total of 17 from 4 ratings
                // gives 4, so four stars are filled.
                int avg_rate = Math.round(store.getUser_rating_total() / store.getUser_rating_count());
                setStoreRating(avg_rate);

            } else {
                setStoreRating(0);

            }


            // The speciality line is hidden and emptied when the store has none.
            if (!CommonFunctions.isNullValue(store.getSpeciality())) {
                specialTextView.setVisibility(View.VISIBLE);
                specialTextView.setText(store.getSpeciality());
            } else {
                specialTextView.setVisibility(View.GONE);
                specialTextView.setText("");
            }
        } catch (NumberFormatException e) {
            CommonFunctions.showToast(mActivity, "" + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
        }



        // With delivery enabled, the minimum order label shows and the field reads the currency
        // symbol plus the minimum amount. With delivery disabled, the label hides and the field
        // shows the speciality or nothing. With no delivery settings nothing here changes.
        if (store.getOrder_types().getDelivery_settings() != null) {

            if (store.getOrder_types().getDelivery_settings().isEnabled()) {
                minOrderLable.setVisibility(View.VISIBLE);
                minOrderTextView.setText(platformSettings.getDerived_settings().getCurrency_symbol() + store.getOrder_types().getDelivery_settings().getMinimum_order_amount());

            } else {
                minOrderLable.setVisibility(View.GONE);
            if(!CommonFunctions.isNullValue(store.getSpeciality())) {
                minOrderTextView.setText(store.getSpeciality());
            }else {
                minOrderTextView.setText("");
            }
        }

        }

        // setStoreItems closes the progress dialog and builds the tabs; the coupon request follows
        // so the deals dialog has coupons ready.
        setStoreItems();
        getCoupon();

    }

    // Set Store rating
    private void setStoreRating(int avg_rate) {
        // Each rating from 1 to 5 uses its own filled star image (n_ratingstar1 to n_ratingstar5)
        // for that many stars and n_ratingstar0 for the rest; 3 gives three n_ratingstar3 and two
        // empty stars. Any other value, including 0, shows five empty stars.
        if (avg_rate == 1) {
            rating_star1.setBackgroundResource(R.mipmap.n_ratingstar1);
            rating_star2.setBackgroundResource(R.mipmap.n_ratingstar0);
            rating_star3.setBackgroundResource(R.mipmap.n_ratingstar0);
            rating_star4.setBackgroundResource(R.mipmap.n_ratingstar0);
            rating_star5.setBackgroundResource(R.mipmap.n_ratingstar0);

        } else if (avg_rate == 2) {
            rating_star1.setBackgroundResource(R.mipmap.n_ratingstar2);
            rating_star2.setBackgroundResource(R.mipmap.n_ratingstar2);
            rating_star3.setBackgroundResource(R.mipmap.n_ratingstar0);
            rating_star4.setBackgroundResource(R.mipmap.n_ratingstar0);
            rating_star5.setBackgroundResource(R.mipmap.n_ratingstar0);
        } else if (avg_rate == 3) {
            rating_star1.setBackgroundResource(R.mipmap.n_ratingstar3);
            rating_star2.setBackgroundResource(R.mipmap.n_ratingstar3);
            rating_star3.setBackgroundResource(R.mipmap.n_ratingstar3);
            rating_star4.setBackgroundResource(R.mipmap.n_ratingstar0);
            rating_star5.setBackgroundResource(R.mipmap.n_ratingstar0);
        } else if (avg_rate == 4) {
            rating_star1.setBackgroundResource(R.mipmap.n_ratingstar4);
            rating_star2.setBackgroundResource(R.mipmap.n_ratingstar4);
            rating_star3.setBackgroundResource(R.mipmap.n_ratingstar4);
            rating_star4.setBackgroundResource(R.mipmap.n_ratingstar4);
            rating_star5.setBackgroundResource(R.mipmap.n_ratingstar0);
        } else if (avg_rate == 5) {
            rating_star1.setBackgroundResource(R.mipmap.n_ratingstar5);
            rating_star2.setBackgroundResource(R.mipmap.n_ratingstar5);
            rating_star3.setBackgroundResource(R.mipmap.n_ratingstar5);
            rating_star4.setBackgroundResource(R.mipmap.n_ratingstar5);
            rating_star5.setBackgroundResource(R.mipmap.n_ratingstar5);
        } else {
            rating_star1.setBackgroundResource(R.mipmap.n_ratingstar0);
            rating_star2.setBackgroundResource(R.mipmap.n_ratingstar0);
            rating_star3.setBackgroundResource(R.mipmap.n_ratingstar0);
            rating_star4.setBackgroundResource(R.mipmap.n_ratingstar0);
            rating_star5.setBackgroundResource(R.mipmap.n_ratingstar0);
        }
    }

    // Show Cart Section
    public void ShowCountLayout() {
        // The cart bar only appears when ordering is allowed. In both branches the total adds each
        // item's item_total_amount, or its base_price when that amount is 0. Items (0, base 40)
        // and (25) give 40 + 25 = 65, shown as the symbol plus "65.0".
        if(AppConstants.is_order_allowing) {
           try {

               if (currentItemsList.size() == 0) {
                   // With the static list empty, the count comes from CartHelper; a count of
                   // exactly 1 also rebuilds the side menu, and the item list is then reloaded
                   // from the stored cart.
                   int count = CartHelper.showCartCount(mActivity);
                   if (count > 0) {
                       if (count == 1) {
                           CartHelper.setSideMenuItemsNew(mActivity, drawer, googleApiClient,sideMenuParentView);
                       }
                       item_count_layout.setVisibility(View.VISIBLE);
                       countTextView.setText(String.valueOf(count));

                       currentItemsList = CartHelper.getCurrentCart(mActivity).getOrder_details().getItems();

                       double total = 0;
                       for (int i = 0; i < currentItemsList.size(); i++) {


                           if (total == 0) {
                               if (currentItemsList.get(i).getItem_total_amount() == 0) {
                                   total = currentItemsList.get(i).getBase_price();
                               } else {
                                   total = currentItemsList.get(i).getItem_total_amount();
                               }
                           } else {
                               if (currentItemsList.get(i).getItem_total_amount() == 0) {
                                   total = total + currentItemsList.get(i).getBase_price();
                               } else {
                                   double t = currentItemsList.get(i).getItem_total_amount();
                                   total = (total + t);

                               }
                           }

                           currentItemsId.add(currentItemsList.get(i).getStore_catalog_item_id());
                       }
                       // The currency symbol comes from CartHelper's cached settings here, not
                       // from the platformSettings field.
                       PlatformSettings platformSettings = CartHelper.getPlatformSetting(mActivity);
                       net_amount_text.setText(platformSettings.getDerived_settings().getCurrency_symbol() + String.valueOf(total));

                   } else {
                       item_count_layout.setVisibility(View.GONE);
                   }
               } else {
                   // With items already known, the ids are rebuilt from scratch and the count
                   // shown is the size of the stored list.
                   currentItemsId.clear();
                   OrderDetail orderDetail = CartHelper.getCurrentCart(mActivity).getOrder_details();
                   // A cart with no order details hides the bar and resets the static list, so the
                   // next call takes the count branch.
                   if (orderDetail == null) {
                       currentItemsList = new ArrayList<>();
                       item_count_layout.setVisibility(View.GONE);
                       return;
                   }
                   item_count_layout.setVisibility(View.VISIBLE);
                   currentItemsList = orderDetail.getItems();
                   countTextView.setText(String.valueOf(currentItemsList.size()));

                   double total = 0;
                   for (int i = 0; i < currentItemsList.size(); i++) {


                       if (total == 0) {
                           if (currentItemsList.get(i).getItem_total_amount() == 0) {
                               total = currentItemsList.get(i).getBase_price();
                           } else {
                               total = currentItemsList.get(i).getItem_total_amount();
                           }
                       } else {
                           if (currentItemsList.get(i).getItem_total_amount() == 0) {
                               total = total + currentItemsList.get(i).getBase_price();
                           } else {
                               double t = currentItemsList.get(i).getItem_total_amount();
                               total = (total + t);
                           }
                       }

                       currentItemsId.add(currentItemsList.get(i).getStore_catalog_item_id());
                   }

                   PlatformSettings platformSettings = CartHelper.getPlatformSetting(mActivity);
                   net_amount_text.setText(platformSettings.getDerived_settings().getCurrency_symbol() + String.valueOf(total));

               }
           }catch (JSONException e){
               e.printStackTrace();


           }
        }else{
            item_count_layout.setVisibility(View.GONE);
        }
    }

    // Onconnection Failed
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }




    // Set Store Items
    public void setStoreItems() {

        // An item id saved in preferences opens that item's detail dialog once; the saved id is
        // cleared first so it does not open again.
        String item_id = SharedPrefrencesHelper.getSelectedItemOpen(mActivity);
        if (!CommonFunctions.isNullValue(item_id)) {
            SharedPrefrencesHelper.setSelectedItemOpen(null, mActivity);
            for (int i = 0; i < storeWrapper.getStore_catalog_items().size(); i++) {
                if (item_id.equalsIgnoreCase(String.valueOf(storeWrapper.getStore_catalog_items().get(i).getStore_catalog_item_id()))) {
                    CatalogItem catalogItem = storeWrapper.getStore_catalog_items().get(i);
                    String message = "Item "+catalogItem.getName()+" has been added to your "+ CartHelper.applyCartLabel("@CartLabel", mActivity)+".";
                    CartHelper.itemDetailtDialog(mActivity, catalogItem, storeWrapper.getStore(),storeWrapper);
                    break;
                }
            }
        }

        store_catalog_items = new ArrayList<>();
        store_catalog_items = storeWrapper.getStore_catalog_items();
        store_catalogs = new ArrayList<>();
        store_catalogs = storeWrapper.getStore_catalogs();
        storeMenuList = new ArrayList<>();
        storeMenuList.clear();
        store_catalog_sections = storeWrapper.getStore_catalog_sections();
        // A catalog gets a tab only when some section has its catalog_id. Catalogs 10 and 20 with
        // sections under 10 only give a single tab for 10.
        for (int k = 0; k < store_catalogs.size(); k++) {

            HashMap<String, String> hashMap = new HashMap<>();
            String catalogId = String.valueOf(store_catalogs.get(k).getCatalog_id());
            String catalogName = store_catalogs.get(k).getName();


            for (int i = 0; i < storeWrapper.getStore_catalog_sections().size(); i++) {
                if (storeWrapper.getStore_catalog_sections().get(i).getCatalog_id()==Integer.parseInt(catalogId)) {
                    hashMap.put("catalogId", catalogId);
                    hashMap.put("catalogName", catalogName);
                    storeMenuList.add(hashMap);
                    break;
                }
            }



        }

        catalogItemArrayList = new ArrayList<>();
        catalogItemArrayList.clear();
        // Items with no dates, no open_dates or an empty open_dates list are always kept.
        // Otherwise an item is kept only when its open dates contain
        // CommonFunctions.getCuurentDate(); the break stops it from being added more than once.
        for (int i = 0; i < store_catalog_items.size(); i++) {
           if(store_catalog_items.get(i).getDates()!=null){
               if(store_catalog_items.get(i).getDates().getOpen_dates()!=null){
                  if(store_catalog_items.get(i).getDates().getOpen_dates().size()>0){
                       List<String> strings = store_catalog_items.get(i).getDates().getOpen_dates();
                       for(int j =0;j<strings.size();j++){
                           if(strings.contains(CommonFunctions.getCuurentDate())){
                               catalogItemArrayList.add(store_catalog_items.get(i));
                               break;
                           }
                       }
                  }else{
                       catalogItemArrayList.add(store_catalog_items.get(i));
                   }
               }else{
                  catalogItemArrayList.add(store_catalog_items.get(i));
                }
           }else{
                catalogItemArrayList.add(store_catalog_items.get(i));
            }

        }

        // A new adapter is built for each load, and setupWithViewPager recreates the tabs from its
        // page titles.
        tabsAdapter = new TabsAdapter(getSupportFragmentManager(), storeMenuList);
        viewpager.setAdapter(tabsAdapter);
        tabLayout.setupWithViewPager(viewpager);

        ArrayList<CatalogItemHeaderModel> itemHeaderList = getListWithHeader(catalogItemArrayList,storeWrapper.getStore_catalog_sections());

        // The search list adapter starts with every open item grouped by section; filter later
        // swaps in the search results.
        itemListAdapter = new ItemListAdapter(mActivity, itemHeaderList, store,storeWrapper,platformSettings);
        filterrecyclerview.setAdapter(itemListAdapter);
        // Closes the dialog opened by getStoreDetails; it also runs when the wrapper came from the
        // cache and no dialog was shown.
        AppCommonFunctions.dismissDialog();
        hashMapArrayList.clear();

        try {
            List<StoreDeal> storeDeals = storeWrapper.getStore().getDeals();
            if (storeDeals != null) {
                for (int i = 0; i < storeDeals.size(); i++) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    String discount_pct = String.valueOf(storeDeals.get(i).getDiscount_pct());
                    String min_order_amount = String.valueOf(storeDeals.get(i).getMin_order_amount());
                    hashMap.put("percent", discount_pct);
                    hashMap.put("min_amount", min_order_amount);
                    int[] values = storeDeals.get(i).getDelivery_modes();
                    String delivary_mode = "";
                    if (values != null) {

                        // A deal valid for two delivery modes gets no mode text; with one mode it
                        // reads "(Delivery)" when that mode is Delivery, and "(Pickup)" otherwise.
                        if (values.length == 2) {
                            delivary_mode = "";
                        } else {
                            if (values[0] == DeliveryMode.Delivery) {
                                delivary_mode = "(Delivery)";
                            } else {
                                delivary_mode = "(Pickup)";
                            }
                        }
                    }
                    hashMap.put("mode", delivary_mode);
                    hashMapArrayList.add(hashMap);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    // Get ItemList with header

    private ArrayList<CatalogItemHeaderModel> getListWithHeader(List<CatalogItem> catalogItemArrayList, List<StoreCatalogSection> storeCatalogSections) {
        // Builds one header per section, in section order, holding that section's items in their
        // given order; sections with no matching items are left out. Items x(A) and y(B) with
        // sections A, B, C give headers A:[x] and B:[y].
        ArrayList<CatalogItemHeaderModel> itemHeaderList = new ArrayList<>();
        for (int i = 0; i < storeCatalogSections.size(); i++) {

            CatalogItemHeaderModel itemHeaderModel = new CatalogItemHeaderModel();
            int section_id = storeCatalogSections.get(i).getStore_catalog_section_id();
            String name = storeCatalogSections.get(i).getName();
            itemHeaderModel.setStore_catalog_section_id(section_id);
            itemHeaderModel.setName(name);
            ArrayList<CatalogItem> catalogItems = new ArrayList<>();

            for (int k = 0; k < catalogItemArrayList.size(); k++) {

                if (section_id == catalogItemArrayList.get(k).getStore_catalog_section_id()) {

                    catalogItems.add(catalogItemArrayList.get(k));
                    // The same list object is set again on each match, so the header holds every
                    // item added by the end of the inner loop.
                    itemHeaderModel.setCatalogItems(catalogItems);
              }
            }

            if(catalogItems.size()>0) {
                itemHeaderList.add(itemHeaderModel);


            }
        }

        return itemHeaderList;

    }

    // view pager adapter
    class TabsAdapter extends FragmentStatePagerAdapter {
        ArrayList<HashMap<String, String>> dataList;

        public TabsAdapter(FragmentManager manager, ArrayList<HashMap<String, String>> dataList) {
            super(manager);
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }


        @Override
        public Fragment getItem(int position) {
            // The fragment gets the catalog id and the store id as arguments. Creating any page
            // also shows the pager and hides the search list.
            Fragment fragment = new StoreMenuFragment();
            Bundle bundle = new Bundle();
            bundle.putString("catalogID", dataList.get(position).get("catalogId"));
            bundle.putString("store_id", String.valueOf(storeWrapper.getStore().getStore_id()));
            fragment.setArguments(bundle);
            try {
                viewpager.setVisibility(View.VISIBLE);
                filterrecyclerview.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return fragment;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return dataList.get(position).get("catalogName");
        }


        /**
         * Overridden with an empty body, so the base class's destroyItem, which removes the page
         * fragment and saves its state, never runs for these pages.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {


        }


    }

    // Show deals dialog
    private void showDealsDialog() {

        // A non-cancelable dialog that opens on the Deals view; the cancel image or the open/close
        // text dismisses it.
        Dialog dialog = new Dialog(mActivity);
        dialog.setContentView(R.layout.deals_dialog_detail_page);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        TextView openCloseTextView = dialog.findViewById(R.id.openCloseTextView);
        TextView title = dialog.findViewById(R.id.title);
        TextView no_data_found = dialog.findViewById(R.id.no_data_found);
        TextView deals_text = dialog.findViewById(R.id.deals_text);
        TextView coupon_text = dialog.findViewById(R.id.coupon_text);
        TextView store_title = dialog.findViewById(R.id.store_title);
        ImageView cancelImageView = dialog.findViewById(R.id.cancelImageView);
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The store name is shown in brackets under the title, so store must be set before this
        // dialog opens.
        store_title.setText("(" + store.getName() + ")");
        List<StoreDeal> dataList = store.getDeals();

        title.setText("Deals");
        if (dataList != null) {
            if (store.getDeals().size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                DealsDetailsAdapter adapter = new DealsDetailsAdapter(mActivity, store.getDeals());
                recyclerView.setAdapter(adapter);
            } else {
                recyclerView.setVisibility(View.GONE);
                no_data_found.setVisibility(View.VISIBLE);
                no_data_found.setText("No deals available");
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            no_data_found.setVisibility(View.VISIBLE);
            no_data_found.setText("No deals available");
        }

        cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        openCloseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The title text holds the current view. A tap on either label switches from "Deals" to
        // "Coupons" or back, whichever label is tapped, and swaps the two labels' colours.
        deals_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (title.getText().toString().equalsIgnoreCase("Deals")) {
                    title.setText("Coupons");
                    deals_text.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
                    deals_text.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
                    coupon_text.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.orange2));
                    coupon_text.setTextColor(ContextCompat.getColor(mActivity, R.color.white));

                    // Coupons come from couponArrayList as filled by the Coupon.Find reply; when
                    // it is empty the list hides and "No coupons available" shows.
                    if (couponArrayList.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        CouponAdapter couponAdapter = new CouponAdapter(mActivity, couponArrayList,"");
                        recyclerView.setAdapter(couponAdapter);
                        no_data_found.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        no_data_found.setVisibility(View.VISIBLE);
                        no_data_found.setText("No coupons available");

                    }
                } else {
                    title.setText("Deals");
                    deals_text.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.orange2));
                    deals_text.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                    coupon_text.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
                    coupon_text.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
                    // Switching back rebuilds the deals adapter from store.getDeals(), with "No
                    // deals available" when there are none.
                    if (store.getDeals() != null) {
                        if (store.getDeals().size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            DealsDetailsAdapter adapter = new DealsDetailsAdapter(mActivity, store.getDeals());
                            recyclerView.setAdapter(adapter);
                            no_data_found.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            no_data_found.setVisibility(View.VISIBLE);
                            no_data_found.setText("No deals available");

                        }
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        no_data_found.setVisibility(View.VISIBLE);
                        no_data_found.setText("No deals available");

                    }
                }
            }
        });
        coupon_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (title.getText().toString().equalsIgnoreCase("Deals")) {
                    deals_text.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
                    deals_text.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
                    coupon_text.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.orange2));
                    coupon_text.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                    title.setText("Coupons");
                    if (couponArrayList.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        CouponAdapter couponAdapter = new CouponAdapter(mActivity, couponArrayList,"");
                        recyclerView.setAdapter(couponAdapter);
                        no_data_found.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        no_data_found.setVisibility(View.VISIBLE);
                        no_data_found.setText("No coupons available");

                    }

                } else {
                    title.setText("Deals");
                    deals_text.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.orange2));
                    deals_text.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                    coupon_text.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
                    coupon_text.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
                    if (store.getDeals() != null) {
                        if (store.getDeals().size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            DealsDetailsAdapter adapter = new DealsDetailsAdapter(mActivity, store.getDeals());
                            recyclerView.setAdapter(adapter);
                            no_data_found.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            no_data_found.setVisibility(View.VISIBLE);
                            no_data_found.setText("No deals available");

                        }
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        no_data_found.setVisibility(View.VISIBLE);
                        no_data_found.setText("No deals available");

                    }
                }

            }
        });
        dialog.show();
    }


    public void updateItemInCart(List<OrderItem> items) {

        try {
            Cart cart = CartHelper.getCurrentCart(mActivity);
            OrderDetail orderDetail = cart.getOrder_details();

            // A null or empty list clears the cart's order details entirely; otherwise only the
            // items are replaced. The cart is saved and the cart bar is redrawn from it.
            if (items != null) {
                if (items.size() == 0) {
                    cart.setOrder_details(null);
                } else {
                    orderDetail.setItems(items);
                    cart.setOrder_details(orderDetail);
                }
            } else {
                cart.setOrder_details(null);
            }
            CartHelper.setCurrentCart(cart, mActivity);
            ShowCountLayout();
        } catch (JSONException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    // Cal SideMenu
    public void callSideMenu() {
        // Rebuilds the side menu with the same drawer, client and container used in onResume.
        CartHelper.setSideMenuItemsNew(mActivity, drawer, googleApiClient,sideMenuParentView);
    }

    // Add Recent View
    public void addItemRecentView(int item_id){
        // Records the item as recently viewed; the reply is only parsed in OnPostExecute.
        Hashtable<String, String> hashtable = new Hashtable<>();
        hashtable.put("store_catalog_item_id", String.valueOf(item_id));
        Hashtable<String, String> parms = CartHelper.getDefaultParameters(mActivity);
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(hashtable, parms, "/mart/api/execute?op=User.RecordRecentlyViewedItem", AppConstants.AppBaseURL, MenuScreen.this);
        commonAsyncTask.execute();
    }

    // Add wish Item

    public void addToWishList(int item_id){
        // Adds the item to the wish list; the reply shows a toast on success.
        Hashtable<String, String> parms = CartHelper.getDefaultParameters(mActivity);
        Hashtable<String, String> hashtable = new Hashtable<>();
        hashtable.put("store_catalog_item_id", String.valueOf(item_id));
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(hashtable, parms, "/mart/api/execute?op=User.EnsureWishListItem", AppConstants.AppBaseURL, MenuScreen.this);
        commonAsyncTask.execute();
    }

    // Remove wish Item
    public void removeToWishList(int item_id){
        // Removes the item from the wish list; the reply shows a toast on success.
        Hashtable<String, String> parms = CartHelper.getDefaultParameters(mActivity);
        Hashtable<String, String> hashtable = new Hashtable<>();
        hashtable.put("store_catalog_item_id", String.valueOf(item_id));
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(hashtable, parms, "/mart/api/execute?op=User.RemoveWishListItem", AppConstants.AppBaseURL, MenuScreen.this);
        commonAsyncTask.execute();
    }
}
