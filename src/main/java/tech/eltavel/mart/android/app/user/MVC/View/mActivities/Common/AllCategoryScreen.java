/*
 * Shows the store categories in a three-column grid, then sends the user back to the home screen
 * on back navigation. onCreate loads the cart and platform settings, and assignId then binds the
 * toolbar and header views and hides the search and filter controls. assignId also picks a data
 * source: when AppConstants.StoreDetailWithStoreSetId is set, it lists the current store's
 * catalogs directly. Otherwise it wires pull-to-refresh and requests the top-level store
 * categories through CommonAsyncTask. That task reports back through the IAsyncTask callbacks,
 * which show and dismiss a progress dialog, stop the refresh spinner, and turn the JSON "data"
 * array into StoreCategory items for an AllCategoryadapter.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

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
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreCatalog;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreCategory;
import tech.eltavel.mart.android.app.common.MVC.Model.User;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.MaterialRefreshView;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.AllCategoryadapter;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.CatalogImageAdapter;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.TopDealAdapter;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.HomeHybrid;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.application.Global;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;
import tech.eltavel.mart.android.app.user.utils.CustomAutoCompleteTextView_;
import tech.eltavel.mart.android.app.user.utils.Util;

/**
 * Acts as the IAsyncTask callback for its own requests and as the failure listener passed to the
 * shared GoogleApiClient.
 */
public class AllCategoryScreen extends AppCompatActivity implements IAsyncTask, GoogleApiClient.OnConnectionFailedListener {

    private RecyclerView dealsRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private TopDealAdapter storesDetailAdapter;
    private RecyclerRefreshLayout swiperefresh;
    private List<StoreCategory> storeCategoryList;

    private Cart currentCart = null;
    /**
     * Set in onCreate and used as the context for every helper call and async callback. It
     * always points at this instance.
     */
    private Activity mActivity;

    private List<CatalogItem> catalogItemList = new ArrayList<>();

    private boolean isFirstCall = true, isLoadMore = false, isShowLoader = false,
            isStoreFilter = false, isBannerTab = false;
    private boolean isClear = false;

    /**
     * The public view fields are static, so each new instance's assignId overwrites them with its
     * own views, replacing the previous instance's references.
     */
    public static Toolbar toolbar;
    public static RelativeLayout sideMenuParentView;

    public static DrawerLayout drawer;
    private ActionBarDrawerToggle toggle;
    /**
     * Static and created lazily in onResume, so one client is reused by every later instance of
     * this screen.
     */
    public static GoogleApiClient googleApiClient;
    public static CustomAutoCompleteTextView_ search_textview;
    public static RelativeLayout search_container;
    public static RelativeLayout search_rev, clear_rev, filter_rev;
    public static RelativeLayout header_address_rev;

    public static TextView city_area_tv, cityname_tv, header_title_tv;

    public static ImageView search_icon_image;
    public static LinearLayout address_container;

    private Cart mCart;
    private User currentUser;
    private PlatformSettings platformSettings = null;

