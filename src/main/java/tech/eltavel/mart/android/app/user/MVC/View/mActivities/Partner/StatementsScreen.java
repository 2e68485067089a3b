/*
 * Shows a store's order statement in four tabs (orders, adjustments, chargebacks and summary). It
 * either loads the statement at once for the configured store set, or first lets the user find a
 * store through a debounced search box. Typing drives a one-second CountDownTimer whose onFinish
 * posts a Store.Search request, and getStatements posts Partner.GetOrderStatement built from the
 * static orderSearchParams. Both requests go through CommonAsyncTask with this activity as the
 * IAsyncTask, and OnPostExecute tells the two replies apart by the endpoint path it receives as a
 * tag. The parsed reply is kept in the statement field, which later tab clicks read back without a
 * new request, while setActiveTab restyles the four tab buttons to mark the current one.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Partner;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import tech.eltavel.mart.android.app.common.MVC.Model.Order.Order;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.OrderSearchParams;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Statement.Adjustment;
import tech.eltavel.mart.android.app.common.MVC.Model.Statement.Statement;
import tech.eltavel.mart.android.app.common.MVC.Model.Statement.Summary;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.SearchParams;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.Store;
import tech.eltavel.mart.android.app.common.MVC.Model.User;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.StatementsOrderAdapter;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.StoreSearchAdapter;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.application.Global;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;

/**
 * Activity for the statement screen. It handles clicks on the tabs, the clear button, the back
 * button and the filter button through one onClick, and receives network results as the
 * IAsyncTask. Many views and fields are public static, so each new instance overwrites them in
 * assignId, and every instance reads the values set by the latest one.
 */
public class StatementsScreen extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, View.OnClickListener, IAsyncTask {

