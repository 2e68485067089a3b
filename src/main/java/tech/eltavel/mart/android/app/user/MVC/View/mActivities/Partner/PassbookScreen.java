/*
 * Shows a partner's or platform user's passbook of store accounting vouchers and lets the user
 * search stores by name. Startup wiring requests vouchers through getPassbook, and OnPostExecute
 * parses the JSON reply into a PassbookAdapter. Typing in the search field goes through a
 * CountDownTimer debounce that calls searchStore, and its reply fills a StoreSearchAdapter. Filter
 * values live in the static orderSearchParams; setSearchParams replaces them and requests again.
 * The static GoogleApiClient is built in onResume and released in onPause, and onBackPressed
 * records which side-menu screen to mark as selected before leaving.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Partner;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
import tech.eltavel.mart.android.app.common.MVC.Model.Order.OrderSearchParams;
import tech.eltavel.mart.android.app.common.MVC.Model.Passbook.StoreAccountingVoucher;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.SearchParams;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.Store;
import tech.eltavel.mart.android.app.common.MVC.Model.User;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.PassbookAdapter;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.StoreSearchAdapter;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.application.Global;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;

/**
 * Acts as the IAsyncTask callback for both network requests, telling the replies apart by the
 * operation path passed to CommonAsyncTask.
 */
public class PassbookScreen extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener, IAsyncTask
{
    private User currentUser;
    private Activity mActivity;
    public static LinearLayout header_view;
    /**
     * Static, so filter values set from elsewhere through setSearchParams are the ones getPassbook
     * serializes; the default date range is filled in only when no start date is set yet.
     */
    public static OrderSearchParams orderSearchParams;
    /**
     * Taken from the launching intent's "key" extra and may be null; onBackPressed uses it to pick
     * which screen name to store before going back.
     */
    private String key = "";
    /**
     * Second-level intent extra, read only when key is "home", to choose among the stores, orders,
     * account and about screens.
     */
    private String s_key = "";

    public static TextView title_text;

    /**
     * Static and shared by every instance; getPassbook writes it and the filter button reads it,
     * opening the filter dialog only when it is above zero.
     */
    private static int store_id;
    public static RecyclerView storeRecyclerView;
    private RecyclerView passbookRecyclerView;
    private LinearLayoutManager layoutManager;
    private LinearLayoutManager layoutManager1;
    public static EditText searchStoreEditText;
    public static RelativeLayout filterBtn;
    private RelativeLayout back_btn;
    private RelativeLayout clear_rev;
    private TextView hint_TV;
    private RelativeLayout search_layout;

