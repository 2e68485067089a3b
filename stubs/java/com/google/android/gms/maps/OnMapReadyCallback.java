// Stand-in for Google Play services' maps OnMapReadyCallback: the map renderer is part of Play
// services on the device; here it receives the map from SupportMapFragment.getMapAsync.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
