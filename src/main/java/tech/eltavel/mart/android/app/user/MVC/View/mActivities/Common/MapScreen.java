/*
 * Shows nearby stores on a Google Map around the camera center and lists them in a horizontal
 * RecyclerView below it. Two CountDownTimers drive the refresh: a 2-second poll calls refreshMap,
 * and a 2-second debounce after camera moves does the same. refreshMap sends a Store.Search
 * request only when the center has moved at least 100 meters since the last request. The response
 * comes back through OnPostExecute, which redraws the markers and restarts the poll. Each refresh
 * also asks for location permission again, and a grant leads through getLocation to an updated
 * user marker and, on later fixes, another refresh.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Controller.IAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Controller.ParserHelper;
import tech.eltavel.mart.android.app.common.MVC.Controller.asyncTask.ComonAsyncTaskFiles.CommonAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.SearchParams;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.Store;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.GPSTracker;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.NearMeAdapter;
import tech.eltavel.mart.android.app.user.MVC.Model.FilterPrefrences;
import tech.eltavel.mart.android.app.user.MVC.Model.LocationPrefrences;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.ContainerScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.MenuScreen;
import tech.eltavel.mart.android.app.user.application.Global;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;
import tech.eltavel.mart.android.app.user.utils.ApplicationConstants;

/**
 * Acts as its own map-ready callback, Google API client failure listener, IAsyncTask result target
 * and click listener, so every callback lands on this one activity instance.
 */
public class MapScreen extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.OnConnectionFailedListener, IAsyncTask,View.OnClickListener {

    private Activity mActivity;
    public static RelativeLayout currentLocationBtn;
    private SupportMapFragment fragmentById;
    private GoogleMap mMap;
    private Gson gson;
    private LatLng currentLatLng;
    private GPSTracker gps;
    /**
     * Refers to the untitled marker at the user's fix. It is kept separately because mMap.clear()
     * removes it along with the store markers.
     */
    private Marker userPositionMarker = null;
    /**
     * These static views are shared with other classes. onDestroy clears them only while they
     * still refer to this instance's views.
     */
    public static DrawerLayout drawer;
    public static RelativeLayout back_btn;

