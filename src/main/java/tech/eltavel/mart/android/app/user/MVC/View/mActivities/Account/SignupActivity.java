/*
 * Runs the sign-up screen: a new account is registered with a mobile OTP, or the user is handed to
 * Google or Facebook sign-in, and the returned user is stored before moving to the next screen.
 * Each server call is a CommonAsyncTask with this activity as its IAsyncTask callback.
 * OnPostExecute picks its branch by the operation path the task was built with, so request and
 * response code must use identical path strings. OTP registration needs the
 * GenerateRegistrationOtp response to fill otp_id before User.Register is sent. Social sign-in
 * needs platformSetting; when it is null the settings are fetched first, and registerWith tells
 * that response which flow to resume.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Controller.IAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Controller.asyncTask.ComonAsyncTaskFiles.CommonAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Model.Cart.Cart;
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
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Cart.DeliveryAddressActvity;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Cart.PickupDetailsActivity;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.ContainerScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.MenuScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.LocationSelectionScreen;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.application.Global;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;
import tech.eltavel.mart.android.app.user.utils.ApplicationConstants;
import tech.eltavel.mart.android.app.user.utils.Util;

/**
 * Also acts as the Google API connection-failure listener and as the receiver of every async
 * response started here, so all server results funnel back through OnPostExecute or
 * OnErrorMessage.
 */
public class SignupActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener, IAsyncTask {

    /**
     * Request code sent with the Google sign-in intent; onActivityResult uses it to separate
     * Google results from results forwarded to the Facebook callback manager.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Static, so it is shared by every instance of this activity; it is refreshed from
     * CartHelper.getCurrentUser in onResume and again in redirectToNextScreen.
     */
    private static User currentUser;
    public static DrawerLayout drawer;
    /**
     * Static client separate from mGoogleApiClient; this class never assigns it from null,
     * onResume only replaces a non-null disconnected one, and it is handed to the side-menu
     * builder and released in onPause.
     */
    public static GoogleApiClient googleApiClient;
    private TextView signInButton;
    private RelativeLayout proceed_btn, facebook_button, googlePlusButton, back_btn, hide_pass, hide_pass2;
    private EditText emailEditText, confirmEditText, passwordEditText, mobileEditText, fNameEditText, otpEditText;
    private LinearLayout signupTextView, email_layout, mobile_layout, passwordLayout1, passwordLayout2, otpLayout2;
    private Activity mActivity;
    private RelativeLayout sideMenuParentView;
    private CallbackManager callbackManager;
    private TextView googlePlusButton1, facebook_button1, app_name_text, sendOtpBtn;
    private GoogleApiClient mGoogleApiClient;
    private GoogleSignInOptions gso;
    private String singup_via = "mobile";
    private ImageView hide_image, hide_image2, closeImaheView;
    private Dialog otpDialog, confirmationDialog;
    private LoginButton loginButton;
    /**
     * Filled from the GenerateRegistrationOtp response and sent unchanged with User.Register, so
     * it stays an empty string until an OTP has been requested in this instance.
     */
    private String otp_id = "";
    private AppDatabase appDatabase;
    private Global global;
    /**
     * Extra received on entry and passed back to SignInActivity on every route back, so the
     * sign-in screen gets the same value it sent; it is null if the launching intent had no such
     * extra.
     */
    private String key = "";
    /**
     * Null means social sign-in cannot start yet; registerWithGoogle and registerWithFacebook then
     * fetch platform settings and retry once this is reloaded.
     */
    private PlatformSettings platformSetting = null;
    private boolean isAlreadrSend = false;
    /**
     * Defaults to phone; the social flows overwrite it before fetching settings so the
     * EffectivePlatformSettings branch in OnPostExecute knows whether to restart Google, Facebook
     * or nothing.
     */
    private String registerWith = "phone";
    private AccountDbHelper accountDbHelper;

