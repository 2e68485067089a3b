/*
 * Drives an order-taking screen for a partner cart: it loads a store's catalog, lets the user
 * search its items, collects the customer's name, phone and (for delivery) address, asks the
 * server for a price breakup and then places the order. The cart is read through CartHelper and
 * written back after each change, and every CommonAsyncTask reply comes back to OnPostExecute,
 * which dispatches on the request path. The place-order button's text doubles as state: "Update
 * ..." means a breakup must be fetched, and only after a successful breakup does it read "Place
 * Order" and submit. Carts can be parked as drafts in DraftOrderDb and reloaded, and
 * DraftOrderAdapter.cart_id marks which draft row the current cart came from.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Partner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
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
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.CatalogItem;
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.SearchParams;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.OrderBreakup;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.OrderDetail;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.OrderItem;
import tech.eltavel.mart.android.app.common.MVC.Model.Payment.PaymentMode;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.DeliveryMode;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.DeliverySettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.DineinSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.OrderTypeSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.PickupSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.Store;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreCatalog;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreCatalogSection;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreWrapper;
import tech.eltavel.mart.android.app.common.MVC.Model.User;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper.DraftOrderDb;
import tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper.DraftOrderModel;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.DraftOrderAdapter;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.PartnerCartItemAdapter;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.SearchItemAdapter;
import tech.eltavel.mart.android.app.user.MVC.Model.Cart.PartnerCart;
import tech.eltavel.mart.android.app.user.MVC.Model.Order.PartnerOrderDetail;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.application.Global;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;
import tech.eltavel.mart.android.app.user.utils.CustomAutoCompleteTextView_;
import tech.eltavel.mart.android.app.user.utils.Util;

/**
 * Activity that is its own async-task callback, search-box TextWatcher, click listener for every
 * button, and Play services connection listener, so most events arrive at methods of this one
 * class.
 */
