/*
 * On each broadcast it asks ConnectivityManager for the active network and reports online only
 * when one exists and is connected or connecting.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the one registered listener (set through Global.setConnectivityListener) whether the
 * device is online each time the connectivity broadcast arrives.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Static, so one listener serves every receiver instance. Setting it replaces the previous
     * one, and while it is null each broadcast is read but reported to no one.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected);
        }
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
