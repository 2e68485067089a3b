// Stand-in for Firebase's FirebaseInstanceIdService: the push service outside this program tells
// the app when its token changes. Here it is a Service that calls onTokenRefresh when started
// (the token itself is made once, see FirebaseInstanceId).
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
