/*
 * Shows a feedback form, prefills it from the stored user and posts it to the server. On create it
 * reads the navigation extras, loads platform settings and the current user, fills name, phone and
 * email, and wires the back and submit buttons. Submit checks the fields in a fixed order, builds
 * a JSON payload and runs a CommonAsyncTask. That task calls back OnPreExecute, OnPostExecute or
 * OnErrorMessage here to show the progress dialog, toast the result and close the dialog. onResume
 * connects a fresh location client and builds the side menu with the shared static client, and a
 * back press records which menu entry to mark as selected.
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
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Controller.IAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Controller.asyncTask.ComonAsyncTaskFiles.CommonAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.User;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.application.Global;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;

/**
 * Implements IAsyncTask so this activity can be passed as the callback target of CommonAsyncTask.
 * It also takes the connection callbacks of both Google API clients it uses.
 */
public class FeedBackScreen extends AppCompatActivity implements View.OnClickListener, IAsyncTask, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {
    /**
     * These are static, so they are shared by every instance of this screen. The drawer is cleared
     * when the screen that set it is destroyed.
     */
    public static DrawerLayout drawer;
    private EditText nameEditText, mobileEditText, emailEditText, subjectEditText, messageEditText;
    private TextView submit_btn, store_name_textview;
    private RelativeLayout back_btn;
    private Activity mActivity;
    private RelativeLayout sideMenuParentView;
    /**
     * Public and static, so it is shared by all instances. This class only creates it in onResume
     * when it is still null, then hands it to the side menu.
     */
    public static GoogleApiClient googleApiClient;
    /**
     * The empty defaults are replaced by getStringExtra in assignId, which yields null when the
     * launching intent has no such extra. onBackPressed checks for that null.
     */
    private String key = "", s_key = "";
    private Gson gson;
    private User currentUser;
    /**
     * Per-instance location client, separate from the static one. onResume builds a new one and
     * onPause disconnects it.
     */
    private GoogleApiClient mGoogleApiClient;
    private PlatformSettings currentPlatformSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_screen);
        mActivity = this;
        currentUser = null;
        gson = new Gson();
        assignId();
    }

    private void assignId() {
        // Records this screen as the selected one before onResume builds the side menu.
        SharedPrefrencesHelper.setSelectedScreen("FeedBack", mActivity);
        key = getIntent().getStringExtra("key");
        s_key = getIntent().getStringExtra("s_key");
        try {
            // If reading platform settings throws, getCurrentUser is skipped and currentUser stays
            // null. The JSON error is only toasted and the screen goes on with empty fields.
            currentPlatformSettings = CartHelper.getPlatformSetting(mActivity);
            currentUser = CartHelper.getCurrentUser(mActivity);
        } catch (org.json.JSONException e) {
            CommonFunctions.showToast(mActivity, "" + e.getMessage());
        }
        nameEditText = findViewById(R.id.nameEditText);
        mobileEditText = findViewById(R.id.mobileEditText);
        emailEditText = findViewById(R.id.emailEditText);
        subjectEditText = findViewById(R.id.subjectEditText);
        messageEditText = findViewById(R.id.messageEditText);
        submit_btn = findViewById(R.id.submit_btn);
        drawer = findViewById(R.id.drawer_layout);
        store_name_textview = findViewById(R.id.store_name_textview);
        store_name_textview.setText("Feedback");
        back_btn = findViewById(R.id.back_btn);
        sideMenuParentView = findViewById(R.id.sideMenuParentView);
        // Prefills only the values the stored user actually has; the subject and message always
        // start empty.
        if (currentUser != null) {
            if (!CommonFunctions.isNullValue(currentUser.getUser_first_name())) {
                nameEditText.setText(currentUser.getUser_first_name());
            }
            if (!CommonFunctions.isNullValue(currentUser.getField_phone_number())) {
                mobileEditText.setText(currentUser.getField_phone_number());
            }
            if (!CommonFunctions.isNullValue(currentUser.getEmail())) {
                emailEditText.setText(currentUser.getEmail());
            }
        }
        back_btn.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public void OnPreExecute() {
        // Shows the progress dialog before the request starts. Both OnPostExecute and
        // OnErrorMessage dismiss it, so every outcome closes it.
        AppCommonFunctions.showDialog(mActivity);
    }

    @Override
    public void OnPostExecute(String tag, JSONObject response) {
        try {
            // getBoolean throws when "success" is absent. The catch below then toasts the
            // exception text and still closes the dialog.
            if (response.getBoolean("success")) {
                if (response.has("message")) {
                    String message = response.getString("message");
                    CommonFunctions.showToast(mActivity, message);
                    // Fields are reset only when success comes with a server message; success
                    // without a message only toasts and leaves the typed text in place.
                    resetFields();
                } else {
                    CommonFunctions.showToast(mActivity, "Feedback submitted successfully");
                }
            } else {
                if (response.has("message")) {
                    String message = response.getString("message");
                    CommonFunctions.showToast(mActivity, message);
                } else {
                    CommonFunctions.showToast(mActivity, "Feedback not submitted");
                }
            }
            AppCommonFunctions.dismissDialog();
        } catch (Exception e) {
            CommonFunctions.showToast(mActivity, "" + e.getMessage());
            AppCommonFunctions.dismissDialog();
        }
    }

    private void resetFields() {
        // Restores name, phone and email from currentUser, overwriting any edits, and clears
        // subject and message for the next entry.
        if (!CommonFunctions.isNullValue(currentUser.getUser_first_name())) {
            nameEditText.setText(currentUser.getUser_first_name());
        }
        if (!CommonFunctions.isNullValue(currentUser.getField_phone_number())) {
            mobileEditText.setText(currentUser.getField_phone_number());
        }
        if (!CommonFunctions.isNullValue(currentUser.getEmail())) {
            emailEditText.setText(currentUser.getEmail());
        }
        subjectEditText.setText("");
        messageEditText.setText("");
    }

    @Override
    public void OnErrorMessage(String errorMessage) {
        CommonFunctions.showToast(mActivity, "" + errorMessage);
        AppCommonFunctions.dismissDialog();
    }

    @Override
    public Fragment getFragment() {
        // No fragment is involved; the activity itself hosts the request callbacks.
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.submit_btn:
                // Checks run top to bottom and only the first failure is toasted. For example, a
                // phone of "12345" has length 5, so it fails the 10-digit check; the length check
                // is only a minimum, so an 11-digit number passes.
                if (nameEditText.getText().toString().equalsIgnoreCase("")) {
                    CommonFunctions.showToast(mActivity, "Please enter name");
                } else if (mobileEditText.getText().toString().equalsIgnoreCase("")) {
                    CommonFunctions.showToast(mActivity, "Please enter mobile number");
                } else if (mobileEditText.getText().toString().length() < 10) {
                    CommonFunctions.showToast(mActivity, "Please enter 10 digits mobile number");
                } else if (emailEditText.getText().toString().equalsIgnoreCase("")) {
                    CommonFunctions.showToast(mActivity, "Please enter email");
                } else if (!CommonFunctions.isValidEmail(emailEditText.getText().toString())) {
                    CommonFunctions.showToast(mActivity, "Please enter valid email");
                } else if (subjectEditText.getText().toString().equalsIgnoreCase("")) {
                    CommonFunctions.showToast(mActivity, "Please enter subject");
                } else if (messageEditText.getText().toString().equalsIgnoreCase("")) {
                    CommonFunctions.showToast(mActivity, "Please enter mesage");
                } else {
                    // Nothing is built or sent without a network; only the connection toast
                    // appears.
                    if (CommonFunctions.isNetWorking(mActivity)) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("first_name", nameEditText.getText().toString());
                            if (!CommonFunctions.isNullValue(currentUser.getUser_last_name())) {
                                // The stored last name is sent; it is an empty string when none
                                // is stored.
                                jsonObject.put("last_name", currentUser.getUser_last_name());
                            } else {
                                jsonObject.put("last_name", "");
                            }
                            jsonObject.put("phone_number", mobileEditText.getText().toString());
                            jsonObject.put("email", emailEditText.getText().toString());
                            jsonObject.put("subject", subjectEditText.getText().toString());
                            jsonObject.put("message", messageEditText.getText().toString());
                            // The whole form goes as one "data" parameter holding the JSON text,
                            // with keys first_name, last_name, phone_number, email, subject and
                            // message.
                            Hashtable<String, String> params = new Hashtable<>();
                            params.put("data", jsonObject.toString());
                            // Request headers come from CartHelper's default parameters for this
                            // context.
                            Hashtable<String, String> headers = CartHelper.getDefaultParameters(mActivity);
                            // The operation path and AppConstants.AppBaseURL are passed
                            // separately, and this activity is the callback target. The dialog
                            // therefore opens through OnPreExecute once execute starts.
                            CommonAsyncTask commonAsyncTask = new CommonAsyncTask(params, headers, "/mart/api/execute?op=Chat.SendFeedback", AppConstants.AppBaseURL, this);
                            commonAsyncTask.execute();
                        } catch (org.json.JSONException e) {
                            CommonFunctions.showToast(mActivity, "" + e.getMessage());
                        }
                    } else {
                        CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new location client is built and connected on every resume, and the one from the last
        // resume was disconnected in onPause.
        ConnectGoogleClient();
        // The shared static client is created only once, from the Global application, and reused
        // after that.
        if (googleApiClient == null) {
            googleApiClient = ((Global) this.getApplication()).getGoogleApiClient(this, this);
        }
        // The side menu is rebuilt on each resume with the static drawer set in assignId and the
        // shared client.
        CartHelper.setSideMenuItemsNew(mActivity, drawer, googleApiClient, sideMenuParentView);
    }

    @Override
    protected void onPause() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears the static drawer only if it still refers to this instance's layout. If a later
        // FeedBackScreen has set its own drawer, destroying this one leaves that value alone.
        if (drawer == findViewById(R.id.drawer_layout)) {
            drawer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With no "key" extra, back behaves normally and the stored selection stays "FeedBack".
        if (key != null) {
            // For "home" the choice depends on s_key. For example, key "home" with s_key "order"
            // stores "My Orders", while a null or unknown s_key falls back to the store label. All
            // comparisons ignore case, so "S_CART" still matches "s_Cart".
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
            // The side menu is rebuilt with the new selection before super.onBackPressed leaves
            // this screen.
            CartHelper.setSideMenuItemsNew(mActivity, drawer, googleApiClient, sideMenuParentView);
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    private void ConnectGoogleClient() {
        // Builds a client for the location API, with this activity as both the connection and the
        // failure listener.
        mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        // Only failures that offer a resolution are acted on, by starting that resolution from
        // this activity; others are ignored. A failure to send the resolution intent is only
        // printed.
        if (result.hasResolution()) {
            try {
                int REQUEST_CHECK_SETTINGS = 9000;
                result.startResolutionForResult(this, REQUEST_CHECK_SETTINGS);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }
}
