/*
 * Runs a registration screen that creates an account in one of two ways: by phone OTP together
 * with a name and email, or through Google or Facebook sign-in. After sign-in it sends the user on
 * to the next screen. Each server call goes through CommonAsyncTask with this activity as the
 * IAsyncTask callback, and OnPostExecute branches on the request path. An OTP request stores
 * otp_id and starts SMS retrieval, whose listener fills the OTP field, and the register request
 * sends that otp_id back with the form. Social sign-in needs platformSetting: when it is null the
 * settings are fetched first, and registerWith tells the settings handler which provider method to
 * call again. Every successful register or login response becomes a User stored through
 * CartHelper, and redirectToNextScreen chooses the next activity from static flags and the stored
 * cart.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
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
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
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
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper.AccountDbHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper.AppDatabase;
import tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper.DbModel;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.MVC.Controller.SMSRetriverClasses.SMSReceiver;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Cart.DeliveryAddressActvity;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Cart.PickupDetailsActivity;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.ContainerScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.HomeHybrid;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.LocationSelectionScreen;
import tech.eltavel.mart.android.app.user.application.Global;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;
import tech.eltavel.mart.android.app.user.utils.Util;

import static tech.eltavel.mart.android.app.user.mUtilities.AppConstants.AppBaseURL;
import static tech.eltavel.mart.android.app.user.mUtilities.AppConstants.AppName;
import static tech.eltavel.mart.android.app.user.mUtilities.AppConstants.GoogleClientId;
import static tech.eltavel.mart.android.app.user.mUtilities.AppConstants.HomeScreen;
import static tech.eltavel.mart.android.app.user.mUtilities.AppConstants.PasswordEnabled;
import static tech.eltavel.mart.android.app.user.mUtilities.AppConstants.ShowStoreDetailOnStartup;
import static tech.eltavel.mart.android.app.user.utils.ApplicationConstants.HOME;
import static tech.eltavel.mart.android.app.user.utils.ApplicationConstants.IS_ACCOUNT_SWITCH;
import static tech.eltavel.mart.android.app.user.utils.ApplicationConstants.MYADDRESS;
import static tech.eltavel.mart.android.app.user.utils.ApplicationConstants.MYORDER;
import static tech.eltavel.mart.android.app.user.utils.ApplicationConstants.MYPROFILE;

/**
 * One instance serves as the click listener for every button, the Google connection-failure
 * listener, the async task callback for every request and the OTP listener for SMSReceiver, so all
 * results come back into the methods below.
 */
