/*
 * Shows one order's details and lets the viewer act on it according to their role. The actions are
 * confirming, completing or cancelling the order, rating it or deleting the review, refunding the
 * payment, blocking or unblocking the buyer, flagging it as a test order, or repeating it into a
 * fresh cart. onCreate binds the views and then either fetches the order by the ID stored in
 * shared preferences or takes the order held statically by MyOrderAdapter; both paths end in
 * setValues, which fills the screen and then applies role and status rules. Each server call is a
 * CommonAsyncTask that reports back through the IAsyncTask callbacks, and OnPostExecute branches
 * on the request path to handle each reply. The handlers and replies share mOrder, currentOrderID
 * and the dialog fields, so actions that read mOrder rely on setValues having run first.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Orders;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Controller.IAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Controller.ParserHelper;
import tech.eltavel.mart.android.app.common.MVC.Controller.asyncTask.ComonAsyncTaskFiles.CommonAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Model.Cart.Cart;
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.CatalogItem;
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.SearchParams;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.CancelReasons;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.Order;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.OrderDetail;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.OrderItem;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.OrderStatus;
import tech.eltavel.mart.android.app.common.MVC.Model.Payment.PaymentMode;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.DeliveryMode;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreWrapper;
import tech.eltavel.mart.android.app.common.MVC.Model.User;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper.AccountDbHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.CartItemsAdapter;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.MyOrderAdapter;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.ReasonsAdapter;
import tech.eltavel.mart.android.app.user.MVC.Model.Cart.PartnerCart;
import tech.eltavel.mart.android.app.user.MVC.Model.Order.PartnerOrderDetail;
import tech.eltavel.mart.android.app.user.MVC.View.fragment.MyOrderFragment;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Account.SignInActivity;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Account.SplashActivity;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Cart.CartScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.ContainerScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Partner.TakeOrderScreen;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.application.Global;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;
import tech.eltavel.mart.android.app.user.utils.ApplicationConstants;

/**
 * Acts as the click listener for every view registered in assignIDs and as the callback target for
 * every CommonAsyncTask it starts. The tasks are told apart in OnPostExecute by the request path
 * string passed at creation.
 */
