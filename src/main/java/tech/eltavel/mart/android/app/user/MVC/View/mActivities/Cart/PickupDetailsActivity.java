/*
 * Collects the contact name and mobile number for a pick-up or dine-in order, has the server
 * verify the number, and then takes the cart through the discount and tip steps before opening the
 * order summary. When the number is not yet verified, the server sends an OTP, a dialog collects
 * it, and the number is verified again with that code. Every server call runs through
 * CommonAsyncTask with this activity as its callback, and OnPostExecute matches on the request
 * path to start the next step. With platform deals disabled, one Order.Breakup request leads
 * straight to the summary. Otherwise the chain is: roulette discounts, the wheel dialog, a breakup
 * request, tip options, the tip dialog and a final breakup request; the wheel is skipped when the
 * stored roulette flag is already set. Progress between requests is kept in fields such as
 * order_breakup_key, isVerify and isAlreadySend, and in preference values read and written through
 * Util and SharedPrefrencesHelper.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Cart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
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
import tech.eltavel.mart.android.app.common.MVC.Model.Store.DeliveryMode;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreDeal;
import tech.eltavel.mart.android.app.common.MVC.Model.User;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper.AccountDbHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Orders.OrderSummaryScreen;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.application.Global;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;
import tech.eltavel.mart.android.app.user.utils.CircularLayout;
import tech.eltavel.mart.android.app.user.utils.Util;

/**
 * Every CommonAsyncTask started here gets this instance as its callback. So OnPreExecute,
 * OnPostExecute and OnErrorMessage handle all requests, and the path string passed to each task is
 * the key OnPostExecute compares.
 */
