/*
 * Runs the main screen: a toolbar with a city and area address header that can switch to a search
 * field, a navigation drawer whose side menu is built by CartHelper, and a frame that shows one
 * fragment at a time. onCreate binds every view into static fields and marks the first fragment
 * placement as pending. onResume posts that placement 240 ms later, reloads the current user,
 * creates the shared GoogleApiClient if none exists and rebuilds the side menu; onPause cancels a
 * placement that has not run yet. populateFragment picks the fragment from one-shot flags in
 * ApplicationConstants. Activity results and permission results are passed on to whichever
 * fragment currently sits in frameLayout.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import org.json.JSONException;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Model.Cart.Cart;
import tech.eltavel.mart.android.app.common.MVC.Model.User;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.GPSTracker;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.SideMenuAdapter;
import tech.eltavel.mart.android.app.user.MVC.Model.FilterPrefrences;
import tech.eltavel.mart.android.app.user.MVC.Model.LocationPrefrences;
import tech.eltavel.mart.android.app.user.MVC.View.fragment.AboutUsFragment;
import tech.eltavel.mart.android.app.user.MVC.View.fragment.MyOrderFragment;
import tech.eltavel.mart.android.app.user.MVC.View.fragment.ProfileFragment;
import tech.eltavel.mart.android.app.user.MVC.View.fragment.StoreListFragment;
import tech.eltavel.mart.android.app.user.application.Global;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;
import tech.eltavel.mart.android.app.user.utils.ApplicationConstants;
import tech.eltavel.mart.android.app.user.utils.CircleImageView;
import tech.eltavel.mart.android.app.user.utils.CustomAutoCompleteTextView_;
import tech.eltavel.mart.android.app.user.utils.Util;

/**
 * The activity is its own click listener (search toggle), its own GoogleApiClient failure listener
 * and its own drawer listener, so clicks, connection failures and drawer events all arrive in
 * methods of this class.
 */
public class ContainerScreen extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener, DrawerLayout.DrawerListener {

    /**
     * Every method here passes this static field rather than this; assignId sets it in onCreate,
     * so it refers to the most recently created instance.
     */
    private static Activity context;
    /**
     * These public static view fields are reassigned in each assignId call, so after a second
     * instance is created they point at that instance's views.
     */
    public static DrawerLayout drawer;
    public static Toolbar toolbar;
    private ActionBarDrawerToggle toggle;
    public static ImageView search_icon_image;
    public static TextView cityname_tv, city_area_tv, header_title_tv, filter_count_text;
    public static CustomAutoCompleteTextView_ search_textview;
    public static LinearLayout address_container;
    public static RelativeLayout sideMenuParentView, header_address_rev, filter_rev, clear_rev, filterCountRev;
    private GPSTracker gps;
    public static RelativeLayout search_container;
    public static RelativeLayout search_rev;
    private boolean isContact = false;
    /**
     * Read once in assignId; it stays null when CartHelper finds no cart or its JSON fails to
     * parse, and populateFragment tests it before reading search params.
     */
    private Cart currentCart = null;
    /**
     * Static and refreshed on every onResume; setSideMenuitems decides between the logged-in and
     * logged-out layout from it.
     */
    private static User currentUser;
    /**
     * Created while the activity is constructed on the main thread, so populateTask runs on the
     * main thread.
     */
    private final Handler handler = new Handler();
    /**
     * Set true once in assignId and cleared when the task runs, so each instance places its first
     * fragment at most once, however often it is resumed.
     */
    private boolean populatePending = false;
    private final Runnable populateTask = new Runnable() {
        @Override
        public void run() {
            // Cleared before populateFragment so that a later onResume does not post the placement
            // again.
            populatePending = false;
            populateFragment();
        }
    };
    /**
     * Static and created lazily in onResume only while null, so every later instance reuses the
     * client created with the first one.
     */
    public static GoogleApiClient googleApiClient;
    public static TextView baloonTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        context = this;
        // A stored notification image that is not null or empty is shown in a dialog each time the
        // screen is created.
        if (!CommonFunctions.isNullValue(SharedPrefrencesHelper.getNotificationImage(context))) {
            CartHelper.showNotificationDailog(context, SharedPrefrencesHelper.getNotificationImage(context));
        }
        AppCommonFunctions.setStatusBarColor(ContainerScreen.this);

