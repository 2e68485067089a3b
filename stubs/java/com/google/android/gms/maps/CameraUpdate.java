// Stand-in for Google Play services' maps CameraUpdate: the map renderer is part of Play services
// on the device; here the camera position that a move leads to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    private final CameraPosition mCameraPosition;

    CameraUpdate(CameraPosition cameraPosition) {
        mCameraPosition = cameraPosition;
    }

    CameraPosition getCameraPosition() {
        return mCameraPosition;
    }
}
