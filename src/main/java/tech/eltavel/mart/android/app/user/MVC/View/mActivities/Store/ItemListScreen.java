/*
 * Shows one store's catalog as swipeable tabs, with a search field, a cart summary bar, an
 * add-item button for permitted users, and back navigation chosen by the launch key. onCreate
 * records the instance and reads the "key" extra, then assignID binds views and listeners and
 * finally calls setData. setData loads the store wrapper through CartHelper, builds the tab list,
 * a date-filtered item list, the search adapter, the minimum order, the distance and the deal
 * rows. Typing in the search field hides the ViewPager and shows a flat list of matching items
 * under section headers, and clearing the field swaps them back. Many views and the store data are
 * public static fields; onDestroy clears the views only when the dying instance is still the one
 * held in mActivity.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Model.Cart.Cart;
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.CatalogItem;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.OrderItem;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.DeliveryMode;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.SearchParams;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.Store;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreCatalog;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreCatalogSection;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreDeal;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreWrapper;
import tech.eltavel.mart.android.app.common.MVC.Model.User;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper.AccountDbHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.CatalogItemHeaderModel;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.ItemListAdapter;
import tech.eltavel.mart.android.app.user.MVC.View.fragment.StoreMenuFragment;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Cart.CartScreen;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.application.Global;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;
import tech.eltavel.mart.android.app.user.utils.CustomAutoCompleteTextView_;
import tech.eltavel.mart.android.app.user.utils.Util;

/**
 * Implements OnConnectionFailedListener so the instance can be passed to Global when the shared
 * GoogleApiClient is requested in onResume.
 */
