/*
 * Shows the current user's wish list, fetches it from the server and lets items be removed, with
 * the app's side menu in a drawer. onCreate records the screen and calls assignId, which loads
 * platform settings and the user, picks a one- or two-column layout and requests the list.
 * Requests go through CommonAsyncTask, which is handed this activity as its IAsyncTask;
 * OnPostExecute tells list and remove responses apart by their page URL, rebuilds the adapter and
 * saves the item ids, and every remove response is followed by a fresh list request.
 * Pull-to-refresh repeats the list request, each resume connects a new location client that the
 * next pause disconnects, and a shared static client feeds the side menu.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Common;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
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
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.CatalogItem;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.User;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.MaterialRefreshView;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.WishListAdapter;
import tech.eltavel.mart.android.app.user.MVC.Model.WishListIdModel;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.application.Global;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;
import tech.eltavel.mart.android.app.user.utils.Util;

public class WishListScreen extends AppCompatActivity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        IAsyncTask {
    public static DrawerLayout drawer;
    private RelativeLayout back_btn, sideMenuParentView;
    private Activity mActivity;

    /**
     * Static, so its value carries over between instances; OnPreExecute shows the loading dialog
     * only while it is true, and pull-to-refresh sets it back to true.
     */
    public static boolean isShowLoader = true;
    private LinearLayoutManager layoutManager;
    private RecyclerView dealsRecyclerView;
    private TextView store_name_textview;
    private User currentUser = null;
    private Gson gson;
    private com.dinuscxj.refresh.RecyclerRefreshLayout swiperefresh;
    private boolean isLoadMore = false;
    private PlatformSettings currentPlatformSettings;
    /**
     * Holds the parsed items the adapter shows; it is cleared before each refill so a reload
     * replaces the items rather than adding to them.
     */
    private List<CatalogItem> catalogItemList = new ArrayList<>();
    /**
     * Rebuilt and connected on every resume for location services and disconnected on pause.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Fetched from Global only while null, then reused by every instance to build the side menu.
     */
    public static GoogleApiClient googleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_list_screen);
        mActivity = this;
        // Records Wish List as the selected screen before any views are set up.
        SharedPrefrencesHelper.setSelectedScreen("Wish List", mActivity);
        gson = new Gson();
        assignId();
    }

    private void assignId() {
        try {
            // A JSONException is shown as a toast and setup goes on, leaving whichever of the two
            // was not yet loaded null; currentPlatformSettings is later handed to the adapter.
            currentPlatformSettings = CartHelper.getPlatformSetting(mActivity);
            currentUser = CartHelper.getCurrentUser(mActivity);
        } catch (JSONException e) {
            CommonFunctions.showToast(mActivity, "" + e.getMessage());

        }

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        store_name_textview = (TextView) findViewById(R.id.store_name_textview);
        back_btn = (RelativeLayout) findViewById(R.id.back_btn);
        sideMenuParentView = (RelativeLayout) findViewById(R.id.sideMenuParentView);
        store_name_textview.setText("Wish List");

        swiperefresh = (RecyclerRefreshLayout) findViewById(R.id.swiperefresh);
        dealsRecyclerView = (RecyclerView) findViewById(R.id.dealsRecyclerView);
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);

        // A StoreCatalogRowItemCount of Double, in any letter case, gives a two-column grid; any
        // other value gives a single vertical list.
        if (AppConstants.StoreCatalogRowItemCount.equalsIgnoreCase("Double")) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 2);
            dealsRecyclerView.setLayoutManager(gridLayoutManager);
            dealsRecyclerView.setHasFixedSize(true);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
            dealsRecyclerView.setLayoutManager(layoutManager);
            dealsRecyclerView.setHasFixedSize(true);
        }

        back_btn.setOnClickListener(this);

        // The refresh listener is attached before the first request, and that first load shows the
        // dialog because isShowLoader starts out true.
        setSwipeRefreshlayout();
        getWishList(0);

    }

    private void setSwipeRefreshlayout() {
        // The custom MaterialRefreshView is added with zero-by-zero layout params.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(0, 0);

        swiperefresh.setRefreshView(new MaterialRefreshView(mActivity), lp);
        swiperefresh.setOnRefreshListener(new RecyclerRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network the list is left as it is and only a toast is shown; with one,
                // the items are cleared, the loader is turned back on and the list is requested
                // again.
                if (Util.isNetWorking(mActivity)) {

                    swiperefresh.setActivated(true);
                    catalogItemList.clear();
                    isShowLoader = true;
                    getWishList(0);

                } else
                    CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
            }
        });
    }


    /**
     * Sends no post body, only the default parameters from CartHelper, to the
     * User.GetWishListItems operation; the result arrives in OnPostExecute under that same page
     * URL.
     */
    private void getWishList(int startmIndex) {
        Hashtable<String, String> defaultParameters = CartHelper.getDefaultParameters(mActivity);
        CommonAsyncTask asyncTask = new CommonAsyncTask(null,
                defaultParameters, "/mart/api/execute?op=User.GetWishListItems",
                AppConstants.AppBaseURL, WishListScreen.this);
        asyncTask.execute();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new location client is built and connected on every resume, matching the disconnect in
        // onPause.
        ConnectGoogleClient();

        // After the first resume of any instance this stays set, so later instances skip the call
        // to Global.
        if (googleApiClient == null){
            googleApiClient = ((Global) getApplication()).getGoogleApiClient(this, this);
        }
        CartHelper.setSideMenuItemsNew(mActivity, drawer, googleApiClient,
                sideMenuParentView);
    }

    @Override
    protected void onPause() {
        // Disconnects the client built by the last resume so each connect has a matching
        // disconnect.
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
        super.onPause();
    }

    private void ConnectGoogleClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

        // Only failures that carry a resolution are acted on, by starting it with request code
        // 9000; others are ignored, and a SendIntentException is only printed.
        if (connectionResult.hasResolution()) {
            try {
                // Start an Activity that tries to resolve the error
                connectionResult.startResolutionForResult(this, 9000);

            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Context getContext() {
        // Gives the task this activity as its context.
        return mActivity;
    }

    @Override
    public void OnPreExecute() {
        if (isShowLoader)
            AppCommonFunctions.showDialog(mActivity);
    }

    @Override
    public void OnPostExecute(String pageUrl, JSONObject Response) {
        // The refresh indicator is stopped for every response, whichever request it answers.
        swiperefresh.setRefreshing(false);

        // The page URL given when the task was created routes the response: the remove operation
        // is handled here, and anything else is treated as a wish list response.
        if (pageUrl.equalsIgnoreCase("/mart/api/execute?op=User.RemoveWishListItem")) {
            try {
                AppCommonFunctions.dismissDialog();
                boolean isSuccess = Response.getBoolean("success");
                if (isSuccess) {
                    CommonFunctions.showToast(mActivity, CartHelper.applyItemLabel("@Item", mActivity) +
                            " removed successfully from Wish List");
                }
                // The list is requested again whether or not the removal succeeded, so the screen
                // and the saved ids are rebuilt from the server's answer.
                getWishList(0);
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }

        } else {
            AppCommonFunctions.dismissDialog();

            try {
                boolean isSuccess = Response.getBoolean("success");
                if (isSuccess) {

                    // A missing data key throws and ends in the toast below; a data value that
                    // isNullValue rejects saves null and hides the list.
                    if (!CommonFunctions.isNullValue(Response.getString("data"))) {
                        JSONArray jsonArray = Response.getJSONArray("data");
                        if (jsonArray.length() > 0) {

                            // Each item yields one WishListIdModel with its store_catalog_item_id,
                            // so three items in data give three catalog items and three saved ids.
                            ArrayList<WishListIdModel> WishIdList = new ArrayList<>();
                            WishIdList.clear();
                            catalogItemList.clear();
                            dealsRecyclerView.setVisibility(View.VISIBLE);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                CatalogItem catalogItem = ParserHelper.parseCatalogItem(jsonArray.getJSONObject(i));
                                catalogItemList.add(catalogItem);

                                WishListIdModel Model = new WishListIdModel();
                                Model.setStore_catalog_item_id(String.valueOf(catalogItem.getStore_catalog_item_id()));
                                WishIdList.add(Model);
                            }
                            // The saved id list is replaced as a whole with this response's ids;
                            // an empty array or missing data saves null instead.
                            SharedPrefrencesHelper.setWishList(WishIdList, mActivity);

                            // A new adapter is built for every response instead of the old one
                            // being updated.
                            setStoreAdapterNew(catalogItemList, mActivity);
                        } else {
                            SharedPrefrencesHelper.setWishList(null, mActivity);
                            dealsRecyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        SharedPrefrencesHelper.setWishList(null, mActivity);
                        dealsRecyclerView.setVisibility(View.GONE);
                    }
                } else {
                    AppCommonFunctions.dismissDialog();
                    // On failure the server's message is shown when present, otherwise a no-items
                    // text built from the @Item label.
                    if (Response.has("message")) {
                        String string = Response.getString("message");
                        CommonFunctions.showToast(mActivity, "" + string);
                    } else {
                        CommonFunctions.showToast(mActivity, "No " + CartHelper.applyItemLabel("@Item", mActivity));
                    }
                    AppCommonFunctions.dismissDialog();

                }
            } catch (Exception e) {

                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        }

    }

    private void setStoreAdapterNew(List<CatalogItem> catalogItemList, Activity mActivity) {
        // The adapter is given the catalogItemList field itself, which later responses clear and
        // refill before building the next adapter.
        WishListAdapter storeAdapter = new WishListAdapter(mActivity, catalogItemList, currentPlatformSettings);
        dealsRecyclerView.setAdapter(storeAdapter);
    }

    @Override
    public void OnErrorMessage(String message) {
        // Called in place of OnPostExecute when a request fails; it closes the dialog and shows
        // the message.
        AppCommonFunctions.dismissDialog();
        CommonFunctions.showToast(mActivity, "" + message);

    }

    /**
     * Posts one item's store_catalog_item_id with the default parameters to
     * User.RemoveWishListItem; OnPostExecute then reports the result and reloads the list.
     */
    public void removeToWishList(int store_catalog_item_id) {
        Hashtable<String, String> defaultParameters = CartHelper.getDefaultParameters(mActivity);
        Hashtable<String, String> postMap = new Hashtable<>();
        postMap.put("store_catalog_item_id", String.valueOf(store_catalog_item_id));

        CommonAsyncTask asyncTask = new CommonAsyncTask(postMap,
                defaultParameters, "/mart/api/execute?op=User.RemoveWishListItem",
                AppConstants.AppBaseURL, this);
        asyncTask.execute();
    }

    @Override
    public Fragment getFragment() {
        // No fragment hosts this screen, so null is returned to the task.
        return null;
    }

    /**
     * The connection callbacks do nothing; the client connects, but nothing here runs on connect
     * or suspend.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }
}
