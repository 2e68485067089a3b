/*
 * Drives the delivery-address step of checkout. It lists, adds and edits the user's saved
 * addresses, then takes the chosen one through a deliverability check, an optional roulette
 * discount and a tip choice before the order summary opens. Each server call is a CommonAsyncTask
 * that reports back to OnPostExecute, which branches on the operation path and often starts the
 * next request. Fields such as back_key, key, address_id and order_breakup_key carry the screen
 * mode and current step between callbacks. Cart, address and discount results persist through
 * CartHelper, SharedPrefrencesHelper and Util. A failed first address save requests an OTP, and
 * the OTP dialog resends the same address with it.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Cart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Controller.IAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Controller.asyncTask.ComonAsyncTaskFiles.CommonAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Model.AddressModel;
import tech.eltavel.mart.android.app.common.MVC.Model.Cart.Cart;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.OrderBreakup;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.OrderDetail;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.Store;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreDeal;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreWrapper;
import tech.eltavel.mart.android.app.common.MVC.Model.User;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper.AccountDbHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.GPSTracker;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.SaveAddressAdapter;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Orders.OrderSummaryScreen;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.application.Global;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;
import tech.eltavel.mart.android.app.user.utils.CircularLayout;
import tech.eltavel.mart.android.app.user.utils.Util;

/**
 * The activity is its own click listener, its own Google API callback target and its own
 * IAsyncTask. Every CommonAsyncTask built here is passed this, so all responses arrive in
 * OnPostExecute or OnErrorMessage on this instance.
 */