    //Global variables----
    public static DrawerLayout drawer;
    /**
     * Shared by every instance because it is static. onResume builds it only while it is still
     * null, and onPause disconnects it.
     */
    public static GoogleApiClient googleApiClient;
    /**
     * Container that CartHelper.setSideMenuItemsNew fills with the drawer's menu items.
     */
    private RelativeLayout sideMenuParentView, back_btn;
    /**
     * Lists the rows of the current statement tab. It shares its area with storeRecyclerView, and
     * the code shows only one of the two at a time.
     */
    private RecyclerView statementsRecyclerView;
    private LinearLayoutManager layoutManager;
    //--------Key for saving screen values after drawer click or back button press
    private String key = "", s_key = "";
    private Activity mActivity;
    /**
     * Debounce timer for the store search box. It is cancelled in onPause, onStop and onDestroy so
     * it cannot fire a search while the screen is not in the foreground.
     */
    private CountDownTimer countDownTimer;
    /**
     * Text of the search box as last read by the timer's onFinish. It is compared with the saved
     * search token to decide whether a new search is needed.
     */
    private String currentSearch = "";
    public static ImageView orderIconIv, adjustmentIconIv, chargeBackIconIv, summeryIconIv;
    private RelativeLayout orderTabBtn, adjustmentTabBtn, chargeBackTabBtn, summaryTabBtn;
    private LinearLayout summeryLayout;
    /**
     * True from the start of getStatements until its reply is handled. OnPreExecute shows the
     * loading dialog only while it is set, so store searches run after a statement load show no
     * dialog.
     */
    private boolean isLoader = false;
    public static TextView orderTabText, adjustmentTabText, chargeBackTabText, summaryTabText, sDiscountLabel;
    private TextView countText, grossSubTotalTextView, restaurantDiscountTextView, totalOnlineText, taxTextView, vpDiscountTextView, totalCommissionTextView, totalCashTextView, netAmountTextView, totalDebitCreditText, tipTextView;
    private LinearLayoutManager layoutManager1;
    private PlatformSettings platformSettings;
    private List<Order> orderList;
    private User currentUser;
    private List<Adjustment> adjustmentList;
    private List<Adjustment> chargeBackList;
    private Gson gson;
    /**
     * Holds the last parsed statement. The tab clicks read from it, and it starts as an empty
     * Statement so the tabs can be queried before any reply arrives.
     */
    private Statement statement = new Statement();
    /**
     * Store id passed to the last getStatements call. The filter button only opens its dialog when
     * this is above zero, and the clear button resets it to 0.
     */
    private static int store_id;
    //--SearchStore--
    public static OrderSearchParams orderSearchParams;
    public static RecyclerView storeRecyclerView;
    public static RelativeLayout filterBtn;
    public static SearchParams searchParams;
    public static LinearLayout tabs_layout;
    public static LinearLayout main_layout;
    public static RelativeLayout clear_rev;
    public static TextView title_text;
    private RelativeLayout search_layout;
    /**
     * Gate between the clear button and the text listener. While it is false, the next text change
     * or timer finish is skipped and the flag is set back to true.
     */
    public static boolean isNext = true;
    public static EditText searchStoreEditText;
    public static TextView hint_TV;
    /**
     * Set once the timer has seen non-empty text. After the box is emptied, it makes onFinish call
     * searchStore one more time, and with empty text searchStore only shows its prompt toast.
     */
    private boolean isClear = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before assignId runs, because assignId looks up every view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_statements_screen);
        // Kept as the Context for helpers and adapters, and returned by getContext for the async
        // task.
        mActivity = this;
        gson = new Gson();
        //--Change color of statusbar----
        AppCommonFunctions.setStatusBarColor(mActivity);
        // Does all view lookup, listener setup and the optional first statement load.
        assignId();
    }

    /**
     * Wires the screen. It loads the platform settings and the current user, binds all views, sets
     * the store labels on the texts, styles the order tab, creates the debounce timer and text
     * listener, and attaches the click listeners. The order of steps matters: the views and the
     * timer must exist before the listener or getStatements can touch them.
     */
    private void assignId() {
        // A new parameter object on each creation drops any filter left by an earlier instance in
        // the static field.
        orderSearchParams = new OrderSearchParams();
        // If reading the saved settings or user throws a JSONException, only a toast is shown.
        // Both fields then keep their old values.
        try {
            platformSettings = CartHelper.getPlatformSetting(mActivity);
            currentUser = CartHelper.getCurrentUser(mActivity);
        } catch (JSONException e) {
            CommonFunctions.showToast(mActivity, e.getMessage() + "");
        }
        //----Set Selected Screen Name-----
        SharedPrefrencesHelper.setSelectedScreen(platformSettings.getLabel_settings().getOrder_label() + " Statement", mActivity);
        //----Fatch values coming through intent----
        key = getIntent().getStringExtra("key");
        // The side-menu key used on back press. Like key, it can be null.
        s_key = getIntent().getStringExtra("s_key");
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        searchStoreEditText = (EditText) findViewById(R.id.searchStoreEditText);
        searchStoreEditText.setHint("Search " + CartHelper.applyStoreLabel("@Store", mActivity));
        hint_TV = (TextView) findViewById(R.id.hint_TV);
        hint_TV.setText("Search " + CartHelper.applyStoreLabel("@Store", mActivity) + ".....");
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText(platformSettings.getLabel_settings().getOrder_label() + " Statement");
        tabs_layout = (LinearLayout) findViewById(R.id.tabs_layout);
        // The tabs stay hidden until setStatementsAdapter shows them after a statement has loaded.
        tabs_layout.setVisibility(View.GONE);
        main_layout = (LinearLayout) findViewById(R.id.main_layout);
        clear_rev = (RelativeLayout) findViewById(R.id.clear_rev);
        sideMenuParentView = (RelativeLayout) findViewById(R.id.sideMenuParentView);
        storeRecyclerView = (RecyclerView) findViewById(R.id.storeRecyclerView);
        orderIconIv = (ImageView) findViewById(R.id.orderIconIv);
        adjustmentIconIv = (ImageView) findViewById(R.id.adjustmentIconIv);
        chargeBackIconIv = (ImageView) findViewById(R.id.chargeBackIconIv);
        summeryIconIv = (ImageView) findViewById(R.id.summeryIconIv);
        orderTabBtn = (RelativeLayout) findViewById(R.id.orderTabBtn);
        adjustmentTabBtn = (RelativeLayout) findViewById(R.id.adjustmentTabBtn);
        chargeBackTabBtn = (RelativeLayout) findViewById(R.id.chargeBackTabBtn);
        summaryTabBtn = (RelativeLayout) findViewById(R.id.summaryTabBtn);
        summeryLayout = (LinearLayout) findViewById(R.id.summeryLayout);
        orderTabText = (TextView) findViewById(R.id.orderTabText);
        adjustmentTabText = (TextView) findViewById(R.id.adjustmentTabText);
        chargeBackTabText = (TextView) findViewById(R.id.chargeBackTabText);
        summaryTabText = (TextView) findViewById(R.id.summaryTabText);
        sDiscountLabel = (TextView) findViewById(R.id.sDiscountLabel);
        sDiscountLabel.setText(CartHelper.applyStoreLabel("@Store", mActivity) + " Discount : ");
        countText = (TextView) findViewById(R.id.countText);
        grossSubTotalTextView = (TextView) findViewById(R.id.grossSubTotalTextView);
        restaurantDiscountTextView = (TextView) findViewById(R.id.restaurantDiscountTextView);
        totalOnlineText = (TextView) findViewById(R.id.totalOnlineText);
        taxTextView = (TextView) findViewById(R.id.taxTextView);
        vpDiscountTextView = (TextView) findViewById(R.id.vpDiscountTextView);
        totalCommissionTextView = (TextView) findViewById(R.id.totalCommissionTextView);
        totalCashTextView = (TextView) findViewById(R.id.totalCashTextView);
        netAmountTextView = (TextView) findViewById(R.id.netAmountTextView);
        totalDebitCreditText = (TextView) findViewById(R.id.totalDebitCreditText);
        tipTextView = (TextView) findViewById(R.id.tipTextView);
        back_btn = (RelativeLayout) findViewById(R.id.back_btn);
        statementsRecyclerView = (RecyclerView) findViewById(R.id.log_recyclerView);
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        statementsRecyclerView.setLayoutManager(layoutManager);
        // hasFixedSize only reads the flag; it does not set it.
        statementsRecyclerView.hasFixedSize();
        layoutManager1 = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        storeRecyclerView.setLayoutManager(layoutManager1);
        storeRecyclerView.hasFixedSize();
        filterBtn = (RelativeLayout) findViewById(R.id.filterBtn);
        // Hidden at start and again by the clear button. The filter dialog it opens is guarded by
        // store_id as well.
        filterBtn.setVisibility(View.GONE);
        search_layout = (RelativeLayout) findViewById(R.id.search_layout);
        // In "Deal" mode the first tab is labelled and iconed as deals, otherwise as orders.
        // Either way it starts styled as the selected tab. setActiveTab repeats the same choice
        // each time it styles the tabs.
        if (AppConstants.StoreCatalogRowItemType.equalsIgnoreCase("Deal")) {
            orderIconIv.setBackgroundResource(R.mipmap.upcoming_deal_blue);
            orderTabBtn.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
            orderTabText.setText("deal");
            orderTabText.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
        } else {
            orderIconIv.setBackgroundResource(R.mipmap.order_selected);
            orderTabBtn.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
            orderTabText.setText("order");
            orderTabText.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
        }
        //--for Searching store----
        countDownTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // The box is re-read here rather than passed in, so the search always uses the
                // text present when the second ends.
                currentSearch = searchStoreEditText.getText().toString();
                if (!currentSearch.equalsIgnoreCase("")) {
                    isClear = true;
                    // The token is kept in SharedPrefrencesHelper, and the comparison ignores
                    // case, so "Pizza" after "pizza" does not trigger a new search.
                    if (!SharedPrefrencesHelper.getStoreSearchToken(mActivity).equalsIgnoreCase(currentSearch)) {
                        if (isNext) {
                            SharedPrefrencesHelper.setStoreSearchToken(currentSearch, mActivity);
                            searchStore();
                        } else {
                            // When the gate is closed, this one search is skipped and the gate
                            // reopens for the next change.
                            countDownTimer.cancel();
                            isNext = true;
                        }
                    } else
                        countDownTimer.cancel();
                    // Reached on every non-empty branch, including right after a cancel, so the
                    // countdown keeps running while there is text.
                    countDownTimer.start();
                } else {
                    // Only reached after a non-empty search has run. searchStore then sees an
                    // empty box and only shows its "Please enter" toast.
                    if (isClear) {
                        searchStore();
                    }
                    countDownTimer.cancel();
                }
            }
        };
        // Add Text Change Listener to EditText
        searchStoreEditText.addTextChangedListener(new TextWatcher() {

            // Each edit with text shows the clear button and starts the countdown whose onFinish
            // does the search. Emptying the box hides the clear button and the store list and
            // stops the timer, so no search is sent for empty text.
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (s.length() > 0) {
                    clear_rev.setVisibility(View.VISIBLE);
                    if (isNext)
                        countDownTimer.start();
                    else {
                        // Consumes a closed gate without starting the timer. The next edit will
                        // start it again.
                        isNext = true;
                        countDownTimer.cancel();
                    }
                } else {
                    clear_rev.setVisibility(View.GONE);
                    storeRecyclerView.setVisibility(View.GONE);
                    countDownTimer.cancel();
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
        // With this flag set there is no store picker at all: the statement loads at once with
        // store id 0, and getStatements swaps in the configured store set.
        if (AppConstants.ShowStoreDetailOnStartup) {
            search_layout.setVisibility(View.GONE);
            getStatements(0);
        } else {
            search_layout.setVisibility(View.VISIBLE);
        }
        // One onClick serves every button, and it switches on the view id.
        back_btn.setOnClickListener(this);
        clear_rev.setOnClickListener(this);
        orderTabBtn.setOnClickListener(this);
        adjustmentTabBtn.setOnClickListener(this);
        chargeBackTabBtn.setOnClickListener(this);
        summaryTabBtn.setOnClickListener(this);
        filterBtn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // The client is created once and kept in the static field. Global builds it with this
        // activity as the connection-failure listener.
        super.onResume();
        if (googleApiClient == null) {
            googleApiClient = ((Global) this.getApplication()).getGoogleApiClient(this, this);
        }
        //----Set Drawer Items---
        CartHelper.setSideMenuItemsNew(mActivity, drawer, googleApiClient, sideMenuParentView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a pending search so no request is sent while the screen is paused.
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (googleApiClient != null) {
            // stopAutoManage is called before disconnect to detach the client from this activity's
            // lifecycle.
            googleApiClient.stopAutoManage(this);
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filterBtn:
                // The filter needs a chosen store. With store_id 0, for example after the clear
                // button, only a toast asks the user to pick one.
                if (store_id > 0)
                    CartHelper.showFilterDailog(mActivity, orderSearchParams, "statement");
                else
                    CommonFunctions.showToast(mActivity, "Please select " + CartHelper.applyStoreLabel("@Store", mActivity));
                break;
            case R.id.clear_rev:
                // Resets the screen to its empty search state. The token is cleared so that typing
                // the same store name again counts as new text and searches again. isNext is false
                // only around setText so the listener treats that change as a reset, and it is set
                // back to true right after.
                store_id = 0;
                filterBtn.setVisibility(View.GONE);
                clear_rev.setVisibility(View.GONE);
                isNext = false;
                SharedPrefrencesHelper.setStoreSearchToken("", mActivity);
                countDownTimer.cancel();
                // This fires onTextChanged with empty text, which hides the clear button and the
                // store list and cancels the timer.
                searchStoreEditText.setText("");
                isNext = true;
                statementsRecyclerView.setVisibility(View.GONE);
                storeRecyclerView.setVisibility(View.GONE);
                summeryLayout.setVisibility(View.GONE);
                tabs_layout.setVisibility(View.GONE);
                break;
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.orderTabBtn:
                // The label text is "order" or "deal", and setActiveTab accepts both because its
                // check ignores case.
                setActiveTab(orderTabText.getText().toString());
                statementsRecyclerView.setVisibility(View.VISIBLE);
                summeryLayout.setVisibility(View.GONE);
                // An empty orders array is stored as an empty list, not null, so both cases have
                // to be checked here.
                if (statement.getOrders() != null) {
                    if (statement.getOrders().size() > 0) {
                        setStatementsAdapter(statement, "order");
                    } else {
                        statementsRecyclerView.setVisibility(View.GONE);
                        CommonFunctions.showToast(mActivity, "Orders not available.");
                    }
                } else {
                    statementsRecyclerView.setVisibility(View.GONE);
                    CommonFunctions.showToast(mActivity, "Orders not available.");
                }
                break;
            case R.id.adjustmentTabBtn:
                statementsRecyclerView.setVisibility(View.VISIBLE);
                summeryLayout.setVisibility(View.GONE);
                setActiveTab("adjustment");
                // The reply handler stores null for an empty adjustments array. A non-null list is
                // therefore non-empty once a reply has been parsed, which is why only null
                // triggers the toast.
                if (statement.getAdjustments() != null) {
                    if (statement.getAdjustments().size() > 0) {
                        setStatementsAdapter(statement, "adjustments");
                    }
                } else {
                    statementsRecyclerView.setVisibility(View.GONE);
                    CommonFunctions.showToast(mActivity, "Adjustments not available.");
                }
                break;
            case R.id.chargeBackTabBtn:
                summeryLayout.setVisibility(View.GONE);
                statementsRecyclerView.setVisibility(View.VISIBLE);
                setActiveTab("chargeBack");
                // Chargebacks follow the same rule as adjustments: an empty array is stored as
                // null. The adapter key passed here is "charge", which setStatementsAdapter
                // handles in its final else branch.
                if (statement.getChargebacks() != null) {
                    if (statement.getChargebacks().size() > 0) {
                        setStatementsAdapter(statement, "charge");
                    }
                } else {
                    statementsRecyclerView.setVisibility(View.GONE);
                    CommonFunctions.showToast(mActivity, "Charge Back not available.");
                }
                break;
            // The summary tab swaps the list for the summary layout and fills it from the stored
            // Summary without a new request.
            case R.id.summaryTabBtn:
                statementsRecyclerView.setVisibility(View.GONE);
                summeryLayout.setVisibility(View.VISIBLE);
                setActiveTab("summary");
                if (statement.getSummary() != null) {
                    setsummary(statement.getSummary());
                } else {
                    CommonFunctions.showToast(mActivity, "Summary not available.");
                }
                break;
        }
    }

    /**
     * Copies each summary figure into its text view. Every value is turned into text with
     * String.valueOf before the CommonFunctions.isNullValue check, so a null value reaches the
     * check as the string "null". A field that fails the check keeps the text it had before. Only
     * the count gets a label prefix: a count of 5 shows as "Count : 5", while the amounts are
     * shown as their plain string form.
     */
    private void setsummary(Summary summary) {
        if (!CommonFunctions.isNullValue(String.valueOf(summary.getCount())))
            countText.setText("Count : " + String.valueOf(summary.getCount()));
        if (!CommonFunctions.isNullValue(String.valueOf(summary.getItems_total_amount())))
            grossSubTotalTextView.setText(String.valueOf(summary.getItems_total_amount()));
        if (!CommonFunctions.isNullValue(String.valueOf(summary.getStore_discount_amount())))
            restaurantDiscountTextView.setText(String.valueOf(summary.getStore_discount_amount()));
        if (!CommonFunctions.isNullValue(String.valueOf(summary.getPlatform_discount_amount())))
            vpDiscountTextView.setText(String.valueOf(summary.getPlatform_discount_amount()));
        if (!CommonFunctions.isNullValue(String.valueOf(summary.getTax_amount())))
            taxTextView.setText(String.valueOf(summary.getTax_amount()));
        if (!CommonFunctions.isNullValue(String.valueOf(summary.getNet_amount())))
            netAmountTextView.setText(String.valueOf(summary.getNet_amount()));
        if (!CommonFunctions.isNullValue(String.valueOf(summary.getNet_amount_online())))
            totalOnlineText.setText(String.valueOf(summary.getNet_amount_online()));
        if (!CommonFunctions.isNullValue(String.valueOf(summary.getNet_amount_cash())))
            totalCashTextView.setText(String.valueOf(summary.getNet_amount_cash()));
        if (!CommonFunctions.isNullValue(String.valueOf(summary.getPlatform_commission_amount())))
            totalCommissionTextView.setText(String.valueOf(summary.getPlatform_commission_amount()));
        if (!CommonFunctions.isNullValue(String.valueOf(summary.getNet_amount_due())))
            totalDebitCreditText.setText(String.valueOf(summary.getNet_amount_due()));
        if (!CommonFunctions.isNullValue(String.valueOf(summary.getTip_amount())))
            tipTextView.setText(String.valueOf(summary.getTip_amount()));
    }

    //------Restore the selected screen name before going back-----
    @Override
    public void onBackPressed() {
        // The search token is cleared so the next store search, on this screen or another, starts
        // from an empty token.
        SharedPrefrencesHelper.setStoreSearchToken("", mActivity);
        // Maps where the screen was opened from to the menu entry that should be marked on return.
        // For example, key "home" with s_key "order" selects "My Orders", key "s_take" selects
        // "Take Order", and any unlisted key selects "Home". With a null key nothing is stored and
        // the activity just closes.
        if (key != null) {
            if (key.equalsIgnoreCase("home")) {
                if (s_key != null) {
                    if (s_key.equalsIgnoreCase("store"))
                        SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores", mActivity), mActivity);
                    else if (s_key.equalsIgnoreCase("order"))
                        SharedPrefrencesHelper.setSelectedScreen("My Orders", mActivity);
                    else if (s_key.equalsIgnoreCase("account"))
                        SharedPrefrencesHelper.setSelectedScreen("My Account", mActivity);
                    else if (s_key.equalsIgnoreCase("about"))
                        SharedPrefrencesHelper.setSelectedScreen("About Us", mActivity);
                    else
                        SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores", mActivity), mActivity);
                } else
                    SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores", mActivity), mActivity);
            } else if (key.equalsIgnoreCase("h_address"))
                SharedPrefrencesHelper.setSelectedScreen("Home", mActivity);
            else if (key.equalsIgnoreCase("h_city"))
                SharedPrefrencesHelper.setSelectedScreen("Home", mActivity);
            else if (key.equalsIgnoreCase("filter"))
                SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores", mActivity), mActivity);
            else if (key.equalsIgnoreCase("s_details"))
                SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores", mActivity), mActivity);
            else if (key.equalsIgnoreCase("s_login"))
                SharedPrefrencesHelper.setSelectedScreen("Home", mActivity);
            else if (key.equalsIgnoreCase("s_register"))
                SharedPrefrencesHelper.setSelectedScreen("Home", mActivity);
            else if (key.equalsIgnoreCase("s_list"))
                SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores", mActivity), mActivity);
            else if (key.equalsIgnoreCase("s_Cart"))
                SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores", mActivity), mActivity);
            else if (key.equalsIgnoreCase("s_delivery"))
                SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores", mActivity), mActivity);
            else if (key.equalsIgnoreCase("s_pickup"))
                SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores", mActivity), mActivity);
            else if (key.equalsIgnoreCase("s_pick_address"))
                SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores", mActivity), mActivity);
            else if (key.equalsIgnoreCase("s_summary"))
                SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores", mActivity), mActivity);
            else if (key.equalsIgnoreCase("s_successfull"))
                SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores", mActivity), mActivity);
            else if (key.equalsIgnoreCase("s_take"))
                SharedPrefrencesHelper.setSelectedScreen("Take Order", mActivity);
            else if (key.equalsIgnoreCase("s_search"))
                SharedPrefrencesHelper.setSelectedScreen("Take Order", mActivity);
            else
                SharedPrefrencesHelper.setSelectedScreen("Home", mActivity);
            // The drawer is refreshed before closing so it shows the selection just stored.
            CartHelper.setSideMenuItemsNew(mActivity, drawer, googleApiClient, sideMenuParentView);
            super.onBackPressed();
        } else
            super.onBackPressed();
    }

    /**
     * Cancelling again here covers any path that skipped onPause or onStop.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    /**
     * Also cancels the search timer once the screen is no longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    /**
     * A failed Google API connection is ignored on this screen.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Sends a store search by name. It shows the hint text first, and both setAdapter and the
     * reply handler hide it again. The store set id is posted only when it is above zero. The
     * search parameters are sent as Gson JSON with featured set to null. The endpoint path passed
     * to CommonAsyncTask is the same string OnPostExecute matches to route the reply.
     */
    private void searchStore() {
        hint_TV.setVisibility(View.VISIBLE);
        // An empty box is refused with a toast before the network check, so no request is made.
        if (searchStoreEditText.getText().toString().equalsIgnoreCase(""))
            CommonFunctions.showToast(mActivity, "Please enter " + CartHelper.applyStoreCategoryLabel("Store", mActivity) + " name");
        else if (CommonFunctions.isNetWorking(mActivity)) {
            searchParams = new SearchParams();
            searchParams.setName(searchStoreEditText.getText().toString());
            searchParams.setFeatured(null);
            Hashtable<String, String> post_param = new Hashtable<>();
            if (AppConstants.storeSetId > 0) {
                post_param.put("store_set_id", String.valueOf(AppConstants.storeSetId));
            }
            post_param.put("search_params", gson.toJson(searchParams));
            Hashtable<String, String> header = CartHelper.getDefaultParameters(mActivity);
            CommonAsyncTask mCommonAsyncTask = new CommonAsyncTask(post_param, header, "/mart/api/execute?op=Store.Search", AppConstants.AppBaseURL, StatementsScreen.this);
            mCommonAsyncTask.execute();
        } else CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
    }

    //--Asynchronously call method for order statement----
    public void getStatements(int storeId) {
        // Stored before the network check, so the filter button's store check sees this id even
        // when the request cannot be sent.
        store_id = storeId;
        // Set so OnPreExecute shows the loading dialog for this request. The reply handler clears
        // it.
        isLoader = true;
        if (CommonFunctions.isNetWorking(mActivity)) {
            Hashtable<String, String> post_para = new Hashtable<>();
            if (orderSearchParams != null) {
                // Without a start date, the request covers the 30 days up to today. Example: the
                // first call after assignId, with storeId 7, sends start = 30 days ago, end =
                // today, store_id = 7. When a date is already set, for example by the filter
                // dialog, only the store id is replaced and the chosen range is kept.
                if (CommonFunctions.isNullValue(orderSearchParams.getStart_date())) {
                    orderSearchParams.setStart_date(CommonFunctions.get30DaysBeforeDate());
                    orderSearchParams.setStore_id(storeId);
                    orderSearchParams.setEnd_date(CommonFunctions.getCuurentDate());
                } else
                    orderSearchParams.setStore_id(storeId);
                // In startup mode the request is made for the whole store set, so any store id
                // passed in is replaced by 0.
                if (AppConstants.ShowStoreDetailOnStartup) {
                    orderSearchParams.setStore_set_id(AppConstants.storeSetId);
                    orderSearchParams.setStore_id(0);
                }
                if (AppConstants.since_order_id > 0)
                    orderSearchParams.setSince_order_id(AppConstants.since_order_id);
                // If orderSearchParams is null, the request is sent with an empty body.
                post_para.put("search_params", gson.toJson(orderSearchParams));
            }
            Hashtable<String, String> header = CartHelper.getDefaultParameters(mActivity);
            CommonAsyncTask mCommonAsyncTask = new CommonAsyncTask(post_para, header, "/mart/api/execute?op=Partner.GetOrderStatement", AppConstants.AppBaseURL, StatementsScreen.this);
            mCommonAsyncTask.execute();
        } else
            CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
    }

    /**
     * Hands the activity to the async task as its Context.
     */
    @Override
    public Context getContext() {
        return mActivity;
    }

    //----Some methods of IAsynTask---
    @Override
    public void OnPreExecute() {
        // Only statement loads show the dialog. OnPostExecute and OnErrorMessage dismiss it on
        // both paths.
        if (isLoader)
            AppCommonFunctions.showDialog(mActivity);
    }

    /**
     * Routes each reply by the endpoint path given as tag_string, and the comparison ignores case.
     * Any exception while reading the JSON, such as a missing "success" or "data" key, is caught
     * and its message is shown as a toast after the dialog is dismissed. Replies with any other
     * tag are ignored.
     */
    @Override
    public void OnPostExecute(String tag_string, JSONObject response) {
        if (tag_string.equalsIgnoreCase("/mart/api/execute?op=Store.Search")) {
            try {
                if (response.getBoolean("success")) {
                    ArrayList<Store> storeList = new ArrayList<>();
                    JSONArray dataArray = response.getJSONArray("data");
                    // An empty result hides the hint and the store list and shows a "No Store"
                    // toast, with the store label applied by CartHelper.
                    if (dataArray.length() == 0) {
                        hint_TV.setVisibility(View.GONE);
                        storeRecyclerView.setVisibility(View.GONE);
                        CommonFunctions.showToast(mActivity, "No " + CartHelper.applyStoreLabel("@Store", mActivity));
                    } else {
                        for (int i = 0; i < dataArray.length(); i++) {
                            // Each array entry is turned into a Store by ParserHelper and kept in
                            // reply order.
                            Store store = ParserHelper.parseStore(dataArray.getJSONObject(i));
                            storeList.add(store);
                        }
                        setAdapter(storeList);
                    }
                } else {
                    hint_TV.setVisibility(View.GONE);
                    storeRecyclerView.setVisibility(View.GONE);
                    // A failed reply shows the server's message when one is present, otherwise a
                    // generic "No Store" toast.
                    if (response.has("message")) {
                        String message = response.getString("message");
                        CommonFunctions.showToast(mActivity, message + "");
                    } else
                        CommonFunctions.showToast(mActivity, "No " + CartHelper.applyStoreLabel("@Store", mActivity));
                }
                AppCommonFunctions.dismissDialog();
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, e.getMessage() + "");
                AppCommonFunctions.dismissDialog();
            }
        } else if (tag_string.equalsIgnoreCase("/mart/api/execute?op=Partner.GetOrderStatement")) {
            try {
                // Cleared first, so later store searches run without the loading dialog.
                isLoader = false;
                orderList = new ArrayList<>();
                adjustmentList = new ArrayList<>();
                chargeBackList = new ArrayList<>();
                // On failure, the statement field keeps the data from the previous successful
                // load, and the tabs still show it.
                if (response.getBoolean("success")) {
                    JSONObject dataObj = response.getJSONObject("data");
                    // getJSONArray throws when "orders", "adjustments", "chargebacks" or "summary"
                    // is missing. The whole reply is then dropped with an error toast, and only
                    // the parts already set on statement are replaced.
                    JSONArray orderArray = dataObj.getJSONArray("orders");
                    if (orderArray.length() > 0) {
                        orderList.clear();
                        for (int i = 0; i < orderArray.length(); i++) {
                            JSONObject orderObj = orderArray.getJSONObject(i);
                            Order order = ParserHelper.parseOrder(orderObj, mActivity);
                            orderList.add(order);
                        }
                        statement.setOrders(orderList);
                    } else {
                        orderList.clear();
                        statement.setOrders(orderList);
                    }
                    JSONArray adjustmentsArray = dataObj.getJSONArray("adjustments");
                    if (adjustmentsArray.length() > 0) {
                        adjustmentList.clear();
                        for (int i = 0; i < adjustmentsArray.length(); i++) {
                            JSONObject adjustObj = adjustmentsArray.getJSONObject(i);
                            Adjustment adjustment = ParserHelper.parseAdjustment(adjustObj);
                            adjustmentList.add(adjustment);
                        }
                        statement.setAdjustments(adjustmentList);
                    } else {
                        statement.setAdjustments(null);
                    }
                    JSONArray chargebacksArray = dataObj.getJSONArray("chargebacks");
                    if (chargebacksArray.length() > 0) {
                        chargeBackList.clear();
                        for (int i = 0; i < chargebacksArray.length(); i++) {
                            JSONObject adjustObj = chargebacksArray.getJSONObject(i);
                            // Chargeback entries have the same shape as adjustments, so they are
                            // parsed with parseAdjustment as well.
                            Adjustment adjustment = ParserHelper.parseAdjustment(adjustObj);
                            chargeBackList.add(adjustment);
                        }
                        statement.setChargebacks(chargeBackList);
                    } else {
                        statement.setChargebacks(null);
                    }
                    JSONObject summaryData = dataObj.getJSONObject("summary");
                    Summary summary = ParserHelper.parseSummary(summaryData);
                    statement.setSummary(summary);
                    // After a successful load the orders tab is always shown first, whichever tab
                    // was active before.
                    setStatementsAdapter(statement, "order");
                } else {
                    if (response.has("message")) {
                        // The server's message is shown when present, otherwise a generic "No
                        // Store" toast.
                        CommonFunctions.showToast(mActivity, response.getString("message") + "");
                    } else
                        CommonFunctions.showToast(mActivity, "No " + CartHelper.applyStoreLabel("@Store", mActivity));
                }
                AppCommonFunctions.dismissDialog();
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, e.getMessage() + "");
                AppCommonFunctions.dismissDialog();
            }
        }
    }

    /**
     * Shows the statement tabs and fills the shared list with a StatementsOrderAdapter. The
     * adapter always gets all three lists plus the key, which decides what it displays. The key
     * parameter hides the intent key field, so this method never changes the key that
     * onBackPressed reads. Any key other than "order" or "adjustments" is treated as chargebacks.
     */
    private void setStatementsAdapter(Statement statement, String key) {
        tabs_layout.setVisibility(View.VISIBLE);
        storeRecyclerView.setVisibility(View.GONE);
        statementsRecyclerView.setVisibility(View.VISIBLE);
        // Raises the statement list above the store list, which sits in the same area.
        statementsRecyclerView.bringToFront();
        summeryLayout.setVisibility(View.GONE);
        if (key.equalsIgnoreCase("order")) {
            // Calls size() directly, so the orders list must be non-null here. Both callers pass
            // "order" only after the list has been set or checked.
            if (statement.getOrders().size() > 0) {
                statementsRecyclerView.setVisibility(View.VISIBLE);
                StatementsOrderAdapter mStatementsOrderAdapter = new StatementsOrderAdapter(mActivity, statement.getOrders(), statement.getAdjustments(), statement.getChargebacks(), platformSettings, key);
                statementsRecyclerView.setAdapter(mStatementsOrderAdapter);
                mStatementsOrderAdapter.notifyDataSetChanged();
            } else {
                statementsRecyclerView.setVisibility(View.GONE);
                CommonFunctions.showToast(mActivity, "Orders not available.");
            }
            // The order tab is restyled as active even when no orders are shown.
            setActiveTab("order");
        } else if (key.equalsIgnoreCase("adjustments")) {
            setActiveTab("adjustment");
            StatementsOrderAdapter mStatementsOrderAdapter = new StatementsOrderAdapter(mActivity, statement.getOrders(), statement.getAdjustments(), statement.getChargebacks(), platformSettings, key);
            statementsRecyclerView.setAdapter(mStatementsOrderAdapter);
            mStatementsOrderAdapter.notifyDataSetChanged();
        } else {
            setActiveTab("chargeBack");
            StatementsOrderAdapter mStatementsOrderAdapter = new StatementsOrderAdapter(mActivity, statement.getOrders(), statement.getAdjustments(), statement.getChargebacks(), platformSettings, key);
            statementsRecyclerView.setAdapter(mStatementsOrderAdapter);
            mStatementsOrderAdapter.notifyDataSetChanged();
        }
    }

    //---Set Adapter----
    private void setAdapter(ArrayList<Store> storeList) {
        // Shows the store search results in place of the statement list. StoreSearchAdapter
        // receives the current user along with the stores.
        hint_TV.setVisibility(View.GONE);
        storeRecyclerView.setVisibility(View.VISIBLE);
        statementsRecyclerView.setVisibility(View.GONE);
        StoreSearchAdapter mStoreSearchAdapter = new StoreSearchAdapter(mActivity, storeList, currentUser);
        storeRecyclerView.setAdapter(mStoreSearchAdapter);
    }

    /**
     * Called for a failed request of either kind. It closes any loading dialog and shows the
     * message. isLoader is not reset here.
     */
    @Override
    public void OnErrorMessage(String message) {
        AppCommonFunctions.dismissDialog();
        CommonFunctions.showToast(mActivity, message + "");
    }

    /**
     * Restyles the four tab buttons so the chosen one has a white background with primary-colour
     * text, and the other three the reverse. The order tab's icon and label follow
     * StoreCatalogRowItemType in every branch. Accepted labels are "order"/"deal", "adjustment",
     * "chargeBack" and "summary", all matched ignoring case. Any other label leaves the styling as
     * it was.
     */
    public void setActiveTab(String label) {
        if (label.equalsIgnoreCase("order") || label.equalsIgnoreCase("Deal")) {
            if (AppConstants.StoreCatalogRowItemType.equalsIgnoreCase("Deal")) {
                orderIconIv.setBackgroundResource(R.mipmap.upcoming_deal_blue);
                orderTabBtn.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
                orderTabText.setText("deal");
                orderTabText.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
            } else {
                orderIconIv.setBackgroundResource(R.mipmap.order_selected);
                orderTabBtn.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
                orderTabText.setText("order");
                orderTabText.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
            }
            adjustmentIconIv.setBackgroundResource(R.mipmap.adjustment_unselected);
            adjustmentTabBtn.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
            adjustmentTabText.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            chargeBackIconIv.setBackgroundResource(R.mipmap.chargeback_unselected);
            chargeBackTabBtn.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
            chargeBackTabText.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            summeryIconIv.setBackgroundResource(R.mipmap.summary_unselected);
            summaryTabBtn.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
            summaryTabText.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
        } else if (label.equalsIgnoreCase("adjustment")) {
            if (AppConstants.StoreCatalogRowItemType.equalsIgnoreCase("Deal")) {
                orderIconIv.setBackgroundResource(R.mipmap.upcoming_deal_gray);
                orderTabBtn.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
                orderTabText.setText("deal");
                orderTabText.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            } else {
                orderIconIv.setBackgroundResource(R.mipmap.order_unselected);
                orderTabBtn.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
                orderTabText.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                orderTabText.setText("order");
            }
            adjustmentIconIv.setBackgroundResource(R.mipmap.adjustment_selected);
            adjustmentTabBtn.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
            adjustmentTabText.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
            chargeBackIconIv.setBackgroundResource(R.mipmap.chargeback_unselected);
            chargeBackTabBtn.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
            chargeBackTabText.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            summeryIconIv.setBackgroundResource(R.mipmap.summary_unselected);
            summaryTabBtn.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
            summaryTabText.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
        } else if (label.equalsIgnoreCase("chargeBack")) {
            if (AppConstants.StoreCatalogRowItemType.equalsIgnoreCase("Deal")) {
                orderIconIv.setBackgroundResource(R.mipmap.upcoming_deal_gray);
                orderTabBtn.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
                orderTabText.setText("deal");
                orderTabText.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            } else {
                orderIconIv.setBackgroundResource(R.mipmap.order_unselected);
                orderTabBtn.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
                orderTabText.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                orderTabText.setText("order");
            }
            adjustmentIconIv.setBackgroundResource(R.mipmap.adjustment_unselected);
            adjustmentTabBtn.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
            adjustmentTabText.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            chargeBackIconIv.setBackgroundResource(R.mipmap.chargeback_selected);
            chargeBackTabBtn.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
            chargeBackTabText.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
            summeryIconIv.setBackgroundResource(R.mipmap.summary_unselected);
            summaryTabBtn.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
            summaryTabText.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
        } else if (label.equalsIgnoreCase("summary")) {
            if (AppConstants.StoreCatalogRowItemType.equalsIgnoreCase("Deal")) {
                orderIconIv.setBackgroundResource(R.mipmap.upcoming_deal_gray);
                orderTabBtn.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
                orderTabText.setText("deal");
                orderTabText.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            } else {
                orderIconIv.setBackgroundResource(R.mipmap.order_unselected);
                orderTabBtn.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
                orderTabText.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                orderTabText.setText("order");
            }
            adjustmentIconIv.setBackgroundResource(R.mipmap.adjustment_unselected);
            adjustmentTabBtn.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
            adjustmentTabText.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            chargeBackIconIv.setBackgroundResource(R.mipmap.chargeback_unselected);
            chargeBackTabBtn.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
            chargeBackTabText.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            summeryIconIv.setBackgroundResource(R.mipmap.summary_selected);
            summaryTabBtn.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
            summaryTabText.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
        }
    }

    /**
     * Applies new filter parameters and reloads the statement. Platform users may reload with any
     * store id, including 0. Partners must have a store id above zero, otherwise a toast asks them
     * to pick their own store first. The new object replaces the static field, so the date range
     * it carries is kept by getStatements.
     */
    public void setSearchParams(OrderSearchParams orderSearchParams) {
        if (CartHelper.isPlatform(mActivity)) {
            StatementsScreen.orderSearchParams = orderSearchParams;
            getStatements(StatementsScreen.orderSearchParams.getStore_id());
        } else if (CartHelper.isPatner(mActivity) && orderSearchParams.getStore_id() > 0) {
            StatementsScreen.orderSearchParams = orderSearchParams;
            getStatements(orderSearchParams.getStore_id());
        } else
            CommonFunctions.showToast(mActivity, "Please first select own " + CartHelper.applyStoreLabel("@store", mActivity));
    }

    /**
     * Returns null because this screen is an activity, not a fragment.
     */
    @Override
    public Fragment getFragment() {
        return null;
    }
}