    /**
     * The Facebook SDK is initialized before setContentView inflates the layout, which contains
     * the Facebook LoginButton; assignIds must run before the callback registration because it is
     * what finds loginButton.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //to initialize Facebook SDK.
        FacebookSdk.sdkInitialize(getApplicationContext());

        setContentView(R.layout.activity_signup);
        mActivity = SignupActivity.this;
        accountDbHelper=new AccountDbHelper(mActivity);
        AppCommonFunctions.setStatusBarColor(mActivity);
        assignIds();
        // The same callbackManager later receives every non-Google activity result in
        // onActivityResult, which is how the Facebook login outcome reaches the callback below.
        callbackManager = CallbackManager.Factory.create();

        // Callback registration
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // On success the access token is passed to FbupdateUI, which reads the profile and
                // then sends the token to the backend's Facebook.Login operation.
                AccessToken accessToken = loginResult.getAccessToken();
                FbupdateUI(accessToken);
            }

            @Override
            public void onCancel() {
                Toast.makeText(mActivity, "Facebook login cancelled", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException exception) {
                // Concatenating with an empty string means a null exception message is shown as
                // the text null instead of throwing.
                Toast.makeText(mActivity, "" + exception.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //assign ids
    private void assignIds() {
        // Opens the local database that the EffectivePlatformSettings response later writes the
        // fetched settings into.
        appDatabase = new AppDatabase(mActivity);
        key = getIntent().getStringExtra("key");
        // The cast requires the application class to be Global; it is the source of the shared
        // Google client in onResume.
        global = (Global) getApplicationContext();
        otpEditText = findViewById(R.id.otpEditText);
        sendOtpBtn = findViewById(R.id.sendOtpBtn);
        passwordLayout1 = findViewById(R.id.passwordLayout1);
        passwordLayout2 = findViewById(R.id.passwordLayout2);
        otpLayout2 = findViewById(R.id.otpLayout2);
        drawer = findViewById(R.id.drawer_layout);
        emailEditText = findViewById(R.id.emailEditText);
        fNameEditText = findViewById(R.id.fNameEditText);
        facebook_button = findViewById(R.id.facebook_button);
        googlePlusButton = findViewById(R.id.googlePlusButton);
        back_btn = findViewById(R.id.back_btn);
        proceed_btn = findViewById(R.id.proceed_btn);
        googlePlusButton1 = findViewById(R.id.googlePlusButton1);
        loginButton = findViewById(R.id.loginButton);
        facebook_button1 = findViewById(R.id.facebook_button1);
        app_name_text = findViewById(R.id.app_name_text);
        passwordEditText = findViewById(R.id.passwordEditText);
        confirmEditText = findViewById(R.id.confirmPasswordEditText);
        signInButton = findViewById(R.id.signInButton);
        hide_pass = findViewById(R.id.hide_pass);
        hide_pass2 = findViewById(R.id.hide_pass2);
        sideMenuParentView = findViewById(R.id.sideMenuParentView);
        mobile_layout = findViewById(R.id.mobile_layout);
        email_layout = findViewById(R.id.email_layout);
        signupTextView = findViewById(R.id.signupTextView);
        mobileEditText = findViewById(R.id.mobileEditText);

        hide_image = findViewById(R.id.hide_image);
        hide_image2 = findViewById(R.id.hide_image2);

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().requestServerAuthCode(AppConstants.GoogleClientId, false)
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient
                .Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        try {
            // A JSONException here is shown as a toast and leaves platformSetting null, which
            // makes the social buttons fetch settings from the server before they work.
            platformSetting = CartHelper.getPlatformSetting(mActivity);

            // With ShowStoreDetailOnStartup the fixed app name wins; otherwise the site name comes
            // from the stored settings, and if both fail the layout's own text stays.
            if (AppConstants.ShowStoreDetailOnStartup) {
                app_name_text.setText(AppConstants.AppName);
            } else if (platformSetting != null) {
                app_name_text.setText(platformSetting.getDerived_settings().getSite_name());
            }
        } catch (JSONException e) {
            CommonFunctions.showToast(mActivity, "" + e.getMessage());
        }

        facebook_button.setOnClickListener(this);
        facebook_button1.setOnClickListener(this);
        googlePlusButton1.setOnClickListener(this);
        googlePlusButton.setOnClickListener(this);
        proceed_btn.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        signupTextView.setOnClickListener(this);
        hide_pass.setOnClickListener(this);
        hide_pass2.setOnClickListener(this);
        sendOtpBtn.setOnClickListener(this);

        // The same flag decides in registerWithOTP whether password fields are validated and sent,
        // so hiding the fields here and that branch must stay in step.
        if (AppConstants.PasswordEnabled) {

            passwordLayout1.setVisibility(View.VISIBLE);
            passwordLayout2.setVisibility(View.VISIBLE);

        } else {
            passwordLayout1.setVisibility(View.GONE);
            passwordLayout2.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the side menu from the static drawer and static Google client; onResume makes the
     * same call directly.
     */
    public void callSideMenu()
    {
        CartHelper.setSideMenuItemsNew(mActivity,drawer,googleApiClient,sideMenuParentView);
    }

    public static boolean isValidEmail(String target) {
        if (target == null)
            return false;
        else
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();

    }