public class ItemListScreen extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Holds the most recently created instance until it is destroyed; static helpers and callbacks
     * here use it as their context.
     */
    private static Activity mActivity;
    private RelativeLayout sideMenuParentView;
    /**
     * Read in setData only to get the customer's search coordinates for the distance label.
     */
    private Cart currentCart1 = null;
    private PlatformSettings platformSettings = null;
    /**
     * These static lists point at the wrapper's own lists after setData, not at copies, because
     * the fresh ArrayLists made there are replaced at once.
     */
    public static List<StoreCatalog> store_catalogs;
    public static List<CatalogItem> store_catalog_items;
    /**
     * Items kept by setData's date rule: no date data, no or empty open-date list, or an open-date
     * list that contains today's date.
     */
    public  static List<CatalogItem> catalogItemArrayList;
    public static List<StoreCatalogSection> store_catalog_sections;
    public static StoreWrapper storeWrapper;
    public static TextView store_name_textview;
    private TextView checkout_title_text, minorder_textview, distance_textview;
    public static TextView item_count_textview;
    public static RelativeLayout search_btn;
    public static RelativeLayout Close_btn;
    public static RelativeLayout back_btn;
    public static RelativeLayout search_container;
    private static TextView countTextView;
    /**
     * One map per tab, with keys "catalogId" and "catalogName", read by TabsAdapter for each
     * fragment's arguments and each tab title.
     */
    private ArrayList<HashMap<String, String>> storeMenuList = new ArrayList<>();
    public static CustomAutoCompleteTextView_ search_textview;
    private TabsAdapter tabsAdapter;
    private ViewPager viewpager;
    private TabLayout tabLayout;
    private RecyclerView filterrecyclerview;
    /**
     * One map per store deal with keys "percent", "min_amount" and "mode", rebuilt in setData.
     */
    private ArrayList<HashMap<String, String>> hashMapArrayList = new ArrayList<>();
    private AccountDbHelper accountDbHelper;
    public static Store store;
    public static ImageView icon_image;
    private RelativeLayout floating_btn;
    private ItemListAdapter itemListAdapter;
    private static LinearLayout item_count_layout;
    private static TextView net_amount_text;
    public static DrawerLayout drawer;
    /**
     * Launch mode from the intent extra "key"; "store" and "plate" are compared case-insensitively
     * and choose both which store wrapper is loaded and where back navigation goes.
     */
    private String key = "";
    private static User currentUser;
    /**
     * Static and shared across instances; fetched from Global in onResume only while null,
     * disconnected in onPause and nulled in onDestroy.
     */
    public static GoogleApiClient googleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_list_screen);
        // Set before AccountDbHelper and assignID run, because both use mActivity as their
        // context.
        mActivity = this;

        accountDbHelper = new AccountDbHelper(mActivity);

        AppCommonFunctions.setStatusBarColor(mActivity);
        // Read before assignID because setData, reached through assignID, branches on this value.
        key = getIntent().getStringExtra("key");
        assignID();
    }

    private void assignID() {


        icon_image = findViewById(R.id.icon_image);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        item_count_textview = (TextView) findViewById(R.id.item_count_textview);
        floating_btn = (RelativeLayout) findViewById(R.id.floating_btn);
        sideMenuParentView = (RelativeLayout) findViewById(R.id.sideMenuParentView);
        // The count label starts hidden; the cart bar itself is shown or hidden later by
        // ShowCountLayout.
        item_count_textview.setVisibility(View.GONE);
        item_count_layout = (LinearLayout) findViewById(R.id.item_count_layout);
        store_name_textview = (TextView) findViewById(R.id.store_name_textview);
        checkout_title_text = (TextView) findViewById(R.id.checkout_title_text);
        minorder_textview = (TextView) findViewById(R.id.minorder_textview);
        distance_textview = (TextView) findViewById(R.id.distance_textview);
        countTextView = (TextView) findViewById(R.id.countTextView);
        net_amount_text = (TextView) findViewById(R.id.net_amount_text);
        search_textview = findViewById(R.id.search_textview);
        back_btn = findViewById(R.id.back_btn);
        search_container = findViewById(R.id.search_container);
        search_btn = findViewById(R.id.search_btn);
        Close_btn = findViewById(R.id.Close_btn);
        viewpager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.materialup_tabs1);
        filterrecyclerview = findViewById(R.id.filterrecyclerview);
        LinearLayoutManager llm = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        filterrecyclerview.setLayoutManager(llm);
        filterrecyclerview.hasFixedSize();
        // CartHelper.applyCartLabel replaces the "@CartLabel" placeholder with the configured cart
        // label before the title is shown.
        checkout_title_text.setText("Checkout to " + CartHelper.applyCartLabel("@CartLabel", mActivity) + ".");


        floating_btn.setOnClickListener(this);
        search_btn.setOnClickListener(this);
        Close_btn.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        item_count_layout.setOnClickListener(this);
        icon_image.setBackgroundResource(R.mipmap.white_plus);
        floating_btn.setBackgroundResource(R.drawable.rounded_filter_icon);
        // Selecting a tab clears any search text and collapses the search bar the same way
        // Close_btn does, and also hides the keyboard.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clearing the text fires the TextWatcher below with an empty string, which brings
                // the ViewPager back and hides the filter list.
                search_textview.setText("");
                if (search_container.getVisibility() == View.VISIBLE) {
                    search_container.setVisibility(View.GONE);
                    store_name_textview.setVisibility(View.VISIBLE);
                    Close_btn.setVisibility(View.GONE);
                    search_btn.setVisibility(View.VISIBLE);
                    search_textview.setText("");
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
        // Non-empty text runs filter and shows the flat result list in place of the tabs; empty
        // text restores the tabs. For example typing "c" then "ch" filters twice, and deleting
        // both letters shows the tabs again.
        search_textview.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    filter(s.toString());
                    viewpager.setVisibility(View.GONE);
                    filterrecyclerview.setVisibility(View.VISIBLE);
                } else {
                    viewpager.setVisibility(View.VISIBLE);
                    filterrecyclerview.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });


        // Runs last because it writes into views that must already be bound above.
        setData();

    }

    private void setData() {
        // CartHelper.applyItemCategoryLabel fills the "@ItemCategorie" placeholder in the hint.
        search_textview.setHint(CartHelper.applyItemCategoryLabel("Search your favourites @ItemCategorie", mActivity));

        try {
            // In "plate" mode the store comes from the current cart while the cart holds at least
            // one item, and otherwise from the general stored wrapper; every other key uses the
            // general wrapper.
            if (key.equalsIgnoreCase("plate")) {
                // The returned wrapper is not kept; the branch below fetches it again when it is
                // needed.
                CartHelper.getCurrentStoreWrapper(mActivity);
                if (CartHelper.showCartCount(mActivity) >= 1) {
                    storeWrapper = CartHelper.getCurrentStoreWrapper(mActivity);
                } else {
                    storeWrapper = CartHelper.getStoreWrapper(mActivity);
                }

            } else {
                storeWrapper = CartHelper.getStoreWrapper(mActivity);
            }

            platformSettings = CartHelper.getPlatformSetting(mActivity);
            currentUser = CartHelper.getCurrentUser(mActivity);
            // The add button appears only for a signed-in user whom CartHelper.IsItemEditAllow
            // permits to edit items of this store.
            if (currentUser == null) {
                floating_btn.setVisibility(View.GONE);
            } else {


                if (CartHelper.IsItemEditAllow(storeWrapper.getStore(), currentUser)) {
                    floating_btn.setVisibility(View.VISIBLE);
                } else {
                    floating_btn.setVisibility(View.GONE);
                }
            }
            store = storeWrapper.getStore();
            store_catalog_items = new ArrayList<>();
            store_catalog_items = storeWrapper.getStore_catalog_items();
            store_catalogs = new ArrayList<>();
            store_catalogs = storeWrapper.getStore_catalogs();
            storeMenuList = new ArrayList<>();
            storeMenuList.clear();
            store_catalog_sections = storeWrapper.getStore_catalog_sections();
        } catch (JSONException e) {
            CommonFunctions.showToast(mActivity, "" + e.getMessage());
            return;
        }


        // A catalog becomes a tab only when at least one section carries its catalog id, and tabs
        // follow store_catalogs order. For catalogs 5 and 7 with sections only under 5, a single
        // tab for catalog 5 is built; the break adds each catalog once even if it has many
        // sections.
        for (int i = 0; i < store_catalogs.size(); i++) {
            HashMap<String, String> storeMenuHashMap = new HashMap<>();
            String CatalogId = String.valueOf(store_catalogs.get(i).getCatalog_id());
            String CatalogName = store_catalogs.get(i).getName();


            for (int j = 0; j < storeWrapper.getStore_catalog_sections().size(); j++) {
                // The catalog id was turned into a string for the map, so it is parsed back to an
                // int for this comparison.
                if (storeWrapper.getStore_catalog_sections().get(j).getCatalog_id() == Integer.parseInt(CatalogId)) {
                    storeMenuHashMap.put("catalogId", CatalogId);
                    storeMenuHashMap.put("catalogName", CatalogName);
                    storeMenuList.add(storeMenuHashMap);
                    break;
                }
            }

        }



        // for apply condition to check catlog item either present in open dates or not
        catalogItemArrayList = new ArrayList<>();
        catalogItemArrayList.clear();
        // Each item is kept when any level of its date data is missing or the open-date list is
        // empty; with a non-empty list it is kept only if that list contains today's date as
        // returned by CommonFunctions.getCuurentDate.
        for (int i = 0; i < store_catalog_items.size(); i++) {

            if (store_catalog_items.get(i).getDates() != null) {

                if (store_catalog_items.get(i).getDates().getOpen_dates() != null) {

                    if (store_catalog_items.get(i).getDates().getOpen_dates().size() > 0) {

                        List<String> get_open_dates = store_catalog_items.get(i).getDates().getOpen_dates();
                        // The contains check looks at the whole list, so the first pass already
                        // decides; the break stops the item being added more than once.
                        for (int li = 0; li < get_open_dates.size(); li++) {
                            if (get_open_dates.contains(CommonFunctions.getCuurentDate())) {
                                catalogItemArrayList.add(store_catalog_items.get(i));
                                break;
                            }
                        }

                    } else {
                        catalogItemArrayList.add(store_catalog_items.get(i));

                    }
                } else {

                    catalogItemArrayList.add(store_catalog_items.get(i));
                }

            } else {

                catalogItemArrayList.add(store_catalog_items.get(i));
            }

        }

        // The adapter holds the storeMenuList reference, so the tab count and titles come from the
        // maps built above.
        tabsAdapter = new TabsAdapter(getSupportFragmentManager(), storeMenuList);
        viewpager.setAdapter(tabsAdapter);
        tabLayout.setupWithViewPager(viewpager);
        // The search list starts with every date-filtered item grouped under its section; it stays
        // hidden until text is typed.
        ArrayList<CatalogItemHeaderModel> listWithHeader = getListWithHeader(catalogItemArrayList, storeWrapper.getStore_catalog_sections());
        itemListAdapter = new ItemListAdapter(mActivity, listWithHeader, store, storeWrapper,platformSettings);
        filterrecyclerview.setAdapter(itemListAdapter);

        store_name_textview.setText(store.getName());
        // The minimum order is shown as the currency symbol followed by the amount, and only when
        // the store has delivery settings; otherwise the label is hidden.
        if (store.getOrder_types().getDelivery_settings() != null) {
            minorder_textview.setText(platformSettings.getDerived_settings().getCurrency_symbol() + "" + store.getOrder_types().getDelivery_settings().getMinimum_order_amount());
        } else {
            minorder_textview.setVisibility(View.GONE);
        }
        // Distance runs from the cart's search coordinates to the store's coordinates; use_miles
        // picks the unit word and the number from calCulateDistance is printed unchanged. On a
        // parse or JSON failure the label keeps its layout text.
        try {
            currentCart1 = CartHelper.getCurrentCart(mActivity);
            SearchParams searchParams = currentCart1.getSearch_params();
            double cust_lat = searchParams.getLatitude();
            double cust_lng = searchParams.getLongitude();
            double curr_lat = store.getLatitude();
            double curr_lng = store.getLongitude();
            LatLng from = new LatLng(cust_lat, cust_lng);
            LatLng to = new LatLng(curr_lat, curr_lng);
            double distance = AppCommonFunctions.calCulateDistance(from, to);
            if (platformSettings.getGeneral_settings().isUse_miles()) {
                distance_textview.setText("" + distance + " Miles");
            } else {
                distance_textview.setText("" + distance + " Km");
            }


        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Cleared first so the list holds only this store's deals.
        hashMapArrayList.clear();
        try {
            List<StoreDeal> store_deals = storeWrapper.getStore().getDeals();

            if (store_deals != null) {
                for (int i = 0; i < store_deals.size(); i++) {
                    HashMap<String, String> dataHashMap = new HashMap<>();
                    String discount_percentage = String.valueOf(store_deals.get(i).getDiscount_pct());
                    String min_order_amount = String.valueOf(store_deals.get(i).getMin_order_amount());
                    String modeName = "";
                    // Two delivery modes give an empty label, a first mode equal to
                    // DeliveryMode.Delivery gives "(Delivery)", any other first mode gives
                    // "(Pickup)", and a null array leaves the label empty. For example [Delivery,
                    // Pickup] gives "".
                    int[] modesArray = store_deals.get(i).getDelivery_modes();

                    if (modesArray != null) {
                        if (modesArray.length == 2) {

                            modeName = "";


                        } else if (modesArray[0] == DeliveryMode.Delivery) {

                            modeName = "(Delivery)";

                        } else {
                            {
                                modeName = "(Pickup)";

                            }
                        }
                    }

                    dataHashMap.put("percent", discount_percentage);
                    dataHashMap.put("min_amount", min_order_amount);
                    dataHashMap.put("mode", modeName);
                    hashMapArrayList.add(dataHashMap);
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }


    }


    /**
     * The static client reference is kept after disconnect, so onResume reuses it rather than
     * asking Global for another.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (googleApiClient != null) {
            googleApiClient.stopAutoManage(ItemListScreen.this);
            googleApiClient.disconnect();
        }
    }

    /**
     * Refreshes the cart bar and the current user, then rebuilds the side menu on every resume so
     * it reflects the latest cart and sign-in state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ShowCountLayout();
        try {
            currentUser = CartHelper.getCurrentUser(mActivity);
            if (googleApiClient == null) {
                googleApiClient = ((Global) getApplication()).getGoogleApiClient(this, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CartHelper.setSideMenuItemsNew(mActivity, drawer, googleApiClient, sideMenuParentView);

    }

    /**
     * Connection failures are ignored; the side menu is still built with the client as it is.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * The guard stops an older instance destroyed after a newer one started from nulling the newer
     * one's views. Only views, mActivity and the client are cleared; the static store data keep
     * their values.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mActivity == this) {
            mActivity = null;
            store_name_textview = null;
            item_count_textview = null;
            search_btn = null;
            Close_btn = null;
            back_btn = null;
            search_container = null;
            countTextView = null;
            search_textview = null;
            icon_image = null;
            item_count_layout = null;
            net_amount_text = null;
            drawer = null;
            googleApiClient = null;
        }
    }


    /**
     * Makes one StoreMenuFragment per tab map, giving it the catalog id as "catalogID" and the
     * store id as "store_id", both as strings.
     */
    class TabsAdapter extends FragmentStatePagerAdapter {
        ArrayList<HashMap<String, String>> dataList = null;

        public TabsAdapter(FragmentManager fm, ArrayList<HashMap<String, String>> dataList) {
            super(fm);
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Fragment getItem(int position) {

            // Besides building the page, each call forces the ViewPager visible, hides the search
            // results and hides the keyboard; any failure there is printed and the fragment is
            // still returned.
            String CatalogID = dataList.get(position).get("catalogId");
            Fragment fragment = new StoreMenuFragment();
            Bundle bundle = new Bundle();
            bundle.putString("catalogID", CatalogID);
            bundle.putString("store_id", String.valueOf(storeWrapper.getStore().getStore_id()));
            fragment.setArguments(bundle);
            try {
                viewpager.setVisibility(View.VISIBLE);
                filterrecyclerview.setVisibility(View.GONE);
                Util.hideSoftKeyboard(mActivity);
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
         * The body is empty, so the base class's page removal does not run for pages that leave
         * the pager's range.
         */
        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {

        }

    }

    /**
     * Empty text does nothing. Otherwise each candidate from sortSearchCatalogDate is kept when a
     * case-insensitive substring match hits its name, its section's name or its catalog's name;
     * for "tea", item "Green Tea" or any item in section "Teas" matches. The matches are regrouped
     * by section and handed to the adapter.
     */
    public void filter(String text) {
        List<CatalogItem> temp = new ArrayList();
        if (!text.equalsIgnoreCase("")) {

            // Candidates come from the whole wrapper, grouped by section, not from the
            // date-filtered catalogItemArrayList.
            List<CatalogItem> catalogItemList = sortSearchCatalogDate();
            if (catalogItemList != null) {
                for (int i = 0; i < catalogItemList.size(); i++) {
                    CatalogItem d = catalogItemList.get(i);                //Method "contains" checks for search text
                    StoreCatalog catalog = null;
                    StoreCatalogSection section = null;
                    // The catalog is found by store_catalog_id; the first match wins and the loop
                    // stops.
                    for (int s = 0; s < storeWrapper.getStore_catalogs().size(); s++) {
                        if (storeWrapper.getStore_catalogs().get(s).getStore_catalog_id() == d.getStore_catalog_id()) {

                            catalog = storeWrapper.getStore_catalogs().get(s);

                            break;
                        }
                    }

                    // The section is found by store_catalog_section_id in the same first-match
                    // way.
                    for (int z = 0; z < storeWrapper.getStore_catalog_sections().size(); z++) {

                        if (storeWrapper.getStore_catalog_sections().get(z).getStore_catalog_section_id() == d.getStore_catalog_section_id()) {

                            section = storeWrapper.getStore_catalog_sections().get(z);

                            break;
                        }
                    }

                    // When the catalog is found, its name joins the item and section names as a
                    // match target.
                    if (catalog != null) {


                        if (d.getName().toLowerCase().contains(text.toLowerCase()) ||
                                section.getName().toLowerCase().contains(text.toLowerCase()) ||
                                catalog.getName().toLowerCase().contains(text.toLowerCase())) {

                            temp.add(catalogItemList.get(i));

                        }

                    } else if (section != null) {

                        if (d.getName().toLowerCase().contains(text.toLowerCase()) ||
                                section.getName().toLowerCase().contains(text.toLowerCase())) {

                            temp.add(catalogItemList.get(i));

                        }

                    } else {

                        if (d.getName().toLowerCase().contains(text.toLowerCase()) ||
                                section.getName().toLowerCase().contains(text.toLowerCase())) {

                            temp.add(catalogItemList.get(i));

                        }

                    }

                }


                // Matches are regrouped under section headers in section order before the
                // adapter's list is replaced.
                ArrayList<CatalogItemHeaderModel> listWithHeader = getListWithHeader(temp, storeWrapper.getStore_catalog_sections());
                //update recyclerview

                itemListAdapter.filterList(listWithHeader);
            }

        }
    }

    /**
     * Builds one header per section, in section order, holding that section's items in their given
     * order; sections with no items are dropped, as are items whose section id matches no section.
     * Sections A(1) and B(2) with items x(2), y(1), z(3) give [A:[y], B:[x]], and z is left out.
     */
    private ArrayList<CatalogItemHeaderModel> getListWithHeader(List<CatalogItem> items, List<StoreCatalogSection> sections) {

        ArrayList<CatalogItemHeaderModel> list = new ArrayList<>();

        for (int i = 0; i < sections.size(); i++) {

            CatalogItemHeaderModel catalogItemHeaderModel = new CatalogItemHeaderModel();
            int filter_sectionId = sections.get(i).getStore_catalog_section_id();
            String filter_sectionName = sections.get(i).getName();
            catalogItemHeaderModel.setStore_catalog_section_id(filter_sectionId);
            catalogItemHeaderModel.setName(filter_sectionName);
            ArrayList<CatalogItem> catalogItemsList = new ArrayList<>();

            for (int j = 0; j < items.size(); j++) {

                if (filter_sectionId == items.get(j).getStore_catalog_section_id()) {
                    catalogItemsList.add(items.get(j));
                    // The same list object is set on each match, so the header always holds the
                    // full list once the loop ends.
                    catalogItemHeaderModel.setCatalogItems(catalogItemsList);

                }
            }
            if (catalogItemsList.size() > 0) {
                list.add(catalogItemHeaderModel);
            }

        }

        return list;
    }

    /**
     * Orders the wrapper's items by section: for each section in order, appends every item with
     * that section id. A null wrapper yields an empty list.
     */
    private List<CatalogItem> sortSearchCatalogDate() {
        List<CatalogItem> catalogItemList = new ArrayList();
        if (storeWrapper != null) {
            for (int i = 0; i < storeWrapper.getStore_catalog_sections().size(); i++) {
                StoreCatalogSection section = storeWrapper.getStore_catalog_sections().get(i);
                for (int j = 0; j < storeWrapper.getStore_catalog_items().size(); j++) {

                    CatalogItem catalogItem = storeWrapper.getStore_catalog_items().get(j);
                    if (section.getStore_catalog_section_id() == catalogItem.getStore_catalog_section_id()) {


                        catalogItemList.add(catalogItem);
                    }
                }
            }

            return catalogItemList;
        } else {
            return catalogItemList;
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Collapses the search bar and clears the text, which brings the tabs back through the
            // TextWatcher.
            case R.id.Close_btn:

                if (search_container.getVisibility() == View.VISIBLE) {
                    search_container.setVisibility(View.GONE);
                    store_name_textview.setVisibility(View.VISIBLE);
                    Close_btn.setVisibility(View.GONE);
                    search_btn.setVisibility(View.VISIBLE);
                    search_textview.setText("");
                }

                break;
            // Shows the keyboard, swaps the store name and search button for the search field and
            // close button, then focuses the field.
            case R.id.search_btn:


                if (search_container.getVisibility() == View.GONE) {
                    CommonFunctions.showKeyboard(mActivity);
                    search_container.setVisibility(View.VISIBLE);
                    store_name_textview.setVisibility(View.GONE);
                    Close_btn.setVisibility(View.VISIBLE);
                    search_btn.setVisibility(View.GONE);
                    search_textview.requestFocus();
                    search_textview.setCursorVisible(true);
                    search_textview.setFocusable(true);
                }

                break;
            // The back target depends on key: "store" goes to the store detail screen, and
            // anything else to the cart with key "item". This activity always finishes.
            case R.id.back_btn:
                if (key.equalsIgnoreCase("store")) {
                    startActivity(new Intent(mActivity, StoresDetailActivity.class).putExtra("storeID", String.valueOf(storeWrapper.getStore().getStore_id())));
                    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                    finish();
                } else if (key.equalsIgnoreCase("plate")) {

                    startActivity(new Intent(mActivity, CartScreen.class).putExtra("storeID", String.valueOf(storeWrapper.getStore().getStore_id())).putExtra("key", "item"));
                    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                    finish();
                } else {
                    startActivity(new Intent(mActivity, CartScreen.class).putExtra("storeID", String.valueOf(storeWrapper.getStore().getStore_id())).putExtra("key", "item"));
                    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                    finish();

                }

                break;
            // Resets the stored current item to an empty string, then opens EditItemScreen with
            // key "add"; this screen is not finished, so it stays below.
            case R.id.floating_btn:

                SharedPrefrencesHelper.setCurrentItem("", mActivity);
                Intent intent = new Intent(mActivity, EditItemScreen.class);
                intent.putExtra("key", "add");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                break;

            // Opens the cart in "item" mode only when a network connection is present, finishing
            // this screen; otherwise only a toast is shown.
            case R.id.item_count_layout:
                if (CommonFunctions.isNetWorking(mActivity)) {

                    startActivity(new Intent(mActivity, CartScreen.class).putExtra("key", "item"));
                    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                    finish();
                } else {
                    CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
                }

                break;
            default:
                break;
        }
    }

    /**
     * Routes exactly like the back button, then still calls super.onBackPressed after finish.
     */
    @Override
    public void onBackPressed() {

        if (key.equalsIgnoreCase("store")) {
            startActivity(new Intent(mActivity, StoresDetailActivity.class).putExtra("storeID", String.valueOf(storeWrapper.getStore().getStore_id())));
            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            finish();
        } else if (key.equalsIgnoreCase("plate")) {

            startActivity(new Intent(mActivity, CartScreen.class).putExtra("storeID", String.valueOf(storeWrapper.getStore().getStore_id())).putExtra("key", "item"));
            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            finish();
        } else {
            startActivity(new Intent(mActivity, CartScreen.class).putExtra("storeID", String.valueOf(storeWrapper.getStore().getStore_id())).putExtra("key", "item"));
            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            finish();

        }

        super.onBackPressed();
    }

    /**
     * When ordering is allowed and the cart has items, shows the bar with the count and a total
     * that adds each item's item_total_amount, or its base_price when that total is 0.0. Items
     * with totals 12.5 and 0.0 with base 4 give 16.5. A count of exactly one also rebuilds the
     * side menu.
     */
    public void ShowCountLayout() {
        if (AppConstants.is_order_allowing) {
            try {
                int count = 0;
                count = CartHelper.showCartCount(mActivity);
                if (count > 0) {
                    if (count == 1) {
                        CartHelper.setSideMenuItemsNew(mActivity, ItemListScreen.drawer, googleApiClient, sideMenuParentView);
                    }
                    item_count_layout.setVisibility(View.VISIBLE);
                    countTextView.setText(String.valueOf(count));
                    Cart cart = CartHelper.getCurrentCart(mActivity);
                    List<OrderItem> list = cart.getOrder_details().getItems();
                    double All_total_amount = 0.0;
                    for (int j = 0; j < list.size(); j++) {
                        if (All_total_amount == 0.0) {
                            if (list.get(j).getItem_total_amount() == 0.0) {
                                All_total_amount = list.get(j).getBase_price();
                            } else {
                                All_total_amount = list.get(j).getItem_total_amount();
                            }
                        } else {
                            if (list.get(j).getItem_total_amount() == 0.0) {
                                All_total_amount = All_total_amount + list.get(j).getBase_price();
                            } else {
                                All_total_amount = All_total_amount + list.get(j).getItem_total_amount();
                            }
                        }
                    }

                    PlatformSettings platformSettings = CartHelper.getPlatformSetting(mActivity);
                    net_amount_text.setText(platformSettings.getDerived_settings().getCurrency_symbol() + "" + All_total_amount);
                } else {
                    // The bar is hidden when the cart is empty or when ordering is turned off.
                    tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.ItemListScreen.item_count_layout.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.ItemListScreen.item_count_layout.setVisibility(View.GONE);
        }

    }

    /**
     * Refreshes the cart bar, then rebuilds the side menu with the current drawer and client.
     */
    public void callSideMenu() {
        ShowCountLayout();
        CartHelper.setSideMenuItemsNew(mActivity, ItemListScreen.drawer, googleApiClient, sideMenuParentView);
    }
}
