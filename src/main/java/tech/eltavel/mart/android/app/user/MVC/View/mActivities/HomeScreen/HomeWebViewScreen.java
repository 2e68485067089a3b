/*
 * Home screen activity that shows one of up to five configured home pages in a WebView and turns
 * taps inside those pages into store searches. onCreate binds the views and reads the cart: a
 * saved location shows the address header, and a missing one triggers a location permission
 * request. onResume registers for connectivity changes and builds the side menu, then
 * showLocationAndLoadWebView chooses between reading GPS, showing a GPS alert, or loading a page.
 * Page script calls back through a JavaScript bridge, and the parsed data attributes become search
 * params. These are saved into the cart held by CartHelper and lead to the menu screen, the
 * container screen, or an external viewer.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import im.delight.android.webview.AdvancedWebView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Model.Cart.Cart;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.DeliveryMode;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.SearchParams;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreOpenStatus;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.ConnectivityReceiver;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.GPSTracker;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.Model.FilterPrefrences;
import tech.eltavel.mart.android.app.user.MVC.Model.LocationPrefrences;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Cart.CartScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.LocationSelectionScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.ManualLocationScreen;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.application.Global;
import tech.eltavel.mart.android.app.user.utils.ApplicationConstants;

/**
 * Handles Google API connection failures, clicks on the menu icon, cart button and address header,
 * and connectivity changes reported through Global.
 */
