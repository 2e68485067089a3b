/*
 * Runs the sign-in screen for a shopper. The shopper can log in with a username and password, with
 * a one-time code sent to their phone, or through Facebook or Google; afterwards the screen routes
 * to the next screen based on the cart and static navigation flags. Each button records the chosen
 * flow in loginWith. When platform settings are not cached yet, the button first requests them,
 * and OnPostExecute stores them and then resumes that flow. Every server call goes through
 * CommonAsyncTask with this activity as the callback. OnPostExecute dispatches on the API tag to
 * build a User, save it as the current user and in the local account table, and then redirect. The
 * key intent extra decides where back presses and some success paths go.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.widget.ShareDialog;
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
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Cart.CartScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Cart.DeliveryAddressActvity;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Cart.PickupDetailsActivity;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.ContainerScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.MenuScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Orders.OrderDetailsActivity;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.LocationSelectionScreen;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.application.Global;
import tech.eltavel.mart.android.app.user.entity.StoresInfo;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;
import tech.eltavel.mart.android.app.user.utils.ApplicationConstants;
import tech.eltavel.mart.android.app.user.utils.Util;

/**
 * Serves as the single click listener for every button on the screen, the callback target for
 * every CommonAsyncTask started here, and the failure listener for the auto-managed Google client.
 */
