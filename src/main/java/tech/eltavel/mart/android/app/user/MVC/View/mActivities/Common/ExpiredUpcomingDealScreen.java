/*
 * Shows a paged list of either expired or upcoming deals, chosen by the "key" intent extra,
 * fetched from the catalog search API into a RecyclerView. onCreate records the selected screen
 * and loads the cart and platform settings, then assignId binds the views, sets up the header and
 * requests the first page at offset 0. Later pages come from the scroll listener, and
 * pull-to-refresh starts again at offset 0. Every request goes through getDeals, and
 * CommonAsyncTask hands the reply back to OnPostExecute or OnErrorMessage, which append parsed
 * items to catalogItemList and rebuild the adapter. The isLoadMore flag is shared between the
 * scroll listener and these callbacks so that only one next-page request runs at a time.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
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
import com.google.gson.Gson;

import java.util.ArrayList;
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
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.OpenTimeType;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.SearchParams;
import tech.eltavel.mart.android.app.common.MVC.Model.User;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.MaterialRefreshView;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.TopDealAdapter;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.application.Global;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;
import tech.eltavel.mart.android.app.user.utils.CustomAutoCompleteTextView_;
import tech.eltavel.mart.android.app.user.utils.Util;

/**
 * Implements IAsyncTask so that CommonAsyncTask can use this activity as its context and call back
 * into OnPreExecute, OnPostExecute and OnErrorMessage.
 */