public class HomeWebViewScreen extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener,View.OnClickListener,ConnectivityReceiver.ConnectivityReceiverListener {
    private Activity mActivity;
    private GPSTracker gps;
    private Cart currentCart;
    /**
     * Static so CartHelper.setSideMenuItemsNew and other code can reach the drawer and side menu
     * container; each onCreate rebinds them to the newest instance's views.
     */
    public static DrawerLayout drawer;
    public static RelativeLayout menu_icon;
    public static RelativeLayout sideMenuParentView;
    /**
     * Shared by every instance; onResume asks Global for it only while it is still null, then
     * reuses it for the side menu.
     */
    public static GoogleApiClient googleApiClient;
    /**
     * Request code for the fine location request; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    private int LOCATION_PERMISSION_CODE = 2;
    /**
     * Search params in progress; replaced by the JavaScript callback and by getLocation, then
     * written into the current cart.
     */
    private SearchParams search_params = null;
    private TextView cityNameTV,cityAreaTV,item_count_textview;
    public static LinearLayout address_container;
    private AdvancedWebView webView;
    private RelativeLayout floating_btn;
    private PlatformSettings currentPlatformSettings;
    /**
     * Set by the JavaScript callback from a data- attribute whose key contains url; a non-empty
     * value sends the tap to an external viewer. onResume clears it so an old value cannot
     * redirect a later tap.
     */
    private String externalUrl = "";
    /**
     * True when a tapped element carried a store category, store or url attribute; chooses between
     * targeted navigation and the plain store listing.
     */
    private boolean isDataAvailable = false;
    /**
     * Configured home page addresses, rebuilt by fetchHomePages; also serves as the host list that
     * decides which links stay inside the WebView.
     */
    private List<String> htmlStringList;
    /**
     * Decided by isLoaderShow; when true, populateWebView shows the progress dialog, and
     * onPageFinished dismisses it.
     */
    private boolean isLoader = false;
    /**
     * Index of the page chosen last by getSelectedHtmlString, matching the value stored through
     * SharedPrefrencesHelper.
     */
    private int selectedRandomNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_web_view_screen);
        mActivity = this;
        // status bar color
        AppCommonFunctions.setStatusBarColor(mActivity);
        // bind
        assignId();
        // The custom notification flag is recomputed on every creation from the cart helper's
        // platform, partner or delivery check.
        if(CartHelper.isPlatformOrPatnerOrDelivery(mActivity)){
            SharedPrefrencesHelper.setIsCustomNotification(true,mActivity);
        }
        else{
            SharedPrefrencesHelper.setIsCustomNotification(false,mActivity);
        }

    }

    /**
     * Binds views and click listeners, marks Home as the selected screen, and reads the cart and
     * platform settings. It then either shows the saved address or asks for location permission,
     * and sets the floating cart button. A JSONException from the cart read skips everything after
     * it, including the location check and the cart badge.
     */
    private void assignId() {
        // home
        SharedPrefrencesHelper.setSelectedScreen("Home", mActivity);
        drawer = findViewById(R.id.drawer_layout);
        menu_icon = findViewById(R.id.menu_icon);
        webView = findViewById(R.id.webView);
        sideMenuParentView = (RelativeLayout) findViewById(R.id.sideMenuParentView);
        cityNameTV = findViewById(R.id.cityNameTV);
        cityAreaTV = findViewById(R.id.cityAreaTV);
        address_container = findViewById(R.id.address_container);
        floating_btn =  findViewById(R.id.floating_btn);
        item_count_textview = findViewById(R.id.item_count_textview);
        menu_icon.setOnClickListener(this);
        floating_btn.setOnClickListener(this);
        address_container.setOnClickListener(this);
        try {
            currentCart = CartHelper.getCurrentCart(mActivity);
            Cart cart = CartHelper.getCurrentCart(mActivity);
            // Latitude and longitude both zero count as no saved location. For example, 0 and 0
            // requests permission, while 0 and 31.2 shows the saved address.
            search_params = cart.getSearch_params();
            currentPlatformSettings = CartHelper.getPlatformSetting(mActivity);
            // get location (check for null)
            if(cart.getSearch_params() != null){
                // get search params location
                if(cart.getSearch_params().getLatitude() == 0 && cart.getSearch_params().getLongitude() == 0){
                    // get current location
                    // check location Permission
                    requestLocationPermission();
                }
                // set value
                else{
                    // set value
                    setAddressValues();
                }
            }
            else{
                // get current location
                // check location Permission
                requestLocationPermission();
            }
            // floating btn
            int countCart =  CartHelper.showCartCount(mActivity);
            // A positive count shows the cart button with the count as text, so three items show
            // 3; zero hides the button.
            if (countCart>0){
                floating_btn.setVisibility(View.VISIBLE);
                item_count_textview.setText(String.valueOf(CartHelper.showCartCount(mActivity)));
            }
            else{
                floating_btn.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs currentPlatformSettings, which assignId loads. Builds the page list, picks one page at
     * random, installs the client and JavaScript, and starts loading. The JavaScript bridge it
     * registers drives all navigation out of the page.
     */
    private void populateWebView() {
        // get html string list
        fetchHomePages();
        // get random html string
        String htmlString = getSelectedHtmlString();
        webView.setWebViewClient(client);
        webView.getSettings().setJavaScriptEnabled(true);
        // The progress dialog appears only when isLoaderShow found that the chosen index differs
        // from the stored one, or that nothing was stored.
        if (isLoader){
            AppCommonFunctions.showDialog(mActivity);
        }
        webView.loadUrl(htmlString);
        // delayed
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(CommonFunctions.isNetWorking(mActivity)){
                    webView.setVisibility(View.VISIBLE);
                }
            }
        }, 1000);

        // Registered under the name ok, so page script calls ok.performClick with the tapped
        // element's markup. Bridge methods run on a WebView background thread, not the UI thread,
        // which is why the cart writes below go through runOnUiThread.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void performClick(String val) {
                if(CommonFunctions.isNetWorking(mActivity)){
                    SharedPrefrencesHelper.setSelectedBanner("", mActivity);
                    // Markup is split on spaces, and each token containing data- is split on the
                    // equals sign with quotes removed. For example, data-store_id="12" yields key
                    // data-store_id and value 12.
                    if(val.contains("data-")){
                        String[] s = val.split(" ");

                        // Every token without data- writes the same no_data entry, so only one
                        // survives. Hashtable gives no fixed key order, so which matching key the
                        // loop meets first is not defined.
                        Hashtable<String,String> hashtable = new Hashtable<>();

                        try {
                            // Fresh params that keep only the saved coordinates, so categories or
                            // store ids from an earlier search do not carry over.
                            search_params = new SearchParams();
                            Cart cart = CartHelper.getCurrentCart(mActivity);
                            SearchParams tempSearchParams = cart.getSearch_params();
                            if(tempSearchParams != null){
                                search_params.setLongitude(tempSearchParams.getLongitude());
                                search_params.setLatitude(tempSearchParams.getLatitude());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        for (int i = 0; i < s.length; i++) {
                            String s2 = s[i];
                            if (s2.contains("data-")) {
                                String[] s5 = s2.split("=");
                                hashtable.put(s5[0],s5[1].replace("\"",""));
                            }
                            else {
                                hashtable.put("no_data","false");
                            }
                        }

                        Iterator<String> iterator = hashtable.keySet().iterator();

                        while (iterator.hasNext()){
                            String key = iterator.next();
                            String value = hashtable.get(key);
                            // A category id becomes a one-element array, for example value 4
                            // becomes {4}. The loop keeps going, so a store or url key can still
                            // follow.
                            if(key.contains("store_category_id")){
                                int[] arr = {Integer.parseInt(value)};
                                search_params.setStore_category_ids(arr);
                                isDataAvailable = true;
                            }
                            // A store id ends the loop and sets the detail-first-call flag before
                            // the id is stored.
                            if(key.contains("store_id")){
                                SharedPrefrencesHelper.setIsDetailFirstCall(true,mActivity);
                                search_params.setStore_id(Integer.parseInt(value));
                                int[] arr = {Integer.parseInt(value)};
                                isDataAvailable = true;
                                break;
                            }
                            // A url key ends the loop; its value later goes to an external viewer
                            // instead of a search.
                            if(key.contains("url")){
                                externalUrl = value;
                                isDataAvailable = true;
                                break;
                            }
                        }

                    }else{
                        // Markup without any data- attribute falls through to the plain store
                        // listing below.
                        isDataAvailable = false;
                    }

                    if(isDataAvailable){
                        // An external url takes priority over any store or category ids parsed
                        // from the same tap.
                        if(!CommonFunctions.isNullValue(externalUrl)){
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(externalUrl));
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(i);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }else{
                            // set search params
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        currentCart = CartHelper.getCurrentCart(mActivity);
                                        currentCart.setSearch_params(search_params);
                                        CartHelper.setCurrentCart(currentCart,mActivity);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            // A store id above zero opens MenuScreen with the id as a string and
                            // key HomeWebView. Otherwise, for a category-only tap, the container
                            // screen opens in home mode with the first-call flag set.
                            if(search_params.getStore_id() > 0){
                                // call menu screen
                                mActivity.startActivity(new Intent(mActivity, MenuScreen.class).putExtra("storeID",String.valueOf(search_params.getStore_id())).putExtra("key","HomeWebView"));
                                mActivity.overridePendingTransition(0, 0);
                            }
                            else{
                                ApplicationConstants.HOME = true;
                                SharedPrefrencesHelper.setIsFirstCall(true,mActivity);
                                mActivity.startActivity(new Intent(mActivity, ContainerScreen.class));
                                mActivity.overridePendingTransition(0, 0);
                            }
                        }
                    }
                    else{
                        // navigate to @stores
                        SearchParams searchParams1 = new SearchParams();
                        searchParams1.setLatitude(search_params.getLatitude());
                        searchParams1.setLongitude(search_params.getLongitude());
                        // set filters pref
                        FilterPrefrences.setOrderTypeFilter(new ArrayList<>(), mActivity);
                        FilterPrefrences.setStoreTypeFilter(new ArrayList<>(), mActivity);
                        search_params = searchParams1;
                        search_params.setStore_category_ids(null);
                        search_params.setService_area_ids(null);
                        search_params.setItem_category_ids(null);
                        search_params.setStore_ids(null);
                        search_params.setDelivery_mode(DeliveryMode.BOTH);
                        search_params.setStore_open_status(StoreOpenStatus.Any);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    currentCart = CartHelper.getCurrentCart(mActivity);
                                    currentCart.setSearch_params(search_params);
                                    CartHelper.setCurrentCart(currentCart,mActivity);
                                    ApplicationConstants.HOME = true;
                                    SharedPrefrencesHelper.setIsFirstCall(true,mActivity);
                                    mActivity.startActivity(new Intent(mActivity, ContainerScreen.class));
                                    mActivity.overridePendingTransition(0, 0);
                                    finish();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
                else{
                    // Taps made while offline show the internet error and change nothing.
                    CommonFunctions.showToast(mActivity, ""+getString(R.string.internet_error));
                }
            }
        }, "ok");
        webView.setLongClickable(false);
    }


    /**
     * Client shared by every populateWebView call; it routes links by host and closes the loader
     * once a page finishes.
     */
    private WebViewClient client = new WebViewClient(){
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // host lookup failed: hide the page and report the missing connection
            if (errorCode == -2) {
                webView.setVisibility(View.GONE);
                CommonFunctions.showToast(mActivity, ""+getString(R.string.internet_error));
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links on a configured home page host load in the WebView, and all others open
            // through ACTION_VIEW. Returning true stops the WebView from loading the url itself,
            // and a missing handler is caught and only logged.
            if (isHomePageHost(url)) {
                view.loadUrl(url);
            } else {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            AppCommonFunctions.dismissDialog();
        }
    };

    /**
     * Compares hosts case-insensitively against every configured page. It returns false before the
     * list is built, for a null url, or for a url with no host. For example, with pages on hosts a
     * and b, a link on host B returns true.
     */
    private boolean isHomePageHost(String url) {
        if (htmlStringList == null || url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        for (String page : htmlStringList) {
            if (host.equalsIgnoreCase(Uri.parse(page).getHost())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Not cancelable, so the user must choose. ok opens the system location settings and leaves
     * this screen in place; No opens LocationSelectionScreen and finishes this one.
     */
    private void gpsAlertBox() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mActivity);
        alertBuilder.setMessage("Your GPS is turned off. Please enable to find stores");
        alertBuilder.setCancelable(false);
        alertBuilder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mActivity.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(new Intent(mActivity, LocationSelectionScreen.class));
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                finish();
            }
        });
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    /**
     * Asks for fine location under LOCATION_PERMISSION_CODE; the answer arrives in
     * onRequestPermissionsResult.
     */
    private void requestLocationPermission() {
        ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityCompat.requestPermissions(mActivity, new String[]
                {
                        Manifest.permission.ACCESS_FINE_LOCATION
                },LOCATION_PERMISSION_CODE);
    }


    /**
     * Called through the listener registered with Global in onResume; regaining a connection
     * reruns the location check and page load.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (isConnected) {
            showLocationAndLoadWebView();
        } else {
            CommonFunctions.showToast(mActivity, ""+getString(R.string.internet_error));
        }
    }

    /**
     * Reads currentCart, so it relies on assignId or getLocation having set it. It shows the
     * stored city and area, hides the area line when it is empty, and clears both labels when
     * there are no search params or no city.
     */
    private void setAddressValues() {
        if(currentCart.getSearch_params() != null){
            // get address defined by user and show in the app
            if(!LocationPrefrences.getCurrentAddressCity(mActivity).equalsIgnoreCase("")){
                cityNameTV.setText(LocationPrefrences.getCurrentAddressCity(mActivity));
                cityAreaTV.setText(LocationPrefrences.getCurrentAddressArea(mActivity));

                if(LocationPrefrences.getCurrentAddressArea(mActivity).equalsIgnoreCase("")){
                    cityAreaTV.setVisibility(View.GONE);
                }
                else{
                    cityAreaTV.setVisibility(View.VISIBLE);
                }
            }
            else{
                cityNameTV.setText("");
                cityAreaTV.setText("");
            }
        }else{
            cityNameTV.setText("");
            cityAreaTV.setText("");
        }
    }

    /**
     * Collects the five home screen urls in order 1 to 5 and skips any that
     * CommonFunctions.isNullValue rejects. The list can therefore hold zero to five entries, and
     * it is rebuilt on every call.
     */
    private void fetchHomePages() {
        String hs1 = currentPlatformSettings.getApi_settings().getApp_settings().getHome_screen_settings().getHome_screen1_url();
        String hs2 = currentPlatformSettings.getApi_settings().getApp_settings().getHome_screen_settings().getHome_screen2_url();
        String hs3 = currentPlatformSettings.getApi_settings().getApp_settings().getHome_screen_settings().getHome_screen3_url();
        String hs4 = currentPlatformSettings.getApi_settings().getApp_settings().getHome_screen_settings().getHome_screen4_url();
        String hs5 = currentPlatformSettings.getApi_settings().getApp_settings().getHome_screen_settings().getHome_screen5_url();

        htmlStringList = new ArrayList<>();

        if(!CommonFunctions.isNullValue(hs1)){
            htmlStringList.add(hs1);
        }
        if(!CommonFunctions.isNullValue(hs2)){
            htmlStringList.add(hs2);
        }
        if(!CommonFunctions.isNullValue(hs3)){
            htmlStringList.add(hs3);
        }
        if(!CommonFunctions.isNullValue(hs4)){
            htmlStringList.add(hs4);
        }
        if(!CommonFunctions.isNullValue(hs5)){
            htmlStringList.add(hs5);
        }
    }

    /**
     * Returns null for an empty list. For sizes one to five, it picks an index with
     * CommonFunctions.getRandom over the matching index array. For example, three pages give
     * {0,1,2}, and a pick of 2 loads the third page. Every branch records the index through
     * isLoaderShow.
     */
    private String getSelectedHtmlString() {
        String htmlString = null;
        if(htmlStringList.size() > 0){
            if(htmlStringList.size() == 1){
                htmlString = htmlStringList.get(0);
                selectedRandomNumber = 0;
                isLoaderShow(selectedRandomNumber);
            }
            else if(htmlStringList.size() == 2){
                int[] arr = {0,1};
                int num = CommonFunctions.getRandom(arr);
                selectedRandomNumber = num;
                isLoaderShow(selectedRandomNumber);
                htmlString = htmlStringList.get(num);
            }
            else if(htmlStringList.size() == 3){
                int[] arr = {0,1,2};
                int num = CommonFunctions.getRandom(arr);
                selectedRandomNumber = num;
                isLoaderShow(selectedRandomNumber);
                htmlString = htmlStringList.get(num);
            }
            else if(htmlStringList.size() == 4){
                int[] arr = {0,1,2,3};
                int num = CommonFunctions.getRandom(arr);
                selectedRandomNumber = num;
                isLoaderShow(selectedRandomNumber);
                htmlString = htmlStringList.get(num);
            }
            else if(htmlStringList.size() == 5){
                int[] arr = {0,1,2,3,4};
                int num = CommonFunctions.getRandom(arr);
                selectedRandomNumber = num;
                isLoaderShow(selectedRandomNumber);
                htmlString = htmlStringList.get(num);
            }
        }

        return htmlString;
    }

    /**
     * Compares the index against the stored one. With nothing stored, or with stored 1 and index
     * 2, the loader shows; with stored 2 and index 2, it stays hidden. It then stores the new
     * index for the next load.
     */
    private void isLoaderShow(int num) {
        String number = SharedPrefrencesHelper.getSelectedRandomNumber(mActivity);
        if(number.equalsIgnoreCase("")){
            isLoader = true;
        }
        else if(number.equalsIgnoreCase(String.valueOf(num))){
            isLoader = false;
        }else{
            isLoader = true;
        }

        // set selected random number
        SharedPrefrencesHelper.setSelectedRandomNumber(String.valueOf(num),mActivity);
    }

    /**
     * Runs on every return to the screen. It re-registers the connectivity listener, rebuilds the
     * side menu, and reloads the page when online.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // set as current instance
        Global.getInstance().setConnectivityListener(this);
        // Hidden until the delayed runnable in populateWebView shows it again.
        webView.setVisibility(View.GONE);
        // Clears the url left over from an earlier tap so the next tap is judged only on its own
        // attributes.
        externalUrl = "";

        if (googleApiClient == null) {
            googleApiClient = ((Global)getApplication()).getGoogleApiClient(this, this);
        }
        CartHelper.setSideMenuItemsNew(mActivity, HomeWebViewScreen.drawer, googleApiClient,HomeWebViewScreen.sideMenuParentView);

        // check internet and load url
        if(CommonFunctions.isNetWorking(mActivity)){
            showLocationAndLoadWebView();
        }
        else{
            CommonFunctions.showToast(mActivity, ""+getString(R.string.internet_error));
        }
    }

    /**
     * A known location shows the address and loads the page whether or not GPS is on. A missing
     * one reads GPS when GPS is enabled, and otherwise shows the GPS alert. A JSONException from
     * the cart skips all of this.
     */
    private void showLocationAndLoadWebView() {
        // get location (check for null)
        if(CommonFunctions.CheckIsGpsEnable(mActivity)){
            try {
                if(CartHelper.getCurrentCart(mActivity).getSearch_params() != null){
                    // get search params location
                    if(CartHelper.getCurrentCart(mActivity).getSearch_params().getLatitude() == 0 && CartHelper.getCurrentCart(mActivity).getSearch_params().getLongitude() == 0){
                        // get current location
                        getLocation();
                    }
                    // set value
                    else{
                        // set value
                        setAddressValues();
                        populateWebView();
                    }
                }
                else{
                    // get current location
                    getLocation();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else{
            try {
                if(CartHelper.getCurrentCart(mActivity).getSearch_params() != null){
                    // get search params location
                    if(CartHelper.getCurrentCart(mActivity).getSearch_params().getLatitude() == 0 && CartHelper.getCurrentCart(mActivity).getSearch_params().getLongitude() == 0){
                        // show gps
                        gpsAlertBox();
                    }
                    // set value
                    else{
                        // set value
                        setAddressValues();
                        populateWebView();
                    }
                }
                else{
                    // show gps
                    gpsAlertBox();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Public refresh of the side menu and cart button visibility. Unlike assignId, it does not
     * update the count text.
     */
    public void callSideMenu() {
        try {
            CartHelper.setSideMenuItemsNew(mActivity, HomeWebViewScreen.drawer, googleApiClient,HomeWebViewScreen.sideMenuParentView);
            int countCart =  CartHelper.showCartCount(mActivity);
            if (countCart>0){
                floating_btn.setVisibility(View.VISIBLE);
            }
            else{
                floating_btn.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Required by the listener interface; connection failures get no handling here.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Menu icon opens the drawer at the start edge. The cart button opens CartScreen with key
     * homeNew, and the address header opens ManualLocationScreen with key category.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_icon:
                drawer.openDrawer(Gravity.START);
                break;
            case R.id.floating_btn:
                SharedPrefrencesHelper.setSelectedScreen("Home", mActivity);
                mActivity.startActivity(new Intent(mActivity, CartScreen.class).putExtra("key","homeNew"));
                mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                break;
            case R.id.address_container:
                startActivity(new Intent(mActivity, ManualLocationScreen.class).
                        putExtra("key", "category"));
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);

                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer, or asks for exit confirmation instead of finishing.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            // CartHelper shows the exit confirmation; this method itself never finishes the
            // activity.
            CartHelper.customAlertDialog(mActivity, null, null,"Are you sure you want to exit?", "");
        }

    }

    /**
     * Granted with GPS on reads the location at once, while granted with GPS off does nothing
     * here. Denied shows a toast, opens LocationSelectionScreen and finishes this screen. An empty
     * result array counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        if (requestCode == LOCATION_PERMISSION_CODE)
        {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                if(CommonFunctions.CheckIsGpsEnable(mActivity)){
                    getLocation();
                }
            }
            else{
                CommonFunctions.showToast(mActivity, "You just denied the location permission");
                startActivity(new Intent(mActivity, LocationSelectionScreen.class));
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                finish();
            }
        }
    }

    /**
     * Reads the current position and turns it into an address. When the address is non-empty and
     * the network is up, it saves fresh search params in the cart and loads a home page. An empty
     * address leaves everything unchanged, and a GPS tracker that cannot get a location shows its
     * own settings alert.
     */
    public void getLocation() {
        gps = new GPSTracker(mActivity);
        double lat,lng;
        String currentAddress = "";
        // check if GPS enabled
        if(gps.canGetLocation()){
            lat = gps.getLatitude();
            lng = gps.getLongitude();
            Location location = gps.getLocation();
            currentAddress = CommonFunctions.AddressFromLocation(mActivity,location);
            // Only a non-empty address and a working network replace the saved location; otherwise
            // no page load starts from here.
            if(!currentAddress.equalsIgnoreCase("")){
                if(CommonFunctions.isNetWorking(mActivity)){
                    try {
                        LocationPrefrences.setCurrentAddressCity(currentAddress, mActivity);
                        LocationPrefrences.setCurrentAddressArea("", mActivity);
                        // The new params carry only coordinates, the address text and delivery
                        // mode BOTH, so categories, store ids and open status from earlier
                        // searches are dropped.
                        SearchParams searchParams = new SearchParams();
                        searchParams.setLatitude(lat);
                        searchParams.setLongitude(lng);
                        searchParams.setUser_address(currentAddress);
                        searchParams.setDelivery_mode(DeliveryMode.BOTH);
                        currentCart.setSearch_params(searchParams);
                        search_params = searchParams;
                        CartHelper.setCurrentCart(currentCart,mActivity);
                        // Clears the previous search key and token and removes filter preferences,
                        // so the store listing starts fresh for the new location.
                        SharedPrefrencesHelper.setStoreSearchKey("", mActivity);
                        // remove the previous search token
                        SharedPrefrencesHelper.setSearchToken("", mActivity);
                        // set label
                        SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores", mActivity), mActivity);
                        // Marks the next store listing load as a first call, after the selected
                        // screen label has been set to the store label.
                        SharedPrefrencesHelper.setIsFirstCall(true,mActivity);
                        FilterPrefrences.removeFilterPreferences(mActivity);
                        setAddressValues();
                        // load the home page
                        if(CommonFunctions.isNetWorking(mActivity)){
                            populateWebView();
                        }else{
                            CommonFunctions.showToast(mActivity, ""+getString(R.string.internet_error));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else{
                    CommonFunctions.showToast(mActivity, ""+getString(R.string.internet_error));
                }
            }
        }else{
            // show gps
            gps.showSettingsAlert();
        }
    }
}
