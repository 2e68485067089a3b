/*
 * Shows the stores near the location saved in the current cart. Stores are fetched page by page
 * from a server search, with a rotating banner pager above them and a local text filter driven by
 * the host ContainerScreen's shared search field. Creating the view binds widgets and listeners,
 * then either requests location permission (the cart has no coordinates) or runs ApiCalls, whose
 * banner request is answered in OnPostExecute and then starts the store search. OnPostExecute
 * tells replies apart by endpoint path. Paging, search and list replacement depend on storesList,
 * isLoadMore, isShowLoader, isStoreFilter and isClear, plus the search token, first-call flag and
 * cached result list in shared preferences.
 */
package tech.eltavel.mart.android.app.user.MVC.View.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import tech.eltavel.mart.android.app.common.MVC.Model.Order.OrderDetail;
import tech.eltavel.mart.android.app.common.MVC.Model.Payment.PaymentMode;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.DeliveryMode;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.SearchParams;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.Store;
import tech.eltavel.mart.android.app.common.MVC.Model.User;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.GPSTracker;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.TourPrefrences;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.BannerAdapter;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.BannerAdapterNew;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.SponsoredStoresAdapter;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.StoresAdapter;
import tech.eltavel.mart.android.app.user.MVC.Model.FilterPrefrences;
import tech.eltavel.mart.android.app.user.MVC.Model.LocationPrefrences;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Cart.CartScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Cart.PickupDetailsActivity;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Common.MapScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.ContainerScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Orders.OrderSummaryScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.FilterActivity;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.ManualLocationScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.OfferScreen;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;