    /**
     * Back leads to SignInActivity with the same key, whatever screen launched this one, and this
     * activity is finished before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(mActivity, SignInActivity.class);
        intent.putExtra("key", key);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
        finish();
        super.onBackPressed();
    }

    /**
     * Dispatches by view id; the two Facebook ids and the two Google ids lead to the same flows,
     * so each pair of buttons behaves identically.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.facebook_button1:
                registerWithFacebook();
                break;
            case R.id.facebook_button:
                registerWithFacebook();
                break;

            case R.id.googlePlusButton1:
                registerWithGoogle();

                break;

            case R.id.googlePlusButton:
                registerWithGoogle();
                break;

            // back_btn and signupTextView below both return to SignInActivity carrying key, the
            // same as the system back button.
            case R.id.back_btn:
                Intent intent = new Intent(mActivity, SignInActivity.class);
                intent.putExtra("key", key);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                finish();
                break;

            // Only emptiness and a length of at least ten characters are checked, so 98765 is
            // rejected and 9876543210 is sent; the response stores otp_id for the later
            // registration call.
            case R.id.sendOtpBtn:
                if (mobileEditText.getText().toString().equalsIgnoreCase("")) {
                    CommonFunctions.showToast(mActivity, "Please enter mobile number");
                } else if (mobileEditText.getText().toString().length() < 10) {
                    CommonFunctions.showToast(mActivity, "Please enter valid mobile number");
                } else {
                    if (CommonFunctions.isNetWorking(mActivity)) {

                        // baseParams holds the common request fields from CartHelper, while
                        // parameters carries only this operation's own fields.
                        Hashtable<String, String> baseParams = CartHelper.getDefaultParameters(mActivity);
                        Hashtable<String, String> parameters = new Hashtable<>();
                        parameters.put("user_phone_number", mobileEditText.getText().toString());
                        // This path string is also the key OnPostExecute matches to find the OTP
                        // branch, so the two must change together.
                        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(parameters, baseParams, "/mart/api/execute?op=User.GenerateRegistrationOtp", AppConstants.AppBaseURL, SignupActivity.this);
                        commonAsyncTask.execute();
                    } else {
                        CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
                    }
                }
                break;
            case R.id.proceed_btn:
                registerWithOTP();
                break;

            case R.id.signupTextView:
                Intent intent_signup = new Intent(mActivity, SignInActivity.class);
                intent_signup.putExtra("key", key);
                startActivity(intent_signup);
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                finish();
                break;

            // The current state is read from the icon: if the ImageView background has the same
            // ConstantState as n_unhide, the text is hidden, so it is revealed and the icon
            // switched to n_hide, and the reverse otherwise; an empty field leaves both unchanged.
            case R.id.hide_pass:
                if (!passwordEditText.getText().toString().equalsIgnoreCase("")) {
                    Drawable.ConstantState current = hide_image.getBackground().getConstantState();
                    Drawable.ConstantState password = getResources().getDrawable(R.mipmap.n_unhide).getConstantState();

                    if (current.equals(password)) {
                        passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                        hide_image.setBackgroundResource(R.mipmap.n_hide);
                        // Resetting the input type can move the cursor, so it is put back at the
                        // end of the typed text.
                        passwordEditText.setSelection(passwordEditText.length());

                    } else {
                        passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        hide_image.setBackgroundResource(R.mipmap.n_unhide);
                        passwordEditText.setSelection(passwordEditText.length());
                    }
                }


                break;
            // Same icon-based toggle as above, applied to the confirm password field and its own
            // icon.
            case R.id.hide_pass2:
                if (!confirmEditText.getText().toString().equalsIgnoreCase("")) {
                    Drawable.ConstantState current = hide_image2.getBackground().getConstantState();
                    Drawable.ConstantState password = getResources().getDrawable(R.mipmap.n_unhide).getConstantState();

                    if (current.equals(password)) {
                        confirmEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                        hide_image2.setBackgroundResource(R.mipmap.n_hide);
                        confirmEditText.setSelection(confirmEditText.length());
                    } else {
                        confirmEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        hide_image2.setBackgroundResource(R.mipmap.n_unhide);
                        confirmEditText.setSelection(confirmEditText.length());
                    }
                }
                break;
        }
    }

    /**
     * Checks run in a fixed order and the first failure shows its toast and stops; only when all
     * pass and the network is up is User.Register sent, carrying the otp_id from the earlier OTP
     * response.
     */
    private void registerWithOTP() {

        if (AppConstants.PasswordEnabled) {

            if (fNameEditText.getText().toString().equalsIgnoreCase("")) {
                CommonFunctions.showToast(mActivity, "Please enter name");
            } else if (mobileEditText.getText().toString().equalsIgnoreCase("")) {
                CommonFunctions.showToast(mActivity, "Please enter mobile number");
            } else if (mobileEditText.getText().toString().length() < 10) {
                CommonFunctions.showToast(mActivity, "Please enter valid mobile number");
            } else if (TextUtils.isEmpty(emailEditText.getText().toString())) {
                CommonFunctions.showToast(mActivity, "Please enter email");
            } else if (TextUtils.isEmpty(passwordEditText.getText().toString())) {
                CommonFunctions.showToast(mActivity, "Please enter password");
            } else if (TextUtils.isEmpty(confirmEditText.getText().toString())) {
                CommonFunctions.showToast(mActivity, "Please enter confirm password");
            } else if (!passwordEditText.getText().toString().equals(confirmEditText.getText().toString())) {
                CommonFunctions.showToast(mActivity, "Password and Confirm Password fields should be same");
            } else if (otpEditText.getText().toString().equalsIgnoreCase("")) {
                CommonFunctions.showToast(mActivity, "Please enter OTP");
            } else {
                if (CommonFunctions.isNetWorking(mActivity)) {

                    Hashtable<String, String> baseParams = CartHelper.getDefaultParameters(mActivity);
                    Hashtable<String, String> parameters = new Hashtable<>();
                    // split with limit 2 cuts at the first space only: First Middle Last gives
                    // first name First and last name Middle Last, a single word gives an empty
                    // last name, and a leading space gives an empty first name.
                    if (fNameEditText.getText().toString().contains(" ")) {
                        String[] splited = fNameEditText.getText().toString().split(" ", 2);
                        parameters.put("user_first_name", splited[0]);
                        parameters.put("user_last_name", splited[1]);
                    } else {
                        parameters.put("user_first_name", fNameEditText.getText().toString());
                        parameters.put("user_last_name", "");
                    }
                    // The earlier equality check guarantees this equals the password field.
                    parameters.put("password", confirmEditText.getText().toString());
                    parameters.put("otp_id", otp_id);
                    parameters.put("otp", otpEditText.getText().toString());
                    parameters.put("email", emailEditText.getText().toString());
                    parameters.put("user_phone_number", mobileEditText.getText().toString());
                    CommonAsyncTask commonAsyncTask = new CommonAsyncTask(parameters, baseParams, "/mart/api/execute?op=User.Register", AppConstants.AppBaseURL, SignupActivity.this);
                    commonAsyncTask.execute();
                } else {
                    CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
                }
            }
        } else {

            if (fNameEditText.getText().toString().equalsIgnoreCase("")) {
                CommonFunctions.showToast(mActivity, "Please enter name");
            } else if (mobileEditText.getText().toString().equalsIgnoreCase("")) {
                CommonFunctions.showToast(mActivity, "Please enter mobile number");
            } else if (mobileEditText.getText().toString().length() < 10) {
                CommonFunctions.showToast(mActivity, "Please enter valid mobile number");
            } else if (TextUtils.isEmpty(emailEditText.getText().toString())) {
                CommonFunctions.showToast(mActivity, "Please enter email");
            } else if (otpEditText.getText().toString().equalsIgnoreCase("")) {
                CommonFunctions.showToast(mActivity, "Please enter OTP");
            } else {
                if (CommonFunctions.isNetWorking(mActivity)) {

                    Hashtable<String, String> baseParams = CartHelper.getDefaultParameters(mActivity);
                    Hashtable<String, String> parameters = new Hashtable<>();
                    if (fNameEditText.getText().toString().contains(" ")) {
                        String[] splited = fNameEditText.getText().toString().split(" ", 2);
                        parameters.put("user_first_name", splited[0]);
                        parameters.put("user_last_name", splited[1]);
                    } else {
                        parameters.put("user_first_name", fNameEditText.getText().toString());
                        parameters.put("user_last_name", "");
                    }
                    parameters.put("email", emailEditText.getText().toString());
                    // No password is entered in this mode, so the password parameter is filled
                    // from CommonFunctions.randomString(8).
                    parameters.put("password", CommonFunctions.randomString(8));
                    parameters.put("otp_id", otp_id);
                    parameters.put("otp", otpEditText.getText().toString());
                    parameters.put("user_phone_number", mobileEditText.getText().toString());
                    CommonAsyncTask commonAsyncTask = new CommonAsyncTask(parameters, baseParams, "/mart/api/execute?op=User.Register", AppConstants.AppBaseURL, SignupActivity.this);
                    commonAsyncTask.execute();
                } else {
                    CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
                }
            }
        }

    }