public class NewRegisterScreen extends AppCompatActivity implements
        View.OnClickListener, GoogleApiClient.OnConnectionFailedListener,
        IAsyncTask, SMSReceiver.OTPReceiveListener{

    private RelativeLayout proceed_btn,back_btn;
    private RelativeLayout facebook_button;
    private RelativeLayout googlePlusButton;
    private EditText emailEditText;
    private EditText passwordEditText;
    private EditText confirmEditText;
    private TextView signInButton,app_name_text;
    private LinearLayout signupTextView;
    private LinearLayout passwordLayout1,otpLayout2,passwordLayout2;
    private Activity mActivity;
    private Global global;
    private RelativeLayout hide_pass,hide_pass2;
    private ImageView hide_image,hide_image2;
    private EditText fNameEditText,mobileEditText,otpEditText;
    private TextView sendOtpBtn;
    private TextView googlePlusButton1,facebook_button1;
    /**
     * Static client used only by onPause and onResume, and only when it is already non-null.
     * onResume replaces it with the client from Global when it is not connected.
     */
    public static GoogleApiClient googleApiClient;
    /**
     * Request code sent with the Google sign-in intent. onActivityResult routes results with this
     * code to handleSignInResult and every other code to the Facebook callback manager.
     */
    private static final int RC_SIGN_IN = 9001;
    private GoogleSignInOptions gso;
    /**
     * Static, so it holds the last user read from CartHelper across instances. It is refreshed in
     * onResume and again in redirectToNextScreen before the cart checks.
     */
    private static User currentUser;
    /**
     * Auto-managed Google sign-in client. It is connected in onStart and disconnected in onStop,
     * and registerWithGoogle and OnErrorMessage sign out through it only while it is connected.
     */
    private GoogleApiClient mGoogleApiClient;
    private LoginButton loginButton;
    /**
     * Facebook results reach the LoginButton callback registered in onCreate only after
     * onActivityResult forwards them here.
     */
    private CallbackManager callbackManager;
    private String singup_via ="email";
    public static GoogleApiClient mCredentialsApiClient;
    private Dialog confirmationDialog;
    private TextView resendOtpBtn;
    /**
     * Empty until a successful GenerateRegistrationOtp response. Each OTP or resend response
     * overwrites it, and registration sends whatever value it holds at that moment.
     */
    private String otp_id = "";
    /**
     * Taken from the launch intent and passed back on every route to NewLoginScreen, so the login
     * screen receives the same value this screen was opened with.
     */
    private String key = "";
    private SMSReceiver smsReceiver;
    private ImageView closeImaheView;
    private Dialog otpDialog;
    /**
     * Null means a social sign-in must first fetch the platform settings. The settings handler
     * reloads it from storage before it resumes sign-in.
     */
    private PlatformSettings platformSetting = null;
    private AccountDbHelper accountDbHelper;
    private AppDatabase appDatabase;
    private boolean isAlreadrSend = false;
    /**
     * Guards the SMS receiver so it is registered at most once and unregistered only while
     * registered. Android throws IllegalArgumentException when unregistering a receiver that is
     * not registered.
     */
    private boolean smsReceiverRegistered = false;
    /**
     * Starts as "phone" and is set to "google" or "facebook" by the social methods. After a
     * settings fetch, only those two values call a sign-in method again.
     */
    private String registerWith = "phone";

    /**
     * Sets up the SDKs, the views and the Facebook login callback. Google sign-in and the OTP
     * listener are set up later, in assignIds and callSmsRetriver.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initializes the Facebook SDK before the layout is inflated, because the layout contains
        // the Facebook LoginButton.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_signup_new);
        mActivity = this;
        // Only created here. It is registered for SMS broadcasts after a successful OTP request.
        smsReceiver = new SMSReceiver();
        accountDbHelper = new AccountDbHelper(mActivity);
        AppCommonFunctions.setStatusBarColor(mActivity);
        // Build a GoogleApiClient with the Credentials API and no options.
        mCredentialsApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.CREDENTIALS_API)
                .build();
        // Must run before registerCallback, because loginButton is looked up inside assignIds and
        // would still be null otherwise.
        assignIds();
        callbackManager = CallbackManager.Factory.create();
        // The callback runs only after onActivityResult passes the result into callbackManager.
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                // On success the token goes to FbupdateUI, which reads the profile and email
                // before logging in to the server.
                FbupdateUI(accessToken);
            }

            @Override
            public void onCancel() {
                Toast.makeText(mActivity, "Facebook login cancelled", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException exception) {
                // The empty-string prefix turns a null exception message into the text "null"
                // instead of passing null to Toast.
                Toast.makeText(mActivity, ""+exception.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the launch key, binds views, sets up Google sign-in and the title, and attaches this
     * activity as the click listener. onCreate relies on it having run before loginButton is used.
     */
    private void assignIds() {
        appDatabase = new AppDatabase(mActivity);
        // Null when the launching intent had no "key" extra. The null is then forwarded unchanged
        // to NewLoginScreen.
        key = getIntent().getStringExtra("key");
        global = (Global) getApplicationContext();

        otpEditText = (EditText) findViewById(R.id.otpEditText);
        sendOtpBtn = (TextView) findViewById(R.id.sendOtpBtn);
        passwordLayout1 = (LinearLayout) findViewById(R.id.passwordLayout1);
        passwordLayout2 = (LinearLayout) findViewById(R.id.passwordLayout2);
        otpLayout2 = (LinearLayout) findViewById(R.id.otpLayout2);
        emailEditText = (EditText) findViewById(R.id.emailEditText);
        fNameEditText = (EditText) findViewById(R.id.fNameEditText);
        facebook_button = (RelativeLayout) findViewById(R.id.facebook_button);
        googlePlusButton = (RelativeLayout) findViewById(R.id.googlePlusButton);
        back_btn = (RelativeLayout) findViewById(R.id.back_btn);
        proceed_btn = (RelativeLayout) findViewById(R.id.proceed_btn);
        googlePlusButton1 = (TextView) findViewById(R.id.googlePlusButton1);
        loginButton = (LoginButton) findViewById(R.id.loginButton);
        facebook_button1 = (TextView) findViewById(R.id.facebook_button1);
        app_name_text = (TextView) findViewById(R.id.app_name_text);
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        confirmEditText = (EditText) findViewById(R.id.confirmPasswordEditText);
        signInButton = (TextView) findViewById(R.id.signInButton);
        hide_pass = (RelativeLayout) findViewById(R.id.hide_pass);
        hide_pass2 = (RelativeLayout) findViewById(R.id.hide_pass2);
        signupTextView = (LinearLayout) findViewById(R.id.signupTextView);
        mobileEditText = (EditText) findViewById(R.id.mobileEditText);
        hide_image = (ImageView) findViewById(R.id.hide_image);
        hide_image2 = (ImageView) findViewById(R.id.hide_image2);
        resendOtpBtn = (TextView) findViewById(R.id.resendOtpBtn);
        // The same PasswordEnabled flag chooses the validation branch in registerWithOTP, so the
        // visible fields and the checked fields always match.
        if (PasswordEnabled) {
            passwordLayout1.setVisibility(View.VISIBLE);
            passwordLayout2.setVisibility(View.VISIBLE);
        } else {
            passwordLayout1.setVisibility(View.GONE);
            passwordLayout2.setVisibility(View.GONE);
        }
        // The OTP row stays hidden until the server confirms an OTP was sent. A failed OTP request
        // hides it again.
        otpLayout2.setVisibility(View.GONE);
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestServerAuthCode(GoogleClientId,false)
                .build();
        // enableAutoManage ties the client to this activity's lifecycle and reports failures to
        // onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this /* FragmentActivity */, this /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // Reads cached platform settings. If they are null, the title text is left as in the
        // layout unless ShowStoreDetailOnStartup is set. A JSONException is shown as a toast and
        // leaves platformSetting null, so social sign-in will fetch the settings later.
        try {
            platformSetting = CartHelper.getPlatformSetting(mActivity);
            // The static app name takes priority over the site name from platform settings.
            if(ShowStoreDetailOnStartup){
                app_name_text.setText(" " + AppName);
            }else if (platformSetting != null) {
                app_name_text.setText(" " + platformSetting.getDerived_settings().getSite_name());
            }
        } catch (JSONException e) {
            CommonFunctions.showToast(mActivity, ""+e.getMessage());
        }

        // Every clickable view uses the onClick switch below, so a new button also needs a case
        // there.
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
        resendOtpBtn.setOnClickListener(this);
    }


    /**
     * Goes back by opening NewLoginScreen with the same key and finishing this screen, instead of
     * returning to whatever is on the back stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(mActivity,NewLoginScreen.class)
                .putExtra("key",key));
        overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
        finish();
        super.onBackPressed();
    }
    /**
     * Dispatches on the clicked view's id. Ids without a case do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Two checks run before the request: the number must not be empty and must have at
            // least 10 characters. For example, "12345" is rejected and "1234567890" is sent. Only
            // the length is checked, not the characters.
            case R.id.sendOtpBtn:
                if (mobileEditText.getText().toString().equalsIgnoreCase("")) {
                    CommonFunctions.showToast(mActivity, "Please enter mobile number");
                } else if (mobileEditText.getText().toString().length() < 10) {
                    CommonFunctions.showToast(mActivity, "Please enter valid mobile number");
                } else {
                    if (CommonFunctions.isNetWorking(mActivity)) {
                        // The default parameters and the op-specific fields travel as two separate
                        // tables. The response arrives in the GenerateRegistrationOtp branch of
                        // OnPostExecute.
                        Hashtable<String, String> cities = CartHelper.getDefaultParameters(mActivity);
                        Hashtable<String, String> otherDetailsHashtable = new Hashtable<String, String>();
                        otherDetailsHashtable.put("user_phone_number", mobileEditText.getText().toString());
                        CommonAsyncTask asyncTask = new CommonAsyncTask(otherDetailsHashtable, cities, "/mart/api/execute?op=User.GenerateRegistrationOtp", AppBaseURL, this);
                        asyncTask.execute();
                    } else {
                        CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
                    }
                }
                break;


            // Sends the same request as sendOtpBtn. Its response replaces otp_id, so only the
            // newest OTP matches at registration.
            case R.id.resendOtpBtn:
                if (mobileEditText.getText().toString().equalsIgnoreCase("")) {
                    CommonFunctions.showToast(mActivity, "Please enter mobile number");
                } else if (mobileEditText.getText().toString().length() < 10) {
                    CommonFunctions.showToast(mActivity, "Please enter valid mobile number");
                } else {
                    if (CommonFunctions.isNetWorking(mActivity)) {
                        Hashtable<String, String> cities = CartHelper.getDefaultParameters(mActivity);
                        Hashtable<String, String> otherDetailsHashtable = new Hashtable<String, String>();
                        otherDetailsHashtable.put("user_phone_number", mobileEditText.getText().toString());
                        CommonAsyncTask asyncTask = new CommonAsyncTask(otherDetailsHashtable, cities, "/mart/api/execute?op=User.GenerateRegistrationOtp", AppBaseURL, this);
                        asyncTask.execute();
                    } else {
                        CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
                    }
                }
                break;

            // Sign-in link: leaves for the login screen with the same key, as the back button
            // does.
            case R.id.signupTextView:
                startActivity(new Intent(mActivity,NewLoginScreen.class)
                        .putExtra("key",key));
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                finish();
                break;

            case R.id.back_btn:
                startActivity(new Intent(mActivity,NewLoginScreen.class)
                        .putExtra("key",key));
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                finish();
                break;

            // Toggles visibility only when the field has text. The current state is read by
            // comparing the icon's drawable constant state with n_unhide. Plain TYPE_CLASS_TEXT
            // shows the characters and the password variation masks them. The cursor is moved back
            // to the end after each switch.
            case R.id.hide_pass:
                if (!passwordEditText.getText().toString().equalsIgnoreCase("")) {
                    if (hide_image.getBackground().getConstantState().equals(getResources().getDrawable(R.mipmap.n_unhide).getConstantState())) {
                        passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                        hide_image.setBackgroundResource(R.mipmap.n_hide);
                        passwordEditText.setSelection(passwordEditText.length());
                    } else {
                        passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        hide_image.setBackgroundResource(R.mipmap.n_unhide);
                        passwordEditText.setSelection(passwordEditText.length());
                    }
                }
                break;

            // Same toggle for the confirm-password field, using its own icon.
            case R.id.hide_pass2:
                if (!confirmEditText.getText().toString().equalsIgnoreCase("")) {
                    if (hide_image2.getBackground().getConstantState().equals(getResources().getDrawable(R.mipmap.n_unhide).getConstantState())) {
                        confirmEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                        hide_image2.setBackgroundResource(R.mipmap.n_hide);
                        confirmEditText.setSelection(confirmEditText.length());
                    } else {
                        confirmEditText.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        hide_image2.setBackgroundResource(R.mipmap.n_unhide);
                        confirmEditText.setSelection(confirmEditText.length());
                    }
                }
                break;

            case R.id.proceed_btn:
                registerWithOTP();
                break;

            // Both Facebook views, and below both Google views, start the same flow.
            case R.id.facebook_button:
            case R.id.facebook_button1:
                registerWithFacebook();
                break;

            case R.id.googlePlusButton:
            case R.id.googlePlusButton1:
                registerWithGoogle();
                break;
        }
    }

    /**
     * Validates the form in a fixed order and stops at the first failing check with a toast.
     * Exactly one User.Register request is sent only when every check passes. The branch depends
     * on PasswordEnabled, matching which rows assignIds showed.
     */
    private void registerWithOTP() {
        if (PasswordEnabled) {
            if (fNameEditText.getText().toString().equalsIgnoreCase("")) {
                CommonFunctions.showToast(mActivity, "Please enter name");
            } else if (mobileEditText.getText().toString().equalsIgnoreCase("")) {
                CommonFunctions.showToast(mActivity, "Please enter mobile number");
            } else if (mobileEditText.getText().toString().length() < 10) {
                CommonFunctions.showToast(mActivity, "Please enter valid mobile number");
            } else if (TextUtils.isEmpty(emailEditText.getText())) {
                CommonFunctions.showToast(mActivity, "Please enter email");
            }else if (TextUtils.isEmpty(passwordEditText.getText())) {
                CommonFunctions.showToast(mActivity, "Please enter password");
            }else if (TextUtils.isEmpty(confirmEditText.getText())) {
                CommonFunctions.showToast(mActivity, "Please enter confirm password");
            }else if(!passwordEditText.getText().toString().equals(confirmEditText.getText().toString())){
                CommonFunctions.showToast(mActivity,"Password and Confirm Password fields should be same");
            }else if (otpEditText.getText().toString().equalsIgnoreCase("")) {
                CommonFunctions.showToast(mActivity, "Please enter OTP");
            } else {
                if (CommonFunctions.isNetWorking(mActivity)) {
                    Hashtable<String, String> cities = CartHelper.getDefaultParameters(mActivity);
                    Hashtable<String, String> otherDetailsHashtable = new Hashtable<String, String>();
                    // Splits at the first space only. "Ann Marie Lee" becomes first name "Ann" and
                    // last name "Marie Lee". " Ann" gives an empty first name and last name "Ann".
                    // A name with no space gets an empty last name.
                    if (fNameEditText.getText().toString().contains(" ")) {
                        String[] nameSplit = fNameEditText.getText().toString().split(" ", 2);
                        String firstName = nameSplit[0];
                        String lastName = nameSplit[1];
                        otherDetailsHashtable.put("user_first_name", "" + firstName);
                        otherDetailsHashtable.put("user_last_name", "" + lastName);
                    } else {
                        otherDetailsHashtable.put("user_first_name", "" + fNameEditText.getText().toString());
                        otherDetailsHashtable.put("user_last_name", "");
                    }
                    // Taken from the confirm field, which the earlier check requires to equal the
                    // password field.
                    otherDetailsHashtable.put("password",""+confirmEditText.getText().toString());
                    // Empty when no OTP response has arrived yet. The server then receives an
                    // empty otp_id.
                    otherDetailsHashtable.put("otp_id", "" + otp_id);
                    otherDetailsHashtable.put("otp", otpEditText.getText().toString());
                    otherDetailsHashtable.put("email", emailEditText.getText().toString());
                    otherDetailsHashtable.put("user_phone_number", "" + mobileEditText.getText().toString());
                    CommonAsyncTask asyncTask = new CommonAsyncTask(otherDetailsHashtable, cities, "/mart/api/execute?op=User.Register", AppBaseURL, this);
                    asyncTask.execute();
                } else {
                    CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
                }
            }
        } else {
        // The same checks without the password fields.
        if (fNameEditText.getText().toString().equalsIgnoreCase("")) {
            CommonFunctions.showToast(mActivity, "Please enter name");
        } else if (mobileEditText.getText().toString().equalsIgnoreCase("")) {
            CommonFunctions.showToast(mActivity, "Please enter mobile number");
        } else if (mobileEditText.getText().toString().length() < 10) {
            CommonFunctions.showToast(mActivity, "Please enter valid mobile number");
        } else if (TextUtils.isEmpty(emailEditText.getText())) {
            CommonFunctions.showToast(mActivity, "Please enter email");
        } else if (otpEditText.getText().toString().equalsIgnoreCase("")) {
            CommonFunctions.showToast(mActivity, "Please enter OTP");
        } else {
            if (CommonFunctions.isNetWorking(mActivity)) {
                Hashtable<String, String> cities = CartHelper.getDefaultParameters(mActivity);
                Hashtable<String, String> otherDetailsHashtable = new Hashtable<String, String>();
                if (fNameEditText.getText().toString().contains(" ")) {
                    String[] nameSplit = fNameEditText.getText().toString().split(" ", 2);
                    String firstName = nameSplit[0];
                    String lastName = nameSplit[1];
                    otherDetailsHashtable.put("user_first_name", "" + firstName);
                    otherDetailsHashtable.put("user_last_name", "" + lastName);
                } else {
                    otherDetailsHashtable.put("user_first_name", "" + fNameEditText.getText().toString());
                    otherDetailsHashtable.put("user_last_name", "");
                }
                otherDetailsHashtable.put("email", ""+ emailEditText.getText().toString());
                // Password entry is disabled, so the account gets a random password
                otherDetailsHashtable.put("password",""+ CommonFunctions.randomString(8));
                otherDetailsHashtable.put("otp_id", "" + otp_id);
                otherDetailsHashtable.put("otp", otpEditText.getText().toString());
                otherDetailsHashtable.put("user_phone_number", "" + mobileEditText.getText().toString());
                CommonAsyncTask asyncTask = new CommonAsyncTask(otherDetailsHashtable, cities, "/mart/api/execute?op=User.Register", AppBaseURL, this);
                asyncTask.execute();
            } else {
                CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
            }
        }
        }
    }


    /**
     * Records "google" first so the settings handler knows to call this method again. With
     * settings cached, it signs out of any earlier Google session and starts the sign-in intent,
     * whose result comes back through onActivityResult.
     */
    private void registerWithGoogle() {
        registerWith = "google";
        if(platformSetting == null){
            if (CommonFunctions.isNetWorking(mActivity)) {
                Hashtable<String, String> cities = CartHelper.getDefaultParameters(mActivity);
                // Passes no op-specific fields, only the default parameters. The response is
                // handled in the EffectivePlatformSettings branch.
                CommonAsyncTask asyncTask = new CommonAsyncTask(null, cities, "/mart/api/execute?op=App.EffectivePlatformSettings", AppBaseURL, this);
                asyncTask.execute();
            } else {
                CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
            }
        }else{
            if (Util.isNetWorking(mActivity)) {
                // Signing out clears the account chosen last time, so the sign-in intent can ask
                // for an account again. The empty callback means the sign-out result is ignored.
                if (mGoogleApiClient.isConnected()) {
                    Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                            new ResultCallback<Status>() {
                                @Override
                                public void onResult(Status status) {
                                }
                    });
                }
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                startActivityForResult(signInIntent, RC_SIGN_IN);
            } else {
                Toast.makeText(mActivity, "Please check inernet connection", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Same pattern as registerWithGoogle. When settings are present, it clicks the Facebook
     * LoginButton, whose result returns through callbackManager to the callback from onCreate.
     */
    private void registerWithFacebook() {
        registerWith = "facebook";
        if(platformSetting == null){
            if (CommonFunctions.isNetWorking(mActivity)) {
                Hashtable<String, String> cities = CartHelper.getDefaultParameters(mActivity);
                CommonAsyncTask asyncTask = new CommonAsyncTask(null, cities, "/mart/api/execute?op=App.EffectivePlatformSettings", AppBaseURL, this);
                asyncTask.execute();
            } else {
                CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
            }
        }else{
            if (CommonFunctions.isNetWorking(mActivity)) {
                // Clicking the LoginButton programmatically starts the Facebook login, so the
                // custom Facebook buttons never need their own login code.
                loginButton.performClick();
            } else {
                Toast.makeText(mActivity, "" + getString(R.string.internet_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Asks the Graph API for the user's profile with the token just received. It stores the names
     * locally and sends only the token to the server's Facebook.Login op, and it refuses accounts
     * without an email.
     */
    private void FbupdateUI(final AccessToken accessToken) {

        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Log.i("LoginActivity", response.toString());
                        // A null object or a profile that getFacebookData cannot parse ends the
                        // flow silently, with no toast.
                        Bundle bFacebookData = object != null ? getFacebookData(object) : null;
                        if (bFacebookData == null) {
                            return;
                        }
                        String fb_first_name=bFacebookData.getString("first_name");
                        String fb_last_name=bFacebookData.getString("last_name");
                        String fb_email=bFacebookData.getString("email");

                        // A missing "email" key gives null from Bundle.getString, which is caught
                        // by this check.
                        if(!CommonFunctions.isNullValue(fb_email)) {
                            if (fb_first_name != null) {
                                try {

                                    // Local name fields are written before the server call, so
                                    // they persist even if the server login later fails.
                                    Util.setFirstName(mActivity, fb_first_name);

                                    Util.setLastName(mActivity, fb_last_name);

                                    Util.setUserName(mActivity, fb_first_name + " " + fb_last_name);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            Hashtable<String, String> cities = CartHelper.getDefaultParameters(mActivity);
                            Hashtable<String, String> otherDetailsHashtable = new Hashtable<String, String>();
                            // Only the access token is sent. The user record comes back in the
                            // Facebook.Login branch of OnPostExecute.
                            otherDetailsHashtable.put("access_token", accessToken.getToken().toString());
                            CommonAsyncTask asyncTask = new CommonAsyncTask(otherDetailsHashtable, cities, "/mart/api/execute?op=Facebook.Login", AppBaseURL, NewRegisterScreen.this);
                            asyncTask.execute();
                        }else{
                            CommonFunctions.showToast(mActivity,"Your facebook account does not have associate email, please use an account with email to login with facebook.");
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Fields listed here are the only ones getFacebookData can find in the response.
        parameters.putString("fields", "id, first_name, last_name, email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Copies the Graph response into a Bundle. "id" is required: without it getString throws and
     * the method returns null. Name and email keys are added only when present. The profile
     * picture URL is built from the id with fixed dimensions.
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
            Log.d("Exceptions","Error parsing JSON");
            return null;
        }
    }

    /**
     * Paired with activateApp in onResume so the Facebook SDK sees when the app is in the
     * foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
        // Touches the static client only when it was set. mGoogleApiClient is handled separately
        // in onStart and onStop.
        if (googleApiClient != null) {
            googleApiClient.stopAutoManage(this);
            googleApiClient.disconnect();
        }
    }

    /**
     * Refreshes currentUser from storage on each resume. A JSONException from CartHelper is only
     * printed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            AppEventsLogger.activateApp(this);
            currentUser = CartHelper.getCurrentUser(mActivity);
            if (googleApiClient != null && !googleApiClient.isConnected()) {
                googleApiClient = (((Global) getApplication()).getGoogleApiClient(this, this));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters the SMS receiver if no OTP arrived before the screen closed, so the receiver
     * does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        unregisterSmsReceiver();
        super.onDestroy();
    }

    /**
     * Only logs. The sign-in intent is still started later whether or not the client connected.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d("Failed", "onConnectionFailed:" + connectionResult);
    }

    /**
     * Connects before super.onStart, so the isConnected checks made later in this screen see a
     * live client.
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
     * Context used by CommonAsyncTask for its work.
     */
    @Override
    public Context getContext() {
        return mActivity;
    }

    /**
     * Shows a progress dialog before every request. OnPostExecute and OnErrorMessage each dismiss
     * it first.
     */
    @Override
    public void OnPreExecute() {
        AppCommonFunctions.showDialog(mActivity);
    }

    /**
     * Matches requestUrl against the same path strings used when the tasks were created, ignoring
     * case. A path not listed only dismisses the dialog. Every branch catches its own exceptions
     * and shows their message as a toast.
     */
    @Override
    public void OnPostExecute(String requestUrl, JSONObject outputData) {
        AppCommonFunctions.dismissDialog();
        if (requestUrl.equalsIgnoreCase("/mart/api/execute?op=User.Register")) {
            try {
                // "success" is read as a string. org.json returns "true" for a boolean true, so
                // both forms pass.
                if (outputData.getString("success").equalsIgnoreCase("true")) {
                    // Clears the OTP id kept in shared preferences once registration succeeds.
                    SharedPrefrencesHelper.setOtpID("", mActivity);
                    try {
                        JSONObject resultData = outputData.getJSONObject("data");
                        JsonParser parser = new JsonParser();
                        User user = new User();
                        // getJSONArray throws if "role_names" is missing or not an array, which
                        // aborts into the catch. An empty array is stored as null roles. For
                        // example, ["admin","staff"] becomes a two-element array and [] becomes
                        // null.
                        JSONArray jsonArray = resultData.getJSONArray("role_names");
                        if (jsonArray != null
                                && !resultData.getString("role_names").equalsIgnoreCase("[]")) {
                            String[] role_names = new String[jsonArray.length()];

                            for (int i = 0; i < jsonArray.length(); i++) {
                                role_names[i] = jsonArray.optString(i);
                            }
                            user.setRole_names(role_names);
                        } else {
                            user.setRole_names(null);
                        }
                        user.setUser_id(resultData.getString("user_id"));
                        user.setUsername(resultData.getString("username"));
                        // optString gives "" for a missing token, whereas the Google and Facebook
                        // branches use getString, which throws.
                        user.setToken(resultData.optString("token"));
                        user.setUser_first_name(resultData.getString("user_first_name"));
                        user.setUser_last_name(resultData.getString("user_last_name"));
                        user.setEmail(resultData.getString("email"));
                        user.setImage_url(resultData.getString("image_url"));
                        user.setField_phone_number(resultData.getString("field_phone_number"));
                        // The stored user is what redirectToNextScreen and later screens read. Any
                        // parsing exception stops before this point, so no navigation happens.
                        CartHelper.setCurrentUser(user, mActivity);
                        redirectToNextScreen();
                    } catch (Exception e) {
                        CommonFunctions.showToast(mActivity, ""+e.getMessage());
                    }
                } else {
                    // Without "message", "data" is expected to be the text of a JSON array, and
                    // only its first element is shown. For example, a data value of ["Email
                    // already taken"] shows that one string.
                    if (outputData.has("message")) {
                        String message = outputData.getString("message");
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                    } else {
                        String readString = outputData.getString("data");
                        JSONArray jsonArray = new JSONArray(readString);
                        String invalidEmail = jsonArray.getString(0);
                        Toast.makeText(mActivity, invalidEmail, Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        } else if (requestUrl.equalsIgnoreCase("/mart/api/execute?op=Google.Login")) {
            try {
                if (outputData.getString("success").equalsIgnoreCase("true")) {
                    JSONObject resultData = outputData.getJSONObject("data");
                    User user = new User();
                    JSONArray jsonArray = resultData.getJSONArray("role_names");
                    if (jsonArray != null
                            && !resultData.getString("role_names").equalsIgnoreCase("[]")) {
                        String[] role_names = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            role_names[i] = jsonArray.optString(i);
                        }
                        user.setRole_names(role_names);
                    } else {
                        user.setRole_names(null);
                    }
                    user.setUser_id(resultData.getString("user_id"));
                    user.setUsername(resultData.getString("username"));
                    user.setToken(resultData.getString("token"));
                    user.setUser_first_name(resultData.getString("user_first_name"));
                    user.setUser_last_name(resultData.getString("user_last_name"));
                    user.setEmail(resultData.getString("email"));
                    user.setImage_url(resultData.getString("image_url"));
                    user.setField_phone_number(resultData.getString("field_phone_number"));
                    CartHelper.setCurrentUser(user, mActivity);
                    redirectToNextScreen();
                } else {
                    if (outputData.has("message")) {
                        String message = outputData.getString("message");
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "An error occurred, please try later.", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        } else if (requestUrl.equalsIgnoreCase("/mart/api/execute?op=Facebook.Login")) {
            try {
                if (outputData.getString("success").equalsIgnoreCase("true")) {
                    JSONObject resultData = outputData.getJSONObject("data");

                    // The Facebook branch also stores the first name and phone through Util before
                    // building the User.
                    String userName = resultData.getString("user_first_name");
                    String mobileNo = resultData.getString("field_phone_number");
                    Util.setUserNameAddress(mActivity, userName);
                    Util.setMobile(mActivity, mobileNo);
                    User user = new User();
                    JSONArray jsonArray = resultData.getJSONArray("role_names");
                    if (jsonArray != null
                            && !resultData.getString("role_names").equalsIgnoreCase("[]")) {
                        String[] role_names = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            role_names[i] = jsonArray.optString(i);
                        }
                        user.setRole_names(role_names);
                    } else {
                        user.setRole_names(null);
                    }
                    user.setUser_id(resultData.getString("user_id"));
                    user.setUsername(resultData.getString("username"));
                    user.setToken(resultData.getString("token"));
                    user.setUser_first_name(resultData.getString("user_first_name"));
                    user.setUser_last_name(resultData.getString("user_last_name"));
                    user.setEmail(resultData.getString("email"));
                    user.setImage_url(resultData.getString("image_url"));
                    user.setField_phone_number(resultData.getString("field_phone_number"));
                    CartHelper.setCurrentUser(user, mActivity);
                    redirectToNextScreen();
                } else {
                    // Logs out of the Facebook session on a server refusal, so the next tap starts
                    // a new Facebook login instead of reusing the token.
                    LoginManager.getInstance().logOut();
                    if (outputData.has("message")) {
                        String message = outputData.getString("message");
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "An error occurred, please try later.", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        } else if(requestUrl.equalsIgnoreCase("/mart/api/execute?op=User.GenerateRegistrationOtp")) {
            try {
                if (outputData.getString("success").equalsIgnoreCase("true")) {
                    JSONObject jsonObject = outputData.getJSONObject("data");
                    String reply = jsonObject.getString("otp_id");
                    // Replaces any earlier otp_id, so registration always pairs with the latest
                    // OTP request.
                    otp_id = reply;
                    otpLayout2.setVisibility(View.VISIBLE);
                    resendOtpBtn.setVisibility(View.VISIBLE);
                    callSmsRetriver();
                    CommonFunctions.showToast(mActivity, "An OTP has been sent to your mobile number, please enter the same above to complete registration");
                } else {
                    // Hides the OTP row on failure, so the user must request an OTP again before
                    // it is shown.
                    otpLayout2.setVisibility(View.GONE);
                    if (outputData.has("message")) {
                        String message = outputData.getString("message");
                        CommonFunctions.showToast(mActivity, "" + message);
                    } else {
                        CommonFunctions.showToast(mActivity, "An error occurred, please try later.");
                    }
                }
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        }else if(requestUrl.equalsIgnoreCase("/mart/api/execute?op=App.EffectivePlatformSettings")) {
            try {
                // getBoolean accepts either a JSON boolean or the string "true".
                if (outputData.getBoolean("success")) {
                    JSONObject data = outputData.getJSONObject("data");
                    PlatformSettings settings
                            = new Gson().fromJson(data.toString(), PlatformSettings.class);
                    DerivedSettings derivedSettings = settings.getDerived_settings();

                    // Currency symbols "INR", "Rs" or "Rs." in any letter case are replaced with a
                    // fixed symbol. Otherwise a payment currency code of exactly "USD" sets the
                    // symbol to "$ " with a trailing space. For example, "rs." is replaced, while
                    // "EUR" with code "EUR" is kept.
                    if (derivedSettings.getCurrency_symbol().equalsIgnoreCase("INR") ||
                            derivedSettings.getCurrency_symbol().equalsIgnoreCase("Rs") ||
                            derivedSettings.getCurrency_symbol().equalsIgnoreCase("Rs.")) {
                        derivedSettings.setCurrency_symbol("\u20b9");
                        settings.setDerived_settings(derivedSettings);
                    } else if ("USD".equals(settings.getPayment_settings().getCurrency_code())) {
                        derivedSettings.setCurrency_symbol("$ ");
                        settings.setDerived_settings(derivedSettings);
                    }
                    DbModel model = new DbModel();
                    model.setItemKey("PlatformSettings");
                    model.setItemValue(new Gson().toJson(settings));
                    // Updates the "PlatformSettings" row when the table holds any row at all, and
                    // inserts when the table is empty.
                    if(appDatabase.getAllValueInDb().size()>0) {
                        appDatabase.updateByKey(model, "PlatformSettings");
                    }else{
                        appDatabase.addValueInDb(model);
                    }
                    // Applies the settings to the static AppConstants values before
                    // platformSetting is reloaded.
                    AppConstants.initializeWithPlatformSettings(mActivity, settings);
                    // Reloaded from storage, so the sign-in method called below sees a non-null
                    // value and skips a second fetch when the read succeeds.
                    platformSetting = CartHelper.getPlatformSetting(mActivity);
                    // Resume the social sign-in that was waiting for the settings
                    if(registerWith.equalsIgnoreCase("google")){
                        registerWithGoogle();
                    }else if(registerWith.equalsIgnoreCase("facebook")){
                        registerWithFacebook();
                    }
                } else {
                    if (outputData.has("message")) {
                        CommonFunctions.showToast(mActivity, "" + outputData.getString("message"));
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
     * Called for request failures. It dismisses the progress dialog and shows the message. When
     * the Google client is connected, it also signs out of Google and, once that finishes, logs
     * out of Facebook and clears the stored user id, email and name.
     */
    @Override
    public void OnErrorMessage(String message) {
        AppCommonFunctions.dismissDialog();
        Toast.makeText(mActivity, "" + message, Toast.LENGTH_SHORT).show();
        if (mGoogleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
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
     * Starts the SMS retriever and points the receiver's listener at this activity. The receiver
     * is registered for SMS_RETRIEVED_ACTION only once, even when a resend calls this again.
     */
    private void callSmsRetriver() {
        startSMSListener();
        smsReceiver.setOTPListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
        if (!smsReceiverRegistered) {
            mActivity.registerReceiver(smsReceiver, intentFilter);
            smsReceiverRegistered = true;
        }
    }

    /**
     * Safe to call more than once. The flag makes later calls do nothing until the next
     * registration.
     */
    private void unregisterSmsReceiver() {
        if (smsReceiverRegistered) {
            mActivity.unregisterReceiver(smsReceiver);
            smsReceiverRegistered = false;
        }
    }

    /**
     * Asks Play services to watch for a matching SMS, which is delivered as a broadcast to
     * smsReceiver. Both listeners are empty, so a failure to start only means the OTP must be
     * typed by hand.
     */
    private void startSMSListener() {
        SmsRetrieverClient mClient = SmsRetriever.getClient(mActivity);
        Task<Void> mTask = mClient.startSmsRetriever();
        mTask.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }
        });
        mTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });
    }

    /**
     * Chooses the screen after sign-in. For one fixed app name it routes only by cart state.
     * Otherwise the HomeHybrid setting wins, then the static flags MYORDER, MYPROFILE and
     * MYADDRESS in that order, and finally routing by cart state. In cart routing, a signed-in
     * user with a non-empty cart while IS_ACCOUNT_SWITCH is set gets a confirmation dialog, and
     * every other case goes to redirectScreen.
     */
    private void redirectToNextScreen() throws JSONException {

        if (CartHelper.getAppName(mActivity).equalsIgnoreCase("Apni Market")) {
            Cart cart = CartHelper.getCurrentCart(mActivity);
            currentUser = CartHelper.getCurrentUser(mActivity);
            if (currentUser != null) {
                if (isCartNotEmpty()) {
                    if (IS_ACCOUNT_SWITCH) {
                        // Asks before clearing the cart of a switched account. The "address" key
                        // tells the dialog which action to run.
                        showConfirmationDialog("address", "Are you sure want to clear your " + CartHelper.applyCartLabel("@CartLabel", mActivity));
                    } else {
                        redirectScreen(cart);
                    }
                } else {
                    redirectScreen(cart);
                }
            } else {
                redirectScreen(cart);
            }

        } else if (HomeScreen.equalsIgnoreCase("HomeHybrid")) {
            startActivity(new Intent(mActivity, HomeHybrid.class));
            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            finish();
        } else {
            if (MYORDER) {
                MYORDER = true;
                startActivity(new Intent(mActivity, ContainerScreen.class));
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                finish();
            } else if (MYPROFILE) {
                startActivity(new Intent(mActivity, ContainerScreen.class));
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                finish();
            } else if (MYADDRESS) {
                startActivity(new Intent(mActivity, LocationSelectionScreen.class));
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                finish();
            } else {
                Cart cart = CartHelper.getCurrentCart(mActivity);
                currentUser = CartHelper.getCurrentUser(mActivity);
                if (currentUser != null) {
                    if (isCartNotEmpty()) {
                        if (IS_ACCOUNT_SWITCH) {
                            showConfirmationDialog("address", "Are you sure want to clear your " + CartHelper.applyCartLabel("@CartLabel", mActivity));
                        } else {
                            redirectScreen(cart);
                        }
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
     * The key parameter hides the field of the same name, so inside the listeners it is the dialog
     * action, not the launch key.
     */
    private void showConfirmationDialog(final String key, String message) {
        confirmationDialog = new Dialog(mActivity);
        confirmationDialog.setContentView(R.layout.confirmation_dailog);
        confirmationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the back button and outside taps leave it open. Only the two buttons
        // end it.
        confirmationDialog.setCancelable(false);
        confirmationDialog.show();
        TextView noTextView = (TextView) confirmationDialog.findViewById(R.id.NoTextView);
        TextView yesTextView = (TextView) confirmationDialog.findViewById(R.id.yesTextView);
        TextView textView15 = (TextView) confirmationDialog.findViewById(R.id.textView15);
        textView15.setText(message);
        noTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "No" only dismisses, which leaves the user on this screen with the switch flag
                // unchanged.
                confirmationDialog.dismiss();
            }
        });
        yesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "address" has an action. Any other key leaves the dialog open when "Yes" is
                // tapped.
                if (key.equalsIgnoreCase("address")) {
                    // Cleared before navigating, so a later redirect does not ask again.
                    IS_ACCOUNT_SWITCH = false;
                    redirectToAddressScreen();
                }
            }
        });

    }

    /**
     * Drops the cart's order details, saves the cart and opens location selection. After this,
     * isCartNotEmpty returns false. On a JSON or IO exception it only prints the error and stays
     * on this screen.
     */
    private void redirectToAddressScreen() {
        try {
            Cart cart = CartHelper.getCurrentCart(mActivity);
            cart.setOrder_details(null);
            CartHelper.setCurrentCart(cart, mActivity);
            startActivity(new Intent(mActivity, LocationSelectionScreen.class));
            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes by cart state. A null cart, or a cart without search params, sets HOME and opens
     * ContainerScreen. A non-empty cart opens the delivery or pickup details screen. An empty cart
     * sets the first-call flag and opens ContainerScreen without setting HOME.
     */
    private void redirectScreen(Cart cart) throws JSONException {
        if (cart != null) {
            if (cart.getSearch_params() == null){
                SearchParams searchParams = new SearchParams();
                searchParams.setDelivery_mode(DeliveryMode.Pickup);
                HOME = true;
                startActivity(new Intent(mActivity, ContainerScreen.class));
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                finish();
            } else {
                if (isCartNotEmpty()){
                    // Only Delivery mode goes to the delivery address screen. Pickup and a null
                    // mode both go to the pickup screen.
                    if (cart.getOrder_details().getDelivery_mode() == DeliveryMode.Delivery) {
                        startActivity(new Intent(mActivity, DeliveryAddressActvity.class)
                                .putExtra("key", "plate")
                                .putExtra("back_key",""));
                        overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                        finish();
                    } else {
                        startActivity(new Intent(mActivity, PickupDetailsActivity.class)
                                .putExtra("key", "plate"));
                        overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                        finish();
                    }
                }else{
                    SharedPrefrencesHelper.setIsFirstCall(true, mActivity);
                    startActivity(new Intent(mActivity, ContainerScreen.class));
                    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                    finish();
                }
            }
        } else {
            HOME = true;
            startActivity(new Intent(mActivity, ContainerScreen.class));
            overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            finish();
        }
    }

    /**
     * Returns true only when the cart, its order details and its items value are all non-null.
     * Each missing level returns false.
     */
    private boolean isCartNotEmpty() throws JSONException {
        Cart cart = CartHelper.getCurrentCart(mActivity);
        if (cart != null) {
            if (cart.getOrder_details() != null) {
                if (cart.getOrder_details().getItems() == null) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    /**
     * The Google request code goes to handleSignInResult. Every other result is passed to the
     * Facebook callback manager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
        else{
            callbackManager.onActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * Continues only with a successful sign-in that has both a server auth code and an email. It
     * stores the names locally and sends the auth code to the server's Google.Login op. Each
     * missing piece ends with its own toast.
     */
    private void handleSignInResult(final GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            String authCode = acct.getServerAuthCode();
            if (authCode == null || authCode.isEmpty()) {
                Toast.makeText(mActivity, "Error: Your Google account did not return an appropriate response for authentcation. Please use other login methods available on this screen.", Toast.LENGTH_LONG).show();
                // Sends the whole result, converted to JSON, to crash logging so the missing-code
                // case can be examined.
                FirebaseCrash.log("Google response without auth code: " + new Gson().toJson(result));
            } else {
                if (!CommonFunctions.isNullValue(acct.getEmail())) {
                    String personName = acct.getDisplayName();
                    if (personName != null) {

                        try {
                            // Splits on every space but keeps only the first two words. "Ann Marie
                            // Lee" stores first name "Ann", last name "Marie" and user name "Ann
                            // Marie Lee". A one-word name leaves the last name unchanged.
                            String[] splitWords = personName.split(" ");
                            Util.setFirstName(mActivity, splitWords[0].toString());
                            if (splitWords.length > 1 && splitWords[1] != null) {
                                Util.setLastName(mActivity, splitWords[1].toString());
                            }
                            Util.setUserName(mActivity, personName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    Hashtable<String, String> cities = CartHelper.getDefaultParameters(mActivity);
                    Hashtable<String, String> otherDetailsHashtable = new Hashtable<String, String>();
                    // The server receives only the auth code. The user comes back in the
                    // Google.Login branch of OnPostExecute.
                    otherDetailsHashtable.put("auth_code", acct.getServerAuthCode());
                    CommonAsyncTask asyncTask = new CommonAsyncTask(otherDetailsHashtable, cities, "/mart/api/execute?op=Google.Login", AppBaseURL, NewRegisterScreen.this);
                    asyncTask.execute();
                } else {
                    CommonFunctions.showToast(mActivity, "Your google account does not have associate email, please use an account with email to login with google.");
                }
            }
        } else {
            // Reports the status code and message, whether the user cancelled or sign-in failed.
            CommonFunctions.showToast(mActivity, "Google Login Cancelled." + result.getStatus().getStatusCode()
                    + " " + result.getStatus().getStatusMessage());
        }
    }

    /**
     * Unregisters first so a later SMS cannot overwrite the field. It then fills the OTP field,
     * and the user still has to tap proceed to register.
     */
    @Override
    public void onOTPReceived(String otp) {
        unregisterSmsReceiver();
        otpEditText.setText(otp);

    }

    /**
     * Does nothing on timeout, so the user types the OTP or taps resend.
     */
    @Override
    public void onOTPTimeOut() {

    }

    /**
     * Errors are ignored in the same way. The field stays for manual entry.
     */
    @Override
    public void onOTPReceivedError(String error) {

    }

    /**
     * This screen has no fragment, so null is returned to the async task.
     */
    @Override
    public Fragment getFragment() {
        return null;
    }
}
