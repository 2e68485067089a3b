/*
 * Drives the login and registration screens end to end under Robolectric, against a fresh
 * StubServer from Host. Host launches activities, types, clicks and follows each activity a screen
 * starts. Each test signs in a different way: OTP, password, forgot-password mail, Google,
 * Facebook or registration. It then checks which screen the app lands on and the name shown in its
 * side menu. The server also reports the last OTP it sent, so tests type or broadcast the real
 * code.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import tech.eltavel.mart.android.app.user.Host;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.ContainerScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.HomeHybrid;
import tech.eltavel.mart.android.app.user.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login screen (NewLoginScreen) and the registration it links to: OTP, password, forgot
 * password, Google and Facebook sign-in, registering with a mobile number and OTP.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Replaced before each test, so accounts and OTPs from one test do not carry into the next.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = Host.freshServer();
    }

    /** The login screen, as the start opens it when the home is HomeHybrid or login comes first. */
    private static Activity openLogin() {
        // Running the splash screen and following everything it starts lets the app's start-up
        // finish before the login screen is launched directly.
        Host.followAll(Host.launch(SplashActivity.class, null));
        return Host.launch(NewLoginScreen.class, null);
    }

    /**
     * Casts without checking, so an id that names a view other than a TextView throws
     * ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Signed in: the app opens HomeHybrid, whose side menu names the user. */
    private static void assertSignedInAs(Activity login, String name) {
        // Follows whatever the login screen started, through to the last screen opened.
        Activity home = Host.followAll(login);
        assertTrue(Host.screen(home), home instanceof HomeHybrid);
        // tvLogin in the side menu shows the signed-in user's name.
        assertEquals(name, text(home, R.id.tvLogin));
    }

    @Test
    public void logInWithOtpFromTheSmsAndAWrongOtpRefused() {
        Activity login = openLogin();
        Host.type(login, R.id.emailEditText, "9876543210");
        // Sending the OTP relabels the same button "Sign In", so the next click submits the code.
        Host.click(login, R.id.sendOtpBtn);
        assertEquals("Sign In", text(login, R.id.sendOtpBtn));

        // "000000" is not the OTP the server sent, so it is refused.
        Host.type(login, R.id.passwordEditText, "000000");
        Host.click(login, R.id.sendOtpBtn);
        assertEquals("Invalid OTP.", ShadowToast.getTextOfLatestToast());
        // followAll returning the same activity shows that no new screen was started after the
        // refusal.
        assertSame(login, Host.followAll(login));

        // The SMS arrives and the SMS retriever hands it to the screen, which fills the OTP in.
        String otp = server.lastOtp("9876543210");
        // The broadcast carries a success status and the message text. The screen takes the code
        // out of the message and puts it in the password field.
        login.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your Mart OTP is " + otp + ". FA+9qCX9VSu"));
        Host.settle();
        assertEquals(otp, text(login, R.id.passwordEditText));
        Host.click(login, R.id.sendOtpBtn);
        assertSignedInAs(login, "Asha Rao");
    }

    @Test
    public void logInWithATypedOtpFromTheGuestsSideMenu() {
        // As a guest, start-up lands on a home screen where tvLogin is a sign-in link.
        Activity home = Host.followAll(Host.launch(SplashActivity.class, null));
        Host.click(home, R.id.tvLogin);
        Activity login = Host.follow();
        // Sign-in from the side menu opens SignInActivity rather than NewLoginScreen.
        assertTrue(Host.screen(login), login instanceof SignInActivity);
        Host.type(login, R.id.emailEditText, "9876543210");
        Host.click(login, R.id.sendOtpBtn);
        // On this screen, sending the OTP relabels the button "Use Password", and the code is
        // submitted through the separate signInButton.
        assertEquals("Use Password", text(login, R.id.sendOtpBtn));
        Host.type(login, R.id.passwordEditText, server.lastOtp("9876543210"));
        Host.click(login, R.id.signInButton);
        Activity next = Host.followAll(login);
        // Signing in from the side menu lands on ContainerScreen, not HomeHybrid.
        assertTrue(Host.screen(next), next instanceof ContainerScreen);
        assertEquals("Asha Rao", text(next, R.id.tvLogin));
    }

    @Test
    public void logInWithPasswordAndAWrongPasswordRefused() {
        Activity login = openLogin();
        Host.type(login, R.id.emailEditText, "9876543210");
        // loginTypeBtn switches the screen from OTP to password entry, so sendOtpBtn then submits
        // a password.
        login.findViewById(R.id.loginTypeBtn).performClick();
        Host.type(login, R.id.passwordEditText, "secret2");
        Host.click(login, R.id.sendOtpBtn);
        assertEquals("Invalid user name or password.", ShadowToast.getTextOfLatestToast());
        // A wrong password leaves the user on the login screen.
        assertSame(login, Host.followAll(login));

        Host.type(login, R.id.passwordEditText, "secret1");
        Host.click(login, R.id.sendOtpBtn);
        assertSignedInAs(login, "Asha Rao");
    }

    @Test
    public void forgotPasswordSendsTheMailAndAnInvalidEmailIsRefused() {
        Activity login = openLogin();
        // Forgot-password opens a dialog rather than an activity, so it is reached through
        // ShadowDialog.
        Host.click(login, R.id.forgotTextView);
        Dialog forgot = ShadowDialog.getLatestDialog();
        ((EditText) forgot.findViewById(R.id.emailEditText)).setText("customer.example.com");
        forgot.findViewById(R.id.sendButton).performClick();
        assertEquals("Invalid email", ShadowToast.getTextOfLatestToast());
        // An email without an @ is refused, and the dialog stays open for a retry.
        assertTrue(forgot.isShowing());

        ((EditText) forgot.findViewById(R.id.emailEditText)).setText("customer@example.com");
        forgot.findViewById(R.id.sendButton).performClick();
        // Settling lets the request to the server finish before the toast is read.
        Host.settle();
        assertEquals("An email has been sent to your registred email id to reset your password", ShadowToast.getTextOfLatestToast());
        // The server records a code for the email address the mail went to.
        assertNotNull(server.lastOtp("customer@example.com"));
    }

    @Test
    public void logInWithGoogle() {
        Activity login = openLogin();
        Host.click(login, R.id.googlePlusButton1);
        // Play services' account picker answers the sign-in intent with the chosen account.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        // The chosen account's email, display name and server auth code arrive as extras on the
        // result.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignInAccount.EXTRA_EMAIL, "customer@example.com")
                .putExtra(GoogleSignInAccount.EXTRA_DISPLAY_NAME, "Asha Rao")
                .putExtra(GoogleSignInAccount.EXTRA_SERVER_AUTH_CODE, "google:customer@example.com"));
        Host.settle();
        assertSignedInAs(login, "Asha Rao");
    }

    @Test
    public void logInWithFacebook() {
        Activity login = openLogin();
        Host.click(login, R.id.facebook_button1);
        // Facebook's login answers with a token and the profile of a person new to the shop; the
        // stand-in server reads the account out of the token.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        // The result carries the token, user id, email and names that the login screen passes on.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "{\"email\": \"farah@example.com\", \"first_name\": \"Farah\", \"last_name\": \"Khan\"}")
                .putExtra(LoginManager.EXTRA_USER_ID, "1001")
                .putExtra(LoginManager.EXTRA_EMAIL, "farah@example.com")
                .putExtra(LoginManager.EXTRA_FIRST_NAME, "Farah")
                .putExtra(LoginManager.EXTRA_LAST_NAME, "Khan"));
        Host.settle();
        // The new account is named from the first and last names in the profile.
        assertSignedInAs(login, "Farah Khan");
    }

    @Test
    public void registerWithMobileAndOtp() {
        Activity login = openLogin();
        // The sign-up link opens NewRegisterScreen as a new activity.
        Host.click(login, R.id.signupTextView);
        Activity register = Host.follow();
        assertTrue(Host.screen(register), register instanceof NewRegisterScreen);
        Host.type(register, R.id.mobileEditText, "9123456780");
        // The OTP is requested before the other fields are filled in; the code is typed last, just
        // before Proceed.
        Host.click(register, R.id.sendOtpBtn);
        Host.type(register, R.id.fNameEditText, "Nina Shah");
        Host.type(register, R.id.emailEditText, "nina@example.com");
        Host.type(register, R.id.passwordEditText, "nina123");
        Host.type(register, R.id.confirmPasswordEditText, "nina123");
        Host.type(register, R.id.otpEditText, server.lastOtp("9123456780"));
        Host.click(register, R.id.proceed_btn);
        Activity home = Host.followAll(register);
        // Registration signs the new user in and lands on ContainerScreen.
        assertTrue(Host.screen(home), home instanceof ContainerScreen);

        // The server now holds the account: its mobile number and password sign in.
        Activity again = Host.signIn("9123456780", "nina123");
        // Signing in again with the new mobile number and password shows the name given at
        // registration.
        assertEquals("Nina Shah", text(again, R.id.tvLogin));
    }
}