    private CountDownTimer countDownTimer;
    /**
     * Static one-shot flag: when false, the next text change or timer finish cancels the timer
     * instead of searching, then sets it back to true.
     */
    public static boolean isNext = true;
    private boolean isLoadMore = false;
    /**
     * Turns true after the first non-empty timer finish, so a later finish on empty text still
     * calls searchStore.
     */
    private boolean isClear = false;
    /**
     * Set by getPassbook so OnPreExecute shows the progress dialog; the voucher reply clears it
     * again, so store searches started afterwards run without the dialog.
     */
    private boolean isLoader = false;
    private Gson gson;
    public static DrawerLayout drawer;
    public static GoogleApiClient googleApiClient;
    private RelativeLayout sideMenuParentView;
    private PlatformSettings platformSettings;
    private List<StoreAccountingVoucher> storeAccountingVoucherList;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_passbook_screen);

        mActivity = this;

        AppCommonFunctions.setStatusBarColor(mActivity);

        gson = new Gson();

        assignId();
    }

    /**
     * Loads settings and views, registers listeners, and starts the first passbook request. It is
     * called once from onCreate after setContentView, since every findViewById call needs the
     * inflated layout.
     */
    private void assignId()
    {
        // A JSONException from reading the stored settings or user is only printed, leaving
        // platformSettings, currentUser and orderSearchParams null.
        try {
            platformSettings = CartHelper.getPlatformSetting(mActivity);
            currentUser = CartHelper.getCurrentUser(mActivity);
            orderSearchParams = new OrderSearchParams();
        }catch (JSONException exception)
        {
            exception.printStackTrace();
        }

        // Records this screen as the selected side-menu entry; onBackPressed overwrites it with
        // the screen being returned to.
        SharedPrefrencesHelper.setSelectedScreen("Passbook", mActivity);

        key = getIntent().getStringExtra("key");
        s_key = getIntent().getStringExtra("s_key");

        drawer = findViewById(R.id.drawer_layout);

        title_text = findViewById(R.id.title_text);
        title_text.setText("Passbook");

        searchStoreEditText = findViewById(R.id.searchStoreEditText);
        searchStoreEditText.setHint("Search " + CartHelper.applyStoreLabel("@Store", mActivity));

        hint_TV = findViewById(R.id.hint_TV);
        hint_TV.setText("Search " + CartHelper.applyStoreLabel("@Store", mActivity) + ".....");

        header_view = findViewById(R.id.header_view);

        back_btn = findViewById(R.id.back_btn);

        clear_rev = findViewById(R.id.clear_rev);

        sideMenuParentView = findViewById(R.id.sideMenuParentView);

        passbookRecyclerView = findViewById(R.id.log_recyclerView);
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        passbookRecyclerView.setLayoutManager(layoutManager);
        passbookRecyclerView.hasFixedSize();

        storeRecyclerView = findViewById(R.id.storeRecyclerView);
        layoutManager1 = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        storeRecyclerView.setLayoutManager(layoutManager1);
        storeRecyclerView.hasFixedSize();

        filterBtn = findViewById(R.id.filterBtn);
            // Hidden from the start and again on clear; nothing in this activity makes it visible.
            filterBtn.setVisibility(View.GONE);

        search_layout = findViewById(R.id.search_layout);

        // Debounces typing: searches once the text has been stable for the timer period
        countDownTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long l) {

            }

            // Runs 2000 ms after the last start. For non-empty text that differs from the saved
            // search token while isNext is true, it saves the text as the token and searches. It
            // then calls start again in every non-empty case, so while text stays in the field the
            // timer keeps finishing every 2 s. Later finishes with an unchanged token do nothing,
            // so no duplicate search goes out. For example, typing "ab" and pausing sends one
            // search for "ab", and each finish after that finds the token already "ab".
            @Override
            public void onFinish() {

                String search = searchStoreEditText.getText().toString();

                if (!search.equalsIgnoreCase("")) {

                    isClear = true;

                    if (!SharedPrefrencesHelper.getStoreSearchToken(mActivity).equalsIgnoreCase(search))
                    {
                        if (isNext)
                        {
                            SharedPrefrencesHelper.setStoreSearchToken(search, mActivity);

                            searchStore();
                        }
                        else
                        {
                            // isNext was cleared, so this pass skips the search and re-arms the
                            // flag; the start call below still restarts the timer.
                            countDownTimer.cancel();

                            isNext = true;
                        }
                    } else {
                        countDownTimer.cancel();
                    }
                    countDownTimer.start();
                }
                else
                {
                    // Only reached after at least one non-empty finish; searchStore then sees the
                    // empty field and shows its "Please enter … name" toast instead of sending a
                    // request.
                    if (isClear)
                        searchStore();

                    countDownTimer.cancel();
                }
            }
        };

        searchStoreEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each non-empty keystroke restarts the 2000 ms countdown, so a search only fires
                // once typing pauses. Both lists are hidden while the user types.
                if (charSequence.length() > 0)
                {
                    header_view.setVisibility(View.GONE);
                    passbookRecyclerView.setVisibility(View.GONE);
                    clear_rev.setVisibility(View.VISIBLE);

                    if (isNext)
                    {
                        countDownTimer.start();
                    }
                    else
                    {
                        isNext = true;

                        countDownTimer.cancel();
                    }
                }
                else
                {
                    // Emptying the field hides the clear button and cancels any pending search;
                    // the store list is left as it was.
                    clear_rev.setVisibility(View.GONE);
                    passbookRecyclerView.setVisibility(View.GONE);

                    countDownTimer.cancel();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        back_btn.setOnClickListener(this);

        clear_rev.setOnClickListener(this);

        filterBtn.setOnClickListener(this);

        // Only partner or platform users get the first request. The startup flag only decides
        // whether the search bar is shown, and both branches fetch with store id 0.
        if (CartHelper.isPatner(mActivity) || CartHelper.isPlatform(mActivity))
        {
            if (AppConstants.ShowStoreDetailOnStartup) {
                search_layout.setVisibility(View.GONE);

                getPassbook(0);
            }
            else {
                search_layout.setVisibility(View.VISIBLE);

                getPassbook(0);
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The client is static; it is released on pause and built again here when missing.
        if (googleApiClient == null) {
            googleApiClient = ((Global) getApplication()).getGoogleApiClient(this, this);
        }

        CartHelper.setSideMenuItemsNew(mActivity, drawer, googleApiClient, sideMenuParentView);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (googleApiClient != null) {
            // The auto-manage registration is dropped before disconnecting; nulling the field
            // makes onResume build a fresh client.
            googleApiClient.stopAutoManage(this);
            googleApiClient.disconnect();
            googleApiClient = null;
        }
    }

    @Override
    protected void onDestroy() {
        // onFinish keeps restarting the timer, so it has to be cancelled here or it would keep
        // running and reading views after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.clear_rev:
                // Resets the selected store to 0, so the filter button will show the select-store
                // toast until a passbook request is made with a real id.
                store_id = 0;
                filterBtn.setVisibility(View.GONE);
                clear_rev.setVisibility(View.GONE);
                // Set again after setText(""), so the first keystroke after clearing starts the
                // timer.
                isNext = false;
                // Clearing the saved token makes the next search for any text count as new,
                // including the text that was there before clearing.
                SharedPrefrencesHelper.setStoreSearchToken("", mActivity);
                countDownTimer.cancel();
                searchStoreEditText.setText("");
                isNext = true;
                storeRecyclerView.setVisibility(View.GONE);
                passbookRecyclerView.setVisibility(View.GONE);
                header_view.setVisibility(View.GONE);
                break;
            case R.id.filterBtn:
                // store_id is the static value from the last getPassbook call; the dialog is
                // tagged "passbook" so its result can be routed back here.
                if (store_id > 0) {
                    CartHelper.showFilterDailog(mActivity, orderSearchParams, "passbook");
                } else {
                    CommonFunctions.showToast(mActivity, "Please select " + CartHelper.applyStoreLabel("@Store", mActivity));
                }
                break;
        }
    }

    /**
     * Maps the launch extras to the screen name stored as selected, refreshes the side menu, then
     * goes back. For example, key "home" with s_key "order" stores "My Orders", key "h_city"
     * stores "Home", and an unlisted key also falls to "Home". A null key skips the mapping and
     * the menu refresh.
     */
    @Override
    public void onBackPressed() {
        if (key != null) {
            if (key.equalsIgnoreCase("home")) {
                // Under "home", a null or unlisted s_key stores the label for the stores list.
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
                } else {
                    SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores", mActivity), mActivity);
                }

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

            // Rebuilds the side menu with the updated selection before the activity finishes.
            CartHelper.setSideMenuItemsNew(mActivity, drawer, googleApiClient, sideMenuParentView);

            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sends the field's text as the name inside a serialized SearchParams to the store search
     * operation. The reply comes back through OnPostExecute; an empty field or no network gives a
     * toast and sends no request.
     */
    private void searchStore()
    {
        // The hint stays visible until a reply arrives, and setAdapter or the empty-result branch
        // hides it again.
        hint_TV.setVisibility(View.VISIBLE);

        if (searchStoreEditText.getText().toString().equalsIgnoreCase("")) {
            CommonFunctions.showToast(mActivity, "Please enter " + CartHelper.applyStoreCategoryLabel("Store", mActivity) + " name");
        } else {
            if (CommonFunctions.isNetWorking(mActivity)) {
                SearchParams searchParams = new SearchParams();
                searchParams.setName(searchStoreEditText.getText().toString());

                Hashtable<String, String> data = new Hashtable<>();
                data.put("search_params", gson.toJson(searchParams));

                Hashtable<String, String> header = CartHelper.getDefaultParameters(mActivity);

                CommonAsyncTask commonAsyncTask = new CommonAsyncTask(data, header, "/mart/api/execute?op=Store.Search", AppConstants.AppBaseURL, this);
                commonAsyncTask.execute();
            } else {
                CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
            }
        }
    }

    /**
     * Gives CommonAsyncTask the activity as its context for the request.
     */
    @Override
    public Context getContext() {
        return mActivity;
    }

    /**
     * Requests come from this activity and not from a fragment, so there is no fragment to give
     * back.
     */
    @Override
    public Fragment getFragment() {
        return null;
    }

    /**
     * Shows the progress dialog only for requests made while isLoader is set, that is, passbook
     * fetches.
     */
    @Override
    public void OnPreExecute() {
        if (isLoader)
            AppCommonFunctions.showDialog(mActivity);
    }

    @Override
    public void OnPostExecute(String apiName, JSONObject jsonObject) {

        // The store search reply: a successful empty data array hides the lists with a "No …"
        // toast, and otherwise each element is parsed by ParserHelper.parseStore into the search
        // list. On failure the server's message is shown if present.
        if (apiName.equalsIgnoreCase("/mart/api/execute?op=Store.Search")) {
            try {
                if (jsonObject.getBoolean("success")) {
                    ArrayList<Store> storeArrayList = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    if (jsonArray.length() == 0)
                    {
                        hint_TV.setVisibility(View.GONE);
                        storeRecyclerView.setVisibility(View.GONE);
                        passbookRecyclerView.setVisibility(View.GONE);

                        CommonFunctions.showToast(mActivity, "No " + CartHelper.applyStoreLabel("@Store", mActivity));
                    }
                    else {
                    for (int p = 0; p < jsonArray.length(); p++)
                    {
                        Store store = ParserHelper.parseStore(jsonArray.getJSONObject(p));
                        storeArrayList.add(store);
                    }

                    setAdapter(storeArrayList);
                }}
                else
                {
                    hint_TV.setVisibility(View.GONE);
                    storeRecyclerView.setVisibility(View.GONE);
                    passbookRecyclerView.setVisibility(View.GONE);

                    if (jsonObject.has("message"))
                    {
                        String msg = jsonObject.getString("message");
                        CommonFunctions.showToast(mActivity, "" + msg);
                    }
                    else
                    {
                        CommonFunctions.showToast(mActivity, "No " + CartHelper.applyStoreLabel("@Store", mActivity));
                    }
                }

                // The dialog is dismissed on every path, including the catch below, where any JSON
                // or parse error is shown as a toast with the exception's message.
                AppCommonFunctions.dismissDialog();
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
                AppCommonFunctions.dismissDialog();
            }
        }
        else if (apiName.equalsIgnoreCase("/mart/api/execute?op=Partner.GetStoreAccountingVouchers"))
        {
            try {

                // Cleared before parsing so a store search started after this reply does not show
                // the loader dialog.
                isLoader = false;

                if (jsonObject.getBoolean("success")) {
                    ArrayList<Store> storeArrayList = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    if (jsonArray.length() == 0)
                    {
                        header_view.setVisibility(View.GONE);
                        passbookRecyclerView.setVisibility(View.GONE);

                        CommonFunctions.showToast(mActivity, "No records in passbook");
                    }
                    else {
                        // A fresh list on each reply, so vouchers from an earlier request are
                        // replaced and not appended.
                        storeAccountingVoucherList = new ArrayList<>();
                        storeAccountingVoucherList.clear();
                        for (int p = 0; p < jsonArray.length(); p++)
                        {
                            StoreAccountingVoucher storeAccountingVoucher = ParserHelper.parsePassbook(jsonArray.getJSONObject(p), mActivity);
                            storeAccountingVoucherList.add(storeAccountingVoucher);
                        }

                        setPassbookAdapter(storeAccountingVoucherList);
                    }}
                else
                {
                    if (jsonObject.has("message"))
                    {
                        CommonFunctions.showToast(mActivity, "" + jsonObject.getString("message"));
                    }
                    else
                    {
                        CommonFunctions.showToast(mActivity, "No " + CartHelper.applyStoreLabel("@Store", mActivity));
                    }
                }

                AppCommonFunctions.dismissDialog();
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
                AppCommonFunctions.dismissDialog();
            }
        }
    }

    @Override
    public void OnErrorMessage(String message) {
        AppCommonFunctions.dismissDialog();
        CommonFunctions.showToast(mActivity, "" + message);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Shows the parsed stores in the store list and hides the passbook list, so only one list is
     * on screen. The parameter holds stores despite its name, and a new adapter is made on each
     * call.
     */
    private void setAdapter(final ArrayList<Store> orderArrayList)
    {
        hint_TV.setVisibility(View.GONE);
        storeRecyclerView.setVisibility(View.VISIBLE);
        passbookRecyclerView.setVisibility(View.GONE);

        StoreSearchAdapter storeSearchAdapter = new StoreSearchAdapter(mActivity, orderArrayList, currentUser);
        storeRecyclerView.setAdapter(storeSearchAdapter);
    }

    /**
     * Stores the id in the static field, then posts the current filter values to the voucher
     * operation. With no start date the range defaults to 30 days back up to today. The startup
     * flag swaps the single store for the configured store set, sending store id 0. A positive
     * since_order_id from AppConstants is also added.
     */
    public void getPassbook(int store_id)
    {
        PassbookScreen.store_id = store_id;
        isLoader = true;

        if (CommonFunctions.isNetWorking(mActivity)) {
            Hashtable<String, String> hashtable = new Hashtable<>();
            // If orderSearchParams is null, the request goes out without a "search_params" entry,
            // with only the default header values.
            if (orderSearchParams != null)
            {
                if (CommonFunctions.isNullValue(orderSearchParams.getStart_date())) {
                    orderSearchParams.setStart_date(CommonFunctions.get30DaysBeforeDate());
                    orderSearchParams.setEnd_date(CommonFunctions.getCuurentDate());
                    orderSearchParams.setStore_id(store_id);
                }
                else
                {
                    orderSearchParams.setStore_id(store_id);
                }

                if (AppConstants.ShowStoreDetailOnStartup)
                {
                    orderSearchParams.setStore_set_id(AppConstants.storeSetId);
                    orderSearchParams.setStore_id(0);
                }

                if (AppConstants.since_order_id > 0) {

                    orderSearchParams.setSince_order_id(AppConstants.since_order_id);
                }

                hashtable.put("search_params", gson.toJson(orderSearchParams));
            }

            Hashtable<String, String> hashtable1 = CartHelper.getDefaultParameters(mActivity);

            CommonAsyncTask commonAsyncTask = new CommonAsyncTask(hashtable, hashtable1, "/mart/api/execute?op=Partner.GetStoreAccountingVouchers", AppConstants.AppBaseURL, this);
            commonAsyncTask.execute();

        } else {
            CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
        }
    }

    /**
     * Hides the header, shows the passbook list and binds a new adapter that also gets the
     * platform settings loaded at startup.
     */
    private void setPassbookAdapter(final List<StoreAccountingVoucher> storeAccountingVoucherList)
    {
        header_view.setVisibility(View.GONE);
        passbookRecyclerView.setVisibility(View.VISIBLE);

        PassbookAdapter passbookAdapter = new PassbookAdapter(mActivity, storeAccountingVoucherList, platformSettings);
        passbookRecyclerView.setAdapter(passbookAdapter);
    }

    /**
     * Called with the filter values the user picked. A platform user's values are always accepted,
     * even with store id 0. A partner's are accepted only with a store id above zero. For example,
     * a partner passing store id 0 gets a toast, and the earlier orderSearchParams stay in place
     * with no request sent.
     */
    public void setSearchParams(OrderSearchParams searchParams)
    {
        if (CartHelper.isPlatform(mActivity))
        {
            orderSearchParams = searchParams;
            // getPassbook keeps the dates already set on the new params and only adds the default
            // 30-day range if start date is empty.
            getPassbook(orderSearchParams.getStore_id());
        }
        else if (CartHelper.isPatner(mActivity) && searchParams.getStore_id() > 0)
        {
            orderSearchParams = searchParams;
            getPassbook(searchParams.getStore_id());
        }
        else
        {
            CommonFunctions.showToast(mActivity, "Please first select own " + CartHelper.applyStoreLabel("@store", mActivity));
        }
    }
}
