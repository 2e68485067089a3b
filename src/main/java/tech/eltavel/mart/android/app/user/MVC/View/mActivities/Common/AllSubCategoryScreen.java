/*
 * Shows the sub-categories of one store category in a three-column grid, or opens the offer screen
 * when there are none. onCreate reads the intent extras and the cart, then assignId binds the
 * views, sets up the header and chooses a source. With key "catalog" the grid shows matching
 * catalog sections from the stored store data, with no network call. Otherwise getFilterData sends
 * a child-category request through CommonAsyncTask, which calls back OnPreExecute, OnPostExecute
 * or OnErrorMessage on this activity. Views and some values sit in static fields, so the most
 * recently created instance overwrites them.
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
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreCatalogSection;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreCategory;
import tech.eltavel.mart.android.app.common.MVC.Model.User;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.MaterialRefreshView;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.AllCategoryadapter;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.SectionAdapterWithImage;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.TopDealAdapter;
import tech.eltavel.mart.android.app.user.MVC.Model.FilterPrefrences;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.OfferScreen;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.application.Global;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;
import tech.eltavel.mart.android.app.user.utils.ApplicationConstants;
import tech.eltavel.mart.android.app.user.utils.CustomAutoCompleteTextView_;
import tech.eltavel.mart.android.app.user.utils.Util;

public class AllSubCategoryScreen extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, IAsyncTask {
    public static GoogleApiClient googleApiClient;
    public static RelativeLayout sideMenuParentView;
    public static LinearLayout address_container = null;
    public static TextView header_title_tv = null;
    public static RelativeLayout filterCountRev = null;
    public static TextView filter_count_text = null;
    public static RelativeLayout search_rev = null;
    public static RelativeLayout filter_rev = null;
    public static RelativeLayout clear_rev = null;
    public static RelativeLayout header_address_rev = null, search_container = null;
    public static ImageView search_icon_image = null;
    public static CustomAutoCompleteTextView_ search_textview = null;
    public static TextView cityname_tv = null;
    public static TextView city_area_tv = null;

    /**
     * Set in onCreate to the current instance; getContext and every helper call in this class go
     * through it.
     */
    private static Activity mActivity = null;
    /**
     * Parent category id from the "catId" extra, sent as parent_store_category_id and compared
     * with catalog section ids.
     */
    public String category_id = "";
    public static String image_url = "";
    /**
     * Raw JSON text of the last child-category response, kept in a static so it outlives this
     * instance.
     */
    public static String response = "";
    public static Toolbar toolbar;
    private static User currentUser = null;
    public static DrawerLayout drawer = null;
    private Cart currentCart = null;
    private ActionBarDrawerToggle toggle;
    public static TextView baloonTextView = null;
    private LinearLayoutManager linearLayoutManager;
    private List<CatalogItem> catalogItemList = new ArrayList<>();
    private RecyclerView dealsRecyclerView;
    private List<StoreCategory> storeCategoryList;
    private TopDealAdapter storesDetailAdapter;
    private RecyclerRefreshLayout swiperefresh;
    private boolean isFirstCall = true;
    private boolean isLoadMore = false;
    private boolean isShowLoader = false;
    private boolean isStoreFilter = false;
    private boolean isBannerTab = false;
    private boolean isClear = false;
    private PlatformSettings platformSettings = null;
    /**
     * Mode selector from the "key" extra; "catalog" (any case) picks the local section list, any
     * other value picks the network request.
     */
    private String key = "";
    private Cart mCart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_sub_category_screen);
        // Must run before any helper call below, since they all receive mActivity.
        mActivity = this;
        AppCommonFunctions.setStatusBarColor(mActivity);
        // Only the cart and platform-setting reads throw JSONException; on failure the extras read
        // above keep their values and assignId still runs.
        try {
            key = getIntent().getStringExtra("key");
            category_id = getIntent().getStringExtra("catId");
            image_url = getIntent().getStringExtra("image_url");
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
        } catch (JSONException e) {
            e.printStackTrace();
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        sideMenuParentView = (RelativeLayout) findViewById(R.id.sideMenuParentView);

        search_icon_image = (ImageView) findViewById(R.id.search_icon_image);
        cityname_tv = (TextView) findViewById(R.id.cityname_tv);
        city_area_tv = (TextView) findViewById(R.id.city_area_tv);
        header_title_tv = (TextView) findViewById(R.id.header_title_tv);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        header_address_rev = (RelativeLayout) findViewById(R.id.header_address_rev);
        search_textview = (CustomAutoCompleteTextView_) findViewById(R.id.search_textview);
        search_container = (RelativeLayout) findViewById(R.id.search_container);
        address_container = (LinearLayout) findViewById(R.id.address_container);
        search_rev = (RelativeLayout) findViewById(R.id.search_rev);
        clear_rev = (RelativeLayout) findViewById(R.id.clear_rev);
        filter_rev = (RelativeLayout) findViewById(R.id.filter_rev);
        filter_count_text = (TextView) findViewById(R.id.filterCountTV);
        filterCountRev = (RelativeLayout) findViewById(R.id.filterCountRev);
        search_icon_image.setBackgroundResource(R.mipmap.n_header_search);
        dealsRecyclerView = (RecyclerView) findViewById(R.id.dealsRecyclerView);
        swiperefresh = (RecyclerRefreshLayout) findViewById(R.id.swiperefresh);

        // Three columns, so for example seven categories fill two full rows and one cell of a
        // third.
        dealsRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
        dealsRecyclerView.setHasFixedSize(true);
        // The cast needs n_back to be a bitmap resource; the bitmap is then scaled to 48 by 42
        // pixels before it becomes the navigation icon.
        Bitmap backImage = ((BitmapDrawable) getResources().getDrawable(R.mipmap.n_back)).getBitmap();
        BitmapDrawable background = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(backImage, 48, 42, true));
        toolbar.setNavigationIcon(background);
        toolbar.setPadding(0, 0, 0, 0);
        SharedPrefrencesHelper.setNotificationData("", mActivity);
        setSwipeRefreshlayout();

        // Only the title and the address row stay visible; search, filter and clear are hidden
        // because this screen only lists categories.
        search_textview.setText("");
        header_title_tv.setVisibility(View.VISIBLE);
        address_container.setVisibility(View.GONE);
        header_address_rev.setVisibility(View.VISIBLE);
        search_container.setVisibility(View.GONE);
        search_rev.setVisibility(View.GONE);
        filter_rev.setVisibility(View.GONE);
        clear_rev.setVisibility(View.GONE);

        // The "@StoreCategories" placeholder is passed to CartHelper to get the store's own word
        // for categories, which is then prefixed with "All Sub".
        String mLabel = CartHelper.applyStoreCategoryLabel("@StoreCategories", mActivity);
        header_title_tv.setText("All Sub " + mLabel);

        dealsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (!isLoadMore && catalogItemList.size() >= 6) {
                    if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == catalogItemList.size() - 1) {
                        isLoadMore = true;
                        isShowLoader = true;
                        getFilterData();
                    }
                }
            }
        });

        // The intent must carry a "key" extra, because equalsIgnoreCase is called on it directly.
        if (key.equalsIgnoreCase("catalog")) {
            try {

                // Keeps only sections whose store_catalog_id matches category_id as text, so id 12
                // matches catId "12"; the grid gets no adapter when the stored list is null or
                // empty.
                List<StoreCatalogSection> mList = CartHelper.getCurrentStoreWrapper(mActivity).getStore_catalog_sections();
                if (mList != null && mList.size() > 0) {

                    List<StoreCatalogSection> mitems = new ArrayList<>();
                    mitems.clear();
                    for (int i = 0; i < mList.size(); i++) {

                        if (category_id.equalsIgnoreCase(String.valueOf(mList.get(i).getStore_catalog_id()))) {
                            mitems.add(mList.get(i));
                        }
                    }

                    SectionAdapterWithImage mSectionAdapter = new SectionAdapterWithImage(mActivity, mitems);
                    dealsRecyclerView.setAdapter(mSectionAdapter);
                }
            } catch (JSONException e) {

                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }

        } else {
            getFilterData();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar navigation icon acts as back; super is still called for every item.
        if (item.getItemId() == android.R.id.home) {

            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setSwipeRefreshlayout() {
        // Zero-sized params are given to the custom MaterialRefreshView that the refresh layout
        // shows while pulling.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(0, 0);
        swiperefresh.setRefreshView(new MaterialRefreshView(mActivity), params);
        swiperefresh.setOnRefreshListener(new RecyclerRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh re-issues the same child-category request; OnPostExecute or
                // OnErrorMessage stops the indicator. Offline, only a toast is shown.
                if (Util.isNetWorking(mActivity)) {
                    swiperefresh.setActivated(true);

                    catalogItemList.clear();
                    isShowLoader = true;
                    getFilterData();
                } else {
                    CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The client lives in a static field, so it is fetched from Global once and reused by
        // later instances, while the side menu is rebuilt on every resume.
        if (googleApiClient == null) {
            googleApiClient = ((Global) getApplication()).getGoogleApiClient(this, this);
        }
        CartHelper.setSideMenuItemsNew(mActivity, drawer, googleApiClient, sideMenuParentView);
    }


    /**
     * Connection failures of the Google API client are ignored here.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Sends the shared default parameters plus the parent category id; the operation string must
     * match the one OnPostExecute checks, or the response is dropped.
     */
    private void getFilterData() {

        Hashtable<String, String> defaultParams = CartHelper.getDefaultParameters(mActivity);

        Hashtable<String, String> mParams = new Hashtable<>();
        mParams.put("parent_store_category_id", category_id);
        CommonAsyncTask mCommonAsyncTask = new CommonAsyncTask(mParams, defaultParams, "/mart/api/execute?op=StoreCategory.GetChildStoreCategories", AppConstants.AppBaseURL, this);
        mCommonAsyncTask.execute();
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public Fragment getFragment() {
        return null;
    }

    @Override
    public void OnPreExecute() {
        AppCommonFunctions.showDialog(mActivity);

    }

    @Override
    public void OnPostExecute(String operation, JSONObject responseObject) {
        // Dialog and refresh indicator are stopped before the operation check, so they also stop
        // for responses of other operations.
        AppCommonFunctions.dismissDialog();
        swiperefresh.setRefreshing(false);
        if (operation.equalsIgnoreCase("/mart/api/execute?op=StoreCategory.GetChildStoreCategories")) {
            response = responseObject.toString();

            try {
                // With success true, a non-empty array fills the grid; an empty array or a
                // null-like "data" sends the user to OfferScreen. With success false, the server
                // message is toasted, or "No category found" when there is none.
                if (responseObject.getBoolean("success")) {
                    // "data" is read as an array after the null check below, so a non-array field
                    // goes to the catch block and shows a toast.
                    if (!CommonFunctions.isNullValue(responseObject.getString("data"))) {
                        JSONArray dataArray = responseObject.getJSONArray("data");
                        if (dataArray.length() > 0) {
                            dealsRecyclerView.setVisibility(View.VISIBLE);
                            // A new list is built on each response, so a refresh replaces the old
                            // adapter instead of appending to it.
                            storeCategoryList = new ArrayList<>();
                            storeCategoryList.clear();
                            for (int i = 0; i < dataArray.length(); i++) {

                                StoreCategory storeCategory = ParserHelper.parseStoreCategory(dataArray.getJSONObject(i));
                                storeCategoryList.add(storeCategory);
                            }

                            AllCategoryadapter storeCtegoryAdapter = new AllCategoryadapter(mActivity, storeCategoryList);
                            dealsRecyclerView.setAdapter(storeCtegoryAdapter);
                        } else {
                            // No child categories: open the offer screen filtered by this category
                            dealsRecyclerView.setVisibility(View.GONE);
                            ArrayList<String> mList = new ArrayList<>();
                            mList.add(category_id);
                            // The single-item list holding this category id becomes the stored
                            // filter that OfferScreen reads, along with the HOME flag and the
                            // first-call and filter preferences set just after.
                            FilterPrefrences.setCuisineFilterList(mList, mActivity);

                            ApplicationConstants.HOME = true;
                            SharedPrefrencesHelper.setIsFirstCall(true, mActivity);
                            SharedPrefrencesHelper.setIsFilter(true, mActivity);
                            // This activity is not finished, so back from OfferScreen returns to
                            // this screen with its grid hidden; the zero transition removes the
                            // animation.
                            mActivity.startActivity(new Intent(mActivity, OfferScreen.class).putExtra("key", "cat"));
                            mActivity.overridePendingTransition(0, 0);
                        }
                    } else {

                        // Same hand-off as the empty-array branch, taken when "data" itself is
                        // null-like.
                        ArrayList<String> mList = new ArrayList<>();
                        mList.add(category_id);
                        FilterPrefrences.setCuisineFilterList(mList, mActivity);

                        ApplicationConstants.HOME = true;
                        SharedPrefrencesHelper.setIsFirstCall(true, mActivity);
                        SharedPrefrencesHelper.setIsFilter(true, mActivity);
                        mActivity.startActivity(new Intent(mActivity, OfferScreen.class).putExtra("key", "cat"));
                        mActivity.overridePendingTransition(0, 0);


                        dealsRecyclerView.setVisibility(View.GONE);
                    }

                } else {
                    if (responseObject.has("message")) {
                        CommonFunctions.showToast(mActivity, "" + responseObject.getString("message"));
                    } else {
                        CommonFunctions.showToast(mActivity, "No category found");
                    }
                }
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        }
    }


    @Override
    public void OnErrorMessage(String responseObject) {
        // The dialog is dismissed and the pull-to-refresh indicator is stopped here.
        AppCommonFunctions.dismissDialog();
        swiperefresh.setRefreshing(false);
        // The error text from CommonAsyncTask is shown as is, prefixed with an empty string so
        // that a null becomes the text "null".
        CommonFunctions.showToast(mActivity, "" + responseObject);
    }

    private void setAdapterOnGridView(ArrayList<HashMap<String, String>> arrayList) {
        dealsRecyclerView.setHasFixedSize(true);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
