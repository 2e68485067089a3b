package tech.eltavel.mart.android.app.user;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's geocoding service, for the host: every Geocoder the app makes answers with the places the
 * device knows (Host.deviceAt), by point or by name.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {

    static final List<Address> sPlaces = new ArrayList<Address>();

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return new ArrayList<Address>(sPlaces);
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> found = new ArrayList<Address>();
        for (Address place : sPlaces) {
            if (place.getAddressLine(0).toLowerCase().contains(locationName.trim().toLowerCase())) {
                found.add(place);
            }
        }
        return found;
    }
}
