/*
 * Signs a customer in by one of three routes: a username with a password, a username with a
 * one-time code sent by SMS, or a Google or Facebook account. On success it stores the returned
 * user, records it in a local account table and opens the home screen. Every server call goes
 * through CommonAsyncTask with this activity as the IAsyncTask callback, so each result comes back
 * to OnPostExecute, which picks a branch by comparing the request path. Shared fields carry state
 * between steps: login_type selects password or code handling, otp_id holds the code identifier
 * from the dispatch call, and loginWith records which route asked for platform settings so that
 * route can resume once they arrive. When a code dispatch succeeds, an SMS retriever and a
 * broadcast receiver are started, and an arriving code is typed into the input field.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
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
import tech.eltavel.mart.android.app.common.MVC.Model.User;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper.AccountDbHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper.AppDatabase;
import tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper.DbModel;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.CustomTypefaceSpan;
import tech.eltavel.mart.android.app.user.MVC.Controller.SMSRetriverClasses.AppSignatureHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.SMSRetriverClasses.SMSReceiver;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Cart.CartScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.ContainerScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.HomeHybrid;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Orders.OrderDetailsActivity;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.LocationSelectionScreen;
import tech.eltavel.mart.android.app.user.application.Global;
import tech.eltavel.mart.android.app.user.entity.StoresInfo;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;
import tech.eltavel.mart.android.app.user.utils.ApplicationConstants;
import tech.eltavel.mart.android.app.user.utils.Util;

/**
 * Takes four callback roles at once: view clicks, Google API connection failures, IAsyncTask
 * server responses and SMS code delivery from SMSReceiver.
 */
public class NewLoginScreen extends AppCompatActivity implements View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener, IAsyncTask, SMSReceiver.OTPReceiveListener {
    /**
     * Request code for the Google sign-in intent; onActivityResult matches it to send the result
     * to handleSignInResult instead of to the Facebook callback manager.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Reloaded from CartHelper on every onResume; being static, it is shared by every instance of
     * this activity.
     */
    private static User currentUser;
    private RelativeLayout googlePlusButton;
    private TextView signInButton, googlePlusButton1, facebook_button1;
    private EditText emailEditText, passwordEditText;
    private RelativeLayout signupTextView, facebook_button, sideMenuParentView;
    /**
     * The text of loginTypeBtn and sendOtpBtn also acts as state: their click handlers compare the
     * current label to decide what to do, so any label change must match those comparisons
     * exactly.
     */
    private TextView forgotTextView, app_name_text, otp_label, email_label, loginTypeBtn, sendOtpBtn;
    private Context context;
    /**
     * Receives every activity result whose request code is neither RC_SIGN_IN nor an accepted
     * RC_HINT, which lets the Facebook SDK finish a login started through loginButton.
     */
    private CallbackManager callbackManager;
    /**
     * Facebook login widget that is clicked from code in loginWithFacebook and in the confirmation
     * dialog; its outcome reaches the FacebookCallback registered in onCreate.
     */
    private LoginButton loginButton;
    private Activity mActivity;
    private Global global;
    private ProfileTracker profileTracker;
    private AccountDbHelper accountDbHelper;
    /**
     * Loaded in assignIds and left null if parsing fails; a null value makes the password,
     * Facebook and Google routes fetch settings from the server first, and the settings branch of
     * OnPostExecute fills it again.
     */
    private PlatformSettings platformSettings;

