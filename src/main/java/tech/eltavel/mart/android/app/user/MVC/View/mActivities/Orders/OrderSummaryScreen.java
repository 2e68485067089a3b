/*
 * Shows the current cart as an order summary (items, contact details, price breakup, coupons,
 * deals and payment methods) and runs checkout against the mart server. Each step reads the cart
 * that CartHelper persists, changes its order details, writes it back and posts it through
 * CommonAsyncTask; OnPostExecute then dispatches every response by its operation path. Checkout
 * sends Order.Validate first. Cash on delivery goes straight to Order.Place, while card orders
 * first run Razorpay Checkout or the Paytm checksum, transaction and server validation, and place
 * the order from their success callbacks. Applying or clearing a coupon re-runs Order.Breakup and
 * puts the previous coupon back when that call fails, with static fields such as activity,
 * isLoader, key_for_coupon, exsisting_coupon_details and order_id carrying state between requests
 * and callbacks.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Orders;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Controller.IAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Controller.asyncTask.ComonAsyncTaskFiles.CommonAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Model.AddressModel;
import tech.eltavel.mart.android.app.common.MVC.Model.Cart.BreakupConfig;
import tech.eltavel.mart.android.app.common.MVC.Model.Cart.Cart;
import tech.eltavel.mart.android.app.common.MVC.Model.Coupon.Coupon;
import tech.eltavel.mart.android.app.common.MVC.Model.Coupon.CouponParams;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.CouponDetail;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.OrderBreakup;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.OrderDetail;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.OrderItem;
import tech.eltavel.mart.android.app.common.MVC.Model.Payment.PaymentMethodSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Payment.PaymentMode;
import tech.eltavel.mart.android.app.common.MVC.Model.Paytm.Paytm;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.DeliveryMode;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.Store;
import tech.eltavel.mart.android.app.common.MVC.Model.User;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper.AccountDbHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.CartItemsAdapter;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.DealsDetailsAdapter;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.PaymentAdapter;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.mFilterAdapters.CouponAdapter;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Cart.DeliveryAddressActvity;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.application.Global;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;
import tech.eltavel.mart.android.app.user.utils.Util;

/**
 * Implements the callback interfaces of CommonAsyncTask (IAsyncTask), Razorpay
 * (PaymentResultListener), the Paytm SDK (PaytmPaymentTransactionCallback) and the Google API
 * client, so every network and payment result comes back into this one activity.
 */
