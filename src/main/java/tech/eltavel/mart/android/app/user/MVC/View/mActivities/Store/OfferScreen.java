/*
 * Shows a searchable list of catalog items fetched from the Catalog.SearchCatalogItems operation,
 * with an optional strip of sub-categories or store sections above it. onCreate reads the "key"
 * intent extra and calls assignId to bind views and listeners; every onResume then copies the
 * saved filter preferences into the cart's search params (setSearchParams), refreshes the filter
 * badge, requests the first page through getAllDeals(0) and updates the cart counter. Results come
 * back through the IAsyncTask callbacks: OnPostExecute fills the static catalogItemList and
 * rebuilds the adapter, scrolling to the end requests further pages, and typing in the search box
 * filters the loaded items locally. getAllDeals reads its search params from currentCart, so
 * setSearchParams has to run before it for new filters to take effect.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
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
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.CatalogItemSearchParams;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.OrderItem;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.DeliveryMode;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.SearchParams;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreCatalogSection;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreCategory;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreWrapper;
import tech.eltavel.mart.android.app.common.MVC.Model.User;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.MaterialRefreshView;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.SectionAdapterWithName;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.StoresDetailAdapterNew;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.SubCategoryAdapter;
import tech.eltavel.mart.android.app.user.MVC.Model.FilterPrefrences;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Cart.CartScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Common.AllCategoryScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.ContainerScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.HomeHybrid;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.application.Global;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;
import tech.eltavel.mart.android.app.user.utils.ApplicationConstants;
import tech.eltavel.mart.android.app.user.utils.CustomAutoCompleteTextView_;
import tech.eltavel.mart.android.app.user.utils.Util;

public class OfferScreen extends AppCompatActivity implements IAsyncTask, GoogleApiClient.OnConnectionFailedListener, View.OnClickListener, TextWatcher {

    /**
     * Set to this activity in onCreate and used as the Context by every method. Because it and the
     * other static view fields are static, each newly created instance overwrites them.
     */
    private static Activity mActivity;
    private static User currentUser;
    public static DrawerLayout drawer;
    public static LinearLayout infoLayout;
    public static Toolbar toolbar;
    public static GoogleApiClient googleApiClient;
    public static RelativeLayout sideMenuParentView, search_rev;
    public static TextView cityname_tv, city_area_tv, header_title_tv;
    public static RelativeLayout header_address_rev, clear_rev, search_container, filter_rev;
    public static LinearLayout address_container;
    public static CustomAutoCompleteTextView_ search_textview;
    public static ImageView search_icon_image;
    private RecyclerRefreshLayout swiperefresh;
    public static TextView baloonTextView;
    private ActionBarDrawerToggle toggle;
    public static TextView filter_count_text;
    public static RelativeLayout filterCountRev, headerLogoLayout;
    /**
     * Holds every item loaded so far across pages. It is static, so its contents survive a new
     * instance of this activity until a refresh or a first-page response clears them.
     */
    public static List<CatalogItem> catalogItemList = new ArrayList<>();
    public static List<Integer> currentItemsId = new ArrayList<>();
    private RelativeLayout floating_btn;
    /**
     * Loaded in assignId and replaced by setSearchParams after it saves the cart; getAllDeals
     * builds each request from this object's search params.
     */
    private Cart currentCart = null;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView dealsRecyclerView, subCategoryRecyclerView;
    private TextView allStoreTextView, item_count_textview, noDealTextView;
    private StoresDetailAdapterNew storesDetailAdapter;
    /**
     * isLoadMore is true while a next-page request is pending, and also after an empty page at the
     * end of the list, which stops further scroll-triggered loads. isStoreFilter becomes true once
     * the search box is opened and makes OnPostExecute clear the list on a first-page response.
     */
    private boolean isFirstCall = true, isLoadMore = false, isShowLoader = true, isStoreFilter = false;
    private List<StoreCategory> storeCategoryList;
    private ImageView headerLogoImageView;
    private PlatformSettings platformSettings = null;
    /**
     * subCatId, catId, image_url and catalog_id come from intent extras only when key is "sub";
     * setSearchParams parses catId and subCatId as integers.
     */
    public String subCatId = "";
    public String catId = "";
    public static String image_url = "";
    public String catalog_id = "";
    public static List<OrderItem> currentItemsList = new ArrayList<>();
    /**
     * Intent extra naming the calling screen. The values "sub", "cat" and "home_deal" are handled;
     * it selects the sub-category strip, the back target and which filter screen opens.
     */
    private String key = "";
    private TextView offerTextView;
    private ImageView catImageView;
    private Cart mCart;
    /**
     * Inflates the layout, shows a stored notification image in a dialog if one exists, reads the
     * key, cart and platform settings, then calls assignId. assignId uses findViewById, so it must
     * come after setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_screen);
        mActivity = OfferScreen.this;

        if (!CommonFunctions.isNullValue(SharedPrefrencesHelper.getNotificationImage(mActivity))){
            CartHelper.
                    showNotificationDailog(mActivity, SharedPrefrencesHelper.getNotificationImage(mActivity));
        }
        AppCommonFunctions.setStatusBarColor(this);
        try {
            // getStringExtra returns null when the extra is absent; every later use of key goes
            // through CommonFunctions.isNullValue first.
            key = getIntent().getStringExtra("key");
            mCart = CartHelper.getCurrentCart(mActivity);
            // platformSettings supplies the site name shown in the header by assignId and onClick,
            // and is passed to every adapter built in setStoreAdapter.
            platformSettings = CartHelper.getPlatformSetting(mActivity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        assignId();

    }

    /**
     * Binds the views, builds the sub-category strip according to key, picks a grid or list layout
     * for the items, sets up the header, drawer toggle and click listeners, and adds the scroll
     * listener that requests further pages.
     */
    private void assignId() {
        try {
            // Gives currentCart a value before any request. onResume later replaces it through
            // setSearchParams.
            currentCart = CartHelper.getCurrentCart(mActivity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        floating_btn = findViewById(R.id.floating_btn);
        item_count_textview = findViewById(R.id.item_count_textview);
        infoLayout = findViewById(R.id.infoLayout);
        headerLogoLayout = findViewById(R.id.headerLogoLayout);
        headerLogoImageView = findViewById(R.id.headerLogoImageView);
        noDealTextView = findViewById(R.id.noDealTextView);
        sideMenuParentView = (RelativeLayout) findViewById(R.id.sideMenuParentView);
        baloonTextView = findViewById(R.id.baloonTextView);
        search_icon_image = findViewById(R.id.search_icon_image);
        cityname_tv = findViewById(R.id.cityname_tv);
        city_area_tv = findViewById(R.id.city_area_tv);
        header_title_tv = findViewById(R.id.header_title_tv);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        header_address_rev = findViewById(R.id.header_address_rev);
        search_textview = findViewById(R.id.search_textview);
        search_container = findViewById(R.id.search_container);
        address_container = findViewById(R.id.address_container);
        search_rev = findViewById(R.id.search_rev);
        clear_rev = findViewById(R.id.clear_rev);
        filter_rev = findViewById(R.id.filter_rev);
        swiperefresh = findViewById(R.id.swiperefresh);
        filter_count_text = findViewById(R.id.filterCountTV);
        filterCountRev = findViewById(R.id.filterCountRev);
        allStoreTextView = findViewById(R.id.allStoreTextView);
        offerTextView = findViewById(R.id.offerTextView);
        catImageView = findViewById(R.id.catImageView);
        allStoreTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_darkest_gray));
        // Label text is built from whatever CartHelper.applyStoreLabel returns for "@Stores", so
        // the wording follows the platform's store label.
        allStoreTextView.setText("All " + CartHelper.applyStoreLabel("@Stores", mActivity));
        offerTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.circle_red_bg));
        dealsRecyclerView = findViewById(R.id.dealsRecyclerView);
        subCategoryRecyclerView = findViewById(R.id.subCategoryRecyclerView);
        noDealTextView.setText(CartHelper.applyItemLabel("@Item ", mActivity)+" Not Available");

        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        subCategoryRecyclerView.setLayoutManager(horizontalLayoutManager);
        subCategoryRecyclerView.setHasFixedSize(true);

       // The strip above the list is shown only when key is "sub". Every other key, and a missing
       // key, hides it.
       if (!CommonFunctions.isNullValue(key)){
           if (key.equalsIgnoreCase("sub")) {
               subCatId = getIntent().getStringExtra("subCatId");
               catId = getIntent().getStringExtra("catId");
               image_url = getIntent().getStringExtra("image_url");
               catalog_id = getIntent().getStringExtra("catalog_id");
               // When present, "data" is a JSON response with a "success" flag and a "data" array
               // of categories. Each element is parsed into a StoreCategory for
               // SubCategoryAdapter, and the category image is hidden in this case.
               String resp = getIntent().getStringExtra("data");
               if (!CommonFunctions.isNullValue(resp)) {
                   catImageView.setVisibility(View.GONE);
                   try {
                       JSONObject _jsonObject = new JSONObject(resp);
                       boolean success = _jsonObject.getBoolean("success");
                       if (success) {
                           JSONArray jsonArray = _jsonObject.getJSONArray("data");
                           // Both the string form and the array length are checked. An empty array
                           // sets no adapter, so the strip is hidden by the null-adapter check
                           // further down.
                           if (!CommonFunctions.isNullValue(_jsonObject.getString("data")) && jsonArray.length() > 0) {
                               subCategoryRecyclerView.setVisibility(View.VISIBLE);
                               storeCategoryList = new ArrayList<>();
                               storeCategoryList.clear();
                               for (int i = 0; i < jsonArray.length(); i++) {
                                   StoreCategory category = ParserHelper.parseStoreCategory(jsonArray.getJSONObject(i));
                                   storeCategoryList.add(category);
                               }
                               SubCategoryAdapter adapter = new SubCategoryAdapter(mActivity, storeCategoryList);
                               subCategoryRecyclerView.setAdapter(adapter);
                           }
                       } else {

                           // On failure the server's "message" is shown if it exists; otherwise a
                           // fixed "No category found" toast appears.
                           if (_jsonObject.has("message")) {
                               String message = _jsonObject.getString("message");
                               CommonFunctions.showToast(mActivity, "" + message);
                           } else {
                               CommonFunctions.showToast(mActivity, "No category found");
                           }
                       }
                   } catch (Exception e) {
                       // Any parse or key error is reported as a toast. No adapter is set, so the
                       // strip is hidden below.
                       CommonFunctions.showToast(mActivity, "" + e.getMessage());
                   }
               }else {
                   // With no "data" extra, the category image is shown (Picasso with a
                   // placeholder, or the placeholder alone when image_url is empty) and the strip
                   // lists the current store's catalog sections that belong to catId.
                   subCategoryRecyclerView.setVisibility(View.VISIBLE);
                   if (!CommonFunctions.isNullValue(image_url)) {
                       Picasso.with(mActivity).load(image_url)
                               .placeholder(R.mipmap.place_holder)
                               .error(R.mipmap.place_holder)
                               .into(catImageView);
                   }else {
                       catImageView.setBackgroundResource(R.mipmap.place_holder);
                   }
                   try {
                       catImageView.setVisibility(View.VISIBLE);
                       StoreWrapper currentStoreWrapper = CartHelper.getCurrentStoreWrapper(mActivity);
                       // A missing store wrapper gives a null list, so no adapter is set and the
                       // strip ends up hidden.
                       List<StoreCatalogSection> storeCatalogSectionList = currentStoreWrapper != null ? currentStoreWrapper.getStore_catalog_sections() : null;
                       if (storeCatalogSectionList != null && storeCatalogSectionList.size() > 0) {
                           List<StoreCatalogSection> storeCatalogSectionList1 = new ArrayList<>();
                           storeCatalogSectionList1.clear();
                           for (int i = 0; i < storeCatalogSectionList.size(); i++) {
                               // Matches as strings, ignoring case: catId "12" keeps every section
                               // whose store_catalog_id is 12.
                               if (catId.equalsIgnoreCase(String.valueOf(storeCatalogSectionList.get(i).getStore_catalog_id()))) {
                                   storeCatalogSectionList1.add(storeCatalogSectionList.get(i));
                               }
                           }
                           if (storeCatalogSectionList1.size() > 0) {
                               subCategoryRecyclerView.setVisibility(View.VISIBLE);
                               SectionAdapterWithName sectionAdapter = new SectionAdapterWithName(mActivity, storeCatalogSectionList1);
                               subCategoryRecyclerView.setAdapter(sectionAdapter);
                           } else {
                               subCategoryRecyclerView.setVisibility(View.GONE);
                           }
                       }
                   } catch (JSONException e) {
                       CommonFunctions.showToast(mActivity, "" + e.getMessage());
                   }
               }
               // Covers every branch above that failed or found nothing, so an empty strip never
               // takes up space.
               if (subCategoryRecyclerView.getAdapter() == null) {
                   subCategoryRecyclerView.setVisibility(View.GONE);
               }
           } else {
               subCategoryRecyclerView.setVisibility(View.GONE);
           }
       }else {
           subCategoryRecyclerView.setVisibility(View.GONE);
       }
        // "Double" puts two items per row in a grid. Any other value gives a vertical list, and
        // only that list manager exists for the paging checks in the scroll listener and
        // OnPostExecute.
        if (AppConstants.StoreCatalogRowItemCount.equalsIgnoreCase("Double")) {
            gridLayoutManager = new GridLayoutManager(mActivity, 2);
            dealsRecyclerView.setLayoutManager(gridLayoutManager);
            dealsRecyclerView.setHasFixedSize(true);
            dealsRecyclerView.setVisibility(View.VISIBLE);
        } else {
            linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
            dealsRecyclerView.setLayoutManager(linearLayoutManager);
            dealsRecyclerView.setHasFixedSize(true);
            dealsRecyclerView.setVisibility(View.VISIBLE);
        }
        floating_btn.setOnClickListener(this);
        // The toggle is only synced. Opening the drawer is handled by the toolbar's own navigation
        // click listener just below.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        toggle.syncState();
        search_icon_image.setBackgroundResource(R.mipmap.n_header_search);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.START);
            }
        });
        // Scales the menu icon to 50x62 pixels. onResume always follows onCreate and replaces it
        // with a 46x45 version, so that one is what appears.
        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.menu_icon)).getBitmap();
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, 50, 62, true));
        toolbar.setNavigationIcon(bitmapDrawable);
        toolbar.setPadding(0, 0, 0, 0);
        SharedPrefrencesHelper.setNotificationData("", mActivity);

        // The text watcher sends every change in the search box to filter, which narrows the items
        // already loaded.
        search_textview.addTextChangedListener(this);
        search_textview.setText("");
        header_title_tv.setVisibility(View.VISIBLE);
        header_title_tv.setText(platformSettings.getDerived_settings().getSite_name());
        address_container.setVisibility(View.GONE);
        header_address_rev.setVisibility(View.VISIBLE);
        search_container.setVisibility(View.GONE);
        search_rev.setVisibility(View.VISIBLE);
        filter_rev.setVisibility(View.VISIBLE);
        baloonTextView.setVisibility(View.GONE);
        clear_rev.setVisibility(View.GONE);
        // IsHeaderLogo shows the logo image in place of the site name. Without a logo the search
        // button is INVISIBLE rather than GONE, so it keeps its space in the header.
        if (AppConstants.IsHeaderLogo) {
            address_container.setVisibility(View.GONE);
            header_title_tv.setVisibility(View.GONE);
            headerLogoLayout.setVisibility(View.VISIBLE);
            search_rev.setVisibility(View.GONE);
            headerLogoImageView.setBackgroundResource(R.mipmap.header_logo);
        } else {
            headerLogoLayout.setVisibility(View.GONE);
            address_container.setVisibility(View.GONE);
            header_title_tv.setVisibility(View.VISIBLE);
            search_rev.setVisibility(View.INVISIBLE);
            header_title_tv.setText(platformSettings.getDerived_settings().getSite_name());
        }
        // Sets the HOME flag and stores isFirstCall as true before opening ContainerScreen with no
        // transition animation.
        allStoreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplicationConstants.HOME = true;
                SharedPrefrencesHelper.setIsFirstCall(true, mActivity);
                startActivity(new Intent(mActivity, ContainerScreen.class));
                overridePendingTransition(0, 0);
            }
        });
        filter_rev.setOnClickListener(this);
        search_rev.setOnClickListener(this);
        dealsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load the next page once the last item is fully visible (list mode only)
                if (!isLoadMore) {
                    // A first page with fewer than 6 items never triggers paging. pageStart is the
                    // number of items already loaded: with 10 items shown, reaching item index 9
                    // calls getAllDeals(10). isLoadMore is set first so further scroll events send
                    // no duplicate request until the response resets it.
                    if (catalogItemList.size() >= 6 && linearLayoutManager != null) {
                        if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == catalogItemList.size() - 1) {
                            isLoadMore = true;
                            isShowLoader = true;
                            getAllDeals(catalogItemList.size());
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the filter balloon and the badge when any filter applies. The count from
     * CartHelper.getFilterCount takes precedence; when it is zero, the number of selected catalog
     * options is used instead.
     */
    public void filterCount(Activity mActivity, SearchParams searchParams) {
        try {
            int count = CartHelper.getFilterCount(mActivity, searchParams);
            if (count > 0) {
                baloonTextView.setVisibility(View.VISIBLE);
                baloonTextView.setText(CartHelper.applyStoreLabel("@Stores", mActivity) + " are filtered, \nclick here to see filters.");
                baloonTextView.bringToFront();
                filterCountRev.setVisibility(View.VISIBLE);
                filter_count_text.setText(String.valueOf(count));
            } else {
                // setFilterCount returns a string, so it is parsed back to an int for the
                // comparison.
                String count1 = setFilterCount();
                if (Integer.parseInt(count1) > 0) {
                    baloonTextView.setVisibility(View.VISIBLE);
                    baloonTextView.setText(CartHelper.applyStoreLabel("@Stores", mActivity) + " are filtered, \nclick here to see filters.");
                    baloonTextView.bringToFront();
                    filterCountRev.setVisibility(View.VISIBLE);
                    filter_count_text.setText(count1);
                } else {
                    baloonTextView.setVisibility(View.GONE);
                    filterCountRev.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the comma-separated ids in the stored catalog option string; for example "3,7,9"
     * gives "3". When nothing is stored it returns "0".
     */
    public String setFilterCount() {
        if (!CommonFunctions.isNullValue(SharedPrefrencesHelper.getSelectedCatalogOption(mActivity))) {
            List<String> selectedFacilityList = Arrays.asList(SharedPrefrencesHelper.getSelectedCatalogOption
                    (mActivity).split(","));
            return String.valueOf(selectedFacilityList.size());
        } else {
            return "0";
        }
    }


    /**
     * Copies the saved filter preferences into the cart's search params, saves the cart through
     * CartHelper and makes it currentCart, which getAllDeals reads next.
     */
    public void setSearchParams() {
        try {
            Cart cart = CartHelper.getCurrentCart(mActivity);
            SearchParams searchParams = cart.getSearch_params();
            if (AppConstants.StoreDetailWithStoreSetId) {
                // catId and subCatId must be numeric strings here. parseInt throws on anything
                // else, and only JSONException is caught below. An empty id clears the one an
                // earlier screen left in the cart.
                if (!CommonFunctions.isNullValue(catId)) {
                    searchParams.setStore_catalog_id(Integer.parseInt(catId));
                } else {
                    searchParams.setStore_catalog_id(0);
                }
                if (!CommonFunctions.isNullValue(subCatId)) {
                    searchParams.setStore_catalog_section_id(Integer.parseInt(subCatId));
                } else {
                    searchParams.setStore_catalog_section_id(0);
                }
            } else {
                // The cuisine ids pass through a JSONArray and are parsed as ints, so ["4","9"]
                // becomes {4, 9}. An empty list clears the ids to null, while a null list leaves
                // whatever the cart already held.
                if (FilterPrefrences.getCuisineFilterList(mActivity) != null) {
                    if (FilterPrefrences.getCuisineFilterList(mActivity).size() > 0) {
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < FilterPrefrences.getCuisineFilterList(mActivity).size(); i++) {
                            jsonArray.put(FilterPrefrences.getCuisineFilterList(mActivity).get(i));
                        }
                        int[] store_category_ids = new int[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            store_category_ids[i] = Integer.parseInt(jsonArray.getString(i));
                        }
                        searchParams.setStore_category_ids(store_category_ids);
                    } else {
                        searchParams.setStore_category_ids(null);
                    }
                }
            }
            // Only the first entry of the order type filter counts: "delivery", "pickup" or "both"
            // map to DeliveryMode values. Any other string keeps the previous mode, and a null or
            // empty filter sets 0.
            if (FilterPrefrences.getOrderTypeFilter(mActivity) != null) {
                if (FilterPrefrences.getOrderTypeFilter(mActivity).size() > 0) {
                    String type = FilterPrefrences.getOrderTypeFilter(mActivity).get(0);
                    if (type.equalsIgnoreCase("delivery")) {
                        searchParams.setDelivery_mode(DeliveryMode.Delivery);
                    } else if (type.equalsIgnoreCase("pickup")) {
                        searchParams.setDelivery_mode(DeliveryMode.Pickup);
                    } else if (type.equalsIgnoreCase("both")) {
                        searchParams.setDelivery_mode(DeliveryMode.BOTH);
                    }
                } else {
                    searchParams.setDelivery_mode(0);
                }
            } else {
                searchParams.setDelivery_mode(0);
            }

            // The first store type entry maps "open" to 1, "close" to 2 and "both" to 0. A missing
            // or empty filter also gives 0.
            if (FilterPrefrences.getStoreTypeFilter(mActivity) != null) {
                if (FilterPrefrences.getStoreTypeFilter(mActivity).size() > 0) {
                    String s = FilterPrefrences.getStoreTypeFilter(mActivity).get(0);
                    if (s.equalsIgnoreCase("open")) {
                        searchParams.setStore_open_status(1);
                    } else if (s.equalsIgnoreCase("close")) {
                        searchParams.setStore_open_status(2);
                    } else if (s.equalsIgnoreCase("both")) {
                        searchParams.setStore_open_status(0);
                    }
                } else {
                    searchParams.setStore_open_status(0);
                }
            } else {
                searchParams.setStore_open_status(0);
            }

            // Dish ids are converted the same way as the cuisine ids and stored as
            // item_category_ids. An empty list clears them, and a null list leaves them as they
            // were.
            if (FilterPrefrences.getDishFilterList(mActivity) != null) {
                if (FilterPrefrences.getDishFilterList(mActivity).size() > 0) {
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < FilterPrefrences.getDishFilterList(mActivity).size(); i++) {
                        jsonArray.put(FilterPrefrences.getDishFilterList(mActivity).get(i));
                    }
                    int[] item_category_ids = new int[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        item_category_ids[i] = Integer.parseInt(jsonArray.getString(i));
                    }
                    searchParams.setItem_category_ids(item_category_ids);
                } else {
                    searchParams.setItem_category_ids(null);
                }
            }

            // Saving can throw IOException as well as JSONException; either one is only printed,
            // and currentCart then keeps its earlier value.
            cart.setSearch_params(searchParams);
            CartHelper.setCurrentCart(cart, mActivity);
            currentCart = cart;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs a MaterialRefreshView with 0x0 layout params. onResume calls this each time,
     * replacing the listener. A pull clears the loaded list and requests page 0, or shows the
     * internet error toast when offline.
     */
    private void setSwipeRefreshlayout() {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(0, 0);
        swiperefresh.setRefreshView(new MaterialRefreshView(mActivity), lp);
        swiperefresh.setOnRefreshListener(new RecyclerRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Util.isNetWorking(mActivity)) {
                    swiperefresh.setActivated(true);
                    catalogItemList.clear();
                    getAllDeals(0);
                } else {
                    CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
                }
            }
        });
    }

    /**
     * Runs on every return to the screen, so changes made in the filter screens take effect. The
     * order matters: search params are rebuilt and saved before the filter badge is read and
     * before getAllDeals(0) uses currentCart.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.menu_icon)).getBitmap();
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, 46, 45, true));
        toolbar.setNavigationIcon(bitmapDrawable);
        toolbar.setPadding(0, 0, 0, 0);
        // googleApiClient is static, so it is requested from the Global application once and
        // reused by later instances.
        if (googleApiClient == null) {
            googleApiClient = ((Global) this.getApplication()).getGoogleApiClient(this, this);
        }
        CartHelper.setSideMenuItemsNew(mActivity, drawer, googleApiClient, sideMenuParentView);
        try {
            // The info layout is shown only in single-column list mode.
            if (AppConstants.StoreCatalogRowItemCount.equalsIgnoreCase("Double")) {
                infoLayout.setVisibility(View.GONE);
            } else {
                infoLayout.setVisibility(View.VISIBLE);
            }
            setSwipeRefreshlayout();
            setSearchParams();
            filterCount(mActivity, CartHelper.getCurrentCart(mActivity).getSearch_params());
            getAllDeals(0);
            ShowCountLayout();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * "cat" goes to AllCategoryScreen, and "home_deal" or a missing key goes to HomeHybrid, each
     * by starting a new activity without finishing this one. Any other key, such as "sub", uses
     * the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        if (!CommonFunctions.isNullValue(key)) {
            if (key.equalsIgnoreCase("cat")) {
                startActivity(new Intent(mActivity, AllCategoryScreen.class));
                overridePendingTransition(0, 0);
            } else if (key.equalsIgnoreCase("home_deal")) {
                startActivity(new Intent(mActivity, HomeHybrid.class));
                overridePendingTransition(0, 0);
            }else {
                super.onBackPressed();
            }
        }else {
            startActivity(new Intent(mActivity, HomeHybrid.class));
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Builds the catalog search from the search params of currentCart, which setSearchParams
     * saves and keeps current. The result arrives in OnPostExecute. A store catalog id or section
     * id is sent only when it is above zero.
     */
    public void getAllDeals(int pageStart) {
        // A request for page 0 clears isLoadMore, so OnPostExecute treats the response as a first
        // page that replaces the list.
        if (pageStart == 0) {
            isLoadMore = false;
        }
        if (CommonFunctions.isNetWorking(mActivity)) {
            SearchParams searchParams = currentCart.getSearch_params();
            Hashtable<String, String> hashtable = CartHelper.getDefaultParameters(mActivity);
            CatalogItemSearchParams catalogItemSearchParams = new CatalogItemSearchParams();
            setBrandFilterInSearchParams(catalogItemSearchParams);
            catalogItemSearchParams.setFeatured(null);
            // Location, category ids and catalog ids all come from currentCart's search params.
            // store_status is always sent as true and featured as null.
            catalogItemSearchParams.setLatitude(searchParams.getLatitude());
            catalogItemSearchParams.setLongitude(searchParams.getLongitude());
            catalogItemSearchParams.setPageStart(pageStart);
            catalogItemSearchParams.setStore_status(true);
            catalogItemSearchParams.setStore_category_ids(searchParams.getStore_category_ids());
            // Zero means "not set", which is what setSearchParams stores when an id is empty, so
            // those ids are left out of the request.
            if (searchParams.getStore_catalog_id() > 0) {
                catalogItemSearchParams.setStore_catalog_id(searchParams.getStore_catalog_id());
            }
            if (searchParams.getStore_catalog_section_id() > 0) {
                catalogItemSearchParams.setStore_catalog_section_id(searchParams.getStore_catalog_section_id());
            }
            if (AppConstants.StoreCatalogRowItemType.equalsIgnoreCase("Deal")) {
                catalogItemSearchParams.setWith_user_order_counts(true);
            }

            if (AppConstants.storeSetId > 0) {
                catalogItemSearchParams.setStore_set_id(AppConstants.storeSetId);
            }

            // Without a store set id the server is asked for only the highest-discount item per
            // store; with one, every matching item is requested.
            if (AppConstants.StoreDetailWithStoreSetId){
                catalogItemSearchParams.setOnly_max_discount_item_per_store(false);
            }else {
                catalogItemSearchParams.setOnly_max_discount_item_per_store(true);
            }

            Gson gson = new Gson();
            // Gson turns the params object into JSON, which is sent as the single "search_params"
            // post field together with CartHelper's default parameters.
            String searchParamss = gson.toJson(catalogItemSearchParams);
            Log.e("Search params", "" + searchParamss);
            Hashtable<String, String> postParameters = new Hashtable<>();
            postParameters.put("search_params", searchParamss);
            // The operation path here must match the string OnPostExecute compares against, or
            // responses would be ignored.
            CommonAsyncTask commonAsyncTask = new CommonAsyncTask(postParameters, hashtable, "/mart/api/execute?op=Catalog.SearchCatalogItems", AppConstants.AppBaseURL, this);
            commonAsyncTask.execute();
        } else {
            CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
        }
    }

    /**
     * Turns the stored comma-separated catalog option ids into an int array, so "3,7" becomes {3,
     * 7}. When nothing is stored the field is set to null.
     */
    private void setBrandFilterInSearchParams(CatalogItemSearchParams catalogItemSearchParams) {
        if (!CommonFunctions.isNullValue(SharedPrefrencesHelper.getSelectedCatalogOption(mActivity))) {
            List<String> selectedFacilityList = Arrays.asList(SharedPrefrencesHelper.getSelectedCatalogOption
                    (mActivity).split(","));
            int[] ids = new int[selectedFacilityList.size()];
            for (int i = 0; i < selectedFacilityList.size(); i++) {
                ids[i] = Integer.parseInt(selectedFacilityList.get(i));
            }
            catalogItemSearchParams.setCatalog_item_category_option_ids(ids);
        } else {
            catalogItemSearchParams.setCatalog_item_category_option_ids(null);
        }
    }

    /**
     * Returns the static activity reference that the async task uses as its Context.
     */
    @Override
    public Context getContext() {
        return mActivity;
    }

    /**
     * Shows the progress dialog. OnPostExecute, setStoreAdapter and OnErrorMessage dismiss it on
     * their respective paths.
     */
    @Override
    public void OnPreExecute() {
        AppCommonFunctions.showDialog(mActivity);
    }

    /**
     * Every response stops the refresh indicator and clears isShowLoader before the operation is
     * checked. A successful non-empty first page replaces the list contents, a load-more page is
     * appended, and the adapter is rebuilt.
     */
    @Override
    public void OnPostExecute(String operation, JSONObject result) {
        swiperefresh.setRefreshing(false);
        isShowLoader = false;
        if (operation.equalsIgnoreCase("/mart/api/execute?op=Catalog.SearchCatalogItems")) {
            try {
                boolean success = result.getBoolean("success");
                if (success) {
                    // Records whether this response answers a next-page request before isLoadMore
                    // is reset below. The append-or-replace choice further down depends on this
                    // saved value.
                    boolean isNextPage = isLoadMore;
                    // Once search has been opened, a first-page response empties the list here.
                    if (isStoreFilter) {
                        if (isLoadMore) {
                            isLoadMore = false;
                        } else {
                            isLoadMore = false;
                            catalogItemList.clear();
                        }
                    } else {
                        if (isLoadMore) {
                            isLoadMore = false;
                            // Keeps the view at the last item from before the new page; this
                            // branch only runs after the scroll listener, which itself needs
                            // linearLayoutManager.
                            linearLayoutManager.scrollToPosition(catalogItemList.size() - 1);
                        } else {
                            if (!isFirstCall) {
                                if (isLoadMore) {
                                    isLoadMore = false;
                                    linearLayoutManager.scrollToPosition(catalogItemList.size() - 1);
                                }
                            }
                        }
                    }
                    JSONArray jsonArray = result.getJSONArray("data");
                    // An empty page either ends paging or means no results. When
                    // StoreDetailWithStoreSetId is set, the list is cleared first, so the "No
                    // items" case always applies. Otherwise, with 20 items already loaded, an
                    // empty next page leaves them in place, shows "No more", and sets isLoadMore
                    // to true so scrolling stops requesting. A refresh or onResume resets this
                    // through pageStart 0.
                    if (jsonArray.length() == 0) {
                        if (AppConstants.StoreDetailWithStoreSetId){
                            catalogItemList.clear();
                        }
                        AppCommonFunctions.dismissDialog();
                        if (catalogItemList.size() > 0) {
                            isLoadMore = true;
                            noDealTextView.setVisibility(View.GONE);
                            dealsRecyclerView.setVisibility(View.VISIBLE);
                            CommonFunctions.showToast(mActivity, "No more "+CartHelper.applyItemLabel("@Item", mActivity));
                        } else {
                            noDealTextView.setVisibility(View.VISIBLE);
                            dealsRecyclerView.setVisibility(View.GONE);
                            CommonFunctions.showToast(mActivity, "No "+CartHelper.applyItemLabel("@Item", mActivity));
                        }
                    } else {
                        noDealTextView.setVisibility(View.GONE);
                        dealsRecyclerView.setVisibility(View.VISIBLE);
                        // A first page replaces the list; a load-more page is appended to it.
                        if (!isNextPage) {
                            catalogItemList.clear();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CatalogItem catalogItem = ParserHelper.parseCatalogItem(jsonArray.getJSONObject(i));
                            catalogItemList.add(catalogItem);
                        }
                        // The adapter is rebuilt over the whole list after each non-empty page,
                        // not notified of the added range.
                        setStoreAdapter(catalogItemList, mActivity);
                    }
                } else {
                    // A response with success false shows the empty view and the server's message,
                    // or a "No items" toast.
                    noDealTextView.setVisibility(View.VISIBLE);
                    dealsRecyclerView.setVisibility(View.GONE);
                    AppCommonFunctions.dismissDialog();
                    if (result.has("message")) {
                        String message = result.getString("message");
                        CommonFunctions.showToast(mActivity, "" + message);
                    } else {
                        CommonFunctions.showToast(mActivity, "No "+CartHelper.applyItemLabel("@Item", mActivity));
                    }
                    AppCommonFunctions.dismissDialog();
                }
            } catch (Exception e) {
                // Any failure while reading or parsing the response dismisses the dialog and shows
                // the exception message.
                AppCommonFunctions.dismissDialog();
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        }
    }

    /**
     * Builds StoresDetailAdapterNew with the current store from the saved store wrapper, or with
     * null when there is none, then dismisses the progress dialog.
     */
    private void setStoreAdapter(List<CatalogItem> catalogItemList1, Activity mActivity) throws JSONException {
        StoreWrapper tempCart = CartHelper.getCurrentStoreWrapper(mActivity);
        if (tempCart != null) {
            storesDetailAdapter = new StoresDetailAdapterNew(mActivity, catalogItemList1, platformSettings, tempCart.getStore());
            dealsRecyclerView.setAdapter(storesDetailAdapter);
            AppCommonFunctions.dismissDialog();
        } else {
            storesDetailAdapter = new StoresDetailAdapterNew(mActivity, catalogItemList1, platformSettings, null);
            dealsRecyclerView.setAdapter(storesDetailAdapter);
            AppCommonFunctions.dismissDialog();
        }
    }

    @Override
    public Fragment getFragment() {
        return null;
    }

    /**
     * Called when the request itself fails; the dialog is closed and the message is shown as a
     * toast.
     */
    @Override
    public void OnErrorMessage(String message) {
        AppCommonFunctions.dismissDialog();
        CommonFunctions.showToast(mActivity, "" + message);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Handles the cart button, the search toggle, the clear button and the filter button. Only
     * floating_btn, search_rev and filter_rev have this listener set in assignId.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.floating_btn:
                // Opens the cart with key "offer" so CartScreen knows where it was opened from.
                mActivity.startActivity(new Intent(mActivity, CartScreen.class).putExtra("key","offer"));
                mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);

                break;
            case R.id.search_rev:
                // When search is open, a second tap clears the text, which through the watcher
                // shows every loaded item again, and restores the header. Otherwise it opens the
                // search box with the keyboard and an item-labelled hint.
                if (search_container.getVisibility() == View.VISIBLE) {
                    search_textview.setText("");
                    if (AppConstants.IsHeaderLogo) {
                        header_title_tv.setVisibility(View.GONE);
                    } else {
                        header_title_tv.setVisibility(View.VISIBLE);
                        header_title_tv.setText(platformSettings.getDerived_settings().getSite_name());
                    }
                    address_container.setVisibility(View.GONE);
                    header_address_rev.setVisibility(View.VISIBLE);
                    search_container.setVisibility(View.GONE);
                    search_rev.setVisibility(View.VISIBLE);
                    filter_rev.setVisibility(View.VISIBLE);
                    baloonTextView.setVisibility(View.GONE);
                    clear_rev.setVisibility(View.GONE);
                    headerLogoLayout.setVisibility(View.VISIBLE);
                    search_icon_image.setBackgroundResource(R.mipmap.n_header_search);
                } else {
                    headerLogoLayout.setVisibility(View.GONE);
                    CommonFunctions.showKeyboard(mActivity);
                    search_container.setVisibility(View.VISIBLE);
                    search_textview.setVisibility(View.VISIBLE);
                    header_title_tv.setVisibility(View.GONE);
                    address_container.setVisibility(View.GONE);
                    filter_rev.setVisibility(View.GONE);
                    baloonTextView.setVisibility(View.GONE);
                    search_textview.setHint("Search "+CartHelper.applyItemLabel("@Item", mActivity));
                    search_textview.requestFocus();
                    search_textview.setFocusable(true);
                    search_icon_image.setBackgroundResource(R.mipmap.n_cross);
                    // Nothing in this class sets it back to false, so every later first-page
                    // response clears the list early in OnPostExecute.
                    isStoreFilter = true;
                }
                break;
            case R.id.clear_rev:
                SharedPrefrencesHelper.setSearchToken("", mActivity);
                SharedPrefrencesHelper.setStoreSearchKey("", mActivity);
                search_rev.setVisibility(View.VISIBLE);
                filter_rev.setVisibility(View.VISIBLE);
                baloonTextView.setVisibility(View.GONE);
                clear_rev.setVisibility(View.GONE);
                search_textview.setText("");
                search_icon_image.setBackgroundResource(R.mipmap.n_cross);
                isShowLoader = false;
                break;
            case R.id.filter_rev:
                // With a store set id, the brand filter opens for catalog_id. Otherwise
                // FilterActivity opens with "sub" when key is "sub", and with "home_deal" for any
                // other key or no key.
                if (AppConstants.StoreDetailWithStoreSetId) {
                    mActivity.startActivity(new Intent(mActivity, BrandFilterScreen.class).putExtra("catalog_id", catalog_id));
                    mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                }else {
                    if (!CommonFunctions.isNullValue(key)) {
                        if (key.equalsIgnoreCase("sub")){
                            mActivity.startActivity(new Intent(mActivity, FilterActivity.class).putExtra("key", "sub"));
                            mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                        }else {
                            mActivity.startActivity(new Intent(mActivity, FilterActivity.class).putExtra("key", "home_deal"));
                            mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                        }
                    }else {
                        mActivity.startActivity(new Intent(mActivity, FilterActivity.class).putExtra("key","home_deal"));
                        mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                    }
                }

                break;
        }


    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        String searchText = editable.toString();
        // Empty text matches every item, so it restores the full loaded list.
        filter(searchText.toLowerCase());
    }

    /**
     * Filters only what has already been loaded and sends no request. Matching is a
     * case-insensitive substring test on the item name, so "app" matches "Green Apple". An empty
     * list leaves the adapter unchanged.
     */
    public void filter(String text) {
        List<CatalogItem> filteredList1 = new ArrayList<>();
        List<CatalogItem> filteredList2 = new ArrayList<>();
        if (catalogItemList != null) {
            if (catalogItemList.size() > 0) {
                for (CatalogItem catalogItem :catalogItemList){
                    if (catalogItem.getName().toLowerCase().contains(text.toLowerCase())){
                        filteredList1.add(catalogItem);
                    }
                }
                if (storesDetailAdapter != null) {
                    storesDetailAdapter.filterList(filteredList1);
                }
            }
        }

    }

    /**
     * Repeats the reload steps of onResume: rebuild the search params, update the filter badge,
     * then request page 0.
     */
    public void updateCatalogItem() {
        try {
            setSearchParams();
            filterCount(mActivity, CartHelper.getCurrentCart(mActivity).getSearch_params());
            getAllDeals(0);
        } catch (JSONException e) {
            CommonFunctions.showToast(mActivity, "" + e.getMessage());
        }
    }

    /**
     * Shows the floating cart button with the count from CartHelper.showCartCount when it is above
     * zero. Otherwise it hides the button and sets the count text to "0".
     */
    public void ShowCountLayout(){
        try {
            int showCartCount = CartHelper.showCartCount(mActivity);
            if (showCartCount > 0) {
                floating_btn.bringToFront();
                floating_btn.setVisibility(View.VISIBLE);
                item_count_textview.setVisibility(View.VISIBLE);
                item_count_textview.setText(String.valueOf(showCartCount));
            } else {
                floating_btn.setVisibility(View.GONE);
                item_count_textview.setText("0");
            }
        } catch (JSONException e) {
            CommonFunctions.showToast(mActivity, "" + e.getMessage());
        }
    }
}
