// Stand-in for Google Play services' ConnectionResult: Play services is a host program on the
// device; here a client never fails to connect, and a failure would carry no resolution.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {

    private final int mErrorCode;

    public ConnectionResult(int errorCode) {
        mErrorCode = errorCode;
    }

    /**
     * No failure here comes with a screen that could resolve it.
     */
    public boolean hasResolution() {
        return false;
    }

    /**
     * There is no resolution to start, so nothing is started.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + mErrorCode + "}";
    }
}
