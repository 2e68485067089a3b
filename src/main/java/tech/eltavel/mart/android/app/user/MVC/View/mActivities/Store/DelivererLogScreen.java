/*
 * Lists deliverer log entries, with pull-to-refresh and paging that loads more as the user
 * scrolls. onCreate binds the views, and one second later the delayed block loads platform
 * settings, asks for the first page at offset 0 and then installs the refresh and scroll
 * listeners. Every fetch goes through getDelivererLogs, which sends Gson-serialized
 * OrderSearchParams to Delivery.GetDelivererLog. OnPostExecute appends rows when the isLoadMore
 * flag is set and replaces them otherwise. onResume and onPause attach and detach a
 * GoogleApiClient held in a static field for the side menu. onBackPressed stores a selected-screen
 * label chosen from the "key" and "s_key" extras before leaving.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Controller.IAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Controller.asyncTask.ComonAsyncTaskFiles.CommonAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.OrderSearchParams;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.DelivererLogModel;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.MaterialRefreshView;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.DelivererLogAdapter;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.application.Global;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;

public class DelivererLogScreen extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, View.OnClickListener, IAsyncTask {
    private Activity mActivity;
    private RelativeLayout back_btn;
    public static DrawerLayout drawer;
    private RelativeLayout sideMenuParentView;
    private LinearLayoutManager layoutManager;
    private RecyclerView log_recyclerView;
    private RecyclerRefreshLayout swiperefresh;
    /**
     * Rows from every page build up here, and its size is the offset sent for the next page.
     */
    private ArrayList<DelivererLogModel> logArrayList = new ArrayList<>();
    private DelivererLogAdapter delivererLogAdapter;
    private String key = "";
    private String s_key = "";
    public static GoogleApiClient googleApiClient;
    /**
     * True while a next-page request is in flight. The scroll listener sets it; a reply, an error
     * or a missing network clears it.
     */
    private boolean isLoadMore = false;
    private PlatformSettings platformSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliverer_log_screen);
        mActivity = DelivererLogScreen.this;
       AppCommonFunctions.setStatusBarColor(mActivity);

        assignId();
    }

    private void assignId() {
        // This label is stored on entry, and onBackPressed overwrites it with the label of the
        // screen being returned to.
        SharedPrefrencesHelper.setSelectedScreen("Deliverer Logs", mActivity);
        key = getIntent().getStringExtra("key");
        s_key = getIntent().getStringExtra("s_key");

        drawer = findViewById(R.id.drawer_layout);
        sideMenuParentView = findViewById(R.id.sideMenuParentView);
        back_btn = findViewById(R.id.back_btn);
        log_recyclerView = findViewById(R.id.log_recyclerView);
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        log_recyclerView.setLayoutManager(layoutManager);
        log_recyclerView.hasFixedSize();
        swiperefresh = findViewById(R.id.swiperefresh);
        back_btn.setOnClickListener(this);
        // Everything in this block runs on the main thread after 1000 ms. Until then no request is
        // sent and neither swipe nor scroll listener exists.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    platformSettings = CartHelper.getPlatformSetting(mActivity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // isLoadMore is still false here, so the reply replaces the list.
                getDelivererLogs(0);

                // The custom refresh view is added with zero width and height layout parameters.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(0, 0);
                swiperefresh.setRefreshView(new MaterialRefreshView(mActivity), layoutParams);
                swiperefresh.setOnRefreshListener(new RecyclerRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Offline, the list is left as it is and only a toast is shown.
                        if (CommonFunctions.isNetWorking(mActivity)) {
                            swiperefresh.setActivated(true);
                            // The list is emptied before page 0 is requested. OnPostExecute clears
                            // it again because isLoadMore is false.
                            logArrayList.clear();
                            getDelivererLogs(0);
                        } else {
                            CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
                        }
                    }
                });
                log_recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Paging needs at least 6 rows and the last row fully visible. For
                        // example, with 10 rows loaded and position 9 fully shown, the next page
                        // is requested at offset 10.
                        if (!isLoadMore) {
                            if (logArrayList.size() >= 6) {
                                if (layoutManager.findLastCompletelyVisibleItemPosition() == logArrayList.size() - 1) {
                                    // The flag is set before the request so further scroll events
                                    // do not send the same page again. It is cleared when the
                                    // response or an error arrives.
                                    isLoadMore = true;
                                    getDelivererLogs(logArrayList.size());
                                }
                            }
                        }
                    }
                });
            }
        }, 1000);
    }

    /**
     * pageStart is a row offset, 0 for a fresh load. Without a network the flag is reset so that a
     * later scroll can try again.
     */
    private void getDelivererLogs(int pageStart) {
        if (CommonFunctions.isNetWorking(mActivity)) {
            OrderSearchParams orderSearchParams = new OrderSearchParams();
            orderSearchParams.setPageStart(pageStart);
            // The store set id is sent only when ShowStoreDetailOnStartup is set, and
            // since_order_id only when it is positive.
            if (AppConstants.ShowStoreDetailOnStartup) {
                orderSearchParams.setStore_set_id(AppConstants.storeSetId);
            }
            if (AppConstants.since_order_id > 0) {
                orderSearchParams.setSince_order_id(AppConstants.since_order_id);
            }
            Gson gson = new Gson();
            Hashtable<String, String> commonParams = new Hashtable<>();
            // The whole search object goes as one JSON string under "search_params", and the
            // default parameters are passed to the task separately.
            commonParams.put("search_params", gson.toJson(orderSearchParams));
            Hashtable<String, String> defaultParameters = CartHelper.getDefaultParameters(mActivity);
            CommonAsyncTask commonAsyncTask = new CommonAsyncTask(commonParams, defaultParameters, "/mart/api/execute?op=Delivery.GetDelivererLog", AppConstants.AppBaseURL, this);
            commonAsyncTask.execute();
        } else {
            isLoadMore = false;
            CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The client comes from Global only when the static field is null. onDestroy nulls the
        // field, so each new instance fetches one again.
        if (googleApiClient == null) {
            googleApiClient = ((Global) getApplication()).getGoogleApiClient(this, this);
        }
        // The side menu is rebuilt on every resume using the drawer and the client.
        CartHelper.setSideMenuItemsNew(mActivity, drawer, googleApiClient, sideMenuParentView);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The client is taken off auto-management and disconnected on every pause; the field
        // itself is kept until onDestroy.
        if (googleApiClient != null) {
            googleApiClient.stopAutoManage(this);
            googleApiClient.disconnect();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static drawer is cleared only while it still holds this activity's view, but
        // googleApiClient is cleared in every case.
        if (drawer == findViewById(R.id.drawer_layout)) {
            drawer = null;
        }
        googleApiClient = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With no "key" extra, the screen just goes back without changing the stored label.
        // Matches ignore case. Under "home", s_key picks the label: for example "order" gives "My
        // Orders", and an unknown or null s_key gives the store label. A key not listed below
        // gives "Home".
        if (key != null) {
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
                SharedPrefrencesHelper.setSelectedScreen("Take Order", mActivity);
            } else if (key.equalsIgnoreCase("s_search")) {
                SharedPrefrencesHelper.setSelectedScreen("Take Order", mActivity);
            } else {
                SharedPrefrencesHelper.setSelectedScreen("Home", mActivity);
            }
            // The side menu is rebuilt with the new label before the activity finishes.
            CartHelper.setSideMenuItemsNew(mActivity, drawer, googleApiClient, sideMenuParentView);
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Connection failures are received here, but the method body is empty.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public Fragment getFragment() {
        return null;
    }

    /**
     * The progress dialog is shown for every request, including refreshes and further pages.
     */
    @Override
    public void OnPreExecute() {
        AppCommonFunctions.showDialog(mActivity);
    }

    @Override
    public void OnPostExecute(String apiEndPoint, JSONObject jsonObject) {
        try {
            // The refresh spinner is stopped for any reply that reaches this method, whether or
            // not it succeeded.
            swiperefresh.setRefreshing(false);
            if (jsonObject.getBoolean("success")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // On a next-page reply, the flag is cleared and the view scrolls to the last
                // existing row before the new rows are appended. Otherwise the list is cleared so
                // the reply replaces it.
                if (isLoadMore) {
                    isLoadMore = false;
                    layoutManager.scrollToPosition(logArrayList.size() - 1);
                } else {
                    logArrayList.clear();
                }
                // An empty page keeps the rows already shown and still shows "No logs found", even
                // when paging past the last row.
                if (jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        DelivererLogModel delivererLogModel = new DelivererLogModel();
                        // getInt, getString and getDouble throw on a missing key. This jumps to
                        // the catch block, so rows parsed before the bad entry stay in the list
                        // but no new adapter is set.
                        delivererLogModel.setDeliverer_log_id(object.getInt("deliverer_log_id"));
                        delivererLogModel.setStore_id(object.getInt("store_id"));
                        delivererLogModel.setStore_name(object.getString("store_name"));
                        delivererLogModel.setOrder_id(object.getInt("order_id"));
                        delivererLogModel.setDeliverer_user_id(object.getInt("deliverer_user_id"));
                        delivererLogModel.setDeliverer_user_name(object.getString("deliverer_user_name"));
                        delivererLogModel.setDeliverer_user_owner_role(object.getString("deliverer_user_owner_role"));
                        delivererLogModel.setLog_type(object.getString("log_type"));
                        delivererLogModel.setComments(object.getString("comments"));
                        delivererLogModel.setCreated_time(object.getString("created_time"));
                        delivererLogModel.setOrder_amount(object.getDouble("order_amount"));
                        logArrayList.add(delivererLogModel);
                    }
                    // A new adapter is built over the whole list after every successful page.
                    setLogAdapter();
                } else {
                    CommonFunctions.showToast(mActivity, "No logs found");
                }
                AppCommonFunctions.dismissDialog();
            } else {
                isLoadMore = false;
                if (jsonObject.has("message")) {
                    CommonFunctions.showToast(mActivity, "" + jsonObject.getString("message"));
                } else {
                    CommonFunctions.showToast(mActivity, "No logs found");
                }
                AppCommonFunctions.dismissDialog();
            }
        } catch (Exception e) {
            isLoadMore = false;
            AppCommonFunctions.dismissDialog();
            CommonFunctions.showToast(mActivity, "" + e.getMessage());
        }
    }

    private void setLogAdapter() {
        delivererLogAdapter = new DelivererLogAdapter(mActivity, logArrayList);
        log_recyclerView.setAdapter(delivererLogAdapter);
    }

    @Override
    public void OnErrorMessage(String error) {
        // Clearing the flag after a transport error lets the next scroll to the bottom request the
        // same page again.
        isLoadMore = false;
        AppCommonFunctions.dismissDialog();
        CommonFunctions.showToast(mActivity, "" + error);
    }
}