        // assignId must run after setContentView, since every findViewById in it needs the
        // inflated activity_home layout.
        assignId();
    }

    private void assignId() {
        try {
            // On a JSONException the stack trace is printed and currentCart stays null;
            // populateFragment still shows StoreListFragment on that path.
            currentCart = CartHelper.getCurrentCart(context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        sideMenuParentView = (RelativeLayout) findViewById(R.id.sideMenuParentView);
        baloonTextView = (TextView) findViewById(R.id.baloonTextView);
        search_icon_image = (ImageView) findViewById(R.id.search_icon_image);
        cityname_tv = (TextView) findViewById(R.id.cityname_tv);
        city_area_tv = (TextView) findViewById(R.id.city_area_tv);
        header_title_tv = (TextView) findViewById(R.id.header_title_tv);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        header_address_rev = (RelativeLayout) findViewById(R.id.header_address_rev);
        search_textview = (CustomAutoCompleteTextView_) findViewById(R.id.search_textview);
        search_container = (RelativeLayout) findViewById(R.id.search_container);
        address_container = (LinearLayout) findViewById(R.id.address_container);
        search_rev = (RelativeLayout) findViewById(R.id.search_rev);
        clear_rev = (RelativeLayout) findViewById(R.id.clear_rev);
        filter_rev = (RelativeLayout) findViewById(R.id.filter_rev);
        filter_count_text = (TextView) findViewById(R.id.filterCountTV);
        filterCountRev = (RelativeLayout) findViewById(R.id.filterCountRev);

        // The toggle is not registered as the drawer listener; this activity is, so drawer events
        // reach the onDrawer methods below, and navigation clicks reach the listener set a few
        // lines down.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(this);
        toggle.syncState();
        search_rev.setOnClickListener(this);
        search_icon_image.setBackgroundResource(R.mipmap.n_header_search);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(Gravity.START);
            }
        });

        // setScreenTour reads address_container, search_container and the header TextViews, so it
        // must come after they are bound above.
        setScreenTour();
        BitmapDrawable drawable;
        // The menu icon is scaled to a 50 by 62 pixel bitmap before it replaces the navigation
        // icon that syncState set; the cast requires the mipmap to be bitmap-backed.
        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.menu_icon)).getBitmap();
        drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, 50, 62, true));
        toolbar.setNavigationIcon(drawable);
        toolbar.setPadding(0, 0, 0, 0);


        // Stored notification data is reset once the header and drawer are set up.
        SharedPrefrencesHelper.setNotificationData("", context);
        // The first fragment is placed 240 ms after the screen resumes, on the main thread. Until
        // then frameLayout holds no fragment, and findFragmentById returns null.
        populatePending = true;
    }

    /**
     * Rebuilds the side menu through CartHelper, the same call onResume makes.
     */
    public void callSideMenu() {
        CartHelper.setSideMenuItemsNew(context, drawer, googleApiClient, sideMenuParentView);
    }

    /**
     * Inflates content_layout_side_menu, fills the options list from CartHelper.sideMenuActions
     * and fills the account header from currentUser.
     */
    public void setSideMenuitems() {
        LayoutInflater layoutInflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View sideMenuView = layoutInflater.inflate(R.layout.content_layout_side_menu, null);

        RecyclerView accountListview, optionsListView;
        TextView tvLogin, tvEmail, version_number, support_number;
        CircleImageView userCirleProfileIV;
        LinearLayout multiple_ac_rev;

        accountListview = (RecyclerView) sideMenuView.findViewById(R.id.accountListview);
        optionsListView = (RecyclerView) sideMenuView.findViewById(R.id.optionsListView);
        tvLogin = (TextView) sideMenuView.findViewById(R.id.tvLogin);
        tvEmail = (TextView) sideMenuView.findViewById(R.id.tvEmail);
        version_number = (TextView) sideMenuView.findViewById(R.id.version_number);
        support_number = (TextView) sideMenuView.findViewById(R.id.support_number);
        userCirleProfileIV = (CircleImageView) sideMenuView.findViewById(R.id.userCirleProfileIV);
        multiple_ac_rev = (LinearLayout) sideMenuView.findViewById(R.id.multiple_account_rev);
        RelativeLayout add_account_rev = (RelativeLayout) sideMenuView.findViewById(R.id.add_account_rev);
        RelativeLayout rootView = (RelativeLayout) sideMenuView.findViewById(R.id.rootView);

        // addView appends without removing existing children, so each call to this method adds one
        // more side-menu view to sideMenuParentView.
        sideMenuParentView.addView(sideMenuView);

        try {
            // If sideMenuActions throws a JSONException the options list gets no adapter, but the
            // account header below is still filled.
            SideMenuAdapter optionsAdapter = new SideMenuAdapter(context, drawer, CartHelper.sideMenuActions(context), googleApiClient, userCirleProfileIV);
            optionsListView.setAdapter(optionsAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // currentUser is only loaded in onResume, so a call before the first resume takes the
        // logged-out branch.
        if (currentUser != null) {
            // Already logged in
            if (!CommonFunctions.isNullValue(CartHelper.userFormattedName(currentUser))) {
                tvLogin.setText(CartHelper.userFormattedName(currentUser));
            } else if (!CommonFunctions.isNullValue(currentUser.getUsername())) {
                tvLogin.setText(currentUser.getUsername());
            } else {
                tvLogin.setVisibility(View.GONE);
            }

            tvLogin.setTextColor(ContextCompat.getColor(context, R.color.text_color));
            tvLogin.setBackgroundResource(android.R.color.transparent);
            // Glide is given the application context, and default_profile is shown while the image
            // loads.
            Glide.with(context.getApplicationContext())
                    .load(currentUser.getImage_url())
                    .fitCenter()
                    .placeholder(R.mipmap.default_profile)
                    .dontAnimate()
                    .into(userCirleProfileIV);

            // The email row is shown only for a non-empty email.
            if (!CommonFunctions.isNullValue(currentUser.getEmail())) {
                tvEmail.setVisibility(View.VISIBLE);
                tvEmail.setText(currentUser.getEmail());
            } else {
                tvEmail.setVisibility(View.GONE);
            }
        } else {

            // user is not Logged In

            tvLogin.setEnabled(true);
            // For a logged-out user the same TextView becomes a blue Login button with white text.
            tvLogin.setBackgroundResource(R.drawable.solid_blue_back);
            tvLogin.setText("Login");
            userCirleProfileIV.setBackgroundResource(R.mipmap.default_profile);
            tvLogin.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
    }


    /**
     * Only search_rev is handled; a tap swaps between the address header and the search field.
     * Example: with the address visible, the keyboard is shown, the address and filter are hidden
     * and the search field appears; the next tap reverses all four.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_rev:

                // The cursor and focus are enabled in both branches, including when the search
                // field is being hidden.
                search_textview.setCursorVisible(true);
                search_textview.setFocusable(true);
                if (address_container.getVisibility() == View.VISIBLE) {
                    CommonFunctions.showKeyboard(context);
                    address_container.setVisibility(View.GONE);
                    search_container.setVisibility(View.VISIBLE);
                    filter_rev.setVisibility(View.GONE);
                } else {
                    CommonFunctions.hideKeyboard(context);
                    address_container.setVisibility(View.VISIBLE);
                    search_container.setVisibility(View.GONE);
                    filter_rev.setVisibility(View.VISIBLE);
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In HomeHybrid mode Back clears the search params and cuisine filter, then starts
        // HomeHybrid with no transition; this activity is not finished here.
        if (AppConstants.HomeScreen.equalsIgnoreCase("HomeHybrid")) {
            CartHelper.setSearchParamsAfterClear(context);
            FilterPrefrences.setCuisineFilterList(null, context);
            Intent intent = new Intent(context, HomeHybrid.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
        } else {
            // Otherwise Back closes an open drawer, or asks for exit confirmation when none is open.
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                CartHelper.customAlertDialog(context, null, null, "Are you sure you want to exit?", "");
            }
        }
    }

    /**
     * Replaces whatever fragment is in frameLayout. commit is asynchronous and throws after the
     * state is saved, which is why populateTask is cancelled in onPause.
     */
    public void OnFragmentReplace(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frameLayout, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 111 comes from PlaceAutocomplete: a success is passed to the current fragment, and
        // an error only has its status message logged.
        if (requestCode == 111) {
            if (resultCode == RESULT_OK) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameLayout);
                fragment.onActivityResult(requestCode, resultCode, data);
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(this, data);
                Log.i("Error", status.getStatusMessage());
            }
        }
        // For code 112 the address and latlong extras are logged before the whole result is passed
        // to the fragment.
        if (requestCode == 112) {
            if (resultCode == RESULT_OK) {
                String address = data.getStringExtra("address");
                String latlong = data.getStringExtra("latlong");
                Log.i("address : ", address);
                Log.i("latlng : ", latlong);
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameLayout);
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        // Codes 1, 0 and 121 are passed on only on RESULT_OK and only when a fragment is present;
        // any other code or result goes to super alone.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameLayout);
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameLayout);
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
        if (requestCode == 121) {
            if (resultCode == RESULT_OK) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameLayout);
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
        // super runs last for every request code, after any forwarding above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to the fragment in frameLayout after super; isContact is reset
        // only when such a fragment exists.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (isContact) {
                isContact = false;
            }
        }
    }

    /**
     * Shows the address header instead of the search field or title, filled from the saved city
     * and area; the area line is hidden when its saved value equals an empty string.
     */
    private void setScreenTour() {
        address_container.setVisibility(View.VISIBLE);
        search_container.setVisibility(View.GONE);
        header_title_tv.setVisibility(View.GONE);
        cityname_tv.setText(LocationPrefrences.getCurrentAddressCity(context));
        city_area_tv.setText(LocationPrefrences.getCurrentAddressArea(context));
        if (LocationPrefrences.getCurrentAddressArea(context).equalsIgnoreCase("")) {
            city_area_tv.setVisibility(View.GONE);
        } else {
            city_area_tv.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onPause() {
        // Removing the posted task before super keeps a pending fragment commit from running while
        // paused.
        handler.removeCallbacks(populateTask);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause removes a pending placement, so it is posted again here.
        if (populatePending) {
            // Posted 240 ms after each resume until it has run once, because onPause cancels it.
            handler.postDelayed(populateTask, 240);
        }

        try {
            // If getCurrentUser throws a JSONException, client creation and the side-menu rebuild
            // are skipped for this resume.
            currentUser = CartHelper.getCurrentUser(context);

            if (googleApiClient == null) {
                // The client comes from the Global application object and is kept in the static
                // field for later instances.
                googleApiClient = ((Global) getApplication()).getGoogleApiClient(this, ContainerScreen.this);
            }
            CartHelper.setSideMenuItemsNew(context, drawer, googleApiClient, sideMenuParentView);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The flags are checked in the order MYORDER, MYPROFILE, ABOUT; only the first one set is
     * acted on and cleared. Example: with MYPROFILE and ABOUT both true, ProfileFragment is shown
     * and ABOUT stays true for a later call.
     */
    private void populateFragment() {

        if (ApplicationConstants.MYORDER) {
            ApplicationConstants.MYORDER = false;
            // Only My Orders swaps the address header for a title; the profile and about screens
            // keep the header as it was.
            address_container.setVisibility(View.GONE);
            header_title_tv.setVisibility(View.VISIBLE);
            header_title_tv.setText("My Orders");
            // The label saved here records which screen is selected.
            SharedPrefrencesHelper.setSelectedScreen("My Order", context);
            OnFragmentReplace(new MyOrderFragment());
        } else if (ApplicationConstants.MYPROFILE) {
            ApplicationConstants.MYPROFILE = false;
            SharedPrefrencesHelper.setSelectedScreen("My Account", context);
            OnFragmentReplace(new ProfileFragment());
        } else if (ApplicationConstants.ABOUT) {
            ApplicationConstants.ABOUT = false;
            SharedPrefrencesHelper.setSelectedScreen("About Us", context);
            OnFragmentReplace(new AboutUsFragment());
        } else {
            // Every default path shows StoreListFragment and clears HOME; they differ only in
            // whether the header is refreshed first.
            if (currentCart != null && currentCart.getSearch_params() != null) {

                // The city and area text are refreshed only when the cart has search params and
                // the saved city is not an empty string.
                if (!LocationPrefrences.getCurrentAddressCity(context).equalsIgnoreCase("")) {
                    cityname_tv.setText(LocationPrefrences.getCurrentAddressCity(context));
                    city_area_tv.setText(LocationPrefrences.getCurrentAddressArea(context));

                    if (LocationPrefrences.getCurrentAddressArea(context).equalsIgnoreCase("")) {
                        city_area_tv.setVisibility(View.GONE);
                    } else {
                        city_area_tv.setVisibility(View.VISIBLE);
                    }

                    ApplicationConstants.HOME = false;
                    OnFragmentReplace(new StoreListFragment());
                } else {
                    ApplicationConstants.HOME = false;
                    OnFragmentReplace(new StoreListFragment());
                }
            } else {
                ApplicationConstants.HOME = false;
                OnFragmentReplace(new StoreListFragment());
            }


        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // A failed connection is only logged; nothing here retries.
        Log.d("Failed", "onConnectionFailed:" + connectionResult);
    }


    /**
     * Clears stored user data, then signs out of Google if the client is connected, and logs out
     * of Facebook, clears the saved id, email and name and restarts this screen. With a connected
     * client those last steps wait for the Google sign-out result; otherwise they run at once.
     */
    public void signOut() {
        try {
            Util.RemoveUtils(context);
            if (googleApiClient.isConnected()) {
                // The callback runs when Google sign-out completes and uses the static context for
                // the toast and the new activity.
                Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(
                        new ResultCallback<Status>() {
                            @Override
                            public void onResult(@NonNull Status status) {
                                try {
                                    LoginManager.getInstance().logOut();
                                    Util.setUserId(context, null);
                                    Util.setUserEMail(context, null);
                                    Util.setUserName(context, null);
                                    Toast.makeText(context, "Logout Suceessful", Toast.LENGTH_SHORT).show();
                                    // A fresh ContainerScreen is started; this instance is not
                                    // finished here.
                                    context.startActivity(new Intent(context, ContainerScreen.class));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } else {
                try {
                    LoginManager.getInstance().logOut();
                    Util.setUserId(context, null);
                    Util.setUserEMail(context, null);
                    Util.setUserName(context, null);
                    Toast.makeText(context, "Logout Suceessful", Toast.LENGTH_SHORT).show();
                    context.startActivity(new Intent(context, ContainerScreen.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * DrawerListener requires this callback; slide progress is ignored.
     */
    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        // The keyboard is hidden when a drawer of drawer_layout opens.
        if (drawerView.getParent() == drawer) {
            try {
                // An exception from hiding the keyboard is only printed, and the drawer stays
                // open.
                CommonFunctions.hideKeyboard(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * DrawerListener requires this callback; nothing happens on close.
     */
    @Override
    public void onDrawerClosed(@NonNull View drawerView) {

    }

    /**
     * DrawerListener requires this callback; state changes are ignored.
     */
    @Override
    public void onDrawerStateChanged(int newState) {

    }
}
