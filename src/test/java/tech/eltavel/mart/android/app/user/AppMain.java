package tech.eltavel.mart.android.app.user;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Account.SplashActivity;

/**
 * Starts the app as a device would: the stand-in server with its seed data, then SplashActivity under
 * Robolectric, following each screen it opens until it rests, and prints the screen it lands on.
 */
public class AppMain {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        @Test
        public void run() {
            Host.freshServer();
            Host.deviceAt(12.9716, 77.5946, "MG Road, Bengaluru");
            Activity screen = Host.followAll(Host.launch(SplashActivity.class, null));
            System.out.println("Landed on " + Host.screen(screen));
        }
    }
}
