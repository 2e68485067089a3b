// Stand-in for Google Play services' PlaceAutocomplete: Play services is a host program on the
// device that holds the place picker. Here a failed pick's status is read from the result intent
// that the host's part hands back, under EXTRA_STATUS.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class PlaceAutocomplete {

    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 1;

    public static final String EXTRA_STATUS = "status";

    private PlaceAutocomplete() {
    }

    public static Status getStatus(Context context, Intent intent) {
        Status status = intent == null ? null : (Status) intent.getParcelableExtra(EXTRA_STATUS);
        if (status == null) {
            status = new Status(CommonStatusCodes.ERROR, "Place picker failed");
        }
        return status;
    }
}
