/*
 * Resets a user's password in two round trips: the user requests an OTP for a username, then
 * submits that OTP with a new password. Each button click validates the fields, checks the
 * network, and then starts a CommonAsyncTask with this activity as its callback. OnPreExecute
 * shows a progress dialog, and OnPostExecute or OnErrorMessage dismisses it. A successful OTP
 * reply stores otp_id and makes the OTP and password layouts visible. A successful reset clears
 * them again. otp_id is the only state carried from the first request to the second.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Controller.IAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Controller.asyncTask.ComonAsyncTaskFiles.CommonAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Model.User;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.application.Global;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;

public class ChangePassword extends AppCompatActivity implements View.OnClickListener, IAsyncTask, GoogleApiClient.OnConnectionFailedListener {

    private Activity mActivity;
    private LinearLayout otpLayout2, passwordLayout1, passwordLayout2;
    private EditText userNameEditText, passwordEditText, confirmPasswordEditText, otpEditText;
    private RelativeLayout proceed_btn, back_btn;
    /**
     * Holds the id returned by the last successful OTP reply; it stays empty until then and is
     * emptied again after a successful reset.
     */
    private String otp_id = "";
    private TextView sendOtpBtn;
    /**
     * Public and static, so every instance shares one client; onResume replaces it when it is null
     * or disconnected.
     */
    public static GoogleApiClient googleApiClient;
    private DrawerLayout drawer_layout;
    private RelativeLayout sideMenuParentView;
    /**
     * Stays null when reading the stored user throws, and the username field is then left for the
     * user to fill in.
     */
    private User currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        // Must be set before assignId, because that method and every later callback use mActivity
        // as their context.
        mActivity = this;
        assignId();
    }

    private void assignId() {

        try {
            // A JSONException here only shows a toast; the views below are still bound and their
            // listeners attached.
            currentUser = CartHelper.getCurrentUser(mActivity);

        } catch (JSONException e) {
            CommonFunctions.showToast(mActivity, "" + e.getMessage());

        }
        userNameEditText = findViewById(R.id.userNameEditText);
        passwordLayout1 = findViewById(R.id.passwordLayout1);
        passwordLayout2 = findViewById(R.id.passwordLayout2);
        otpLayout2 = findViewById(R.id.otpLayout2);
        passwordEditText = findViewById(R.id.passwordEditText);
        confirmPasswordEditText = findViewById(R.id.confirmPasswordEditText);
        otpEditText = findViewById(R.id.otpEditText);
        sendOtpBtn = findViewById(R.id.sendOtpBtn);
        proceed_btn = findViewById(R.id.proceed_btn);
        back_btn = findViewById(R.id.back_btn);
        sideMenuParentView = findViewById(R.id.sideMenuParentView);
        drawer_layout = findViewById(R.id.drawer_layout);

        if (currentUser != null) {
            userNameEditText.setText(currentUser.getUsername());
        }

        sendOtpBtn.setOnClickListener(this);
        proceed_btn.setOnClickListener(this);
        back_btn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // googleApiClient is static and shared; it is built when missing, as on the other
        // screens, and rebuilt when it exists but is disconnected.
        if (googleApiClient == null || !googleApiClient.isConnected()) {
            googleApiClient = ((Global) getApplication()).getGoogleApiClient(this, this);
        }
        // Rebuilds the side menu on each resume with whichever client is current at that point.
        CartHelper.setSideMenuItemsNew(mActivity, drawer_layout, googleApiClient, sideMenuParentView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.proceed_btn:
                // The checks run in order and only the first failure is reported.
                // equalsIgnoreCase("") matches only an empty field, so a field holding just spaces
                // passes.
                if (userNameEditText.getText().toString().equalsIgnoreCase("")) {
                    CommonFunctions.showToast(mActivity, "Please enter user name");
                } else if (otpEditText.getText().toString().equalsIgnoreCase("")) {
                    CommonFunctions.showToast(mActivity, "Please enter OTP");
                } else if (passwordEditText.getText().toString().equalsIgnoreCase("")) {
                    CommonFunctions.showToast(mActivity, "Please enter password");
                } else if (confirmPasswordEditText.getText().toString().equalsIgnoreCase("")) {
                    CommonFunctions.showToast(mActivity, "Please enter confirm password");
                } else if (!confirmPasswordEditText.getText().toString().equals(passwordEditText.getText().toString())) {
                    CommonFunctions.showToast(mActivity, "Confirm password not match with password");
                } else {

                    // No request is built without a network; the user only sees the internet_error
                    // string.
                    if (CommonFunctions.isNetWorking(mActivity)) {
                        resetPassword();
                    } else {
                        CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
                    }

                }
                break;
            case R.id.back_btn:
                onBackPressed();
                break;

            case R.id.sendOtpBtn:
                // Only the username is needed to ask for an OTP, so the other fields are not
                // checked here.
                if (userNameEditText.getText().toString().equalsIgnoreCase("")) {
                    CommonFunctions.showToast(mActivity, "Please enter user name");
                } else {

                    if (CommonFunctions.isNetWorking(mActivity)) {
                        sendOTP();
                    } else {
                        CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
                    }

                }

                break;
        }
    }

    private void sendOTP() {
        // The default parameters and the form body are kept in separate tables and passed to the
        // task as two arguments.
        Hashtable<String, String> params = CartHelper.getDefaultParameters(mActivity);

        Hashtable<String, String> body = new Hashtable<String, String>();
        body.put("username", userNameEditText.getText().toString());

        // OnPostExecute compares its status argument against this exact path to tell an OTP reply
        // from a reset reply.
        String path = "/mart/api/execute?op=User.DispatchUsernameOtp";

        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(body, params, path, AppConstants.AppBaseURL, this);
        commonAsyncTask.execute();
    }

    private void resetPassword() {
        Hashtable<String, String> params = CartHelper.getDefaultParameters(mActivity);

        Hashtable<String, String> body = new Hashtable<String, String>();
        body.put("username", userNameEditText.getText().toString());
        body.put("otp", otpEditText.getText().toString());
        // Sends whatever the last OTP reply stored, or an empty string if no OTP reply has
        // succeeded since start or since the last reset.
        body.put("otp_id", otp_id);
        body.put("password", passwordEditText.getText().toString());
        // Both passwords are sent even though onClick has already checked that they are equal.
        body.put("confirm_password", confirmPasswordEditText.getText().toString());

        String path = "/mart/api/execute?op=User.ResetPassword";

        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(body, params, path, AppConstants.AppBaseURL, this);
        commonAsyncTask.execute();

    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public void OnPreExecute() {
        // Every request goes through here first, so the dialog is up before either reply or error
        // arrives.
        AppCommonFunctions.showDialog(mActivity);
    }

    @Override
    public void OnPostExecute(String responseStatus, JSONObject responseData) {

        AppCommonFunctions.dismissDialog();
        // Any status other than the OTP path, such as the reset path, falls through to the reset
        // branch below.
        if (responseStatus.equalsIgnoreCase("/mart/api/execute?op=User.DispatchUsernameOtp")) {
            try {
                // getBoolean throws JSONException when "success" is missing or not a boolean; the
                // catch below then shows the exception message.
                if (responseData.getBoolean("success")) {
                    // If "data" or "otp_id" is missing, this throws before the layouts change, and
                    // otp_id keeps its old value.
                    otp_id = responseData.getJSONObject("data").getString("otp_id");
                    otpLayout2.setVisibility(View.VISIBLE);
                    passwordLayout1.setVisibility(View.VISIBLE);
                    passwordLayout2.setVisibility(View.VISIBLE);

                } else {

                    if (responseData.has("message")) {
                        String message = responseData.getString("message");
                        CommonFunctions.showToast(mActivity, "" + message);
                    } else {
                        CommonFunctions.showToast(mActivity, "An error occurred, please try later.");
                    }
                }
            } catch (JSONException e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        } else {
            try {
                if (responseData.getBoolean("success")) {
                    // After a reset, the next one sends an empty otp_id unless a new OTP reply
                    // comes in; the username and visible layouts stay as they are.
                    otp_id = "";
                    otpEditText.setText("");
                    passwordEditText.setText("");
                    confirmPasswordEditText.setText("");
                    // A server message takes priority; the fixed text is shown only when the reply
                    // has no "message" key.
                    if(responseData.has("message")) {
                        CommonFunctions.showToast(mActivity, "" + responseData.getString("message"));
                    }else {
                        CommonFunctions.showToast(mActivity, "Password Reset Successfully");
                    }
                } else {
                    if (responseData.has("message")) {
                        String message = responseData.getString("message");
                        CommonFunctions.showToast(mActivity, "" + message);
                    } else {
                        CommonFunctions.showToast(mActivity, "An error occurred, please try later.");
                    }
                }
            } catch (JSONException e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        }
    }

    @Override
    public void OnErrorMessage(String errorMessage) {
        // The error path must dismiss the dialog too, because OnPreExecute has already shown it.
        AppCommonFunctions.dismissDialog();
        CommonFunctions.showToast(mActivity, "" + errorMessage);
    }

    @Override
    public Fragment getFragment() {
        // This callback is hosted by the activity, not a fragment; getContext supplies the
        // activity instead.
        return null;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}