public class ExpiredUpcomingDealScreen extends AppCompatActivity implements IAsyncTask, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Set to the current instance in onCreate, and used as the context for toasts, dialogs,
     * preferences and the adapter.
     */
    private static Activity mActivity;
    public static GoogleApiClient googleApiClient;
    /**
     * These static view fields are reassigned in assignId, so they always point at the views of
     * the most recently created instance of this screen.
     */
    public static TextView noDealTextView;
    public static RelativeLayout sideMenuParentView,filter_rev,clear_rev,search_container,search_rev;
    private Cart mCart;
    public static CustomAutoCompleteTextView_ search_textview;
    public static TextView city_area_tv, cityname_tv, baloonTextView, header_title_tv, filter_count_text;
    public static ImageView search_icon_image;
    public static DrawerLayout drawer;
    public static RelativeLayout header_address_rev,filterCountRev;
    public static LinearLayout address_container;
    public static Toolbar toolbar;
    private static User currentUser;

    /**
     * getDeals reads the latitude and longitude from this cart's search params.
     */
    private Cart currentCart = null;
    private RecyclerView dealsRecyclerView;
    private TopDealAdapter storesDetailAdapter;
    private RecyclerRefreshLayout swiperefresh;
    /**
     * Holds every page loaded so far. Its size is the offset sent for the next page and the index
     * used to detect the end of the list.
     */
    private List<CatalogItem> catalogItemList = new ArrayList<>();
    private boolean isFirstCall = true;
    /**
     * Set true when a next-page request starts, and cleared when its reply or an error arrives. An
     * empty page that arrives while items are already shown sets it true again, so scrolling stops
     * asking for more.
     */
    private boolean isLoadMore = false;
    private boolean isShowLoader = false;
    private boolean isStoreFilter = false;
    private boolean isBannerTab = false;
    private boolean isClear = false;
    private PlatformSettings platformSettings = null;
    private ActionBarDrawerToggle toggle;
    private LinearLayoutManager linearLayoutManager;
    /**
     * A value of "Expired" (any case) selects expired deals, and any other value selects upcoming
     * deals. It drives the title, the saved screen name and the open-time type of the request.
     */
    private String key = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expired_upcoming_deal_screen);
        mActivity = this;
        AppCommonFunctions.setStatusBarColor(mActivity);
        key = getIntent().getStringExtra("key");
        if (key.equalsIgnoreCase("Expired"))
        {
            SharedPrefrencesHelper.setSelectedScreen("Expired Deals",mActivity);
        }
        else
        {
            SharedPrefrencesHelper.setSelectedScreen("Upcoming Deals",mActivity);
        }
        // A JSONException here is only printed, so mCart and platformSettings stay null.
        // platformSettings is later handed to the adapter as it is.
        try {
            mCart = CartHelper.getCurrentCart(mActivity);
            platformSettings = CartHelper.getPlatformSetting(mActivity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after key is read, because assignId uses key for the title and for the first
        // request.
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
        noDealTextView = (TextView)findViewById(R.id.noDealTextView);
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
        swiperefresh=(RecyclerRefreshLayout)findViewById(R.id.swiperefresh);
        // Kept in a field so that the scroll listener can ask for the last completely visible
        // position.
        linearLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        dealsRecyclerView.setLayoutManager(linearLayoutManager);
        // The back icon is scaled to 48 by 42 pixels before it becomes the toolbar's navigation
        // icon.
        Bitmap backIcon = ((BitmapDrawable) getResources().getDrawable(R.mipmap.n_back)).getBitmap();
        BitmapDrawable dinnerIcon = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(backIcon, 48, 42, true));
        toolbar.setNavigationIcon(dinnerIcon);
        toolbar.setPadding(0, 0, 0, 0);
        SharedPrefrencesHelper.setNotificationData("", mActivity);
        setSwipeRefreshlayout();
        search_textview.setText("");
        // The header shows only the title. The address container, search, filter and clear
        // controls are hidden on this screen.
        header_title_tv.setVisibility(View.VISIBLE);
        address_container.setVisibility(View.GONE);
        header_address_rev.setVisibility(View.VISIBLE);
        search_container.setVisibility(View.GONE);
        search_rev.setVisibility(View.GONE);
        filter_rev.setVisibility(View.GONE);
        clear_rev.setVisibility(View.GONE);
        if (key.equalsIgnoreCase("Expired"))
        {
            header_title_tv.setText("Expired Deals");
        }
        else
        {
            header_title_tv.setText("Upcoming Deals");
        }
        // The first load starts at offset 0. The scroll listener is attached afterwards.
        getDeals(0);
        dealsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // onScrolled fires on every scroll step. The isLoadMore guard keeps a second
                // request from starting while one is still pending.
                if (!isLoadMore) {
                    // Lists with fewer than 6 items never page. For example, with 25 items loaded
                    // and the last completely visible position at 24 (size - 1), the listener
                    // calls getDeals(25), which asks for the next 25 items starting at offset 25.
                    if (catalogItemList.size() >= 6) {
                        int lastPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                        if (lastPosition == catalogItemList.size() - 1) {
                            isLoadMore = true;
                            isShowLoader = true;
                            getDeals(catalogItemList.size());
                        }
                    }
                }
            }
        });
    }
    private void setSwipeRefreshlayout() {
        // The refresh view is attached with zero-sized layout params.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(0, 0);
        swiperefresh.setRefreshView(new MaterialRefreshView(mActivity), lp);
        swiperefresh.setOnRefreshListener(new RecyclerRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Util.isNetWorking(mActivity)) {
                    swiperefresh.setActivated(true);
                    // The list is cleared before the offset-0 request, so the reply replaces the
                    // old items instead of being appended to them.
                    catalogItemList.clear();
                    isShowLoader = true;
                    getDeals(0);
                } else {
                    CommonFunctions.showToast(mActivity, mActivity.getString(R.string.internet_error) + "");
                }
            }
        });
    }
    /**
     * page is an item offset, not a page number. It goes to setPageStart while the page size stays
     * at 25, and callers pass either 0 or catalogItemList.size().
     */
    private void getDeals(int page) {
        if (CommonFunctions.isNetWorking(mActivity)) {
            SearchParams search_params = currentCart.getSearch_params();
            Hashtable<String, String> common_params = CartHelper.getDefaultParameters(mActivity);
            CatalogItemSearchParams catalogParams = new CatalogItemSearchParams();
            catalogParams.setFeatured(null);
            catalogParams.setLatitude(search_params.getLatitude());
            catalogParams.setLongitude(search_params.getLongitude());
            catalogParams.setPageStart(page);
            // Per-user order counts are requested only when the app-wide catalog row item type is
            // "Deal".
            if (AppConstants.StoreCatalogRowItemType.equalsIgnoreCase("Deal")) {
                catalogParams.setWith_user_order_counts(true);
            }
            if (key.equalsIgnoreCase("Expired"))
            {
                catalogParams.setOpen_time_type(OpenTimeType.Expired);
            }
            else
            {
                catalogParams.setOpen_time_type(OpenTimeType.Future);
            }
            catalogParams.setPageSize(25);
            // The parameters are serialized to JSON with Gson and sent as the single
            // "search_params" field, alongside the default parameters from CartHelper. The same
            // path string is how OnPostExecute recognizes the reply.
            String jsonSearchParams = new Gson().toJson(catalogParams);
            Hashtable<String, String> data = new Hashtable<>();
            data.put("search_params", jsonSearchParams);
            new CommonAsyncTask(data, common_params, "/mart/api/execute?op=Catalog.SearchCatalogItems", AppConstants.AppBaseURL, this).execute();
        } else {
            CommonFunctions.showToast(mActivity, mActivity.getString(R.string.internet_error) + "");
        }
    }
    /**
     * The toolbar's home button behaves like the back button. The item is then still passed to the
     * superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Requests are issued from this activity, not from a fragment, so there is no fragment to
     * return.
     */
    @Override
    public Fragment getFragment() {
        return null;
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    /**
     * A blocking dialog is shown for every request, including next-page loads.
     */
    @Override
    public void OnPreExecute() {
        AppCommonFunctions.showDialog(mActivity);
    }

    @Override
    public void OnPostExecute(String Url, JSONObject jsonObject) {
        AppCommonFunctions.dismissDialog();
        swiperefresh.setRefreshing(false);
        isShowLoader = false;
        // Only replies whose Url matches the catalog search path are handled. Any other Url is
        // ignored after the dialog and spinner are cleared.
        if (Url.equalsIgnoreCase("/mart/api/execute?op=Catalog.SearchCatalogItems")) {
            try {
                if (jsonObject.getBoolean("success")) {
                    if (isStoreFilter) {
                        if (isLoadMore) {
                            isLoadMore = false;
                        } else {
                            isLoadMore = false;
                            catalogItemList.clear();
                        }
                    } else {
                        // The scroll runs before the new items are appended, so it targets the
                        // last item that was present before this page.
                        if (isLoadMore) {
                            isLoadMore = false;
                            linearLayoutManager.scrollToPosition(catalogItemList.size() - 1);
                        } else {
                            if (isFirstCall) {

                            } else {
                                isLoadMore = false;
                                linearLayoutManager.scrollToPosition(catalogItemList.size() - 1);
                            }
                        }
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // An empty data array with items already shown means the end of the list.
                    // isLoadMore is set true, which stops further scroll paging. With no items at
                    // all, the empty-state text replaces the list.
                    if (jsonArray.length() == 0) {
                        if (catalogItemList.size()>0)
                        {
                            isLoadMore = true;
                            noDealTextView.setVisibility(View.GONE);
                            dealsRecyclerView.setVisibility(View.VISIBLE);
                            CommonFunctions.showToast(mActivity, "No more " + CartHelper.applyItemLabel("@Item", mActivity));
                        }
                        else
                        {
                            noDealTextView.setVisibility(View.VISIBLE);
                            dealsRecyclerView.setVisibility(View.GONE);
                            CommonFunctions.showToast(mActivity, "No " + CartHelper.applyItemLabel("@Item", mActivity));
                        }
                    } else {
                        noDealTextView.setVisibility(View.GONE);
                        dealsRecyclerView.setVisibility(View.VISIBLE);
                        // Each element is parsed and appended to the shared list. A new adapter
                        // over the whole list is then set, instead of the existing one being
                        // notified.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CatalogItem catalogItem = ParserHelper.parseCatalogItem(jsonArray.getJSONObject(i));
                            catalogItemList.add(catalogItem);
                        }
                        setStoreAdapter(catalogItemList, mActivity);
                    }
                } else {
                    // When success is false, the server's message is shown if the reply has one,
                    // and a generic "No" item-label toast is shown otherwise. isLoadMore is
                    // cleared so scrolling can retry.
                    AppCommonFunctions.dismissDialog();
                    isLoadMore = false;
                    if (jsonObject.has("message")) {
                        String message = jsonObject.getString("message");
                        CommonFunctions.showToast(mActivity, message + "");
                    } else {
                        CommonFunctions.showToast(mActivity, "No " + CartHelper.applyItemLabel("@Item", mActivity));
                    }
                    AppCommonFunctions.dismissDialog();
                }
            } catch (Exception e) {
                // Any exception raised while reading or parsing the reply is reported only as a
                // toast showing its message.
                CommonFunctions.showToast(mActivity, e.getMessage() + "");
            }
        }
    }

    @Override
    public void OnErrorMessage(String error) {
        // A failed request dismisses the loader, resets isLoadMore and stops the refresh
        // spinner.
        AppCommonFunctions.dismissDialog();
        isLoadMore = false;
        swiperefresh.setRefreshing(false);
        CommonFunctions.showToast(mActivity, error + "");
    }
    /**
     * Builds a fresh TopDealAdapter over the given list on every call, passing platformSettings
     * and null as the last argument. The loading dialog is also dismissed here.
     */
    private void setStoreAdapter(List<CatalogItem> storeDetailsArray, Activity getActivity) {
        storesDetailAdapter = new TopDealAdapter(getActivity, storeDetailsArray, platformSettings, null);
        dealsRecyclerView.setAdapter(storesDetailAdapter);
        AppCommonFunctions.dismissDialog();
    }

    /**
     * Connection failures of the Google API client are ignored.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
    protected void onResume() {
        super.onResume();
        // The client is static, so it is created on the first resume and then reused until this
        // screen is destroyed.
        if (googleApiClient == null) {
            googleApiClient = ((Global) getApplication()).getGoogleApiClient(ExpiredUpcomingDealScreen.this, ExpiredUpcomingDealScreen.this);
        }
        // The side menu is rebuilt on every resume, using the drawer, the shared client and the
        // menu's parent view.
        CartHelper.setSideMenuItemsNew(mActivity, drawer, googleApiClient, sideMenuParentView);
    }

    @Override
    protected void onDestroy() {
        // Stops auto-management for this activity and clears the static field, so the next resume
        // of any instance builds a new client.
        if (googleApiClient != null) {
            googleApiClient.stopAutoManage(this);
            googleApiClient = null;
        }
        super.onDestroy();
    }
}