public class StoreListFragment extends Fragment implements IAsyncTask, View.OnClickListener, TextWatcher {
    /**
     * These three are static so the static clearPlate can update the cart badge without an
     * instance; each onCreateView overwrites them with the newest fragment's activity and views.
     */
    private static RelativeLayout floating_btn;
    private static Activity mActivity;
    private static TextView item_count_textview;
    private RelativeLayout container_view, mapBtn, count_title_layout;
    private View view;
    private TextView storeName;
    private TextView offerTextView;
    private RecyclerView store_recyclerview, populer_recyclerview;
    private StoresAdapter adapter;
    private SponsoredStoresAdapter sponsoredStoresAdapter;
    private BannerAdapter bannerAdapter;
    private CountDownTimer countDownTimer;
    private LinearLayout textlayout, tab_layout, populer_layout;
    private TextView no_more, finding_store, store_count_tv, all_store_text, populer_store_text, skiptour_btn, tab_textview;
    private AutoScrollViewPager bannerViewPager;
    /**
     * Holds the parsed stores of every page loaded so far; its size is the next page's start
     * offset, and the whole list is cached in preferences after each non-empty page.
     */
    private ArrayList<Store> storesList = new ArrayList<>();
    private List<Store> sponserdStoresList = new ArrayList<>();
    private List<Store> reataurantListfilter;
    private List<BannerModel> bannerList = new ArrayList<>();
    /**
     * Index that autoScrollAnother scrolls the horizontal strip to next; reset to 0 whenever that
     * loop starts.
     */
    int scrollCount = 0;
    /**
     * isLoadMore is true while a next-page request is pending, so the scroll listener sends at
     * most one paging request at a time.
     */
    private boolean isFirstCall = true, isLoadMore = false;
    /**
     * Read by OnPreExecute to decide whether a request shows the progress dialog; the clear button
     * and the local filter set it false to keep quiet reloads.
     */
    private boolean isShowLoader = true;
    private Gson gson;
    private LinearLayoutManager manager;
    private RelativeLayout store_tour;
    private Cart mCart;
    private GPSTracker gps;
    /**
     * isStoreFilter turns on when the search bar opens, so a first-page response then replaces the
     * list instead of appending; isBannerTab is a one-shot flag telling the next getStore to send
     * bannerSearch unchanged.
     */
    private boolean isStoreFilter = false, isBannerTab = false;
    private List<BannerModel> bannerModelList;
    private List<String> bannerImageUrlList;
    /**
     * Becomes true once the timer has seen non-empty search text, so that emptying the field later
     * triggers a single unfiltered reload.
     */
    private boolean isClear = false;
    private SearchParams bannerSearch;
    private String currentSearch = "";
    /**
     * Request code sent with the location permission request and matched in
     * onRequestPermissionsResult.
     */
    private int LOCATION_PERMISSION_CODE = 2;
    private User currentUser;
    /**
     * Loaded once in assignWidgetIds; its derived site name fills the header title in the
     * HomeHybrid layout.
     */
    private PlatformSettings currentPlatformSettings = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.store_list_fragment, container, false);
        // Kept in a static field; every helper call below uses this reference rather than calling
        // getActivity again.
        mActivity = getActivity();

        // Binding the widgets also starts the first loading steps, so network requests can begin
        // before this view is returned.
        assignWidgetIds();
        return view;
    }

    private void assignWidgetIds() {
        gson = new Gson();
        // getStore sends Store.Search only while the selected screen equals this store label, so
        // this must be set before any search is attempted.
        SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores", mActivity), mActivity);

        // The cart and platform settings are read once here; if parsing throws, both fields keep
        // their earlier values and later code that uses them meets those values.
        try {
            mCart = CartHelper.getCurrentCart(mActivity);
            currentPlatformSettings = CartHelper.getPlatformSetting(mActivity);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mapBtn = (RelativeLayout) view.findViewById(R.id.mapBtn);
        store_count_tv = (TextView) view.findViewById(R.id.store_count);
        finding_store = (TextView) view.findViewById(R.id.finding_store);
        no_more = (TextView) view.findViewById(R.id.no_more);
        all_store_text = (TextView) view.findViewById(R.id.all_store_text);
        populer_store_text = (TextView) view.findViewById(R.id.populer_store_text);
        skiptour_btn = (TextView) view.findViewById(R.id.skiptour_btn);
        item_count_textview = (TextView) view.findViewById(R.id.item_count_textview);
        store_tour = (RelativeLayout) view.findViewById(R.id.store_tour);
        tab_textview = (TextView) view.findViewById(R.id.tab_textview);
        floating_btn = (RelativeLayout) view.findViewById(R.id.floating_btn);
        container_view = (RelativeLayout) view.findViewById(R.id.container_view);
        count_title_layout = (RelativeLayout) view.findViewById(R.id.count_title_layout);
        populer_layout = (LinearLayout) view.findViewById(R.id.populer_layout);
        // The popular strip stays hidden until an advertisement reply with at least one entry
        // turns it on.
        populer_layout.setVisibility(View.GONE);

        textlayout = (LinearLayout) view.findViewById(R.id.textlayout);
        store_recyclerview = (RecyclerView) view.findViewById(R.id.store_recyclerview);
        populer_recyclerview = (RecyclerView) view.findViewById(R.id.populer_recyclerview);
        // Held in a field because the scroll listener and OnPostExecute both query and scroll this
        // vertical manager.
        manager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        store_recyclerview.setLayoutManager(manager);
        store_recyclerview.setHasFixedSize(true);

        // search_textview is a static widget owned by the host activity, so text changes made on
        // other screens reach this watcher while it is registered.
        ContainerScreen.search_textview.setHint("Search " + CartHelper.applyStoreLabel("@Store", mActivity));
        ContainerScreen.search_textview.addTextChangedListener(this);
        tab_layout = (LinearLayout) view.findViewById(R.id.tab_layout);
        offerTextView = (TextView) view.findViewById(R.id.offerTextView);
        bannerViewPager = (AutoScrollViewPager) view.findViewById(R.id.bannerViewPager);
        storeName = (TextView) view.findViewById(R.id.storeName);
        storeName.setText("All " + CartHelper.applyStoreLabel("@Stores", mActivity));


        // Every click, including those on the host's header widgets, goes to onClick, which picks
        // the action by view id.
        mapBtn.setOnClickListener(StoreListFragment.this);
        ContainerScreen.clear_rev.setOnClickListener(StoreListFragment.this);
        ContainerScreen.filter_rev.setOnClickListener(StoreListFragment.this);
        ContainerScreen.search_rev.setOnClickListener(StoreListFragment.this);
        offerTextView.setOnClickListener(StoreListFragment.this);
        ContainerScreen.address_container.setOnClickListener(StoreListFragment.this);
        floating_btn.setOnClickListener(StoreListFragment.this);
        skiptour_btn.setOnClickListener(StoreListFragment.this);
        store_tour.setOnClickListener(StoreListFragment.this);
        ContainerScreen.search_textview.addTextChangedListener(StoreListFragment.this);
        ContainerScreen.baloonTextView.setOnClickListener(StoreListFragment.this);


        store_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A page is requested only when no paging request is pending, at least 5 stores
                // are listed, and the last store is fully visible. For example, with 20 stores and
                // position 19 fully visible, getStore(20, "") is sent. Lists shorter than 5 never
                // page.
                if (!isLoadMore) {
                    int lastPos = manager.findLastCompletelyVisibleItemPosition();
                    if (storesList.size() >= 5) {
                        if (lastPos == storesList.size() - 1) {
                            // Set before sending so scroll events that arrive during the request
                            // do not send the same page again; OnPostExecute lowers it when the
                            // page arrives.
                            isLoadMore = true;
                            isShowLoader = true;
                            // The start offset equals the number of stores already loaded, so the
                            // server returns the rows right after the last one shown.
                            getStore(storesList.size(), "");
                        }
                    }

                }

            }
        });

        // Re-runs the store search every two seconds while a search text is entered
        countDownTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                // A search is sent only when the text differs from the token saved in preferences.
                // For example, typing "gro" with an empty token saves "gro" and loads page 0; a
                // later finish with "gro" unchanged sends nothing. The timer is restarted so
                // checking continues.
                currentSearch = ContainerScreen.search_textview.getText().toString();
                if (!currentSearch.equalsIgnoreCase("")) {
                    isClear = true;
                    if (!SharedPrefrencesHelper.getSearchToken(mActivity).equalsIgnoreCase(currentSearch)) {
                        SharedPrefrencesHelper.setSearchToken(currentSearch, mActivity);
                        isLoadMore = false;
                        getStore(0, "");
                    }
                    countDownTimer.start();
                } else {
                    // With the field emptied after a real search, the token is reset and the
                    // unfiltered list is loaded again; the timer is then cancelled, ending the
                    // checks until search mode starts it again.
                    if (isClear) {
                        isLoadMore = false;
                        SharedPrefrencesHelper.setSearchToken("", mActivity);
                        getStore(0, "");
                    }
                    countDownTimer.cancel();
                }
            }
        };


        // Shows or hides the cart badge before any store data arrives.
        clearPlate();
        try {
            // Latitude and longitude both exactly 0.0 count as "no location chosen", the same as
            // missing search params, and lead to a permission request instead of loading.
            if (CartHelper.getCurrentCart(mActivity).getSearch_params() != null) {
                if (CartHelper.getCurrentCart(mActivity).getSearch_params().getLatitude() == 0.0 &&
                        CartHelper.getCurrentCart(mActivity).getSearch_params().getLongitude() == 0.0) {
                    requestLocationPermission();

                } else {
                    ApiCalls();
                }
            } else {
                requestLocationPermission();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks how data is loaded. If the first-call flag is set, it clears the flag, applies any
     * saved filters to the cart and fetches banners. Otherwise, a set filter flag is cleared and
     * banners are fetched; with no filter flag, the cached result list is shown without a request,
     * or page 0 is searched when nothing is cached. Fetching banners leads to a store search once
     * the banner reply arrives.
     */
    private void ApiCalls() {
        if (SharedPrefrencesHelper.getIsFirstCall(mActivity)) {
            isShowLoader = true;
            SharedPrefrencesHelper.setIsFirstCall(false, mActivity);
            if (SharedPrefrencesHelper.getIsFilter(mActivity)) {
                SharedPrefrencesHelper.setIsFilter(false, mActivity);
                // Filters must reach the persisted cart before getBanners, because the store
                // search that follows the banner reply reads its params from that cart.
                setSearchParams();
            }
            getBanners();
        } else {
            if (SharedPrefrencesHelper.getIsFilter(mActivity)) {
                SharedPrefrencesHelper.setIsFilter(false, mActivity);
                getBanners();
            } else {
                if (SharedPrefrencesHelper.getSearchList(mActivity) != null) {
                    // Restoring the cached list into the field lets later paging continue from its
                    // size.
                    storesList = SharedPrefrencesHelper.getSearchList(mActivity);
                    setStoreAdapter(SharedPrefrencesHelper.getSearchList(mActivity), mActivity);
                } else {
                    getStore(0, "");
                }
            }

        }
        setScreenTour();
    }

    /**
     * Requests only primary1 banners. With no network, only a toast appears and no store search
     * follows, because the store search is started from the banner reply.
     */
    private void getBanners() {
        if (CommonFunctions.isNetWorking(mActivity)) {
            Hashtable<String, String> header = CartHelper.getDefaultParameters(mActivity);
            BannerSearchParams bannerSearchParams = new BannerSearchParams();
            bannerSearchParams.setBanner_type(BannerType.primary1);
            Gson gson = new Gson();
            String searchParamsJson = gson.toJson(bannerSearchParams);
            Hashtable<String, String> mapParams = new Hashtable<String, String>();
            mapParams.put("search_params", searchParamsJson);
            // This path string is also the key OnPostExecute compares to recognise the reply, so
            // both must change together.
            new CommonAsyncTask(mapParams, header, "/mart/api/execute?op=Marketing.GetBannersForCurrentUser", AppConstants.AppBaseURL, StoreListFragment.this).execute();

        } else {
            CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
        }
    }

    /**
     * Builds an advertisement query from the cart's coordinates, limited to the configured store
     * set when ShowStoreDetailOnStartup is on. The reply fills the horizontal popular strip in
     * OnPostExecute.
     */
    private void getCouponBanner() throws JSONException {
        if (CommonFunctions.isNetWorking(mActivity)) {
            // A local cart shadows the field here; the coordinates come from the persisted cart,
            // not from the in-memory mCart.
            Cart mCart = CartHelper.getCurrentCart(mActivity);
            Hashtable<String, String> mapParams = new Hashtable<String, String>();
            SearchParams searchParams = mCart.getSearch_params();
            BannerSearchParams bannerSearchParams = new BannerSearchParams();
            bannerSearchParams.setLatitude(searchParams.getLatitude());
            bannerSearchParams.setLongitude(searchParams.getLongitude());
            if (AppConstants.ShowStoreDetailOnStartup) {
                bannerSearchParams.setStore_set_id(AppConstants.storeSetId);
            }
            String searchParamsJson = gson.toJson(bannerSearchParams);
            mapParams.put("search_params", searchParamsJson);
            Hashtable<String, String> header = CartHelper.getDefaultParameters(mActivity);
            new CommonAsyncTask(mapParams, header, "/mart/api/execute?op=Marketing.GetAdvertisementsForCurrentUser",
                    AppConstants.AppBaseURL, this).execute();
        } else {
            CommonFunctions.showToast(mActivity, "" + mActivity.getString(R.string.internet_error));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The polling search timer is cancelled whenever the fragment pauses, stops or is
        // destroyed, so it does not keep sending searches from a screen that is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // assignWidgetIds registers this watcher twice on the shared search field, so both
        // registrations are removed; the next onCreateView registers them again.
        ContainerScreen.search_textview.removeTextChangedListener(this);
        ContainerScreen.search_textview.removeTextChangedListener(this);
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * Sets the floating cart button from the cart's item count: visible with the count when it is
     * 1 or more, hidden at 0. It then asks the host to rebuild its side menu when the host is a
     * ContainerScreen. It depends on onCreateView having set the static fields.
     */
    public static void clearPlate() {
        try {
            int itemCount = CartHelper.showCartCount(mActivity);
            if (itemCount >= 1) {
                floating_btn.setVisibility(View.VISIBLE);
                item_count_textview.setText(String.valueOf(itemCount));
            } else {
                floating_btn.setVisibility(View.GONE);
            }
            if(mActivity instanceof ContainerScreen) {
                ((ContainerScreen) mActivity).callSideMenu();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty list changes nothing. Otherwise it installs a BannerAdapter whose load() appends
     * the same models to bannerList, on a horizontal manager with a slowed smooth scroll.
     */
    private void setBannerAdapter(final List<BannerModel> orderDetailModelList) {
        CommonFunctions.hideKeyboard(mActivity);
        if (orderDetailModelList.size() > 0) {
            bannerAdapter = new BannerAdapter(mActivity, orderDetailModelList) {
                @Override
                public void load() {
                    bannerList.addAll(orderDetailModelList);
                }
            };

            LinearLayoutManager manager = new LinearLayoutManager(mActivity) {
                @Override
                public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                    LinearSmoothScroller smoothScroller = new LinearSmoothScroller(mActivity) {

                        private static final float SPEED = 2000f;

                        @Override
                        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                            // LinearSmoothScroller reads this value as milliseconds per pixel. At
                            // 480 dpi it is 2000 / 480 ≈ 4.17 ms, so a 1000-pixel scroll takes
                            // about 4.2 seconds; denser screens scroll faster per pixel.
                            return SPEED / displayMetrics.densityDpi;
                        }

                    };
                    smoothScroller.setTargetPosition(position);
                    startSmoothScroll(smoothScroller);
                }
            };
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // The banner and sponsored adapters share populer_recyclerview, so whichever setter
            // runs last decides what the strip shows.
            populer_recyclerview.setLayoutManager(manager);
            populer_recyclerview.setHasFixedSize(true);
            populer_recyclerview.setDrawingCacheEnabled(true);
            populer_recyclerview.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            populer_recyclerview.setAdapter(bannerAdapter);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    orderDetailModelList.size();
                }
            }, 2000);
        }
    }

    /**
     * Same setup as setBannerAdapter, but for sponsored stores. The override of load() appends the
     * given stores to sponserdStoresList, and autoScrollAnother calls it to keep its loop going.
     */
    private void setSponseredAdapter(final List<Store> sponsoredStoresList) {
        CommonFunctions.hideKeyboard(mActivity);
        if (sponsoredStoresList.size() > 0) {
            sponsoredStoresAdapter = new SponsoredStoresAdapter(mActivity, sponsoredStoresList) {
                @Override
                public void load() {
                    sponserdStoresList.addAll(sponsoredStoresList);
                }
            };

            LinearLayoutManager manager = new LinearLayoutManager(mActivity) {
                @Override
                public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                    LinearSmoothScroller smoothScroller = new LinearSmoothScroller(mActivity) {

                        private static final float SPEED = 2000f;

                        @Override
                        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                            return SPEED / displayMetrics.densityDpi;
                        }

                    };
                    smoothScroller.setTargetPosition(position);
                    startSmoothScroll(smoothScroller);

                }

            };
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            populer_recyclerview.setLayoutManager(manager);
            populer_recyclerview.setHasFixedSize(true);
            populer_recyclerview.setDrawingCacheEnabled(true);
            populer_recyclerview.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            populer_recyclerview.setAdapter(sponsoredStoresAdapter);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sponsoredStoresList.size();
                }
            }, 2000);
        }
    }


    /**
     * Entry point for a search built elsewhere. The params are stored in bannerSearch and mCart,
     * and the one-shot isBannerTab is set. The getStore call that follows clears the list,
     * persists mCart, and sends these params as they are, so pageStart and the search text are not
     * applied.
     */
    public void setOrderSeacrhParams(SearchParams searchParams) {
        bannerSearch = searchParams;
        mCart.setSearch_params(bannerSearch);
        isBannerTab = true;
        getStore(0, "");
    }

    /**
     * Shows the "Finding" text and hides the count row, builds the search_params JSON, and sends
     * Store.Search. The reply goes to OnPostExecute's last branch. pageStart is the row offset; 0
     * begins a fresh listing.
     */
    public void getStore(int pageStart, String storeId) {
        try {
            finding_store.setVisibility(View.VISIBLE);
            finding_store.setText("Finding " + CartHelper.applyStoreLabel("@Stores", mActivity) + "....");
            count_title_layout.setVisibility(View.GONE);
            Hashtable<String, String> mapParams = new Hashtable<String, String>();
            SearchParams searchParams;
            String searchParamsJson;
            Cart currentCart = CartHelper.getCurrentCart(mActivity);

            // The banner branch clears isBannerTab at once, so only this one call uses
            // bannerSearch; later calls rebuild params from the persisted cart.
            if (isBannerTab) {
                isShowLoader = true;
                isBannerTab = false;
                storesList.clear();
                CartHelper.setCurrentCart(mCart, mActivity);
                searchParamsJson = gson.toJson(bannerSearch);
            } else {
                // Params are read from the persisted cart. The offset is set, the featured flag is
                // cleared, and the result is copied into the in-memory mCart.
                searchParams = currentCart.getSearch_params();
                searchParams.setPageStart(pageStart);
                searchParams.setFeatured(null);
                mCart.setSearch_params(searchParams);
                if (mCart != null) {
                    if (mCart.getSearch_params() != null) {
                        // The typed text names the search only while the field is visible; a
                        // hidden field sends an empty name, so leftover text does not filter the
                        // results.
                        if (ContainerScreen.search_textview.getVisibility() == View.VISIBLE) {
                            String key = ContainerScreen.search_textview.getText().toString();
                            mCart.getSearch_params().setName(key);
                        } else {
                            mCart.getSearch_params().setName("");
                        }
                        // A positive store set id limits the search to that set; 0 or less leaves
                        // the params unlimited.
                        if (AppConstants.storeSetId > 0) {
                            searchParams.setStore_set_id(AppConstants.storeSetId);
                        }
                        searchParamsJson = gson.toJson(mCart.getSearch_params());
                    } else {
                        if (ContainerScreen.search_textview.getVisibility() == View.VISIBLE) {
                            String key = ContainerScreen.search_textview.getText().toString();
                            searchParams.setName(key);
                        } else {
                            searchParams.setName("");
                        }
                        if (AppConstants.storeSetId > 0) {
                            searchParams.setStore_set_id(AppConstants.storeSetId);
                        }
                        searchParamsJson = gson.toJson(searchParams);
                    }
                } else {
                    if (ContainerScreen.search_textview.getVisibility() == View.VISIBLE) {
                        String key = ContainerScreen.search_textview.getText().toString();
                        searchParams.setName(key);
                    } else {
                        searchParams.setName("");
                    }
                    if (AppConstants.storeSetId > 0) {
                        searchParams.setStore_set_id(AppConstants.storeSetId);
                    }
                    searchParamsJson = gson.toJson(searchParams);
                }
            }
            mapParams.put("search_params", searchParamsJson);
            // The request is sent only while the stores screen is the selected one; otherwise
            // nothing goes out and the "Finding" text stays shown.
            if (SharedPrefrencesHelper.getSelectedScreen(mActivity).equalsIgnoreCase(CartHelper.applyStoreLabel("@Stores", mActivity))) {
                Hashtable<String, String> header = CartHelper.getDefaultParameters(mActivity);
                new CommonAsyncTask(mapParams, header, "/mart/api/execute?op=Store.Search", AppConstants.AppBaseURL, this).execute();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the tour caption, then hides the tour overlay. The header city and area come from saved
     * location preferences, and the area row is hidden when the saved area is empty.
     */
    private void setScreenTour() {
        tab_textview.setText("Tap to enter " + CartHelper.applyStoreLabel("@Store", mActivity) + " \n" + CartHelper.applyCatalogLabel("@Catalogs", mActivity));

        store_tour.setVisibility(View.GONE);
        ContainerScreen.cityname_tv.setText(LocationPrefrences.getCurrentAddressCity(mActivity));
        ContainerScreen.city_area_tv.setText(LocationPrefrences.getCurrentAddressArea(mActivity));
        if (LocationPrefrences.getCurrentAddressArea(mActivity).equalsIgnoreCase("")) {
            ContainerScreen.city_area_tv.setVisibility(View.GONE);
        } else {
            ContainerScreen.city_area_tv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tab row is shown only for the HomeHybrid home screen with a row item count other
        // than "Double".
        if (AppConstants.HomeScreen.equalsIgnoreCase("HomeHybrid")) {
            if (AppConstants.StoreCatalogRowItemCount.equalsIgnoreCase("Double")) {
                tab_layout.setVisibility(View.GONE);
            } else {
                tab_layout.setVisibility(View.VISIBLE);
            }
        } else {
            tab_layout.setVisibility(View.GONE);
        }

        CommonFunctions.hideKeyboard(mActivity);
        Drawable d = getResources().getDrawable(R.mipmap.menu_icon);
        Bitmap originalBitmap = ((BitmapDrawable) d).getBitmap();
        // The sizes are raw pixels, not density-scaled: 46 by 58 here, and 46 by 45 in the
        // HomeHybrid header below.
        Bitmap bitmapResized = Bitmap.createScaledBitmap(originalBitmap, (int) (46), (int) (58), true);
        Drawable newdrawable = new BitmapDrawable(getResources(), bitmapResized);
        ContainerScreen.toolbar.setNavigationIcon(newdrawable);
        ContainerScreen.toolbar.setPadding(0, 0, 0, 0);
        // Cleared so that emptying the restored text does not reload stores until the timer has
        // seen a non-empty search again.
        isClear = false;
        // The header layout follows a fixed order of checks. A saved search key restores search
        // mode with the clear button. Otherwise, missing coordinates show the location picker.
        // With a location set, HomeHybrid shows the site title, and other layouts show the
        // address; both offer search and filter.
        if (!SharedPrefrencesHelper.getStoreSearchKey(mActivity).equalsIgnoreCase("")) {
            // setText fires this fragment's watcher, which saves the key again and filters the
            // loaded list locally.
            ContainerScreen.search_textview.setText(SharedPrefrencesHelper.getStoreSearchKey(mActivity));
            ContainerScreen.address_container.setVisibility(View.GONE);
            ContainerScreen.header_address_rev.setVisibility(View.VISIBLE);
            ContainerScreen.search_container.setVisibility(View.VISIBLE);
            ContainerScreen.search_rev.setVisibility(View.GONE);
            ContainerScreen.filter_rev.setVisibility(View.GONE);
            ContainerScreen.baloonTextView.setVisibility(View.GONE);
            ContainerScreen.clear_rev.setVisibility(View.VISIBLE);
        } else {
            try {
                if (CartHelper.getCurrentCart(mActivity).getSearch_params() != null) {
                    if (CartHelper.getCurrentCart(mActivity).getSearch_params().getLatitude() == 0.0 &&
                            CartHelper.getCurrentCart(mActivity).getSearch_params().getLongitude() == 0.0) {
                        ContainerScreen.search_textview.setText("");
                        ContainerScreen.header_title_tv.setVisibility(View.GONE);
                        ContainerScreen.address_container.setVisibility(View.VISIBLE);
                        ContainerScreen.header_address_rev.setVisibility(View.VISIBLE);
                        ContainerScreen.search_container.setVisibility(View.GONE);
                        ContainerScreen.search_rev.setVisibility(View.GONE);
                        ContainerScreen.filter_rev.setVisibility(View.GONE);
                        ContainerScreen.baloonTextView.setVisibility(View.GONE);
                        ContainerScreen.clear_rev.setVisibility(View.GONE);
                        ContainerScreen.cityname_tv.setHint("Select Location");
                        ContainerScreen.city_area_tv.setVisibility(View.GONE);
                    } else {
                        if (AppConstants.HomeScreen.equalsIgnoreCase("HomeHybrid")) {
                            bitmapResized = Bitmap.createScaledBitmap(originalBitmap, (int) (46), (int) (45), true);
                            newdrawable = new BitmapDrawable(getResources(), bitmapResized);
                            ContainerScreen.toolbar.setNavigationIcon(newdrawable);
                            ContainerScreen.toolbar.setPadding(0, 0, 0, 0);
                            ContainerScreen.search_textview.setText("");
                            ContainerScreen.header_title_tv.setVisibility(View.VISIBLE);
                            // Uses the platform settings loaded in assignWidgetIds for the site
                            // name shown as the title.
                            ContainerScreen.header_title_tv.setText(currentPlatformSettings.getDerived_settings().getSite_name());
                            ContainerScreen.address_container.setVisibility(View.GONE);
                            ContainerScreen.header_address_rev.setVisibility(View.VISIBLE);
                            ContainerScreen.search_container.setVisibility(View.GONE);
                            ContainerScreen.search_rev.setVisibility(View.VISIBLE);
                            ContainerScreen.filter_rev.setVisibility(View.VISIBLE);
                            ContainerScreen.baloonTextView.setVisibility(View.GONE);
                            ContainerScreen.clear_rev.setVisibility(View.GONE);
                        } else {
                            ContainerScreen.search_textview.setText("");
                            ContainerScreen.header_title_tv.setVisibility(View.GONE);
                            ContainerScreen.address_container.setVisibility(View.VISIBLE);
                            ContainerScreen.header_address_rev.setVisibility(View.VISIBLE);
                            ContainerScreen.search_container.setVisibility(View.GONE);
                            ContainerScreen.search_rev.setVisibility(View.VISIBLE);
                            ContainerScreen.filter_rev.setVisibility(View.VISIBLE);
                            ContainerScreen.baloonTextView.setVisibility(View.GONE);
                            ContainerScreen.clear_rev.setVisibility(View.GONE);
                        }
                    }
                } else {
                    ContainerScreen.search_textview.setText("");
                    ContainerScreen.header_title_tv.setVisibility(View.GONE);
                    ContainerScreen.address_container.setVisibility(View.VISIBLE);
                    ContainerScreen.header_address_rev.setVisibility(View.VISIBLE);
                    ContainerScreen.search_container.setVisibility(View.GONE);
                    ContainerScreen.search_rev.setVisibility(View.GONE);
                    ContainerScreen.filter_rev.setVisibility(View.GONE);
                    ContainerScreen.baloonTextView.setVisibility(View.GONE);
                    ContainerScreen.clear_rev.setVisibility(View.GONE);
                    ContainerScreen.cityname_tv.setHint("Select Location");
                    ContainerScreen.city_area_tv.setVisibility(View.GONE);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            // Shows the filter balloon and count badge again for filters that may have changed
            // while another screen was open.
            filterCount(mActivity, CartHelper.getCurrentCart(mActivity).getSearch_params());
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("result", "" + requestCode);
    }

    /**
     * Only grantResults[0] is checked, since only fine location was requested. If granted and
     * online, location lookup or loading proceeds. If denied, a cart that already has coordinates
     * still loads; otherwise the header asks the user to pick a location by hand.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (CommonFunctions.isNetWorking(mActivity)) {
                    showLocationAndLoadWebView();
                } else {
                    CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
                }

            } else {
                try {
                    if (CartHelper.getCurrentCart(mActivity).getSearch_params() != null) {
                        if (CartHelper.getCurrentCart(mActivity).getSearch_params().getLatitude() == 0.0 &&
                                CartHelper.getCurrentCart(mActivity).getSearch_params().getLongitude() == 0.0) {
                            ContainerScreen.search_textview.setText("");
                            ContainerScreen.header_title_tv.setVisibility(View.GONE);
                            ContainerScreen.address_container.setVisibility(View.VISIBLE);
                            ContainerScreen.header_address_rev.setVisibility(View.VISIBLE);
                            ContainerScreen.search_container.setVisibility(View.GONE);
                            ContainerScreen.search_rev.setVisibility(View.GONE);
                            ContainerScreen.filter_rev.setVisibility(View.GONE);
                            ContainerScreen.baloonTextView.setVisibility(View.GONE);
                            ContainerScreen.clear_rev.setVisibility(View.GONE);
                            ContainerScreen.cityname_tv.setHint("Select Location");
                            ContainerScreen.city_area_tv.setVisibility(View.GONE);
                        } else {
                            ApiCalls();
                        }
                    } else {
                        ContainerScreen.search_textview.setText("");
                        ContainerScreen.header_title_tv.setVisibility(View.GONE);
                        ContainerScreen.address_container.setVisibility(View.VISIBLE);
                        ContainerScreen.header_address_rev.setVisibility(View.VISIBLE);
                        ContainerScreen.search_container.setVisibility(View.GONE);
                        ContainerScreen.search_rev.setVisibility(View.GONE);
                        ContainerScreen.filter_rev.setVisibility(View.GONE);
                        ContainerScreen.baloonTextView.setVisibility(View.GONE);
                        ContainerScreen.clear_rev.setVisibility(View.GONE);
                        ContainerScreen.cityname_tv.setHint("Select Location");
                        ContainerScreen.city_area_tv.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The outcome arrives in onRequestPermissionsResult under LOCATION_PERMISSION_CODE.
     */
    private void requestLocationPermission() {
        ActivityCompat.shouldShowRequestPermissionRationale(mActivity, android.Manifest.permission.ACCESS_FINE_LOCATION);

        ActivityCompat.requestPermissions(mActivity, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                LOCATION_PERMISSION_CODE);
    }

    /**
     * With GPS on, a missing location is looked up and a saved one loads stores straight away.
     * With GPS off, a missing location raises the settings dialog, and a saved one still loads
     * stores.
     */
    private void showLocationAndLoadWebView() {
        boolean isGpsON = CommonFunctions.CheckIsGpsEnable(mActivity);
        if (isGpsON) {
            try {
                if (CartHelper.getCurrentCart(mActivity).getSearch_params() != null) {
                    if (CartHelper.getCurrentCart(mActivity).getSearch_params().getLatitude() == 0.0 &&
                            CartHelper.getCurrentCart(mActivity).getSearch_params().getLongitude() == 0.0) {
                        getLocation();
                    } else {
                        ApiCalls();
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
                    if (CartHelper.getCurrentCart(mActivity).getSearch_params().getLatitude() == 0.0 &&
                            CartHelper.getCurrentCart(mActivity).getSearch_params().getLongitude() == 0.0) {
                        gpsAlertBox();
                    } else {
                        ApiCalls();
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
     * Not cancelable, so one of the two buttons must be pressed. "ok" opens the system location
     * settings; "No" only dismisses it. Neither button reloads stores.
     */
    private void gpsAlertBox() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
        dialog.setMessage("Your GPS is turned off. Please enable to find stores");
        dialog.setCancelable(false);

        dialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mActivity.startActivity(intent);
            }
        });
        dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Reads a GPS fix and turns it into an address. An empty address leaves the location picker in
     * the header and shows a toast. Otherwise the address is saved, a new search is built around
     * the fix, and loading starts through ApiCalls. If no fix can be obtained, the tracker's
     * settings alert is shown.
     */
    public void getLocation() {
        gps = new GPSTracker(mActivity);
        if (gps.canGetLocation()) {
            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();
            Location location = gps.getLocation();
            String address = CommonFunctions.AddressFromLocation(mActivity, location);
            if (address.equalsIgnoreCase("")) {
                ContainerScreen.search_textview.setText("");
                ContainerScreen.header_title_tv.setVisibility(View.GONE);
                ContainerScreen.address_container.setVisibility(View.VISIBLE);
                ContainerScreen.header_address_rev.setVisibility(View.VISIBLE);
                ContainerScreen.search_container.setVisibility(View.GONE);
                ContainerScreen.search_rev.setVisibility(View.VISIBLE);
                ContainerScreen.filter_rev.setVisibility(View.VISIBLE);
                ContainerScreen.baloonTextView.setVisibility(View.GONE);
                ContainerScreen.clear_rev.setVisibility(View.GONE);
                ContainerScreen.cityname_tv.setHint("Select Location");
                ContainerScreen.city_area_tv.setVisibility(View.GONE);

                CommonFunctions.showToast(mActivity, "Unable to get your location.");
            } else {
                if (CommonFunctions.isNetWorking(mActivity)) {
                    try {
                        LocationPrefrences.setCurrentAddressCity(address, mActivity);
                        // The whole address is stored as the city and the area is blanked, so
                        // setScreenTour hides the area row.
                        LocationPrefrences.setCurrentAddressArea("", mActivity);
                        SearchParams searchParams = new SearchParams();
                        searchParams.setLatitude(latitude);
                        searchParams.setLongitude(longitude);
                        searchParams.setUser_address(address);
                        searchParams.setDelivery_mode(DeliveryMode.BOTH);
                        // New SearchParams hold only the coordinates, the address and delivery
                        // mode BOTH, which drops the name, paging and filters of the old search.
                        mCart.setSearch_params(searchParams);
                        CartHelper.setCurrentCart(mCart, mActivity);
                        SharedPrefrencesHelper.setStoreSearchKey("", mActivity);
                        SharedPrefrencesHelper.setSearchToken("", mActivity);
                        SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores", mActivity), mActivity);
                        // Setting the first-call flag before ApiCalls makes it fetch banners and
                        // then a fresh store search, instead of showing the cached list for the
                        // old location.
                        SharedPrefrencesHelper.setIsFirstCall(true, mActivity);
                        FilterPrefrences.removeFilterPreferences(mActivity);
                        if (CommonFunctions.isNetWorking(mActivity)) {
                            ApiCalls();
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
            gps.showSettingsAlert();
        }
    }

    /**
     * A count above 0 shows the balloon and the badge, for example "2" for two active filters; 0
     * hides both. A JSONException is only logged and leaves the header unchanged.
     */
    public void filterCount(Activity activity, SearchParams searchParams) {
        try {
            int filterCount = CartHelper.getFilterCount(activity, searchParams);
            if (filterCount > 0) {
                ContainerScreen.baloonTextView.setVisibility(View.VISIBLE);
                ContainerScreen.baloonTextView.setText(CartHelper.applyStoreLabel("@Stores", activity) + " are filtered, \nclick here to see filters.");
                ContainerScreen.baloonTextView.bringToFront();
                ContainerScreen.filterCountRev.setVisibility(View.VISIBLE);
                ContainerScreen.filter_count_text.setText(String.valueOf(filterCount));
            } else {
                ContainerScreen.baloonTextView.setVisibility(View.GONE);
                ContainerScreen.filterCountRev.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Banner requests also come through here, but only the store branch, setStoreAdapter and
     * OnErrorMessage dismiss the dialog, so the dialog stays up through the store search that
     * follows.
     */
    @Override
    public void OnPreExecute() {
        if (isShowLoader) {
            AppCommonFunctions.showDialog(mActivity);
        }
    }

    /**
     * Replies are told apart by exact path. Advertisements fill the popular strip, banners fill
     * the pager and then start a store search, and any other path is treated as the Store.Search
     * reply.
     */
    @Override
    public void OnPostExecute(String url, JSONObject response) {
        if (url.equalsIgnoreCase("/mart/api/execute?op=Marketing.GetAdvertisementsForCurrentUser")) {
            try {
                if (response.getBoolean("success")) {
                    bannerModelList = new ArrayList<>();
                    JSONArray jsonArray = response.getJSONArray("data");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            BannerModel bannerModel = ParserHelper.parseBannerModel(jsonArray.getJSONObject(i));
                            bannerModelList.add(bannerModel);
                        }
                    }
                    // The popular strip appears only with at least one parsed advertisement; a
                    // successful but empty reply hides it.
                    if (bannerModelList.size() > 0) {
                        populer_store_text.setVisibility(View.GONE);
                        populer_layout.setVisibility(View.VISIBLE);
                        setBannerAdapter(bannerModelList);
                    } else {
                        populer_layout.setVisibility(View.GONE);
                    }
                } else {
                    populer_layout.setVisibility(View.GONE);
                    if (response.has("message")) {
                        CommonFunctions.showToast(mActivity, "" + response.getString("message"));
                    }
                }
            } catch (JSONException e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        } else if (url.equalsIgnoreCase("/mart/api/execute?op=Marketing.GetBannersForCurrentUser")) {
            try {
                if (response.getBoolean("success")) {
                    JSONArray jsonArray = response.getJSONArray("data");
                    // The data is checked both as an array and through its string form, and the
                    // pager is hidden when either shows nothing to display.
                    if (!CommonFunctions.isNullValue(response.getString("data"))) {
                        if (jsonArray.length() > 0) {
                            bannerViewPager.setVisibility(View.VISIBLE);
                            bannerImageUrlList = new ArrayList<>();
                            bannerImageUrlList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                BannerModel bannerModel = ParserHelper.parseBannerModel(jsonArray.getJSONObject(i));
                                bannerImageUrlList.add(bannerModel.getImage_url());
                            }

                            BannerAdapterNew bannerAdapterNew = new BannerAdapterNew(mActivity, bannerImageUrlList);
                            bannerViewPager.setAdapter(bannerAdapterNew);
                            bannerViewPager.setScrollFactor(5.0);
                            // The pager advances by itself every 2000 ms over one image URL per
                            // parsed banner.
                            bannerViewPager.startAutoScroll(2000);
                        } else {
                            bannerViewPager.setVisibility(View.GONE);
                        }
                    } else {
                        bannerViewPager.setVisibility(View.GONE);
                    }

                } else {
                    bannerViewPager.setVisibility(View.GONE);
                    if (response.has("message")) {
                        CommonFunctions.showToast(mActivity, "" + response.getString("message"));
                    } else {
                        CommonFunctions.showToast(mActivity, "No category found");
                    }
                }
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
            // Sits outside the try, so a store search follows every banner reply, including
            // failures and parse errors; this fixes the load order as banners first, then stores.
            getStore(0, "");
        } else {
            AppCommonFunctions.dismissDialog();
            try {
                if (response.getBoolean("success")) {
                    count_title_layout.setVisibility(View.VISIBLE);
                    finding_store.setVisibility(View.GONE);
                    // With search mode on, a first-page reply clears both lists so the new results
                    // replace the old; a paging reply appends. Outside search mode, a paging reply
                    // first scrolls to the old last store, and other replies append to the current
                    // list.
                    if (isStoreFilter) {
                        if (isLoadMore) {
                            isLoadMore = false;
                        } else {
                            isLoadMore = false;
                            storesList.clear();
                            sponserdStoresList.clear();
                        }
                    } else {
                        if (isLoadMore) {
                            isLoadMore = false;
                            // Runs before the new rows are added. With 20 stores, position 19 is
                            // shown, and the next 10 then extend the list to 30 below it.
                            manager.scrollToPosition(storesList.size() - 1);
                        } else {
                            if (!isFirstCall) {
                                if (isLoadMore) {
                                    isLoadMore = false;
                                    manager.scrollToPosition(storesList.size() - 1);
                                }
                            }
                        }
                    }
                    JSONArray jsonArray = response.getJSONArray("data");
                    // An empty page means "no more" when stores are already shown, and "none
                    // found" when the list is empty, where the list area is swapped for the
                    // no-results text.
                    if (jsonArray.length() == 0) {
                        if (storesList.size() > 0) {
                            container_view.setVisibility(View.VISIBLE);
                            textlayout.setVisibility(View.VISIBLE);
                            no_more.setVisibility(View.GONE);
                            // An empty page while stores are listed leaves isLoadMore true, so
                            // reaching the end of the list no longer asks for more until a new
                            // search starts from the first page.
                            isLoadMore = true;
                            CommonFunctions.showToast(mActivity, "No more " + CartHelper.applyStoreLabel("@Store", mActivity));
                        } else {
                            container_view.setVisibility(View.GONE);
                            textlayout.setVisibility(View.GONE);
                            no_more.setVisibility(View.VISIBLE);
                            no_more.setText("No " + CartHelper.applyStoreLabel("@Store", mActivity) + " found.");
                            CommonFunctions.showToast(mActivity, "No nearby " + CartHelper.applyStoreLabel("@Store", mActivity));
                        }
                    } else {
                        // Each parsed store is appended, and the full list is cached in
                        // preferences. ApiCalls restores it on a later visit when neither the
                        // first-call flag nor the filter flag is set.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Store store = ParserHelper.parseStore(jsonArray.getJSONObject(i));
                            storesList.add(store);
                        }

                        SharedPrefrencesHelper.setSearchList(storesList, mActivity);
                        textlayout.setVisibility(View.VISIBLE);
                        no_more.setVisibility(View.GONE);
                        container_view.setVisibility(View.VISIBLE);

                        // Refreshes the cart badge the way clearPlate does, without rebuilding the
                        // side menu.
                        try {
                            int itemCount = CartHelper.showCartCount(mActivity);
                            if (itemCount >= 1) {
                                floating_btn.setVisibility(View.VISIBLE);
                                item_count_textview.setText(String.valueOf(itemCount));
                            } else {
                                floating_btn.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AppCommonFunctions.dismissDialog();
                        }
                    }
                    // Rebuilds the adapter from the whole list on every successful reply,
                    // including an empty page.
                    setStoreAdapter(storesList, mActivity);
                } else {
                    // A failed search shows the server message when there is one, or a "No nearby"
                    // toast otherwise, and in both cases shows the no-results text.
                    if (response.has("message")) {
                        String message = response.getString("message");
                        CommonFunctions.showToast(mActivity, "" + message);
                        no_more.setText("No " + CartHelper.applyStoreLabel("@Store", mActivity) + " found.");
                        textlayout.setVisibility(View.GONE);
                        no_more.setVisibility(View.VISIBLE);
                    } else {
                        textlayout.setVisibility(View.GONE);
                        no_more.setVisibility(View.VISIBLE);
                        no_more.setText("No " + CartHelper.applyStoreLabel("@Store", mActivity) + " found.");
                        CommonFunctions.showToast(mActivity, "No nearby " + CartHelper.applyStoreLabel("@Store", mActivity));
                    }
                    AppCommonFunctions.dismissDialog();
                }
            } catch (Exception e) {
                AppCommonFunctions.dismissDialog();
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        }

    }

    /**
     * An empty list changes nothing, so the previous adapter and count text stay. Otherwise it
     * installs a new adapter, writes the count, and rebuilds the sponsored list from stores whose
     * platform settings are present and marked sponsored.
     */
    private void setStoreAdapter(ArrayList<Store> storesList, Activity my_activity) {
        CommonFunctions.hideKeyboard(my_activity);
        AppCommonFunctions.dismissDialog();
        if (storesList.size() > 0) {
            adapter = new StoresAdapter(my_activity, storesList);
            store_recyclerview.setAdapter(adapter);
            // More than one store uses the plural label; exactly 1 uses the singular label, for
            // example "1 " followed by the singular store label.
            if (storesList.size() > 1) {
                store_count_tv.setText(String.valueOf(storesList.size()) + " " + CartHelper.applyStoreLabel("@Stores", my_activity));
            } else {
                store_count_tv.setText(String.valueOf(storesList.size()) + " " + CartHelper.applyStoreLabel("@Store", my_activity));
            }
            all_store_text.setText("All " + CartHelper.applyStoreLabel("@Stores", my_activity));
            sponserdStoresList = new ArrayList<>();

            for (int i = 0; i < storesList.size(); i++) {
                if (storesList.get(i).getPlatform_settings() != null) {
                    if (storesList.get(i).getPlatform_settings().isIs_sponsored()) {
                        sponserdStoresList.add(storesList.get(i));
                    }
                }

            }
        }
    }


    @Override
    public void OnErrorMessage(String message) {
        AppCommonFunctions.dismissDialog();
        CommonFunctions.showToast(mActivity, "" + message);
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks by view id; ids with no case are ignored.
        switch (v.getId()) {
            case R.id.skiptour_btn:
                try {
                    // Skipping marks both the home page tour and the whole tour as done, while
                    // tapping the overlay below marks only the home page tour.
                    TourPrefrences.setHomePageTour(mActivity, "1");
                    TourPrefrences.setWholeTour(mActivity, "1");
                    store_tour.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.store_tour:
                try {
                    TourPrefrences.setHomePageTour(mActivity, "1");
                    store_tour.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.floating_btn:
                try {
                    SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores", mActivity), mActivity);
                    Cart mCart = CartHelper.getCurrentCart(mActivity);
                    OrderDetail orderDetail = mCart.getOrder_details();
                    // A nonzero net amount opens the cart. Exactly zero prepares a pickup order
                    // with cash on delivery for the current user instead.
                    if (CartHelper.getCurrentCart(mActivity).getOrder_details().getBreakup().getNet_amount() != 0) {
                        mActivity.startActivity(new Intent(mActivity, CartScreen.class).putExtra("key","home"));
                        mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                    } else {
                        currentUser = CartHelper.getCurrentUser(mActivity);
                        orderDetail.setDelivery_mode(DeliveryMode.Pickup);
                        orderDetail.setPayment_mode(PaymentMode.CashOnDelivery);
                        orderDetail.setPayment_method("mart_cod_default");
                        orderDetail.setUser_name(currentUser.getUser_first_name());
                        orderDetail.setUser_phone(currentUser.getField_phone_number());
                        mCart.setOrder_details(orderDetail);
                        CartHelper.setCurrentCart(mCart, mActivity);
                        // A known phone number goes straight to the order summary; without one,
                        // the pickup details form collects it first.
                        if (!CommonFunctions.isNullValue(orderDetail.getUser_phone())) {
                            mActivity.startActivity(new Intent(mActivity, OrderSummaryScreen.class).putExtra("type",
                                    "cart"));
                            mActivity.overridePendingTransition(0, 0);
                        } else {
                            mActivity.startActivity(new Intent(mActivity, PickupDetailsActivity.class).putExtra("key",
                                    "menu"));
                            mActivity.overridePendingTransition(0, 0);

                        }
                    }


                } catch (JSONException e) {
                    CommonFunctions.showToast(mActivity, "" + e.getMessage());
                } catch (IOException e) {
                    CommonFunctions.showToast(mActivity, "" + e.getMessage());
                }
                break;
            case R.id.search_rev:
                // Toggles search mode. Closing it in HomeHybrid clears the text and shows the site
                // title. Closing it in other layouts hides the keyboard, forgets the saved key and
                // stops the timer. Opening it focuses the field, starts the timer and sets
                // isStoreFilter so first-page replies replace the list.
                if (ContainerScreen.search_container.getVisibility() == View.VISIBLE) {
                    if (AppConstants.HomeScreen.equalsIgnoreCase("HomeHybrid")) {
                        ContainerScreen.search_textview.setText("");
                        ContainerScreen.header_title_tv.setVisibility(View.VISIBLE);
                        ContainerScreen.header_title_tv.setText(currentPlatformSettings.getDerived_settings().getSite_name());
                        ContainerScreen.address_container.setVisibility(View.GONE);
                        ContainerScreen.header_address_rev.setVisibility(View.VISIBLE);
                        ContainerScreen.search_container.setVisibility(View.GONE);
                        ContainerScreen.search_rev.setVisibility(View.VISIBLE);
                        ContainerScreen.filter_rev.setVisibility(View.VISIBLE);
                        ContainerScreen.baloonTextView.setVisibility(View.GONE);
                        ContainerScreen.clear_rev.setVisibility(View.GONE);
                        ContainerScreen.search_icon_image.setBackgroundResource(R.mipmap.n_header_search);
                    } else {
                        CommonFunctions.hideKeyboard(mActivity);
                        ContainerScreen.search_container.setVisibility(View.GONE);
                        ContainerScreen.header_title_tv.setVisibility(View.GONE);
                        ContainerScreen.address_container.setVisibility(View.VISIBLE);
                        ContainerScreen.filter_rev.setVisibility(View.VISIBLE);
                        ContainerScreen.baloonTextView.setVisibility(View.GONE);
                        ContainerScreen.search_icon_image.setBackgroundResource(R.mipmap.n_header_search);
                        SharedPrefrencesHelper.setStoreSearchKey("", mActivity);
                        countDownTimer.cancel();
                    }

                } else {
                    CommonFunctions.showKeyboard(mActivity);
                    ContainerScreen.search_container.setVisibility(View.VISIBLE);
                    ContainerScreen.search_textview.setVisibility(View.VISIBLE);
                    ContainerScreen.header_title_tv.setVisibility(View.GONE);
                    ContainerScreen.address_container.setVisibility(View.GONE);
                    ContainerScreen.filter_rev.setVisibility(View.GONE);
                    ContainerScreen.baloonTextView.setVisibility(View.GONE);
                    ContainerScreen.search_textview.setHint("Search " + CartHelper.applyStoreLabel("@Store", mActivity));
                    ContainerScreen.search_textview.requestFocus();
                    ContainerScreen.search_textview.setFocusable(true);
                    ContainerScreen.search_icon_image.setBackgroundResource(R.mipmap.n_cross);
                    // Starts the two-second check cycle that compares the typed text with the
                    // stored token.
                    countDownTimer.start();
                    isStoreFilter = true;
                    isClear = false;
                }
                break;
            case R.id.mapBtn:
                mActivity.startActivity(new Intent(mActivity, MapScreen.class));
                mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                break;
            case R.id.clear_rev:
                // Both layouts clear the list, tokens and text, then reload page 0 without the
                // dialog. The timer is cancelled after setText, because setText fires filter,
                // which can start the timer again while search mode is on.
                if (AppConstants.HomeScreen.equalsIgnoreCase("HomeHybrid")) {
                    storesList.clear();
                    SharedPrefrencesHelper.setSearchToken("", mActivity);
                    SharedPrefrencesHelper.setStoreSearchKey("", mActivity);
                    ContainerScreen.search_rev.setVisibility(View.VISIBLE);
                    ContainerScreen.filter_rev.setVisibility(View.VISIBLE);
                    ContainerScreen.baloonTextView.setVisibility(View.GONE);
                    ContainerScreen.clear_rev.setVisibility(View.GONE);
                    ContainerScreen.search_textview.setText("");
                    ContainerScreen.search_icon_image.setBackgroundResource(R.mipmap.n_cross);
                    countDownTimer.cancel();
                    isShowLoader = false;
                    currentSearch = "";
                    getStore(0, "");
                } else {
                    storesList.clear();
                    isShowLoader = false;
                    currentSearch = "";
                    SharedPrefrencesHelper.setSearchToken("", mActivity);
                    SharedPrefrencesHelper.setStoreSearchKey("", mActivity);
                    ContainerScreen.search_rev.setVisibility(View.VISIBLE);
                    ContainerScreen.filter_rev.setVisibility(View.VISIBLE);
                    ContainerScreen.baloonTextView.setVisibility(View.GONE);
                    ContainerScreen.clear_rev.setVisibility(View.GONE);
                    ContainerScreen.search_textview.setText("");
                    ContainerScreen.search_icon_image.setBackgroundResource(R.mipmap.n_cross);
                    countDownTimer.cancel();
                    getStore(0, "");
                }
                break;
            case R.id.offerTextView:
                // Resets the cart search to location only and clears the cuisine filter before the
                // offers screen opens.
                setSearchParamsAfterClear();
                FilterPrefrences.setCuisineFilterList(null, mActivity);
                mActivity.startActivity(new Intent(mActivity, OfferScreen.class));
                mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                break;
            case R.id.filter_rev:
                // The filter button and the balloon open the same FilterActivity with key "home".
                mActivity.startActivity(new Intent(mActivity, FilterActivity.class).putExtra("key","home"));
                mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                break;
            case R.id.address_container:
                mActivity.startActivity(new Intent(mActivity, ManualLocationScreen.class).putExtra("key", "home"));
                mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);

                break;
            case R.id.baloonTextView:

                mActivity.startActivity(new Intent(mActivity, FilterActivity.class).putExtra("key", "home"));
                mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Non-empty text saves the key and shows only the clear button. Empty text clears the key
        // and shows only the search button, with filter and balloon hidden.
        if (s.length() > 0) {
            SharedPrefrencesHelper.setStoreSearchKey(ContainerScreen.search_textview.getText().toString(), mActivity);
            ContainerScreen.search_rev.setVisibility(View.GONE);
            ContainerScreen.filter_rev.setVisibility(View.GONE);
            ContainerScreen.baloonTextView.setVisibility(View.GONE);
            ContainerScreen.clear_rev.setVisibility(View.VISIBLE);
        } else {
            SharedPrefrencesHelper.setStoreSearchKey("", mActivity);
            ContainerScreen.search_rev.setVisibility(View.VISIBLE);
            ContainerScreen.filter_rev.setVisibility(View.GONE);
            ContainerScreen.baloonTextView.setVisibility(View.GONE);
            ContainerScreen.clear_rev.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The text is lowercased here, and filter lowercases both sides again, so the match
        // ignores case either way.
        String text = s.toString().toLowerCase();
        filter(text);
    }

    /**
     * Filters the loaded stores by case-insensitive substring match on name, without changing
     * storesList. For example, "gro" keeps "Green Grocer" and drops "Bakery", giving "1" plus the
     * singular store label. Empty text matches every store.
     */
    public void filter(String text) {
        //new array list that will hold the filtered data
        List<Store> filterdNames = new ArrayList<>();

        //looping through existing elements
        if (storesList != null) {
            if (storesList.size() > 0) {
                for (Store productBean : storesList) {
                    //if the existing elements contains the search input
                    if (productBean.getName().toLowerCase().contains(text.toLowerCase())) {
                        //adding the element to filtered list
                        filterdNames.add(productBean);
                    }
                }

                count_title_layout.setVisibility(View.VISIBLE);
                finding_store.setVisibility(View.GONE);
                if (filterdNames.size() > 1) {
                    store_count_tv.setText(String.valueOf(filterdNames.size()) + " " + CartHelper.applyStoreLabel("@Stores", mActivity));
                } else {
                    store_count_tv.setText(String.valueOf(filterdNames.size()) + " " + CartHelper.applyStoreLabel("@Store", mActivity));
                }
                //calling a method of the adapter class and passing the filtered list


                adapter.filterList(filterdNames);
            } else {
                count_title_layout.setVisibility(View.GONE);
                finding_store.setVisibility(View.GONE);
            }


        } else {
            count_title_layout.setVisibility(View.GONE);
            finding_store.setVisibility(View.GONE);
        }


        // With search open and text entered, local matches suppress the loader for the server
        // search the timer may send, and no local match lets it show.
        if (ContainerScreen.search_container.getVisibility() == View.VISIBLE) {
            if (!ContainerScreen.search_textview.getText().toString().equalsIgnoreCase("")) {
                if (filterdNames.size() > 0) {
                    isShowLoader = false;
                } else {
                    isShowLoader = true;
                }
            }

        }

        // While search mode is on, each edit calls start on the timer, so onFinish checks the text
        // against the stored token about two seconds later.
        if (isStoreFilter) {
            countDownTimer.start();
        }
    }


    /**
     * Every 1200 ms, smooth-scrolls the sponsored strip to the next index and posts itself again.
     * When the index reaches the adapter's item count, it calls load() and notifies the adapter.
     * It needs sponsoredStoresAdapter to be set first.
     */
    public void autoScrollAnother() {
        scrollCount = 0;
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                if (scrollCount == sponsoredStoresAdapter.getItemCount()) {

                    sponsoredStoresAdapter.load();
                    sponsoredStoresAdapter.notifyDataSetChanged();

                }

                populer_recyclerview.smoothScrollToPosition(scrollCount++);

                handler.postDelayed(this, 1200);
            }
        };
        handler.postDelayed(Update, 1200);
    }

    /**
     * Copies saved filter choices into the cart's search params and persists the cart. Delivery
     * mode and open status come from the first entry of their lists, with missing or empty lists
     * mapped to 0. ID lists become int arrays; an empty list sets null, and a missing list leaves
     * the params untouched.
     */
    private void setSearchParams() {
        try {
            Cart mCart = CartHelper.getCurrentCart(mActivity);
            SearchParams searchParams = mCart.getSearch_params();
            if (FilterPrefrences.getOrderTypeFilter(mActivity) != null) {
                if (FilterPrefrences.getOrderTypeFilter(mActivity).size() > 0) {

                    String delivery_mode = FilterPrefrences.getOrderTypeFilter(mActivity).get(0);
                    if (delivery_mode.equalsIgnoreCase("delivery")) {
                        searchParams.setDelivery_mode(DeliveryMode.Delivery);
                    } else if (delivery_mode.equalsIgnoreCase("pickup")) {
                        searchParams.setDelivery_mode(DeliveryMode.Pickup);
                    } else if (delivery_mode.equalsIgnoreCase("both")) {
                        searchParams.setDelivery_mode(DeliveryMode.BOTH);
                    }
                } else {
                    // An empty order-type list sets delivery mode 0, the same as a missing list;
                    // an unrecognised first entry leaves the mode unchanged.
                    searchParams.setDelivery_mode(0);
                }

            } else {
                searchParams.setDelivery_mode(0);
            }

            if (FilterPrefrences.getStoreTypeFilter(mActivity) != null) {

                if (FilterPrefrences.getStoreTypeFilter(mActivity).size() > 0) {
                    String storeType = FilterPrefrences.getStoreTypeFilter(mActivity).get(0);
                    // "open" maps to 1, "close" to 2 and "both" to 0; other strings leave the
                    // current open status as it is.
                    if (storeType.equalsIgnoreCase("open")) {
                        searchParams.setStore_open_status(1);
                    } else if (storeType.equalsIgnoreCase("close")) {
                        searchParams.setStore_open_status(2);
                    } else if (storeType.equalsIgnoreCase("both")) {
                        searchParams.setStore_open_status(0);
                    }
                } else {
                    searchParams.setStore_open_status(0);
                }
            } else {
                searchParams.setStore_open_status(0);
            }
            if (FilterPrefrences.getCuisineFilterList(mActivity) != null) {
                if (FilterPrefrences.getCuisineFilterList(mActivity).size() > 0) {
                    // String IDs go through a JSONArray and are parsed to ints, for example
                    // ["3","7"] becomes {3, 7}.
                    JSONArray categoryIDSJson = new JSONArray();

                    for (int i = 0; i < FilterPrefrences.getCuisineFilterList(mActivity).size(); i++) {
                        categoryIDSJson.put(FilterPrefrences.getCuisineFilterList(mActivity).get(i));
                    }
                    int[] categoriesIDS;
                    categoriesIDS = new int[categoryIDSJson.length()];

                    for (int i = 0; i < categoryIDSJson.length(); i++) {
                        categoriesIDS[i] = Integer.parseInt(categoryIDSJson.getString(i));
                    }

                    searchParams.setStore_category_ids(categoriesIDS);
                } else {
                    searchParams.setStore_category_ids(null);
                }
            }

            if (FilterPrefrences.getDishFilterList(mActivity) != null) {
                if (FilterPrefrences.getDishFilterList(mActivity).size() > 0) {
                    JSONArray dishIDSJson = new JSONArray();

                    for (int i = 0; i < FilterPrefrences.getDishFilterList(mActivity).size(); i++) {
                        dishIDSJson.put(FilterPrefrences.getDishFilterList(mActivity).get(i));
                    }
                    int[] dishIDS;
                    dishIDS = new int[dishIDSJson.length()];

                    for (int i = 0; i < dishIDSJson.length(); i++) {
                        dishIDS[i] = Integer.parseInt(dishIDSJson.getString(i));
                    }

                    searchParams.setItem_category_ids(dishIDS);
                } else {
                    searchParams.setItem_category_ids(null);
                }
            }


            mCart.setSearch_params(searchParams);
            CartHelper.setCurrentCart(mCart, mActivity);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the search with one holding only longitude, latitude and address. Name, filters,
     * paging and delivery mode are dropped, and the cart is persisted.
     */
    private void setSearchParamsAfterClear() {
        try {
            Cart mCart = CartHelper.getCurrentCart(mActivity);
            SearchParams searchParams = mCart.getSearch_params();
            SearchParams newSearchParams = new SearchParams();
            newSearchParams.setLongitude(searchParams.getLongitude());
            newSearchParams.setLatitude(searchParams.getLatitude());
            newSearchParams.setUser_address(searchParams.getUser_address());
            mCart.setSearch_params(newSearchParams);
            CartHelper.setCurrentCart(mCart, mActivity);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
