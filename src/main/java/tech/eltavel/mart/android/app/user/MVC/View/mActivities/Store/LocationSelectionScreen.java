/*
 * Runs the screen where the user sets a delivery location, either from the device's GPS position
 * or by manual entry. It also shows a grid of featured service areas and shortcuts to login,
 * orders, account and cart. Both location choices need platform settings first. When none are
 * cached, the tap is remembered in isCurrent and isLocationChoicePending, a settings request is
 * sent, and OnPostExecute carries out the choice once the settings are stored. Server calls go
 * through CommonAsyncTask, which reports back through the IAsyncTask callbacks, and OnPostExecute
 * tells the responses apart by request path. Featured areas are cached in shared preferences after
 * the first fetch and reused while the cached list is non-empty.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Controller.IAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Controller.asyncTask.ComonAsyncTaskFiles.CommonAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Model.Cart.Cart;
import tech.eltavel.mart.android.app.common.MVC.Model.Location.FeaturedArea;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.DerivedSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.DeliveryMode;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.SearchParams;
import tech.eltavel.mart.android.app.common.MVC.Model.User;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper.AccountDbHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper.AppDatabase;
import tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper.DbModel;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.EqualSpacingItemDecoration;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.GPSTracker;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.HandelKillCallBack;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.FeaturedAreaAdapter;
import tech.eltavel.mart.android.app.user.MVC.Model.FilterPrefrences;
import tech.eltavel.mart.android.app.user.MVC.Model.LocationPrefrences;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Account.SignInActivity;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Account.SignupActivity;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Cart.CartScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.ContainerScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.HomeWebViewScreen;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.application.Global;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;
import tech.eltavel.mart.android.app.user.utils.ApplicationConstants;

/**
 * Acts as its own click listener, Google API connection listener and async task callback, so every
 * server response and button tap arrives at a method of this class.
 */
public class LocationSelectionScreen extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, IAsyncTask {

    private RelativeLayout use_my_location_btn, sideMenuParentView;
    private TextView manual_location_btn;
    private Activity mActivity;
    private User currentUser = null;
    private PlatformSettings platformSettings = null;
    /**
     * Request code passed with the location permission request; onRequestPermissionsResult only
     * acts on results carrying this value.
     */
    private int LOCATION_PERMISSION_CODE = 2;
    private AccountDbHelper accountDbHelper;
    private GPSTracker gps;
    /**
     * Records which location button was tapped while settings were missing: true means GPS, false
     * means manual entry. It is read only when isLocationChoicePending is set.
     */
    private boolean isCurrent = false;
    /**
     * Set when a location tap has to wait for platform settings. OnPostExecute clears it after a
     * successful settings response, so a choice is carried out at most once per settings load.
     */
    private boolean isLocationChoicePending = false;
    private LinearLayout login_layout;
    private LinearLayout order_layout;
    private RelativeLayout login_btn, order_btn, floating_btn, or_layout;
    private TextView account_btn, register_btn;
    /**
     * Static so that the side menu set up through CartHelper can reach the drawer of the live
     * instance.
     */
    public static DrawerLayout drawer;
    private TextView item_count_textview;
    private Cart currentCart;
    private RecyclerView populerCitiesRecyclerview;
    private int deviceHieght = 0, deviceWidth = 0;
    private RelativeLayout rev1;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private ArrayList<FeaturedArea> featuredAreaArrayList;
    /**
     * Static client shared across instances, created once through Global in onResume and handed to
     * the side menu. It is separate from mGoogleApiClient, which serves location services only.
     */
    public static GoogleApiClient googleApiClient;
    private GoogleApiClient mGoogleApiClient;
    private static Global global;
    Gson gson;
    private AppDatabase appDatabase;
    private ImageView locationIcon;
    private Animation rotate_anim;
    private Animation animation;
    private LocationRequest mLocationRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        deviceHieght = displayMetrics.heightPixels;
        deviceWidth = displayMetrics.widthPixels;
        // The layout is picked by pixel height. Heights up to 1280 get the first layout and any
        // taller screen gets the second, so a 1920 px screen uses activity_select_address_screen2.
        if (deviceHieght <= 800) {
            setContentView(R.layout.activity_select_address_screen);
        } else if (deviceHieght > 800 && deviceHieght <= 1280) {
            setContentView(R.layout.activity_select_address_screen);
        } else {
            setContentView(R.layout.activity_select_address_screen2);
        }

