/*
 * Shows the stored cart for the current store, lets the user choose delivery, pickup or dine-in,
 * asks the server to price the order, and routes checkout to the next screen. Creation runs
 * assignID, then setvalues, which sets the order-type radio buttons through setDeliveryMode and
 * setDeliveryModeInCart and fills the item list through populateItemList. populateItemList starts
 * orderBreakAsync, whose CommonAsyncTask calls back into OnPostExecute; that method replaces the
 * stored order detail with the server's and redraws the totals. Each step reads the cart again
 * through CartHelper and writes it back with setCurrentCart, so the persisted cart is the state
 * these methods share. Views sit in static fields, so a fresh CartScreen passed as the callback
 * still updates the visible screen.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Cart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Controller.IAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Controller.asyncTask.ComonAsyncTaskFiles.CommonAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Model.Cart.Cart;
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.CatalogItem;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.CouponDetail;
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
import tech.eltavel.mart.android.app.common.MVC.Model.Store.SearchParams;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.Store;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreWrapper;
import tech.eltavel.mart.android.app.common.MVC.Model.User;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper.AccountDbHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.SimpleDividerItemDecoration;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.CartItemsAdapter;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Account.SignInActivity;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.ContainerScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.HomeWebViewScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.MenuScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Orders.OrderSummaryScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.LocationSelectionScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.OfferScreen;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.application.Global;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;
import tech.eltavel.mart.android.app.user.utils.ApplicationConstants;

import static tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper.applyCartLabel;
import static tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper.applyItemLabel;
import static tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper.applyStoreLabel;
import static tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper.getCurrentCart;
import static tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper.getCurrentStore;
import static tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper.getCurrentStoreWrapper;
import static tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper.getCurrentUser;
import static tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper.getDefaultParameters;
import static tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper.getPlatformSetting;
import static tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper.getStoreWrapper;
import static tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper.platefromDiscount;
import static tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper.setCurrentCart;
import static tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper.showCartCount;
import static tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper.showCustomizationDialog;
import static tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper.showDeliveryCharges;
import static tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper.userName;

/**
 * Acts as its own click listener for every button, as the IAsyncTask callback for the breakup
 * request, and as the connection-failure listener handed to the application's GoogleApiClient
 * factory in onResume.
 */