public class OrderDetailsActivity extends AppCompatActivity implements View.OnClickListener, IAsyncTask, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Public static, so each new instance's assignIDs overwrites it with that instance's view. It
     * is shown only when CartHelper.isPlatformOrPatnerOrDelivery reports false for the current
     * user.
     */
    public static TextView repeatOrderBtn;
    /**
     * Handed, together with googleApiClient and sideMenuParentView, to
     * CartHelper.setSideMenuItemsNew on every resume.
     */
    public static DrawerLayout drawer;
    /**
     * Public static like repeatOrderBtn. Its click opens the distance-wise delivery charge table
     * of the order's store.
     */
    public static TextView deliver_chargers_btn;
    /**
     * Static, so it outlives a single activity instance. onResume fetches it from the Global
     * application only while it is null, and onPause stops auto-management and disconnects it but
     * keeps the reference, so later resumes reuse the same client object.
     */
    public static GoogleApiClient googleApiClient;
    /**
     * The activity itself, used as the Context for every helper call and returned to
     * CommonAsyncTask through getContext.
     */
    private Activity mActivity;
    private AccountDbHelper accountDbHelper;
    /**
     * Loaded in assignIDs and reloaded on every onResume. setValues and setPermissionToUser call
     * its getters directly, so an order can only be rendered once a user has been loaded.
     */
    private User currentUser = null;
    /**
     * Supplies the currency symbol that setValues prefixes to every amount shown on screen.
     */
    private PlatformSettings platformSetting = null;

    private TextView orderIdTextView;
    private TextView StoreNametextView;
    private TextView usernameTextView;
    private TextView contactTextView;
    private TextView confirmordettextview;
    private TextView cancelordettextview;
    private TextView ordertypetextview;
    private TextView deliveryfeevaluetexxtview;
    private TextView reviewButton;
    private TextView title_text;
    private TextView methodeTextView;
    private TextView tipvaluetexxtview;
    private TextView taxvaluetexxtview;
    private TextView subtotalvaluetexxtview;
    private TextView discountvaluetexxtview;
    private TextView priceTextView;
    private TextView discountTextView;
    private TextView orderInstructionTextView;
    private TextView timeTextView;
    /**
     * Shows the remaining cancellation window as "(mm:ss)" while the countdown in setOrderStatus
     * runs.
     */
    private TextView timmer_textview;
    private TextView rating_review_tv;
    private TextView addressTextView;
    private TextView cartIdTextView;
    private TextView paymentIdTextView;
    private TextView statusTextView;

    private RecyclerView itemListView;
    private RecyclerView reason_lv;

    /**
     * Cancel entry for authenticated customers. setOrderStatus shows it only inside the
     * three-minute window, and the countdown's onFinish hides it.
     */
    private LinearLayout cancel_linear;
    private LinearLayout rating_container;
    private LinearLayout ids_layout;
    /**
     * Holds the confirm/cancel actions. Its visibility is first set from the role in
     * setPermissionToUser and then overridden by the status branch in setOrderStatus, because that
     * method runs last.
     */
    private LinearLayout cancelConfirmLlayout;

    /**
     * Toggles blockUnblockLayout open and closed. Each action inside that layout closes it again
     * before asking for confirmation.
     */
    private RelativeLayout setting_btn;
    private RelativeLayout markTestOption;
    private RelativeLayout blockUserOption;
    private RelativeLayout unblockUserOption;
    private RelativeLayout back_btn;
    private RelativeLayout cancelOption;
    private RelativeLayout tip_layout;
    private RelativeLayout discountlayout;
    private RelativeLayout delivery_fees_layout;
    private RelativeLayout rating_layout;
    private RelativeLayout sideMenuParentView;
    private RelativeLayout tax_layout;

    private ImageView delete_review;
    /**
     * star_1 to star_5 belong to the rating dialog and are rebound each time showRatingPopUp
     * builds a new dialog. rating_star1 to rating_star5 below show the saved rating on the main
     * screen.
     */
    private ImageView star_1;
    private ImageView star_2;
    private ImageView star_3;
    private ImageView star_4;
    private ImageView star_5;
    private ImageView rating_star1;
    private ImageView rating_star2;
    private ImageView rating_star3;
    private ImageView rating_star4;
    private ImageView rating_star5;

    private TextView blockUser;
    private TextView martkTest;
    private TextView unblockUser;
    private Dialog confirmationDialog;
    private Dialog cancel_resason_dailog;
    private Dialog ratingDialog;
    private Dialog refundDialog;
    /**
     * The order on screen. setValues assigns it, the Order.Rate and Order.DeleteRate replies
     * change its rating fields in place, and most actions read its store, payment and user IDs
     * from it.
     */
    private Order mOrder;

    /**
     * Rebuilt from the user's role names each time setValues runs with a user who has roles.
     */
    private List<String> roleList;
    /**
     * Intent extra "key". When CommonFunctions.isNullValue reports it empty, a back press first
     * runs backRedirect before finishing.
     */
    private String key;
    /**
     * Kept as a field so the Order.Rate reply can read back the text that was submitted.
     */
    private EditText ratingEditText;
    private TextView refund_button;
    /**
     * Sent as order_id in every order-scoped request. It is read from shared preferences, or, when
     * none is stored, taken from MyOrderAdapter.order.
     */
    private String currentOrderID;
    private Gson gson;
    private LinearLayout blockUnblockLayout;

    /**
     * Replaced with a fresh list on each successful cancellation-reasons reply.
     */
    private List<CancelReasons> cancelReasonsList;
    /**
     * reason_text and reason_comments are captured when the cancellation dialog is submitted. The
     * id and reason text actually sent by CancelOrder come from the static fields of
     * ReasonsAdapter.
     */
    private String reason_text = "";
    private String reason_id = "";
    private String reason_comments = "";
    /**
     * Set to true when the cancellation countdown finishes. From then on, submitting the cancel
     * dialog shows a toast and dismisses instead of calling CancelOrder; nothing in this class
     * sets it back to false.
     */
    private boolean isTimeout = false;
    /**
     * At most one countdown runs at a time. An existing timer is cancelled before a new one
     * replaces it, and onDestroy cancels it so its ticks stop touching this activity's views.
     */
    private CountDownTimer cancelTimer;
    /**
     * Zero means no star chosen. setRating stores the choice, the submit handler refuses zero, and
     * the Order.Rate reply copies the value into mOrder.
     */
    private int selected_rating = 0;
    /**
     * reasonString and refund_amount are filled by the refund dialog's submit handler and read by
     * refundApiCall. The amount stays as the typed string.
     */
    private String reasonString = "";
    private String refund_amount = "";
    /**
     * Loaded in assignIDs. Its search params are copied into the partner cart built by
     * setOrderDetailInPartnerCart.
     */
    private Cart currentCart;
    /**
     * Screen height in pixels, read once in onCreate.
     */
    private int deviceHieght = 0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        mActivity = this;
        // DisplayMetrics is filled by the default display, and heightPixels gives the usable
        // height for the current orientation.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        deviceHieght = dm.heightPixels;
        accountDbHelper = new AccountDbHelper(mActivity);
        AppCommonFunctions.setStatusBarColor(mActivity);
        gson = new Gson();
        assignIDs();
    }

    /**
     * Binds views, registers listeners, loads the stored settings, user, order ID and cart, and
     * then picks where the order comes from. A stored order ID triggers Order.GetOrderByOrderId,
     * which reaches setValues in OnPostExecute; no stored ID renders MyOrderAdapter.order at once.
     */
    private void assignIDs() {
        // Read before anything else so that onBackPressed knows whether this screen was opened
        // with a caller key.
        key = getIntent().getStringExtra("key");
        deliver_chargers_btn = (TextView) findViewById(R.id.deliver_chargers_btn);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        orderIdTextView = (TextView) findViewById(R.id.orderIdTextView);
        StoreNametextView = (TextView) findViewById(R.id.StoreNametextView);
        discountTextView = (TextView) findViewById(R.id.discountTextView);
        statusTextView = (TextView) findViewById(R.id.statusTextView);
        refund_button = (TextView) findViewById(R.id.refund_button);
        ordertypetextview = (TextView) findViewById(R.id.ordertypetextview);
        methodeTextView = (TextView) findViewById(R.id.methodeTextView);
        confirmordettextview = (TextView) findViewById(R.id.confirmordettextview);
        reviewButton = (TextView) findViewById(R.id.reviewButton);
        cancelordettextview = (TextView) findViewById(R.id.cancelordettextview);
        usernameTextView = (TextView) findViewById(R.id.usernameTextView);
        contactTextView = (TextView) findViewById(R.id.contactTextView);
        title_text = (TextView) findViewById(R.id.title_text);
        addressTextView = (TextView) findViewById(R.id.addressTextView);
        subtotalvaluetexxtview = (TextView) findViewById(R.id.subtotalvaluetexxtview);
        discountvaluetexxtview = (TextView) findViewById(R.id.discountvaluetexxtview);
        taxvaluetexxtview = (TextView) findViewById(R.id.taxvaluetexxtview);
        deliveryfeevaluetexxtview = (TextView) findViewById(R.id.deliveryfeevaluetexxtview);
        priceTextView = (TextView) findViewById(R.id.priceTextView);
        orderInstructionTextView = (TextView) findViewById(R.id.orderInstructionTextView);
        timeTextView = (TextView) findViewById(R.id.TimeTextView);
        timmer_textview = (TextView) findViewById(R.id.timmer_textview);
        rating_review_tv = (TextView) findViewById(R.id.rating_review_tv);
        tipvaluetexxtview = (TextView) findViewById(R.id.tipvaluetexxtview);
        cartIdTextView = (TextView) findViewById(R.id.cartIdTextView);
        paymentIdTextView = (TextView) findViewById(R.id.paymentIdTextView);
        repeatOrderBtn = (TextView) findViewById(R.id.repeatOrderBtn);
        delete_review = (ImageView) findViewById(R.id.delete_review);
        rating_star1 = (ImageView) findViewById(R.id.rating_star1);
        rating_star2 = (ImageView) findViewById(R.id.rating_star2);
        rating_star3 = (ImageView) findViewById(R.id.rating_star3);
        rating_star4 = (ImageView) findViewById(R.id.rating_star4);
        rating_star5 = (ImageView) findViewById(R.id.rating_star5);
        itemListView = (RecyclerView) findViewById(R.id.itemListView);
        cancelConfirmLlayout = (LinearLayout) findViewById(R.id.cancelConfirmLlayout);
        cancel_linear = (LinearLayout) findViewById(R.id.cancel_linear);
        blockUnblockLayout = (LinearLayout) findViewById(R.id.blockUnblockLayout);
        rating_container = (LinearLayout) findViewById(R.id.rating_container);
        ids_layout = (LinearLayout) findViewById(R.id.ids_layout);
        discountlayout = (RelativeLayout) findViewById(R.id.discountlayout);
        sideMenuParentView = (RelativeLayout) findViewById(R.id.sideMenuParentView);
        tax_layout = (RelativeLayout) findViewById(R.id.tax_layout);
        rating_layout = (RelativeLayout) findViewById(R.id.rating_layout);
        delivery_fees_layout = (RelativeLayout) findViewById(R.id.delivery_fees_layout);
        back_btn = (RelativeLayout) findViewById(R.id.back_btn);
        tip_layout = (RelativeLayout) findViewById(R.id.tip_layout);
        setting_btn = (RelativeLayout) findViewById(R.id.setting_btn);
        blockUserOption = (RelativeLayout) findViewById(R.id.blockUserOption);
        unblockUserOption = (RelativeLayout) findViewById(R.id.unblockUserOption);
        markTestOption = (RelativeLayout) findViewById(R.id.markTestOption);
        cancelOption = (RelativeLayout) findViewById(R.id.cancelOption);
        blockUser = (TextView) findViewById(R.id.blockUser);
        unblockUser = (TextView) findViewById(R.id.unblockUser);
        martkTest = (TextView) findViewById(R.id.martkTest);
        discountlayout = (RelativeLayout) findViewById(R.id.discountlayout);
        delivery_fees_layout = (RelativeLayout) findViewById(R.id.delivery_fees_layout);

        // Every registered view routes to onClick, which dispatches on the view ID.
        confirmordettextview.setOnClickListener(this);
        cancel_linear.setOnClickListener(this);
        cancelordettextview.setOnClickListener(this);
        reviewButton.setOnClickListener(this);
        blockUserOption.setOnClickListener(this);
        unblockUserOption.setOnClickListener(this);
        delete_review.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        markTestOption.setOnClickListener(this);
        cancelOption.setOnClickListener(this);
        refund_button.setOnClickListener(this);
        setting_btn.setOnClickListener(this);
        deliver_chargers_btn.setOnClickListener(this);
        repeatOrderBtn.setOnClickListener(this);

        // This label is compared word for word in onClick to choose between the confirm and
        // complete prompts. setOrderStatus replaces it with "Complete ..." for confirmed orders
        // seen by platform users.
        confirmordettextview.setText("Confirm " + CartHelper.applyOrderLabel("@OrderLabel", mActivity));

        // These four reads run in order, so a JSONException leaves every later field at its
        // previous value, which is null on first creation. Only the stack trace is printed.
        try {
            platformSetting = CartHelper.getPlatformSetting(mActivity);
            currentUser = CartHelper.getCurrentUser(mActivity);
            currentOrderID = SharedPrefrencesHelper.getCurrentOrderID(mActivity);
            currentCart = CartHelper.getCurrentCart(mActivity);
            // Only viewers who are not platform, partner or delivery users get the repeat-order
            // button.
            if (!CartHelper.isPlatformOrPatnerOrDelivery(mActivity)) {
                repeatOrderBtn.setVisibility(View.VISIBLE);
            } else {
                repeatOrderBtn.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Three cases. A stored order ID with a user and a network starts the fetch, with no
        // network only a toast shows, and no user opens sign-in with key "myOrder". With no stored
        // ID the order already held by MyOrderAdapter is used directly.
        if (!CommonFunctions.isNullValue(currentOrderID)) {
            if (currentUser != null) {
                if (CommonFunctions.isNetWorking(mActivity)) {
                    Hashtable<String, String> defHT = CartHelper.getDefaultParameters(mActivity);

                    Hashtable<String, String> dataHT = new Hashtable<String, String>();
                    dataHT.put("order_id", currentOrderID);

                    // The reply arrives in OnPostExecute under this path; that handler clears the
                    // stored order ID and calls setValues.
                    CommonAsyncTask orderTask = new CommonAsyncTask(dataHT, defHT, "/mart/api/execute?op=Order.GetOrderByOrderId", AppConstants.AppBaseURL, OrderDetailsActivity.this);
                    orderTask.execute();
                } else {
                    CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
                }
            } else {
                // The sign-in screen gets key "myOrder", and this activity stays open underneath
                // it.
                startActivity(new Intent(mActivity, SignInActivity.class).putExtra("key", "myOrder"));
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            }
        } else {
            // Reads the static order last chosen in MyOrderAdapter, so this path depends on that
            // adapter having set it before the screen opened.
            currentOrderID = String.valueOf(MyOrderAdapter.order.getOrder_id());
            setValues(MyOrderAdapter.order);
        }

        // Deliverers never get the cancel-order button. setValues does not touch this view, so the
        // choice holds on both loading paths.
        if (CartHelper.isDeliverer(mActivity)) {
            cancelordettextview.setVisibility(View.GONE);
        } else {
            cancelordettextview.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (googleApiClient != null) {
            googleApiClient.stopAutoManage(OrderDetailsActivity.this);
            googleApiClient.disconnect();
        }
    }

    @Override
    protected void onDestroy() {
        if (cancelTimer != null) {
            cancelTimer.cancel();
            cancelTimer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            currentUser = CartHelper.getCurrentUser(mActivity);
            if (googleApiClient == null) {
                Global global = (Global) getApplication();
                googleApiClient = global.getGoogleApiClient(this, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CartHelper.setSideMenuItemsNew(mActivity, drawer, googleApiClient, sideMenuParentView);
    }

    /**
     * Stores the order and fills every section. Role and status rules come first, then IDs and
     * test label, coupon, rating, refund button, payment mode, instructions, the amount rows,
     * delivery mode, time, store name, delivery fee and the item list.
     */
    private void setValues(Order order) {
        this.mOrder = order;

        // A user with role names gets the role-driven layout from setPermissionToUser. A user
        // without roles gets the customer layout set here, with review, timer and cancel option
        // visible and confirm, delete-review, settings and IDs hidden.
        if (currentUser.getRole_names() != null) {
            // Rebuilt from scratch on each call, so roles from an earlier render do not carry
            // over.
            roleList = new ArrayList<>();
            roleList.clear();
            for (int i = 0; i < currentUser.getRole_names().length; i++) {
                roleList.add(currentUser.getRole_names()[i]);
            }
            setPermissionToUser(this.mOrder);
        } else {
            reviewButton.setVisibility(View.VISIBLE);
            timmer_textview.setVisibility(View.VISIBLE);
            cancelConfirmLlayout.setVisibility(View.VISIBLE);
            cancelOption.setVisibility(View.VISIBLE);
            confirmordettextview.setVisibility(View.GONE);
            delete_review.setVisibility(View.GONE);
            setting_btn.setVisibility(View.GONE);
            ids_layout.setVisibility(View.GONE);
            setOrderStatus(this.mOrder);
        }

        cartIdTextView.setText(this.mOrder.getCart_id());

        // A missing payment ID is shown as "0" so the IDs row never shows an empty value.
        if (!CommonFunctions.isNullValue(this.mOrder.getPayment_id())) {
            paymentIdTextView.setText(this.mOrder.getPayment_id());
        } else {
            paymentIdTextView.setText("0");
        }

        // Is_test holds "0" for a normal order. The label set here is the one onClick compares
        // against "Mark as test" to pick the prompt.
        if (this.mOrder.getIs_test().equalsIgnoreCase("0")) {
            martkTest.setText("Mark as test");
        } else {
            martkTest.setText("Unmark as test");
        }

        // With a coupon the label names its code, for example "Discount(SAVE10):"; without one it
        // reads "Discount:".
        if (this.mOrder.getOrder_details().getCoupon_detail() != null) {
            discountTextView.setText("Discount(" + this.mOrder.getOrder_details().getCoupon_detail().getCoupon_code() + "):");
        } else {
            discountTextView.setText("Discount:");
        }

        // A rating of 0 means no rating, so the rating row is hidden. Any other value is drawn
        // with setRating2.
        if (order.getUser_rating() != 0) {
            setRating2(order.getUser_rating());
        } else {
            rating_layout.setVisibility(View.GONE);
        }

        // Refunds are offered only to platform users and only for orders not paid cash on
        // delivery.
        if (CartHelper.isPlatform(mActivity)) {
            if (this.mOrder.getOrder_details().getPayment_mode() != PaymentMode.CashOnDelivery) {
                refund_button.setVisibility(View.VISIBLE);
            } else {
                refund_button.setVisibility(View.GONE);
            }
        } else {
            refund_button.setVisibility(View.GONE);
        }

        if (!CommonFunctions.isNullValue(order.getUser_rating_comments())) {
            // Comments are sent through escapeJava when rated, so unescapeJava turns stored escape
            // sequences back into characters. The following replace calls turn any remaining
            // backslash-n or backslash-r text pairs into line breaks, so a carriage return is also
            // shown as a new line.
            String unscapedtext = StringEscapeUtils.unescapeJava(order.getUser_rating_comments());
            String replacedStr = unscapedtext.replace("\\n", "\n").replace("\\r", "\n").replace("(\\\\r)?\\\\n", "\n");
            rating_review_tv.setText(replacedStr);
        } else {
            rating_review_tv.setText("");
        }

        methodeTextView.setText(OrderDetail.getPaymentModeStr(order.getOrder_details()));

        // Null or empty instructions hide the row. Non-empty ones only set the text, prefixed
        // "Special Instruction:", and leave visibility as the layout defines it.
        String orderInstructionStr = order.getOrder_details().getInstructions();
        if (orderInstructionStr == null || orderInstructionStr.equalsIgnoreCase("")) {
            orderInstructionTextView.setVisibility(View.GONE);
        } else {
            orderInstructionTextView.setText("Special Instruction:" + orderInstructionStr);
        }

        // A zero tip hides its row. Otherwise the double is printed with String.valueOf after the
        // currency symbol, so 2.5 shows as "2.5" and 10 as "10.0".
        double tipAmt = order.getOrder_details().getBreakup().getTip_amount();
        if (tipAmt != 0) {
            tip_layout.setVisibility(View.VISIBLE);
            tipvaluetexxtview.setText(platformSetting.getDerived_settings().getCurrency_symbol() + String.valueOf(tipAmt));
        } else
            tip_layout.setVisibility(View.GONE);

        double taxAmt = order.getOrder_details().getBreakup().getTax_amount();
        if (taxAmt != 0) {
            tax_layout.setVisibility(View.VISIBLE);
            taxvaluetexxtview.setText(platformSetting.getDerived_settings().getCurrency_symbol() + String.valueOf(taxAmt));
        } else {
            tax_layout.setVisibility(View.GONE);
        }

        // A zero subtotal leaves the field's existing text, because there is no else branch to
        // clear it.
        double items_total_amount = order.getOrder_details().getBreakup().getItems_total_amount();
        if (items_total_amount != 0)
            subtotalvaluetexxtview.setText(platformSetting.getDerived_settings().getCurrency_symbol() + String.valueOf(items_total_amount));


        // Shown with a leading minus before the symbol, so a discount of 5.0 reads "-" + symbol +
        // "5.0". Zero hides the row.
        double discountAmt = order.getOrder_details().getBreakup().getTotal_discount_amount();
        if (discountAmt != 0) {
            discountlayout.setVisibility(View.VISIBLE);
            discountvaluetexxtview.setText("-" + platformSetting.getDerived_settings().getCurrency_symbol() + String.valueOf(discountAmt));
        } else
            discountlayout.setVisibility(View.GONE);

        // Only Delivery shows the address view. Pickup and Dine-in hide it but still set its text,
        // and a mode matching none of the three leaves these views and the order type label as
        // they were.
        int deliveryMode = order.getOrder_details().getDelivery_mode();
        if (deliveryMode == DeliveryMode.Delivery) {
            addressTextView.setVisibility(View.VISIBLE);
            contactTextView.setVisibility(View.VISIBLE);
            usernameTextView.setVisibility(View.VISIBLE);

            usernameTextView.setText(order.getOrder_details().getUser_name());
            contactTextView.setText(order.getOrder_details().getUser_phone());
            addressTextView.setText(order.getOrder_details().getUser_address());
            ordertypetextview.setText("Delivery");

        } else if (deliveryMode == DeliveryMode.Pickup) {
            addressTextView.setVisibility(View.GONE);
            contactTextView.setVisibility(View.VISIBLE);
            usernameTextView.setVisibility(View.VISIBLE);

            usernameTextView.setText(order.getOrder_details().getUser_name());
            contactTextView.setText(order.getOrder_details().getUser_phone());
            addressTextView.setText(order.getOrder_details().getUser_address());
            ordertypetextview.setText("Pickup/Take away");
        } else if (deliveryMode == DeliveryMode.Dinein) {
            addressTextView.setVisibility(View.GONE);
            contactTextView.setVisibility(View.VISIBLE);
            usernameTextView.setVisibility(View.VISIBLE);

            usernameTextView.setText(order.getOrder_details().getUser_name());
            contactTextView.setText(order.getOrder_details().getUser_phone());
            addressTextView.setText(order.getOrder_details().getUser_address());
            ordertypetextview.setText("Dine-in");
        }

        // The formatted creation time is converted by CommonFunctions.getDateFormate. When it is
        // null-valued the time view keeps its layout text.
        if (!CommonFunctions.isNullValue(order.getDerived_fields().getCreated_time_formatted())) {
            String updatedStr = CommonFunctions.getDateFormate(order.getDerived_fields().getCreated_time_formatted());
            timeTextView.setText(updatedStr);
        }

        // The order ID appears twice: in the ID field and in the toolbar title as "Order ID 123".
        orderIdTextView.setText(String.valueOf(order.getOrder_id()));
        title_text.setText("Order ID "+String.valueOf(order.getOrder_id()));
        // The net amount is the headline price, printed the same way as the other amounts.
        priceTextView.setText(platformSetting.getDerived_settings().getCurrency_symbol() + String.valueOf(order.getOrder_details().getBreakup().getNet_amount()));

        // The city is appended, as "(Store,City)", only when a city exists and the viewer is not
        // an authenticated user. Otherwise only "(Store)" is shown.
        if (!CommonFunctions.isNullValue(mOrder.getStore().getCity())) {
            if (!CartHelper.isAuthenticatedUser(mActivity)) {
                StoreNametextView.setText("(" + order.getStore().getName() + "," + mOrder.getStore().getCity() + ")");
            } else {
                StoreNametextView.setText("(" + order.getStore().getName() + ")");
            }
        } else {
            StoreNametextView.setText("(" + order.getStore().getName() + ")");
        }

        // The delivery fee row appears only for delivery orders with a charge above zero. In both
        // branches shown here the distance-wise charges button stays hidden.
        if (order.getOrder_details().getDelivery_mode() == DeliveryMode.Delivery) {
            if (order.getOrder_details().getBreakup().getDelivery_charges_amount() > 0) {
                delivery_fees_layout.setVisibility(View.VISIBLE);
                if (mOrder.getStore().getOrder_types().getDelivery_settings().getDelivery_distance_wise_charges() != null) {
                    deliver_chargers_btn.setVisibility(View.GONE);
                } else {
                    deliver_chargers_btn.setVisibility(View.GONE);
                }
                deliveryfeevaluetexxtview.setText(platformSetting.getDerived_settings().getCurrency_symbol() + String.valueOf(order.getOrder_details().getBreakup().getDelivery_charges_amount()));
            } else {
                delivery_fees_layout.setVisibility(View.GONE);
            }
        } else {
            delivery_fees_layout.setVisibility(View.GONE);
        }

        // The item list uses CartItemsAdapter in "edit" mode over the order's items. Nested
        // scrolling is turned off so the list scrolls with the surrounding page instead of on its
        // own.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        itemListView.setLayoutManager(layoutManager);
        itemListView.setHasFixedSize(true);
        CartItemsAdapter itemsAdapter = new CartItemsAdapter(mActivity, order.getOrder_details().getItems(), "edit");
        itemListView.setAdapter(itemsAdapter);
        itemListView.setNestedScrollingEnabled(false);
    }

    /**
     * Roles are checked in a fixed order: platform, then partner, then deliverer, so a user
     * holding several roles gets the first match. setOrderStatus runs at the end so the order
     * status can still hide or relabel what the role made visible.
     */
    private void setPermissionToUser(Order order) {
        if (CartHelper.isPlatform(mActivity)) {
            // Platform users get the full tool set: review, delete review, the settings menu with
            // block, unblock and mark-test, confirm/cancel, and the IDs row. cancel_linear is
            // hidden because the customer countdown does not apply to them.
            reviewButton.setVisibility(View.VISIBLE);
            delete_review.setVisibility(View.VISIBLE);
            setting_btn.setVisibility(View.VISIBLE);
            setUpSettingsOption();
            cancelConfirmLlayout.setVisibility(View.VISIBLE);
            cancel_linear.setVisibility(View.GONE);
            ids_layout.setVisibility(View.VISIBLE);
        } else if (CartHelper.isPatner(mActivity)) {
            // A partner sees the review button only on orders they placed themselves. The match
            // compares the user's ID string with the order's numeric user ID turned into a string,
            // ignoring case.
            if (currentUser.getUser_id().equalsIgnoreCase(String.valueOf(order.getUser_id())))
                reviewButton.setVisibility(View.VISIBLE);
            else
                reviewButton.setVisibility(View.GONE);

            delete_review.setVisibility(View.GONE);
            setting_btn.setVisibility(View.VISIBLE);
            setUpSettingsOption();
            cancelConfirmLlayout.setVisibility(View.VISIBLE);
            cancel_linear.setVisibility(View.GONE);
            ids_layout.setVisibility(View.VISIBLE);
        } else if (CartHelper.isDeliverer(mActivity)) {
            // Deliverers get a read-only view, with every action group and the IDs row hidden.
            reviewButton.setVisibility(View.GONE);
            delete_review.setVisibility(View.GONE);
            setting_btn.setVisibility(View.GONE);
            cancelConfirmLlayout.setVisibility(View.GONE);
            confirmordettextview.setVisibility(View.GONE);
            ids_layout.setVisibility(View.GONE);

        } else {
            // Any other role only loses the settings button; the other views keep their layout
            // defaults.
            setting_btn.setVisibility(View.GONE);
        }
        setOrderStatus(order);
    }

    /**
     * Colours and labels the status and adjusts the actions. Pending may start the cancellation
     * countdown, Confirmed lets platform users complete the order, Completed hides every action,
     * and any other status value is shown as Cancelled.
     */
    private void setOrderStatus(Order order) {
        int currentStatus = order.getStatus();
        if (currentStatus == OrderStatus.Pending) {
            statusTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.orange2));
            statusTextView.setText("Pending");
            cancelOption.setVisibility(View.VISIBLE);
            // The countdown applies only to authenticated users. For everyone else the timer text
            // is hidden and the cancel option stays visible.
            if (CartHelper.isAuthenticatedUser(mActivity)) {
                timmer_textview.setVisibility(View.VISIBLE);
                try {
                    // Users may cancel only within 3 minutes of placing the order
                    int timeMin = AppCommonFunctions.CalculateTimeDiffrence(order.getDerived_fields().getCreated_time_formatted());
                    // Example: an order created 1 minute ago gives timer 3 - 1 = 2, so a 120000 ms
                    // countdown. At exactly 3 minutes timer is set to 3 again, restarting a full
                    // 180000 ms window. Anything above 3 hides the cancel entry and starts no
                    // timer.
                    if (timeMin > 3) {
                        cancel_linear.setVisibility(View.GONE);
                    } else {
                        cancel_linear.setVisibility(View.VISIBLE);
                        int timer = 0;
                        if (timeMin != 3) {
                            timer = 3 - timeMin;
                        } else {
                            timer = 3;
                        }

                        // setValues can run more than once, for example after a new order reply,
                        // so any running countdown is stopped before it is replaced.
                        if (cancelTimer != null) {
                            cancelTimer.cancel();
                        }
                        // Counts down timer minutes in milliseconds and ticks once per second.
                        cancelTimer = new CountDownTimer(timer * 60000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Minutes within the hour and seconds within the minute,
                                // zero-padded. Example: 95000 ms gives 1 minute and 95 - 60 = 35
                                // seconds, shown as "(01:35)".
                                String time = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                                timmer_textview.setText("(" + time + ")");
                            }

                            @Override
                            public void onFinish() {
                                // Once the window closes the flag blocks later submissions from an
                                // already open cancel dialog, and the cancel entry is hidden.
                                isTimeout = true;
                                cancel_linear.setVisibility(View.GONE);
                            }
                        }.start();

                    }
                } catch (ParseException e) {
                    // If the creation time cannot be parsed, no countdown starts and cancel_linear
                    // keeps whatever visibility it had.
                    e.printStackTrace();
                }

            } else {
                timmer_textview.setVisibility(View.GONE);
            }

        } else if (currentStatus == OrderStatus.Confirmed) {
            statusTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.green_light));
            statusTextView.setText("Confirmed");
            cancelOption.setVisibility(View.VISIBLE);
            // For platform users a confirmed order reuses the confirm button with a "Complete ..."
            // label. onClick reads that label to send the complete prompt instead of the confirm
            // one.
            if (CartHelper.isPlatform(mActivity)) {
                cancelConfirmLlayout.setVisibility(View.VISIBLE);
                cancelOption.setVisibility(View.VISIBLE);
                cancel_linear.setVisibility(View.GONE);
                confirmordettextview.setText("Complete " + CartHelper.applyOrderLabel("@OrderLabel", mActivity));
            } else {
                cancelConfirmLlayout.setVisibility(View.GONE);
            }
        } else if (currentStatus == OrderStatus.Completed) {
            statusTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.green_light));
            statusTextView.setText("Completed");
            cancelOption.setVisibility(View.GONE);
            cancelConfirmLlayout.setVisibility(View.GONE);
        } else {
            statusTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.circle_red_bg));
            statusTextView.setText("Cancelled");
            cancelConfirmLlayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the settings menu by role. Platform users get block, unblock, mark-test and cancel;
     * partners and deliverers get only cancel. Any other role leaves the options as they were.
     */
    private void setUpSettingsOption() {
        if (CartHelper.isPlatform(mActivity)) {
            blockUserOption.setVisibility(View.VISIBLE);
            unblockUserOption.setVisibility(View.VISIBLE);
            markTestOption.setVisibility(View.VISIBLE);
            cancelOption.setVisibility(View.VISIBLE);
        } else if (CartHelper.isPatner(mActivity) || CartHelper.isDeliverer(mActivity)) {
            blockUserOption.setVisibility(View.GONE);
            unblockUserOption.setVisibility(View.GONE);
            markTestOption.setVisibility(View.GONE);
            cancelOption.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Draws the saved rating on the main screen. All filled stars use the image set for that
     * rating, so a 3 paints three stars with the third set and the rest empty. Values outside 1 to
     * 5 leave the stars unchanged.
     */
    private void setRating2(int rate) {
        if (rate == 1) {
            rating_star1.setBackgroundResource(R.mipmap.n_ratingstar1);
            rating_star2.setBackgroundResource(R.mipmap.n_ratingstar0);
            rating_star3.setBackgroundResource(R.mipmap.n_ratingstar0);
            rating_star4.setBackgroundResource(R.mipmap.n_ratingstar0);
            rating_star5.setBackgroundResource(R.mipmap.n_ratingstar0);
        } else if (rate == 2) {
            rating_star1.setBackgroundResource(R.mipmap.n_ratingstar2);
            rating_star2.setBackgroundResource(R.mipmap.n_ratingstar2);
            rating_star3.setBackgroundResource(R.mipmap.n_ratingstar0);
            rating_star4.setBackgroundResource(R.mipmap.n_ratingstar0);
            rating_star5.setBackgroundResource(R.mipmap.n_ratingstar0);
        } else if (rate == 3) {
            rating_star1.setBackgroundResource(R.mipmap.n_ratingstar3);
            rating_star2.setBackgroundResource(R.mipmap.n_ratingstar3);
            rating_star3.setBackgroundResource(R.mipmap.n_ratingstar3);
            rating_star4.setBackgroundResource(R.mipmap.n_ratingstar0);
            rating_star5.setBackgroundResource(R.mipmap.n_ratingstar0);
        } else if (rate == 4) {
            rating_star1.setBackgroundResource(R.mipmap.n_ratingstar4);
            rating_star2.setBackgroundResource(R.mipmap.n_ratingstar4);
            rating_star3.setBackgroundResource(R.mipmap.n_ratingstar4);
            rating_star4.setBackgroundResource(R.mipmap.n_ratingstar4);
            rating_star5.setBackgroundResource(R.mipmap.n_ratingstar0);
        } else if (rate == 5) {
            rating_star1.setBackgroundResource(R.mipmap.n_ratingstar5);
            rating_star2.setBackgroundResource(R.mipmap.n_ratingstar5);
            rating_star3.setBackgroundResource(R.mipmap.n_ratingstar5);
            rating_star4.setBackgroundResource(R.mipmap.n_ratingstar5);
            rating_star5.setBackgroundResource(R.mipmap.n_ratingstar5);
        }
    }

    @Override
    public void onBackPressed() {
        if (CommonFunctions.isNullValue(key))
            backRedirect();
        super.onBackPressed();
    }

    /**
     * Chooses where to go after leaving. With MyOrderFragment.isServerRefreshCall false, it opens
     * the My Order screen in ContainerScreen; the order list's first-call flag is true when the
     * screen was opened from a notification and false otherwise.
     */
    public void backRedirect() {
        if (!MyOrderFragment.isServerRefreshCall) {
            // The notification flag is consumed here so later back presses take the ordinary path.
            if (SplashActivity.isNotification) {
                SplashActivity.isNotification = false;
                SharedPrefrencesHelper.setIsOrderFirstCall(true, mActivity);
                ApplicationConstants.MYORDER = true;
                SharedPrefrencesHelper.setSelectedScreen("My Order", mActivity);
                startActivity(new Intent(mActivity, ContainerScreen.class));
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            } else {
                SharedPrefrencesHelper.setIsOrderFirstCall(false, mActivity);
                ApplicationConstants.MYORDER = true;
                SharedPrefrencesHelper.setSelectedScreen("My Order", mActivity);
                startActivity(new Intent(mActivity, ContainerScreen.class));
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            }
        } else {
            if (key != null) {
                if (key.equalsIgnoreCase("statement") || key.equalsIgnoreCase("passbook")) {
                    SharedPrefrencesHelper.setCurrentOrderID("", mActivity);
                    onBackPressed();
                }
            } else {
                SharedPrefrencesHelper.setIsOrderFirstCall(true, mActivity);
                ApplicationConstants.MYORDER = true;
                SharedPrefrencesHelper.setSelectedScreen("My Order", mActivity);
                startActivity(new Intent(mActivity, ContainerScreen.class));
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            }


        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmordettextview:
                // The prompt is chosen by comparing the button text with the "Complete ..." label
                // that setOrderStatus sets for confirmed orders.
                if (confirmordettextview.getText().toString().equalsIgnoreCase("Complete " + CartHelper.applyOrderLabel("@OrderLabel", mActivity))) {
                    CartHelper.customAlertDialog(mActivity, null, null, "Are you sure want to complete this order.", "completeOrder");
                } else {
                    CartHelper.customAlertDialog(mActivity, null, null, "Are you sure want to confirm this order.", "confirmOrder");
                }
                break;
            // Loads cancellation reasons sending username and token. The reply opens
            // showCancelPopUp through OnPostExecute.
            case R.id.cancelordettextview: {
                if (CommonFunctions.isNetWorking(mActivity)) {
                    try {
                        User user = CartHelper.getCurrentUser(mActivity);
                        Hashtable<String, String> hashTableData = new Hashtable<String, String>();
                        hashTableData.put("username", user.getUsername());
                        hashTableData.put("token", user.getToken());

                        Hashtable<String, String> defHT = CartHelper.getDefaultParameters(mActivity);
                        CommonAsyncTask mTask = new CommonAsyncTask(hashTableData, defHT, "/mart/api/execute?op=Order.GetCancellationReasons", AppConstants.AppBaseURL, OrderDetailsActivity.this);
                        mTask.execute();

                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                } else {
                    CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
                }
                break;
            }
            // Same request as the cancel button but with no data table, only the default
            // parameters.
            case R.id.cancel_linear: {
                if (CommonFunctions.isNetWorking(mActivity)) {
                    Hashtable<String, String> defHT = CartHelper.getDefaultParameters(mActivity);
                    CommonAsyncTask mTask = new CommonAsyncTask(null, defHT, "/mart/api/execute?op=Order.GetCancellationReasons", AppConstants.AppBaseURL, OrderDetailsActivity.this);
                    mTask.execute();
                } else {
                    CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
                }
                break;
            }
            // Opens the same rating dialog as the review button.
            case R.id.editTextView:{
                showRatingPopUp();
            }
            break;
            case R.id.reviewButton: {
                showRatingPopUp();
                break;
            }

            case R.id.blockUserOption: {
                // The settings menu is closed before the confirmation so it is not left open
                // behind the dialog.
                blockUnblockLayout.setVisibility(View.GONE);
                CartHelper.customAlertDialog(mActivity, null, null, "Are you sure you want to block this user.", "block");
                break;
            }
            case R.id.unblockUserOption: {
                blockUnblockLayout.setVisibility(View.GONE);
                CartHelper.customAlertDialog(mActivity, null, null, "Are you sure you want to unblock this user.", "unblock");
                break;
            }
            case R.id.delete_review: {
                deleteRating();
                break;
            }

            case R.id.back_btn: {
                onBackPressed();
                break;
            }
            case R.id.markTestOption: {
                blockUnblockLayout.setVisibility(View.GONE);
                // The prompt follows the current label set from is_test in setValues.
                if (martkTest.getText().toString().equalsIgnoreCase("Mark as test")) {
                    CartHelper.customAlertDialog(mActivity, null, null, "Are you sure you want to mark this order as a test order.", "unmark");
                } else {
                    CartHelper.customAlertDialog(mActivity, null, null, "Are you sure you want to unnmark this order as a test order.", "mark");
                }
                break;
            }
            // Same reasons request as the cancel button, sent from the settings menu.
            case R.id.cancelOption: {
                if (CommonFunctions.isNetWorking(mActivity)) {
                    try {
                        User user = CartHelper.getCurrentUser(mActivity);
                        Hashtable<String, String> hashTableData = new Hashtable<String, String>();
                        hashTableData.put("username", user.getUsername());
                        hashTableData.put("token", user.getToken());

                        Hashtable<String, String> defHT = CartHelper.getDefaultParameters(mActivity);
                        CommonAsyncTask mTask = new CommonAsyncTask(hashTableData, defHT, "/mart/api/execute?op=Order.GetCancellationReasons", AppConstants.AppBaseURL, OrderDetailsActivity.this);
                        mTask.execute();

                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                } else {
                    CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
                }
                break;
            }
            case R.id.refund_button: {
                showFilterDialog();
                break;
            }
            case R.id.setting_btn: {
                // Toggles the menu on each tap of the settings button.
                if (blockUnblockLayout.getVisibility() == View.VISIBLE) {
                    blockUnblockLayout.setVisibility(View.GONE);
                } else {
                    blockUnblockLayout.setVisibility(View.VISIBLE);
                }
                break;
            }
            case R.id.deliver_chargers_btn: {
                // Reads the distance-wise charges through the loaded order's store, so it needs
                // mOrder set.
                CartHelper.showDeliveryCharges(mActivity, mOrder.getStore().getOrder_types().getDelivery_settings().getDelivery_distance_wise_charges());
                break;
            }
            case R.id.repeatOrderBtn: {
                // A non-empty cart asks first, because repeating replaces the current cart. An
                // empty cart goes straight to loading the store catalogue.
                try {
                    int cartItemsCount = CartHelper.showCartCount(mActivity);
                    if (cartItemsCount > 0) {
                        String message = "Are you sure want to repeat this order? Your selection will be removed from your " + CartHelper.applyCartLabel("@CartLabel", mActivity);
                        CartHelper.customAlertDialog(mActivity, null, null, message, "repeatOrder");
                    } else {
                        callStoreDetailApi(mOrder.getStore().getStore_id());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Drops the order details from the stored cart and saves it back before loading the store
     * catalogue. A read or write failure only prints the trace, and the catalogue request is sent
     * either way.
     */
    public void repeatOrder(Activity activity) {
        try {
            Cart cart = CartHelper.getCurrentCart(activity);
            cart.setOrder_details(null);
            CartHelper.setCurrentCart(cart, activity);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        callStoreDetailApi(mOrder.getStore().getStore_id());
    }

    /**
     * Asks the server to mark the order complete. The reply is handled under the
     * Partner.CompleteOrder path in OnPostExecute.
     */
    public void completeOrder(Activity activity) {
        if (CommonFunctions.isNetWorking(activity)) {
            Hashtable<String, String> hashTableData = new Hashtable<String, String>();
            hashTableData.put("order_id", currentOrderID);
            Hashtable<String, String> defHT = CartHelper.getDefaultParameters(activity);
            CommonAsyncTask mTask = new CommonAsyncTask(hashTableData, defHT, "/mart/api/execute?op=Partner.CompleteOrder", AppConstants.AppBaseURL, OrderDetailsActivity.this);
            mTask.execute();
        } else {
            Toast.makeText(activity, "" + activity.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Loads the order's store with its full catalogue, since currentItemsOnly is false, so the
     * reply can rebuild a cart from this order.
     */
    private void callStoreDetailApi(int storeId) {
        if (CommonFunctions.isNetWorking(mActivity)) {
            // The progress dialog is shown here, and OnPreExecute shows it again when the task
            // starts.
            AppCommonFunctions.showDialog(mActivity);

            Hashtable<String, String> jsonData = new Hashtable<String, String>();
            jsonData.put("store_id", String.valueOf(storeId));

            SearchParams searchParams = new SearchParams();
            searchParams.setCurrentItemsOnly(false);
            // Gson serialises the search params into a JSON string so they can travel as one form
            // value.
            jsonData.put("search_params", gson.toJson(searchParams));

            Hashtable<String, String> defHT = CartHelper.getDefaultParameters(mActivity);
            CommonAsyncTask mTask = new CommonAsyncTask(jsonData, defHT, "/mart/api/execute?op=Store.GetStoreCatalogs", AppConstants.AppBaseURL, OrderDetailsActivity.this);
            mTask.execute();
        } else {
            CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
        }
    }

    /**
     * Asks for confirmation in a non-cancelable dialog, so it closes only through No or Yes. Yes
     * dismisses it before checking the network and sending Order.DeleteRate for the current order.
     */
    private void deleteRating() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.setContentView(R.layout.ratingconfirmation);
        dialog.setCancelable(false);

        TextView noTextView = (TextView) dialog.findViewById(R.id.NoTextView);
        TextView yesTextView = (TextView) dialog.findViewById(R.id.yesTextView);
        TextView textView15 = (TextView) dialog.findViewById(R.id.textView15);
        textView15.setText("Are you sure you want to delete this review?");
        noTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        yesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (CommonFunctions.isNetWorking(mActivity)) {
                    Hashtable<String, String> dataHT = new Hashtable<String, String>();
                    dataHT.put("order_id", currentOrderID);

                    Hashtable<String, String> defHT = CartHelper.getDefaultParameters(mActivity);
                    CommonAsyncTask mTask = new CommonAsyncTask(dataHT, defHT, "/mart/api/execute?op=Order.DeleteRate", AppConstants.AppBaseURL, OrderDetailsActivity.this);
                    mTask.execute();
                } else {
                    CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
                }
            }
        });

        // A transparent background lets the layout's own shape show instead of the default dialog
        // frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();
    }

    /**
     * Builds the reason picker from the server list. The chosen reason lives in the static fields
     * of ReasonsAdapter, which the submit handler and CancelOrder read.
     */
    private void showCancelPopUp(List<CancelReasons> list) {
        final int[] selected_position = {0};
        cancel_resason_dailog = new Dialog(mActivity);
        cancel_resason_dailog.setContentView(R.layout.cancelpopupview);
        cancel_resason_dailog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        cancel_resason_dailog.show();
        reason_lv = (RecyclerView) cancel_resason_dailog.findViewById(R.id.reason_lv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        reason_lv.setLayoutManager(layoutManager);
        reason_lv.setHasFixedSize(true);

        final TextView cancel_dailog = (TextView) cancel_resason_dailog.findViewById(R.id.ordre_id_textView);
        final EditText reason_edit = (EditText) cancel_resason_dailog.findViewById(R.id.reason_edit);
        final RelativeLayout openCloseTextView = (RelativeLayout) cancel_resason_dailog.findViewById(R.id.openCloseTextView);
        final RelativeLayout close_chat_layout = (RelativeLayout) cancel_resason_dailog.findViewById(R.id.cancelImageView);
        final ImageView backImageView = (ImageView) cancel_resason_dailog.findViewById(R.id.backImageView);

        cancel_dailog.setText("(OrderId#" + mOrder.getOrder_id() + ")");

        // Closing by either button also clears the static selected reason, so the next dialog
        // starts with none chosen.
        close_chat_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel_resason_dailog.dismiss();
                ReasonsAdapter.reason_id = "";
            }
        });

        // A reason named "other" or "others", in any case, also needs a non-empty comment; any
        // other reason needs only a selection. Past the checks, a closed countdown window
        // dismisses the dialog with a toast instead of cancelling.
        openCloseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reason_comments = reason_edit.getText().toString();
                reason_text = ReasonsAdapter.reason_text;
                if (reason_text.equalsIgnoreCase("others") || reason_text.equalsIgnoreCase("other")) {
                    if (ReasonsAdapter.reason_id.equalsIgnoreCase(""))
                        CommonFunctions.showToast(mActivity, "Please select reason.");
                    else if (reason_comments.equalsIgnoreCase(""))
                        CommonFunctions.showToast(mActivity, "Please enter comments.");
                    else {
                        if (CommonFunctions.isNetWorking(mActivity)) {
                            if (isTimeout) {
                                CommonFunctions.showToast(mActivity, "You can't cancel this order after 3 minutes of placing the order.");
                                cancel_resason_dailog.dismiss();
                            } else {
                                CancelOrder(mActivity);
                            }
                        } else {
                            CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
                        }
                    }

                } else {
                    if (ReasonsAdapter.reason_id.equalsIgnoreCase(""))
                        CommonFunctions.showToast(mActivity, "Please select reason.");
                    else {
                        if (CommonFunctions.isNetWorking(mActivity)) {
                            if (isTimeout) {
                                CommonFunctions.showToast(mActivity, "You can't cancel this order after 3 minutes of placing the order.");
                                cancel_resason_dailog.dismiss();
                            } else {
                                CancelOrder(mActivity);
                            }
                        } else {
                            CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
                        }
                    }
                }
            }
        });

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel_resason_dailog.dismiss();
                ReasonsAdapter.reason_id = "";
            }
        });
        ReasonsAdapter adapter = new ReasonsAdapter(mActivity, list);
        reason_lv.setAdapter(adapter);
    }

    /**
     * Builds a new rating dialog each time and rebinds the star fields to it. The current rating
     * is preloaded through setRating, which also sets selected_rating, so an existing rating can
     * be resubmitted unchanged.
     */
    private void showRatingPopUp() {
        ratingDialog = new Dialog(mActivity);
        ratingDialog.setContentView(R.layout.rating_popup);
        ratingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        ratingDialog.show();
        TextView cancelTextView = (TextView) ratingDialog.findViewById(R.id.title);
        final TextView text_count = (TextView) ratingDialog.findViewById(R.id.text_count);
        TextView itemNameTextView = (TextView) ratingDialog.findViewById(R.id.itemNameTextView);
        ratingEditText = (EditText) ratingDialog.findViewById(R.id.specialNoteEditText);
        final RelativeLayout openCloseTextView = (RelativeLayout) ratingDialog.findViewById(R.id.openCloseTextView);
        LinearLayout cancelImageView = (LinearLayout) ratingDialog.findViewById(R.id.cancelImageView);
        ImageView backImageView = (ImageView) ratingDialog.findViewById(R.id.backImageView);
        star_1 = (ImageView) ratingDialog.findViewById(R.id.star_1);
        star_2 = (ImageView) ratingDialog.findViewById(R.id.star_2);
        star_3 = (ImageView) ratingDialog.findViewById(R.id.star_3);
        star_4 = (ImageView) ratingDialog.findViewById(R.id.star_4);
        star_5 = (ImageView) ratingDialog.findViewById(R.id.star_5);

        cancelTextView.setText("OrderID#" + String.valueOf(mOrder.getOrder_id()));
        itemNameTextView.setText("(" + mOrder.getStore().getName() + ")");
        setRating(mOrder.getUser_rating());

        // Counts characters as they are typed. Up to 500 keeps submit enabled and green; 501 or
        // more disables it and turns it grey. An empty field leaves the count and button as they
        // were.
        ratingEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    text_count.setText(String.valueOf(s.length()));

                    if (s.length() <= 500) {
                        openCloseTextView.setEnabled(true);
                        openCloseTextView.setBackgroundResource(R.drawable.green_right_bottom_corner);
                    } else {
                        openCloseTextView.setEnabled(false);
                        openCloseTextView.setBackgroundResource(R.drawable.gray_right_bottom_corner);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        star_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRating(1);
            }
        });

        star_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRating(2);
            }
        });

        star_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRating(3);
            }
        });

        star_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRating(4);
            }
        });

        star_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRating(5);
            }
        });

        // The literal string "null" is treated like no comment, so it is never shown in the edit
        // box.
        if (mOrder.getUser_rating_comments() != null && !mOrder.getUser_rating_comments().equalsIgnoreCase("null")) {
            String unscapedtext = StringEscapeUtils.unescapeJava(mOrder.getUser_rating_comments());
            String replacedStr = unscapedtext.replace("\\n", "\n").replace("\\r", "\n").replace("(\\\\r)?\\\\n", "\n");
            ratingEditText.setText(replacedStr);

        } else {
            ratingEditText.setText("");
        }

        cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratingDialog.dismiss();
            }
        });

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratingDialog.dismiss();
            }
        });

        // Submission needs a star; 0 shows a toast. The comment is sent through escapeJava, so a
        // typed line break travels as backslash-n and is turned back when displayed.
        openCloseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected_rating == 0)
                    CommonFunctions.showToast(mActivity, "Please give rating.");
                else {
                    if (CommonFunctions.isNetWorking(mActivity)) {
                        Hashtable<String, String> dataHT = new Hashtable<String, String>();
                        dataHT.put("order_id", currentOrderID);
                        dataHT.put("user_rating", String.valueOf(selected_rating));
                        String escapedTxt = StringEscapeUtils.escapeJava(ratingEditText.getText().toString());
                        dataHT.put("user_rating_comments", escapedTxt);

                        Hashtable<String, String> defHT = CartHelper.getDefaultParameters(mActivity);
                        CommonAsyncTask mTask = new CommonAsyncTask(dataHT, defHT, "/mart/api/execute?op=Order.Rate", AppConstants.AppBaseURL, OrderDetailsActivity.this);
                        mTask.execute();
                    } else {
                        CommonFunctions.showToast(mActivity, "" + mActivity.getString(R.string.internet_error));
                    }
                }
            }
        });
    }

    /**
     * Stores the rating and redraws the dialog's stars. 0 resets every star to its default image,
     * and each higher value colours that many stars with its own image set; values outside 0 to 5
     * change only selected_rating.
     */
    private void setRating(int ratings) {
        selected_rating = ratings;
        if (ratings == 0) {
            star_1.setBackgroundResource(R.mipmap.n_start1_default);
            star_2.setBackgroundResource(R.mipmap.n_star2_default);
            star_3.setBackgroundResource(R.mipmap.n_star3_default);
            star_4.setBackgroundResource(R.mipmap.n_star4_default);
            star_5.setBackgroundResource(R.mipmap.n_star5_default);
        } else if (ratings == 1) {
            star_1.setBackgroundResource(R.mipmap.n_star_red);
            star_2.setBackgroundResource(R.mipmap.n_star2_default);
            star_3.setBackgroundResource(R.mipmap.n_star3_default);
            star_4.setBackgroundResource(R.mipmap.n_star4_default);
            star_5.setBackgroundResource(R.mipmap.n_star5_default);
        } else if (ratings == 2) {
            star_1.setBackgroundResource(R.mipmap.n_star1_orange);
            star_2.setBackgroundResource(R.mipmap.n_star2_orange);
            star_3.setBackgroundResource(R.mipmap.n_star3_default);
            star_4.setBackgroundResource(R.mipmap.n_star4_default);
            star_5.setBackgroundResource(R.mipmap.n_star5_default);
        } else if (ratings == 3) {
            star_1.setBackgroundResource(R.mipmap.n_star1_light_green);
            star_2.setBackgroundResource(R.mipmap.n_star2_light_green);
            star_3.setBackgroundResource(R.mipmap.n_star3_light_green);
            star_4.setBackgroundResource(R.mipmap.n_star4_default);
            star_5.setBackgroundResource(R.mipmap.n_star5_default);
        } else if (ratings == 4) {
            star_1.setBackgroundResource(R.mipmap.n_star1_4);
            star_2.setBackgroundResource(R.mipmap.n_star2_4);
            star_3.setBackgroundResource(R.mipmap.n_star3_4);
            star_4.setBackgroundResource(R.mipmap.n_star4_4);
            star_5.setBackgroundResource(R.mipmap.n_star5_default);
        } else if (ratings == 5) {
            star_1.setBackgroundResource(R.mipmap.n_star1_5);
            star_2.setBackgroundResource(R.mipmap.n_star2_2);
            star_3.setBackgroundResource(R.mipmap.n_star3_5);
            star_4.setBackgroundResource(R.mipmap.n_star4_5);
            star_5.setBackgroundResource(R.mipmap.n_star5_5);
        }
    }

    /**
     * Sends the cancellation with the reason ID and text taken from ReasonsAdapter and the
     * comments escaped with escapeJava. The reply is handled under Partner.CancelOrder.
     */
    private void CancelOrder(Activity activity) {
        if (CommonFunctions.isNetWorking(activity)) {
            Hashtable<String, String> hashTableData = new Hashtable<String, String>();
            hashTableData.put("order_id", currentOrderID);
            hashTableData.put("cancellation_reason_id", ReasonsAdapter.reason_id);
            String escapedTxt = StringEscapeUtils.escapeJava(reason_comments);
            hashTableData.put("cancellation_reason", ReasonsAdapter.reason_text);
            hashTableData.put("cancellation_comments", escapedTxt);
            Hashtable<String, String> defHT = CartHelper.getDefaultParameters(activity);
            CommonAsyncTask mTask = new CommonAsyncTask(hashTableData, defHT, "/mart/api/execute?op=Partner.CancelOrder", AppConstants.AppBaseURL, OrderDetailsActivity.this);
            mTask.execute();
        } else {
            Toast.makeText(activity, "" + activity.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the server to confirm the current order. The reply is handled under the
     * Partner.ConfirmOrder path.
     */
    public void ConfirmOrder(Activity activity) {
        if (CommonFunctions.isNetWorking(activity)) {
            Hashtable<String, String> hashTableData = new Hashtable<String, String>();
            hashTableData.put("order_id", currentOrderID);
            Hashtable<String, String> defHT = CartHelper.getDefaultParameters(activity);
            CommonAsyncTask mTask = new CommonAsyncTask(hashTableData, defHT, "/mart/api/execute?op=Partner.ConfirmOrder", AppConstants.AppBaseURL, OrderDetailsActivity.this);
            mTask.execute();
        } else {
            Toast.makeText(activity, "" + activity.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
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
    public void OnPostExecute(String url, JSONObject result) {
        AppCommonFunctions.dismissDialog();
        if (url.equalsIgnoreCase("/mart/api/execute?op=Order.Rate")) {
            try {
                if (result.getString("success").equalsIgnoreCase("true")) {
                    // Updates mOrder and the rating row from what was sent instead of fetching the
                    // order again.
                    MyOrderFragment.isServerRefreshCall = true;
                    String message = result.getString("message");
                    String unescapedTxt = StringEscapeUtils.unescapeJava(ratingEditText.getText().toString());
                    mOrder.setUser_rating_comments(unescapedTxt);
                    mOrder.setUser_rating(selected_rating);

                    rating_layout.setVisibility(View.VISIBLE);
                    setRating2(selected_rating);

                    String replacedStr = unescapedTxt.replace("\\n", "\n").replace("\\r", "\n").replace("(\\\\r)?\\\\n", "\n");
                    rating_review_tv.setText(replacedStr);
                    CommonFunctions.showToast(mActivity, message);
                    ratingDialog.dismiss();
                } else {
                    String message = result.getString("message");
                    CommonFunctions.showToast(mActivity, message);
                }
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, e.getMessage());
            }
        } else if (url.equalsIgnoreCase("/mart/api/execute?op=Order.GetCancellationReasons")) {
            try {
                // Each reason is copied into a CancelReasons. An empty array shows "No Data
                // found", and a reply whose success is not "true" shows nothing.
                if (result.getString("success").equalsIgnoreCase("true")) {
                    JSONArray jsonArray = result.getJSONArray("data");
                    if (jsonArray.length() != 0 && jsonArray != null) {
                        cancelReasonsList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            int reason_id = json.getString("reason_id") == null ? 0 : json.getInt("reason_id");
                            String reason = json.getString("reason");

                            CancelReasons r = new CancelReasons();
                            r.setReason(reason);
                            r.setReason_id(reason_id);
                            cancelReasonsList.add(r);
                        }
                        // Clears any reason left from an earlier dialog before the new one opens.
                        ReasonsAdapter.reason_id = "";
                        showCancelPopUp(cancelReasonsList);
                    } else {
                        CommonFunctions.showToast(mActivity, "No Data found");
                    }
                }
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, e.getMessage());
            }
        } else if (url.equalsIgnoreCase("/mart/api/execute?op=Partner.CancelOrder")) {
            try {
                // On success a server message is preferred over the built-in toast text, and the
                // screen is left. On failure the reason dialog is dismissed and the message or a
                // fallback is shown.
                if (result.getString("success").equalsIgnoreCase("true")) {
                    MyOrderFragment.isServerRefreshCall = true;
                    if (result.has("message")) {
                        try {
                            String message = result.getString("message");
                            CommonFunctions.showToast(mActivity, "" + message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        CommonFunctions.showToast(mActivity, "Order cancelled successfully");
                    }
                    onBackPressed();
                } else {
                    cancel_resason_dailog.dismiss();
                    if (result.has("message")) {
                        try {
                            String message = result.getString("message");
                            CommonFunctions.showToast(mActivity, "" + message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        CommonFunctions.showToast(mActivity, "Some problem to cancel order");
                    }
                }
            } catch (JSONException e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        } else if (url.equalsIgnoreCase("/mart/api/execute?op=Partner.ConfirmOrder")) {
            try {
                // Same pattern as cancellation: success leaves the screen, and failure shows the
                // server message or a fallback while staying here.
                if (result.getString("success").equalsIgnoreCase("true")) {
                    MyOrderFragment.isServerRefreshCall = true;
                    if (result.has("message")) {
                        try {
                            String message = result.getString("message");
                            CommonFunctions.showToast(mActivity, "" + message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        CommonFunctions.showToast(mActivity, "Order Confirmed Successfully");
                    }
                    onBackPressed();
                } else {
                    if (result.has("message")) {
                        try {
                            String message = result.getString("message");
                            CommonFunctions.showToast(mActivity, "" + message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        CommonFunctions.showToast(mActivity, "Some problem to confirm order");
                    }
                }
            } catch (JSONException e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        } else if (url.equalsIgnoreCase("/mart/api/execute?op=Partner.CompleteOrder")) {
            try {
                if (result.getString("success").equalsIgnoreCase("true")) {
                    MyOrderFragment.isServerRefreshCall = true;
                    if (result.has("message")) {
                        try {
                            String message = result.getString("message");
                            CommonFunctions.showToast(mActivity, "" + message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        CommonFunctions.showToast(mActivity, "Order Completed Successfully");
                    }
                    onBackPressed();
                } else {
                    if (result.has("message")) {
                        try {
                            String message = result.getString("message");
                            CommonFunctions.showToast(mActivity, "" + message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        CommonFunctions.showToast(mActivity, "Some problem to complete order");
                    }
                }
            } catch (JSONException e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        } else if (url.equalsIgnoreCase("/mart/api/execute?op=User.Block")) {
            try {
                // Block and unblock only report the outcome; the screen stays and no refresh flag
                // is set.
                if (result.getString("success").equalsIgnoreCase("true")) {
                    CommonFunctions.showToast(mActivity, "User blocked successfully");
                } else {
                    if (result.has("message")) {
                        String message = result.getString("message");
                        CommonFunctions.showToast(mActivity, "" + message);
                    } else {
                        CommonFunctions.showToast(mActivity, "User not blocked please try again");
                    }
                }
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        } else if (url.equalsIgnoreCase("/mart/api/execute?op=User.Unblock")) {
            try {
                if (result.getString("success").equalsIgnoreCase("true")) {
                    CommonFunctions.showToast(mActivity, "User unblocked successfully");
                } else {
                    if (result.has("message")) {
                        String message = result.getString("message");
                        CommonFunctions.showToast(mActivity, "" + message);
                    } else {
                        CommonFunctions.showToast(mActivity, "User not unblocked please try again");
                    }
                }
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        } else if (url.equalsIgnoreCase("/mart/api/execute?op=Order.DeleteRate")) {
            try {
                // Clears the rating in mOrder so a later rating dialog opens with no stars, and
                // hides the rating row.
                if (result.getString("success").equalsIgnoreCase("true")) {
                    MyOrderFragment.isServerRefreshCall = true;
                    CommonFunctions.showToast(mActivity, "Review deleted successfully");
                    rating_layout.setVisibility(View.GONE);
                    mOrder.setUser_rating_comments(null);
                    mOrder.setUser_rating(0);
                } else {
                    if (result.has("message")) {
                        String message = result.getString("message");
                        CommonFunctions.showToast(mActivity, "" + message);
                    } else {
                        CommonFunctions.showToast(mActivity, "Review not deleted please try again");
                    }
                }
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        } else if (url.equalsIgnoreCase("/mart/api/execute?op=Order.MarkTest")) {
            try {
                // Mark and unmark leave the screen before showing the message, so the toast
                // appears over whichever screen comes next.
                if (result.getString("success").equalsIgnoreCase("true")) {
                    MyOrderFragment.isServerRefreshCall = true;
                    onBackPressed();
                    if (result.has("message")) {
                        try {
                            String message = result.getString("message");
                            CommonFunctions.showToast(mActivity, "" + message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        CommonFunctions.showToast(mActivity, "Please try again to mark order as test");
                    }
                } else {
                    if (result.has("message")) {
                        try {
                            String message = result.getString("message");
                            CommonFunctions.showToast(mActivity, "" + message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        CommonFunctions.showToast(mActivity, "Please try again to mark order as test");
                    }
                }
            } catch (JSONException e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        } else if (url.equalsIgnoreCase("/mart/api/execute?op=Order.UnmarkTest")) {
            try {
                if (result.getString("success").equalsIgnoreCase("true")) {
                    MyOrderFragment.isServerRefreshCall = true;
                    onBackPressed();
                    if (result.has("message")) {
                        try {
                            String message = result.getString("message");
                            CommonFunctions.showToast(mActivity, "" + message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        CommonFunctions.showToast(mActivity, "Please try again to unmark order as test");
                    }
                } else {
                    if (result.has("message")) {
                        try {
                            String message = result.getString("message");
                            CommonFunctions.showToast(mActivity, "" + message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        CommonFunctions.showToast(mActivity, "Please try again to unmark order as test");
                    }
                }
            } catch (JSONException e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        } else if (url.equalsIgnoreCase("/mart/api/execute?op=Payment.Refund")) {
            try {
                // A successful refund also leaves the screen first, then shows the server message
                // or the default one.
                if (result.getString("success").equalsIgnoreCase("true")) {
                    MyOrderFragment.isServerRefreshCall = true;
                    onBackPressed();
                    if (result.has("message")) {
                        try {
                            String message = result.getString("message");
                            CommonFunctions.showToast(mActivity, "" + message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        CommonFunctions.showToast(mActivity, "Payment refund successfully");
                    }
                } else {
                    if (result.has("message")) {
                        try {
                            String message = result.getString("message");
                            CommonFunctions.showToast(mActivity, "" + message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        CommonFunctions.showToast(mActivity, "Please try again to refund amount");
                    }
                }
            } catch (JSONException e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        } else if (url.equalsIgnoreCase("/mart/api/execute?op=Order.GetOrderByOrderId")) {
            try {
                if (result.getString("success").equalsIgnoreCase("true")) {
                    // The data field can arrive as the text "null", which is checked before
                    // parsing. The stored order ID and notification data are cleared so the next
                    // opening falls back to MyOrderAdapter.order.
                    if (!result.getString("data").equalsIgnoreCase("null")) {
                        JSONObject jsonObject = result.getJSONObject("data");
                        // This local shadows the field; setValues is what stores the parsed order
                        // into mOrder.
                        Order mOrder = ParserHelper.parseOrder(jsonObject, mActivity);
                        SharedPrefrencesHelper.setNotificationData("", mActivity);
                        SharedPrefrencesHelper.setCurrentOrderID("", mActivity);
                        setValues(mOrder);
                    }
                } else {
                    if (result.has("message")) {
                        String message = result.getString("message");
                        Toast.makeText(mActivity, "" + message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mActivity, "An error occurred, please try later.", Toast.LENGTH_SHORT).show();
                    }

                    ApplicationConstants.MYORDER = true;
                    SharedPrefrencesHelper.setNotificationData("", mActivity);
                    SharedPrefrencesHelper.setIsOrderFirstCall(true, mActivity);
                    startActivity(new Intent(mActivity, ContainerScreen.class));
                    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        } else if (url.equalsIgnoreCase("/mart/api/execute?op=Store.GetStoreCatalogs")) {
            AppCommonFunctions.dismissDialog();
            try {
                // The store must have a non-zero status and not be a test store. Otherwise a toast
                // says it is unavailable and the cart is not touched.
                if (result.getString("success").equalsIgnoreCase("true")) {
                    JSONObject jsonObject = result.getJSONObject("data");
                    StoreWrapper storeWrapper = ParserHelper.parseStoreWrapper(jsonObject);

                    if (storeWrapper.getStore().getStatus() != 0) {
                        if (storeWrapper.getStore().getIs_test() == 0) {
                            try {
                                CartHelper.setCurrentStore(storeWrapper.getStore(), mActivity);
                                CartHelper.setCurrentStoreWrapper(storeWrapper, mActivity);
                                // Partner orders repeated by a user with roles go to
                                // TakeOrderScreen with a partner cart. Every other case rebuilds
                                // the regular cart from the order and opens CartScreen with key
                                // "orderDetail".
                                if (mOrder.getOrder_details().isIs_partner_order()) {
                                    if (currentUser.getRole_names() != null) {
                                        CartHelper.setCurrentPatnerStoreWrapper(storeWrapper, mActivity);
                                        setOrderDetailInPartnerCart(storeWrapper);
                                        startActivity(new Intent(mActivity, TakeOrderScreen.class));
                                        overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                                    } else {
                                        OrderDetail orderDetail = mOrder.getOrder_details();
                                        // The coupon and session are dropped and the store ID
                                        // reset, so the rebuilt cart does not carry them over from
                                        // the old order.
                                        orderDetail.setCoupon_detail(null);
                                        orderDetail.setSession_id("");
                                        orderDetail.setStore_id(mOrder.getStore_id());

                                        tech.eltavel.mart.android.app.common.MVC.Model.Store.SearchParams searchParams = null;
                                        try {
                                            searchParams = CartHelper.getCurrentCart(mActivity).getSearch_params();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        Cart cart = new Cart();
                                        tech.eltavel.mart.android.app.common.MVC.Model.Store.SearchParams searchParams1 = new tech.eltavel.mart.android.app.common.MVC.Model.Store.SearchParams();
                                        searchParams1.setDelivery_mode(orderDetail.getDelivery_mode());
                                        // The previous location is carried over only when its
                                        // latitude and longitude are non-zero. Otherwise the new
                                        // search params hold only the delivery mode.
                                        if (searchParams != null && searchParams.getLatitude() != 0 && searchParams.getLongitude() != 0) {
                                            searchParams1.setLatitude(searchParams.getLatitude());
                                            searchParams1.setLongitude(searchParams.getLongitude());
                                        }
                                        cart.setSearch_params(searchParams1);
                                        cart.setOrder_details(orderDetail);
                                        CartHelper.setCurrentCart(cart, mActivity);
                                        // An address ID of 0 means no saved address, so the stored
                                        // current address is cleared instead of set to "0".
                                        if (orderDetail.getUser_address_id() == 0) {
                                            SharedPrefrencesHelper.setCurrentAddressID("", mActivity);
                                        } else {
                                            SharedPrefrencesHelper.setCurrentAddressID(String.valueOf(orderDetail.getUser_address_id()), mActivity);
                                        }
                                        startActivity(new Intent(mActivity, CartScreen.class).putExtra("key", "orderDetail"));
                                        overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                                    }

                                } else {
                                    // Same cart rebuild as in the branch above, used for orders
                                    // that are not partner orders.
                                    OrderDetail orderDetail = mOrder.getOrder_details();
                                    orderDetail.setCoupon_detail(null);
                                    orderDetail.setSession_id("");
                                    orderDetail.setStore_id(mOrder.getStore_id());

                                    tech.eltavel.mart.android.app.common.MVC.Model.Store.SearchParams searchParams = null;
                                    try {
                                        searchParams = CartHelper.getCurrentCart(mActivity).getSearch_params();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    Cart cart = new Cart();
                                    tech.eltavel.mart.android.app.common.MVC.Model.Store.SearchParams searchParams1 = new tech.eltavel.mart.android.app.common.MVC.Model.Store.SearchParams();
                                    searchParams1.setDelivery_mode(orderDetail.getDelivery_mode());
                                    if (searchParams != null && searchParams.getLatitude() != 0 && searchParams.getLongitude() != 0) {
                                        searchParams1.setLatitude(searchParams.getLatitude());
                                        searchParams1.setLongitude(searchParams.getLongitude());
                                    }
                                    cart.setSearch_params(searchParams1);
                                    cart.setOrder_details(orderDetail);
                                    CartHelper.setCurrentCart(cart, mActivity);
                                    if (orderDetail.getUser_address_id() == 0) {
                                        SharedPrefrencesHelper.setCurrentAddressID("", mActivity);
                                    } else {
                                        SharedPrefrencesHelper.setCurrentAddressID(String.valueOf(orderDetail.getUser_address_id()), mActivity);
                                    }
                                    startActivity(new Intent(mActivity, CartScreen.class).putExtra("key", "orderDetail"));
                                    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                                }
                            } catch (IOException e) {
                                CommonFunctions.showToast(mActivity, "" + e.getMessage());
                            }
                        } else {
                            CommonFunctions.showToast(mActivity, CartHelper.applyStoreLabel("@Store", mActivity) + " not available right now.");
                        }
                    } else {
                        CommonFunctions.showToast(mActivity, CartHelper.applyStoreLabel("@Store", mActivity) + " not available.");
                    }
                } else {
                    if (result.has("message")) {
                        String message = result.getString("message");
                        CommonFunctions.showToast(mActivity, "" + message);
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
     * Builds a partner cart from the order, copying its details field by field with coupon and
     * session cleared. It then attaches the catalogue entries matching the ordered items and saves
     * the cart through CartHelper.
     */
    private void setOrderDetailInPartnerCart(StoreWrapper storeWrapper) {
        OrderDetail orderDetail = mOrder.getOrder_details();
        PartnerOrderDetail partnerOrderDetail = new PartnerOrderDetail();
        partnerOrderDetail.setCoupon_detail(null);
        partnerOrderDetail.setSession_id("");
        partnerOrderDetail.setStore_id(mOrder.getStore_id());
        partnerOrderDetail.setDelivery_mode(orderDetail.getDelivery_mode());
        partnerOrderDetail.setIs_partner_order(orderDetail.isIs_partner_order());
        partnerOrderDetail.setBreakup(orderDetail.getBreakup());
        partnerOrderDetail.setItems(orderDetail.getItems());
        partnerOrderDetail.setUser_name(orderDetail.getUser_name());
        partnerOrderDetail.setUser_phone(orderDetail.getUser_phone());
        partnerOrderDetail.setUser_address_id(orderDetail.getUser_address_id());
        partnerOrderDetail.setUser_address_longitude(orderDetail.getUser_address_longitude());
        partnerOrderDetail.setUser_address_latitude(orderDetail.getUser_address_latitude());
        partnerOrderDetail.setUser_address(orderDetail.getUser_address());
        partnerOrderDetail.setUser_apartment_number(orderDetail.getUser_apartment_number());
        partnerOrderDetail.setNum_people(orderDetail.getNum_people());
        partnerOrderDetail.setCondiments(orderDetail.getCondiments());
        partnerOrderDetail.setInstructions(orderDetail.getInstructions());
        partnerOrderDetail.setPayment_mode(orderDetail.getPayment_mode());
        partnerOrderDetail.setPayment_method(orderDetail.getPayment_method());
        partnerOrderDetail.setPayment_auth_token(orderDetail.getPayment_auth_token());
        partnerOrderDetail.setSchedule_date(orderDetail.getSchedule_date());
        partnerOrderDetail.setSchedule_time(orderDetail.getSchedule_time());
        partnerOrderDetail.setDeliverer_user_id(orderDetail.getDeliverer_user_id());
        partnerOrderDetail.setDeliverer_user_owner_role(orderDetail.getDeliverer_user_owner_role());

        List<CatalogItem> catalogItems = new ArrayList<>();
        // Each order item is matched to the first catalogue item with the same
        // store_catalog_item_id; items not found are skipped and repeated items add the entry
        // again. Example: order IDs [12, 40] against catalogue [40, 12, 7] give the entries for 12
        // then 40, in order item order.
        for (int i = 0; i < orderDetail.getItems().size(); i++) {
            int store_catalog_id = ((OrderItem) orderDetail.getItems().get(i)).getStore_catalog_item_id();
            for (int j = 0; j < storeWrapper.getStore_catalog_items().size(); j++) {
                if (store_catalog_id == ((CatalogItem) storeWrapper.getStore_catalog_items().get(j)).getStore_catalog_item_id()) {
                    catalogItems.add((CatalogItem) storeWrapper.getStore_catalog_items().get(j));
                    break;
                }
            }
        }
        partnerOrderDetail.setCatalogItems(catalogItems);
        PartnerCart partnerCart = new PartnerCart();
        partnerCart.setOrder_details(partnerOrderDetail);
        // The search params come from the cart loaded in assignIDs, so this reads currentCart as
        // it was when the screen opened.
        partnerCart.setSearch_params(currentCart.getSearch_params());

        try {
            CartHelper.setCurrentPartnerCart(partnerCart, mActivity);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnErrorMessage(String message) {
        AppCommonFunctions.dismissDialog();
        CommonFunctions.showToast(mActivity, message);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Refund form that closes only through its back or cancel buttons. Submit checks, in order,
     * for a non-empty amount, an amount parsing above zero and a non-empty reason; it calls
     * refundApiCall only when all pass and the network is up.
     */
    private void showFilterDialog() {
        refundDialog = new Dialog(mActivity);
        refundDialog.setContentView(R.layout.refund_dialog);
        refundDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        refundDialog.setCancelable(false);
        LinearLayout cancel_btn = (LinearLayout) refundDialog.findViewById(R.id.cancel_btn);
        RelativeLayout submit_btn = (RelativeLayout) refundDialog.findViewById(R.id.submit_btn);
        ImageView backImageView = (ImageView) refundDialog.findViewById(R.id.backImageView);
        final EditText reason_edit = (EditText) refundDialog.findViewById(R.id.reason_edit);
        final EditText amount_edit = (EditText) refundDialog.findViewById(R.id.amount_edit);

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refundDialog.dismiss();
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refundDialog.dismiss();
            }
        });

        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reasonString = reason_edit.getText().toString();
                refund_amount = amount_edit.getText().toString();
                if (!refund_amount.equalsIgnoreCase("")) {
                    double refundAmt;
                    // Text that does not parse is treated as 0, so "abc" and "0" both give "Please
                    // enter valid amount.", while "12.50" parses to 12.5 and passes.
                    try {
                        refundAmt = Double.parseDouble(refund_amount);
                    } catch (NumberFormatException e) {
                        refundAmt = 0;
                    }
                    if (refundAmt > 0) {
                        if (!reasonString.equalsIgnoreCase("")) {
                            if (CommonFunctions.isNetWorking(mActivity)) {
                                refundApiCall();
                            } else {
                                CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
                            }
                        } else {
                            CommonFunctions.showToast(mActivity, "Please enter reason.");
                        }
                    } else {
                        CommonFunctions.showToast(mActivity, "Please enter valid amount.");
                    }
                } else {
                    CommonFunctions.showToast(mActivity, "Please enter refund amount.");
                }
            }
        });
        refundDialog.show();
    }

    /**
     * Sends the amount as typed, for example "12.50", with the reason and the order's payment ID.
     * Unlike the other senders it does not check the network itself, because the dialog already
     * has.
     */
    private void refundApiCall() {
        Hashtable<String, String> defParams = CartHelper.getDefaultParameters(mActivity);
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("amount", refund_amount);
        params.put("comments", reasonString);
        params.put("payment_id", mOrder.getPayment_id());

        CommonAsyncTask mTask = new CommonAsyncTask(params, defParams, "/mart/api/execute?op=Payment.Refund", AppConstants.AppBaseURL, OrderDetailsActivity.this);
        mTask.execute();
    }

    /**
     * Sends Order.MarkTest when is_test is "0" and Order.UnmarkTest otherwise. The choice follows
     * the loaded order rather than which prompt was shown.
     */
    public void markUnmarkTestOrderApi() {
        if (CommonFunctions.isNetWorking(mActivity)) {
            Hashtable<String, String> jsonData = new Hashtable<String, String>();
            jsonData.put("order_id", String.valueOf(currentOrderID));

            Hashtable<String, String> defHT = CartHelper.getDefaultParameters(mActivity);
            CommonAsyncTask mTask = null;
            if (mOrder.getIs_test().equalsIgnoreCase("0")) {
                mTask = new CommonAsyncTask(jsonData, defHT, "/mart/api/execute?op=Order.MarkTest", AppConstants.AppBaseURL, OrderDetailsActivity.this);
            } else {
                mTask = new CommonAsyncTask(jsonData, defHT, "/mart/api/execute?op=Order.UnmarkTest", AppConstants.AppBaseURL, OrderDetailsActivity.this);
            }
            mTask.execute();
        } else {
            CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
        }
    }

    /**
     * Sends the order's buyer user ID to User.Unblock. The reply only produces a toast.
     */
    public void unBlockUserApiCall() {
        if (CommonFunctions.isNetWorking(mActivity)) {
            Hashtable<String, String> jsonData = new Hashtable<String, String>();
            jsonData.put("user_id", String.valueOf(mOrder.getUser_id()));

            Hashtable<String, String> defHT = CartHelper.getDefaultParameters(mActivity);
            CommonAsyncTask mTask = new CommonAsyncTask(jsonData, defHT, "/mart/api/execute?op=User.Unblock", AppConstants.AppBaseURL, OrderDetailsActivity.this);
            mTask.execute();
        } else {
            CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
        }
    }

    /**
     * Sends the order's buyer user ID to User.Block. The reply only produces a toast.
     */
    public void blockUserApiCall() {
        if (CommonFunctions.isNetWorking(mActivity)) {
            Hashtable<String, String> jsonData = new Hashtable<String, String>();
            jsonData.put("user_id", String.valueOf(mOrder.getUser_id()));

            Hashtable<String, String> defHT = CartHelper.getDefaultParameters(mActivity);
            CommonAsyncTask mTask = new CommonAsyncTask(jsonData, defHT, "/mart/api/execute?op=User.Block", AppConstants.AppBaseURL, OrderDetailsActivity.this);
            mTask.execute();
        } else {
            CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
        }
    }


}
