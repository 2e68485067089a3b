// Stand-in for Google Play services' maps BitmapDescriptor: the map renderer is part of Play
// services on the device; the map here draws nothing, so a descriptor holds no image.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