public class PickupDetailsActivity extends AppCompatActivity implements View.OnClickListener, IAsyncTask, View.OnTouchListener, GoogleApiClient.OnConnectionFailedListener {
    private EditText nameEditText, mobileEditText;
    /**
     * Static, so the reference outlives this instance; onDestroy clears it only while it still
     * points at this activity's own drawer.
     */
    public static DrawerLayout drawer;
    private Button checoutkButton;
    private RelativeLayout sideMenuParentView, back_btn, pick_upLayout;
    /**
     * Static client used for the side menu. onResume creates it only while it is null, and onPause
     * stops its auto-management and disconnects it.
     */
    public static GoogleApiClient googleApiClient;
    private Activity mActivity;
    private TextView hedaing_textview;
    private Cart currentCart;
    private User mUser;
    private AddressModel currentAddress;
    private Global global;
    /**
     * Tip percentages from the placement-options response, kept as strings and parsed with
     * Integer.parseInt when the chips are built, so each must be a whole number.
     */
    private List<String> tiplist;
    /**
     * These breakup views live inside the tip dialog and stay null until TipsDialog binds them,
     * which the "tip" branch of the breakup response depends on.
     */
    private TextView serviceTaxTextView, taxTextView, TipTextView, totalPriceTextView, subTotalAfterDiscountTextView;
    private EditText tipEditText;
    /**
     * One slice label per roulette discount, such as "15%". Its length sets the degrees per slice
     * when the wheel spins.
     */
    private static String[] rouletteDiscountArray;
    private Dialog dialogDeal;
    private Dialog otpDialog;
    /**
     * Index of the slice drawn at random when the roulette response makes a new draw; the wheel
     * uses it when the stored result is -2.
     */
    private int discount_result;
    private int finalDiscount = 0;
    /**
     * Label of the slice that applies, taken from rouletteDiscountArray either by a fresh draw or
     * by the stored index.
     */
    private String selectedRouletteDiscountText;
    private Random random;
    /**
     * Store deal percentage as a whole-number string, parsed as an int wherever it is compared; it
     * is "0" until the roulette response computes it.
     */
    private String restuarant_discount_percent = "0";
    /**
     * order_breakup_key names the step the next Order.Breakup response belongs to: "address",
     * "roulette" or "tip".
     */
    private String message, order_breakup_key = "address";
    /**
     * isTipSelected is cleared when the tip field gains focus; isSelected is set to true each time
     * the tip dialog is built.
     */
    private boolean isTipSelected = true, isSelected = true;
    private PlatformSettings platformSettings;
    /**
     * Tip percentage sent by a "tip" breakup request. A chip sets it, and the tip dialog's skip
     * resets it to 0.
     */
    private int percentageTip = 0;
    /**
     * Platform discount sent by a "roulette" breakup request, parsed there with
     * Double.parseDouble, so it must hold a number before that request starts.
     */
    private String selectedPlatformDiscount;
    /**
     * isAlreadySend is set by the resend control, so the GenerateOtp response does not open a
     * second dialog. isVerify marks a verification that carries a typed OTP, so a failure reports
     * the server message instead of asking for a new code.
     */
    private boolean isAlreadySend = false, isVerify = false;
    private AccountDbHelper accountDbHelper;
    private static User currentUser;
    private String key = "";
    private EditText otp_edittext;
    /**
     * Latest OTP id from GenerateOtp. It is also written through SharedPrefrencesHelper, and
     * mobileVerifyApiCall reads it from there.
     */
    private String otp_id;
    /**
     * Gates the loading dialog in OnPreExecute; a request started while this is false runs without
     * a loader.
     */
    private boolean isShowLoader = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup);
        mActivity = this;
        accountDbHelper = new AccountDbHelper(mActivity);
        // The "key" extra decides back navigation: "menu" returns normally, and any other value
        // opens the cart screen.
        key = getIntent().getStringExtra("key");
        random = new Random();
        AppCommonFunctions.setStatusBarColor(mActivity);

        assignIds();
    }

    /**
     * Binds the views, loads the stored user, platform settings, cart and address, and prefills
     * the contact fields. The name first gets Util's stored user name; a saved address's contact
     * name replaces it when present. With no saved address, the user's formatted name or an empty
     * string is used, and the phone number follows the same order. A JSONException from the stored
     * data skips the rest of the prefill, but the checkout listener is still attached after the
     * try block.
     */
    private void assignIds() {
        dialogDeal = new Dialog(mActivity);
        // The application object must be Global; it later receives the roulette slice titles and
        // their count.
        global = (Global) getApplicationContext();
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        nameEditText = (EditText) findViewById(R.id.nameEditText);
        mobileEditText = (EditText) findViewById(R.id.mobileEditText);
        checoutkButton = (Button) findViewById(R.id.checoutkButton);
        pick_upLayout = (RelativeLayout) findViewById(R.id.pick_upLayout);
        sideMenuParentView = (RelativeLayout) findViewById(R.id.sideMenuParentView);
        back_btn = (RelativeLayout) findViewById(R.id.back_btn);
        hedaing_textview = (TextView) findViewById(R.id.hedaing_textview);
        nameEditText.setText(Util.getUserName(mActivity));
        pick_upLayout.setOnTouchListener(this);
        back_btn.setOnClickListener(this);
        try {
            mUser = CartHelper.getCurrentUser(mActivity);
            platformSettings = CartHelper.getPlatformSetting(mActivity);
            currentCart = CartHelper.getCurrentCart(mActivity);
            currentAddress = CartHelper.getCurrentAddress(mActivity);
            // Any mode other than Pickup is shown as Dine-in, so the heading only ever has these
            // two labels.
            if (currentCart.getOrder_details().getDelivery_mode() == tech.eltavel.mart.android.app.common.MVC.Model.Store.DeliveryMode.Pickup) {
                hedaing_textview.setText("Pick Up");
            } else
                hedaing_textview.setText("Dine-in");
            if (currentAddress != null) {
                if (!CommonFunctions.isNullValue(currentAddress.getContact_name()))
                    nameEditText.setText(currentAddress.getContact_name());
                if (!CommonFunctions.isNullValue(currentAddress.getPhone_number()))
                    mobileEditText.setText(currentAddress.getPhone_number());
            } else if (mUser != null) {
                if (CommonFunctions.isNullValue(mUser.getUsername()))
                    nameEditText.setText("");
                else
                    nameEditText.setText(CartHelper.userFormattedName(mUser));

                if (CommonFunctions.isNullValue(mUser.getField_phone_number()))
                    mobileEditText.setText("");
                else
                    mobileEditText.setText(mUser.getField_phone_number());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        checoutkButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // "menu" pops back normally. Any other key replaces this screen with the cart screen,
        // passing key "item", and finishes this activity.
        if (key.equalsIgnoreCase("menu")) {
            super.onBackPressed();
        } else {
            Intent mIntent = new Intent(mActivity, CartScreen.class).putExtra("key", "item");
            startActivity(mIntent);
            finish();
        }
    }

    /**
     * Builds the side menu from the drawer, the shared static client and the menu parent view;
     * onResume makes the same call each time the screen returns.
     */
    public void callSideMenu() {
        CartHelper.setSideMenuItemsNew(mActivity, drawer, googleApiClient, sideMenuParentView);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The client can still be null here when onResume's user lookup threw before the client
        // was created.
        if (googleApiClient != null) {
            googleApiClient.stopAutoManage(this);
            googleApiClient.disconnect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The user is read before the client, so a JSONException here also skips creating the
            // client; the side menu is still built afterwards with whatever client exists.
            currentUser = CartHelper.getCurrentUser(mActivity);
            if (googleApiClient == null) {
                googleApiClient = ((Global) getApplication()).getGoogleApiClient(this, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CartHelper.setSideMenuItemsNew(mActivity, drawer, googleApiClient, sideMenuParentView);
    }

    @Override
    protected void onDestroy() {
        // Because drawer is static, another instance may have replaced it; only this activity's
        // own drawer is cleared.
        if (drawer == findViewById(R.id.drawer_layout)) {
            drawer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.checoutkButton:
                // Checks run in order: empty name, empty number, then fewer than 10 characters. A
                // 9-digit number is rejected, while 10 or more pass because there is no upper
                // limit. Only after that, and with a network, does verification start with the
                // loader shown.
                if (nameEditText.getText().toString().equalsIgnoreCase("")) {
                    CommonFunctions.showToast(mActivity, "Please enter name");
                } else if (mobileEditText.getText().toString().equalsIgnoreCase("")) {
                    CommonFunctions.showToast(mActivity, "Please enter mobile number");
                } else if (mobileEditText.getText().length() < 10) {
                    CommonFunctions.showToast(mActivity, "Please enter valid mobile number");
                } else if (CommonFunctions.isNetWorking(mActivity)) {
                    isShowLoader = true;
                    mobileVerifyApiCall();
                } else {
                    CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
                }
                break;
        }
    }

    /**
     * Posts the typed number to VerifyPhoneNumber. Before any OTP dialog exists, it sends an empty
     * otp_id and otp. Once a dialog exists, it adds the stored otp id and the typed code, but only
     * when an id is stored; otherwise neither field is sent. The response decides whether pricing
     * starts or an OTP is requested.
     */
    private void mobileVerifyApiCall() {
        Hashtable<String, String> hashtableParams = CartHelper.getDefaultParameters(mActivity);
        Hashtable<String, String> hashtable = new Hashtable<>();
        hashtable.put("phone_number", mobileEditText.getText().toString());
        if (otpDialog != null) {
            if (!CommonFunctions.isNullValue(SharedPrefrencesHelper.getOtpID(mActivity))) {
                hashtable.put("otp_id", SharedPrefrencesHelper.getOtpID(mActivity));
                hashtable.put("otp", otp_edittext.getText().toString());
            }
        } else {
            hashtable.put("otp_id", "");
            hashtable.put("otp", "");
        }

        // The path string must match the one OnPostExecute compares, so both have to change
        // together.
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(hashtable, hashtableParams, "/mart/api/execute?op=User.VerifyPhoneNumber", AppConstants.AppBaseURL, this);
        commonAsyncTask.execute();
    }

    /**
     * Picks the first pricing step after the number is verified. With platform deals disabled, the
     * breakup is requested at once and its response opens the summary. Otherwise, roulette
     * discounts are fetched while the stored roulette flag is false, and tips are fetched when it
     * is set, which skips the wheel after a completed spin.
     */
    private void sendDataAddress() {
        if (platformSettings.getOrder_settings().isDisable_platform_deals()) {
            order_breakup_key = "address";
            OrderBreakUp("address");
        } else if (!Util.getRoulette(mActivity)) {
            getRouletteDeals();
        } else {
            getTipsAsync();
        }
    }

    /**
     * Context that CommonAsyncTask receives; getFragment returns null since the callbacks belong
     * to an activity.
     */
    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public Fragment getFragment() {
        return null;
    }

    @Override
    public void OnPreExecute() {
        // The loader appears only for requests flagged with isShowLoader; the response branches
        // dismiss it themselves.
        if (isShowLoader)
            AppCommonFunctions.showDialog(this);
    }


    /**
     * Dispatches each response by its request path and starts the next request of the chain from
     * here, so the order of steps lives in these branches rather than in the callers. The roulette
     * response sets the discount and opens the wheel, and the placement-options response opens the
     * tip dialog. The breakup response moves on according to order_breakup_key, and the verify and
     * OTP responses drive the phone check.
     */
    @Override
    public void OnPostExecute(String url, JSONObject jsonObjectResult) {
        if (url.equalsIgnoreCase("/mart/api/execute?op=Store.GetRouletteDiscounts")) {
            try {
                if (jsonObjectResult.getString("success").equalsIgnoreCase("true")) {

                    // Each discount becomes a slice label with a percent sign: discount_pct "15"
                    // gives "15%". The labels and their count are also handed to Global.
                    JSONArray mArray = jsonObjectResult.getJSONArray("data");
                    rouletteDiscountArray = new String[mArray.length()];
                    for (int i = 0; i < mArray.length(); i++) {
                        JSONObject jsonObject = mArray.getJSONObject(i);
                        String discount_pct = jsonObject.getString("discount_pct");
                        rouletteDiscountArray[i] = discount_pct + "%";
                    }
                    global.setTitle_(rouletteDiscountArray);
                    global.setSize(rouletteDiscountArray.length);
                    // With an empty list, nothing below runs and no wheel is shown.
                    if (rouletteDiscountArray.length > 0) {

                        List<StoreDeal> mList = CartHelper.getStoreWrapper(mActivity).getStore().getDeals();
                        double subAmount = currentCart.getOrder_details().getBreakup().getItems_total_amount();
                        // Store deal percentage for the current items total: a deals list giving
                        // 10% at this subtotal yields "10". The subtotal and this value are stored
                        // for the skip path and the tip dialog.
                        restuarant_discount_percent = CartHelper.getStoreDiscountValue(mList, subAmount);
                        try {
                            Util.setTotalSubAmount(mActivity, String.valueOf(subAmount));
                            // parseInt needs a whole-number percentage. Anything else jumps to the
                            // catch, which skips the draw and the message, but the wheel still
                            // opens below.
                            Util.setDealResult(mActivity, Integer.parseInt(restuarant_discount_percent));

                            // The skip button writes -2, meaning no slice is held, and an index at
                            // or beyond the new array length no longer fits. In either case a
                            // fresh slice is drawn and its index and numeric percentage are stored
                            // ("15%" stores 15). Otherwise the earlier draw is reused, so the
                            // wheel lands on the same slice again.
                            if (Util.getRouletteResult(mActivity) == -2 || Util.getRouletteResult(mActivity) >= rouletteDiscountArray.length) {
                                discount_result = random.nextInt(rouletteDiscountArray.length);
                                selectedRouletteDiscountText = rouletteDiscountArray[discount_result];
                                Util.setRouletteResult(mActivity, discount_result);
                                Util.setRouletteResult_(mActivity, Integer.parseInt(selectedRouletteDiscountText.replace("%", "")));
                            } else {
                                selectedRouletteDiscountText = rouletteDiscountArray[Util.getRouletteResult(mActivity)];
                            }


                            // The larger of the store and roulette percentages is applied and
                            // shown. Store 20 against "15%" applies 20, store 10 against "15%"
                            // applies 15, and a tie takes the roulette branch.
                            int a = Integer.parseInt(restuarant_discount_percent);
                            int b = Integer.parseInt(selectedRouletteDiscountText.replace("%", ""));
                            if (a > b) {
                                finalDiscount = a;
                                message = "Dear " + mUser.getUser_first_name() + "," +
                                        "your roulette discount was " + selectedRouletteDiscountText + ". However a higher discount of "
                                        + finalDiscount + "% has been applied based on your " + CartHelper.applyCartLabel("@cartLabel", mActivity) + " amount of " +
                                        platformSettings.getDerived_settings().getCurrency_symbol() + " " + String.valueOf(subAmount) + " .To get higher discount please add more items to your " + CartHelper.applyCartLabel("@CartLabel", mActivity) + " or checkout to continue.";
                                Util.setRouletteDiscount(mActivity, String.valueOf(finalDiscount));
                            } else {
                                finalDiscount = b;
                                message = "Dear " + mUser.getUser_first_name() + ", " +
                                        "your roulette discount of " + selectedRouletteDiscountText + " has been applied to your " + CartHelper.applyCartLabel("@cartLabel", mActivity) +
                                        " successfully. To get higher discount please add more items to your " + CartHelper.applyCartLabel("@cartLabel", mActivity) + " or checkout to continue";
                                Util.setRouletteDiscount(mActivity, selectedRouletteDiscountText.replace("%", ""));
                            }
                            // The value OrderBreakUp("roulette") sends is the roulette percentage
                            // in both branches, for example "15" even when a store 20 was shown.
                            selectedPlatformDiscount = selectedRouletteDiscountText.replace("%", "");
                            Util.setRouletteMessage(mActivity, message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The loader closes only after the values above are stored, since the
                        // wheel reads discount_result and the stored index.
                        AppCommonFunctions.dismissDialog();
                        spinRouletteDialog();

                    }
                } else {
                    AppCommonFunctions.dismissDialog();
                    if (jsonObjectResult.has("message")) {
                        String errorMsg = jsonObjectResult.getString("message");
                        CommonFunctions.showToast(mActivity, "" + errorMsg);
                        Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }

        } else if (url.equalsIgnoreCase("/mart/api/execute?op=Store.GetStoreOrderPlacementOptions")) {
            // Each tip_pct string is collected in server order and the tip dialog is built from
            // that list; a failed response only closes the loader.
            try {
                AppCommonFunctions.dismissDialog();
                if (jsonObjectResult.getString("success").equalsIgnoreCase("true")) {
                    tiplist = new ArrayList<String>();
                    JSONObject data = jsonObjectResult.getJSONObject("data");
                    JSONArray tip_pcts = data.getJSONArray("tip_pcts");
                    for (int i = 0; i < tip_pcts.length(); i++) {
                        JSONObject jsonObject = tip_pcts.getJSONObject(i);
                        String tip_pct = jsonObject.getString("tip_pct");
                        tiplist.add(tip_pct);
                    }
                    TipsDialog();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (url.equalsIgnoreCase("/mart/api/execute?op=Order.Breakup")) {
            try {
                if (jsonObjectResult.getBoolean("success")) {
                    // With platform deals enabled, the response is parsed into an OrderDetail and
                    // order_breakup_key picks the next step. "roulette" saves it into the cart and
                    // fetches tips. "tip" saves it, refreshes the tip dialog's figures and opens
                    // the summary. Any other key leaves the cart unchanged here.
                    if (!platformSettings.getOrder_settings().isDisable_platform_deals()) {
                        Cart cart = CartHelper.getCurrentCart(mActivity);
                        Gson gson = new Gson();
                        try {
                            OrderDetail orderDetail = gson.fromJson(jsonObjectResult.getJSONObject("data").toString(), OrderDetail.class);
                            if (order_breakup_key.equalsIgnoreCase("roulette")) {
                                cart.setOrder_details(orderDetail);
                                CartHelper.setCurrentCart(cart, mActivity);
                                // Updating currentCart matters because TipsDialog reads its
                                // breakup figures from this field.
                                currentCart = cart;
                                getTipsAsync();
                            } else if (order_breakup_key.equalsIgnoreCase("tip")) {
                                // The views refreshed below belong to dialogDeal as bound by
                                // TipsDialog, so this branch needs the tip dialog to have been
                                // built first.
                                dialogDeal.dismiss();
                                cart.setOrder_details(orderDetail);
                                CartHelper.setCurrentCart(cart, mActivity);
                                serviceTaxTextView.setText(platformSettings.getDerived_settings().getCurrency_symbol() + String.valueOf(orderDetail.getBreakup().getItems_total_discountable_amount()));
                                totalPriceTextView.setText(platformSettings.getDerived_settings().getCurrency_symbol() + String.valueOf(orderDetail.getBreakup().getNet_amount()));
                                taxTextView.setText(platformSettings.getDerived_settings().getCurrency_symbol() + String.valueOf(orderDetail.getBreakup().getTax_amount()));
                                TipTextView.setText(platformSettings.getDerived_settings().getCurrency_symbol() + String.valueOf(orderDetail.getBreakup().getTip_amount()));
                                tipEditText.setText(String.valueOf(orderDetail.getBreakup().getTip_amount()));
                                subTotalAfterDiscountTextView.setText(platformSettings.getDerived_settings().getCurrency_symbol() + String.valueOf(orderDetail.getBreakup().getItems_total_amount()));
                                Intent mIntent = new Intent(mActivity, OrderSummaryScreen.class).putExtra("type", "pickup");
                                startActivity(mIntent);
                                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                                // Clearing otpDialog and isVerify makes a later checkout from this
                                // screen start again with empty OTP fields.
                                otpDialog = null;
                                isVerify = false;

                            }
                        } catch (Exception e) {
                            AppCommonFunctions.dismissDialog();
                            CommonFunctions.showToast(mActivity, "" + e.getMessage());
                        }
                    } else {
                        // With platform deals disabled there is no roulette or tip step: the
                        // breakup is saved into the cart and the summary opens at once.
                        try {
                            JSONObject jsonObject = jsonObjectResult.getJSONObject("data");
                            Cart cart = CartHelper.getCurrentCart(mActivity);
                            OrderDetail orderDetail = new Gson().fromJson(jsonObject.toString(), OrderDetail.class);
                            cart.setOrder_details(orderDetail);
                            CartHelper.setCurrentCart(cart, mActivity);
                            Intent mIntent = new Intent(mActivity, OrderSummaryScreen.class).putExtra("type", "pickup");
                            startActivity(mIntent);
                            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                            otpDialog = null;
                            isVerify = false;
                        } catch (JSONException e) {
                            AppCommonFunctions.dismissDialog();
                            e.printStackTrace();
                        } catch (IOException e) {
                            AppCommonFunctions.dismissDialog();
                            e.printStackTrace();
                        }
                    }
                    // Closes the loader after either path; failures inside those paths close it
                    // themselves as well.
                    AppCommonFunctions.dismissDialog();
                } else {
                    if (jsonObjectResult.has("message")) {
                        CommonFunctions.showToast(mActivity, "" + jsonObjectResult.getString("message"));
                    } else
                        CommonFunctions.showToast(mActivity, "" + getString(R.string.error_message_network_to_connect));
                    AppCommonFunctions.dismissDialog();
                }
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        } else if (url.equals("/mart/api/execute?op=User.Register")) {
            try {
                // On success, the first entry of the data array is shown as a toast and the
                // summary opens with type "pickup".
                if (jsonObjectResult.getString("success").equals("true")) {
                    JSONArray array = jsonObjectResult.getJSONArray("data");
                    Toast.makeText(mActivity, array.getString(0), Toast.LENGTH_SHORT).show();
                    Intent mIntent = new Intent(mActivity, OrderSummaryScreen.class).putExtra("type", "pickup");
                    startActivity(mIntent);
                    AppCommonFunctions.dismissDialog();
                } else {
                    if (jsonObjectResult.has("message")) {
                        String message = jsonObjectResult.getString("message");
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mActivity, "An error occurred, please try later.", Toast.LENGTH_SHORT).show();
                    }
                    AppCommonFunctions.dismissDialog();
                }
            } catch (JSONException e) {
                AppCommonFunctions.dismissDialog();

                e.printStackTrace();
            }
        } else if (url.equalsIgnoreCase("/mart/api/execute?op=User.VerifyPhoneNumber")) {
            try {
                // Success means the number is accepted: any OTP dialog closes, the resend flag is
                // cleared and pricing begins. On failure, an attempt that carried a typed code
                // reports the server message and leaves the dialog open, while the first plain
                // check asks for an OTP instead.
                if (jsonObjectResult.getBoolean("success")) {
                    if (otpDialog != null) {
                        otpDialog.dismiss();
                    }
                    isAlreadySend = false;
                    isShowLoader = true;
                    AppCommonFunctions.dismissDialog();
                    sendDataAddress();
                } else {
                    isShowLoader = false;
                    if (isVerify) {
                        isVerify = false;
                        AppCommonFunctions.dismissDialog();
                        if (jsonObjectResult.has("message")) {
                            CommonFunctions.showToast(mActivity, "" + jsonObjectResult.getString("message"));
                        }
                    } else
                        sendOtpRequest();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (url.equalsIgnoreCase("/mart/api/execute?op=User.GenerateOtp")) {
            try {
                // The new otp id is stored for the next verification. The dialog opens unless
                // isAlreadySend is set, which the resend control does, so a resend keeps the
                // existing dialog while the toast appears in both cases.
                if (jsonObjectResult.getString("success").equalsIgnoreCase("true")) {
                    otp_id = jsonObjectResult.getJSONObject("data").getString("otp_id");
                    SharedPrefrencesHelper.setOtpID(otp_id, mActivity);
                    if (!isAlreadySend)
                        showOtpDialog(otp_id);
                    AppCommonFunctions.dismissDialog();
                    CommonFunctions.showToast(mActivity, "An OTP has been sent to " + mobileEditText.getText().toString() + " mobile number, please enter the same to place the order.");
                } else {
                    if (jsonObjectResult.has("message")) {
                        String message = jsonObjectResult.getString("message");
                        CommonFunctions.showToast(mActivity, "" + message);
                    } else {
                        CommonFunctions.showToast(mActivity, "An error occurred, please try later.");
                    }
                    AppCommonFunctions.dismissDialog();
                }


            } catch (Exception e) {
                AppCommonFunctions.dismissDialog();
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        }
    }

    @Override
    public void OnErrorMessage(String result) {
        // Any request failure closes the loader and shows the reported text, without changing the
        // flags that track the current step.
        AppCommonFunctions.dismissDialog();
        Toast.makeText(mActivity, result, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Requests the roulette discounts for the current store id. Without a network it does nothing,
     * and a JSONException while reading the store is only logged, so no response follows in either
     * case.
     */
    private void getRouletteDeals() {
        if (CommonFunctions.isNetWorking(mActivity)) {
            try {
                Hashtable<String, String> defaultParameters = CartHelper.getDefaultParameters(mActivity);
                Hashtable<String, String> mHashtable = new Hashtable<>();
                mHashtable.put("store_id", String.valueOf(CartHelper.getStoreWrapper(mActivity).getStore().getStore_id()));
                CommonAsyncTask mTask = new CommonAsyncTask(mHashtable, defaultParameters, "/mart/api/execute?op=Store.GetRouletteDiscounts", AppConstants.AppBaseURL, this);
                mTask.execute();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the store's order placement options, whose tip percentages feed the tip dialog; it
     * has the same no-network and exception behaviour as the roulette request.
     */
    private void getTipsAsync() {
        if (CommonFunctions.isNetWorking(mActivity)) {
            try {
                Hashtable<String, String> defaultParameters = CartHelper.getDefaultParameters(mActivity);
                Hashtable<String, String> mHashtable = new Hashtable<>();
                mHashtable.put("store_id", String.valueOf(CartHelper.getStoreWrapper(mActivity).getStore().getStore_id()));
                CommonAsyncTask mTask = new CommonAsyncTask(mHashtable, defaultParameters, "/mart/api/execute?op=Store.GetStoreOrderPlacementOptions", AppConstants.AppBaseURL, this);
                mTask.execute();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a non-cancelable wheel with two exits. Play spins the circular layout to the chosen
     * slice, then after the animation plus one second marks the roulette as played and requests
     * the breakup with the roulette discount. Skip clears the stored roulette and tip values,
     * falls back to the store discount alone and requests the same breakup, so both exits continue
     * through the "roulette" branch of OnPostExecute.
     */
    private void spinRouletteDialog() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.setContentView(R.layout.dialog_spin);
        dialog.setCancelable(false);
        final Button skipButton = (Button) dialog.findViewById(R.id.skipButton);
        final CircularLayout cl = (CircularLayout) dialog.findViewById(R.id.circular_layout);
        final ImageView playImageView = (ImageView) dialog.findViewById(R.id.playImageView);

        playImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both buttons are disabled so the spin can be neither restarted nor skipped
                // mid-animation; skip is re-enabled only just before the dialog closes.
                skipButton.setEnabled(false);
                playImageView.setEnabled(false);
                playImageView.setImageResource(R.mipmap.discount);
                mSweepAngle = 0;
                // Degrees per slice as an int: 8 slices give 45, and 7 give 51 because the
                // division truncates.
                mSweepAngle = 360 / rouletteDiscountArray.length;
                // Angle that brings the centre of the selected slice to the 90 degree mark, kept within 0..360
                float newOp;
                // With 45-degree slices and index 2, newOp = 90 - (90 + 22) + 360 = 338, which is
                // under 360 and kept; index 0 gives 428, which is reduced to 68.
                if (Util.getRouletteResult(mActivity) == -2) {
                    newOp = 90 - (discount_result * mSweepAngle + mSweepAngle / 2) + 360f;
                } else {
                    newOp = 90 - (Util.getRouletteResult(mActivity) * mSweepAngle + mSweepAngle / 2) + 360f;
                }
                if (newOp >= 360)
                    newOp = newOp - 360f;
                // Adding 1440 + 360 makes five full turns before the wheel settles at newOp; for
                // 338 the target rotation is 2138 degrees over 10 seconds.
                cl.animate().rotation(newOp + 1440f + 360).setDuration(10000).setInterpolator(new AccelerateDecelerateInterpolator());
                // Waits 11000 ms, one second past the animation, before dismissing and requesting
                // the breakup.
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                skipButton.setEnabled(true);
                                dialog.dismiss();
                                try {
                                    // Setting the roulette flag makes sendDataAddress go straight
                                    // to tips on a later checkout.
                                    Util.setRoulette(mActivity, true);
                                    order_breakup_key = "roulette";
                                    OrderBreakUp("roulette");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        11000);
            }
        });

        // Writing -2 to both stored results marks that no slice is held, so the next roulette
        // response draws a new one; the stored tip percent and amount are cleared too.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                try {
                    Util.setTipPercent(mActivity, "");
                    Util.setTipAmt(mActivity, "");
                    Util.setRoulette(mActivity, false);
                    Util.setRouletteResult(mActivity, -2);
                    Util.setRouletteResult_(mActivity, -2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Skipping keeps only the store deal percentage. With 0, a zero-discount message
                // and a stored discount of "0" are written. Otherwise the store percentage is
                // looked up again from the stored subtotal and the deals list.
                int a = Integer.parseInt(restuarant_discount_percent);
                finalDiscount = a;
                if (finalDiscount == 0) {
                    try {
                        Util.setDealResult(mActivity, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    selectedPlatformDiscount = "0";
                    try {

                        message = "Dear " + mUser.getUser_first_name() +
                                ", since you skipped roulette, so a discount of 0% has been applied based on your " +
                                CartHelper.applyCartLabel("@cartLabel", mActivity) + " amount of " + platformSettings.getDerived_settings().getCurrency_symbol() + String.valueOf(currentCart.getOrder_details().getBreakup().getItems_total_discountable_amount()) + ". To get higher discount, please add more items to your " + CartHelper.applyCartLabel("@cartLabel", mActivity) +
                                " or checkout to continue.";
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

                } else {
                    try {
                        Util.setDealResult(mActivity, a);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The subtotal is parsed back from the string the roulette response
                        // stored; a failure lands in the catch, which leaves message and
                        // selectedPlatformDiscount as they were.
                        double totalAmount = Double.parseDouble(Util.getTotalSubAmount(mActivity));
                        List<StoreDeal> mList = CartHelper.getStoreWrapper(mActivity).getStore().getDeals();
                        String disCountText = CartHelper.getStoreDiscountValue(mList, totalAmount);
                        finalDiscount = Integer.parseInt(disCountText);
                        if (finalDiscount != 0) {
                            message = "Dear " + mUser.getUser_first_name() +
                                    ", since you skipped roulette, so a discount of " + finalDiscount + "% has been applied based on your " + CartHelper.applyCartLabel("@cartLabel", mActivity) + " amount of " +
                                    platformSettings.getDerived_settings().getCurrency_symbol() + String.valueOf(currentCart.getOrder_details().getBreakup().getItems_total_discountable_amount()) + ". To get higher discount, please add more items to your " +
                                    CartHelper.applyCartLabel("@cartLabel", mActivity) + " or checkout to continue.";
                            Util.setRouletteDiscount(mActivity, String.valueOf(finalDiscount));
                        } else {
                            message = "Dear " + mUser.getUser_first_name() + ", " +
                                    "since you skipped roulette, so a discount of 0% has been applied based on your " +
                                    CartHelper.applyCartLabel("@cartLabel", mActivity) + " amount of " + platformSettings.getDerived_settings().getCurrency_symbol() +
                                    String.valueOf(currentCart.getOrder_details().getBreakup().getItems_total_discountable_amount())
                                    + ". To get higher discount, please add more items to your " + CartHelper.applyCartLabel("@cartLabel", mActivity) + " or checkout to continue.";

                            Util.setRouletteDiscount(mActivity, "0");
                        }
                        // The store percentage becomes selectedPlatformDiscount, which the breakup
                        // request below sends as the platform discount.
                        finalDiscount = Integer.parseInt(disCountText);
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
                }
                // Both exits end in the same request, so the "roulette" response handles a skip
                // and a spin alike and then fetches tips.
                order_breakup_key = "roulette";
                OrderBreakUp("roulette");
            }
        });
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
    }


    /**
     * Fills the reused dialogDeal with the breakup figures and one chip per tip percentage. The
     * text first taken from Util preferences is replaced a few lines later by currentCart's
     * breakup values, so those are what the dialog shows. Tapping a chip or skipping requests a
     * breakup with order_breakup_key "tip"; its response refreshes these same views and opens the
     * summary.
     */
    private void TipsDialog() {
        isSelected = true;
        dialogDeal.setContentView(R.layout.deals_dialog);
        dialogDeal.setCancelable(false);
        dialogDeal.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        TextView headingTextView = (TextView) dialogDeal.findViewById(R.id.headingtextView);

        taxTextView = (TextView) dialogDeal.findViewById(R.id.taxTextView);
        TipTextView = (TextView) dialogDeal.findViewById(R.id.TipTextView);
        tipEditText = (EditText) dialogDeal.findViewById(R.id.tipEditText);
        totalPriceTextView = (TextView) dialogDeal.findViewById(R.id.totalPriceTextView);
        subTotalAfterDiscountTextView = (TextView) dialogDeal.findViewById(R.id.subTotalAfterDiscountTextView);
        serviceTaxTextView = (TextView) dialogDeal.findViewById(R.id.serviceTaxTextView);
        subTotalAfterDiscountTextView.setText(AppConstants.CurrencySymbol + Util.getTotalSubAmount(mActivity));
        serviceTaxTextView.setText(AppConstants.CurrencySymbol + Util.getTotalDiscount(mActivity));
        taxTextView.setText(AppConstants.CurrencySymbol + Util.getTotalTax(mActivity));
        totalPriceTextView.setText("$ " + Util.getTotalAmount(mActivity));
        RelativeLayout reletive = (RelativeLayout) dialogDeal.findViewById(R.id.reletive);
        TipTextView.setText(AppConstants.CurrencySymbol + "0");
        tipEditText.setText("0");
        RelativeLayout linearLayout = (RelativeLayout) dialogDeal.findViewById(R.id.linearLayout);
        linearLayout.setVisibility(View.VISIBLE);
        headingTextView.setVisibility(View.VISIBLE);
        headingTextView.setText(Util.getRouletteMessage(mActivity));
        headingTextView.setTextSize(14f);
        TextView tvSelectedDiscount = (TextView) dialogDeal.findViewById(R.id.tvSelectedDiscount);
        TextView fixedPercentTextView = (TextView) dialogDeal.findViewById(R.id.fixedPercentTextView);
        final LinearLayout tipLayout = (LinearLayout) dialogDeal.findViewById(R.id.tipLayout);
        final LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Focusing the tip field clears isTipSelected.
        tipEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    isTipSelected = false;
                }
            }
        });
        serviceTaxTextView.setText(platformSettings.getDerived_settings().getCurrency_symbol() + String.valueOf(currentCart.getOrder_details().getBreakup().getItems_total_discountable_amount()));
        totalPriceTextView.setText(platformSettings.getDerived_settings().getCurrency_symbol() + String.valueOf(currentCart.getOrder_details().getBreakup().getNet_amount()));
        taxTextView.setText(platformSettings.getDerived_settings().getCurrency_symbol() + String.valueOf(currentCart.getOrder_details().getBreakup().getTax_amount()));
        TipTextView.setText(platformSettings.getDerived_settings().getCurrency_symbol() + String.valueOf(currentCart.getOrder_details().getBreakup().getTip_amount()));
        tipEditText.setText(String.valueOf(currentCart.getOrder_details().getBreakup().getTip_amount()));
        subTotalAfterDiscountTextView.setText(platformSettings.getDerived_settings().getCurrency_symbol() + String.valueOf(currentCart.getOrder_details().getBreakup().getItems_total_amount()));

        // Each entry becomes a chip labelled like "10%". A chip is highlighted only when it equals
        // the stored tip percentage, a stored "0" highlights none, and the highlighted chip also
        // restores percentageTip.
        for (int i = 0; i < tiplist.size(); i++) {
            final int p = Integer.parseInt(tiplist.get(i));
            View view = inflater.inflate(R.layout.custom_tip, null, false);
            final TextView per_text_view = (TextView) view.findViewById(R.id.tipAmountTextView);
            per_text_view.setTextColor(ContextCompat.getColor(mActivity, R.color.text_darkest_gray));
            per_text_view.setBackgroundResource(R.drawable.tip_gray);
            per_text_view.setText(p + "%");
            if (!Util.getTipPer(mActivity).equalsIgnoreCase("0")) {
                if (Util.getTipPer(mActivity).equalsIgnoreCase("" + p)) {
                    per_text_view.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                    per_text_view.setBackgroundResource(R.drawable.tip_back);
                    percentageTip = p;
                } else {
                    per_text_view.setTextColor(ContextCompat.getColor(mActivity, R.color.text_darkest_gray));
                    per_text_view.setBackgroundResource(R.drawable.tip_gray);
                }
            } else {
                per_text_view.setTextColor(ContextCompat.getColor(mActivity, R.color.text_darkest_gray));
                per_text_view.setBackgroundResource(R.drawable.tip_gray);
            }
            // finalI equals this chip's index in tipLayout because chips are added in list order.
            final int finalI = i;

            per_text_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap stores the percentage, zeroes the stored tip amount and requests the
                    // breakup at once. It then repaints every chip grey and highlights only the
                    // tapped one; the dialog stays open until the response dismisses it.
                    percentageTip = p;
                    try {
                        Util.setTipPer(mActivity, String.valueOf(percentageTip));
                        Util.setTip(mActivity, "0");
                        order_breakup_key = "tip";
                        OrderBreakUp("tip");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    for (int j = 0; j < tipLayout.getChildCount(); j++) {
                        View vi = tipLayout.getChildAt(j);
                        TextView textView = (TextView) vi.findViewById(R.id.tipAmountTextView);
                        textView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_darkest_gray));
                        textView.setBackgroundResource(R.drawable.tip_gray);
                    }
                    View linearLayout2 = tipLayout.getChildAt(finalI);
                    TextView textView = (TextView) linearLayout2.findViewById(R.id.tipAmountTextView);
                    textView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                    textView.setBackgroundResource(R.drawable.tip_back);
                }
            });

            tipLayout.addView(view);

        }
        // Both discount labels show the percentage stored by the roulette response or by the
        // wheel's skip.
        tvSelectedDiscount.setText(Util.getRouletteDiscount(mActivity) + "%");
        fixedPercentTextView.setText("Fixed discount(" + Util.getRouletteDiscount(mActivity) + "%):");
        TextView skipButton = (TextView) dialogDeal.findViewById(R.id.skipButton);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping closes the dialog and requests a breakup with a zero tip, whose
                // response then opens the summary.
                dialogDeal.dismiss();
                try {
                    Util.setTipPer(mActivity, "0");
                    percentageTip = 0;
                    order_breakup_key = "tip";
                    OrderBreakUp("tip");
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        dialogDeal.show();
        dialogDeal.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Degrees per roulette slice, recomputed on each spin.
     */
    private int mSweepAngle;

    /**
     * Rebuilds the stored order for one pricing step and posts it to Order.Breakup. Both
     * percentages are reset to 0 and only the one named by KEYRECALL is set: a "roulette" request
     * carries no tip, a "tip" request carries a platform discount of 0, and "address" sends both
     * as 0. The cart is saved before the request, so the stored copy already holds the new name,
     * phone and percentages.
     */
    private void OrderBreakUp(String KEYRECALL) {
        try {
            Cart cart = CartHelper.getCurrentCart(mActivity);
            AddressModel addressModel = CartHelper.getCurrentAddress(mActivity);
            OrderDetail orderDetail = cart.getOrder_details();

            OrderBreakup breakup = orderDetail.getBreakup();
            breakup.setPlatform_discount_pct(0.0);
            breakup.setTip_pct(0.0);
            if (KEYRECALL.equalsIgnoreCase("roulette")) {
                breakup.setPlatform_discount_pct(Double.parseDouble(selectedPlatformDiscount));
            }
            if (KEYRECALL.equalsIgnoreCase("tip")) {
                breakup.setTip_pct(percentageTip);
            }
            orderDetail.setBreakup(breakup);
            orderDetail.setUser_name(nameEditText.getText().toString());
            orderDetail.setUser_phone(mobileEditText.getText().toString());
            // An address line is added only for Delivery orders; pick-up and dine-in send just the
            // name and phone.
            if (orderDetail.getDelivery_mode() == DeliveryMode.Delivery)
                orderDetail.setUser_address(addressModel.getAddress_line1());
            cart.setOrder_details(orderDetail);
            CartHelper.setCurrentCart(cart, mActivity);
            Gson gson = new Gson();
            String orderDetailString = gson.toJson(orderDetail);
            Hashtable<String, String> hashtableParams = CartHelper.getDefaultParameters(mActivity);
            Hashtable<String, String> hashtable = new Hashtable<>();
            hashtable.put("order_details", orderDetailString);
            CommonAsyncTask task = new CommonAsyncTask(hashtable, hashtableParams, "/mart/api/execute?op=Order.Breakup", AppConstants.AppBaseURL, this);
            task.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to send an OTP to the typed number. The response stores the otp id and,
     * unless isAlreadySend is set, opens the OTP dialog.
     */
    private void sendOtpRequest() {
        isShowLoader = true;
        if (CommonFunctions.isNetWorking(mActivity)) {
            Hashtable<String, String> hashtableParams = CartHelper.getDefaultParameters(mActivity);
            Hashtable<String, String> hashtable = new Hashtable<>();
            hashtable.put("user_phone_number", mobileEditText.getText().toString());
            CommonAsyncTask commonAsyncTask = new CommonAsyncTask(hashtable, hashtableParams, "/mart/api/execute?op=User.GenerateOtp", AppConstants.AppBaseURL, this);
            commonAsyncTask.execute();
        } else {
            CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
        }
    }


    /**
     * Builds a new non-cancelable OTP dialog and keeps it in otpDialog; while that field is
     * non-null, mobileVerifyApiCall sends the otp id and typed code. Back and cancel both close
     * the dialog, clear isAlreadySend and blank the stored otp id. Resend requests a new code
     * without opening another dialog, and submit verifies the typed code.
     */
    private void showOtpDialog(String otp_id) {
        otpDialog = new Dialog(mActivity);
        otpDialog.setContentView(R.layout.otp_dialog);
        otpDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        otpDialog.setCancelable(false);

        otp_edittext = otpDialog.findViewById(R.id.otp_edittext);
        LinearLayout cancel_btn = otpDialog.findViewById(R.id.cancel_btn);
        RelativeLayout submit_btn = otpDialog.findViewById(R.id.submit_btn);
        TextView resend_otp = otpDialog.findViewById(R.id.resend_otp);
        TextView textView = otpDialog.findViewById(R.id.title);
        textView.setText("Verify Phone Number");
        ImageView backImageView = otpDialog.findViewById(R.id.backImageView);

        final RelativeLayout clear_rev = otpDialog.findViewById(R.id.clear_rev);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otpDialog.dismiss();
                isAlreadySend = false;
                SharedPrefrencesHelper.setOtpID("", mActivity);
            }
        });

        resend_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowLoader = true;
                isAlreadySend = true;
                sendOtpRequest();
            }
        });

        clear_rev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otp_edittext.setText("");
            }
        });
        otp_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // The clear control is visible only while at least one character is typed.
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
                isAlreadySend = false;
                SharedPrefrencesHelper.setOtpID("", mActivity);

                otpDialog.dismiss();
            }
        });
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code is rejected before any request, and without a network the tap does
                // nothing.
                if (otp_edittext.getText().toString().equalsIgnoreCase(""))
                    CommonFunctions.showToast(mActivity, "Please enter OTP");
                else if (CommonFunctions.isNetWorking(mActivity)) {
                    // isVerify tells the VerifyPhoneNumber response that this attempt carried a
                    // code, so a failure shows the server message rather than requesting another
                    // OTP.
                    isVerify = true;
                    isShowLoader = true;
                    mobileVerifyApiCall();

                }
            }
        });
        otpDialog.show();
    }

    /**
     * Touching the layout hides the soft keyboard for the focused view; returning false lets the
     * touch continue on to other handlers.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        return false;
    }

}
