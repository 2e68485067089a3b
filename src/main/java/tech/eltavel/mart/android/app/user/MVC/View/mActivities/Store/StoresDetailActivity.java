/*
 * Shows one store's detail screen: its name, image, open status and weekly timings, minimum order,
 * distance, rating stars, contact details, map marker, reviews, coupons, deals and a floating menu
 * of store web pages. onCreate reads the "storeID" extra and binds views; 270 ms later a posted
 * runnable loads platform settings if none are stored, fills the screen from
 * MenuScreen.storeWrapper through setdetails, and starts the web-page and first review requests.
 * Replies to every request started here come back through OnPostExecute, which branches on the
 * endpoint path, and each reviews reply starts a coupon request. setdetails and onMapReady can
 * finish in either order, so each checks whether the other has run before placing the marker. The
 * store field and the static storeWrapper hold the data that the click handlers and dialogs read
 * later.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store;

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
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionButton;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionHelper;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Controller.IAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Controller.ParserHelper;
import tech.eltavel.mart.android.app.common.MVC.Controller.asyncTask.ComonAsyncTaskFiles.CommonAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.ItemTimings;
import tech.eltavel.mart.android.app.common.MVC.Model.Coupon.Coupon;
import tech.eltavel.mart.android.app.common.MVC.Model.Coupon.CouponParams;
import tech.eltavel.mart.android.app.common.MVC.Model.DateTime.TimeRange;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.SearchParams;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.Store;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreDeal;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreRating;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreWebModel;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreWrapper;
import tech.eltavel.mart.android.app.common.MVC.Model.User;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper.AccountDbHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper.AppDatabase;
import tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper.DbModel;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.CustomAlertDialog;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.CustomGridLayoutManager;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.RapidFloaticonHelperClass.RapidFloatingActionContentCardListView;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.WorkaroundMapFragment;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.DealsDetailsAdapter;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.StoreRatingAdapter;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.TimingAdapter;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.mFilterAdapters.CouponAdapter;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Cart.CartScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.MenuScreen;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.application.Global;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;

/**
 * The activity is itself the listener for clicks, async replies, map readiness, the alert dialog's
 * left button, Google API connection failure and taps on the floating card list, so `this` is
 * passed to each of those APIs.
 */
public class StoresDetailActivity extends AppCompatActivity implements View.OnClickListener, IAsyncTask, OnMapReadyCallback, CustomAlertDialog.MyDialogListener, GoogleApiClient.OnConnectionFailedListener, RapidFloatingActionContentCardListView.OnRapidFloatingActionContentCardListViewListener {
    /**
     * Starts false and becomes true on the first "see more" tap. From then on, review replies
     * dismiss the progress dialog and show a "No More Reviews" toast on an empty page, instead of
     * clearing the stored reviews.
     */
    private boolean isSeeMore = false;
    private final View myInfoWindowView = null;
    /**
     * Static, so it is shared by all instances; onResume sets it again from CartHelper on every
     * resume.
     */
    private static User currentUser;
    private Gson gson;
    private ArrayList<ItemTimings> timing_list;

    private LinearLayoutManager layoutManager;
    private LinearLayoutManager layoutManager1;
    private TextView specialTextView, item_count_textview, rating_title, menu_btn1, see_more_rating, open_now_textview, opentimine_textview, distance_textview, minorder_textview, ratingTextView, ratingTextView2, totalratingTextView, email_textview, fax_textview, phone_textview, web_textview, address_textview, address_area, header_title, deal_tour_text, offerTextView, minOrderLable;
    private Store store;
    private TextView store_name;
    /**
     * Public and static. onResume fetches it from the Global application object, and onPause stops
     * auto-management and disconnects it, so it is connected only while the screen is in the
     * foreground.
     */
    public static GoogleApiClient googleApiClient;
    private ImageView storeImage;
    private RelativeLayout floating_btn, address_section, sideMenuParentView, back_btn, deals_tv, delivery_lable;
    private LinearLayout rating_layout, fax_layout, rating_section, deliver_chargers_btn, rating_layout2, timmingLayout, callBtn, emailBtn;
    private Activity mActivity;
    private NestedScrollView mScrollview;
    /**
     * Public and static, so one drawer is shared by all instances; onResume and callSideMenu pass
     * it to CartHelper.setSideMenuItemsNew.
     */
    public static DrawerLayout drawer;
    private GoogleMap mMap;
    /**
     * Holds the "storeID" extra. callRatingApi converts it with Integer.parseInt, so the caller
     * must pass a numeric string, for example "42"; a null or non-numeric value makes that call
     * throw.
     */
    private String store_id = "";
    private ImageView rating_star1, rating_star2, rating_star3, rating_star4, rating_star5;
    /**
     * Public and static, assigned at the start of setdetails; checkStoreItem reads it to decide
     * whether the catalog button is shown.
     */
    public static StoreWrapper storeWrapper;
    private RecyclerView rating_recyclerview, timing_recyclerview;
    private WorkaroundMapFragment fragmentById;
    /**
     * Drives the two-step error dialog: "1" means the next left-button click shows the network
     * message and sets "0", and "0" means the next click retries the platform settings request.
     */
    private String flag = "1";
    private AccountDbHelper accountDbHelper;
    private AppDatabase appDatabase;
    /**
     * Stays null until the delayed runnable reads it from CartHelper. While it is null, setdetails
     * shows the minimum order without a currency symbol and the distance in km.
     */
    private PlatformSettings platformSettings;
    /**
     * Collects reviews across pages: each GetReviews reply appends its page, and its size is sent
     * as the page start of the next "see more" request.
     */
    private ArrayList<StoreRating> ratingArrayList = new ArrayList<StoreRating>();
    /**
     * Coupon.Find replies replace this list, and the deals dialog reads it at the moment a tab is
     * tapped, so a reply that arrives later shows up on the next tab switch.
     */
    private ArrayList<Coupon> couponArrayList = new ArrayList<Coupon>();
    /**
     * Built from the web-pages reply; its indexes match the card positions passed to
     * onRFACCardListItemClick.
     */
    private List<StoreWebModel> storeWebModelList;
    private AppBarLayout appBarLayout;
    private RapidFloatingActionLayout rapidLayout;
    private RapidFloatingActionButton storeWebFloatBtn;
    private RapidFloatingActionHelper rfabHelper;
    private RapidFloatingActionContentCardListView rfaContent;
    private RelativeLayout titleLayout;

