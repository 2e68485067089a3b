// Stand-in for Google Play services' maps UiSettings: the map renderer is part of Play services
// on the device; the map here draws nothing, so there is no toolbar to show or hide.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