    private ImageView hide_image;
    private RelativeLayout hide_pass;
    /**
     * Built in assignIds to request the email and a server auth code; the auth code is what
     * handleSignInResult sends to the server.
     */
    private GoogleSignInOptions gso;
    /**
     * Auto-managed by this activity and also connected in onStart and disconnected in onStop;
     * loginWithGoogle refuses to start while it is not connected.
     */
    private GoogleApiClient mGoogleApiClient;
    private Animation right_swipe, right_swipe2, left_swipe, left_swipe2;
    /**
     * key comes from the launching intent and picks the destination in redirectBack; email_ keeps
     * the address typed in the forgot-password dialog; password_ holds the password field text
     * sent as "token" and later stored on the user after a User.Ping success.
     */
    private String key = "", email_, password_;
    /**
     * Static so CartHelper.setSideMenuItemsNew can receive it through callSideMenu.
     */
    public static DrawerLayout drawer;
    private Dialog confirmationDialog;
    /**
     * loginWith is "phone", "google" or "facebook" and is read after platform settings load;
     * login_type is compared case-insensitively, so the "OTP" set after a dispatch matches "otp".
     */
    private String loginWith = "phone", login_type = "password";
    private RelativeLayout password_layout;
    private TextView otpWarringMessageText, resendOtpBtn;
    private FrameLayout fbLayout;
    private AppDatabase appDatabase;
    /**
     * Static; onResume fetches a new client from Global only when this already holds a
     * disconnected client, and onPause stops auto-management and disconnects it.
     */
    public static GoogleApiClient googleApiClient;
    /**
     * Empty until a User.DispatchUsernameOtp success stores the server's id; cleared before a
     * resend. It is sent with every LoginWithOtp request, and when it is non-empty, switching back
     * to code mode shows the code field.
     */
    private String otp_id = "";
    private SMSReceiver smsReceiver;
    /**
     * Guards registerReceiver and unregisterReceiver so a resend cannot register the receiver
     * twice and onDestroy does not unregister it a second time; unregistering a receiver that is
     * not registered throws IllegalArgumentException.
     */
    private boolean smsReceiverRegistered = false;
    /**
     * Static client for the credentials API, built in onCreate and rebuilt in onResume whenever it
     * is not connected.
     */
    public static GoogleApiClient mCredentialsApiClient;
    /**
     * Request code matched in onActivityResult; with RESULT_OK, the returned Credential is read
     * from the intent and logged.
     */
    private int RC_HINT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialised before setContentView inflates the layout, which holds the Facebook
        // LoginButton.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_new_login_screen);
        context = this;
        mActivity = this;
        // Created here but registered only after a code dispatch succeeds, in callSmsRetriver.
        smsReceiver = new SMSReceiver();
        // Must run before registerCallback and listners, because both dereference views that
        // assignIds looks up.
        assignIds();
        callbackManager = CallbackManager.Factory.create();
        mCredentialsApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.CREDENTIALS_API)
                .build();
        // The manager must exist before registration; onActivityResult forwards results to it, and
        // that is what fires these callbacks.
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The token is handed to FbupdateUI, which asks the Graph API for the profile
                // before any server login call is made.
                com.facebook.AccessToken accessToken = loginResult.getAccessToken();
                FbupdateUI(accessToken);
            }

            @Override
            public void onCancel() {
                Toast.makeText(getApplicationContext(), "Facebook login cancelled", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException exception) {
                // Prefixing "" turns a null exception message into the text "null" instead of
                // passing null to the toast.
                Toast.makeText(getApplicationContext(), "" + exception.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        listners();
    }


    /**
     * Sends clicks on these views to onClick, which switches on the view id; hide_pass and
     * loginTypeBtn get their own anonymous listeners in assignIds.
     */
    private void listners() {
        signInButton.setOnClickListener(this);
        googlePlusButton.setOnClickListener(this);
        signupTextView.setOnClickListener(this);
        googlePlusButton1.setOnClickListener(this);
        facebook_button1.setOnClickListener(this);
        facebook_button.setOnClickListener(this);
        forgotTextView.setOnClickListener(this);
        sendOtpBtn.setOnClickListener(this);
        resendOtpBtn.setOnClickListener(this);
    }

    private void assignIds() {
        // Null when the intent has no "key" extra; the back handler in onClick checks for that
        // before redirectBack reads it.
        key = getIntent().getStringExtra("key");
        appDatabase = new AppDatabase(mActivity);
        accountDbHelper = new AccountDbHelper(mActivity);
        AppCommonFunctions.setStatusBarColor(this);
        // The cast succeeds only when the manifest declares Global as the application class;
        // otherwise it throws ClassCastException.
        global = (Global) getApplicationContext();
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // A JSONException is only logged and leaves platformSettings null, which sends the later
        // login routes through the settings fetch.
        try {
            platformSettings = CartHelper.getPlatformSetting(mActivity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        right_swipe = AnimationUtils.loadAnimation(mActivity, R.anim.slide_right1);
        right_swipe2 = AnimationUtils.loadAnimation(mActivity, R.anim.slide_right2);
        left_swipe = AnimationUtils.loadAnimation(mActivity, R.anim.slide_left1);
        left_swipe2 = AnimationUtils.loadAnimation(mActivity, R.anim.slide_left2);
        otp_label = findViewById(R.id.otp_label);
        sendOtpBtn = findViewById(R.id.sendOtpBtn);
        email_label = findViewById(R.id.email_label);
        loginTypeBtn = findViewById(R.id.loginTypeBtn);
        password_layout = findViewById(R.id.password_layout);
        sideMenuParentView = (RelativeLayout) findViewById(R.id.sideMenuParentView);
        emailEditText = (EditText) findViewById(R.id.emailEditText);
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        // The span draws the hint in the bundled Poppins font; a plain string hint would use the
        // field's own typeface.
        CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan(Typeface.createFromAsset(context.getAssets(), "fonts/poppinsregular.ttf"));
        SpannableString ss = new SpannableString("Please enter password");
        ss.setSpan(customTypefaceSpan, 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // This styled hint is replaced a few lines below by the plain code-mode hint.
        passwordEditText.setHint(ss);
        signInButton = (TextView) findViewById(R.id.signInButton);
        app_name_text = findViewById(R.id.app_name_text);

        googlePlusButton = (RelativeLayout) findViewById(R.id.googlePlusButton);
        facebook_button = findViewById(R.id.facebook_button);
        hide_pass = findViewById(R.id.hide_pass);
        signupTextView = (RelativeLayout) findViewById(R.id.signupTextView);
        forgotTextView = (TextView) findViewById(R.id.forgotTextView);
        googlePlusButton1 = findViewById(R.id.googlePlusButton1);
        facebook_button1 = findViewById(R.id.facebook_button1);
        loginButton = findViewById(R.id.loginButton);
        hide_image = findViewById(R.id.hide_image);
        otpWarringMessageText = findViewById(R.id.otpWarringMessageText);
        fbLayout = findViewById(R.id.fbLayout);
        resendOtpBtn = findViewById(R.id.resendOtpBtn);

        // The site name is shown only when settings were loaded; otherwise the layout's default
        // text stays.
        if (platformSettings != null) {
            app_name_text.setText(platformSettings.getDerived_settings().getSite_name());
        }
        // The screen starts in code mode: code labels and a numeric keyboard, with the visibility
        // toggle hidden.
        fbLayout.setVisibility(View.GONE);
        googlePlusButton.setVisibility(View.GONE);
        otp_label.setText("OTP");
        hide_pass.setVisibility(View.GONE);
        otpWarringMessageText.setVisibility(View.VISIBLE);
        passwordEditText.setHint("Please enter OTP");
        passwordEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The padding spaces are part of the comparison in the loginTypeBtn listener, so both
        // strings must stay identical.
        loginTypeBtn.setText("   Sign In With Password   ");
        sendOtpBtn.setText("Request OTP");


        // requestServerAuthCode with false does not force a new refresh-token code;
        // handleSignInResult rejects any result that comes back without the auth code.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestServerAuthCode(AppConstants.GoogleClientId,false)
                .build();

        // enableAutoManage ties the connection to this activity's lifecycle and reports failures
        // to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();


        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Clears any validation error as soon as the field holds text again.
                if (!TextUtils.isEmpty(editable.toString())) {

                    emailEditText.setError(null);

                }
            }
        });

        hide_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing while the field is empty.
                if (!passwordEditText.getText().toString().equalsIgnoreCase("")) {
                    // The current mode is read from the icon: if the background matches n_unhide,
                    // the text is shown as plain; otherwise it is masked again.
                    if (hide_image.getBackground().getConstantState().equals(getResources().getDrawable(R.mipmap.n_unhide).getConstantState())) {
                        passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                        hide_image.setBackgroundResource(R.mipmap.n_hide);
                        // Changing the input type resets the caret, so it is put back at the end
                        // of the text.
                        passwordEditText.setSelection(passwordEditText.length());
                    } else {
                        passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        hide_image.setBackgroundResource(R.mipmap.n_unhide);
                        passwordEditText.setSelection(passwordEditText.length());
                    }
                }
            }
        });
        loginTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current label says which mode to switch to: a "Password" label enters
                // password mode, any other label enters code mode.
                if (loginTypeBtn.getText().toString().equalsIgnoreCase("   Sign In With Password   ")) {
                    //request password
                    login_type = "password";
                    otp_label.setText("Password");
                    otp_label.setVisibility(View.VISIBLE);
                    password_layout.setVisibility(View.VISIBLE);
                    hide_pass.setVisibility(View.VISIBLE);
                    otpWarringMessageText.setVisibility(View.GONE);
                    CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan(Typeface.createFromAsset(context.getAssets(), "fonts/poppinsregular.ttf"));
                    SpannableString ss = new SpannableString("Please enter password");
                    ss.setSpan(customTypefaceSpan, 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    passwordEditText.setHint(ss);
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    loginTypeBtn.setText("   Sign In With OTP   ");
                    // In password mode sendOtpBtn reads "Sign In", so a click on it runs the
                    // password login branch of onClick.
                    sendOtpBtn.setText("Sign In");

                } else {
                    //request otp
                    login_type = "otp";
                    otp_label.setText("OTP");
                    hide_pass.setVisibility(View.GONE);
                    otpWarringMessageText.setVisibility(View.GONE);
                    CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan(Typeface.createFromAsset(context.getAssets(), "fonts/poppinsregular.ttf"));
                    SpannableString ss = new SpannableString("Please enter OTP");
                    ss.setSpan(customTypefaceSpan, 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    passwordEditText.setHint(ss);
                    passwordEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    loginTypeBtn.setText("   Sign In With Password   ");
                    sendOtpBtn.setText("Request OTP");
                    // The code field is shown again only when a code was already dispatched and
                    // otp_id holds its id; otherwise it stays hidden until Request OTP succeeds.
                    if (!CommonFunctions.isNullValue(otp_id)){
                        otp_label.setVisibility(View.VISIBLE);
                        password_layout.setVisibility(View.VISIBLE);
                    }else {
                        otp_label.setVisibility(View.GONE);
                        password_layout.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Hides the code input, its label and the warning text until a dispatch succeeds,
        // overriding the visibility set earlier in this method.
        password_layout.setVisibility(View.GONE);
        otp_label.setVisibility(View.GONE);
        otpWarringMessageText.setVisibility(View.GONE);
        // The SMS Retriever API delivers only messages that carry this app's hash, so the logged
        // first signature is the value the server's SMS text must include.
        String apphash = new AppSignatureHelper(mActivity).getAppSignatures().get(0);
        Log.i("Hash","HashKey: "+apphash);
    }


    /**
     * Starts the retriever first, then points the receiver at this activity and registers it for
     * SMS_RETRIEVED_ACTION once; a later resend reuses the registration while the flag is set.
     */
    private void callSmsRetriver() {
        startSMSListener();
        smsReceiver
                .setOTPListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
        if (!smsReceiverRegistered) {
            mActivity.registerReceiver(smsReceiver, intentFilter);
            smsReceiverRegistered = true;
        }
    }

    /**
     * startSmsRetriever opens a listening window for one matching SMS; the success and failure
     * listeners take no action.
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


    @Override
    protected void onResume() {
        super.onResume();
        try {
            currentUser = CartHelper.getCurrentUser(mActivity);
            if(mCredentialsApiClient!=null && !mCredentialsApiClient.isConnected()) {
                mCredentialsApiClient = new GoogleApiClient.Builder(this)
                        .addApi(Auth.CREDENTIALS_API)
                        .build();
            }
            // Runs only when a client already exists; a null static client stays null here.
            if(googleApiClient!=null && !googleApiClient.isConnected()){
                googleApiClient = ((Global) getApplication()).getGoogleApiClient(this, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the side menu items from the static drawer and Google client.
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
        AppCommonFunctions.showDialog(mActivity);
    }

    @Override
    public void OnPostExecute(String requestURL, JSONObject response) {
        AppCommonFunctions.dismissDialog();
        if (requestURL.equalsIgnoreCase("/mart/api/execute?op=User.LoginWithOtp")) {
            try {
                JSONObject jsonObject;

                // getString turns a boolean true into "true", so both a JSON boolean and the
                // string "true" count as success.
                if (response.getString("success").equalsIgnoreCase("true")) {
                    try {
                        jsonObject = response.getJSONObject("data");
                        User user = new User();
                        JSONArray jsonArray = jsonObject.getJSONArray("role_names");
                        // An empty array, whose text is "[]", stores null roles instead of a
                        // zero-length array; for example ["a","b"] becomes a two-element String
                        // array.
                        if (jsonArray != null && !jsonObject.getString("role_names").equalsIgnoreCase("[]")) {
                            String[] roleNames_Array = new String[jsonArray.length()];
                            for (int i = 0; i < jsonArray.length(); i++)
                                roleNames_Array[i] = jsonArray.optString(i);
                            user.setRole_names(roleNames_Array);
                        } else {
                            user.setRole_names(null);
                        }
                        // For a JSON null, getString returns the text "null"; this maps it to an
                        // empty first name, and the next check does the same for the last name.
                        if (!jsonObject.getString("user_first_name").equalsIgnoreCase("null") && jsonObject.getString("user_first_name") != null) {
                            user.setUser_first_name(jsonObject.getString("user_first_name"));
                        } else {
                            user.setUser_first_name("");
                        }
                        if (!jsonObject.getString("user_last_name").equalsIgnoreCase("null") && jsonObject.getString("user_last_name") != null) {
                            user.setUser_last_name(jsonObject.getString("user_last_name"));
                        } else {
                            user.setUser_last_name("");
                        }
                        // getString throws when a key is missing; the inner catch turns that into
                        // a toast and the user stays on this screen.
                        user.setUser_id(jsonObject.getString("user_id"));
                        user.setUsername(jsonObject.getString("username"));
                        // The token is optional in this response; without it the user object keeps
                        // no token.
                        if (jsonObject.has("token"))
                            user.setToken(jsonObject.getString("token"));
                        user.setEmail(jsonObject.getString("email"));
                        user.setImage_url(jsonObject.getString("image_url"));
                        user.setField_phone_number(jsonObject.getString("field_phone_number"));
                        // The user is saved as current before the account table is touched; the
                        // table then updates an existing user by id or inserts, and an empty table
                        // goes straight to insert.
                        CartHelper.setCurrentUser(user, mActivity);


                        if (accountDbHelper.getAllValueInDb().size() > 0) {
                            if (accountDbHelper.isUserExist(user)) {
                                accountDbHelper.updateByUserID(user);
                            } else {
                                accountDbHelper.addValueInDb(user);
                            }
                        } else {
                            accountDbHelper.addValueInDb(user);
                        }
                        // Name and phone are also stored for address screens.
                        Util.setUserNameAddress(mActivity, jsonObject.getString("user_first_name"));
                        Util.setMobile(mActivity, jsonObject.getString("field_phone_number"));
                        // Finishing after starting HomeHybrid takes the login screen out of the
                        // back stack.
                        startActivity(new Intent(context, HomeHybrid.class));
                        overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                        finish();
                    } catch (Exception e) {
                        CommonFunctions.showToast(mActivity, "" + e.getMessage());
                    }
                } else {
                    // A failure without a "message" key shows nothing beyond the closed dialog.
                    if (response.has("message")) {
                        String data = null;
                        try {
                            data = response.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(mActivity, data, Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (JSONException e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        }
        else if (requestURL.equalsIgnoreCase("/mart/api/execute?op=User.DispatchUsernameOtp")) {
            try {
                // getBoolean accepts a JSON boolean or the strings "true" and "false"; any other
                // value throws into the catch below.
                if (response.getBoolean("success")) {
                    resendOtpBtn.setVisibility(View.VISIBLE);
                    login_type = "OTP";
                    password_layout.setVisibility(View.VISIBLE);
                    otp_label.setVisibility(View.VISIBLE);
                    otpWarringMessageText.setVisibility(View.GONE);
                    otp_label.setText("OTP");
                    passwordEditText.setHint("Please enter OTP");
                    sendOtpBtn.setText("Sign In");
                    otpWarringMessageText.setVisibility(View.GONE);
                    JSONObject data = response.getJSONObject("data");
                    otp_id = data.getString("otp_id");
                    CommonFunctions.showToast(mActivity,"An OTP has been sent to your mobile number, please enter the same above to login");
                    // The retriever starts only after the id is stored, so an auto-filled code is
                    // sent with the matching otp_id.
                    callSmsRetriver();
                } else {
                    if (response.has("message"))
                        Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(this, "An error occurred, please try later.", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }

        }

        else if (requestURL.equalsIgnoreCase("/mart/api/execute?op=User.ResetPassword")) {
            try {

                if (response.getBoolean("success")) {
                    Log.i("Response :", response.toString());
                    // isResendClicked is set to true before every reset request, so a success
                    // shows the email-sent toast.
                    if (isResendClicked) {
                        showresetPasswordDialog();
                    }
                } else {
                    if (response.has("message"))
                        Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(this, "An error occurred, please try later.", Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestURL.equalsIgnoreCase("/mart/api/execute?op=Google.Login")) {
            // Unlike the code and password branches, fields are copied as returned, so a JSON null
            // name is stored as the text "null"; "token" is required and a missing key ends in the
            // catch.
            try {
                if (response.getString("success").equalsIgnoreCase("true")) {
                    JSONObject data = response.getJSONObject("data");
                    String name = data.getString("user_first_name");
                    String mobile = data.getString("field_phone_number");
                    Util.setUserNameAddress(context, name);
                    Util.setMobile(context, mobile);
                    User user = new User();
                    JSONArray jsonArray = data.getJSONArray("role_names");
                    if (jsonArray != null && !data.getString("role_names").equalsIgnoreCase("[]")) {
                        String[] roleNames_Array = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++)
                            roleNames_Array[i] = jsonArray.optString(i);
                        user.setRole_names(roleNames_Array);
                    } else {
                        user.setRole_names(null);
                    }
                    user.setUser_id(data.getString("user_id"));
                    user.setUsername(data.getString("username"));
                    user.setToken(data.getString("token"));
                    user.setUser_first_name(data.getString("user_first_name"));
                    user.setUser_last_name(data.getString("user_last_name"));
                    user.setEmail(data.getString("email"));
                    user.setImage_url(data.getString("image_url"));
                    user.setField_phone_number(data.getString("field_phone_number"));
                    CartHelper.setCurrentUser(user, mActivity);
                    if (accountDbHelper.getAllValueInDb().size() > 0) {
                        if (accountDbHelper.isUserExist(user)) {
                            accountDbHelper.updateByUserID(user);
                        } else {
                            accountDbHelper.addValueInDb(user);
                        }
                    } else {
                        accountDbHelper.addValueInDb(user);
                    }
                    startActivity(new Intent(context, HomeHybrid.class));
                    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                    finish();
                } else {
                    if (response.has("message"))
                        Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(this, "An error occurred, please try later.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestURL.equalsIgnoreCase("/mart/api/execute?op=Facebook.Login")) {
            try {
                if (response.getString("success").equalsIgnoreCase("true")) {
                    JSONObject data = response.getJSONObject("data");
                    String name = data.getString("user_first_name");
                    String mobile = data.getString("field_phone_number");
                    Util.setUserNameAddress(context, name);
                    Util.setMobile(context, mobile);
                    User user = new User();
                    JSONArray jsonArray = data.getJSONArray("role_names");
                    if (jsonArray != null && !data.getString("role_names").equalsIgnoreCase("[]")) {
                        String[] roleNames_Array = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++)
                            roleNames_Array[i] = jsonArray.optString(i);
                        user.setRole_names(roleNames_Array);
                    } else {
                        user.setRole_names(null);
                    }
                    user.setUser_id(data.getString("user_id"));
                    user.setUsername(data.getString("username"));
                    user.setToken(data.getString("token"));
                    user.setUser_first_name(data.getString("user_first_name"));
                    user.setUser_last_name(data.getString("user_last_name"));
                    user.setEmail(data.getString("email"));
                    user.setImage_url(data.getString("image_url"));
                    user.setField_phone_number(data.getString("field_phone_number"));
                    CartHelper.setCurrentUser(user, mActivity);
                    if (accountDbHelper.getAllValueInDb().size() > 0) {
                        if (accountDbHelper.isUserExist(user)) {
                            accountDbHelper.updateByUserID(user);
                        } else {
                            accountDbHelper.addValueInDb(user);
                        }
                    } else {
                        accountDbHelper.addValueInDb(user);
                    }
                    startActivity(new Intent(context, HomeHybrid.class));
                    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                    finish();
                } else {
                    // Logging out of the Facebook SDK on a server refusal means the next attempt
                    // starts a fresh Facebook session.
                    LoginManager.getInstance().logOut();
                    if (response.has("message")) {
                        Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "An error occurred, please try later.", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        }

        else if (requestURL.equalsIgnoreCase("/mart/api/execute?op=User.Ping")) {
            try {
                JSONObject jsonObject;

                if (response.getString("success").equalsIgnoreCase("true")) {
                    try {
                        jsonObject = response.getJSONObject("data");
                        User user = new User();
                        JSONArray jsonArray = jsonObject.getJSONArray("role_names");
                        if (jsonArray != null && !jsonObject.getString("role_names").equalsIgnoreCase("[]")) {
                            String[] roleNames_Array = new String[jsonArray.length()];
                            for (int i = 0; i < jsonArray.length(); i++)
                                roleNames_Array[i] = jsonArray.optString(i);
                            user.setRole_names(roleNames_Array);
                        } else {
                            user.setRole_names(null);
                        }
                        if (!jsonObject.getString("user_first_name").equalsIgnoreCase("null") && jsonObject.getString("user_first_name") != null) {
                            user.setUser_first_name(jsonObject.getString("user_first_name"));
                        } else {
                            user.setUser_first_name("");
                        }
                        if (!jsonObject.getString("user_last_name").equalsIgnoreCase("null") && jsonObject.getString("user_last_name") != null) {
                            user.setUser_last_name(jsonObject.getString("user_last_name"));
                        } else {
                            user.setUser_last_name("");
                        }
                        user.setUser_id(jsonObject.getString("user_id"));
                        user.setUsername(jsonObject.getString("username"));
                        user.setToken(password_);
                        user.setEmail(jsonObject.getString("email"));
                        user.setImage_url(jsonObject.getString("image_url"));
                        user.setField_phone_number(jsonObject.getString("field_phone_number"));
                        CartHelper.setCurrentUser(user, mActivity);
                        if (accountDbHelper.getAllValueInDb().size() > 0) {
                            if (accountDbHelper.isUserExist(user)) {
                                accountDbHelper.updateByUserID(user);
                            } else {
                                accountDbHelper.addValueInDb(user);
                            }
                        } else {
                            accountDbHelper.addValueInDb(user);
                        }
                        Util.setUserNameAddress(mActivity, jsonObject.getString("user_first_name"));
                        Util.setMobile(mActivity, jsonObject.getString("field_phone_number"));
                        startActivity(new Intent(context, HomeHybrid.class));
                        overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                        finish();
                    } catch (Exception e) {
                        CommonFunctions.showToast(mActivity, "" + e.getMessage());
                    }
                } else {
                    if (response.has("message")) {
                        String data = null;
                        try {
                            data = response.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(mActivity, data, Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (JSONException e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        }
        else if (requestURL.equalsIgnoreCase("/mart/api/execute?op=App.EffectivePlatformSettings")) {

            try {
                Boolean success = response.getBoolean("success");
                JSONObject data = null;
                if (success) {
                    data = response.getJSONObject("data");
                    Gson gson = new Gson();
                    PlatformSettings platformSettings;
                    // The local variable shadows the field; the field is reassigned from
                    // CartHelper further down.
                    platformSettings = gson.fromJson(data.toString(), PlatformSettings.class);
                    DerivedSettings derivedSettings = platformSettings.getDerived_settings();
                    // Matching ignores case, so a symbol of "rs." also becomes the rupee sign; if
                    // no rupee form matches, a "USD" currency code sets "$ " with a trailing
                    // space.
                    if (derivedSettings.getCurrency_symbol().equalsIgnoreCase("INR") ||
                            derivedSettings.getCurrency_symbol().equalsIgnoreCase("Rs") || derivedSettings.getCurrency_symbol().equalsIgnoreCase("Rs.")) {
                        derivedSettings.setCurrency_symbol("\u20B9");
                        platformSettings.setDerived_settings(derivedSettings);
                    }
                    else if ("USD".equals(platformSettings.getPayment_settings().getCurrency_code())) {
                        derivedSettings.setCurrency_symbol("$ ");
                        platformSettings.setDerived_settings(derivedSettings);
                    }
                    DbModel dbModel = new DbModel();
                    dbModel.setItemKey("PlatformSettings");
                    dbModel.setItemValue(gson.toJson(platformSettings));
                    // The settings row is stored under the key "PlatformSettings": it is updated
                    // by key when the table holds any row and inserted when the table is empty.
                    if(appDatabase.getAllValueInDb().size()>0){
                        appDatabase.updateByKey(dbModel,"PlatformSettings");
                    }else {
                        appDatabase.addValueInDb(dbModel);
                    }

                    AppConstants.initializeWithPlatformSettings(mActivity, platformSettings);
                    // Reloading the field makes platformSettings non-null, so the resumed route
                    // below goes on to sign in instead of fetching settings again.
                    this.platformSettings = CartHelper.getPlatformSetting(mActivity);

                    // For "google", loginWithGoogle signs out and, now that settings exist,
                    // launches the sign-in intent.
                    if(loginWith.equalsIgnoreCase("phone")){
                        loginWithPhone();
                    }else if(loginWith.equalsIgnoreCase("google")){
                        loginWithGoogle();
                    }else if(loginWith.equalsIgnoreCase("facebook")){
                        loginWithFacebook();
                    }

                } else {
                    if (response.has("message"))
                        CommonFunctions.showToast(mActivity,"" + response.getString("message"));
                    else
                        CommonFunctions.showToast(mActivity,"Please restart app again.");

                }
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity,""+e.getMessage());
            }

        }
    }

    /**
     * True only when the cart, its order details and its item list all exist and the list has at
     * least one item; every other case is false.
     */
    private boolean isCartNotEmpty() throws JSONException {
        Cart cart = CartHelper.getCurrentCart(mActivity);
        if(cart !=null) {
            if(cart.getOrder_details()!=null) {
                if(cart.getOrder_details().getItems()!=null && !cart.getOrder_details().getItems().isEmpty()){
                    return true;
                }else{
                    return false;
                }
            }else {
                return false;
            }
        }else {
            return false;
        }
    }


    @Override
    public void OnErrorMessage(String message) {
        AppCommonFunctions.dismissDialog();
        Toast.makeText(context, "" + message, Toast.LENGTH_SHORT).show();
        if (mGoogleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            try {
                                LoginManager.getInstance().logOut();
                                Util.setUserId(context, null);
                                Util.setUserEMail(context, null);
                                Util.setUserName(context, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * password_ is captured before validation so the User.Ping branch can store it. Empty username
     * or password stops with a toast. Otherwise user_info is sent as JSON inside the parameters,
     * with device info and store_set_id; for example "9876543210" and "abc" give
     * {"username":"9876543210","token":"abc"}.
     */
    private void startSignInProcess() throws Exception {
        Boolean isOk = true;
        String mobile = emailEditText.getText().toString();
        password_ = passwordEditText.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            CommonFunctions.showToast(mActivity,"Please enter email/mobile number");
            isOk = false;
        } else if (TextUtils.isEmpty(password_)) {
            CommonFunctions.showToast(mActivity,"Please enter password");
            isOk = false;
        }
        if (isOk) {
            if (Util.isNetWorking(context)) {
                Hashtable<String, String> defaultParameter = new Hashtable<String, String>();
                Gson gson = new Gson();
                defaultParameter.put("device_info", gson.toJson(CartHelper.getCurrentDeviceInfo(mActivity)));
                Hashtable<String, String> userInfoParam = new Hashtable<String, String>();
                userInfoParam.put("username", mobile);
                userInfoParam.put("token", password_);
                defaultParameter.put("user_info", gson.toJson(userInfoParam));
                defaultParameter.put("store_set_id", String.valueOf(AppConstants.storeSetId));
                String requestURL = "/mart/api/execute?op=User.Ping";
                new CommonAsyncTask(null, defaultParameter, requestURL, AppConstants.AppBaseURL, this).execute();
            } else {
                Toast.makeText(context, "" + context.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the whole task to the background instead of finishing, so Back from this screen
        // leaves the app rather than returning to earlier screens.
        moveTaskToBack(true);
    }


    /**
     * Picks the next screen from the launching key, ignoring case; a key that matches no branch
     * leaves the user on this screen.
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
    public void onClick(View view) {
        // Clicks are routed by view id; each id below must be among the views registered in
        // listners for its case to run.
        switch (view.getId()) {
            case R.id.back_btn:
                if (!CommonFunctions.isNullValue(key)) {
                    if (key.equalsIgnoreCase("backpress")) {
                        super.onBackPressed();
                    } else {
                        redirectBack();
                    }
                } else {
                    super.onBackPressed();
                }
                break;
            case R.id.signInButton:
                // In password mode, settings are fetched first when missing and loginWithPhone
                // resumes afterwards; in code mode, username and code are checked and LoginWithOtp
                // is sent with the stored otp_id.
                if (login_type.equalsIgnoreCase("password")){
                    loginWith = "phone";
                    if(platformSettings == null){
                        if (CommonFunctions.isNetWorking(mActivity)) {
                            Hashtable<String, String> parameter = CartHelper.getDefaultParameters(mActivity);
                            String requestURL = "/mart/api/execute?op=App.EffectivePlatformSettings";
                            new CommonAsyncTask(null, parameter, requestURL, AppConstants.AppBaseURL, this).execute();
                        } else {
                            CommonFunctions.showToast(mActivity,"" + getString(R.string.internet_error));
                        }
                    }else{
                        loginWithPhone();
                    }
                }else{


                    if (emailEditText.getText().toString().equalsIgnoreCase("")) {
                        CommonFunctions.showToast(mActivity,"Please enter user name");
                    } else if (passwordEditText.getText().toString().equalsIgnoreCase("")) {
                        CommonFunctions.showToast(mActivity,"Please enter OTP");
                    }else if (CommonFunctions.isNetWorking(mActivity)) {
                        Hashtable<String, String> parameter = CartHelper.getDefaultParameters(mActivity);
                        Hashtable<String, String> user_info = new Hashtable<String, String>();
                        user_info.put("username", emailEditText.getText().toString());
                        user_info.put("otp", passwordEditText.getText().toString());
                        // otp_id stays empty when no dispatch has succeeded in this session.
                        user_info.put("otp_id", otp_id);
                        String requestURL = "/mart/api/execute?op=User.LoginWithOtp";
                        new CommonAsyncTask(user_info, parameter, requestURL, AppConstants.AppBaseURL, this).execute();
                    } else {
                        CommonFunctions.showToast(mActivity,"" + getString(R.string.internet_error));
                    }
                }
                break;

            // Both Google buttons start the same sign-in flow.
            case R.id.googlePlusButton:
               loginWithGoogle();
                break;
            case R.id.googlePlusButton1:
                loginWithGoogle();
                break;
            case R.id.forgotTextView:
                showForgotPasswordDialog();
                break;
            // loginWithFacebook declares JSONException because isCartNotEmpty reads the stored
            // cart; here it is only logged.
            case R.id.facebook_button:
                try {
                    loginWithFacebook();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.facebook_button1:
                try {
                    loginWithFacebook();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.signupTextView:
                try {
                    // The same key goes to the register screen; this activity is not finished, so
                    // Back returns here.
                    startActivity(new Intent(context, NewRegisterScreen.class).putExtra("key", key));
                    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.sendOtpBtn:
                // The button's label chooses the action: "Request OTP" dispatches a code, "Sign
                // In" logs in using login_type, and any other label switches to password entry
                // when AppConstants.PasswordEnabled is set.
                if (sendOtpBtn.getText().toString().equalsIgnoreCase("Request OTP")) {
                    if (emailEditText.getText().toString().equalsIgnoreCase("")) {
                        CommonFunctions.showToast(mActivity,"Please enter user name");
                    } else if (CommonFunctions.isNetWorking(mActivity)) {
                        Hashtable<String, String> parameter = CartHelper.getDefaultParameters(mActivity);
                        Hashtable<String, String> user_info = new Hashtable<String, String>();
                        user_info.put("username", emailEditText.getText().toString());
                        String requestURL = "/mart/api/execute?op=User.DispatchUsernameOtp";
                        new CommonAsyncTask(user_info, parameter, requestURL, AppConstants.AppBaseURL, this).execute();
                    } else {
                        CommonFunctions.showToast(mActivity,"" + getString(R.string.internet_error));
                    }
                }
                else if(sendOtpBtn.getText().toString().equalsIgnoreCase("Sign In")){
                    // This copies the signInButton logic, so both buttons behave the same once the
                    // label reads "Sign In".
                    if (login_type.equalsIgnoreCase("password")){
                        loginWith = "phone";
                        if(platformSettings == null){
                            if (CommonFunctions.isNetWorking(mActivity)) {
                                Hashtable<String, String> parameter = CartHelper.getDefaultParameters(mActivity);
                                String requestURL = "/mart/api/execute?op=App.EffectivePlatformSettings";
                                new CommonAsyncTask(null, parameter, requestURL, AppConstants.AppBaseURL, this).execute();
                            } else {
                                CommonFunctions.showToast(mActivity,"" + getString(R.string.internet_error));
                            }
                        }else{
                            loginWithPhone();
                        }
                    }else{


                        if (emailEditText.getText().toString().equalsIgnoreCase("")) {
                            CommonFunctions.showToast(mActivity,"Please enter user name");
                        } else if (passwordEditText.getText().toString().equalsIgnoreCase("")) {
                            CommonFunctions.showToast(mActivity,"Please enter OTP");
                        }else if (CommonFunctions.isNetWorking(mActivity)) {
                            Hashtable<String, String> parameter = CartHelper.getDefaultParameters(mActivity);
                            Hashtable<String, String> user_info = new Hashtable<String, String>();
                            user_info.put("username", emailEditText.getText().toString());
                            user_info.put("otp", passwordEditText.getText().toString());
                            user_info.put("otp_id", otp_id);
                            String requestURL = "/mart/api/execute?op=User.LoginWithOtp";
                            new CommonAsyncTask(user_info, parameter, requestURL, AppConstants.AppBaseURL, this).execute();
                        } else {
                            CommonFunctions.showToast(mActivity,"" + getString(R.string.internet_error));
                        }
                    }
                }
                else {
                    // Changes labels and login_type only; the field visibility and input type stay
                    // as they were.
                    if (AppConstants.PasswordEnabled) {
                        login_type = "password";
                        sendOtpBtn.setText("Request OTP");
                        otp_label.setText("Password");
                        passwordEditText.setHint("Enter password");
                        otpWarringMessageText.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.resendOtpBtn:
                // Clearing the id first means a failed resend leaves no id from the earlier code;
                // a success stores the new one.
                otp_id = "";
                if (emailEditText.getText().toString().equalsIgnoreCase("")) {
                    CommonFunctions.showToast(mActivity,"Please enter user name");
                } else  if (CommonFunctions.isNetWorking(mActivity)) {
                    Hashtable<String, String> parameter = CartHelper.getDefaultParameters(mActivity);
                    Hashtable<String, String> user_info = new Hashtable<String, String>();
                    user_info.put("username", emailEditText.getText().toString());
                    String requestURL = "/mart/api/execute?op=User.DispatchUsernameOtp";
                    new CommonAsyncTask(user_info, parameter, requestURL, AppConstants.AppBaseURL, this).execute();
                } else {
                    CommonFunctions.showToast(mActivity,"" + getString(R.string.internet_error));
                }
                break;
        }
    }

    /**
     * When ApplicationConstants.IS_ACCOUNT_SWITCH is set and the cart has items, the user must
     * confirm losing the cart first; otherwise sign-in starts at once. Exceptions from either step
     * are only logged.
     */
    private  void loginWithPhone(){
        try {
            if (ApplicationConstants.IS_ACCOUNT_SWITCH) {
                if(isCartNotEmpty()){
                    showConfirmationDialog("phone", "Are you sure want to login? Your selection will be removed from your "+CartHelper.applyCartLabel("@CartLabel", mActivity));
                }else {
                    startSignInProcess();
                }
            } else {
                startSignInProcess();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * loginWith is set before the settings check so a settings response resumes the Facebook
     * route. The same cart confirmation as the phone route applies. Logging out before
     * performClick clears any cached Facebook session, so the SDK login runs again; a duration of
     * 1 is Toast.LENGTH_LONG.
     */
    private void loginWithFacebook() throws JSONException {
        loginWith = "facebook";
        if(platformSettings == null){
            if (CommonFunctions.isNetWorking(mActivity)) {
                Hashtable<String, String> parameter = CartHelper.getDefaultParameters(mActivity);
                String requestURL = "/mart/api/execute?op=App.EffectivePlatformSettings";
                new CommonAsyncTask(null, parameter, requestURL, AppConstants.AppBaseURL, this).execute();
            } else {
                CommonFunctions.showToast(mActivity,"" + getString(R.string.internet_error));
            }
        }else{
            if (ApplicationConstants.IS_ACCOUNT_SWITCH) {
                if(isCartNotEmpty()){
                    showConfirmationDialog("facebook", "Are you sure want to login? Your selection will be removed from your "+CartHelper.applyCartLabel("@CartLabel", mActivity));
                }else if (CommonFunctions.isNetWorking(context)) {
                    LoginManager.getInstance().logOut();
                    loginButton.performClick();
                } else {
                    Toast.makeText(context, "" + context.getString(R.string.internet_error), 1).show();
                }
            } else {
                if (CommonFunctions.isNetWorking(context)) {
                    LoginManager.getInstance().logOut();
                    loginButton.performClick();
                } else {
                    Toast.makeText(context, "" + context.getString(R.string.internet_error), 1).show();
                }
            }
        }
    }

    /**
     * Requires a network and a connected client. Signing out first clears the previously chosen
     * account, so the sign-in intent asks again; inside the callback, missing settings are fetched
     * and the route resumes later. This route does not ask for cart confirmation.
     */
    private void loginWithGoogle() {
        loginWith = "google";
        if (Util.isNetWorking(context)) {
            if (mGoogleApiClient.isConnected()) {
                Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                        new ResultCallback<Status>() {
                            @Override
                            public void onResult(Status status) {
                                if(platformSettings == null){
                                    if (CommonFunctions.isNetWorking(mActivity)) {
                                        Hashtable<String, String> parameter = CartHelper.getDefaultParameters(mActivity);
                                        String requestURL = "/mart/api/execute?op=App.EffectivePlatformSettings";
                                        new CommonAsyncTask(null, parameter, requestURL, AppConstants.AppBaseURL, NewLoginScreen.this).execute();
                                    } else {
                                        CommonFunctions.showToast(mActivity,""+getString(R.string.internet_error));
                                    }
                                }else{
                                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                                    startActivityForResult(signInIntent, RC_SIGN_IN);
                                }
                            }
                        });
            } else
                CommonFunctions.showToast(mActivity, "Google sign-in is not ready yet, please try again.");
        } else {
            Toast.makeText(context, "" + context.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }

    //Forgot Password
    private void showForgotPasswordDialog() {
        Dialog forgotDialog;
        forgotDialog = new Dialog(context);
        forgotDialog.setContentView(R.layout.dialog_forgotpass);
        forgotDialog.setCancelable(false);
        ImageView cancelImageView = (ImageView) forgotDialog.findViewById(R.id.cancelImageView);
        EditText emailEditText_ = (EditText) forgotDialog.findViewById(R.id.emailEditText);
        emailEditText_.setText(emailEditText.getText().toString());
        Button sendButton = (Button) forgotDialog.findViewById(R.id.sendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String email = emailEditText_.getText().toString();
                if (CommonFunctions.isValidEmail(email)) {
                    email_ = email;
                    if (!TextUtils.isEmpty(email)) {
                        forgotDialog.dismiss();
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
            public void onClick(View v) {
                forgotDialog.dismiss();
            }
        });
        // The transparent background is applied after show, once the dialog window exists.
        forgotDialog.show();
        forgotDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Starts true and is set true again before each reset request; the ResetPassword branch shows
     * its toast only while it is true.
     */
    private boolean isResendClicked = true;

    /**
     * Sends the email as user info to User.ResetPassword; without a network, only a toast is
     * shown.
     */
    private void getOtpforPassword(String email) {
        StoresInfo storesinfo;
        storesinfo = new StoresInfo();
        storesinfo.setEmail(email);
        if (Util.isNetWorking(context)) {
            Hashtable<String, String> userInfoParam = new Hashtable<String, String>();
            userInfoParam.put("email", email);
            Hashtable<String, String> parameter = CartHelper.getDefaultParameters(mActivity);
            String requestURL = "/mart/api/execute?op=User.ResetPassword";
            new CommonAsyncTask(userInfoParam, parameter, requestURL, AppConstants.AppBaseURL, this).execute();
        } else {
            Toast.makeText(context, "" + context.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void showresetPasswordDialog() {
        Toast.makeText(context, "An email has been sent to your registred email id to reset your password", Toast.LENGTH_SHORT).show();
    }

    private void FbupdateUI(com.facebook.AccessToken accessToken) {
        // Asks the Graph API for the signed-in user's profile; the callback runs after
        // executeAsync below, and the server is called only when an email came back.
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                Log.i("LoginActivity", response.toString());
                // A null object means the Graph request failed; it is handled the same as an
                // account without an email.
                Bundle bFacebookData = object != null ? getFacebookData(object) : null;
                if (bFacebookData != null && !CommonFunctions.isNullValue(bFacebookData.getString("email"))) {
                    String name = bFacebookData.getString("first_name");
                    String lastName = bFacebookData.getString("last_name");
                    // Names are stored locally before the server call; a missing last name is null
                    // and is joined into the full name as given.
                    if (name != null) {
                        try {
                            Util.setFirstName(context, name);
                            Util.setLastName(context, lastName);
                            Util.setUserName(context, name + " " + lastName);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Hashtable<String, String> parameter = CartHelper.getDefaultParameters(mActivity);
                    Hashtable<String, String> userInfoParam = new Hashtable<String, String>();
                    // The server receives only the Facebook access token, not the profile fields
                    // read here.
                    userInfoParam.put("access_token",accessToken.getToken().toString());
                    String requestURL = "/mart/api/execute?op=Facebook.Login";
                    new CommonAsyncTask(userInfoParam, parameter, requestURL, AppConstants.AppBaseURL, NewLoginScreen.this).execute();
                } else {
                     CommonFunctions.showToast(mActivity,"Your facebook account does not have associate email, please use an account with email to login with facebook.");
                }
            }
        });

        // Fields must be set before executeAsync, because the request reads its parameters when it
        // runs.
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id, first_name, last_name, email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Copies id, names and email into a Bundle and adds a profile picture URL built from the id
     * with a fixed 200 by 150 size; keys absent from the response are left out, so getString on
     * them returns null. Returns null when "id" is missing or the URL is malformed.
     */
    private Bundle getFacebookData(JSONObject object) {
        try {
            Bundle bundle = new Bundle();
            String id = object.getString("id");
            try {
                URL profile_pic = new URL("https://graph.facebook.com/" + id + "/picture?width=200&height=150");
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
            }
            return null;

        } catch (JSONException e) {
            Log.d("Exceptions", "Error parsing JSON");
        }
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
        if (smsReceiverRegistered) {
            mActivity.unregisterReceiver(smsReceiver);
            smsReceiverRegistered = false;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }else if (requestCode == RC_HINT && resultCode == RESULT_OK) {
            Credential credentials = data.getParcelableExtra(Credential.EXTRA_KEY);
            Log.e("credential :", credentials.toString());
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A successful result still needs a server auth code: without one it shows a toast, logs the
     * result to Firebase Crash and stops. It then needs an email, stores name parts locally and
     * sends the auth code to Google.Login.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            String serverAuthCode = acct.getServerAuthCode();

            if(serverAuthCode == null || serverAuthCode.isEmpty()){
                Toast.makeText(context, "Error: Your Google account did not return an appropriate response for authentcation. Please use other login methods available on this screen.",1).show();
                FirebaseCrash.log("Google response without auth code: "+new Gson().toJson(result));
                return ;
            }

            if (!CommonFunctions.isNullValue(acct.getEmail())) {
                String name = acct.getDisplayName();
                if (name != null) {
                    try {
                        // The name is split on single spaces: "First Middle Last" gives first name
                        // "First" and last name "Middle", while the full name stores the whole
                        // text.
                        String[] parts = name.split(" "); // Splits name on space
                        String firstName = parts[0];

                        Util.setFirstName(context, firstName.toString());
                        if (parts.length > 1 && parts[1] != null) {
                            String lastName = parts[1];

                            Util.setLastName(context, lastName.toString());
                        }
                        Util.setUserName(context, name);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Hashtable<String, String> parameter = CartHelper.getDefaultParameters(mActivity);

                Hashtable<String, String> userInfoParam = new Hashtable<String, String>();
                userInfoParam.put("auth_code",serverAuthCode);
                String requestURL = "/mart/api/execute?op=Google.Login";
                new CommonAsyncTask(userInfoParam, parameter, requestURL, AppConstants.AppBaseURL, NewLoginScreen.this).execute();

            } else {
                // The status code and message are appended to help the user report the problem.
                CommonFunctions.showToast(mActivity,"Your google account does not have associated email, please use an account with email to login with google "+result.getStatus().getStatusCode()+" "+result.getStatus().getStatusMessage());
            }
        } else {
            CommonFunctions.showToast(mActivity,"Google Login Cancelled:- "+result.getStatus().getStatusCode()+" "+result.getStatus().getStatusMessage());
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Failures are only logged; loginWithGoogle then finds the client disconnected and shows
        // its not-ready toast.
        Log.d("Failed", "onConnectionFailed:" + connectionResult);
    }

    @Override
    public Fragment getFragment() {
        return null;
    }

    @Override
    protected void onStart() {
        // Connected on every start and disconnected on every stop, so Google sign-in is possible
        // only while the screen is visible.
        mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    protected void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    /**
     * The key parameter shadows the field and names the pending action. "No" only closes the
     * dialog. "Yes" clears ApplicationConstants.IS_ACCOUNT_SWITCH so the prompt does not come
     * back, empties the cart and continues with that action.
     */
    private void showConfirmationDialog(final String key, String message) {
        confirmationDialog = new Dialog(context);
        confirmationDialog.setContentView(R.layout.confirmation_dailog);
        confirmationDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        confirmationDialog.setCancelable(false);
        // The dialog is shown before its views are looked up; the content view is already set, so
        // findViewById finds them.
        confirmationDialog.show();
        TextView NoTextView = (TextView) confirmationDialog.findViewById(R.id.NoTextView);
        TextView yesTextView = (TextView) confirmationDialog.findViewById(R.id.yesTextView);
        TextView contentText = (TextView) confirmationDialog.findViewById(R.id.textView15);
        contentText.setText(message);

        NoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmationDialog.dismiss();
            }
        });

        yesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmationDialog.dismiss();
                ApplicationConstants.IS_ACCOUNT_SWITCH = false ;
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
                    // The cart is cleared only once a network is present, so an offline tap keeps
                    // the cart.
                    if (CommonFunctions.isNetWorking(context)) {
                        clearCart();
                        loginButton.performClick();
                    } else {
                        Toast.makeText(context, "" + context.getString(R.string.internet_error), 1).show();
                    }
                }

            }
        });
    }

    /**
     * Keeps the cart object but drops its order details and saves it, so isCartNotEmpty then
     * returns false; storage errors are only logged.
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

    private void redirectToAddressScreen() {
        startActivity(new Intent(context, LocationSelectionScreen.class));
        overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
        finish();
    }

    @Override
    public void onOTPReceived(String otp) {

        if (smsReceiverRegistered) {
            mActivity.unregisterReceiver(smsReceiver);
            smsReceiverRegistered = false;
        }

        passwordEditText.setText(otp);
    }

    @Override
    public void onOTPTimeOut() {
        Toast.makeText(this, " SMS retriever Timeout", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onOTPReceivedError(String error) {
    }
}
