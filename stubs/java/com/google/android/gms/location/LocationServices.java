// Stand-in for Google Play services' LocationServices: Play services is a host program on the
// device that holds its location; here only the Api name a client is built with. The app reads
// the device location through Android's LocationManager itself.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api<Void> API = new Api<Void>("LocationServices.API");

    private LocationServices() {
    }
}
