// Stand-in for Google Play services' LocationRequest: Play services is a host program on the
// device that holds its location; the app only declares a field of this type.
package com.google.android.gms.location;

public class LocationRequest {
}