public class CartScreen extends AppCompatActivity implements IAsyncTask, View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Set in onCreate and used as the Context in every CartHelper call and by callbacks on other
     * CartScreen instances, which never run onCreate themselves and so rely on this static value.
     */
    private static Activity mActivity;
    public static DrawerLayout drawer;
    private RelativeLayout delivery_mode_layout, pickup_mode_layout, dinein_mode_layout;
    private ImageView delivery_image, pick_up_image, dinein_image;
    /**
     * These views are static so that OnPostExecute, running on the extra CartScreen built for
     * orderBreakAsync, writes into the views of the screen that is showing.
     */
    private static TextView store_name_textview, StoreNametextView, delivery_value;
    private static TextView clear_cart_textview, checkout_btn, add_more_btn, pricesubtotalTextView,
            pickupTextView, deliveryTextView,dineinTextView, priceTextView, discount_value, serviceTaxTextView, discountText, discountPercentText, tipTextView;
    /**
     * Public and static, and shown by OnPostExecute only when delivery is selected, a delivery
     * charge is above zero and the store has distance-wise charges.
     */
    public static TextView deliver_chargers_btn;
    private static RelativeLayout back_btn, tax_layout, tip_layout, delivery_layout;
    private static EditText order_instructionET, instructionET;
    private static OrderItem currentOrderItem;
    static int selected_position1 = -1;
    static String amount;
    static String selected_option;
    static String selected_option_price;
    /**
     * Screen height in pixels, measured once in onCreate and passed unchanged to
     * showCustomizationDialog when a cart row is tapped.
     */
    private static int deviceHieght;
    private static PlatformSettings platformSettings;
    private RelativeLayout sideMenuParentView;
    /**
     * Static and assigned only in onResume; checkout uses it to pick the next screen (an address
     * or pickup screen when present, SignInActivity when null).
     */
    private static User currentUser;
    /**
     * Shared across instances; onResume builds it only when null and onPause disconnects it and
     * sets it back to null, so at most one client is live while this screen is in the foreground.
     */
    static public GoogleApiClient googleApiClient;
    /**
     * Cached copy of the persisted cart; most methods read a fresh copy with getCurrentCart
     * instead of trusting this field.
     */
    private Cart currentCart = null;
    private AccountDbHelper accountDbHelper;
    private Store currentStore = null;
    private String key_for_coupon = "";
    /**
     * Intent extra "key" naming the screen that opened this one; onBackPressed and backRedirect
     * use it to choose where to return, so it must not be null by the time either runs.
     */
    private String key = "";
    private String storeId = "";
    /**
     * Store discount percent that platefromDiscount works out from the store's deals and the
     * subtotal text; orderBreakAsync overwrites it on each request.
     */
    private double discount_ptc = 0.0;
    private LinearLayout otherInfoLayout;
    private EditText nameEditText, gstEditText;
    private CouponDetail exsisting_coupon_details;
    /**
     * Static so the adapter can be replaced both from populateItemList and from OnPostExecute on
     * the callback instance.
     */
    private static RecyclerView itemListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_screen);
        // mActivity must be assigned before anything below, because accountDbHelper, assignID and
        // every CartHelper call use it as their Context.
        mActivity = this;
        accountDbHelper = new AccountDbHelper(mActivity);
        // Captures the display height once; it is only passed on to the item customization dialog.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        deviceHieght = displayMetrics.heightPixels;
        // Setting status bar color
        AppCommonFunctions.setStatusBarColor(mActivity);
        // assignID binds the views, attaches listeners, loads cart and platform settings, and then
        // fills the screen through setvalues.
        assignID();
    }

    private void assignID() {
        // Read before anything else so that back navigation works even if loading the cart later
        // fails.
        key = getIntent().getStringExtra("key");
        drawer = findViewById(R.id.drawer_layout);
        back_btn = findViewById(R.id.back_btn);
        sideMenuParentView = findViewById(R.id.sideMenuParentView);
        tax_layout = findViewById(R.id.tax_layout1);
        tip_layout = findViewById(R.id.tip_layout);
        delivery_layout = findViewById(R.id.delivery_layout);
        order_instructionET = findViewById(R.id.order_instructionET);
        itemListView = findViewById(R.id.itemListView);
        // The second lookup returns the same RecyclerView as the line above, so itemListView
        // refers to the same view either way.
        itemListView = (RecyclerView) findViewById(R.id.itemListView);
        delivery_mode_layout = findViewById(R.id.delivery_mode_layout);
        pickup_mode_layout = findViewById(R.id.pickup_mode_layout);
        dinein_mode_layout = findViewById(R.id.dinein_mode_layout);
        delivery_image = findViewById(R.id.delivery_image);
        pick_up_image = findViewById(R.id.pick_up_image);
        store_name_textview = findViewById(R.id.store_name_textview);
        StoreNametextView = findViewById(R.id.StoreNametextView);
        clear_cart_textview = findViewById(R.id.clear_cart_textview);
        delivery_value = findViewById(R.id.delivery_value);
        checkout_btn = findViewById(R.id.checkout_btn);
        add_more_btn = findViewById(R.id.add_more_btn);
        tipTextView = findViewById(R.id.tipTextView);
        pickupTextView = findViewById(R.id.pickupTextView);
        deliveryTextView = findViewById(R.id.deliveryTextView);
        priceTextView = findViewById(R.id.priceTextView);
        discount_value = findViewById(R.id.discount_value);
        discountText = findViewById(R.id.discountText);
        discountPercentText = findViewById(R.id.discountPercentText);
        serviceTaxTextView = findViewById(R.id.serviceTaxTextView);
        pricesubtotalTextView = findViewById(R.id.pricesubtotalTextView);
        deliver_chargers_btn = findViewById(R.id.deliver_chargers_btn);
        dinein_image = findViewById(R.id.dinein_image);
        dineinTextView = findViewById(R.id.dineinTextView);
        otherInfoLayout = findViewById(R.id.otherInfoLayout);
        nameEditText = findViewById(R.id.nameEditText);
        gstEditText = findViewById(R.id.gstEditText);

        // The label helper replaces the "@CartLabel" placeholder with the app's configured word
        // for a cart, so the button reads as the check-out label followed by that word.
        checkout_btn.setText(AppConstants.CheckOutLabel + " " + applyCartLabel("@CartLabel", mActivity));

        delivery_mode_layout.setOnClickListener(this);
        pickup_mode_layout.setOnClickListener(this);
        dinein_mode_layout.setOnClickListener(this);
        add_more_btn.setOnClickListener(this);
        clear_cart_textview.setOnClickListener(this);
        checkout_btn.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        deliver_chargers_btn.setOnClickListener(this);

        // Loads the cart and platform settings before setvalues, which depends on both; a
        // JSONException here skips setvalues and leaves the screen unfilled.
        try {

            currentCart = getCurrentCart(mActivity);
            platformSettings = getPlatformSetting(mActivity);
            // The extra organisation name and GST inputs appear only when this app-wide flag is
            // on; checkout copies them into the order detail only under the same flag.
            if (AppConstants.StoreDetailWithStoreSetId) {
                otherInfoLayout.setVisibility(View.VISIBLE);
            } else {
                otherInfoLayout.setVisibility(View.GONE);
            }
            // currentUser is assigned in onResume, which runs after onCreate, so here it holds any
            // value a previous CartScreen left in the static field; when that is null the name box
            // stays empty.
            if (currentUser != null) {
                if (!CommonFunctions.isNullValue(userName(currentUser))) {
                    nameEditText.setText(userName(currentUser));
                }
            }
            setvalues();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Disconnecting and clearing the static client on every pause makes onResume build a new one,
     * and stopAutoManage releases this activity's auto-managed hookup first.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (googleApiClient != null) {
            googleApiClient.stopAutoManage(this);
            googleApiClient.disconnect();
            googleApiClient = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Reloads the user on every resume, so a sign-in done on another screen is picked up
            // when the user comes back.
            currentUser = getCurrentUser(mActivity);
            // Initializing google api client object
            if (googleApiClient == null) {
                googleApiClient = ((Global) getApplication()).getGoogleApiClient(this, this);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The side menu is rebuilt on every resume with the client built just above, which may be
        // a new instance after onPause cleared the old one.
        CartHelper.setSideMenuItemsNew(mActivity, drawer, googleApiClient, sideMenuParentView);

    }

    /**
     * Shows the store name and order-type choices, then the items; currentStore must be set by the
     * wrapper read here, since setDeliveryMode dereferences it at once.
     */
    private void setvalues() {
        try {
            currentStore = getCurrentStoreWrapper(mActivity).getStore();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The heading is built as "My " followed by the configured cart word.
        store_name_textview.setText("My " + applyCartLabel("@CartLabel", mActivity));

        if (currentStore != null) {
            StoreNametextView.setText("(" + currentStore.getName() + ")");
        }
        // Runs before the items are listed so the stored delivery mode is already settled when
        // populateItemList sends the breakup request.
        setDeliveryMode(currentStore, currentCart);
        final List<OrderItem> items = currentCart.getOrder_details().getItems();
        // An empty item list leaves the list and totals untouched, so no breakup request is sent
        // for an empty cart.
        if (items.size() > 0) {
            populateItemList(items);
        }
    }

    /**
     * Shows one radio row per enabled order type and settles the cart's mode. A setting object
     * that is null counts as disabled. Without order types only the pickup row is shown and the
     * cart's mode is left alone.
     */
    private void setDeliveryMode(Store store, Cart cart) {

        if (store.getOrder_types() != null) {
            OrderTypeSettings orderTypeSettings = store.getOrder_types();
            boolean is_delivery_enabled = false;
            boolean is_pickup_enabled = false;
            boolean is_dinein_enabled = false;
            DeliverySettings deliverySettings = orderTypeSettings.getDelivery_settings();
            if (deliverySettings != null) {
                if (deliverySettings.isEnabled()) {
                    is_delivery_enabled = true;
                }
            }

            PickupSettings pickupSettings = orderTypeSettings.getPickup_settings();
            if (pickupSettings != null) {
                if (pickupSettings.isEnabled()) {
                    is_pickup_enabled = true;
                }
            }
            DineinSettings dineinSettings = orderTypeSettings.getDinein_settings();
            if (dineinSettings != null) {
                if (dineinSettings.isEnabled()) {
                    is_dinein_enabled = true;
                }
            }

            // Visibility mirrors the three flags independently, so any mix of the three rows can
            // appear, including none.
            if (is_delivery_enabled) {
                delivery_mode_layout.setVisibility(View.VISIBLE);
            } else {
                delivery_mode_layout.setVisibility(View.GONE);
            }
            if (is_pickup_enabled) {
                pickup_mode_layout.setVisibility(View.VISIBLE);
            } else {
                pickup_mode_layout.setVisibility(View.GONE);
            }
            if (is_dinein_enabled) {
                dinein_mode_layout.setVisibility(View.VISIBLE);
            } else {
                dinein_mode_layout.setVisibility(View.GONE);
            }


            // Mode BOTH is resolved to the first enabled type in the order delivery, pickup,
            // dine-in; for example, with delivery off and pickup on it becomes Pickup. With none
            // enabled the cart keeps BOTH and no radio button is marked.
            if (cart.getOrder_details() != null) {
                int mode = cart.getOrder_details().getDelivery_mode();
                if (mode == DeliveryMode.BOTH) {
                    if (is_delivery_enabled) {
                        setDeliveryModeInCart(DeliveryMode.Delivery, false);
                    } else if (is_pickup_enabled) {
                        setDeliveryModeInCart(DeliveryMode.Pickup, false);
                    } else if (is_dinein_enabled) {
                        setDeliveryModeInCart(DeliveryMode.Dinein, false);
                    }
                } else {
                    // A specific stored mode is applied as it is, even if that type is now
                    // disabled; false means no breakup request is sent from here, because
                    // populateItemList sends one next.
                    setDeliveryModeInCart(mode, false);
                }
            }
        } else {
            // Without order-type settings pickup is the only row offered, but nothing is written
            // into the cart and no radio button is marked.
            delivery_mode_layout.setVisibility(View.GONE);
            pickup_mode_layout.setVisibility(View.VISIBLE);
            dinein_mode_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the mode into the stored cart, marks its radio button, and persists the cart. An
     * emptied cart (no order_details) is left as it is; search_params must be non-null. An
     * unrecognised mode is stored but no radio button changes.
     */
    private void setDeliveryModeInCart(int deliveryMode, boolean isCallAsync) {
        try {
            // Rereads the persisted cart so changes saved by other screens or by OnPostExecute are
            // not lost when this method saves it again.
            currentCart = getCurrentCart(mActivity);
            if (currentCart.getOrder_details() == null) {
                return;
            }
            OrderDetail orderDetail = currentCart.getOrder_details();
            SearchParams searchParams = currentCart.getSearch_params();
            orderDetail.setDelivery_mode(deliveryMode);
            // The mode is written both into the order detail and into search_params so the two
            // stay equal.
            searchParams.setDelivery_mode(deliveryMode);
            // Exactly one of the three radio images is set to selected and its label tinted with
            // the primary colour; the other two go grey.
            if (deliveryMode == DeliveryMode.Delivery) {
                pick_up_image.setImageResource(R.mipmap.n_radioempty);
                pickupTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_light_gray));
                dinein_image.setImageResource(R.mipmap.n_radioempty);
                dineinTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_light_gray));
                delivery_image.setImageResource(R.mipmap.n_radioselected);
                deliveryTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
                // For delivery the breakup's charge is refreshed from the store's delivery
                // settings, which requires currentStore with non-null order types and delivery
                // settings; pickup and dine-in leave any earlier delivery charge in the breakup as
                // it was.
                if (orderDetail.getBreakup() != null) {
                    OrderBreakup orderBreakup = orderDetail.getBreakup();
                    orderBreakup.setDelivery_charges_amount(currentStore.getOrder_types().getDelivery_settings().getDelivery_charges_amount());
                    orderDetail.setBreakup(orderBreakup);
                }
            } else if (deliveryMode == DeliveryMode.Pickup) {
                delivery_image.setImageResource(R.mipmap.n_radioempty);
                deliveryTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_light_gray));
                dinein_image.setImageResource(R.mipmap.n_radioempty);
                dineinTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_light_gray));
                pick_up_image.setImageResource(R.mipmap.n_radioselected);
                pickupTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
            } else if (deliveryMode == DeliveryMode.Dinein) {
                delivery_image.setImageResource(R.mipmap.n_radioempty);
                deliveryTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_light_gray));
                dinein_image.setImageResource(R.mipmap.n_radioselected);
                dineinTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
                pick_up_image.setImageResource(R.mipmap.n_radioempty);
                pickupTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_light_gray));
            }
            currentCart.setSearch_params(searchParams);
            currentCart.setOrder_details(orderDetail);
            // Persisting before the breakup request matters because orderBreakAsync reads the
            // order detail back from storage, not from this local copy.
            setCurrentCart(currentCart, mActivity);
            if (isCallAsync) {
                // A user tap passes true, so the new mode is priced at once; the new CartScreen
                // only acts as the callback and draws into the shared static views.
                orderBreakAsync(new CartScreen());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Public entry that rebuilds the list and, through populateItemList, resends the breakup
     * request.
     */
    public void setAdapatere(List<OrderItem> items) {
        populateItemList(items);
    }

    /**
     * When the stored cart count is zero, hides the list and shows zero for subtotal, discount and
     * total; any other count leaves the screen as it is.
     */
    public void emptyCase() {
        try {
            int totalCount = showCartCount(mActivity);
            // The zero amounts are built as the currency symbol followed by "0.0", the same format
            // OnPostExecute's empty branch uses.
            if (totalCount == 0) {
                itemListView.setVisibility(View.GONE);
                pricesubtotalTextView.setText(platformSettings.getDerived_settings().getCurrency_symbol() + "0.0");
                discountText.setText(platformSettings.getDerived_settings().getCurrency_symbol() + "0.0");
                priceTextView.setText(platformSettings.getDerived_settings().getCurrency_symbol() + "0.0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds a fresh adapter to the given items, works out a local subtotal, writes it to the
     * subtotal view, and then asks the server for the full breakup.
     */
    public void populateItemList(List<OrderItem> items) {

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        itemListView.setLayoutManager(layoutManager);
        itemListView.setHasFixedSize(true);
        itemListView.addItemDecoration(new SimpleDividerItemDecoration(mActivity));
        // The "add" mode string is passed through to CartItemsAdapter; row taps are handled only
        // after OnPostExecute attaches a listener to its own adapter.
        CartItemsAdapter mAdapter = new CartItemsAdapter(mActivity, items,"add");
        itemListView.setAdapter(mAdapter);
        itemListView.setNestedScrollingEnabled(false);

        // Sums base price times quantity in float, rounding to two decimals after each item.
        // Example: 2.5 × 3 then 1.25 × 2 gives 7.5 then 10.0, so the subtotal shows the symbol
        // followed by 10.0; an empty list gives 0.0.
        float price = 0;
        double priceTotal = 0;
        for (int i = 0; i < items.size(); i++) {
            price = price + Float.parseFloat(String.valueOf(items.get(i).getBase_price())) * items.get(i).getQuantity();
            price = Float.parseFloat(String.valueOf(price));
            // Math.round on a float returns an int, so 10.456 becomes 1045.6, rounds to 1046, and
            // divides back to 10.46; the running float price itself is not rounded.
            priceTotal = (double) Math.round(price * 100) / 100;
        }

        // orderBreakAsync parses this text back into a number by removing the currency symbol, so
        // the text must stay as the symbol followed by a plain decimal.
        pricesubtotalTextView.setText(platformSettings.getDerived_settings().getCurrency_symbol() + priceTotal);
        // The breakup request is sent every time the list is filled, so opening the screen always
        // triggers one round trip.
        orderBreakAsync(new CartScreen());
    }

    /**
     * Sends the stored order detail to the Order.Breakup operation. The callback passed in
     * receives OnPreExecute, OnPostExecute or OnErrorMessage; with no network only a toast is
     * shown and nothing is sent.
     */
    public void orderBreakAsync(CartScreen cartScreen) {
        if (CommonFunctions.isNetWorking(mActivity)) {
            try {
                // OnPostExecute matches on this same operation string, so the two must be changed
                // together.
                String operation = "/mart/api/execute?op=Order.Breakup";
                Cart currentCart = getCurrentCart(mActivity);
                Store currentStore = getCurrentStore(mActivity);
                OrderDetail orderDetail = currentCart.getOrder_details();
                OrderBreakup orderBreakup = new OrderBreakup();

                // The subtotal is taken from the text view, not from the cart, by removing the
                // currency symbol and parsing the rest; text the parser cannot read throws
                // NumberFormatException, which is not caught here.
                orderBreakup.setItems_total_amount(Double.parseDouble(pricesubtotalTextView.getText().toString().replace(platformSettings.getDerived_settings().getCurrency_symbol(), "")));
                // Works out the store discount percent from the store's deals and the same
                // subtotal text.
                discount_ptc = platefromDiscount(currentStore.getDeals(), String.valueOf(pricesubtotalTextView.getText().toString().replace(platformSettings.getDerived_settings().getCurrency_symbol(), "")));
                orderBreakup.setStore_discount_pct(discount_ptc);

                orderBreakup.setTax_pct(currentStore.getTax_pct());
                // A delivery charge is set only in delivery mode; the other modes keep the new
                // breakup's default.
                if (currentCart.getOrder_details().getDelivery_mode() == DeliveryMode.Delivery) {
                    orderBreakup.setDelivery_charges_amount(currentStore.getOrder_types().getDelivery_settings().getDelivery_charges_amount());
                }

                Gson gson = new Gson();
                // The body carries the persisted order detail serialised by Gson under the single
                // field "order_details", next to the default parameters CartHelper supplies.
                String order = gson.toJson(orderDetail);
                Hashtable<String, String> mapContent = new Hashtable<>();
                mapContent.put("order_details", order);
                Hashtable<String, String> mapParams = getDefaultParameters(mActivity);
                // The task is given the caller's CartScreen as its IAsyncTask, so that instance's
                // OnPreExecute, OnPostExecute and OnErrorMessage run, all working through the
                // static mActivity.
                CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mapContent, mapParams, operation, AppConstants.AppBaseURL, cartScreen);
                commonAsyncTask.execute();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            CommonFunctions.showToast(mActivity, "" + mActivity.getString(R.string.internet_error));
        }
    }

    /**
     * Returns the static activity rather than this instance, so callers get a working Context even
     * from the extra CartScreen used only as a callback.
     */
    @Override
    public Context getContext() {
        return mActivity;
    }

    /**
     * Shows the shared progress dialog; OnPostExecute and OnErrorMessage each dismiss it.
     */
    @Override
    public void OnPreExecute() {
        AppCommonFunctions.showDialog(mActivity);
    }

    /**
     * Handles the breakup reply. On success with items still in the cart, it stores the server's
     * order detail, rebuilds the list, and shows the delivery charge, subtotal, discount, tip,
     * tax, total and instructions from the reply's breakup. On failure it shows the server's
     * message or a generic toast.
     */
    @Override
    public void OnPostExecute(String operation, JSONObject response) {
        AppCommonFunctions.dismissDialog();
        try {
            // Replies for any other operation are ignored after the dialog is dismissed.
            if (operation.equalsIgnoreCase("/mart/api/execute?op=Order.Breakup")) {
                if (response.getBoolean("success")) {
                    // The count is checked again because the cart may have been emptied while the
                    // request was running; in that case the reply is dropped and zeros are shown.
                    int totalCount = showCartCount(mActivity);
                    if (totalCount > 0) {
                        JSONObject cartObject = response.getJSONObject("data");
                        try {
                            Cart currentCart = getCurrentCart(mActivity);
                            Gson gson = new Gson();
                            // The reply's data object becomes the whole order detail, replacing
                            // the one that was sent, so server-side changes such as a coupon or
                            // new totals are what later steps read.
                            OrderDetail orderDetail = gson.fromJson(cartObject.toString(), OrderDetail.class);
                            currentCart.setOrder_details(orderDetail);
                            setCurrentCart(currentCart, mActivity);
                            // Rebuilds the adapter from the stored items so each row matches the
                            // server's data and gets the click listener attached below.
                            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
                            itemListView.setLayoutManager(layoutManager);
                            itemListView.setHasFixedSize(true);
                            itemListView.addItemDecoration(new SimpleDividerItemDecoration(mActivity));
                            final List<OrderItem> items = currentCart.getOrder_details().getItems();
                            final CartItemsAdapter mAdapter = new CartItemsAdapter(mActivity, items,"add");
                            itemListView.setAdapter(mAdapter);
                            itemListView.setNestedScrollingEnabled(false);

                            // The discount label names the coupon code when the reply has a coupon
                            // detail.
                            if (orderDetail.getCoupon_detail() != null) {
                                discount_value.setText("Discount(" + orderDetail.getCoupon_detail().getCoupon_code() + ") :");
                            } else {
                                discount_value.setText("Discount :");
                            }

                            // getDouble and getString throw JSONException if any of these breakup
                            // fields is missing, which ends the handler early with the views only
                            // partly updated.
                            JSONObject breakup = cartObject.getJSONObject("breakup");
                            cartObject.getJSONArray("items");
                            double delivery_charges_amount = breakup.getDouble("delivery_charges_amount");
                            breakup.getString("tax_amount");
                            double tip_amount = breakup.getDouble("tip_amount");
                            String net_amount = breakup.getString("net_amount");
                            String total_discount_amount = breakup.getString("total_discount_amount");
                            String total_discount_pct = breakup.getString("total_discount_pct");
                            currentStore = getCurrentStoreWrapper(mActivity).getStore();

                            // The delivery charge row appears only for delivery mode with a charge
                            // above zero, for example 30.0 shows as the symbol followed by 30.0,
                            // and its info button appears only when distance-wise charges exist.
                            if (orderDetail.getDelivery_mode() == DeliveryMode.Delivery) {
                                if (delivery_charges_amount > 0) {
                                    DeliverySettings deliverySettings = currentStore.getOrder_types().getDelivery_settings();
                                    if (deliverySettings.getDelivery_distance_wise_charges() != null) {
                                        deliver_chargers_btn.setVisibility(View.VISIBLE);
                                    } else {
                                        deliver_chargers_btn.setVisibility(View.GONE);
                                    }
                                    delivery_layout.setVisibility(View.VISIBLE);
                                    delivery_value.setText(platformSettings.getDerived_settings().getCurrency_symbol() + String.valueOf(delivery_charges_amount));
                                } else {
                                    delivery_layout.setVisibility(View.GONE);
                                }
                            } else {
                                delivery_layout.setVisibility(View.GONE);
                            }

                            // Overwrites the locally computed subtotal with the server's
                            // items_total_amount, keeping the symbol-then-number format
                            // orderBreakAsync parses on the next request.
                            pricesubtotalTextView.setText(platformSettings.getDerived_settings().getCurrency_symbol() + breakup.getString("items_total_amount").toString());
                            discountText.setText("-" + platformSettings.getDerived_settings().getCurrency_symbol() + total_discount_amount);
                            discountPercentText.setText("(" + total_discount_pct + "%)");
                            // The net total alone has a space between the symbol and the amount.
                            priceTextView.setText(platformSettings.getDerived_settings().getCurrency_symbol() + " " + net_amount);
                            // Server instructions are copied into the box only when not empty, so
                            // text the user typed stays when the reply has none.
                            if (!cartObject.get("instructions").toString().equalsIgnoreCase("")) {
                                order_instructionET.setText(cartObject.get("instructions").toString());
                            }
                            // Only the exact string "0" hides the discount rows; any other text,
                            // such as "0.0", keeps them visible.
                            if (total_discount_amount.equalsIgnoreCase("0")) {
                                discount_value.setVisibility(View.GONE);
                                discountText.setVisibility(View.GONE);
                                discountPercentText.setVisibility(View.GONE);
                            } else {
                                discount_value.setVisibility(View.VISIBLE);
                                discountText.setVisibility(View.VISIBLE);
                                discountPercentText.setVisibility(View.VISIBLE);
                            }
                            // The tip row is shown for any non-zero tip, negative included.
                            if (tip_amount != 0) {
                                tip_layout.setVisibility(View.VISIBLE);
                                tipTextView.setText(platformSettings.getDerived_settings().getCurrency_symbol() + tip_amount);
                            } else {
                                tip_layout.setVisibility(View.GONE);
                            }

                            // As with the discount, only a tax string of exactly "0" hides the tax
                            // row.
                            String taxamount = breakup.getString("tax_amount").toString();
                            if (taxamount.equalsIgnoreCase("0")) {
                                tax_layout.setVisibility(View.GONE);
                            } else {
                                tax_layout.setVisibility(View.VISIBLE);
                                serviceTaxTextView.setText(platformSettings.getDerived_settings().getCurrency_symbol() + taxamount);
                            }

                            // Row taps reopen the item customization dialog for that cart line;
                            // this listener exists only on adapters built here, not on the one
                            // from populateItemList.
                            mAdapter.SetOnItemClickListener(new CartItemsAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, final int position) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
                                    // Rows are not editable when the catalogue row type is "Deal".
                                    if (!AppConstants.StoreCatalogRowItemType.equalsIgnoreCase("Deal")) {
                                        int storeCatalogItemId = items.get(position).getStore_catalog_item_id();
                                        try {
                                            Cart currentCart = getCurrentCart(mActivity);
                                            // The tapped position is used to index the stored
                                            // cart's items, which matches the adapter's list
                                            // because both come from the same stored order detail.
                                            currentOrderItem = (OrderItem) currentCart.getOrder_details().getItems().get(position);
                                            StoreWrapper storeWrapper = getCurrentStoreWrapper(mActivity);
                                            List<CatalogItem> catDateList = storeWrapper.getStore_catalog_items();
                                            CatalogItem catalogItem = null;
                                            // Finds the catalogue entry with the same
                                            // store_catalog_item_id by linear search; with no
                                            // match catalogItem stays null and the next line would
                                            // throw.
                                            for (int i = 0; i < catDateList.size(); i++) {
                                                if (catDateList.get(i).getStore_catalog_item_id() == storeCatalogItemId) {
                                                    catalogItem = catDateList.get(i);
                                                    break;
                                                }
                                            }
                                            // Passed to the dialog as its message, with the
                                            // configured cart word in place of "@CartLabel".
                                            String message = "Item " + catalogItem.getName() + " has been updated to your " + applyCartLabel("@CartLabel", mActivity) + ".";
                                            showCustomizationDialog(mActivity, position, catalogItem, items.get(position), platformSettings, (OrderItem) currentOrderItem, deviceHieght, "", storeWrapper, message, null, null);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Zero amounts for an empty cart, matching emptyCase and showCartEmpty.
                        pricesubtotalTextView.setText(platformSettings.getDerived_settings().getCurrency_symbol() + "0.0");
                        discountText.setText(platformSettings.getDerived_settings().getCurrency_symbol() + "0.0");
                        priceTextView.setText(platformSettings.getDerived_settings().getCurrency_symbol() + "0.0");
                    }
                } else {
                    // The server's message is shown when present; otherwise a fixed generic error
                    // is shown.
                    if (response.has("message")) {
                        String message = response.getString("message");
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mActivity, "An error occurred, please try later.", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Task errors dismiss the progress dialog and show the message; the screen keeps its earlier
     * values.
     */
    @Override
    public void OnErrorMessage(String message) {
        AppCommonFunctions.dismissDialog();
        CommonFunctions.showToast(mActivity, "" + message);
    }


    /**
     * Single handler for every clickable view bound in assignID; the instructions text is read
     * first so checkout and add-more can store it.
     */
    @Override
    public void onClick(View v) {
        Intent in;
        String instructions = order_instructionET.getText().toString();
        switch (v.getId()) {
            // The three order-type rows pass true so the new mode is saved and then priced by a
            // breakup request.
            case R.id.delivery_mode_layout:
                setDeliveryModeInCart(DeliveryMode.Delivery, true);
                break;

            case R.id.pickup_mode_layout:
                setDeliveryModeInCart(DeliveryMode.Pickup, true);
                break;

            case R.id.dinein_mode_layout:
                setDeliveryModeInCart(DeliveryMode.Dinein, true);
                break;
            case R.id.clear_cart_textview:

                try {
                    // The confirmation dialog only opens when the cart has items; with an empty
                    // cart the tap does nothing.
                    int cartCount = showCartCount(mActivity);
                    if (cartCount > 0) {
                        confirmationDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case R.id.add_more_btn:
                try {
                    // Instructions are saved into the cart only when it has items; either way the
                    // menu for the current store opens and this screen finishes.
                    int cartCount = showCartCount(mActivity);
                    if (cartCount > 0) {
                        Cart currentCart = CartHelper.getCurrentCart(mActivity);
                        OrderDetail orderDetail = currentCart.getOrder_details();
                        orderDetail.setInstructions(instructions);
                        currentCart.setOrder_details(orderDetail);
                        setCurrentCart(currentCart, mActivity);
                    }
                    in = new Intent(mActivity, MenuScreen.class);
                    in.putExtra("key", "plate");
                    // currentStore is the field set in setvalues; the menu screen receives its id
                    // as a string extra.
                    in.putExtra("storeID", String.valueOf(currentStore.getStore_id()));
                    startActivity(in);
                    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.back_btn:
                backRedirect();
                break;

            case R.id.checkout_btn:
                // The two checkout branches follow the same rules; this one also copies the
                // organisation name and GST inputs into the order detail and reports exceptions as
                // toasts rather than printing them.
                if (AppConstants.StoreDetailWithStoreSetId) {
                    try {
                        // An empty cart only shows a toast asking the user to add items.
                        int cartCount = showCartCount(mActivity);
                        if (cartCount > 0) {
                            Cart currentCart = CartHelper.getCurrentCart(mActivity);
                            OrderDetail orderDetail = currentCart.getOrder_details();
                            orderDetail.setUser_organization_name(nameEditText.getText().toString());
                            // These two inputs are set on the order detail here, but are saved
                            // only when the positive-total path persists the cart; a zero-total
                            // non-Deal cart keeps none of this.
                            orderDetail.setUser_tax_id(gstEditText.getText().toString());

                            // The breakup total comes from the last server reply; a positive total
                            // goes through the minimum-order checks, anything else takes the
                            // Deal-or-error path.
                            if (orderDetail.getBreakup().getItems_total_amount() > 0) {
                                orderDetail.setInstructions(instructions);
                                setCurrentCart(currentCart, mActivity);
                                Store currentStore = CartHelper.getCurrentStore(mActivity);
                                // A signed-in user goes to the address screen for delivery or to
                                // the pickup-details screen for the other modes; a signed-out user
                                // goes to SignInActivity once the same minimum checks pass.
                                if (currentUser != null) {
                                    int deliveryMode = currentCart.getOrder_details().getDelivery_mode();
                                    if (deliveryMode == DeliveryMode.Delivery) {
                                        // The minimum is inclusive: with a minimum of 200, a total
                                        // of 200 proceeds and 150 shows the toast. Delivery
                                        // settings must be non-null here.
                                        if (orderDetail.getBreakup().getItems_total_amount() >= currentStore.getOrder_types().getDelivery_settings().getMinimum_order_amount()) {
                                            in = new Intent(mActivity, DeliveryAddressActvity.class);
                                            in.putExtra("key", "plate").putExtra("back_key", "");
                                            startActivity(in);
                                            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                                            finish();
                                        } else {
                                            Toast.makeText(mActivity, "For delivery, the minimum order total before taxes is " + platformSettings.getDerived_settings().getCurrency_symbol() + currentStore.getOrder_types().getDelivery_settings().getMinimum_order_amount() + " Please add more items to your "
                                                    + applyCartLabel("@cartLabel", mActivity) + ".", Toast.LENGTH_SHORT).show();
                                        }
                                    } else if (deliveryMode == DeliveryMode.Dinein) {
                                        // For dine-in a missing settings object means no minimum
                                        // applies, so the user moves on directly.
                                        DineinSettings dineinSettings = currentStore.getOrder_types().getDinein_settings();
                                        if (dineinSettings != null) {
                                            if (orderDetail.getBreakup().getItems_total_amount() >= currentStore.getOrder_types().getDinein_settings().getMinimum_order_amount()) {
                                                in = new Intent(mActivity, PickupDetailsActivity.class);
                                                in.putExtra("key", "plate");
                                                startActivity(in);
                                                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                                                finish();
                                            } else {
                                                Toast.makeText(mActivity, "For dine-in, the minimum order total before taxes is " + platformSettings.getDerived_settings().getCurrency_symbol() + currentStore.getOrder_types().getDinein_settings().getMinimum_order_amount() + " Please add more items to your "
                                                        + applyCartLabel("@cartLabel", mActivity) + ".", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            in = new Intent(mActivity, PickupDetailsActivity.class);
                                            in.putExtra("key", "plate");
                                            startActivity(in);
                                            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                                            finish();
                                        }
                                    } else {
                                        in = new Intent(mActivity, PickupDetailsActivity.class);
                                        in.putExtra("key", "plate");
                                        startActivity(in);
                                        overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                                        finish();
                                    }
                                } else {
                                    // Signed-out path with the same minimum rules, always heading
                                    // to SignInActivity with key "plate".
                                    int deliveryMode = currentCart.getOrder_details().getDelivery_mode();
                                    if (deliveryMode == DeliveryMode.Delivery) {
                                        if (orderDetail.getBreakup().getItems_total_amount() >= currentStore.getOrder_types().getDelivery_settings().getMinimum_order_amount()) {
                                            in = new Intent(mActivity, SignInActivity.class);
                                            in.putExtra("key", "plate");
                                            startActivity(in);
                                            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                                            finish();
                                        } else {
                                            Toast.makeText(mActivity, "For delivery, the minimum order total before taxes is " + platformSettings.getDerived_settings().getCurrency_symbol() + currentStore.getOrder_types().getDelivery_settings().getMinimum_order_amount() + " Please add more items to your "
                                                    + applyCartLabel("@cartLabel", mActivity) + ".", Toast.LENGTH_SHORT).show();
                                        }
                                    } else if (deliveryMode == DeliveryMode.Dinein) {
                                        DineinSettings dineinSettings = currentStore.getOrder_types().getDinein_settings();
                                        if (dineinSettings != null) {
                                            if (orderDetail.getBreakup().getItems_total_amount() >= currentStore.getOrder_types().getDinein_settings().getMinimum_order_amount()) {
                                                in = new Intent(mActivity, SignInActivity.class);
                                                in.putExtra("key", "plate");
                                                startActivity(in);
                                                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                                                finish();
                                            } else {
                                                Toast.makeText(mActivity, "For dine-in, the minimum order total before taxes is " + platformSettings.getDerived_settings().getCurrency_symbol() + currentStore.getOrder_types().getDinein_settings().getMinimum_order_amount() + " Please add more items to your "
                                                        + applyCartLabel("@cartLabel", mActivity) + ".", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            in = new Intent(mActivity, SignInActivity.class);
                                            in.putExtra("key", "plate");
                                            startActivity(in);
                                            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                                            finish();
                                        }
                                    } else {
                                        in = new Intent(mActivity, SignInActivity.class);
                                        in.putExtra("key", "plate");
                                        startActivity(in);
                                        overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                                        finish();
                                    }
                                }
                            } else {
                                // For Deal carts whose priced total is not positive, the order is
                                // set to pickup with cash on delivery and goes straight to the
                                // order summary; this needs currentUser to be non-null.
                                if (AppConstants.StoreCatalogRowItemType.equalsIgnoreCase("Deal")) {
                                    Cart currentCart1 = CartHelper.getCurrentCart(mActivity);
                                    OrderDetail orderDetail1 = currentCart1.getOrder_details();
                                    orderDetail1.setUser_organization_name(nameEditText.getText().toString());
                                    orderDetail1.setUser_tax_id(gstEditText.getText().toString());
                                    // These fixed values replace whatever order type and payment
                                    // choice the cart held.
                                    orderDetail1.setDelivery_mode(DeliveryMode.Pickup);
                                    orderDetail1.setPayment_mode(PaymentMode.CashOnDelivery);
                                    orderDetail1.setPayment_method("mart_cod_default");
                                    // The phone number is copied only when it is not empty; the
                                    // first name is always copied.
                                    orderDetail1.setUser_name(currentUser.getUser_first_name());
                                    if (!CommonFunctions.isNullValue(currentUser.getField_phone_number())) {
                                        orderDetail1.setUser_phone(currentUser.getField_phone_number());
                                    }

                                    currentCart1.setOrder_details(orderDetail1);
                                    setCurrentCart(currentCart1, mActivity);
                                    in = new Intent(mActivity, OrderSummaryScreen.class);
                                    in.putExtra("key", "plate");
                                    startActivity(in);
                                    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                                    finish();
                                } else {
                                    CommonFunctions.showToast(mActivity, "Invalid total amount.");
                                }
                            }

                        } else {
                            CommonFunctions.showToast(mActivity, "Please add items in " + applyCartLabel("@cartLabel", mActivity) + ".");
                        }
                    } catch (JSONException e) {
                        CommonFunctions.showToast(mActivity, "" + e.getMessage());
                    } catch (IOException e) {
                        CommonFunctions.showToast(mActivity, "" + e.getMessage());
                    }

                } else {
                    // Same checks and routes as the branch above, without the organisation and GST
                    // fields; exceptions are only printed.
                    try {
                        int cartCount = showCartCount(mActivity);
                        if (cartCount > 0) {
                            Cart currentCart = CartHelper.getCurrentCart(mActivity);
                            OrderDetail orderDetail = currentCart.getOrder_details();
                            // The total is from the breakup stored by OnPostExecute; if no reply
                            // has been stored yet, getBreakup may return null.
                            if (orderDetail.getBreakup().getItems_total_amount() > 0) {
                                orderDetail.setInstructions(instructions);
                                setCurrentCart(currentCart, mActivity);
                                Store currentStore = CartHelper.getCurrentStore(mActivity);
                                if (currentUser != null) {
                                    int deliveryMode = currentCart.getOrder_details().getDelivery_mode();
                                    if (deliveryMode == DeliveryMode.Delivery) {
                                        if (orderDetail.getBreakup().getItems_total_amount() >= currentStore.getOrder_types().getDelivery_settings().getMinimum_order_amount()) {
                                            in = new Intent(mActivity, DeliveryAddressActvity.class);
                                            in.putExtra("key", "plate").putExtra("back_key", "");
                                            startActivity(in);
                                            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                                            finish();
                                        } else {
                                            Toast.makeText(mActivity, "For delivery, the minimum order total before taxes is " + platformSettings.getDerived_settings().getCurrency_symbol() + currentStore.getOrder_types().getDelivery_settings().getMinimum_order_amount() + " Please add more items to your "
                                                    + applyCartLabel("@cartLabel", mActivity) + ".", Toast.LENGTH_SHORT).show();
                                        }
                                    } else if (deliveryMode == DeliveryMode.Dinein) {
                                        // Dine-in without settings skips the minimum check and
                                        // goes straight to the pickup-details screen.
                                        if (currentStore.getOrder_types().getDinein_settings() != null) {
                                            if (orderDetail.getBreakup().getItems_total_amount() >= currentStore.getOrder_types().getDinein_settings().getMinimum_order_amount()) {
                                                in = new Intent(mActivity, PickupDetailsActivity.class);
                                                in.putExtra("key", "plate");
                                                startActivity(in);
                                                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                                                finish();
                                            } else {
                                                Toast.makeText(mActivity, "For dine-in, the minimum order total before taxes is " + platformSettings.getDerived_settings().getCurrency_symbol() + currentStore.getOrder_types().getDinein_settings().getMinimum_order_amount() + " Please add more items to your "
                                                        + applyCartLabel("@cartLabel", mActivity) + ".", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            in = new Intent(mActivity, PickupDetailsActivity.class);
                                            in.putExtra("key", "plate");
                                            startActivity(in);
                                            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                                            finish();
                                        }
                                    } else {
                                        in = new Intent(mActivity, PickupDetailsActivity.class);
                                        in.putExtra("key", "plate");
                                        startActivity(in);
                                        overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                                        finish();
                                    }
                                } else {
                                    int deliveryMode = currentCart.getOrder_details().getDelivery_mode();
                                    if (deliveryMode == DeliveryMode.Delivery) {
                                        if (orderDetail.getBreakup().getItems_total_amount() >= currentStore.getOrder_types().getDelivery_settings().getMinimum_order_amount()) {
                                            in = new Intent(mActivity, SignInActivity.class);
                                            in.putExtra("key", "plate");
                                            startActivity(in);
                                            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                                            finish();
                                        } else {
                                            Toast.makeText(mActivity, "For delivery, the minimum order total before taxes is " + platformSettings.getDerived_settings().getCurrency_symbol() + currentStore.getOrder_types().getDelivery_settings().getMinimum_order_amount() + " Please add more items to your "
                                                    + applyCartLabel("@cartLabel", mActivity) + ".", Toast.LENGTH_SHORT).show();
                                        }
                                    } else if (deliveryMode == DeliveryMode.Dinein) {
                                        if (currentStore.getOrder_types().getDinein_settings() != null) {
                                            if (orderDetail.getBreakup().getItems_total_amount() >= currentStore.getOrder_types().getDinein_settings().getMinimum_order_amount()) {
                                                in = new Intent(mActivity, SignInActivity.class);
                                                in.putExtra("key", "plate");
                                                startActivity(in);
                                                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                                                finish();
                                            } else {
                                                Toast.makeText(mActivity, "For dine-in, the minimum order total before taxes is " + platformSettings.getDerived_settings().getCurrency_symbol() + currentStore.getOrder_types().getDinein_settings().getMinimum_order_amount() + " Please add more items to your "
                                                        + applyCartLabel("@cartLabel", mActivity) + ".", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            in = new Intent(mActivity, SignInActivity.class);
                                            in.putExtra("key", "plate");
                                            startActivity(in);
                                            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                                            finish();
                                        }
                                    } else {
                                        in = new Intent(mActivity, SignInActivity.class);
                                        in.putExtra("key", "plate");
                                        startActivity(in);
                                        overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                                        finish();
                                    }
                                }
                            } else {
                                // The Deal shortcut again forces pickup and cash on delivery and
                                // goes to the summary screen; the user must be signed in.
                                if (AppConstants.StoreCatalogRowItemType.equalsIgnoreCase("Deal")) {
                                    Cart currentCart1 = CartHelper.getCurrentCart(mActivity);
                                    OrderDetail orderDetail1 = currentCart1.getOrder_details();
                                    orderDetail1.setDelivery_mode(DeliveryMode.Pickup);
                                    orderDetail1.setPayment_mode(PaymentMode.CashOnDelivery);
                                    orderDetail1.setPayment_method("mart_cod_default");
                                    orderDetail1.setUser_name(currentUser.getUser_first_name());
                                    if (!CommonFunctions.isNullValue(currentUser.getField_phone_number())) {
                                        orderDetail1.setUser_phone(currentUser.getField_phone_number());
                                    }
                                    currentCart1.setOrder_details(orderDetail1);
                                    setCurrentCart(currentCart1, mActivity);
                                    in = new Intent(mActivity, OrderSummaryScreen.class);
                                    in.putExtra("key", "plate");
                                    startActivity(in);
                                    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                                    finish();
                                } else {
                                    CommonFunctions.showToast(mActivity, "Invalid total amount.");
                                }
                            }

                        } else {
                            // Shown when the stored cart count is zero.
                            CommonFunctions.showToast(mActivity, "Please add items in " + applyCartLabel("@cartLabel", mActivity) + ".");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                break;

            case R.id.deliver_chargers_btn:
                // Opens the distance-wise charge table; the button is visible only when
                // OnPostExecute found such charges, so the settings exist when it can be tapped.
                DeliverySettings deliverySettings = currentStore.getOrder_types().getDelivery_settings();
                showDeliveryCharges(mActivity, deliverySettings.getDelivery_distance_wise_charges());
                break;

            default:
                break;
        }
    }

    /**
     * Asks before clearing the cart; only "Yes" calls showCartEmpty, "No" just closes the dialog.
     */
    private void confirmationDialog() {
        final Dialog deliveryCharges = new Dialog(mActivity);
        deliveryCharges.setContentView(R.layout.confirmation_dailog);
        // Not cancelable, so back or an outside tap cannot close it; one of the two buttons must
        // be used.
        deliveryCharges.setCancelable(false);
        TextView No = (TextView) deliveryCharges.findViewById(R.id.NoTextView);
        TextView Yes = (TextView) deliveryCharges.findViewById(R.id.yesTextView);
        TextView textView = (TextView) deliveryCharges.findViewById(R.id.textView15);
        // The question uses the configured cart word in place of "@CartLabel".
        textView.setText("Are you sure you want to clear complete " + applyCartLabel("@CartLabel", mActivity) + ".");
        No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliveryCharges.dismiss();

            }
        });

        Yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliveryCharges.dismiss();
                showCartEmpty();
            }
        });

        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        deliveryCharges.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        deliveryCharges.show();
    }


    /**
     * With key "orderDetail" the default back behaviour runs; every other key goes through
     * backRedirect, which opens a screen and finishes this one.
     */
    @Override
    public void onBackPressed() {
        if (key.equalsIgnoreCase("orderDetail")) {
            super.onBackPressed();
        } else {
            backRedirect();
        }

    }

    private void backRedirect() {
        // The startup flag takes priority over the key: when it is set, back always opens the menu
        // with "exit", whatever screen opened the cart.
        if (AppConstants.ShowStoreDetailOnStartup) {
            startActivity(new Intent(mActivity, MenuScreen.class).putExtra("key", "exit"));
            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            finish();
        } else if (key.equalsIgnoreCase("home")) {
            startActivity(new Intent(mActivity, ContainerScreen.class));
            // The static HOME flag is set for the container screen to read; the "order" key sets
            // MYORDER instead.
            ApplicationConstants.HOME = true;
            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            finish();
        } else if (key.equalsIgnoreCase("homeNew")) {
            startActivity(new Intent(mActivity, HomeWebViewScreen.class));
            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            finish();
        } else if (key.equalsIgnoreCase("store")) {
            startActivity(new Intent(mActivity, MenuScreen.class).putExtra("key", "list"));
            ApplicationConstants.HOME = true;
            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            finish();
        } else if (key.equalsIgnoreCase("item")) {
            startActivity(new Intent(mActivity, MenuScreen.class).putExtra("key", "store"));
            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            finish();
        } else if (key.equalsIgnoreCase("address")) {
            startActivity(new Intent(mActivity, LocationSelectionScreen.class));
            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            finish();
        } else if (key.equalsIgnoreCase("offer")) {
            startActivity(new Intent(mActivity, OfferScreen.class));
            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            finish();
        } else if (key.equalsIgnoreCase("order")) {
            ApplicationConstants.MYORDER = true;
            startActivity(new Intent(mActivity, ContainerScreen.class));
            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            finish();
        } else if (key.equalsIgnoreCase("orderDetail")) {
            // Calls onBackPressed, which sees key "orderDetail" and uses the default behaviour, so
            // there is no loop; a key matching none of these cases does nothing.
            onBackPressed();
        }
    }

    /**
     * Clears the cart by setting its order detail to null and shows a non-cancelable empty-cart
     * dialog with the store name. Close opens the menu but does not finish this screen.
     */
    private void showCartEmpty() {
        itemListView.setVisibility(View.GONE);
        // The platform settings check here lets the zero totals be skipped when settings never
        // loaded.
        if (platformSettings != null) {
            pricesubtotalTextView.setText(platformSettings.getDerived_settings().getCurrency_symbol() + "0.0");
            discountText.setText(platformSettings.getDerived_settings().getCurrency_symbol() + "0.0");
            priceTextView.setText(platformSettings.getDerived_settings().getCurrency_symbol() + "0.0");
        }
        final Dialog deliveryCharges = new Dialog(mActivity);
        deliveryCharges.setContentView(R.layout.cart_empty_dialog);
        deliveryCharges
                .getWindow()
                .setBackgroundDrawable(
                        new ColorDrawable(android.graphics.Color.TRANSPARENT));
        deliveryCharges.setCancelable(false);
        deliveryCharges.show();
        TextView Close = (TextView) deliveryCharges
                .findViewById(R.id.CloseTextView);
        TextView RestaurantName = (TextView) deliveryCharges
                .findViewById(R.id.RestauRantNameTextView);
        TextView alert_message_title = (TextView) deliveryCharges
                .findViewById(R.id.alert_message_title);
        TextView alert_message_desc = (TextView) deliveryCharges
                .findViewById(R.id.alert_message_desc);
        Store currentStore = null;
        try {
            // The count is read before clearing: a non-empty cart takes its store from the cart's
            // wrapper, an empty one from the general store wrapper.
            int cartCount = showCartCount(mActivity);
            StoreWrapper storeWrapper = null;
            if (cartCount >= 1)
                storeWrapper = getCurrentStoreWrapper(mActivity);
            else
                storeWrapper = getStoreWrapper(mActivity);
            currentStore = storeWrapper.getStore();

            Cart currentCart = getCurrentCart(mActivity);
            // With order_details null, showCartCount and setDeliveryModeInCart treat the cart as
            // empty from now on, and a later OnPostExecute reply takes the zero-count branch.
            currentCart.setOrder_details(null);
            setCurrentCart(currentCart, mActivity);
            // The store name shown in the dialog; if loading throws, finalCurrentStore stays null
            // and the non-startup Close path would fail on getStore_id.
            RestaurantName.setText(currentStore.getName());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        alert_message_title.setText("Your " + applyCartLabel("@cartLabel", mActivity) + " is empty");
        // All three placeholders are replaced with the app's configured words for store, items and
        // cart.
        alert_message_desc.setText("Please go back to " + applyStoreLabel("@store", mActivity) + " and add " + applyItemLabel("@items", mActivity) + " in your " + applyCartLabel("@CartLabel", mActivity));
        final Store finalCurrentStore = currentStore;
        Close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deliveryCharges.dismiss();
                // The same startup flag as backRedirect decides between the menu with "exit" and
                // the menu for this store's id with key "plate".
                if (AppConstants.ShowStoreDetailOnStartup) {
                    mActivity.startActivity(new Intent(mActivity, MenuScreen.class).putExtra("key", "exit"));
                    mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                } else {
                    mActivity.startActivity(new Intent(mActivity, MenuScreen.class).putExtra("key", "plate").putExtra("storeID", String.valueOf(finalCurrentStore.getStore_id())));
                    mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                }
            }
        });

    }

    /**
     * Connection failures of the Google client are ignored.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Returns null because this IAsyncTask callback is an activity, not a fragment.
     */
    @Override
    public Fragment getFragment() {
        return null;
    }
}