public class OrderSummaryScreen extends AppCompatActivity implements View.OnClickListener, IAsyncTask, PaymentResultListener, PaytmPaymentTransactionCallback, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Assigned in onCreate and passed as the Context to helpers, toasts, dialogs and adapters
     * throughout, including the async and payment callbacks; being static, it refers to the most
     * recently created instance of this screen.
     */
    private static Activity activity;
    /**
     * Static and shared: onResume asks Global for a client only while this is null, and onPause
     * stops auto-management and disconnects it without setting the field back to null, so after
     * the first resume the same instance is kept.
     */
    public static GoogleApiClient googleApiClient;
    private TextView nameTextView, emailTextView, deliver_chargers_btn, coupn_code_tv, pricesubtotalTextView;
    TextView title_text, itemPaymentLabel;
    private TextView mobileTextView, addressTextView, priceTextView, deliery_price_text, editTextView, StoreNametextView,
            discountPercentTextView, discountTextView, subTotalAfterDiscountTextView, discount_lable, TipTextView, specialInstructions, serviceTaxTextView;
    private Store store;
    private RecyclerView itemListView;
    public static TextView checkOutButton;
    public static DrawerLayout drawer;
    private AccountDbHelper accountDbHelper;
    private RelativeLayout back_btn, delivery_layout, discount_layout, tax_layout, tip_layout, bottom_view, applied_coupon_title1;
    private TextView coupon_clear, coupon_title, deals_tv;
    public static TextView price_total_tv;
    private Cart cart;
    private RelativeLayout sideMenuParentView;
    /**
     * Code of the coupon currently on the order; populateValues sets it from the cart's coupon
     * detail (or resets it when there is none), and ShowCouponDialog prefills its input with it.
     */
    String coupon_code = "";
    private static User currentUser;
    private PlatformSettings platformSettings;

    private Gson gson;
    /**
     * When true, OnPreExecute shows and OnPostExecute dismisses the shared progress dialog.
     * Request methods set it to true and nothing in this class sets it back, so once any of them
     * has run in the process the flag stays on, which also covers the later Coupon.Find request.
     */
    private static boolean isLoader;
    /**
     * Static marker of the last coupon action, "apply" or "clear", read by the Order.Breakup
     * success branch to choose the toast and whether the add-coupon title is shown; it starts as
     * "apply".
     */
    static String key_for_coupon = "apply";

    /**
     * Static; holds "0" until an Order.Place response succeeds, then the order_id returned by the
     * server.
     */
    public static String order_id = "0";
    User currentuser;

    private ListView payment_recyclerview;
    private LinearLayout payment_conatiner, paymentLayout;

    private EditText coupon_edittext;
    /**
     * Kept as a field so the Order.Breakup success branch can close it if it is still showing.
     */
    Dialog dealDialog;
    /**
     * Set by initializePaytmPayment; onTransactionResponse reads its order ID, so that callback
     * relies on initializePaytmPayment having run first.
     */
    private Paytm currentPaytm;
    /**
     * Null until a Coupon.Find response arrives; an unsuccessful response makes it an empty list,
     * and the deals dialog treats null and empty the same way.
     */
    private ArrayList<Coupon> couponArrayList;
    /**
     * This class only reads the flag: while it is false, tapping the checkout view for a non-deal
     * catalog shows a prompt instead of sending Order.Validate.
     */
    public static boolean isPaymentSelect;
    /**
     * Coupon detail that was on the order before the latest apply or clear (null if there was
     * none); it is written back into the cart when Order.Breakup reports failure or a request
     * errors while a coupon change is pending.
     */
    static CouponDetail exsisting_coupon_details;
    /**
     * True from an apply or clear until an Order.Breakup response arrives or OnErrorMessage runs;
     * OnErrorMessage uses it to decide whether to roll the coupon back.
     */
    private boolean isCouponPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_summary_screen);
        // The activity field is assigned before AccountDbHelper, the status bar helper and findid
        // run, because each of them receives it as its Context.
        activity = OrderSummaryScreen.this;
        accountDbHelper = new AccountDbHelper(activity);
        gson = new Gson();
        AppCommonFunctions.setStatusBarColor(activity);

        // findid binds views and also loads and renders the cart, so it has to run after
        // setContentView.
        findid();
    }

    /**
     * Binds every view and click listener, loads the cart, user, store and platform settings from
     * CartHelper, renders them through populateValues, builds the payment method list and finally
     * requests the coupons that the deals dialog shows.
     */
    private void findid() {
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        paymentLayout = (LinearLayout) findViewById(R.id.paymentLayout);
        deliver_chargers_btn = (TextView) findViewById(R.id.deliver_chargers_btn);
        coupon_title = (TextView) findViewById(R.id.coupon_title);
        title_text = (TextView) findViewById(R.id.title_text);
        coupon_clear = (TextView) findViewById(R.id.coupon_clear);
        StoreNametextView = (TextView) findViewById(R.id.StoreNametextView);
        discountTextView = (TextView) findViewById(R.id.discountTextView);
        discount_lable = (TextView) findViewById(R.id.discount_lable);
        nameTextView = (TextView) findViewById(R.id.nameTextView);
        TipTextView = (TextView) findViewById(R.id.TipTextView);
        deals_tv = (TextView) findViewById(R.id.deals_tv);
        priceTextView = (TextView) findViewById(R.id.priceTextView);
        price_total_tv = (TextView) findViewById(R.id.price_total_tv);
        specialInstructions = (TextView) findViewById(R.id.specialInstructions);
        pricesubtotalTextView = (TextView) findViewById(R.id.pricesubtotalTextView);
        subTotalAfterDiscountTextView = (TextView) findViewById(R.id.subTotalAfterDiscountTextView);
        mobileTextView = (TextView) findViewById(R.id.mobileTextView);
        addressTextView = (TextView) findViewById(R.id.addressTextView);
        serviceTaxTextView = (TextView) findViewById(R.id.serviceTaxTextView);
        emailTextView = (TextView) findViewById(R.id.emailTextView);
        discountPercentTextView = (TextView) findViewById(R.id.discountPercentTextView);
        deliery_price_text = (TextView) findViewById(R.id.deliery_price_text);
        coupn_code_tv = (TextView) findViewById(R.id.coupn_code_tv);
        payment_conatiner = (LinearLayout) findViewById(R.id.payment_conatiner);
        tax_layout = (RelativeLayout) findViewById(R.id.tax_layout);
        tip_layout = (RelativeLayout) findViewById(R.id.tip_layout);
        back_btn = (RelativeLayout) findViewById(R.id.back_btn);
        delivery_layout = (RelativeLayout) findViewById(R.id.delivery_layout);
        bottom_view = (RelativeLayout) findViewById(R.id.bottom_view);
        discount_layout = (RelativeLayout) findViewById(R.id.discount_layout);
        sideMenuParentView = (RelativeLayout) findViewById(R.id.sideMenuParentView);
        applied_coupon_title1 = (RelativeLayout) findViewById(R.id.applied_coupon_title1);
        LinearLayoutManager mLinearLayoutManager1 = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager mLinearLayoutManager2 = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);

        itemListView = (RecyclerView) findViewById(R.id.itemListView);
        itemListView.setLayoutManager(mLinearLayoutManager1);
        // The item list is given a vertical LinearLayoutManager; fixed size tells the RecyclerView
        // that adapter changes do not alter its own dimensions.
        itemListView.setHasFixedSize(true);

        payment_recyclerview = (ListView) findViewById(R.id.payment_recyclerview);

        checkOutButton = (TextView) findViewById(R.id.checkOutButton);

        editTextView = (TextView) findViewById(R.id.editTextView);
        back_btn.setOnClickListener(this);
        editTextView.setOnClickListener(this);
        coupon_title.setOnClickListener(this);
        coupon_clear.setOnClickListener(this);
        bottom_view.setOnClickListener(this);

        deals_tv.setOnClickListener(this);
        deliver_chargers_btn.setOnClickListener(this);
        title_text.setText(CartHelper.applyOrderLabel("@OrderLabel", activity) + " Summary");

        // A JSONException from any CartHelper call skips the rest of this block, including
        // rendering and the payment list, and shows its message; getCoupon after the block still
        // runs.
        try {
            cart = CartHelper.getCurrentCart(activity);
            currentuser = CartHelper.getCurrentUser(activity);
            store = CartHelper.getCurrentStoreWrapper(activity).getStore();
            platformSettings = CartHelper.getPlatformSetting(activity);
            populateValues(cart);
            // The payment list gets an adapter only when the store has user payment settings with
            // a non-null method list; otherwise the list view stays empty.
            if (store.getUser_payment_settings() != null) {
                List<PaymentMethodSettings> payment_methods_settings = store.getUser_payment_settings().getPayment_methods_settings();
                if (payment_methods_settings != null) {
                    // The platform side is read without a null check, so platform settings are
                    // expected to carry payment settings. Every store entry is compared with every
                    // platform entry, e.g. 4 store methods against 5 platform methods make 20
                    // comparisons.
                    List<PaymentMethodSettings> platform_paymentMethodSettings = platformSettings.getPayment_settings().getPayment_methods_settings();
                    List<PaymentMethodSettings> paymentMethodSettings_list = new ArrayList<>();
                    paymentMethodSettings_list.clear();
                    // keep only the store's methods that the platform also offers with the same enabled state
                    for (int i = 0; i < payment_methods_settings.size(); i++) {
                        for (int j = 0; j < platform_paymentMethodSettings.size(); j++) {
                            // Names are matched ignoring case and the enabled flags must be equal:
                            // a store "card" enabled against a platform "Card" enabled is kept,
                            // enabled against disabled is dropped, and disabled against disabled
                            // is kept. If the platform list names a method twice, the store entry
                            // is added twice.
                            if (payment_methods_settings.get(i).getMethod().equalsIgnoreCase(platform_paymentMethodSettings.get(j).getMethod())) {
                                if (payment_methods_settings.get(i).isEnabled() == platform_paymentMethodSettings.get(j).isEnabled()) {
                                    paymentMethodSettings_list.add(payment_methods_settings.get(i));
                                }
                            }
                        }
                    }
                    // The adapter receives the filtered entries in the store's order, not the
                    // platform's.
                    PaymentAdapter adapter = new PaymentAdapter(activity, R.layout.custom_condiments, paymentMethodSettings_list);
                    payment_recyclerview.setAdapter(adapter);
                    CommonFunctions.setListViewHeightBasedOnChildren(payment_recyclerview);
                }
            }
        } catch (JSONException e) {
            CommonFunctions.showToast(activity, e.getMessage() + "");
        }
        // getCoupon uses the store field loaded above when it builds its search parameters.
        getCoupon();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home case still falls through to super, so the base class also sees the item after
        // back navigation has started.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        super.onPause();
        if (googleApiClient != null) {
            // Auto-management is stopped for this activity before the client is disconnected.
            googleApiClient.stopAutoManage(this);
            googleApiClient.disconnect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The static currentUser is refreshed on every resume; the side menu is then rebuilt
            // with whatever client the static field holds.
            currentUser = CartHelper.getCurrentUser(activity);
            if (googleApiClient == null) {
                googleApiClient = ((Global) getApplication()).getGoogleApiClient(this, this);
            }
        } catch (JSONException e) {
            CommonFunctions.showToast(activity, e.getMessage() + "");
        }
        CartHelper.setSideMenuItemsNew(activity, drawer, googleApiClient, sideMenuParentView);

    }

    /**
     * Rebuilds the side menu exactly as onResume does, without refreshing the user or the Google
     * client.
     */
    public void callSideMenu() {
        CartHelper.setSideMenuItemsNew(activity, drawer, googleApiClient, sideMenuParentView);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide animation and finish run after the default back handling has started closing
        // the screen.
        overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
        this.finish();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Renders one cart onto the screen: payment section visibility, item list, contact details
     * chosen by delivery mode, the price breakup rows and the coupon state. findid calls it with
     * the stored cart, and the Order.Breakup success branch calls it again with the refreshed one.
     */
    private void populateValues(Cart cart) {
        try {
            // The comparison is an exact double check: the payment section is hidden only when
            // net_amount is exactly 0.0 and the mode is cash on delivery; a 0.0 total with any
            // other mode still shows it.
            if (cart.getOrder_details().getBreakup().getNet_amount() == 0.0 && cart.getOrder_details().getPayment_mode() == PaymentMode.CashOnDelivery) {
                paymentLayout.setVisibility(View.GONE);
            } else {
                paymentLayout.setVisibility(View.VISIBLE);
            }

            // These CartHelper reads can throw JSONException, which skips the rest of the contact
            // and store-name rendering; the breakup rows below still run because they sit after
            // this try.
            AddressModel currentAddress = CartHelper.getCurrentAddress(activity);
            User user = CartHelper.getCurrentUser(activity);
            Store store = CartHelper.getCurrentStoreWrapper(activity).getStore();
            List<OrderItem> orderItem = cart.getOrder_details().getItems();
            CartItemsAdapter cartItemsAdapter = new CartItemsAdapter(activity, orderItem, "edit");
            itemListView.setAdapter(cartItemsAdapter);
            int mode = cart.getOrder_details().getDelivery_mode();
            // Pickup and dine-in orders take the email from the user account and the name and
            // phone from the order details, and hide the address; every other mode, delivery
            // included, takes them from the current saved address and shows the order's address
            // text.
            if (mode == DeliveryMode.Pickup || mode == DeliveryMode.Dinein) {
                if (!CommonFunctions.isNullValue(user.getEmail())) {
                    emailTextView.setVisibility(View.VISIBLE);
                    emailTextView.setText(user.getEmail() + "");
                } else {
                    emailTextView.setVisibility(View.GONE);
                }
                // When CommonFunctions.isNullValue flags the name or phone, that view is left as
                // it was, so a refresh keeps the earlier text instead of blanking it.
                if (!CommonFunctions.isNullValue(cart.getOrder_details().getUser_name())) {
                    nameTextView.setText(cart.getOrder_details().getUser_name());
                }
                if (!CommonFunctions.isNullValue(cart.getOrder_details().getUser_phone())) {
                    mobileTextView.setText(cart.getOrder_details().getUser_phone());
                }
                addressTextView.setVisibility(View.GONE);
            } else {
                if (!CommonFunctions.isNullValue(currentAddress.getEmail())) {
                    emailTextView.setVisibility(View.VISIBLE);
                    emailTextView.setText(currentAddress.getEmail() + "");
                } else {
                    emailTextView.setVisibility(View.GONE);
                }
                if (!CommonFunctions.isNullValue(currentAddress.getContact_name())) {
                    nameTextView.setText(currentAddress.getContact_name());
                }
                if (!CommonFunctions.isNullValue(currentAddress.getPhone_number())) {
                    mobileTextView.setText(currentAddress.getPhone_number());
                }
                addressTextView.setVisibility(View.VISIBLE);
                addressTextView.setText(cart.getOrder_details().getUser_address());
            }

            StoreNametextView.setText("(" + store.getName() + ")");
        } catch (JSONException e) {
            CommonFunctions.showToast(activity, e.getMessage() + "");
        }

        // Amounts are shown with String.valueOf on the double, so a net amount of 249.5 renders as
        // the currency symbol plus "249.5" and 250 as the symbol plus "250.0"; price_total_tv
        // shows the same value in parentheses.
        OrderBreakup breakup = cart.getOrder_details().getBreakup();
        priceTextView.setText(platformSettings.getDerived_settings().getCurrency_symbol() + String.valueOf(breakup.getNet_amount()));
        price_total_tv.setText("(" + platformSettings.getDerived_settings().getCurrency_symbol() + String.valueOf(breakup.getNet_amount()) + ")");
        // Optional rows are hidden when their value is exactly zero and shown otherwise.
        if (breakup.getTotal_discount_amount() == 0) {
            discount_layout.setVisibility(View.GONE);
        } else {
            discount_layout.setVisibility(View.VISIBLE);
        }
        if (breakup.getTip_amount() == 0) {
            tip_layout.setVisibility(View.GONE);
        } else {
            tip_layout.setVisibility(View.VISIBLE);
        }

        // Tax visibility follows tax_pct rather than tax_amount, so a non-zero percentage with a
        // zero amount still shows the row.
        if (breakup.getTax_pct() == 0) {
            tax_layout.setVisibility(View.GONE);
        } else {
            tax_layout.setVisibility(View.VISIBLE);
        }
        // The delivery row appears only for delivery orders with non-zero charges; inside it, the
        // info button appears only when the store has distance-wise charges, the same list its
        // click handler passes to CartHelper.showDeliveryCharges.
        if (cart.getOrder_details().getDelivery_mode() == DeliveryMode.Delivery) {
            if (breakup.getDelivery_charges_amount() == 0) {
                delivery_layout.setVisibility(View.GONE);
            } else {
                delivery_layout.setVisibility(View.VISIBLE);
                // Reads the store field loaded in findid, not the local store read earlier in this
                // method.
                if (this.store.getOrder_types().getDelivery_settings().getDelivery_distance_wise_charges() != null) {
                    deliver_chargers_btn.setVisibility(View.VISIBLE);
                } else {
                    deliver_chargers_btn.setVisibility(View.GONE);
                }
                deliery_price_text.setText(platformSettings.getDerived_settings().getCurrency_symbol() + String.valueOf(breakup.getDelivery_charges_amount()));
            }
        } else {
            delivery_layout.setVisibility(View.GONE);
        }
        //for special instruction
        if (cart.getOrder_details().getInstructions().equalsIgnoreCase("")) {
            // getInstructions is called without a null check, so the order details are expected to
            // carry a non-null string; an empty one hides the line, any other value is shown after
            // the "Instructions : " prefix.
            specialInstructions.setVisibility(View.GONE);
        } else {
            specialInstructions.setText("Instructions : " + cart.getOrder_details().getInstructions());
        }

        // coupon coading
        if (cart.getOrder_details().getCoupon_detail() != null) {
            // With a coupon on the order the applied-coupon row replaces the add-coupon title, and
            // the code goes into coupon_code and the discount label, e.g. "Discount(SAVE10) :".
            applied_coupon_title1.setVisibility(View.VISIBLE);
            coupon_title.setVisibility(View.GONE);
            coupon_code = cart.getOrder_details().getCoupon_detail().getCoupon_code().toString();
            discount_lable.setText("Discount(" + coupon_code + ") :");
            coupn_code_tv.setText(coupon_code);
        } else {
            // Without a coupon the applied row is hidden and coupon_code reset, while coupon_title
            // visibility is left alone; the Order.Breakup success branch sets it after a clear.
            discount_lable.setText("Discount :");
            applied_coupon_title1.setVisibility(View.GONE);
            coupon_code = "";
        }

        // The delivery amount text is written here for every mode, even when its row is hidden.
        deliery_price_text.setText(platformSettings.getDerived_settings().getCurrency_symbol() + String.valueOf(breakup.getDelivery_charges_amount()));
        pricesubtotalTextView.setText(platformSettings.getDerived_settings().getCurrency_symbol() + String.valueOf(breakup.getItems_total_amount()));
        discountTextView.setText("-" + platformSettings.getDerived_settings().getCurrency_symbol() + String.valueOf(breakup.getTotal_discount_amount()));
        // The percentage is concatenated before String.valueOf, so 12.5 shows as "(12.5%)".
        discountPercentTextView.setText("(" + String.valueOf(breakup.getTotal_discount_pct() + "%)"));
        TipTextView.setText(platformSettings.getDerived_settings().getCurrency_symbol() + String.valueOf(breakup.getTip_amount()));
        serviceTaxTextView.setText(platformSettings.getDerived_settings().getCurrency_symbol() + String.valueOf(breakup.getTax_amount()));

    }

    /**
     * Single click handler for the views registered in findid, dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.editTextView:
                // Opens the delivery address screen with empty "key" and "back_key" extras;
                // onResume does not call populateValues, so the summary is rendered again only
                // when this activity is created anew.
                startActivity(new Intent(activity, DeliveryAddressActvity.class).putExtra("key", "").putExtra("back_key", ""));
                break;
            case R.id.bottom_view:
                // A catalog row type equal to "Deal" (ignoring case) skips the payment-selection
                // check; any other type needs isPaymentSelect before Order.Validate is sent.
                if (AppConstants.StoreCatalogRowItemType.equalsIgnoreCase("Deal")) {
                    ValidateOrder();
                } else if (isPaymentSelect) {
                    ValidateOrder();

                } else {
                    CommonFunctions.showToast(activity, "Please select payment method");
                }
                break;

            case R.id.coupon_clear:
                try {
                    // Clearing records the current coupon for rollback, removes it from the stored
                    // cart and then asks the server for a fresh breakup; if that call fails, the
                    // old coupon is written back.
                    key_for_coupon = "clear";
                    Cart cart = CartHelper.getCurrentCart(activity);
                    OrderDetail order_details = cart.getOrder_details();
                    exsisting_coupon_details = order_details.getCoupon_detail();
                    isCouponPending = true;
                    order_details.setCoupon_detail(null);
                    cart.setOrder_details(order_details);
                    // The cart is saved before the request because orderBreakAsync reads the order
                    // details back from CartHelper rather than taking them as a parameter.
                    CartHelper.setCurrentCart(cart, activity);
                    BreakupConfig config = new BreakupConfig();
                    config.setSilent(false);
                    String configJson = new Gson().toJson(config);
                    orderBreakAsync(configJson);
                } catch (JSONException e) {
                    CommonFunctions.showToast(activity, e.getMessage() + "");
                } catch (IOException e) {
                    CommonFunctions.showToast(activity, e.getMessage() + "");
                }
                break;
            case R.id.coupon_title:
                ShowCouponDialog(activity);
                break;
            case R.id.deals_tv:
                showDealsDialog();
                break;
            case R.id.deliver_chargers_btn:
                // Passes the store's distance-wise delivery charges to CartHelper for display; the
                // button is visible only when these are non-null.
                CartHelper.showDeliveryCharges(activity, store.getOrder_types().getDelivery_settings().getDelivery_distance_wise_charges());
                break;
            default:
                break;
        }
    }

    /**
     * Builds the coupon entry dialog: the field is prefilled with the applied code, a clear icon
     * shows while the field has text, and Apply hands the trimmed code to ApplyCoupons and closes
     * the dialog. Since the dialog is not cancelable, neither an outside touch nor the back key
     * closes it; only its back icon, its clear-coupons view or a successful Apply do.
     */
    private void ShowCouponDialog(final Activity context) {
        CommonFunctions.showKeyboard(context);
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.coupondialoge);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        final EditText coupon_edittext = (EditText) dialog.findViewById(R.id.coupon_edittext1);
        TextView storeName=(TextView)dialog.findViewById(R.id.storeName);
        storeName.setText("("+store.getName()+")");
        coupon_edittext.setText(coupon_code);
        RelativeLayout applyCoupons = (RelativeLayout) dialog.findViewById(R.id.applycuoupontextview);
        RelativeLayout clearCoupons = (RelativeLayout) dialog.findViewById(R.id.clearcuoupontextview);
        RelativeLayout clear_rev = (RelativeLayout) dialog.findViewById(R.id.clear_rev);
        // Empties only the text field; a coupon already applied to the order stays.
        clear_rev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonFunctions.hideKeyboard(context);
                coupon_edittext.setText("");
            }
        });
        coupon_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon follows the text length: visible from one character up, hidden
                // when the field is empty.
                if (s.length() >= 1) {
                    clear_rev.setVisibility(View.VISIBLE);
                } else {
                    clear_rev.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ImageView backImageView=(ImageView)dialog.findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Only closes the dialog; removing an applied coupon goes through the coupon_clear view on
        // the summary.
        clearCoupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        applyCoupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty check uses the untrimmed text, so input made only of spaces passes it
                // and ApplyCoupons receives the trimmed, empty code.
                if (coupon_edittext.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(context, "Please enter coupon code", Toast.LENGTH_SHORT).show();
                } else {
                    // isLoader is set here before ApplyCoupons, and orderBreakAsync sets it again.
                    isLoader = true;
                    CommonFunctions.hideKeyboard(context);
                    ApplyCoupons(coupon_edittext.getText().toString().trim());
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Saves the previous coupon for rollback, puts a new CouponDetail holding only the entered
     * code on the stored order, then asks the server to recompute the breakup; the server's
     * response decides whether the coupon stays.
     */
    public void ApplyCoupons(String coupon_code) {
        // The marker is set before anything else, so even a failed apply leaves it at "apply".
        key_for_coupon = "apply";

        try {
            Cart cart = CartHelper.getCurrentCart(activity);
            OrderDetail order_details = cart.getOrder_details();
            // The snapshot has to be taken before setCoupon_detail replaces it; the failure branch
            // of Order.Breakup and OnErrorMessage restore exactly this object.
            exsisting_coupon_details = order_details.getCoupon_detail();
            isCouponPending = true;
            CouponDetail detail = new CouponDetail();
            detail.setCoupon_code(coupon_code);
            order_details.setCoupon_detail(detail);
            cart.setOrder_details(order_details);
            // Saved before the request because orderBreakAsync serialises the order details it
            // reads back from CartHelper.
            CartHelper.setCurrentCart(cart, activity);
            BreakupConfig config1 = new BreakupConfig();
            config1.setSilent(false);
            String configJson = new Gson().toJson(config1);
            orderBreakAsync(configJson);
        } catch (JSONException e) {
            CommonFunctions.showToast(activity, e.getMessage() + "");
        } catch (IOException e) {
            CommonFunctions.showToast(activity, e.getMessage() + "");
        }
    }

    /**
     * Posts the stored order details and the given config JSON to Order.Breakup; the response is
     * handled in the Order.Breakup branch of OnPostExecute. Offline it only shows a toast, and a
     * pending coupon flag stays set until a later Breakup response or error.
     */
    public void orderBreakAsync(String configJson) {
        isLoader = true;
        if (Util.isNetWorking(activity)) {
            try {
                Cart cart = CartHelper.getCurrentCart(activity);
                OrderDetail order_details = cart.getOrder_details();
                // The order details are serialised with Gson into the "order_details" parameter,
                // next to the default parameters from CartHelper.
                String orderDetailsJson = new Gson().toJson(order_details);

                Hashtable<String, String> defaultParameters = CartHelper.getDefaultParameters(activity);
                Hashtable<String, String> params = new Hashtable<>();
                params.put("order_details", orderDetailsJson);
                params.put("config", configJson);
                final String URL = "/mart/api/execute?op=Order.Breakup";
                CommonAsyncTask task = new CommonAsyncTask(params, defaultParameters, URL, AppConstants.AppBaseURL, this);
                task.execute();
            } catch (JSONException e) {
                CommonFunctions.showToast(activity, e.getMessage() + "");
            }
        } else {
            Toast.makeText(activity, "" + activity.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * First checkout step: posts the stored order details with a non-silent config to
     * Order.Validate; OnPostExecute then stores the validated details and either places the order
     * directly or starts a payment.
     */
    private void ValidateOrder() {
        try {

            isLoader = true;
            Cart cart = CartHelper.getCurrentCart(activity);
            OrderDetail order_details = cart.getOrder_details();
            // The cart read and serialisation happen before the network check, so they also run
            // when offline.
            String orderDetailsJson = new Gson().toJson(order_details);

            if (Util.isNetWorking(activity)) {
                BreakupConfig config = new BreakupConfig();
                config.setSilent(false);
                String configJson = new Gson().toJson(config);
                Hashtable<String, String> defaultParameters = CartHelper.getDefaultParameters(activity);
                Hashtable<String, String> params = new Hashtable<>();
                params.put("order_details", orderDetailsJson);
                params.put("config", configJson);
                final String URL = "/mart/api/execute?op=Order.Validate";
                CommonAsyncTask task = new CommonAsyncTask(params, defaultParameters, URL, AppConstants.AppBaseURL, this);
                task.execute();
            } else {
                Toast.makeText(activity, "" + activity.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            CommonFunctions.showToast(activity, e.getMessage() + "");
        }
    }

    /**
     * Final checkout step: posts the stored order details, including any payment_auth_token
     * written by a payment callback, to Order.Place without a config parameter. It is reached from
     * the cash-on-delivery branch of validation, onPaymentSuccess and a successful Paytm
     * validation.
     */
    private void sendata() {
        try {
            isLoader = true;
            Cart cart = CartHelper.getCurrentCart(activity);
            OrderDetail order_details = cart.getOrder_details();
            String orderDetailsJson = new Gson().toJson(order_details);
            if (Util.isNetWorking(activity)) {
                Hashtable<String, String> defaultParameters = CartHelper.getDefaultParameters(activity);
                Hashtable<String, String> params = new Hashtable<>();

                params.put("order_details", orderDetailsJson);
                final String URL = "/mart/api/execute?op=Order.Place";
                CommonAsyncTask task = new CommonAsyncTask(params, defaultParameters, URL, AppConstants.AppBaseURL, this);
                task.execute();
            } else {
                Toast.makeText(activity, "" + activity.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            CommonFunctions.showToast(activity, e.getMessage() + "");
        }
    }

    @Override
    public Context getContext() {
        // CommonAsyncTask gets the static activity as its Context.
        return activity;
    }

    @Override
    public void OnPreExecute() {
        // The shared progress dialog is shown only while isLoader is true.
        if (isLoader)
            AppCommonFunctions.showDialog(activity);
    }

    /**
     * Dispatches each response by its operation path, compared with the URL strings the request
     * methods give CommonAsyncTask; Order.Place is matched with equals and the others ignoring
     * case. A response whose operation matches none of them only dismisses the dialog.
     */
    @Override
    public void OnPostExecute(String operation, JSONObject result) {
        // Dismissal also depends on isLoader, matching OnPreExecute, so a request started while it
        // was false has no dialog to close.
        if (isLoader)
            AppCommonFunctions.dismissDialog();
        if (operation.equals("/mart/api/execute?op=Order.Place")) {

            Log.i("Json Object", result.toString());

            try {
                // Success is read with getString and compared to "true", which matches a JSON
                // boolean true as well as the string.
                if (result.getString("success").equals("true")) {
                    JSONObject data = result.getJSONObject("data");
                    // The placed order's id is kept in the static order_id field.
                    order_id = data.getString("order_id");

                    // A fresh OrderDetail is rebuilt field by field from the response; fields not
                    // copied below keep their default values in the saved cart.
                    OrderDetail orderDetail = new OrderDetail();
                    JSONObject order_details = data.getJSONObject("order_details");
                    // Each item object is mapped to OrderItem with Gson; getJSONArray throws if
                    // "items" is absent, which ends this branch before the cart is touched.
                    JSONArray itemsArray = order_details.getJSONArray("items");
                    List<OrderItem> itemList = new ArrayList<>();

                    for (int i = 0; i < itemsArray.length(); i++) {
                        JSONObject orderItem = itemsArray.getJSONObject(i);
                        itemList.add(new Gson().fromJson(orderItem.toString(), OrderItem.class));

                    }
                    orderDetail.setItems(itemList);

                    String name = order_details.getString("user_name");
                    String user_phone = order_details.getString("user_phone");
                    // getString, getInt and getDouble throw JSONException for absent keys, and
                    // getInt and getDouble also for non-numeric values, so every field read here
                    // is required, coupon_detail alone being checked with has. Any failure is
                    // caught below and shown as a toast, leaving the cart and the screen
                    // unchanged.
                    int user_address_id = order_details.getInt("user_address_id");
                    double user_address_latitude = order_details.getDouble("user_address_latitude");
                    double user_address_longitude = order_details.getDouble("user_address_longitude");
                    String user_address = order_details.getString("user_address");
                    String user_apartment_number = order_details.getString("user_apartment_number");
                    int num_people = order_details.getInt("num_people");
                    String instructions = order_details.getString("instructions");
                    String payment_auth_token = order_details.getString("payment_auth_token");

                    if (order_details.has("coupon_detail")) {
                        JSONObject coupon_detail = order_details.getJSONObject("coupon_detail");
                        // Uses the gson field created in onCreate.
                        CouponDetail couponDetail = gson.fromJson(coupon_detail.toString(), CouponDetail.class);
                        orderDetail.setCoupon_detail(couponDetail);
                    }
                    orderDetail.setUser_name(name);
                    orderDetail.setUser_phone(user_phone);
                    orderDetail.setUser_address_id(user_address_id);
                    orderDetail.setUser_address_latitude(user_address_latitude);
                    orderDetail.setUser_address_longitude(user_address_longitude);
                    orderDetail.setUser_address(user_address);
                    orderDetail.setUser_apartment_number(user_apartment_number);
                    orderDetail.setNum_people(num_people);
                    orderDetail.setInstructions(instructions);
                    orderDetail.setPayment_auth_token(payment_auth_token);

                    String session_id = order_details.getString("session_id");
                    int store_id = order_details.getInt("store_id");
                    int delivery_mode = order_details.getInt("delivery_mode");
                    int payment_mode = order_details.getInt("payment_mode");
                    String payment_method = order_details.getString("payment_method");

                    JSONObject breakup = order_details.getJSONObject("breakup");

                    // items_total_amount and net_amount are read as strings and converted with
                    // Double.parseDouble further down, so "249.50" becomes 249.5; a non-numeric
                    // string throws NumberFormatException, which the generic catch turns into a
                    // toast.
                    String items_total_amount = breakup.getString("items_total_amount");
                    double items_total_discountable_amount = breakup.getDouble("items_total_discountable_amount");

                    double store_discount_pct = breakup.getDouble("store_discount_pct");
                    double effective_store_discount_pct = breakup.getDouble("effective_store_discount_pct");
                    double store_discount_amount = breakup.getDouble("store_discount_amount");

                    double platform_discount_pct = breakup.getDouble("platform_discount_pct");
                    double effective_platform_discount_pct = breakup.getDouble("effective_platform_discount_pct");
                    double platform_discount_amount = breakup.getDouble("platform_discount_amount");

                    double total_discount_pct = breakup.getDouble("total_discount_pct");
                    double total_discount_amount = breakup.getDouble("total_discount_amount");

                    double delivery_charges_amount = breakup.getDouble("delivery_charges_amount");

                    double tip_pct = breakup.getDouble("tip_pct");
                    double tip_amount = breakup.getDouble("tip_amount");

                    double tax_pct = breakup.getDouble("tax_pct");
                    double tax_amount = breakup.getDouble("tax_amount");

                    double platform_commission_pct = breakup.getDouble("platform_commission_pct");
                    double platform_commission_amount = breakup.getDouble("platform_commission_amount");

                    double payment_mode_processing_fee_formula = breakup.getDouble("payment_mode_processing_fee_formula");
                    double payment_mode_processing_fee_amount = breakup.getDouble("payment_mode_processing_fee_amount");

                    double store_amount = breakup.getDouble("store_amount");
                    double net_platform_amount = breakup.getDouble("net_platform_amount");
                    double net_store_amount = breakup.getDouble("net_store_amount");

                    double net_amount_due_to_store = breakup.getDouble("net_amount_due_to_store");
                    double net_amount_due_to_platform = breakup.getDouble("net_amount_due_to_platform");
                    double net_amount_due = breakup.getDouble("net_amount_due");

                    String net_amount = breakup.getString("net_amount");
                    orderDetail.setSession_id(session_id);
                    orderDetail.setStore_id(store_id);
                    orderDetail.setDelivery_mode(delivery_mode);
                    orderDetail.setPayment_mode(payment_mode);
                    orderDetail.setPayment_method(payment_method);

                    OrderBreakup orderBreakup = new OrderBreakup();
                    orderBreakup.setItems_total_amount(Double.parseDouble(items_total_amount));
                    orderBreakup.setItems_total_discountable_amount(items_total_discountable_amount);

                    orderBreakup.setStore_discount_pct(store_discount_pct);
                    orderBreakup.setEffective_store_discount_pct(effective_store_discount_pct);
                    orderBreakup.setStore_discount_amount(store_discount_amount);

                    orderBreakup.setPlatform_discount_pct(platform_discount_pct);
                    orderBreakup.setEffective_platform_discount_pct(effective_platform_discount_pct);
                    orderBreakup.setPlatform_discount_amount(platform_discount_amount);

                    orderBreakup.setTotal_discount_pct(total_discount_pct);
                    orderBreakup.setTotal_discount_amount(total_discount_amount);

                    orderBreakup.setDelivery_charges_amount(delivery_charges_amount);

                    orderBreakup.setTip_pct(tip_pct);
                    orderBreakup.setTip_amount(tip_amount);

                    orderBreakup.setTax_pct(tax_pct);
                    orderBreakup.setTax_amount(tax_amount);

                    orderBreakup.setPlatform_commission_pct(platform_commission_pct);
                    orderBreakup.setPlatform_commission_amount(platform_commission_amount);

                    orderBreakup.setPayment_mode_processing_fee_formula(payment_mode_processing_fee_formula);
                    orderBreakup.setPayment_mode_processing_fee_amount(payment_mode_processing_fee_amount);

                    orderBreakup.setStore_amount(store_amount);
                    orderBreakup.setNet_platform_amount(net_platform_amount);
                    orderBreakup.setNet_store_amount(net_store_amount);

                    orderBreakup.setNet_amount_due_to_store(net_amount_due_to_store);
                    orderBreakup.setNet_amount_due_to_platform(net_amount_due_to_platform);
                    orderBreakup.setNet_amount_due(net_amount_due);

                    orderBreakup.setNet_amount(Double.parseDouble(net_amount));

                    orderDetail.setBreakup(orderBreakup);

                    // The rebuilt details replace the order in the stored cart only after every
                    // field has been read.
                    Cart cart = CartHelper.getCurrentCart(activity);
                    cart.setOrder_details(orderDetail);
                    CartHelper.setCurrentCart(cart, activity);

                    Util.setDeliveryAddress(activity, "");
                    Util.setUserNameAddress(activity, "");

                    // The success screen is started and this activity finished, so going back from
                    // the success screen does not return to this summary.
                    startActivity(new Intent(OrderSummaryScreen.this, OrderSuccesfulActivity.class));
                    finish();

                } else {
                    // On failure the server's message is shown when present, otherwise a generic
                    // toast; the other branches follow the same pattern.
                    if (result.has("message")) {
                        String message = result.getString("message");
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "An error occurred, please try later.", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                CommonFunctions.showToast(activity, e.getMessage() + "");
            } catch (IOException e) {
                CommonFunctions.showToast(activity, e.getMessage() + "");
            } catch (Exception e) {
                CommonFunctions.showToast(activity, e.getMessage() + "");
            }
        } else if (operation.equalsIgnoreCase("/mart/api/execute?op=Order.Breakup")) {
            // The pending flag is cleared as soon as any Breakup response arrives, success or not,
            // so OnErrorMessage no longer rolls back this change.
            isCouponPending = false;
            try {
                if (result.getString("success").equalsIgnoreCase("true")) {
                    JSONObject resultJSONObject = result.getJSONObject("data");
                    try {
                        // The deals dialog is closed only on a successful breakup; after a failure
                        // it stays open.
                        if (dealDialog != null && dealDialog.isShowing())
                            dealDialog.dismiss();
                        Cart cart = CartHelper.getCurrentCart(activity);
                        Gson gson = new Gson();
                        // The whole "data" object is mapped onto OrderDetail, so the server's
                        // breakup and coupon detail replace the local ones.
                        OrderDetail orderDetail = gson.fromJson(resultJSONObject.toString(), OrderDetail.class);
                        cart.setOrder_details(orderDetail);
                        CartHelper.setCurrentCart(cart, activity);
                        // The cart is read back from CartHelper after saving, and that copy is
                        // what populateValues renders.
                        Cart c = CartHelper.getCurrentCart(activity);
                        // key_for_coupon, set by ApplyCoupons or the coupon_clear handler, picks
                        // the toast and the add-coupon title state.
                        if (key_for_coupon.equalsIgnoreCase("apply")) {
                            coupon_title.setVisibility(View.GONE);
                            Toast.makeText(activity, "Coupon applied successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            coupon_title.setVisibility(View.VISIBLE);
                            Toast.makeText(activity, "Coupon cleared successfully", Toast.LENGTH_SHORT).show();
                        }

                        populateValues(c);
                    } catch (IOException e) {
                        CommonFunctions.showToast(activity, e.getMessage() + "");
                    }
                } else {
                    // restore the coupon that was in place before the failed attempt
                    Cart cart = CartHelper.getCurrentCart(activity);
                    OrderDetail order_details = cart.getOrder_details();
                    order_details.setCoupon_detail(exsisting_coupon_details);
                    cart.setOrder_details(order_details);
                    CartHelper.setCurrentCart(cart, activity);
                    if (result.has("message")) {
                        String message = result.getString("message");
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "An error occurred, please try later.", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                CommonFunctions.showToast(activity, e.getMessage() + "");
            }
        } else if (operation.equalsIgnoreCase("/mart/api/execute?op=Order.Validate")) {
            try {
                if (result.getString("success").equalsIgnoreCase("true")) {
                    JSONObject resultJSONObject = result.getJSONObject("data");
                    try {
                        Cart cart = CartHelper.getCurrentCart(activity);
                        Gson gson = new Gson();
                        // The validated details from the server replace the stored order before
                        // the payment decision, so the payment and placement steps that follow
                        // send the server's version.
                        OrderDetail orderDetail = gson.fromJson(resultJSONObject.toString(), OrderDetail.class);
                        cart.setOrder_details(orderDetail);

                        CartHelper.setCurrentCart(cart, activity);
                        Cart c = CartHelper.getCurrentCart(activity);

                        // Cash on delivery places the order at once. Card orders branch on the
                        // static PaymentAdapter.select_payment_method: "Pay Online" opens Razorpay
                        // Checkout, "Paytm" starts the checksum request, and anything else shows a
                        // toast; any other payment mode leads to no further step.
                        if (orderDetail.getPayment_mode() == PaymentMode.CashOnDelivery) {
                            try {
                                Cart cart_validate = CartHelper.getCurrentCart(activity);
                                OrderDetail order_details = cart_validate.getOrder_details();
                                cart_validate.setOrder_details(order_details);
                                CartHelper.setCurrentCart(cart_validate, activity);
                            } catch (Exception e) {
                                Log.e("Execpiton", "Exception in onPaymentSuccess", e);
                            }
                            sendata();
                        } else if (orderDetail.getPayment_mode() == PaymentMode.Card) {
                            // The method names are compared ignoring case, and each branch checks
                            // the network again before starting its payment.
                            if (PaymentAdapter.select_payment_method.equalsIgnoreCase("Pay Online")) {
                                if (Util.isNetWorking(activity)) {
                                    startPayment();
                                } else {
                                    Toast.makeText(activity, "" + activity.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                                }
                            } else if (PaymentAdapter.select_payment_method.equalsIgnoreCase("Paytm")) {
                                if (CommonFunctions.isNetWorking(activity)) {
                                    generatePaytmChecksum();
                                } else {
                                    CommonFunctions.showToast(activity, "" + getString(R.string.internet_error));
                                }
                            } else {

                                CommonFunctions.showToast(activity, "This option not available");
                            }
                        }
                    } catch (IOException e) {
                        CommonFunctions.showToast(activity, e.getMessage() + "");
                    }
                } else {
                    if (result.has("message")) {
                        String message = result.getString("message");
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "An error occurred, please try later.", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                CommonFunctions.showToast(activity, e.getMessage() + "");
            }
        } else if (operation.equalsIgnoreCase("/mart/api/execute?op=Paytm.GenerateChecksum")) {
            try {
                // Here success is read with getBoolean, which in org.json accepts a JSON boolean
                // or the strings "true" and "false" in any case; any other value throws and is
                // caught below.
                if (result.getBoolean("success")) {
                    JSONObject data = result.getJSONObject("data");
                    // All nine Paytm fields are required keys of "data"; the checksum is also
                    // passed separately to initializePaytmPayment.
                    Paytm paytm = new Paytm();
                    paytm.setmId(data.getString("MID"));
                    paytm.setOrderId(data.getString("ORDER_ID"));
                    paytm.setCustId(data.getString("CUST_ID"));
                    paytm.setIndustryTypeId(data.getString("INDUSTRY_TYPE_ID"));
                    paytm.setChannelId(data.getString("CHANNEL_ID"));
                    paytm.setTxnAmount(data.getString("TXN_AMOUNT"));
                    paytm.setWebsite(data.getString("WEBSITE"));
                    paytm.setChecksumHash(data.getString("CHECKSUMHASH"));
                    paytm.setCallBackUrl(data.getString("CALLBACK_URL"));

                    initializePaytmPayment(data.getString("CHECKSUMHASH"), paytm);

                } else {
                    if (result.has("message")) {
                        CommonFunctions.showToast(activity, result.getString("message") + "");
                    } else
                        CommonFunctions.showToast(activity, "Please try again");
                }
            } catch (Exception e) {
                CommonFunctions.showToast(activity, e.getMessage() + "");
            }
        } else if (operation.equalsIgnoreCase("/mart/api/execute?op=Paytm.ValidateTransaction")) {
            try {
                if (result.getBoolean("success")) {
                    // The success toast is shown before the order details are parsed, so a parsing
                    // failure below still follows that toast with an error message.
                    CommonFunctions.showToast(activity, "Payment successfully done.");
                    JSONObject resultJSONObject = result.getJSONObject("data");

                    Cart cart = CartHelper.getCurrentCart(activity);
                    Gson gson = new Gson();
                    // The server's order details replace the stored order, and the order is then
                    // placed from that version.
                    OrderDetail orderDetail = gson.fromJson(resultJSONObject.toString(), OrderDetail.class);
                    cart.setOrder_details(orderDetail);
                    CartHelper.setCurrentCart(cart, activity);

                    sendata();
                } else {
                    if (result.has("message")) {
                        CommonFunctions.showToast(activity, result.getString("message") + "");
                    } else
                        CommonFunctions.showToast(activity, "please try again, invalid payment");
                }
            } catch (Exception e) {
                CommonFunctions.showToast(activity, e.getMessage() + "");
            }
        } else if (operation.equalsIgnoreCase("/mart/api/execute?op=Coupon.Find")) {
            JSONArray resultJSONArray = null;
            try {
                if (result.getBoolean("success")) {
                    // Each successful response replaces the list with a new one; an exception
                    // while reading an entry leaves the entries parsed so far in place.
                    couponArrayList = new ArrayList<>();
                    resultJSONArray = result.getJSONArray("data");
                    if (resultJSONArray.length() > 0) {
                        couponArrayList.clear();
                        for (int i = 0; i < resultJSONArray.length(); i++) {
                            JSONObject jsonObject = resultJSONArray.getJSONObject(i);
                            Coupon coupon = new Coupon();
                            // Only mart_coupon_id, coupon_code and description are read from each
                            // entry, and all three are required.
                            coupon.setMart_coupon_id(jsonObject.getInt("mart_coupon_id"));
                            coupon.setCoupon_code(jsonObject.getString("coupon_code"));
                            coupon.setDescription(jsonObject.getString("description"));
                            couponArrayList.add(coupon);
                        }
                    }
                } else {
                    couponArrayList = new ArrayList<>();
                }
            } catch (Exception e) {
                CommonFunctions.showToast(activity, e.getMessage() + "");
            }
        }
    }

    /**
     * Posts the stored order details to Paytm.GenerateChecksum; its branch in OnPostExecute builds
     * a Paytm object from the response and starts the SDK transaction.
     */
    private void generatePaytmChecksum() {
        try {
            isLoader = true;

            Cart cart = CartHelper.getCurrentCart(activity);
            OrderDetail order_details = cart.getOrder_details();
            cart.setOrder_details(order_details);
            CartHelper.setCurrentCart(cart, activity);
            String orderDetailsJson = new Gson().toJson(order_details);

            if (Util.isNetWorking(activity)) {
                Hashtable<String, String> defaultParameters = CartHelper.getDefaultParameters(activity);
                Hashtable<String, String> params = new Hashtable<>();
                params.put("order_details", orderDetailsJson);
                final String URL = "/mart/api/execute?op=Paytm.GenerateChecksum";
                CommonAsyncTask task = new CommonAsyncTask(params, defaultParameters, URL, AppConstants.AppBaseURL, this);
                task.execute();
            } else {
                Toast.makeText(activity, "" + activity.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            CommonFunctions.showToast(activity, e.getMessage() + "");
        } catch (IOException e) {
            CommonFunctions.showToast(activity, e.getMessage() + "");
        }
    }


    /**
     * Runs when a request fails: it always dismisses the progress dialog, whatever isLoader holds,
     * writes exsisting_coupon_details back when a coupon change is pending, and shows the error
     * text. The rollback happens whichever request failed, as long as isCouponPending is set.
     */
    @Override
    public void OnErrorMessage(String errorMessage) {
        AppCommonFunctions.dismissDialog();
        if (isCouponPending) {
            isCouponPending = false;
            try {
                Cart cart = CartHelper.getCurrentCart(activity);
                OrderDetail order_details = cart.getOrder_details();
                order_details.setCoupon_detail(exsisting_coupon_details);
                cart.setOrder_details(order_details);
                CartHelper.setCurrentCart(cart, activity);
            } catch (JSONException e) {
                CommonFunctions.showToast(activity, e.getMessage() + "");
            } catch (IOException e) {
                CommonFunctions.showToast(activity, e.getMessage() + "");
            }
        }
        CommonFunctions.showToast(activity, errorMessage + "");
    }

    /**
     * Opens Razorpay Checkout with the site name, a fixed "INR" currency, the amount on screen and
     * email or phone prefill; the outcome arrives in onPaymentSuccess or onPaymentError. Any
     * exception, including a failed amount parse, is only logged, so the user sees no message.
     */
    public void startPayment() {
        final Checkout co = new Checkout();

        // The app icon is set on the checkout before the options are built.
        co.setImage(R.mipmap.app_icon);

        try {
            Cart cart = CartHelper.getCurrentCart(this);
            User user = CartHelper.getCurrentUser(this);
            AddressModel currentAddress = CartHelper.getCurrentAddress(this);

            JSONObject options = new JSONObject();
            options.put("name", platformSettings.getDerived_settings().getSite_name());
            options.put("description", "Pay online");
            // The currency is fixed here, while the symbol on screen comes from the platform
            // settings.
            options.put("currency", "INR");
            String amount = "";
            String mobileNumber = "";
            String mail = "";
            // Only pickup takes the contact details from the user account; dine-in and delivery
            // use the current address, whereas populateValues treats pickup and dine-in alike.
            if (cart.getOrder_details().getDelivery_mode() == DeliveryMode.Pickup) {
                mail = user.getEmail();
                mobileNumber = user.getField_phone_number();
            } else {
                mail = currentAddress.getEmail();
                mobileNumber = currentAddress.getPhone_number();
            }
            // The amount comes from the total label written by populateValues, with the currency
            // symbol removed, so it reflects the last rendered breakup rather than the cart as
            // stored now.
            amount = priceTextView.getText().toString().replace(platformSettings.getDerived_settings().getCurrency_symbol(), "");
            // Converted to subunits and rounded to the nearest subunit. For example, "249.5"
            // becomes 24950.
            options.put("amount", (int) Math.round(Double.parseDouble(amount) * 100));        //pass amount in currency subunits

            JSONObject preFill = new JSONObject();
            // Prefill keys are added only for values that CommonFunctions.isNullValue does not
            // flag, so "prefill" can be an empty object.
            if (!CommonFunctions.isNullValue(mail)) {
                preFill.put("email", mail);
            }
            if (!CommonFunctions.isNullValue(mobileNumber)) {
                preFill.put("contact", mobileNumber);
            }
            options.put("prefill", preFill);
            // The checkout opens with this activity as host, which is also the
            // PaymentResultListener that receives the result.
            co.open(this, options);
        } catch (Exception e) {
            Log.e("Exception", "Error in starting Razorpay Checkout", e);
        }
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        try {
            Toast.makeText(this, "Payment Successful", Toast.LENGTH_SHORT).show();
            Cart cart = CartHelper.getCurrentCart(activity);
            OrderDetail order_details = cart.getOrder_details();
            order_details.setPayment_auth_token(razorpayPaymentID);
            cart.setOrder_details(order_details);
            CartHelper.setCurrentCart(cart, activity);
            sendata();
        } catch (Exception e) {
            Log.e("Execpiton", "Exception in onPaymentSuccess", e);
        }
    }

    @Override
    public void onPaymentError(int code, String response) {
        try {
            Toast.makeText(this, "Payment cancelled by user.", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("error", "Exception in onPaymentError", e);
        }
    }

    /**
     * Builds the Paytm order parameters from the checksum response and starts the SDK transaction,
     * using the production or staging service according to the platform's Paytm live flag; results
     * come back through the PaytmPaymentTransactionCallback methods below.
     */
    private void initializePaytmPayment(String checksumHash, Paytm currentPaytm) {
        try {
            this.currentPaytm = currentPaytm;
            PaytmPGService Service;

            if (platformSettings.getPaytm_settings().isIs_live()) {
                Service = PaytmPGService.getProductionService();
            } else {
                Service = PaytmPGService.getStagingService();
            }

            // The parameter names are the same keys that were read from the GenerateChecksum
            // response, so the values are forwarded as received.
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("MID", currentPaytm.getmId());
            paramMap.put("ORDER_ID", currentPaytm.getOrderId());
            paramMap.put("CUST_ID", currentPaytm.getCustId());
            paramMap.put("CHANNEL_ID", currentPaytm.getChannelId());
            paramMap.put("TXN_AMOUNT", currentPaytm.getTxnAmount());
            paramMap.put("WEBSITE", currentPaytm.getWebsite());
            paramMap.put("CALLBACK_URL", currentPaytm.getCallBackUrl());
            paramMap.put("CHECKSUMHASH", checksumHash);
            paramMap.put("INDUSTRY_TYPE_ID", currentPaytm.getIndustryTypeId());
            PaytmOrder Order = new PaytmOrder(paramMap);
            Service.initialize(Order, null);
            // start payment service call here
            Service.startPaymentTransaction(this, true, true, this);
        } catch (Exception e) {
            CommonFunctions.showToast(activity, e.getMessage() + "");
            CommonFunctions.showToast(activity, e.getMessage() + "");
        }
    }

    @Override
    public void onTransactionResponse(Bundle bundle) {
        // A missing TXNID, or the literal text "null", counts as a failed payment; otherwise the
        // ID becomes the payment_auth_token and the order is sent to Paytm.ValidateTransaction
        // with the Paytm order ID as payment_id.
        String paytmTransactionToken = bundle.getString("TXNID");
        if (paytmTransactionToken != null && !paytmTransactionToken.equalsIgnoreCase("null")) {
            try {
                Cart cart = CartHelper.getCurrentCart(activity);
                OrderDetail order_details = cart.getOrder_details();
                order_details.setPayment_auth_token(paytmTransactionToken);
                cart.setOrder_details(order_details);
                CartHelper.setCurrentCart(cart, activity);

                String orderDetailsJson = new Gson().toJson(order_details);

                if (Util.isNetWorking(activity)) {
                    // Here isLoader is set only after the network check passes.
                    isLoader = true;
                    Hashtable<String, String> defaultParameters = CartHelper.getDefaultParameters(activity);
                    Hashtable<String, String> params = new Hashtable<>();
                    params.put("order_details", orderDetailsJson);
                    // Reads currentPaytm, which initializePaytmPayment set before starting the
                    // transaction.
                    params.put("payment_id", currentPaytm.getOrderId());

                    final String URL = "/mart/api/execute?op=Paytm.ValidateTransaction";
                    CommonAsyncTask task = new CommonAsyncTask(params, defaultParameters, URL, AppConstants.AppBaseURL, this);
                    task.execute();
                } else {
                    Toast.makeText(activity, "" + activity.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                CommonFunctions.showToast(activity, e.getMessage() + "");
            } catch (IOException e) {
                CommonFunctions.showToast(activity, e.getMessage() + "");
            }
        } else {
            CommonFunctions.showToast(activity, "Payment not successful, please try again");
        }
    }

    @Override
    public void networkNotAvailable() {
        // This and the remaining Paytm callbacks only show a toast; none of them changes the cart.
        CommonFunctions.showToast(activity, "" + getString(R.string.internet_error));
    }

    @Override
    public void clientAuthenticationFailed(String s) {
        CommonFunctions.showToast(activity, "Authentication Issue:-" + s);
    }

    @Override
    public void someUIErrorOccurred(String s) {
        CommonFunctions.showToast(activity, "UI Issue Occurred:-" + s);
    }

    @Override
    public void onErrorLoadingWebPage(int i, String s, String s1) {
        // The error code and both strings are not included in the message.
        CommonFunctions.showToast(activity, "page loading issue:-");
    }

    @Override
    public void onBackPressedCancelTransaction() {
        CommonFunctions.showToast(activity, "Payment Cancelled");
    }

    @Override
    public void onTransactionCancel(String s, Bundle bundle) {
        CommonFunctions.showToast(activity, "Cancel transaction");

    }

    /**
     * Opens a non-cancelable dialog that first lists the store's deals, with a second tab listing
     * the coupons fetched by getCoupon. The current tab is tracked only by the title text, "Deals"
     * or "Coupons".
     */
    private void showDealsDialog() {

        dealDialog = new Dialog(this);
        dealDialog.setContentView(R.layout.deals_dialog_detail_page);
        dealDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dealDialog.setCancelable(false);

        TextView openCloseTextView = (TextView) dealDialog.findViewById(R.id.openCloseTextView);
        TextView title = (TextView) dealDialog.findViewById(R.id.title);
        TextView no_data_found = (TextView) dealDialog.findViewById(R.id.no_data_found);
        TextView deals_text = (TextView) dealDialog.findViewById(R.id.deals_text);
        TextView coupon_text = (TextView) dealDialog.findViewById(R.id.coupon_text);
        TextView store_title = (TextView) dealDialog.findViewById(R.id.store_title);

        ImageView cancelImageView = (ImageView) dealDialog.findViewById(R.id.cancelImageView);

        RecyclerView recyclerView = (RecyclerView) dealDialog.findViewById(R.id.recyclerView);
        // A grid with one column, which lays the entries out as a single vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 1);
        recyclerView.setLayoutManager(gridLayoutManager);

        store_title.setText("(" + store.getName() + ")");

        store.getDeals();
        title.setText("" + "Deals");

        // A null or empty deal list hides the list and shows "No deals available" instead.
        if (store.getDeals() != null) {
            if (store.getDeals().size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(new DealsDetailsAdapter(activity, store.getDeals()));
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
                dealDialog.dismiss();
            }
        });
        openCloseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealDialog.dismiss();
            }
        });
        deals_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap switches tabs according to the title: from Deals to Coupons, otherwise
                // back to Deals, restyling both tab views to match.
                if (title.getText().toString().equalsIgnoreCase("Deals")) {
                    title.setText("Coupons");

                    deals_text.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
                    deals_text.setTextColor(ContextCompat.getColor(activity, R.color.text_dark_gray));
                    coupon_text.setBackgroundColor(ContextCompat.getColor(activity, R.color.orange2));
                    coupon_text.setTextColor(ContextCompat.getColor(activity, R.color.white));

                    // Coupons come from couponArrayList; while Coupon.Find has not answered it is
                    // null and the empty message is shown.
                    if (couponArrayList != null && couponArrayList.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        CouponAdapter adapter = new CouponAdapter(activity, couponArrayList, "apply");
                        recyclerView.setAdapter(adapter);
                        no_data_found.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        no_data_found.setVisibility(View.VISIBLE);
                        no_data_found.setText("No coupons available");
                    }
                } else {
                    title.setText("Deals");
                    deals_text.setBackgroundColor(ContextCompat.getColor(activity, R.color.orange2));
                    deals_text.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    coupon_text.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
                    coupon_text.setTextColor(ContextCompat.getColor(activity, R.color.text_dark_gray));
                    if (store.getDeals() != null) {
                        if (store.getDeals().size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            DealsDetailsAdapter adapter = new DealsDetailsAdapter(activity, store.getDeals());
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
        // Uses the same toggle as deals_text, so each tap switches to the other tab whichever of
        // the two views is tapped.
        coupon_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (title.getText().toString().equalsIgnoreCase("Deals")) {
                    deals_text.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
                    deals_text.setTextColor(ContextCompat.getColor(activity, R.color.text_dark_gray));
                    coupon_text.setBackgroundColor(ContextCompat.getColor(activity, R.color.orange2));
                    coupon_text.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    title.setText("Coupons");
                    if (couponArrayList != null && couponArrayList.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        CouponAdapter adapter = new CouponAdapter(activity, couponArrayList, "apply");
                        recyclerView.setAdapter(adapter);
                        no_data_found.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        no_data_found.setVisibility(View.VISIBLE);
                        no_data_found.setText("No coupons available");
                    }

                } else {
                    title.setText("Deals");
                    deals_text.setBackgroundColor(ContextCompat.getColor(activity, R.color.orange2));
                    deals_text.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    coupon_text.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
                    coupon_text.setTextColor(ContextCompat.getColor(activity, R.color.text_dark_gray));
                    if (store.getDeals() != null) {
                        if (store.getDeals().size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            DealsDetailsAdapter adapter = new DealsDetailsAdapter(activity, store.getDeals());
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
        dealDialog.show();
    }

    /**
     * Requests the coupon list used by the deals dialog; without network it returns without a
     * message and couponArrayList keeps its previous value.
     */
    private void getCoupon() {
        if (CommonFunctions.isNetWorking(activity)) {
            Hashtable<String, String> params = new Hashtable<String, String>();
            CouponParams couponParams = new CouponParams();
            // When AppConstants.ShowStoreDetailOnStartup is true the search uses the store set id
            // with store_id 0; otherwise it uses the current store's id.
            if (AppConstants.ShowStoreDetailOnStartup) {
                couponParams.setStore_set_id(AppConstants.storeSetId);
                couponParams.setStore_id(0);
            } else {
                couponParams.setStore_id(store.getStore_id());
            }
            params.put("search_params", new Gson().toJson(couponParams));
            Hashtable<String, String> defaultParameters = CartHelper.getDefaultParameters(activity);

            final String URL = "/mart/api/execute?op=Coupon.Find";
            CommonAsyncTask task = new CommonAsyncTask(params, defaultParameters, URL, AppConstants.AppBaseURL, this);
            // No isLoader change here, so whether this request shows the progress dialog depends
            // on the flag's current static value.
            task.execute();
        }
    }

    @Override
    public Fragment getFragment() {
        // Returns null because this activity itself answers the IAsyncTask callbacks.
        return null;
    }
}
