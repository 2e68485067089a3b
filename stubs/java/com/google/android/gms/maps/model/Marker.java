// Stand-in for Google Play services' maps Marker: the map renderer is part of Play services on
// the device; here a marker that the map keeps in a list (see GoogleMap), drawn nowhere, so
// showing its info window draws nothing either.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> mMarkers;
    private final LatLng mPosition;
    private final String mTitle;

    /**
     * Made by GoogleMap.addMarker; markers is the map's list, which the marker leaves on remove.
     */
    public Marker(List<Marker> markers, MarkerOptions options) {
        mMarkers = markers;
        mPosition = options.getPosition();
        mTitle = options.getTitle();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public void remove() {
        mMarkers.remove(this);
    }

    public void showInfoWindow() {
    }
}
