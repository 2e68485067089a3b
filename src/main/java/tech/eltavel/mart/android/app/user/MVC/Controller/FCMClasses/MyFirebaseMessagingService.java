/*
 * Turns incoming Firebase data messages into system notifications. onMessageReceived wraps the
 * message's data map in a JSONObject, saves its text through SharedPrefrencesHelper, then hands it
 * to OpenScreen. OpenScreen builds the notification from the payload's "title", "body" and
 * "android_channel_id" keys. It picks the sound and tap behaviour from the stored
 * custom-notification flag, the payload's "type" and the platform version.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.FCMClasses;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Account.SplashActivity;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;

public class MyFirebaseMessagingService  extends FirebaseMessagingService {

    /**
     * Every notification is posted with this same id, so each new message replaces the one still
     * shown rather than stacking.
     */
    private static final int MY_NOTIFICATION_ID = 1;
    NotificationManager notificationManager;
    Notification myNotification;
    private String value = null;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        Map< String, String > data = message.getData();
        // Messages that carry only a notification payload and no data pairs are ignored here.
        if (data.size() > 0) {
            try {
                JSONObject json = new JSONObject(data);
                Gson gson = new Gson();

                String obj2 = gson.toJson(json);

                // The payload is saved before any notification is built. If a later getString
                // throws because a key such as "title" is missing, the data stays stored but no
                // notification appears.
                SharedPrefrencesHelper.setNotificationData(json.toString(), this);
                OpenScreen(json,obj2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }
    private void OpenScreen(JSONObject json,String value) throws JSONException {
        PendingIntent pendingIntent;
        Uri sounduri= null;
        // Tapping opens SplashActivity. Request code and flags are both 0, so every notification
        // shares one PendingIntent.
        pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this,SplashActivity.class), 0);

        // Points at the raw resource slowspring_board through the android.resource scheme, so the
        // custom sound plays from inside the app package.
        sounduri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.slowspring_board);

        notificationManager = (NotificationManager)  getSystemService(NOTIFICATION_SERVICE);

        // The first branch is taken only when the custom flag is on and the type is an order
        // submission or completion, compared case-insensitively. Every other message, including
        // ones whose type is unrecognised, goes to the else branch.
        if (SharedPrefrencesHelper.getIsCustomNotification(this) &&(json.getString("type").equalsIgnoreCase("order_submission_notification") ||json.getString("type").equalsIgnoreCase("order_completed_notification") ) ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android O and later, the channel id comes from the payload itself, and the
                // channel's own settings govern the sound. A payload without "android_channel_id"
                // throws here.
                String channel = json.getString("android_channel_id");
                // This variant sets neither a content intent nor a sound, unlike the other three
                // builders.
                myNotification = new NotificationCompat.Builder(this, channel)
                        .setContentTitle(json.getString("title"))
                        .setContentText(json.getString("body")
                                .trim())
                        .setSmallIcon(R.mipmap.app_icon)
                        .setAutoCancel(true)
                        .build();

                notificationManager.notify(MY_NOTIFICATION_ID, myNotification);
            } else {
                // Before O the builder's channel argument is ignored, which is why the app id
                // constant can be passed there.
                myNotification = new NotificationCompat.Builder(this, AppConstants.AppId)
                        .setContentTitle(json.getString("title"))
                        .setContentText(json.getString("body")
                                .trim())
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setSound(sounduri)
                        .setSmallIcon(R.mipmap.app_icon)
                        .build();

                notificationManager.notify(MY_NOTIFICATION_ID, myNotification);
            }
        }
        else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channel = json.getString("android_channel_id");
                myNotification = new NotificationCompat.Builder(this, channel)
                        .setContentTitle(json.getString("title"))
                        .setContentText(json.getString("body")
                                .trim())
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setSound(sounduri)
                        .setSmallIcon(R.mipmap.app_icon)
                        .build();

                notificationManager.notify(MY_NOTIFICATION_ID, myNotification);
            } else {
                // Pre-O fallback that uses the system default sound instead of the bundled raw
                // resource.
                myNotification = new NotificationCompat.Builder(this, AppConstants.AppId)
                        .setContentTitle(json.getString("title"))
                        .setContentText(json.getString("body")
                                .trim())
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setSmallIcon(R.mipmap.app_icon)
                        .build();

                notificationManager.notify(MY_NOTIFICATION_ID, myNotification);
            }
        }
    }

}
