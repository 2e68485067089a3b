package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Account;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import tech.eltavel.mart.android.app.user.Host;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.HomeHybrid;
import tech.eltavel.mart.android.app.user.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Changing the password with an OTP on ChangePassword, opened from the side menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordJobTest {

    /** The view showing the text, or null. */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses Proceed and returns the message the screen shows. */
    private static String proceed(Activity screen) {
        Host.click(screen, R.id.proceed_btn);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void changePasswordWithAnOtpAndEmptyFieldsRefused() {
        StubServer server = Host.freshServer();
        Activity home = Host.signIn("9876543210", "secret1");
        // The menu icon on the toolbar opens the side menu (its slide is not drawn here) and the
        // menu is scrolled to its last rows.
        ViewGroup toolbar = home.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        RecyclerView menu = home.findViewById(R.id.optionsListView);
        menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
        Host.settle();
        View row = find(menu, "Reset Password");
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Host.settle();
        Activity screen = Host.follow();
        assertTrue(Host.screen(screen), screen instanceof ChangePassword);
        assertEquals("9876543210", ((TextView) screen.findViewById(R.id.userNameEditText)).getText().toString());

        Host.click(screen, R.id.sendOtpBtn);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.otpLayout2).getVisibility());
        assertEquals("Please enter OTP", proceed(screen));
        Host.type(screen, R.id.otpEditText, server.lastOtp("9876543210"));
        assertEquals("Please enter password", proceed(screen));
        Host.type(screen, R.id.passwordEditText, "newpass1");
        assertEquals("Please enter confirm password", proceed(screen));
        Host.type(screen, R.id.confirmPasswordEditText, "newpass2");
        assertEquals("Confirm password not match with password", proceed(screen));
        Host.type(screen, R.id.confirmPasswordEditText, "newpass1");
        assertEquals("Password Reset Successfully", proceed(screen));

        // The server now holds the new password: it signs in, and the old one no longer does.
        assertTrue(Host.signIn("9876543210", "newpass1") instanceof HomeHybrid);
        assertTrue(Host.signIn("9876543210", "secret1") instanceof NewLoginScreen);
    }
}