public class TakeOrderScreen extends AppCompatActivity implements IAsyncTask, TextWatcher, View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * These fields are static, so they belong to the class rather than this instance and are
     * overwritten by each onCreate; draftOrderDailog is set by showDraftOrderListDialog and
     * dismissed by populateOrderItems once a cart with items is shown.
     */
    public static Dialog draftOrderDailog;
    public static TextView place_order_btn;
    public static DraftOrderAdapter draftOrderAdapter;
    public static DrawerLayout drawer;
    public static LinearLayout order_detail_layout, detail_layout;
    /**
     * Shared client obtained from the application object in onResume only while this static is
     * still null, then handed to the side-menu builder; it is distinct from mGoogleApiClient
     * below.
     */
    public static GoogleApiClient googleApiClient;
    public static ImageView pick_up_image, delivery_image, dinein_image;
    public static TextView dineinTextView;
    public static ScrollView scrollView;
    private User currentUser = null;
    private StoreWrapper currentStoreWrapper = null;
    private Activity mActivity;
    /**
     * Per-instance location client built by ConnectGoogleClient, connected in every onResume and
     * disconnected in onPause.
     */
    private GoogleApiClient mGoogleApiClient;
    private PlatformSettings currentPlatformSettings = null;
    private PartnerCartItemAdapter itemsAdapter;
    private LinearLayoutManager layoutManager, layoutManager1;
    private RelativeLayout recyclerLayout, setting_popup, back_btn, clearbtn, tax_layout, tip_layout, delivery_layout,
            discount_layout, sideMenuParentView, bottom_view, delivery_mode_layout, pickup_mode_layout,
            dinein_mode_layout, clear_text_btn, applied_coupon_title1, address_container;
    private TextView subtotalTextView, deliery_price_text, clearCartTextview, saveOrderTextView,
            loadOrderTextView, totalAmountTextView, TipTextView, serviceTaxTextView, pickupTextView, deliveryTextView,
            discountTextView, specialInstructions, discount_lable, discountPercentTextView, address_label,
            changeStoreTextView;
    private Gson gson;
    private RecyclerView itemListView, searchItemRecyclerView;
    private EditText searchItemEditText;
    private RelativeLayout settingBtn;
    /**
     * Catalog entries for the cart lines, taken from the order detail in populateOrderItems; the
     * item click handler indexes it with the same position as the order items, so both lists must
     * stay aligned.
     */
    private List<CatalogItem> catalogItems;
    /**
     * Order line picked in the item list, handed to the customization dialog in edit mode.
     */
    private OrderItem currentOrderItem = null;
    /**
     * Screen height in pixels, read once in onCreate and passed to
     * CartHelper.showCustomizationDialog.
     */
    private int deviceHieght = 0;
    /**
     * Read only in assignId; as initialised to true, the button starts with the "Update ..." text
     * and the first tap fetches a breakup.
     */
    private boolean isBreakupCall = true;
    /**
     * Set in setValues and passed to setDeliveryMode; populateOrderItems declares its own local of
     * the same name.
     */
    private PartnerCart currentCart = null;
    /**
     * Local store of saved draft orders; every row written here is tagged with type "Partner", the
     * store id and the user id.
     */
    private DraftOrderDb draftOrderDb;
    private EditText nameEditText, mobileEditText;
    private CustomAutoCompleteTextView_ addressEditText;
    /**
     * Store taken from currentStoreWrapper in setValues; setDeliveryModeInCart reads its delivery
     * charge, so it must be set before a Delivery mode is applied.
     */
    private Store currentStore = null;
    /**
     * key and s_key come from the launching intent and only choose which screen name onBackPressed
     * records; store_id selects the store to fetch when no wrapper is cached.
     */
    private String key = "", s_key = "", store_id = "";

    /**
     * Inflates the layout, creates the Gson instance and the draft database, records the display
     * height and hands off to assignId, which does the rest of the setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_order_screen);
        mActivity = this;
        gson = new Gson();
        draftOrderDb = new DraftOrderDb(this);
        AppCommonFunctions.setStatusBarColor(mActivity);
        AppCommonFunctions.setStatusBarColor(mActivity);

        // The height is captured here because the customization dialog opened from the item list
        // needs it to size itself.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        deviceHieght = metrics.heightPixels;
        assignId();
    }

    /**
     * Reads the intent extras, binds every view, sets the labels, loads the cart and store after a
     * short delay, and installs the click and text listeners.
     */
    private void assignId() {

        // In store-set mode the store id is fixed at "0"; getStoreDetails then sends store_set_id
        // instead, so this value is not used for the request.
        if (AppConstants.ShowStoreDetailOnStartup) {
            store_id = "0";
        } else {
            store_id = getIntent().getStringExtra("storeID");
        }
        // Either extra may be missing and come back null; onBackPressed checks both for null
        // before comparing.
        key = getIntent().getStringExtra("key");
        s_key = getIntent().getStringExtra("s_key");
        // Records this screen as the selected one, presumably so the side menu built in onResume
        // highlights it; onBackPressed later overwrites it with the screen being returned to.
        SharedPrefrencesHelper.setSelectedScreen("Take Order", mActivity);
        drawer = findViewById(R.id.drawer_layout);
        recyclerLayout = findViewById(R.id.recyclerLayout);
        tax_layout = findViewById(R.id.tax_layout);
        tip_layout = findViewById(R.id.tip_layout);
        delivery_layout = findViewById(R.id.delivery_layout);
        discount_layout = findViewById(R.id.discount_layout);
        sideMenuParentView = findViewById(R.id.sideMenuParentView);
        discountTextView = findViewById(R.id.discountTextView);
        discount_lable = findViewById(R.id.discount_lable);
        TipTextView = findViewById(R.id.TipTextView);
        specialInstructions = findViewById(R.id.specialInstructions);
        serviceTaxTextView = findViewById(R.id.serviceTaxTextView);
        discountPercentTextView = findViewById(R.id.discountPercentTextView);
        deliery_price_text = findViewById(R.id.deliery_price_text);
        delivery_mode_layout = findViewById(R.id.delivery_mode_layout);
        pickup_mode_layout = findViewById(R.id.pickup_mode_layout);
        dinein_mode_layout = findViewById(R.id.dinein_mode_layout);
        addressEditText = findViewById(R.id.addressEditText);
        order_detail_layout = findViewById(R.id.order_detail_layout);
        detail_layout = findViewById(R.id.detail_layout);
        subtotalTextView = findViewById(R.id.subtotalTextView);
        totalAmountTextView = findViewById(R.id.totalamountTextView);
        clearCartTextview = findViewById(R.id.clearCartTextview);
        saveOrderTextView = findViewById(R.id.saveOrderTextView);
        loadOrderTextView = findViewById(R.id.loadOrderTextView);
        address_label = findViewById(R.id.address_label);
        scrollView = findViewById(R.id.scrollView);
        changeStoreTextView = findViewById(R.id.changeStoreTextView);
        nameEditText = findViewById(R.id.nameEditText);
        mobileEditText = findViewById(R.id.mobileEditText);
        searchItemEditText = findViewById(R.id.searchItemEditText);
        place_order_btn = findViewById(R.id.place_order_btn);
        back_btn = findViewById(R.id.back_btn);
        clearbtn = findViewById(R.id.clearbtn);
        settingBtn = findViewById(R.id.settingBtn);
        setting_popup = findViewById(R.id.setting_popup);
        clear_text_btn = findViewById(R.id.clear_text_btn);
        address_container = findViewById(R.id.address_container);
        itemListView = findViewById(R.id.itemListView);
        pick_up_image = findViewById(R.id.pick_up_image);
        delivery_image = findViewById(R.id.delivery_image);
        pickupTextView = findViewById(R.id.pickupTextView);
        deliveryTextView = findViewById(R.id.deliveryTextView);
        dinein_image = findViewById(R.id.dinein_image);
        dineinTextView = findViewById(R.id.dineinTextView);
        // Each RecyclerView gets its own LinearLayoutManager, since one manager instance cannot be
        // attached to two lists.
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        itemListView.setLayoutManager(layoutManager);
        itemListView.hasFixedSize();
        searchItemRecyclerView = findViewById(R.id.searchItemRecyclerView);
        layoutManager1 = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        searchItemRecyclerView.setLayoutManager(layoutManager1);
        searchItemRecyclerView.hasFixedSize();

        // The hints are templates in which CartHelper swaps the @-placeholders for the app's
        // configured labels for categories and stores.
        searchItemEditText.setHint(CartHelper.applyItemCategoryLabel("Search your @ItemCategorie", mActivity));
        changeStoreTextView.setHint(CartHelper.applyStoreLabel("@Store", mActivity));

        // The button text is the flag the place_order_btn click reads: anything other than "Place
        // Order" triggers a breakup request first.
        if (isBreakupCall) {
            place_order_btn.setText("Update " + CartHelper.applyCartLabel("@CartLabel", mActivity));
        } else {
            place_order_btn.setText("Place Order");
        }


        // Loading runs 270 milliseconds after setup on the main thread through a Handler, so the
        // views and listeners below are already installed when it fires.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    currentUser = CartHelper.getCurrentUser(mActivity);
                    currentStoreWrapper = CartHelper.getCurrentPatnerStoreWrapper(mActivity);
                    currentPlatformSettings = CartHelper.getPlatformSetting(mActivity);
                    PartnerCart cart = CartHelper.getCurrentPartnerCart(mActivity);

                    // Each visit replaces whatever order detail the stored cart had with a fresh
                    // one in Delivery mode, so the screen starts from an empty order;
                    // setDeliveryMode later corrects the mode to one the store allows.
                    PartnerOrderDetail details = new PartnerOrderDetail();
                    details.setDelivery_mode(DeliveryMode.Delivery);
                    cart.setOrder_details(details);
                    CartHelper.setCurrentPartnerCart(cart, mActivity);

                    // A cached store wrapper is shown at once; otherwise the store is fetched and
                    // setValues runs later from OnPostExecute when the catalog reply arrives.
                    if (currentStoreWrapper != null) {
                        setValues(currentStoreWrapper);
                    } else {
                        getStoreDetails(store_id);
                    }
                } catch (JSONException e) {
                    CommonFunctions.showToast(mActivity, "" + e.getMessage());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // In store-set mode the settings button, which opens the popup holding the save
                // and load draft actions, is hidden.
                if (AppConstants.ShowStoreDetailOnStartup) {
                    settingBtn.setVisibility(View.GONE);
                } else {
                    settingBtn.setVisibility(View.VISIBLE);
                }
            }
        }, 270);

        // The activity itself watches the item search box; see onTextChanged and afterTextChanged
        // below.
        searchItemEditText.addTextChangedListener(this);


        // All buttons share this activity's onClick, which dispatches on the view id.
        clearbtn.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        setting_popup.setOnClickListener(this);
        settingBtn.setOnClickListener(this);
        dinein_mode_layout.setOnClickListener(this);
        pickup_mode_layout.setOnClickListener(this);
        delivery_mode_layout.setOnClickListener(this);
        place_order_btn.setOnClickListener(this);
        clear_text_btn.setOnClickListener(this);
        saveOrderTextView.setOnClickListener(this);
        loadOrderTextView.setOnClickListener(this);
        clearCartTextview.setOnClickListener(this);
        changeStoreTextView.setOnClickListener(this);

        // Address box watcher: any edit marks the breakup stale, toggles the clear button, and
        // requests place suggestions for the new text.
        addressEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Changing the address can change the delivery charge, so the button goes back to
                // "Update ..." and the next tap refetches the breakup.
                place_order_btn.setText("Update " + CartHelper.applyCartLabel("@CartLabel", mActivity));
                // The clear button is shown only while there is text; both views are brought to
                // the front so the button sits above the field.
                if (s.length() > 0) {
                    addressEditText.bringToFront();
                    clear_text_btn.setVisibility(View.VISIBLE);
                    clear_text_btn.bringToFront();
                } else {
                    clear_text_btn.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A suggestion request is sent after every keystroke; without a connection a toast
                // is shown instead.
                if (CommonFunctions.isNetWorking(mActivity)) {
                    // The store wrapper is needed for the location bias below, so no request is
                    // made until the store has loaded.
                    if (Util.haveNetworkConnection(mActivity) && currentStoreWrapper != null) {
                        Hashtable<String, String> params = new Hashtable<>();
                        params.put("key", AppConstants.GoogleApiKey);
                        params.put("input", s.toString());
                        // Suggestions are limited to the single country code given here.
                        params.put("components", "country:in");
                        // Biases results to a 25000 metre circle around the store; strictbounds
                        // makes the places autocomplete service drop anything outside that circle.
                        params.put("location", String.valueOf(currentStoreWrapper.getStore().getLatitude()) + "," + String.valueOf(currentStoreWrapper.getStore().getLongitude()));
                        params.put("radius", String.valueOf(25000));
                        params.put("strictbounds", "true");

                        // The reply reaches OnPostExecute with this URL as its path, which matches
                        // none of the mart operations, so it lands in the predictions branch
                        // there.
                        new CommonAsyncTask(params, null, "https://maps.googleapis.com/maps/api/place/autocomplete/json?", AppConstants.AppBaseURL, TakeOrderScreen.this).execute();

                    }
                } else {
                    CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
                }
            }
        });
        // Editing the customer name only marks the breakup stale so that the next tap resends the
        // detail.
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                place_order_btn.setText("Update " + CartHelper.applyCartLabel("@CartLabel", mActivity));

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same as the name field: a phone edit resets the button so that the next tap fetches a
        // fresh breakup.
        mobileEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                place_order_btn.setText("Update " + CartHelper.applyCartLabel("@CartLabel", mActivity));

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * Gives CommonAsyncTask the activity context for its work and dialogs.
     */
    @Override
    public Context getContext() {
        return mActivity;
    }

    /**
     * Parks the current cart as a draft and clears the stored partner store wrapper, so the next
     * visit fetches the store again instead of reusing a cached one.
     */
    public void saveInDraftWhileChangeScreen() {
        saveOrderInDb();
        CartHelper.setCurrentPatnerStoreWrapper(null, mActivity);
    }


    /**
     * Single callback for every request started here; the path string s decides the branch, and
     * each branch that shows the progress dialog dismisses it on both success and server error.
     */
    @Override
    public void OnPostExecute(String s, JSONObject jsonObject) {
        // Both store endpoints return the same shape: on success the wrapper is parsed, cached
        // through CartHelper, and passed to setValues to draw modes and items.
        if (s.equalsIgnoreCase("/mart/api/execute?op=Store.GetStoreCatalogs") ||
                (s.equalsIgnoreCase("/mart/api/execute?op=Store.GetStoreCatalogsWithSectionsAndItemsByStoreSetId"))) {
            try {
                if (jsonObject.getString("success").equalsIgnoreCase("true")) {
                    JSONObject jData = jsonObject.getJSONObject("data");
                    // The parsed wrapper replaces the cached one, so later screens and
                    // saveOrderInDb see this store.
                    StoreWrapper store_wrapper = ParserHelper.parseStoreWrapper(jData);
                    CartHelper.setCurrentPatnerStoreWrapper(store_wrapper, mActivity);
                    AppCommonFunctions.dismissDialog();
                    setValues(store_wrapper);
                } else {
                    if (jsonObject.has("message")) {
                        CommonFunctions.showToast(mActivity, "" + jsonObject.getString("message"));
                    } else {
                        CommonFunctions.showToast(mActivity, "No data found");
                    }
                    AppCommonFunctions.dismissDialog();
                }
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        } else if (s.equalsIgnoreCase("/mart/api/execute?op=Order.Breakup")) {
            // Breakup reply: the server's order detail replaces the cart's detail wholesale, then
            // the list is redrawn and the button switches to "Place Order" so the next tap
            // submits.
            try {
                if (jsonObject.getBoolean("success")) {
                    // The breakup's data object is parsed with Gson straight into
                    // PartnerOrderDetail, so its field names must match the JSON keys.
                    JSONObject jData = jsonObject.getJSONObject("data");
                    try {
                        // The cart is read fresh so the new detail is attached to what is
                        // currently stored.
                        PartnerCart PartnerCart = CartHelper.getCurrentPartnerCart(mActivity);
                        PartnerOrderDetail partnerOrderDetail = gson.fromJson(jData.toString(), PartnerOrderDetail.class);

                        PartnerCart.setOrder_details(partnerOrderDetail);
                        // The catalog list kept from the last populateOrderItems is copied onto
                        // the new detail so the item adapter and the edit dialog can still look up
                        // catalog entries after the swap.
                        partnerOrderDetail.setCatalogItems(catalogItems);
                        CartHelper.setCurrentPartnerCart(PartnerCart, mActivity);
                        populateOrderItems();
                        // Only a successful breakup unlocks placing; any later edit in the form or
                        // mode change puts the text back to "Update ...".
                        place_order_btn.setText("Place Order");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    AppCommonFunctions.dismissDialog();
                } else {
                    if (jsonObject.has("message")) {
                        String msg = jsonObject.getString("message");
                        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mActivity, "An error occurred, please try later.", Toast.LENGTH_SHORT).show();
                    }
                    AppCommonFunctions.dismissDialog();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppCommonFunctions.dismissDialog();
            }
        } else if (s.equals("/mart/api/execute?op=Order.Place")) {
            // Place reply: on success the order detail is dropped, the form is emptied, the button
            // hidden, and if the cart came from a draft that draft row is deleted.
            try {
                if (jsonObject.getBoolean("success")) {
                    PartnerCart partnerCart = CartHelper.getCurrentPartnerCart(mActivity);
                    // Setting the detail to null empties the cart while keeping the cart object
                    // itself stored.
                    partnerCart.setOrder_details(null);
                    CartHelper.setCurrentPartnerCart(partnerCart, mActivity);
                    resetValues();
                    place_order_btn.setVisibility(View.GONE);
                    // A non-zero cart_id means the cart was loaded from a draft; the draft is
                    // removed so a placed order does not stay parked, and the marker is reset to
                    // 0.
                    if (DraftOrderAdapter.cart_id != 0) {
                        draftOrderDb.deleteValueByKey(DraftOrderAdapter.cart_id);
                        DraftOrderAdapter.cart_id = 0;
                    }

                    CommonFunctions.showToast(mActivity, "Order placed successfully");
                    AppCommonFunctions.dismissDialog();
                } else {
                    if (jsonObject.has("message")) {
                        String msg = jsonObject.getString("message");
                        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mActivity, "An error occurred, please try later.", Toast.LENGTH_SHORT).show();
                    }
                    AppCommonFunctions.dismissDialog();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Place-suggestion reply: each prediction's description becomes one dropdown entry; a
            // prediction without the keys read here raises a JSON error and the catch shows its
            // message as a toast instead of a list.
            try {
                JSONArray array = jsonObject.getJSONArray("predictions");
                List<String> itemslists = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json_data = array.getJSONObject(i);
                    String itemLocation = json_data.getString("description");
                    json_data.getJSONObject("structured_formatting");
                    itemslists.add(itemLocation);
                }
                // A new adapter is attached for each reply, so the dropdown shows only the latest
                // suggestions.
                final ArrayAdapter adapter = new ArrayAdapter(mActivity, R.layout.custom_text, itemslists);
                addressEditText.setAdapter(adapter);
                adapter.setNotifyOnChange(true);
                adapter.notifyDataSetChanged();

                // Picking a suggestion puts it in the field, moves the cursor to its end and hides
                // the keyboard; setting the text runs the address watcher again.
                addressEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {
                        String itemName = itemslists.get(position);
                        addressEditText.setText(itemName);
                        addressEditText.clearFocus();
                        addressEditText.setSelection(addressEditText.getText().length());
                        CommonFunctions.hideKeyboard(mActivity);
                        // The pick is geocoded only to check it resolves; if it doesn't, a toast
                        // warns but the text stays, and saveOrderInDb and breakUpApiCall geocode
                        // the text again themselves.
                        LatLng position1 = CommonFunctions.getLocationFromAddress(itemName, mActivity);
                        if (position1 == null) {
                            CommonFunctions.showToast(mActivity, "Invalid Selection");
                        }

                    }
                });
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        }
    }

    /**
     * Nothing is needed before a request; each caller shows the progress dialog itself.
     */
    @Override
    public void OnPreExecute() {

    }


    /**
     * A request error closes the progress dialog and shows the message, whichever request it was.
     */
    @Override
    public void OnErrorMessage(String message) {
        AppCommonFunctions.dismissDialog();
        CommonFunctions.showToast(mActivity, "" + message);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Typing in the search box closes the settings popup and swaps the order view for the search
     * results; clearing it swaps back.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The popup is closed first so it does not sit over the results list.
        if (setting_popup.getVisibility() == View.VISIBLE) {
            setting_popup.setVisibility(View.GONE);
        }
        // While text is present the place-order button is hidden; populateOrderItems shows it
        // again when it redraws a cart with items.
        if (s.length() > 0) {
            recyclerLayout.setVisibility(View.VISIBLE);
            place_order_btn.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            clearbtn.setVisibility(View.VISIBLE);
        } else {
            recyclerLayout.setVisibility(View.GONE);
            clearbtn.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Filtering runs on the final text in lower case; filter lower-cases both sides again when
     * comparing.
     */
    @Override
    public void afterTextChanged(Editable s) {
        filter(s.toString().toLowerCase());
    }

    /**
     * Builds the item list in section order: for each section, every item with that section id, in
     * the wrapper's item order. Example: sections [A, B] and items [b1, a1, b2] give [a1, b1, b2].
     * Items whose section id matches no section are left out; with no wrapper the list is empty.
     */
    private List<CatalogItem> sortSearchCatalogDate() {
        List<CatalogItem> sort_items_list = new ArrayList<>();
        if (currentStoreWrapper != null) {
            // A nested loop over sections times items, so the cost grows with both counts.
            for (int i = 0; i < currentStoreWrapper.getStore_catalog_sections().size(); i++) {
                StoreCatalogSection catalogSection = currentStoreWrapper.getStore_catalog_sections().get(i);
                for (int j = 0; j < currentStoreWrapper.getStore_catalog_items().size(); j++) {
                    CatalogItem catalogItem = currentStoreWrapper.getStore_catalog_items().get(j);
                    // An item listed under two sections with the same id would be added once for
                    // each such section.
                    if (catalogSection.getStore_catalog_section_id() == catalogItem.getStore_catalog_section_id()) {
                        sort_items_list.add(catalogItem);
                    }
                }
            }
        }
        return sort_items_list;
    }

    /**
     * One dispatcher for every clickable view registered in assignId.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;

            // Clicks on the popup itself do nothing.
            case R.id.setting_popup:

                break;

            case R.id.changeStoreTextView:
                startActivity(new Intent(mActivity, SelectStoreScreen.class));
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                break;

            // Loading first parks the current cart, then lists the drafts for this store and user.
            case R.id.loadOrderTextView:
                loadOrderFromDb();

                break;

            case R.id.clear_text_btn:
                addressEditText.setText("");
                break;

            case R.id.saveOrderTextView:
                saveOrderInDb();
                break;

            case R.id.delivery_mode_layout:
                setDeliveryModeInCart(DeliveryMode.Delivery);
                break;

            case R.id.clearCartTextview:
                try {
                    // Only asks for confirmation when there is an order detail; otherwise says
                    // there is nothing to clear.
                    PartnerCart cartt = CartHelper.getCurrentPartnerCart(mActivity);
                    if (cartt.getOrder_details() != null) {
                        showRemovePopup();
                    } else {
                        CommonFunctions.showToast(mActivity, "No " + CartHelper.applyItemLabel("@items", mActivity) + " in " + CartHelper.applyCartLabel("@CartLabel", mActivity));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.pickup_mode_layout:
                setDeliveryModeInCart(DeliveryMode.Pickup);
                break;

            case R.id.dinein_mode_layout:
                setDeliveryModeInCart(DeliveryMode.Dinein);
                break;

            // The button does one of two things depending on its own text, after checking the
            // customer fields; the address is required only while the address block is visible,
            // which setDeliveryModeInCart shows for Delivery only.
            case R.id.place_order_btn:
                // Validation stops at the first failure. Example: name "Ravi", phone "98765" gives
                // length 5, which is under 10, so the "valid mobile number" toast is shown and no
                // request is sent.
                if (address_container.getVisibility() == View.VISIBLE) {
                    if (nameEditText.getText().toString().trim().equalsIgnoreCase("")) {
                        CommonFunctions.showToast(mActivity, "Please enter user name");
                    } else if (mobileEditText.getText().toString().trim().equalsIgnoreCase("")) {
                        CommonFunctions.showToast(mActivity, "Please enter mobile number");
                    } else if (mobileEditText.getText().toString().length() < 10) {
                        CommonFunctions.showToast(mActivity, "Please enter valid mobile number");
                    } else if (addressEditText.getText().toString().trim().equalsIgnoreCase("")) {
                        CommonFunctions.showToast(mActivity, "Please enter address");
                    } else {
                        // "Place Order" appears only after a successful breakup reply; any other
                        // text means the totals are stale and a breakup is requested instead.
                        if (place_order_btn.getText().toString().equalsIgnoreCase("Place Order")) {
                            placeOrderApi();
                        } else {
                            breakUpApiCall();
                        }
                    }
                } else {
                    // Pickup and dine-in path: same name and phone checks, without the address.
                    if (nameEditText.getText().toString().trim().equalsIgnoreCase("")) {
                        CommonFunctions.showToast(mActivity, "Please enter user name");
                    } else if (mobileEditText.getText().toString().trim().equalsIgnoreCase("")) {
                        CommonFunctions.showToast(mActivity, "Please enter mobile number");
                    } else if (mobileEditText.getText().toString().length() < 10) {
                        CommonFunctions.showToast(mActivity, "Please enter valid mobile number");
                    } else if (place_order_btn.getText().toString().equalsIgnoreCase("Place Order")) {
                        placeOrderApi();
                    } else {
                        breakUpApiCall();
                    }
                }
                break;

            // Emptying the search text runs onTextChanged, which hides the results and shows the
            // order view again.
            case R.id.clearbtn:
                searchItemEditText.setText("");
                break;

            // Toggles the popup; it is brought to the front before being shown so it covers the
            // other views.
            case R.id.settingBtn:
                if (setting_popup.getVisibility() == View.VISIBLE) {
                    setting_popup.setVisibility(View.GONE);
                } else {
                    setting_popup.bringToFront();
                    setting_popup.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Each resume reconnects the location client, fetches the shared client once, and rebuilds the
     * side menu with this activity's drawer.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; the builder runs only the first time, after which the same client
        // is reconnected.
        ConnectGoogleClient();
        if (googleApiClient == null) {
            googleApiClient = ((Global) getApplication()).getGoogleApiClient(this, this);
        }
        // The side menu is built after the shared client is in place, since it receives that
        // client.
        CartHelper.setSideMenuItemsNew(mActivity, drawer, googleApiClient, sideMenuParentView);
    }

    /**
     * Only the per-instance client is disconnected; the shared static one is left as it is.
     */
    @Override
    protected void onPause() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onPause();
    }


    /**
     * Before leaving, records which screen is being returned to, based on the key and s_key the
     * launcher passed, and rebuilds the side menu to match; with no key it just goes back.
     */
    @Override
    public void onBackPressed() {
        // Every non-null key ends in the same side-menu rebuild and back navigation; only the
        // recorded screen name differs.
        if (key != null) {

            // For "home", s_key picks the target tab; an unknown or missing s_key falls back to
            // the stores screen.
            if (key.equalsIgnoreCase("home")) {
                if (s_key != null) {

                    if (s_key.equalsIgnoreCase("store")) {
                        SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores", mActivity), mActivity);

                    } else if (s_key.equalsIgnoreCase("order")) {
                        SharedPrefrencesHelper.setSelectedScreen("My Orders", mActivity);

                    } else if (s_key.equalsIgnoreCase("account")) {
                        SharedPrefrencesHelper.setSelectedScreen("My Account", mActivity);

                    } else if (s_key.equalsIgnoreCase("about")) {
                        SharedPrefrencesHelper.setSelectedScreen("About Us", mActivity);

                    } else {
                        SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores", mActivity), mActivity);
                    }

                } else {
                    SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores", mActivity), mActivity);

                }

            } else if (key.equalsIgnoreCase("h_address")) {
                // Keys for the address and city screens, like those for login and register below,
                // return to Home.
                SharedPrefrencesHelper.setSelectedScreen("Home", mActivity);

            } else if (key.equalsIgnoreCase("h_city")) {
                SharedPrefrencesHelper.setSelectedScreen("Home", mActivity);

            } else if (key.equalsIgnoreCase("filter")) {
                SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores", mActivity), mActivity);

            } else if (key.equalsIgnoreCase("s_details")) {
                SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores", mActivity), mActivity);

            } else if (key.equalsIgnoreCase("s_login")) {
                SharedPrefrencesHelper.setSelectedScreen("Home", mActivity);

            } else if (key.equalsIgnoreCase("s_register")) {
                SharedPrefrencesHelper.setSelectedScreen("Home", mActivity);

            } else if (key.equalsIgnoreCase("s_list")) {
                SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores", mActivity), mActivity);

            } else if (key.equalsIgnoreCase("s_Cart")) {
                SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores", mActivity), mActivity);

            } else if (key.equalsIgnoreCase("s_delivery")) {
                SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores", mActivity), mActivity);

            } else if (key.equalsIgnoreCase("s_pickup")) {
                SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores", mActivity), mActivity);

            } else if (key.equalsIgnoreCase("s_pick_address")) {
                SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores", mActivity), mActivity);

            } else if (key.equalsIgnoreCase("s_summary")) {
                SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores", mActivity), mActivity);

            } else if (key.equalsIgnoreCase("s_successfull")) {
                SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores", mActivity), mActivity);

            } else if (key.equalsIgnoreCase("s_take")) {
                // Keys for the take-order and search screens keep "Take Order" as the selected
                // screen.
                SharedPrefrencesHelper.setSelectedScreen("Take Order", mActivity);

            } else if (key.equalsIgnoreCase("s_search")) {
                SharedPrefrencesHelper.setSelectedScreen("Take Order", mActivity);

            } else {
                SharedPrefrencesHelper.setSelectedScreen("Home", mActivity);

            }
            // The menu is rebuilt before the activity finishes so the screen name just recorded is
            // reflected in it.
            CartHelper.setSideMenuItemsNew(mActivity, drawer, googleApiClient, sideMenuParentView);

            super.onBackPressed();
        } else {

            super.onBackPressed();
        }


    }

    /**
     * If Play services offers a fix, its resolution screen is started with request code 9000;
     * failures without a resolution are ignored.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        if (connectionResult.hasResolution()) {
            try {
                // Throws SendIntentException when the resolution intent can no longer be sent,
                // which is only logged.
                connectionResult.startResolutionForResult(this, 9000);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * No work is tied to connecting or suspending; the clients are used only as built.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Returns null because the async-task host is this activity rather than a fragment.
     */
    @Override
    public Fragment getFragment() {
        return null;
    }

    /**
     * Builds the location client once and connects it on every call; calling connect on an already
     * connected client does nothing.
     */
    private void ConnectGoogleClient() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
        }
        // The client is never null here, since it was just built if missing.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Parks the current cart first, then shows the drafts saved for the current store and user, or
     * a toast if there are none; the settings popup is closed either way.
     */
    private void loadOrderFromDb() {
        // Saving first means the cart on screen is not lost when a draft replaces it;
        // saveOrderInDb also empties the order detail and the form.
        saveOrderInDb();
        if (draftOrderDb.getAllValueInDb().size() > 0) {

            ArrayList<DraftOrderModel> list = new ArrayList<>();
            list.clear();
            for (int i = 0; i < draftOrderDb.getAllValueInDb().size(); i++) {

                // A draft matches only when both its store id and user id equal the current ones;
                // the user id is stored as a string and parsed here.
                if (draftOrderDb.getAllValueInDb().get(i).getStore_id() == currentStoreWrapper.getStore().getStore_id() &&
                        draftOrderDb.getAllValueInDb().get(i).getUser_id() == Integer.parseInt(currentUser.getUser_id())) {
                    list.add(draftOrderDb.getAllValueInDb().get(i));
                }
            }
            if (list.size() > 0) {
                showDraftOrderListDialog(list);
            } else {
                CommonFunctions.showToast(mActivity, "No order in draft.");
            }


            // After saving, the cart detail is normally null, so this usually hides the button; it
            // shows it with "Update ..." only if a detail survived.
            try {
                PartnerCart cart = CartHelper.getCurrentPartnerCart(mActivity);
                if (cart.getOrder_details() != null) {
                    place_order_btn.setVisibility(View.VISIBLE);
                    place_order_btn.setText("Update " + CartHelper.applyCartLabel("@CartLabel", mActivity));
                } else {
                    place_order_btn.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        setting_popup.setVisibility(View.GONE);
    }

    /**
     * Writes the cart's order detail, with the name, phone and address from the form, into the
     * draft table, then empties the cart detail and the form. Carts with no items are not saved,
     * but the form is cleared and the button hidden anyway.
     */
    private void saveOrderInDb() {
        try {
            PartnerCart partnerCart = CartHelper.getCurrentPartnerCart(mActivity);
            if (partnerCart != null) {
                PartnerOrderDetail partnerOrderDetail = partnerCart.getOrder_details();

                // All three checks are needed: no detail, a null item list, or an empty list all
                // mean there is nothing worth saving.
                if (partnerOrderDetail != null && partnerOrderDetail.getItems() != null && partnerOrderDetail.getItems().size() > 0) {
                    partnerOrderDetail.setUser_address(addressEditText.getText().toString());
                    partnerOrderDetail.setUser_name(nameEditText.getText().toString());
                    partnerOrderDetail.setUser_phone(mobileEditText.getText().toString());
                    // The address is geocoded so a reloaded draft keeps coordinates; when
                    // geocoding fails, the coordinates already in the detail are kept.
                    LatLng position1 = CommonFunctions.getLocationFromAddress(addressEditText.getText().toString(), mActivity);

                    if (position1 != null) {
                        partnerOrderDetail.setUser_address_latitude(position1.latitude);
                        partnerOrderDetail.setUser_address_longitude(position1.longitude);
                    }
                    // cart_id 0 means a new cart, so a row is inserted; otherwise the row it was
                    // loaded from is updated in place.
                    if (DraftOrderAdapter.cart_id == 0) {
                        String time = CommonFunctions.getCurrentTimeUsingDate();
                        String cart_string = gson.toJson(partnerOrderDetail);
                        DraftOrderModel draftOrderModel = new DraftOrderModel();
                        draftOrderModel.setType("Partner");
                        draftOrderModel.setStore_id(currentStoreWrapper.getStore().getStore_id());
                        draftOrderModel.setUser_id(Integer.parseInt(currentUser.getUser_id()));
                        draftOrderModel.setStore_name(currentStoreWrapper.getStore().getName());
                        draftOrderModel.setSave_time(time);
                        draftOrderModel.setCart_json(cart_string);
                        draftOrderDb.addValueInDb(draftOrderModel);
                        // After inserting, the detail is removed from the cart so the draft and
                        // the live cart do not both hold the order.
                        partnerCart.setOrder_details(null);
                        CartHelper.setCurrentPartnerCart(partnerCart, mActivity);
                        order_detail_layout.setVisibility(View.GONE);
                    } else {
                        // Updating the loaded draft reuses DraftOrderAdapter.draftOrderModel, so
                        // that model must be the one matching cart_id; cart_id is then reset so
                        // the next save inserts.
                        String time = CommonFunctions.getCurrentTimeUsingDate();
                        String cart_string = gson.toJson(partnerOrderDetail);
                        DraftOrderAdapter.draftOrderModel.setType("Partner");
                        DraftOrderAdapter.draftOrderModel.setUser_id(Integer.parseInt(currentUser.getUser_id()));
                        DraftOrderAdapter.draftOrderModel.setStore_name(currentStoreWrapper.getStore().getName());
                        DraftOrderAdapter.draftOrderModel.setStore_id(currentStoreWrapper.getStore().getStore_id());
                        DraftOrderAdapter.draftOrderModel.setSave_time(time);
                        DraftOrderAdapter.draftOrderModel.setCart_json(cart_string);
                        draftOrderDb.updateByKey(DraftOrderAdapter.draftOrderModel);
                        DraftOrderAdapter.cart_id = 0;
                        partnerCart.setOrder_details(null);
                        CartHelper.setCurrentPartnerCart(partnerCart, mActivity);
                        order_detail_layout.setVisibility(View.GONE);
                    }
                }
            }
            // Setting these fields to empty runs their watchers, so the button text turns back to
            // "Update ...".
            place_order_btn.setVisibility(View.GONE);
            nameEditText.setText("");
            mobileEditText.setText("");
            addressEditText.setText("");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        setting_popup.setVisibility(View.GONE);
    }

    /**
     * Matches items by name, section name or catalog name, case-insensitively, and shows hits in
     * the search list. Example: "tea" matches an item named "Green Tea" or any item in a section
     * named "Teas". Empty text changes nothing.
     */
    public void filter(String text) {
        final List<CatalogItem> filterList = new ArrayList<>();
        filterList.clear();
        // With empty text the method returns without touching the list; onTextChanged has already
        // hidden it.
        if (!text.equalsIgnoreCase("")) {
            // Search runs over the section-ordered list, so hits appear grouped by section.
            List<CatalogItem> searchitemsList = sortSearchCatalogDate();
            if (searchitemsList != null) {
                for (int i = 0; i < searchitemsList.size(); i++) {
                    CatalogItem catalogItem = searchitemsList.get(i);
                    StoreCatalog catalog = null;
                    StoreCatalogSection catalogSection = null;

                    // Finds the item's catalog by id, stopping at the first match; catalog stays
                    // null if none matches.
                    for (int j = 0; j < currentStoreWrapper.getStore_catalogs().size(); j++) {
                        if (currentStoreWrapper.getStore_catalogs().get(j).getStore_catalog_id() == catalogItem.getStore_catalog_id()) {
                            catalog = currentStoreWrapper.getStore_catalogs().get(j);
                            break;
                        }
                    }

                    for (int j = 0; j < currentStoreWrapper.getStore_catalog_sections().size(); j++) {
                        if (currentStoreWrapper.getStore_catalog_sections().get(j).getStore_catalog_section_id() == catalogItem.getStore_catalog_section_id()) {
                            catalogSection = currentStoreWrapper.getStore_catalog_sections().get(j);
                            break;
                        }
                    }

                    // When the catalog is found its name is also matched; otherwise only the item
                    // and section names are compared.
                    if (catalog != null) {
                        if (catalogItem.getName().toLowerCase().contains(text.toLowerCase()) ||
                                catalogSection.getName().toLowerCase().contains(text.toLowerCase()) ||
                                catalog.getName().toLowerCase().contains(text.toLowerCase())) {
                            filterList.add(searchitemsList.get(i));
                        }
                    } else if (catalogSection != null) {
                        if (catalogItem.getName().toLowerCase().contains(text.toLowerCase()) || catalogSection.getName().toLowerCase().contains(text.toLowerCase())) {
                            filterList.add(searchitemsList.get(i));
                        }
                    } else {
                        if (catalogItem.getName().toLowerCase().contains(text.toLowerCase()) || catalogSection.getName().toLowerCase().contains(text.toLowerCase())) {
                            filterList.add(searchitemsList.get(i));
                        }
                    }
                }
                // A new adapter is built for every change of the search text; when nothing matches
                // the results view is hidden.
                if (filterList.size() > 0) {
                    scrollView.setVisibility(View.GONE);
                    recyclerLayout.setVisibility(View.VISIBLE);
                    recyclerLayout.bringToFront();
                    SearchItemAdapter adapter = new SearchItemAdapter(mActivity, filterList, currentStoreWrapper.getStore(), currentStoreWrapper, currentPlatformSettings);
                    searchItemRecyclerView.setAdapter(adapter);
                } else {
                    recyclerLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Drops the cart's order detail, deletes the draft it came from if any, and refreshes the item
     * list; it uses itemsAdapter, so populateOrderItems must have drawn a cart with items first.
     */
    public void hideOrderlayout() {
        place_order_btn.setVisibility(View.GONE);
        clearCartTextview.setVisibility(View.GONE);
        try {
            PartnerCart partnerCart = CartHelper.getCurrentPartnerCart(mActivity);
            partnerCart.setOrder_details(null);
            CartHelper.setCurrentPartnerCart(partnerCart, mActivity);
            // Deleting the draft and resetting cart_id keeps the draft table in step with an
            // emptied cart.
            if (DraftOrderAdapter.cart_id != 0) {
                draftOrderDb.deleteValueByKey(DraftOrderAdapter.cart_id);
                DraftOrderAdapter.cart_id = 0;
            }
            itemsAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the store, its catalogs, sections and items; the reply is handled in the first
     * branch of OnPostExecute.
     */
    private void getStoreDetails(String store_id) {
        if (CommonFunctions.isNetWorking(mActivity)) {
            AppCommonFunctions.showDialog(mActivity);
            Hashtable<String, String> postParams = new Hashtable<>();
            SearchParams params = new SearchParams();
            // Store-set mode identifies the store by the app's fixed store set id instead of the
            // given store_id.
            if (AppConstants.ShowStoreDetailOnStartup) {
                postParams.put("store_set_id", String.valueOf(AppConstants.storeSetId));
            } else {
                postParams.put("store_id", store_id);
            }
            // Asks for the full catalog rather than only current items, and sends the search
            // parameters as a JSON string.
            params.setCurrentItemsOnly(false);
            postParams.put("search_params", gson.toJson(params));

            Hashtable<String, String> headerParams = CartHelper.getDefaultParameters(mActivity);
            // The two endpoints differ only in how the store is identified; OnPostExecute handles
            // both replies the same way.
            if (AppConstants.ShowStoreDetailOnStartup) {
                new CommonAsyncTask(postParams, headerParams, "/mart/api/execute?op=Store.GetStoreCatalogsWithSectionsAndItemsByStoreSetId", AppConstants.AppBaseURL, TakeOrderScreen.this).execute();
            } else {
                new CommonAsyncTask(postParams, headerParams, "/mart/api/execute?op=Store.GetStoreCatalogs", AppConstants.AppBaseURL, TakeOrderScreen.this).execute();
            }
        } else {
            CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
        }
    }

    /**
     * Fills the cart detail with the form values and sends it to the server to compute totals; the
     * reply lands in OnPostExecute, which swaps in the returned detail.
     */
    private void breakUpApiCall() {
        if (CommonFunctions.isNetWorking(mActivity)) {
            AppCommonFunctions.showDialog(mActivity);
            try {
                PartnerCart cartData = CartHelper.getCurrentPartnerCart(mActivity);
                PartnerOrderDetail partnerOrderDetail = cartData.getOrder_details();
                // Marks the order as a partner order, then copies the name and phone from the form
                // as typed.
                partnerOrderDetail.setIs_partner_order(true);
                partnerOrderDetail.setUser_name(nameEditText.getText().toString());
                partnerOrderDetail.setUser_phone(mobileEditText.getText().toString());

                // A mode of 0 is treated as unset and defaults to Delivery.
                if (cartData.getOrder_details().getDelivery_mode() == 0) {
                    partnerOrderDetail.setDelivery_mode(DeliveryMode.Delivery);
                }
                // The address is sent only for Delivery, and only when it geocodes; a failed
                // lookup leaves the previous address and coordinates in the detail.
                if (partnerOrderDetail.getDelivery_mode() == DeliveryMode.Delivery) {
                    LatLng position1 = CommonFunctions.getLocationFromAddress(addressEditText.getText().toString(), mActivity);
                    if (position1 != null) {
                        partnerOrderDetail.setUser_address(addressEditText.getText().toString());
                        partnerOrderDetail.setUser_address_latitude(position1.latitude);
                        partnerOrderDetail.setUser_address_longitude(position1.longitude);
                    }
                }

                // The updated detail is saved to the cart before sending, so the form values
                // survive even if the request fails.
                cartData.setOrder_details(partnerOrderDetail);
                CartHelper.setCurrentPartnerCart(cartData, mActivity);
                gson.toJson(partnerOrderDetail);
                // Only the fields copied in rebuildOrderDetail go out with the request.
                String order_details = rebuildOrderDetail(partnerOrderDetail);
                Hashtable<String, String> postParams = new Hashtable<String, String>();
                postParams.put("order_details", order_details);
                Hashtable<String, String> headerParams = CartHelper.getDefaultParameters(mActivity);
                new CommonAsyncTask(postParams, headerParams, "/mart/api/execute?op=Order.Breakup", AppConstants.AppBaseURL, TakeOrderScreen.this).execute();
            } catch (JSONException e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
        }
    }

    /**
     * Submits the detail from the last breakup as a cash-on-delivery order; it relies on the
     * cart's current order detail being present.
     */
    private void placeOrderApi() {
        if (CommonFunctions.isNetWorking(mActivity)) {
            AppCommonFunctions.showDialog(mActivity);
            try {
                PartnerCart cartData = CartHelper.getCurrentPartnerCart(mActivity);
                PartnerOrderDetail partnerOrderDetail = cartData.getOrder_details();
                // Payment is always cash on delivery with the "mart_cod_default" method; there is
                // no choice on this screen.
                partnerOrderDetail.setPayment_mode(PaymentMode.CashOnDelivery);
                partnerOrderDetail.setPayment_method("mart_cod_default");
                // Placing sends the stored detail as it is, so form edits made after the breakup
                // reach it only through another breakup, which the "Update ..." text forces.
                String order_details = rebuildOrderDetail(partnerOrderDetail);
                Hashtable<String, String> headerParams = CartHelper.getDefaultParameters(mActivity);
                Hashtable<String, String> postParams = new Hashtable<String, String>();
                postParams.put("order_details", order_details);
                new CommonAsyncTask(postParams, headerParams, "/mart/api/execute?op=Order.Place", AppConstants.AppBaseURL, TakeOrderScreen.this).execute();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
        }
    }

    /**
     * Copies the request fields from the partner detail into a plain OrderDetail and serializes
     * that, so only these fields are sent; the partner flag is set again here whatever the input
     * says.
     */
    private String rebuildOrderDetail(PartnerOrderDetail partnerOrderDetail) {
        OrderDetail detail = new OrderDetail();
        detail.setIs_partner_order(true);
        detail.setSession_id(partnerOrderDetail.getSession_id());
        detail.setStore_id(partnerOrderDetail.getStore_id());
        detail.setDelivery_mode(partnerOrderDetail.getDelivery_mode());
        detail.setItems(partnerOrderDetail.getItems());
        detail.setBreakup(partnerOrderDetail.getBreakup());
        detail.setUser_name(partnerOrderDetail.getUser_name());
        detail.setUser_phone(partnerOrderDetail.getUser_phone());
        detail.setUser_address_id(partnerOrderDetail.getUser_address_id());
        detail.setUser_address_latitude(partnerOrderDetail.getUser_address_latitude());
        detail.setUser_address_longitude(partnerOrderDetail.getUser_address_longitude());
        detail.setUser_address(partnerOrderDetail.getUser_address());
        detail.setPayment_method(partnerOrderDetail.getPayment_method());
        detail.setPayment_mode(partnerOrderDetail.getPayment_mode());
        return gson.toJson(detail);

    }

    /**
     * Makes the given wrapper current, reads the stored cart, applies a delivery mode the store
     * allows, then draws the cart.
     */
    private void setValues(StoreWrapper storeWrapper) {
        currentStoreWrapper = storeWrapper;
        currentStore = currentStoreWrapper.getStore();
        try {
            currentCart = CartHelper.getCurrentPartnerCart(mActivity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The mode is settled before drawing, because populateOrderItems shows delivery charges
        // only for Delivery.
        setDeliveryMode(currentStore, currentCart);
        populateOrderItems();
    }

    /**
     * Empties the customer fields and hides the order summary after a placed order; clearing the
     * fields runs their watchers.
     */
    private void resetValues() {
        nameEditText.setText("");
        mobileEditText.setText("");
        addressEditText.setText("");
        order_detail_layout.setVisibility(View.GONE);
    }

    /**
     * Redraws the order summary from the stored cart: item list, totals, charge rows, form values
     * and instructions. It also closes the settings popup and the search view; nothing is drawn
     * when the cart has no detail.
     */
    public void populateOrderItems() {
        try {

            if (setting_popup.getVisibility() == View.VISIBLE) {
                setting_popup.setVisibility(View.GONE);
            }
            recyclerLayout.setVisibility(View.GONE);
            // Clearing the search text runs the activity's own watcher, which swaps the search
            // list back to the order view.
            searchItemEditText.setText("");
            PartnerCart currentCart = CartHelper.getCurrentPartnerCart(mActivity);
            // With no detail the method leaves the current views as they are.
            if (currentCart.getOrder_details() != null) {
                OrderBreakup breakUp = currentCart.getOrder_details().getBreakup();
                final List<OrderItem> items = currentCart.getOrder_details().getItems();
                // The catalog list is refreshed here and later reused by the breakup reply and the
                // item click handler.
                catalogItems = currentCart.getOrder_details().getCatalogItems();
                if (items != null && items.size() > 0) {
                    // A draft dialog still open is closed once a cart with items is being shown.
                    if (draftOrderDailog != null) {
                        draftOrderDailog.dismiss();
                    }
                    order_detail_layout.setVisibility(View.VISIBLE);
                    place_order_btn.setVisibility(View.VISIBLE);
                    // A new adapter is created for each redraw; the "add" argument is a mode
                    // string for the adapter.
                    itemsAdapter = new PartnerCartItemAdapter(mActivity, items, catalogItems, "add");
                    itemListView.setAdapter(itemsAdapter);

                    if (currentCart.getOrder_details().getBreakup() != null) {
                        // A zero amount blanks the field instead of showing "0.0". Example: items
                        // total 0.0 shows empty, 250.0 shows the currency symbol then "250.0".
                        if (currentCart.getOrder_details().getBreakup().getItems_total_amount() != 0.0) {
                            subtotalTextView.setText(currentPlatformSettings.getDerived_settings().getCurrency_symbol() + " " + currentCart.getOrder_details().getBreakup().getItems_total_amount());
                        } else {
                            subtotalTextView.setText("");
                        }
                        if (currentCart.getOrder_details().getBreakup().getNet_amount() != 0.0) {
                            totalAmountTextView.setText(currentPlatformSettings.getDerived_settings().getCurrency_symbol() + " " + currentCart.getOrder_details().getBreakup().getNet_amount());
                        } else {
                            totalAmountTextView.setText("");
                        }
                    }

                    // Form fields are filled only from values present in the detail, so typed text
                    // is kept when the detail has none.
                    if (!CommonFunctions.isNullValue(currentCart.getOrder_details().getUser_name())) {
                        nameEditText.setText(currentCart.getOrder_details().getUser_name());
                    }

                    if (!CommonFunctions.isNullValue(currentCart.getOrder_details().getUser_phone())) {
                        mobileEditText.setText(currentCart.getOrder_details().getUser_phone());
                    }

                    if (!CommonFunctions.isNullValue(currentCart.getOrder_details().getUser_address())) {
                        addressEditText.setText(currentCart.getOrder_details().getUser_address());
                    }

                    // Each optional row shows only when its amount is non-zero; with no breakup at
                    // all every optional row is hidden.
                    if (breakUp != null) {
                        if ((breakUp.getTotal_discount_amount() == 0)) {
                            discount_layout.setVisibility(View.GONE);
                        } else {
                            discount_layout.setVisibility(View.VISIBLE);
                        }

                        if (breakUp.getTip_amount() == 0) {
                            tip_layout.setVisibility(View.GONE);
                        } else {
                            tip_layout.setVisibility(View.VISIBLE);
                        }

                        if (breakUp.getTax_pct() == 0) {
                            tax_layout.setVisibility(View.GONE);
                        } else {
                            tax_layout.setVisibility(View.VISIBLE);
                        }


                        // The delivery charge row appears only in Delivery mode and only for a
                        // non-zero charge.
                        if (currentCart.getOrder_details().getDelivery_mode() == DeliveryMode.Delivery) {
                            if (breakUp.getDelivery_charges_amount() == 0) {
                                delivery_layout.setVisibility(View.GONE);
                            } else {
                                delivery_layout.setVisibility(View.VISIBLE);
                                deliery_price_text.setText(currentPlatformSettings.getDerived_settings().getCurrency_symbol() + String.valueOf(breakUp.getDelivery_charges_amount()));
                            }
                        } else {
                            delivery_layout.setVisibility(View.GONE);
                        }
                        // The texts are set even when their rows are hidden, so showing a row
                        // later displays current values.
                        discountTextView.setText("-" + currentPlatformSettings.getDerived_settings().getCurrency_symbol() + String.valueOf(breakUp.getTotal_discount_amount()));
                        discountPercentTextView.setText("(" + String.valueOf(breakUp.getTotal_discount_pct() + "%)"));
                        TipTextView.setText(currentPlatformSettings.getDerived_settings().getCurrency_symbol() + String.valueOf(breakUp.getTip_amount()));
                        serviceTaxTextView.setText(currentPlatformSettings.getDerived_settings().getCurrency_symbol() + String.valueOf(breakUp.getTax_amount()));

                    } else {
                        discount_layout.setVisibility(View.GONE);
                        tip_layout.setVisibility(View.GONE);
                        tax_layout.setVisibility(View.GONE);
                        delivery_layout.setVisibility(View.GONE);

                    }
                    // Empty instructions hide the line; otherwise it is shown with the
                    // "Instructions : " prefix.
                    if (currentCart.getOrder_details().getInstructions().equalsIgnoreCase("")) {
                        specialInstructions.setVisibility(View.GONE);
                    } else {
                        specialInstructions.setVisibility(View.VISIBLE);
                        specialInstructions.setText("Instructions : " + currentCart.getOrder_details().getInstructions());
                    }

                    if (currentCart.getOrder_details().getCoupon_detail() != null) {
                        discount_lable.setText("Discount :");
                    } else {
                        discount_lable.setText("Discount :");
                    }


                    // Tapping a line opens the customization dialog in edit mode for that line and
                    // its catalog entry at the same position.
                    itemsAdapter.SetOnItemClickListener(new PartnerCartItemAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
                            // The line is read from the cart as drawn here; the list captured
                            // above gives the same line at that position.
                            currentOrderItem = currentCart.getOrder_details().getItems().get(position);
                            CartHelper.showCustomizationDialog(mActivity, position, catalogItems.get(position),
                                    items.get(position), currentPlatformSettings, currentOrderItem, deviceHieght, "edit", currentStoreWrapper, "", null, null);
                        }
                    });
                    clearCartTextview.setVisibility(View.VISIBLE);
                } else {
                    clearCartTextview.setVisibility(View.GONE);
                }

            }
        } catch (JSONException e) {
            CommonFunctions.showToast(mActivity, "" + e.getMessage());
        }
    }

    /**
     * Asks for confirmation before emptying the cart; the dialog cannot be dismissed by back or
     * outside tap, only by its two buttons.
     */
    private void showRemovePopup() {
        final Dialog dialog;
        dialog = new Dialog(mActivity);
        dialog.setContentView(R.layout.remove_item);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog is shown before its texts are set; they are changed in place on the visible
        // dialog.
        dialog.setCancelable(false);
        dialog.show();

        TextView CloseTextView = dialog.findViewById(R.id.CloseTextView);
        final TextView RestauRantNameTextView = dialog.findViewById(R.id.RestauRantNameTextView);
        RestauRantNameTextView.setText("Alert");
        TextView remove_btn = dialog.findViewById(R.id.remove_btn);
        remove_btn.setText("Ok");
        final TextView alert_message_desc = dialog.findViewById(R.id.alert_message_desc);
        alert_message_desc.setText("Are you sure you want to clear your " + CartHelper.applyCartLabel("@CartLabel", mActivity) + "?");
        CloseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Confirming drops the order detail and hides the summary and the button; the draft row
        // and DraftOrderAdapter.cart_id are left as they are.
        remove_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                try {
                    PartnerCart PartnerCart = CartHelper.getCurrentPartnerCart(mActivity);
                    // The cart object stays stored with a null detail, which other methods read as
                    // an empty cart.
                    PartnerCart.setOrder_details(null);
                    CartHelper.setCurrentPartnerCart(PartnerCart, mActivity);
                    order_detail_layout.setVisibility(View.GONE);
                    place_order_btn.setVisibility(View.GONE);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();

                }

            }
        });
    }

    /**
     * Shows the matching drafts in a dialog that can only be left with its back button; the dialog
     * is kept in the static field so populateOrderItems can close it.
     */
    private void showDraftOrderListDialog(ArrayList<DraftOrderModel> list) {
        // A new dialog replaces the static reference on every call.
        draftOrderDailog = new Dialog(mActivity);
        draftOrderDailog.setContentView(R.layout.draft_order_dialog);
        draftOrderDailog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        draftOrderDailog.setCancelable(false);
        ImageView backImageView = draftOrderDailog.findViewById(R.id.backImageView);
        RecyclerView draftOrderRecyclerView = draftOrderDailog.findViewById(R.id.draftOrderRecyclerView);
        draftOrderRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        draftOrderRecyclerView.hasFixedSize();
        draftOrderAdapter = new DraftOrderAdapter(mActivity, list, draftOrderDb);
        draftOrderRecyclerView.setAdapter(draftOrderAdapter);

        // Leaving without picking a draft hides the button, since saveOrderInDb has already
        // emptied the cart.
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                place_order_btn.setVisibility(View.GONE);

                draftOrderDailog.dismiss();
            }
        });
        draftOrderDailog.show();
    }

    /**
     * Shows only the mode options the store enables and makes sure the cart holds an allowed mode;
     * if the store has no order-type settings, only Pickup is shown and the cart is not changed.
     */
    private void setDeliveryMode(Store store, PartnerCart partnerCart) {

        // A mode counts as enabled only when its settings object exists and reports enabled.
        if (store.getOrder_types() != null) {
            OrderTypeSettings OrderTypeSettings = store.getOrder_types();
            boolean deliveryModeEnable = false;
            boolean pickupModeEnable = false;
            boolean dineInModeEnable = false;
            DeliverySettings deliverySettings = OrderTypeSettings.getDelivery_settings();
            if (deliverySettings != null && deliverySettings.isEnabled()) {
                deliveryModeEnable = true;
            }
            PickupSettings pickupSettings = OrderTypeSettings.getPickup_settings();
            if (pickupSettings != null && pickupSettings.isEnabled()) {
                pickupModeEnable = true;
            }
            DineinSettings dineinSettings = OrderTypeSettings.getDinein_settings();
            if (dineinSettings != null && dineinSettings.isEnabled()) {
                dineInModeEnable = true;
            }

            // Each mode's option is shown or hidden on its own, so any mix of the three can
            // appear.
            if (deliveryModeEnable) {
                delivery_mode_layout.setVisibility(View.VISIBLE);
            } else {
                delivery_mode_layout.setVisibility(View.GONE);
            }

            if (pickupModeEnable) {
                pickup_mode_layout.setVisibility(View.VISIBLE);
            } else {
                pickup_mode_layout.setVisibility(View.GONE);
            }

            if (dineInModeEnable) {
                dinein_mode_layout.setVisibility(View.VISIBLE);
            } else {
                dinein_mode_layout.setVisibility(View.GONE);
            }

            // A non-BOTH mode from the cart that the store enables is reapplied as is, and
            // setDeliveryModeInCart redraws the radio buttons and address block for it.
            int deliveryMode = partnerCart.getOrder_details().getDelivery_mode();
            if (deliveryMode == DeliveryMode.BOTH
                    || (deliveryMode == DeliveryMode.Delivery && !deliveryModeEnable)
                    || (deliveryMode == DeliveryMode.Pickup && !pickupModeEnable)
                    || (deliveryMode == DeliveryMode.Dinein && !dineInModeEnable)) {
                // Fallback order is Delivery, then Pickup, then Dine-in. Example: cart in Dine-in,
                // store enables Delivery and Pickup only, so Delivery is chosen. With no mode
                // enabled nothing is called and the cart keeps its mode.
                if (deliveryModeEnable) {
                    setDeliveryModeInCart(DeliveryMode.Delivery);
                } else if (pickupModeEnable) {
                    setDeliveryModeInCart(DeliveryMode.Pickup);
                } else if (dineInModeEnable) {
                    setDeliveryModeInCart(DeliveryMode.Dinein);
                }
            } else {
                setDeliveryModeInCart(deliveryMode);
            }
        } else {
            // Without order-type settings the Pickup option is shown by default, but neither its
            // radio nor the cart's mode is set here.
            delivery_mode_layout.setVisibility(View.GONE);
            pickup_mode_layout.setVisibility(View.VISIBLE);
            dinein_mode_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the mode in the cart, redraws the radio buttons and shows the address block only for
     * Delivery. Any mode change marks the breakup as stale. A missing order detail is created.
     */
    private void setDeliveryModeInCart(int deliveryModeInput) {
        // The cart is read fresh so changes made elsewhere are not overwritten.
        try {
            PartnerCart cart = CartHelper.getCurrentPartnerCart(mActivity);
            PartnerOrderDetail partnerOrderDetail = cart.getOrder_details();
            // A missing detail is only attached to the cart at the end of the method, after the
            // mode is set.
            if (partnerOrderDetail == null) {
                partnerOrderDetail = new PartnerOrderDetail();
            }

            // Search parameters are created if missing so the cart is written back with a non-null
            // value.
            tech.eltavel.mart.android.app.common.MVC.Model.Store.SearchParams searchParams = cart.getSearch_params();
            if (searchParams == null) {
                searchParams = new tech.eltavel.mart.android.app.common.MVC.Model.Store.SearchParams();
            }

            // Delivery: selects its radio, dims the other two, and shows the address block that
            // the place-order check requires.
            if (deliveryModeInput == DeliveryMode.Delivery) {
                pick_up_image.setImageResource(R.mipmap.n_radioempty);
                pickupTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_light_gray));
                dinein_image.setImageResource(R.mipmap.n_radioempty);
                dineinTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_light_gray));
                delivery_image.setImageResource(R.mipmap.n_radioselected);
                deliveryTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
                address_container.setVisibility(View.VISIBLE);
                address_label.setVisibility(View.VISIBLE);

                partnerOrderDetail.setDelivery_mode(DeliveryMode.Delivery);
                // An existing breakup gets the store's delivery charge at once, so the summary can
                // show it before a new breakup is fetched; this needs currentStore and its
                // delivery settings.
                if (partnerOrderDetail.getBreakup() != null) {
                    OrderBreakup Breakup = partnerOrderDetail.getBreakup();
                    Breakup.setDelivery_charges_amount(currentStore.getOrder_types().getDelivery_settings().getDelivery_charges_amount());
                    partnerOrderDetail.setBreakup(Breakup);
                }
                // This intermediate save writes the cart before a newly created detail is
                // attached; the save at the end of the method stores the full state.
                CartHelper.setCurrentPartnerCart(cart, mActivity);
                address_container.setVisibility(View.VISIBLE);
                address_label.setVisibility(View.VISIBLE);

            } else if (deliveryModeInput == DeliveryMode.Pickup) {
                // Pickup and Dine-in hide the address block, so the address is neither checked nor
                // sent for them.
                address_container.setVisibility(View.GONE);
                address_label.setVisibility(View.GONE);
                partnerOrderDetail.setDelivery_mode(DeliveryMode.Pickup);
                delivery_image.setImageResource(R.mipmap.n_radioempty);
                deliveryTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_light_gray));
                dinein_image.setImageResource(R.mipmap.n_radioempty);
                dineinTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_light_gray));
                pick_up_image.setImageResource(R.mipmap.n_radioselected);
                pickupTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
            } else if (deliveryModeInput == DeliveryMode.Dinein) {
                address_container.setVisibility(View.GONE);
                address_label.setVisibility(View.GONE);
                partnerOrderDetail.setDelivery_mode(DeliveryMode.Dinein);
                delivery_image.setImageResource(R.mipmap.n_radioempty);
                deliveryTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_light_gray));
                dinein_image.setImageResource(R.mipmap.n_radioselected);
                dineinTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
                pick_up_image.setImageResource(R.mipmap.n_radioempty);
                pickupTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_light_gray));
            }

            // Any other input value changes no radio and no mode, but the cart is still written
            // back and marked stale.
            cart.setSearch_params(searchParams);
            cart.setOrder_details(partnerOrderDetail);
            CartHelper.setCurrentPartnerCart(cart, mActivity);
            // Changing the mode changes the charges, so the next tap must fetch a new breakup
            // before the order can be placed.
            place_order_btn.setText("Update " + CartHelper.applyCartLabel("@CartLabel", mActivity));

        } catch (IOException e) {
            CommonFunctions.showToast(mActivity, "" + e.getMessage());
        } catch (JSONException e) {
            CommonFunctions.showToast(mActivity, "" + e.getMessage());
        }
    }
}
