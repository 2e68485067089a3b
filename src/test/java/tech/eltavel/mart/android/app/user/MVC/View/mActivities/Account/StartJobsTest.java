/*
 * Drives SplashActivity under Robolectric and checks which activity each start ends on. Every test
 * begins with Host.freshServer, and the start helper launches the splash with an optional intent
 * and passes it to Host.followAll. The maintenance test swaps that server for a JDK HttpServer on
 * Host.PORT whose every reply reports failure. It reads the alert dialogs the splash shows, then
 * brings a fresh server back before pressing OK again. The notification tests feed push data in
 * two ways: through the messaging service and the notification it posts, or as extras on the
 * launch intent.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import tech.eltavel.mart.android.app.user.Host;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.FCMClasses.MyFirebaseMessagingService;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.ContainerScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.HomeHybrid;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Orders.OrderDetailsActivity;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (SplashActivity): routing by the platform settings and the signed-in user, the retry
 * dialog on a failed settings reply, and opening from an order or a marketing notification.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Before
    public void setUp() {
        // Runs before each test, so every test starts against a fresh stub server.
        Host.freshServer();
    }

    /**
     * A null intent is a plain launch. The result is whatever activity Host.followAll reaches from
     * the splash.
     */
    private static Activity start(Intent intent) {
        return Host.followAll(Host.launch(SplashActivity.class, intent));
    }

    @Test
    public void startRoutesGuestAndSignedInUserToTheStoreSearchHome() {
        Activity guest = start(null);
        assertTrue(Host.screen(guest), guest instanceof ContainerScreen);

        // Signing in itself lands on HomeHybrid. The fresh start after it still routes to
        // ContainerScreen, just as for the guest.
        assertTrue(Host.signIn("9876543210", "secret1") instanceof HomeHybrid);
        Activity again = start(null);
        assertTrue(Host.screen(again), again instanceof ContainerScreen);
    }

    @Test
    public void failedSettingsReplyShowsTheRetryDialogAndOkRetries() throws Exception {
        // The back end is down for maintenance and answers every request with a failure.
        Host.freshServer().stop();
        // The fresh server must be stopped first, or binding the same address and port fails. A
        // backlog of 0 lets the JDK use its default.
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", Host.PORT), 0);
        down.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // The status is 200 and the body is well-formed JSON, so only success false
                // reports the failure, and the dialog is expected to show the message field as it
                // stands.
                byte[] body = "{\"success\": false, \"data\": null, \"message\": \"Down for maintenance.\"}".getBytes(StandardCharsets.UTF_8);
                // Sends a fixed-length reply. The headers must go out before the body stream is
                // written, and closing the stream ends the exchange.
                ex.sendResponseHeaders(200, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        down.start();
        Activity splash;
        try {
            // Launched without Host.followAll because the splash stays behind its dialog. The
            // reference is kept so the start can go on at the end.
            splash = Host.launch(SplashActivity.class, null);
            assertEquals("Down for maintenance.", dialogMessage());
            pressOk();
            // After a retry against the same failing server, the next dialog carries a connection
            // error text instead of the server's message, so only its start is compared.
            assertTrue(dialogMessage().startsWith("An error occurred trying to connect to the server."));
        } finally {
            // Stopping with no delay inside finally frees the port even when an assertion fails,
            // so the next Host.freshServer can bind it.
            down.stop(0);
        }
        // Back up again: the next OK sends the settings request again and the start goes on.
        Host.freshServer();
        // Presses OK on the connection error dialog that is still showing. This time the settings
        // request reaches the fresh server.
        pressOk();
        Activity home = Host.followAll(splash);
        assertTrue(Host.screen(home), home instanceof ContainerScreen);
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return shadowOf(dialog).getMessage().toString();
    }

    private static void pressOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
    }

    /** A push message reaches the app's messaging service; the person then taps the notification it posted. */
    private static Activity tapPushedNotification(Intent push) {
        // Flags 0 and start id 1 hand the push intent to the service as the platform would deliver
        // it.
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Takes the notification posted last. If the service posted none, get on index -1 throws.
        Notification notification = shown.get(shown.size() - 1);
        // The saved intent is the one the notification's content PendingIntent fires when tapped.
        return start(shadowOf(notification.contentIntent).getSavedIntent());
    }

    @Test
    public void orderNotificationOpensThatOrder() {
        Host.signIn("9876543210", "secret1");
        // The server names the order with the prefix its settings give. The notification starts the
        // app afresh, and that path loads no settings: the prefix is the one AppConstants starts with.
        String title = AppConstants.OrderPrefix + "#1004";
        // Assigned only after the title is built, so the title keeps the prefix in force after
        // sign-in while the tapped notification is handled with "VP".
        AppConstants.OrderPrefix = "VP";
        Activity details = tapPushedNotification(new Intent(RuntimeEnvironment.getApplication(), MyFirebaseMessagingService.class)
                .putExtra("type", "order_confirmation_notification").putExtra("title", title)
                .putExtra("body", "Your order has been confirmed.").putExtra("android_channel_id", "orders")
                .putExtra("image_url", "http://127.0.0.1:18080/images/order.png"));

        assertTrue(Host.screen(details), details instanceof OrderDetailsActivity);
        List<String> texts = Host.visibleTexts(details.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Order ID 1004") && texts.contains("Confirmed"));
    }

    @Test
    public void marketingNotificationOpensTheStoresItNames() throws Exception {
        // A plain start first, so the notification's intent reaches an app that has already been
        // started once.
        start(null);
        // Sent while the app is in the background, the push data comes as the tapped intent's extras.
        Activity home = start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("type", "marketing_user_notification").putExtra("image_url", "")
                .putExtra("search_params", "{\"latitude\": \"12.9716\", \"longitude\": \"77.5946\", \"store_ids\": \"[2]\", \"delivery_mode\": \"2\", \"user_address\": \"Indiranagar, Bengaluru\"}"));

        assertTrue(Host.screen(home), home instanceof ContainerScreen);
        List<String> texts = Host.visibleTexts(home.getWindow().getDecorView());
        // Only the store named in store_ids is listed. The header counts one store, and another
        // store from the test data is absent.
        assertTrue(texts.toString(), texts.contains("Fresh Bakes Cafe") && texts.contains("1 Store"));
        assertFalse(texts.toString(), texts.contains("Spice Garden Kitchen"));
        // The user address given in search_params ends up in the current cart's search parameters.
        assertEquals("Indiranagar, Bengaluru", CartHelper.getCurrentCart(home).getSearch_params().getUser_address());
    }
}