public class SignInActivity extends AppCompatActivity implements View.OnClickListener, IAsyncTask, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request code passed with the Google sign-in intent, so that onActivityResult can tell the
     * Google result apart from results meant for the Facebook callback manager.
     */
    private final static int RC_SIGN_IN = 9001;
    /**
     * Static, so the side-menu helper can reach the drawer; it is reassigned from the layout each
     * time the activity is created.
     */
    public static DrawerLayout drawer;
    /**
     * Static client that is only refreshed in onResume when it is already non-null and
     * disconnected; it is stopped and disconnected in onPause when set.
     */
    public static GoogleApiClient googleApiClient;
    /**
     * Reloaded from storage in onResume and again inside redirectToNextScreen, right before it is
     * tested against the cart.
     */
    private static User currentUser;
    private EditText emailEditText, passwordEditText;
    private TextView signInButton, app_name_text, forgotTextView, googlePlusButton1, facebook_button1;
    private RelativeLayout googlePlusButton, facebook_button, hide_pass, signupTextView, closeImageView;
    private LoginButton loginButton;
    /**
     * Value of the "key" intent extra, which may be null when the extra is absent. It picks the
     * back destination, is forwarded to the signup screen, and "myOrder" sends a successful login
     * straight to order details.
     */
    private String key = "";
    private Activity mActivity;
    private Global global;
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private ProfileTracker profileTracker;
    private Context context;
    private PlatformSettings platformSettings;
    private RelativeLayout sideMenuParentView;
    /**
     * password_ keeps the last password typed, set by startSignInProcess and read again in the
     * User.Ping branch; email_ keeps the last address submitted in the forgot-password dialog.
     */
    private String email_, password_;
    /**
     * Instance Google client bound to this activity by enableAutoManage. It is connected in
     * onStart and disconnected in onStop, and it is the client actually used for sign-out and the
     * sign-in intent.
     */
    private GoogleApiClient mGoogleApiClient;
    private AccountDbHelper accountDbHelper;
    private ImageView hide_image;
    private AppDatabase appDatabase;
    private GoogleSignInOptions gso;
    /**
     * Gates the reset-password notice; the forgot-password dialog sets it to true right before
     * each reset request.
     */
    private boolean isResendClicked = true;
    private TextView otp_label, sendOtpBtn;
    /**
     * Which login flow to resume after platform settings arrive: "phone", "google" or "facebook".
     * It must be set before the settings request is fired, because OnPostExecute reads it.
     */
    private String loginWith = "phone";
    /**
     * Either "password" or "OTP". It decides whether the sign-in button sends username and
     * password or username, code and otp_id; the DispatchUsernameOtp success path and the
     * sendOtpBtn toggle switch it.
     */
    private String login_type = "password";
    private TextView otpWarringMessageText;
    private Dialog confirmationDialog;
    /**
     * Identifier returned by User.DispatchUsernameOtp and sent back with User.LoginWithOtp so the
     * server can match the typed code; it stays empty until a code has been dispatched.
     */
    private String otp_id = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is initialized before setContentView because the inflated layout
        // contains a Facebook LoginButton.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_signin);
        context = this;
        mActivity = this;
        // Must run before the callback registration below, since it is assignIds that finds
        // loginButton and the other views.
        assignIds();
        callbackManager = CallbackManager.Factory.create();
        // A successful Facebook login hands its access token to FbupdateUI. Cancel and error only
        // show a toast. The results reach this callback through callbackManager, which
        // onActivityResult feeds for every request code other than RC_SIGN_IN.
        loginButton.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        AccessToken accesstoken = loginResult.getAccessToken();
                        FbupdateUI(accesstoken);
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(getApplicationContext(), "Facebook login cancelled", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Toast.makeText(getApplicationContext(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

        // Attaches the click handlers last, after assignIds has looked up every view they use.
        listners();
    }

    private void listners() {
        signInButton.setOnClickListener(this);
        googlePlusButton.setOnClickListener(this);
        signupTextView.setOnClickListener(this);
        googlePlusButton1.setOnClickListener(this);
        facebook_button1.setOnClickListener(this);
        facebook_button.setOnClickListener(this);
        closeImageView.setOnClickListener(this);
        forgotTextView.setOnClickListener(this);
        sendOtpBtn.setOnClickListener(this);
    }

    private void assignIds() {
        // May be null when the extra is missing. Later checks either go through isNullValue or
        // call equalsIgnoreCase on the literal, so a null here does not throw.
        key = getIntent().getStringExtra("key");

        appDatabase = new AppDatabase(mActivity);
        accountDbHelper = new AccountDbHelper(mActivity);
        AppCommonFunctions.setStatusBarColor(this);
        global = (Global) getApplicationContext();
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // If parsing fails, platformSettings stays null; each login button then requests
        // App.EffectivePlatformSettings from the server before signing in.
        try {
            platformSettings = CartHelper.getPlatformSetting(mActivity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        closeImageView = (RelativeLayout) findViewById(R.id.back_btn);
        sideMenuParentView = (RelativeLayout) findViewById(R.id.sideMenuParentView);
        emailEditText = (EditText) findViewById(R.id.emailEditText);
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        signInButton = (TextView) findViewById(R.id.signInButton);
        app_name_text = (TextView) findViewById(R.id.app_name_text);
        googlePlusButton = (RelativeLayout) findViewById(R.id.googlePlusButton);
        facebook_button = (RelativeLayout) findViewById(R.id.facebook_button);

        hide_pass = (RelativeLayout) findViewById(R.id.hide_pass);
        signupTextView = (RelativeLayout) findViewById(R.id.signupTextView);
        forgotTextView = (TextView) findViewById(R.id.forgotTextView);
        googlePlusButton1 = (TextView) findViewById(R.id.googlePlusButton1);
        facebook_button1 = (TextView) findViewById(R.id.facebook_button1);
        loginButton = (LoginButton) findViewById(R.id.loginButton);
        hide_image = (ImageView) findViewById(R.id.hide_image);
        otp_label = (TextView) findViewById(R.id.otp_label);
        sendOtpBtn = (TextView) findViewById(R.id.sendOtpBtn);
        otpWarringMessageText = (TextView) findViewById(R.id.otpWarringMessageText);
        // The title comes from the app constant when store details show at startup, otherwise from
        // the cached site name; when neither applies, the layout text is kept.
        if (AppConstants.ShowStoreDetailOnStartup) {
            app_name_text.setText(AppConstants.AppName);
        } else if (platformSettings != null) {
            app_name_text.setText(platformSettings.getDerived_settings().getSite_name());
        }
        // requestServerAuthCode makes the sign-in result carry a one-time server auth code, which
        // handleSignInResult forwards to Google.Login. The false argument means a refresh token is
        // not forced on each sign-in.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
                .requestServerAuthCode(AppConstants.GoogleClientId, false).build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
        // Clears a validation error on the username field as soon as it holds any text again.
        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    emailEditText.setError(null);
                }
            }
        });
        // The one-time-code toggle is shown only when OTP login is enabled in the app constants.
        if (AppConstants.EnableOTPLogin) {
            sendOtpBtn.setVisibility(View.VISIBLE);
        } else {
            sendOtpBtn.setVisibility(View.GONE);
        }
        // Sets the initial label, hint and warning text for the second field: password wording
        // when passwords are enabled, one-time-code wording otherwise.
        if (AppConstants.PasswordEnabled) {
            passwordEditText.setHint("Please enter password");
            otp_label.setText("Password");
            otpWarringMessageText.setVisibility(View.GONE);
        } else {
            passwordEditText.setHint("Please enter OTP");
            otp_label.setText("OTP");
            otpWarringMessageText.setVisibility(View.VISIBLE);
        }
        // Toggles showing the typed password. The current state is read by comparing the icon's
        // constant state with n_unhide. Nothing happens while the field is empty.
        hide_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!passwordEditText.getText().toString().equalsIgnoreCase("")) {
                    if (hide_image.getBackground().getConstantState()
                            .equals(getResources().getDrawable(R.mipmap.n_unhide).getConstantState())) {
                        passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                        hide_image.setBackgroundResource(R.mipmap.n_hide);
                        // Changing the input type moves the cursor, so it is put back at the end
                        // of the text in both branches.
                        passwordEditText.setSelection(passwordEditText.length());
                    } else {
                        passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        hide_image.setBackgroundResource(R.mipmap.n_unhide);
                        passwordEditText.setSelection(passwordEditText.length());
                    }
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Refreshes the cached current user each time the screen comes back, before the side
            // menu is rebuilt.
            currentUser = CartHelper.getCurrentUser(mActivity);
            // The static client is refreshed only when it was set earlier and has since
            // disconnected. If it was never set, it stays null and the side menu receives null.
            if (googleApiClient != null) {
                if (!googleApiClient.isConnected()) {
                    googleApiClient = ((Global) getApplication()).getGoogleApiClient(this, this);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Rebuilds the side menu on every resume, so it reflects the user loaded just above.
        CartHelper.setSideMenuItemsNew(mActivity, drawer, googleApiClient, sideMenuParentView);
    }

    /**
     * Public hook that lets other code rebuild the side menu with the same arguments onResume
     * uses.
     */
    public void callSideMenu() {
        CartHelper.setSideMenuItemsNew(mActivity, drawer, googleApiClient, sideMenuParentView);
    }

    @Override
    public Context getContext() {
        return context;
    }


    @Override
    public void OnPreExecute() {
        // Shows the progress dialog before each request; both OnPostExecute and OnErrorMessage
        // dismiss it first thing.
        AppCommonFunctions.showDialog(mActivity);
    }

    @Override
    public void OnPostExecute(String apiTag, JSONObject response) {
        AppCommonFunctions.dismissDialog();
        // Reply to the forgot-password request started by getOtpforPassword: success shows the
        // notice, failure shows the server message or a generic one.
        if (apiTag.equalsIgnoreCase("/mart/api/execute?op=User.ResetPassword")) {
            try {
                if (response.getBoolean("success")) {
                    Log.i("Response :", response.toString());
                    if (isResendClicked)
                        showresetPasswordDialog();
                } else {
                    if (response.has("message"))
                        Toast.makeText(SignInActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(SignInActivity.this, "An error occurred, please try later.", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (apiTag.equalsIgnoreCase("/mart/api/execute?op=User.DispatchUsernameOtp")) {
            try {
                if (response.getBoolean("success")) {
                    login_type = "OTP";
                    otp_label.setText("OTP");
                    passwordEditText.setHint("Enter OTP");
                    otpWarringMessageText.setVisibility(View.VISIBLE);
                    // If data or otp_id is missing, the JSONException is caught below and shown as
                    // a toast; the label, hint and login_type changes made above it remain in
                    // effect.
                    otp_id = response.getJSONObject("data").getString("otp_id");
                    sendOtpBtn.setText("Use Password");
                    CommonFunctions.showToast(mActivity, "An OTP has been sent to your mobile number, please enter the same above to login");
                } else {
                    if (response.has("message")) {
                        String message = response.getString("message");
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(mActivity, "An error occurred, please try later.", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        } else if (apiTag.equalsIgnoreCase("/mart/api/execute?op=Google.Login")) {
            try {
                if (response.getString("success").equalsIgnoreCase("true")) {
                    JSONObject jsonObject = response.getJSONObject("data");
                    // The first name and phone are written to preferences through Util before the
                    // User object is built.
                    String setUserNameAddress = jsonObject.getString("user_first_name");
                    String setMobile = jsonObject.getString("field_phone_number");

                    Util.setUserNameAddress(context, setUserNameAddress);
                    Util.setMobile(context, setMobile);

                    User user = new User();
                    // Roles are copied into a String array. An empty array, whose text is "[]",
                    // stores null instead; for example ["customer","admin"] becomes a two-element
                    // array.
                    JSONArray rolesJsonArray = jsonObject.getJSONArray("role_names");
                    String[] roles = null;
                    if (rolesJsonArray != null && !jsonObject.getString("role_names").equalsIgnoreCase("[]")) {
                        roles = new String[rolesJsonArray.length()];
                        for (int i = 0; i < rolesJsonArray.length(); ++i) {
                            roles[i] = rolesJsonArray.optString(i);
                        }
                        user.setRole_names(roles);
                    } else {
                        user.setRole_names(null);
                    }
                    user.setUser_id(jsonObject.getString("user_id"));
                    user.setUsername(jsonObject.getString("username"));
                    user.setToken(jsonObject.getString("token"));
                    user.setUser_first_name(jsonObject.getString("user_first_name"));
                    user.setUser_last_name(jsonObject.getString("user_last_name"));
                    user.setEmail(jsonObject.getString("email"));
                    user.setImage_url(jsonObject.getString("image_url"));
                    user.setField_phone_number(jsonObject.getString("field_phone_number"));
                    // The user becomes the current user first. The local account table then gets
                    // an insert when it is empty; otherwise the row is updated when isUserExist
                    // matches, and added when it does not.
                    CartHelper.setCurrentUser(user, mActivity);

                    if (accountDbHelper.getAllValueInDb().size() > 0) {
                        if (accountDbHelper.isUserExist(user))
                            accountDbHelper.updateByUserID(user);
                        else
                            accountDbHelper.addValueInDb(user);
                    } else {
                        accountDbHelper.addValueInDb(user);
                    }
                    // A "myOrder" key sends the user straight to order details and closes this
                    // screen; every other key goes through redirectToNextScreen.
                    if ("myOrder".equalsIgnoreCase(key)) {
                        startActivity(new Intent(context, OrderDetailsActivity.class));
                        overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                        finish();
                    } else
                        redirectToNextScreen();
                } else {
                    if (response.has("message"))
                        Toast.makeText(SignInActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(SignInActivity.this, "An error occurred, please try later.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                CommonFunctions.showToast(mActivity, "" + ex.getMessage());
            }
        } else if (apiTag.equalsIgnoreCase("/mart/api/execute?op=Facebook.Login")) {
            try {
                if (response.getString("success").equalsIgnoreCase("true")) {
                    JSONObject jsonObject = response.getJSONObject("data");
                    String setUserNameAddress = jsonObject.getString("user_first_name");
                    String setMobile = jsonObject.getString("field_phone_number");

                    Util.setUserNameAddress(context, setUserNameAddress);
                    Util.setMobile(context, setMobile);
                    User user = new User();
                    JSONArray rolesJsonArray = jsonObject.getJSONArray("role_names");
                    String[] roles = null;
                    if (rolesJsonArray != null && !jsonObject.getString("role_names").equalsIgnoreCase("[]")) {
                        roles = new String[rolesJsonArray.length()];
                        for (int i = 0; i < rolesJsonArray.length(); ++i) {
                            roles[i] = rolesJsonArray.optString(i);
                        }
                        user.setRole_names(roles);
                    } else {
                        user.setRole_names(null);
                    }
                    user.setUser_id(jsonObject.getString("user_id"));
                    user.setUsername(jsonObject.getString("username"));
                    user.setToken(jsonObject.getString("token"));
                    user.setUser_first_name(jsonObject.getString("user_first_name"));
                    user.setUser_last_name(jsonObject.getString("user_last_name"));
                    user.setEmail(jsonObject.getString("email"));
                    user.setImage_url(jsonObject.getString("image_url"));
                    user.setField_phone_number(jsonObject.getString("field_phone_number"));
                    CartHelper.setCurrentUser(user, mActivity);

                    if (accountDbHelper.getAllValueInDb().size() > 0) {
                        if (accountDbHelper.isUserExist(user))
                            accountDbHelper.updateByUserID(user);
                        else
                            accountDbHelper.addValueInDb(user);
                    } else {
                        accountDbHelper.addValueInDb(user);
                    }
                    if ("myOrder".equalsIgnoreCase(key)) {
                        startActivity(new Intent(context, OrderDetailsActivity.class));
                        overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                        finish();
                    } else
                        redirectToNextScreen();
                } else {
                    // On a rejected Facebook login, the local Facebook session is ended, so the
                    // SDK is not left logged in while the server refused the user.
                    LoginManager.getInstance().logOut();
                    if (response.has("message"))
                        Toast.makeText(SignInActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(SignInActivity.this, "An error occurred, please try later.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                CommonFunctions.showToast(mActivity, "" + ex.getMessage());
            }
        } else if (apiTag.equalsIgnoreCase("/mart/api/execute?op=User.LoginWithOtp")) {
            try {
                if (response.getString("success").equalsIgnoreCase("true")) {
                    try {
                        JSONObject jsonObject = response.getJSONObject("data");
                        User user = new User();
                        JSONArray rolesJsonArray = jsonObject.getJSONArray("role_names");
                        String[] roles = null;
                        if (rolesJsonArray != null && !jsonObject.getString("role_names").equalsIgnoreCase("[]")) {
                            roles = new String[rolesJsonArray.length()];
                            for (int i = 0; i < rolesJsonArray.length(); ++i) {
                                roles[i] = rolesJsonArray.optString(i);
                            }
                            user.setRole_names(roles);
                        } else {
                            user.setRole_names(null);
                        }

                        // A name the server sends as the text "null" is stored as an empty string,
                        // so no literal "null" shows up as a name.
                        if (!jsonObject.getString("user_first_name").equalsIgnoreCase("null") && jsonObject.getString("user_first_name") != null)
                            user.setUser_first_name(jsonObject.getString("user_first_name"));
                        else
                            user.setUser_first_name("");
                        if (!jsonObject.getString("user_last_name").equalsIgnoreCase("null") && jsonObject.getString("user_last_name") != null)
                            user.setUser_last_name(jsonObject.getString("user_last_name"));
                        else
                            user.setUser_last_name("");
                        user.setUser_id(jsonObject.getString("user_id"));
                        user.setUsername(jsonObject.getString("username"));
                        // The token is copied only when the response includes it; otherwise the
                        // User keeps whatever default its class gives.
                        if (jsonObject.has("token")) {
                            user.setToken(jsonObject.getString("token"));
                        }
                        user.setEmail(jsonObject.getString("email"));
                        user.setImage_url(jsonObject.getString("image_url"));
                        user.setField_phone_number(jsonObject.getString("field_phone_number"));

                        CartHelper.setCurrentUser(user, mActivity);
                        if (accountDbHelper.getAllValueInDb().size() > 0) {
                            if (accountDbHelper.isUserExist(user))
                                accountDbHelper.updateByUserID(user);
                            else
                                accountDbHelper.addValueInDb(user);
                        } else {
                            accountDbHelper.addValueInDb(user);
                        }

                        // Preferences are updated after the account table, using the raw server
                        // values rather than the cleaned names above.
                        Util.setUserNameAddress(mActivity, jsonObject.getString("user_first_name"));
                        Util.setMobile(mActivity, jsonObject.getString("field_phone_number"));
                        if ("myOrder".equalsIgnoreCase(key)) {
                            startActivity(new Intent(context, OrderDetailsActivity.class));
                            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                            finish();
                        } else
                            redirectToNextScreen();
                    } catch (Exception ex) {
                        CommonFunctions.showToast(mActivity, "" + ex.getMessage());
                    }

                } else {
                    // A failure without a message field shows no feedback, apart from the progress
                    // dialog already being dismissed.
                    if (response.has("message")) {
                        String message = null;
                        try {
                            message = response.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        } else if (apiTag.equalsIgnoreCase("/mart/api/execute?op=User.Ping")) {
            try {
                if (response.getString("success").equalsIgnoreCase("true")) {
                    try {
                        JSONObject jsonObject = response.getJSONObject("data");
                        User user = new User();
                        JSONArray rolesJsonArray = jsonObject.getJSONArray("role_names");
                        String[] roles = null;
                        if (rolesJsonArray != null && !jsonObject.getString("role_names").equalsIgnoreCase("[]")) {
                            roles = new String[rolesJsonArray.length()];
                            for (int i = 0; i < rolesJsonArray.length(); ++i) {
                                roles[i] = rolesJsonArray.optString(i);
                            }
                            user.setRole_names(roles);
                        } else {
                            user.setRole_names(null);
                        }

                        if (!jsonObject.getString("user_first_name").equalsIgnoreCase("null") && jsonObject.getString("user_first_name") != null)
                            user.setUser_first_name(jsonObject.getString("user_first_name"));
                        else
                            user.setUser_first_name("");
                        if (!jsonObject.getString("user_last_name").equalsIgnoreCase("null") && jsonObject.getString("user_last_name") != null)
                            user.setUser_last_name(jsonObject.getString("user_last_name"));
                        else
                            user.setUser_last_name("");
                        user.setUser_id(jsonObject.getString("user_id"));
                        user.setUsername(jsonObject.getString("username"));
                        user.setToken(password_);
                        user.setEmail(jsonObject.getString("email"));
                        user.setImage_url(jsonObject.getString("image_url"));
                        user.setField_phone_number(jsonObject.getString("field_phone_number"));

                        CartHelper.setCurrentUser(user, mActivity);
                        if (accountDbHelper.getAllValueInDb().size() > 0) {
                            if (accountDbHelper.isUserExist(user))
                                accountDbHelper.updateByUserID(user);
                            else
                                accountDbHelper.addValueInDb(user);
                        } else {
                            accountDbHelper.addValueInDb(user);
                        }

                        Util.setUserNameAddress(mActivity, jsonObject.getString("user_first_name"));
                        Util.setMobile(mActivity, jsonObject.getString("field_phone_number"));
                        if ("myOrder".equalsIgnoreCase(key)) {
                            startActivity(new Intent(context, OrderDetailsActivity.class));
                            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                            finish();
                        } else
                            redirectToNextScreen();
                    } catch (Exception ex) {
                        CommonFunctions.showToast(mActivity, "" + ex.getMessage());
                    }

                } else {
                    if (response.has("message")) {
                        String message = null;
                        try {
                            message = response.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        } else if (apiTag.equalsIgnoreCase("/mart/api/execute?op=App.EffectivePlatformSettings")) {
            try {
                if (response.getBoolean("success")) {
                    JSONObject jsonObject = response.getJSONObject("data");
                    Gson gson = new Gson();
                    // Gson maps the data object onto PlatformSettings; the derived settings are
                    // then adjusted in place.
                    PlatformSettings platformSettings = gson.fromJson(jsonObject.toString(), PlatformSettings.class);
                    DerivedSettings dS = platformSettings.getDerived_settings();
                    // Normalizes the currency symbol. A symbol of INR, Rs or Rs. (any case)
                    // becomes the rupee sign; otherwise, a payment currency code of exactly USD
                    // sets "$ " with a trailing space; anything else is kept as sent.
                    if (dS.getCurrency_symbol().equalsIgnoreCase("INR") || dS.getCurrency_symbol().equalsIgnoreCase("Rs") || dS.getCurrency_symbol().equalsIgnoreCase("Rs.")) {
                        dS.setCurrency_symbol("₹");
                        platformSettings.setDerived_settings(dS);
                    } else if ("USD".equals(platformSettings.getPayment_settings().getCurrency_code())) {
                        dS.setCurrency_symbol("$ ");
                        platformSettings.setDerived_settings(dS);
                    }
                    // Saved as JSON under the key "PlatformSettings". The table is updated by that
                    // key when it holds any rows and gets an insert when it is empty.
                    DbModel dbModelPlatformSettigs = new DbModel();
                    dbModelPlatformSettigs.setItemKey("PlatformSettings");
                    dbModelPlatformSettigs.setItemValue(gson.toJson(platformSettings));
                    if (appDatabase.getAllValueInDb().size() > 0) {
                        appDatabase.updateByKey(dbModelPlatformSettigs, "PlatformSettings");
                    } else {
                        appDatabase.addValueInDb(dbModelPlatformSettigs);
                    }
                    // Initializes app-wide constants from the new settings, then reloads the field
                    // from storage so later clicks skip the fetch.
                    AppConstants.initializeWithPlatformSettings(mActivity, platformSettings);
                    this.platformSettings = CartHelper.getPlatformSetting(mActivity);
                    // Resumes whichever flow the user started, as recorded in loginWith before the
                    // fetch was fired.
                    if (loginWith.equalsIgnoreCase("phone"))
                        loginWithPhone();
                    else if (loginWith.equalsIgnoreCase("google"))
                        loginWithGoogle();
                    else if (loginWith.equalsIgnoreCase("facebook"))
                        loginWithFacebook();
                } else {
                    // Without a message field, the toast asks the user to restart the app.
                    if (response.has("message"))
                        CommonFunctions.showToast(mActivity, "" + response.getString("message"));
                    else
                        CommonFunctions.showToast(mActivity, "Please restart app again.");
                }
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        }

    }

    /**
     * Chooses the screen after a successful login. Store-detail mode goes straight to the menu.
     * For one specific app name, the cart check runs before the navigation flags, so those flags
     * are skipped for it. Otherwise MYORDER, MYPROFILE and MYADDRESS are checked in that order and
     * the first one set wins, with the cart check as the fallback.
     */
    private void redirectToNextScreen() throws JSONException {
        if (AppConstants.ShowStoreDetailOnStartup) {
            SharedPrefrencesHelper.setIsDetailFirstCall(true, mActivity);
            startActivity(new Intent(context, MenuScreen.class).putExtra("key", "exit"));
            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            finish();
        } else {
            if (CartHelper.getAppName(mActivity).equalsIgnoreCase("Apni Market")) {
                Cart cart = CartHelper.getCurrentCart(mActivity);
                currentUser = CartHelper.getCurrentUser(mActivity);
                // The clear-cart prompt appears only when a user is stored, the cart has items and
                // an account switch is in progress; every other case moves on through
                // redirectScreen.
                if (currentUser != null) {
                    if (isCartNotEmpty()) {
                        if (ApplicationConstants.IS_ACCOUNT_SWITCH)
                            showConfirmationDialog("address", "Are you sure want to clear your " + CartHelper.applyCartLabel("@CartLabel", mActivity));
                        else
                            redirectScreen(cart);
                    } else {
                        redirectScreen(cart);
                    }
                } else {
                    redirectScreen(cart);
                }
            } else if (ApplicationConstants.MYORDER) {
                // Leaves MYORDER set before opening the container screen, which reads this static
                // flag.
                ApplicationConstants.MYORDER = true;
                startActivity(new Intent(context, ContainerScreen.class));
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                finish();
            } else if (ApplicationConstants.MYPROFILE) {
                startActivity(new Intent(context, ContainerScreen.class));
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                finish();
            } else if (ApplicationConstants.MYADDRESS) {
                startActivity(new Intent(context, LocationSelectionScreen.class));
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                finish();
            } else {
                // Default path for any other app name when no navigation flag is set; it runs the
                // same cart check as the branch above.
                Cart cart = CartHelper.getCurrentCart(mActivity);
                currentUser = CartHelper.getCurrentUser(mActivity);
                if (currentUser != null) {
                    if (isCartNotEmpty()) {
                        if (ApplicationConstants.IS_ACCOUNT_SWITCH)
                            showConfirmationDialog("address", "Are you sure want to clear your " + CartHelper.applyCartLabel("@CartLabel", mActivity));
                        else
                            redirectScreen(cart);
                    } else {
                        redirectScreen(cart);
                    }
                } else {
                    redirectScreen(cart);
                }
            }
        }
    }

    /**
     * Picks the landing screen from the given cart. A null cart or one without search params goes
     * to home (or the menu in store-detail mode). A cart with items goes to delivery address or
     * pickup details according to its delivery mode. An empty cart goes home and marks a first
     * call.
     */
    private void redirectScreen(Cart cart) throws JSONException {

        if (cart != null) {
            if (cart.getSearch_params() == null) {
                if (AppConstants.ShowStoreDetailOnStartup) {
                    SharedPrefrencesHelper.setIsDetailFirstCall(true, mActivity);
                    startActivity(new Intent(context, MenuScreen.class).putExtra("key", "exit"));
                    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                    finish();
                } else {
                    // Builds pickup search parameters before opening the home container with the
                    // HOME flag set.
                    SearchParams sParams = new SearchParams();
                    sParams.setDelivery_mode(DeliveryMode.Pickup);
                    ApplicationConstants.HOME = true;
                    startActivity(new Intent(context, ContainerScreen.class));
                    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                    finish();
                }
            } else if (isCartNotEmpty()) {
                if (cart.getOrder_details().getDelivery_mode() == DeliveryMode.Delivery) {
                    // Both cart destinations receive key "plate"; the delivery screen also
                    // receives an empty back_key.
                    startActivity(new Intent(context, DeliveryAddressActvity.class).putExtra("key", "plate").putExtra("back_key", ""));
                    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                    finish();
                } else {
                    startActivity(new Intent(context, PickupDetailsActivity.class).putExtra("key", "plate"));
                    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                    finish();
                }
            } else {
                if (AppConstants.ShowStoreDetailOnStartup) {
                    SharedPrefrencesHelper.setIsDetailFirstCall(true, mActivity);
                    startActivity(new Intent(context, MenuScreen.class).putExtra("key", "exit"));
                    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                    finish();
                } else {
                    // The first-call flag here is the general one, while the store-detail paths
                    // use the detail variant.
                    SharedPrefrencesHelper.setIsFirstCall(true, mActivity);
                    startActivity(new Intent(context, ContainerScreen.class));
                    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                    finish();
                }
            }
        } else {
            if (AppConstants.ShowStoreDetailOnStartup) {
                SharedPrefrencesHelper.setIsDetailFirstCall(true, mActivity);
                startActivity(new Intent(context, MenuScreen.class).putExtra("key", "exit"));
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                finish();
            } else {
                ApplicationConstants.HOME = true;
                startActivity(new Intent(context, ContainerScreen.class));
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                finish();
            }
        }
    }

    /**
     * Reloads the current cart and returns true only when the cart, its order details and its item
     * list all exist and the list holds at least one item; every other case returns false.
     */
    private boolean isCartNotEmpty() throws JSONException {
        Cart cart = CartHelper.getCurrentCart(mActivity);
        if (cart != null) {
            if (cart.getOrder_details() != null) {
                return cart.getOrder_details().getItems() != null && !cart.getOrder_details().getItems().isEmpty();
            }
        }
        return false;
    }

    @Override
    public void OnErrorMessage(String errorMessage) {
        AppCommonFunctions.dismissDialog();
        Toast.makeText(context, "" + errorMessage, Toast.LENGTH_SHORT).show();
        // Only when the Google client is connected does it sign out of Google, and then, in the
        // callback, log out of Facebook and clear the stored user id, email and name. When it is
        // not connected, neither session nor the preferences are touched.
        if (mGoogleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(@NonNull Status status) {
                    try {
                        LoginManager.getInstance().logOut();
                        Util.setUserId(context, null);
                        Util.setUserEMail(context, null);
                        Util.setUserName(context, null);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Validates the two fields and sends them to User.Ping. The username is checked before the
     * password, so only one toast appears. The reply is parsed in the matching branch of
     * OnPostExecute.
     */
    private void startSignInProcess() throws Exception {
        String email = emailEditText.getText().toString();
        password_ = passwordEditText.getText().toString();
        if (TextUtils.isEmpty(email)) {
            CommonFunctions.showToast(mActivity, "Please enter email/mobile number");
        } else if (TextUtils.isEmpty(password_)) {
            CommonFunctions.showToast(mActivity, "Please enter password");
        } else if (Util.isNetWorking(context)) {
            Hashtable<String, String> params = new Hashtable<>();
            Gson gson = new Gson();
            // The device info and the user_info map are each serialized to a JSON string and sent
            // as single values. CommonAsyncTask receives null as its first map and everything else
            // in the second.
            params.put("device_info", gson.toJson(CartHelper.getCurrentDeviceInfo(mActivity)));
            Hashtable<String, String> user_info = new Hashtable<>();
            user_info.put("username", email);
            user_info.put("token", password_);
            params.put("user_info", gson.toJson(user_info));
            params.put("store_set_id", String.valueOf(AppConstants.storeSetId));
            new CommonAsyncTask(null, params, "/mart/api/execute?op=User.Ping", AppConstants.AppBaseURL, this).execute();
        } else
            Toast.makeText(context, "" + context.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * A "backpress" key ends the account-switch state and goes back normally. Any other non-null
     * key is routed through redirectBack, and a null key gets default back behavior.
     */
    @Override
    public void onBackPressed() {
        if (!CommonFunctions.isNullValue(key)) {
            if (key.equalsIgnoreCase("backpress")) {
                ApplicationConstants.IS_ACCOUNT_SWITCH = false;
                super.onBackPressed();
            } else
                redirectBack();
        } else
            super.onBackPressed();
    }

    /**
     * Maps the key to the screen that led here: "plate" opens the cart, "address" the location
     * screen, "home" the container with HOME set. A key matching no branch does nothing, so the
     * screen stays open.
     */
    private void redirectBack() {
        if (key.equalsIgnoreCase("plate")) {
            startActivity(new Intent(mActivity, CartScreen.class).putExtra("key", "item"));
            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            finish();
        } else if (key.equalsIgnoreCase("myorder")) {
            ApplicationConstants.MYORDER = true;
            startActivity(new Intent(mActivity, ContainerScreen.class));
            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            finish();
        } else if (key.equalsIgnoreCase("address")) {
            startActivity(new Intent(mActivity, LocationSelectionScreen.class));
            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            finish();
        } else if (key.equalsIgnoreCase("myOrder")) {
            startActivity(new Intent(mActivity, OrderDetailsActivity.class));
            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            finish();
        } else if (key.equalsIgnoreCase("home")) {
            ApplicationConstants.HOME = true;
            startActivity(new Intent(mActivity, ContainerScreen.class));
            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // Mirrors onBackPressed, except that a "backpress" key here does not reset
                // IS_ACCOUNT_SWITCH.
                if (!CommonFunctions.isNullValue(key)) {
                    if (key.equalsIgnoreCase("backpress"))
                        super.onBackPressed();
                    else
                        redirectBack();
                } else
                    super.onBackPressed();
                break;
            case R.id.signInButton:
                // In password mode, the flow is recorded as "phone". When settings are missing,
                // they are fetched first, and OnPostExecute calls loginWithPhone once they arrive.
                if (login_type.equalsIgnoreCase("password")) {
                    loginWith = "phone";

                    if (platformSettings == null) {
                        if (CommonFunctions.isNetWorking(mActivity)) {
                            Hashtable<String, String> params = CartHelper.getDefaultParameters(mActivity);
                            new CommonAsyncTask(null, params, "/mart/api/execute?op=App.EffectivePlatformSettings", AppConstants.AppBaseURL, SignInActivity.this).execute();
                        } else
                            CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
                    } else
                        loginWithPhone();
                } else {
                    // In OTP mode the username and code must both be present; they are sent with
                    // the otp_id saved from the dispatch reply, in the first map, with the default
                    // parameters in the second.
                    if (emailEditText.getText().toString().equalsIgnoreCase("")) {
                        CommonFunctions.showToast(mActivity, "Please enter user name");
                    } else if (passwordEditText.getText().toString().equalsIgnoreCase("")) {
                        CommonFunctions.showToast(mActivity, "Please enter OTP");
                    } else {
                        if (CommonFunctions.isNetWorking(mActivity)) {
                            Hashtable<String, String> defaultParams = CartHelper.getDefaultParameters(mActivity);
                            Hashtable<String, String> params = new Hashtable<>();
                            params.put("username", emailEditText.getText().toString());
                            params.put("otp", passwordEditText.getText().toString());
                            params.put("otp_id", otp_id);
                            new CommonAsyncTask(params, defaultParams, "/mart/api/execute?op=User.LoginWithOtp", AppConstants.AppBaseURL, SignInActivity.this).execute();
                        } else
                            CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
                    }
                }

                break;
            case R.id.googlePlusButton:
                // Both Google buttons start the same flow.
                loginWithGoogle();
                break;
            case R.id.facebook_button:
                try {
                    // Both Facebook buttons start the same flow; a settings parse failure is only
                    // logged.
                    loginWithFacebook();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.googlePlusButton1:
                loginWithGoogle();
                break;
            case R.id.facebook_button1:
                try {
                    loginWithFacebook();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.forgotTextView:
                showForgotPasswordDialog();
                break;
            case R.id.signupTextView:
                try {
                    // Passes the same key on to signup, so that screen can route the user the same
                    // way; this screen is not finished.
                    startActivity(new Intent(context, SignupActivity.class).putExtra("key", key));
                    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.sendOtpBtn:
                // The toggle's own text serves as its state: "Use OTP" asks the server to send a
                // code for the typed username.
                if (sendOtpBtn.getText().toString().equalsIgnoreCase("Use OTP")) {
                    if (emailEditText.getText().toString().equalsIgnoreCase(""))
                        CommonFunctions.showToast(mActivity, "Please enter user name");
                    else {
                        if (CommonFunctions.isNetWorking(mActivity)) {
                            Hashtable<String, String> defaultParams = CartHelper.getDefaultParameters(mActivity);
                            Hashtable<String, String> params = new Hashtable<>();
                            params.put("username", emailEditText.getText().toString());
                            new CommonAsyncTask(params, defaultParams, "/mart/api/execute?op=User.DispatchUsernameOtp", AppConstants.AppBaseURL, SignInActivity.this).execute();
                        } else
                            CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
                    }
                } else {
                    // Any other text, namely "Use Password" after a code was sent, switches back
                    // to password mode, but only when passwords are enabled; otherwise the click
                    // has no effect.
                    if (AppConstants.PasswordEnabled) {
                        login_type = "password";
                        sendOtpBtn.setText("Use OTP");
                        otp_label.setText("Password");
                        passwordEditText.setHint("Enter password");
                        otpWarringMessageText.setVisibility(View.GONE);
                    }
                }

                break;
        }
    }

    /**
     * Starts the password login, asking first when an account switch is in progress and the cart
     * has items; answering yes clears the cart and then signs in. Exceptions are only logged.
     */
    private void loginWithPhone() {
        try {
            if (ApplicationConstants.IS_ACCOUNT_SWITCH) {
                if (isCartNotEmpty())
                    showConfirmationDialog("phone", "Are you sure want to login? Your selection will be removed from your " + CartHelper.applyCartLabel("@CartLabel", mActivity));
                else
                    startSignInProcess();
            } else
                startSignInProcess();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * loginWith is set first, so that a settings fetch fired here resumes Facebook login. Once
     * settings exist, the local Facebook session is ended before clicking the LoginButton, so the
     * SDK asks for a login instead of reusing an old session.
     */
    private void loginWithFacebook() throws JSONException {
        loginWith = "facebook";
        if (platformSettings == null) {
            if (CommonFunctions.isNetWorking(mActivity)) {
                Hashtable<String, String> params = CartHelper.getDefaultParameters(mActivity);
                new CommonAsyncTask(null, params, "/mart/api/execute?op=App.EffectivePlatformSettings", AppConstants.AppBaseURL, SignInActivity.this).execute();
            } else
                CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
        } else if (ApplicationConstants.IS_ACCOUNT_SWITCH) {
            // With items in the cart during an account switch, the user is asked first; answering
            // yes clears the cart and clicks the LoginButton.
            if (isCartNotEmpty())
                showConfirmationDialog("facebook", "Are you sure want to login? Your selection will be removed from your " + CartHelper.applyCartLabel("@CartLabel", mActivity));
            else {
                if (CommonFunctions.isNetWorking(context)) {
                    LoginManager.getInstance().logOut();
                    loginButton.performClick();
                } else {
                    Toast.makeText(context, "" + context.getString(R.string.internet_error), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            if (CommonFunctions.isNetWorking(context)) {
                LoginManager.getInstance().logOut();
                loginButton.performClick();
            } else {
                Toast.makeText(context, "" + context.getString(R.string.internet_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Requires network and a connected client, and shows a toast otherwise. The Google session is
     * signed out first so the account picker appears again; in that callback, missing settings are
     * fetched instead, and OnPostExecute calls this method again afterwards.
     */
    private void loginWithGoogle() {
        loginWith = "google";
        if (Util.isNetWorking(context)) {
            if (mGoogleApiClient.isConnected()) {
                Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                        if (platformSettings == null) {
                            if (CommonFunctions.isNetWorking(mActivity)) {
                                Hashtable<String, String> params = CartHelper.getDefaultParameters(mActivity);
                                new CommonAsyncTask(null, params, "/mart/api/execute?op=App.EffectivePlatformSettings", AppConstants.AppBaseURL, SignInActivity.this).execute();
                            } else
                                CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
                        } else {
                            // The result comes back through onActivityResult with RC_SIGN_IN.
                            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                            startActivityForResult(signInIntent, RC_SIGN_IN);
                        }
                    }
                });
            } else
                CommonFunctions.showToast(mActivity, "Google sign-in is not ready yet, please try again.");
        } else
            Toast.makeText(context, "" + context.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a non-cancelable dialog prefilled with the username field. Send checks the email
     * format before the empty check, closes the dialog and requests a reset email; the close icon
     * just dismisses it.
     */
    private void showForgotPasswordDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_forgotpass);
        dialog.setCancelable(false);
        ImageView cancelImageView = (ImageView) dialog.findViewById(R.id.cancelImageView);
        final EditText emailEditText_ = (EditText) dialog.findViewById(R.id.emailEditText);
        emailEditText_.setText(emailEditText.getText().toString());
        Button sendButton = (Button) dialog.findViewById(R.id.sendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailEditText_.getText().toString();
                if (CommonFunctions.isValidEmail(email)) {
                    // The submitted address is kept in email_ before the request is made.
                    email_ = email;
                    if (!TextUtils.isEmpty(email)) {
                        dialog.dismiss();
                        isResendClicked = true;
                        getOtpforPassword(email);
                    } else {
                        Toast.makeText(context, "Please enter email", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Invalid email", Toast.LENGTH_SHORT).show();
                }
            }
        });
        cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // The window background is made transparent after show, so the layout's own shape is what
        // the user sees.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    /**
     * Sends the email plus the default parameters to User.ResetPassword when a network is
     * available; the reply is handled in OnPostExecute.
     */
    private void getOtpforPassword(String email) {
        StoresInfo storesInfo = new StoresInfo();
        storesInfo.setEmail(email);
        if (Util.isNetWorking(context)) {
            Hashtable<String, String> params = new Hashtable<>();
            params.put("email", email);
            Hashtable<String, String> defaultParams = CartHelper.getDefaultParameters(mActivity);
            // CommonAsyncTask reports back to OnPostExecute with this exact tag string.
            new CommonAsyncTask(params, defaultParams, "/mart/api/execute?op=User.ResetPassword", AppConstants.AppBaseURL, SignInActivity.this).execute();
        } else
            Toast.makeText(context, "" + context.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
    }


    private void showresetPasswordDialog() {
        // Shown after a successful reset request; the server sends the email itself.
        Toast.makeText(context, "An email has been sent to your registred email id to reset your password", Toast.LENGTH_SHORT).show();
    }


    /**
     * Requests the Facebook profile with the given token. Login continues only when the profile
     * has an email: the names are saved to preferences, and only the access token is sent to
     * Facebook.Login. A missing profile or a missing email ends the flow with a toast.
     */
    private void FbupdateUI(final AccessToken accesstoken) {
        GraphRequest request = GraphRequest.newMeRequest(
                accesstoken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Log.i("LoginActivity", response.toString());
                        // A null Graph object or a failed parse both lead to the generic failure
                        // toast.
                        Bundle bFacebookData = object != null ? getFacebookData(object) : null;
                        if (bFacebookData == null)
                            CommonFunctions.showToast(mActivity, "Facebook login failed, please try again.");
                        else if (!CommonFunctions.isNullValue(bFacebookData.getString("email"))) {
                            String first_name = bFacebookData.getString("first_name");
                            String last_name = bFacebookData.getString("last_name");

                            if (first_name != null) {
                                try {
                                    Util.setFirstName(context, first_name);
                                    Util.setLastName(context, last_name);
                                    Util.setUserName(context, first_name + " " + last_name);
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            }

                            Hashtable params = CartHelper.getDefaultParameters(mActivity);
                            Hashtable<String, String> params1 = new Hashtable<>();
                            params1.put("access_token", accesstoken.getToken().toString());
                            new CommonAsyncTask(params1, params, "/mart/api/execute?op=Facebook.Login", AppConstants.AppBaseURL, SignInActivity.this).execute();
                        } else
                            CommonFunctions.showToast(mActivity, "Your facebook account does not have associate email, please use an account with email to login with facebook.");
                    }
                });
        Bundle parameters = new Bundle();
        // Limits the Graph response to id, names and email, the fields getFacebookData reads.
        parameters.putString("fields", "id, first_name, last_name, email");
        request.setParameters(parameters);
        // Runs asynchronously; onCompleted above receives the result.
        request.executeAsync();
    }

    /**
     * Copies the profile into a Bundle: the id, a picture URL built from it, and first name, last
     * name and email when present. It returns null when the id is missing or the URL cannot be
     * built, which the caller treats as a failed login.
     */
    private Bundle getFacebookData(JSONObject object) {
        try {
            Bundle bundle = new Bundle();
            String id = object.getString("id");
            URL profile_pic = null;
            try {
                profile_pic = new URL(
                        "https://graph.facebook.com/" + id + "/picture?width=200&height=150");
                Log.i("profile_pic",
                        profile_pic + "");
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
            }
        } catch (JSONException e) {
            Log.d("Exceptions", "Error parsing JSON");
        }
        return null;
    }

    @Override
    public Fragment getFragment() {
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (googleApiClient != null) {
            googleApiClient.stopAutoManage(this);
            googleApiClient.disconnect();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A server auth code is required, because the backend login takes only that code. Without it,
     * the user is told to pick another method, the full result is logged to crash reporting, and
     * the flow stops. A missing email also stops it.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            String authCode = acct.getServerAuthCode();
            if (authCode == null || authCode.isEmpty()) {
                Toast.makeText(context, "Error: Your Google account did not return an appropriate response for authentcation. Please use other login methods available on this screen.", Toast.LENGTH_LONG).show();
                FirebaseCrash.log("Google response without auth code: " + new Gson().toJson(result));
                return;
            }
            if (!CommonFunctions.isNullValue(acct.getEmail())) {
                String name = acct.getDisplayName();
                if (name != null) {
                    try {
                        // Splits the display name on single spaces: the first word becomes the
                        // first name and the second, when present, the last name. For a three-word
                        // name, the third word appears only in the full user name stored next.
                        String fullName[] = name.split(" ");
                        Util.setFirstName(context, fullName[0].toString());
                        if (fullName.length > 1 && fullName[1] != null)
                            Util.setLastName(context, fullName[1].toString());
                        Util.setUserName(context, name);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
                Hashtable dPs = CartHelper.getDefaultParameters(mActivity);
                Hashtable ps = new Hashtable();
                // Sent in the first map with the default parameters in the second; the reply
                // arrives in the Google.Login branch.
                ps.put("auth_code", authCode);
                new CommonAsyncTask(ps, dPs, "/mart/api/execute?op=Google.Login", AppConstants.AppBaseURL, SignInActivity.this).execute();
            } else {
                CommonFunctions.showToast(mActivity, "Your google account does not have associated email, please use an account with email to login with google " + result.getStatus().getStatusCode() + " " + result.getStatus().getStatusMessage());
            }
        } else {
            // Shown for any unsuccessful result, with the status code and message appended.
            CommonFunctions.showToast(mActivity, "Google Login Cancelled:- " + result.getStatus().getStatusCode() + " " + result.getStatus().getStatusMessage());
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d("Failed", "onConnectionFailed:" + connectionResult);
    }

    @Override
    protected void onStart() {
        // Connected on every start, so that loginWithGoogle finds it connected by the time a
        // button is pressed.
        mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Disconnected on every stop to match the connect in onStart.
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    /**
     * Shows a non-cancelable yes/no dialog with the given message. The key parameter hides the
     * field of the same name and picks the action run after yes: "address", "phone" or "facebook".
     * No only closes the dialog.
     */
    private void showConfirmationDialog(final String key, String message) {

        confirmationDialog = new Dialog(context);
        confirmationDialog.setContentView(R.layout.confirmation_dailog);
        confirmationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        confirmationDialog.setCancelable(false);
        confirmationDialog.show();
        TextView NoTextView = (TextView) confirmationDialog.findViewById(R.id.NoTextView);
        TextView yesTextView = (TextView) confirmationDialog.findViewById(R.id.yesTextView);
        TextView msg = (TextView) confirmationDialog.findViewById(R.id.textView15);
        msg.setText(message);
        NoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmationDialog.dismiss();
            }
        });

        yesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmationDialog.dismiss();
                // IS_ACCOUNT_SWITCH is cleared before acting, so later logins and redirects skip
                // this prompt.
                ApplicationConstants.IS_ACCOUNT_SWITCH = false;

                if (key.equalsIgnoreCase("address")) {
                    clearCart();
                    redirectToAddressScreen();
                } else if (key.equalsIgnoreCase("phone")) {
                    try {
                        clearCart();
                        startSignInProcess();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (key.equalsIgnoreCase("facebook")) {
                    // The cart is cleared only when a network is available, right before the
                    // LoginButton is clicked.
                    if (CommonFunctions.isNetWorking(context)) {
                        clearCart();
                        loginButton.performClick();
                    } else
                        Toast.makeText(context, "" + context.getString(R.string.internet_error), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Removes only the order details, keeping the rest of the stored cart, and saves it back.
     * Parse and IO failures are only logged.
     */
    private void clearCart() {
        try {
            Cart cart = CartHelper.getCurrentCart(mActivity);
            cart.setOrder_details(null);
            CartHelper.setCurrentCart(cart, mActivity);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the location screen and closes this one.
     */
    private void redirectToAddressScreen() {
        startActivity(new Intent(context, LocationSelectionScreen.class));
        overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
        finish();
    }


}
