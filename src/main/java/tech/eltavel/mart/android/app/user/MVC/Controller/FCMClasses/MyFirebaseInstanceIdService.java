/*
 * Logs each refreshed Firebase instance-ID registration token under the "MyRefreshedToken" tag,
 * without storing the token or sending it anywhere else.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.FCMClasses;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String recent_token = FirebaseInstanceId.getInstance().getToken();
        Log.d("MyRefreshedToken" , recent_token);
    }
}
