/*
 * Lets the user choose a delivery location, either by typing a city and then a place, or by using
 * the device's GPS position. Each text change sends a request to the Google Places autocomplete
 * endpoint. Results come back through the IAsyncTask callbacks, and OnPostExecute sorts them by
 * URL: a store-search response saves the stores and opens the home container, and any other
 * response fills the city list with predictions. The static fields cityLatLng, IsCity and key
 * decide which query is sent, how predictions are read and where the back action leads. GPS
 * selection needs the runtime permission, a geocoded address and a cart loaded in onResume before
 * it writes new search parameters and leaves the screen.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.io.IOException;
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
import tech.eltavel.mart.android.app.common.MVC.Model.Cart.Cart;
import tech.eltavel.mart.android.app.common.MVC.Model.Location.Location;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.DeliveryMode;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.SearchParams;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.Store;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreOpenStatus;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper.AccountDbHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.GPSTracker;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.CityAdapter;
import tech.eltavel.mart.android.app.user.MVC.Model.FilterPrefrences;
import tech.eltavel.mart.android.app.user.MVC.Model.LocationPrefrences;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.ContainerScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.HomeHybrid;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.application.Global;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;
import tech.eltavel.mart.android.app.user.utils.ApplicationConstants;
import tech.eltavel.mart.android.app.user.utils.CustomAutoCompleteTextView_;
import tech.eltavel.mart.android.app.user.utils.Util;

public class ManualLocationScreen extends AppCompatActivity implements IAsyncTask, View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
    /**
     * Assigned in onCreate and used as the Context by every callback, adapter and helper call in
     * this class.
     */
    private static Activity mActivity;
    private static ManualLocationScreen manualLocationScreen1;
    //For TextView
    public static TextView selected_city_textview;
    //For String
    public static String key = "";
    public static String city_name = "";
    //For instance of the CommonClasses
    private static Global global;
    //For RecyclerView
    public static RecyclerView city_recyclerView;
    //For LayoutManager
    private LinearLayoutManager linearLayoutManager;
    //Boolean

    public static boolean IsCity = true;
    /**
     * Request code passed to requestPermissions. onRequestPermissionsResult acts only on results
     * that carry this same code.
     */
    private int LOCATION_PERMISSION_CODE = 2;
    /**
     * Sent as the "radius" of a place query around cityLatLng. 25000 metres is a 25 km circle.
     */
    public static final int maxCityRadiusDistanceMetres = 25000;
    private AccountDbHelper accountDbHelper;
    //For instance of the google api
    public static GoogleApiClient googleApiClient;
    //For DrawerLayout
    public static DrawerLayout drawer;
    //For RelativeLayout
    public static RelativeLayout select_city_container;
    private RelativeLayout back_btn;
    private RelativeLayout cancel_btn;
    public static RelativeLayout user_my_location;
    //For Autocompletetextview
    public static CustomAutoCompleteTextView_ atv_places;
    Gson gson;
    //For Latlng
    public static LatLng cityLatLng;
    /**
     * This client belongs to the current instance and is rebuilt on every onResume by
     * ConnectGoogleClient. It is separate from the static googleApiClient, which comes from Global
     * and is handed to the side menu.
     */
    private GoogleApiClient mGoogleApiClient;
    //For currentCart var
    private Cart currentCart;

    /**
     * Controls the progress dialog in OnPreExecute. onCreate sets it to false, so requests sent
     * while typing show no dialog unless something sets it to true.
     */
    public static boolean isProgress=false;

    //For GPStracking
    private GPSTracker gps;
    //For List
    private List<Location> locationList;
    //For RelativeLayout
    private RelativeLayout sideMenuParentView;
    //For TextWatcher
    TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
        {
        }

        // Runs on every edit to atv_places. Each change starts its own autocomplete request with
        // the current full text.
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
        {
            // The clear button shows only while there is text. For example, after cancel_btn sets
            // the text to "", the length is 0 and the button is hidden again.
            if (charSequence.length() < 1)
                cancel_btn.setVisibility(View.GONE);
            else
                cancel_btn.setVisibility(View.VISIBLE);

            // With no network no request is sent, and the list keeps its last suggestions.
            if (Util.haveNetworkConnection(mActivity))
            {
                Hashtable<String, String> params = new Hashtable<>();
                params.put("key", AppConstants.GoogleApiKey);
                params.put("input", charSequence.toString());
                // The components filter limits predictions to the country code "in".
                params.put("components", "country:in");

                // In city mode the query type is "(cities)". In place mode it becomes
                // "establishment" around the city. For example, a cityLatLng of (10.5, 76.2) sends
                // location "10.5,76.2" and radius "25000", and strictbounds "true" drops results
                // outside that circle.
                if (cityLatLng == null)
                {
                    params.put("type", "(cities)");
                }
                else
                {
                    params.put("type", "establishment");
                    params.put("location", String.valueOf(cityLatLng.latitude) + "," + String.valueOf(cityLatLng.longitude));
                    params.put("radius", String.valueOf(maxCityRadiusDistanceMetres));
                    params.put("strictbounds", "true");
                }
                // The URL passed here does not match the store-search path checked in
                // OnPostExecute, so its response always goes to one of the prediction branches
                // there.
                new CommonAsyncTask(params,
                        null, "https://maps.googleapis.com/maps/api/place/autocomplete/json?", AppConstants.AppBaseURL, ManualLocationScreen.this).execute();
            }
        }

        @Override
        public void afterTextChanged(Editable editable)
        {
        }
    };

    /**
     * mActivity must be set before the AccountDbHelper and assignId, because both use it as their
     * context.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city_screen);
        mActivity = ManualLocationScreen.this;
        //Intialize instance of the accountDbHelper
        accountDbHelper = new AccountDbHelper(mActivity);

        //For gson
        gson = new Gson();

        //For global
        global = (Global) getApplicationContext();

        //To get the string value from intent
        key = getIntent().getStringExtra("key");

        //To set statusbar of the color
        AppCommonFunctions.setStatusBarColor(mActivity);
        //To find the View by id
        assignId();

        // Static values outlive an earlier instance of this screen. Clearing the city here makes a
        // new screen start in city mode.
        cityLatLng = null;

        isProgress=false;
    }

    //To find View by id
    private void assignId()
    {
        drawer = findViewById(R.id.drawer_layout);
        selected_city_textview = findViewById(R.id.selected_city_textview);
        back_btn = findViewById(R.id.back_btn);
        sideMenuParentView = findViewById(R.id.sideMenuParentView);
        user_my_location = findViewById(R.id.user_my_location);
        cancel_btn = findViewById(R.id.cancel_btn);
        select_city_container = findViewById(R.id.select_city_container);
        atv_places = findViewById(R.id.atv_places);
        city_recyclerView = findViewById(R.id.city_recyclerView);
        linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        city_recyclerView.setLayoutManager(linearLayoutManager);

        // The watcher is attached only after cancel_btn has been found, because onTextChanged
        // changes that button's visibility.
        atv_places.addTextChangedListener(textWatcher);

        // All three buttons share the onClick handler below, which tells them apart by view id.
        cancel_btn.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        user_my_location.setOnClickListener(this);
    }

    /**
     * Gives the async task its context, the activity stored in onCreate.
     */
    @Override
    public Context getContext()
    {
        return mActivity;
    }

    /**
     * Shows the shared progress dialog only when isProgress is true. Otherwise the request runs
     * with no dialog.
     */
    @Override
    public void OnPreExecute()
    {
        if(isProgress)
            AppCommonFunctions.showDialog(mActivity);
    }

    /**
     * Dismisses any dialog first, whatever the outcome. It then routes on the request URL: the
     * store-search path is compared ignoring case, and any other URL is treated as autocomplete
     * data read according to IsCity.
     */
    @Override
    public void OnPostExecute(String url, JSONObject response)
    {
        AppCommonFunctions.dismissDialog();
        if (url.equalsIgnoreCase("/mart/api/execute?op=Store.Search"))
        {
            try
            {
                // When "success" is false, the server's "message" is shown if present. Otherwise a
                // generic "No nearby" store text is shown.
                if (response.getBoolean("success"))
                {
                    ArrayList<Store> stores = new ArrayList<>();
                    JSONArray json_arr = response.getJSONArray("data");
                    // An empty "data" array only shows a toast, and the user stays on this screen
                    // to choose again.
                    if (json_arr.length() == 0)
                        CommonFunctions.showToast(mActivity, "No nearby " + CartHelper.applyStoreLabel("@Store", mActivity));
                    else
                    {
                        // Each store object is parsed in order, so the saved list keeps the
                        // server's order.
                        for (int i = 0; i < json_arr.length(); i++)
                        {
                            JSONObject each_json = json_arr.getJSONObject(i);
                            Store each_store = ParserHelper.parseStore(each_json);
                            stores.add(each_store);
                        }
                        //To set search list
                        SharedPrefrencesHelper.setSearchList(stores, mActivity);
                        ArrayList<Store> store_list = SharedPrefrencesHelper.getSearchList(mActivity);
                        //To set isFirsCall
                        SharedPrefrencesHelper.setIsFirstCall(true, mActivity);
                        SharedPrefrencesHelper.setStoreSearchKey("", mActivity);
                        SharedPrefrencesHelper.setSearchToken("", mActivity);
                        SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores", mActivity), mActivity);
                        Intent intent = new Intent(ManualLocationScreen.this, ContainerScreen.class);
                        intent.putExtra("key", "home");
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                    }
                }
                else
                {
                    if (response.has("message"))
                    {
                        String message = response.getString("message");
                        CommonFunctions.showToast(mActivity, "" + message);
                    } else
                        CommonFunctions.showToast(mActivity, "No nearby " + CartHelper.applyStoreLabel("@Store", mActivity));
                }
            }
            catch (Exception e)
            {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        } else if (IsCity)
        {
            try
            {
                // City mode keeps only structured_formatting.main_text. For example, a prediction
                // whose main_text is "Kochi" adds just "Kochi", not the full description. A new
                // CityAdapter replaces the old list each time.
                JSONArray jsonArray = response.getJSONArray("predictions");
                List<String> predictionslist = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    JSONObject jsonObject3 = jsonObject.getJSONObject("structured_formatting");
                    predictionslist.add(jsonObject3.getString("main_text"));
                }
                CityAdapter cityAdapter = new CityAdapter(mActivity, predictionslist);
                city_recyclerView.setAdapter(cityAdapter);
                cityAdapter.notifyDataSetChanged();
            }
            catch (Exception e)
            {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        } else
        {
            try
            {
                // Place mode keeps each prediction's full description, and the list is made
                // visible in case it was hidden, for example by redirectBack hiding its container.
                JSONArray jsonArray = response.getJSONArray("predictions");
                List<String> predictionslist = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String description = jsonObject.getString("description");
                    JSONObject jsonObject3 = jsonObject.getJSONObject("structured_formatting");
                    predictionslist.add(description);
                }
                city_recyclerView.setVisibility(View.VISIBLE);
                CityAdapter cityAdapter = new CityAdapter(mActivity, predictionslist);
                city_recyclerView.setAdapter(cityAdapter);
                cityAdapter.notifyDataSetChanged();
            }
            catch (Exception e)
            {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        }
    }

    /**
     * Shows the error text and closes any progress dialog, so a failed request does not leave the
     * dialog open.
     */
    @Override
    public void OnErrorMessage(String error_message)
    {
        CommonFunctions.showToast(mActivity, "" + error_message);
        AppCommonFunctions.dismissDialog();
    }

    /**
     * Clears the four filter lists held in Global and the category filters in the cart's search
     * parameters, and sets delivery mode BOTH and open status Any. It then posts the parameters as
     * Gson JSON with the default parameters. The reply is handled by the store-search branch of
     * OnPostExecute.
     */
    public void searchStore()
    {
        try
        {
            Cart cart = CartHelper.getCurrentCart(mActivity);
            SearchParams searchParams = cart.getSearch_params();


            global.setDishFilterList(null);
            global.setCuisineFilterList(null);
            global.setOrderFilterList(null);
            global.setStoreFilterList(null);

            searchParams.setItem_category_ids(null);
            searchParams.setStore_category_ids(null);
            searchParams.setDelivery_mode(DeliveryMode.BOTH);
            searchParams.setStore_open_status(StoreOpenStatus.Any);

            //To create params
            Hashtable<String, String> params = new Hashtable<>();
            params.put("search_params", gson.toJson(searchParams));
            //To create default_params
            Hashtable<String, String> default_params = CartHelper.getDefaultParameters(mActivity);
            //To call api
            new CommonAsyncTask(params, default_params, "/mart/api/execute?op=Store.Search", AppConstants.AppBaseURL,
                    ManualLocationScreen.this).execute();
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view)
    {
        // The back and clear buttons act at once. The location button only asks for permission,
        // and getLocation runs later from onRequestPermissionsResult.
        switch (view.getId())
        {
            case R.id.back_btn:
                redirectBack();
                break;
            case R.id.cancel_btn:
                atv_places.setText("");
                break;
            case R.id.user_my_location:
                requestLocationPermission();
        }
    }

    /**
     * Back works in two steps. If a city is set, it is cleared and the screen returns to city mode
     * without leaving. Otherwise the destination depends on key: "home" opens ContainerScreen with
     * the HOME flag, "home_deal" opens HomeHybrid, "category" opens ContainerScreen with no extra,
     * and any other value opens LocationSelectionScreen. Only that last case calls finish().
     */
    private void redirectBack()
    {
        if (key.equalsIgnoreCase("home"))
        {
            if (cityLatLng != null)
            {
                cityLatLng = null;
                atv_places.setText("");
                atv_places.setHint("Select your city");
                IsCity = true;
                select_city_container.setVisibility(View.GONE);
            }
            else
            {
                // The global HOME flag is set only on this "home" path, before ContainerScreen
                // opens.
                ApplicationConstants.HOME = true;
                Intent intent = new Intent(ManualLocationScreen.this, ContainerScreen.class);
                intent.putExtra("key", "home");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            }
        } else if (key.equalsIgnoreCase("home_deal"))
        {
            if (cityLatLng != null)
            {
                cityLatLng = null;
                atv_places.setText("");
                atv_places.setHint("Select your city");
                IsCity = true;
                select_city_container.setVisibility(View.GONE);
            }
            else
            {
                Intent intent = new Intent(ManualLocationScreen.this, HomeHybrid.class);
                intent.putExtra("key", "home_deal");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            }

        } else if (key.equalsIgnoreCase("category"))
        {
            if (cityLatLng != null)
            {
                cityLatLng = null;
                atv_places.setText("");
                atv_places.setHint("Select your city");
                IsCity = true;
                select_city_container.setVisibility(View.GONE);
            }
            else
            {
                Intent intent = new Intent(ManualLocationScreen.this, ContainerScreen.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            }
        }
        else
        {
            if (cityLatLng != null)
            {
                cityLatLng = null;
                atv_places.setText("");
                atv_places.setHint("Select your city");
                IsCity = true;
                select_city_container.setVisibility(View.GONE);
            }
            else
            {
                Intent intent = new Intent(mActivity, LocationSelectionScreen.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                finish();
            }
        }
    }


    /**
     * Always asks for fine location. The outcome arrives in onRequestPermissionsResult under
     * LOCATION_PERMISSION_CODE.
     */
    private void requestLocationPermission()
    {
        ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.ACCESS_FINE_LOCATION);
        //And finally ask for the permission
        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_CODE);
    }

    /**
     * An empty grantResults array, such as from a cancelled dialog, counts as denied, the same as
     * an explicit refusal.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        if (requestCode == LOCATION_PERMISSION_CODE)
        {
            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                getLocation();
            } else
            {
                //Displaying a toast
                CommonFunctions.showToast(mActivity, "You just denied the location permission");
            }
        }
    }

    /**
     * The cart is loaded here into currentCart, which getLocation later changes and saves. The
     * shared client is fetched from Global only while the static field is null, so later resumes
     * reuse the same object.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        ConnectGoogleClient();
        try
        {
            currentCart = CartHelper.getCurrentCart(mActivity);
            if (googleApiClient == null)
                googleApiClient = ((Global) getApplication()).getGoogleApiClient(ManualLocationScreen.this, this);
        }
        catch (JSONException e)
        {
            CommonFunctions.showToast(mActivity,""+e.getMessage());
        }
        // Builds the side menu on every resume, even when loading the cart failed.
        CartHelper.setSideMenuItemsNew(ManualLocationScreen.this, drawer, googleApiClient, sideMenuParentView);
    }

    /**
     * Stops auto-management and disconnects the shared client when the screen pauses. The field is
     * not cleared, so onResume keeps the same client.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        if (googleApiClient != null)
        {
            googleApiClient.stopAutoManage(ManualLocationScreen.this);
            googleApiClient.disconnect();
        }
    }


    @Override
    public void onConnected(@Nullable Bundle bundle)
    {
    }

    /**
     * Disconnects any previous client before building a new one with LocationServices and this
     * activity as both callback and failure listener, then connects it.
     */
    private void ConnectGoogleClient()
    {
        if (mGoogleApiClient != null)
        {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        //Connect googleapiclient
        if (mGoogleApiClient != null)
        {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnectionSuspended(int i)
    {
    }

    //To get current location
    public void getLocation()
    {
        gps = new GPSTracker(mActivity);


        // check if GPS enabled
        if (gps.canGetLocation())
        {
            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();
            android.location.Location location = gps.getLocation();
            //To get current address
            String currentAddress = CommonFunctions.AddressFromLocation(mActivity, location);
            //To check address is equal to or not
            if (currentAddress.equalsIgnoreCase(""))
            {
                CommonFunctions.showToast(mActivity, "Unable to get your location please try again.");
            } else
            {
                if (CommonFunctions.isNetWorking(mActivity))
                {
                    try
                    {
                        //To set current address of user as city
                        LocationPrefrences.setCurrentAddressCity(currentAddress,mActivity);
                        LocationPrefrences.setCurrentAddressArea("", mActivity);
                        //To create searchparams object to get the params
                        SearchParams searchParams = new SearchParams();
                        searchParams.setLatitude(latitude);
                        searchParams.setLongitude(longitude);
                        searchParams.setUser_address(currentAddress);
                        searchParams.setDelivery_mode(DeliveryMode.BOTH);
                        //To set search params
                        currentCart.setSearch_params(searchParams);
                        CartHelper.setCurrentCart(currentCart, mActivity);
                        //To set the key value in sharedprefrences
                        SharedPrefrencesHelper.setStoreSearchKey("", mActivity);
                        SharedPrefrencesHelper.setSearchToken("", mActivity);
                        //To set default screen value
                        SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores", mActivity), mActivity);
                        //To set isFirstCall value in sharedprefrences
                        SharedPrefrencesHelper.setIsFirstCall(true, mActivity);
                        //To remove filter preferences
                        FilterPrefrences.removeFilterPreferences(mActivity);
                        // Only "home_deal" goes to HomeHybrid. Every other key, including
                        // "category", opens ContainerScreen with key "home".
                        if(key.equalsIgnoreCase("home_deal"))
                        {
                            Intent intent = new Intent(ManualLocationScreen.this, HomeHybrid.class);
                            intent.putExtra("key", "home_deal");
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                        }
                        else
                        {
                            Intent homescreen = new Intent(ManualLocationScreen.this, ContainerScreen.class);
                            homescreen.putExtra("key", "home");
                            startActivity(homescreen);
                            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                        }
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                    CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
            }
        } else
        {
            // When GPSTracker reports that it cannot get a location, its settings alert is shown
            // instead.
            gps.showSettingsAlert();
        }
    }

    /**
     * Back always goes through redirectBack and never calls super, so the activity finishes only
     * on redirectBack's last path.
     */
    @Override
    public void onBackPressed()
    {
        redirectBack();
    }

    /**
     * Returns null because requests here belong to an activity, not a fragment.
     */
    @Override
    public Fragment getFragment()
    {
        return null;
    }

    @Override
    public void onStop()
    {
        // Disconnects the client whether it is connected or still connecting.
        if (mGoogleApiClient != null)
        {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    /**
     * A failure that has a resolution starts the Play services resolution flow with request code
     * 9000. A failure without one is ignored.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
    {
        if (connectionResult.hasResolution())
        {
            try
            {
                connectionResult.startResolutionForResult(this, 9000);
            } catch (IntentSender.SendIntentException e)
            {
                // Log the error
                e.printStackTrace();
            }
        }
    }
}
