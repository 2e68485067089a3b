/*
 * A started service that resets the stored area-first-call flag to false when the user removes the
 * app's task, then stops itself. START_STICKY asks the system to recreate it after it is killed.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;

public class HandelKillCallBack extends Service {

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        SharedPrefrencesHelper.setIsAreaFirstCall(false, this);
        stopSelf();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