public class DeliveryAddressActvity extends AppCompatActivity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, IAsyncTask {
    /**
     * Set in onCreate before anything else runs. It is the Context used by every helper call, by
     * the dialogs and by getContext, which the async tasks receive.
     */
    private static Activity mActivity;
    /**
     * Public and static so the side menu set up in onResume and callSideMenu can be driven from
     * this screen's drawer.
     */
    public static DrawerLayout drawer;
    /**
     * Shared client handed to the side menu. It is created through Global only when it is still
     * null, and onPause stops its auto-management and disconnects it.
     */
    public static GoogleApiClient googleApiClient;
    private static User currentUser;
    /**
     * These views live inside the tips dialog, not the activity layout. They are assigned only in
     * TipsDialog, so the tip branch of the Order.Breakup response depends on TipsDialog having run
     * first.
     */
    TextView serviceTaxTextView, subTotalAfterDiscountTextView, totalPriceTextView, taxTextView, TipTextView;
    EditText tipEditText;
    private AccountDbHelper accountDbHelper;
    private RelativeLayout back_btn, change_address, home_layout, office_layout, apartment_layout;
    private TextView add_new_address, checkOutButton;
    private LinearLayout save_address_layout;
    private TextView saveButton;
    private LinearLayoutManager linearLayoutManager;
    private ListView recyclerViewAddressList;
    private PlatformSettings platformSettings = null;
    private SaveAddressAdapter addressListAdapter;
    private ArrayList<HashMap<String, String>> addressList, addressArrayList = new ArrayList<>();
    private AddressModel addressModel;
    private TextView address_edittext;
    private EditText house_edittext;
    /**
     * back_key holds the screen mode: "add", "edit" or "cancel" shows the address form, and an
     * empty string shows the list. key records where the screen was opened from ("plate" or
     * "pickaddress") and decides where Back goes.
     */
    private String back_key = "", key = "";
    /**
     * Location-services client owned by this screen alone. ConnectGoogleClient rebuilds it on
     * every resume, and onStop disconnects it.
     */
    private GoogleApiClient mGoogleApiClient;
    private GPSTracker gps;
    /**
     * Raw form values copied from the edit fields at save time before they are put into the
     * AddressModel.
     */
    private String n_address, n_house_no, n_name, n_phone, n_land_mark;
    private Store currentStore = null;
    private Cart currentCart = null;
    /**
     * Address parts filled by the form and by reverse geocoding. n_type is "0" for home and "1"
     * for office, matching the radio rows. Latitude and longitude are kept as strings and parsed
     * when the model is built. An empty address_id means the save creates a new address.
     */
    private String n_type = "0", n_city = "", n_state = "", n_country = "", n_postal = "", n_latitude = "0.0", n_longitude = "0.0", address_id = "";
    private Global global;
    private Random random;
    private Dialog dialogDeal;
    /**
     * Index of the roulette slice drawn in this session with random.nextInt. The spin animation
     * uses it when no stored result is available.
     */
    private int discount_result;
    /**
     * Discount percentage chosen for the message: the higher of store deal and roulette slice, or
     * the store deal alone when the roulette is skipped.
     */
    private int finalDiscount = 0;
    /**
     * Slice labels such as "15%", built from each discount_pct in the GetRouletteDiscounts
     * response. Its length sets both the slice count and the sweep angle of the spin.
     */
    private static String[] rouletteDiscountArray;
    private String selectedRouletteDiscountText;
    /**
     * Store deal percentage returned by CartHelper.getStoreDiscountValue as a string. It is parsed
     * with Integer.parseInt wherever it is compared.
     */
    private String restuarant_discount_percent = "0", message;
    private String otp_id = "";
    /**
     * order_breakup_key selects what the Order.Breakup response does next: "roulette" fetches
     * tips, "tip" opens the summary, and "address" is used when platform deals are disabled.
     * selectedPlatformDiscount is the percentage string that OrderBreakUp sends as
     * platform_discount_pct.
     */
    private String order_breakup_key = "address", selectedPlatformDiscount;
    private boolean isTipSelected = true;
    private boolean isSelected = true;
    private List<String> tiplist;
    /**
     * Tip percentage picked in the tips dialog. OrderBreakUp sends it as tip_pct for a "tip"
     * request, and the tips skip button resets it to 0.
     */
    int percentageTip = 0;
    private EditText name_edittext, phone_edittext, land_mark_edittext;
    private TextView office_TextView, home_TextView, apartment_TextView;
    private ImageView home_box, office_box, apartment_box;
    private TextView hedaing_textview;
    private ScrollView add_address_layout;
    private User mUser;
    /**
     * Degrees covered by one roulette slice, computed with integer division as 360 divided by the
     * slice count.
     */
    private int mSweepAngle;
    /**
     * Kept as a field so a successful UpdateAddress response can close it after OTP verification.
     */
    private Dialog otpDialog;
    private int LOCATION_PERMISSION_CODE = 2;
    /**
     * isAlreadrSend is true while a resend is in flight, so the OTP response reuses the open
     * dialog instead of opening a second one. isVerify is true after an OTP was submitted, so a
     * failed save shows the server message instead of requesting yet another OTP.
     */
    private boolean isAlreadrSend = false;
    private boolean isVerify = false;
    private RelativeLayout sideMenuParentView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_address);
        // Assigned first because AccountDbHelper, the status bar helper and every view setup in
        // assignID read it.
        mActivity = this;
        accountDbHelper = new AccountDbHelper(mActivity);
        // The application object is cast to Global. The roulette handler stores the slice labels
        // and their count there.
        global = (Global) getApplicationContext();

        // One Random per activity instance, used only to draw the roulette slice.
        random = new Random();


        AppCommonFunctions.setStatusBarColor(mActivity);

        // All view lookup, mode selection and the first network request happen in assignID.
        assignID();
    }

    /**
     * Binds views, loads the current user, store, cart and platform settings, and then picks one
     * of three modes from the "back_key" extra. "add" opens an empty form, "edit" opens the form
     * filled from the current address, and any other value fetches the saved-address list.
     */
    private void assignID() {
        dialogDeal = new Dialog(mActivity);
        // Both extras are read unconditionally, and back_key is compared with equalsIgnoreCase
        // further down, so callers pass a value for each.
        key = getIntent().getStringExtra("key");
        back_key = getIntent().getStringExtra("back_key");
        drawer = findViewById(R.id.drawer_layout);
        hedaing_textview = findViewById(R.id.hedaing_textview);
        checkOutButton = findViewById(R.id.checkOutButton);
        add_new_address = findViewById(R.id.add_new_address);
        save_address_layout = findViewById(R.id.save_address_layout);
        back_btn = findViewById(R.id.back_btn);
        sideMenuParentView = (RelativeLayout) findViewById(R.id.sideMenuParentView);

        recyclerViewAddressList = (ListView) findViewById(R.id.recyclerViewAddressList);


        // A JSONException here is only printed, which leaves the matching field null for the rest
        // of the screen.
        try {
            mUser = CartHelper.getCurrentUser(mActivity);
            currentStore = CartHelper.getCurrentStore(mActivity);
            currentCart = CartHelper.getCurrentCart(mActivity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        saveButton = findViewById(R.id.saveButton);
        address_edittext = findViewById(R.id.address_edittext);
        house_edittext = findViewById(R.id.house_edittext);
        name_edittext = findViewById(R.id.name_edittext);
        phone_edittext = findViewById(R.id.phone_edittext);
        land_mark_edittext = findViewById(R.id.land_mark_edittext);
        home_layout = findViewById(R.id.home_layout);
        office_layout = findViewById(R.id.office_layout);
        apartment_layout = findViewById(R.id.apartment_layout);
        change_address = findViewById(R.id.change_address);
        home_box = findViewById(R.id.home_box);
        office_box = findViewById(R.id.office_box);
        apartment_box = findViewById(R.id.apartment_box);
        add_address_layout = findViewById(R.id.add_address_layout);
        home_TextView = findViewById(R.id.home_TextView);
        office_TextView = findViewById(R.id.office_TextView);
        apartment_TextView = findViewById(R.id.apartment_TextView);
        try {

            // The heading is set inside the try, so it is skipped if the settings fail to parse.
            // The mode branches below overwrite it in any case.
            platformSettings = CartHelper.getPlatformSetting(mActivity);
            hedaing_textview.setText("Delivery Address");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        home_layout.setOnClickListener(this);
        office_layout.setOnClickListener(this);
        apartment_layout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        change_address.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        add_new_address.setOnClickListener(this);
        checkOutButton.setOnClickListener(this);
        address_edittext.setOnClickListener(this);
        // Add mode clears address_id so the save is treated as a new address. It prefills the
        // street and house fields from the "selected_address" and "hsno" extras.
        if (back_key.equalsIgnoreCase("add")) {
            address_id = "";
            hedaing_textview.setText("Add New Address");
            save_address_layout.setVisibility(View.GONE);
            checkOutButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
            add_address_layout.setVisibility(View.VISIBLE);
            address_edittext.setText(getIntent().getStringExtra("selected_address"));
            house_edittext.setText(getIntent().getStringExtra("hsno"));
            name_edittext.setText("");
            phone_edittext.setText("");
            saveButton.setText("Save Address");
        } else if (back_key.equalsIgnoreCase("edit")) {
            hedaing_textview.setText("Update Address");
            save_address_layout.setVisibility(View.GONE);
            checkOutButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
            add_address_layout.setVisibility(View.VISIBLE);
            try {
                // Edit mode takes the address CartHelper holds as current. editAddress then
                // switches back_key to "edit" and fills in address_id.
                editAddress(CartHelper.getCurrentAddress(mActivity));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // List mode. The result arrives in the User.GetUserAddresses branch of OnPostExecute,
            // which either shows the list or falls back to the add form.
            GetAllSavedAddress();
        }

    }

    // stopping the shared google client when the activity pauses
    @Override
    public void onPause() {
        super.onPause();
        // Only the shared client is released here. The screen's own location client is released in
        // onStop.
        if (googleApiClient != null) {
            googleApiClient.stopAutoManage(this);
            googleApiClient.disconnect();
        }
    }


    /**
     * Reverse-geocodes a point into n_postal, n_city, n_state, n_country, n_latitude and
     * n_longitude, keeping only the first match. A null point, an empty result or an IOException
     * leaves those fields at their previous values.
     */
    private void startGeoCoder(LatLng point) {
        List<Address> addresses = null;
        if (point != null) {
            try {
                // The call runs on the calling thread and asks for at most one address.
                addresses = new Geocoder(mActivity, Locale.getDefault())
                        .getFromLocation(point.latitude, point.longitude, 1);

                if (addresses != null && addresses.size() > 0) {
                    n_postal = addresses.get(0).getPostalCode();
                    // A missing postal code becomes "0", so the saved model always carries some
                    // postal value.
                    if (CommonFunctions.isNullValue(n_postal)) {
                        n_postal = "0";
                    }
                    // When the locality is missing, the admin area is used as the city. For such
                    // an address, city and state end up the same.
                    n_city = addresses.get(0).getLocality();
                    if (CommonFunctions.isNullValue(n_city)) {
                        n_city = addresses.get(0).getAdminArea();
                    }
                    n_state = addresses.get(0).getAdminArea();
                    n_country = addresses.get(0).getCountryName();
                    // The coordinates are stored from the point itself, not from the geocoder
                    // result.
                    n_latitude = String.valueOf(point.latitude);
                    n_longitude = String.valueOf(point.longitude);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Fetches every saved address of the logged-in user. Only the default parameters are sent,
     * because params is null. With no network a toast is shown and nothing else changes.
     */
    private void GetAllSavedAddress() {
        if (CommonFunctions.isNetWorking(mActivity)) {
            // Default parameters
            Hashtable<String, String> defaultParameters = CartHelper.getDefaultParameters(mActivity);
            // Other parameters required
            Hashtable<String, String> params = null;
            // Create async task
            CommonAsyncTask commonAsyncTask = new CommonAsyncTask(
                    params, defaultParameters,
                    "/mart/api/execute?op=User.GetUserAddresses",
                    AppConstants.AppBaseURL,
                    this);
            commonAsyncTask.execute();
        } else {
            CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
        }
    }

    /**
     * Handles every registered view on the screen. Navigation cases open AddressPickupScreen,
     * radio cases update n_type and the visuals, checkOutButton starts the checkout chain, and
     * saveButton validates and posts the form.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_new_address:
                // Opens the map picker in "add" mode whatever the current screen mode is.
                startActivity(new Intent(mActivity, AddressPickupScreen.class).putExtra("key", "add"));
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                break;
            // Tapping the address text opens the picker instead of accepting typed input. It
            // passes "edit" when an existing address is being changed and "add" otherwise.
            case R.id.address_edittext:
                if (back_key.equalsIgnoreCase("edit")) {
                    startActivity(new Intent(mActivity, AddressPickupScreen.class).putExtra("key", "edit"));
                    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                } else {
                    startActivity(new Intent(mActivity, AddressPickupScreen.class).putExtra("key", "add"));
                    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                }
                break;
            // Fills the apartment radio and greys out the other two. Each radio case repaints all
            // three rows so exactly one looks selected.
            case R.id.apartment_layout:
                home_box.setBackgroundResource(R.mipmap.n_radioempty);
                home_TextView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_light_gray));
                office_box.setBackgroundResource(R.mipmap.n_radioempty);
                office_TextView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_light_gray));
                apartment_box.setBackgroundResource(R.mipmap.n_radioselected);
                apartment_TextView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
                break;
            case R.id.back_btn:
                BackRedirect();
                break;
            // Behaves the same as tapping the address field.
            case R.id.change_address:
                if (back_key.equalsIgnoreCase("edit")) {
                    startActivity(new Intent(mActivity, AddressPickupScreen.class).putExtra("key", "edit"));
                    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                } else {
                    startActivity(new Intent(mActivity, AddressPickupScreen.class).putExtra("key", "add"));
                    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                }
                break;
            // Starts checkout. The address needs a stored id and non-zero coordinates, and the
            // store must confirm it delivers there before any discount or tip step runs.
            case R.id.checkOutButton:
                try {
                    // An empty current-address id means nothing was picked or saved yet.
                    if (!SharedPrefrencesHelper.getCurrentAddressID(mActivity).equalsIgnoreCase("")) {


                        AddressModel addressModel = CartHelper.getCurrentAddress(mActivity);
                        StoreWrapper model = CartHelper.getStoreWrapper(mActivity);

                        // Coordinates of exactly 0.0 are what the save path stores when forward
                        // geocoding fails. Such an address is refused here instead of being sent
                        // to the deliverability check.
                        if (CommonFunctions.isNullValue(String.valueOf(addressModel.getLatitude())) || addressModel.getLatitude() == 0.0 || CommonFunctions.isNullValue(String.valueOf(addressModel.getLongitude())) || addressModel.getLongitude() == 0.0) {
                            CommonFunctions.showToast(mActivity, "This address wasn't saved correctly. Please edit it and re-enter address details to use it for delivery.");
                            return;
                        }

                        if (CommonFunctions.isNetWorking(mActivity)) {


                            // Default parameters
                            Hashtable<String, String> defaultParameters = CartHelper.getDefaultParameters(mActivity);

                            // Other parameters required
                            Hashtable<String, String> params = new Hashtable<>();
                            // The store comes from the stored StoreWrapper, and the coordinates
                            // from the current address. The server answers with an isDeliverable
                            // flag.
                            params.put("store_id", String.valueOf(model.getStore().getStore_id()));
                            params.put("longitude", String.valueOf(addressModel.getLongitude()));
                            params.put("latitude", String.valueOf(addressModel.getLatitude()));


                            // Create async task
                            CommonAsyncTask commonAsyncTask = new CommonAsyncTask(
                                    params, defaultParameters,
                                    "/mart/api/execute?op=Store.IsAddressDeliverable",
                                    AppConstants.AppBaseURL,
                                    this);
                            commonAsyncTask.execute();
                        } else {
                            CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
                        }


                    } else {
                        CommonFunctions.showToast(mActivity, "Please select delivery address");
                    }
                } catch (JSONException e) {
                    CommonFunctions.showToast(mActivity, "" + e.getMessage());
                }
                break;
            // Home maps to type "0". editAddress uses the same mapping when it restores the radio
            // state.
            case R.id.home_layout:
                n_type = "0";
                home_box.setBackgroundResource(R.mipmap.n_radioselected);
                home_TextView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
                office_box.setBackgroundResource(R.mipmap.n_radioempty);
                office_TextView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_light_gray));
                apartment_box.setBackgroundResource(R.mipmap.n_radioempty);
                apartment_TextView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_light_gray));
                break;
            // Office maps to type "1".
            case R.id.office_layout:
                n_type = "1";
                home_box.setBackgroundResource(R.mipmap.n_radioempty);
                home_TextView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_light_gray));
                office_box.setBackgroundResource(R.mipmap.n_radioselected);
                office_TextView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
                apartment_box.setBackgroundResource(R.mipmap.n_radioempty);
                apartment_TextView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_light_gray));
                break;
            // Validates the form, geocodes the typed address, builds an AddressModel and posts it
            // to User.UpdateAddress. The same operation is used for both add and edit, and the
            // address_id decides which one.
            case R.id.saveButton:
                // Only the address is trimmed before the empty check; name and phone are compared
                // untrimmed. A phone under 10 characters is refused: "987654321" has 9 characters
                // and fails, while "9876543210" passes.
                if (address_edittext.getText().toString().trim().equalsIgnoreCase("")) {
                    CommonFunctions.showToast(mActivity, "Please enter address");
                } else if (name_edittext.getText().toString().equalsIgnoreCase("")) {
                    CommonFunctions.showToast(mActivity, "Please enter name");
                } else if (phone_edittext.getText().toString().equalsIgnoreCase("")) {
                    CommonFunctions.showToast(mActivity, "Please enter phone number");
                } else if (phone_edittext.getText().toString().length() < 10) {
                    CommonFunctions.showToast(mActivity, "Please enter valid phone number");
                } else {
                    if (CommonFunctions.isNetWorking(mActivity)) {
                        n_address = address_edittext.getText().toString();
                        n_house_no = house_edittext.getText().toString();
                        n_name = name_edittext.getText().toString();
                        n_phone = phone_edittext.getText().toString();
                        n_land_mark = land_mark_edittext.getText().toString();
                        // Forward-geocodes the typed text. A null result becomes 0.0/0.0, which
                        // keeps the later parsing safe, but checkout will then refuse the address.
                        LatLng latlong = CommonFunctions.getLocationFromAddress(address_edittext.getText().toString(), mActivity);
                        if (latlong == null) {
                            latlong = new LatLng(0.0, 0.0);
                        }
                        n_latitude = String.valueOf(latlong.latitude);
                        n_longitude = String.valueOf(latlong.longitude);
                        // Reverse geocoding fills city, state, country and postal code for the
                        // model built below.
                        startGeoCoder(latlong);
                        {
                            {
                                addressModel = new AddressModel();
                                // An empty id goes to the server as an empty string, and the
                                // response is treated as an addition. A non-empty id makes it an
                                // update.
                                if (address_id.equalsIgnoreCase("")) {
                                    addressModel.setAddress_id("");
                                } else {
                                    addressModel.setAddress_id(address_id);
                                }
                                addressModel.setType(Integer.parseInt(n_type));
                                // The owner id is parsed from the user's string id, so it must be
                                // numeric or parseInt throws.
                                addressModel.setOwner_user_id(Integer.parseInt(mUser.getUser_id()));
                                addressModel.setContact_name(n_name);
                                addressModel.setPhone_number(n_phone);
                                addressModel.setFax_number("");
                                addressModel.setEmail(mUser.getEmail());
                                // The typed street address goes into address_line2 and the house
                                // number into address_line1. editAddress reads them back the same
                                // way.
                                addressModel.setAddress_line2(n_address);
                                addressModel.setAddress_line1(n_house_no);
                                addressModel.setCity(n_city);
                                addressModel.setState(n_state);
                                addressModel.setCountry(n_country);
                                // n_latitude is "0.0" only when geocoding produced no point, and
                                // in that case both coordinates are stored as 0.0.
                                if (n_latitude.equalsIgnoreCase("0.0")) {
                                    addressModel.setLatitude(0.0);
                                    addressModel.setLongitude(0.0);

                                } else {
                                    addressModel.setLatitude(Double.parseDouble(n_latitude));
                                    addressModel.setLongitude(Double.parseDouble(n_longitude));

                                }
                                // A null or empty postal code is stored as "0".
                                if (!CommonFunctions.isNullValue(n_postal)) {
                                    addressModel.setPostal_code(n_postal);
                                } else {
                                    addressModel.setPostal_code("0");
                                }

                                addressModel.setLatitude(Double.parseDouble(n_latitude));
                                addressModel.setLongitude(Double.parseDouble(n_longitude));
                            }

                            // The whole model is sent as a single JSON string under "address". The
                            // model stays in the addressModel field so the OTP dialog can resend
                            // it with the OTP attached.
                            String addressJson = new Gson().toJson(addressModel);
                            // Other parameters required
                            Hashtable params = new Hashtable();
                            params.put("address", addressJson);
                            Log.e("parameters", "" + params);
                            // Default parameters
                            Hashtable<String, String> defaultParameters = CartHelper.getDefaultParameters(mActivity);
                            CommonAsyncTask commonAsyncTask = new CommonAsyncTask(
                                    params, defaultParameters,
                                    "/mart/api/execute?op=User.UpdateAddress",
                                    AppConstants.AppBaseURL,
                                    this);
                            commonAsyncTask.execute();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Hardware Back follows the same rules as the on-screen back button.
     */
    @Override
    public void onBackPressed() {
        BackRedirect();
    }

    /**
     * From the form in "cancel" or "edit" mode, Back returns to the list and clears back_key
     * instead of leaving the screen. Otherwise key chooses the destination: "plate" goes to the
     * cart of the current store, and "pickaddress" reopens the picker. Any other key leaves the
     * press with no effect.
     */
    private void BackRedirect() {
        if (back_key.equalsIgnoreCase("cancel")) {
            save_address_layout.setVisibility(View.VISIBLE);
            checkOutButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.GONE);
            add_address_layout.setVisibility(View.GONE);
            hedaing_textview.setText("Delivery Address");
            back_key = "";
        } else if (back_key.equalsIgnoreCase("edit")) {
            save_address_layout.setVisibility(View.VISIBLE);
            checkOutButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.GONE);
            add_address_layout.setVisibility(View.GONE);
            hedaing_textview.setText("Delivery Address");
            back_key = "";
        } else {

            // currentStore must be loaded here, because its id is passed to CartScreen.
            if (key.equalsIgnoreCase("plate")) {
                startActivity(new Intent(mActivity, CartScreen.class).putExtra("key", "store").putExtra("storeId", String.valueOf(currentStore.getStore_id())));
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                finish();
            } else if (key.equalsIgnoreCase("pickaddress")) {
                startActivity(new Intent(mActivity, AddressPickupScreen.class).putExtra("key", "add"));
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                finish();
            }
        }
    }


    /**
     * Rebuilds the location client on every resume, reloads the current user, creates the shared
     * client once, and redraws the side menu with it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ConnectGoogleClient();
        try {
            currentUser = CartHelper.getCurrentUser(mActivity);
            if (googleApiClient == null) {
                // Global builds the shared client with this activity as its callbacks.
                googleApiClient = ((Global) getApplication()).getGoogleApiClient(this, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The side menu is rebuilt on each resume so it reflects the freshly loaded user.
        CartHelper.setSideMenuItemsNew(mActivity,drawer,googleApiClient,sideMenuParentView);

    }


    /**
     * Public entry for other classes to redraw the side menu with this screen's drawer and shared
     * client.
     */
    public void callSideMenu() {
        CartHelper.setSideMenuItemsNew(mActivity,drawer,googleApiClient,sideMenuParentView);
    }

    //Establishing google client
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


    // disconnecting google client
    @Override
    public void onStop() {
        // The location client is disconnected before the superclass call, mirroring its connection
        // in onResume.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    /**
     * Nothing waits for the connection, so connecting and suspending need no handling.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Only failures with a resolution start the system resolution flow; other failures are
        // ignored.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, 9000);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gives the async tasks the activity set in onCreate.
     */
    @Override
    public Context getContext() {
        return mActivity;
    }

    /**
     * Shows the shared progress dialog for every request. OnPostExecute and OnErrorMessage both
     * dismiss it.
     */
    @Override
    public void OnPreExecute() {
        AppCommonFunctions.showDialog(mActivity);
    }

    /**
     * Single handler for every request started on this screen. It compares o_cmd with each
     * operation path and runs the matching branch. The outer catch turns any unexpected exception,
     * such as a missing key or a null field, into a toast with its message.
     */
    @Override
    public void OnPostExecute(String o_cmd, JSONObject result) {
        AppCommonFunctions.dismissDialog();
        try {
            // Roulette discounts of the store
            if (o_cmd.equalsIgnoreCase("/mart/api/execute?op=Store.GetRouletteDiscounts")) {
                try {
                    // This branch reads "success" as a string compared with "true". Other branches
                    // use getBoolean.
                    if (result.getString("success").equalsIgnoreCase("true")) {
                        JSONArray jsonArray = result.getJSONArray("data");
                        rouletteDiscountArray = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Each label is the server percentage with "%" appended. Later code
                            // strips the "%" again to parse the number.
                            rouletteDiscountArray[i] = jsonObject.getString("discount_pct") + "%";
                        }

                        global.setTitle_(rouletteDiscountArray);
                        global.setSize(rouletteDiscountArray.length);


                        // An empty discount list skips the roulette entirely, and no further
                        // request is made from here.
                        if (rouletteDiscountArray.length > 0) {
                            List<StoreDeal> storeDeallist = CartHelper.getStoreWrapper(mActivity).getStore().getDeals();
                            // The cart's items total drives the store deal lookup and is stored as
                            // the sub-total that the skip path and the tips dialog read later.
                            double amount = currentCart.getOrder_details().getBreakup().getItems_total_amount();
                            restuarant_discount_percent = CartHelper.getStoreDiscountValue(storeDeallist, amount);
                            try {
                                Util.setTotalSubAmount(mActivity, String.valueOf(amount));
                                Util.setDealResult(mActivity, Integer.parseInt(restuarant_discount_percent));


                                // -2 means no roulette result is stored yet. A new slice is drawn,
                                // and both its index and its whole-number percentage are saved, so
                                // a later visit lands on the same slice. nextInt(length) gives an
                                // index from 0 to length - 1; for example, 5 slices give 0..4.
                                if (Util.getRouletteResult(mActivity) == -2 || Util.getRouletteResult(mActivity) >= rouletteDiscountArray.length) {
                                    // A stored index that no longer fits the current list is
                                    // replaced too. For example, a stored 5 with only 4 slices
                                    // draws a fresh index between 0 and 3.
                                    discount_result = random.nextInt(rouletteDiscountArray.length);
                                    selectedRouletteDiscountText = rouletteDiscountArray[discount_result];
                                    Util.setRouletteResult(mActivity, discount_result);
                                    Util.setRouletteResult_(mActivity, Integer.parseInt(selectedRouletteDiscountText.replace("%", "")));
                                } else {
                                    // Reuses the earlier slice, so the user cannot redraw by
                                    // reopening checkout.
                                    int rouletteResult = Util.getRouletteResult(mActivity);
                                    selectedRouletteDiscountText = rouletteDiscountArray[rouletteResult];
                                }


                                // The larger percentage decides the message and the stored
                                // roulette discount. For example, a store deal of 20 against a
                                // slice of "15%" gives 20 with the higher-discount message, while
                                // 10 against 15 gives 15. Equal values take the roulette branch.
                                int dis1 = Integer.parseInt(restuarant_discount_percent);
                                int dis2 = Integer.parseInt(selectedRouletteDiscountText.replace("%", ""));

                                if (dis1 > dis2) {
                                    finalDiscount = dis1;
                                    message = "Dear " + mUser.getUser_first_name() + ",your roulette discount was " + selectedRouletteDiscountText + ". However a higher discount of " + finalDiscount + "% has been applied based on your " + CartHelper.applyCartLabel("@cartLabel", mActivity) + " amount of " + platformSettings.getDerived_settings().getCurrency_symbol()
                                            + " " + String.valueOf(amount) + " .To get higher discount please add more items to your " + CartHelper.applyCartLabel("@CartLabel", mActivity) + " or checkout to continue.";
                                    Util.setRouletteDiscount(mActivity, String.valueOf(finalDiscount));
                                } else {
                                    finalDiscount = dis2;
                                    message = "Dear " + mUser.getUser_first_name() + ", your roulette discount of " + selectedRouletteDiscountText + " has been applied to your " + CartHelper.applyCartLabel("@cartLabel", mActivity) + " successfully. To get higher discount please add more items to your " + CartHelper.applyCartLabel("@cartLabel", mActivity) + " or checkout to continue";
                                    Util.setRouletteDiscount(mActivity, selectedRouletteDiscountText.replace("%", ""));
                                }

                                // Whichever branch ran, the platform discount sent to
                                // Order.Breakup is the roulette slice value. With a store deal of
                                // 20 and a slice of 15, "15" is sent.
                                selectedPlatformDiscount = selectedRouletteDiscountText.replace("%", "");
                                Util.setRouletteMessage(mActivity, message);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The spin dialog opens even if storing the results above threw,
                            // because the catch only prints.
                            spinRouletteDialog();
                        }
                    } else {
                        // A failure message is shown twice, once through CommonFunctions and once
                        // through a plain Toast.
                        if (result.has("message")) {
                            String message = result.getString("message");
                            CommonFunctions.showToast(mActivity, "" + message);
                            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                    CommonFunctions.showToast(mActivity, "" + e.getMessage());
                }
            } else if (o_cmd.equalsIgnoreCase("/mart/api/execute?op=Store.GetStoreOrderPlacementOptions")) {
                try {
                    if (result.getString("success").equalsIgnoreCase("true")) {
                        tiplist = new ArrayList<>();
                        JSONObject jsonObject1 = result.getJSONObject("data");
                        JSONArray jsonArray = jsonObject1.getJSONArray("tip_pcts");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            tiplist.add(jsonObject.getString("tip_pct"));
                        }

                        TipsDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (o_cmd.equalsIgnoreCase("/mart/api/execute?op=User.GetUserAddresses")) {
                // A successful fetch returns the screen to list mode. An arrival from the picker
                // is then treated as coming from the cart, so Back goes to CartScreen.
                if (result.getBoolean("success")) {
                    back_key = "";
                    if (key.equalsIgnoreCase("pickaddress")) {
                        key = "plate";
                    }
                    try {
                        JSONArray object1 = result.getJSONArray("data");
                        // A success with an empty array clears the current address and shows an
                        // empty add form instead of the list.
                        if (object1.length() > 0) {
                            // Setting all data
                            ArrayList<AddressModel> addressList = new ArrayList<>();
                            save_address_layout.setVisibility(View.VISIBLE);
                            checkOutButton.setVisibility(View.VISIBLE);
                            saveButton.setVisibility(View.GONE);
                            add_address_layout.setVisibility(View.GONE);
                            hedaing_textview.setText("Delivery Address");
                            for (int i = 0; i < object1.length(); i++) {
                                JSONObject jsonObject = object1.getJSONObject(i);
                                // Each entry is mapped straight into AddressModel by Gson, so
                                // field names follow the server keys.
                                AddressModel addressModel = new Gson().fromJson(jsonObject.toString(), AddressModel.class);
                                addressList.add(addressModel);
                            }
                            // The list is shown through SaveAddressAdapter with one row layout per
                            // address.
                            if (addressList.size() > 0) {
                                addressListAdapter = new SaveAddressAdapter(mActivity, R.layout.row_address_list, addressList);
                                recyclerViewAddressList.setAdapter(addressListAdapter);

                            } else {
                                saveButton.setVisibility(View.GONE);
                                recyclerViewAddressList.setAdapter(null);
                            }
                        } else {
                            CartHelper.setCurrentAddress(null, mActivity);
                            hedaing_textview.setText("Add New Address");
                            save_address_layout.setVisibility(View.GONE);
                            checkOutButton.setVisibility(View.GONE);
                            saveButton.setVisibility(View.VISIBLE);
                            add_address_layout.setVisibility(View.VISIBLE);
                            address_edittext.setText("");
                            house_edittext.setText("");
                            name_edittext.setText("");
                            phone_edittext.setText("");
                            saveButton.setText("Save Address");
                        }
                    } catch (JSONException e) {
                        CommonFunctions.showToast(mActivity, "" + e.getMessage());
                    }
                } else {
                    // A failed fetch is handled like an empty list: the current address is cleared
                    // and the add form is shown with the server message or a default toast.
                    CartHelper.setCurrentAddress(null, mActivity);
                    save_address_layout.setVisibility(View.GONE);
                    checkOutButton.setVisibility(View.GONE);
                    hedaing_textview.setText("Add New Address");
                    saveButton.setVisibility(View.VISIBLE);
                    add_address_layout.setVisibility(View.VISIBLE);
                    address_edittext.setText("");
                    house_edittext.setText("");
                    name_edittext.setText("");
                    phone_edittext.setText("");
                    saveButton.setText("Save Address");
                    if (result.has("message")) {
                        CommonFunctions.showToast(mActivity, "" + result.getString("message"));
                    } else {
                        CommonFunctions.showToast(mActivity, "No address found");
                    }
                }
            } else if (o_cmd.equalsIgnoreCase("/mart/api/execute?op=User.UpdateAddress")) {
                try {
                    if (result.getBoolean("success")) {
                        // A successful save closes any open OTP dialog and clears both OTP flags,
                        // so the next save starts over without an OTP.
                        if (otpDialog != null) {
                            otpDialog.dismiss();
                        }
                        isVerify = false;
                        isAlreadrSend = false;
                        JSONObject dataobject = result.getJSONObject("data");

                        // The server's address id becomes the current-address id that checkout
                        // checks first.
                        SharedPrefrencesHelper.setCurrentAddressID(dataobject.getString("address_id"), mActivity);

                        // The current address is rebuilt from the response instead of the form, so
                        // it carries the id and coordinates the server stored.
                        AddressModel model = new AddressModel();
                        model.setOwner_user_id(Integer.parseInt(dataobject.getString("owner_user_id")));
                        model.setType(Integer.parseInt(dataobject.getString("type")));
                        model.setContact_name(dataobject.getString("contact_name"));
                        model.setPhone_number(dataobject.getString("phone_number"));
                        model.setFax_number(dataobject.getString("fax_number"));
                        model.setEmail(dataobject.getString("email"));
                        model.setAddress_line1(dataobject.getString("address_line1"));
                        model.setAddress_line2(dataobject.getString("address_line2"));
                        model.setCity(dataobject.getString("city"));
                        model.setState(dataobject.getString("state"));
                        model.setCountry(dataobject.getString("country"));
                        model.setPostal_code(dataobject.getString("postal_code"));
                        model.setLatitude(dataobject.getDouble("latitude"));
                        model.setLongitude(dataobject.getDouble("longitude"));
                        model.setAddress_id(dataobject.getString("address_id"));

                        CartHelper.setCurrentAddress(model, mActivity);

                        // address_id still holds the value used for the save, so an empty one
                        // means the address was added.
                        if (address_id.equalsIgnoreCase("")) {
                            CommonFunctions.showToast(mActivity, "Address add successfully");
                        } else {
                            CommonFunctions.showToast(mActivity, "Address updated successfully");
                        }
                        save_address_layout.setVisibility(View.VISIBLE);
                        add_address_layout.setVisibility(View.GONE);
                        // Reloads the list, and that response switches the screen back to list
                        // mode.
                        GetAllSavedAddress();
                    } else {
                        // A failure after an OTP was submitted ends the attempt with a message. A
                        // failure on the first attempt is taken as the server asking for
                        // verification, so an OTP is requested for the entered phone number.
                        if (isVerify) {
                            isVerify = false;
                            if (result.has("message")) {
                                CommonFunctions.showToast(mActivity, "" + result.getString("message"));
                            } else {
                                CommonFunctions.showToast(mActivity, "Address not saved, try again");
                            }
                        } else {
                            sendOtpRequest();
                        }
                    }
                } catch (Exception e) {
                    CommonFunctions.showToast(mActivity, "" + e.getMessage());
                }
            } else if (o_cmd.equalsIgnoreCase("/mart/api/execute?op=Store.IsAddressDeliverable")) {
                try {
                    if (result.getBoolean("success")) {
                        // Both success and isDeliverable must be true; any other outcome shows the
                        // same store-does-not-deliver toast.
                        if (result.getBoolean("isDeliverable")) {
                            // With platform deals enabled, the roulette is offered once. When Util
                            // reports it already played, the flow goes straight to tips. With
                            // deals disabled, a plain "address" breakup goes straight to the
                            // summary.
                            if (!platformSettings.getOrder_settings().isDisable_platform_deals()) {
                                if (!Util.getRoulette(mActivity)) {
                                    getRouletteDeals();
                                } else {
                                    getTipsAsync();
                                }
                            } else {

                                order_breakup_key = "address";
                                OrderBreakUp(order_breakup_key);
                            }

                        } else {
                            CommonFunctions.showToast(mActivity, CartHelper.applyStoreLabel("@Store", mActivity) + " doesn't deliver to selected address ");
                        }
                    } else {
                        CommonFunctions.showToast(mActivity, CartHelper.applyStoreLabel("@Store", mActivity) + " doesn't deliver to selected address ");
                    }
                } catch (Exception e) {
                    CommonFunctions.showToast(mActivity, "" + e.getMessage());
                }
            } else if (o_cmd.equalsIgnoreCase("/mart/api/execute?op=Order.Breakup")) {
                try {
                    if (result.getBoolean("success")) {

                        if (!platformSettings.getOrder_settings().isDisable_platform_deals()) {
                            Cart cart = CartHelper.getCurrentCart(mActivity);

                            Gson gson = new Gson();
                            try {
                                JSONObject jsonObject = result.getJSONObject("data");
                                OrderDetail orderDetail = gson.fromJson(jsonObject.toString(), OrderDetail.class);
                                {
                                    // After the roulette breakup, currentCart is refreshed so
                                    // TipsDialog shows the discounted totals.
                                    if (order_breakup_key.equalsIgnoreCase("roulette")) {
                                        cart.setOrder_details(orderDetail);
                                        CartHelper.setCurrentCart(cart, mActivity);
                                        currentCart = cart;
                                        getTipsAsync();
                                    } else if (order_breakup_key.equalsIgnoreCase("tip")) {
                                        cart.setOrder_details(orderDetail);
                                        CartHelper.setCurrentCart(cart, mActivity);
                                        {
                                            serviceTaxTextView.setText(platformSettings.getDerived_settings().getCurrency_symbol() + String.valueOf(orderDetail.getBreakup().getItems_total_discountable_amount()));
                                            totalPriceTextView.setText(platformSettings.getDerived_settings().getCurrency_symbol() + String.valueOf(orderDetail.getBreakup().getNet_amount()));
                                            taxTextView.setText(platformSettings.getDerived_settings().getCurrency_symbol() + String.valueOf(orderDetail.getBreakup().getTax_amount()));


                                            TipTextView.setText(platformSettings.getDerived_settings().getCurrency_symbol() + String.valueOf(orderDetail.getBreakup().getTip_amount()));
                                            tipEditText.setText(String.valueOf(orderDetail.getBreakup().getTip_amount()));


                                            subTotalAfterDiscountTextView.setText(platformSettings.getDerived_settings().getCurrency_symbol() + String.valueOf(orderDetail.getBreakup().getItems_total_amount()));


                                        }
                                        startActivity(new Intent(mActivity, OrderSummaryScreen.class).putExtra("type", "delivery"));
                                        overridePendingTransition(R.anim.slide_right, R.anim.slide_left);

                                    }
                                }

                            } catch (Exception e) {
                                CommonFunctions.showToast(mActivity, "" + e.getMessage());
                            }
                        } else {
                            {
                                try {
                                    JSONObject jsonObject = result.getJSONObject("data");
                                    Cart cart = CartHelper.getCurrentCart(mActivity);
                                    cart.setOrder_details(new Gson().fromJson(jsonObject.toString(), OrderDetail.class));
                                    CartHelper.setCurrentCart(cart, mActivity);
                                    startActivity(new Intent(mActivity, OrderSummaryScreen.class).putExtra("type", "delivery"));
                                    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }


                    } else {
                        // A failed breakup shows the server message or a generic network message,
                        // and the flow stops here.
                        if (result.has("message")) {
                            CommonFunctions.showToast(mActivity, "" + result.getString("message"));
                        } else {
                            CommonFunctions.showToast(mActivity, "" + getString(R.string.error_message_network_to_connect));
                        }
                    }
                } catch (Exception e) {
                    CommonFunctions.showToast(mActivity, "" + e.getMessage());
                }
            } else if (o_cmd.equalsIgnoreCase("/mart/api/execute?op=User.DeleteAddress")) {
                if (result.getBoolean("success")) {
                    GetAllSavedAddress();
                } else {
                    if (result.has("message")) {
                        CommonFunctions.showToast(mActivity, "" + result.getString("message"));
                    } else {
                        CommonFunctions.showToast(mActivity, "" + "Please try again");
                    }
                }
            } else if (o_cmd.equalsIgnoreCase("/mart/api/execute?op=User.GenerateRegistrationOtp")) {
                try {
                    if (result.getString("success").equalsIgnoreCase("true")) {
                        JSONObject json = result.getJSONObject("data");
                        otp_id = json.getString("otp_id");
                        SharedPrefrencesHelper.setOtpID(otp_id, mActivity);
                        if (!isAlreadrSend) {
                            showOtpDialog(otp_id);
                        }
                        // The toast appears for both the first send and a resend.
                        CommonFunctions.showToast(mActivity, "An OTP has been sent to " + phone_edittext.getText().toString() + " mobile number, please enter the same to place the order.");
                    } else {
                        if (result.has("message")) {
                            String message = result.getString("message");
                            CommonFunctions.showToast(mActivity, "" + message);
                        } else {
                            CommonFunctions.showToast(mActivity, "An error occurred, please try later.");
                        }
                    }
                } catch (Exception e) {
                    CommonFunctions.showToast(mActivity, "" + e.getMessage());
                }
            }
        } catch (Exception e) {
            CommonFunctions.showToast(mActivity, "" + e.getMessage());
        }
    }

    /**
     * Transport-level failures dismiss the progress dialog and show the error. No step of the
     * checkout chain is retried.
     */
    @Override
    public void OnErrorMessage(String errorMessage) {
        AppCommonFunctions.dismissDialog();
        CommonFunctions.showToast(mActivity, "" + errorMessage);
    }


    /**
     * Asks for the store's roulette slices. With no network, nothing happens and no toast is
     * shown, so the checkout chain stops silently.
     */
    private void getRouletteDeals() {
        if (CommonFunctions.isNetWorking(mActivity)) {
            try {

                Hashtable<String, String> defaultParameters = CartHelper.getDefaultParameters(mActivity);

                Hashtable<String, String> params = new Hashtable<>();
                params.put("store_id", String.valueOf(CartHelper.getStoreWrapper(mActivity).getStore().getStore_id()));


                // Create async task
                CommonAsyncTask commonAsyncTask = new CommonAsyncTask(
                        params, defaultParameters,
                        "/mart/api/execute?op=Store.GetRouletteDiscounts",
                        AppConstants.AppBaseURL,
                        this);
                commonAsyncTask.execute();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for the store's tip options. Like getRouletteDeals, it does nothing when offline.
     */
    private void getTipsAsync() {
        if (CommonFunctions.isNetWorking(mActivity)) {
            try {

                Hashtable<String, String> defaultParameters = CartHelper.getDefaultParameters(mActivity);


                Hashtable<String, String> params = new Hashtable<>();
                params.put("store_id", String.valueOf(CartHelper.getStoreWrapper(mActivity).getStore().getStore_id()));


                // Create async task
                CommonAsyncTask commonAsyncTask = new CommonAsyncTask(
                        params, defaultParameters,
                        "/mart/api/execute?op=Store.GetStoreOrderPlacementOptions",
                        AppConstants.AppBaseURL,
                        this);
                commonAsyncTask.execute();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the roulette wheel. Play spins it onto the chosen slice and, after the animation,
     * sends a "roulette" breakup. Skip clears the roulette state, falls back to the store deal and
     * sends the same breakup. The dialog cannot be dismissed any other way.
     */
    private void spinRouletteDialog() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.setContentView(R.layout.dialog_spin);
        dialog.setCancelable(false);
        final Button skipButton = (Button) dialog.findViewById(R.id.skipButton);
        final CircularLayout menuItemLayout = (CircularLayout) dialog.findViewById(R.id.circular_layout);
        final ImageView contactPhoneWalpper = (ImageView) dialog.findViewById(R.id.playImageView);
        contactPhoneWalpper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons are disabled for the duration of the spin so it cannot be started
                // twice or skipped midway.
                skipButton.setEnabled(false);
                contactPhoneWalpper.setEnabled(false);
                contactPhoneWalpper.setImageResource(R.mipmap.discount);
                mSweepAngle = 0;
                // Integer division: 4 slices give 90 degrees each, and 7 slices give 51, which
                // leaves 3 degrees unaccounted for.
                mSweepAngle = 360 / rouletteDiscountArray.length;
                float angle = 0;

                // The angle turns the chosen slice's centre to the 90-degree mark. With 4 slices
                // and index 1: 90 - (90 + 45) = -45, then 315 after adding 360. With index 0: 90 -
                // 45 = 45, then 405, reduced to 45. The session's draw is used when the stored
                // result reads -2, otherwise the stored index.
                if (Util.getRouletteResult(mActivity) == -2) {
                    angle = 90 - (discount_result * mSweepAngle + mSweepAngle / 2);
                    angle = angle + 360;

                    if (angle >= 360) {
                        angle = angle - 360;
                    }
                } else {
                    angle = 90 - (Util.getRouletteResult(mActivity) * mSweepAngle + mSweepAngle / 2);
                    angle = angle + 360;

                    if (angle >= 360) {
                        angle = angle - 360;
                    }
                }
                // five full turns before stopping on the chosen slice
                angle = angle + 1800;

                // The rotation runs for 10 seconds with easing in and out, and it ends on the
                // computed angle.
                menuItemLayout.animate().rotation(angle).setDuration(10000).setInterpolator(new AccelerateDecelerateInterpolator());
                Handler handler = new Handler();
                // The follow-up waits 11 seconds, one more than the animation, so the wheel has
                // stopped before the dialog closes. It then marks the roulette as played and
                // requests the "roulette" breakup.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        skipButton.setEnabled(true);
                        dialog.dismiss();
                        try {
                            Util.setRoulette(mActivity, true);
                            order_breakup_key = "roulette";
                            OrderBreakUp(order_breakup_key);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, 11000);

            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    // Skipping clears any stored tip and resets both roulette results to -2. The
                    // next checkout then draws a new slice and can offer the roulette again.
                    Util.setTipPercent(mActivity, "");
                    Util.setTipAmt(mActivity, "");
                    Util.setRoulette(mActivity, false);

                    Util.setRouletteResult(mActivity, -2);
                    Util.setRouletteResult_(mActivity, -2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Skipping falls back to the store deal. A zero deal takes the 0% branch below.
                int dis1 = Integer.parseInt(restuarant_discount_percent);
                finalDiscount = dis1;
                if (finalDiscount != 0) {
                    try {
                        Util.setDealResult(mActivity, Integer.parseInt(restuarant_discount_percent));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The store deal is worked out again from the sub-total that the roulette
                        // handler stored: the cart's items total.
                        String totalDiscountable = Util.getTotalSubAmount(mActivity);
                        double amount = Double.parseDouble(totalDiscountable);
                        List<StoreDeal> storeDeallist = CartHelper.getStoreWrapper(mActivity).getStore().getDeals();
                        // Recomputed from the stored sub-total. For example, a stored "250.0" is
                        // looked up against the store's deals again.
                        String deal = CartHelper.getStoreDiscountValue(storeDeallist, amount);
                        finalDiscount = Integer.parseInt(deal);
                        if (finalDiscount != 0) {
                            // The message quotes the cart's discountable amount, while the deal
                            // was looked up from the stored items total.
                            message = "Dear " + mUser.getUser_first_name() + ", since you skipped roulette, so a discount of " + finalDiscount + "% has been applied based on your " + CartHelper.applyCartLabel("@cartLabel", mActivity) + " amount of " + platformSettings.getDerived_settings().getCurrency_symbol()
                                    + String.valueOf(currentCart.getOrder_details().getBreakup().getItems_total_discountable_amount()) + ". To get higher discount, please add more items to your " + CartHelper.applyCartLabel("@cartLabel", mActivity) + " or checkout to continue.";
                            Util.setRouletteDiscount(mActivity, String.valueOf(finalDiscount));
                        } else {
                            message = "Dear " + mUser.getUser_first_name() + ", since you skipped roulette, so a discount of 0% has been applied based on your " + CartHelper.applyCartLabel("@cartLabel", mActivity) + " amount of " + platformSettings.getDerived_settings().getCurrency_symbol()
                                    + String.valueOf(currentCart.getOrder_details().getBreakup().getItems_total_discountable_amount()) + ". To get higher discount, please add more items to your " + CartHelper.applyCartLabel("@cartLabel", mActivity) + " or checkout to continue.";
                            Util.setRouletteDiscount(mActivity, "0");
                        }
                        finalDiscount = Integer.parseInt(deal);
                        // For a skip, the store deal becomes the platform discount sent with the
                        // breakup.
                        selectedPlatformDiscount = String.valueOf(finalDiscount);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Util.setRoulette(mActivity, false);
                        Util.setRouletteMessage(mActivity, message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // With no store deal, the deal result and the platform discount are both 0,
                    // and only this branch marks the tour flag "yes".
                    try {
                        Util.setDealResult(mActivity, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    selectedPlatformDiscount = "0";
                    try {
                        message = "Dear " + mUser.getUser_first_name() + ", since you skipped roulette, so a discount of 0% has been applied based on your " + CartHelper.applyCartLabel("@cartLabel", mActivity) + " amount of " + platformSettings.getDerived_settings().getCurrency_symbol()
                                + String.valueOf(currentCart.getOrder_details().getBreakup().getItems_total_discountable_amount()) + ". To get higher discount, please add more items to your " + CartHelper.applyCartLabel("@cartLabel", mActivity) + " or checkout to continue.";
                        selectedPlatformDiscount = "0";
                        Util.setRoulette(mActivity, false);
                        Util.setRouletteMessage(mActivity, message);
                        Util.setROULETETOUR(mActivity, "yes");
                        Util.setRouletteDiscount(mActivity, "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Both outcomes of the skip send a "roulette" breakup, whose response then opens
                // the tips dialog.
                order_breakup_key = "roulette";
                OrderBreakUp(order_breakup_key);
            }
        });
        // The transparent background is applied after show, so the layout's own shape is what
        // appears.
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
    }

    /**
     * Fills the reused dialogDeal with the current totals, the roulette message and discount, and
     * one chip per tip percentage. Tapping a chip or skip sends a "tip" breakup, and that response
     * opens the order summary.
     */
    private void TipsDialog() {

        isSelected = true;
        dialogDeal.setContentView(R.layout.deals_dialog);
        dialogDeal.setCancelable(false);
        // The window resizes when the keyboard opens so the tip field stays visible.
        dialogDeal.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        TextView heading = (TextView) dialogDeal.findViewById(R.id.headingtextView);
        taxTextView = (TextView) dialogDeal.findViewById(R.id.taxTextView);
        TipTextView = (TextView) dialogDeal.findViewById(R.id.TipTextView);

        tipEditText = (EditText) dialogDeal.findViewById(R.id.tipEditText);
        totalPriceTextView = (TextView) dialogDeal.findViewById(R.id.totalPriceTextView);
        subTotalAfterDiscountTextView = (TextView) dialogDeal.findViewById(R.id.subTotalAfterDiscountTextView);
        serviceTaxTextView = (TextView) dialogDeal.findViewById(R.id.serviceTaxTextView);
        // These first values come from Util, but the cart breakup values set further down replace
        // all four, so the dialog ends up showing currentCart's figures.
        subTotalAfterDiscountTextView.setText(AppConstants.CurrencySymbol + Util.getTotalSubAmount(mActivity));
        serviceTaxTextView.setText(AppConstants.CurrencySymbol + Util.getTotalDiscount(mActivity));
        taxTextView.setText(AppConstants.CurrencySymbol + Util.getTotalTax(mActivity));
        totalPriceTextView.setText("$ " + Util.getTotalAmount(mActivity));

        RelativeLayout reletive = (RelativeLayout) dialogDeal.findViewById(R.id.reletive);
        TipTextView.setText(AppConstants.CurrencySymbol + "0");
        tipEditText.setText("0");

        RelativeLayout linearLayout = (RelativeLayout) dialogDeal.findViewById(R.id.linearLayout);
        linearLayout.setVisibility(View.VISIBLE);
        heading.setVisibility(View.VISIBLE);
        heading.setText(Util.getRouletteMessage(mActivity));
        heading.setTextSize(14);

        TextView tvSelectedDiscount = (TextView) dialogDeal.findViewById(R.id.tvSelectedDiscount);
        TextView fixedPercentTextView = (TextView) dialogDeal.findViewById(R.id.fixedPercentTextView);
        final LinearLayout tipLayout = (LinearLayout) dialogDeal.findViewById(R.id.tipLayout);
        final LayoutInflater vi = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Focusing the manual tip field clears isTipSelected, which marks a typed tip rather than
        // a chip choice.
        tipEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    isTipSelected = false;
                }
            }
        });
        // Values are read from currentCart, which the "roulette" breakup refreshed just before
        // this dialog opens.
        serviceTaxTextView.setText(platformSettings.getDerived_settings().getCurrency_symbol() + String.valueOf(currentCart.getOrder_details().getBreakup().getItems_total_discountable_amount()));
        totalPriceTextView.setText(platformSettings.getDerived_settings().getCurrency_symbol() + String.valueOf(currentCart.getOrder_details().getBreakup().getNet_amount()));
        taxTextView.setText(platformSettings.getDerived_settings().getCurrency_symbol() + String.valueOf(currentCart.getOrder_details().getBreakup().getTax_amount()));


        TipTextView.setText(platformSettings.getDerived_settings().getCurrency_symbol() + String.valueOf(currentCart.getOrder_details().getBreakup().getTip_amount()));
        tipEditText.setText(String.valueOf(currentCart.getOrder_details().getBreakup().getTip_amount()));


        subTotalAfterDiscountTextView.setText(platformSettings.getDerived_settings().getCurrency_symbol() + String.valueOf(currentCart.getOrder_details().getBreakup().getItems_total_amount()));

        // One chip per server tip percentage, appended in order. A chip's index therefore equals
        // its child position in tipLayout, which the click handler relies on.
        for (int i = 0; i < tiplist.size(); i++) {
            // Each entry must be an integer string such as "15", or parseInt throws and the dialog
            // is not shown.
            final int tipPer = Integer.parseInt(tiplist.get(i));

            View view = vi.inflate(R.layout.custom_tip, null, false);
            final TextView tipAmountTextView = (TextView) view.findViewById(R.id.tipAmountTextView);
            tipAmountTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_darkest_gray));
            tipAmountTextView.setBackgroundResource(R.drawable.tip_gray);
            tipAmountTextView.setText(tipPer + "%");
            final int finalI = i;
            // The stored tip percentage highlights its matching chip and restores percentageTip. A
            // stored "0", or a value matching no chip, leaves every chip grey.
            if (Util.getTipPer(mActivity).equalsIgnoreCase("0")) {
                tipAmountTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_darkest_gray));
                tipAmountTextView.setBackgroundResource(R.drawable.tip_gray);
            } else {
                if (Util.getTipPer(mActivity).equalsIgnoreCase(tipPer + "")) {
                    tipAmountTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                    tipAmountTextView.setBackgroundResource(R.drawable.tip_back);
                    percentageTip = tipPer;
                } else {
                    tipAmountTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_darkest_gray));
                    tipAmountTextView.setBackgroundResource(R.drawable.tip_gray);
                }
            }
            // A tap stores the percentage, sends a "tip" breakup, and then repaints all chips grey
            // before highlighting this one by its index.
            tipAmountTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    percentageTip = tipPer;
                    try {
                        Util.setTipPer(mActivity, String.valueOf(percentageTip));
                        // The stored fixed tip is reset to "0" whenever a percentage is chosen.
                        Util.setTip(mActivity, "0");
                        order_breakup_key = "tip";
                        OrderBreakUp(order_breakup_key);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    for (int j = 0; j < tipLayout.getChildCount(); j++) {
                        TextView tipAmountTextView = (TextView) tipLayout.getChildAt(j).findViewById(R.id.tipAmountTextView);
                        tipAmountTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_darkest_gray));
                        tipAmountTextView.setBackgroundResource(R.drawable.tip_gray);
                    }
                    TextView tipAmountTextView = (TextView) tipLayout.getChildAt(finalI).findViewById(R.id.tipAmountTextView);
                    tipAmountTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                    tipAmountTextView.setBackgroundResource(R.drawable.tip_back);
                }
            });
            tipLayout.addView(view);
        }


        // Shows the roulette discount that the roulette or skip handlers stored, with "%"
        // appended.
        tvSelectedDiscount.setText(Util.getRouletteDiscount(mActivity) + "%");
        fixedPercentTextView.setText("Fixed discount(" + Util.getRouletteDiscount(mActivity) + "%):");
        TextView skipButton = (TextView) dialogDeal.findViewById(R.id.skipButton);


        // Skipping tips stores "0" and sends a "tip" breakup with a zero tip, so the summary still
        // opens.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDeal.dismiss();
                try {
                    Util.setTipPer(mActivity, "0");
                    percentageTip = 0;
                    order_breakup_key = "tip";
                    OrderBreakUp(order_breakup_key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The dialog is shown before its background is made transparent, the same order as the
        // spin dialog.
        dialogDeal.show();
        dialogDeal.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));

    }

    /**
     * Builds the order details from the stored cart and current address, sets the discount or tip
     * percentage named by type, saves the cart, and posts it to Order.Breakup. Parse or IO
     * failures are only printed, so no request is sent.
     */
    private void OrderBreakUp(String type) {
        try {
            Cart cart = CartHelper.getCurrentCart(mActivity);
            AddressModel model = CartHelper.getCurrentAddress(mActivity);
            OrderDetail orderDetail = cart.getOrder_details();
            OrderBreakup orderBreakup = orderDetail.getBreakup();
            // Both percentages are zeroed first, so each request carries only the one its type
            // names. For example, a "tip" request with 15 sends tip_pct 15 and
            // platform_discount_pct 0.
            orderBreakup.setPlatform_discount_pct(0.0);
            orderBreakup.setTip_pct(0.0);
            if (type.equalsIgnoreCase("roulette")) {

                // selectedPlatformDiscount must hold a number string here, set by the roulette or
                // skip handler.
                orderBreakup.setPlatform_discount_pct(Double.parseDouble(selectedPlatformDiscount));
            }
            if (type.equalsIgnoreCase("tip")) {
                // The int percentage widens to double, so 15 becomes 15.0.
                orderBreakup.setTip_pct(percentageTip);
            }
            orderDetail.setBreakup(orderBreakup);
            orderDetail.setUser_name(model.getContact_name());
            orderDetail.setUser_phone(model.getPhone_number());
            // The address id must be numeric, or parseInt throws.
            orderDetail.setUser_address_id(Integer.parseInt(model.getAddress_id()));
            orderDetail.setUser_address_latitude(model.getLatitude());
            orderDetail.setUser_address_longitude(model.getLongitude());
            // The house part and the street part are joined with a comma, for example "12B,Main
            // Street".
            orderDetail.setUser_address(model.getAddress_line1() + "," + model.getAddress_line2());
            cart.setOrder_details(orderDetail);
            // The cart is saved with the new details before the request, so the stored cart
            // reflects them even if the request fails.
            CartHelper.setCurrentCart(cart, mActivity);
            String orderdetailsJson = new Gson().toJson(orderDetail);

            // Default parameters
            Hashtable<String, String> defaultParameters = CartHelper.getDefaultParameters(mActivity);

            // Other parameters required
            Hashtable<String, String> params = new Hashtable<>();
            params.put("order_details", orderdetailsJson);
            // Create async task
            CommonAsyncTask commonAsyncTask = new CommonAsyncTask(
                    params, defaultParameters,
                    "/mart/api/execute?op=Order.Breakup",
                    AppConstants.AppBaseURL,
                    this);
            commonAsyncTask.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Public so other classes holding this activity can remove an address by its numeric id. The
     * OnPostExecute branch reloads the list on success.
     */
    public void DeleteAddress(int userAddressID) {
        if (CommonFunctions.isNetWorking(mActivity)) {
            // Default parameters
            Hashtable<String, String> defaultParameters = CartHelper.getDefaultParameters(mActivity);

            // Other parameters required
            Hashtable<String, String> params = new Hashtable<>();
            params.put("address_id", String.valueOf(userAddressID));

            // Create async task
            CommonAsyncTask commonAsyncTask = new CommonAsyncTask(
                    params, defaultParameters,
                    "/mart/api/execute?op=User.DeleteAddress",
                    AppConstants.AppBaseURL,
                    this);
            commonAsyncTask.execute();
        } else {
            CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
        }
    }

    /**
     * Public so other classes holding this activity can switch it to edit one address. It makes
     * that address current, sets back_key to "edit" and address_id to its id so a save becomes an
     * update, and fills the form.
     */
    public void editAddress(AddressModel addressModel) {

        CartHelper.setCurrentAddress(addressModel, mActivity);
        back_key = "edit";
        address_id = addressModel.getAddress_id();
        hedaing_textview.setText("Edit Address");
        save_address_layout.setVisibility(View.GONE);
        checkOutButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText("Update Address");
        add_address_layout.setVisibility(View.VISIBLE);

        // address_line2 is shown as the street text and address_line1 as the house field, the same
        // mapping the save path writes.
        address_edittext.setText(addressModel.getAddress_line2());
        house_edittext.setText(addressModel.getAddress_line1());
        name_edittext.setText(addressModel.getContact_name());
        phone_edittext.setText(addressModel.getPhone_number());


        // Type 0 selects home. Any other type is shown as office and stored as "1", so a type of 2
        // would come back as office.
        if (addressModel.getType() == 0) {
            n_type = "0";
            home_box.setBackgroundResource(R.mipmap.n_radioselected);
            home_TextView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
            office_box.setBackgroundResource(R.mipmap.n_radioempty);
            office_TextView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_light_gray));
            apartment_box.setBackgroundResource(R.mipmap.n_radioempty);
            apartment_TextView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_light_gray));

        } else {
            n_type = "1";
            home_box.setBackgroundResource(R.mipmap.n_radioempty);
            home_TextView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_light_gray));
            office_box.setBackgroundResource(R.mipmap.n_radioselected);
            office_TextView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
            apartment_box.setBackgroundResource(R.mipmap.n_radioempty);
            apartment_TextView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_light_gray));

        }

    }

    /**
     * Builds the OTP dialog. Submitting sends the saved addressModel again, now carrying the OTP
     * and the OTP id read from preferences, to User.UpdateAddress. Resend requests a new code
     * without opening a second dialog. Back and cancel close it and clear the resend flag.
     */
    private void showOtpDialog(String otpId) {
        otpDialog = new Dialog(mActivity);
        otpDialog.setContentView(R.layout.otp_dialog);
        otpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only its own buttons can close it, and each of them resets isAlreadrSend.
        otpDialog.setCancelable(false);
        EditText otp_edittext = (EditText) otpDialog.findViewById(R.id.otp_edittext);
        LinearLayout cancel_btn = (LinearLayout) otpDialog.findViewById(R.id.cancel_btn);
        RelativeLayout submitBtn = (RelativeLayout) otpDialog.findViewById(R.id.submit_btn);
        TextView resend_otp = (TextView) otpDialog.findViewById(R.id.resend_otp);
        TextView title_otp = (TextView) otpDialog.findViewById(R.id.title);
        title_otp.setText("Verify Phone Number");
        ImageView back_button = (ImageView) otpDialog.findViewById(R.id.backImageView);
        RelativeLayout clear_rev = (RelativeLayout) otpDialog.findViewById(R.id.clear_rev);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otpDialog.dismiss();
                isAlreadrSend = false;
            }
        });

        // Setting the flag first makes the OTP response skip showDialog, so the open dialog stays
        // in place.
        resend_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAlreadrSend = true;
                sendOtpRequest();
            }
        });

        clear_rev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otp_edittext.setText("");
            }
        });


        // The clear button appears only while the OTP field has at least one character.
        otp_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() >= 1) {
                    clear_rev.setVisibility(View.VISIBLE);
                } else {
                    clear_rev.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAlreadrSend = false;
                otpDialog.dismiss();
            }
        });
        // Nothing is sent for an empty OTP. With no network, the tap does nothing.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (otp_edittext.getText().toString().equalsIgnoreCase("")) {
                    CommonFunctions.showToast(mActivity, "Please enter OTP");
                } else {
                    if (CommonFunctions.isNetWorking(mActivity)) {
                        // Set before sending so a failed response ends with a message instead of
                        // requesting another OTP.
                        isVerify = true;
                        // The id comes from preferences, so it belongs to the latest code sent,
                        // including a resent one.
                        String otp_id = SharedPrefrencesHelper.getOtpID(mActivity);
                        // addressModel is the model built by the last save attempt. The OTP fields
                        // are added to it and the whole model is serialized again.
                        addressModel.setOtp(otp_edittext.getText().toString());
                        addressModel.setOtp_id(otp_id);
                        String addressJson = new Gson().toJson(addressModel);
                        Hashtable<String, String> params = new Hashtable<>();
                        params.put("address", addressJson);
                        // Default parameters
                        Hashtable<String, String> defaultParameters = CartHelper.getDefaultParameters(mActivity);

                        // Create async task
                        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(
                                params, defaultParameters,
                                "/mart/api/execute?op=User.UpdateAddress",
                                AppConstants.AppBaseURL,
                                DeliveryAddressActvity.this);
                        commonAsyncTask.execute();
                    }
                }

            }
        });
        otpDialog.show();

    }

    /**
     * Requests an OTP for the phone number currently in the form. The User.GenerateRegistrationOtp
     * branch stores the returned id and opens the dialog if needed.
     */
    private void sendOtpRequest() {
        if (CommonFunctions.isNetWorking(mActivity)) {
            // Default parameters
            Hashtable<String, String> defaultParameters = CartHelper.getDefaultParameters(mActivity);
            // Other parameters required
            Hashtable<String, String> params = new Hashtable<>();
            params.put("user_phone_number", phone_edittext.getText().toString());
            // Create async task
            CommonAsyncTask commonAsyncTask = new CommonAsyncTask(
                    params, defaultParameters,
                    "/mart/api/execute?op=User.GenerateRegistrationOtp",
                    AppConstants.AppBaseURL,
                    this);
            commonAsyncTask.execute();
        } else {
            CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
        }
    }


    /**
     * This screen is an activity, so no fragment is returned to the async task.
     */
    @Override
    public Fragment getFragment() {
        return null;
    }


}