    public static TextView baloonTextView, filter_count_text;
    public static RelativeLayout filterCountRev;
    private String key = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_category_screen);
        mActivity = this;

        AppCommonFunctions.setStatusBarColor(mActivity);

        // A JSONException here is only printed, so mCart and platformSettings stay null and the
        // screen keeps loading.
        try {
            mCart = CartHelper.getCurrentCart(mActivity);
            platformSettings = CartHelper.getPlatformSetting(mActivity);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        assignId();
    }

    private void assignId() {

        try {
            currentCart = CartHelper.getCurrentCart(mActivity);
            // The selected-screen name is the store-category label resolved through CartHelper,
            // not a fixed string.
            String title = CartHelper.applyStoreCategoryLabel("@StoreCategory", mActivity);
            SharedPrefrencesHelper.setSelectedScreen(title, mActivity);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        sideMenuParentView = findViewById(R.id.sideMenuParentView);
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

        //Change search icon
        search_icon_image.setBackgroundResource(R.mipmap.n_header_search);

        dealsRecyclerView = (RecyclerView) findViewById(R.id.dealsRecyclerView);
        swiperefresh = (RecyclerRefreshLayout) findViewById(R.id.swiperefresh);
        // The grid layout is set here; the scroll listener below reads linearLayoutManager
        // instead.
        dealsRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
        dealsRecyclerView.setHasFixedSize(true);

        // The back icon is redrawn as a 48 by 42 pixel bitmap; the cast requires the mipmap to
        // decode to a BitmapDrawable.
        Bitmap icon = ((BitmapDrawable) getResources().getDrawable(R.mipmap.n_back)).getBitmap();
        BitmapDrawable yourDrawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(icon, (int) (48), (int) (42), true));

        toolbar.setNavigationIcon(yourDrawable);
        toolbar.setPadding(0, 0, 0, 0);

        // Clears any stored notification payload and any leftover search text when the screen
        // opens.
        SharedPrefrencesHelper.setNotificationData("", mActivity);
        search_textview.setText("");

        // The header shows only the title: the address, search, filter and clear controls are all
        // hidden.
        header_title_tv.setVisibility(View.VISIBLE);
        address_container.setVisibility(View.GONE);
        header_address_rev.setVisibility(View.VISIBLE);
        search_container.setVisibility(View.GONE);
        search_rev.setVisibility(View.GONE);
        filter_rev.setVisibility(View.GONE);
        clear_rev.setVisibility(View.GONE);

        String storeCategories = CartHelper.applyStoreCategoryLabel("@StoreCategories", mActivity);
        // For example, a plural label of "Shops" gives the title "All Shops".
        header_title_tv.setText("All " + storeCategories);

        dealsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A new request starts only when no load-more is pending and the list holds at
                // least six items; isLoadMore then stays true and blocks repeat requests from
                // further scrolling.
                if (!isLoadMore && catalogItemList.size() >= 6) {
                    int visibleItemCount = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    if (visibleItemCount == (catalogItemList.size() - 1)) {
                        isLoadMore = true;
                        isShowLoader = true;
                        getFilterData();
                    }
                }
            }
        });

        // With this flag set, the grid shows the current store's catalogs and no network request
        // is made. Pull-to-refresh is also never wired in this branch.
        if (AppConstants.StoreDetailWithStoreSetId) {

            try {

                List<StoreCatalog> storeCatalogList = CartHelper.getCurrentStoreWrapper(mActivity).getStore_catalogs();

                CatalogImageAdapter catalogImageAdapter = new CatalogImageAdapter(mActivity, storeCatalogList);
                dealsRecyclerView.setAdapter(catalogImageAdapter);

            } catch (JSONException e) {
                // A parse failure is reported as a toast, and the grid is left without an adapter.
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }

        } else {
            setSwipeRefreshlayout();
            getFilterData();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's home arrow goes through onBackPressed, and super is still called
        // afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so this activity is not finished; HomeHybrid is
        // started on top with no transition animation.
        startActivity(new Intent(mActivity, HomeHybrid.class));
        overridePendingTransition(0, 0);
    }

    private void setSwipeRefreshlayout() {
        // The custom MaterialRefreshView is added with zero width and height layout params.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(0, 0);
        swiperefresh.setRefreshView(new MaterialRefreshView(mActivity), layoutParams);

        // listen refresh event
        swiperefresh.setOnRefreshListener(new RecyclerRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // Refresh only reloads with a network connection; otherwise it stops the spinner
                // and shows the internet error toast.
                if (Util.isNetWorking(mActivity)) {
                    swiperefresh.setActivated(true);
                    // The list is cleared before reloading, so the load-more size check starts
                    // again from zero.
                    catalogItemList.clear();
                    isShowLoader = true;
                    getFilterData();
                } else {
                    swiperefresh.setRefreshing(false);
                    CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The client is created only once; later resumes reuse the static instance.
        if (googleApiClient == null) {
            Global global = (Global) getApplication();
            googleApiClient = global.getGoogleApiClient(this, this);
        }
        // The side menu is rebuilt on every resume, so it reflects any state changed on other
        // screens.
        CartHelper.setSideMenuItemsNew(mActivity, drawer, googleApiClient, sideMenuParentView);
    }

    private void getFilterData() {

        // The same string is compared case-insensitively in OnPostExecute to recognise this
        // response, so the two must stay in step.
        String urlParameters = "/mart/api/execute?op=StoreCategory.GetTopLevelStoreCategories";
        Hashtable<String, String> params = CartHelper.getDefaultParameters(mActivity);

        // This activity is passed as the callback; its getContext supplies the Context and its
        // three On methods receive the result.
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(null, params, urlParameters, AppConstants.AppBaseURL, this);
        commonAsyncTask.execute();
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public Fragment getFragment() {
        // The requests are hosted by this activity, so no Fragment is given to the task.
        return null;
    }

    @Override
    public void OnPreExecute() {
        AppCommonFunctions.showDialog(mActivity);
    }

    @Override
    public void OnPostExecute(String method_name, JSONObject jsonObject) {
        AppCommonFunctions.dismissDialog();
        // The spinner is stopped on every response, before the method name is checked.
        swiperefresh.setRefreshing(false);

        if (method_name.equalsIgnoreCase("/mart/api/execute?op=StoreCategory.GetTopLevelStoreCategories")) {

            try {
                // A missing "success" key throws, which the catch below turns into a toast.
                boolean success = jsonObject.getBoolean("success");

                if (success) {
                    JSONArray storeCategoryArray = jsonObject.getJSONArray("data");

                    // Both the raw "data" string and the parsed array must be non-empty. An empty
                    // array leaves the current adapter and visibility as they are and shows no
                    // toast.
                    if (!CommonFunctions.isNullValue(jsonObject.getString("data")) && storeCategoryArray.length() > 0) {
                        dealsRecyclerView.setVisibility(View.VISIBLE);

                        // A fresh list is built per response, so a reload never appends to the
                        // previous categories.
                        storeCategoryList = new ArrayList<>();
                        storeCategoryList.clear();
                        for (int storeCategoryListIndex = 0; storeCategoryListIndex < storeCategoryArray.length(); storeCategoryListIndex++) {
                            JSONObject singleStoreList = storeCategoryArray.getJSONObject(storeCategoryListIndex);
                            StoreCategory storeCategory = ParserHelper.parseStoreCategory(singleStoreList);
                            storeCategoryList.add(storeCategory);
                        }

                        // A new adapter replaces whatever the grid held before, including the
                        // result of an earlier refresh.
                        AllCategoryadapter allCategoryadapter = new AllCategoryadapter(mActivity, storeCategoryList);
                        dealsRecyclerView.setAdapter(allCategoryadapter);

                    }
                } else {
                    // The server's message is preferred; "No category found" is shown only when
                    // the response has no message key.
                    if (jsonObject.has("message")) {
                        CommonFunctions.showToast(mActivity, "" + jsonObject.getString("message"));
                    } else {
                        CommonFunctions.showToast(mActivity, "No category found");
                    }
                }

            } catch (Exception e) {
                // Any JSON or parsing failure ends here, and its message is shown as a toast; a
                // null message is shown as the text "null".
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        }
    }

    @Override
    public void OnErrorMessage(String error) {
        // The error path dismisses the dialog and stops the refresh spinner.
        AppCommonFunctions.dismissDialog();
        // The refresh spinner is stopped so a failed pull does not leave it spinning, and the
        // error text is then shown.
        swiperefresh.setRefreshing(false);
        CommonFunctions.showToast(mActivity, "" + error);
    }

    private void setAdapterOnGridView(ArrayList<HashMap<String, String>> offersArrayList) {
        // Only the fixed-size flag is set here.
        dealsRecyclerView.setHasFixedSize(true);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }
}