    //List
    private ArrayList<Store> storesList = new ArrayList<>();
    private NearMeAdapter nearMeAdapter;
    private RecyclerView nearMeRecyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * The request code passed to requestPermissions. onRequestPermissionsResult handles only
     * results that carry the same value.
     */
    private int LOCATION_PERMISSION_CODE = 2;
    /**
     * Set by any camera change not caused by an info window. While it is true, a new location fix
     * no longer recenters the camera, except on the very first fix or after the current-location
     * button.
     */
    private boolean isCameraMovedManually = false;
    /**
     * Set when an info window is drawn, so the next camera change or debounce finish is consumed
     * to reset it rather than trigger a store refresh.
     */
    private boolean isInfoWindowClicked = false;
    /**
     * True until the first usable fix. That first fix only centers the camera and leaves the first
     * store search to the poll timer.
     */
    private boolean isScreenOpenFirst = true;
    /**
     * Set by the current-location button. getLocation consumes it to recenter the camera, hide the
     * button and clear the manual-move state.
     */
    private boolean iscurrentLocation = false;
    private RelativeLayout recyclerViewLayout;
    /**
     * countDownTimer is the periodic poll and cameraMoveDelayTimer debounces camera movement. Both
     * wait 2000 ms, and their 1000 ms ticks do nothing.
     */
    private CountDownTimer countDownTimer,cameraMoveDelayTimer;
    private LatLng cameraCenter;
    /**
     * The center used by the last Store.Search request. refreshMap measures the 100-meter
     * threshold against it.
     */
    private LatLng lastLatLng;
    /**
     * Static, so once created it survives new instances of this screen. onResume builds it only
     * when it is still null.
     */
    public static GoogleApiClient googleApiClient;
    private RelativeLayout sideMenuParentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_screen);

        mActivity = MapScreen.this;

        AppCommonFunctions.setStatusBarColor(mActivity);
        gson = new Gson();

        assignId();

    }

    /**
     * Binds the views and asks for the map asynchronously. It also starts the poll timer
     * immediately, before onMapReady may have run, which is why refreshMap checks for a null map.
     */
    private void assignId() {

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        currentLocationBtn = (RelativeLayout) findViewById(R.id.currentLocationBtn);
        back_btn = (RelativeLayout) findViewById(R.id.back_btn);
        sideMenuParentView= (RelativeLayout) findViewById(R.id.sideMenuParentView);

        fragmentById = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_map);
        fragmentById.getMapAsync(this);
        nearMeRecyclerView = (RecyclerView) findViewById(R.id.nearMeRecyclerView);
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        nearMeRecyclerView.setLayoutManager(layoutManager);

        recyclerViewLayout = (RelativeLayout) findViewById(R.id.recyclerViewLayout);
        currentLocationBtn.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        // Each finish calls refreshMap, and refreshMap decides whether to restart this timer. The
        // timer therefore keeps polling every 2 seconds only while refreshMap or a successful
        // response starts it again.
        countDownTimer = new CountDownTimer(2000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                refreshMap();
            }
        }.start();

        //Delay before refreshing after the camera moves

        cameraMoveDelayTimer = new CountDownTimer(2000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (!isInfoWindowClicked) {
                    refreshMap();
                } else {
                    isInfoWindowClicked = false;
                }
            }
        };

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarting the poll on resume resumes refreshes that onPause and onStop cancelled.
        if (countDownTimer != null) {
            countDownTimer.start();
        }
        if (googleApiClient == null) {
            googleApiClient = ((Global)getApplication()).getGoogleApiClient(this,this);
        }
        // Rebuilds the side menu on every resume, using the shared Google API client obtained just
        // above.
        CartHelper.setSideMenuItemsNew(mActivity, drawer,googleApiClient,sideMenuParentView);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Compares identity with this activity's own views. A newer MapScreen that has already
     * replaced the static references keeps them, and only references still pointing at this
     * instance's views are cleared.
     */
    @Override
    protected void onDestroy() {
        if (drawer == findViewById(R.id.drawer_layout)) {
            drawer = null;
        }
        if (currentLocationBtn == findViewById(R.id.currentLocationBtn)) {
            currentLocationBtn = null;
        }
        if (back_btn == findViewById(R.id.back_btn)) {
            back_btn = null;
        }
        super.onDestroy();
    }

    /**
     * Runs once the map exists. It asks for location permission, which leads to getLocation when
     * granted. It then installs the marker, info-window and camera listeners that tie map
     * interaction to the refresh timers.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        requestLocationPermission();
        mMap.getUiSettings().setMapToolbarEnabled(false);

        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                // Store markers carry the store name as their title, while the user position
                // marker has no title. A null title therefore means the user's own marker was
                // tapped.
                if (marker.getTitle() != null) {
                    final Store selectedStore = getSelectedStore(marker.getTitle());
                    // The adapter is replaced on every store marker tap so that it captures that
                    // tap's Store. getInfoWindow draws the whole window from the row_stores_2
                    // layout, and getInfoContents is unused because of that.
                    mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                        // Custom view for the whole info window
                        @Override
                        public View getInfoWindow(Marker marker) {
                            // Showing an info window moves the camera. This flag lets the
                            // resulting camera change reset it instead of starting a store
                            // refresh.
                            isInfoWindowClicked = true;

                            View markerLayout = mActivity.getLayoutInflater().inflate(R.layout.row_stores_2, null);
                            setValuesOnInfoWindow(marker, markerLayout, selectedStore);

                            return markerLayout;
                        }

                        // Defines the contents of the InfoWindow
                        @Override
                        public View getInfoContents(Marker marker) {
                            return null;
                        }
                    });
                } else {
                    CommonFunctions.showToast(mActivity, "It's me...");
                }
                // Returning false keeps the map's default tap handling, which centers on the
                // marker and shows its info window through the adapter set above.
                return false;
            }
        });

        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                SharedPrefrencesHelper.setIsDetailFirstCall(true, mActivity);
                // Looks up the store by the marker title, the same way as the marker tap. The
                // store id is passed to MenuScreen as a string, with "map" as the source key.
                Store selectedStore2 = getSelectedStore(marker.getTitle());
                int storeid = selectedStore2.getStore_id();
                Intent store_products = new Intent(mActivity, MenuScreen.class);
                store_products.putExtra("storeID", String.valueOf(storeid));
                store_products.putExtra("key", "map");
                startActivity(store_products);
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            }
        });

        //Map position Center
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            // Every user-driven camera change shows the current-location button and restarts the
            // debounce timer. A change that follows an info window only clears the flag, so
            // opening a window does not reload the stores.
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                if (!isInfoWindowClicked) {
                    isCameraMovedManually = true;
                    currentLocationBtn.setVisibility(View.VISIBLE);
                    cameraMoveDelayTimer.cancel();
                    cameraMoveDelayTimer.start();
                } else {
                    isInfoWindowClicked = false;
                }
            }
        });
    }

    /*Request location permission*/
    private void requestLocationPermission() {
        // The permission request runs on every call. When permission is already granted the result
        // arrives immediately, so each call ends up in getLocation through
        // onRequestPermissionsResult.
        ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_CODE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grantResults array, as when the request is interrupted, is handled the same as
        // a denial.
        if (requestCode == LOCATION_PERMISSION_CODE) {
            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLocation();
            } else {
                //Displaying another toast if permission is not granted
                CommonFunctions.showToast(mActivity, "You just denied the location permission");
            }
        }
    }

    /**
     * Takes a fresh fix from a new GPSTracker, updates the user marker and decides whether to move
     * the camera or refresh. If neither GPS nor network location is available, it shows the
     * tracker's settings alert instead.
     */
    public void getLocation() {
        gps = new GPSTracker(mActivity);
        // check if GPS enabled
        if (gps.canGetLocation()) {

            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();

            gps.getLocation();

            // A fix at exactly 0,0 is treated as no fix. Nothing is updated and the user is asked
            // to retry.
            if (latitude == 0 && longitude == 0) {
                CommonFunctions.showToast(mActivity, "Unable to get your location please try again.");
            } else {
                currentLatLng = new LatLng(latitude, longitude);
                refreshUserPositionMarker();
                // The camera follows the fix only while the user has not panned. In both branches
                // the first fix centers at zoom 13 without refreshing, and later fixes call
                // refreshMap.
                if (!isCameraMovedManually) {
                    //move camera
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(currentLatLng, 13))); //zoom level from 0.0f to 21.0f

                    if (isScreenOpenFirst) {
                        isScreenOpenFirst = false;
                    } else {
                        //get nearby stores
                        refreshMap();
                    }
                } else {
                    if (isScreenOpenFirst) {
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(currentLatLng, 13)));
                        isScreenOpenFirst = false;
                    } else {
                        refreshMap();
                    }
                }
                // After the current-location button, the camera recenters even if the user had
                // panned. Clearing isCameraMovedManually lets later fixes follow the user again.
                if (iscurrentLocation) {
                    iscurrentLocation = false;
                    isCameraMovedManually = false;
                    currentLocationBtn.setVisibility(View.GONE);
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(currentLatLng, 13)));
                }
            }
        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }
    }

    /**
     * Connection failures of the Google API client are ignored here.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }


    @Override
    public Fragment getFragment() {
        return null;
    }

    /**
     * Returns the activity for the async task to use. getFragment returns null because the task is
     * started from an activity, not a fragment.
     */
    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public void OnPreExecute() {
    }

    //Response Called
    @Override
    public void OnPostExecute(String methodName, JSONObject responseObject) {
        try {
            // An empty data array empties storesList, so no previous stores are drawn again.
            if (responseObject.getBoolean("success")) {
                // Stores are parsed in response order, so the list, the markers and the
                // RecyclerView all share that order.
                JSONArray storeArray = responseObject.getJSONArray("data");
                storesList.clear();
                if (storeArray.length() == 0) {
                    //If No store is Present
                    CommonFunctions.showToast(mActivity, "No nearby " + CartHelper.applyStoreLabel("@Store", mActivity));
                } else {
                    for (int i = 0; i < storeArray.length(); i++) {
                        Store store = ParserHelper.parseStore(storeArray.getJSONObject(i));
                        storesList.add(store);
                    }
                }
                // Runs even when the list is empty, so the map keeps only the user marker and the
                // RecyclerView is emptied.
                setMarkersOnMap(storesList, mActivity);
                // The poll restarts only on this success path. A failed response, an exception or
                // OnErrorMessage leaves it stopped until onResume or a camera move calls
                // refreshMap again.
                countDownTimer.start();
            } else {
                // A server message is shown when present. Otherwise the generic "no nearby" text
                // with the store label applied is shown.
                if (responseObject.has("message")) {
                    String message = responseObject.getString("message");
                    CommonFunctions.showToast(mActivity, "" + message);
                } else {
                    CommonFunctions.showToast(mActivity, "No nearby " + CartHelper.applyStoreLabel("@Store", mActivity));
                }
            }
        } catch (Exception e) {
            // Any parse or display failure is reported as a toast of the exception message, and
            // neither the markers nor the timers are touched.
            CommonFunctions.showToast(mActivity,""+e.getMessage());
        }
    }

    @Override
    public void OnErrorMessage(String responseObject) {
        CommonFunctions.showToast(mActivity, "" + responseObject);
    }

    /**
     * The back button acts like the system back key. The current-location button flags a recenter
     * and goes through the permission request into getLocation.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.currentLocationBtn:
                iscurrentLocation = true;
                requestLocationPermission();
                break;
        }
    }


    /**
     * The system back behaviour is replaced. The selected banner is cleared, the HOME flag is set
     * and ContainerScreen is started, without calling super.
     */
    @Override
    public void onBackPressed() {
        SharedPrefrencesHelper.setSelectedBanner("", mActivity);
        ApplicationConstants.HOME = true;
        startActivity(new Intent(mActivity, ContainerScreen.class));
        overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
    }


    /* Refresh nearby stores around the camera center*/
    private void refreshMap() {
        // The poll is cancelled first so that at most one pending refresh exists. Each branch
        // below then decides whether to start it again.
        countDownTimer.cancel();
        // Until onMapReady there is no camera to read, so the refresh waits for the next tick.
        if (mMap == null) {
            countDownTimer.start();
            return;
        }
        // Uses the camera center, not the user's position, so panning the map searches around the
        // new view.
        cameraCenter = mMap.getCameraPosition().target;
        //restrict Api call if distance between new and old is less than 100 meters
        boolean callApi = true;
        // The distance is multiplied by 1000 before it is compared with 100 meters. For example, a
        // value of 0.05 gives 50, which skips the request and restarts the poll. A value of 0.3
        // gives 300, which sends a new search.
        if (lastLatLng != null && AppCommonFunctions.calCulateDistance(lastLatLng, cameraCenter) * 1000 < 100) {
            callApi = false;
        }
        if (callApi) {
            // Asking for permission here also refreshes the user's fix and marker through
            // getLocation on each search.
            requestLocationPermission();
            refreshMapStores(0, cameraCenter);
        } else {
            countDownTimer.start();
        }
    }

    //information window set values
    private void setValuesOnInfoWindow(Marker marker, View markerLayout, Store store) {
        // Fills an info window view from one Store: rating, open state, distance, minimum order,
        // opening hours, address and image. The view is a snapshot, so content loaded later must
        // trigger a redraw.
        TextView nameTextView = (TextView) markerLayout.findViewById(R.id.namTextView);
        TextView adressTextView = (TextView) markerLayout.findViewById(R.id.adressTextView);
        TextView opentimingtextview = (TextView) markerLayout.findViewById(R.id.opentimingtextview);
        TextView workingTime = (TextView) markerLayout.findViewById(R.id.open_now_textview);
        TextView minordertextview = (TextView) markerLayout.findViewById(R.id.minordertextview);
        TextView ratingTextView = (TextView) markerLayout.findViewById(R.id.ratingTextView);
        TextView totalratingTextView = (TextView) markerLayout.findViewById(R.id.totalratingTextView);
        ImageView storeImage = (ImageView) markerLayout.findViewById(R.id.storeImage);
        TextView distanceText = (TextView) markerLayout.findViewById(R.id.distanceText);
        RelativeLayout completeView = (RelativeLayout) markerLayout.findViewById(R.id.complete_view);
        LinearLayout rating_layout_mapscreen = (LinearLayout) markerLayout.findViewById(R.id.rating_layout);

        // A zero rating count shows "N/A" on an orange background, which also keeps the division
        // below from running with a zero count.
        if (store.getUser_rating_count() != 0) {
            float rating = store.getUser_rating_total() / store.getUser_rating_count();
            // The ".#" pattern keeps one fractional digit, so an average of 3.46 shows as "3.5".
            DecimalFormat numberFormat = new DecimalFormat(".#");
            String strRating = numberFormat.format(rating);

            // The bands are orange up to 2, yellow above 2 up to 3, and green above 3. A rating of
            // zero or less falls through and leaves the layout's default background.
            if (rating > 0 && rating <= 2.0) {
                rating_layout_mapscreen.setBackgroundResource(R.drawable.rating_orange_rounded);
            } else if (rating > 2 && rating <= 3.0) {
                rating_layout_mapscreen.setBackgroundResource(R.drawable.rating_yellow_rounded);
            } else if (rating > 3) {
                rating_layout_mapscreen.setBackgroundResource(R.drawable.rating_green_rounded);
            }
            ratingTextView.setText(strRating);
        } else {
            rating_layout_mapscreen.setBackgroundResource(R.drawable.rating_orange_rounded);
            ratingTextView.setText("N/A");
        }


        if (store.getDerived_fields().getIsOpen()) {
            workingTime.setText("Open: ");
            workingTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
        } else {
            workingTime.setText("Closed: ");
            workingTime.setTextColor(ContextCompat.getColor(mActivity, R.color.circle_red_bg));
        }

        nameTextView.setText(store.getName());
        try {
            // The distance value is printed as the store provides it. The platform's use_miles
            // setting only selects the unit label.
            CartHelper.getCurrentCart(mActivity);
            PlatformSettings platformSettings = CartHelper.getPlatformSetting(mActivity);
            if (platformSettings.getGeneral_settings().isUse_miles()) {
                distanceText.setText(String.valueOf(store.getDerived_fields().getDistance()) + " Miles");
            } else {
                distanceText.setText(String.valueOf(store.getDerived_fields().getDistance()) + " Km");
            }
            // The minimum order shows the platform currency symbol and the amount. A missing
            // order_types, missing delivery settings or a zero amount all show "N/A".
            if (store.getOrder_types() != null) {
                if (store.getOrder_types().getDelivery_settings() != null) {
                    if (store.getOrder_types().getDelivery_settings().getMinimum_order_amount() != 0) {
                        minordertextview.setText(platformSettings.getDerived_settings().getCurrency_symbol() + String.valueOf(store.getOrder_types().getDelivery_settings().getMinimum_order_amount()));
                    } else {
                        minordertextview.setText("N/A");
                    }
                } else {
                    minordertextview.setText("N/A");
                }
            } else {
                minordertextview.setText("N/A");
            }
            // With no current timing range the opening-time text is left as the layout defines it.
            // An all-day range shows "24 hrs" and any other range shows "start-end".
            if (store.getDerived_fields().getCurrent_open_timing_range() != null) {
                if (store.getDerived_fields().getCurrent_open_timing_range().isIs_all_day()) {
                    opentimingtextview.setText("24 hrs");
                } else {
                    opentimingtextview.setText(String.valueOf(store.getDerived_fields().getCurrent_open_timing_range().getStart_time() + "-" + store.getDerived_fields().getCurrent_open_timing_range().getEnd_time()));
                }
            }
            // The decision tests the rating total, while the text shows the rating count followed
            // by " ratings".
            if (store.getUser_rating_total() == 0) {
                totalratingTextView.setText("N/A");
            } else {
                totalratingTextView.setText(String.valueOf(Math.round(store.getUser_rating_count())) + " ratings");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adressTextView.setText(store.getDerived_fields().getFormatted_address());

        // Loads the store image into the window at 200 by 200 pixels. Returning false from both
        // callbacks lets Glide go on with its default handling.
        Glide.with(mActivity)
                .load(store.getImage_url())
                .override(200, 200)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.e("execption", "" + e.getMessage());
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Marker info windows do not update by themselves. When the image arrives
                        // as a non-first resource, showInfoWindow redraws the window, which runs
                        // getInfoWindow again with the loaded image.
                        if (!isFirstResource) {
                            marker.showInfoWindow();
                        }
                        return false;
                    }
                }).into(storeImage);


    }

    /**
     * Records the center as lastLatLng before anything can fail, so the 100-meter check compares
     * against this attempt even if the request never completes. It then saves the reverse-geocoded
     * address, clears filters, stores the SearchParams on the cart and sends Store.Search.
     */
    private void refreshMapStores(int start, LatLng center) {

        lastLatLng = center;

        //Address  fetch via lat long
        String currentAddress = "";
        try {
            Location location = new Location("gps");
            location.setLatitude(center.latitude);
            location.setLongitude(center.longitude);
            // Reverse-geocodes the center. An empty address only produces a toast and does not
            // stop the search that follows.
            currentAddress = CommonFunctions.AddressFromLocation(mActivity, location);

            if (currentAddress.equalsIgnoreCase("")) {
                CommonFunctions.showToast(mActivity, "Unable to get your location from map.");

            } else if (CommonFunctions.isNetWorking(mActivity)) {
                // The city field receives the whole address string and the area is cleared, but
                // only when the network is available.
                LocationPrefrences.setCurrentAddressCity(currentAddress, mActivity);
                LocationPrefrences.setCurrentAddressArea("", mActivity);
            } else {
                CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
            }
            // Saved filters are removed before every search, so map searches always run
            // unfiltered.
            FilterPrefrences.removeFilterPreferences(mActivity);
            SearchParams searchParams = new SearchParams();
            Hashtable<String, String> object = new Hashtable<>();
            // refreshMap always passes 0, so each search asks for the first page around the
            // center.
            searchParams.setPageStart(start);

            searchParams.setLatitude(center.latitude);
            searchParams.setLongitude(center.longitude);

            // The cart keeps the latest SearchParams, so later screens see the position of the
            // last map search.
            CartHelper.getCurrentCart(mActivity).setSearch_params(searchParams);

            // The parameters travel as one Gson-serialized JSON string under "search_params", sent
            // with the default header set.
            object.put("search_params", gson.toJson(searchParams));

            Hashtable<String, String> header = CartHelper.getDefaultParameters(mActivity);

            // Passes this activity as the IAsyncTask, so the response arrives in OnPostExecute and
            // errors arrive in OnErrorMessage.
            CommonAsyncTask commonAsyncTask = new CommonAsyncTask(object, header, "/mart/api/execute?op=Store.Search", AppConstants.AppBaseURL, MapScreen.this);
            commonAsyncTask.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /* Refresh user's location Marker position*/
    private void refreshUserPositionMarker() {
        // The marker is kept when the new fix is at the same position, and replaced when either
        // latitude or longitude has changed.
        boolean updateUserPositionmarker = false;
        // Positions are compared with exact double equality, so any change in either coordinate
        // replaces the marker.
        if (userPositionMarker != null) {
            //Update user's position marker
            if ((userPositionMarker.getPosition().latitude == currentLatLng.latitude)
                    && (userPositionMarker.getPosition().longitude == currentLatLng.longitude)) {
                updateUserPositionmarker = false;
            } else {
                userPositionMarker.remove();
                updateUserPositionmarker = true;
            }
        } else {
            updateUserPositionmarker = true;
        }
        // The user marker is added with no title or icon. That missing title is what onMarkerClick
        // uses to recognise it.
        if (updateUserPositionmarker) {
            Marker locationMarker = mMap.addMarker(new MarkerOptions()
                    .position(currentLatLng));
            userPositionMarker = locationMarker;
        }
    }

    /* Set markers on map*/
    private void setMarkersOnMap(ArrayList<Store> excepteionList, Activity mActivity) {
        // clear() removes every marker, including the user's own, so its reference is dropped and
        // it is redrawn at currentLatLng before the store markers are added.
        mMap.clear();
        if (userPositionMarker != null) {
            userPositionMarker = null;
        }

        //cover because map clear
        refreshUserPositionMarker();

        //map
        for (int i = 0; i < excepteionList.size(); i++) {
            Store store = excepteionList.get(i);

            // Only stores whose latitude and longitude are both above zero get a marker. Others
            // are logged by name and still appear in the list below.
            if (store.getLatitude() > 0 && store.getLongitude() > 0) {
                LatLng latLng = new LatLng(store.getLatitude(), store.getLongitude());
                mMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .title(store.getName())
                        .snippet(store.getAddress_line1())
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_icon)));
            } else {
                Log.e("Lat lng null", "" + store.getName());
            }

        }
        // A new adapter is built on every refresh from the same list that backs the markers, which
        // keeps the list and the map in step.
        recyclerViewLayout.setVisibility(View.VISIBLE);
        nearMeAdapter = new NearMeAdapter(mActivity, excepteionList);
        nearMeRecyclerView.setAdapter(nearMeAdapter);
    }


    //get selected store
    private Store getSelectedStore(String markerTitle) {
        // Matches the marker title to a store name case-insensitively and returns the first match.
        // With duplicate names the earlier store in storesList wins.
        Store selectedStore = null;
        for (int i = 0; i < storesList.size(); i++) {
            selectedStore = storesList.get(i);
            if (selectedStore.getName().equalsIgnoreCase(markerTitle)) {
                return selectedStore;
            }
        }
        // Returns null when no store name matches the title.
        return null;
    }

}