        mActivity = this;
        // Cleared on every entry; the login and register buttons set it back to true just before
        // leaving this screen.
        ApplicationConstants.MYADDRESS = false;
        appDatabase = new AppDatabase(mActivity);
        accountDbHelper = new AccountDbHelper(mActivity);
        global = ((Global) getApplicationContext());
        gson = new Gson();
        assignId();
        // Starts the HandelKillCallBack service each time the activity is created.
        startService(new Intent(LocationSelectionScreen.this, HandelKillCallBack.class));


    }

    /**
     * Looks up the views, sets up the area grid, shows the cart badge, wires click listeners, and
     * then loads featured areas from cache or the network. It must run after setContentView, or
     * the lookups return null.
     */
    private void assignId() {
        // Marks "Home" as the selected screen in preferences each time the screen is set up.
        SharedPrefrencesHelper.setSelectedScreen("Home", mActivity);
        drawer = findViewById(R.id.drawer_layout);
        or_layout = findViewById(R.id.or_layout);
        sideMenuParentView = findViewById(R.id.sideMenuParentView);
        use_my_location_btn = findViewById(R.id.use_my_location_btn);
        manual_location_btn = findViewById(R.id.manual_location_btn);
        login_layout = findViewById(R.id.login_layout);
        order_layout = findViewById(R.id.order_layout);
        login_btn = findViewById(R.id.login_btn);
        order_btn = findViewById(R.id.order_btn);
        account_btn = findViewById(R.id.account_btn);
        register_btn = findViewById(R.id.register_btn);
        item_count_textview = findViewById(R.id.item_count_textview);
        floating_btn = findViewById(R.id.floating_btn);
        rev1 = findViewById(R.id.rev1);

        populerCitiesRecyclerview = findViewById(R.id.populerCitiesRecyclerview);
        // The area grid has three columns and scrolls vertically. The horizontal
        // linearLayoutManager is built but the grid manager is the one attached.
        gridLayoutManager = new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        EqualSpacingItemDecoration itemDecoration = new EqualSpacingItemDecoration(16, 0);
        populerCitiesRecyclerview.addItemDecoration(itemDecoration);
        populerCitiesRecyclerview.setLayoutManager(gridLayoutManager);
        populerCitiesRecyclerview.hasFixedSize();


        try {

            // The badge appears only when the cart holds at least one item, and it shows that
            // count, for example "3". A JSONException while reading the cart leaves the badge as
            // the layout defines it.
            if (CartHelper.showCartCount(mActivity) >= 1) {
                floating_btn.setVisibility(View.VISIBLE);
                item_count_textview.setText(String.valueOf(CartHelper.showCartCount(mActivity)));
            } else {
                floating_btn.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        use_my_location_btn.setOnClickListener(this);
        manual_location_btn.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        register_btn.setOnClickListener(this);
        order_btn.setOnClickListener(this);
        account_btn.setOnClickListener(this);
        floating_btn.setOnClickListener(this);


        // On the very first launch the flag is false, so it is set and areas are fetched. After
        // that, a cached list of, say, 4 areas is shown with no network call, while a null or
        // empty cache triggers a fresh fetch.
        if (SharedPrefrencesHelper.getIsAreaFirstCall(mActivity)) {
            ArrayList<FeaturedArea> storeProductArrayList = SharedPrefrencesHelper.getAreaList(mActivity);
            if (storeProductArrayList != null) {
                if (storeProductArrayList.size() > 0) {
                    setPopularAreaAdapter(storeProductArrayList);
                } else {
                    getPopularAreas();
                }
            } else {
                getPopularAreas();
            }

        } else {
            SharedPrefrencesHelper.setIsAreaFirstCall(true, mActivity);
            getPopularAreas();
        }

    }

    /**
     * Sends the default parameters to the featured-areas operation. The response comes back
     * through OnPostExecute, which matches this exact path string, so the path must be changed in
     * both places together.
     */
    private void getPopularAreas() {
        Hashtable<String, String> params = CartHelper.getDefaultParameters(mActivity);
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(null, params, "/mart/api/execute?op=ServiceArea.GetFeaturedServiceAreas", AppConstants.AppBaseURL, LocationSelectionScreen.this);
        commonAsyncTask.execute();
    }


    /**
     * Rebuilds the location client, then reloads cart, user and platform settings from CartHelper
     * on every resume, so changes made on other screens show here. A settings fetch started from
     * here sets no pending choice, so its response only stores the settings unless a location tap
     * is already waiting.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ConnectGoogleClient();
        try {
            currentCart = CartHelper.getCurrentCart(mActivity);
            currentUser = CartHelper.getCurrentUser(mActivity);
            platformSettings = CartHelper.getPlatformSetting(mActivity);
            if (platformSettings == null) {
                if (CommonFunctions.isNetWorking(mActivity)) {
                    Hashtable<String, String> params = CartHelper.getDefaultParameters(mActivity);
                    CommonAsyncTask commonAsyncTask = new CommonAsyncTask(null, params, "/mart/api/execute?op=App.EffectivePlatformSettings", AppConstants.AppBaseURL, LocationSelectionScreen.this);
                    commonAsyncTask.execute();
                } else {
                    CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
                }
            }
            // A signed-out user sees the login and register row, while a signed-in user sees the
            // order and account row instead.
            if (currentUser == null) {
                login_layout.setVisibility(View.VISIBLE);
                order_layout.setVisibility(View.GONE);
            } else {
                login_layout.setVisibility(View.GONE);
                order_layout.setVisibility(View.VISIBLE);
            }
            // The shared client is built only when the static field is still null; later resumes
            // reuse it for the side menu.
            if (googleApiClient == null) {
                googleApiClient = ((Global) getApplication()).getGoogleApiClient(this, this);
            }
            CartHelper.setSideMenuItemsNew(mActivity, drawer, googleApiClient, sideMenuParentView);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Ends automatic management of the shared client for this activity and disconnects it while
     * the screen is not in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (googleApiClient != null) {
            googleApiClient.stopAutoManage(this);
            googleApiClient.disconnect();
        }
    }

    /**
     * Disconnects any earlier location client before building a new one, so each resume leaves a
     * single connecting instance whose callbacks are this activity.
     */
    private void ConnectGoogleClient() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.use_my_location_btn:
                // Without platform settings, the tap is only remembered as a GPS choice and a
                // settings request is sent. When offline, a toast appears instead, but the flags
                // stay set, so a settings response that arrives later still carries out this
                // choice.
                if (platformSettings == null) {
                    isCurrent = true;
                    isLocationChoicePending = true;
                    if (CommonFunctions.isNetWorking(mActivity)) {
                        Hashtable<String, String> params = CartHelper.getDefaultParameters(mActivity);
                        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(null, params, "/mart/api/execute?op=App.EffectivePlatformSettings", AppConstants.AppBaseURL, LocationSelectionScreen.this);
                        commonAsyncTask.execute();
                    } else {
                        CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
                    }

                } else {
                    // With settings present, the permission request goes out at once; the GPS step
                    // itself runs from onRequestPermissionsResult.
                    requestLocationPermission();

                }
                break;
            case R.id.manual_location_btn:

                // Same waiting pattern as the GPS button, but isCurrent is false, so a later
                // settings response opens the manual location screen.
                if (platformSettings == null) {
                    isCurrent = false;
                    isLocationChoicePending = true;
                    if (CommonFunctions.isNetWorking(mActivity)) {
                        Hashtable<String, String> params = CartHelper.getDefaultParameters(mActivity);
                        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(null, params, "/mart/api/execute?op=App.EffectivePlatformSettings", AppConstants.AppBaseURL, LocationSelectionScreen.this);
                        commonAsyncTask.execute();
                    } else {
                        CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
                    }

                } else {
                    // Opens manual entry and finishes this activity, so pressing back from there
                    // does not return here.
                    startActivity(new Intent(mActivity, ManualLocationScreen.class).putExtra("key", ""));
                    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                    finish();
                }
                break;
            case R.id.login_btn:
                // Sets the MYADDRESS flag and passes key "address" to sign-in, then finishes this
                // screen.
                ApplicationConstants.MYADDRESS = true;
                startActivity(new Intent(mActivity, SignInActivity.class).putExtra("key", "address"));
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);

                finish();
                break;
            case R.id.order_btn:
                // Before opening the order list, clears the stored order search key and token and
                // marks the next order load as a first call.
                ApplicationConstants.MYORDER = true;
                SharedPrefrencesHelper.setOrderSearchKey("", mActivity);
                SharedPrefrencesHelper.setIsOrderFirstCall(true, mActivity);
                SharedPrefrencesHelper.setOrderSearchToken("", mActivity);
                SharedPrefrencesHelper.setSelectedScreen("My Order", mActivity);

                startActivity(new Intent(mActivity, ContainerScreen.class).putExtra("key", ""));
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                finish();
                break;
            case R.id.account_btn:
                // Account and order both open ContainerScreen with an empty key. Only the
                // selected-screen name and the global flag tell them apart.
                SharedPrefrencesHelper.setSelectedScreen("My Account", mActivity);
                ApplicationConstants.MYPROFILE = true;

                startActivity(new Intent(mActivity, ContainerScreen.class).putExtra("key", ""));
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                finish();
                break;
            case R.id.register_btn:
                ApplicationConstants.MYADDRESS = true;

                startActivity(new Intent(mActivity, SignupActivity.class).putExtra("key", "address"));
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);

                finish();
                break;
            case R.id.floating_btn:
                // Opens the cart with key "address" and finishes this screen.
                startActivity(new Intent(mActivity, CartScreen.class).putExtra("key", "address"));
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                finish();
                break;

        }

    }

    /**
     * Requests fine location with code 2. If the permission is already granted, the system reports
     * a grant straight away, so getLocation still runs through onRequestPermissionsResult.
     */
    private void requestLocationPermission() {
        ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        if (requestCode == LOCATION_PERMISSION_CODE) {
            // An empty results array, as happens when the request is interrupted, is treated the
            // same as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLocation();
            } else {
                CommonFunctions.showToast(mActivity, "You just denied the location permission");
            }
        }
    }

    /**
     * Reads coordinates and a Location from GPSTracker and turns the location into an address
     * string. On success it stores the address as new search parameters in the cart and opens the
     * home screen. When GPS cannot supply a location, the tracker's settings alert is shown
     * instead.
     */
    public void getLocation() {
        gps = new GPSTracker(mActivity);
        if (gps.canGetLocation()) {
            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();
            Location location = gps.getLocation();
            String address = CommonFunctions.AddressFromLocation(mActivity, location);
            // An empty address means none could be resolved from the location, so nothing is
            // stored and the user is asked to retry.
            if (address.equalsIgnoreCase("")) {
                CommonFunctions.showToast(mActivity, "Unable to get your location please try again.");
            } else {
                if (CommonFunctions.isNetWorking(mActivity)) {

                    try {
                        // The whole resolved address is stored as the city and the area is
                        // cleared, so no area left over from an earlier manual choice remains.
                        LocationPrefrences.setCurrentAddressCity(address, mActivity);
                        LocationPrefrences.setCurrentAddressArea("", mActivity);
                        SearchParams searchParams = new SearchParams();
                        searchParams.setLatitude(latitude);
                        searchParams.setLongitude(longitude);
                        searchParams.setUser_address(address);
                        searchParams.setDelivery_mode(DeliveryMode.BOTH);
                        // An existing cart keeps its other contents and only its search parameters
                        // are replaced; with no cart, a new one is created to hold them.
                        if (currentCart != null) {
                            currentCart.setSearch_params(searchParams);
                        } else {
                            currentCart = new Cart();
                            currentCart.setSearch_params(searchParams);
                        }
                        // Old filters, the store search key and the store search token are
                        // cleared, and the first-call flag is set, so the next store listing
                        // starts from scratch at the new coordinates.
                        FilterPrefrences.removeFilterPreferences(mActivity);
                        CartHelper.setCurrentCart(currentCart, mActivity);
                        SharedPrefrencesHelper.setStoreSearchKey("", mActivity);
                        SharedPrefrencesHelper.setSearchToken("", mActivity);
                        SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores", mActivity), mActivity);

                        SharedPrefrencesHelper.setIsFirstCall(true, mActivity);
                        // The app name decides the home screen: one specific name opens the web
                        // view home, and any other opens ContainerScreen with the HOME flag set.
                        // Unlike the button paths, this activity is not finished here.
                        if (CartHelper.getAppName(mActivity).equalsIgnoreCase("Example Shop")) {
                            Intent intent = new Intent(mActivity, HomeWebViewScreen.class);
                            intent.putExtra("key", "home");
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                        } else {
                            ApplicationConstants.HOME = true;
                            Intent intent = new Intent(mActivity, ContainerScreen.class);
                            intent.putExtra("key", "home");
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
                }
            }
        } else {
            gps.showSettingsAlert();
        }

    }

    /**
     * A successful connection triggers no extra work; location is read through GPSTracker instead.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * When the failure carries a resolution, the system resolution screen is launched with request
     * code 9000. Failures without a resolution are ignored.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(LocationSelectionScreen.this, 9000);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The location client is disconnected before super.onStop so that it is not left connected
     * while the activity is stopped.
     */
    @Override
    public void onStop() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();

    }

    /**
     * Back does not finish the activity; it shows the shared exit confirmation from CartHelper.
     */
    @Override
    public void onBackPressed() {
        CartHelper.customAlertDialog(mActivity, null, null, "Are you sure you want to exit?", "");

    }

    /**
     * Builds a non-cancelable yes/no exit dialog. "Yes" moves the task to the background rather
     * than finishing, so the activity stays alive.
     */
    private void showCustomAlertDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.alertdialogview);
        dialog.setCancelable(false);
        final TextView noTextView = (TextView) dialog.findViewById(R.id.NoTextView);
        final TextView yesTextView = (TextView) dialog.findViewById(R.id.yesTextView);
        final TextView textViewTitle = (TextView) dialog.findViewById(R.id.textView15);
        textViewTitle.setText("Are you sure you want to exit?");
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
                moveTaskToBack(true);
            }
        });
        // A transparent window background lets the dialog layout's own shape show without the
        // default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Supplies the context CommonAsyncTask uses for its work and callbacks.
     */
    @Override
    public Context getContext() {
        return mActivity;
    }

    /**
     * Shows the loading dialog before each request. Each handled branch of OnPostExecute, and
     * OnErrorMessage, dismisses it.
     */
    @Override
    public void OnPreExecute() {
        AppCommonFunctions.showDialog(mActivity);

    }

    /**
     * Routes each response by its request path, compared without regard to case. A path matching
     * neither branch is ignored.
     */
    @Override
    public void OnPostExecute(final String url, final JSONObject jsonObject) {
        if (url.equalsIgnoreCase("/mart/api/execute?op=App.EffectivePlatformSettings")) {
            try {
                if (jsonObject.getBoolean("success")) {
                    JSONObject jsonData = jsonObject.getJSONObject("data");
                    PlatformSettings platform_settings = gson.fromJson(jsonData.toString(), PlatformSettings.class);
                    DerivedSettings derivedSettings = platform_settings.getDerived_settings();
                    // Currency text "INR", "Rs" or "Rs." becomes the rupee sign. Failing that, a
                    // USD payment code gives "$ " with a trailing space. The symbol check runs
                    // first, so symbol "Rs" with code USD still gets the rupee sign.
                    if (derivedSettings.getCurrency_symbol().equalsIgnoreCase("INR") || derivedSettings.getCurrency_symbol().equalsIgnoreCase("Rs") || derivedSettings.getCurrency_symbol().equalsIgnoreCase("Rs.")) {
                        derivedSettings.setCurrency_symbol("\u20B9");
                        platform_settings.setDerived_settings(derivedSettings);
                    } else if ("USD".equals(platform_settings.getPayment_settings().getCurrency_code())) {
                        derivedSettings.setCurrency_symbol("$ ");
                        platform_settings.setDerived_settings(derivedSettings);
                    }
                    // Settings are saved as JSON under the key "PlatformSettings". If the table
                    // holds any row, that key is updated; otherwise the row is inserted.
                    DbModel dbModel = new DbModel();
                    dbModel.setItemKey("PlatformSettings");
                    dbModel.setItemValue(gson.toJson(platform_settings));
                    if (appDatabase.getAllValueInDb().size() > 0) {
                        appDatabase.updateByKey(dbModel, "PlatformSettings");
                    } else {
                        appDatabase.addValueInDb(dbModel);
                    }
                    AppConstants.initializeWithPlatformSettings(mActivity, platform_settings);
                    // Example: a manual tap with no settings sets isCurrent false and the pending
                    // flag true, so this response opens ManualLocationScreen and finishes. A GPS
                    // tap leads to the permission request instead.
                    if (isLocationChoicePending && isCurrent) {
                        requestLocationPermission();
                    } else if (isLocationChoicePending) {

                        startActivity(new Intent(mActivity, ManualLocationScreen.class).putExtra("key", ""));
                        overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                        finish();
                    }
                    isLocationChoicePending = false;
                    AppCommonFunctions.dismissDialog();
                } else {
                    if (jsonObject.has("message")) {
                        CommonFunctions.showToast(mActivity, "" + jsonObject.getString("message"));
                    } else {
                        CommonFunctions.showToast(mActivity, "Please restart app again.");
                    }
                    AppCommonFunctions.dismissDialog();
                }
            } catch (Exception e) {
                AppCommonFunctions.dismissDialog();
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        }else if (url.equalsIgnoreCase("/mart/api/execute?op=ServiceArea.GetFeaturedServiceAreas")){
            try {
                if (jsonObject.getBoolean("success")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    featuredAreaArrayList=new ArrayList<>();
                    featuredAreaArrayList.clear();
                    if (jsonArray.length() >0) {
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject areaJsonObject=jsonArray.getJSONObject(i);
                            FeaturedArea featuredArea=new FeaturedArea();
                            featuredArea.setName(areaJsonObject.getString("name"));
                            featuredArea.setLatitude(areaJsonObject.getDouble("latitude"));
                            featuredArea.setLongitude(areaJsonObject.getDouble("longitude"));
                            featuredArea.setAddress(areaJsonObject.getString("address"));
                            if (areaJsonObject.has("image_url") ){
                                featuredArea.setImage_url(areaJsonObject.getString("image_url"));
                            }else{
                                featuredArea.setImage_url(null);
                            }
                            featuredAreaArrayList.add(featuredArea);
                        }

                        // A non-empty result is cached for later launches and shown. An empty data
                        // array leaves the grid and cache unchanged apart from dismissing the
                        // dialog.
                        if (featuredAreaArrayList.size() > 0) {
                            SharedPrefrencesHelper.setAreaList(featuredAreaArrayList, mActivity);
                            populerCitiesRecyclerview.setVisibility(View.VISIBLE);
                            setPopularAreaAdapter(featuredAreaArrayList);
                        } else {
                            populerCitiesRecyclerview.setVisibility(View.GONE);
                        }
                    }
                    AppCommonFunctions.dismissDialog();
                } else {
                    // When the failure response has a message, it is read but not shown. Otherwise
                    // a "No nearby" toast uses the app's store label.
                    if (jsonObject.has("message")) {
                        jsonObject.getString("message");
                    } else {
                        CommonFunctions.showToast(mActivity, "No nearby "+CartHelper.applyStoreLabel("@Store",mActivity));
                    }
                    AppCommonFunctions.dismissDialog();

                }

            } catch (Exception e) {
                AppCommonFunctions.dismissDialog();
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        }


    }

    /**
     * Makes the grid visible and attaches a new adapter over the given list, replacing any earlier
     * one. It is used for both cached and freshly fetched areas.
     */
    private void setPopularAreaAdapter(ArrayList<FeaturedArea> storeProductArrayList) {
        populerCitiesRecyclerview.setVisibility(View.VISIBLE);
        ArrayList<String> categoryStringArrayList = new ArrayList<>();
        FeaturedAreaAdapter storeCategoryAdapter = new FeaturedAreaAdapter(mActivity, storeProductArrayList);
        populerCitiesRecyclerview.setAdapter(storeCategoryAdapter);
    }

    /**
     * Handles a request that failed before a JSON response arrived: it closes the loading dialog
     * and shows the error text.
     */
    @Override
    public void OnErrorMessage(String error) {
        AppCommonFunctions.dismissDialog();
        CommonFunctions.showToast(mActivity, "" + error);
    }
    /**
     * Asks for the phone-call permission using the request code from ApplicationConstants.
     */
    private void requestCallPermission1() {
        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, ApplicationConstants.CALL_PERMISSION_CODE);
    }

    /**
     * Returns null because callbacks here come from an activity, not a fragment.
     */
    @Override
    public Fragment getFragment() {
        return null;
    }
}