    private String key = "";
    private Toolbar toolbar;


    /**
     * setContentView must run before assignIds, because every findViewById there looks up views in
     * this layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_details_layout);
        mActivity = this;
        accountDbHelper = new AccountDbHelper(mActivity);
        appDatabase = new AppDatabase(mActivity);
        // Either extra is null if the caller omits it; store_id is later parsed as a number and
        // sent as the "store_id" web-page parameter.
        store_id = getIntent().getStringExtra("storeID");
        key = getIntent().getStringExtra("key");
        gson = new Gson();
        assignIds();
    }


    /**
     * Binds every view, sets up the toolbar, the floating card list, the recycler views and the
     * map, posts the delayed load, and finally registers this activity as click listener for the
     * clickable views.
     */
    private void assignIds() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The back icon is rescaled to a fixed 47 x 34 pixel bitmap. The cast assumes the mipmap
        // resource decodes to a BitmapDrawable.
        Bitmap b = ((BitmapDrawable) getResources().getDrawable(R.mipmap.n_back)).getBitmap();
        BitmapDrawable d = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(b, 47, 34, true));

        toolbar.setNavigationIcon(d);
        // An empty toolbar title keeps the default title text from showing; the store name appears
        // in header_title inside titleLayout instead.
        toolbar.setTitle("");
        drawer = findViewById(R.id.drawer_layout);
        rapidLayout = findViewById(R.id.rapidLayout);
        storeWebFloatBtn = findViewById(R.id.storeWebFloatBtn);
        // The card list is created now but stays empty until the web-pages reply calls setList on
        // it.
        rfaContent = new RapidFloatingActionContentCardListView(this);
        rfaContent.setOnRapidFloatingActionContentCardListViewListener(this);
        appBarLayout = findViewById(R.id.appbar);
        titleLayout = findViewById(R.id.titleLayout);
        mScrollview = findViewById(R.id.mScrollview);
        back_btn = findViewById(R.id.back_btn);
        callBtn = findViewById(R.id.callBtn);
        emailBtn = findViewById(R.id.emailBtn);
        rating_star1 = findViewById(R.id.rating_star1);
        rating_star2 = findViewById(R.id.rating_star2);
        rating_star3 = findViewById(R.id.rating_star3);
        rating_star4 = findViewById(R.id.rating_star4);
        rating_star5 = findViewById(R.id.rating_star5);
        minOrderLable = findViewById(R.id.minOrderLable);
        offerTextView = findViewById(R.id.offerTextView);

        // A StoreCatalogRowItemType of "Deal", in any letter case, labels the button "Coupons";
        // any other value gives "Offers". The spaces are padding inside the label.
        if (AppConstants.StoreCatalogRowItemType.equalsIgnoreCase("Deal")) {
            offerTextView.setText("  Coupons  ");
        } else {
            offerTextView.setText("  Offers  ");
        }
        sideMenuParentView = findViewById(R.id.sideMenuParentView);
        address_section = findViewById(R.id.address_section);
        storeImage = findViewById(R.id.storeImage);
        menu_btn1 = findViewById(R.id.menu_btn1);
        deals_tv = findViewById(R.id.deals_tv);
        see_more_rating = findViewById(R.id.see_more_rating);
        open_now_textview = findViewById(R.id.open_now_textview);
        deal_tour_text = findViewById(R.id.deal_tour_text);
        header_title = findViewById(R.id.header_title);
        store_name = findViewById(R.id.storeNameTextView);
        specialTextView = findViewById(R.id.specialTextView);
        rating_title = findViewById(R.id.rating_title);
        address_area = findViewById(R.id.address_area);
        opentimine_textview = findViewById(R.id.opentimine_textview);
        distance_textview = findViewById(R.id.distance_textview);
        minorder_textview = findViewById(R.id.minorder_textview);
        ratingTextView = findViewById(R.id.ratingTextView);
        totalratingTextView = findViewById(R.id.totalratingTextView);
        email_textview = findViewById(R.id.email_textview);
        phone_textview = findViewById(R.id.phone_textview);
        web_textview = findViewById(R.id.web_textview);
        fax_textview = findViewById(R.id.fax_textview);
        address_textview = findViewById(R.id.address_textview);
        ratingTextView2 = findViewById(R.id.ratingTextView2);
        item_count_textview = findViewById(R.id.item_count_textview);
        floating_btn = findViewById(R.id.floating_btn);
        rating_recyclerview = findViewById(R.id.rating_recyclerview);
        timing_recyclerview = findViewById(R.id.timing_recyclerview);
        rating_layout = findViewById(R.id.rating_layout);
        rating_layout2 = findViewById(R.id.rating_layout2);
        rating_section = findViewById(R.id.rating_section);
        timmingLayout = findViewById(R.id.timingLayout);
        fax_layout = findViewById(R.id.fax_layout);
        deliver_chargers_btn = findViewById(R.id.deliver_chargers_btn);
        delivery_lable = findViewById(R.id.delivery_lable);
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        layoutManager1 = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        // A single-column grid, so reviews stack one per row; setHasFixedSize tells the
        // RecyclerView that adapter changes don't change its own size.
        CustomGridLayoutManager gridLayoutManager = new CustomGridLayoutManager(mActivity, 1, false);
        rating_recyclerview.setLayoutManager(gridLayoutManager);
        rating_recyclerview.setHasFixedSize(true);
        timing_recyclerview.setLayoutManager(layoutManager1);

        // The fragment must be a WorkaroundMapFragment or the cast throws. getMapAsync later calls
        // onMapReady on this activity.
        fragmentById = (WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_map);
        fragmentById.getMapAsync(this);

        // The Handler is created on the main thread, so this runnable runs there 270 ms later;
        // everything that loads data starts inside it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {

                    // The label comes from CartHelper.applyCatalogLabel applied to "@Catalog",
                    // wrapped in three spaces on each side.
                    menu_btn1.setText("   See " + CartHelper.applyCatalogLabel("@Catalog", mActivity) + "   ");
                    platformSettings = CartHelper.getPlatformSetting(mActivity);
                    // With no stored settings, the settings request is sent but this runnable does
                    // not wait for it, so the setdetails call below still sees a null
                    // platformSettings.
                    if (platformSettings == null) {
                        Hashtable<String, String> params = CartHelper.getDefaultParameters(mActivity);
                        CommonAsyncTask task = new CommonAsyncTask(null, params, "/mart/api/execute?op=App.EffectivePlatformSettings", AppConstants.AppBaseURL, StoresDetailActivity.this);
                        task.execute();
                    }
                    // The cart badge shows the item count, for example 3 items gives a visible
                    // badge reading "3"; a count of 0 hides the button.
                    int count = CartHelper.showCartCount(mActivity);
                    if (count >= 1) {
                        floating_btn.setVisibility(View.VISIBLE);
                        item_count_textview.setText(String.valueOf(count));
                    } else {
                        floating_btn.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Touching the map tells the scroll view not to intercept the gesture, so a drag
                // pans the map instead of scrolling the page.
                WorkaroundMapFragment mapFragment = (WorkaroundMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.fragment_map);
                mapFragment.setListener(new WorkaroundMapFragment.OnTouchListener() {
                    @Override
                    public void onTouch() {
                        mScrollview.requestDisallowInterceptTouchEvent(true);
                    }
                });
                mScrollview.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning false leaves the touch unconsumed, so the scroll view's normal
                        // scrolling still happens.
                        return false;
                    }
                });
                try {
                    // The store data comes from the static MenuScreen.storeWrapper, which must be
                    // set before this screen opens; setdetails assigns the store field, which the
                    // review reply handler reads.
                    setdetails(MenuScreen.storeWrapper);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both requests start right away and may finish in any order. The reviews request
                // starts at offset 0, and its reply starts the coupon request.
                getStroeWebPages();
                callRatingApi(0);
            }
        }, 270);

        back_btn.setOnClickListener(this);
        menu_btn1.setOnClickListener(this);
        floating_btn.setOnClickListener(this);
        rating_layout.setOnClickListener(this);
        see_more_rating.setOnClickListener(this);
        deals_tv.setOnClickListener(this);
        deliver_chargers_btn.setOnClickListener(this);
        emailBtn.setOnClickListener(this);
        callBtn.setOnClickListener(this);
    }

    /**
     * Asks for the store's web pages only when the network is available, with the store id as the
     * request parameter and the default parameters passed separately; offline, only a toast
     * appears and the floating menu keeps its layout visibility.
     */
    private void getStroeWebPages() {
        if (CommonFunctions.isNetWorking(mActivity)) {
            Hashtable<String, String> params;
            params = new Hashtable<String, String>();
            params.put("store_id", store_id);
            Hashtable<String, String> defaultParams = CartHelper.getDefaultParameters(mActivity);
            CommonAsyncTask task = new CommonAsyncTask(params, defaultParams, "/mart/api/execute?op=Store_Web.GetStorePageDataForCurrentUser", AppConstants.AppBaseURL, StoresDetailActivity.this);
            task.execute();
        } else {
            CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
        }

    }

    /**
     * Runs on every return to the screen. Because onPause disconnects the Google API client, the
     * client is fetched again here before the side menu is rebuilt with it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            currentUser = CartHelper.getCurrentUser(mActivity);
            googleApiClient = ((Global) this
                    .getApplication()).getGoogleApiClient(
                    this, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs even after a JSONException above, in which case the client from an earlier
        // resume, possibly null, is passed on.
        CartHelper.setSideMenuItemsNew(mActivity, drawer, googleApiClient, sideMenuParentView);
    }

    /**
     * Refreshes the cart badge the same way the delayed runnable does, then rebuilds the side
     * menu; a JSONException from the cart count skips both steps.
     */
    public void callSideMenu() {
        try {
            int count = CartHelper.showCartCount(mActivity);
            if (count >= 1) {
                floating_btn.setVisibility(View.VISIBLE);
                item_count_textview.setText(String.valueOf(count));
            } else {
                floating_btn.setVisibility(View.GONE);
            }
            CartHelper.setSideMenuItemsNew(mActivity, drawer, googleApiClient, sideMenuParentView);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The toolbar's navigation icon arrives as android.R.id.home and acts as back; the item is
     * still passed to the superclass afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Nothing happens before a request; progress dialogs are shown by the callers that need them,
     * such as the "see more" click.
     */
    @Override
    public void OnPreExecute() {

    }

    /**
     * Handles every reply by comparing the request path case-insensitively with the paths used
     * when sending. Each branch catches its own exceptions and shows the exception message as a
     * toast.
     */
    @Override
    public void OnPostExecute(String url, JSONObject response) {
        if (url.equalsIgnoreCase("/mart/api/execute?op=App.EffectivePlatformSettings")) {
            try {
                // On success the data is parsed into PlatformSettings and written back as JSON
                // under the key "PlatformSettings": it is updated when the database holds any row
                // at all, and inserted only when the database is empty.
                if (response.getBoolean("success")) {
                    JSONObject object = response.getJSONObject("data");
                    Gson gson = new Gson();
                    PlatformSettings platformSettings = gson.fromJson(object.toString(), PlatformSettings.class);
                    DbModel dbModel = new DbModel();
                    dbModel.setItemKey("PlatformSettings");
                    dbModel.setItemValue(gson.toJson(platformSettings));
                    List<DbModel> allValue = appDatabase.getAllValueInDb();
                    if (allValue.size() > 0) {
                        appDatabase.updateByKey(dbModel, "PlatformSettings");
                    } else {
                        appDatabase.addValueInDb(dbModel);
                    }

                    // The settings are read back through CartHelper and passed to
                    // AppConstants.initializeWithPlatformSettings.
                    PlatformSettings platformSetting = CartHelper.getPlatformSetting(mActivity);
                    AppConstants.initializeWithPlatformSettings(mActivity, platformSetting);
                } else {
                    // A failed reply sets flag to "1" before showing the message, so the first
                    // left-button click shows the network message and the second one retries.
                    if (response.has("message")) {
                        flag = "1";
                        showAlertDialog(response.getString("message"));
                    } else {
                        flag = "1";
                        showAlertDialog("Please restart app again.");
                    }
                }
            } catch (Exception error) {
                CommonFunctions.showToast(mActivity, "" + error.getMessage());
            }
        } else if (url.equalsIgnoreCase("/mart/api/execute?op=Coupon.Find")) {
            try {
                if (response.getBoolean("success")) {
                    JSONArray jsonArray = response.getJSONArray("data");
                    // A non-empty data array replaces the coupon list and saves it to shared
                    // preferences; an empty array keeps the previous list. For example, a reply
                    // with two coupons leaves exactly those two.
                    if (jsonArray.length() > 0) {
                        couponArrayList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            Coupon coupon = new Coupon();
                            coupon.setMart_coupon_id(object.getInt("mart_coupon_id"));
                            coupon.setCoupon_code(object.getString("coupon_code"));
                            coupon.setDescription(object.getString("description"));
                            couponArrayList.add(coupon);
                        }
                        SharedPrefrencesHelper.setCouponList(couponArrayList, mActivity);
                    }
                } else {
                    // An unsuccessful reply empties the list, so the deals dialog then shows "No
                    // coupons available".
                    couponArrayList = new ArrayList<>();
                }
            } catch (Exception error) {
                CommonFunctions.showToast(mActivity, "" + error.getMessage());
            }

        } else if (url.equalsIgnoreCase("/mart/api/execute?op=Store.GetReviews")) {
            try {
                // Only a "see more" request showed a progress dialog, so only that case dismisses
                // one.
                if (isSeeMore) {
                    AppCommonFunctions.dismissDialog();
                }
                if (response.getBoolean("success")) {
                    JSONArray jsonArray = response.getJSONArray("data");
                    if (jsonArray.length() > 0) {
                        // Each page is appended, not substituted, so after two pages of 10 the
                        // list holds 20 and the adapter is rebuilt with all of them.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            StoreRating rating = gson.fromJson(object.toString(), StoreRating.class);
                            ratingArrayList.add(rating);
                        }
                        // The title uses the store's rating count, not the number of reviews
                        // loaded, rounded: a count of 12.0 gives "Customer Ratings (12)".
                        int rating = Math.round(store.getUser_rating_count());
                        rating_title.setText("Customer Ratings (" + String.valueOf(rating) + ")");
                        StoreRatingAdapter rewardAdapter = new StoreRatingAdapter(mActivity, ratingArrayList);
                        rating_recyclerview.setAdapter(rewardAdapter);
                        rating_section.setVisibility(View.VISIBLE);
                        SharedPrefrencesHelper.setReviewList(ratingArrayList, mActivity);
                    } else {
                        // An empty page hides "see more". The section stays visible if earlier
                        // pages loaded reviews, and on the first load the list and the saved
                        // reviews are cleared.
                        if (ratingArrayList.size() > 0) {
                            rating_section.setVisibility(View.VISIBLE);
                            int rating = Math.round(store.getUser_rating_count());
                            rating_title.setText("Customer Ratings (" + String.valueOf(rating) + ")");
                        } else {
                            rating_section.setVisibility(View.GONE);
                        }
                        see_more_rating.setVisibility(View.GONE);
                        if (isSeeMore) {
                            CommonFunctions.showToast(mActivity, "No More Reviews Available.");
                        } else {
                            ratingArrayList.clear();
                            SharedPrefrencesHelper.setReviewList(ratingArrayList, mActivity);
                        }
                    }
                } else {
                    // An unsuccessful reply saves a null review list.
                    SharedPrefrencesHelper.setReviewList(null, mActivity);
                    if (isSeeMore) {
                        CommonFunctions.showToast(mActivity, "No More Reviews Available.");
                    }
                }
                // The coupon request is sent after each reviews reply, including after an
                // exception. setdetails also calls getCoupon, so coupons are requested more than
                // once; each reply replaces the list.
                getCoupon();
            } catch (Exception error) {
                getCoupon();
                CommonFunctions.showToast(mActivity, "" + error.getMessage());
            }

        } else if (url.equalsIgnoreCase("/mart/api/execute?op=Store.GetStoreCatalogs")) {
            // The progress dialog is dismissed before the reply is checked.
            AppCommonFunctions.dismissDialog();
            try {
                // The success value is read as a string and compared with "true" in any case, so a
                // JSON boolean true passes too.
                if ((response.getString("success")).equalsIgnoreCase("true")) {
                    JSONObject jsonArray = response.getJSONObject("data");
                    // The parsed store and wrapper are saved through CartHelper, and setdetails
                    // then redraws the whole screen from them.
                    StoreWrapper storeWrapper = ParserHelper.parseStoreWrapper(jsonArray);
                    CartHelper.setCurrentStore(storeWrapper.getStore(), mActivity);
                    CartHelper.setCurrentStore(storeWrapper.getStore(), mActivity);
                    CartHelper.setStoreWrapper(storeWrapper, mActivity);
                    setdetails(storeWrapper);
                } else {
                    if (response.has("message")) {
                        CommonFunctions.showToast(mActivity, "" + response.getString("message"));
                    } else {
                        CommonFunctions.showToast(mActivity, "No data found");
                    }
                }
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        } else if (url.equalsIgnoreCase("/mart/api/execute?op=Store_Web.GetStorePageDataForCurrentUser")) {
            try {
                if ((response.getString("success")).equalsIgnoreCase("true")) {
                    JSONArray jsonArray = response.getJSONArray("data");
                    // A non-empty list shows the floating button, fills the card list and builds
                    // the helper that joins the layout, button and content; an empty list or a
                    // failed reply hides the button.
                    if (jsonArray.length() > 0) {
                        storeWebModelList = new ArrayList<>();
                        rapidLayout.setVisibility(View.VISIBLE);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            StoreWebModel storeWebModel = ParserHelper.parseStoreWebModel(jsonObject);
                            storeWebModelList.add(storeWebModel);
                        }
                        rfaContent.setList(storeWebModelList);
                        rapidLayout.setIsContentAboveLayout(false);
                        rfabHelper = new RapidFloatingActionHelper(this, rapidLayout, storeWebFloatBtn, rfaContent).build();
                    } else {
                        rapidLayout.setVisibility(View.GONE);
                    }
                } else {
                    rapidLayout.setVisibility(View.GONE);
                    if (response.has("message")) {
                        CommonFunctions.showToast(mActivity, "" + response.getString("message"));
                    } else {
                        CommonFunctions.showToast(mActivity, "No data found");
                    }
                }
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        }
    }


    /**
     * pagestart is sent as the page start in the search parameters: 0 for the first load, and the
     * number of reviews already loaded for "see more", for example 10 after one page of 10. Unlike
     * the other requests, this one does not check the network first.
     */
    private void callRatingApi(int pagestart) {
        Hashtable<String, String> params = new Hashtable<>();
        SearchParams search_params = new SearchParams();
        search_params.setStore_id(Integer.parseInt(store_id));
        search_params.setPageStart(pagestart);
        String toEnd = new Gson().toJson(search_params);
        params.put("search_params", toEnd);
        Hashtable<String, String> defaultParams = CartHelper.getDefaultParameters(mActivity);
        CommonAsyncTask task = new CommonAsyncTask(params, defaultParams, "/mart/api/execute?op=Store.GetReviews", AppConstants.AppBaseURL, StoresDetailActivity.this);
        task.execute();
    }

    /**
     * Publishes the wrapper to the static field, sets store, then fills every view from it. It
     * ends by placing the map marker if the map is ready and by requesting coupons.
     */
    private void setdetails(StoreWrapper storeWrapper) throws JSONException {

        StoresDetailActivity.storeWrapper = storeWrapper;
        store = StoresDetailActivity.storeWrapper.getStore();
        // An offset of 0 means the app bar is fully expanded, so the toolbar and title layout are
        // hidden; any scroll shows them with the store name. Each call of setdetails adds one more
        // listener.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {
                    toolbar.setVisibility(View.GONE);
                    rating_layout.clearFocus();
                    toolbar.setTitle("");
                    titleLayout.setVisibility(View.GONE);
                } else {
                    toolbar.setTitle("");
                    AppCommonFunctions.setStatusBarColor(mActivity);
                    rating_layout.clearFocus();
                    toolbar.setVisibility(View.VISIBLE);
                    titleLayout.setVisibility(View.VISIBLE);
                    titleLayout.bringToFront();
                    if (store != null) {
                        header_title.setText(store.getName());
                    }
                }
            }
        });
        // getDerived_fields must be non-null here and below; it gives the open flag, the current
        // time range and the formatted address.
        if (store.getDerived_fields().getIsOpen()) {
            open_now_textview.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
            open_now_textview.setText("Open : ");
        } else {
            open_now_textview.setTextColor(ContextCompat.getColor(mActivity, R.color.circle_red_bg));
            open_now_textview.setText("Closed now : ");
        }
        // checkStoreItem reads the static storeWrapper that was just assigned above.
        checkStoreItem();
        // The timings string must be a JSON object with an "open_timings" object whose keys are
        // days. A key such as "Monday" mapped to start_time "09:00" and end_time "18:00" becomes
        // one row with is_all_day false.
        if (!CommonFunctions.isNullValue(store.getTimings())) {
            try {
                timing_list = new ArrayList<>();
                JSONObject object = new JSONObject(store.getTimings());
                JSONObject object1 = object.getJSONObject("open_timings");
                timing_list.clear();
                Iterator<String> keys = object1.keys();
                while (keys.hasNext()) {

                    String key = keys.next();
                    String time = object1.get(key).toString();
                    JSONObject object2 = new JSONObject(time);
                    TimeRange timeRange = new TimeRange();
                    timeRange.setEnd_time(object2.getString("end_time"));
                    timeRange.setStart_time(object2.getString("start_time"));
                    if (object2.has("is_all_day")) {
                        // is_all_day is read as a string and parsed with Boolean.parseBoolean, so
                        // "true" in any case gives true, any other text gives false, and a missing
                        // field counts as false.
                        timeRange.setIs_all_day(Boolean.parseBoolean(object2.getString("is_all_day")));
                    } else {
                        timeRange.setIs_all_day(false);
                    }
                    ItemTimings itemSizeModel = new ItemTimings();
                    itemSizeModel.setDay(key);
                    itemSizeModel.setOpen_timings(timeRange);
                    timing_list.add(itemSizeModel);
                }
                // The adapter is set only when at least one day was parsed; otherwise the timing
                // layout stays visible with no rows.
                if (timing_list.size() > 0) {
                    TimingAdapter adapter = new TimingAdapter(mActivity, timing_list);
                    timing_recyclerview.setAdapter(adapter);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            timmingLayout.setVisibility(View.GONE);
        }

        store_name.setText(store.getName());

        if (!CommonFunctions.isNullValue(store.getSpeciality())) {
            specialTextView.setVisibility(View.VISIBLE);
            specialTextView.setText(store.getSpeciality());
        } else {
            specialTextView.setVisibility(View.GONE);
        }


        // Glide gets the application context, so the load is not tied to this activity's
        // lifecycle. A null URL becomes the string "null" through String.valueOf, and the
        // placeholder stays.
        Glide.with(getApplicationContext()).load(String.valueOf(store.getImage_url())).diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(false).fitCenter().placeholder(R.mipmap.place_holder).into(storeImage);

        // An all-day range shows "24 hrs"; otherwise start and end are joined, for example "09:00
        // - 18:00". With no current range the text is left unchanged.
        if (store.getDerived_fields().getCurrent_open_timing_range() != null) {
            if (store.getDerived_fields().getCurrent_open_timing_range().isIs_all_day()) {
                opentimine_textview.setText("24 hrs");
            } else {
                opentimine_textview.setText(
                        store.getDerived_fields().getCurrent_open_timing_range().getStart_time() + " - " + store.getDerived_fields().getCurrent_open_timing_range().getEnd_time());
            }
        }

        // getOrder_types must be non-null here. When delivery is disabled, the minimum order field
        // shows the speciality instead, or "N/A" when there is none.
        if (store.getOrder_types().getDelivery_settings() != null) {
            if (store.getOrder_types().getDelivery_settings().isEnabled()) {
                minOrderLable.setVisibility(View.VISIBLE);
                // The label is the currency symbol followed by the minimum amount, for example "₹"
                // and 200 give "₹200". Without stored settings only the amount is shown.
                String currencySymbol = platformSettings != null ? platformSettings.getDerived_settings().getCurrency_symbol() : "";
                minorder_textview.setText(currencySymbol + String.valueOf(store.getOrder_types().getDelivery_settings().getMinimum_order_amount()));
            } else {
                minOrderLable.setVisibility(View.GONE);
                if (!CommonFunctions.isNullValue(store.getSpeciality())) {
                    minorder_textview.setText(store.getSpeciality());
                } else {
                    minorder_textview.setText("N/A");
                }
            }
            // The delivery charges button and label appear only when the distance-wise charge list
            // has at least one entry; a null or empty list hides both.
            if (store.getOrder_types().getDelivery_settings().getDelivery_distance_wise_charges() != null) {
                if (store.getOrder_types().getDelivery_settings().getDelivery_distance_wise_charges().size() == 0) {
                    deliver_chargers_btn.setVisibility(View.GONE);
                    delivery_lable.setVisibility(View.GONE);
                } else {
                    deliver_chargers_btn.setVisibility(View.VISIBLE);
                    delivery_lable.setVisibility(View.VISIBLE);
                }
            } else {
                deliver_chargers_btn.setVisibility(View.GONE);
                delivery_lable.setVisibility(View.GONE);
            }


        } else {
            // Without delivery settings, the minimum order text and the delivery charges controls
            // are hidden.
            minorder_textview.setVisibility(View.GONE);
            deliver_chargers_btn.setVisibility(View.GONE);
            delivery_lable.setVisibility(View.GONE);
        }

        // The distance is measured from the cart's search location to the store. A location of
        // exactly (0, 0) counts as unknown and shows "N/A"; otherwise the raw double is shown, for
        // example 2.5 gives "2.5 Km", or "Miles" when settings say so.
        try {
            tech.eltavel.mart.android.app.common.MVC.Model.Store.SearchParams search_params = CartHelper.getCurrentCart(mActivity).getSearch_params();

            double latitude = search_params.getLatitude();
            double longitude = search_params.getLongitude();


            double latitude1 = store.getLatitude();
            double longitude1 = store.getLongitude();
            if (latitude == 0 && longitude == 0) {
                distance_textview.setText("N/A");
            } else {
                double distance = AppCommonFunctions.calCulateDistance(new LatLng(latitude, longitude), new LatLng(latitude1, longitude1));
                if (platformSettings != null && platformSettings.getGeneral_settings().isUse_miles()) {
                    distance_textview.setText(String.valueOf(distance) + " Miles");
                } else {
                    distance_textview.setText(String.valueOf(distance) + " Km");
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // The star count is the average rounded to the nearest whole number, for example 17 / 4 =
        // 4.25 gives 4 stars. A total of 0 gives no filled stars.
        if (store.getUser_rating_total() > 0) {
            int rating = Math.round(store.getUser_rating_total() / store.getUser_rating_count());
            setStoreRating(rating);
        } else {
            setStoreRating(0);
        }
        if (store.getUser_rating_total() > 0) {
            float rating1 = store.getUser_rating_total() / store.getUser_rating_count();
            // The ".#" pattern keeps one decimal and needs no digit before the point; with
            // DecimalFormat's half-even rounding, 4.25 shows "4.2" and 0.5 shows ".5". Averages up
            // to 2 are orange, above 2 up to 3 yellow, above 3 green.
            DecimalFormat df = new DecimalFormat(".#");
            String format = df.format(rating1);
            if (rating1 > 0 && rating1 <= 2) {
                rating_layout.setBackgroundResource(R.drawable.rating_orange_rounded);
                rating_layout2.setBackgroundResource(R.drawable.rating_orange_rounded);
            } else if (rating1 > 2 && rating1 <= 3) {
                rating_layout.setBackgroundResource(R.drawable.rating_yellow_rounded);
                rating_layout2.setBackgroundResource(R.drawable.rating_yellow_rounded);
            } else if (rating1 > 3) {
                rating_layout.setBackgroundResource(R.drawable.rating_green_rounded);
                rating_layout2.setBackgroundResource(R.drawable.rating_green_rounded);
            }
            ratingTextView.setText(format);
            ratingTextView2.setText(format);
        } else {
            rating_layout.setBackgroundResource(R.drawable.rating_orange_rounded);
            rating_layout2.setBackgroundResource(R.drawable.rating_orange_rounded);
            ratingTextView.setText("N/A");
            ratingTextView2.setText("N/A");
        }

        // The count is rounded for display: 12.0 shows "12 ratings", and 0 shows "N/A".
        int ratingCount = Math.round(store.getUser_rating_count());
        if (ratingCount > 0) {
            totalratingTextView.setText(String.valueOf(ratingCount) + " ratings");
        } else {
            totalratingTextView.setText("N/A");
        }
        // Missing email and phone values show empty text; the email and call buttons check the
        // store again when tapped.
        if (!CommonFunctions.isNullValue(store.getEmail())) {
            email_textview.setText(store.getEmail());
        } else {
            email_textview.setText("");
        }

        if (!CommonFunctions.isNullValue(store.getPhone_number())) {
            phone_textview.setText(store.getPhone_number());
        } else {
            phone_textview.setText("");
        }
        if (!CommonFunctions.isNullValue(store.getFax_number())) {
            fax_layout.setVisibility(View.GONE);
            fax_textview.setText(store.getFax_number());
        } else {
            fax_layout.setVisibility(View.GONE);
        }

        // The full formatted address and the first address line go into separate views.
        address_textview.setText(store.getDerived_fields().getFormatted_address());
        address_area.setText(store.getAddress_line1());

        // The map may not be ready yet. In that case the marker is placed 3 s later if the map is
        // ready by then, or else when onMapReady runs.
        if (mMap != null) {
            setLocationOnMap();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mMap != null) {
                        setLocationOnMap();
                    }
                }
            }, 3000);

        }
        getCoupon();
    }

    /**
     * For a rating from 1 to 5, the first n stars get that rating's own image and the rest get the
     * empty image; any other value, including 0, makes all five empty.
     */
    private void setStoreRating(int rating) {

        if (rating == 1) {
            rating_star1.setBackgroundResource(R.mipmap.n_ratingstar1);
            rating_star2.setBackgroundResource(R.mipmap.n_ratingstar0);
            rating_star3.setBackgroundResource(R.mipmap.n_ratingstar0);
            rating_star4.setBackgroundResource(R.mipmap.n_ratingstar0);
            rating_star5.setBackgroundResource(R.mipmap.n_ratingstar0);
        } else if (rating == 2) {
            rating_star1.setBackgroundResource(R.mipmap.n_ratingstar2);
            rating_star2.setBackgroundResource(R.mipmap.n_ratingstar2);
            rating_star3.setBackgroundResource(R.mipmap.n_ratingstar0);
            rating_star4.setBackgroundResource(R.mipmap.n_ratingstar0);
            rating_star5.setBackgroundResource(R.mipmap.n_ratingstar0);
        } else if (rating == 3) {
            rating_star1.setBackgroundResource(R.mipmap.n_ratingstar3);
            rating_star2.setBackgroundResource(R.mipmap.n_ratingstar3);
            rating_star3.setBackgroundResource(R.mipmap.n_ratingstar3);
            rating_star4.setBackgroundResource(R.mipmap.n_ratingstar0);
            rating_star5.setBackgroundResource(R.mipmap.n_ratingstar0);
        } else if (rating == 4) {
            rating_star1.setBackgroundResource(R.mipmap.n_ratingstar4);
            rating_star2.setBackgroundResource(R.mipmap.n_ratingstar4);
            rating_star3.setBackgroundResource(R.mipmap.n_ratingstar4);
            rating_star4.setBackgroundResource(R.mipmap.n_ratingstar4);
            rating_star5.setBackgroundResource(R.mipmap.n_ratingstar0);
        } else if (rating == 5) {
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


    /**
     * Needs both mMap and store to be non-null. Each call adds one more marker, moves the camera
     * to the store at zoom 16, and sets an info window that shows the store name inside the
     * default frame.
     */
    private void setLocationOnMap() {
        LatLng latLng = new LatLng(store.getLatitude(), store.getLongitude());
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(latLng.latitude, latLng.longitude));

        mMap.addMarker(markerOptions);

        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLng.latitude, latLng.longitude), 16));
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            // Use default InfoWindow frame
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            // Defines the contents of the InfoWindow
            @Override
            public View getInfoContents(Marker marker) {

                // Getting view from the layout file custom_info_contents
                View v = getLayoutInflater().inflate(R.layout.custom_info_contents, null);

                // Getting reference to the TextView to set the store name
                TextView tvLat = (TextView) v.findViewById(R.id.title_textView);

                tvLat.setText(store.getName());

                return v;
            }
        });
    }

    /**
     * Dismisses any progress dialog, such as the one started by "see more", and shows the error
     * text as a toast.
     */
    @Override
    public void OnErrorMessage(String message) {
        AppCommonFunctions.dismissDialog();
        CommonFunctions.showToast(mActivity, "" + message);
    }

    /**
     * The dialog has an empty title and the tag "fragment_alert"; its left button calls back into
     * onLeftClicked.
     */
    private void showAlertDialog(String message) {
        CustomAlertDialog mDialog = CustomAlertDialog.newInstance("", "" + message);
        mDialog.show(getSupportFragmentManager(), "fragment_alert");
    }

    /**
     * With flag at "1", the first click shows the network message and sets "0"; the next click
     * sends the platform settings request again. If that retry fails, OnPostExecute sets "1" and
     * the cycle starts over.
     */
    @Override
    public void onLeftClicked(DialogFragment dialogFragment) {
        if (flag.equalsIgnoreCase("1")) {
            flag = "0";
            showAlertDialog("An error occurred trying to connect to the server. Please verify your network settings and tap OK.");
        } else {
            Hashtable<String, String> params = CartHelper.getDefaultParameters(mActivity);
            CommonAsyncTask task = new CommonAsyncTask(null, params, "/mart/api/execute?op=App.EffectivePlatformSettings", AppConstants.AppBaseURL, StoresDetailActivity.this);
            task.execute();
        }
    }

    /**
     * Gives the async task framework this activity as its context.
     */
    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.menu_btn1:
                onBackPressed();
                break;
            case R.id.menu_btn2:
                onBackPressed();
                break;

            // When online, saves the store label as the selected screen, opens the cart with this
            // store's id and the key "store", and finishes this activity so back does not return
            // to it.
            case R.id.floating_btn:
                if (CommonFunctions.isNetWorking(mActivity)) {
                    SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores", mActivity), mActivity);
                    startActivity(new Intent(mActivity, CartScreen.class).putExtra("storeId", String.valueOf(store.getStore_id())).putExtra("key", "store"));
                    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                    finish();
                } else {
                    CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
                }

                break;

            case R.id.rating_layout:
                // Posting the scroll lets the current click finish first; the page then scrolls so
                // the bottom of the address section is at the top.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        mScrollview.scrollTo(0, address_section.getBottom());
                    }
                });
                break;
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.see_more_rating:
                // Shows a progress dialog that the reviews reply or OnErrorMessage dismisses, and
                // asks for the page after the reviews already loaded.
                AppCommonFunctions.showDialog(mActivity);
                isSeeMore = true;
                if (ratingArrayList.size() > 0) {
                    callRatingApi(ratingArrayList.size());
                } else {
                    callRatingApi(0);
                }
                break;
            case R.id.deals_tv:
                showDealsDialog();
                break;

            case R.id.deliver_chargers_btn:
                // The button is visible only when setdetails found a non-empty charge list, so the
                // list is available when this runs.
                CartHelper.showDeliveryCharges(mActivity, store.getOrder_types().getDelivery_settings().getDelivery_distance_wise_charges());
                break;
            case R.id.emailBtn:
                // Opens a mail chooser addressed to the store with a subject from resources and a
                // body that starts with a prompt and a dashed separator line.
                if (!CommonFunctions.isNullValue(store.getEmail())) {
                    String subject = getResources().getString(R.string.please_write_below_this_line);
                    String default_subject = getResources().getString(R.string.mail_subject);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", store.getEmail(), null));
                    intent.putExtra(Intent.EXTRA_SUBJECT, default_subject);
                    intent.putExtra(Intent.EXTRA_TEXT, subject + ("\n--------------------\n"));
                    startActivity(Intent.createChooser(intent, "Send email..."));
                } else {
                    CommonFunctions.showToast(mActivity, "No email available.");
                }

                break;
            case R.id.callBtn:
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed; the user places the call.
                if (!CommonFunctions.isNullValue(store.getPhone_number())) {
                    String number = store.getPhone_number();
                    Uri callUri = Uri.parse("tel:" + number);
                    Intent call = new Intent(Intent.ACTION_DIAL, callUri);
                    startActivity(call);
                } else {
                    CommonFunctions.showToast(mActivity, "Phone number not available.");
                }
                break;

            default:

                break;
        }
    }


    /**
     * Shows the catalog button only when the wrapper has at least one catalog item; a null wrapper
     * or an empty list hides it and shows a "No ... available." toast with the catalog label.
     */
    private void checkStoreItem() {
        if (storeWrapper != null) {
            if (storeWrapper.getStore_catalog_items() != null && storeWrapper.getStore_catalog_items().size() > 0) {
                menu_btn1.setVisibility(View.VISIBLE);
                menu_btn1.setVisibility(View.VISIBLE);
            } else {
                CommonFunctions.showToast(mActivity, "No " + CartHelper.applyCatalogLabel("@Catalog", mActivity) + " available.");
                menu_btn1.setVisibility(View.GONE);
                menu_btn1.setVisibility(View.GONE);
            }

        } else {
            CommonFunctions.showToast(mActivity, "No " + CartHelper.applyCatalogLabel("@Catalog", mActivity) + " available.");
            menu_btn1.setVisibility(View.GONE);
            menu_btn1.setVisibility(View.GONE);
        }
    }

    /**
     * When the startup flag is set, coupons are searched by the store set with store id 0;
     * otherwise by this store's id. When offline nothing is sent and no toast appears.
     */
    private void getCoupon() {
        if (CommonFunctions.isNetWorking(mActivity)) {
            Hashtable<String, String> params = new Hashtable<>();
            CouponParams search_params = new CouponParams();
            if (AppConstants.ShowStoreDetailOnStartup) {
                search_params.setStore_set_id(AppConstants.storeSetId);
                search_params.setStore_id(0);
            } else {
                search_params.setStore_id(store.getStore_id());
            }

            String toEnd = new Gson().toJson(search_params);
            params.put("search_params", toEnd);
            Hashtable<String, String> defaultParams = CartHelper.getDefaultParameters(mActivity);
            CommonAsyncTask task = new CommonAsyncTask(params, defaultParams, "/mart/api/execute?op=Coupon.Find", AppConstants.AppBaseURL, StoresDetailActivity.this);
            task.execute();
        }
    }

    /**
     * Returns null because the async callbacks go to this activity, not to a fragment.
     */
    @Override
    public Fragment getFragment() {
        return null;
    }


    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Keeps the map, and places the marker if the store is already set.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        if (store != null) {
            setLocationOnMap();
        }
    }


    /**
     * Stops auto-management and disconnects the client; onResume gets a client again before using
     * it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (googleApiClient != null) {
            googleApiClient.stopAutoManage(this);
            googleApiClient.disconnect();
        }
    }

    /**
     * Builds a non-cancelable dialog that closes only through the cancel icon or the open/close
     * text. The title text "Deals" or "Coupons" tells which list is shown, and the tab handlers
     * switch according to it.
     */
    private void showDealsDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.deals_dialog_detail_page);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        TextView openCloseTextView = dialog.findViewById(R.id.openCloseTextView);
        TextView modelTitle = dialog.findViewById(R.id.title);
        TextView no_data_found = dialog.findViewById(R.id.no_data_found);
        TextView deals_text = dialog.findViewById(R.id.deals_text);
        TextView coupon_text = dialog.findViewById(R.id.coupon_text);
        TextView store_title = dialog.findViewById(R.id.store_title);
        ImageView cancelImageView = dialog.findViewById(R.id.cancelImageView);
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 1));

        store_title.setText("(" + store.getName() + ")");
        List<StoreDeal> dealArrayList = store.getDeals();
        modelTitle.setText("Deals");

        // Deals come from the store; a null or empty list hides the recycler view and shows "No
        // deals available".
        if (dealArrayList != null) {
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
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        openCloseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Tapping either tab label toggles between lists: while the title is "Deals" it switches
        // to coupons, otherwise back to deals, recoloring both labels each time.
        deals_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modelTitle.getText().toString().equalsIgnoreCase("Deals")) {
                    modelTitle.setText("Coupons");

                    deals_text.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
                    deals_text.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
                    coupon_text.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.orange2));
                    coupon_text.setTextColor(ContextCompat.getColor(mActivity, R.color.white));

                    // The coupon list is read when the tab is tapped, so it reflects the latest
                    // Coupon.Find reply.
                    if (couponArrayList.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        CouponAdapter couponAdapter = new CouponAdapter(mActivity, couponArrayList, "");
                        recyclerView.setAdapter(couponAdapter);
                        no_data_found.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        no_data_found.setVisibility(View.VISIBLE);
                        no_data_found.setText("No coupons available");
                    }
                } else {
                    modelTitle.setText("Deals");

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
        // Same toggle as the deals label, so both labels switch the list in the same way.
        coupon_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modelTitle.getText().toString().equalsIgnoreCase("Deals")) {
                    deals_text.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
                    deals_text.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
                    coupon_text.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.orange2));
                    coupon_text.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                    modelTitle.setText("Coupons");

                    if (couponArrayList.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        CouponAdapter couponAdapter = new CouponAdapter(mActivity, couponArrayList, "");
                        recyclerView.setAdapter(couponAdapter);
                        no_data_found.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        no_data_found.setVisibility(View.VISIBLE);
                        no_data_found.setText("No coupons available");
                    }
                } else {
                    modelTitle.setText("Deals");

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

    /**
     * The position indexes storeWebModelList, which the card list was filled from. The page title
     * is saved as the selected web tab, and the web page screen gets the store id, URL and the
     * name currently shown.
     */
    @Override
    public void onRFACCardListItemClick(int position) {
        StoreWebModel storeWebModel = storeWebModelList.get(position);

        SharedPrefrencesHelper.setSelectedWebTab(storeWebModel.getTitle(), mActivity);
        Intent intent = new Intent(mActivity, StoreWebPageScreen.class);
        intent.putExtra("store_id", store_id);
        intent.putExtra("url", storeWebModel.getUrl());
        intent.putExtra("name", store_name.getText().toString());
        startActivity(intent);
    }
}
