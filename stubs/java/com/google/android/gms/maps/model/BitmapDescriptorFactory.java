// Stand-in for Google Play services' maps BitmapDescriptorFactory: the map renderer is part of
// Play services on the device; the map here draws nothing, so the image is not loaded.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
