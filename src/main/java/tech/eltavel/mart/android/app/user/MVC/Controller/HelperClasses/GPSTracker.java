/*
 * canGetLocation tells whether a provider was enabled, showSettingsAlert offers the system
 * settings, and getLatitude and getLongitude read the cached fix. getLocation also registers the
 * tracker itself for updates. The first onLocationChanged replaces the cached location and
 * unregisters, so later coordinate reads return that newer fix. stopUsingGPS removes the
 * registration when the caller is done.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

/**
 * The device location through Android's LocationManager. The constructor looks the location up
 * once: GPS first, then the network provider, each from its last known fix. A location that could
 * not be read leaves latitude and longitude at 0.0, which the callers treat as no fix.
 */
public class GPSTracker implements LocationListener {

    /**
     * Update requests use a minimum interval of 60000 ms, one minute, and a minimum move of 10
     * metres.
     */
    private static final long MIN_TIME_BW_UPDATES = 60000;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    private final Context mContext;
    private LocationManager locationManager;
    private boolean canGetLocation = false;
    private Location location;
    private double latitude;
    /**
     * Both start at 0.0 and keep their last value when a later lookup finds no fix.
     */
    private double longitude;

    public GPSTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    /**
     * Reads the newest fix the enabled providers hold and asks them for updates. Without the
     * location permission nothing is read and canGetLocation stays false.
     */
    public Location getLocation() {
        try {
            locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // True whenever a provider is on, even if neither holds a last known fix, so it does
            // not promise non-zero coordinates.
            canGetLocation = isGPSEnabled || isNetworkEnabled;
            // Cleared so that a repeat call cannot report the previous fix as this lookup's
            // result.
            location = null;
            if (isGPSEnabled) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            // The network provider is asked only when GPS is off or has no last known fix.
            if (location == null && isNetworkEnabled) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        } catch (SecurityException e) {
            // Reached when the location permission is missing; location then stays null from the
            // reset above.
            canGetLocation = false;
            e.printStackTrace();
        }
        return location;
    }

    public void stopUsingGPS() {
        if (locationManager != null) {
            // removeUpdates drops this listener from every provider it was registered with.
            locationManager.removeUpdates(GPSTracker.this);
        }
    }

    public double getLatitude() {
        // Reading through location picks up a fix delivered later by onLocationChanged.
        if (location != null) {
            latitude = location.getLatitude();
        }
        return latitude;
    }

    public double getLongitude() {
        if (location != null) {
            longitude = location.getLongitude();
        }
        return longitude;
    }

    public boolean canGetLocation() {
        return this.canGetLocation;
    }

    /**
     * Offers the system location settings when no provider is enabled.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("GPS settings");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mContext.startActivity(intent);
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog; canGetLocation is not checked again.
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
        // The first update stops further updates, so location holds a single fresh fix rather than
        // following the device.
        stopUsingGPS();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