    /**
     * registerWith is set first so that, when settings are missing, the EffectivePlatformSettings
     * response calls this method again after reloading platformSetting.
     */
    private void registerWithGoogle() {
        registerWith = "google";
        if (platformSetting == null) {
            if (CommonFunctions.isNetWorking(mActivity)) {
                Hashtable<String, String> baseParams = CartHelper.getDefaultParameters(mActivity);
                // Null parameters: this request sends only the common base fields.
                CommonAsyncTask commonAsyncTask = new CommonAsyncTask(null, baseParams, "/mart/api/execute?op=App.EffectivePlatformSettings", AppConstants.AppBaseURL, SignupActivity.this);
                commonAsyncTask.execute();

            } else {
                CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
            }

        } else {
            if (Util.isNetWorking(mActivity)) {
                // A connected client is signed out first so the sign-in intent asks for an account
                // again; the empty callback ignores the sign-out status.
                if (mGoogleApiClient.isConnected())
                    Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                            new ResultCallback<Status>() {
                                @Override
                                public void onResult(@NonNull Status status) {
                                }
                            });
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                // The outcome returns through onActivityResult, which recognises RC_SIGN_IN and
                // passes it to handleSignInResult.
                startActivityForResult(signInIntent, RC_SIGN_IN);
            } else {
                Toast.makeText(mActivity, "Please check inernet connection", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Same two-step pattern as Google: fetch settings if missing and resume through registerWith,
     * otherwise click the layout's LoginButton, whose result reaches the callback registered in
     * onCreate.
     */
    private void registerWithFacebook() {
        registerWith = "facebook";
        if (platformSetting == null) {
            if (CommonFunctions.isNetWorking(mActivity)) {
                Hashtable<String, String> baseParams = CartHelper.getDefaultParameters(mActivity);
                CommonAsyncTask commonAsyncTask = new CommonAsyncTask(null, baseParams, "/mart/api/execute?op=App.EffectivePlatformSettings", AppConstants.AppBaseURL, SignupActivity.this);
                commonAsyncTask.execute();
            } else {
                CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
            }

        } else {
            if (CommonFunctions.isNetWorking(mActivity)) {
                loginButton.performClick();
            } else {
                Toast.makeText(mActivity, "" + getString(R.string.internet_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Asks the Graph API for the signed-in profile and, in the completion callback, requires an
     * email before saving the names through Util and sending the token to Facebook.Login.
     */
    private void FbupdateUI(final AccessToken accessToken) {

        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                Log.i("LoginActivity", response.toString());

                // Get facebook data from login
                Bundle bFacebookData = object == null ? null : getFacebookData(object);
                // A null profile object or a parse failure in getFacebookData both end here with a
                // retry message and no backend call.
                if (bFacebookData == null) {
                    CommonFunctions.showToast(mActivity, "Could not read your facebook profile, please try again.");
                    return;
                }
                String fistName = bFacebookData.getString("first_name");
                String lastName = bFacebookData.getString("last_name");

                if (!CommonFunctions.isNullValue(bFacebookData.getString("email"))) {

                    // Names are saved only when a first name came back; setter failures are only
                    // printed, so the login request below still goes out.
                    if (fistName != null) {

                        try {
                            Util.setFirstName(mActivity, fistName);
                            Util.setLastName(mActivity, lastName);
                            Util.setUserName(mActivity, fistName + " " + lastName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    Hashtable<String, String> baseParams = CartHelper.getDefaultParameters(mActivity);
                    Hashtable<String, String> parameters = new Hashtable<>();
                    parameters.put("access_token", accessToken.getToken().toString());
                    CommonAsyncTask commonAsyncTask = new CommonAsyncTask(parameters, baseParams, "/mart/api/execute?op=Facebook.Login", AppConstants.AppBaseURL, SignupActivity.this);
                    commonAsyncTask.execute();

                } else {
                    CommonFunctions.showToast(mActivity, "Your facebook account does not have associate email, please use an account with email to login with facebook.");
                }
            }
        });
        // Restricts the Graph response to these fields, which are the keys getFacebookData reads.
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id, first_name, last_name, email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * The id is required: without it getString throws and null is returned. Names and email are
     * added only when present, so missing ones read back as null from the Bundle; a malformed
     * picture URL also gives null.
     */
    private Bundle getFacebookData(JSONObject object) {
        try {
            Bundle bundle = new Bundle();
            String id = object.getString("id");

            try {
                URL profile_pic = new URL(
                        "https://graph.facebook.com/" + id + "/picture?width=200&height=150");
                Log.i("profile_pic", profile_pic + "");
                bundle.putString("profile_pic", profile_pic.toString());
                bundle.putString("idFacebook", id);
                if (object.has("first_name"))
                    bundle.putString("first_name", object.getString("first_name"));
                if (object.has("last_name"))
                    bundle.putString("last_name", object.getString("last_name"));
                if (object.has("email"))
                    bundle.putString("email", object.getString("email"));

                return bundle;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            }
        } catch (JSONException e) {
            Log.d("Exceptions", "Error parsing JSON");
        }
        return null;
    }

    /**
     * Ends the analytics session started by activateApp in onResume, and releases the static
     * Google client if one is set; mGoogleApiClient is released separately in onStop.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Call the 'deactivateApp' method to log an app event for use in analytics and advertising
        // reporting.  Do so in the onPause methods of the primary Activities that an app may be
        // launched into.
        AppEventsLogger.deactivateApp(this);
        if (googleApiClient != null) {
            googleApiClient.stopAutoManage(SignupActivity.this);
            googleApiClient.disconnect();
        }
    }

    /**
     * Starts the analytics session, refreshes the cached user and swaps a disconnected static
     * Google client for the one held by Global; the side menu is rebuilt even if the user lookup
     * threw.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            AppEventsLogger.activateApp(this);
            currentUser = CartHelper.getCurrentUser(mActivity);
            if (googleApiClient != null && !googleApiClient.isConnected()) {
                Global global = ((Global) getApplication());
                googleApiClient = global.getGoogleApiClient(this, SignupActivity.this);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CartHelper.setSideMenuItemsNew(mActivity, drawer, googleApiClient, sideMenuParentView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only logs; the method exists because enableAutoManage registers this activity as the failure
     * listener.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d("Failed", "onConnectionFailed:" + connectionResult);
    }

    /**
     * Connects the sign-in client each time the screen starts; onStop disconnects it, so sign-out
     * calls only run while the screen is visible.
     */
    @Override
    protected void onStart() {
        mGoogleApiClient.connect();
        super.onStart();

    }

    @Override
    protected void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }


    /**
     * Gives the async tasks this activity as their context.
     */
    @Override
    public Context getContext() {
        return mActivity;
    }

    /**
     * Shows the shared progress dialog; both OnPostExecute and OnErrorMessage dismiss it, so every
     * request ends with it closed.
     */
    @Override
    public void OnPreExecute() {
        AppCommonFunctions.showDialog(mActivity);
    }

    /**
     * The branch is chosen by the operation path the task was created with; a path matching no
     * branch is ignored after the dialog closes, and each branch turns any exception into a toast
     * of its message.
     */
    @Override
    public void OnPostExecute(String methodName, JSONObject response) {
        AppCommonFunctions.dismissDialog();
        if (methodName.equalsIgnoreCase("/mart/api/execute?op=User.Register")) {
            try {

                boolean
                        userSuccess = response.getString("success").equalsIgnoreCase("true") ? true : false;

                if (userSuccess) {

                    // A successful registration clears the OTP id kept in shared preferences.
                    SharedPrefrencesHelper.setOtpID("", mActivity);
                    try {

                        JSONObject userJsonData = response.getJSONObject("data");

                        JsonParser jsonParser = new JsonParser();

                        User userFromJson = new User();

                        // role_names must exist or getJSONArray throws into the catch; an empty
                        // array becomes null roles, while ["a","b"] becomes a two-element String
                        // array.
                        JSONArray jsonArray = userJsonData.getJSONArray("role_names");

                        if (jsonArray != null && !userJsonData.getString("role_names").equalsIgnoreCase("[]")) {
                            String[] list = new String[jsonArray.length()];

                            for (int i = 0; i < jsonArray.length(); i++) {

                                list[i] = jsonArray.optString(i);
                            }

                            userFromJson.setRole_names(list);

                        } else {

                            userFromJson.setRole_names(null);
                        }

                        userFromJson.setUser_id(userJsonData.getString("user_id"));
                        userFromJson.setUsername(userJsonData.getString("username"));
                        // optString makes a missing token an empty string here, whereas the Google
                        // and Facebook branches use getString and fail on a missing token.
                        userFromJson.setToken(userJsonData.optString("token"));
                        userFromJson.setUser_first_name(userJsonData.getString("user_first_name"));
                        userFromJson.setUser_last_name(userJsonData.getString("user_last_name"));
                        userFromJson.setEmail(userJsonData.getString("email"));
                        userFromJson.setImage_url(userJsonData.getString("image_url"));
                        userFromJson.setField_phone_number(userJsonData.getString("field_phone_number"));
                        // save user data
                        CartHelper.setCurrentUser(userFromJson, mActivity);

                        //redirect to next Screen
                        redirectToNextScreen();
                    } catch (Exception ex) {
                        CommonFunctions.showToast(mActivity, "" + ex.getMessage());
                    }

                } else {

                    // Without a message the data field is expected to be a JSON array of error
                    // texts and only the first is shown, so ["E1","E2"] shows E1; a missing data
                    // field lands in the outer catch.
                    boolean isMessage = response.has("message");
                    if (isMessage) {
                        String message = response.getString("message");
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                    } else {
                        String errorsObject = response.getString("data");
                        JSONArray jsonArray = new JSONArray(errorsObject);
                        String verificationMessage = jsonArray.getString(0);

                        Toast.makeText(mActivity, verificationMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        }
        else if (methodName.equalsIgnoreCase("/mart/api/execute?op=Google.Login")) {
            try {
                // Same parsing as the registration branch, but a missing token throws and shows
                // the exception text instead of saving a user.
                boolean userSuccess = response.getString("success").equalsIgnoreCase("true") ? true : false;
                if (userSuccess) {

                    JSONObject userJsonData = response.getJSONObject("data");
                    User userFromJson = new User();

                    JSONArray jsonArray = userJsonData.getJSONArray("role_names");

                    if (jsonArray != null && !userJsonData.getString("role_names").equalsIgnoreCase("[]")) {
                        String[] list = new String[jsonArray.length()];

                        for (int i = 0; i < jsonArray.length(); i++) {

                            list[i] = jsonArray.optString(i);
                        }

                        userFromJson.setRole_names(list);

                    } else {

                        userFromJson.setRole_names(null);
                    }


                    userFromJson.setUser_id(userJsonData.getString("user_id"));
                    userFromJson.setUsername(userJsonData.getString("username"));
                    userFromJson.setToken(userJsonData.getString("token"));
                    userFromJson.setUser_first_name(userJsonData.getString("user_first_name"));
                    userFromJson.setUser_last_name(userJsonData.getString("user_last_name"));
                    userFromJson.setEmail(userJsonData.getString("email"));
                    userFromJson.setImage_url(userJsonData.getString("image_url"));
                    userFromJson.setField_phone_number(userJsonData.getString("field_phone_number"));
                    // save user data
                    CartHelper.setCurrentUser(userFromJson, mActivity);

                    //redirect to next Screen
                    redirectToNextScreen();

                } else {
                    if (response.has("message")) {
                        String message = response.getString("message");
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

                    } else {

                        Toast.makeText(this, "An error occurred, please try later.", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        }
        else if (methodName.equalsIgnoreCase("/mart/api/execute?op=Facebook.Login")) {
            try {

                boolean userSuccess = response.getString("success").equalsIgnoreCase("true") ? true : false;
                if (userSuccess) {

                    JSONObject userJsonData = response.getJSONObject("data");

                    String addressFirstName = userJsonData.getString("user_first_name");
                    String AddressMobile = userJsonData.getString("field_phone_number");

                    // Facebook logins also store the first name and phone number through Util as
                    // address defaults before the user is built.
                    Util.setUserNameAddress(mActivity, addressFirstName);
                    Util.setMobile(mActivity, AddressMobile);

                    User userFromJson = new User();

                    JSONArray jsonArray = userJsonData.getJSONArray("role_names");

                    if (jsonArray != null && !userJsonData.getString("role_names").equalsIgnoreCase("[]")) {
                        String[] list = new String[jsonArray.length()];

                        for (int i = 0; i < jsonArray.length(); i++) {

                            list[i] = jsonArray.optString(i);
                        }

                        userFromJson.setRole_names(list);

                    } else {

                        userFromJson.setRole_names(null);
                    }

                    userFromJson.setUser_id(userJsonData.getString("user_id"));
                    userFromJson.setUsername(userJsonData.getString("username"));
                    userFromJson.setToken(userJsonData.getString("token"));
                    userFromJson.setUser_first_name(userJsonData.getString("user_first_name"));
                    userFromJson.setUser_last_name(userJsonData.getString("user_last_name"));
                    userFromJson.setEmail(userJsonData.getString("email"));
                    userFromJson.setImage_url(userJsonData.getString("image_url"));
                    userFromJson.setField_phone_number(userJsonData.getString("field_phone_number"));
                    // save user data
                    CartHelper.setCurrentUser(userFromJson, mActivity);

                   redirectToNextScreen();

                } else {
                    // A rejected Facebook login also ends the SDK session, so the next attempt
                    // starts from a fresh Facebook login.
                    LoginManager.getInstance().logOut();
                    if (response.has("message")) {
                        String message = response.getString("message");
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

                    } else {

                        Toast.makeText(this, "An error occurred, please try later.", Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        }
        else if (methodName.equalsIgnoreCase("/mart/api/execute?op=User.GenerateRegistrationOtp")) {
            try {
                boolean userSuccess = response.getString("success").equalsIgnoreCase("true") ? true : false;
                if (userSuccess) {
                    JSONObject jsonObject = response.getJSONObject("data");
                    // Kept only in this field, not in preferences, so a recreated activity needs a
                    // new OTP request before registering.
                    otp_id = jsonObject.getString("otp_id");
                    CommonFunctions.showToast(mActivity, "An OTP has been sent to your mobile number, please enter the same above to complete registration");
                } else {
                    if (response.has("message")) {
                        String message = response.getString("message");
                        CommonFunctions.showToast(mActivity, "" + message);

                    } else {

                        CommonFunctions.showToast(mActivity, "An error occurred, please try later.");
                    }
                }
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        }
        else if (methodName.equalsIgnoreCase("/mart/api/execute?op=App.EffectivePlatformSettings")) {

            try {
                // getBoolean accepts a JSON boolean or the strings true and false, unlike the
                // other branches that compare text.
                if (response.getBoolean("success")) {
                    JSONObject jsonObject = response.getJSONObject("data");
                    Gson gson = new Gson();
                    PlatformSettings platformSettings = gson.fromJson(jsonObject.toString(), PlatformSettings.class);
                    DerivedSettings derivedSettings = platformSettings.getDerived_settings();


                    // Symbols INR, Rs and Rs. in any letter case become the rupee sign; otherwise
                    // a payment currency code of exactly USD becomes a dollar sign with a trailing
                    // space, and any other symbol is kept.
                    if (derivedSettings.getCurrency_symbol().equalsIgnoreCase("INR") ||
                            derivedSettings.getCurrency_symbol().equalsIgnoreCase("Rs") ||
                            derivedSettings.getCurrency_symbol().equalsIgnoreCase("Rs.")) {

                        derivedSettings.setCurrency_symbol("₹");
                        platformSettings.setDerived_settings(derivedSettings);
                    } else {
                        if ("USD".equals(platformSettings.getPayment_settings().getCurrency_code())) {
                            derivedSettings.setCurrency_symbol("$ ");
                            platformSettings.setDerived_settings(derivedSettings);
                        }
                    }

                    DbModel dbModel = new DbModel();
                    dbModel.setItemKey("PlatformSettings");
                    dbModel.setItemValue(gson.toJson(platformSettings));

                    // Update-by-key is chosen whenever the database holds any row; a new row is
                    // inserted only when it is empty.
                    if (appDatabase.getAllValueInDb().size() > 0) {
                        appDatabase.updateByKey(dbModel, "PlatformSettings");
                    } else {
                        appDatabase.addValueInDb(dbModel);
                    }

                    // After the settings are stored and applied, platformSetting is reloaded so
                    // the retried social flow below finds it non-null and proceeds to sign-in.
                    AppConstants.initializeWithPlatformSettings(mActivity, platformSettings);

                    platformSetting = CartHelper.getPlatformSetting(mActivity);
                    // phone matches neither branch, so a settings response in the OTP flow
                    // triggers nothing further.
                    if (registerWith.equalsIgnoreCase("google")) {
                        registerWithGoogle();
                    } else if (registerWith.equalsIgnoreCase("facebook")) {
                        registerWithFacebook();
                    }


                } else {

                    if (response.has("message")) {
                        CommonFunctions.showToast(mActivity, "" + response.getString("message"));
                    } else {
                        CommonFunctions.showToast(mActivity, "Please restart app again.");
                    }
                }
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        }

    }

    /**
     * Closes the dialog and shows the error; when the Google client is connected it also signs out
     * and, once that finishes, ends the Facebook session and clears the stored user id, email and
     * name.
     */
    @Override
    public void OnErrorMessage(String errorMessage) {
        AppCommonFunctions.dismissDialog();


        Toast.makeText(mActivity, "" + errorMessage, Toast.LENGTH_SHORT).show();

        if (mGoogleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(@NonNull Status status) {

                            try {
                                LoginManager.getInstance().logOut();
                                Util.setUserId(mActivity, null);
                                Util.setUserEMail(mActivity, null);
                                Util.setUserName(mActivity, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
        }
    }

    /**
     * The app-name test comes first, then the MYORDER, MYPROFILE and MYADDRESS flags in that
     * order, and the final branch repeats the first one's cart logic: with a saved user, a
     * non-empty cart and IS_ACCOUNT_SWITCH set the user is asked to confirm clearing the cart;
     * every other case goes to redirectScreen.
     */
    private void redirectToNextScreen() throws JSONException {

        // Compared case-insensitively with the app name from CartHelper.
        if(CartHelper.getAppName(mActivity).equalsIgnoreCase("Example Shop")){
            Cart cart = CartHelper.getCurrentCart(mActivity);

            currentUser = CartHelper.getCurrentUser(mActivity);

            if (currentUser != null) {
                if (isCartNotEmpty()) {
                    //show alert dialog to continue with next step.
                    if(ApplicationConstants.IS_ACCOUNT_SWITCH)
                    {
                        showConfirmationDialog("address","Are you sure want to clear your "+CartHelper.applyCartLabel("@CartLabel",mActivity));
                    }else
                    {
                        redirectScreen(cart);
                    }
                } else {
                    redirectScreen(cart);
                }
            }
            else
            {
                redirectScreen(cart);
            }
        }else if (ApplicationConstants.MYORDER){
            ApplicationConstants.MYORDER = true;
            Intent intent = new Intent(mActivity, ContainerScreen.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right,
                    R.anim.slide_left);
            finish();
        }else if (ApplicationConstants.MYPROFILE){
            Intent intent = new Intent(mActivity, ContainerScreen.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right,
                    R.anim.slide_left);
            finish();
        }

        else if(ApplicationConstants.MYADDRESS){
            Intent intent = new Intent(mActivity, LocationSelectionScreen.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right,
                    R.anim.slide_left);
            finish();
        }

        else{
            Cart cart = CartHelper.getCurrentCart(mActivity);

            currentUser = CartHelper.getCurrentUser(mActivity);

            if (currentUser != null) {
                if (isCartNotEmpty()) {
                    //show alert dialog to continue with next step.
                    if(ApplicationConstants.IS_ACCOUNT_SWITCH)
                    {
                        showConfirmationDialog("address","Are you sure want to clear your "+CartHelper.applyCartLabel("@CartLabel",mActivity));
                    }else
                    {
                        redirectScreen(cart);
                    }
                } else {
                    redirectScreen(cart);
                }
            }
            else
            {
                redirectScreen(cart);
            }
        }

    }

    /**
     * The dialog cannot be cancelled; No only dismisses it and leaves the user here, while Yes
     * with the address key clears IS_ACCOUNT_SWITCH and moves to the address flow.
     */
    private void showConfirmationDialog(String key,String message) {
        confirmationDialog = new Dialog(mActivity);
        confirmationDialog.setContentView(R.layout.confirmation_dailog);
        confirmationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        confirmationDialog.setCancelable(false);
        confirmationDialog.show();

        TextView NoTextView = confirmationDialog.findViewById(R.id.NoTextView);
        TextView YesTextView = confirmationDialog.findViewById(R.id.yesTextView);
        TextView textMessage= confirmationDialog.findViewById(R.id.textView15);

        textMessage.setText(message);

        NoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmationDialog.dismiss();
            }
        });


        YesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (key.equalsIgnoreCase("address")) {
                    ApplicationConstants.IS_ACCOUNT_SWITCH=false;
                    redirectToAddressScreen();
                }
            }
        });
    }

    /**
     * Clears the cart's order details and saves the cart before opening location selection; either
     * exception is only printed, leaving the user on this screen.
     */
    private void redirectToAddressScreen() {
        try {
            Cart cart = CartHelper.getCurrentCart(mActivity);
            cart.setOrder_details(null);
            CartHelper.setCurrentCart(cart, mActivity);
            Intent intent = new Intent(mActivity, LocationSelectionScreen.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right,
                    R.anim.slide_left);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Without search params the user goes home. With search params and cart items the order's
     * delivery mode picks the delivery-address or pickup screen. Otherwise, as for a null cart,
     * StoreSearch home goes to ContainerScreen and ShowStoreDetailOnStartup opens MenuScreen
     * without finishing this activity; if neither holds, nothing is opened.
     */
    private void redirectScreen(Cart cart) throws JSONException {

        if (cart != null) {
            SearchParams searchParams = cart.getSearch_params();


            if (searchParams == null) {

                SearchParams orderSearchParams = new SearchParams();
                orderSearchParams.setDelivery_mode(DeliveryMode.Pickup);


                // HOME is set before ContainerScreen starts so that screen can read it.
                ApplicationConstants.HOME = true;
                Intent intent = new Intent(mActivity, ContainerScreen.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right,
                        R.anim.slide_left);
                finish();
            } else {
                if (isCartNotEmpty()) {
                    // isCartNotEmpty returned true only with non-null order details, so this call
                    // cannot hit null; any mode other than Delivery goes to pickup.
                    if (cart.getOrder_details().getDelivery_mode() == DeliveryMode.Delivery) {
                        Intent intent = new Intent(mActivity, DeliveryAddressActvity.class).putExtra("key", "plate").putExtra("back_key","");
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_right,
                                R.anim.slide_left);
                        finish();
                    } else {


                        Intent intent = new Intent(mActivity, PickupDetailsActivity.class).putExtra("key", "plate");
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_right,
                                R.anim.slide_left);
                        finish();

                    }
                } else {



                   if(AppConstants.HomeScreen.equalsIgnoreCase("StoreSearch")){
                       ApplicationConstants.HOME = true;
                       Intent intent = new Intent(mActivity, ContainerScreen.class);
                       startActivity(intent);
                       overridePendingTransition(R.anim.slide_right,
                               R.anim.slide_left);
                       finish();
                   }else{
                       if(AppConstants.ShowStoreDetailOnStartup){
                           // The detail-first-call flag is stored before MenuScreen opens so it
                           // can read it.
                           SharedPrefrencesHelper.setIsDetailFirstCall(true, mActivity);
                           Intent intent = new Intent(mActivity, MenuScreen.class);
                           intent.putExtra("key", "exit");
                           mActivity.startActivity(intent);
                           mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                       }
                   }
                }
            }
        }else {



            if(AppConstants.HomeScreen.equalsIgnoreCase("StoreSearch")){
                ApplicationConstants.HOME = true;
                Intent intent = new Intent(mActivity, ContainerScreen.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right,
                        R.anim.slide_left);
                finish();
            }else{
                if(AppConstants.ShowStoreDetailOnStartup){
                    SharedPrefrencesHelper.setIsDetailFirstCall(true, mActivity);
                    Intent intent = new Intent(mActivity, MenuScreen.class);
                    intent.putExtra("key", "exit");
                    mActivity.startActivity(intent);
                    mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                }
            }
        }

    }


    /**
     * Reads the cart again from CartHelper and is true only when the cart, its order details and
     * its items list are all non-null; a present but empty items list still returns true.
     */
    private boolean isCartNotEmpty() throws JSONException {

        Cart cart = CartHelper.getCurrentCart(mActivity);

        if (cart != null) {
            return cart.getOrder_details() != null ? cart.getOrder_details().getItems() != null ? true : false : false;
        } else {
            return false;
        }
    }

    /**
     * RC_SIGN_IN results go to the Google handler; every other request code is passed to
     * callbackManager, which routes the Facebook login outcome to the callback registered in
     * onCreate.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleApiClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else {
            // Pass the activity result to the login button.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * A successful result must carry a non-empty server auth code and an email; the display name
     * is split on spaces, so First Middle Last stores First and Middle as the names and the full
     * text as user name, and the auth code is then sent to Google.Login.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            // Signed in successfully
            GoogleSignInAccount acct = result.getSignInAccount();
            String token = acct.getServerAuthCode();

            if (token == null || token.isEmpty()) {
                Toast.makeText(mActivity, "Error: Your Google account did not return an appropriate response for authentcation. Please use other login methods available on this screen.", Toast.LENGTH_LONG).show();

                // Records the whole sign-in result as JSON in the Firebase crash log when the auth
                // code is missing.
                FirebaseCrash.log("Google response without auth code: " + new Gson().toJson(result));

                return;
            }

            if(!CommonFunctions.isNullValue(acct.getEmail()))
            {


                String fullName = acct.getDisplayName();


                if (fullName != null) {

                    try {
                        String[] parts = fullName.split(" ");
                        Util.setFirstName(mActivity, parts[0].toString());
                        if (parts.length > 1 && parts[1] != null) {
                            Util.setLastName(mActivity, parts[1].toString());

                        }
                        Util.setUserName(mActivity, fullName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                Hashtable<String, String> baseParams = CartHelper.getDefaultParameters(mActivity);
                Hashtable<String, String> parameters = new Hashtable<>();
                parameters.put("auth_code", token);

                CommonAsyncTask commonAsyncTask = new CommonAsyncTask(parameters, baseParams, "/mart/api/execute?op=Google.Login", AppConstants.AppBaseURL, SignupActivity.this);
                commonAsyncTask.execute();

            }else {
                CommonFunctions.showToast(mActivity,"Your google account does not have associate email, please use an account with email to login with google.");

            }



        } else {
            // The toast appends the status code and status message of the failed or cancelled
            // result.
            CommonFunctions.showToast(mActivity, "Google Login Cancelled." + result.getStatus().getStatusCode()+" "+result.getStatus().getStatusMessage());
        }
    }


    /**
     * Returns null: no fragment hosts these async callbacks.
     */
    @Override
    public Fragment getFragment() {
        return null;
    }
}
